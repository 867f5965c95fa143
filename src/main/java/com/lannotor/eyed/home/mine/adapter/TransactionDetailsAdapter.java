/*
 * Lists wallet transaction records, showing the time, the remark and a signed amount for each
 * ConsumptionBean.consumption. Row taps go to one of two detail callbacks. The record's status
 * decides both the sign and colour of the amount and which ItemClickListener method a tap calls,
 * so what is shown and where a tap leads always match.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.home.mine.entity.ConsumptionBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 交易记录详情
 */

public class TransactionDetailsAdapter extends RecyclerView.Adapter<TransactionDetailsAdapter.ViewHolder> {


    /**
     * Groups thousands and always shows two decimals, with a leading zero below one. For example,
     * 5 cents prints 0.05 and 123456 cents prints 1,234.56.
     */
    private DecimalFormat mDf = new DecimalFormat("###,###,##0.00");
    private Context mContext;
    /**
     * getItemCount treats a null list as empty.
     */
    private List<ConsumptionBean.consumption> mData;
    private ItemClickListener mItemClickListener;

    public TransactionDetailsAdapter(Context context,
                                     List<ConsumptionBean.consumption> data,
                                     ItemClickListener listener) {
        this.mContext = context;
        this.mData = data;
        this.mItemClickListener = listener;
    }

    public interface ItemClickListener {
        void goPayDetail(int position);

        void goChargeDetail(int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_recycle_transaction_record, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ConsumptionBean.consumption ce = mData.get(position);
        // createTime must be a decimal string of milliseconds; parseLong throws
        // NumberFormatException otherwise.
        holder.mTextTime.setText(TimeUtil.getDateTimeFromMillisecond(Long.valueOf(Long.parseLong(ce.getCreateTime()))));
        // Status "1" counts as incoming: a + prefix in the dark wallet colour, and a tap opens the
        // charge detail. Any other status is an outgoing payment with a - prefix in the app
        // colour; for example, totalFee "250" prints -2.50. getStatus must be non-null.
        final boolean isIn = ce.getStatus().equals("1");
        if (!isIn) {
            holder.mTextMoney.setTextColor(ContextCompat.getColor(mContext, R.color.APP_color));
            holder.mTextMoney.setText("-".concat(mDf.format(Double.valueOf(ce.getTotalFee()) / 100)));
        } else {
            holder.mTextMoney.setTextColor(ContextCompat.getColor(mContext, R.color.wallet_money_black));
            holder.mTextMoney.setText("+".concat(mDf.format(Double.valueOf(ce.getTotalFee()) / 100)));
        }
        holder.mTextContent.setText(ce.getRemark());
        // The listener created on each bind captures this position and isIn. A null
        // mItemClickListener makes the tap do nothing.
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isIn) {
                    if (mItemClickListener != null) {
                        mItemClickListener.goPayDetail(position);
                    }
                } else {
                    if (mItemClickListener != null) {
                        mItemClickListener.goChargeDetail(position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTextContent, mTextMoney, mTextTime;
        LinearLayout mRootView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextContent = (TextView) itemView.findViewById(R.id.text_content);
            mTextMoney = (TextView) itemView.findViewById(R.id.text_money);
            mTextTime = (TextView) itemView.findViewById(R.id.text_time);
            mRootView = (LinearLayout) itemView.findViewById(R.id.root_view);
        }
    }
}
