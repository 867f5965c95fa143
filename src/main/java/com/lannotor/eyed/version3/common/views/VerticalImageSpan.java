/*
 * Draws a drawable inside text as a fixed 15 dp square centred on the vertical middle of the
 * surrounding font, rather than sitting on the baseline. getDrawable resets the bounds on every
 * call. getSize widens the line metrics so the image fits around that middle, and draw moves the
 * canvas by the same centre calculation before painting.
 */
package com.lannotor.eyed.version3.common.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.utils.DensityUtil;

public class VerticalImageSpan extends ImageSpan {

    private Drawable mDrawable;
    private int mDrawableSize;


    public VerticalImageSpan(Drawable mDrawable) {
        super(mDrawable);
        this.mDrawable = mDrawable;
        mDrawableSize = DensityUtil.dp2px(MyApplication.getInstance(), 15);
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {

        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            // The centre is measured from the baseline. With ascent -40 and descent 10 the font is
            // 50 high and centerY is -15, so a 30 px image gets ascent -30 and bottom 0.
            int centerY = fmPaint.ascent + fontHeight / 2;

            fontMetricsInt.ascent = centerY - drHeight / 2;
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = centerY + drHeight / 2;
            fontMetricsInt.descent = fontMetricsInt.bottom;
        }
        // The width the span takes up is the drawable's right edge, which getDrawable has just set
        // to the 15 dp size.
        return rect.right;
    }

    @Override
    public Drawable getDrawable() {
        mDrawable.setBounds(0, 0, mDrawableSize, mDrawableSize);
        return mDrawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();

        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int fontHeight = fmPaint.descent - fmPaint.ascent;
        // This is the same centre as in getSize, but in canvas coordinates. With baseline 100,
        // ascent -40 and descent 10, centerY is 85, and a 30 px image gets transY 70.
        int centerY = y + fmPaint.descent - fontHeight / 2;
        int transY = centerY - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
