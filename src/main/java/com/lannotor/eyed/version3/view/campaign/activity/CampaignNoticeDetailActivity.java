/*
 * Shows an activity-notice web page in an embedded WebView, loaded either from the "html" extra
 * set by enterCampaignNoticeDetailActivity or from a VIEW intent whose data carries the page path
 * after "?". initView parses the extra into mUrl, and initWebView builds the view, attaches the
 * clients and two JavaScript bridges, and loads mUrl. Only after that is isOpenedFromOutSide set;
 * for outside opens, getDataFromOutSideOpened parses contentId, sourceFlag and authorId and loads
 * a second URL with user or device credentials appended. The page calls back through the "video"
 * and "webView" bridges to play video, open profiles, post unfollow events, share, save or enlarge
 * images. releaseWebViews tears the view down when the activity leaves its window.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.views.CustomToolBarView;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.home.model.ContentDetailModel;
import com.lannotor.eyed.version3.view.home.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * 文件描述：活动消息延伸页
 */
public class CampaignNoticeDetailActivity extends BaseActivity {

    /**
     * Share link for outside opens, built in getDataFromOutSideOpened from a fixed prefix plus the
     * query part of the intent data; it stays null for in-app opens.
     */
    private String html;
    /**
     * Filled by parseHtmlPath from either an "authorId" or a "gpId" parameter; the bridge uses it
     * as the target id for both personal and circle pages.
     */
    private String authorId;
    private String contentTitle;
    private String thumbUrl;
    private ShareDialog mShareDialog;
    private String contentId;
    /**
     * Compared with "1" and "2" in the bridge to choose between the personal and group branches;
     * any other value, including null, falls through those checks.
     */
    private String sourceFlag;
    private String userId;
    private String token;
    /**
     * True when the intent lacks the "openedFromInSide" extra; it gates both the outside-URL load
     * and sharing.
     */
    private boolean isOpenedFromOutSide = false;
    private String url;
    /**
     * Stays null when the "html" extra is missing or not a valid URL.
     */
    private URL mUrl;
    @BindView(R.id.activity_content_detail_title)
    CustomToolBarView mTitleBar;
    @BindView(R.id.activity_content_detail_progress)
    ProgressBar progressBar;// 进度条
    @BindView(R.id.activity_content_detail_gif)
    GifImageView mGif;// 进度条
    @BindView(R.id.activity_content_detail_webView_parent)
    ViewGroup mWebViewParent;
    private CustomToolBarView mToolbar;
    private ImageView mShare;
    private X5WebView mWebView;

    private static String TAG = "CampaignNoticeDetailActivity";

    /**
     * Registered under the name "video"; the page calls video.play() once its own scripts have
     * loaded.
     */
    class AndroidToJs {

        @JavascriptInterface
        public void play() {
            LogUtil.i(TAG, "JS加载完成，调用本地方法播放视频");
            // Bridge calls arrive off the UI thread, so the script call is posted to the view and
            // run 100 ms later.
            mWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:videoPlay()");
                }
            }, 100);
        }
    }

    /**
     * Registered under the name "webView". Flags arrive as strings and are read with
     * Boolean.valueOf, so only "true" in any letter case counts as true; null or any other text is
     * false.
     */
    class WebViewOnClick {

        @JavascriptInterface
        public void action(String gpId, String userId, String login, String cancalAttention) {
            LogUtil.i(TAG, "WebView内部有点击后调用该方法传入参数：gpId=" + gpId + ",userId=" + userId + ",login=" + login + ",cancalAttention=" + cancalAttention);
            // When the page reports that login is needed, the login screen opens and this page
            // closes.
            if (Boolean.valueOf(login)) {// 是否登录
                Intent intent = new Intent(CampaignNoticeDetailActivity.this, UserLoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                // The event depends on sourceFlag: "1" sends authorId from the URL, "2" sends the
                // page's gpId, and any other value sends nothing.
                if (Boolean.valueOf(cancalAttention)) {// 取消关注
                    if ("1".equals(sourceFlag)) {
                        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.UNFOLLOW_PERSONAL, authorId));
                    } else if ("2".equals(sourceFlag)) {
                        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.UNFOLLOW_GROUP, gpId));
                    }
                } else {// 进入个人主页或圈主页
                    // With a non-empty gpId, the target id is authorId parsed from the URL, not
                    // gpId; sourceFlag "1" opens a personal page, and anything else, null
                    // included, opens a circle home.
                    if (!TextUtils.isEmpty(gpId)) {
                        if ("1".equals(sourceFlag)) {// 进个人主页
                            PersonalPageActivity.enterPersonalPageActivity(CampaignNoticeDetailActivity.this, authorId);
                        } else {// 圈主页
                            CircleHomeActivity.enterCircleHomeActivity(CampaignNoticeDetailActivity.this, authorId);
                        }
                    } else if (!TextUtils.isEmpty(userId)) {
                        PersonalPageActivity.enterPersonalPageActivity(CampaignNoticeDetailActivity.this, userId);
                    }
                }

            }
        }

        @JavascriptInterface
        public void titleImage(final String imagePath, final String title) {
            LogUtil.i(TAG, "web前端返回的要分享的数据：title=" + title + "，图片路径：path=" + imagePath);
            // Sharing needs both values and an outside open; in-app opens ignore the request. The
            // dialog is shown through runOnUiThread because bridge calls are off the UI thread.
            if (!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(title)) {
                if (isOpenedFromOutSide) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareContent(html, title, imagePath, contentId, sourceFlag, authorId);
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void saveImage(String url) {
            LogUtil.i(TAG, "保存图片：url=" + url);
            if (!TextUtils.isEmpty(url)) {
                // The download result is reported to loadImgListener, which shows a toast on
                // success and only logs an error.
                ContentDetailModel.downloadImagesByUrl(CampaignNoticeDetailActivity.this, url, loadImgListener);
            }

        }

        @JavascriptInterface
        public void imageIndex(String imgs[], int index) {
            LogUtil.i(TAG, "放大图片");
            LogUtil.i(TAG, " 图片：imgs=" + imgs);
            LogUtil.i(TAG, " 图片：index=" + index);
            ArrayList<String> tmp = new ArrayList<String>();
            for (int i = 0; i < imgs.length; i++) {
                tmp.add(imgs[i]);
            }
            // The page index is taken as one-based: index 3 opens the viewer at list position 2,
            // which is the third image.
            ShowPictureActivity.enterShowPictureActivity(CampaignNoticeDetailActivity.this, tmp, index - 1, null);
        }

    }

    /**
     * 图片下载结果的监听
     */
    OnHttpResultListener<File> loadImgListener = new OnHttpResultListener<File>() {
        @Override
        public void onSuccess(File result) {
            LogUtil.i(TAG, "图片保存路径：path=" + result.getPath());
            ToastUtil.showShort(CampaignNoticeDetailActivity.this, "图片保存成功");
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e(TAG, "图片下载错误：error=" + error);
        }
    };

    /**
     * @param context 上下文
     * @param html    活动链接地址
     */
    public static void enterCampaignNoticeDetailActivity(Context context, String html) {
        // The true flag makes initView treat this as an in-app open, which skips URL parsing and
        // disables sharing.
        Intent intent = new Intent(context, CampaignNoticeDetailActivity.class);
        intent.putExtra("html", html);
        intent.putExtra("openedFromInSide", true);
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_detail_notice_campaign;
    }

    @Override
    protected void begin() {

        //腾讯X5
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Build.VERSION.SDK is a string; any parse failure is swallowed so window setup still
        // finishes.
        try {
            // Hardware acceleration is only requested at API level 11 or higher.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        // URL地址
        if (getIntent() != null) {
            try {
                // With a missing extra, new URL(null) throws MalformedURLException, so mUrl stays
                // null.
                mUrl = new URL(getContentUrl());
                LogUtil.i(TAG, "WebView地址：" + mUrl.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception ex) {
            }
        }
        // Must follow the mUrl assignment, because setWebViewSetting loads mUrl as soon as the
        // view is configured.
        initWebView();

        //判断这个页面是在App内部打开还是从外部打开的
        isOpenedFromOutSide = !getIntent().getBooleanExtra("openedFromInSide", false);

        if (isOpenedFromOutSide) {
            getDataFromOutSideOpened();
        }
    }

    /**
     * 获得网页URL传过来的数据
     */
    private void getDataFromOutSideOpened() {
        Intent intent = getIntent();
        // Only VIEW intents that carry data are handled; any other intent leaves the page from
        // mUrl as it is.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();

            if (data != null) {
                String fullUrl = data.toString();
                fullUrl = fullUrl.substring(fullUrl.indexOf("?") + 1);
                parseHtmlPath(fullUrl);
                html = "https://imagep.example//" + fullUrl;
                String contentUrl = "";

                userId = MyApplication.getInstance().getUserID();
                token = MyApplication.getInstance().getToken();
                // A logged-in user gets userId and token appended; a guest gets userId=0 plus the
                // device id. If there is neither, contentUrl stays empty.
                if (!TextUtils.isEmpty(userId)) {
                    contentUrl = html + "&userId=" + userId + "&token=" + token;
                } else {
                    String deviceID = MyApplication.getInstance().getDeviceID();
                    if (!TextUtils.isEmpty(deviceID)) {
                        contentUrl = html + "&userId=0&deviceId=" + deviceID + "&token=" + token;
                    }
                }
                mWebView.loadUrl(contentUrl);
            }
        }
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {

        //腾讯X5内核
        mWebView = new X5WebView(this, null);
        mWebView.setClickable(true);
        // The view is created in code and fills the layout's parent container, which later also
        // hosts fullscreen video views.
        mWebViewParent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        mWebView.setWebViewClient(viewClient);
        mWebView.setWebChromeClient(chromeClient);
        // These names are the JavaScript object names the page must call, for example
        // webView.action(...).
        mWebView.addJavascriptInterface(new AndroidToJs(), "video");
        mWebView.addJavascriptInterface(new WebViewOnClick(), "webView");
        setWebViewSetting();
        progressBar.setMax(100);

        mTitleBar.setTitle("详情");

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pairs with the orientation requests in the chrome client: forcing landscape for video
        // lands here and turns on fullscreen, and returning to portrait turns it off.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置当前界面全屏
                break;
        }
    }

    /**
     * 设置WebView参数
     */
    private void setWebViewSetting() {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript and DOM storage must stay enabled for the page to reach the two bridges.
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Each cache, database and geolocation store gets its own private app directory through
        // getDir with mode 0.
        webSettings.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(this.getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        long time = System.currentTimeMillis();
        // This first load happens for every open; outside opens then load a second URL from
        // getDataFromOutSideOpened.
        if (mUrl == null) {
            mWebView.loadUrl("");
        } else {
            mWebView.loadUrl(mUrl.toString());
        }
        // Measures only the time spent inside the loadUrl call, not the page load itself.
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 解析向外分享的URL地址
     */
    private void parseHtmlPath(String url) {

        // Takes the text after the last "?", splits it on "&", and matches keys by substring. For
        // example, "contentId=12&sourceFlag=2&gpId=7" gives contentId "12", sourceFlag "2" and
        // authorId "7". Later duplicates overwrite earlier ones, and a key that is absent keeps
        // its previous value.
        if (!TextUtils.isEmpty(url)) {

            String params = url.substring(url.lastIndexOf("?") + 1);

            if (!TextUtils.isEmpty(params)) {
                String[] tmp = params.split("&");
                if (tmp.length > 0) {
                    for (int i = 0; i < tmp.length; i++) {
                        String item = tmp[i];
                        if (item.contains("contentId")) {
                            contentId = item.substring(item.lastIndexOf("=") + 1);
                        } else if (item.contains("sourceFlag")) {
                            sourceFlag = item.substring(item.lastIndexOf("=") + 1);
                        } else if (item.contains("authorId") || item.contains("gpId")) {
                            authorId = item.substring(item.lastIndexOf("=") + 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * WebView视图设置类，用来加载HTML界面等操作
     */
    WebViewClient viewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Links on the current page's host stay in the WebView; for example, a page on a.com
            // linking to a.com/x stays, while a link to b.com goes to the system as ACTION_VIEW.
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(webView.getUrl()).getHost())) {
                return false;
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }
    };

    /**
     * WebView编辑事件设置类，主要是进度监听
     */
    WebChromeClient chromeClient = new WebChromeClient() {
        View mCustomView;
        IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // Below 50 percent the GIF shows; at 50 or above both indicators are hidden. For
            // example, 30 shows the GIF and 60 hides it. The bar stays hidden, but its progress
            // value is still updated.
            if (newProgress >= 50) {
                progressBar.setVisibility(View.GONE);
                mGif.setVisibility(View.GONE);
            } else {
                mGif.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
                                   JsResult arg3) {
            return super.onJsConfirm(arg0, arg1, arg2, arg3);
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
            // Only one custom view is shown at a time; a second request is dismissed at once
            // through its callback.
            if (this.mCustomView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            this.mCustomView = view;
            // The video view goes into the same parent while the web view and toolbar are hidden.
            mWebViewParent.addView(this.mCustomView);
            this.mCustomViewCallback = customViewCallback;

            mWebView.setVisibility(View.GONE);
            mTitleBar.setVisibility(View.GONE);
            // 设置处于横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // The web view and toolbar are restored even when no custom view is present.
            mWebView.setVisibility(View.VISIBLE);
            mTitleBar.setVisibility(View.VISIBLE);
            if (mCustomView == null)
                return;

            mCustomView.setVisibility(View.GONE);
            mWebViewParent.removeView(mCustomView);
            // Tells the engine the custom view is gone, then clears the field so the next
            // onShowCustomView is accepted.
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;

            //设置处于竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
            return super.onJsAlert(null, arg1, arg2, arg3);
        }

    };

    private void shareContent(String link, String title, String imgPath, String contentId, String sourceFlag, String authorId) {
        // Nothing is shown unless the user is logged in.
        if (!MyApplication.getInstance().isLogin(this)) {
            return;
        }

        mShareDialog = new ShareDialog(this, 1, contentId, sourceFlag, imgPath, title, authorId, link, "Content");
        mShareDialog.show();

    }

    /**
     * 获得内容URL
     */
    private String getContentUrl() {
        // Also stores the raw extra in the url field.
        url = getIntent().getStringExtra("html");
        return url;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history; only when there is none is the key passed on
        // to the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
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
    protected void onNewIntent(Intent intent) {
        // Ignores intents without data, or any that arrive after the view has been released;
        // otherwise the new intent replaces the old one and is parsed as an outside open, which
        // reloads the page.
        if (intent == null || mWebView == null || intent.getData() == null) {
            return;
        }
        setIntent(intent);
        getDataFromOutSideOpened();
    }

    @Override
    public void onDetachedFromWindow() {
        // Releasing here runs before onDestroy, so the later destroy check sees a null view.
        releaseWebViews();
        super.onDetachedFromWindow();
    }

    /**
     * Detaches the view, clears both clients and destroys it. Setting mWebView to null is what
     * keeps onNewIntent, onKeyDown and onDestroy from touching a destroyed view.
     */
    public synchronized void releaseWebViews() {
        if (mWebView != null) {
            try {
                if (mWebView.getParent() != null) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                viewClient = null;
                chromeClient = null;
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            } catch (IllegalArgumentException ex) {
                // ignore
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs only if releaseWebViews has not already destroyed and cleared the view.
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
