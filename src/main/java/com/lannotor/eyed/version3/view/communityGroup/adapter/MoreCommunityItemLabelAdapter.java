/*
 * Shows an array of tag strings as tappable text items in a RecyclerView. Each tap reports the
 * item's index to an optional OnItemClickListener. setData swaps the array without notifying, so
 * the caller has to call a notify method afterwards.
 */
package com.lannotor.eyed.version3.view.communityGroup.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;

import java.util.Random;

public class MoreCommunityItemLabelAdapter extends RecyclerView.Adapter<MoreCommunityItemLabelAdapter.ViewHolder> {
    private String[] mDatas;
    private OnItemClickListener mListener;
    private Context mContext;
    public static final int[] mColor = {0xfff39379,
            0xffe09fff, 0xff8dc5ff, 0xfff3b979, 0xff6ee176, 0xff38c3e6, 0xfff14d80};
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public MoreCommunityItemLabelAdapter(Context context, String[] data) {
        this.mContext = context;
        this.mDatas = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with a null root, so layout_ attributes on the item's root element are dropped
        // and RecyclerView supplies default layout params.
        View view = View.inflate(mContext, R.layout.more_community_label_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        String data = mDatas[i];
        viewHolder.mLabelTv.setText(data);
        Random random = new Random();
        viewHolder.mLabelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Reports the index captured at bind time, not a position re-read at tap time.
                    mListener.itemClick(i);
                }
            }
        });
    }
    public void setData(String[] datas) {
        this.mDatas = datas;
    }

    @Override
    public int getItemCount() {
        // Counts both null and the single-empty-string array as no items. For example,
        // "".split(",") yields [""], which this treats as zero tags.
        if (mDatas == null || (mDatas.length == 1 && "".equals(mDatas[0]))) {
            return 0;
        } else {
            return mDatas.length;
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the item id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView mLabelTv;
        public ViewHolder(View itemView) {
            super(itemView);
            mLabelTv = (TextView) itemView.findViewById(R.id.tv_label);
        }
    }
    public interface OnItemClickListener {
        void itemClick(int position);
    }

}
