/*
 * Forwards the vertical scroll offsets and the touch start and end to one optional listener, then
 * lets ScrollView handle scrolling and touches as usual.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position (new and old top) to a listener, and when
 * a finger goes down on it or lifts.
 */
public class ScrollListenScrollView extends ScrollView {

    /**
     * t and oldt are the new and previous top scroll offsets in pixels.
     */
    public interface OnScrollListener {
        void onScrollChanged(int t, int oldt);

        /**
         * The empty defaults let a listener implement only onScrollChanged.
         */
        default void onTouchDown() {
        }

        default void onTouchUp() {
        }
    }

    private OnScrollListener mListener;

    public ScrollListenScrollView(Context context) {
        super(context);
    }

    public ScrollListenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reports every change to the scroll position, whether it comes from a drag, a fling or a
        // scrollTo call.
        if (mListener != null) {
            mListener.onScrollChanged(t, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mListener != null) {
            // getAction is compared unmasked, so extra fingers going down or up never match; only
            // the first finger down and the last finger up are reported.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mListener.onTouchDown();
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                mListener.onTouchUp();
            }
        }
        // The result is always the parent's, so listening never changes how scrolling behaves.
        return super.onTouchEvent(ev);
    }
}
