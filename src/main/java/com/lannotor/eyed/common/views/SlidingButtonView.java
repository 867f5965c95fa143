/*
 * Reveals the trailing buttons by scrolling its single wide child horizontally. Layout measures
 * how far it can scroll and resets it to closed. On release, the row snaps to open or closed.
 * Touching a row notifies the listener, and opening one notifies it again, so the adapter can
 * close other rows.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * List row that slides left to show the buttons placed after its content (delete, top …). It
 * snaps open when pulled past half of the buttons' width and tells its listener, so the adapter
 * can close the row that was open before.
 */
public class SlidingButtonView extends HorizontalScrollView {

    private IonSlidingButtonListener mListener;
    /**
     * How far the row can scroll, which is the child's width minus this view's width, i.e. the
     * buttons' width.
     */
    private int mScrollWidth;
    private boolean isOpen;

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // No overscroll glow or bar while the row slides.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A relayout, such as a recycled list row, resets the row to closed and measures the
        // button width again.
        if (changed) {
            scrollTo(0, 0);
            isOpen = false;
            View content = getChildCount() > 0 ? getChildAt(0) : null;
            // A child of 1280 px in a row of 1080 px gives a scroll width of 200.
            mScrollWidth = content == null ? 0 : Math.max(0, content.getWidth() - getWidth());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            // Down and move both report, so the adapter can close a different open row as soon as
            // this one is touched.
            case MotionEvent.ACTION_MOVE:
                if (mListener != null) {
                    mListener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                changeScrollx();
                // Consuming up and cancel without calling the parent means its fling never starts,
                // and the snap alone decides the end position.
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Snaps to open or closed, whichever is nearer. */
    public void changeScrollx() {
        // With a scroll width of 200, a scrollX of 100 opens the row and 99 closes it. A width of
        // 0 always closes it.
        if (mScrollWidth > 0 && getScrollX() >= mScrollWidth / 2) {
            openMenu();
        } else {
            closeMenu();
        }
    }

    public void openMenu() {
        smoothScrollTo(mScrollWidth, 0);
        // isOpen is set at once, before the smooth scroll ends.
        isOpen = true;
        if (mListener != null) {
            // Only opening notifies the listener; closing is silent.
            mListener.onMenuIsOpen(this);
        }
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
        isOpen = false;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        mListener = listener;
    }

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(SlidingButtonView slidingButtonView);
    }
}
