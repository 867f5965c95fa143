/*
 * Shows friend requests in a RecyclerView, each row holding the requester's avatar, a highlighted
 * name, a time, the request message and action views. Clicks on the avatar, accept, reject and
 * contact views all go to one OnItemClickListener with the clicked view and the row position. The
 * listener therefore tells the actions apart by the view it receives. The adapter also registers
 * itself with each row's SlidingButtonView and records in mMenu the last view reported open.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.views.SlidingButtonView;
import com.lannotor.eyed.home.mine.activity.FriendVerifyActivity;
import com.lannotor.eyed.home.mine.entity.FriendVerifyData;

import java.util.List;

public class FriendVerifyAdapter extends RecyclerView.Adapter<FriendVerifyAdapter.ViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    private Context mContext;
    private List<FriendVerifyData> mList;
    /**
     * Last sliding view reported open through onMenuIsOpen; null until one opens.
     */
    private SlidingButtonView mMenu = null;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public FriendVerifyAdapter(Context context, List<FriendVerifyData> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_verify, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The content is set to the full screen width, so it alone fills the visible row inside
        // the sliding view.
        holder.mContentLayout.getLayoutParams().width = ScreenUtil.getScreenWidth(mContext);
        FriendVerifyData friend = mList.get(position);
        holder.mName.setText(friend.getName());
        // This second setText replaces the plain name set just above.
        holder.mName.setText(friend.getName() + "申请添加好友");

        SpannableString spannable = new SpannableString(holder.mName.getText());
        ForegroundColorSpan img = new ForegroundColorSpan(Color.parseColor("#0096ff"));
        // Only the first name-length characters, that is the name itself, turn blue; the appended
        // text keeps the default color.
        spannable.setSpan(img, 0, friend.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mName.setText(spannable);

        if (!TextUtils.isEmpty(friend.getTime())) {
            // The time is a millisecond count stored as a string; a non-numeric value makes
            // parseLong throw.
            holder.mTime.setText(TimeUtil.getTimeFromMillis(Long.parseLong(friend.getTime())));
        }
        // mContext must be a FriendVerifyActivity. The image load is skipped once the activity is
        // finishing or destroyed, since Glide rejects requests for a destroyed activity.
        if (!((FriendVerifyActivity) mContext).isFinishing() && !((FriendVerifyActivity) mContext).isDestroyed()) {
            GlideApp.with(mContext).asBitmap()
                    .load(friend.getIv())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(holder.mIv);
        }

        holder.mApplyInfo.setText("验证消息: " + friend.getMessage());
        // Each listener keeps the position from this bind.
        holder.mIv.setOnClickListener(new ItemClickLIstener(position));
        holder.mPass.setOnClickListener(new ItemClickLIstener(position));
        holder.mNoPass.setOnClickListener(new ItemClickLIstener(position));
        holder.mContact.setOnClickListener(new ItemClickLIstener(position));
    }

    @Override
    public int getItemCount() {
        // mList must not be null here.
        return mList.size();
    }

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {

    }

    public class ItemClickLIstener implements View.OnClickListener {
        private int mPosition;

        public ItemClickLIstener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.itemClick(v, mPosition);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIv;
        TextView mTime;
        TextView mName;
        TextView mApplyInfo;
        TextView mPass;
        TextView mNoPass;
        LinearLayout mContentLayout;
        SlidingButtonView mParentView;
        TextView mContact;

        public ViewHolder(View view) {
            super(view);
            mIv = (ImageView) view.findViewById(R.id.user_iv);
            mName = (TextView) view.findViewById(R.id.name);
            mTime = (TextView) view.findViewById(R.id.time);
            mPass = (TextView) view.findViewById(R.id.pass);
            mNoPass = (TextView) view.findViewById(R.id.no_pass);
            mApplyInfo = (TextView) view.findViewById(R.id.apply_info);
            mContentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
            mParentView = (SlidingButtonView) view.findViewById(R.id.sliding_view);
            // Every row reports its menu events to this adapter.
            mParentView.setSlidingButtonListener(FriendVerifyAdapter.this);
            mContact = (TextView) view.findViewById(R.id.contact);
        }
    }

    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }
}
