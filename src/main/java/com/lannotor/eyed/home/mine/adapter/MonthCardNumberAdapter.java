/*
 * Lists the owner's plates for month cards, drawing the row at mPosition in the app color and
 * every other row in dark gray. A click on a row only reports its position to the
 * OnItemClickListener. The adapter does not move the highlight itself, so the caller sets it with
 * setSelect and refreshes the list.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.entity.LicensePlate;

import java.util.ArrayList;

/**
 * 车主月卡车牌号adapter
 */

public class MonthCardNumberAdapter extends RecyclerView.Adapter<MonthCardNumberAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<LicensePlate> mData;
    /**
     * Starts at 0, so the first plate is highlighted until setSelect is called.
     */
    private int mPosition = 0; // 记录选中的条目

    public MonthCardNumberAdapter(Context context, ArrayList<LicensePlate> data
            , OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.mData = data;
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 从外部设置选中的条目
     *
     * @param position
     */
    public void setSelect(int position) {
        // Only stores the index; rows show the new highlight when they are next bound, for example
        // after notifyDataSetChanged.
        mPosition = position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_monthcard_number, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        LicensePlate licensePlate = mData.get(position);
        holder.mTvPlate.setText(licensePlate.getCarNumber());
        // Both branches set a color, so a recycled row never keeps the highlight of the plate it
        // showed before.
        if (mPosition == position) {
            holder.mTvPlate.setTextColor(ContextCompat.getColor(mContext, R.color.APP_color));
        } else {
            holder.mTvPlate.setTextColor(Color.parseColor("#222222"));
        }
        holder.mLayout_Root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be null, in which case clicks are ignored.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvPlate;
        RelativeLayout mLayout_Root;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvPlate = (TextView) itemView.findViewById(R.id.text_plate);
            mLayout_Root = (RelativeLayout) itemView.findViewById(R.id.layout_root);
        }
    }

    // item点击接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener mOnItemClickListener;
}
