/*
 * Builds property animations for a target View: a one-shot pulse, two self-restarting loops
 * (breathing and a drifting arrow), a cubic Bezier flight from screen centre to a random point on
 * the top edge, and two sequences that start themselves. Most builders return an unstarted
 * Animator for the caller to start; startThumbsUpAnim and startDialogAnim start their own. Each
 * looping animator restarts from its own end listener until the caller sets the matching finish
 * flag to true, so the flags on one instance govern every loop of that kind it has built. Screen
 * and drawable sizes are read once in the constructor and are used only by the Bezier path.
 */
package com.lannotor.eyed.home.search.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;

import com.lannotor.eyed.R;

import java.util.Random;

import org.xutils.common.util.DensityUtil;

/**
 * <pre>
 *     desc   :点赞动画效果
 * </pre>
 */


public class AnimationUtil {
    //匀速
    private Interpolator line = new LinearInterpolator();
    //加速
    private Interpolator acc = new AccelerateInterpolator();
    //减速
    private Interpolator dce = new DecelerateInterpolator();
    //先加速后减速
    private Interpolator accdec = new AccelerateDecelerateInterpolator();
    /**
     * Holds the four interpolators above; getBezierValueAnimator picks one at random on each call,
     * so each flight can have a different speed profile.
     */
    private Interpolator[] interpolators;

    /**
     * One generator supplies both control points, the end x and the interpolator choice for every
     * flight.
     */
    private Random random = new Random();

    /**
     * Starts false, so an arrow loop repeats until setArrowFinishFlag(true); nothing here resets
     * it, so once it is true, every later arrow loop also stops after a single run.
     */
    private boolean arrowFinishFlag = false;//箭头动画播放完毕Flag
    /**
     * Works like the arrow flag, but for loops built by getBreathAnimator.
     */
    private boolean breathFinishFlag = false;//放大缩小呼吸动画播放完毕Flag

    /**
     * Screen height and width from xUtils' DensityUtil, read once here and used only to place
     * Bezier points.
     */
    private int mHeight;
    private int mWidth;
    /**
     * Intrinsic size of the sidebar_btn_like_h drawable, used to centre the Bezier start point as
     * if the flying view had that size.
     */
    private int dHeight;
    private int dWidth;

    /**
     * A Context is needed only to load the drawable; the array is filled after the field
     * initializers have created its four interpolators.
     */
    public AnimationUtil(Context context) {
        mHeight = DensityUtil.getScreenHeight();
        mWidth = DensityUtil.getScreenWidth();

        Drawable drawable = context.getResources().getDrawable(R.drawable.sidebar_btn_like_h);
        dHeight = drawable.getIntrinsicHeight();
        dWidth = drawable.getIntrinsicWidth();
        interpolators = new Interpolator[]{line, acc, dce, accdec};
    }

    /**
     * 放大闪烁动画
     */
    public AnimatorSet getBigAnimator(View target) {

        // The set's 600 ms applies to all three animators, so opacity dips to 0.6 and scale peaks
        // at 1.2 together at 300 ms, then both return to 1; the set is returned unstarted.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, new float[]{1, 0.6f, 1});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, new float[]{1, 1.2f, 1});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, new float[]{1, 1.2f, 1});

        AnimatorSet set = new AnimatorSet();
        set.setDuration(600);
        set.setInterpolator(new LinearInterpolator());//匀速
        set.playTogether(alpha, scaleX, scaleY);//同时执行
        set.setTarget(target);
        return set;
    }


    /**
     * 呼吸动画
     */
    public Animator getBreathAnimator(final View target) {
        // Two identical 1 s breathing cycles played back to back make a 2 s run; when the run
        // ends, the listener starts the whole set again unless breathFinishFlag is true.
        AnimatorSet set1 = getEnterAnimotor(target);
        AnimatorSet set2 = getEnterAnimotor(target);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(set1, set2);//按顺序执行动画
        set.setTarget(target);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is read only when a full run ends, so setting it mid-run lets that run
                // finish first; cancel() also ends the set, so cancelling without setting the flag
                // lets this listener start it again.
                if (isBreathFinishFlag()) {//如果标志位true则动画不循环播放
                    super.onAnimationEnd(animation);
                } else {
                    animation.start();
                }

            }
        });
        return set;
    }


    /**
     * 箭头动画
     */
    public Animator getArrowAnimator(final View target) {
        // Two 600 ms drift cycles make a 1.2 s run, and the listener repeats the run until
        // arrowFinishFlag is true.
        AnimatorSet set1 = getEnterAnimotor2(target);
        AnimatorSet set2 = getEnterAnimotor2(target);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(set1, set2);//按顺序执行动画
        set.setTarget(target);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isArrowFinishFlag()) {//如果标志位true则动画不循环播放
                    super.onAnimationEnd(animation);
                } else {
                    animation.start();
                }

            }
        });
        return set;
    }

    /**
     * 心呼吸动画
     */
    private AnimatorSet getEnterAnimotor(View target) {
        // Opacity goes 0.3→1→0.3 and scale 0.9→1→0.9 over 1000 ms, peaking together at 500 ms;
        // each cycle ends where the next begins, so the loop shows no jump.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, new float[]{0.3f, 1.0f, 0.3f});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, new float[]{0.9f, 1.0f, 0.9f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, new float[]{0.9f, 1.0f, 0.9f});
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(alpha, scaleX, scaleY);
        set.setTarget(target);
        return set;
    }


    /**
     * 箭头动画
     */
    private AnimatorSet getEnterAnimotor2(View target) {

        // The view moves down from 3 to 18 pixels while brightening from 0.5 to 0.9; the next
        // cycle starts again at 3 and 0.5, so each cycle begins with a visible snap back.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, new float[]{0.5f, 0.9f});
        ObjectAnimator translationY = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, new float[]{3.0f, 18.0f});


        AnimatorSet set = new AnimatorSet();
        set.setDuration(600);
        // Decelerate covers most of the 15 pixel travel early in each 600 ms cycle.
        set.setInterpolator(new DecelerateInterpolator());
        set.playTogether(alpha, translationY);
        set.setTarget(target);
        return set;

    }


    /**
     * 贝塞尔曲线轨迹动画
     */
    public Animator getBezierValueAnimator(View target) {

        // The start centres a dWidth by dWidth-sized box with integer division, e.g. a 1080x1920
        // screen and a 100x100 drawable give (490, 910); the end is a random x on the top edge at
        // y 0, and getPointF supplies the two control points, the first with its y halved.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(getPointF(2), getPointF(1))
                , new PointF((mWidth - dWidth) / 2, (mHeight - dHeight) / 2)
                , new PointF(random.nextInt(mWidth), 0));
        valueAnimator.addUpdateListener(new BezierListener(target));

        // nextInt(4) yields 0 to 3, one index per array entry, so only these four interpolators
        // can be chosen.
        valueAnimator.setInterpolator(interpolators[random.nextInt(4)]);//插值器设置
        valueAnimator.setTarget(target);//属性动画目标是这个view所以还是要设置
        valueAnimator.setDuration(3000);
        return valueAnimator;
    }


    /**
     * 获取中间的两个贝塞尔点
     */
    private PointF getPointF(int scaleFactor) {
        // x falls in [0, mWidth/2), so control points lie in the left half; y is drawn from [0,
        // mHeight - 100) and integer-divided by scaleFactor, e.g. 1501 with factor 2 gives 750.
        // nextInt throws IllegalArgumentException unless mWidth is at least 2 and mHeight exceeds
        // 100.
        PointF pointf = new PointF();
        pointf.x = random.nextInt(mWidth / 2);
        pointf.y = random.nextInt((mHeight - 100)) / scaleFactor;
        return pointf;
    }

    /**
     * 三次贝塞尔曲线估值器
     */
    class BezierEvaluator implements TypeEvaluator<PointF> {

        /**
         * The control points stay fixed for one flight; the start and end points come from the
         * ValueAnimator's values.
         */
        private PointF pointF1;
        private PointF pointF2;

        public BezierEvaluator(PointF pointF1, PointF pointF2) {
            this.pointF1 = pointF1;
            this.pointF2 = pointF2;
        }

        @Override
        public PointF evaluate(float time, PointF startValue, PointF endValue) {

            // time is the animator's fraction from 0 to 1, and timeLeft is its complement; at 0
            // the result is the start point, and at 1 it is the end point.
            float timeLeft = 1.0f - time;
            // Each frame gets a new PointF, so a result is never changed after it is returned.
            PointF point = new PointF();//结果
            PointF point0 = startValue;//起点
            PointF point3 = endValue;//终点
            // 核心代码->计算贝塞尔算法
            point.x = timeLeft * timeLeft * timeLeft * (point0.x)
                    + 3 * timeLeft * timeLeft * time * (pointF1.x)
                    + 3 * timeLeft * time * time * (pointF2.x)
                    + time * time * time * (point3.x);

            // y uses the same weights as x; at time 0.5 these are 0.125, 0.375, 0.375 and 0.125,
            // so y-values 910, 400, 800 and 0 give 113.75 + 150 + 300 + 0 = 563.75.
            point.y = timeLeft * timeLeft * timeLeft * (point0.y)
                    + 3 * timeLeft * timeLeft * time * (pointF1.y)
                    + 3 * timeLeft * time * time * (pointF2.y)
                    + time * time * time * (point3.y);

            return point;
        }
    }

    /**
     * 动画监听器
     */
    class BezierListener implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        public BezierListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The value is the PointF from BezierEvaluator; setX and setY move the view's top-left
            // corner there, and opacity falls from 1 at the start to 0 at the end.
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
            target.setAlpha(1 - animation.getAnimatedFraction());//透明度渐变
        }
    }


    /**
     * 箭头动画是否播放完毕
     */
    public boolean isArrowFinishFlag() {
        return arrowFinishFlag;
    }

    /**
     * Setting true stops any arrow loop when its current run ends; setting false again does not
     * restart a loop that has already stopped.
     */
    public void setArrowFinishFlag(boolean arrowFinishFlag) {
        this.arrowFinishFlag = arrowFinishFlag;
    }

    /**
     * 呼吸动画是否播放完毕
     */
    public boolean isBreathFinishFlag() {
        return breathFinishFlag;
    }

    /**
     * Same rule as setArrowFinishFlag, applied to breathing loops.
     */
    public void setBreathFinishFlag(boolean breathFinishFlag) {
        this.breathFinishFlag = breathFinishFlag;
    }

    /**
     * Runs four 200 ms phases in order, 800 ms in all, and starts itself: tilt to 12 degrees while
     * shrinking to 0.5 and fading out, straighten while growing to 1.2, tilt again while settling
     * to 0.8, then straighten back to 1. Properties are named by string, so ObjectAnimator finds
     * their setters by reflection.
     */
    public void startThumbsUpAnim(final View view) {
        // 点赞动画
        ObjectAnimator outRotation1 = ObjectAnimator.ofFloat(view, "rotation", 0, 12);
        ObjectAnimator outScaleX1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.5f);
        ObjectAnimator outScaleY1 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.5f);
        ObjectAnimator outAlpha1 = ObjectAnimator.ofFloat(view, "alpha",1f,0f);
        AnimatorSet outAnimatorSet1 = new AnimatorSet();
        outAnimatorSet1.playTogether(outRotation1, outScaleX1, outScaleY1, outAlpha1);
        outAnimatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        outAnimatorSet1.setDuration(200);
        //out 2
        ObjectAnimator outRotation2 = ObjectAnimator.ofFloat(view, "rotation", 12, 0);
        ObjectAnimator outScaleX2 = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1.2f);
        ObjectAnimator outScaleY2 = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.2f);

        AnimatorSet outAnimatorSet2 = new AnimatorSet();
        outAnimatorSet2.playTogether(outRotation2, outScaleX2, outScaleY2);
        outAnimatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Phase two has no alpha animator, so this listener restores the full opacity that
                // phase one took to 0, as soon as phase two begins.
                view.setAlpha(1f);
            }
        });
        outAnimatorSet2.setDuration(200);
        //in 1
        ObjectAnimator inRotation1 = ObjectAnimator.ofFloat(view, "rotation", 0, 12);
        ObjectAnimator inScaleX1 = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 0.8f);
        ObjectAnimator inScaleY1 = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 0.8f);

        AnimatorSet inAnimatorSet1 = new AnimatorSet();
        inAnimatorSet1.playTogether(inRotation1, inScaleX1, inScaleY1);
        inAnimatorSet1.setDuration(200);
        //in 2
        ObjectAnimator inRotation2 = ObjectAnimator.ofFloat(view, "rotation", 12, 0);
        ObjectAnimator inScaleX2 = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f);
        ObjectAnimator inScaleY2 = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f);

        AnimatorSet inAnimatorSet2 = new AnimatorSet();
        inAnimatorSet2.playTogether(inRotation2, inScaleX2, inScaleY2);
        inAnimatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The cast requires view to be an ImageButton, or a ClassCastException is thrown;
                // the new image is set only after all four phases have finished.
                ImageButton imageButton=(ImageButton)view;
                imageButton.setImageResource(R.drawable.home_icon_like_n);

            }
        });
        inAnimatorSet2.setDuration(200);

        // 执行动画
        AnimatorSet thumUpAnimatorset = new AnimatorSet();
        // Each phase starts when the previous one ends; the outer set gets no duration of its own,
        // so every phase keeps its 200 ms.
        thumUpAnimatorset.playSequentially(outAnimatorSet1, outAnimatorSet2, inAnimatorSet1, inAnimatorSet2);
        thumUpAnimatorset.start();
    }

    /**
     * Scales the view 1→1.3→0.8→1 in three back-to-back phases and starts at once; no duration is
     * set, so each phase runs for the ObjectAnimator default of 300 ms.
     */
    public void startDialogAnim(final View view) {
        // 心跳动画
        ObjectAnimator firstScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.3f);
        ObjectAnimator firstScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.3f);
        AnimatorSet firstAnimatorSet=new AnimatorSet();
        firstAnimatorSet.playTogether(firstScaleX,firstScaleY);

        ObjectAnimator secondScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 0.8f);
        ObjectAnimator secondScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 0.8f);
        AnimatorSet secondAnimatorSet=new AnimatorSet();
        secondAnimatorSet.playTogether(secondScaleX,secondScaleY);

        ObjectAnimator thirdScaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f);
        ObjectAnimator thirdScaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f);
        AnimatorSet thirdAnimatorSet=new AnimatorSet();
        thirdAnimatorSet.playTogether(thirdScaleX,thirdScaleY);

        // 执行动画
        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playSequentially(firstAnimatorSet,secondAnimatorSet,thirdAnimatorSet);
        mAnimatorSet.start();
    }


}
