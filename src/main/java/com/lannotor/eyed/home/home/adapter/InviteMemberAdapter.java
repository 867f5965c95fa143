/*
 * Binds invitable members into a RecyclerView list grouped by sort letter, with a header showing
 * the letter and its member count on the first row of each group. Each row shows avatar, name,
 * signature and a check image chosen from the member's isCheck value. Taps on the avatar or the
 * check image go to the listener set through setOnItemClickListener, together with the row
 * position. The section helpers scan the whole list on every bind to find a group's first row and
 * its size.
 */
package com.lannotor.eyed.home.home.adapter;

import android.annotation.SuppressLint;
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
import com.lannotor.eyed.home.home.activity.InviteMemberActivity;
import com.lannotor.eyed.home.home.entity.InviteMemberData;

import java.util.List;

public class InviteMemberAdapter extends RecyclerView.Adapter<InviteMemberAdapter.ViewHolder> {

    private Context                 mContext;
    private List<InviteMemberData> mDatas;
    private OnItemClickListener     mListener;

    public InviteMemberAdapter(Context context, List<InviteMemberData> list) {
        mContext = context;
        mDatas = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's XML layout params are not resolved against the
        // RecyclerView.
        View view = View.inflate(mContext, R.layout.item_member_delete, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InviteMemberData data = mDatas.get(position);
        holder.mCheckBox.setImageResource(R.drawable.mine_icon_not);
        // The header shows only when this row is the first one whose upper-cased first letter
        // equals the section. Example: letters A, A, B give headers on rows 0 and 2, reading "A
        // (2人)" and "B (1人)".
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.mSortLetter.setText(data.getSortLetters() + " (" + getCount(section) + "人)");
            holder.mSortLetter.setVisibility(View.VISIBLE);
        } else
            holder.mSortLetter.setVisibility(View.GONE);
        holder.mName.setText(data.getName());
        // Loads only for a non-empty path and while the hosting activity is alive; the context
        // must be an InviteMemberActivity or the cast throws. Otherwise the avatar view is left
        // untouched.
        if (!TextUtils.isEmpty(data.getIv()) && !((InviteMemberActivity)mContext).isFinishing() && !((InviteMemberActivity)mContext).isDestroyed()) {
            GlideApp.with(mContext).asBitmap().load(data.getIv())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(holder.mIv);
        }
        holder.mContent.setText(data.getSignature());
        // Only the string "1" marks a selected member; any other value, including null, shows the
        // unchecked icon.
        if (TextUtils.equals("1", data.getIsCheck())) {
            //被选中
            holder.mCheckBox.setImageResource(R.drawable.mine_icon_yes);
        } else {
            holder.mCheckBox.setImageResource(R.drawable.mine_icon_not);
        }
        // Each bind attaches new listeners that capture this bind's position.
        holder.mIv.setOnClickListener(new ItemClickListener(position));
        holder.mCheckBox.setOnClickListener(new ItemClickListener(position));
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * mType and mStyle both refer to the style view, which starts hidden.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView mIv;
        public TextView        mName;
        public TextView        mContent;
        public TextView        mSortLetter;
        public TextView        mType;
        public ImageButton     mCheckBox;
        public TextView        mStyle;

        public ViewHolder(View itemView) {
            super(itemView);
            mIv = itemView.findViewById(R.id.user_iv);
            mName = itemView.findViewById(R.id.name);
            mType = itemView.findViewById(R.id.style);
            mContent = itemView.findViewById(R.id.content);
            mCheckBox = itemView.findViewById(R.id.checkbox);
            mSortLetter = itemView.findViewById(R.id.sort_letter);
            mStyle = itemView.findViewById(R.id.style);
            mStyle.setVisibility(View.GONE);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Returns the character code of the first sort letter as is, e.g. "B" gives 66.
     */
    public int getSectionForPosition(int position) {
        return mDatas.get(position).getSortLetters().charAt(0);
    }

    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        // Linear scan; returns -1 when no row matches, which never equals a real position, so no
        // header is shown.
        for (int i = 0; i < getItemCount(); i++) {
            if (mDatas.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Counts a section's rows with a full scan, so each header bind costs time in proportion to
     * the list size.
     */
    public int getCount(int sec) {
        int cou = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (mDatas.get(i).getSortLetters().toUpperCase().charAt(0) == sec) {
                cou++;
            }
        }
        return cou;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reports the position from this row's latest bind.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int mPositon;

        public ItemClickListener(int position) {
            mPositon = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks made before a listener is set are dropped.
            if (mListener != null) {
                mListener.onItemClick(v, mPositon);
            }
        }
    }
}
