/*
 * On each touch event, asks its ancestors not to intercept until the gesture ends. Once touched,
 * the list keeps the whole drag, whatever its direction.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView laid out in a row inside a sliding (swipe-to-delete) row or a vertical list: while
 * it is touched its parents don't take the horizontal drag away from it.
 */
public class HorizontalRecycleView extends RecyclerView {

    public HorizontalRecycleView(Context context) {
        super(context);
    }

    public HorizontalRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            int action = ev.getActionMasked();
            // The request is dropped on UP and CANCEL, so the ancestors can take the next gesture
            // from its start.
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
                    && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
