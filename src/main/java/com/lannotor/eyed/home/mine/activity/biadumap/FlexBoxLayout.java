/*
 * Places children left to right and starts a new row when the next child would pass the right
 * edge. horizontalSpace separates neighbours and verticalSpace separates rows. onMeasure and
 * onLayout run the same wrapping walk, so a change to one must be copied to the other, or the
 * measured height will not match the rows laid out. Both skip GONE children.
 */
package com.lannotor.eyed.home.mine.activity.biadumap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out in rows that wrap, with the given gaps between them (the saved searches). */
public class FlexBoxLayout extends ViewGroup {
    /**
     * Gaps are in pixels, and each setter re-runs measure and layout.
     */
    private int horizontalSpace;
    private int verticalSpace;

    public FlexBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
        requestLayout();
    }

    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width sets no limit, so every child fits on one row.
        int max = mode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A row's first child is always placed, even when it is wider than max, so an
            // oversized child gets a row of its own. Example: with max 100, gap 10 and children of
            // width 60 and 50, x becomes 70 after the first child, and 70 + 50 > 100 moves the
            // second child to a new row.
            if (x > 0 && x + w > max) {
                x = 0;
                y += rowHeight + verticalSpace;
                rowHeight = 0;
            }
            x += w + horizontalSpace;
            // Subtracting the gap leaves out the trailing gap after a row's last child.
            widest = Math.max(widest, x - horizontalSpace);
            rowHeight = Math.max(rowHeight, h);
        }
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        // An EXACTLY width is kept as given. In every other mode the widest row plus padding is
        // reported as the width.
        setMeasuredDimension(mode == MeasureSpec.EXACTLY ? width : widest + getPaddingLeft() + getPaddingRight(),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is the content's right edge in this view's own coordinates, because children are
        // positioned relative to this view.
        int max = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The same wrap rule as in onMeasure, shifted by the left padding.
            if (x > getPaddingLeft() && x + w > max) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpace;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpace;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
