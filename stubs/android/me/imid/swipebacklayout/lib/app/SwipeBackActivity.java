// Stand-in for SwipeBackLayout's SwipeBackActivity (me.imid.swipebacklayout.lib.app), written from the
// app's callers: an activity whose screen can be dragged away to the right from its left edge, which
// closes it; scrollToFinishActivity slides it away and closes it the same way.
package me.imid.swipebacklayout.lib.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Unlike the library's class, this one has no getSwipeBackLayout, setSwipeBackEnable, edge shadow
 * or scrim, and it never makes the window translucent, so this window's own background shows
 * beside the dragged screen instead of the activity beneath.
 */
public class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (content != null && swipeBackLayout == null) {
            swipeBackLayout = new SwipeBackLayout(this);
            decor.removeView(content);
            swipeBackLayout.addView(content);
            decor.addView(swipeBackLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Slides the screen away to the right, then finishes the activity. */
    public void scrollToFinishActivity() {
        if (swipeBackLayout == null || !swipeBackLayout.slideAway()) {
            finish();
        }
    }

    /** Holds the activity's views and lets them be dragged right from the left edge. */
    private class SwipeBackLayout extends FrameLayout {

        /** Dragged further than this share of the width, the screen closes. */
        private static final float CLOSE_SHARE = 0.3f;

        private final ViewDragHelper dragHelper;
        private boolean finishing;

        SwipeBackLayout(Context context) {
            super(context);
            dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    return !finishing && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
                }

                @Override
                public int getViewHorizontalDragRange(View child) {
                    return getWidth();
                }

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx) {
                    return Math.max(0, Math.min(left, getWidth()));
                }

                @Override
                public void onViewReleased(View child, float xvel, float yvel) {
                    // Closes past 30% of the width or on a fling faster than eight times the
                    // minimum velocity; the library closes on any rightward release velocity.
                    boolean close = child.getLeft() > getWidth() * CLOSE_SHARE || xvel > dragHelper.getMinVelocity() * 8;
                    finishing = close;
                    dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                    invalidate();
                }
            });
            dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        }

        boolean slideAway() {
            View content = getChildAt(0);
            if (content == null || getWidth() == 0) {
                return false;
            }
            finishing = true;
            if (dragHelper.smoothSlideViewTo(content, getWidth(), 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                finish();
            }
            return true;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return dragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            dragHelper.processTouchEvent(event);
            return true;
        }

        @Override
        public void computeScroll() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else if (finishing && !isFinishing()) {
                finish();
            }
        }
    }
}
