/*
 * Shows an activity's detail page in an X5 WebView that is built in code and added to a bound
 * parent view. A static helper starts the screen with the page address and group and user nick and
 * image values as Intent extras. initView turns these into an address with query parameters and
 * parses it into mUrl. initWebView then creates the view, attaches the clients and two JavaScript
 * bridges, and setWebViewSetting configures and loads it. Load progress drives a progress bar and
 * a GIF, full-screen video swaps out the web view and switches the orientation, and the back key
 * walks web history first.
 */
package com.lannotor.eyed.version3.view.find.activity;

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
import android.widget.ProgressBar;

import butterknife.BindView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.views.CustomToolBarView;
import com.lannotor.eyed.version3.view.campaign.activity.ShowLocationActivity;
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
import java.util.Arrays;

import pl.droidsonroids.gif.GifImageView;

public class ActivityDetailActivity extends BaseActivity {
	private static String TAG = ActivityDetailActivity.class.getSimpleName();
	@BindView(R.id.activity_content_detail_title)
	CustomToolBarView mTitleBar;
	private ShareDialog mShareDialog;
	@BindView(R.id.activity_content_detail_progress)
	ProgressBar progressBar;
	@BindView(R.id.activity_content_detail_gif)
	GifImageView mGif;
	@BindView(R.id.activity_content_detail_webView_parent)
	ViewGroup mWebViewParent;

	/**
	 * Puts the page address under "html" plus four display values; getContentUrl reads these same
	 * keys back, so a key renamed here must be renamed there too.
	 */
	public static void enterActivityDetailActivity(Context context, String html, String userName, String userImage, String groupName, String groupImage) {
		Intent i = new Intent(context, ActivityDetailActivity.class);
		i.putExtra("html", html);
		i.putExtra("userName", userName);
		i.putExtra("userImage", userImage);
		i.putExtra("groupName", groupName);
		i.putExtra("groupImage", groupImage);
		context.startActivity(i);
	}
	/**
	 * Starts with no extras, so getContentUrl builds the text "null?groupNick=null&..." and new
	 * URL throws MalformedURLException for the missing protocol. initView catches it and mUrl
	 * stays null.
	 */
	public static void enterActivityDetailActivity(Context context) {
		Intent i = new Intent(context, ActivityDetailActivity.class);
		context.startActivity(i);
	}

	private String url;
	private String contentTitle;
	private String thumbUrl;
	private X5WebView mWebView;
	private String userName;
	private String userImage;
	private String groupName;
	private String groupImage;
	private String html;
	private String userId;
	private String token;
	private boolean isOpenedFromOutSide = false;//判断是否是从外部打开的
	/**
	 * Parsed page address; stays null whenever parsing fails, which makes setWebViewSetting load
	 * an empty address.
	 */
	private URL mUrl;

	@Override
	protected void begin() {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		try {
			// Build.VERSION.SDK is a string, so it is parsed here; any exception is swallowed and
			// the window simply keeps its default flags.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}

		} catch (Exception e) {
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_detail_activity;
	}

	@Override
	protected void initView(Bundle savedInstanceState, SharedPreferencesUtil mSpUtils) {
		// mUrl must be set before initWebView runs, because setWebViewSetting loads it as its last
		// step of configuration.
		Intent intent = getIntent();
		if(intent != null){
			try {
				// getContentUrl re-reads every extra and rebuilds the url field on each call, so
				// the logged text and the parsed one are the same string.
				LogUtil.i(TAG, "WebView地址1："+getContentUrl().toString());
				mUrl = new URL(getContentUrl());
				LogUtil.i(TAG, "WebView地址："+mUrl.toString());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch(NullPointerException e){

			}catch (Exception e){

			}
		}
		initWebView();
	}

	/**
	 * 从外部打开页面
	 */
	private void getDataFromOutSideOpened(){
		Intent intent = getIntent();
		String action = intent.getAction();
		if(Intent.ACTION_VIEW.equals(action)){
			Uri data = intent.getData();
			if(data != null){
				String path = "";
				String webviewUrl = data.toString();
				String str = webviewUrl.substring(webviewUrl.indexOf("?")+1);
				html = "http://img.example//"+str;
				userId = MyApplication.getInstance().getUserID();
				token = MyApplication.getInstance().getToken();
				// A logged-in user gets userId and token appended. Otherwise userId 0 plus the
				// device id is used, and if that is empty too, path stays "" and an empty address
				// is loaded.
				if(!TextUtils.isEmpty(userId)) {
					path = html + "&userId=" + userId + "&token=" + token;
				}else {
					String deviceId = MyApplication.getInstance().getDeviceID();
					if(!TextUtils.isEmpty(deviceId)) {
						path = html + "&userId=" + 0 + "&deviceId=" + deviceId + "&token=" + token;
					}
				}
				mWebView.loadUrl(path);
			}
		}
	}

	/**
	 * 初始化WebView
	 */
	private void initWebView() {
		// Created with a null attribute set and added at full size; mWebView must exist before
		// setWebViewSetting and the JavaScript bridges use it.
		mWebView = new X5WebView(this, null);
			mWebView.setClickable(true);
			mWebViewParent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			mWebView.setWebViewClient(viewClient);
			mWebView.setWebChromeClient(chromeClient);
			// Page script reaches AndroidToJs as "video" and WebViewOnClick as "webView"; these
			// names must match what the page's JavaScript calls.
			mWebView.addJavascriptInterface(new AndroidToJs(), "video");
		mWebView.addJavascriptInterface(new WebViewOnClick(), "webView");
			setWebViewSetting();
		// onProgressChanged reports 0 to 100, matching this maximum.
		progressBar.setMax(100);
	}

	/**
	 * 处理横竖屏切换
	 * @param newConfig
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pairs with the orientation requests in onShowCustomView and onHideCustomView: landscape
		// hides the status bar for full-screen video, and portrait brings it back.
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE://横屏
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			case Configuration.ORIENTATION_PORTRAIT://竖屏
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				break;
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
		webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
		webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
		webSetting
				.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		// Times only the loadUrl call, which returns before the page has finished loading.
		long time = System.currentTimeMillis();
		//url为空时加载空页面
		if(mUrl == null){
			mWebView.loadUrl("");
		}else {
			mWebView.loadUrl(mUrl.toString());
		}
		TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
		// createInstance must come before getInstance, or there is no manager to sync.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 获取页面URl
	 * @return
	 */
	private String getContentUrl(){
		url = getIntent().getStringExtra("html");
		userName = getIntent().getStringExtra("userName");
		userImage = getIntent().getStringExtra("userImage");
		groupName = getIntent().getStringExtra("groupName");
		groupImage = getIntent().getStringExtra("groupImage");
		url = url + "?groupNick=" + groupName + "&groupImg=" + groupImage + "&userNick=" + userName + "&userImg=" + userImage;
		return url;
	}

	/**
	 * 分享给好友
	 */
	private void shareContent(String url,String contentTitle,String thumbUrl,String id,String sourceFlag,String sourceAuthorId){
		// Nothing is shown when isLogin returns false.
		if(MyApplication.getInstance().isLogin(this)) {
		    mShareDialog = new ShareDialog(this, 1,id,sourceFlag,thumbUrl,contentTitle,sourceAuthorId,url,"Content");
			mShareDialog.show();
		}
	}

	/**
	 * webviewclient类
	 */
	WebViewClient viewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView webView, String s) {
			super.onPageFinished(webView, s);
		}
	};

	WebChromeClient chromeClient = new WebChromeClient() {
		View mCustomView;
		IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

		@Override
		public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
			// Hands null instead of the web view to the default alert handling.
			return super.onJsAlert(null, arg1, arg2, arg3);
		}

		@Override
		public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3) {
			return super.onJsConfirm(arg0, arg1, arg2, arg3);
		}

		@Override
		public void onProgressChanged(WebView webView, int i) {
			// From 50 up, both indicators are hidden. Below that, both are shown and the bar
			// follows the value, e.g. 30 fills 30 of 100.
			if (i >= 50){
				progressBar.setVisibility(View.GONE);
				mGif.setVisibility(View.GONE);
			}else {
				mGif.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(i);
			}
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			mWebView.setVisibility(View.VISIBLE);
			mTitleBar.setVisibility(View.VISIBLE);
			// The web view and toolbar are restored even when no custom view exists; only an
			// existing one is removed, its callback told, the field cleared and portrait
			// requested.
			if (mCustomView == null) {
				return;
			}
			mCustomView.setVisibility(View.GONE);
			mWebViewParent.removeView(mCustomView);
			mCustomViewCallback.onCustomViewHidden();
			mCustomView = null;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		@Override
		public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
			// Only one custom view is kept at a time: a second request is ended at once through
			// its own callback.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
			} else {
				mCustomView = view;
				mWebViewParent.addView(mCustomView);
				mCustomViewCallback = callback;
				mWebView.setVisibility(View.GONE);
				mTitleBar.setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

	};

	/**
	 * 网页加载完成后回调，延时调用页面的videoPlay()播放视频
	 */
	class AndroidToJs {

		@JavascriptInterface
		public void play()
		{
			LogUtil.i(TAG, "JS加载完成，调用本地方法播放视频");
			// View.postDelayed runs the script call on the main thread after 100 ms. That call
			// invokes the page's videoPlay function.
			mWebView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:videoPlay()");
				}
			},100);
		}
	}

	class WebViewOnClick{
		@JavascriptInterface
		public void saveImage(String url){
			LogUtil.i(TAG, "保存图片：url="+url);
			// Empty or null addresses are ignored; the download result goes to loadImgListener.
			if(!TextUtils.isEmpty(url)) {
				ContentDetailModel.downloadImagesByUrl(ActivityDetailActivity.this, url, loadImgListener);
			}
		}
		@JavascriptInterface
		public void activityPlace(String placeName,String latitude,String lontitude){
			LogUtil.i(TAG, "跳转地图界面");
			// Double.valueOf throws NumberFormatException for non-numeric text and
			// NullPointerException for null coordinates.
			ShowLocationActivity.enterShowLocationActivity(ActivityDetailActivity.this,placeName,"活动位置",Double.valueOf(latitude),Double.valueOf(lontitude));
		}
		@JavascriptInterface
		public void imageIndex(String[] imgs,int index){
			LogUtil.i(TAG, "放大图片");
			// The page's array is copied into a new list; index is passed on unchecked.
			ShowPictureActivity.enterShowPictureActivity(ActivityDetailActivity.this,new ArrayList<String>(Arrays.asList(imgs)),index,null);
		}
	}

	/**
	 * 保存图片
	 */
	OnHttpResultListener<File> loadImgListener = new OnHttpResultListener<File>() {
		@Override
		public void onSuccess(File file) {
			LogUtil.i(TAG,"图片保存路径：path=" +file.getPath());
			ToastUtil.showShort(ActivityDetailActivity.this,"图片保存成功");
		}

		@Override
		public void onError(Throwable throwable) {
			// Failures are only logged; the user sees no message.
			LogUtil.e(TAG,"图片下载错误：error="+throwable);
		}

		@Override
		public void onFinished() {

		}
	};

	/**
	 * 捕获返回键事件
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through web history first; only when none is left does the default handling
		// run.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Loads the new Intent's data address as given, without the query parameters getContentUrl
		// adds; getIntent keeps returning the earlier Intent.
		if (intent != null  && mWebView != null && intent.getData() != null)
			mWebView.loadUrl(intent.getData().toString());
		return;
	}

	@Override
	public void onDetachedFromWindow() {
		// Releases the web view before the base class detaches.
		releaseWebViews();
		super.onDetachedFromWindow();
	}

	/**
	 * 释放webview
	 */
	public synchronized void releaseWebViews() {
		// Removes the view from its parent, clears both clients and their fields, then destroys
		// it. Setting mWebView to null makes later null checks here, in onKeyDown and in onDestroy
		// skip the view.
		if (mWebView != null) {
			try {

				if (mWebView.getParent() != null) {
					((ViewGroup) mWebView.getParent()).removeView(mWebView);
				}

				// 移除监听器
				mWebView.setWebChromeClient(null);
				mWebView.setWebViewClient(null);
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
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the view only if releaseWebViews has not already cleared it.
		if (mWebView != null) {
			mWebView.destroy();
		}
	}

}
