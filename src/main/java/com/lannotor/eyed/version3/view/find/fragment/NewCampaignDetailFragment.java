/*
 * Shows a content detail page inside a WebView and links the page's script to native screens. When
 * the UI is set up, onInitUI builds the page address from the host activity's ActionHome data and
 * keeps the author and group fields for later. It then configures and loads the WebView. The page
 * calls back through the WebViewOnClick bridge to open login, profile, circle, map or picture
 * screens, or to save an image. On detach, releaseWebViews clears cookies and destroys the
 * WebView.
 */
package com.lannotor.eyed.version3.view.find.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.version3.view.campaign.activity.ShowLocationActivity;
import com.lannotor.eyed.version3.view.campaign.entity.ActionHome;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.home.model.ContentDetailModel;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class NewCampaignDetailFragment extends BaseFragment {
    private static final String TAG = NewCampaignDetailFragment.class.getSimpleName();

    // 内容详细页URL
    private String url;
    /**
     * These author and group fields are filled by getContentUrl. WebViewOnClick.action reads them
     * later, so it ignores the ids the page passes in.
     */
    private String userName;
    private String authorId;
    private String userImage;
    private String groupName;
    private String groupId;
    private String groupImage;
    private WebView mWebView;
    /**
     * Stays null when the built address cannot be parsed, for example when getContentUrl returns
     * the empty string, which has no protocol.
     */
    private URL mUrl;
    ProgressBar progressBar;
    GifImageView mGif;

    public static NewCampaignDetailFragment newInstance() {
        return new NewCampaignDetailFragment();
    }

    @Override
    protected void onInitUI() {
        // The progress maximum of 100 matches the 0 to 100 range that onProgressChanged reports.
        progressBar = (ProgressBar) findViewById(R.id.activity_content_detail_progress);
        progressBar.setMax(100);
        mGif = (GifImageView) findViewById(R.id.activity_content_detail_gif);

        mWebView = (WebView) findViewById(R.id.webView);

        // This must run before setWebViewSetting, which loads mUrl. getContentUrl also fills the
        // fields that the bridge methods read.
        try {
            mUrl = new URL(getContentUrl());
            LogUtil.i(TAG, "mUrl==" + mUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        setWebViewSetting();

        setListener();
    }

    private void setWebViewSetting() {
        mWebView.setWebViewClient(viewClient);
        mWebView.setWebChromeClient(chromeClient);
        // Page script reaches the WebViewOnClick methods through the global name "webView". Only
        // the methods marked @JavascriptInterface are exposed.
        mWebView.addJavascriptInterface(new WebViewOnClick(), "webView");

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        WebSettings settings = mWebView.getSettings();

        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        settings.setBlockNetworkImage(false);
        // LOAD_NO_CACHE makes the WebView fetch resources from the network instead of its HTTP
        // cache, even though app cache is enabled below.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(mActivity.getDir("appcache", 0).getPath());
        settings.setDatabasePath(mActivity.getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(mActivity.getDir("geolocation", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // If the address failed to parse, an empty URL is loaded instead of the content page.
        if (mUrl == null) {
            mWebView.loadUrl("");
        } else {
            mWebView.loadUrl(mUrl.toString());
        }
    }

    private String getContentUrl() {
        // The cast requires the host activity to be ActionHomeNewActivity; any other host throws
        // ClassCastException.
        ActionHome homeData = ((ActionHomeNewActivity) mActivity).getHomeData();
        if(null != homeData) {
            url = homeData.getContentUrl();
            userName = homeData.getUserNick();
            userImage = homeData.getUserImg();

            groupName = homeData.getGroupNick();
            groupImage = homeData.getGroupImg();
            authorId = homeData.getUserId();
            groupId = homeData.getGroupId();
            // The query string depends on two tests. With no user nick and no image, group nick
            // and image are sent; otherwise user nick and image are sent. The last parameter is
            // authorId if it is present, else gpId. Example: nick and image empty, authorId "42"
            // gives url + "?groupNick=..&groupImg=..&authorId=42". Values are joined as they are,
            // so a null field becomes the text "null".
            if(TextUtils.isEmpty(userName) && TextUtils.isEmpty(userImage)){
                if(TextUtils.isEmpty(authorId)) {
                    url = "https://content.example/" + url + "?groupNick=" + groupName + "&groupImg=" + groupImage + "&gpId=" + groupId;
                }else{
                    url = "https://content.example/" + url + "?groupNick=" + groupName + "&groupImg=" + groupImage + "&authorId=" + authorId;
                }
            }else{
                if(TextUtils.isEmpty(authorId)) {
                    url = "https://content.example/" + url + "?userNick=" + userName + "&userImg=" + userImage + "&gpId=" + groupId;
                }else{
                    url = "https://content.example/" + url + "?userNick=" + userName + "&userImg=" + userImage + "&authorId=" + authorId;
                }
            }

            return url;
        }
        // With no home data, the empty string is returned. It then fails URL parsing, leaving mUrl
        // null.
        return "";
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
        // The WebView is torn down before super.onDetach, while mActivity is still set for the
        // cookie manager call.
        releaseWebViews();
        super.onDetach();
    }

    /**
     * Removes every cookie stored by the app's WebView cookie manager, not only this page's
     * cookies. The WebView is detached from its parent before destroy, as WebView requires. After
     * that, mWebView is null, so a repeat call only clears cookies again.
     */
    public synchronized void releaseWebViews() {
        LogUtil.i(TAG, "releaseWebViews");

        CookieSyncManager.createInstance(mActivity);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();

        if (mWebView != null) {
            try {
                if (mWebView.getParent() != null) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearCache(true);
                // After this, the fields no longer point to the clients, so a later
                // setWebViewSetting call would install null clients.
                viewClient = null;
                chromeClient = null;


                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            } catch (IllegalArgumentException e) {
                // Exceptions are ignored
            }
        }
    }

    WebViewClient viewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link to the same host as the current page returns false, so the WebView loads it
            // itself. A link to another host is handed to an external app through ACTION_VIEW, and
            // true stops the WebView from loading it.
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
                return false;
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 该方法回调时说明页面请求已完成
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message)
                    .setPositiveButton("确定", null);
            builder.setCancelable(false);
            Dialog dialog = builder.create();
            dialog.show();
            result.confirm();

            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // 标题
            LogUtil.i("ansen", "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 进度
            progressBar.setProgress(newProgress);
            LogUtil.i(TAG, "newProgress==" + newProgress);
            // The loading GIF is hidden once progress reaches 70, before the page is fully done.
            if (newProgress >= 70) {
                mGif.setVisibility(View.GONE);
            }
        }
    };

    class WebViewOnClick {
        @JavascriptInterface
        public void action(String gpId, String userId, String login, String cancalAttention) {
            LogUtil.i(TAG, "WebView内部有点击后调用该方法传入参数：gpId=" + gpId + ",userId=" + userId + ",login=" + login + ",cancalAttention=" + cancalAttention);
            // Boolean.valueOf is true only for "true" in any letter case, and null gives false.
            // Login takes priority: the login screen opens and this activity finishes.
            if (Boolean.valueOf(login)) {
                Intent intent = new Intent(mActivity, UserLoginActivity.class);
                startActivity(intent);
                mActivity.finish();
                return;
            }
            // gpId only gates the jump. The target is the author's page when the content has an
            // authorId, otherwise the group's circle home.
            if (!TextUtils.isEmpty(gpId)) {
                if (!TextUtils.isEmpty(authorId)) {
                    PersonalPageActivity.enterPersonalPageActivity(mActivity, authorId);
                } else {
                    CircleHomeActivity.enterCircleHomeActivity(mActivity, groupId);

                }
            }
        }

        @JavascriptInterface
        public void saveImage(final String path) {
            LogUtil.i(TAG, "保存图片：url=" + path);
            if (!TextUtils.isEmpty(path)) {
                // Empty paths are skipped. The download result is reported to loadImgListener.
                ContentDetailModel.downloadImagesByUrl(mActivity, path, loadImgListener);
            }
        }

        @JavascriptInterface
        public void activityPlace(String address, String lat, String lng) {
            LogUtil.i(TAG, "跳转地图界面");
            // Double.valueOf throws NumberFormatException for non-numeric coordinates and
            // NullPointerException for null ones, so no map screen opens.
            ShowLocationActivity.enterShowLocationActivity(mActivity, address, "活动位置", Double.valueOf(lat), Double.valueOf(lng));
        }

        @JavascriptInterface
        public void imageIndex(String[] imgs, int index) {
            LogUtil.i(TAG, "放大图片");
            LogUtil.i(TAG, " 图片：imgs=" + imgs);
            LogUtil.i(TAG, " 图片：index=" + index);
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < imgs.length; i++) {
                list.add(imgs[i]);
            }
            // The page's index is treated as one-based. For example, index 1 opens the viewer at
            // position 0, the first image in the list.
            ShowPictureActivity.enterShowPictureActivity(mActivity, list, index - 1, null);
        }
    }

    // 加载图片成功回调接口
    OnHttpResultListener<File> loadImgListener = new OnHttpResultListener<File>() {
        // Called when ContentDetailModel finishes saving an image from saveImage. A toast confirms
        // the save, while errors are only logged.
        @Override
        public void onSuccess(File file) {
            LogUtil.i(TAG, "图片保存路径：path=" + file.getPath());
            ToastUtil.showShort(mActivity, "图片保存成功");
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e(TAG, "图片下载错误：error=" + error);
        }

        @Override
        public void onFinished() {

        }
    };

    private void setListener() {

    }

    @Override
    protected int layoutResourceId() {
        // The layout must contain the progress bar, GIF and WebView ids looked up in onInitUI, or
        // findViewById returns null there.
        return R.layout.fragment_detail_activity_new;
    }

}
