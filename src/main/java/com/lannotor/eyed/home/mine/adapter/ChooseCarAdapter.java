/*
 * Lists cars as rows of one item layout, binding each result's car number into the plate text view
 * and nothing else.
 */
package com.lannotor.eyed.home.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.mine.entity.ChooseCarData;

public class ChooseCarAdapter extends BaseQuickAdapter<ChooseCarData.Result, BaseViewHolder> {

    public ChooseCarAdapter() {
        super(R.layout.item_choose_car);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChooseCarData.Result bean) {
        holder.setText(R.id.text_plate, bean.getCarNumber());
    }
}
