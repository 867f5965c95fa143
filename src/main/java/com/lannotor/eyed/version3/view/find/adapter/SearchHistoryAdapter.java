/*
 * Binds SearchHistoryData titles into a RecyclerView of text rows and forwards a tap on a title to
 * an onClickListener, passing the tapped view and the row's position. The listener comes from the
 * constructor and can be replaced later through setOnClickListener; each click looks it up at that
 * moment.
 */
package com.lannotor.eyed.version3.view.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.find.entity.SearchHistoryData;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {

    private List<SearchHistoryData> list;
    private Context context;
    private onClickListener clickListener;

    public SearchHistoryAdapter(Context context, List<SearchHistoryData> list, onClickListener clickListener) {
        this.context = context;
        this.list = list;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against viewGroup with attachToRoot false keeps the layout params from the XML
        // and leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.search_history_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        SearchHistoryData data = list.get(i);
        viewHolder.tvHistory.setText(data.getTitle());
        // A new ItemClickListener is built on each bind and holds the position from that bind.
        viewHolder.tvHistory.setOnClickListener(new ItemClickListener(i));

    }

    @Override
    public int getItemCount() {
        // The list must not be null; there is no null check here.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvHistory;

        public ViewHolder(View itemView) {
            super(itemView);
            tvHistory = (TextView) itemView.findViewById(R.id.tv_history);
        }
    }

    public class ItemClickListener implements View.OnClickListener {
        private int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, a tap does nothing.
            if (clickListener != null) {
                clickListener.onClick(v, position);
            }
        }
    }

    public void setOnClickListener(onClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public interface onClickListener {
        void onClick(View v, int postion);
    }
}
