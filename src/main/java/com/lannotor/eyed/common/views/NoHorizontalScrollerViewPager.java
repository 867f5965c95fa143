/*
 * Refuses every touch. It never intercepts its pages' touches and never handles one itself, so
 * pages still get taps and scrolls while the pager stays on the page setCurrentItem chose.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that cannot be swiped; pages change only through setCurrentItem.
 */
public class NoHorizontalScrollerViewPager extends ViewPager {

    public NoHorizontalScrollerViewPager(Context context) {
        super(context);
    }

    public NoHorizontalScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves touches to the child pages. Returning false from
        // onTouchEvent passes unhandled ones back to the parent.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
