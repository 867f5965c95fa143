/*
 * Adds the same pixel inset on all four sides of every item, computed once from the context's
 * display density.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item decoration that keeps a 4dp margin around every item of a grid or list.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private final int mMargin;

    public MarginDecoration(Context context) {
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, density 2.625
        // gives 10.5 + 0.5, which is 11.
        mMargin = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their own margin, so items are 8dp apart but 4dp from the
        // RecyclerView's edges.
        outRect.set(mMargin, mMargin, mMargin, mMargin);
    }
}
