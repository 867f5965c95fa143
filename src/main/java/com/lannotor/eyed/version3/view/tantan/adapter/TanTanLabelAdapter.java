/*
 * Shows an array of label strings, one item_tantan_label row each, trimmed on bind. The array is
 * kept by reference, so later changes to it need a notify call to appear.
 */
package com.lannotor.eyed.version3.view.tantan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;

/**
 * 卡片上的标签（年龄星座、爱好），横向排列
 */
public class TanTanLabelAdapter extends RecyclerView.Adapter<TanTanLabelAdapter.Holder> {

    private Context context;
    private String[] labels;

    public TanTanLabelAdapter(Context context, String[] labels) {
        this.context = context;
        this.labels = labels;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent is passed only
        // for its layout params.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_tantan_label, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Trim drops the spaces around each label, so " reading " shows as "reading". Each entry
        // must be non-null.
        holder.label.setText(labels[position].trim());
    }

    @Override
    public int getItemCount() {
        // A null array gives zero items, so onBindViewHolder never indexes it.
        return labels == null ? 0 : labels.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView label;

        Holder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.item_tantan_label_text);
        }
    }
}
