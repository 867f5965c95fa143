/*
 * Small wrap-content popup with two text items whose labels the caller sets. Taps on either item
 * are reported to a listener that has one method per item. The constructor inflates the layout and
 * wires both items to onClick. It also makes the window focusable and dismissable by a touch
 * outside it, using a transparent background drawable.
 */
package com.lannotor.eyed.common.views.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotor.eyed.R;

public class TwoItemPopupWindow extends PopupWindow implements View.OnClickListener {
    private TextView firstItem;
    private TextView secondItem;
    private OnItemClickListener listener;
    protected Context mContext;

    public TwoItemPopupWindow(Context context) {
        super(context);
        mContext = context;
        View mView = LayoutInflater.from(context).inflate(R.layout.popup_window_two_item, null);
        firstItem = (TextView) mView.findViewById(R.id.firstItem);
        secondItem = (TextView) mView.findViewById(R.id.secondItem);
        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置TwoItemPopupWindow外部可点击			
        setBackgroundDrawable(new ColorDrawable(0));
        // 设置外部可点击
        this.setOutsideTouchable(true);
		/* 设置弹出窗口特征以使其可以获取焦点  */
        this.setFocusable(true);
        update();
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation_Message_More);
    }

    /**
     * The listener must be set before the window is shown, because onClick calls it without a null
     * check.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置两个Item的内容
     */
    public void setTwoItem(String firstItemStr, String secondItemStr) {
        firstItem.setText(firstItemStr);
        secondItem.setText(secondItemStr);
    }

    @Override
    public void onClick(View v) {
        // firstItem maps to listener.firstItem and secondItem to listener.secondItem. The window
        // is not dismissed here, so closing it after a choice is left to the listener.
        switch (v.getId()) {
            case R.id.firstItem:
                this.listener.firstItem();
                break;
            case R.id.secondItem:
                this.listener.secondItem();
                break;
            default:
                break;
        }
    }


    /**
     * activity与popupWindow交谈的接口
     */
    public interface OnItemClickListener {
        void firstItem();

        void secondItem();


    }


}
