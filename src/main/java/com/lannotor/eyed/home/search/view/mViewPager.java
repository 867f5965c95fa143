/*
 * A ViewPager whose swiping can be switched off by calling setNoHorizontalScroll(true). While the
 * flag is set, both touch handlers return false without calling the superclass, so the pager
 * neither intercepts nor consumes touches and child views or parents receive them instead. The
 * flag starts false in both constructors.
 */
package com.lannotor.eyed.home.search.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class mViewPager extends ViewPager {
    private boolean noHorizontalScroll;

    public mViewPager(Context context) {
        super(context);
        this.noHorizontalScroll = false;
    }

    public mViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.noHorizontalScroll = false;
    }

    public void setNoHorizontalScroll(boolean flag) {
        this.noHorizontalScroll = flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.noHorizontalScroll) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!this.noHorizontalScroll) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }
}
