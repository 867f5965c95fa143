/*
 * A dropdown menu with five fixed entries: discuss, add friend, add group, scan and the code
 * entry. It has no visibility logic, and every entry passes its clicked view to one listener. The
 * popup does not close itself after a click; showPopupWindow toggles it below an anchor.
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

public class MessageMorePopupWindow extends PopupWindow implements View.OnClickListener{
    private View mView;
    private Context mContext;
    private TextView mDiscuss;
    private TextView mAddFriend;
    private TextView mAddGroup;
    private TextView mScan;
    private TextView mErCode;

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    public MessageMorePopupWindow(Activity context) {
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_message, null);
        mContext = context;
        mDiscuss = (TextView) mView.findViewById(R.id.discuss);
        mAddFriend = (TextView) mView.findViewById(R.id.add_friend);
        mAddGroup = (TextView) mView.findViewById(R.id.add_group);
        mScan=(TextView) mView.findViewById(R.id.scan);
        mErCode=(TextView) mView.findViewById(R.id.ercode);
        setContentView(mView);
        // Wrap-content sizing plus a transparent background: with focus and outside-touch enabled,
        // a touch outside dismisses the popup without drawing any extra background.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        setAnimationStyle(R.style.PopupAnimation_Message_More);
        mDiscuss.setOnClickListener(this);
        mAddFriend.setOnClickListener(this);
        mAddGroup.setOnClickListener(this);
        mScan.setOnClickListener(this);
        mErCode.setOnClickListener(this);
    }

    /**
     * Every entry reaches the same callback, so the listener must switch on view ids such as
     * R.id.scan or R.id.ercode.
     */
    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.itemClick(view);
        }
    }


    /**
     * Opens the popup under the anchor, shifted left by 105 dp converted to pixels and down by 20
     * raw pixels. If it is already showing, the call closes it.
     */
    public void showPopupWindow(View view) {
        if (!isShowing()) {
            int x = DensityUtil.dp2px(mContext, 105);
            // 以下拉方式显示popupwindow
            showAsDropDown(view, -x, 20);

        } else {
            dismiss();
        }
    }

    /**
     * The only callback, called with the view that was clicked.
     */
    public interface OnItemClickListener {
        void itemClick(View view);
    }

}
