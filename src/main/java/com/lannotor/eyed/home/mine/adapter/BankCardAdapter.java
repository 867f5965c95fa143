/*
 * Binds a list of bank cards to a RecyclerView, one row per card showing bank name, card type and
 * card number. Tapping a row's number text reports that row's position to the listener installed
 * through setOnClickListener, which has to be set before any such tap.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.entity.BankCardData;

import java.util.List;

public class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.ViewHolder> {

    private Context mContext;
    private List<BankCardData> mData;
    private OnItemClickListner mClickListener;

    public BankCardAdapter(Context context, List<BankCardData> data) {
        this.mContext = context;
        this.mData = data;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row correct layout params while
        // leaving attachment to the RecyclerView.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recycle_bankcard, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The position captured here for the click callback is the one at bind time.
        BankCardData data = mData.get(position);
        holder.mCardNumber.setText(data.getCardNumber());
        holder.mCardType.setText(data.getCardType());
        holder.mBankType.setText(data.getBankName());
        holder.mCardNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.OnItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mData == null ? 0 : mData.size();
    }


    /**
     * Looks up the row's views once per created view so binding only sets text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mBankType;
        TextView mCardType;
        TextView mCardNumber;
        ImageView mCardImg;

        public ViewHolder(View view) {
            super(view);
            mBankType = (TextView) view.findViewById(R.id.text_bank_type);
            mCardType = (TextView) view.findViewById(R.id.text_card_type);
            mCardNumber = (TextView) view.findViewById(R.id.text_card_number);
            mCardImg = (ImageView) view.findViewById(R.id.img_bank);
        }
    }


    public interface OnItemClickListner {
        void OnItemClick(int position);
    }

    /**
     * Takes an item-position listener despite the name, and replaces any previous one.
     */
    public void setOnClickListener(OnItemClickListner listener) {
        this.mClickListener = listener;
    }

}
