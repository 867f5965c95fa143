/*
 * Shows label strings in a RecyclerView, all in one style. With selected true the labels use white
 * text on the selected background; otherwise they use the main content colour on a bordered
 * background. A tap passes the row's current adapter position to the OnItemClickListener.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;

import java.util.List;

/**
 * 标签列表（兴趣、特长标签）：每项一个标签，已选的一组与可选的一组样式不同；点一项交给 OnItemClickListener。
 */
public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.ViewHolder> {
    private List<String> mList;
    private Context mContext;
    /**
     * Fixed for the adapter's lifetime, so showing both styles takes two adapters.
     */
    private boolean selected;
    private OnItemClickListener onItemClickListener;

    public LabelAdapter(List<String> list, Context context, boolean selected) {
        this.mList = list;
        this.mContext = context;
        this.selected = selected;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mine_label, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener is set once per holder when it is created, not on every bind, so rebinding
        // allocates nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's position after any inserts or removals since
                // it was bound. It returns NO_POSITION while the row is being removed or is not
                // yet laid out, hence the check.
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(pos);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.label.setText(mList.get(position));
        holder.label.setTextColor(mContext.getResources().getColor(selected ? R.color.white : R.color.content_main_color));
        holder.label.setBackgroundResource(selected ? R.drawable.btn_selected_h : R.drawable.unselected_label_border);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty, and onBindViewHolder is then never called.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        ViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.item_mine_label_tv);
        }
    }
}
