/*
 * Binds a list of past parking records to rows showing park name, shortened stop time and
 * formatted amount. Tapping a row opens the details screen for that record.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.activity.SmallStopInfoDetailsActivity;
import com.lannotor.eyed.home.mine.entity.StopHistoryData;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SmallHistoryStopAdapter extends RecyclerView.Adapter<SmallHistoryStopAdapter.ViewHolder>{
    private ArrayList<StopHistoryData> mData;
    private Context mContext;
    /**
     * Two fixed decimals with thousands grouping: 1234.5 becomes "1,234.50" and 0.5 becomes
     * "0.50".
     */
    private DecimalFormat mDf = new DecimalFormat("###,###,##0.00");
    public SmallHistoryStopAdapter(Context context,ArrayList<StopHistoryData> datas){
        mContext = context;
        mData = datas;
    }

    @Override
    public SmallHistoryStopAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_small_history_stop_info,parent,false);
        SmallHistoryStopAdapter.ViewHolder viewHolder = new SmallHistoryStopAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SmallHistoryStopAdapter.ViewHolder holder, int position) {
        StopHistoryData data = mData.get(position);
        // The divider is hidden on the top row only, so separators appear between rows and not
        // above the first.
        if(position == 0){
            holder.mViewCross.setVisibility(View.GONE);
        }else{
            holder.mViewCross.setVisibility(View.VISIBLE);
        }
       holder.mParkName.setText(data.getParkName());
       // Drops the first five characters of the stop time; for text shaped like yyyy-MM-dd HH:mm
       // this leaves MM-dd HH:mm. Text shorter than five characters throws.
       String str = data.getStopTime().substring(5,data.getStopTime().length());
       holder.mTime.setText(str);
       // The amount string is parsed as a double before formatting, so non-numeric text throws
       // NumberFormatException.
       holder.mMoney.setText(mDf.format(Double.valueOf(data.getAmount())));
        holder.mLayout_Item.setOnClickListener(new MyOnClickListener(position));

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView mParkName;
        TextView mTime;
        TextView mMoney;
        TextView mSumMoney;//该月停车的总额
        TextView mMonthTime;//年月时间
        View mViewCross;

        RelativeLayout mLayout_Title;
        RelativeLayout mLayout_Item;

        public ViewHolder(View view){
            super(view);
            mTime = view.findViewById(R.id.text_time);
            mParkName = view.findViewById(R.id.text_parkname);
            mMoney = view.findViewById(R.id.text_money);
            mSumMoney = view.findViewById(R.id.text_summoney);
            mMonthTime = view.findViewById(R.id.text_monthtime);
            mViewCross = view.findViewById(R.id.view_cross);
            mLayout_Title = view.findViewById(R.id.layout_title);
            mLayout_Item = view.findViewById(R.id.layout_item);

        }


    }

    /**
     * Captures the bound position and opens the details screen with the record at that index.
     */
    private class MyOnClickListener implements View.OnClickListener{
        private int position;
        public MyOnClickListener(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            SmallStopInfoDetailsActivity.start(mContext,mData.get(position));
        }
    }
}
