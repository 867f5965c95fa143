/*
 * Binds a list of AddFriendData rows to RecyclerView items, each showing an avatar loaded with
 * Glide and a name. The adapter keeps the list reference it was given and sizes itself from that
 * list on every getItemCount call. Taps on the avatar or on the row body are forwarded with the
 * row position to the one IonSlidingViewClickListener, if one is set.
 */
package com.lannotor.eyed.home.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.home.message.entity.AddFriendData;

import java.util.List;

public class AddFriendAdapter extends RecyclerView.Adapter<AddFriendAdapter.MyViewHolder> {
    private List<AddFriendData> mList;
    private Context mContext;

    public AddFriendAdapter(Context context, List<AddFriendData> lists) {
        mContext = context;
        mList = lists;
    }

    public IonSlidingViewClickListener mOnFocusListener;

    //对外公布设置格口区出那个点击监听的接口
    public void setIonSlidingViewClickListener(IonSlidingViewClickListener listener) {
        this.mOnFocusListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final AddFriendData data = mList.get(position);
        // Shows the default head image both while loading and when the load fails.
        GlideApp.with(mContext).asBitmap().load(data.getIv()).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(holder.mIv);
        holder.mName.setText(data.getName());

        // Each listener keeps the position from this bind, and both views report the same one.
        holder.mIv.setOnClickListener(new ItemClickListener(position));
        holder.mContentLayout.setOnClickListener(new ItemClickListener(position));
    }

    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates against the parent without attaching, so the row's layout params are resolved
        // for the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycle_friend_add, viewGroup, false);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mContentLayout;
        public TextView mName;
        public ImageView mIv;

        public MyViewHolder(View view) {
            super(view);
            mIv = (CircleImageView) view.findViewById(R.id.iv);
            mName = (TextView) view.findViewById(R.id.name);
            mContentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        }
    }

    /**
     * Forwards a click with the position captured at construction and does nothing when no
     * listener is set.
     */
    class ItemClickListener implements View.OnClickListener {
        private int mPosition;

        public ItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            if (mOnFocusListener != null) {
                mOnFocusListener.onItemClick(view, mPosition);
            }
        }
    }
}
