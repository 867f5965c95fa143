/*
 * Lists group members as swipeable rows, with a header on the first row of each group. The list is
 * expected to be ordered by sort letters, since a header appears only where a row's first sort
 * character first occurs. Sort letters "1" head a single leadership section that counts every "1",
 * "2" or "3" row, and "2" or "3" rows get no header of their own. Any other letter heads a section
 * with that letter's count. Each row also shows a role badge from the type, the signature, and a
 * three-state friend button. The add-friend and contact buttons are hidden for the signed-in user
 * and whenever mUserType is "5" or "6". Taps on the avatar, add-friend and contact views go to
 * OnItemClickListener with the bound position.
 */
package com.lannotor.eyed.home.home.adapter;

import android.annotation.SuppressLint;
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
import com.lannotor.eyed.home.home.activity.GroupMemberManageActivity;
import com.lannotor.eyed.home.home.entity.GroupMemberManageData;

import java.util.List;

/**
 * 成员管理
 */

public class GroupMemberManageAdapter extends RecyclerView.Adapter<GroupMemberManageAdapter.ViewHolder> implements SlidingButtonView.IonSlidingButtonListener {

    //记录上次打开的View
    private SlidingButtonView mMenu = null;

    /**
     * 数据源
     */
    private List<GroupMemberManageData> mDatas;
    /**
     * Must be a GroupMemberManageActivity, because binding casts it to check the lifecycle before
     * Glide calls.
     */
    private Context mContext;
    /**
     * Compared against "5" and "6" to hide the friend and contact actions on every row.
     */
    private String mUserType;

    public GroupMemberManageAdapter(Context context, List<GroupMemberManageData> datas, String userType) {
        this.mContext = context;
        this.mDatas = datas;
        this.mUserType = userType;
    }

    // 用于回调的成员变量
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root the inflated row gets no parent layout params, so RecyclerView supplies
        // default ones.
        View convertView = View.inflate(mContext, R.layout.item_manage_member_group, null);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.mContentLayout.getLayoutParams().width = ScreenUtil.getScreenWidth(mContext);

        // The section is the char code of the first sort character, so "A..." gives 65 and "1"
        // gives 49.
        GroupMemberManageData data = mDatas.get(position);
        //根据Prosition获取分类的首字母的char ascii值
        int section = getSectionForPosition(position);

        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // Example with sort letters 1,2,3,A,A,B: row 0 shows "群主、副群主、助理 (3人)". Rows 1 and 2
            // are first for '2' and '3' but hide the header. Row 3 shows "A (2人)", row 4 gets
            // none, and row 5 shows "B (1人)".
            if (TextUtils.equals("1", data.getSortLetters())) {
                viewHolder.mSortLetter.setText("群主、副群主、助理" +
                        " (" + getLeaderCount(section) + "人)");
                viewHolder.mSortLetter.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("2", data.getSortLetters()) || TextUtils.equals("3", data.getSortLetters())){
                viewHolder.mSortLetter.setVisibility(View.GONE);
            } else {
                // The count includes every row whose upper-cased first sort character equals this
                // section, wherever it sits in the list.
                viewHolder.mSortLetter.setText(data.getSortLetters() +
                        " (" + getCount(section) + "人)");
                viewHolder.mSortLetter.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.mSortLetter.setVisibility(View.GONE);
        }

        // 显示数据
        viewHolder.mName.setText(data.getName());
        // An empty avatar URL shows the default picture, so a recycled row never keeps the
        // previous member's picture.
        if (TextUtils.isEmpty(data.getIv())) {
            // The pending Glide request is cleared so a late load cannot replace the default
            // picture; this is skipped once the activity is destroyed because Glide rejects
            // destroyed activities.
            if (!((GroupMemberManageActivity)mContext).isDestroyed()) {
                GlideApp.with(mContext).clear(viewHolder.mIv);
            }
            viewHolder.mIv.setImageResource(R.drawable.mine_default_head);
        } else if (!((GroupMemberManageActivity)mContext).isFinishing()
                && !((GroupMemberManageActivity)mContext).isDestroyed()) {
            // If the URL is set but the activity is finishing, no load starts and the image view
            // is left as it was.
            GlideApp.with(mContext)
                    .asBitmap().load(data.getIv())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(viewHolder.mIv);
        }
        // Any other type, including null, hides the badge; every branch sets visibility because
        // holders are reused.
        if (TextUtils.equals("1", data.getType())) { //1:群主，2:副群主，3:助理
            viewHolder.mType.setText("群主");
            viewHolder.mType.setBackground(mContext.getResources().getDrawable(R.drawable.near_item_bg));
            viewHolder.mType.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("2", data.getType())) {
            viewHolder.mType.setText("副群主");
            viewHolder.mType.setBackground(mContext.getResources().getDrawable(R.drawable.manager_item_bg));
            viewHolder.mType.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("3", data.getType())) {
            viewHolder.mType.setText("助理");
            viewHolder.mType.setBackground(mContext.getResources().getDrawable(R.drawable.vice_leader_bg));
            viewHolder.mType.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mType.setVisibility(View.GONE);
        }

        viewHolder.mContent.setText(data.getSignature());
        Drawable resultDrawable;
        // "1" means already a friend and "0" means not a friend; any other value, null included,
        // shows the in-progress text in the app colour.
        if (TextUtils.equals("1", data.getIsFriend())) {
            resultDrawable = mContext.getResources().getDrawable(R.drawable.mine_icon_dfriends);
            viewHolder.mAddFriend.setText("已是好友");
            viewHolder.mAddFriend.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else if (TextUtils.equals("0", data.getIsFriend())){
            resultDrawable = mContext.getResources().getDrawable(R.drawable.mine_icon_append);
            viewHolder.mAddFriend.setText("添加好友");
            viewHolder.mAddFriend.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else {
            resultDrawable = mContext.getResources().getDrawable(R.drawable.mine_icon_addition);
            viewHolder.mAddFriend.setText("添加中...");
            viewHolder.mAddFriend.setTextColor(mContext.getResources().getColor(R.color.APP_color));
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size here; otherwise the icon would not appear.
        resultDrawable.setBounds(0, 0,
                resultDrawable.getMinimumWidth(), resultDrawable.getMinimumHeight());
        viewHolder.mAddFriend.setCompoundDrawables(null, resultDrawable, null, null); //设置上方图标

        // The signed-in user's id is compared with the member id to hide the actions on the user's
        // own row.
        String userId = MyApplication.getInstance().getUserID();
        // 自己或用户类型为5、6时不显示加好友和联系
        if (TextUtils.equals(userId, data.getId()) || TextUtils.equals("5", mUserType)
                || TextUtils.equals("6", mUserType)) {
            viewHolder.mAddFriend.setVisibility(View.GONE);
            viewHolder.mContact.setVisibility(View.GONE);
        } else {
            viewHolder.mAddFriend.setVisibility(View.VISIBLE);
            viewHolder.mContact.setVisibility(View.VISIBLE);
        }

        // 条目点击监听
        viewHolder.mIv.setOnClickListener(new ItemClickListener(position));
        // New listeners capture the position at bind time on each bind.
        viewHolder.mAddFriend.setOnClickListener(new ItemClickListener(position));
        viewHolder.mContact.setOnClickListener(new ItemClickListener(position));
    }

    public class ItemClickListener implements View.OnClickListener {
        private int mPositon;

        public ItemClickListener(int position) {
            mPositon = position;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, mPositon);
            }
        }
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not tied to a particular member.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the default, so every row has the same view type.
        return super.getItemViewType(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mContentLayout;
        public SlidingButtonView mParentView;
        public CircleImageView mIv;
        public TextView mName;
        public TextView mType;
        public TextView mContent;
        public TextView mSortLetter, mAddFriend, mContact;

        public ViewHolder(View itemView) {
            super(itemView);
            mIv = itemView.findViewById(R.id.user_iv);
            mName = itemView.findViewById(R.id.name);
            mType = itemView.findViewById(R.id.style);
            mContent = itemView.findViewById(R.id.content);
            mAddFriend = itemView.findViewById(R.id.add_friend);
            mContact = itemView.findViewById(R.id.contact);
            mSortLetter = itemView.findViewById(R.id.sort_letter);
            mContentLayout = itemView.findViewById(R.id.content_layout);
            mParentView = itemView.findViewById(R.id.sliding_view);
            mParentView.setSlidingButtonListener(GroupMemberManageAdapter.this);
        }
    }

    /**
     * 根据当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the raw first character as an int without upper-casing; an empty sort string
        // throws StringIndexOutOfBoundsException.
        return mDatas.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first index whose upper-cased first sort character
        // matches, or -1 if none does.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = (mDatas.get(i)).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Counts rows whose sort letters are exactly "1", "2" or "3", the three roles grouped under
     * the one leadership header.
     */
    public int getLeaderCount(int section) {
        int count = 0;
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = (mDatas.get(i)).getSortLetters();
            if (TextUtils.equals("1", sortStr) || TextUtils.equals("2", sortStr) || TextUtils.equals("3", sortStr)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Example: sort letters "A", "a", "B" with section 65 give 2, because each first character is
     * upper-cased before comparing.
     */
    public int getCount(int section) {
        int count = 0;
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = (mDatas.get(i)).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
    }
}
