/*
 * Binds a list of group members into rows that show an avatar, a name, a role badge, a signature
 * and a check mark, so members can be chosen. Each row's check mark comes from the member's check
 * flag, and the adapter itself never changes that flag. Taps on the avatar or the check mark go to
 * the listener set through setOnItemClickListener, with the row position. The context given to the
 * constructor is cast to DeleteMemberActivity during binding, so it must be that activity.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.home.home.activity.DeleteMemberActivity;
import com.lannotor.eyed.home.home.entity.GroupMemberManageData;

import java.util.List;

/**
 * 查看/删除群成员
 */
public class DeleteMemberAdapter extends RecyclerView.Adapter<DeleteMemberAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied, so the caller's later edits to this list show up after a
     * notify call. getItemCount reads its size directly, so it must not be null.
     */
    private List<GroupMemberManageData> mDatas;
    private Context mContext;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public DeleteMemberAdapter(Context context, List<GroupMemberManageData> data) {
        this.mContext = context;
        this.mDatas = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public DeleteMemberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(mContext, R.layout.item_member_delete, null);
        return new DeleteMemberAdapter.ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(DeleteMemberAdapter.ViewHolder holder, int position) {
        final GroupMemberManageData data = mDatas.get(position);
        holder.mName.setText(data.getName());
        //头像
        if (!TextUtils.isEmpty(data.getIv()) && !((DeleteMemberActivity) mContext).isFinishing() && !((DeleteMemberActivity) mContext).isDestroyed()) {
            // The finishing and destroyed checks keep Glide from being started against an activity
            // that is closing or gone. An empty avatar URL skips loading and falls to the default
            // head below.
            GlideApp.with(mContext)
                    .asBitmap()
                    .load(data.getIv())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(holder.mIv);
        } else {
            // Clearing first cancels any load still pending for the member this recycled row
            // showed before, so that load cannot overwrite the default head set below.
            if (!((DeleteMemberActivity) mContext).isFinishing() && !((DeleteMemberActivity) mContext).isDestroyed()) {
                GlideApp.with(mContext).clear(holder.mIv);
            }
            holder.mIv.setImageResource(R.drawable.mine_default_head);
        }
        //群成员类型:1-群主,2-管理员,3-助理
        if (TextUtils.equals("1", data.getType())) {
            // Type "1" (owner), "2" (admin) and "3" (assistant) each get their own label and
            // background, and any other value hides the badge. TextUtils.equals accepts null, so a
            // missing type hides the badge without throwing.
            holder.mType.setText("群主");
            holder.mType.setBackground(mContext.getResources().getDrawable(R.drawable.near_item_bg));
            holder.mType.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("2", data.getType())) {
            holder.mType.setText("管理员");
            holder.mType.setBackground(mContext.getResources().getDrawable(R.drawable.manager_item_bg));
            holder.mType.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("3", data.getType())) {
            holder.mType.setText("助理");
            holder.mType.setBackground(mContext.getResources().getDrawable(R.drawable.vice_leader_bg));
            holder.mType.setVisibility(View.VISIBLE);
        } else {
            holder.mType.setVisibility(View.GONE);
        }

        holder.mContent.setText(data.getSignature());
        //判断选择
        if (TextUtils.equals("1", data.getIsCheck())) {
            //选择
            holder.mCheckBox.setImageResource(R.drawable.mine_icon_yes);
        } else {
            // Any flag other than "1", null included, shows the unchecked icon.
            holder.mCheckBox.setImageResource(R.drawable.mine_icon_not);
        }

        //Item点击事件
        holder.mIv.setOnClickListener(new ItemClickListener(position));
        // Only the avatar and the check mark react to taps, and both report the position the row
        // had when it was bound.
        holder.mCheckBox.setOnClickListener(new ItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the base value, so every row uses one view type and one layout.
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // Each id is the row's position, so an id marks a slot in the list rather than a
        // particular member.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView mIv;
        public TextView mName;
        public TextView mType;
        public TextView mContent;
        public ImageButton mCheckBox;
        public TextView mSortLetter;

        public ViewHolder(View itemView) {
            super(itemView);
            mIv = (CircleImageView) itemView.findViewById(R.id.user_iv);
            mName = (TextView) itemView.findViewById(R.id.name);
            mType = (TextView) itemView.findViewById(R.id.style);
            mContent = (TextView) itemView.findViewById(R.id.content);
            mCheckBox = (ImageButton) itemView.findViewById(R.id.checkbox);
            mSortLetter = (TextView) itemView.findViewById(R.id.sort_letter);

            // The sort letter header in the item layout is hidden for every row of this list.
            mSortLetter.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件
     */
    public class ItemClickListener implements View.OnClickListener {
        private int mPositon;

        public ItemClickListener(int positon) {
            this.mPositon = positon;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Passes the tapped view, either the avatar or the check mark, and the bound
                // position. With no listener set, the tap does nothing.
                mListener.onItemClick(v, mPositon);
            }
        }
    }
}
