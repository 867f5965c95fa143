/*
 * Shows a list of names from SortEntity rows and marks the one matching the current parking name
 * in the app's accent colour, with every other row drawn in dark grey. A single click listener is
 * attached when each row view is created. Binding stores the row's position as the view's tag, so
 * that listener can report which row was tapped. The divider view is hidden on the last row only.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.entity.SortEntity;

import java.util.ArrayList;

public class ParkCarListActivityAdapter extends RecyclerView.Adapter{

    private Context mContext;
    private ArrayList<SortEntity> mData;
    private OnItemCLickListener mOnItemClickListener;

    private String mParkingName;

    /**
     * Must be given a non-null name before any row binds, because onBindViewHolder calls equals on
     * this value.
     */
    public void setParkingName(String parkingName) {
        mParkingName = parkingName;
    }

    public ParkCarListActivityAdapter(Context context, ArrayList<SortEntity> dataList, OnItemCLickListener itemCLickListener){
        mContext = context;
        mData = dataList;
        mOnItemClickListener = itemCLickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_parking_list,parent,false);
        // One listener is made per created view rather than per bind; the row position it reports
        // is read from the tag at click time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is rewritten on every bind, so a recycled view reports its current
                // position. The cast assumes onBindViewHolder has already set the tag.
                mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        viewHolder.mTextPlate.setText(mData.get(position).getName());

        // Matching is exact string equality between the stored parking name and the row's name.
        if (mParkingName.equals(mData.get(position).getName())) {
            viewHolder.mTextPlate.setTextColor(ContextCompat.getColor(mContext,R.color.APP_color));
        } else {
            viewHolder.mTextPlate.setTextColor(Color.parseColor("#222222"));
        }

        viewHolder.itemView.setTag(position);

        // This is true only for the final row. For example, with 3 items, position 2 hides the
        // divider and positions 0 and 1 show it.
        if(position >= mData.size() - 1) {
            viewHolder.mViewTemp.setVisibility(View.GONE);
        } else {
            viewHolder.mViewTemp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public interface OnItemCLickListener{
        void onItemClick(View view, int position);
    }

    private class ViewHolder extends RecyclerView.ViewHolder{
        private TextView mTextPlate;
        private View mViewTemp;
        public ViewHolder(View itemView) {
            super(itemView);
            mTextPlate = (TextView)itemView.findViewById(R.id.text_plate);
            mViewTemp = itemView.findViewById(R.id.view_temp);
        }
    }
}
