/*
 * Binds FriendManageData into swipeable contact rows grouped under letter headers, each with an
 * avatar, name, signature and contact, invite and delete buttons. A row gets a header with its
 * sortLetters and the group size when it is the first row whose uppercased first character equals
 * its own first character. Each row's FriendSlidingButtonView reports to this adapter, which
 * records the open one in mMenu and closes it on the next touch. Button and avatar taps go to
 * IonSlidingViewClickListener with the position from the last bind.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.views.FriendSlidingButtonView;
import com.lannotor.eyed.common.views.HorizontalRecycleView;
import com.lannotor.eyed.home.mine.activity.FriendManageActivity;
import com.lannotor.eyed.home.mine.entity.FriendManageData;

import java.util.List;

public class FriendManageAdapter extends RecyclerView.Adapter<FriendManageAdapter.ViewHolder> implements FriendSlidingButtonView.IonSlidingButtonListener{

    private Context mContext;
    private List<FriendManageData> mDatas;

    public IonSlidingViewClickListener mOnFocusListener;
    private FriendSlidingButtonView mMenu = null;

    public FriendManageAdapter(Context context, List<FriendManageData> datas) {
        mContext = context;
        mDatas = datas;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView mContent;
        public TextView mContact;
        public TextView mDelete;
        public ImageView mIv;
        public TextView mSortLetter;
        public TextView mName;
        public TextView mInvite;
        public RelativeLayout mContentLayout;
        public HorizontalRecycleView mRecycleView;
        public View mLine;
        public FriendSlidingButtonView mParentView;

        public ViewHolder(View itemView) {
            super(itemView);

            mContent = (TextView) itemView.findViewById(R.id.content);
            mContact = (TextView) itemView.findViewById(R.id.contact);
            mDelete = (TextView) itemView.findViewById(R.id.delete);
            mIv = (ImageView) itemView.findViewById(R.id.user_iv);
            mSortLetter = (TextView) itemView.findViewById(R.id.sort_letter);
            mName = (TextView) itemView.findViewById(R.id.name);
            mInvite = (TextView) itemView.findViewById(R.id.invite);
            mContentLayout = (RelativeLayout)itemView.findViewById(R.id.content_layout);

            mRecycleView = (HorizontalRecycleView) itemView.findViewById(R.id.group_recyclerView);
            // The nested group list is set up once per holder as horizontal, and setHasFixedSize
            // lets RecyclerView skip resizing itself when its content changes.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecycleView.setLayoutManager(linearLayoutManager);
            mRecycleView.setHasFixedSize(true);

            mLine = itemView.findViewById(R.id.line);

            // The sliding container reports opening and touches to this adapter, which is how
            // mMenu is kept up to date.
            mParentView = (FriendSlidingButtonView) itemView.findViewById(R.id.sliding_view);
            mParentView.setSlidingButtonListener(FriendManageAdapter.this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_manage, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        //设置内容布局的宽为屏幕宽度
        viewHolder.mContentLayout.getLayoutParams().width = ScreenUtil.getScreenWidth(mContext);

        FriendManageData friendManage = mDatas.get(position);
        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if(position == getPositionForSection(section)){
            viewHolder.mSortLetter.setVisibility(View.VISIBLE);
            // With sortLetters A, A, B the first row shows "A (2人)", the second no header and the
            // third "B (1人)"; rows sharing a letter that are not adjacent are all counted under
            // the first one's header.
            viewHolder.mSortLetter.setText(friendManage.getSortLetters()+" ("+getCount(section)+"人)");
        }else{
            viewHolder.mSortLetter.setVisibility(View.GONE);
        }

        viewHolder.mName.setText(friendManage.getName());
        viewHolder.mContent.setText(friendManage.getSignature());

        //若 是否编辑
        viewHolder.mRecycleView.setVisibility(View.GONE);
        viewHolder.mLine.setVisibility(View.VISIBLE);
        if (!friendManage.isEditing()) {
        }

        GlideApp.with(mContext)
                .asBitmap()
                .load(friendManage.getIv())
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(viewHolder.mIv);

        viewHolder.mContact.setOnClickListener(new BtnClicklistener(position));
        viewHolder.mInvite.setOnClickListener(new BtnClicklistener(position));
        viewHolder.mDelete.setOnClickListener(new BtnClicklistener(position));
        viewHolder.mIv.setOnClickListener(new BtnClicklistener(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Returns the char code of the raw first character, so sortLetters must be non-empty or charAt
     * throws.
     */
    public int getSectionForPosition(int position) {
        return mDatas.get(position).getSortLetters().charAt(0);
    }

    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mDatas.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Uses the same uppercased comparison as getPositionForSection; both walk the whole list, so
     * the work of binding a row grows with the list length.
     */
    public int getCount(int section) {
        int count = 0;
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mDatas.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                count++;
            }
        }

        return count;
    }

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (FriendSlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(FriendSlidingButtonView slidingButtonView) {
        if(menuIsOpen()){
            mMenu.setNoScroll(false);

            if (mContext instanceof FriendManageActivity) {
                ((FriendManageActivity)mContext).resetInviteClick();
            }

            closeMenu();
        }
    }

    /**
     * Requires an open menu, since mMenu is used without a null check; callers guard it with
     * menuIsOpen.
     */
    public void closeMenu() {
        mMenu.closeMenu();
        mMenu = null;
    }

    public Boolean menuIsOpen() {
        return mMenu != null ? true:false;
    }

    public interface IonSlidingViewClickListener {
        void onBtnClick(View view, int position);
    }

    public void setIonSlidingViewClickListener(IonSlidingViewClickListener onFocusListener) {
        this.mOnFocusListener = onFocusListener;
    }

    /**
     * Keeps the position from bind time, and onClick calls the listener without a null check, so
     * setIonSlidingViewClickListener must be called before any button or avatar can be tapped.
     */
    class BtnClicklistener implements View.OnClickListener {
        private int mPositon;

        public BtnClicklistener(int position) {
            this.mPositon = position;
        }

        @Override
        public void onClick(View v) {
            mOnFocusListener.onBtnClick(v, mPositon);
        }
    }
}
