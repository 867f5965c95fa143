/*
 * Lists chat rooms the user has not joined, one ChatRoomData per row, with a rounded image and
 * text fields for name, count, creator, description and time. Tapping the row root reports
 * onItemClick, and tapping the join view reports onAddMucRoom, both through an OnItemClickListener
 * set with setOnItemClickListener. The Context passed in is cast to ChatRoomListActivity on every
 * bind, so the adapter works only inside that activity.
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
import com.lannotor.eyed.home.message.activity.room.ChatRoomListActivity;
import com.lannotor.eyed.home.message.entity.ChatRoomData;

import java.util.List;

public class NoJoinChatRoomAdapter extends RecyclerView.Adapter<NoJoinChatRoomAdapter.ViewHolder> {
    private Context mContext;
    private List<ChatRoomData> mDatas;
    /**
     * May stay null; both click paths check it first, so clicks do nothing until a listener is
     * set.
     */
    private OnItemClickListener mListener;

    public NoJoinChatRoomAdapter(Context context, List<ChatRoomData> list) {
        mContext = context;
        mDatas = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mListener = onItemClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout_ attributes are not applied
        // from the XML.
        View view = View.inflate(mContext, R.layout.item_chatroom_no_join, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ChatRoomData data = mDatas.get(position);
        // Throws ClassCastException if mContext is not a ChatRoomListActivity. Image loading is
        // skipped while that activity is finishing or destroyed; the text fields are still bound.
        if (!((ChatRoomListActivity) mContext).isFinishing() && !((ChatRoomListActivity) mContext).isDestroyed()) {
            GlideApp.with(mContext).asBitmap().load(data.getIv()).placeholder(R.drawable
                    .mine_icon_logo).error(R.drawable.mine_icon_logo).into(holder.mIv);
        }
        holder.mName.setText(data.getName());
        holder.mCount.setText(data.getNum());
        holder.mCreate.setText(data.getCreate());
        holder.mDetail.setText(data.getDetail());
        holder.mTime.setText(data.getTime());
        // Both handlers capture the bind-time position, so data changes must be followed by a
        // notify call to rebind correct indexes.
        holder.mRootview.setOnClickListener(new ItemClickListener(position));
        holder.mAddMucRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAddMucRoom(v, position);
                }
            }
        });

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
        // The row position doubles as its id, so an id stays with a position rather than with a
        // room.
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onAddMucRoom(View view, int position); // 点击加入按钮，加入聊天室
    }

    /**
     * Carries the position bound for one row and forwards clicks to mListener.onItemClick.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int mPosition;

        public ItemClickListener(int position) {
            super();
            mPosition = position;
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
        TextView mTime;
        TextView mDetail;
        TextView mCreate;
        TextView mCount;
        RelativeLayout mRootview;
        TextView mAddMucRoom;

        public ViewHolder(View view) {
            super(view);
            mIv = (XCRoundRectImageView) view.findViewById(R.id.iv);
            mName = (TextView) view.findViewById(R.id.name);
            mTime = (TextView) view.findViewById(R.id.time);
            mDetail = (TextView) view.findViewById(R.id.info);
            mCreate = (TextView) view.findViewById(R.id.create);
            mCount = (TextView) view.findViewById(R.id.count);
            mRootview = (RelativeLayout) view.findViewById(R.id.root_view);
            mAddMucRoom = (TextView) view.findViewById(R.id.add_mucroom);
        }
    }
}
