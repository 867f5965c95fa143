/*
 * Renders wash card offers as selectable tiles, showing the price in yuan and the use count, and
 * swapping the background and both text colors by each card's selected flag.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.entity.WashCardInfo;

import java.text.DecimalFormat;

public class BuyWashCardInfoAdapter extends BaseQuickAdapter<WashCardInfo, BaseViewHolder> {

    private DecimalFormat nf = new DecimalFormat("#######0.00");

    public BuyWashCardInfoAdapter() {
        super(R.layout.item_buy_wash_cardinfo);
    }

    @Override
    protected void convert(BaseViewHolder holder, WashCardInfo cardInfo) {
        // The price string is parsed as hundredths of a yuan and divided by 100, so "1500" shows
        // as 15.00 through the two-decimal pattern; a non-numeric string makes parseDouble throw.
        holder.setText(R.id.tv_money,nf.format(Double.parseDouble(cardInfo.getPrice()) / 100) + "元");
        holder.setText(R.id.tv_times,cardInfo.getCount()+"次");
        holder.setBackgroundRes(R.id.care_bg, cardInfo.isSelected() ? R.drawable.bg_wash_choosed:R.drawable.bg_wash_ino);
        holder.setTextColor(R.id.tv_money,ContextCompat.getColor(mContext, cardInfo.isSelected() ? R.color.APP_color:R.color.black));
        holder.setTextColor(R.id.tv_times,ContextCompat.getColor(mContext, cardInfo.isSelected() ? R.color.APP_color:R.color.black));
    }
}
