/*
 * Renders circle-related messages (CircleMsg) as swipeable rows through BaseQuickAdapter, choosing
 * texts, colours and which views show from chatType and status. A "reqPush" row shows a processing
 * state, while other types show an agree button or an "agreed" label plus invite, join-request or
 * joined text. Each row's SlidingButtonView reports back to this adapter, which remembers the open
 * row in mMenu and closes it on any later touch. Clicks on the agree, delete and head views go to
 * BaseQuickAdapter's child-click callback.
 */
package com.lannotor.eyed.home.message.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.common.views.SlidingButtonView;
import com.lannotor.eyed.home.message.db.CircleMsg;

import java.util.List;

public class NewCircleRequestAdapter extends BaseQuickAdapter<CircleMsg, BaseViewHolder> implements
        SlidingButtonView.IonSlidingButtonListener{

    /**
     * The row whose menu is currently open; null when none is open or after closeMenu().
     */
    private SlidingButtonView mMenu ;

    public NewCircleRequestAdapter(List<CircleMsg> data) {
        super(R.layout.item_new_circle_request, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CircleMsg item) {
        CircleImageView cvHead = holder.getView(R.id.cv_head);
        TextView tvAgreed = holder.getView(R.id.tv_agreed);
        RelativeLayout relativeLayout = holder.getView(R.id.top);
        // The top area is set to the screen width minus DensityUtil.dp2px(mContext, 10),
        // independent of the parent's measured width.
        relativeLayout.getLayoutParams().width= ScreenUtil.getScreenWidth(mContext)- DensityUtil.dp2px(mContext,10);
        GlideApp.with(mContext).load(item.avatar).placeholder(R.drawable.mine_default_head).error(R.drawable
                .mine_default_head).into(cvHead);
        holder.setText(R.id.tv_name, item.userName);
        String status = item.status;
        String chatType = item.chatType;
        // In BaseViewHolder, setGone(id, true) makes the view VISIBLE and false makes it GONE. For
        // non-"reqPush" rows, status "0" shows the agree button and "1" shows the agreed label.
        // Any other status leaves both views as the recycled row had them.
        if(!"reqPush".equalsIgnoreCase(chatType)){
            if("0".equalsIgnoreCase(status)){
               holder.setGone(R.id.tv_agreed,false);
               holder.setGone(R.id.bt_agree,true);
            }else if ("1".equalsIgnoreCase(status)){
                holder.setGone(R.id.tv_agreed,true);
                holder.setGone(R.id.bt_agree,false);
            }
        }
        // A "reqPush" row never shows the message line or the agree button. The agreed label is
        // reused as the action text: "前去处理" in the highlight colour for status "0", "已处理" for "1".
        if("reqPush".equalsIgnoreCase(chatType)){
            holder.setGone(R.id.tv_msg,false);
            holder.setGone(R.id.bt_agree,false);

            holder.setText(R.id.tv_detali, item.content);
            holder.setGone(R.id.tv_agreed,true);
            if("0".equalsIgnoreCase(status)){
                tvAgreed.setText("前去处理");
                tvAgreed.setTextColor(mContext.getResources().getColor(R.color.color_65a3ff));
            }else if("1".equalsIgnoreCase(status)){
                tvAgreed.setText("已处理");
                tvAgreed.setTextColor(mContext.getResources().getColor(R.color.detail_color));
            }
        } else {
            tvAgreed.setText("已同意");
            tvAgreed.setTextColor(mContext.getResources().getColor(R.color.detail_color));
            // "invitedGroup" and "addGroup" differ only in the prefix before the group name.
            // "agreeToJoin" hides the message line and puts the whole sentence in the detail view;
            // other types keep the detail text the recycled row had.
            if ("invitedGroup".equalsIgnoreCase(chatType)) {
                holder.setGone(R.id.tv_msg, true);
                holder.setText(R.id.tv_msg, "邀请你加入  " + item.groupname);
                holder.setText(R.id.tv_detali, "验证消息: " + item.content);
            }else if("addGroup".equalsIgnoreCase(chatType)){
                holder.setGone(R.id.tv_msg,true);
                holder.setText(R.id.tv_msg,"请求加入  "+item.groupname);
                holder.setText(R.id.tv_detali,"验证消息: "+item.content);
            }else if("agreeToJoin".equalsIgnoreCase(chatType)){
                holder.setGone(R.id.tv_msg,false);
                holder.setText(R.id.tv_detali,"邀请"+item.userName+"加入"+item.groupname);
            }
        }
        ((SlidingButtonView)holder.getView(R.id.sliding_view)).setSlidingButtonListener(this);
        // These ids are delivered to BaseQuickAdapter's item-child-click listener rather than
        // handled here.
        holder.addOnClickListener(R.id.bt_agree)
                .addOnClickListener(R.id.bt_delete)
                .addOnClickListener(R.id.cv_head);
        // The label becomes clickable only while a push request is still pending ("reqPush" with
        // status "0").
        if("reqPush".equalsIgnoreCase(chatType)&&"0".equalsIgnoreCase(status)){
            holder.addOnClickListener(R.id.tv_agreed);
        }
    }
    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // Any down or move event closes the open menu, including one on the same row that is open.
        closeMenu();
    }
    public void closeMenu() {
        // The null check lets this be called when no menu is open.
        if (mMenu != null) {
            mMenu.closeMenu();
            mMenu = null;
        }
    }
}
