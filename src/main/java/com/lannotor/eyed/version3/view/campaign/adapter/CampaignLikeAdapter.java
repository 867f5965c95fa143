/*
 * Lists CampaignLikeData entries in a RecyclerView, showing each entry's result string in tv_hot.
 * Taps on that text view report the tapped view and its position to the onClickListener passed to
 * the constructor or replaced later through setOnClickListener.
 */
package com.lannotor.eyed.version3.view.campaign.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignLikeData;

import java.util.List;

public class CampaignLikeAdapter extends RecyclerView.Adapter<CampaignLikeAdapter.ViewHolder> {
    private Context context;
    private onClickListener clickListener;

    /**
     * Shared by reference with the caller and never copied; it must be non-null, since
     * getItemCount reads its size.
     */
    private List<CampaignLikeData> list;

    public CampaignLikeAdapter(Context context, List<CampaignLikeData> mList, onClickListener clickListener) {
        this.context = context;
        this.list = mList;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_like_campaign, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CampaignLikeData date = list.get(position);
        holder.tvHotspots.setText(date.getResult());
        // Each bind creates a new listener that captures this row's position; only the text view,
        // not the whole row, is clickable.
        holder.tvHotspots.setOnClickListener(new ItemClickListener(position));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces the listener given to the constructor; passing null silences clicks.
     */
    public void setOnClickListener(onClickListener listener) {
        clickListener = listener;
    }

    public interface onClickListener {
        void onClick(View view, int position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvHotspots;

        public ViewHolder(View view) {
            super(view);
            tvHotspots=view.findViewById(R.id.tv_hot);
        }
    }

    /**
     * Holds the bound position and forwards clicks; nothing happens while the adapter's listener
     * is null.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onClick(view, position);
            }
        }
    }
}
