/*
 * Lists saved campaign search history entries in a RecyclerView, with one text view per entry
 * showing its getStr value. Tapping the text reports the view and its position to the
 * onClickListener supplied in the constructor or later through setOnClickListener.
 */
package com.lannotor.eyed.version3.view.campaign.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.campaign.db.CampaignSearchHistoryData;

import java.util.List;

public class CampaignSearchHistoryAdapter extends RecyclerView.Adapter<CampaignSearchHistoryAdapter.ViewHolder> {
    private Context context;
    private onClickListener clickListener;

    /**
     * The same list object the caller passed in; later changes to it appear only after the caller
     * notifies the adapter, and it must be non-null for getItemCount.
     */
    private List<CampaignSearchHistoryData> list;

    public CampaignSearchHistoryAdapter(Context context, List<CampaignSearchHistoryData> mList, onClickListener clickListener) {
        this.context = context;
        this.list = mList;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_campaign_search, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CampaignSearchHistoryData history = list.get(position);
        holder.tvHistory.setText(history.getStr());
        // Each bind creates a listener holding this position, so a recycled holder reports its
        // current row rather than an earlier one.
        holder.tvHistory.setOnClickListener(new ItemClickListener(position));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces the listener given to the constructor; passing null makes taps do nothing.
     */
    public void setOnClickListener(onClickListener listener) {
        clickListener = listener;
    }

    public interface onClickListener {
        void onClick(View view, int position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvHistory;

        public ViewHolder(View view) {
            super(view);
            tvHistory=view.findViewById(R.id.tv_history);
        }
    }

    /**
     * Forwards the held position; clicks are dropped while no listener is set.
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
