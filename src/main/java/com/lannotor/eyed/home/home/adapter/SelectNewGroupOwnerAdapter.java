/*
 * Shows group members as RecyclerView rows from which a new owner is picked. Each row shows a
 * selected or unselected icon taken from the item's flag, a circular avatar, the nickname and the
 * signature. refreshData swaps the backing list and redraws every row. A tap on a row's container
 * reports its position to the OnClickListener given at construction; the adapter itself never
 * changes an item's selected flag.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.home.entity.SelectNewGroupOwnerData;

import java.util.List;

public class SelectNewGroupOwnerAdapter extends RecyclerView.Adapter<SelectNewGroupOwnerAdapter.ViewHolder> {
    private Context mContext;
    private List<SelectNewGroupOwnerData> list;
    private OnClickListener clickListener;

    public SelectNewGroupOwnerAdapter(Context mContext, List<SelectNewGroupOwnerData> list, OnClickListener clickListener) {
        this.mContext = mContext;
        this.list = list;
        this.clickListener = clickListener;
    }

    /**
     * Keeps the passed reference rather than a copy, so later edits to that list appear on the
     * next bind; notifyDataSetChanged rebinds every row.
     */
    public void refreshData(List<SelectNewGroupOwnerData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout sngoi_ll;
        private ImageView sngoi_headImg;
        private ImageView sngoi_isSelected;
        private TextView sngoi_name;
        private TextView sngoi_signature;

        public ViewHolder(View itemView) {
            super(itemView);
            sngoi_ll = (LinearLayout) itemView.findViewById(R.id.sngoi_ll);
            sngoi_headImg = (ImageView) itemView.findViewById(R.id.sngoi_headImg);
            sngoi_isSelected = (ImageView) itemView.findViewById(R.id.sngoi_isSelected);
            sngoi_name = (TextView) itemView.findViewById(R.id.sngoi_name);
            sngoi_signature = (TextView) itemView.findViewById(R.id.sngoi_signature);
        }
    }

    public interface OnClickListener {
        void onClick(View view, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the item's XML layout params
        // without adding the view twice.
        View view = LayoutInflater.from(mContext).inflate(R.layout.select_newgroupowner_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SelectNewGroupOwnerData data = list.get(position);

        // Both branches set an icon, so a recycled row never keeps the previous member's
        // selection.
        if (data.isSelected()) {
            holder.sngoi_isSelected.setImageResource(R.drawable.hone_icon_se);
        } else {
            holder.sngoi_isSelected.setImageResource(R.drawable.hone_icon_un);
        }

        // A non-empty logo is appended to a fixed image host prefix; an empty logo sets the
        // default head directly, so the row does not keep an older avatar.
        if (!TextUtils.isEmpty(data.getLogo())){
            GlideApp.with(mContext).asBitmap().circleCrop().load("http://images.example/" + data.getLogo()).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(holder.sngoi_headImg);
        }else {
            holder.sngoi_headImg.setImageResource(R.drawable.mine_default_head);
        }

        // Empty names and signatures clear the text, so recycled rows show nothing stale.
        if (!TextUtils.isEmpty(data.getNickName())){
            holder.sngoi_name.setText(data.getNickName());
        }else {
            holder.sngoi_name.setText("");
        }

        if (!TextUtils.isEmpty(data.getSignature())){
            holder.sngoi_signature.setText(data.getSignature());
        }else {
            holder.sngoi_signature.setText("");
        }

        // The listener captures the bind-time position; because refreshData rebinds all rows,
        // positions match the new list after a refresh.
        holder.sngoi_ll.setOnClickListener(new itemClickListener(position));
    }

    @Override
    public int getItemCount() {
        // A null list, for example from refreshData(null), shows no rows.
        return list == null ? 0 : list.size();
    }

    /**
     * Forwards a row tap with the position captured at bind time, and only when a listener exists.
     */
    public class itemClickListener implements View.OnClickListener {

        private int position;

        itemClickListener(int position) {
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
