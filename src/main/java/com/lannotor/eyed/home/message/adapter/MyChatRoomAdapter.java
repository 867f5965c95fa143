/*
 * Lists the user's chat rooms in a RecyclerView, each row showing the room image and name, and
 * passes a tap anywhere on the row to one registered listener with its position. The adapter keeps
 * the caller's list and context. Binding casts that context to MyChatRoomActivity, so the adapter
 * works only when created with that activity.
 */
package com.lannotor.eyed.home.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.XCRoundRectImageView;
import com.lannotor.eyed.home.message.activity.room.MyChatRoomActivity;
import com.lannotor.eyed.home.message.entity.GroupData;

import java.util.List;

public class MyChatRoomAdapter extends RecyclerView.Adapter<MyChatRoomAdapter.ViewHolder> {

    private Context mContext;
    private List<GroupData> mDatas;
    private MyChatRoomAdapter.OnItemClickListener mListener;

    public MyChatRoomAdapter(Context context, List<GroupData> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setOnItemClickListener(MyChatRoomAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public MyChatRoomAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_mychatroom, null);
        return new MyChatRoomAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyChatRoomAdapter.ViewHolder holder, int position) {
        final GroupData data = mDatas.get(position);

        // The image load is skipped once the activity is finishing or destroyed, which leaves the
        // holder's previous image in place. A chat type of 2 uses a different default picture from
        // every other type, both as placeholder and on error.
        if (!((MyChatRoomActivity)mContext).isFinishing() && !((MyChatRoomActivity)mContext).isDestroyed()) {
            GlideApp.with(mContext).asBitmap().load(data.getGroupPhoto()).placeholder(data.getChatType() == 2?R.drawable.activity_default_diagram_bg:R.drawable.mine_icon_logo).error(data.getChatType() == 2?R.drawable.activity_default_diagram_bg:R.drawable.mine_icon_logo).into(holder.mIv);
        }

        holder.mName.setText(data.getGroupName());

        // The tap target is the root layout, so the whole row responds. The listener is rebuilt on
        // each bind with the current position and does nothing while no listener is set.
        holder.mRootview.setOnClickListener(new MyChatRoomAdapter.ItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Ids are just positions, so they change when rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ItemClickListener implements View.OnClickListener {
        private int mPosition;
        public ItemClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, mPosition);
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        XCRoundRectImageView mIv;
        TextView mName;
        RelativeLayout mRootview;

        public ViewHolder(View itemView) {
            super(itemView);
            mIv = (XCRoundRectImageView) itemView.findViewById(R.id.iv);
            mName = (TextView) itemView.findViewById(R.id.name);

            mRootview = (RelativeLayout) itemView.findViewById(R.id.root_view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
