/*
 * Shows pending group-join notifications as swipeable rows, one per GroupInformData in the
 * caller's list. Binding stretches each row's content part to the screen width. It then picks one
 * of two wordings from the flag: a join request, or an invitation from a named member. It also
 * loads the avatar with Glide, but only while the hosting GroupInformActivity is alive. Taps on
 * the avatar, pass, reject and contact views all go to one OnItemClickListener with the bound
 * position, and the host tells the actions apart by the view it receives.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.lannotor.eyed.home.home.activity.GroupInformActivity;
import com.lannotor.eyed.home.home.entity.GroupInformData;

import java.util.List;

/**
 * 群消息
 */

public class GroupInformAdapter extends RecyclerView.Adapter<GroupInformAdapter.ViewHolder> implements SlidingButtonView.IonSlidingButtonListener {

    //记录上次打开的View
    private SlidingButtonView mMenu = null;

    /**
     * Must be a GroupInformActivity, because onBindViewHolder casts it to check the activity's
     * lifecycle before loading images; any other Context throws ClassCastException there.
     */
    private Context mContext;
    /**
     * Held by reference, not copied, so the caller must notify the adapter after changing the
     * list.
     */
    private List<GroupInformData> mList;

    public GroupInformAdapter(Context context, List<GroupInformData> list) {
        mContext = context;
        mList = list;
    }

    // 用于回调的成员变量
    private OnItemClickListener mOnItemClickListener;

    // ItemClickListener的使用
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // The field is read at tap time, so a listener set after rows are bound still receives
        // clicks; while it is null, taps do nothing.
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView without attaching it; RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.groupinform_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Sets only the content layout to the screen width, so the content alone fills the visible
        // row inside the SlidingButtonView.
        holder.mContentLayout.getLayoutParams().width = ScreenUtil.getScreenWidth(mContext);

        GroupInformData data = mList.get(position);
        holder.mName.setText(data.getUserName());
        // Flag "1" is a join request; any other value, including null, takes the invitation
        // branch.
        if (TextUtils.equals("1", data.getFlag())) {
            holder.mApply.setText("申请加群");
            // The time is parsed as a millisecond count, and a non-numeric value throws
            // NumberFormatException; an empty time skips the setText.
            if (!TextUtils.isEmpty(data.getTime()))
                holder.mTime.setText(TimeUtil.getTimeFromMillis(Long.parseLong(data.getTime()))+
                        " 来自加群申请");
            // Both branches set the contact view's visibility because holders are reused; a
            // request row hides it and an invitation row shows it.
            holder.mContact.setVisibility(View.GONE);
        } else {
            holder.mApply.setText("受邀加群");
            if (!TextUtils.isEmpty(data.getTime()))
                holder.mTime.setText(TimeUtil.getTimeFromMillis(Long.parseLong(data.getTime()))+
                        " 来自群成员"+data.getInviteUserName()+"邀请");
            holder.mContact.setVisibility(View.VISIBLE);
        }
        // String concatenation shows a null message as the text "null".
        holder.mApplyInfo.setText("验证消息: "+data.getMessage());
        // Glide refuses to start a load for a destroyed activity, so the avatar is not loaded once
        // the activity is finishing or destroyed.
        if (!((GroupInformActivity)mContext).isFinishing() && !((GroupInformActivity)mContext).isDestroyed()) {
            GlideApp.with(mContext)
                    .asBitmap().load(data.getPhoto())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(holder.mIv);
        }

        // 绑定条目点击监听
        holder.mIv.setOnClickListener(new ItemClickLIstener(position));
        // Each bind creates new listeners that capture the position at bind time.
        holder.mPass.setOnClickListener(new ItemClickLIstener(position));
        holder.mNoPass.setOnClickListener(new ItemClickLIstener(position));
        holder.mContact.setOnClickListener(new ItemClickLIstener(position));
    }

    /**
     * Carries the bound position into the click so the host can find the matching list entry.
     */
    public class ItemClickLIstener implements View.OnClickListener {

        private int mPosition;

        public ItemClickLIstener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.itemClick(v, mPosition);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mContentLayout;
        SlidingButtonView mParentView;
        ImageView mIv;
        TextView mName;
        TextView mTime;
        TextView mApplyInfo;
        TextView mApply;
        TextView mContact;
        TextView mPass;
        TextView mNoPass;

        public ViewHolder(View itemView) {
            super(itemView);
            mIv = itemView.findViewById(R.id.user_iv);
            mName = itemView.findViewById(R.id.name);
            mTime = itemView.findViewById(R.id.time);
            mApply = itemView.findViewById(R.id.apply);
            mPass = itemView.findViewById(R.id.pass);
            mNoPass = itemView.findViewById(R.id.no_pass);
            mApplyInfo = itemView.findViewById(R.id.apply_info);
            mContentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
            mParentView = (SlidingButtonView) itemView.findViewById(R.id.sliding_view);
            // Every row reports its slide events to this adapter.
            mParentView.setSlidingButtonListener(GroupInformAdapter.this);
            mContact = itemView.findViewById(R.id.contact);
        }
    }

    @Override
    public void onMenuIsOpen(View view) {
        // Keeps the row whose button menu was opened most recently.
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
    }
}
