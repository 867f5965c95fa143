package com.lannotor.eyed.home.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.home.message.entity.PositionListData;

import java.util.List;

/**
 * Places found by a keyword search on the map; a tap picks the place.
 */
public class LocSearchAdapter extends RecyclerView.Adapter<LocSearchAdapter.ViewHolder> {

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context mContext;
    private final List<PositionListData> mDatas;
    private final onItemClickListener mListener;

    public LocSearchAdapter(Context context, List<PositionListData> list, onItemClickListener listener) {
        mContext = context;
        mDatas = list;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.item_loc_search, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        PositionListData data = mDatas.get(position);
        holder.mName.setText(data.getName());
        holder.mAddress.setText(data.getAddress());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        TextView mAddress;

        ViewHolder(View view) {
            super(view);
            mName = (TextView) view.findViewById(R.id.name);
            mAddress = (TextView) view.findViewById(R.id.address);
        }
    }
}
