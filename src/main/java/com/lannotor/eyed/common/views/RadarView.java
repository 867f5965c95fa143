/*
 * Draws three even rings and a 40-degree wedge whose start angle comes from the wall clock, so
 * every drawn frame shows the beam where time puts it.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar sweep: rings and a beam that turns once every two seconds while the view is shown.
 * LiveRadarView names its log tag after it.
 */
public class RadarView extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBeamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(Color.parseColor("#66E01F54"));
        mBeamPaint.setColor(Color.parseColor("#44E01F54"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The outer ring touches the shorter side of the view.
        float radius = Math.min(cx, cy);
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, mRingPaint);
        }
        // The angle comes from the clock, not a counter: 500 ms into a 2000 ms cycle gives 500 *
        // 360 / 2000 = 90 degrees.
        float angle = (System.currentTimeMillis() % 2000) * 360f / 2000f;
        // With useCenter true the arc is closed to the centre, which draws a filled wedge rather
        // than a curve.
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, angle, 40f, true, mBeamPaint);
        // Each frame schedules the next about 40 ms later, roughly 25 per second. Once the view is
        // hidden the loop stops and only starts again when something invalidates the view.
        if (isShown()) {
            postInvalidateDelayed(40);
        }
    }
}
