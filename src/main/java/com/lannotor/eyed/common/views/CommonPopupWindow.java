/*
 * A dialog anchored to the bottom of the screen, showing up to three text items and a cancel
 * button from the photo_item_popupwindows2 layout, stretched to the screen width. One onClick
 * handles all four views by id. Items one and two and cancel go to OnItemClickListener, item three
 * goes to its own OnItemThreeClickListener, and each branch dismisses the dialog after the
 * callback whether or not a listener is set. The remaining setters only change text, visibility
 * and the cancel text color.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.dialog.BaseDialog;

public class CommonPopupWindow extends BaseDialog implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener;
    private TextView mButtonOne, mButtonTwo,item_three;
    private Button mCancel;
    private Context mContext;
    /**
     * Kept apart from mOnItemClickListener, so a caller that needs item three must set both
     * listeners.
     */
    private OnItemThreeClickListener onItemThreeClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemThreeClickListener(OnItemThreeClickListener onItemThreeClickListener) {
        this.onItemThreeClickListener = onItemThreeClickListener;
    }

    public CommonPopupWindow(Context mContext) {
        super(mContext, R.style.ApplyJoinDialog);
        View view = View.inflate(mContext, R.layout.photo_item_popupwindows2, null);
        setContentView(view);
        this.mContext = mContext;

        // The content view is given the display width in pixels, e.g. 1080 on a 1080-pixel-wide
        // screen, so the sheet spans edge to edge. The window is pinned to the bottom and uses the
        // ShareDialog_Animation window animation.
        ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
        mLayoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(mLayoutParams);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.ShareDialog_Animation);

        mButtonOne = (TextView) view.findViewById(R.id.item_one);
        mButtonTwo = (TextView) view.findViewById(R.id.item_two);
        item_three = (TextView)view.findViewById(R.id.item_three);
        mCancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        mButtonOne.setOnClickListener(this);
        mButtonTwo.setOnClickListener(this);
        item_three.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    public void setItemOneText(String text) {
        mButtonOne.setText(text);
    }
    public void setItemTwoText(String text) {
        mButtonTwo.setText(text);
    }

    /**
     * Setting the text also makes item three visible, so one call is enough to show it.
     */
    public void setItemThreeText(String text) {
        item_three.setText(text);
        item_three.setVisibility(View.VISIBLE);
    }

    public void setItemOneVisible(boolean visibility) {
        mButtonOne.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setItemTwoVisible(boolean visibility) {
        mButtonTwo.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }
    public void setItemThreeVisible(boolean visibility) {
        item_three.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes a color resource id, not a color value; it is resolved through ContextCompat against
     * the stored context.
     */
    public void setCancelColor(int res) {
        mCancel.setTextColor(ContextCompat.getColor(mContext, res));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_one:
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
            // Cancel reports through the same listener as items one and two, via cancelWindow.
            case R.id.item_popupwindows_cancel:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.cancelWindow();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The parent view is not used; this only shows the dialog at the bottom of the window.
     */
    public void showPopupWindow(View parent) {
        show();
    }

    public interface OnItemClickListener {
        void ItemOneClick();

        void ItemTwoClick();

        void cancelWindow();
    }

    public interface OnItemThreeClickListener{
        void ItemThreeClick();
    }

}
