/*
 * Shows a two-item menu, with create and add entries, as a drop-down next to an anchor view, and
 * forwards each item tap to an OnItemClickListener as the tapped view. showPopupWindow works as a
 * toggle: it opens the menu when it is hidden and closes it when it is showing. Tapping an item
 * does not close the menu by itself. The listener receives the clicked view and can use its id to
 * tell the two items apart.
 */
package com.lannotor.eyed.common.views.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;

/**
 * 圈子首页更多按钮PopupWindow
 */
public class GroupManageMorePopupWindow
        extends
            PopupWindow
        implements
            OnClickListener {
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private View mView;
    private TextView mCreate;
    private TextView mAdd;
    private Context mContext;

    public GroupManageMorePopupWindow(Activity context) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null parent, so the window's size comes from the
        // WRAP_CONTENT values set below.
        mView = mLayoutInflater.inflate(
                R.layout.popupwindow_group_manage_more, null);
        mContext = context;
        mCreate = (TextView) mView.findViewById(R.id.create);
        mAdd = (TextView) mView.findViewById(R.id.add);

        this.setContentView(mView);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // 设置动画效果
        this.setAnimationStyle(R.style.PopupAnimation_Message_More);
        // Both items share this window's onClick, which passes the tapped view on unchanged.
        mCreate.setOnClickListener(this);
        mAdd.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored and the menu stays open.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.itemClick(v);
        }
    }

    public void showPopupWindow(View parent) {

        // When hidden, the menu opens shifted left by DensityUtil.dp2px(mContext, 65) and up by a
        // plain 20 pixels. A second call while it is showing closes it instead.
        if (!isShowing()) {
            // 以下拉方式显示popupwindow
            showAsDropDown(parent,
                    -DensityUtil.dp2px(mContext, 65), -20);
        } else {
            dismiss();
        }
    }

    /**
     * 回调接口
     */
    public interface OnItemClickListener {
        void itemClick(View v);
    }
}
