/*
 * Binds each wash card to a row whose label joins the wash kind with the card kind. A washType of
 * "1" gives quick wash and any other value gives detailed wash, while a type of "1" gives a
 * per-use card and any other value gives a monthly card. The row also shows the remaining uses,
 * the expiry day and the available days, each with its unit suffix.
 */
package com.lannotor.eyed.home.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.entity.MineCardInfo;

/**
 * 车主洗车卡列表
 */

public class MineWashCardAdapter extends BaseQuickAdapter<MineCardInfo.DataBeanX.DataBean, BaseViewHolder> {
    public MineWashCardAdapter() {
        super(R.layout.item_mine_wash_card);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineCardInfo.DataBeanX.DataBean dataBean) {
        helper.setText(R.id.tvCardType, (dataBean.getWashType().equals("1") ? "快洗" : "精洗") +
                (dataBean.getType().equals("1") ? "次卡" : "月卡"));
        helper.setText(R.id.tvRemainCount, dataBean.getLeastTimes() + "次");
        helper.setText(R.id.tvFailureDate, dataBean.getUseEndDay());
        helper.setText(R.id.tvEffectiveDate, dataBean.getAvailableDas() + "天");
    }
}
