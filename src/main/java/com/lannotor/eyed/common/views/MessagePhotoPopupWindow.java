/*
 * A bottom-anchored dialog built on BaseDialog that lists up to three text options. Callers set
 * each option's text and visibility, register listeners, then call showPopupWindow. Any handled
 * tap notifies the matching listener if one is set and then dismisses the dialog. Options one and
 * two report to OnItemClickListener, while option three has its own OnItemThreeClickListener, so a
 * caller that uses only the third option needn't implement the other callbacks.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.dialog.BaseDialog;

/**
 * Description：仅展示照片或保存的popupwindow
 */
public class MessagePhotoPopupWindow extends BaseDialog implements View.OnClickListener {
    /**
     * Callbacks for the first two options and for the cancel action.
     */
    public interface OnItemClickListener {
        void ItemOneClick();
        void ItemTwoClick();
        void cancelWindow();
    }
    public interface OnItemThreeClickListener {
        void ItemThreeClick();
    }

    private OnItemClickListener mOnItemClickListener;
    private OnItemThreeClickListener onItemThreeClickListener;

    private TextView mButtonOne;
    private TextView mButtonTwo;
    private TextView item_three;
    /**
     * Row containing the third option; its visibility is toggled as a whole, so anything else
     * inside it hides too.
     */
    private LinearLayout item_threell;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    public void setOnItemThreeClickListener(OnItemThreeClickListener onItemClickListener) {
        onItemThreeClickListener = onItemClickListener;
    }

    public MessagePhotoPopupWindow(Context context) {
        super(context, R.style.ApplyJoinDialog);
        View view = View.inflate(context, R.layout.photo_message_popupwindow, null);
        setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Sets the content width to the full display width in pixels.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        // Anchors the dialog to the bottom of the screen and uses the same ShareDialog animation
        // style as MessageMoreDialog.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ShareDialog_Animation);
        item_threell = (LinearLayout) view.findViewById(R.id.item_threell);
        mButtonOne = (TextView) view.findViewById(R.id.item_one);
        mButtonTwo = (TextView) view.findViewById(R.id.item_two);
        item_three = (TextView) view.findViewById(R.id.item_three);
        mButtonOne.setOnClickListener(this);
        mButtonTwo.setOnClickListener(this);
        item_three.setOnClickListener(this);
    }

    /**
     * 设置第一项标题
     *
     * @param text
     */
    public void setItemOneText(String text) {
        mButtonOne.setText(text);
    }

    /**
     * 设置第二项标题
     *
     * @param text
     */
    public void setItemTwoText(String text) {
        mButtonTwo.setText(text);
    }

    public void setItemThreeText(String text){
        item_three.setText(text);
    }

    /**
     * 设置item是否可见
     *
     * @param isVisible
     */
    public void setItemOneVisible(boolean isVisible) {
        mButtonOne.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setItemTwoVisible(boolean isVisible) {
        mButtonTwo.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the whole third row rather than only its text, unlike the setters for the first two
     * options.
     */
    public void setItemThreeVisible(boolean isVisible) {
        item_threell.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_one:
                // Listeners are optional; the dialog dismisses after the tap either way.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.ItemOneClick();
                }
                dismiss();
                break;
            case R.id.item_two:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.ItemTwoClick();
                }
                dismiss();
                break;
            case R.id.item_three:
                if (onItemThreeClickListener != null) {
                    onItemThreeClickListener.ItemThreeClick();
                }
                dismiss();
                break;
            case R.id.item_popupwindows_cancel:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.cancelWindow();
                }
                dismiss();
                break;
        }
    }

    /**
     * 显示窗口
     */
    public void showPopupWindow() {
        // Equivalent to calling show() directly.
        show();
    }
}
