/*
 * Shows a horizontal row of groups, each with a logo, a name and a check mark driven by
 * CommunityGroupData.isSelect. Taps go to OnItemClickListener with the current adapter position.
 * The adapter never changes select itself, so the listener must update the item and notify the
 * adapter for the check mark to change. A null list counts as empty.
 */
package com.lannotor.eyed.home.upload.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.upload.entity.CommunityGroupData;

import java.util.List;

/**
 * 横向的社群列表（发布到哪些社群），选中的打勾
 */
public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.Holder> {

    private Context context;
    private List<CommunityGroupData> list;
    private OnItemClickListener onItemClickListener;

    public HorizontalAdapter(Context context, List<CommunityGroupData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_upload_horizontal_group, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        CommunityGroupData data = list.get(position);
        holder.name.setText(data.getGpName());
        // GONE rather than INVISIBLE, so an unselected cell keeps no space for the mark.
        holder.check.setVisibility(data.isSelect() ? View.VISIBLE : View.GONE);
        // Glide replaces any earlier load on this recycled ImageView, so fast scrolling does not
        // leave another group's logo showing.
        GlideApp.with(context).load(data.getLogo()).into(holder.logo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at tap time, so the index stays correct after inserts
                    // or moves. It is -1 (NO_POSITION) if the item has left the adapter.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView logo;
        ImageView check;
        TextView name;

        Holder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.item_upload_horizontal_group_logo);
            check = (ImageView) itemView.findViewById(R.id.item_upload_horizontal_group_check);
            name = (TextView) itemView.findViewById(R.id.item_upload_horizontal_group_name);
        }
    }
}
