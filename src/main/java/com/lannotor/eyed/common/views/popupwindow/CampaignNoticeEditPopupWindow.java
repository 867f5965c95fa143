/*
 * Drop-down menu with edit and delete entries for an event notice, sized to its content. Each tap
 * is forwarded as the clicked View to a single OnItemClickListener. That listener must tell edit
 * from delete by id and dismiss the menu itself if wanted, since clicks leave it open.
 * showPopupWindow toggles the menu under the anchor.
 */
package com.lannotor.eyed.common.views.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;

/**
 * 活动-公告编辑
 */
public class CampaignNoticeEditPopupWindow extends PopupWindow implements View.OnClickListener {
    private View mView;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    private TextView mEdit;
    private TextView mDelete;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public CampaignNoticeEditPopupWindow(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.popupwindow_campaign_notice_edit, null);
        mContext = context;
        mEdit = (TextView) mView.findViewById(R.id.edit);
        mDelete = (TextView) mView.findViewById(R.id.delete);

        setContentView(mView);
        // Both dimensions wrap the content, so the menu takes whatever size its layout measures.
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.PopupAnimation_Message_More);
        mEdit.setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.itemClick(v);
        }
    }

    public void showPopupWindow(View view) {
        if (!isShowing()) {
            // Offsets the menu 65 dp left and 20 px down from the anchor's lower-left corner;
            // calling again while it is shown dismisses it.
            showAsDropDown(view, -DensityUtil.dp2px(mContext, 65), 20);
        } else {
            dismiss();
        }
    }

    public interface OnItemClickListener {
        void itemClick(View v);
    }
}
