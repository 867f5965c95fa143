/*
 * Binds a list of FriendEntity records to RecyclerView rows, each showing an avatar, a nickname, a
 * signature and a status button. onBindViewHolder fills a ViewHolder from the entity at the given
 * position and loads the avatar through Glide. It picks the button icon from the entity's join
 * status, or hides the button when the row belongs to the signed-in user. Taps on the avatar, the
 * content area and the button all go to the single OnItemClickListener given to
 * setOnItemClickListener, along with the tapped view and the row position. The context passed in
 * must be a MainActivity, because binding casts it to check whether the activity is finishing or
 * destroyed.
 */
package com.lannotor.eyed.home.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MainActivity;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.home.search.entity.FriendEntity;

import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, so later changes to it show up only after the caller
     * notifies the adapter.
     */
    private List<FriendEntity> mData;

    //声明成员变量mListener
    private OnItemClickListener mListener;
    //定义接口
    public interface OnItemClickListener {

        /**
         * view is the tapped child (avatar, content layout or button), so a listener can tell the
         * three targets apart by its id. position is the one captured when the row was bound.
         */
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener (OnItemClickListener listener) {
        this.mListener = listener;
    }
    /**
     * 添加上下文
     */
    private Context mContext;

    public FriendAdapter(Context context, List<FriendEntity> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout_width and layout_height set on the root of the item
        // layout are not applied.
        View convertView = View.inflate(mContext, R.layout.fragment_friend_item, null);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        FriendEntity data = mData.get(position);
        viewHolder.mName.setText(data.getNickName()+"");
        viewHolder.mContent.setText(data.getSignature()+"");
        /** 加载头像 */
        if(!TextUtils.isEmpty(data.getLogo())){
            // The Glide load is skipped while the activity is finishing or destroyed, because
            // Glide refuses requests for a destroyed activity. In that case the view keeps
            // whatever image it already had.
            if(!((MainActivity) mContext).isFinishing() && !((MainActivity) mContext).isDestroyed()){
                GlideApp.with(mContext).asBitmap().load(data.getLogo()).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(viewHolder.mIv);
            }
        }else {
            if(!((MainActivity) mContext).isFinishing() && !((MainActivity) mContext).isDestroyed()){
                // Clearing cancels any pending load still aimed at this recycled view, so an
                // earlier row's avatar cannot arrive after the default image is set below.
                GlideApp.with(mContext).clear(viewHolder.mIv);
            }
            viewHolder.mIv.setImageResource(R.drawable.mine_default_head);
        }
        // The signed-in user's id is read from shared preferences on every bind. getUserId must
        // not be null, or equals throws.
        String userId = (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_ID, "");
        if(data.getUserId().equals(userId)){
            viewHolder.mAddFriend.setVisibility(View.GONE);
        }else {
            viewHolder.mAddFriend.setVisibility(View.VISIBLE);
            // TextUtils.equals accepts a null join status, which falls to the last branch. For
            // example, "2" gives mine_icon_dfriends, "1" gives mine_icon_addition, and any other
            // value gives mine_icon_append.
            if(TextUtils.equals("2",data.getJoinStatus())) {
                viewHolder.mAddFriend.setImageResource(R.drawable.mine_icon_dfriends);
            }else if(TextUtils.equals("1",data.getJoinStatus())){
                viewHolder.mAddFriend.setImageResource(R.drawable.mine_icon_addition);
            }else {
                viewHolder.mAddFriend.setImageResource(R.drawable.mine_icon_append);
            }
        }
        //绑定Listener与点击事件
        viewHolder.mIv.setOnClickListener(new ItemClickListener(position));// 设置点击事件
        // Listeners are replaced on every bind and carry the position as it was at that bind, not
        // at the time of the click.
        viewHolder.mContentLayout.setOnClickListener(new ItemClickListener(position));
        viewHolder.mAddFriend.setOnClickListener(new ItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the position as the id, so an id does not stay with its item when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the base class, so all rows share one view type and one layout.
        return super.getItemViewType(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView mIv;
        public TextView mName;
        public TextView mContent;
        public ImageView mAddFriend;
        private RelativeLayout mContentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mIv = (CircleImageView) itemView.findViewById(R.id.user_iv);
            mName = (TextView) itemView.findViewById(R.id.name);
            mContent = (TextView) itemView.findViewById(R.id.content);
            mAddFriend = (ImageView) itemView.findViewById(R.id.add_friend);
            mContentLayout = (RelativeLayout) itemView.findViewById(R.id.content_layout);
        }
    }

    public class ItemClickListener implements View.OnClickListener {

        /**
         * Fixed when onBindViewHolder creates the listener.
         */
        private int mPosition;

        public ItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored until a listener has been set.
            if (mListener != null) {
                mListener.onItemClick(v, mPosition);
            }
        }
    }
}
