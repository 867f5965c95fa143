package com.lannotor.eyed.home.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.message.entity.ChatRoomData;

import java.util.List;

/**
 * Chat rooms of a circle that the user has joined (mode 0) or sample rooms (mode 1); a tap on the
 * row or on the room picture is reported with its position.
 */
public class HasJoinChatRoomAdapter extends RecyclerView.Adapter<HasJoinChatRoomAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context mContext;
    private final List<ChatRoomData> mDatas;
    private final int mMode;
    private OnItemClickListener mListener;

    public HasJoinChatRoomAdapter(Context context, List<ChatRoomData> list, int mode) {
        mContext = context;
        mDatas = list;
        mMode = mode;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.item_chatroom_has_join, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ChatRoomData data = mDatas.get(position);
        GlideApp.with(mContext).asBitmap().load(data.getIv()).placeholder(R.drawable.mine_icon_logo)
                .error(R.drawable.mine_icon_logo).into(holder.mIv);
        holder.mName.setText(data.getName());
        holder.mCount.setText(data.getNum());
        holder.mDetail.setText(data.getDetail());
        holder.mTime.setText(mMode == 0 ? data.getTime() : data.getCreate());
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position);
                }
            }
        };
        holder.itemView.setOnClickListener(click);
        holder.mIv.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIv;
        TextView mName;
        TextView mCount;
        TextView mDetail;
        TextView mTime;

        ViewHolder(View view) {
            super(view);
            mIv = (ImageView) view.findViewById(R.id.iv);
            mName = (TextView) view.findViewById(R.id.name);
            mCount = (TextView) view.findViewById(R.id.count);
            mDetail = (TextView) view.findViewById(R.id.detail);
            mTime = (TextView) view.findViewById(R.id.time);
        }
    }
}
