/*
 * Layout manager for long lists whose smoothScrollToPosition moves quickly, using a
 * LinearSmoothScroller with a small time per pixel.
 */
package com.lannotor.eyed.version3.common.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * LinearLayoutManager whose smoothScrollToPosition runs fast (back to top of a long feed).
 */
public class FastScrollManger extends LinearLayoutManager {

    public FastScrollManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The scroller's speed is in milliseconds per pixel; at 480 dpi this gives 10/480
                // ≈ 0.021 ms, so 1000 px of scrolling takes about 21 ms.
                return 10f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
