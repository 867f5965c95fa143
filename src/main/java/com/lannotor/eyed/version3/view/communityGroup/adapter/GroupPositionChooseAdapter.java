/*
 * Binds PositionListData entries to rows that show a name, an address and a check image. A tap on
 * a row calls the listener given at construction with four things: the row view, that row's check
 * image, its name view and its position. Any change to those views is left to the listener. The
 * list is the caller's own, and a null list simply shows no rows.
 */
package com.lannotor.eyed.version3.view.communityGroup.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.home.message.entity.PositionListData;

import java.util.List;

public class GroupPositionChooseAdapter extends RecyclerView.Adapter<GroupPositionChooseAdapter.ViewHolder> {

    private Context mContext;

    private List<PositionListData> list;

    /**
     * May be null; clicks are then ignored.
     */
    onItemClickListener listener;

    public GroupPositionChooseAdapter(Context mContext, List<PositionListData> list, onItemClickListener listener) {
        this.mContext = mContext;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_map_position_choose_item, parent, false);
        return new ViewHolder(view);
    }

    public interface onItemClickListener {
        /**
         * ivCheck and tvName let the caller change this row's views directly, without looking them
         * up again.
         */
        void onItemClick(View view, ImageView ivCheck, TextView tvName, int position);
    }

    //核心处理方法
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvName.setText(list.get(position).getName());
        holder.tvAddress.setText(list.get(position).getAddress());
        // A new click handler is made on every bind. It captures this holder's views and current
        // position, so a recycled row reports its new data rather than its old one.
        holder.mRootView.setOnClickListener(new onItemClick(holder.ivChecked, holder.tvName, position));
    }

    class onItemClick implements View.OnClickListener {

        ImageView ivCheck;
        TextView tvName;
        int position;

        public onItemClick(ImageView ivCheck, TextView tvName, int position) {
            this.ivCheck = ivCheck;
            this.tvName = tvName;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Read at click time, so the listener is looked up when the tap happens rather than
            // when the row was bound.
            if (listener != null) {
                listener.onItemClick(v, ivCheck, tvName, position);
            }
        }
    }

    //声明每一项如何显示
    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mRootView;

        TextView tvName;

        TextView tvAddress;

        ImageView ivChecked;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootView = (RelativeLayout) itemView.findViewById(R.id.activity_map_position_choose_item_rootView);
            tvName = (TextView) itemView.findViewById(R.id.activity_map_position_choose_item_name);
            tvAddress = (TextView) itemView.findViewById(R.id.activity_map_position_choose_item_address);
            ivChecked = (ImageView) itemView.findViewById(R.id.activity_map_position_choose_item_check);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }
}
