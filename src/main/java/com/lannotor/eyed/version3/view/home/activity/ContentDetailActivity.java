/*
 * Shows one content item in an X5 WebView, under a header with the publishing user or group and a
 * follow button. onCreate builds the page URL from intent extras and login state in getContentUrl
 * and loads it through setWebViewSetting. When another app opened the screen, it then loads a URL
 * parsed from the VIEW intent instead, and finally asks the server for author or group info, whose
 * listener fills the header and follow state. The follow state in isAttention is changed by the
 * native button's HTTP result, by EventBus follow events and by the JavaScript bridges named
 * "video" and "webView". Page scroll, fullscreen video and window focus drive the header, the
 * screen orientation and page video playback.
 */
package com.lannotor.eyed.version3.view.home.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.StatusBarUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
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
import java.util.regex.Pattern;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Function: 内容详情Activity
 */

public class ContentDetailActivity extends SwipeBackActivity {

    private static String TAG = "ContentDetailActivity";

    /**
     * Created in code by initWebView rather than inflated, and set to null by releaseWebViews,
     * which is why timer and bridge callbacks check it for null.
     */
    private X5WebView mWebView;
    /**
     * initView also fills these annotated fields with findViewById, so they hold views whether or
     * not a view binder runs.
     */
    @BindView(R.id.activity_content_detail_title)
    CustomToolBarView mTitleBar;
    /**
     * Looks up the same view id as mTitleBar, so both fields refer to one toolbar.
     */
    private CustomToolBarView mToolbar;
    /**
     * Shown while page load progress is below 50 and hidden from 50 on, by chromeClient.
     */
    private RelativeLayout mLoadingLayout;
    @BindView(R.id.activity_content_detail_progress)
    ProgressBar progressBar;
    @BindView(R.id.activity_content_detail_gif)
    GifImageView mGif;
    @BindView(R.id.activity_content_detail_webView_parent)
    ViewGroup mWebViewParent;
    @BindView(R.id.activity_content_detail_attention)
    TextView tvAttention;// 关注
    private ImageView mShare;
    @BindView(R.id.root_view)
    RelativeLayout root_view;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.gp_iv)
    ImageView gp_iv;
    @BindView(R.id.person_iv)
    ImageView person_iv;

    /**
     * WebView浏览的链接
     */
    private URL mUrl;

    /**
     * Overwritten in several places: getContentUrl stores the full URL with query parameters,
     * while share() resets it to the raw "html" extra before using it as the share link.
     */
    private String url;
    private String userId;
    private String token;
    private String contentId;
    private String sourceFlag;
    private String authorId;
    /**
     * Only set by getDataFromOutSideOpened; titleImage uses it as the share link for pages opened
     * from another app.
     */
    private String html;
    private String contentTitle;
    private String thumbUrl;
    /**
     * Only the second factory method supplies it; shareContent compares it with the current user
     * to hide the report button for sourceFlag "2".
     */
    private String uid;
    /**
     * Server value: "0" shows the button as not followed, "1" as followed, and anything else hides
     * the button.
     */
    private String focusFlag;

    private ShareDialog mShareDialog;
    /**
     * 标示打开内容详情界面是从内部还是外部 true：外部  false：内部
     */
    private boolean isOpenedFromOutSide = false;
    /**
     * True means the header shows "已关注". resultListener sets it from focusFlag, switchFocusStatus
     * flips it, and attention() sends its negation to the follow request.
     */
    private boolean isAttention = true;// 默认选中
    private boolean isAttentioned = false;// 默认不选中

    /**
     * Title height in dp as a string, replaced by the page through titleheight; onScroll converts
     * it to pixels as the threshold for switching the header.
     */
    private String mHeight = "100";

    /**
     * Marks the intent as opened from inside the app, so onCreate skips the VIEW-intent parsing.
     */
    public static void enterContentDetailActivity(Context context, String html, String contentId, String sourceFlag,
            String authorId, String contentTitle, String thumbUrl) {
        Intent intent = new Intent(context, ContentDetailActivity.class);
        intent.putExtra("html", html);
        intent.putExtra("contentId", contentId);
        intent.putExtra("sourceFlag", sourceFlag);
        intent.putExtra("authorId", authorId);
        intent.putExtra("contentTitle", contentTitle);
        intent.putExtra("thumbUrl", thumbUrl);
        intent.putExtra("openedFromInSide", true);
        context.startActivity(intent);
    }

    /**
     * Same as the overload above, plus the publisher's uid used by shareContent.
     */
    public static void enterContentDetailActivity(Context context, String html, String contentId, String sourceFlag,
            String authorId, String contentTitle, String thumbUrl, String uid) {
        Intent intent = new Intent(context, ContentDetailActivity.class);
        intent.putExtra("html", html);
        intent.putExtra("contentId", contentId);
        intent.putExtra("sourceFlag", sourceFlag);
        intent.putExtra("authorId", authorId);
        intent.putExtra("contentTitle", contentTitle);
        intent.putExtra("thumbUrl", thumbUrl);
        intent.putExtra("openedFromInSide", true);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * Order matters: initView must run before initWebView, which uses mTitleBar and
     * mWebViewParent. getContentUrl must set mUrl before setWebViewSetting loads it. getInfo runs
     * last because it reads contentId, sourceFlag and authorId, which the earlier steps fill.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_detail);
        initView();
        if (getIntent() != null) {
            try {
                // getContentUrl returns null when neither a user id nor a device id exists, and
                // yields "null?userId=…" when there is no "html" extra. In both cases the URL
                // constructor throws, the catch below swallows it, mUrl stays null and
                // setWebViewSetting loads an empty string.
                mUrl = new URL(getContentUrl());
                // 不记录查询参数，其中含有token
                LogUtil.i(TAG, "WebView地址：" + mUrl.getPath());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {

            }
        }
        initWebView();

        // Only the factory methods put this extra, so any other launching intent, such as an
        // ACTION_VIEW link, counts as opened from outside.
        isOpenedFromOutSide = !getIntent().getBooleanExtra("openedFromInSide", false);
        if (isOpenedFromOutSide) {
            // Runs after initWebView, so mWebView exists. Its loadUrl replaces whatever
            // setWebViewSetting already loaded.
            getDataFromOutSideOpened();
        }
        getInfo();
    }

    private void initView() {
        // Paired with unregister in onDestroy.
        EventBusUtils.register(this);
        mTitleBar = (CustomToolBarView) findViewById(R.id.activity_content_detail_title);
        mTitleBar.setIvBackResource(R.drawable.page_icon_return);
        progressBar = (ProgressBar) findViewById(R.id.activity_content_detail_progress);
        mGif = (GifImageView) findViewById(R.id.activity_content_detail_gif);
        mWebViewParent = (ViewGroup) findViewById(R.id.activity_content_detail_webView_parent);
        tvAttention = (TextView) findViewById(R.id.activity_content_detail_attention);
        root_view = (RelativeLayout) findViewById(R.id.root_view);
        title = (TextView) findViewById(R.id.title);
        time = (TextView) findViewById(R.id.time);
        gp_iv = (ImageView) findViewById(R.id.gp_iv);
        person_iv = (ImageView) findViewById(R.id.person_iv);
        // Looked up here because initListener, called next, dereferences both tvAttention and
        // mShare.
        mShare = (ImageView) findViewById(R.id.activity_content_detail_share);
        initListener();
    }

    private void initListener() {
        tvAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attention();
            }
        });
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * 当前Activity由其他应用跳转过来,获取传来的链接地址
     */
    private void getDataFromOutSideOpened() {

        Intent intent = getIntent();
        // Only an ACTION_VIEW intent that carries data is handled; anything else leaves the page
        // from onCreate in place.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri mUri = intent.getData();
            if (mUri != null) {
                String loadUrl = "";
                String mUrl = mUri.toString();
                // Keeps everything after the first '?'. For a URI of the form A?B?C, data becomes
                // B?C. With no '?', indexOf gives -1, so data is the whole URI string.
                String data = mUrl.substring(mUrl.indexOf("?") + 1);
                // Fills contentId, sourceFlag and authorId from the last query part of data,
                // before getInfo uses them.
                parseHtmlPath(data);

                // The fixed host prefix plus data becomes both the page address and, in
                // titleImage, the share link.
                html = "https://imagep.content.example//" + data;
                userId = MyApplication.getInstance().getUserID();
                token = MyApplication.getInstance().getToken();

                // Parameters are joined with '&' because data already carries its own query. A
                // logged-in user sends userId and token; otherwise userId is "0" plus the device
                // id.
                if (!TextUtils.isEmpty(userId)) {
                    loadUrl = html + "&userId=" + userId + "&token=" + token;
                } else {
                    String deviceID = MyApplication.getInstance().getDeviceID();
                    if (!TextUtils.isEmpty(deviceID)) {
                        loadUrl = html + "&userId=" + "0" + "&deviceId=" + deviceID + "&token=" + token;
                    }
                }
                // When neither a user id nor a device id exists, loadUrl stays "" and that empty
                // string is loaded.
                mWebView.loadUrl(loadUrl);
            }
        }
    }

    //事件分发：登录后重新加载、关注、取消关注、保存图片
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            // Rebuilds the URL with the current userId and token and reloads the page through
            // setWebViewSetting.
            case 5:
                try {
                    mUrl = new URL(getContentUrl());
                    setWebViewSetting();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                LogUtil.i(TAG, "登录成功");
                break;
            // The flag is preset to the opposite of the target because switchFocusStatus flips it.
            // UNFOLLOW sets true, which flips to false and shows "关注"; FOLLOW sets false, which
            // flips to true and shows "已关注". Only events about this screen's authorId apply.
            case EventBusUtils.EventCode.UNFOLLOW:
                if (authorId.equals(event.getData())) {
                    isAttention = true;
                    switchFocusStatus();
                }
                break;
            case EventBusUtils.EventCode.FOLLOW:
                if (authorId.equals(event.getData())) {
                    isAttention = false;
                    switchFocusStatus();
                }
                break;
            case EventBusUtils.EventCode.UNFOLLOW_PERSONAL:
                if (authorId.equals(event.getData())) {
                    isAttention = true;
                    switchFocusStatus();
                }
                break;
            case EventBusUtils.EventCode.FOLLOW_PERSONAL:
                if (authorId.equals(event.getData())) {
                    isAttention = false;
                    switchFocusStatus();
                }
                break;
            case EventBusUtils.EventCode.CONTENT_DETAIL_SAVE_IMG:
                LogUtil.i(TAG, "保存图片：url=" + event.getData());
                // Empty values and the JavaScript text "undefined" are treated as no image.
                if (!TextUtils.isEmpty(event.getData()) && !"undefined".equals(event.getData())) {
                    ContentDetailModel.downloadImagesByUrl(this, event.getData(), loadImgListener);
                }
                break;
            default:
                break;
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initWebView() {
        mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        mTitleBar.setTitle("文章详情");
        // The WebView is built here and added to mWebViewParent with match-parent size;
        // releaseWebViews later removes it from that parent.
        mWebView = new X5WebView(this, null);
        mWebView.setClickable(true);

        mWebViewParent.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        mWebView.setWebViewClient(viewClient);
        mWebView.setWebChromeClient(chromeClient); // 处理全屏播放和退出全屏
        // Two bridge objects: the page reaches AndroidToJs as "video" and WebViewOnClick as
        // "webView".
        mWebView.addJavascriptInterface(new AndroidToJs(), "video");
        mWebView.addJavascriptInterface(new WebViewOnClick(), "webView");
        // Loads mUrl, so it must come after the clients and bridges are set, otherwise the first
        // load would miss progress handling, link routing and the JS interfaces.
        setWebViewSetting();
        // Matches the 0–100 range that onProgressChanged receives.
        progressBar.setMax(100);

        mWebView.setOnScrollChangedCallback(mOnScrollChangeCallback);
        mToolbar = (CustomToolBarView) findViewById(R.id.activity_content_detail_title);
        mShare = (ImageView) findViewById(R.id.activity_content_detail_share);
    }

    /**
     * 根据sourceFlag来获取不同的内容和类型
     */
    private void getInfo() {
        // The meaning of authorId depends on sourceFlag: "1" and "4" pass it as the user id, "2"
        // as the group id, and any other flag sends neither.
        if ("1".equals(sourceFlag) || "4".equals(sourceFlag)) {
            /*传递的authorId是userId*/
            ContentDetailModel.httpGetUserAndGroupInfo(contentId, authorId, null, sourceFlag, resultListener);
        } else if ("2".equals(sourceFlag)) {
            /*传递的authorId是groupId*/
            ContentDetailModel.httpGetUserAndGroupInfo(contentId, null, authorId, sourceFlag, resultListener);
        } else {
            ContentDetailModel.httpGetUserAndGroupInfo(contentId, null, null, sourceFlag, resultListener);
        }
    }

    /**
     * 关注
     */
    public void attention() {
        // Ends here without a request when isLogin reports no logged-in user.
        if (!MyApplication.getInstance().isLogin(this)) {
            return;
        }
        // Stays disabled until focusListner.onFinished re-enables it, so repeated taps cannot
        // start overlapping requests.
        tvAttention.setClickable(false);
        // Passes the negation of the current state, using the same sourceFlag-to-id mapping as
        // getInfo.
        if ("1".equals(sourceFlag) || "4".equals(sourceFlag)) {
            //传递的authorId是userId
            ContentDetailModel.httpFocus(!isAttention, authorId, null, sourceFlag, focusListner);
        } else if ("2".equals(sourceFlag)) {
            //传递的authorId是groupId
            ContentDetailModel.httpFocus(!isAttention, null, authorId, sourceFlag, focusListner);
        } else {
            ContentDetailModel.httpFocus(!isAttention, null, null, sourceFlag, focusListner);
        }
    }

    /**
     * 点击图片保存到本地
     */
    OnHttpResultListener<File> loadImgListener = new OnHttpResultListener<File>() {
        @Override
        public void onSuccess(File file) {
            LogUtil.i(TAG, "图片保存路径：path=" + file.getPath());
            ToastUtil.showShort(ContentDetailActivity.this, "图片保存成功");
        }

        @Override
        public void onError(Throwable e) {
            LogUtil.e(TAG, "图片下载错误：error=" + e);
        }

        @Override
        public void onFinished() {

        }
    };
    /**
     * 关注或者取消关注成功返回的结果
     */
    OnHttpResultListener<String> focusListner = new OnHttpResultListener<String>() {
        // Only code "0000" flips the button through switchFocusStatus. Other codes show the
        // server's msg, and JSON parse failures are only printed.
        @Override
        public void onSuccess(String data) {
            LogUtil.i(TAG, "关注或取消关注返回数据：" + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                String code = jsonObject.getString("code");
                if (code.equals("0000")) {
                    switchFocusStatus();
                } else {
                    String msg = jsonObject.optString("msg");
                    ToastUtil.showShort(ContentDetailActivity.this, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e(TAG, "关注或取消关注返回数据错误：error=" + error);
        }

        @Override
        public void onFinished() {
            // Runs after success or error alike, so the button always becomes tappable again.
            tvAttention.setClickable(true);

        }
    };

    /**
     * 判断是否是数字
     */
    public boolean isNumeric(String str) {
        // "[0-9]*" accepts only ASCII digits and also matches an empty string. "120" passes, while
        // "12.5" or "120px" fail, and onScroll then does nothing.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Holds the "result" object from the last successful info response.
     */
    JSONObject resultData;
    /**
     * 获取用户,圈子信息返回的结果
     */
    OnHttpResultListener<String> resultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "获取用户、圈子信息成功：result=" + result);
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Responses with any other code are ignored and leave the header unchanged.
                    if ("0000".equals(object.getString("code"))) {
                        resultData = object.getJSONObject("result");
                        // For sourceFlag "4" focusFlag is not read, and the follow button is
                        // hidden further down.
                        if (!"4".equals(sourceFlag)) {
                            focusFlag = resultData.optString("focusFlag");
                        }
                        String headImg = "";
                        String publishName = "";
                        String publishTime = "";
                        // User content takes its photo, nickName and publishDate; group content
                        // takes gpLogo, gpName and publishDate. Each image path is prefixed with
                        // its own fixed image host.
                        if ("1".equals(sourceFlag) || "4".equals(sourceFlag)) {
                            //用户
                            headImg = "http://imagep.content.example/" + resultData.optString("photo");
                            publishName = resultData.optString("nickName");
                            publishTime = resultData.optString("publishDate");

                        } else {
                            //圈子
                            headImg = "http://imageg.content.example/" + resultData.optString("gpLogo");
                            publishName = resultData.optString("gpName");
                            publishTime = resultData.optString("publishDate");
                        }
                        // Kept for share(), which builds a fallback title from it when the content
                        // title extra is empty.
                        mPublishGuyName = publishName;
                        updataUI(headImg, publishName, publishTime);
                        // 如果sourceFlag == 4，界面无关注的显示
                        if (!"4".equals(sourceFlag)) {
                            // Sets both the button look and isAttention so the next tap sends the
                            // right direction.
                            if ("0".equals(focusFlag)) {
                                tvAttention.setSelected(false);
                                tvAttention.setText("关注");
                                isAttention = false;
                                tvAttention.setTextColor(getResources().getColor(R.color.white));
                                tvAttention.setBackground(getResources().getDrawable(R.drawable.attention_bg_selector));
                                tvAttention.setVisibility(View.VISIBLE);
                            } else if ("1".equals(focusFlag)) {
                                tvAttention.setSelected(true);
                                tvAttention.setText("已关注");
                                isAttention = true;
                                tvAttention.setTextColor(getResources().getColor(R.color.content_detail_color));
                                tvAttention.setBackground(getResources().getDrawable(R.drawable.attention_gray_bg_selector));
                                tvAttention.setVisibility(View.VISIBLE);
                            } else {
                                tvAttention.setVisibility(View.GONE);
                            }
                        } else {
                            tvAttention.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {

        }

        @Override
        public void onFinished() {

        }
    };


    /**
     * 更新界面UI
     *
     * @param Url 图片链接
     */
    private void updataUI(String Url, String name, String publishTime) {
        LogUtil.i(TAG, "图片地址123123133" + Url);
        person_iv.setVisibility(View.VISIBLE);
        gp_iv.setVisibility(View.GONE);
        // Shows either the round user avatar, linked to the personal page, or the group logo,
        // linked to the circle home page; both links use authorId.
        if ("1".equals(sourceFlag) || "4".equals(sourceFlag)) {
            //用户
            GlideApp.with(this).load(Url).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(person_iv);
            person_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalPageActivity.enterPersonalPageActivity(ContentDetailActivity.this, authorId);
                }
            });


        } else {
            //圈子
            person_iv.setVisibility(View.GONE);
            gp_iv.setVisibility(View.VISIBLE);
            GlideApp.with(this).load(Url).placeholder(R.drawable.mine_icon_logo).error(R.drawable.mine_icon_logo).into(gp_iv);
            gp_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CircleHomeActivity.enterCircleHomeActivity(ContentDetailActivity.this, authorId);
                }
            });
        }
        title.setText(name);
        // publishDate must be a decimal count of milliseconds; otherwise Long.valueOf throws
        // NumberFormatException.
        time.setText(TimeUtil.getTimeFromMillis(Long.valueOf(publishTime)));
    }

    /**
     * Switches the header as the page scrolls past the title. t is the vertical scroll offset in
     * pixels. With mHeight "100" on a density of 3 the threshold is 300 px: t below 300 shows the
     * "文章详情" title and hides root_view, t above 300 clears the title and shows root_view, and t
     * equal to 300 changes nothing.
     */
    X5WebView.OnScrollChangedCallback mOnScrollChangeCallback = new X5WebView.OnScrollChangedCallback() {

        @Override
        public void onScroll(int l, int t) {
            if (isNumeric(mHeight)) {
                try {
                    if (t < DensityUtil.dp2px(ContentDetailActivity.this, Float.valueOf(mHeight))) {
                        mTitleBar.setTitle("文章详情");
                        root_view.setVisibility(View.GONE);
                    } else if (t > DensityUtil.dp2px(ContentDetailActivity.this, Float.valueOf(mHeight))) {
                        mTitleBar.setTitle("");
                        root_view.setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    //监听横竖屏切换
    @Override
    public void onConfigurationChanged(Configuration config) {
        // Pairs with the orientation requests in chromeClient. Portrait leaves fullscreen and
        // restores the status bar text color. Landscape zeroes the content padding and enters
        // fullscreen for video.
        super.onConfigurationChanged(config);
        switch (config.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: //竖屏
                StatusBarUtil.setStatusTextColor(true, this);
                LogUtil.i(TAG, "ORIENTATION_LANDSCAPE竖屏");
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);    //退出全屏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                LogUtil.i(TAG, "ORIENTATION_LANDSCAPE横屏");
                Window window = getWindow();
                window.getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);    //设置全屏
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    /**
     * 关注或者取消关注后切换按钮的文字和颜色
     */
    private void switchFocusStatus() {
        LogUtil.i(TAG, "avascript:synchronous()调用");
        // Asks the page to resync its own follow display before the native button is toggled.
        mWebView.loadUrl("javascript:synchronous()");
        // Flips isAttention and shows the new state: true becomes false with "关注" on white, and
        // false becomes true with "已关注" on the gray background.
        if (isAttention) {
            isAttention = !isAttention;
            tvAttention.setSelected(false);
            tvAttention.setText("关注");
            tvAttention.setTextColor(getResources().getColor(R.color.white));
            tvAttention.setBackground(getResources().getDrawable(R.drawable.attention_bg_selector));
        } else {
            isAttention = !isAttention;
            tvAttention.setSelected(true);
            tvAttention.setText("已关注");
            tvAttention.setTextColor(getResources().getColor(R.color.content_detail_color));
            tvAttention.setBackground(getResources().getDrawable(R.drawable.attention_gray_bg_selector));
        }
    }


    /**
     * Called from initWebView and again after login (event code 5); each call reapplies the
     * settings and reloads mUrl.
     */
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
        // Cache, database and geolocation data go to private per-app directories created by
        // getDir.
        webSetting.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Only times the loadUrl call itself, not the page load, and logs the result through
        // TbsLog.
        long time = System.currentTimeMillis();
        if (mUrl == null) {
            mWebView.loadUrl("");
        } else {
            mWebView.loadUrl(mUrl.toString());
        }
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        // createInstance has to come before getInstance, and sync then writes the cookies.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 从其他应用打开内容详情界面接收的传值
     *
     * @param htmlValue 页面路径及其查询参数(contentId、sourceFlag、authorId或gpId)
     */
    private void parseHtmlPath(String htmlValue) {
        // Takes the text after the last '?', splits it on '&' and matches keys by substring. For
        // "contentId=12&sourceFlag=2&gpId=9" it sets contentId "12", sourceFlag "2" and authorId
        // "9". The value is whatever follows the last '=' in a part. A part without '=' yields the
        // whole part, and missing keys leave the earlier field values.
        if (!TextUtils.isEmpty(htmlValue)) {
            String param = htmlValue.substring(htmlValue.lastIndexOf("?") + 1);
            if (!TextUtils.isEmpty(param)) {
                String[] cellList = param.split("&");
                if (cellList.length > 0) {
                    for (int i = 0; i < cellList.length; i++) {
                        String cell = cellList[i];
                        if (cell.contains("contentId")) {
                            contentId = cell.substring(cell.lastIndexOf("=") + 1);
                        } else if (cell.contains("sourceFlag")) {
                            sourceFlag = cell.substring(cell.lastIndexOf("=") + 1);
                        } else if (cell.contains("authorId") || cell.contains("gpId")) {
                            authorId = cell.substring(cell.lastIndexOf("=") + 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Also copies the intent extras and login data into fields as a side effect; getInfo and share
     * depend on these fields. For html "H", userId "u1", token "t", contentId "c", sourceFlag "2"
     * and authorId "g" it returns "H?userId=u1&token=t&contentId=c&sourceFlag=2&authorId=&gpId=g".
     */
    private String getContentUrl() {
        url = getIntent().getStringExtra("html");
        contentId = getIntent().getStringExtra("contentId");
        sourceFlag = getIntent().getStringExtra("sourceFlag");
        authorId = getIntent().getStringExtra("authorId");
        uid = getIntent().getStringExtra("uid");
        userId = MyApplication.getInstance().getUserID();
        token = MyApplication.getInstance().getToken();
        if (!TextUtils.isEmpty(userId)) {
            url = url + "?userId=" + userId + "&token=" + token + "&contentId=" + contentId + "&sourceFlag=" + sourceFlag;
        } else {
            String deviceID = MyApplication.getInstance().getDeviceID();
            if (!TextUtils.isEmpty(deviceID)) {
                url = url + "?userId=" + "0" + "&deviceId=" + deviceID + "&token=" + token + "&contentId=" + contentId + "&sourceFlag=" + sourceFlag;
            } else {
                // Without a user id or a device id no URL is built, and onCreate ends up with mUrl
                // null.
                return null;
            }
        }
        if ("1".equals(sourceFlag) || "4".equals(sourceFlag)) {
            url = url + "&authorId=" + authorId;
        } else if ("2".equals(sourceFlag)) {
            url = url + "&authorId="+ "&gpId=" + authorId;
        }


        return url;
    }


    /*分享*/
    public void share() {
        // Calls the page's title_img() first. For pages opened from outside, sharing happens only
        // when the page calls the titleImage bridge; pages opened from inside share below from
        // intent extras.
        mWebView.loadUrl("javascript:title_img()");
        if (!isOpenedFromOutSide) {
            contentTitle = getIntent().getStringExtra("contentTitle");
            thumbUrl = getIntent().getStringExtra("thumbUrl");
            // Uses the raw "html" extra, so the share link carries no userId or token parameters.
            url = getIntent().getStringExtra("html");
            if (TextUtils.isEmpty(contentTitle)) {
                // With no title, the text is built from the publisher name; before the info
                // response arrives, mPublishGuyName is null and concatenates as "null".
                shareContent(url, mPublishGuyName + "新发布的噢", thumbUrl, contentId, sourceFlag, authorId);
            } else {
                shareContent(url, contentTitle, thumbUrl, contentId, sourceFlag, authorId);
            }
        }

    }

    private String mPublishGuyName;

    /*点击分享到第三方*/
    private void shareContent(String path, String title, String imgPath, String contentId, String sourceFlag, String gpId) {
        //1: 点击分享进行登录判断，如果未登录，则跳转到登陆页面
        if (!MyApplication.getInstance().isLogin(this)) {
            // Stops here when isLogin reports no logged-in user.
            return;
        }
        //2: 如果已经登录，弹出分享窗口
        mShareDialog = new ShareDialog(this, 2, contentId, sourceFlag, imgPath, title, gpId, path, "Content");
        // For sourceFlag "2" the current user is compared with the uid extra. For other flags it
        // is compared with gpId, which callers pass as authorId. A match hides the report entry on
        // content the user published.
        String mUid = MyApplication.getInstance().getUserID();
        if (TextUtils.equals("2", sourceFlag)) {
            //sourceFlag为2时，本人发布的内容屏蔽举报按钮
            if (!TextUtils.isEmpty(uid)) {
                if (mUid.equals(uid)) {
                    mShareDialog.setReportVisible(false);
                }
            }
        } else
            //自己发布的内容屏蔽举报按钮
            if (mUid.equals(gpId)) {
                mShareDialog.setReportVisible(false);
            }
        mShareDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // begin() runs on every start, not only on first creation.
        begin();
    }

    protected void begin() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Build.VERSION.SDK is parsed as an integer; from 11 on the window requests hardware
            // acceleration, and a parse failure is swallowed.
            int currentapiVersion = Integer.parseInt(Build.VERSION.SDK);
            if (currentapiVersion >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first steps through the page history; only with no page to return to does the
            // default key handling apply.
            if (mWebView != null && mWebView.canGoBack()) {
                // 网页可回退时先回退网页
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard each time the screen comes back to the foreground.
        hintKbTwo();
    }

    /**
     * 隐藏键盘
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hiding needs an active input method and a focused view that has a window token.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Ignores intents without data, and any that arrive after the WebView is released.
        // setIntent makes getDataFromOutSideOpened read the new intent instead of the old one.
        if (intent == null || mWebView == null || intent.getData() == null)
            return;
        setIntent(intent);
        getDataFromOutSideOpened();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mWebView != null) {
            if (hasFocus) {
                // Gaining window focus resumes page video and losing it stops it, through
                // functions the page defines.
                mWebView.loadUrl("javascript:videoPlay()");
            } else {
                mWebView.loadUrl("javascript:videoStop()");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Lets the swipe-back layout slide the screen out instead of finishing it at once.
        scrollToFinishActivity();
    }

    @Override
    public void onDetachedFromWindow() {
        // Tears down the WebView while the window detaches, before the superclass handles it.
        releaseWebViews();
        super.onDetachedFromWindow();
    }

    /**
     * 释放WebView，避免内存溢出
     */
    public synchronized void releaseWebViews() {
        // Detaches the WebView from its parent, clears its callbacks, drops the anonymous client
        // fields, destroys it and nulls the field. Because mWebView is null afterwards, later
        // calls skip this block, and the callbacks that check for null do nothing.
        // IllegalArgumentException from teardown is swallowed.
        if (mWebView != null) {
            try {
                if (mWebView.getParent() != null) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.setOnScrollChangedCallback(null);
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                mOnScrollChangeCallback = null;
                viewClient = null;
                chromeClient = null;
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            } catch (IllegalArgumentException exception) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    WebViewClient viewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A link on the same host as the current page stays in the WebView (false). Any other
            // host is handed to an external ACTION_VIEW activity, and true stops the WebView from
            // loading it.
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

    WebChromeClient chromeClient = new WebChromeClient() {

        // Non-null only while a fullscreen video view is shown; onShowCustomView and
        // onHideCustomView use it as their guard.
        View mCustomView;
        IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

        /**
         * 根据加载进度显示或隐藏加载布局
         */
        @Override
        public void onProgressChanged(WebView webView, int i) {
            // The progress bar stays hidden in both branches. Only the loading layout changes:
            // progress 30 shows it, progress 60 hides it.
            if (i >= 50) {
                progressBar.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
            } else {
                mLoadingLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(i);
            }
        }

        @Override
        public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsConfirm(webView, s, s1, jsResult);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(null, url, message, result);
        }


        // 视频全屏播放
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // A second fullscreen request while one is shown is refused by calling its callback at
            // once. Otherwise the video view replaces the WebView and title bar, and landscape is
            // requested, which reaches onConfigurationChanged.
            super.onShowCustomView(view, callback);
            LogUtil.i(TAG, "onShowCustomView");
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mWebViewParent.addView(mCustomView);
            mCustomViewCallback = callback;

            mWebView.setVisibility(View.GONE);
            mTitleBar.setVisibility(View.GONE);
            // 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            LogUtil.i(TAG, "onHideCustomView");
            // The WebView and title bar are restored even when no custom view is recorded; the
            // view removal, callback and portrait request need one to exist.
            mWebView.setVisibility(View.VISIBLE);
            mTitleBar.setVisibility(View.VISIBLE);
            if (mCustomView == null)
                return;
            mCustomView.setVisibility(View.GONE);
            mWebViewParent.removeView(mCustomView);
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;
            // 回到竖屏状态
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    };


    /**
     * 处理js接口的方法
     */
    class WebViewOnClick {
        /**
         * 网页内点击：登录、取消关注或跳转到相应主页
         */
        @JavascriptInterface
        public void action(String groupId, String userId, String isLogin, String isCancalFocus) {
            // Bridge calls arrive off the UI thread, so view changes go through runOnUiThread.
            // isLogin takes priority over isCancalFocus, and both are true only for the text
            // "true", ignoring case. If neither is set, the call navigates: a present groupId
            // opens the personal page for sourceFlag "1" and the circle page otherwise, in both
            // cases using authorId; otherwise a present userId opens that user's page.
            LogUtil.i(TAG, "WebView内部有点击后调用该方法传入参数：gpId="
                    + groupId + ",userId=" + userId + ",login=" + isLogin + ",cancalAttention=" + isCancalFocus);
            LogUtil.i(TAG, "action方法取消关注");
            if (Boolean.valueOf(isLogin)) {
                Intent login = new Intent(ContentDetailActivity.this, UserLoginActivity.class);
                startActivity(login);
                // Finishes this screen after starting login; after login the content has to be
                // opened again.
                finish();
            } else if (Boolean.valueOf(isCancalFocus)) {
                if ("2".equals(sourceFlag)) {
                    // The group unfollow is broadcast only for group content; the local button is
                    // reset for every sourceFlag.
                    EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.UNFOLLOW_GROUP, groupId));
                }
                isAttention = false;
                isAttentioned = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvAttention.setSelected(false);
                        tvAttention.setText("关注");
                        tvAttention.setTextColor(getResources().getColor(R.color.white));
                        tvAttention.setBackground(getResources().getDrawable(R.drawable.attention_bg_selector));
                    }
                });
                //跳转到相对应的页面
            } else {
                // Empty values and the JavaScript text "undefined" count as absent.
                if (!TextUtils.isEmpty(groupId) && !"undefined".equals(groupId)) {
                    if ("1".equals(sourceFlag)) {
                        PersonalPageActivity.enterPersonalPageActivity(ContentDetailActivity.this, authorId);
                    } else {
                        CircleHomeActivity.enterCircleHomeActivity(ContentDetailActivity.this, authorId);
                    }
                } else if (!TextUtils.isEmpty(userId) && !"undefined".equals(userId)) {
                    PersonalPageActivity.enterPersonalPageActivity(ContentDetailActivity.this, userId);
                } else {
                    return;
                }
            }
        }

        // 点击分享按钮
        @JavascriptInterface
        public void titleImage(final String filePath, final String contentTitle) {
            // Both the image path and the title must be non-empty. Only pages opened from outside
            // share from here, using html as the link, because share() already handles pages
            // opened from inside. shareContent shows a dialog, so it runs on the UI thread.
            LogUtil.i(TAG, "web前端返回的要分享的数据：title=" + contentTitle + "，图片路径：path=" + filePath);
            //1：记录标题和图片路径
            if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(contentTitle)) {
                //2: 分享
                if (isOpenedFromOutSide) {
                    //外部进入内容详情界面,分享需要传入html链接
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareContent(html, contentTitle, filePath, contentId, sourceFlag, authorId);
                        }
                    });
                }
            } else {
                return;
            }
        }

        @JavascriptInterface
        public void saveImage(String url) {
            LogUtil.i(TAG, "保存图片：url=" + url);
            if (!TextUtils.isEmpty(url) && !"undefined".equals(url)) {
                // Same download path as the CONTENT_DETAIL_SAVE_IMG event, and it shows a toast on
                // success.
                ContentDetailModel.downloadImagesByUrl(ContentDetailActivity.this, url, loadImgListener);
            }
        }

        /**
         * 关注  同步代码
         */
        @JavascriptInterface
        public void attention(boolean flag) {
            // Only flag true does anything, and it flips isAttention and the button: from not
            // followed to "已关注", or from followed to "关注". A false flag is ignored.
            if (flag) {
                if (!isAttention) {//关注
                    LogUtil.i(TAG, "attention方法状态从没关注切换为关注");
                    isAttention = !isAttention;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvAttention.setSelected(true);
                            tvAttention.setText("已关注");
                            tvAttention.setTextColor(getResources().getColor(R.color.content_detail_color));
                            tvAttention.setBackground(getResources().getDrawable(R.drawable.attention_gray_bg_selector));
                        }
                    });
                } else {
                    //取关
                    isAttention = !isAttention;
                    LogUtil.i(TAG, "attention方法状态从已关注切换为未关注");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvAttention.setSelected(false);
                            tvAttention.setText("关注");
                            tvAttention.setTextColor(getResources().getColor(R.color.white));
                            tvAttention.setBackground(getResources().getDrawable(R.drawable.attention_bg_selector));
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void toenlarge(boolean flag) {
            // Hides the title bar when the page enlarges content and shows it again otherwise;
            // both run on the UI thread.
            if (flag) {
                //隐藏标题
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mTitleBar != null) {
                            mTitleBar.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                //显示标题
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mTitleBar != null) {
                            mTitleBar.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void titleheight(String height) {
            LogUtil.i(TAG, "得到题目的高度" + height);
            //获取题目的高度
            if (!TextUtils.isEmpty(height)) {
                // Stored as given; onScroll checks it with isNumeric before using it.
                mHeight = height;
            }
        }

        /**
         * 放大图片
         */
        @JavascriptInterface
        public void imageIndex(String[] imgPath, int pos) {
            LogUtil.i(TAG, "放大图片");
            LogUtil.i(TAG, " 图片：imgs=" + imgPath);
            LogUtil.i(TAG, " 图片：index=" + pos);
            // The string array is copied into a list for the picture viewer. pos is reduced by one
            // before it is passed, so a page index of 1 opens the first image.
            ArrayList<String> imgList = new ArrayList<>();
            for (int i = 0; i < imgPath.length; i++) {
                imgList.add(imgPath[i]);
            }
            ShowPictureActivity.enterShowPictureActivity(ContentDetailActivity.this, imgList, pos - 1, true, null);
        }
    }

    /**
     * Exposed to the page as "video" by initWebView.
     */
    class AndroidToJs {

        @JavascriptInterface
        public void play() {
            LogUtil.i(TAG, "JS加载完成，调用本地方法播放视频");
            if (mWebView != null) {
                // Plays after 100 ms on the UI thread, checking mWebView again because the WebView
                // may have been released during the delay.
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            mWebView.loadUrl("javascript:videoPlay()");
                        }
                    }
                }, 100);
            }
        }

        /**
         * 关注时的回调方法
         */
        @JavascriptInterface
        public void attention(boolean flag) {
            LogUtil.i(TAG, "AndroidToJs 关注时回调1");
            // Always sets the followed state whatever flag says, so repeated calls leave the
            // button on "已关注".
            isAttention = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvAttention.setSelected(true);
                    tvAttention.setText("已关注");
                    tvAttention.setTextColor(getResources().getColor(R.color.content_detail_color));
                    tvAttention.setBackground(getResources().getDrawable(R.drawable.attention_gray_bg_selector));
                }
            });
        }
    }
}
