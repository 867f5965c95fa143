/*
 * Fills a white shape that runs from the bottom edge up to a curved top edge, with a round notch
 * about 56dp in radius dipping into it at the centre. onSizeChanged derives every anchor and
 * control point from the view size plus fixed dp offsets. Attribute index 0 of wave_view_style
 * (default false) decides whether the two ends of the curve sit 20dp above or below the centre
 * line. onDraw joins these points into one closed path of lines, quadratic curves and cubic Bézier
 * curves. It relies on onSizeChanged having already built the control list.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义波浪View
 */

public class WaveView extends View {

    private Paint mPaint;
    private Paint mCirclePaint;
    private Context mContext;

    private int centerX, centerY;     //中点坐标
    /**
     * The standard handle ratio for drawing a quarter circle with one cubic Bézier: handle length
     * equals radius times this value.
     */
    private final double TANGENT = 0.552284749831;

    //初始点
    private PointF start;//初始点
    private PointF middleOne;//中点左移60
    private PointF middle;//中点
    private PointF middleTwo;//中点右移56
    private PointF end;//结束点

    private PointF realStart;
    private PointF realEnd;
    private PointF cornerOne;
    private PointF cornerTwo;

    //贝塞尔曲线需要的控制点
    private List<PointF> mPointControlls;

    //位于最下面的圆的控制点(圆形是由贝塞尔曲线拟合的)
    private PointF mLeftOne, mLeftTwo, mRightOne, mRightTwo;
    //位于最下面的圆的最低点
    private PointF mBottomControl;
    /**
     * Despite its name, this holds the Bézier handle length for a 56dp quarter circle, not the
     * radius: 56dp × 0.5523 ≈ 30.9dp.
     */
    private float mCircleRadius;
    /**
     * 是否需要朝下画贝塞尔曲线,false为朝上
     */
    private boolean mDrawDown;



    /**
     * This constructor sets up the paints and points with the default attributes.
     */
    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.wave_view_style);
        mDrawDown = typedArray.getBoolean(0, false);
        LogUtil.e("fgjfjfj","mDrawDown: "+mDrawDown);
        typedArray.recycle();
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(1);
        mCirclePaint = new Paint();
        mCirclePaint.setColor(ContextCompat.getColor(mContext, R.color.toolbar_transparent));
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStrokeWidth(1);
        // The points are created once and then overwritten in place on every size change, so
        // drawing itself allocates no PointF objects.
        realStart = new PointF(0, 0);
        start = new PointF(0, 0);
        middleOne = new PointF(0, 0);
        middle = new PointF(0, 0);
        middleTwo = new PointF(0, 0);
        end = new PointF(0, 0);
        realEnd = new PointF(0, 0);
        cornerOne = new PointF(0, 0);
        cornerTwo = new PointF(0, 0);
        mLeftOne = new PointF(0, 0);
        mLeftTwo = new PointF(0, 0);
        mRightOne = new PointF(0, 0);
        mRightTwo = new PointF(0, 0);
        mBottomControl = new PointF(0, 0);
        mCircleRadius = (float) (DensityUtil.dp2px(mContext, 56) * TANGENT);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        // The centre line is raised 5dp above the true vertical middle, and every other vertical
        // offset is measured from it.
        centerY = h / 2 - DensityUtil.dp2px(mContext, 5);
        realStart.x = 0;
        realStart.y = h;
        start.x = 0;
        end.x = w;
        LogUtil.e("fgjfjfj","onSizeChanged: "+mDrawDown);
        // When true, the curve's ends sit 20dp above the centre line; otherwise they sit 20dp
        // below it. With centerY at 100dp, the ends are at 80dp or 120dp.
        if (mDrawDown) {
            start.y = centerY - DensityUtil.dp2px(mContext, 20);
            end.y = centerY - DensityUtil.dp2px(mContext, 20);
        } else {
            start.y = centerY + DensityUtil.dp2px(mContext, 20);
            end.y = centerY + DensityUtil.dp2px(mContext, 20);
        }
        // cornerOne and middleTwo, at ±56dp and 4dp below centre, are where the notch starts and
        // ends. middleOne and cornerTwo, at ±60dp on the centre line, lead into the notch from
        // each side.
        cornerOne.x = centerX - DensityUtil.dp2px(mContext, 56);
        cornerOne.y = centerY + DensityUtil.dp2px(mContext, 4);
        middleTwo.x = centerX + DensityUtil.dp2px(mContext, 56);
        middleTwo.y = centerY + DensityUtil.dp2px(mContext, 4);

        middleOne.x = centerX - DensityUtil.dp2px(mContext, 60);
        middleOne.y = centerY;
        middle.x = centerX;
        middle.y = h;
        realEnd.x = w;
        realEnd.y = h;
        cornerTwo.x = centerX + DensityUtil.dp2px(mContext, 60);
        cornerTwo.y = centerY;
        // A new list is built on each size change. Its order matters to onDraw: 0 and 1 control
        // the left cubic, 2 and 3 the quadratic curves beside the notch, and 4 and 5 the right
        // cubic.
        mPointControlls = new ArrayList<>();
        mBottomControl.x = centerX;
        // The notch's lowest point is 57dp below centre, which is 53dp below its two ends.
        mBottomControl.y = centerY + DensityUtil.dp2px(mContext, 57);
        // Each handle runs one handle length from an arc end, along the tangent: downward at the
        // notch's ends and sideways at its bottom, which gives a round quarter arc on each side.
        mLeftOne.x = cornerOne.x;
        mLeftOne.y = cornerOne.y + mCircleRadius;
        mLeftTwo.x = centerX - mCircleRadius;
        mLeftTwo.y = mBottomControl.y;
        mRightOne.x = centerX + mCircleRadius;
        mRightOne.y = mBottomControl.y;
        mRightTwo.x = middleTwo.x;
        mRightTwo.y = middleTwo.y + mCircleRadius;

        //贝塞尔曲线
        mPointControlls.add(new PointF(start.x, start.y));
        // Halfway between start and middleOne, shifted 5dp right and 10dp up. In the default case,
        // start.y is centerY+20dp, so the halfway y is centerY+10dp and the control lands on the
        // centre line.
        mPointControlls.add(new PointF(start.x + (middleOne.x - start.x) / 2 + DensityUtil.dp2px(mContext, 5), start.y + (middleOne.y - start.y) / 2 - DensityUtil.dp2px(mContext, 10)));

        if (mDrawDown) {
            // These controls sit at the notch's x positions. The quadratic from middleOne (−60dp,
            // 0dp) to cornerOne (−56dp, +4dp) rounds that small corner, and the control drops 2dp
            // lower when mDrawDown is true.
            mPointControlls.add(new PointF(centerX - DensityUtil.dp2px(mContext, 56), centerY + DensityUtil.dp2px(mContext, 2)));
            mPointControlls.add(new PointF(centerX + DensityUtil.dp2px(mContext, 56), centerY + DensityUtil.dp2px(mContext, 2)));
        } else {
            mPointControlls.add(new PointF(centerX - DensityUtil.dp2px(mContext, 56), centerY));
            mPointControlls.add(new PointF(centerX + DensityUtil.dp2px(mContext, 56), centerY));

        }
        // Mirrors the second control point: halfway between cornerTwo and end, shifted 5dp left
        // and 10dp up.
        mPointControlls.add(new PointF(cornerTwo.x + (end.x - cornerTwo.x) / 2 - DensityUtil.dp2px(mContext, 5), cornerTwo.y + (end.y - cornerTwo.y) / 2 - DensityUtil.dp2px(mContext, 10)));
        mPointControlls.add(new PointF(end.x, end.y));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        path.reset();
        // The path starts at the bottom-left corner and runs up the left edge to the curve's
        // start.
        path.moveTo(realStart.x, realStart.y);
        path.lineTo(start.x, start.y);
        path.cubicTo(mPointControlls.get(0).x, mPointControlls.get(0).y, mPointControlls.get(1).x, mPointControlls.get(1).y, middleOne.x, middleOne .y);
        path.quadTo(mPointControlls.get(2).x, mPointControlls.get(2).y, cornerOne.x, cornerOne.y);
        path.cubicTo(mLeftOne.x, mLeftOne.y, mLeftTwo.x, mLeftTwo.y, mBottomControl.x, mBottomControl.y);
        path.cubicTo(mRightOne.x, mRightOne.y, mRightTwo.x, mRightTwo.y, middleTwo.x, middleTwo.y);
        path.quadTo(mPointControlls.get(3).x, mPointControlls.get(3).y, cornerTwo.x, cornerTwo.y);
        path.lineTo(cornerTwo.x, cornerTwo.y);
        path.cubicTo(mPointControlls.get(4).x, mPointControlls.get(4).y, mPointControlls.get(5).x, mPointControlls.get(5).y, end.x, end.y);
        // A line down the right edge is followed by close, which returns along the bottom edge so
        // the region below the curve is filled.
        path.lineTo(realEnd.x, realEnd.y);
        path.close();
        canvas.drawPath(path, mPaint);
    }

}
