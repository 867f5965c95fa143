/*
 * Shows a list of PositionListData places (name and address) with a check mark on exactly one row,
 * the one at index defaultChoosed. A click on a row is passed to the onItemClickListener given at
 * construction, together with that row's check ImageView and position. The adapter does not move
 * the check mark on click itself; callers call setDefaultChoosed, which redraws every row.
 */
package com.lannotor.eyed.home.message.adapter;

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

/**
 * 位置选择的适配器
 */
public class PositionChooseAdapter extends RecyclerView.Adapter<PositionChooseAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Index of the checked row; starts at 0, so the first row is checked until changed. An index
     * outside the list checks no row.
     */
    int defaultChoosed = 0;
    private List<PositionListData> list;
    /**
     * Supplied in the constructor and may be null, in which case clicks are ignored.
     */
    onItemClickListener listener;

    public PositionChooseAdapter(Context context, List<PositionListData> mList,onItemClickListener listener) {
        this.mContext = context;
        this.list = mList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_map_position_choose_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift when the
        // selection moves.
        if (position == defaultChoosed) {
            holder.ivChecked.setVisibility(View.VISIBLE);
        } else {
            holder.ivChecked.setVisibility(View.INVISIBLE);
        }
        holder.tvName.setText(list.get(position).getName());
        holder.tvAddress.setText(list.get(position).getAddress());
        holder.mRootView.setOnClickListener(new onItemClick(holder.ivChecked, position));
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of throwing.
        return list == null ? 0 : list.size();
    }

    public void setDefaultChoosed(int defaultChoosed) {
        this.defaultChoosed = defaultChoosed;
        // Redraws every row because both the old and the new checked row must change.
        notifyDataSetChanged();
    }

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

    /**
     * Holds one row's check icon and bound position so the callback can toggle that icon directly.
     */
    class onItemClick implements View.OnClickListener {
        ImageView ivCheck;
        int position;

        public onItemClick(ImageView ivCheck, int position) {
            this.ivCheck = ivCheck;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, ivCheck,position);
            }
        }
    }

    // 回调函数
    public interface onItemClickListener {
        void onItemClick(View v, ImageView ivCheck, int position);
    }
}
