/*
 * Hooks a global layout listener on the content's first child and, on each layout pass, sets that
 * child's height to the bottom of the visible window area.
 */
package com.lannotor.eyed.home.message.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen (translucent status bar) window, adjustResize does not shrink the content when
 * the soft keyboard opens; this fits the content to the part of the window left visible.
 */
public class AndroidBug5497Workaround {

    /**
     * Call after setContentView, because the constructor reads the first child of
     * android.R.id.content. The listener holds the instance, so it lives as long as the view.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Example: a 1920px window with an 800px keyboard leaves a visible bottom of 1120, which
        // becomes the child's height.
        int usableHeightNow = r.bottom;
        // Acting only on change stops the loop where requestLayout fires another global layout.
        // The first pass always acts, since the previous height starts at 0, and a zero frame is
        // skipped.
        if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
            frameLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
