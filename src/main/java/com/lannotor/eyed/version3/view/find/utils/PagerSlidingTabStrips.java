/*
 * Subclasses the common PagerSlidingTabStrip without overriding anything, so all drawing and pager
 * handling come from the parent.
 */
package com.lannotor.eyed.version3.view.find.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.lannotor.eyed.common.views.PagerSlidingTabStrip;

/**
 * The tab strip over the group labels' pager: the common PagerSlidingTabStrip under the name the
 * find pages bind.
 */
public class PagerSlidingTabStrips extends PagerSlidingTabStrip {

    public PagerSlidingTabStrips(Context context) {
        super(context);
    }

    /**
     * Inflation from XML calls this (Context, AttributeSet) constructor and passes the attributes
     * on to the parent.
     */
    public PagerSlidingTabStrips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
