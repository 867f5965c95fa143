/*
 * Shows a scanned text in one of two views and hides the other: a WebView for web addresses, a
 * TextView for anything else.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;

/**
 * 扫码结果：不是本应用的用户或圈子码时，网址在页面里打开，其他文字原样显示。
 */
public class QuickMarkActivity extends BaseActivity {
    private static final String TEXT = "text";

    public static void enterQuickMarkActivity(Context context, String text) {
        Intent intent = new Intent(context, QuickMarkActivity.class);
        intent.putExtra(TEXT, text);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_quick_mark);
        setContentTitle("扫描结果");
        String text = getIntent().getStringExtra(TEXT);
        TextView textView = (TextView) findViewById(R.id.quick_mark_text);
        WebView webView = (WebView) findViewById(R.id.quick_mark_webview);
        if (text != null && (text.startsWith("http://") || text.startsWith("https://"))) {
            textView.setVisibility(View.GONE);
            // Setting a WebViewClient keeps followed links inside this WebView.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(text);
        } else {
            webView.setVisibility(View.GONE);
            // A null extra also reaches here and leaves the TextView empty.
            textView.setText(text);
        }
    }
}
