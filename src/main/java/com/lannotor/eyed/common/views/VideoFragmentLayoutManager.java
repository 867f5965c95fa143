/*
 * Adds an on/off switch for vertical scrolling to LinearLayoutManager.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager whose scrolling can be switched off (while the page above it still
 * scrolls, or while a video plays full width).
 */
public class VideoFragmentLayoutManager extends LinearLayoutManager {

    private boolean mScrollEnabled = true;

    public VideoFragmentLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Reporting false stops the RecyclerView from scrolling this list; combining it with the
        // parent's answer keeps the orientation check.
        return mScrollEnabled && super.canScrollVertically();
    }
}
