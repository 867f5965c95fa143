/*
 * Forwards each onSizeChanged to a single registered listener with the new and old width and
 * height. The listener compares the heights to tell the keyboard opening from closing. Only one
 * listener is held, and setting another replaces it.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that reports its size changes, which tell the soft keyboard opening (height shrinks)
 * or closing (height grows).
 */
public class KeyBoardLayout extends RelativeLayout {

    public interface OnResizeListener {
        /**
         * oldw and oldh are 0 on the first call, when the view gets its initial size.
         */
        void onResize(int w, int h, int oldw, int oldh);
    }

    private OnResizeListener mListener;

    public KeyBoardLayout(Context context) {
        super(context);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, size changes are simply ignored.
        if (mListener != null) {
            mListener.onResize(w, h, oldw, oldh);
        }
    }
}
