/*
 * A drop-down popup with two choices, all_person_seen and only_group_seen, that passes whichever
 * one is tapped to a single OnItemClickListener as the clicked View, leaving the caller to tell
 * them apart by id. showPopupWindow toggles it, showing it under the anchor when hidden and
 * dismissing it when already showing.
 */
package com.lannotor.eyed.version3.view.home.view;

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

public class SelectGroupPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private TextView mAllPersonSeen;
    private TextView mOnlyGroupSeen;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public SelectGroupPopupWindow(Activity mContext) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.popupwindow_select_group, null);
        this.mContext = mContext;
        mAllPersonSeen = (TextView) mView.findViewById(R.id.all_person_seen);
        mOnlyGroupSeen = (TextView) mView.findViewById(R.id.only_group_seen);



        // 设置弹窗的View
        this.setContentView(mView);
        // 设置弹窗的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹窗的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹窗可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹窗的背景
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.PopupAnimation_Message_More);

        mAllPersonSeen.setOnClickListener(this);
        mOnlyGroupSeen.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The popup stays open after a choice; closing it is left to the listener or an outside
        // touch.
        if (mOnItemClickListener != null)
            mOnItemClickListener.itemClick(v);
    }

    public void showPopupWindow(View v) {
        if (!this.isShowing()) {


            // Shifts the popup 50dp left of the anchor's left edge and 20 raw pixels down, since
            // only the x offset is converted through dp2px.
            showAsDropDown(v,-DensityUtil.dp2px(mContext,50),20);
        } else {
            this.dismiss();
        }
    }


    public interface OnItemClickListener {
        void itemClick(View v);
    }

}
