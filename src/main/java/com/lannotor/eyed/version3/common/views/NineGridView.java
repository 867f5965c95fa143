/*
 * Lays out the ImageViews an adapter creates as square cells in rows, sizing each cell from the
 * measured width and the child count. setAdapter rebuilds the children and hides the whole view
 * when there are none. onMeasure and onLayout then share columns() and cellSize(); both read only
 * the current child count, so the two passes stay in step. Taps go to whichever listener is set at
 * the moment of the tap.
 */
package com.lannotor.eyed.version3.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Grid of up to nine pictures of a post: one picture shows at two thirds of the width, four in two
 * columns, the others in three; a tap reports the picture's index.
 */
public class NineGridView extends ViewGroup {

    /**
     * Children beyond this count are never created, even if the adapter reports more.
     */
    private static final int MAX = 9;

    public interface OnImageClickListener {
        void onImageClick(int position, View view);
    }

    private NineImageAdapter mAdapter;
    private OnImageClickListener mListener;
    private final int mSpacing;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Spacing is 4dp in pixels, rounded to nearest: density 1.5 gives 6 + 0.5 = 6.5, truncated
        // to 6; density 2.625 gives 10.5 + 0.5 = 11.
        mSpacing = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        mListener = listener;
    }

    /**
     * Replaces every child. A null adapter gives count 0, so the loop never calls into it.
     */
    public void setAdapter(NineImageAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        int count = Math.min(MAX, adapter == null ? 0 : adapter.getCount());
        for (int i = 0; i < count; i++) {
            // Each click listener captures its own final index and reads mListener only at tap
            // time, so a listener set after setAdapter still receives taps.
            final int position = i;
            ImageView imageView = adapter.createImageView(i);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onImageClick(position, v);
                    }
                }
            });
            addView(imageView);
        }
        // An empty grid is GONE so it takes no space in its parent; requestLayout makes the new
        // child count reach onMeasure.
        setVisibility(count == 0 ? GONE : VISIBLE);
        requestLayout();
    }

    private int columns() {
        int count = getChildCount();
        // Four pictures form a 2×2 block while cellSize still gives them a third of the width; any
        // other count above one uses three columns, e.g. 5 gives 3 columns and 2 rows.
        return count == 1 ? 1 : count == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        int count = getChildCount();
        if (count == 1) {
            // A width of 900 gives a single 600 × 600 cell.
            return width * 2 / 3;
        }
        // Three cells plus two gaps fill the width: with width 900 and spacing 11, (900 - 22) / 3
        // = 292 after integer division.
        return (width - 2 * mSpacing) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the spec's size is used, not its mode, so the width is whatever the parent offers,
        // minus horizontal padding.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int cell = cellSize(width);
        // Ceiling division: 7 children in 3 columns give (7 + 2) / 3 = 3 rows.
        int rows = count == 0 ? 0 : (count + columns() - 1) / columns();
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Three rows of 292 with spacing 11 give 876 + 22 = 898 plus vertical padding; zero rows
        // give height 0 with no padding added.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mSpacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The cell is recomputed from the laid-out width with the same formula rather than kept
        // from onMeasure.
        int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        int cols = columns();
        for (int i = 0; i < getChildCount(); i++) {
            // Cells are placed row by row: index 4 with 3 columns lands in column 1 of row 1.
            int left = getPaddingLeft() + (i % cols) * (cell + mSpacing);
            int top = getPaddingTop() + (i / cols) * (cell + mSpacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
