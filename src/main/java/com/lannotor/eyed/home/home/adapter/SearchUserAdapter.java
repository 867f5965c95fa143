/*
 * Binds GpOwnerInvitationData records into swipeable rows that show an avatar, a nickname, ability
 * labels, a friend-status button, an invite-to-group button and a chat button. Each row's root
 * view must be a SlidingButtonView: the ViewHolder registers the adapter as its sliding listener,
 * and onMenuIsOpen records the row that opened. onBindViewHolder pins the row's content area to
 * the screen width, then turns the record's joinStatus and inviteStatus codes into text, colour
 * and a top icon on the matching buttons. Taps on the avatar and on all three buttons go through
 * ItemClickListener to the single OnItemClickListener, together with the bound position. The
 * Context must be a SearchUserActivity.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.views.HorizontalRecycleView;
import com.lannotor.eyed.common.views.SlidingButtonView;
import com.lannotor.eyed.home.home.activity.SearchUserActivity;
import com.lannotor.eyed.home.home.entity.GpOwnerInvitationData;

import java.util.List;

/**
 * 搜索用户
 */
public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.ViewHolder> implements SlidingButtonView.IonSlidingButtonListener{

    private Context mContext;
    private List<GpOwnerInvitationData> mList;
    private OnItemClickListener mListener;
    /**
     * Holds the row whose sliding menu last reported itself open; only onMenuIsOpen writes it.
     */
    private SlidingButtonView mMenu = null;
    public SearchUserAdapter(Context context, List<GpOwnerInvitationData> list) {
        this.mContext = context;
        this.mList = list;
    }
    public void setOnItemClickListener(OnItemClickListener mListener) {
        // While no listener is set, ItemClickListener drops every tap.
        this.mListener=mListener;
    }
    @Override
    public SearchUserAdapter.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_searchuser_item, viewgroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SearchUserAdapter.ViewHolder viewHolder, int i) {

        // Every bind sets the content area's width to the full screen width, so the content fills
        // the visible row whatever width the item itself is given.
        viewHolder.mContentLayout.getLayoutParams().width = ScreenUtil.getScreenWidth(mContext);

        GpOwnerInvitationData data = mList.get(i);
        viewHolder.mName.setText(data.getNickName());
        // One drawable variable serves first the friend button and then the invite button; each
        // status block below assigns it before its setCompoundDrawables call.
        Drawable drawable = null;

        //0：无关系,1：邀请中,2：成为好友
        if(TextUtils.equals("2",data.getJoinStatus())){
           drawable = mContext.getResources().getDrawable(R.drawable.mine_icon_dfriends);
            viewHolder.friendIv.setText("已是好友");
            viewHolder.friendIv.setTextColor(mContext.getResources().getColor(R.color.gray));
        }else if(TextUtils.equals("1",data.getJoinStatus())){
            drawable = mContext.getResources().getDrawable(R.drawable.mine_icon_addition);
            viewHolder.friendIv.setText("添加中...");
            viewHolder.friendIv.setTextColor(mContext.getResources().getColor(R.color.APP_color));

        }else if(TextUtils.equals("0",data.getJoinStatus())||TextUtils.equals("",data.getJoinStatus())){
            drawable = mContext.getResources().getDrawable(R.drawable.mine_icon_append);
            viewHolder.friendIv.setText("添加好友");
            viewHolder.friendIv.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set from its
            // minimum size here or the icon would have no size; passing it as the second argument
            // places it above the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        }
        viewHolder.friendIv.setCompoundDrawables(null, drawable, null, null);

        // The context must be a SearchUserActivity or this cast throws. The image loads only when
        // the logo is non-null and the activity is still alive; otherwise the default shows.
        if(data.getLogo()!=null&&!((SearchUserActivity) mContext).isFinishing() && !((SearchUserActivity) mContext).isDestroyed()){
            GlideApp.with(mContext)
                    .asBitmap()
                    .load("http://imagep.sample-host.example/"+data.getLogo())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head).into(viewHolder.mIv);

        }else {
            if(!((SearchUserActivity) mContext).isFinishing() && !((SearchUserActivity) mContext).isDestroyed()){
                GlideApp.with(mContext).clear(viewHolder.mIv);
            }
            viewHolder.mIv.setImageResource(R.drawable.mine_default_head);
        }

        if(!TextUtils.isEmpty(data.getAbilityLabels())){
            //去掉空格
            String labelString = data.getAbilityLabels().replaceAll("\\s*", "");
            //替换特殊字符
            labelString = labelString.replaceAll("，", ",");
            // Whitespace was removed and full-width commas were turned into ASCII ones, so "A， B"
            // becomes "A,B" and splits into two labels, while a value of only spaces is empty here
            // and hides the strip.
            if(!TextUtils.isEmpty(labelString)) {
                String[] labels = labelString.split(",");

                // A fresh label adapter is built on every bind, so a recycled row never shows
                // labels from an earlier item.
                final ItemLabelAdapter labelAdapter = new ItemLabelAdapter(mContext, labels);

                viewHolder.mRecycler.setAdapter(labelAdapter);
                viewHolder.mRecycler.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE keeps the strip's space in the row, unlike GONE.
                viewHolder.mRecycler.setVisibility(View.INVISIBLE);
            }
        }else {
            viewHolder.mRecycler.setVisibility(View.INVISIBLE);
        }

        // Invite codes "0" and "1" both show the in-progress text in the app colour with its icon;
        // an empty code shows the gray invite prompt with the add icon.
        if(TextUtils.equals("0",data.getInviteStatus())||TextUtils.equals("1",data.getInviteStatus())){
            viewHolder.addIv.setTextColor(mContext.getResources().getColor(R.color.APP_color));
            viewHolder.addIv.setText("邀请中...");
            drawable = mContext.getResources().getDrawable(R.drawable.mine_icon_in);
        }else if(TextUtils.equals("",data.getInviteStatus())){
            viewHolder.addIv.setTextColor(mContext.getResources().getColor(R.color.gray));
            viewHolder.addIv.setText("邀请加群");
            drawable = mContext.getResources().getDrawable(R.drawable.mine_icon_add);
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        }
        viewHolder.addIv.setCompoundDrawables(null, drawable, null, null);

        // All four views share one callback, and each listener captures the position at bind time,
        // so the caller tells the avatar, friend, invite and chat taps apart by the view passed
        // back.
        viewHolder.mIv.setOnClickListener(new ItemClickListener(i));
        viewHolder.friendIv.setOnClickListener(new ItemClickListener(i));
        viewHolder.addIv.setOnClickListener(new ItemClickListener(i));
        viewHolder.chatIv.setOnClickListener(new ItemClickListener(i));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIv;                 //头像
        TextView mName;                //nickname
        TextView friendIv;             //成为好友
        HorizontalRecycleView mRecycler;
        TextView addIv;                //加群
        TextView chatIv;                //聊天
        public RelativeLayout mContentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mIv = (ImageView) itemView.findViewById(R.id.search_user_item_img);
            mName = (TextView) itemView.findViewById(R.id.name);
            friendIv = (TextView) itemView.findViewById(R.id.friend_img);
            addIv = (TextView) itemView.findViewById(R.id.add_group_img);
            chatIv = (TextView) itemView.findViewById(R.id.chat_img);
            // The label strip gets its horizontal layout manager and 5 dp side margins once per
            // holder, so rebinding does not add more decorations.
            mRecycler = (HorizontalRecycleView) itemView.findViewById(R.id.recyclerView_label);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);

            mRecycler.setLayoutManager(linearLayoutManager);
            mRecycler.addItemDecoration(new MarginDecoration(mContext));

            // This is the area whose width onBindViewHolder resets to the screen width on every
            // bind.
            mContentLayout = (RelativeLayout) itemView.findViewById(R.id.content_layout);
            //设置滑动
            ((SlidingButtonView) itemView).setSlidingButtonListener(SearchUserAdapter.this);
        }
    }

    public class ItemClickListener implements View.OnClickListener {

        private int mPositon;

        public ItemClickListener(int positon) {
            this.mPositon = positon;

        }

        @Override
        public void onClick(View view) {
            // A null listener turns the tap into a no-op.
            if (mListener != null) {
                mListener.onItemClick(view, mPositon);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    private class MarginDecoration extends RecyclerView.ItemDecoration {

        private int margin;

        public MarginDecoration(Context context) {
            // The 5 dp are converted to pixels once; applied on both sides, they leave 10 dp
            // between neighbouring labels.
            margin = DensityUtil.dp2px(context, 5);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            outRect.right = margin;
            outRect.left = margin;
        }
    }

    @Override
    public void onMenuIsOpen(View view) {
        // The reported view is cast to SlidingButtonView and kept as the open menu; nothing else
        // in this adapter reads mMenu.
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
    }
}
