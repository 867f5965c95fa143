/*
 * Draws a person's round portrait with an outline ring and an optional friend mark.
 * setPortraitIcon loads the image, circle-cropped, into the view. onDraw then strokes the ring
 * over it in the paint colour and, for friend status 1, adds a small filled green dot near the
 * bottom-right corner. setProportion scales the whole view around its pivot without changing its
 * layout size.
 */
package com.lannotor.eyed.version3.view.find.Radar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;

/**
 * A person on the radar: the portrait in a ring of the paint colour, scaled by its proportion;
 * a friend (status 1) gets a filled mark at the bottom right.
 */
public class CircleView extends ImageView {
    /**
     * Shared by the ring and the friend dot; onDraw switches its style and colour for the dot and
     * restores the colour afterwards, so the value from setPaintColor survives.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProportion = 1f;
    private int mFriendStatus;

    public CircleView(Context context) {
        super(context);
        mPaint.setStrokeWidth(3);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setPaintColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setProportion(float proportion) {
        mProportion = proportion;
        setScaleX(proportion);
        setScaleY(proportion);
    }

    public void setFriendStatus(int status) {
        mFriendStatus = status;
        invalidate();
    }

    public void setPortraitIcon(String url) {
        GlideApp.with(getContext()).asBitmap().circleCrop().load(url)
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // r is half the shorter side, and the ring is drawn 2 px inside it so the 3 px stroke is
        // not clipped at the edge; a 100×80 view gives r 40 and a ring of radius 38.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - 2, mPaint);
        if (mFriendStatus == 1) {
            int color = mPaint.getColor();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.GREEN);
            // The dot's centre sits r/4 in from the right and bottom edges with radius r/5; for r
            // 40 that is 10 px in with an 8 px radius, so the dot stays inside the view.
            canvas.drawCircle(getWidth() - r / 4f, getHeight() - r / 4f, r / 5f, mPaint);
            mPaint.setColor(color);
        }
    }
}
