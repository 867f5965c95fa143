/*
 * Shows a 134 dp wide dropdown menu of four publishing choices (text, photo, take photo, take
 * video) below a caller-supplied anchor. The constructor inflates the layout, sizes the window and
 * routes all four entries' clicks to onClick. onClick forwards the tapped view to the optional
 * listener. showPopupWindow toggles the menu, opening it when hidden and dismissing it when
 * already showing, so a second tap on the anchor closes it.
 */
package com.lannotor.eyed.common.views.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;

public class PublishPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private TextView mText;
    private TextView mPhoto;
    private TextView mTakePhoto;
    private TextView mTakeVideo;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    public PublishPopupWindow(Activity context) {
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popupwindow_publish, null);
        mContext = context;
        mText = mView.findViewById(R.id.text);
        mPhoto = mView.findViewById(R.id.photo);
        mTakePhoto = mView.findViewById(R.id.take_photo);
        mTakeVideo = mView.findViewById(R.id.take_video);
        setContentView(mView);
        setWidth(DensityUtil.dp2px(mContext, 134));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.PopupAnimation_Message_More);
        mText.setOnClickListener(this);
        mPhoto.setOnClickListener(this);
        mTakePhoto.setOnClickListener(this);
        mTakeVideo.setOnClickListener(this);
    }

    /**
     * The callback receives the tapped TextView itself, and its id (text, photo, take_photo or
     * take_video) is what identifies the chosen entry.
     */
    public interface OnItemClickListener {
        void itemClick(View v);
    }

    @Override
    public void onClick(View v) {
        // The listener is optional; without one a tap does nothing, and the menu is not dismissed
        // here.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.itemClick(v);
        }
    }

    public void showPopupWindow(View view) {
        if (!this.isShowing()) {
            // Moves the menu 38 dp left of the anchor, with no vertical offset, so it sits
            // directly under the anchor's bottom edge.
            showAsDropDown(view, -DensityUtil.dp2px(mContext, 38), 0);
        } else {
            this.dismiss();
        }
    }
}
