/*
 * Shows a web page in a WebView under the guide title. start puts the address into the "url"
 * extra, and onCreateMethod reads it back, falling back to GUIDE_URL when the extra is absent.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;

/** The car-wash usage guide, a web page; callers may name the page's address. */
public class WashUserGuideActivity extends BaseActivity {
    static final String GUIDE_URL = "http://static.example/system/extension/useguide_washcar.html";

    /**
     * Opens the default guide page.
     */
    public static void start(Context context) {
        start(context, GUIDE_URL);
    }

    /**
     * The address is stored unchanged. A null url yields no usable extra, and the activity then
     * loads GUIDE_URL.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WashUserGuideActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_wash_user_guide);
        setContentTitle(getString(R.string.wash_user_guide_title));
        WebView webView = (WebView) findViewById(R.id.wash_guide_webview);
        // With a plain WebViewClient, links tapped inside the page load in this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // The extra is null when the activity was started by an intent that start did not build.
        webView.loadUrl(url != null ? url : GUIDE_URL);
    }
}
