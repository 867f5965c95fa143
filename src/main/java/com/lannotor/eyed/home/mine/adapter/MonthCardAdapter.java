/*
 * Fills each month-card row with the plate number, stop time and parking name, plus a
 * remaining-days line whose number is drawn larger than the rest.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.home.mine.entity.MonthCard;

import java.util.List;

/**
 * @desc 封装月卡列表
 */
public class MonthCardAdapter extends BaseQuickAdapter<MonthCard, BaseViewHolder> {

    private Context mContext ;
    private List<MonthCard> mData ;

    public MonthCardAdapter( Context context,int layoutResId, List<MonthCard> data) {
        super(layoutResId, data);
        this.mContext = context;
        this.mData = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, MonthCard item) {
        String days = "剩余"+item.getDays()+"天" ;
        SpannableString spannableString = new SpannableString(days);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(ScreenUtil.dipConvertPx(mContext,18));
        // The span runs from index 2 to just before the last character, which covers only the day
        // count after the two-character prefix. For 15 days the text has length 5, so the span
        // covers indices 2 to 4, the "15", drawn at 18dp converted to pixels.
        spannableString.setSpan(span,2,days.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        helper.setText(R.id.total_account_license_plate,item.getLicenseNumber())
                .setText(R.id.total_account_time,item.getStopTime())
                .setText(R.id.total_account_adress,item.getParkingName())
                .setText(R.id.last_data_tv,spannableString);
    }
}
