/*
 * Binds a RecyclerView of campaign records, each with an optional cover image, a name, an optional
 * location, a state label and a start or end time. onBindViewHolder reads one CampaignMyData by
 * position and picks the time from the state: the in-progress and ended states show the end time,
 * and any other state shows the begin time. The state text colour follows the same split. A click
 * on an item's root layout reaches the OnItemClickListener with the bound position when one has
 * been set.
 */
package com.lannotor.eyed.version3.view.campaign.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignMyData;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    /**
     * Created once from the constructor's context and reused for every inflation.
     */
    private LayoutInflater mInflater;
    private Context context;
    private List<CampaignMyData> list = null;
    private OnItemClickListener onItemClickListener = null;

    public MyAdapter(Context context, List<CampaignMyData> list) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the layout's own size params without
        // adding the view, which RecyclerView adds itself.
        View view = mInflater.inflate(R.layout.item_recycle_fragment_my, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The tag holds the bound position; nothing in this adapter reads it back.
        holder.itemView.setTag(position);
        CampaignMyData result = list.get(position);
        // Glide is called only for a non-empty image URL; otherwise the image view is not touched.
        if(!TextUtils.isEmpty(result.getIv())) {
            GlideApp.with(context).asBitmap()
                    .load(result.getIv()).placeholder(R.drawable.picture_loading_img).error(R.drawable.picture_loading_img).into(holder.iv);
        }
        holder.name.setText(result.getName());
        if(!TextUtils.isEmpty(result.getLocation())) {
            holder.location.setText(result.getLocation());
            holder.location.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the location's space, so rows with and without a
            // location keep the same height.
            holder.location.setVisibility(View.INVISIBLE);
        }
        //进行中 已结束 未开始 ？
        if("进行中".equals(result.getState()) || "已结束".equals(result.getState())) {
            holder.state.setTextColor(Color.parseColor("#ffe63534"));
            if(!TextUtils.isEmpty(result.getEndTime())) {
                // The stored time must be a decimal number of milliseconds; Long.parseLong throws
                // NumberFormatException on any other non-empty text, so "1500000000000" parses but
                // "12:00" throws.
                holder.time.setText(TimeUtil.getCampaignTimeFromMillisOnDay(Long.parseLong(result.getEndTime())) + " 结束");
            }
        } else {
            holder.state.setTextColor(Color.parseColor("#ff14b008"));
            if(!TextUtils.isEmpty(result.getBeginTime())) {
                holder.time.setText(TimeUtil.getCampaignTimeFromMillisOnDay(Long.parseLong(result.getBeginTime())) + " 开始");
            }
        }
        holder.state.setText(result.getState());
        //item点击事件
        holder.mRootView.setOnClickListener(new ItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mRootView;
        ImageView iv;
        TextView name;
        TextView time;
        TextView location;
        TextView state;

        public ViewHolder(View view) {
            super(view);
            mRootView = (LinearLayout) view.findViewById(R.id.root_view);
            iv = (ImageView) view.findViewById(R.id.iv);
            name = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            location = (TextView) view.findViewById(R.id.location);
            state = (TextView) view.findViewById(R.id.state);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }
    class ItemClickListener implements View.OnClickListener {
        private int mPosition;

        public ItemClickListener(int i) {
            mPosition = i;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.OnItemClick(v, mPosition);
            }
        }
    }
}
