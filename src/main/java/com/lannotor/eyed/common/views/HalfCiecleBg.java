/*
 * Draws a white shape that fills the view except for a half-circle notch cut down from its top
 * edge, centred a fixed distance in from the right side. onSizeChanged computes the path points
 * from the new width and height, and onDraw joins them into one closed path: straight top edges,
 * quadratic bends into and out of the notch, and two cubic segments forming the notch's rounded
 * bottom. The points are shared fields, so onDraw depends on onSizeChanged having run once the
 * view has a size.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.lannotor.eyed.common.utils.DensityUtil;

import java.util.List;

/**
 * 这个主要实现了贝塞尔画圆弧
 * 常数k=0.552284749831
 */
public class HalfCiecleBg extends View {
    private Context mContext;

    /**
     * 笔
     */
    private Paint mPaint;

    /**
     * 底圆笔圆
     */
    private Paint mCirclePaint;

    /**
     * 贝塞尔的起点 圆弧的起点，圆弧的结束点
     */
    private PointF start, end, middleOne, middleTwo, cornerOne, cornerTwo;

    /**
     * 圆弧的控制点与底部点
     */
    private PointF mLeftOne, mLeftTwo, mRightOne, mRightTwo, mBottomControl;

    /**
     * 绘图的起点与终点
     */
    private PointF realStart, realEnd;
    private PointF middle;


    private List<PointF> mPointControlls;
    private float mCircleRadius;
    private int centerX, centerY;


    public HalfCiecleBg(Context context) {
        this(context, null);
    }

    public HalfCiecleBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(1);

        mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.parseColor("#00000000"));
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStrokeWidth(1);

        realStart = new PointF(0, 0);
        start = new PointF(0, 0);
        middleOne = new PointF(0, 0);
        middle = new PointF(0, 0);
        middleTwo = new PointF(0, 0);
        end = new PointF(0, 0);
        realEnd = new PointF(0, 0);
        cornerOne = new PointF(0, 0);
        cornerTwo = new PointF(0, 0);

        /**
         * 初始化控制点        before  after
         *      ---  ---      mLeftOne mRightTwo
         *      ---  ---      mLeftTwo mRightOne
         */
        mLeftOne = new PointF(0, 0);
        mLeftTwo = new PointF(0, 0);
        mRightOne = new PointF(0, 0);
        mRightTwo = new PointF(0, 0);

        mBottomControl = new PointF(0, 0);

        // Length of the Bézier control arms: the notch radius dp2px(45) times the constant above,
        // which lets one cubic segment stand in for a quarter circle.
        mCircleRadius = (float) (DensityUtil.dp2px(mContext, 45)*0.552284749831);

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The notch centre sits dp2px(62) in from the right edge, e.g. 894 when w is 1080 and
        // dp2px(62) is 186. centerY 0 puts the notch on the top edge, so the top-edge points all
        // share y = 0.
        centerX = w - DensityUtil.dp2px(mContext, 62);
        centerY = 0;

        realStart.x = 0;
        realStart.y = h;

        start.x = 0;
        start.y = centerY;

        end.x = w;
        end.y = centerY;

        realEnd.x = w;
        realEnd.y = h;

        // cornerOne and middleTwo are the notch's side points, dp2px(45) either side of centre and
        // dp2px(4) down. middleOne and cornerTwo, dp2px(50) out on the top edge, are where the
        // outline leaves and rejoins the edge.
        cornerOne.x = centerX - DensityUtil.dp2px(mContext, 45);
        cornerOne.y = centerY + DensityUtil.dp2px(mContext, 4);

        middleTwo.x = centerX + DensityUtil.dp2px(mContext, 45);
        middleTwo.y = centerY + DensityUtil.dp2px(mContext, 4);

        middleOne.x = centerX - DensityUtil.dp2px(mContext, 50);
        middleOne.y = centerY;

        middle.x = centerX;
        middle.y = h;

        cornerTwo.x = centerX + DensityUtil.dp2px(mContext, 50);
        cornerTwo.y = centerY;


        // The lowest point of the notch, dp2px(47) below the top edge.
        mBottomControl.x = centerX;
        mBottomControl.y = centerY + DensityUtil.dp2px(mContext, 47);

        // From the side points the control arms hang straight down by mCircleRadius, and at the
        // bottom point they run horizontally by mCircleRadius, the layout a quarter-circle cubic
        // needs.
        mLeftOne.x = cornerOne.x;
        mLeftOne.y = cornerOne.y + mCircleRadius;

        mLeftTwo.x = centerX - mCircleRadius;
        mLeftTwo.y = mBottomControl.y;


        mRightOne.x = centerX + mCircleRadius;
        mRightOne.y = mBottomControl.y;

        mRightTwo.x = middleTwo.x;
        mRightTwo.y = middleTwo.y + mCircleRadius;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        path.reset();
        // Starts at the bottom-left corner and goes up the left side. The following cubic has all
        // its points at y = 0, so it is a straight run along the top edge to middleOne.
        path.moveTo(realStart.x, realStart.y);
        path.lineTo(start.x, start.y);
        //画线 从start 到 middleOne
        path.cubicTo(start.x, start.y, (middleOne.x - start.x) / 2, start.y, middleOne.x, middleOne.y);

        //画平滑的贝塞尔曲线  此处用的是二次贝塞尔  结束点：cornerOne
        path.quadTo(centerX - DensityUtil.dp2px(mContext, 45), centerY + DensityUtil.dp2px(mContext, 2), cornerOne.x, cornerOne.y);
        /**
         *  画圆一 与画圆二
         *  起点  left       right
         *      -- --        -- --
         *      控制点   ------  -----
         *      结束点 b e     f  g
         */
        path.cubicTo(mLeftOne.x, mLeftOne.y, mLeftTwo.x, mLeftTwo.y, mBottomControl.x, mBottomControl.y);

        // Second quarter arc, from the bottom point up to the right side point middleTwo.
        path.cubicTo(mRightOne.x, mRightOne.y, mRightTwo.x, mRightTwo.y, middleTwo.x, middleTwo.y);


        //画平滑的贝塞尔曲线  此处用的是二次贝塞尔  结束点：cornerTwo
        path.quadTo(centerX + DensityUtil.dp2px(mContext, 45), centerY + DensityUtil.dp2px(mContext, 2), cornerTwo.x, cornerTwo.y);

        //画线 从cornerTwo 到 end 给了微小的差值
        path.lineTo(cornerTwo.x, cornerTwo.y);
        // Finishes the top edge at (w, 0), then runs down the right side to (w, h). close returns
        // to the start, and the paint's default fill style fills the whole outline white.
        path.cubicTo(end.x - 5, cornerTwo.y, end.x, end.y, end.x, end.y);
        path.lineTo(realEnd.x, realEnd.y);
        path.close();
        canvas.drawPath(path, mPaint);

    }
}
