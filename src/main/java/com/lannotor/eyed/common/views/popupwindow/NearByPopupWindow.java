/*
 * A three-entry dropdown menu, with radar, filter and info entries. Each click is forwarded with
 * its view to one listener, and the popup is left open after a click. showPopupWindow opens it
 * below an anchor or closes it if it is already showing.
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

public class NearByPopupWindow extends PopupWindow implements View.OnClickListener{
    private View mView;
    private Context mContext;
    private TextView mRadar;
    private TextView mFilter;
    private TextView mInfo;

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    public NearByPopupWindow(Activity context) {
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_nearpeople_menu, null);
        mContext = context;
        mRadar = (TextView)mView. findViewById(R.id.near_people_menu_radar);
        mFilter =(TextView)mView. findViewById(R.id.near_people_menu_filter);
        mInfo =(TextView)mView. findViewById(R.id.near_people_menu_info);
        setContentView(mView);
        // Wrap-content size. Focusable and outside-touchable, and with the transparent
        // ColorDrawable below, a touch outside dismisses the popup.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        setAnimationStyle(R.style.PopupAnimation_Message_More);
        mRadar.setOnClickListener(this);
        mFilter.setOnClickListener(this);
        mInfo.setOnClickListener(this);
    }

    /**
     * Does nothing without a listener; with one, the listener identifies the entry by view id.
     */
    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.itemClick(view);
        }
    }


    /**
     * The horizontal shift is 100 dp converted to pixels, with no vertical offset, so the menu
     * sits flush under the anchor.
     */
    public void showPopupWindow(View view) {
        if (!isShowing()) {
            int x = DensityUtil.dp2px(mContext, 100);
            // 以下拉方式显示popupwindow
            showAsDropDown(view, -x, 0);
        } else {
            dismiss();
        }
    }

    /**
     * Handlers compare the view's id with the near_people_menu_radar, filter and info ids.
     */
    public interface OnItemClickListener {
        void itemClick(View view);
    }

}
