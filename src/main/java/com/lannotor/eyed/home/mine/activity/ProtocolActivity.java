/*
 * Picks one URL from the launching intent's extras and loads it into a WebView that keeps
 * navigation inside this screen.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.net.URLController;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;

/**
 * A web page: an advert's page (extras htmlUrl and name), or one of the app's agreements, named
 * by the "agreenment" extra and served by the backend.
 */
public class ProtocolActivity extends BaseActivity {

    /**
     * Sets only agreenment. The advert case also needs htmlUrl and name, which this launcher does
     * not put.
     */
    public static void start(Context context, String agreenment) {
        Intent intent = new Intent(context, ProtocolActivity.class);
        intent.putExtra("agreenment", agreenment);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_protocol);
        String agreenment = getIntent().getStringExtra("agreenment");
        WebView webView = (WebView) findViewById(R.id.protocol_webview);
        // A plain WebViewClient makes links load in this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        if ("advert".equals(agreenment)) {
            setContentTitle(getIntent().getStringExtra("name"));
            webView.loadUrl(getIntent().getStringExtra("htmlUrl"));
        } else {
            // Any other value, null included, becomes a file name: 'recharge' loads IP_PORT +
            // '/protocol/recharge.html'. No title is set in this branch.
            webView.loadUrl(URLController.IP_PORT + "/protocol/" + agreenment + ".html");
        }
    }
}
