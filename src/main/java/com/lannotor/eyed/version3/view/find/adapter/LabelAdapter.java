/*
 * Shows LabelData names as tappable labels in a RecyclerView and reports taps to one
 * OnItemClickListener as an adapter position. The constructor flag applies to the whole adapter:
 * it picks which item layout is inflated, and whether every label gets the same style or each
 * follows its own getIsSelected. Taps on the row, on its text and on its delete image all reach
 * the same onItemClick, so the listener cannot tell them apart.
 */
package com.lannotor.eyed.version3.view.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.find.entity.LabelData;

import java.util.List;

public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.ViewHolder> {
    private Context context;
    private List<LabelData> mList;
    /**
     * Fixed for the adapter's lifetime. True gives every row item_label_publish_selected and the
     * selected_label_border style; false uses item_publish_label and per-item styling.
     */
    private boolean selected;

    public LabelAdapter(List<LabelData> list, Context mContext, boolean mIsTest) {
        this.mList = list;
        this.context = mContext;
        this.selected = mIsTest;
    }

    /**
     * Read when a click happens, not when a row is bound, so a listener set after binding still
     * receives taps.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (selected){
            view = View.inflate(parent.getContext(), R.layout.item_label_publish_selected, null);
        }else {
            view = View.inflate(parent.getContext(), R.layout.item_publish_label, null);
        }
        final ViewHolder holder = new ViewHolder(view);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays correct after items above this
                // row are inserted or removed.
                int layoutPosition = holder.getLayoutPosition();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(layoutPosition);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String specialLabel = mList.get(position).getName();
        holder.text.setText(specialLabel);
        // With selected true, each item's own getIsSelected is ignored.
        if ( selected) {
            holder.text.setTextColor(context.getResources().getColor(R.color.content_title_color));
            holder.text.setBackground(context.getResources().getDrawable(R.drawable.selected_label_border));
        } else {
            if (mList.get(position).getIsSelected()) {
                holder.text.setTextColor(context.getResources().getColor(R.color.white));
                holder.text.setBackground(context.getResources().getDrawable(R.drawable.selected_label_red_border));
            } else {
                holder.text.setTextColor(context.getResources().getColor(R.color.content_title_color));
                holder.text.setBackground(context.getResources().getDrawable(R.drawable.unselected_label_border));
            }
        }

        // This listener and the delete-image listener below are replaced on every bind and report
        // the position from that bind.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A list holding only one item with an empty name counts as empty. For example, a list of
        // one blank LabelData shows no rows, while a single item with any other name shows one
        // row.
        if (mList == null) {
            return 0;
        } else if (mList.size() == 1 && "".equals(mList.get(0).getName())) {
            return 0;
        } else {
            return mList.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView deleteImg;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            deleteImg = (ImageView) itemView.findViewById(R.id.delete_img);
            text = (TextView) itemView.findViewById(R.id.item_text);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
