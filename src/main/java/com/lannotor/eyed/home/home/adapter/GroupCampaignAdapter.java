/*
 * Renders campaign rows with a cover image, a title, a location, a state label colored by state
 * and a start or end time. It builds on BaseQuickAdapter, which calls convert once for each bound
 * row. Row taps reach the optional listener with the position read at click time.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignMyData;

import java.util.List;

public class GroupCampaignAdapter extends BaseQuickAdapter<CampaignMyData, BaseViewHolder> {

    /** A row click with the row view (id root_view) and its position, for the group home's campaign tab. */
    public interface OnItemClickListener {
        void OnItemClick(View v, int position);
    }

    private OnItemClickListener rowListener;

    public GroupCampaignAdapter() {
        super(R.layout.item_recycle_campaign_group);
    }

    public GroupCampaignAdapter(Context context, List<CampaignMyData> list) {
        super(R.layout.item_recycle_campaign_group, list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        rowListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, CampaignMyData item) {
        // The listener is checked when the row is bound, so rows bound before
        // setOnItemClickListener is called get no click handler until they are bound again.
        if (rowListener != null) {
            helper.getView(R.id.root_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rowListener.OnItemClick(v, helper.getAdapterPosition());
                }
            });
        }
        ImageView mImageView = helper.getView(R.id.iv);
        if (!TextUtils.isEmpty(item.getIv())) {
            GlideApp.with(mContext).asBitmap()
                    .load(item.getIv())
                    .placeholder(R.drawable.picture_loading_img)
                    .error(R.drawable.picture_loading_img)
                    .into(mImageView);
        }

        helper.setText(R.id.title, item.getName());
        helper.setText(R.id.state, item.getState());
        // An empty or null location shows a fixed text saying the campaign location is still to be
        // decided.
        helper.setText(R.id.location, TextUtils.isEmpty(item.getLocation()) ? "活动地点待定" : item.getLocation());

        // The state string is shown as is and also picks the color and the time. "未开始" shows the
        // begin time followed by "开始", and the other two states show the end time followed by
        // "结束". The state must be non-null, because a switch on a null string throws, and an
        // unknown state sets no color or time here. Times are epoch milliseconds read with
        // Long.parseLong, which throws on text that is not a number.
        switch (item.getState()) {
            case "未开始":
                helper.setTextColor(R.id.state, Color.GREEN);
                if (!TextUtils.isEmpty(item.getBeginTime()))
                    helper.setText(R.id.time, TimeUtil.getCampaignTimeFromMillisOnDay(Long.parseLong(item.getBeginTime())) + " 开始");
                break;
            case "进行中":
                helper.setTextColor(R.id.state, Color.RED);
                if (!TextUtils.isEmpty(item.getEndTime()))
                    helper.setText(R.id.time, TimeUtil.getCampaignTimeFromMillisOnDay(Long.parseLong(item.getEndTime())) + " 结束");
                break;
            case "已结束":
                helper.setTextColor(R.id.state, Color.GRAY);
                if (!TextUtils.isEmpty(item.getEndTime()))
                    helper.setText(R.id.time, TimeUtil.getCampaignTimeFromMillisOnDay(Long.parseLong(item.getEndTime())) + " 结束");
                break;
        }
    }
}
