/*
 * Shows FriendItemGroupData as rows with a logo and a name, and marks each row with an invite
 * label or a check according to its join status and selection. The adapter itself is the click
 * listener of every row: onBindViewHolder writes the position into the row's tag and onClick reads
 * it back and passes it to OnItemClickListener.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.XCRoundRectImageView;
import com.lannotor.eyed.home.mine.entity.FriendManageData;

import java.util.List;

public class FriendItemGroupAdapter extends RecyclerView.Adapter<FriendItemGroupAdapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    private List<FriendManageData.FriendItemGroupData> list = null;
    private LayoutInflater mInflater;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        XCRoundRectImageView mGroupIv;
        RelativeLayout mGroupFrame;
        TextView mGroupTv;
        ImageView mCheck;
        TextView mInvite;

        public ViewHolder(View view) {
            super(view);
            mGroupIv = (XCRoundRectImageView)view.findViewById(R.id.group_iv);
            mGroupFrame = (RelativeLayout)view.findViewById(R.id.group_frame);
            mGroupTv = (TextView)view.findViewById(R.id.group_tv);
            mCheck = (ImageView)view.findViewById(R.id.check_iv);
            mInvite = (TextView)view.findViewById(R.id.invite);
        }
    }

    public FriendItemGroupAdapter(Context context, List<FriendManageData.FriendItemGroupData> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {

        super.onViewRecycled(holder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_friend_manage_recycleview, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The listener is attached once per created row; the position it reports comes from the
        // tag written on each bind, so a row reports nothing useful before its first bind.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        // The tag holds a boxed Integer that the cast unboxes; it is the position from the last
        // bind and is not refreshed when rows move without being bound again.
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(v, (int)v.getTag());
    }

    private OnItemClickListener mOnItemClickListener = null;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.itemView.setTag(position);

        // With an empty logo no load starts, so any pending load is cleared and the default logo
        // is shown.
        if (!TextUtils.isEmpty(list.get(position).getLogo())) {
            GlideApp.with(context)
                    .asBitmap()
                    .load(list.get(position).getLogo())
                    .placeholder(R.drawable.mine_icon_logo)
                    .error(R.drawable.mine_icon_logo)
                    .into(holder.mGroupIv);
        } else {
            GlideApp.with(context).clear(holder.mGroupIv);
            holder.mGroupIv.setImageResource(R.drawable.mine_icon_logo);
        }

        holder.mGroupTv.setText(list.get(position).getGpName());

        // The frame shows when the item is selected or joinStatus is anything but "0", null
        // included since TextUtils.equals treats null as unequal. A non-"0" status shows the
        // invite label and hides the check even when selected; status "0" with selection shows
        // only the check; status "0" without selection hides the whole frame.
        if (list.get(position).isSelect() || !TextUtils.equals("0", list.get(position).getJoinStatus())) {
            holder.mGroupFrame.setVisibility(View.VISIBLE);

            if (!TextUtils.equals("0", list.get(position).getJoinStatus())) {
                holder.mInvite.setVisibility(View.VISIBLE);
                holder.mCheck.setVisibility(View.GONE);
            } else {
                if (list.get(position).isSelect()) {
                    holder.mInvite.setVisibility(View.GONE);
                    holder.mCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.mInvite.setVisibility(View.GONE);
                    holder.mCheck.setVisibility(View.GONE);
                }
            }
        } else {
            holder.mGroupFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
