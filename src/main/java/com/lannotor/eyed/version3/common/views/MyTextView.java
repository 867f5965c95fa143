/*
 * TextView for rows that contain clickable names. A touch goes first to the movement method. If
 * that method does not handle it, the view consumes the touch only when it is clickable itself;
 * otherwise it returns false so that the parent row receives the tap.
 */
package com.lannotor.eyed.version3.common.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * TextView for comment rows with clickable names: it takes a touch only when its movement method
 * handles it (a name was hit), so a tap elsewhere reaches the row.
 */
public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The movement method needs Spannable text and a laid-out Layout; without them the normal
        // TextView handling applies.
        if (getMovementMethod() != null && getText() instanceof android.text.Spannable && getLayout() != null) {
            boolean handled = getMovementMethod().onTouchEvent(this, (android.text.Spannable) getText(), event);
            if (handled) {
                return true;
            }
            // A view that is not clickable returns false here, which lets the touch go to the row.
            return isClickable() && super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
