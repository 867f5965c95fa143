/*
 * Binds a list of groups to item views, each showing a cover image sized to a 9:16 box, the group
 * name, a member count shortened into units of 万, and a nested GridView of members fed by an inner
 * GroupFriendMemberAdapter. Each inflated item view keeps its own member adapter in its ViewHolder
 * and hands it fresh member data on every bind. Tapping the cover opens the group home, tapping
 * the look-all text opens the group's member list, and tapping a member cell opens that user's
 * personal page, each using the id read from the list at the bound position.
 */
package com.lannotor.eyed.home.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.message.activity.GroupFriendActivity;
import com.lannotor.eyed.home.message.entity.GroupFriendData;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组好友适配器
 */
public class GroupFriendAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Keeps the caller's list reference, so items the caller changes appear once the views are
     * rebound.
     */
    private List<GroupFriendData> mDatas;

    public GroupFriendAdapter(Context context, ArrayList<GroupFriendData> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows; getItem and getView do not check for null and are reached
        // only when the count is above zero.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_fragment_friend_group_gridview, null);
            viewHolder = new ViewHolder();
            viewHolder.mIv = (ImageView) convertView.findViewById(R.id.iv);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.mCount = (TextView) convertView.findViewById(R.id.count);
            viewHolder.mGridView = (GridView) convertView.findViewById(R.id.gridView);
            viewHolder.mLookAll = (TextView) convertView.findViewById(R.id.look_all);
            viewHolder.mBottomView = convertView.findViewById(R.id.bottom_view);
            convertView.setTag(viewHolder);
            // 每个item持有自己的成员适配器
            viewHolder.mAdapter = new GroupFriendMemberAdapter(mContext);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ViewGroup.LayoutParams params = viewHolder.mIv.getLayoutParams();
        // The cover height is 9/16 of half the screen width after 30dp is taken off, in integer
        // math: a 1080px screen where dp2px returns 90 gives (1080 - 90) / 2 = 495, then 495 * 9 /
        // 16 = 278px.
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        params.height = ((width - DensityUtil.dp2px(mContext, 30)) / 2 * 9 / 16);
        viewHolder.mIv.setLayoutParams(params);

        GroupFriendData data = mDatas.get(position);
        // The member adapter is refilled and set on the GridView again on each bind, so a recycled
        // item shows the members of its new group rather than those of the group it last
        // displayed.
        viewHolder.mAdapter.setData(mDatas.get(position).getMemberData());
        viewHolder.mGridView.setAdapter(viewHolder.mAdapter);
        GlideApp.with(mContext).asBitmap().load(data.getIv()).placeholder(R.drawable.eyed_img_nool).error(R.drawable.eyed_img_nool).into(viewHolder.mIv);

        viewHolder.mName.setText(data.getName());
        String counts = data.getCount();
        if (!TextUtils.isEmpty(counts)) {
            // The count must be a plain decimal integer string, since parseInt throws on anything
            // else; 123456 gives 12 and a tenths digit of 3456 / 1000 = 3, shown as "12.3万", while
            // 120500 shows "12万" and 9999 is shown unchanged.
            int count = Integer.parseInt(counts);
            int totalCount = count / 10000;
            if (totalCount > 0) {
                int dotCount = (count % 10000) / 1000;
                if (dotCount > 0) {
                    viewHolder.mCount.setText(totalCount + "." + dotCount + "万");
                } else {
                    viewHolder.mCount.setText(totalCount + "万");
                }
            } else {
                viewHolder.mCount.setText(counts);
            }
        }

        if (mDatas.size() > 0) {
            // Marks the final items with the bottom view: for 6 groups, positions 4 and 5 show it;
            // for 5 groups, only position 4 does, and every other position hides it so recycled
            // views don't carry it over.
            if (mDatas.size() % 2 == 0) {
                if (position == mDatas.size() - 1 || position == mDatas.size() - 2) {
                    viewHolder.mBottomView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mBottomView.setVisibility(View.GONE);
                }
            } else {
                if (position == mDatas.size() - 1) {
                    viewHolder.mBottomView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mBottomView.setVisibility(View.GONE);
                }
            }
        }


        // Both listeners are rebuilt on every bind so that they capture the current position, not
        // the one the recycled view was first created for.
        viewHolder.mLookAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupFriendActivity.enterGroupFriendActivity(mContext, mDatas.get(position).getId());
            }
        });
        viewHolder.mIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupHomeActivity.enterGroupHomeActivity(mContext, mDatas.get(position).getId());
            }
        });
        return convertView;
    }

    /**
     * Caches the child views looked up once at inflation, along with the item's own member
     * adapter.
     */
    class ViewHolder {
        ImageView mIv;
        TextView mName;
        TextView mCount;
        TextView mLookAll;
        GridView mGridView;
        GroupFriendMemberAdapter mAdapter;
        View mBottomView;
    }

    /**
     * 群组内部成员适配器
     */
    public class GroupFriendMemberAdapter extends BaseAdapter {
        /**
         * Stays null until setData is called; getCount reads it without a null check, so setData
         * must come before the GridView asks for the count.
         */
        private List<GroupFriendData.GroupMembersData> mDatas;
        private Context mContext;

        public GroupFriendMemberAdapter(Context context) {
            this.mContext = context;
        }

        public void setData(List<GroupFriendData.GroupMembersData> datas) {
            this.mDatas = datas;
        }

        @Override
        public int getCount() {
            // Shows at most nine members: a group of 12 shows 9, a group of 4 shows 4.
            return mDatas.size() <= 9 ? mDatas.size() : 9;
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // This ViewHolder is the member adapter's own nested class, which hides the outer
            // adapter's class of the same name.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_grid_friend_group_child, null);
                viewHolder = new ViewHolder();
                viewHolder.mIv = (ImageView) convertView.findViewById(R.id.iv);
                viewHolder.mTv = (TextView) convertView.findViewById(R.id.tv);
                viewHolder.mLeader = (ImageView) convertView.findViewById(R.id.leader);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            GroupFriendData.GroupMembersData data = mDatas.get(position);
            viewHolder.mTv.setText(data.getUserName());
            // 成员头像
            GlideApp.with(mContext).asBitmap().load(data.getImagePath()).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(viewHolder.mIv);
            viewHolder.mTv.setVisibility(View.VISIBLE);
            // 类型为1时显示组长标识
            viewHolder.mLeader.setVisibility(TextUtils.equals("1", data.getType()) ? View.VISIBLE : View.INVISIBLE);

            // The click looks up the user id from the list at click time, using the position
            // captured at bind time.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalPageActivity.enterPersonalPageActivity(mContext, mDatas.get(position).getUserID());
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView mIv;
            TextView mTv;
            ImageView mLeader;
        }

    }

}
