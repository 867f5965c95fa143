/*
 * Shows a list of selected group invitees as round avatar images in a RecyclerView and passes taps
 * on an avatar to one registered listener, along with the row position. The caller supplies the
 * list at construction and can swap it later with refreshData, which redraws every row. Each bind
 * loads the avatar URL through Glide, using the default head image both as placeholder and on
 * error.
 */
package com.lannotor.eyed.home.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.home.message.entity.InviteGroupData;

import java.util.List;

public class InviteGroupSelectedAdapter extends RecyclerView.Adapter<InviteGroupSelectedAdapter.ViewHolder>{

    private Context mContext;
    private List<InviteGroupData> mDatas;
    private InviteGroupSelectedAdapter.OnItemClickListener mListener;

    public InviteGroupSelectedAdapter(Context context, List<InviteGroupData> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * Holds the passed list itself rather than a copy, then redraws all rows, so later changes
     * made to that list show up on the next bind.
     */
    public void refreshData(List<InviteGroupData> datas){
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(InviteGroupSelectedAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public InviteGroupSelectedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_selected_recycle_invite, null);
        return new InviteGroupSelectedAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final InviteGroupSelectedAdapter.ViewHolder holder, int position) {
        InviteGroupData iv = mDatas.get(position);

        // With an empty or null URL no load is started, so a recycled holder keeps whatever image
        // it showed before.
        if (!TextUtils.isEmpty(iv.getIv())) {
            GlideApp.with(mContext).asBitmap().load(iv.getIv()).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(holder.mIv);
        }

        // A new listener object is made on every bind and carries the position at bind time; a tap
        // does nothing until setOnItemClickListener has been called.
        holder.mIv.setOnClickListener(new InviteGroupSelectedAdapter.itemClickListener(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView mIv;

        public ViewHolder(View itemView) {
            super(itemView);
            mIv = (CircleImageView) itemView.findViewById(R.id.user_iv);
        }
    }

    public class itemClickListener implements View.OnClickListener {
        private int position;

        private itemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, position);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
