/*
 * Binds group member entries into swipeable rows, each wrapped in a SlidingButtonView whose
 * content area is set to the screen width. Binding loads the avatar, shows a role badge and sets
 * the add-friend control by friendship state. It hides both actions on the row whose id matches
 * the user id held by MyApplication. Taps on the avatar, add-friend and contact views all go to
 * one listener with the row position, so the listener tells them apart by view. The adapter
 * registers itself with each sliding view and remembers the last menu reported open.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.common.views.SlidingButtonView;
import com.lannotor.eyed.home.mine.activity.SameGroupGridActivity;
import com.lannotor.eyed.home.mine.entity.SameGroupFriendData;

import java.util.List;

public class ChildRecycleAdapter extends RecyclerView.Adapter<ChildRecycleAdapter.ViewHolder> implements SlidingButtonView.IonSlidingButtonListener {

    /**
     * Must be a SameGroupGridActivity: binding casts it to check whether the activity is finishing
     * or destroyed before calling Glide.
     */
    private Context mContext;
    /**
     * Held by reference; getItemCount and binding read it directly, so the owner has to notify the
     * adapter after changing it.
     */
    private List<SameGroupFriendData.GroupMemberData> mDatas;
    /**
     * Last sliding view that reported its menu open, set only in onMenuIsOpen.
     */
    private SlidingButtonView mMenu = null;

    private OnItemClickListener mListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public ChildRecycleAdapter(Context context, List<SameGroupFriendData.GroupMemberData> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_group_grid_childs, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The content area is made one screen wide by writing to its existing layout params on
        // every bind.
        holder.mContentLayout.getLayoutParams().width = ScreenUtil.getScreenWidth(mContext);
        SameGroupFriendData.GroupMemberData bean = mDatas.get(position);
        // An empty avatar URL skips loading and shows the default head instead.
        if (!TextUtils.isEmpty(bean.getIv())) {
            // Glide is skipped once the activity is finishing or destroyed, and the cast fails if
            // the context is any other class.
            if (!((SameGroupGridActivity) mContext).isFinishing() && !((SameGroupGridActivity) mContext).isDestroyed()) {
                GlideApp.with(mContext).asBitmap().load(bean.getIv()).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(holder.mIv);
            }
        } else {
            if (!((SameGroupGridActivity) mContext).isFinishing() && !((SameGroupGridActivity) mContext).isDestroyed()) {
                // Clearing cancels any load still aimed at this recycled view, so a late result
                // cannot replace the default head set next.
                GlideApp.with(mContext).clear(holder.mIv);
            }
            holder.mIv.setImageResource(R.drawable.mine_default_head);
        }
        // Types "1", "2" and "3" each pick a badge text and background; any other value, null
        // included, hides the badge.
        if (TextUtils.equals("1", bean.getType())) {
            holder.mType.setText("群主");
            holder.mType.setBackground(mContext.getResources().getDrawable(R.drawable.near_item_bg));
            holder.mType.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("2", bean.getType())) {
            holder.mType.setText("管理员");
            holder.mType.setBackground(mContext.getResources().getDrawable(R.drawable.manager_item_bg));
            holder.mType.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("3", bean.getType())) {
            holder.mType.setText("助理");
            holder.mType.setBackground(mContext.getResources().getDrawable(R.drawable.vice_leader_bg));
            holder.mType.setVisibility(View.VISIBLE);
        } else {
            holder.mType.setVisibility(View.GONE);
        }
        holder.mContent.setText(bean.getContent());
        holder.mName.setText(bean.getName());

        Drawable drawable;
        // isFriend "1" shows the already-friend state and "0" the add-friend state, both in gray;
        // any other value, null included, shows the pending state in the app color.
        if (TextUtils.equals("1", bean.getIsFriend())) {
            drawable = mContext.getResources().getDrawable(R.drawable.mine_icon_dfriends);
            holder.mAddFriend.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.mAddFriend.setText("已是好友");
        } else if (TextUtils.equals("0", bean.getIsFriend())) {
            drawable = mContext.getResources().getDrawable(R.drawable.mine_icon_append);
            holder.mAddFriend.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.mAddFriend.setText("添加好友");
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.mine_icon_addition);
            holder.mAddFriend.setTextColor(mContext.getResources().getColor(R.color.APP_color));
            holder.mAddFriend.setText("添加中...");
        }
        // setCompoundDrawables needs bounds on the drawable, so its minimum size is used; the
        // drawable sits above the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.mAddFriend.setCompoundDrawables(null, drawable, null, null);

        if (TextUtils.equals(MyApplication.getInstance().getUserID(), bean.getId())) {
            holder.mAddFriend.setVisibility(View.GONE);
            holder.mContact.setVisibility(View.GONE);
        } else {
            holder.mAddFriend.setVisibility(View.VISIBLE);
            holder.mContact.setVisibility(View.VISIBLE);
        }

        // Each listener reports the position given at bind time along with the tapped view, so the
        // receiver tells avatar, add-friend and contact taps apart by view.
        holder.mIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                    mListener.onItemClick(view, position);
            }
        });
        holder.mAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                    mListener.onItemClick(view, position);
            }
        });
        holder.mContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                    mListener.onItemClick(view, position);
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
        return position;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView mIv;
        public TextView mName;
        public TextView mContent;
        public TextView mType;
        public SlidingButtonView mParentView;
        public TextView mAddFriend;
        public TextView mContact;
        public RelativeLayout mContentLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            mIv = itemView.findViewById(R.id.user_iv);
            mName = itemView.findViewById(R.id.name);
            mType = itemView.findViewById(R.id.style);
            mContent = itemView.findViewById(R.id.content);
            mAddFriend = itemView.findViewById(R.id.add_friend);
            mContact = itemView.findViewById(R.id.contact);
            mContentLayout = itemView.findViewById(R.id.content_layout);
            mParentView = itemView.findViewById(R.id.sliding_view);
            // Every sliding view reports menu-open and touch events back to this adapter.
            mParentView.setSlidingButtonListener(ChildRecycleAdapter.this);
        }
    }

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
    }

    /**
     * Receives taps on the avatar, add-friend and contact views with the bound row position.
     */
    public interface OnItemClickListener{
        void onItemClick(View v, int position);
    }
}
