/*
 * Lists members as candidates for a channel transfer, grouped under initial-letter headers that
 * show each group's size, with a radio button marking at most one selected row. A row shows a
 * header only if it is the first row whose sort letter matches its own, found by a linear scan in
 * getPositionForSection. getCount counts that group, so each bind scans the list twice. Row clicks
 * go to the OnItemClickListener with the bound position; the selection is held in selectedPosition
 * and is changed only through setSelectedPosition.
 */
package com.lannotor.eyed.home.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.home.message.entity.CreateDiscussData;

import java.util.List;

/**
 * Description   :转让频道的适配器
 */
public class RoomTransferAdapter extends RecyclerView.Adapter<RoomTransferAdapter.ViewHolder> {


    private Context mContext;
    private List<CreateDiscussData> mDatas;
    private OnItemClickListener mListener;
    /**
     * -1 means nothing is selected; matching is by adapter position, so it is not carried along
     * when the list changes.
     */
    private int selectedPosition = -1;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does not notify the adapter, so callers must refresh the rows for the radio buttons to
     * update.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public RoomTransferAdapter(Context context, List<CreateDiscussData> list) {
        mContext = context;
        mDatas = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's XML layout_ attributes are not applied.
        View view = View.inflate(mContext, R.layout.item_room_transfer, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CreateDiscussData data = mDatas.get(position);
        holder.mName.setText(data.getName());
        GlideApp.with(mContext).asBitmap().load(data.getIv()).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(holder.mIv);
        holder.mName.setText(data.getName());
        holder.mContent.setText(data.getInfo());
        final int section = getSectionForPosition(position);
        // With sort letters A, A, B: row 0 is the first 'A' and shows "A (2人)", row 1 hides its
        // header, and row 2 shows "B (1人)".
        if (position == getPositionForSection(section)) {
            holder.mSortLetter.setText(data.getSortLetters() + " (" + getCount(section) + "人)");
            holder.mSortLetter.setVisibility(View.VISIBLE);
        } else {
            holder.mSortLetter.setVisibility(View.GONE);
        }
        // Only the row at selectedPosition is checked; every other row is explicitly unchecked so
        // recycled views do not keep a stale check.
        if (selectedPosition == position) {
            holder.mCheckBox.setChecked(true);
        } else {
            holder.mCheckBox.setChecked(false);
        }
        holder.mRootView.setOnClickListener(new ItemClickListener(position));
    }


    @Override
    public int getItemCount() {
        return mDatas.size();

    }

    /**
     * Returns the character code of the first sort letter, e.g. 65 for "A". It throws if that
     * string is empty or null.
     */
    public int getSectionForPosition(int selection) {
        return mDatas.get(selection).getSortLetters().charAt(0);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions, not members.
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Carries the bound position for one row and forwards clicks to mListener when it is set.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int mPosition;

        public ItemClickListener(int position) {
            super();
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, mPosition);
            }
        }
    }

    // 返回首字母为该值的第一个位置
    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        // Compares the upper-cased first character with the section code and returns the first
        // match, or -1 if no row matches.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mDatas.get(i).getSortLetters().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    // 根据字母获取对应人数
    public int getCount(int section) {
        int index = 0;
        // Counts every row whose upper-cased first letter equals the section code; rows need not
        // be contiguous.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mDatas.get(i).getSortLetters().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                index++;
            }
        }
        return index;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView mIv;
        public TextView mName;
        public TextView mContent;
        public RadioButton mCheckBox;
        public TextView mSortLetter;
        public LinearLayout mRootView;

        public ViewHolder(View view) {
            super(view);
            mIv = (CircleImageView) view.findViewById(R.id.user_iv);
            mName = (TextView) view.findViewById(R.id.name);
            mContent = (TextView) view.findViewById(R.id.content);
            mCheckBox = (RadioButton) view.findViewById(R.id.checkbox);
            mSortLetter = (TextView) view.findViewById(R.id.sort_letter);
            // Starts hidden; onBindViewHolder shows it only on a group's first row.
            mSortLetter.setVisibility(View.GONE);
            mRootView = (LinearLayout) view.findViewById(R.id.root_view);

        }


    }

}
