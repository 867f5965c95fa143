/*
 * Shows goods details in a WebView, loading either an HTML string or a URL passed through the
 * fragment arguments. newInstance stores both values, and onInitUI reads them back before
 * setWebViewSetting configures the view. A non-empty HTML string wins over the URL. Inline HTML is
 * wrapped in a full page, and each img tag gets a max-width style so images fit the screen.
 * JavaScript alerts become native dialogs, and onDetach clears cookies and destroys the WebView.
 */
package com.lannotor.eyed.version3.view.shop.fragment;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseFragment;

import java.io.File;

/**
 * 商品详情
 */

public class GoodsDetailFragment extends BaseFragment {
    private static final String EXTRA_DATA_URL = "extra_data_url";
    private static final String EXTRA_DATA_HTML = "extra_data_html";
    private static final String TAG = GoodsDetailFragment.class.getSimpleName();

    private WebView mWebView;
    private String mUrl;
    private String mHtml;

    /**
     * Only calls the default onPageFinished, but setting any WebViewClient keeps link navigation
     * inside this WebView instead of handing it to another app.
     */
    WebViewClient viewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Shows the page's alert text in a non-cancelable native dialog and confirms the
            // JsResult at once, so the script continues without waiting for the button. Returning
            // true stops the WebView from showing its own dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();
            return true;
        };

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtil.i("ansen","网页标题:"+title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtil.i(TAG, "newProgress=="+newProgress);
        }
    };

    OnHttpResultListener<File> loadImgListener = new OnHttpResultListener<File>() {
        @Override
        public void onSuccess(File response) {
            LogUtil.i(TAG,"图片保存路径："+"path="+response.getPath());
            ToastUtil.showShort(mActivity,"图片保存成功");
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onError(Throwable e) {
            LogUtil.e(TAG,"图片下载错误："+"error="+e);
        }
    };

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_detail_goods;
    }



    /**
     * Either value may be null; setWebViewSetting prefers a non-empty html over url.
     */
    public static GoodsDetailFragment newInstance(String url,String html) {
        Bundle args = new Bundle();
        args.putString(EXTRA_DATA_URL, url);
        args.putString(EXTRA_DATA_HTML, html);
        GoodsDetailFragment fragment = new GoodsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The arguments must be read before setWebViewSetting runs, since that method chooses what to
     * load from mUrl and mHtml; with no bundle both stay null and an empty URL is loaded.
     */
    @Override
    protected void onInitUI() {
        mWebView = (WebView) findViewById(R.id.webView);
        Bundle bundle = getArguments();
        if (null != bundle) {
            mUrl = bundle.getString(EXTRA_DATA_URL);
            mHtml = bundle.getString(EXTRA_DATA_HTML);
        }
        setWebViewSetting();
    }



    private void setWebViewSetting() {
        mWebView.setWebViewClient(viewClient);
        mWebView.setWebChromeClient(chromeClient);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBlockNetworkImage(false);//解决图片不显示
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);//最大缓存
        webSetting.setAppCachePath(mActivity.getDir("appcache", 0).getPath());//设置  Application Caches 缓存目录

        webSetting.setDatabasePath(mActivity.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(mActivity.getDir("geolocation", 0)
                .getPath());

        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);// 支持插件


        // Non-empty html is wrapped by getAdaptive and loaded as data with no base URL. Otherwise
        // a non-empty url is loaded after making sure it begins with the fixed host prefix. For
        // example, "goods/12.html" gets the prefix put in front, while a url that already starts
        // with it is kept as is.
        if(!TextUtils.isEmpty(mHtml)){
            mHtml = getAdaptive(mHtml);
            mWebView.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
        }else {
            if(!TextUtils.isEmpty(mUrl)){
                mUrl = mUrl.startsWith("http://images.example/") ? mUrl : "http://images.example/" + mUrl;
                mWebView.loadUrl(mUrl);
            }else {
                mWebView.loadUrl("");
            }
        }

    }


    /**
     * 设置html中图片自适应屏幕
     * 需要给图片加上 style="max-width:100%"，不能加在外层父级容器上（这个样式只对图片起效）
     */
    private String getAdaptive(String htmlContent) {

        // Builds a page around the content, with a viewport tag that sets the width to the device
        // and turns off user scaling. The final replace runs over the whole built string, adding a
        // style attribute after every "<img", so "<img src=a.png>" becomes "<img
        // style=\"...max-width:100%;\" src=a.png>".
        StringBuffer result=new StringBuffer();
        result.append("<html>");
        result.append("<header>");
        result.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">");
        result.append("<style type=\"text/css\"> </style>");
        result.append("</header>");
        result.append("<body>");
        result.append(htmlContent);
        result.append("</body>");
        result.append("</html>");
        return result.toString().replace("<img", "<img style=\"display:        ;max-width:100%;\"");
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        releaseWebViews();
        super.onDetach();
    }

    /**
     * 释放WebView
     */
    public synchronized void releaseWebViews() {
        LogUtil.i(TAG, "releaseWebViews");
        // Clears every cookie in the app's shared WebView cookie store, not just this page's, and
        // sync flushes the removal; this runs even when mWebView is already null.
        CookieSyncManager.createInstance(mActivity);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        if (mWebView != null) {
            try {
                // The view is detached from its parent before destroy, and both clients and
                // JavaScript are switched off first so no callback reaches this fragment during
                // teardown. Nulling mWebView last makes a second call skip this block.
                if (mWebView.getParent() != null) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearCache(true);
                viewClient = null;
                chromeClient = null;
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            } catch (IllegalArgumentException ex) {
                // do nothing
            }
        }
    }
}
