/*
 * Keeps images square by measuring the height with the width's constraints.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView as tall as it is wide (grid cells).
 */
public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height too, so a 120 px grid column gives a 120 x 120
        // view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
