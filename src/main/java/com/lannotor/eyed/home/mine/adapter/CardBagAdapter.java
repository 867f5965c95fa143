/*
 * Shows wash coupons in a card bag list, with the layout picked by each coupon's item type: type 0
 * uses the first card layout, and types 1 and 2 share the second. Each row shows the price or a
 * free-wash label, a usage-time text, the site name and the plate number.
 */
package com.lannotor.eyed.home.mine.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;
import com.lannotor.eyed.version3.view.mine.entity.WashCouponData;

import java.util.List;

public class CardBagAdapter extends BaseMultiItemQuickAdapter<WashCouponData.DataBeanX.WashCoupon, BaseViewHolder> {

    /**
     * The list goes to the base adapter as given; each coupon's item type needs to be 0, 1 or 2,
     * the only layouts registered here.
     */
    public CardBagAdapter(List<WashCouponData.DataBeanX.WashCoupon> data) {
        super(data);

        addItemType(0, R.layout.item_card1_bag);
        addItemType(1, R.layout.item_card2_bag);
        addItemType(2, R.layout.item_card2_bag);
    }

    @Override
    protected void convert(BaseViewHolder holder, WashCouponData.DataBeanX.WashCoupon bean) {
        switch (holder.getItemViewType()) {
            case 0:
                // Coupon price is in hundredths, so 500 shows as ¥ followed by SmallCarUtils'
                // formatting of 5.0, and zero or less shows the free-wash label. An expiry
                // timestamp of exactly 0 shows the unlimited-time text.
                holder.setText(R.id.item_card1_money, bean.getCouponPrice() > 0 ? "¥" + SmallCarUtils.getFormatString(bean.getCouponPrice() / 100.0) : "免费洗车劵");
                holder.setText(R.id.item_card1_time, bean.getExpiryTimestamp() == 0 ? "使用时间无限制" : "限" + TimeUtil.getTime(bean.getExpiryTimestamp(), "yyyy-MM-dd") + "前使用");
                holder.setText(R.id.item_card1_limit, bean.getSiteName());
                holder.setText(R.id.item_card1_car, bean.getPlateNo());
                break;
            case 1:
                holder.setText(R.id.item_card2_money, bean.getCouponPrice() > 0 ? "¥" + SmallCarUtils.getFormatString(bean.getCouponPrice() / 100.0) : "免费洗车劵");
                // Type 1 shows a fixed used label in place of the expiry text, and the expiry
                // timestamp is ignored.
                holder.setText(R.id.item_card2_time,"已使用");
                holder.setText(R.id.item_card2_limit, bean.getSiteName());
                holder.setText(R.id.item_card2_car, bean.getPlateNo());
                break;
            case 2:
                holder.setText(R.id.item_card2_money, bean.getCouponPrice() > 0 ? "¥" + SmallCarUtils.getFormatString(bean.getCouponPrice() / 100.0) : "免费洗车劵");
                holder.setText(R.id.item_card2_time, bean.getExpiryTimestamp() == 0 ? "使用时间无限制" : "限" + TimeUtil.getTime(bean.getExpiryTimestamp(), "yyyy-MM-dd") + "前使用");
                holder.setText(R.id.item_card2_limit, bean.getSiteName());
                holder.setText(R.id.item_card2_car, bean.getPlateNo());
                break;
        }
    }
}
