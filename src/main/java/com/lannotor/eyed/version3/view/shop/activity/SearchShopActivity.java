/*
 * Opens the goods search screen: start launches it, the base class uses the layout returned by
 * setContentView, and initView only tints the status bar.
 */
package com.lannotor.eyed.version3.view.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

/**
 * 搜索商品界面
 */
public class SearchShopActivity extends BaseActivity {

    /**
     * 跳转到该界面
     *
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchShopActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_search_shop;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        // Tints the status bar with the search page's own colour resource, not the white used by
        // the comments screen.
        StatusBarUtils.setWindowStatusBarColor(this, R.color.color_shop_search_status);
    }
}
