/*
 * Shows history keywords as text rows and reports taps through OnItemClickListener, which the
 * owner may set before or after binding. The adapter holds the caller's list directly, so the
 * caller edits that list and then notifies the adapter.
 */
package com.lannotor.eyed.home.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;

import java.util.List;

/**
 * 搜索页的历史关键字
 */
public class SearchActivityAdapter extends RecyclerView.Adapter<SearchActivityAdapter.Holder> {

    private List<String> data;
    private OnItemClickListener onItemClickListener;

    public SearchActivityAdapter(List<String> data) {
        this.data = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_keyword, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.keyword.setText(data.get(position));
        // A fresh listener is attached on each bind. It reads onItemClickListener at tap time, so
        // a setter call made after binding still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at tap time, so it stays correct after items move. It
                    // is RecyclerView.NO_POSITION (-1) if the item is no longer in the adapter.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView keyword;

        Holder(View itemView) {
            super(itemView);
            keyword = (TextView) itemView.findViewById(R.id.item_search_keyword_text);
        }
    }
}
