/*
 * Shows each string of an array as a clickable label in a RecyclerView and reports the tapped
 * position to an optional OnItemClickListener.
 */
package com.lannotor.eyed.common.label;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;

import java.util.Random;

public class ItemLabelAdapter extends RecyclerView.Adapter<ItemLabelAdapter.ViewHolder> {
    private Context mContext ;
    private String[] mDatas;
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public ItemLabelAdapter(Context context ,String [] strings) {
        mContext = context;
        mDatas = strings;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout parameters set on the item's root view are not
        // applied.
        View view = View.inflate(mContext, R.layout.create_circle_label_item, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String data = mDatas[position];
        holder.mLabelTv.setText(data);
        Random random = new Random();
        // mListener is read at click time, so a listener set after binding still applies; the
        // position is fixed at bind time.
        holder.mLabelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.itemClick(position);
                }
            }
        });
    }

    /**
     * Only swaps the array; the list shows the change once the adapter is next notified.
     */
    public void setData(String[] strings){
        mDatas =strings;
    }

    @Override
    public int getItemCount() {
        if (mDatas == null) {
            return 0;
        }else{
            // An array holding just one empty string, as splitting an empty text gives, counts as
            // no labels.
            if (mDatas.length == 1 && "".equals(mDatas[0])){
                return 0;
            }
        }
        return mDatas.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mLabelTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mLabelTv = (TextView) itemView.findViewById(R.id.tv_label);
        }
    }

    public interface OnItemClickListener {
        void itemClick(int position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when it moves.
        return position;
    }
}
