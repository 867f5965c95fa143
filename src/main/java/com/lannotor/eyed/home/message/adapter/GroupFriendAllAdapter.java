/*
 * Shows a group's members in a grid, with each cell showing avatar, name, a role label and a
 * selection checkbox. Whether a checkbox appears depends on edit mode, on whether the row is the
 * current user, and on how the viewer's own role (mType) ranks against the row's role. Clicks on a
 * cell are passed to one external OnItemClickListener with the cell's position. setEdit and
 * refreshType only store state, and the rows show it once the list is rebound.
 */
package com.lannotor.eyed.home.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.message.entity.GroupMemberData;

import java.util.List;

/**
 * 全部好友适配器
 */
public class GroupFriendAllAdapter extends BaseAdapter {
    private Context mContext;
    private List<GroupMemberData.MembersData> mDatas;
    /**
     * Holds the viewer's own role code, compared below with each row's user type to decide which
     * members the viewer may select.
     */
    private String mType;
    public GroupFriendAllAdapter(Context context, List<GroupMemberData.MembersData> datas, String type) {
        this.mContext = context;
        this.mDatas = datas;
        this.mType = type;
    }

    /**
     * Only stores the new role; the checkboxes change when getView runs again, for example after
     * notifyDataSetChanged.
     */
    public void refreshType(String type) {
        this.mType = type;
    }
    @Override
    public int getCount() {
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
            convertView = View.inflate(mContext, R.layout.item_grid_friend_group_activity, null);
            viewHolder = new ViewHolder();
            viewHolder.mIv = (ImageView) convertView.findViewById(R.id.iv);
            viewHolder.mTv = (TextView) convertView.findViewById(R.id.tv);
            viewHolder.mChekBox = (ImageView) convertView.findViewById(R.id.checkbox);
            viewHolder.mType = (ImageView) convertView.findViewById(R.id.type);
            viewHolder.mRootView = (LinearLayout) convertView.findViewById(R.id.root_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both the whole cell and its root layout forward clicks with the same position, so a tap
        // on either reaches the listener.
        convertView.setOnClickListener(new ParentClickListener(position));
        GroupMemberData.MembersData data = mDatas.get(position);
        viewHolder.mTv.setText(data.getName());
        GlideApp.with(mContext).asBitmap().load(data.getLogo()).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(viewHolder.mIv);
        // The checkbox icon reflects the member's selected flag, which the adapter only reads;
        // toggling it is left to whoever handles the item click.
        if (data.getSelected() == 1) { // 1为选中
            viewHolder.mChekBox.setImageResource(R.drawable.mine_icon_yes);
        } else if (data.getSelected() == 0) { // 0为未选中
            viewHolder.mChekBox.setImageResource(R.drawable.mine_icon_not);
        }

        // 1组长2副组长3护法4助攻
        if (TextUtils.equals("1", data.getUserType())) {
            viewHolder.mType.setVisibility(View.VISIBLE);
            viewHolder.mType.setImageResource(R.drawable.label_icon_just);
        } else if (TextUtils.equals("2", data.getUserType())) {
            viewHolder.mType.setImageResource(R.drawable.label_icon_vice);
            viewHolder.mType.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("3", data.getUserType())) {
            viewHolder.mType.setImageResource(R.drawable.label_icon_assistant);
            viewHolder.mType.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("4", data.getUserType())) {
            // Type 4 has no label icon, so the label is hidden.
            viewHolder.mType.setVisibility(View.GONE);
        }

        // The signed-in user's own row never offers a checkbox.
        String userId = MyApplication.getInstance().getUserID();// 用户ID
        if (!mEdit || TextUtils.equals(data.getId(), userId)) {
            viewHolder.mChekBox.setVisibility(View.GONE);
        } else {

            // A viewer may select only members ranked below them: with role 2 the checkbox shows
            // on rows of type 3 or 4, and with role 3 only on type 4 rows.
            if (TextUtils.equals("1", mType)) { // 我是组长，别人都可编辑
                viewHolder.mChekBox.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("2", mType)) { // 我是副组长,组长副组长都不可编辑
                if (TextUtils.equals("1", data.getUserType()) || TextUtils.equals("2", data.getUserType())) {
                    viewHolder.mChekBox.setVisibility(View.GONE);
                } else {
                    viewHolder.mChekBox.setVisibility(View.VISIBLE);
                }
            } else if (TextUtils.equals("3", mType)) { // 我是护法,不可编辑组长 副组长 护法
                if (TextUtils.equals("1", data.getUserType()) || TextUtils.equals("2", data.getUserType())
                        || TextUtils.equals("3", data.getUserType())) {
                    viewHolder.mChekBox.setVisibility(View.GONE);
                } else {
                    viewHolder.mChekBox.setVisibility(View.VISIBLE);
                }
            }
        }


        viewHolder.mRootView.setOnClickListener(new ParentClickListener(position));

        return convertView;
    }

    class ViewHolder {
        ImageView mIv;
        TextView mTv;
        ImageView mType;
        ImageView mChekBox;
        LinearLayout mRootView;
    }

    /**
     * Fixes the position at bind time, so a recycled view gets a new listener on each bind.
     */
    class ParentClickListener implements View.OnClickListener {
        private int mPosition;

        public ParentClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // With no listener registered, clicks are ignored.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, mPosition);
            }
        }
    }


    public interface OnItemClickListener {
        public void onItemClick(View v, int position);
    }

    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts false, so checkboxes stay hidden until setEdit(true) is followed by a rebind.
     */
    private boolean mEdit;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setEdit(boolean b) {
        this.mEdit = b;
    }
}
