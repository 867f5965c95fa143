/*
 * Bottom share panel: constructing it inflates the share layout, sets up a full-width, transparent
 * popup that closes on outside touch, and shows it at once.
 */
package com.lannotor.eyed.common.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.lannotor.eyed.R;

public class SharePopWindow extends PopupWindow {
    public SharePopWindow(Context mContext) {
        View view = View.inflate(mContext, R.layout.activity_share, null);
        // The content view also gets a fade-in animation of its own, separate from the window
        // animation style set below.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.photo_fade_ins);
        view.startAnimation(animation);
        //设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        //设置透明背景
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //设置弹出窗体的动画效果
        this.setAnimationStyle(R.style.PopupAnimation_photo);
        //点击外部关闭
        this.setOutsideTouchable(true);
        this.setContentView(view);
        // Shown from the constructor, so creating an instance displays it; mContext must be an
        // Activity for this cast, and its decor view anchors the popup.
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
