/*
 * Shows a drop-down menu with a "create group" and a "join group" entry, and forwards a tap on
 * either entry to the one listener registered through setOnItemClickListener. The listener tells
 * the entries apart by the id of the clicked view. showPopupWindow works as a toggle: calling it
 * while the popup is showing dismisses it instead.
 */
package com.lannotor.eyed.version3.view.communityGroup.view;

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

public class AddPopupWindow extends PopupWindow implements View.OnClickListener{

	private View mView;

	private Context mContext;

	private TextView createGroup, addGroup;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	private OnItemClickListener mOnItemClickListener;

	public AddPopupWindow(final Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.popupwindow_add_group, null);
		mContext = context;
		createGroup = (TextView) mView.findViewById(R.id.create_group);
		addGroup = (TextView) mView.findViewById(R.id.add_group);

		this.setContentView(mView);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// The color is ARGB with alpha 0, so the background is fully transparent and only the
		// inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.PopupAnimation_Message_More);
		createGroup.setOnClickListener(this);
		addGroup.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Taps made before a listener is set are ignored.
		if (null != mOnItemClickListener){
			mOnItemClickListener.itemClick(view);
		}
	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// The 70 dp offset is converted by DensityUtil and passed negated, so the popup opens
			// shifted to the left of the anchor's left edge.
			int x = DensityUtil.dp2px(mContext, 70);
			this.showAsDropDown(parent, -x, 0);
		} else {
			this.dismiss();
		}
	}

	public interface OnItemClickListener {
		void itemClick(View view);
	}

}
