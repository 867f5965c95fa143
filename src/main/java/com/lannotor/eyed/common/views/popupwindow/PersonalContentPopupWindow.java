/*
 * Builds a three-row popup menu whose rows are labelled by the caller and report taps through one
 * listener. The constructor inflates the layout, routes every row's click to this window, and
 * sizes the window to its content. It also sets it focusable and dismissable by an outside touch.
 * setThreeItem fills the labels, and onClick maps the tapped row's id to the matching callback. A
 * listener has to be set with setOnItemClickListener before any row is tapped, since onClick calls
 * it without a null check.
 */
package com.lannotor.eyed.common.views.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotor.eyed.R;

public class PersonalContentPopupWindow extends PopupWindow implements View.OnClickListener {

    protected Context mContext;
    private OnItemClickListener listener;
    private TextView firstItem;
    private TextView secondItem;
    private TextView thirdItem;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public PersonalContentPopupWindow(Context context) {
        super(context);
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_personal_content, null);
        firstItem = contentView.findViewById(R.id.firstItem);
        secondItem = contentView.findViewById(R.id.secondItem);
        thirdItem = contentView.findViewById(R.id.thirdItem);
        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
        thirdItem.setOnClickListener(this);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置外面可单机消失
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        update();
        setAnimationStyle(R.style.PopupAnimation_Message_More);
    }


    /**
     * The second and third parameters share names with the row fields, so the this. prefix is what
     * makes these calls reach the TextViews and not the strings.
     */
    public void setThreeItem(String first, String secondItem, String thirdItem) {
        this.firstItem.setText(first);
        this.secondItem.setText(secondItem);
        this.thirdItem.setText(thirdItem);
    }

    @Override
    public void onClick(View v) {
        // Only the three row ids are handled; any other view falls to default and nothing is
        // reported.
        switch (v.getId()) {
            case R.id.firstItem:
                listener.firstItem();
                break;
            case R.id.secondItem:
                listener.secondItem();
                break;
            case R.id.thirdItem:
                listener.thirdItem();
                break;
            default:
                break;
        }
    }

    /**
     * Each row has its own no-argument callback, so the receiver knows which row was tapped
     * without inspecting a view.
     */
    public interface OnItemClickListener {

        void firstItem();

        void secondItem();

        void thirdItem();
    }
}
