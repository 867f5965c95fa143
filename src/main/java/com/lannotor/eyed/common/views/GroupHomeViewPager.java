/*
 * Before dispatching each touch event, tells its ancestors whether they may intercept, using the
 * flag setFocus stored. The flag is applied again on every event, so a change takes effect from
 * the next event of the current gesture.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager of the group home page inside its outer scroll view. setFocus(true), once the tabs are
 * pinned at the top, keeps the touches in the pager and its pages; false lets the outer scroll
 * view take them.
 */
public class GroupHomeViewPager extends ViewPager {

    private boolean mFocus;

    public GroupHomeViewPager(Context context) {
        super(context);
    }

    public GroupHomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFocus(boolean focus) {
        mFocus = focus;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            // requestDisallowInterceptTouchEvent is passed up through every ancestor, so true
            // holds back all enclosing scroll views, not only the direct parent.
            getParent().requestDisallowInterceptTouchEvent(mFocus);
        }
        return super.dispatchTouchEvent(ev);
    }
}
