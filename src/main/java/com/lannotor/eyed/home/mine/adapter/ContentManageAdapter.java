/*
 * Binds a list of content entries to swipeable rows whose buttons depend on two things: a list
 * mode fixed at construction (group, note, ecloud or delete) and each entry's status string.
 * Button taps go through BtnClicklistener to the IonSlidingViewClickListener with the row
 * position. Taps on the content area go to ItemOnClickListener. The adapter registers itself as
 * each row's SlidingButtonView listener and keeps the row that reported an open menu in mMenu. It
 * closes that menu whenever any row is bound.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.views.SlidingButtonView;
import com.lannotor.eyed.home.mine.entity.ContentManagement;
import com.lannotor.eyed.home.mine.utils.OtherUtils;

import java.util.List;

public class ContentManageAdapter extends RecyclerView.Adapter<ContentManageAdapter.ViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    /**
     * Values for mType that choose which buttons a bind shows; they are separate from
     * getItemViewType, which keeps the single default view type.
     */
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_NOTE = 1;
    public static final int TYPE_ECLOUD = 2;
    public static final int TYPE_DELETE = 3;

    private Context mContext;
    private List<ContentManagement.ConentMangerBean> mDatas;
    public ItemOnClickListener itemOnClickListener;
    private int mType;

    public ContentManageAdapter(Context mContext, List<ContentManagement.ConentMangerBean> datas, int type) {
        this.mContext = mContext;
        this.mDatas = datas;
        this.mType = type;
    }
    /**
     * The row whose menu last reported open through onMenuIsOpen, or null when none is tracked;
     * closeMenu sets it back to null.
     */
    private SlidingButtonView mMenu = null;
    /**
     * Receives every button tap with its position; it must be set before any button tap reaches
     * BtnClicklistener.
     */
    public IonSlidingViewClickListener mOnFocusListener;
    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the root's XML layout params are kept
        // and RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.personal_content_manage_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Visibility is set in two passes: first by mType, then by the entry's status, which can
     * override the first pass. Example: in TYPE_DELETE mode every button is hidden, but an entry
     * with status "3" gets Publish shown again. In TYPE_GROUP mode, status "2" or "5" hides the
     * status label that the mode made visible.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        //在这里绑定子项

        viewHolder.mContentLayout.getLayoutParams().width = ScreenUtil.getScreenWidth(mContext);
        // Just before this, the content area is stretched to the full screen width.
        final ContentManagement.ConentMangerBean data = mDatas.get(position);
        if(mType == TYPE_GROUP){
            viewHolder.mStatus.setVisibility(View.VISIBLE);
            // Status "1", "3" or "4" hides Revert; an empty or null status, or any other value,
            // shows it.
            if(!TextUtils.isEmpty(data.getStatus()) && (data.getStatus().equals("1") || data.getStatus().equals("3")
                    || data.getStatus().equals("4"))){
                viewHolder.mRevert.setVisibility(View.GONE);
            }else{
                viewHolder.mRevert.setVisibility(View.VISIBLE);
            }

            // Contact is hidden when the current user's ID equals the entry's manager ID and shown
            // otherwise; TextUtils.equals treats two nulls as equal, so it is also hidden when
            // both are null.
            String myId = MyApplication.getInstance().getUserID();

            if(TextUtils.equals(myId, data.getGpManagerId())){
                viewHolder.mContact.setVisibility(View.GONE);
            }else{
                viewHolder.mContact.setVisibility(View.VISIBLE);
            }

            viewHolder.mPublish.setVisibility(View.GONE);
            viewHolder.mEdit.setVisibility(View.GONE);
            viewHolder.mDelete.setVisibility(View.GONE);
        }else if(TYPE_NOTE == mType){
            viewHolder.mStatus.setVisibility(View.GONE);
            viewHolder.mContact.setVisibility(View.GONE);
            viewHolder.mRevert.setVisibility(View.GONE);
            viewHolder.mPublish.setVisibility(View.GONE);
            viewHolder.mEdit.setVisibility(View.GONE);
            viewHolder.mDelete.setVisibility(View.VISIBLE);
        }else if(TYPE_ECLOUD == mType){
            viewHolder.mStatus.setVisibility(View.GONE);
            viewHolder.mContact.setVisibility(View.GONE);
            viewHolder.mRevert.setVisibility(View.GONE);
            viewHolder.mPublish.setVisibility(View.VISIBLE);
            viewHolder.mEdit.setVisibility(View.VISIBLE);
            viewHolder.mDelete.setVisibility(View.VISIBLE);
        }
        else if(TYPE_DELETE == mType){
            viewHolder.mStatus.setVisibility(View.GONE);
            viewHolder.mContact.setVisibility(View.GONE);
            viewHolder.mRevert.setVisibility(View.GONE);
            viewHolder.mPublish.setVisibility(View.GONE);
            viewHolder.mEdit.setVisibility(View.GONE);
            viewHolder.mDelete.setVisibility(View.GONE);
        }

        viewHolder.mContent.setText(data.getTitle());
        // The label text is set in every mode, even when the mode has hidden the label.
        viewHolder.mStatus.setText(OtherUtils.getTextfromStatus(data.getStatus()));
        // Like the check above, a null status matches none of these values.
        if("2".equals(data.getStatus()) || "5".equals(data.getStatus())){
            viewHolder.mStatus.setVisibility(View.GONE);
        }

        if ("3".equals(data.getStatus())){
            viewHolder.mPublish.setVisibility(View.VISIBLE);
        }

        // The date is epoch milliseconds held as a string. An empty or null date leaves the
        // earlier text on a recycled row. A non-numeric date makes Long.parseLong throw
        // NumberFormatException.
        if(!TextUtils.isEmpty(data.getDate())){
            viewHolder.mTime.setText(TimeUtil.getTimeFromMillis(Long.parseLong(data.getDate())));
        }

        // Each button gets a new listener holding this bind's position, replacing the one from the
        // holder's earlier row; mVerify gets one too, although no mode here changes its
        // visibility.
        viewHolder.mContact.setOnClickListener(new BtnClicklistener(position));
        viewHolder.mRevert.setOnClickListener(new BtnClicklistener(position));
        viewHolder.mPublish.setOnClickListener(new BtnClicklistener(position));
        viewHolder.mEdit.setOnClickListener(new BtnClicklistener(position));
        viewHolder.mDelete.setOnClickListener(new BtnClicklistener(position));
        viewHolder.mVerify.setOnClickListener(new BtnClicklistener(position));
        viewHolder.mContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // itemOnClickListener must be set before the content area is tapped, since it is
                // called directly.
                itemOnClickListener.itemClick(position);
            }
        });
        // Binding any row closes the tracked open menu, so at most one swiped-open row is tracked
        // and it does not outlive a rebind.
        if (menuIsOpen()){
            closeMenu();
        }

    }

    @Override
    public int getItemCount() {//这是决定子项的个数
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {//这是决定子项id的。
        // Uses the position as the ID, so an item's ID changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {//这是决定子项类型的。
        return super.getItemViewType(position);
    }



    @Override
    public void onMenuIsOpen(View view) {
        // Called by a SlidingButtonView when its menu opens; the cast holds because the listener
        // is only registered on SlidingButtonView roots in ViewHolder.
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {

    }

    public interface ItemOnClickListener {
        void itemClick(int position);
    }
    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Callers must check menuIsOpen first, because mMenu is used here without a null test.
        mMenu.closeMenu();
        mMenu = null;
    }

    /**
     * True exactly when a row's menu is being tracked in mMenu.
     */
    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }


    public void setIonSlidingViewClickListener(IonSlidingViewClickListener listener){
        mOnFocusListener = listener;
    }

    class BtnClicklistener implements View.OnClickListener{
        /**
         * Position captured at bind time and passed unchanged to onBtnClick.
         */
        private int mPositon;

        public BtnClicklistener(int positon){
            this.mPositon = positon;
        }

        @Override
        public void onClick(View view) {
            mOnFocusListener.onBtnClick(view, mPositon);
        }
    }

    public interface IonSlidingViewClickListener{
        void onBtnClick(View view, int position);
    }

    /**
     * The item layout's root must be a SlidingButtonView, because the constructor casts itemView
     * to that type.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
        public RelativeLayout mContentLayout;

        TextView mContent;
        TextView mTime;
        TextView mStatus;
        TextView mVerify;
        TextView mContact;
        TextView mRevert;
        TextView mPublish;
        TextView mEdit;
        TextView mDelete;


        public ViewHolder(View itemView) {
            super(itemView);

            mContent = (TextView) itemView.findViewById(R.id.content);
            mTime = (TextView) itemView.findViewById(R.id.time);
            mStatus = (TextView) itemView.findViewById(R.id.status);
            mVerify = (TextView) itemView.findViewById(R.id.verify);
            mContact = (TextView) itemView.findViewById(R.id.contact);
            mRevert = (TextView) itemView.findViewById(R.id.revert);
            mPublish = (TextView) itemView.findViewById(R.id.publish);
            mEdit = (TextView) itemView.findViewById(R.id.edit);
            mDelete = (TextView) itemView.findViewById(R.id.delete);
            mContentLayout = (RelativeLayout) itemView.findViewById(R.id.content_layout);
            //让自定义View继承SlidingButtonView
            ((SlidingButtonView) itemView).setSlidingButtonListener(ContentManageAdapter.this);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
