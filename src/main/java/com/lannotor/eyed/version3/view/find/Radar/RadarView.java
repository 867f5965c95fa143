/*
 * Animates a radar sweep and turns it into evenly spaced events. startScan runs a two-second
 * animation from 0 to 360 degrees. Each frame stores the angle for onDraw, fires onScanning for
 * every slot whose start angle has been passed, fires onScanSuccess at a full turn and redraws.
 * The listener and the slot count must be set before startScan, because with no listener or a
 * count of 0 no slots are reported.
 */
package com.lannotor.eyed.version3.view.find.Radar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The radar's scanning circle (R.id.id_scan_circle): rings and a sweep line turning once around.
 * As the sweep passes each of the maxScanItemCount slots it reports the slot and its angle, and
 * when the turn is done, onScanSuccess.
 */
public class RadarView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IScanningListener mScanningListener;
    private int mMaxScanItemCount;
    /**
     * Slots already reported in the current scan; startScan resets it to 0.
     */
    private int mScanned;
    private float mDegrees;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.WHITE);
    }

    public void setScanningListener(IScanningListener listener) {
        mScanningListener = listener;
    }

    public void setMaxScanItemCount(int count) {
        mMaxScanItemCount = count;
    }

    public void startScan() {
        mScanned = 0;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mDegrees = (float) animation.getAnimatedValue();
                // A while rather than an if lets one frame catch up on several slots. With 8
                // slots, the slots start at 0, 45, 90… degrees, so a frame at 100 degrees after
                // one at 40 reports slots 1 and 2 together.
                while (mScanningListener != null && mScanned < mMaxScanItemCount
                        && mDegrees >= 360f * mScanned / mMaxScanItemCount) {
                    mScanningListener.onScanning(mScanned, mDegrees);
                    mScanned++;
                }
                // The animator ends at exactly 360, so this test is met on its last frame.
                if (mDegrees >= 360f && mScanningListener != null) {
                    mScanningListener.onScanSuccess();
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Three rings at thirds of the radius, where the radius is half the shorter side.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, r * i / 3f, mPaint);
        }
        // Angle 0 points right and grows clockwise, because the screen's y axis points down.
        double a = Math.toRadians(mDegrees);
        canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), mPaint);
    }

    public interface IScanningListener {
        void onScanning(int position, float degrees);

        void onScanSuccess();
    }
}
