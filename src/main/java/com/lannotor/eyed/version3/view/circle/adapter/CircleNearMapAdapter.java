/*
 * Binds nearby communities into rows showing name, member count, introduction, distance and a
 * rounded logo. A tap on a row's background passes that row's item to the listener set through
 * setClickListener.
 */
package com.lannotor.eyed.version3.view.circle.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.common.utils.GlideRoundTransform;
import com.lannotor.eyed.version3.view.communityGroup.entity.CommunityData;

public class CircleNearMapAdapter extends BaseQuickAdapter<CommunityData, BaseViewHolder> {
    public OnItemClickListener listener;
    public CircleNearMapAdapter() {
        super(R.layout.item_recycler_circle_near_map);
    }
    @Override
    protected void convert(BaseViewHolder helper, final CommunityData item) {
        helper.setText(R.id.group_name, item.getGpName());
        helper.setText(R.id.pop_group_person_count, item.getUserNum());
        helper.setText(R.id.introduction, item.getIntroduction());
        TextView dis = helper.getView(R.id.distance);
        ImageView view = helper.getView(R.id.group_img);
        View bgRl=helper.getView(R.id.bg_rl);
        bgRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when no listener is set.
                if (listener!=null)listener.onClick(item);
            }
        });
        if (!TextUtils.isEmpty(item.getDistance())) {
            dis.setVisibility(View.VISIBLE);
            // A distance longer than three characters is cut to its first four, so "12.345" shows
            // as "12.3km" while "1.5" shows as "1.5km". An empty distance hides the label.
            if (item.getDistance().length() > 3) {
                dis.setText(item.getDistance().substring(0, 4) + "km");
            } else {
                dis.setText(item.getDistance() + "km");
            }
        } else {
            dis.setVisibility(View.GONE);
        }
        // A non-empty logo is loaded as a bitmap through a GlideRoundTransform built with 6, with
        // the default logo while loading and on error.
        if (!TextUtils.isEmpty(item.getLogo()))
            GlideApp.with(mContext).asBitmap()
                    .transform(new GlideRoundTransform(mContext,6))
                    .load(item.getLogo())
                    .placeholder(R.drawable.mine_icon_logo)
                    .error(R.drawable.mine_icon_logo)
                    .into(view);
        else {
            // Clearing any Glide request on the recycled view first keeps an earlier row's pending
            // logo load from replacing the default image.
            GlideApp.with(mContext).clear(view);
            view.setImageResource(R.drawable.mine_icon_logo);
        }
    }

    public interface OnItemClickListener {
        void onClick(CommunityData item);
    }
    public void setClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

}
