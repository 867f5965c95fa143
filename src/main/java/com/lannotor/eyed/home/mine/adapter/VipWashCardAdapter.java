/*
 * Binds wash-card offers (WashCardData.Data.Result) into item_wash_card rows through
 * BaseQuickAdapter's convert callback, showing each card's name, message and price.
 */
package com.lannotor.eyed.home.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.mine.entity.WashCardData;

public class VipWashCardAdapter extends BaseQuickAdapter<WashCardData.Data.Result,BaseViewHolder> {


    public VipWashCardAdapter() {
        super(R.layout.item_wash_card);
    }

    @Override
    protected void convert(BaseViewHolder helper, WashCardData.Data.Result item) {
        helper.setText(R.id.card_number,item.getCarName());
        helper.setText(R.id.card_time,item.getMsg());
        helper.setText(R.id.card_money,String.valueOf(item.getPrice()));
        // Registers card_buy through BaseViewHolder.setNestView for the adapter's child-view
        // handling.
        helper.setNestView(R.id.card_buy);
    }
}
