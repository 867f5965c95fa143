/*
 * Measures the grid as if its height had no limit, so it grows to the full height of all its rows
 * and never scrolls inside its parent.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that is as tall as all its rows, for use inside a scrolling parent.
 */
public class ChildGridView extends GridView {

    public ChildGridView(Context context) {
        super(context);
    }

    public ChildGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size sits under the two mode bits of MeasureSpec, so MAX_VALUE >> 2 is the largest
        // legal value. Whatever height the parent offered is discarded.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
