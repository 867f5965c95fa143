/*
 * ScrollView whose canScrollVertically reports false in both directions until
 * setScrollEnabled(true) is called.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollerView extends ScrollView {
    private boolean isScrollEnabled = false;
    public MyScrollerView(Context context) {
        super(context);
    }

    public MyScrollerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollEnabled(boolean isEnabled){
        isScrollEnabled = isEnabled;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // When enabled, the platform's own answer is returned unchanged, for example false for
        // direction -1 while already at the top.
        return isScrollEnabled && super.canScrollVertically(direction);
    }
}
