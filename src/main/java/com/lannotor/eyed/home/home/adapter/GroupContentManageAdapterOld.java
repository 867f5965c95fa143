/*
 * Shows a list of group content items in a RecyclerView, each row inflated from one layout whose
 * root is a SlidingButtonView, and sets which buttons and labels are visible according to the list
 * type passed to the constructor. onBindViewHolder fills a row from a GroupContentManageData and
 * attaches one click forwarder per button, each remembering the row position and passing it to the
 * listener registered through setIonSlidingViewClickListener. Rows report an opened slide menu
 * back to the adapter through onMenuIsOpen, and the adapter keeps that one menu in mMenu so it can
 * be closed on the next bind.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.views.SlidingButtonView;
import com.lannotor.eyed.home.home.activity.GroupContentManageActivityOld;
import com.lannotor.eyed.home.home.entity.GroupContentManageData;

import java.util.List;

/**
 * 群内容管理
 */
public class GroupContentManageAdapterOld extends RecyclerView.Adapter<GroupContentManageAdapterOld.ViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    /**
     * List types passed as the constructor's type; onBindViewHolder branches on them, and the
     * values are not in declaration order (recall is 2, recall request is 3).
     */
    public static final int TYPE_VERIFY = 0; // 审核授权
    public static final int TYPE_LOOK = 1; // 房间内容
    public static final int TYPE_RECALL_REQUEST = 3; // 撤回申请
    public static final int TYPE_RECALL = 2; // 撤回房间(从房间撤回的内容)
    public static final int TYPE_JOIN_GROUP = 4; // 申请加群

    /**
     * Receives every button click; it must be set before a row is clicked, since the click
     * forwarder calls it with no null check.
     */
    public  IonSlidingViewClickListener mOnFocusListener;

    private Context mContext;
    private List<GroupContentManageData> mDatas;
    private int mType;
    /**
     * The single menu currently reported as open by a row, or null when none is tracked.
     */
    private SlidingButtonView mMenu = null;
    public GroupContentManageAdapterOld(Context context, List<GroupContentManageData> datas, int type) {
        this.mContext = context;
        this.mDatas = datas;
        this.mType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.group_content_manage_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Forces the content area to exactly the screen width, whatever width the inflated layout
        // gives it.
        viewHolder.mContentLayout.getLayoutParams().width = ScreenUtil.getScreenWidth(mContext);

        GroupContentManageData data = mDatas.get(position);
        // The contact button is hidden on the user's own items; the type branches below may
        // override this again.
        String myId = MyApplication.getInstance().getUserID();
        if (TextUtils.equals(myId, data.getUserId())) {
            viewHolder.mConcactContent.setVisibility(View.GONE);
        } else {
            viewHolder.mConcactContent.setVisibility(View.VISIBLE);
        }

        // Each branch sets only some views; a view not named in a branch keeps the visibility it
        // already had on this holder, and a type with no branch, such as TYPE_JOIN_GROUP, changes
        // none of them here.
        if (mType == TYPE_VERIFY) { // 审核授权
            viewHolder.mVerify.setVisibility(View.VISIBLE);
            viewHolder.mIsTop.setVisibility(View.GONE);
            viewHolder.mFocusLayout.setVisibility(View.VISIBLE);
            viewHolder.mTop.setVisibility(View.GONE);
            viewHolder.mCircle.setVisibility(View.GONE);
            viewHolder.mRevert.setVisibility(View.GONE);
            viewHolder.mConcactContent.setVisibility(View.GONE);
            viewHolder.passLl.setVisibility(View.GONE);
        } else if (TYPE_LOOK == mType) { // 房间内容
            viewHolder.mIsTop.setVisibility(View.VISIBLE);
            viewHolder.mVerify.setVisibility(View.GONE);
            viewHolder.mFocusLayout.setVisibility(View.VISIBLE);
            viewHolder.mConcactFoucs.setVisibility(View.GONE);
            viewHolder.passLl.setVisibility(View.GONE);
            if (TextUtils.equals(myId, data.getUserId())) {
                viewHolder.mConcactContent.setVisibility(View.GONE);
            } else {
                viewHolder.mConcactContent.setVisibility(View.VISIBLE);
            }
        } else if (TYPE_RECALL == mType) { // 从房间撤回的内容
            viewHolder.mIsTop.setVisibility(View.GONE);
            viewHolder.mVerify.setVisibility(View.GONE);
            viewHolder.mFocusLayout.setVisibility(View.GONE);
            viewHolder.passLl.setVisibility(View.GONE);
        } else if (TYPE_RECALL_REQUEST == mType) { // 撤回申请
            viewHolder.mIsTop.setVisibility(View.GONE);
            viewHolder.mVerify.setVisibility(View.GONE);
            viewHolder.mFocusLayout.setVisibility(View.VISIBLE);
            viewHolder.mConcactFoucs.setVisibility(View.VISIBLE);
            viewHolder.mConcactContent.setVisibility(View.GONE);
            viewHolder.mTop.setVisibility(View.GONE);
            viewHolder.mCircle.setVisibility(View.GONE);
            viewHolder.mRevert.setVisibility(View.GONE);
            viewHolder.actionTxt.setVisibility(View.VISIBLE);
        }

        viewHolder.mContent.setText(data.getTitle());
        viewHolder.mName.setText(data.getName());
        if (!TextUtils.isEmpty(data.getDate())) {
            // The date is a string of epoch milliseconds, for example "1500000000000";
            // Long.parseLong throws NumberFormatException if it is not numeric.
            viewHolder.mTime.setText(TimeUtil.getTimeFromMillis(Long.parseLong(data.getDate())));
        }

        // mContext must be a GroupContentManageActivityOld, or this cast throws; the load is
        // skipped once the activity is finishing or destroyed, because Glide rejects requests for
        // a destroyed activity.
        if (!((GroupContentManageActivityOld) mContext).isFinishing() && !((GroupContentManageActivityOld) mContext).isDestroyed()) {
            GlideApp.with(mContext).asBitmap().load(data.getPhoto()).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(viewHolder.mIv);
        }

        // The top flag is applied last, so an item whose flag is "1" shows the top marker whatever
        // the list type set above.
        if (TextUtils.equals("1", data.getTopFlag())) {
            viewHolder.mIsTop.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mIsTop.setVisibility(View.GONE);
        }

        // Each forwarder holds the position from this bind, and the receiver tells the buttons
        // apart by the view it gets.
        viewHolder.mVerify.setOnClickListener(new BtnClicklistener(position));
        viewHolder.mConcactContent.setOnClickListener(new BtnClicklistener(position));
        viewHolder.mConcactFoucs.setOnClickListener(new BtnClicklistener(position));
        viewHolder.mRevert.setOnClickListener(new BtnClicklistener(position));
        viewHolder.mCircle.setOnClickListener(new BtnClicklistener(position));
        viewHolder.mTop.setOnClickListener(new BtnClicklistener(position));
        viewHolder.pass.setOnClickListener(new BtnClicklistener(position));
        viewHolder.noPass.setOnClickListener(new BtnClicklistener(position));
        viewHolder.mContentLayout.setOnClickListener(new BtnClicklistener(position));

        // Binding any row closes whichever menu is tracked, so a recycled row does not come back
        // with a menu still slid open.
        if (menuIsOpen()){
            closeMenu();//关闭菜单
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are simply positions, so an item's id changes when items before it are added or
        // removed.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the default, so every row has the same view type and layout.
        return super.getItemViewType(position);
    }

    /**
     * Holds the row's views; the root of the inflated layout must be a SlidingButtonView, because
     * the constructor casts it and registers this adapter as its listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mContent;
        TextView mTime;
        TextView mVerify;
        RelativeLayout mContentLayout;
        ImageView mIsTop;
        ImageView mIv;
        TextView mName;
        TextView mConcactContent;
        TextView mConcactFoucs;
        TextView mTop;
        TextView mCircle;
        TextView mRevert;
        LinearLayout mFocusLayout;
        LinearLayout passLl;
        TextView pass;
        TextView noPass;
        TextView actionTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            mContent = itemView.findViewById(R.id.content);
            mTime = itemView.findViewById(R.id.time);
            mVerify = itemView.findViewById(R.id.verify);
            mContentLayout = itemView.findViewById(R.id.content_layout);
            mIsTop = itemView.findViewById(R.id.istop);
            mIv = itemView.findViewById(R.id.user_iv);
            mName = itemView.findViewById(R.id.name);
            mConcactContent = itemView.findViewById(R.id.contact_content);
            mConcactFoucs = itemView.findViewById(R.id.contact_focus);
            mTop = itemView.findViewById(R.id.top);
            mCircle = itemView.findViewById(R.id.circles);
            mRevert = itemView.findViewById(R.id.revert);
            mFocusLayout = itemView.findViewById(R.id.focus_layout);
            passLl = itemView.findViewById(R.id.pass_ll);
            pass = itemView.findViewById(R.id.pass);
            noPass = itemView.findViewById(R.id.no_pass);
            actionTxt = itemView.findViewById(R.id.action_txt);

            ((SlidingButtonView) itemView).setSlidingButtonListener(GroupContentManageAdapterOld.this);
        }
    }

    /**
     * Remembers the row position given at construction and forwards it, with the clicked view, to
     * mOnFocusListener.
     */
    class BtnClicklistener implements View.OnClickListener {
        private int mPositon;

        public BtnClicklistener(int positon) {
            mPositon = positon;
        }

        @Override
        public void onClick(View v) {
            mOnFocusListener.onBtnClick(v, mPositon);
        }
    }

    public interface IonSlidingViewClickListener {
        void onBtnClick(View view, int position);
    }

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView)view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
    }
    /**
     * 关闭菜单
     */
    public void closeMenu() {
        mMenu.closeMenu();
        mMenu = null;
    }

    /**
     * True only while a menu reported by onMenuIsOpen has not yet been closed through closeMenu.
     */
    public Boolean menuIsOpen(){
        if(mMenu != null){
            return true;
        }
        return false;
    }

    public void setIonSlidingViewClickListener(IonSlidingViewClickListener mOnFocusListener) {
        this.mOnFocusListener = mOnFocusListener;
    }
}
