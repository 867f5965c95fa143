/*
 * A full-screen, focusable popup whose content is inflated from a layout resource. It has a
 * transparent background, the popupwindow_style animation and a window that resizes for the soft
 * keyboard. When its context is an Activity and masking is on, showAtLocation passes 0.4f to
 * ScreenUtil.setBackgroundAlpha before showing, and dismiss passes 1 before closing, so the two
 * calls pair up.
 */
package com.lannotor.eyed.common.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ScreenUtil;

public class BasePopupWindow extends PopupWindow {
    private Context context;
    /**
     * Read at both show and dismiss, so changing it while the popup is showing leaves one of the
     * two paired ScreenUtil calls unmade.
     */
    private boolean mNeedMask = true;

    public BasePopupWindow(Context context, @LayoutRes int resId) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(resId, null);
        //设置View
        setContentView(view);
        //设置宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        setFocusable(true);
        //设置动画
        setAnimationStyle(R.style.popupwindow_style);
        //设置背景透明
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // With this mode the popup window is resized, rather than overlapped, when the soft
        // keyboard opens.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
    }

    public void setNeedMask(boolean needMask) {
        mNeedMask = needMask;
    }

    @Override
    public void dismiss() {
        if (context instanceof Activity) {
            if (mNeedMask) {
                ScreenUtil.setBackgroundAlpha((Activity) context, 1);
            }
        }
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (context instanceof Activity) {
            if (mNeedMask) {
                ScreenUtil.setBackgroundAlpha((Activity) context, 0.4f);
            }
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
