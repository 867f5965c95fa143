/*
 * Binds a list of label strings to RecyclerView rows, one TextView each. The holder finds the
 * TextView once, and binding only sets its text.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;

import java.util.List;

/**
 * A group's labels as a row of chips.
 */
public class GroupLabelAdapter extends RecyclerView.Adapter<GroupLabelAdapter.LabelHolder> {

    /**
     * Used only to get the LayoutInflater for new rows.
     */
    private Context context;
    /**
     * Held as given, not copied, so changes to the caller's list show after a refresh.
     */
    private List<String> labels;

    public GroupLabelAdapter(Context context, List<String> labels) {
        this.context = context;
        this.labels = labels;
    }

    @Override
    public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but false applies the parent's layout params without attaching
        // the row, which the RecyclerView does itself.
        return new LabelHolder(LayoutInflater.from(context).inflate(R.layout.item_group_label, parent, false));
    }

    @Override
    public void onBindViewHolder(LabelHolder holder, int position) {
        holder.label.setText(labels.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return labels == null ? 0 : labels.size();
    }

    static class LabelHolder extends RecyclerView.ViewHolder {
        TextView label;

        LabelHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.item_group_label);
        }
    }
}
