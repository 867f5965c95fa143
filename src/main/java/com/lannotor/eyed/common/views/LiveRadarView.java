/*
 * Draws expanding, fading white rings from the view's centre as a short pulse. start seeds one
 * ring and schedules a redraw. Each onDraw grows and paints the rings through startCircleWaveNew
 * and reschedules itself until its frame limit is reached or stop is called, then clears the rings
 * and draws once more to erase them. Ring sizes scale with the measured width, which onMeasure
 * stores as the outer radius.
 */
package com.lannotor.eyed.common.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频中的雷达
 */
public class LiveRadarView extends View {
    private static final String TAG = RadarView.class.getSimpleName();

    private boolean mStart;

    private Paint mRedCircleWavePaint;
    private List<Integer> mRedCircleRadiusArray = new ArrayList<Integer>();
    private int mMinCircleRadius = 10;
    /**
     * Outer limit of the rings; the 120 is replaced by half the measured width in onMeasure.
     */
    private int mMinCircleExternalRadius = 120;
    private int mCount = 0;
    /**
     * Counts rings added after the first in one run; startCircleWaveNew caps it at two.
     */
    private int mAddCount = 0;
    private Context mContext;
    /**
     * Alpha, out of 255, of a ring's outermost circle; each inner circle drawn for that ring is 10
     * lower.
     */
    private int mCircleAlpha=60;
    private int mStroke=2;

    public LiveRadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public LiveRadarView(Context context) {
        this(context, null);
    }

    public LiveRadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mRedCircleWavePaint = new Paint();
        mRedCircleWavePaint.setColor(getResources().getColor(R.color.white));
        mRedCircleWavePaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = getMeasuredWidth();
        mMinCircleExternalRadius = measureWidth / 2;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    @TargetApi(23)
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Frames are counted from start, and while running, each of the first 27 draws schedules
        // the next one 75 ms later, about two seconds in all. After that, or after stop, the rings
        // are cleared and one more draw is posted to erase them; that draw finds the list empty
        // and returns, ending the loop.
        mCount++;
        startCircleWaveNew(canvas, getWidth() / 2, getHeight() / 2, mRedCircleRadiusArray, mRedCircleWavePaint);
        if (mStart && mCount < 28) {
            postInvalidateDelayed(75);
        } else {
            if (mRedCircleRadiusArray.size() == 0)
                return;
            mRedCircleRadiusArray.clear();
            postInvalidateDelayed(75);
            mStart = false;
        }
    }

    /**
     * 开启动画
     */
    public void start() {
        mRedCircleRadiusArray.clear();
        mRedCircleRadiusArray.add(mMinCircleRadius);
        mStart = true;
        mCount = 0;
        mAddCount = 0;
        postInvalidateDelayed(50);
    }

    /**
     * 停止动画
     */
    public void stop() {
        mStart = false;
    }



    /**
     * 开始画动画
     *
     * @param canvas      画板
     * @param circleX     电园点x轴
     * @param circleY     电园点y轴
     * @param circleArray 电圆点的半径集
     * @param paint       画笔
     */
    private void startCircleWaveNew(Canvas canvas, Integer circleX, Integer circleY, List<Integer> circleArray,
                                    Paint paint) {

        if (circleArray.size() <= 0)
            return;

        for (int j = 0; j < circleArray.size(); j++) {

            // A second ring starts at radius 10 once the only ring passes half the outer radius,
            // with at most two added per run. A ring past the outer radius is dropped only while
            // another ring remains.
            if (circleArray.get(j) > mMinCircleExternalRadius / 2 && circleArray.size() < 2 && mAddCount < 2) {
                mAddCount++;
                circleArray.add(mMinCircleRadius);
            } else if (circleArray.get(j) > mMinCircleExternalRadius && circleArray.size() >= 2)
                circleArray.remove(j);

            // Each frame a ring grows by a thirteenth of the outer radius in integer steps: a
            // width of 240 gives an outer radius of 120 and a step of 9.
            circleArray.set(j, circleArray.get(j) + mMinCircleExternalRadius / 13);

            int circleAlpha = mCircleAlpha;
            int radius = circleArray.get(j);

            double stroke = ScreenUtil.dipConvertPx(mContext,mStroke);
            // The line thickens with radius, from the base stroke at the centre to 2.3 times it at
            // the outer radius. For example, base 4, radius 60 and outer 120 give 4 + 0.5 × 4 ×
            // 1.3 = 6.6, truncated to 6.
            int strokeWidth = (int) (stroke + radius / (mMinCircleExternalRadius * 1.0d) * stroke * 1.3);

            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);//设置空心
            // Paints each ring as concentric circles stepping inward by the stroke width while
            // alpha falls 60, 50 … 0, so at most seven circles. It stops once the radius is
            // smaller than the stroke, which gives the ring a soft inner fade.
            while (circleAlpha >= 0 && radius >= strokeWidth) {
                paint.setAlpha(circleAlpha);
                canvas.drawCircle(circleX, circleY, radius, paint);
                radius -= strokeWidth;
                circleAlpha -= 10;
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
