/*
 * Shows search-history terms, one per row. Taps on a term's text view are reported to an
 * onClickListener, which is supplied at construction or replaced later through setOnClickListener.
 * The list is the caller's own, so entries the caller adds or clears appear after it calls a
 * notify method.
 */
package com.lannotor.eyed.version3.view.communityGroup.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.communityGroup.entity.GroupSearchHistoryData;

import java.util.List;

public class GroupSearchHistoryAdapter extends RecyclerView.Adapter<GroupSearchHistoryAdapter.ViewHolder> {

    private Context context;

    private List<GroupSearchHistoryData> list;

    private GroupSearchHistoryAdapter.onClickListener clickListener;

    public GroupSearchHistoryAdapter(Context context, List<GroupSearchHistoryData> list, GroupSearchHistoryAdapter.onClickListener listener) {
        this.context = context;
        this.list = list;
        this.clickListener = listener;
    }

    public interface onClickListener {
        void onClick(View view, int position);
    }

    public void setOnClickListener(GroupSearchHistoryAdapter.onClickListener listener) {
        this.clickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvHistory;

        public ViewHolder(View itemView) {
            super(itemView);
            tvHistory = (TextView) itemView.findViewById(R.id.tv_history);
        }
    }

    @Override
    public GroupSearchHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_history_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final GroupSearchHistoryAdapter.ViewHolder holder, final int position) {
        GroupSearchHistoryData data = list.get(position);
        holder.tvHistory.setText(data.getStr());
        // Only the text view is clickable, so the view handed to the listener has the id
        // tv_history. The position passed is the one captured at this bind.
        holder.tvHistory.setOnClickListener(new GroupSearchHistoryAdapter.ItemClickListener(position));
    }

    public class ItemClickListener implements View.OnClickListener {

        private int position;

        ItemClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            // Read at click time, so a listener swapped in through setOnClickListener also takes
            // effect on rows that are already bound.
            if (clickListener != null) {
                clickListener.onClick(v, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
