/*
 * Shows the wash-station map page in a WebView, with a progress bar and a failed view. A
 * main-frame load error clears the isSuccess flag. When the page finishes, that flag decides
 * whether the WebView or the failed view is visible. The reload button sets the flag back to true
 * and loads the same page again.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;

/**
 * 洗车站
 */
public class WashPositionActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    /**
     * The fixed page that both the first load and every reload open.
     */
    private static final String loadUrl = "http://h5.carmap.example:8085/h5map/map.html";
    private MainCommonToolBar mTtileBar;
    private ProgressBar mProgressBar;
    public DataLoadFailedView failedView;
    /**
     * Set to false by a main page error during a load and reset only by reload. onPageFinished
     * uses it to choose between the page and the failed view.
     */
    private boolean isSuccess = true;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WashPositionActivity.class));
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil mSharedPrefsUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_wash_position);
        mTtileBar = findViewById(R.id.appwallTB);
        webView = findViewById(R.id.webView);
        mProgressBar = findViewById(R.id.web_progress);
        failedView = findViewById(R.id.failedView);

        // The flag is reset before reloading, so the new load shows the page unless it hits a
        // fresh main-frame error.
        failedView.setReloadBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(loadUrl)) {
                    isSuccess = true;
                    webView.loadUrl(loadUrl);
                }
            }
        });

        // The map page runs with JavaScript enabled.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(loadUrl);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this same WebView; returning true stops the system
                // from handling it.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a main-frame error, isSuccess is false, so the WebView is hidden and the
                // failed view shows the not-connected title.
                webView.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
                failedView.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
                failedView.setContentTvTitle(R.string.not_connect_network_hint);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed main page, and not a failed sub-resource, marks the load as failed.
                if (request.isForMainFrame()) {
                    isSuccess = false;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100, and the bar is hidden once it reaches 100.
                mProgressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

        });
    }

    @Override
    public void onClick(View view) {

    }
}
