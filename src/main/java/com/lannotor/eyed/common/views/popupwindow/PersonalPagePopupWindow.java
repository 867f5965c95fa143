/*
 * Shows a 134 dp wide dropdown menu with a share entry and a setting entry, anchored below a
 * caller-supplied view. The constructor inflates the layout, sizes the window and sends both
 * entries' clicks to onClick. onClick passes the tapped view to the optional listener, so the
 * receiver tells the entries apart by view id. showPopupWindow acts as a toggle, opening the menu
 * when it is hidden and closing it when it is open.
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

public class PersonalPagePopupWindow extends PopupWindow implements View.OnClickListener {

	private Context mContext;
	private View mView;
	private TextView mShare;
	private TextView mSetting;

	public void setOnItemClickListener(
			OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	private OnItemClickListener mOnItemClickListener;

	public PersonalPagePopupWindow(Activity context) {
		mView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popupwindow_personal_page, null);
		mContext = context;
		mShare = mView.findViewById(R.id.share);
		mSetting = mView.findViewById(R.id.setting);
		setContentView(mView);
		setWidth(DensityUtil.dp2px(mContext, 134));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置弹出窗体动画效果
		setAnimationStyle(R.style.PopupAnimation_Message_More);
		mShare.setOnClickListener(this);
		mSetting.setOnClickListener(this);
	}

	public interface OnItemClickListener {
		void itemClick(View v);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps are dropped silently and the menu stays open.
		if (mOnItemClickListener != null) {
			mOnItemClickListener.itemClick(v);
		}
	}

	public void showPopupWindow(View view) {
		if (!this.isShowing()) {
			// The x offset is converted from dp and moves the menu 38 dp left of the anchor's left
			// edge; the y offset of -5 is raw pixels, lifting it slightly over the anchor's bottom
			// edge.
			showAsDropDown(view, -DensityUtil.dp2px(mContext, 38), -5);
		} else {
			this.dismiss();
		}
	}
}
