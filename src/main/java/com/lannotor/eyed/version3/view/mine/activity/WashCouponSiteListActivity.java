/*
 * Lets the user pick one wash site, nearest first, from a list handed in by the caller, and
 * returns it as an activity result. start puts the list into the intent and launches with
 * WashCarCouponActivity.WASHSITE_REQUESTCODE. initView reads the list back, orders it by distance
 * with sortData and binds it. A tap on an item's child view sends the chosen site back and closes
 * the screen.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.SystemUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.mine.adapter.WashSiteListAdapter;
import com.lannotor.eyed.version3.view.mine.entity.WashCouponSite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description : 选择站点
 */
public class WashCouponSiteListActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {
    private static final String TAG = "WashCouponSiteListActivity";
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private List<WashCouponSite> mData;
    private WashSiteListAdapter mAdapter;
    private static final String EXTRA_LIST = "extra_list";

    public static void start(Context context, ArrayList<WashCouponSite> data) {
        Intent intent = new Intent(context, WashCouponSiteListActivity.class);
        // context must be an Activity, since it is cast to start for a result; the caller then
        // gets the pick in onActivityResult under that request code.
        intent.putParcelableArrayListExtra(EXTRA_LIST, data);
        ((Activity) context).startActivityForResult(intent, WashCarCouponActivity.WASHSITE_REQUESTCODE);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil mSharePref, FragmentManager manager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_washcouponsite);
        initView();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerview);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.VERTICAL, SystemUtils.dip2px(1), getResources().getColor(R.color.view_line_color)));
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Reads the list that start put in the intent; the sorted result is a fixed-size list
        // backed by an array, so rows cannot be added or removed through mData.
        mData = sortData(getIntent().getParcelableArrayListExtra(EXTRA_LIST));
        mAdapter = new WashSiteListAdapter(R.layout.list_washcoupon_site, mData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
    }

    /**
     * 希尔排序（升序），按照距离远近排序
     *
     * @param list
     * @return
     */
    private List<WashCouponSite> sortData(List<WashCouponSite> list) {
        // Same shell sort by gaps halving from n/2 to 1, shifting sites right while the one h
        // places left is strictly farther. Distances [5,1,3] give only h=1 and end as [1,3,5]; an
        // empty list gives no gap and comes back empty.
        WashCouponSite[] arrays = list.toArray(new WashCouponSite[0]);
        WashCouponSite temp;
        int j;
        for (int h = arrays.length / 2; h > 0; h /= 2) {
            for (int i = h; i < arrays.length; i++) {
                temp = arrays[i];
                for (j = i - h; j >= 0; j -= h) {
                    if (arrays[j].getDistance() > temp.getDistance()) {
                        arrays[j + h] = arrays[j];
                    } else {
                        break;
                    }
                }
                arrays[j + h] = temp;
            }
        }
        return Arrays.asList(arrays);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mData, the same list the adapter shows, so the tapped row maps to its
        // site.
        WashCouponSite site = mData.get(position);
        Intent intent = new Intent();
        // Sent back under "site_data" with RESULT_OK; finishing right after returns control to the
        // caller.
        intent.putExtra("site_data", site);
        setResult(RESULT_OK, intent);
        finish();
    }
}
