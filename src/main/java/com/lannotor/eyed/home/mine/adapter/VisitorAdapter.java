/*
 * Shows a list of visitors, one row each, with the name, a fixed "visited your personal homepage"
 * text and an avatar loaded through Glide. A group label is shown only on the newest entry among
 * the rows that share the same getSotters value. Taps on the avatar or the content area go to an
 * optional OnItemClickListener along with the bound position. The adapter also tracks the one
 * sliding row whose menu is open, and any press or drag on a sliding row closes that menu.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.annotation.SuppressLint;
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
import com.lannotor.eyed.common.views.SlidingButtonView;
import com.lannotor.eyed.home.mine.activity.VisitorActivity;
import com.lannotor.eyed.home.mine.entity.VisitorData;

import java.util.List;

public class VisitorAdapter extends RecyclerView.Adapter<VisitorAdapter.ViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    private List<VisitorData> mDatas;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The sliding row whose menu is open now, or null when none is; onMenuIsOpen sets it and
     * closeMenu clears it.
     */
    private SlidingButtonView mMenu = null;

    /**
     * The context is later cast to VisitorActivity in onBindViewHolder, so it must be that
     * activity; the list is kept by reference and read on every bind and count.
     */
    public VisitorAdapter(Context context, List<VisitorData> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public VisitorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycle_mine_visitor, parent, false);
        VisitorAdapter.ViewHolder viewHolder = new VisitorAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VisitorAdapter.ViewHolder holder, int position) {
        VisitorData data = mDatas.get(position);
        // The label shows once per group, on its latest visit; if two entries share the group's
        // newest time, both show it.
        if (isTopDay(data)) {
            holder.mSortLetter.setText(data.getSotters());
            holder.mSortLetter.setVisibility(View.VISIBLE);
        } else {
            holder.mSortLetter.setVisibility(View.GONE);
        }
        holder.mName.setText(data.getName());
        holder.mInfo.setText("访问了您的个人主页");
        // Glide is not started for a finishing or destroyed activity, since loading into one
        // throws; in that case the image view is left untouched.
        if (!((VisitorActivity) mContext).isFinishing() && !((VisitorActivity) mContext).isDestroyed()
                ) {
            GlideApp.with(mContext).asBitmap()
                    .load(data.getIv())
                    .placeholder(R.drawable.mine_default_head)//图片加载出来前，显示的图片
                    .error(R.drawable.mine_default_head)
                    .into(holder.mIv);
        }
        // The position is captured when the row is bound and passed to the item listener when the
        // row is tapped.
        holder.mIv.setOnClickListener(new BtnClicklistener(position));
        holder.mContentLayout.setOnClickListener(new BtnClicklistener(position));
        //设置内容布局的宽为屏幕宽度
        ViewGroup.LayoutParams lp = holder.mContentLayout.getLayoutParams();
        lp.width = ScreenUtil.getScreenWidth(mContext);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView mIv;
        public TextView mSortLetter;
        public TextView mName;
        public TextView mInfo;
        public LinearLayout mContentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mIv = (ImageView) itemView.findViewById(R.id.user_iv);
            mSortLetter = (TextView) itemView.findViewById(R.id.sort_letter);
            mName = (TextView) itemView.findViewById(R.id.name);
            mInfo = (TextView) itemView.findViewById(R.id.info);
            mContentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Counts the group members (same getSotters) as size, and the members whose time is not later
     * than mData's as count, so it returns true only for the group's newest entry; with group
     * times 100, 200 and 300, the 300 entry gives 3 == 3 and is true, while 200 gives 3 vs 2 and
     * is false. Each call scans the whole list.
     */
    public boolean isTopDay(VisitorData mData) {
        int size = 0;
        int count = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            if (TextUtils.equals(mData.getSotters(), mDatas.get(i).getSotters())) {
                ++size;
                // Both times must parse as long values, or parseLong throws NumberFormatException.
                if (Long.parseLong(mData.getTime()) >= Long.parseLong(mDatas.get(i).getTime())) {
                    ++count;
                }
            }
        }
        return size == count ? true : false;
    }

    /**
     * Returns the character code of the first character of getSort as it stands, so getSort must
     * be non-empty.
     */
    public int getSectionForPosition(int position) {
        return mDatas.get(position).getSort().charAt(0);
    }

    /**
     * Scans from the top and returns the first row whose upper-cased first sort character equals
     * section, or -1 when no row matches.
     */
    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            if (mDatas.get(i).getSort().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Forwards a click with the position given at bind time, and does nothing when no item
     * listener is set.
     */
    class BtnClicklistener implements View.OnClickListener {
        private int mPositon;

        public BtnClicklistener(int position) {
            mPositon = position;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.itemClick(v, mPositon);
            }
        }
    }

    @Override
    public void onMenuIsOpen(View view) {
        // Remembers the row whose menu just opened, so that a later touch can close it.
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // Any press or drag on a sliding row first closes the menu recorded as open.
        closeMenu();
    }

    //关闭菜单
    public void closeMenu() {
        if (mMenu != null) {
            // The field is cleared after closing, so a second call does not close the same row
            // again.
            mMenu.closeMenu();
            mMenu = null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot and not the visitor shown in it.
        return position;
    }
}
