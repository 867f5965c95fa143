/*
 * Shows an activity's detail page in an X5 web view inside the ActivityHomeActivity that hosts it.
 * On the first lazy load it reads the ActionHome data from the host and builds the page address.
 * It then creates the web view, attaches its clients and the two JavaScript bridges, and starts
 * loading. The chrome client swaps the loading gif for the page when progress reaches 100, and it
 * records in ifNodata whether the page is taller than the view. The scroll and touch listeners
 * tell the host when the page is back at its top, and the bridges let page script open other
 * screens or save images; releaseWebViews tears it all down on detach.
 */
package com.lannotor.eyed.version3.view.find.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.message.activity.test.ActivityHomeActivity;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.common.views.CustomToolBarView;
import com.lannotor.eyed.version3.view.find.activity.ActivityDetailActivity;
import com.lannotor.eyed.version3.view.campaign.activity.ShowActionLocationActivity;
import com.lannotor.eyed.version3.view.campaign.entity.ActionHome;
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

public class ActivityDetailFragment extends BaseFragment {

    private static String TAG = "ActivityDetailFragment";
    private String html;
    private String contentTitle;
    private String thumbUrl;
    private ShareDialog mShareDialog;
    private String userName;
    private String userImage;
    private String groupName;
    private String groupImage;
    /**
     * Overwritten by getContentUrl with the full address, query string included.
     */
    private String url;
    private String token;
    private String authorId;
    private String groupId;
    private String userId;

    @BindView(R.id.activity_content_detail_title)
    CustomToolBarView mTitleBar;
    @BindView(R.id.activity_content_detail_progress)
    ProgressBar progressBar;
    @BindView(R.id.activity_content_detail_gif)
    GifImageView mGif;
    @BindView(R.id.activity_content_detail_webView_parent)
    ViewGroup mWebViewParent;
    private URL mUrl;
    private X5WebView mWebView;
    private boolean isOpenedFromOutSide = false;
    /**
     * Starts true and is set to false only when loading reaches 100 and the content is taller than
     * the view; only the setter can set it back to true.
     */
    private boolean ifNodata = true;
    /**
     * Last vertical offset reported by onScroll; it is -1 until the first scroll, and the touch
     * listener sets it to 1 after notifying the host.
     */
    private int y = -1;
    float downY;


    /**
     * Starts ActivityDetailActivity with the page html and author and group extras, though this
     * fragment reads its own data from the host's getHomeData rather than from these extras.
     */
    public static void enterActivityDetailActivity(Context mContext, String html, String mUserName, String mUserImage, String groupName, String groupImage) {
        Intent intent = new Intent(mContext, ActivityDetailActivity.class);
        intent.putExtra("html", html);
        intent.putExtra("userName", mUserName);
        intent.putExtra("userImage", mUserImage);
        intent.putExtra("groupName", groupName);
        intent.putExtra("groupImage", groupImage);

        mContext.startActivity(intent);
    }

    /**
     * Starts the same activity with no extras at all.
     */
    public static void enterActivityDetailActivity(Context mContext) {
        Intent intent = new Intent(mContext, ActivityDetailActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected int layoutResourceId() {
        // The layout supplies the title bar, progress bar, gif and web view parent that the
        // BindView fields bind to.
        return R.layout.activity_detail_activity;
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    /**
     * mUrl is built before initWebView because setWebViewSetting, which initWebView calls, loads
     * mUrl straight away.
     */
    @Override
    protected void onLazyLoadWhenEnterFirst() {
        super.onLazyLoadWhenEnterFirst();

        isFirstEnter = false;


        // Only the intent's presence is checked; the address itself comes from the host activity.
        Intent intent = mActivity.getIntent();
        if (intent != null) {
            try {
                // getContentUrl runs twice, once for the log and once for the URL, and each run
                // rebuilds url and the author and group fields from the host data; any failure
                // here, including a host that is not an ActivityHomeActivity, is caught and leaves
                // mUrl null.
                LogUtil.i(TAG, "WebView地址1：" + getContentUrl().toString());
                mUrl = new URL(getContentUrl());
                LogUtil.i(TAG, "WebView地址：" + mUrl.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
            } catch (Exception e) {
            }

        }

        // Runs even when mUrl is null; in that case setWebViewSetting loads an empty string
        // instead.
        initWebView();

    }

    private void initWebView() {
        // Built in code with the application context rather than inflated, so releaseWebViews can
        // remove it from its parent and destroy it.
        mWebView = new X5WebView(MyApplication.getInstance(), null);
        mWebView.setClickable(true);

        // mWebViewParent also receives the full-screen view in onShowCustomView, laid over this
        // view's place.
        mWebViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mWebView.setWebViewClient(viewClient);
        mWebView.setWebChromeClient(chromeClient);
        // Page script reaches play through the name video, and reaches action, saveImage,
        // activityPlace and imageIndex through the name webView.
        mWebView.addJavascriptInterface(new AndroidToJs(), "video");
        mWebView.addJavascriptInterface(new WebViewOnClick(), "webView");
        mWebView.setOnScrollChangedCallback(mOnScrollChangeCallback);
        mWebView.setOnTouchListener(mOnTouchListener);
        // setWebViewSetting also starts the load, so the clients and bridges are attached before
        // it runs.
        setWebViewSetting();
        // Matches the 0 to 100 range that onProgressChanged reports.
        progressBar.setMax(100);
    }

    /**
     * 配置切换
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Each branch clears the opposite flag so only one fullscreen flag is set; orientations
        // other than landscape and portrait leave the window flags unchanged.
        super.onConfigurationChanged(newConfig);
        // 检测屏幕的方向：纵向或横向
        if (newConfig.orientation
                == Configuration.ORIENTATION_LANDSCAPE) //横屏
        {
            //设置全屏
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation
                == Configuration.ORIENTATION_PORTRAIT)    //竖屏
        {
            //取消全屏设置
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        }
    }

    private void setWebViewSetting() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with mode 0 creates, or returns, app-private directories for the cache, database
        // and geolocation storage.
        webSetting.setAppCachePath(mActivity.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(mActivity.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(mActivity.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Measures only how long the loadUrl call itself takes, not the whole page load.
        long time = System.currentTimeMillis();
        if (mUrl == null) {
            mWebView.loadUrl("");
        } else {
            mWebView.loadUrl(mUrl.toString());
        }

        TbsLog.d("time-cost", "cost time: "
                + (System.currentTimeMillis() - time));
        // createInstance has to come before getInstance, which relies on the instance it creates.
        CookieSyncManager.createInstance(mActivity);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Casts the host to ActivityHomeActivity and stores the author and group fields as a side
     * effect, which WebViewOnClick.action later reads. Values are joined as plain strings, so a
     * null field appears as the text null. For example, content address a/1 with nick n, image
     * p.png and authorId 7 gives the fixed base followed by
     * a/1?userNick=n&userImg=p.png&authorId=7.
     */
    private String getContentUrl() {
        ActionHome homeData = ((ActivityHomeActivity) mActivity).getHomeData();
        url = homeData.getContentUrl();
        userName = homeData.getUserNick();
        userImage = homeData.getUserImg();
        groupName = homeData.getGroupNick();
        groupImage = homeData.getGroupImg();
        authorId = homeData.getUserId();
        groupId = homeData.getGroupId();
        // The group nick and image are used only when both user fields are empty; if either one is
        // filled, the user parameters are sent.
        if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(userImage)) {
            // A non-empty authorId is sent as authorId; otherwise the group id is sent as gpId.
            if (TextUtils.isEmpty(authorId)) {
                url = "https://images.app.example/" + url + "?groupNick=" + groupName + "&groupImg=" + groupImage + "&gpId=" + groupId;
            } else {
                url = "https://images.app.example/" + url + "?groupNick=" + groupName + "&groupImg=" + groupImage + "&authorId=" + authorId;
            }

        } else {
            if (TextUtils.isEmpty(authorId)) {
                url = "https://images.app.example/" + url + "?userNick=" + userName + "&userImg=" + userImage + "&gpId=" + groupId;
            } else {
                url = "https://images.app.example/" + url + "?userNick=" + userName + "&userImg=" + userImage + "&authorId=" + authorId;
            }
        }

        return url;
    }


    private void shareContent(String urlData, String title, String summary, String id, String sourceFlag, String
            authorId) {
        // When the user is not logged in, nothing is shown here.
        if (MyApplication.getInstance().isLogin(mActivity)) {
            mShareDialog = new ShareDialog(mActivity, 1, id, sourceFlag, summary, title, authorId, urlData, "Content");
            mShareDialog.show();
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
    public void onDetach() {
        // Released before super.onDetach while mActivity is still set.
        releaseWebViews();
        super.onDetach();
    }

    /**
     * Detaches the view from its parent before destroying it and drops the listener fields, which
     * are inner classes holding the fragment. An IllegalArgumentException anywhere in the sequence
     * is caught and ignored.
     */
    public synchronized void releaseWebViews() {
        if (mWebView != null) {
            try {
                if (mWebView.getParent() != null) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.setOnTouchListener(null);
                mWebView.setOnScrollChangedCallback(null);
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                mOnScrollChangeCallback = null;
                mOnTouchListener = null;
                viewClient = null;
                chromeClient = null;
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            } catch (IllegalArgumentException e) {

            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDestroyView runs before onDetach, so mWebView is still set here and is still
        // referenced when releaseWebViews runs later.
        if (mWebView != null) {
            mWebView.destroy();
        }

    }

    /**
     * Lets the host ask whether the loaded page overflowed the web view.
     */
    public boolean isIfNodata() {
        return ifNodata;
    }

    public void setIfNodata(boolean ifNodata) {
        this.ifNodata = ifNodata;
    }

    X5WebView.OnScrollChangedCallback mOnScrollChangeCallback = new X5WebView.OnScrollChangedCallback() {
        @Override
        public void onScroll(int l, int t) {
            Log.i(TAG, "mWebView.getHeight()-------" + mWebView.getHeight() + "mWebView.getScrollY()-----" + mWebView
                    .getScrollY() + "lll---" + l + "ttt" + t);
            // t is the vertical scroll offset; 0 means the page is at its top, which is passed on
            // to the host.
            y = t;
            if (0 == t) {
                //监听webview是否滑动到顶部
                ((ActivityHomeActivity) mActivity).setScrollViewInter();
            }

        }
    };

    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Notifies the host once, then sets y to 1 so later touches stay silent until a scroll
            // reports 0 again.
            if (0 == y) {
                //监听webview是否滑动到顶部
                ((ActivityHomeActivity) mActivity).setScrollViewInter();
                y = 1;
            }

            // Returning false lets the web view still handle the touch itself.
            return false;
        }
    };


    WebViewClient viewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link on the current page's host stays in the web view (false lets it load there);
            // any other host opens through ACTION_VIEW. If both hosts are null they count as equal
            // and the link stays.
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
                return false;
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }


    };

    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // At 100 the page replaces the gif; below that the page is hidden and the gif is
            // shown. The progress bar stays hidden in both branches but its value is still
            // updated.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                mGif.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);

                int contentHeight = mWebView.getContentHeight();
                int measuredHeight = mWebView.getView().getMeasuredHeight();
                LogUtil.d(TAG, "ContentHeight()---" + contentHeight + "getMeasuredHeight---" + measuredHeight);

                // For example, content height 2400 against measured height 1800 sets ifNodata to
                // false; equal or smaller content leaves the flag unchanged.
                if (contentHeight > measuredHeight) {
                    ifNodata = false;
                }
            } else {
                mWebView.setVisibility(View.GONE);
                mGif.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsConfirm(webView, s, s1, jsResult);
        }

        // A non-null mCustomView means a full-screen view is already showing; it is kept across
        // the show and hide calls.
        View mCustomView;
        IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);

            // A second request while one view is showing is turned down by calling its callback at
            // once.
            if (this.mCustomView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }

            this.mCustomView = view;
            // The full-screen view goes into the same parent, and the page and title bar are
            // hidden behind it.
            mWebViewParent.addView(this.mCustomView);
            this.mCustomViewCallback = customViewCallback;
            mWebView.setVisibility(View.GONE);
            mTitleBar.setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Reverses onShowCustomView, and calls the callback so the page knows its full-screen
            // view is gone.
            mWebView.setVisibility(View.VISIBLE);
            mTitleBar.setVisibility(View.VISIBLE);
            if (this.mCustomView != null) {
                this.mCustomView.setVisibility(View.GONE);
                mWebViewParent.removeView(this.mCustomView);
                this.mCustomViewCallback.onCustomViewHidden();
                this.mCustomView = null;
            }

        }

        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsAlert(null, s, s1, jsResult);
        }
    };

    class AndroidToJs {
        //JS调用 需要加上注解
        @JavascriptInterface
        public void play() {
            LogUtil.i(TAG, "JS加载完成，调用本地方法播放视频");
            // Bridge methods are called off the UI thread, so postDelayed moves the loadUrl call
            // onto the web view's thread after 100 ms.
            mWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Calls the page's own videoPlay function.
                    mWebView.loadUrl("javascript:videoPlay()");
                }
            }, 100);
        }
    }

    class WebViewOnClick {
        //JS调用 需要加上注解
        @JavascriptInterface
        public void action(String gpId, String userId, String login, String cancalAttention) {
            // A login value equal to true, in any case, opens the login screen and finishes the
            // host; a null value parses as false. Otherwise, when gpId is non-empty, the author's
            // page opens if authorId is set, or else the group home for the groupId field rather
            // than the gpId argument. userId is only logged.
            LogUtil.i(TAG, "WebView内部有点击后调用该方法传入参数：gpId=" + gpId + ",userId=" +
                    userId + ",login=" + login + ",cancalAttention=" + cancalAttention);
            //未登录
            if (Boolean.valueOf(login)) {
                Intent intent = new Intent(mActivity, UserLoginActivity.class);
                startActivity(intent);
                mActivity.finish();
            } else if (!TextUtils.isEmpty(gpId)) {
                if (!TextUtils.isEmpty(authorId)) {
                    PersonalPageActivity.enterPersonalPageActivity(mActivity, authorId);
                } else {
                    GroupHomeActivity.enterGroupHomeActivity(mActivity, groupId);
                }
            }

        }

        //JS调用 需要加上注解
        @JavascriptInterface
        public void saveImage(String url) {
            LogUtil.i(TAG, "保存图片：url=" + url);
            // Empty or null addresses are ignored; the outcome is reported to loadImgListener.
            if (!TextUtils.isEmpty(url)) {
                ContentDetailModel.downloadImagesByUrl(mActivity, url, loadImgListener);
            }

        }

        //JS调用 需要加上注解
        @JavascriptInterface
        public void activityPlace(String pos, String lat, String lng) {
            LogUtil.i(TAG, "跳转地图界面");

            // Double.valueOf throws on a null or non-numeric lat or lng, before any screen opens.
            ShowActionLocationActivity.enterShowActionLocationActivity(mActivity, pos, Double.valueOf(lat), Double.valueOf(lng));
        }

        //JS调用 需要加上注解
        @JavascriptInterface
        public void imageIndex(String[] imgs, int idx) {
            LogUtil.i(TAG, "放大图片");
            LogUtil.i(TAG, " 图片：imgs=" + imgs);
            LogUtil.i(TAG, " 图片：index=" + idx);

            // Copies the page's array into a list for the picture screen.
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < imgs.length; i++) {
                urls.add(imgs[i]);
            }
            // Passes idx - 1, so an idx of 1 opens the first image.
            ShowPictureActivity.enterShowPictureActivity(mActivity, urls, idx - 1, null);
        }

    }

    /**
     * A successful save shows a toast; an error is only logged, and onFinished does nothing.
     */
    OnHttpResultListener<File> loadImgListener = new OnHttpResultListener<File>() {
        @Override
        public void onSuccess(File result) {
            LogUtil.i(TAG, "图片保存路径：path=" + result.getPath());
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
}
