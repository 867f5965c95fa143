/*
 * A dropdown menu with four entries: invite, share, manage and exit, separated by line views.
 * setShowItem chooses which entries appear from a user type. Every click is passed, with its view,
 * to one listener, which must tell the entries apart by view id. The popup does not dismiss itself
 * on a click. showPopupWindow toggles it open or closed below an anchor.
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

public class ActionMorePopupWindow extends PopupWindow implements View.OnClickListener {
    private View mView;
    private Context mContext;
    private TextView mInvite;
    private TextView mShare;
    private TextView mManage;
    private TextView mExit;
    private View tvLine0, tvLine1, tvLine2;

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public ActionMorePopupWindow(Activity context) {
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_action_more, null);
        mContext = context;

        mInvite = (TextView) mView.findViewById(R.id.invite);
        mShare = (TextView) mView.findViewById(R.id.share);
        mManage = (TextView) mView.findViewById(R.id.manage);
        mExit = (TextView) mView.findViewById(R.id.exit);

        tvLine0 = mView.findViewById(R.id.line0);
        tvLine1 = mView.findViewById(R.id.line1);
        tvLine2 = mView.findViewById(R.id.line2);

        setContentView(mView);
        // The width is fixed at 90 dp, while the height wraps the visible entries.
        setWidth(DensityUtil.dp2px(context, 90));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, together with the background set below, lets a
        // touch outside dismiss the popup. The fully transparent ColorDrawable leaves the layout's
        // own look unchanged.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        setAnimationStyle(R.style.PopupAnimation_Message_More);
        mInvite.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mManage.setOnClickListener(this);
        mExit.setOnClickListener(this);
    }

    /**
     * The click is dropped when no listener is set.
     */
    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.itemClick(view);
        }
    }

    /**
     * Until this is called, visibility is whatever the layout declares. line2 is hidden in every
     * branch. For example, a userType of 8 leaves only share visible with no lines, while 5 shows
     * invite, share and exit.
     */
    public void setShowItem(int userType) {
        // 1: 显示管理; 0 或 8: 只显示分享; 其他: 显示退出
        if (userType == 1) {
            mInvite.setVisibility(View.VISIBLE);
            mShare.setVisibility(View.VISIBLE);
            mManage.setVisibility(View.VISIBLE);
            mExit.setVisibility(View.GONE);

            tvLine0.setVisibility(View.VISIBLE);
            tvLine1.setVisibility(View.VISIBLE);
            tvLine2.setVisibility(View.GONE);
        } else if (userType == 0 || userType == 8) {
            mInvite.setVisibility(View.GONE);
            mShare.setVisibility(View.VISIBLE);
            mManage.setVisibility(View.GONE);
            mExit.setVisibility(View.GONE);

            tvLine0.setVisibility(View.GONE);
            tvLine1.setVisibility(View.GONE);
            tvLine2.setVisibility(View.GONE);
        } else {
            mInvite.setVisibility(View.VISIBLE);
            mShare.setVisibility(View.VISIBLE);
            mManage.setVisibility(View.GONE);
            mExit.setVisibility(View.VISIBLE);

            tvLine0.setVisibility(View.VISIBLE);
            tvLine1.setVisibility(View.VISIBLE);
            tvLine2.setVisibility(View.GONE);
        }
    }

    /**
     * Calling this again while the popup is showing closes it. Otherwise the popup opens under the
     * anchor, shifted left by 45 dp converted to pixels.
     */
    public void showPopupWindow(View view) {
        if (!isShowing()) {
            int x = DensityUtil.dp2px(mContext, 45);
            // 以下拉方式显示popupwindow
            showAsDropDown(view, -x, 0);
        } else {
            dismiss();
        }
    }

    /**
     * Receives the clicked entry's view; handlers compare its id with R.id.invite, share, manage
     * or exit.
     */
    public interface OnItemClickListener {
        void itemClick(View view);
    }

}
