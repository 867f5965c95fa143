/*
 * Binds a list of AddFriendData into swipeable friend rows, each showing an avatar, a name and, in
 * recommend mode, a count of shared circles. The root of every row is a SlidingButtonView that
 * reports to this adapter through IonSlidingButtonListener. The adapter keeps the one open row in
 * mMenu, so touching a different row closes the open one first. Taps on the avatar or the content
 * area are passed, with the bound position, to the IonSlidingViewClickListener set from outside.
 */
package com.lannotor.eyed.home.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.common.views.SlidingButtonView;
import com.lannotor.eyed.home.message.entity.AddFriendData;

import java.util.List;

public class NewAddFriendAdapter extends RecyclerView.Adapter<NewAddFriendAdapter.MyViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    private Context mContext;
    private List<AddFriendData> mList;
    /**
     * Fixed at construction: when true, each row shows the shared-circle count; when false, that
     * view is GONE.
     */
    private boolean mRecommend;
    /**
     * May stay null; ItemClickListener checks for null before calling it, so taps are ignored
     * until a listener is set.
     */
    public IonSlidingViewClickListener mOnFocusListener;

    public NewAddFriendAdapter(Context context, List<AddFriendData> list, boolean recommend) {
        mContext = context;
        mList = list;
        mRecommend = recommend;
    }
    public void setIonSlidingViewClickListener(IonSlidingViewClickListener onFocusListener) {
        mOnFocusListener = onFocusListener;
    }
    /**
     * The row whose sliding menu is open, or null when none is; menuIsOpen() reads only this
     * field.
     */
    private SlidingButtonView mMenu = null;



    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Forces the content area to exactly the screen width, whatever width the parent measures,
        // so every row's content spans the full display.
        holder.mContentLayout.getLayoutParams().width = ScreenUtil.getScreenWidth
                (mContext);
        AddFriendData data = mList.get(position);
        GlideApp.with(mContext).asBitmap().load(data.getIv()).placeholder(R.drawable.mine_default_head).error(R
                .drawable.mine_default_head).into(holder.mIv);
        holder.mName.setText(data.getName());
        // The count is concatenated as-is, so a count of 3 renders as "3个共同圈子".
        if (mRecommend) {
            holder.mCount.setText(data.getCount() + "个共同圈子");
            holder.mCount.setVisibility(View.VISIBLE);
        } else {
            holder.mCount.setVisibility(View.GONE);
        }
        // Both listeners capture the position at bind time, so the list must be re-notified after
        // inserts or removals, or clicks report stale indexes.
        holder.mIv.setOnClickListener(new ItemClickListener(position));
        holder.mContentLayout.setOnClickListener(new ItemClickListener(position));
    }

    /**
     * Carries the position bound for one row and forwards clicks on that row to mOnFocusListener.
     */
    class ItemClickListener implements View.OnClickListener {
        private int mPosition;

        public ItemClickListener(int position) {
            super();
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mOnFocusListener != null) {
                mOnFocusListener.onItemClick(v, mPosition);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_item_recycle_friend_add, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIv;
        public TextView mName;
        public TextView mCount;
        public LinearLayout mContact;
        public LinearLayout mContentLayout;

        /**
         * The inflated root must be a SlidingButtonView and R.id.iv must be a CircleImageView, or
         * the casts throw ClassCastException. Registering the adapter here lets each row report
         * open and touch events back to it.
         */
        public MyViewHolder(View view) {
            super(view);
            mIv = (CircleImageView) view.findViewById(R.id.iv);
            mName = (TextView) view.findViewById(R.id.name);
            mCount = (TextView) view.findViewById(R.id.count);
            mContact = (LinearLayout) view.findViewById(R.id.ll_delete);
            mContentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
            ((SlidingButtonView) view).setSlidingButtonListener(NewAddFriendAdapter.this);
        }
    }

    /**
     * 删除菜单打开信息接收
     */
    @Override
    public void onMenuIsOpen(View view) {
        // Called by a row once its menu opens; only the most recent row is remembered.
        mMenu = (SlidingButtonView) view;
    }

    /**
     * 滑动或者点击了Item监听
     *
     * @param slidingButtonView
     */
    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // A touch on the row that is already open leaves it open; a touch on any other row closes
        // the open one.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // mMenu is dereferenced without a check, so callers must make sure menuIsOpen() is true
        // first, as onDownOrMove does.
        mMenu.closeMenu();
        mMenu = null;
    }

    /**
     * Returns a boxed Boolean, which is unboxed automatically where it is used as a condition.
     */
    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }
}
