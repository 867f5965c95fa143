/*
 * Shows the user's orders under two segment tabs, each backed by an OrderFragment created with a
 * different number, 1 or 2, in the same order as the tab titles. It registers with the event bus
 * in initView and unregisters in onDestroy, and it closes itself when a comment-success event
 * arrives.
 */
package com.lannotor.eyed.version3.view.shop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.shop.fragment.OrderFragment;

import java.util.ArrayList;

/**
 * 订单列表界面
 */
public class OrderListActivity extends BaseActivity {

    private SegmentTabLayout tabLayout;
    /**
     * Titles and fragments are matched by index, so both lists need the same length and order.
     */
    private String[] mTitles = {"待收货","已完成"};
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * 跳转到该页面
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OrderListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到该界面
     *
     * @param context
     */
    public static void start(Activity context) {
        // This Activity overload builds the same intent as the Context version.
        Intent intent = new Intent(context, OrderListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        EventBusUtils.register(this);
        tabLayout = findViewById(R.id.stl);


        fragments.add(OrderFragment.newInstance(1));
        fragments.add(OrderFragment.newInstance(2));

        // The tab layout places the selected tab's fragment into the container view.
        tabLayout.setTabData(mTitles,OrderListActivity.this,R.id.container,fragments);

    }

    /**
     * Receives events delivered through EventBusUtils while registered; only the
     * SHOP_COMMENT_SUCCESS_CONTINUE code closes the screen, and other codes are ignored.
     */
    public void onEventMainThread(UpdateEvent event) {
        if (event.getCode() == EventBusUtils.EventCode.SHOP_COMMENT_SUCCESS_CONTINUE) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

}
