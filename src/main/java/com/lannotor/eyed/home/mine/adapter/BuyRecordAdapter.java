/*
 * Binds purchase records into rows of one item layout, showing the name, plate number and price
 * with a yuan suffix. A static flag on BuyRecordActivity is read on each bind. It chooses between
 * a start date with an optional end date and a single labeled purchase date, both formatted as
 * yyyy-MM-dd through TimeUtil.
 */
package com.lannotor.eyed.home.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.home.mine.activity.BuyRecordActivity;
import com.lannotor.eyed.version3.view.mine.entity.BuyRecordData;

public class BuyRecordAdapter extends BaseQuickAdapter<BuyRecordData.Data.Result, BaseViewHolder> {

    public BuyRecordAdapter() {
        super(R.layout.item_buy_record);
    }

    @Override
    protected void convert(BaseViewHolder holder, BuyRecordData.Data.Result bean) {
        holder.setText(R.id.buy_record_name, bean.getMsg());
        if (BuyRecordActivity.isNeedEndTime) {
            holder.setText(R.id.buy_record_starttime, TimeUtil.getTime(bean.getStartTime(), "yyyy-MM-dd"));
            // An end time of zero or less clears the end-time view, so a recycled row
            // does not keep the text from its previous record.
            if (bean.getEndTime() > 0)
                holder.setText(R.id.buy_record_endtime, "～ " + TimeUtil.getTime(bean.getEndTime(), "yyyy-MM-dd"));
            else
                holder.setText(R.id.buy_record_endtime, "");
        } else {
            // This branch leaves the end-time view as it is, and the start-time view carries a
            // text label before the date instead.
            holder.setText(R.id.buy_record_starttime, "购买时间：" + TimeUtil.getTime(bean.getStartTime(), "yyyy-MM-dd"));
        }
        holder.setText(R.id.buy_record_car, bean.getPlateNo());
        holder.setText(R.id.buy_record_money, bean.getPrice()+"元");
    }
}
