/*
 * Binds a list of groups, each row showing the group image, name, member count, a horizontal strip
 * of tappable labels and a collapsible vertical list of members. Each bind builds a fresh
 * ChildRecycleAdapter over that group's members. Member rows sit inside sliding views that report
 * back to this adapter, which remembers the last one opened so closeMenu can shut it. Taps on a
 * row go to MyItemClickListener with the group position. Taps on a member go to
 * MyChildItemClickListener with both the group and the member positions, and the isAddFriends flag
 * picks the member row layout.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.XCRoundRectImageView;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.common.views.SlidingButtonView;
import com.lannotor.eyed.home.mine.activity.SameGroupManageActivity;
import com.lannotor.eyed.home.mine.entity.SameGroupFriendData;
import com.lannotor.eyed.home.search.activity.CommunityLabelSearchActivity;

import java.util.List;

/**
 * Description 描述：我的同群
 */

public class SameGroupRecycleAdapter extends RecyclerView.Adapter<SameGroupRecycleAdapter.ViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    private static final String TAG = "SameGroupRecycleAdapter";
    /**
     * Holds the member adapter built by the most recent onBindViewHolder call, so it refers to
     * whichever group was bound last, not to any fixed group.
     */
    public ChildRecycleAdapter childRecycleAdapter;
    private Context mContext;
    private List<SameGroupFriendData> mDatas;
    private MyItemClickListener mListener;
    private MyChildItemClickListener mChildItemListener;
    /**
     * Sliding view last reported open through onMenuIsOpen; null when none is recorded, which is
     * exactly what menuIsOpen tests.
     */
    private SlidingButtonView mMenu = null;
    /**
     * Fixed at construction; chooses between the two member row layouts in
     * ChildRecycleAdapter.onCreateViewHolder.
     */
    private boolean isAddFriends;

    /**
     * The context must be an Activity, because both bind methods cast it to check whether it is
     * finishing or destroyed before loading images.
     */
    public SameGroupRecycleAdapter(Context context, List<SameGroupFriendData> data, boolean isAddFriends) {
        mContext = context;
        mDatas = data;
        this.isAddFriends = isAddFriends;
    }

    @Override
    public SameGroupRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root's layout params are not resolved against the
        // RecyclerView.
        final View convertView = View.inflate(mContext, R.layout.item_group_same_parent, null);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        mListener = listener;
    }

    public void setMyChildItemClickListener(MyChildItemClickListener listener) {
        mChildItemListener = listener;
    }

    @Override
    public void onBindViewHolder(final SameGroupRecycleAdapter.ViewHolder holder, final int position) {
        SameGroupFriendData data = mDatas.get(position);
        holder.mName.setText(data.getName());
        // Loads the group image only when a URL exists and the activity is still alive, using the
        // logo both as placeholder and on error.
        if (!TextUtils.isEmpty(data.getIv())) {
            if (!((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
                GlideApp.with(mContext).asBitmap().load(data.getIv()).placeholder(R.drawable.mine_icon_logo).error(R.drawable.mine_icon_logo).into(holder.mIv);
            }
        }
        // The count is the member list's size, so that list must not be null; the empty-string
        // prefix turns the int into text rather than a resource id for setText.
        holder.mNum.setText("" + data.getMemberList().size());
        if (!TextUtils.isEmpty(data.getLabels())) {
            // Removes every whitespace character and turns full-width commas into ASCII commas, so
            // "#a， #b" becomes "#a,#b" and splits into two labels.
            String labelString = data.getLabels().replaceAll("\\s*", "").replaceAll("，", ",");
            // Text that held only whitespace ends up empty here, and the strip is then hidden with
            // INVISIBLE, which keeps its space in the row.
            if (!TextUtils.isEmpty(labelString)) {
                final String[] labels = labelString.split(",");
                ItemLabelAdapter labelAdapter = new ItemLabelAdapter(mContext, labels);
                holder.mLabelRecyclerView.setAdapter(labelAdapter);
                labelAdapter.setOnItemClickListener(new ItemLabelAdapter.OnItemClickListener() {
                    @Override
                    public void itemClick(int position) {
                        // The tapped label's text becomes the search key, and the result depends
                        // on the host: from SameGroupManageActivity a label search screen is
                        // opened, inside CommunityLabelSearchActivity the search runs again in
                        // place, and any other host ignores the tap.
                        String key = labels[position].replace("# ", "");
                        if (mContext instanceof SameGroupManageActivity) {
                            CommunityLabelSearchActivity.enterCommunityLabelSearchActivity(mContext, key);
                        } else if (mContext instanceof CommunityLabelSearchActivity) {
                            CommunityLabelSearchActivity.labelSearch(key);
                        }
                    }
                });
                holder.mLabelRecyclerView.setVisibility(View.VISIBLE);
            } else {
                holder.mLabelRecyclerView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.mLabelRecyclerView.setVisibility(View.INVISIBLE);
        }
        // Expansion state is read from the data item on every bind; it shows or hides the member
        // list and swaps the arrow icon to match.
        boolean open = data.isOpen();
        if (open) {
            holder.mRecyclerView.setVisibility(View.VISIBLE);
            holder.mLabel.setImageResource(R.drawable.mine_icon_close);
        } else {
            holder.mRecyclerView.setVisibility(View.GONE);
            holder.mLabel.setImageResource(R.drawable.mine_icon_an);
        }

        // 子列表适配器
        childRecycleAdapter = new ChildRecycleAdapter(mContext, data.getMemberList(), position);
        // The new member adapter carries the group position so that member clicks can say which
        // group they belong to.
        holder.mRecyclerView.setAdapter(childRecycleAdapter);

        // Top bar, arrow, count and image all report the same group position, captured at bind
        // time.
        holder.mTop.setOnClickListener(new BtnClicklistener(position));
        holder.mLabel.setOnClickListener(new BtnClicklistener(position));
        holder.mNum.setOnClickListener(new BtnClicklistener(position));
        holder.mIv.setOnClickListener(new BtnClicklistener(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Called by a member row's sliding view when its buttons open; the view is kept so closeMenu
     * can shut it later.
     */
    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    /**
     * Touches or moves on a sliding view take no action here, so a recorded open menu stays
     * recorded.
     */
    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
    }

    // 关闭菜单
    public void closeMenu() {
        // Requires an open menu to have been recorded, which callers can check first with
        // menuIsOpen; clearing the field afterwards makes menuIsOpen report false.
        mMenu.closeMenu();
        mMenu = null;
    }

    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }


    /**
     * item点击接口
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * parentPosition is the group's index in the outer list, and position is the member's index
     * within that group.
     */
    public interface MyChildItemClickListener {
        void onChildItemClick(View view, int parentPosition, int position);
    }

    /**
     * Forwards a click with the group position fixed when the listener was created;
     * setOnItemClickListener must be called before any tap, since mListener is used without a
     * check.
     */
    class BtnClicklistener implements View.OnClickListener {
        private int mPosition;

        public BtnClicklistener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            mListener.onItemClick(v, mPosition);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mLabel;
        public XCRoundRectImageView mIv;
        public TextView mName;
        public TextView mNum;
        public RecyclerView mRecyclerView;
        public RecyclerView mLabelRecyclerView;
        public RelativeLayout mTop;

        public ViewHolder(View itemView) {
            super(itemView);
            mLabel = (ImageView) itemView.findViewById(R.id.label);
            mIv = (XCRoundRectImageView) itemView.findViewById(R.id.iv);
            mName = (TextView) itemView.findViewById(R.id.name);
            mNum = (TextView) itemView.findViewById(R.id.num);
            mLabelRecyclerView = (RecyclerView) itemView.findViewById(R.id.label_RecyclerView);
            // Added once per holder rather than per bind, so rebinding a recycled row does not
            // pile up extra label spacing.
            mLabelRecyclerView.addItemDecoration(new MarginDecoration(mContext));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mLabelRecyclerView.setLayoutManager(linearLayoutManager);


            // Vertical member list whose adapter is replaced on every bind of the outer row.
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.group_item_recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);


            mTop = (RelativeLayout) itemView.findViewById(R.id.top);
        }
    }

    /**
     * Adapter for one group's members; mPosition is that group's index and is passed back to
     * MyChildItemClickListener with each member click.
     */
    public class ChildRecycleAdapter extends RecyclerView.Adapter<ChildRecycleAdapter.ViewHolder> {
        private Context mContext;
        private List<SameGroupFriendData.GroupMemberData> mDatas;
        private int mPosition;

        public ChildRecycleAdapter(Context context, List<SameGroupFriendData.GroupMemberData> data, int position) {
            mContext = context;
            mDatas = data;
            mPosition = position;
        }


        @Override
        public ChildRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView;
            if (isAddFriends) {
                convertView = View.inflate(mContext, R.layout.item_add_friends_childs, null);
            } else {
                convertView = View.inflate(mContext, R.layout.item_gruop_same_childs, null);
            }
            ViewHolder holder = new ViewHolder(convertView);
            return holder;
        }


        @Override
        public void onBindViewHolder(final ChildRecycleAdapter.ViewHolder viewHolder, final int position) {
            // Forces the content part of the row to the full screen width, whatever width the
            // inflated layout declared.
            viewHolder.mContentLayout.getLayoutParams().width = ScreenUtil.getScreenWidth(mContext);
            final SameGroupFriendData.GroupMemberData data = mDatas.get(position);
            if (!TextUtils.isEmpty(data.getIv())) {
                if (!((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
                    GlideApp.with(mContext).asBitmap().load(data.getIv()).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(viewHolder.mIv);
                }
            }

            // Member type codes "1", "2" and "3" each get their own badge text and background; any
            // other value, null included, hides the badge.
            if (TextUtils.equals("1", data.getType())) {
                viewHolder.mType.setText("群主");
                viewHolder.mType.setBackground(mContext.getResources().getDrawable(R.drawable.near_item_bg));
                viewHolder.mType.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("2", data.getType())) {
                viewHolder.mType.setText("管理员");
                viewHolder.mType.setBackground(mContext.getResources().getDrawable(R.drawable.manager_item_bg));
                viewHolder.mType.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("3", data.getType())) {
                viewHolder.mType.setText("助理");
                viewHolder.mType.setBackground(mContext.getResources().getDrawable(R.drawable.vice_leader_bg));
                viewHolder.mType.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mType.setVisibility(View.GONE);
            }

            viewHolder.mName.setText(data.getName());
            viewHolder.mContent.setText(data.getContent());


            Drawable drawable;
            // Friend status "1" and "0" show their own icons with grey text; any other value, null
            // included, shows the in-progress text in the app colour.
            if (TextUtils.equals("1", data.getIsFriend())) {
                drawable = ContextCompat.getDrawable(mContext, R.drawable.mine_icon_dfriends);
                viewHolder.mAddFriend.setText("已是好友");
                viewHolder.mAddFriend.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
            } else if (TextUtils.equals("0", data.getIsFriend())) {
                drawable = ContextCompat.getDrawable(mContext, R.drawable.mine_icon_append);
                viewHolder.mAddFriend.setText("添加好友");
                viewHolder.mAddFriend.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
            } else {
                drawable = ContextCompat.getDrawable(mContext, R.drawable.mine_icon_addition);
                viewHolder.mAddFriend.setText("添加中...");
                viewHolder.mAddFriend.setTextColor(ContextCompat.getColor(mContext, R.color.APP_color));
            }
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size first; the chat icon below uses the intrinsic-bounds variant, which
            // sizes itself.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.mAddFriend.setCompoundDrawables(null, drawable, null, null);
            viewHolder.mContact.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.icon_chat), null, null);
            viewHolder.mContact.setText("即时通讯");
            String myId = MyApplication.getInstance().getUserID();
            // The current user's own member row hides both the friend and the chat buttons.
            if (TextUtils.equals(myId, data.getId())) {
                viewHolder.mAddFriend.setVisibility(View.GONE);
                viewHolder.mContact.setVisibility(View.GONE);
            } else {
                viewHolder.mAddFriend.setVisibility(View.VISIBLE);
                viewHolder.mContact.setVisibility(View.VISIBLE);
            }


            // Avatar, friend and chat buttons all report the same group and member positions, so
            // the listener has to tell them apart by the clicked view.
            viewHolder.mIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChildItemListener != null) {
                        mChildItemListener.onChildItemClick(v, mPosition, position);
                    }
                }
            });
            viewHolder.mAddFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChildItemListener != null) {
                        mChildItemListener.onChildItemClick(v, mPosition, position);
                    }
                }
            });
            viewHolder.mContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChildItemListener != null) {
                        mChildItemListener.onChildItemClick(v, mPosition, position);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            public CircleImageView mIv;
            public TextView mName;
            public TextView mType;
            public TextView mContent;
            public TextView mAddFriend;
            public TextView mContact;
            public RelativeLayout mContentLayout;
            public SlidingButtonView mParentView;

            public ViewHolder(View itemView) {
                super(itemView);
                mIv = (CircleImageView) itemView.findViewById(R.id.user_iv);
                mName = (TextView) itemView.findViewById(R.id.name);
                mType = (TextView) itemView.findViewById(R.id.style);
                mContent = (TextView) itemView.findViewById(R.id.content);
                mAddFriend = (TextView) itemView.findViewById(R.id.add_friend);
                mContact = (TextView) itemView.findViewById(R.id.contact);
                mContentLayout = (RelativeLayout) itemView.findViewById(R.id.content_layout);
                mParentView = (SlidingButtonView) itemView.findViewById(R.id.sliding_view);
                // Registers the outer adapter as the listener, so every sliding row that opens is
                // recorded in its mMenu.
                mParentView.setSlidingButtonListener(SameGroupRecycleAdapter.this);
            }
        }
    }

    /**
     * 标签
     */
    private class MarginDecoration extends RecyclerView.ItemDecoration {
        /**
         * 5dp converted to pixels and applied to the left and right of every label, so two
         * adjacent labels end up 10dp apart.
         */
        private int margin;

        public MarginDecoration(Context context) {
            margin = DensityUtil.dp2px(context, 5);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.right = margin;
            outRect.left = margin;
        }
    }
}
