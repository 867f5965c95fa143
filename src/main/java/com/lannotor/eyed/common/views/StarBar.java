/*
 * Draws five star paths across the padded width and colours the first mStarMark of them.
 * setStarMark turns any value into a whole number from 0 to 5. Touch maps x to the star under the
 * finger, and because the touch path raises the value to at least 1 first, touching never clears
 * the mark.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five-star rating bar (goods comments): tapping or dragging sets the mark in whole stars, 1 to 5;
 * marked stars are orange, the others grey.
 */
public class StarBar extends View {

    private static final int STAR_COUNT = 5;
    private final Paint mOnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    /**
     * Always a whole number from 0 to 5, because setStarMark is its only writer.
     */
    private float mStarMark;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mOnPaint.setColor(Color.parseColor("#FF9800"));
        mOffPaint.setColor(Color.parseColor("#DDDDDD"));
    }

    public float getStarMark() {
        return mStarMark;
    }

    public void setStarMark(float mark) {
        // Rounds up, then clamps: 2.3 becomes 3, 7 becomes 5, and -1 becomes 0.
        mStarMark = Math.max(0, Math.min(STAR_COUNT, (float) Math.ceil(mark)));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 24 dp per star, which resolveSize trims if the parent allows less.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        // Down, move and up all set the mark, so dragging across the bar updates it as the finger
        // goes.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
            // Width 500 with no padding gives cells of 100. A touch at x = 230 gives 2.3, which
            // rounds to 3. A touch at x = 20 gives 0.2, raised to 1. A drag past the left edge
            // also stays at 1.
            setStarMark(Math.max(1, (event.getX() - getPaddingLeft()) / cell));
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each star fills 90% of the smaller of the cell width and the height.
        float r = Math.min(cell, h) / 2f * 0.9f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            float cy = getPaddingTop() + h / 2f;
            mStar.reset();
            // Ten points 36 degrees apart, starting at the top, alternate between the outer radius
            // and an inner radius of 0.45. The sine is subtracted because screen y grows downward.
            for (int p = 0; p < 10; p++) {
                double a = Math.PI / 2 + p * Math.PI / 5;
                float rr = p % 2 == 0 ? r : r * 0.45f;
                float x = cx + (float) (rr * Math.cos(a));
                float y = cy - (float) (rr * Math.sin(a));
                if (p == 0) {
                    mStar.moveTo(x, y);
                } else {
                    mStar.lineTo(x, y);
                }
            }
            mStar.close();
            // A mark of 3 fills stars 0, 1 and 2.
            canvas.drawPath(mStar, i < mStarMark ? mOnPaint : mOffPaint);
        }
    }
}
