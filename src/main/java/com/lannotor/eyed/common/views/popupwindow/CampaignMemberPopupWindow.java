/*
 * Drop-down menu with invite and remove entries for an event's participant list. Clicks are
 * matched by id to the listener's invite() or remove(), so callers get a separate callback for
 * each action instead of a View. Taps never dismiss the menu, and with no listener they do
 * nothing. showPopupWindow toggles between showing under the anchor and dismissing.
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
 * 活动-参加人员
 */
public class CampaignMemberPopupWindow extends PopupWindow implements View.OnClickListener {
    private View mView;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    private TextView mInvite;
    private TextView mRemove;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public CampaignMemberPopupWindow(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.popupwindow_more_campaign_member, null);
        mContext = context;
        mInvite = (TextView) mView.findViewById(R.id.tvInvite);
        mRemove = (TextView) mView.findViewById(R.id.tvRemove);

        setContentView(mView);
        // The width is fixed at 134 dp in pixels. Being focusable and outside-touchable, with the
        // transparent background set below, lets an outside tap close the menu.
        setWidth(DensityUtil.dp2px(mContext, 134));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.PopupAnimation_Message_More);
        mInvite.setOnClickListener(this);
        mRemove.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            switch (v.getId()) {
                case R.id.tvInvite:
                    mOnItemClickListener.invite();
                    break;
                case R.id.tvRemove:
                    mOnItemClickListener.remove();
                    break;
                default:
                    break;
            }
        }
    }

    public void showPopupWindow(View view) {
        if (!isShowing()) {
            // Offsets the menu 35 dp left and 20 px down from the anchor's lower-left corner; a
            // second call while it is showing closes it instead.
            showAsDropDown(view, -DensityUtil.dp2px(mContext, 35), 20);
        } else {
            dismiss();
        }
    }

    public interface OnItemClickListener {

        void invite();

        void remove();
    }
}
