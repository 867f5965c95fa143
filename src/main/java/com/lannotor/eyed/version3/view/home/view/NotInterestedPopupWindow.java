/*
 * A dimmed drop-down popup for blocking content: the constructor inflates one of two layouts
 * chosen by type, showPopupWindow resets the texts, dims the host activity window to 0.6 alpha and
 * shows the popup, and the dismiss listener restores alpha 1. Tapping tv3 notifies the registered
 * OnNotInterestedClick, clears the reason list and dismisses, after which both labels are
 * refreshed from the list size.
 */
package com.lannotor.eyed.version3.view.home.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class NotInterestedPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Held as an Activity rather than a plain Context because the dimming is done through
     * getWindow().
     */
    private Activity mContext;
    private int type;
    private View mView;
    private TextView mTv;
    private TextView mTv3;
    /**
     * Selected reasons; its size drives the labels in onClick, and it is cleared on each show and
     * on confirm.
     */
    private List<String> mList;
    private OnNotInterestedClick onNotInterestedClick;

    public void setOnNotInterestedClick(OnNotInterestedClick onNotInterestedClick) {
        this.onNotInterestedClick = onNotInterestedClick;
    }

    public NotInterestedPopupWindow(final Activity context, int type) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.type = type;
        // type must be 1 or 2, since only those values inflate mView, which every later
        // findViewById relies on; type also picks the y offset in showPopupWindow.
        if (type == 1) {
            mView = inflater.inflate(R.layout.dialog_not_interested, null);
        } else if (type == 2) {
            mView = inflater.inflate(R.layout.dialog_not_interested_up, null);
        }
        mContext = context;

        mTv = (TextView) mView.findViewById(R.id.tv);
        mTv3 = (TextView) mView.findViewById(R.id.tv3);
        mList = new ArrayList();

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

        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

                // Undoes the 0.6 alpha set in showPopupWindow, so the activity is not left dimmed
                // whether the popup closes by outside touch, back key or the tv3 tap.
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
                context.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            }

        });

        mTv3.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The callback fires first, then the list is cleared and dismiss() lifts the dim
            // through the dismiss listener.
            case R.id.tv3:
                if (onNotInterestedClick != null)
                    onNotInterestedClick.onNotInterestedClick();
                if (mList != null)
                    mList.clear();
                dismiss();
                break;
            default:
                break;
        }
        // Labels follow the list: with entries, mTv shows the count and tv3 shows the confirm
        // text; an empty list falls back to the default prompt and block label.
        if (mList != null && mList.size() > 0) {
            String text = "已经选" + mList.size() + "个理由";
            ForegroundColorSpan span = new ForegroundColorSpan(
                    mContext.getResources().getColor(R.color.APP_color)); // 需要复杂文本就使用span
            SpannableString spannableString = new SpannableString(text);
            // Colors characters 3 to 4, which is the count digit: with 2 reasons the text is
            // 已经选2个理由 and only the 2 is highlighted.
            spannableString.setSpan(span, 3, 4,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(spannableString)) {
                mTv.setText(spannableString);
            }
            mTv3.setText("确定");
        } else {
            mTv.setText("可选理由，减少推荐");
            mTv3.setText("屏蔽內容");
        }
    }

    public void showPopupWindow(View v) {
        // Works as a toggle, so a second call while the popup is showing closes it instead.
        if (!this.isShowing()) {
            if (mList != null)
                mList.clear();
            mTv.setText("可选理由，减少推荐");
            mTv3.setText("屏蔽內容");
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 0.6f;
            mContext.getWindow().setAttributes(lp);
            mContext.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // A negative y offset raises the popup relative to the anchor's bottom edge: 5dp for
            // type 1, 138dp for type 2, and 0 for any other type.
            showAsDropDown(v, 0,
                    -(type == 1 ? DensityUtil.dp2px(mContext, 5) : type == 2 ? DensityUtil
                            .dp2px(mContext, 138) : 0));
        } else {
            this.dismiss();
        }
    }

    public interface OnNotInterestedClick {
        void onNotInterestedClick();
    }

}
