/*
 * Adds nothing to ScrollListenScrollView. Each constructor passes its arguments to the matching
 * superclass constructor, so all behaviour comes from there.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ScrollListenScrollView under the name some layouts and screens use.
 */
public class MyScrollView extends ScrollListenScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
