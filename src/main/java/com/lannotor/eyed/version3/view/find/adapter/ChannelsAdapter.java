/*
 * Shows channel labels as bordered text chips with a delete image. The constructor's selected flag
 * sets the style of the whole list. When it is true, every chip uses the selected border and shows
 * the delete image. When it is false, each label's own getIsSelected picks the red or the
 * unselected border. Labels equal to the hot or social strings always hide the delete image and
 * use the detail text color. Taps on the row, the text or the delete image report only a position
 * to the listener set with setOnItemClickListener.
 */
package com.lannotor.eyed.version3.view.find.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.find.entity.LabelData;

import java.util.List;

public class ChannelsAdapter extends RecyclerView.Adapter<ChannelsAdapter.ViewHolder> {
    private List<LabelData> mList;
    private Context context;
    /**
     * Set only in the constructor; no setter changes it later.
     */
    private boolean selected;

    public ChannelsAdapter(List<LabelData> mList, Context context, boolean selected) {
        this.mList = mList;
        this.context = context;
        this.selected = selected;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_ attributes on the item root are not applied.
        final View view = View.inflate(parent.getContext(), R.layout.item_label_publish_selected, null);
        final ViewHolder holder = new ViewHolder(view);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, so it follows the row if it has moved
                // since binding.
                int position = holder.getLayoutPosition();
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        String label = mList.get(position).getChannelName();
        holder.text.setText(label);
        // The whole-list flag is checked before the per-label flag, so in a selected list every
        // chip looks selected whatever getIsSelected returns.
        if (selected) {
            holder.text.setTextColor(context.getResources().getColor(R.color.content_title_color));
            holder.text.setBackground(context.getResources().getDrawable(R.drawable.selected_label_border));
            holder.deleteImg.setVisibility(View.VISIBLE);
        } else if (mList.get(position).getIsSelected()) {
            holder.text.setTextColor(context.getResources().getColor(R.color.white));
            holder.text.setBackground(context.getResources().getDrawable(R.drawable.selected_label_red_border));
        } else {
            holder.text.setTextColor(context.getResources().getColor(R.color.content_title_color));
            holder.text.setBackground(context.getResources().getDrawable(R.drawable.unselected_label_border));
            holder.deleteImg.setVisibility(View.GONE);
        }
        // Checked after the styling above so it overrides it; trimming means a label with spaces
        // around one of these strings still matches. A null label skips this check.
        if (label != null && (label.trim().equals(context.getString(R.string.find_cahnnelactivity_hot))
                || label.trim().equals(context.getString(R.string.find_cahnnelactivity_social)))) {
            holder.deleteImg.setVisibility(View.GONE);
            holder.text.setTextColor(ContextCompat.getColor(context, R.color.content_detail_color));
        }
        // Text and delete image report the position captured at bind time, unlike the whole-row
        // listener, which reads the layout position when tapped.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(position);
            }
        });
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // No null check here, unlike the other adapters, so mList must be non-null.
        return mList.size();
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

    /**
     * Null until setOnItemClickListener is called; all three click paths check for null before
     * calling it.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
