/*
 * Full-width menu of chat location options (send location, share location, cancel) that dims the
 * host Activity while it exists. The constructor sets the window alpha to 0.8 at once and a
 * dismiss listener puts it back to 1, so dimming starts at construction rather than at show time.
 * Every tap, cancel included, is forwarded as the View to a single OnItemClickListener, and none
 * of them dismisses the menu. The menu opens either as a toggling drop-down or pinned to the
 * bottom of the screen.
 */
package com.lannotor.eyed.common.views.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;

/**
 * 位置聊天
 */

public class ChatLocationPopupWindow extends PopupWindow implements View.OnClickListener {
    private TextView sendLoc, shareLoc, cancel;
    private OnItemClickListener mOnItemClickListener;
    private Activity mContext;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public ChatLocationPopupWindow(Activity context) {
        mContext = context;
        View view = View.inflate(mContext, R.layout.location_chat_popupwindow, null);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.photo_fade_ins);
        // This fade runs on the content view itself and is separate from the window animation
        // style set below.
        view.startAnimation(animation);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopupAnimation_photo);
        setContentView(view);
        setBackgroundAlpha(0.8f);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        sendLoc = (TextView) view.findViewById(R.id.send_location);
        shareLoc = (TextView) view.findViewById(R.id.share_location);
        cancel = (TextView) view.findViewById(R.id.cancel);
        sendLoc.setOnClickListener(this);
        shareLoc.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.itemClick(v);
        }
    }

    /** 设置宿主Activity窗口的透明度 */
    public void setBackgroundAlpha(float alpha) {
        // The alpha applies to the whole Activity window: 1 is fully opaque, and 0.8 lets 20% of
        // what lies behind show through.
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        params.alpha = alpha;
        mContext.getWindow().setAttributes(params);
    }

    public void showPopupWindow(View v) {
        if (!isShowing()) {
            showAsDropDown(v, -DensityUtil.dp2px(mContext, 45), 0);
        } else {
            dismiss();
        }
    }

    public void showPopupWindowBottom(View v) {
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    public interface OnItemClickListener {
        void itemClick(View v);
    }
}
