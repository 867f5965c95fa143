/*
 * Binds circle members with a display name, a role badge and a note or selection icon. The choose
 * state and role threshold held by the adapter, set through notifyDataChange, decide which other
 * members show a selection icon. Rows outside that rule have their choose flag cleared when bound,
 * so an item keeps a selection only while it is shown as selectable.
 */
package com.lannotor.eyed.version3.view.circle.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.circle.entity.CircleMembersData;

public class CircleMemberAdapter extends BaseQuickAdapter<CircleMembersData, BaseViewHolder> {

    /**
     * When true, other members whose type is above operationType show a selection icon.
     */
    private boolean isChooseState;
    /**
     * Member types greater than this value may be selected; it is 4 until notifyDataChange sets
     * another value.
     */
    private int operationType=4;
    public CircleMemberAdapter() {
        super(R.layout.item_recycler_circle_member);
    }


    @Override
    protected void convert(BaseViewHolder helper, CircleMembersData item) {
        String nickName = "";
        // The friend name wins, then the group nickname, then the plain nickname, which is used
        // even when it is empty.
        if (!TextUtils.isEmpty(item.getFriendName())) {
            nickName = item.getFriendName();
        } else if (!TextUtils.isEmpty(item.getGroupNickName())) {
            nickName = item.getGroupNickName();
        } else {
            nickName = item.getNickName();
        }

        helper.setText(R.id.tvNickName, nickName)
                .setText(R.id.tvSignature, item.getSignature());
        final ImageView ivHead = helper.getView(R.id.ivHead);
        GlideApp.with(mContext).load("http://img.example/" + item.getLogo())
                .placeholder(R.drawable.eyed_head_mnool).error(R.drawable.eyed_head_mnool).into(ivHead);
        int userType = item.getUserType();
        // Types 1 to 3 get a role label and background. Any other type gets an empty label on a
        // white background, so a recycled row loses an earlier badge.
        switch (userType) {
            case 1:
                helper.setText(R.id.tvIndentify, "圈主");
                helper.setBackgroundRes(R.id.tvIndentify, R.drawable.activity_ciclemember_bg_owner);
                break;
            case 2:
                helper.setText(R.id.tvIndentify, "副圈主");
                helper.setBackgroundRes(R.id.tvIndentify, R.drawable.activity_ciclemember_bg_owner_deputy);
                break;
            case 3:
                helper.setText(R.id.tvIndentify, "管理员");
                helper.setBackgroundRes(R.id.tvIndentify, R.drawable.activity_ciclemember_bg_manager);

                break;
            default:
                helper.setText(R.id.tvIndentify, "");
                helper.setBackgroundColor(R.id.tvIndentify, Color.parseColor("#ffffff"));
                break;
        }

        // The current user's own row always shows the note icon and registers it as a child click
        // target, whatever the choose state.
        if (item.getUserId().equals(MyApplication.getInstance().getUserID())) {
            helper.setVisible(R.id.ivNote,true);
            helper.setNestView(R.id.ivNote);
            helper.setImageResource(R.id.ivNote, R.drawable.found_icon_note);
        } else {//当是其他人的时候
            if (isChooseState) {
                //用户类型大于operationType才显示选择
                if (item.getUserType() > operationType) {
                    // With operationType 2, for example, a type 3 member shows the yes or not icon
                    // according to isChoose, while members of type 1 or 2 are hidden and unchosen.
                    helper.setVisible(R.id.ivNote,true);
                    helper.setImageResource(R.id.ivNote, item.isChoose() ? R.drawable.mine_icon_yes : R.drawable.mine_icon_not);
                } else {
                    item.setChoose(false);
                    helper.setVisible(R.id.ivNote,false);
                }
            } else {
                item.setChoose(false);
                helper.setVisible(R.id.ivNote,false);
            }
        }
    }

    /**
     * Both values are stored before every row is redrawn, since each bind reads them.
     */
    public void notifyDataChange(boolean isChooseState,int operationType) {
        this.isChooseState=isChooseState;
        this.operationType=operationType;
        notifyDataSetChanged();
    }

    public boolean isChooseState() {
        return isChooseState;
    }
}
