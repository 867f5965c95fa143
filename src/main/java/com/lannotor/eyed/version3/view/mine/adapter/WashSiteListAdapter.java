/*
 * Shows each wash coupon site row with its name and address, and registers the row's root layout
 * for click handling.
 */
package com.lannotor.eyed.version3.view.mine.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.mine.entity.WashCouponSite;

import java.util.List;

public class WashSiteListAdapter extends BaseQuickAdapter<WashCouponSite, BaseViewHolder> {

    public WashSiteListAdapter(int layoutResId, @Nullable List<WashCouponSite> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WashCouponSite item) {
        helper.setText(R.id.text_name, item.getName());
        helper.setText(R.id.text_address, item.getAddress());
        // Registers the root layout with the holder as a nested view so taps on it go through the
        // adapter's click listeners.
        helper.setNestView(R.id.layout_root);
    }
}
