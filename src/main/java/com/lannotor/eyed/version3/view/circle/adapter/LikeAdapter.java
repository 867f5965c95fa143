/*
 * Lists communities, each with a logo, a name, an optional introduction and a member count. Counts
 * of ten thousand or more are shortened to units of 万. In CIRCLE mode a distance in km is shown
 * when one is present, and in LIKE mode the distance view is always hidden.
 */
package com.lannotor.eyed.version3.view.circle.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.communityGroup.entity.CommunityData;

//圈子列表
public class LikeAdapter extends BaseQuickAdapter<CommunityData, BaseViewHolder> {
    /**
     * These are the mode values the constructor accepts. Any other value leaves the distance view
     * as the layout defines it.
     */
    public static final int LIKE = 0;
    public static final int CIRCLE = 1;

    private int mType;

    public LikeAdapter(int type) {
        super(R.layout.item_recycle_circle);
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityData item) {

        helper.setText(R.id.name, item.getGpName());
        helper.setText(R.id.info, item.getIntroduction());
        // setVisible uses INVISIBLE, so an empty introduction still takes up its space in the row.
        helper.setVisible(R.id.info, !TextUtils.isEmpty(item.getIntroduction()));
        GlideApp.with(helper.getConvertView().getContext())
                .asBitmap()
                .load(item.getLogo())
                .placeholder(R.drawable.mine_icon_logo)
                .error(R.drawable.mine_icon_logo)
                .into((ImageView) helper.getView(R.id.iv));
        String count = item.getUserNum();
        if (!TextUtils.isEmpty(count)) {
            int multi = Integer.parseInt(count);
            // Counts are truncated, not rounded. 123456 gives unit 12 and decim 3, so "12.3万";
            // 120500 gives "12万"; 9999 is shown as is. A count that is not a number makes parseInt
            // throw.
            int unit = multi / 10000;
            if (unit > 0) {
                int decim = multi % 10000 / 1000;
                if (decim > 0) {
                    count = "" + unit + "." + decim + "万";
                } else {
                    count = "" + unit + "万";
                }
            }
            helper.setText(R.id.count, count);
        }
        if (mType == LIKE) {
            helper.setGone(R.id.distance, false);
        } else if (mType == CIRCLE) {
            if (TextUtils.isEmpty(item.getDistance())) {
                helper.setGone(R.id.distance, false);
            } else {
                helper.setGone(R.id.distance, true);
                if (item.getDistance().length() > 3) {
                    // Keeps only the first four characters, so "12.345" becomes "12.3km" while
                    // "5.6" is shown whole as "5.6km".
                    helper.setText(R.id.distance, item.getDistance().substring(0, 4) + "km");
                } else {
                    helper.setText(R.id.distance, item.getDistance() + "km");
                }
            }
        }

    }
}
