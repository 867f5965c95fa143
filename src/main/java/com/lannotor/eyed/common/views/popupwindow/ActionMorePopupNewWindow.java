/*
 * Drop-down menu of group actions (invite, share, manage, exit, report) anchored under a view.
 * Every item click is forwarded as the tapped View to a single OnItemClickListener, which tells
 * items apart by id. setShowItem picks which items and divider lines appear for a given showType
 * and belongs before showing. showPopupWindow toggles the menu open or closed.
 */
package com.lannotor.eyed.common.views.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;

/**
 * 更多操作弹窗
 */
public class ActionMorePopupNewWindow extends PopupWindow implements View.OnClickListener {
    private View mView;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    private TextView mInvite;
    private TextView mShare;
    private TextView mManage;
    private TextView mExit;
    private TextView mAcuse;

    private View tvLine0;
    private View tvLine1;
    private View tvLine2;
    private View tvLine3;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public ActionMorePopupNewWindow(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.popupwindow_action_more_new, null);

        mContext = context;
        mInvite = (TextView) mView.findViewById(R.id.invite);
        mShare = (TextView) mView.findViewById(R.id.share);
        mManage = (TextView) mView.findViewById(R.id.manage);
        mExit = (TextView) mView.findViewById(R.id.exit);
        mAcuse = (TextView) mView.findViewById(R.id.acuse);

        tvLine0 = mView.findViewById(R.id.line0);
        tvLine1 = mView.findViewById(R.id.line1);
        tvLine3 = mView.findViewById(R.id.line3);

        setContentView(mView);
        // The width is fixed at 134 dp, converted to pixels for the device density, and the height
        // follows the content.
        setWidth(DensityUtil.dp2px(mContext, 134));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, together with the transparent background set below, let
        // a tap outside the menu close it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.PopupAnimation_Message_More);
        mInvite.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mManage.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mAcuse.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.itemClick(v);
        }
    }

    /**
     * 设置可操作的item
     *
     * @param showType 不同的显示类型,显示不同的item
     */
    public void setShowItem(int showType) {
        // For example, showType 1 shows invite, share and manage. Types 0 and 8 show only share
        // and report. Type 7 shows invite, share, report and exit. Any other value shows invite,
        // share and exit.
        mInvite.setVisibility(showType == 0 || showType == 8 ? View.GONE : View.VISIBLE); //邀请
        mShare.setVisibility(View.VISIBLE); //分享
        mManage.setVisibility(showType == 1 ? View.VISIBLE : View.GONE);//管理
        mAcuse.setVisibility(showType == 0 || showType == 8 || showType == 7 ? View.VISIBLE : View.GONE);//举报
        mExit.setVisibility(showType == 0 || showType == 1 || showType == 8 ? View.GONE : View.VISIBLE); //退出

        // Each divider copies the visibility of its item, so these lines must run after the item
        // visibilities above are set.
        tvLine0.setVisibility(mInvite.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        tvLine1.setVisibility(mShare.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        tvLine3.setVisibility(mExit.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    public void showPopupWindow(View view) {
        if (!isShowing()) {
            // Moves the menu 30 dp left and 20 px up from the anchor's lower-left corner; a call
            // while the menu is showing closes it instead.
            showAsDropDown(view, -DensityUtil.dp2px(mContext, 30), -20);
        } else {
            dismiss();
        }
    }

    public interface OnItemClickListener {
        void itemClick(View v);
    }
}
