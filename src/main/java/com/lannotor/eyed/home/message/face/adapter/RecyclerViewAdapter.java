/*
 * Builds one ImageView per ImageModel in code, shades the row at lastPosition and passes taps and
 * long presses to a single listener. The caller moves the shading with setLastPosition and must
 * then refresh the adapter itself, since nothing here calls notify.
 */
package com.lannotor.eyed.home.message.face.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.home.message.face.model.ImageModel;

import java.util.List;

/**
 * Tabs under the face panel, one per page; the selected one is shaded.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final Context context;
    private final List<ImageModel> list;
    private OnItemClickListener listener;
    /**
     * Starts at 0, so the first tab is shaded until setLastPosition changes it.
     */
    private int lastPosition;

    public RecyclerViewAdapter(Context context, List<ImageModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the index; rows already on screen keep their old background until they are bound
     * again.
     */
    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView iv = new ImageView(context);
        int size = DensityUtil.dp2px(context, 40);
        // Cells are 40dp tall and one and a half times as wide. If dp2px gives 80px, the cell is
        // 120px wide and 80px tall.
        iv.setLayoutParams(new RecyclerView.LayoutParams(size * 3 / 2, size));
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return new ViewHolder(iv);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ImageModel model = list.get(position);
        holder.iv.setImageDrawable(model.icon);
        // Both colors are set on every bind because holders are recycled; setting only the shaded
        // case would leave gray on a reused holder.
        holder.iv.setBackgroundColor(position == lastPosition ? Color.LTGRAY : Color.TRANSPARENT);
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // reflects moves made since. It can be RecyclerView.NO_POSITION if the row is
                    // being removed.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iv;

        ViewHolder(ImageView iv) {
            super(iv);
            this.iv = iv;
        }
    }
}
