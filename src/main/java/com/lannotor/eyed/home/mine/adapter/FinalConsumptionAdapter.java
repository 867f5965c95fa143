/*
 * Binds consumption records to RecyclerView rows and groups consecutive records that share a head
 * time under one header. onBindViewHolder compares each record's head time with the previous
 * record's. The first record of a run shows the header with the run's total from total(), and
 * later records in the run hide it. Each row shows an amount, the first five characters of the
 * foot time, and either the park name or a renewal label. Grouping relies on records with equal
 * head times being next to each other, since total() stops at the first different one.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.entity.ConsumeRecodeInfo;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;

import java.util.ArrayList;

public class FinalConsumptionAdapter extends RecyclerView.Adapter<FinalConsumptionAdapter.ViewHolder> {
    private static final String TAG = "FinalConsumptionAdapter";
    private Context mContext;
    /**
     * Held by reference rather than copied, so every bind and count reads the caller's list as it
     * is at that moment.
     */
    private ArrayList<ConsumeRecodeInfo> mList;

    private OnItemClicklistener mOnItemClicklistener;

    public FinalConsumptionAdapter(Context context, ArrayList<ConsumeRecodeInfo> list, OnItemClicklistener itemClicklistener) {
        this.mContext = context;
        this.mList = list;
        this.mOnItemClicklistener = itemClicklistener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_final_billinfo, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Position 0 always starts a group; a later position shows the header only when its head
        // time differs from the previous record's.
        if (position > 0) {
            if (mList.get(position).getHeadTime().equals(mList.get(position - 1).getHeadTime())) {
                holder.mLayoutTime.setVisibility(View.GONE);
                holder.mTvAmount.setText(mContext.getString(R.string.lovecar_finalconsumptionadapter_unit) + SmallCarUtils.getDigitalString(mList.get(position).getRecentConsumeAmount()));
                // getFootTime() must have at least five characters or substring throws.
                holder.mTvParkingName.setText(mList.get(position).getFootTime().substring(0, 5));
            } else {
                // The header shows this record's amount plus the amounts of all following records
                // with the same head time.
                holder.mTvSpending.setText(mContext.getString(R.string.lovecar_finalconsumptionadapter_all_consumption) + SmallCarUtils.getDigitalString(total(position, mList.get(position).getHeadTime())));
                holder.mLayoutTime.setVisibility(View.VISIBLE);
                holder.mTvEndtime.setText(mList.get(position).getHeadTime());
                // The amount here is prefixed with "-" instead of the unit string used in the
                // other two branches.
                holder.mTvAmount.setText("-" + SmallCarUtils.getDigitalString(mList.get(position).getRecentConsumeAmount()));
                holder.mTvParkingName.setText(mList.get(position).getFootTime().substring(0, 5));

            }
        } else {
            holder.mLayoutTime.setVisibility(View.VISIBLE);
            holder.mTvSpending.setText(mContext.getString(R.string.lovecar_finalconsumptionadapter_all_consumption) + SmallCarUtils.getDigitalString(total(position, mList.get(position).getHeadTime())));
            holder.mTvEndtime.setText(mList.get(position).getHeadTime());
            holder.mTvAmount.setText(mContext.getString(R.string.lovecar_finalconsumptionadapter_unit) + SmallCarUtils.getDigitalString(mList.get(position).getRecentConsumeAmount()));
            holder.mTvParkingName.setText(mList.get(position).getFootTime().substring(0, 5));
        }
        // A mark of 0 shows the park name; any other value shows the fixed renewal text.
        if (mList.get(position).getMark() == 0) {
            holder.mTvType.setText(mList.get(position).getParkName());
        } else {
            holder.mTvType.setText(R.string.lovecar_finalconsumptionadapter_yuecard_renewal);
        }
        holder.mLayoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClicklistener != null) {
                    // The position is captured at bind time, so the callback reports the index
                    // this row had when it was last bound.
                    mOnItemClicklistener.onContentClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvAmount;
        TextView mTvEndtime;
        TextView mTvParkingName;
        TextView mTvType;
        TextView mTvSpending;
        LinearLayout mLayoutTime;
        LinearLayout mLayoutContent;

        public ViewHolder(View view) {
            super(view);
            mTvAmount = (TextView) view.findViewById(R.id.consume_amount_tv);
            mTvEndtime = (TextView) view.findViewById(R.id.bill_end_time_tv);
            mTvParkingName = (TextView) view.findViewById(R.id.bill_parking_hour);
            mTvType = (TextView) view.findViewById(R.id.bill_type);
            mLayoutTime = (LinearLayout) view.findViewById(R.id.head_time_ll);
            mTvSpending = (TextView) view.findViewById(R.id.bill_spending);
            mLayoutContent = (LinearLayout) view.findViewById(R.id.layout_content);
        }
    }

    /**
     * Sums amounts from index onward until the first record whose head time differs from title.
     * Example: head times A, A, B with amounts 10, 5, 3 give total(0, "A") = 15, because the loop
     * breaks at B.
     */
    double total(int index, String title) {
        double a = 0;
        for (int i = index; i < mList.size(); i++) {
            if (title.equals(mList.get(i).getHeadTime())) {
                a += mList.get(i).getRecentConsumeAmount();
            } else {
                break;
            }
        }
        return a;
    }

    public interface OnItemClicklistener {
        void onContentClick(int postion);
    }
}
