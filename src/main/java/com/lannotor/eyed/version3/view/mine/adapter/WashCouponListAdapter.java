/*
 * Shows each wash coupon row with its site name, formatted price and plate number.
 */
package com.lannotor.eyed.version3.view.mine.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;
import com.lannotor.eyed.version3.view.mine.entity.WashCouponData;

import java.text.DecimalFormat;
import java.util.List;

public class WashCouponListAdapter extends BaseQuickAdapter<WashCouponData.DataBeanX.WashCoupon, BaseViewHolder> {
    private static DecimalFormat mDf = new DecimalFormat("######0.00");

    public WashCouponListAdapter(int layoutResId, @Nullable List<WashCouponData.DataBeanX.WashCoupon> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WashCouponData.DataBeanX.WashCoupon item) {
        helper.setText(R.id.text_name, item.getSiteName());
        // The stored price is divided by 100.0 before formatting, so 1250 is passed on as 12.5.
        helper.setText(R.id.text_price, SmallCarUtils.getFormatString(item.getCouponPrice() / 100.0));
        helper.setText(R.id.item_wash_coupon, item.getPlateNo());
    }
}
