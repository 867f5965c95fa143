/*
 * A dropdown menu for a friend group. Its delete, exit and set rows are shown or hidden once, in
 * the constructor, from a type string. The invite and create entries keep their layout visibility.
 * Every click is forwarded with its view to a single listener, and the popup stays open afterward.
 * showPopupWindow toggles the menu below an anchor view.
 */
package com.lannotor.eyed.common.views.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;

public class GroupFriendMorePopupWindow extends PopupWindow implements View.OnClickListener {
    private View mView;
    private Context mContext;
    private String mType;
    private TextView mInvite;
    private TextView mCreate;
    private TextView mDelete;
    private TextView mSet;

    private LinearLayout mDeleteLayout, mExitLayout, mSetLayout;

    private TextView mExit;

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * The type is read only here, so changing the menu's rows needs a new instance.
     */
    public GroupFriendMorePopupWindow(Activity context, String type) {
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_friend_group, null);
        mContext = context;
        mType = type;

        mInvite = (TextView) mView.findViewById(R.id.invite);
        mCreate = (TextView) mView.findViewById(R.id.create);
        mDelete = (TextView) mView.findViewById(R.id.delete);
        mSet = (TextView) mView.findViewById(R.id.set);
        mDeleteLayout = (LinearLayout) mView.findViewById(R.id.delete_layout);
        mExitLayout = (LinearLayout) mView.findViewById(R.id.exit_layout);
        mSetLayout = (LinearLayout) mView.findViewById(R.id.set_layout);

        mExit = (TextView) mView.findViewById(R.id.exit);

        setContentView(mView);
        // Both dimensions wrap the content, so the popup's size follows how many rows are visible.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // Without a background drawable, outside touches may not dismiss the popup on older
        // platform versions; a transparent one keeps the layout's look.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        setAnimationStyle(R.style.PopupAnimation_Message_More);


        // TextUtils.equals accepts null, so a null type or any value other than "1" to "4" matches
        // no branch and leaves the three rows as the layout declares them.
        if (TextUtils.equals("1", mType)) {//显示删除和设置,隐藏退出
            mExitLayout.setVisibility(View.GONE);
            mDeleteLayout.setVisibility(View.VISIBLE);
            mSetLayout.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("2", mType)) {//显示退出、删除和设置
            mExitLayout.setVisibility(View.VISIBLE);
            mDeleteLayout.setVisibility(View.VISIBLE);
            mSetLayout.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("3", mType)) {//显示退出、删除,没有设置
            mExitLayout.setVisibility(View.VISIBLE);
            mDeleteLayout.setVisibility(View.VISIBLE);
            mSetLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals("4", mType)) {//显示退出,没有设置、删除
            mExitLayout.setVisibility(View.VISIBLE);
            mDeleteLayout.setVisibility(View.GONE);
            mSetLayout.setVisibility(View.GONE);
        }


        mInvite.setOnClickListener(this);
        mCreate.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mSet.setOnClickListener(this);
        mExit.setOnClickListener(this);
    }

    /**
     * Clicks are ignored until setOnItemClickListener has been called.
     */
    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.itemClick(view);
        }
    }

    /**
     * The horizontal shift is 55 dp converted to pixels, but the vertical offset of 20 is raw
     * pixels. A second call while the popup is showing dismisses it instead.
     */
    public void showPopupWindow(View view) {
        if (!isShowing()) {
            int x = DensityUtil.dp2px(mContext, 55);
            // 以下拉方式显示popupwindow
            showAsDropDown(view, -x, 20);

        } else {
            dismiss();
        }
    }

    public interface OnItemClickListener {
        void itemClick(View view);
    }

}
