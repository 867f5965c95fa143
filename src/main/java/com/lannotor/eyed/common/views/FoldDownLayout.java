/*
 * A LinearLayout whose last child, an ImageButton, acts as a controller that the other children
 * fold down into and unfold back out of. Each time the window becomes visible, it adds a spacer at
 * index 0 once, then records the screen positions of the controller and of each child in between.
 * translateYAnimation slides those children by translationY toward or away from the controller and
 * swaps the controller's image when the animation ends. Hiding the window requests an unfold and
 * ends the current animation at once.
 */
package com.lannotor.eyed.common.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lannotor.eyed.R;

import java.util.ArrayList;
import java.util.List;

public class FoldDownLayout extends LinearLayout {
    private static String TAG = "FoldDownLayout";
    private List<View> children;
    private List<Float> childrenX;
    private List<Float> childrenY;
    private float targetX;
    private float targetY;
    /**
     * Resource ids read from the first two attributes of the FoldDownLayout styleable, 0 when
     * absent; the first is set on the controller after a fold ends, the second after an unfold
     * ends.
     */
    private int mFoldImage;
    private int mUnfoldImage;
    /**
     * Animation length in milliseconds for every fold and unfold, 200 unless setDuration changes
     * it.
     */
    private long duration = 200;
    private AnimatorSet animatorSet;
    private ImageButton mController;
    /**
     * Set to the requested state as soon as an animation starts, so it reports the target state
     * rather than the finished one.
     */
    private boolean isFolded = false;
    private boolean spacerAdded = false;

    private Context context;

    public FoldDownLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoldDownLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initView(attrs,defStyle);
    }

    public FoldDownLayout(Context context) {
        this(context, null);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        children = new ArrayList<>();
        childrenX = new ArrayList<>();
        childrenY = new ArrayList<>();

        //读取设置的样式
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.FoldDownLayout, defStyle, 0);
        mFoldImage = typedArray.getResourceId(0, 0);
        mUnfoldImage = typedArray.getResourceId(1, 0);

    }

    /**
     * 设置动画时长
     *
     * @param duration
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 二级菜单是否折叠
     *
     * @return false为展开，true为折叠
     */
    public boolean isFolded() {
        return isFolded;
    }

    /**
     * 加入动画，进行展开和折叠
     *
     * @param isFold true为折叠,false为展开
     */
    public void translateYAnimation(final boolean isFold) {
        // A call made while an animation is running is dropped, leaving isFolded unchanged.
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }
        // The controller the children fold into; a window hidden before it was ever shown ends
        // the unfold at once, which sets the controller's image.
        getControllerButton();
        animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < children.size(); i++) {
            // Each child moves by the gap between the controller's top and its own top. A child at
            // screen y 300 with the controller at 500 folds from translationY 0 to 200 and unfolds
            // from 200 back to 0. Child positions are the ones saved the last time the window
            // became visible.
            ObjectAnimator animator = isFold ?
                    ObjectAnimator.ofFloat(children.get(i), "translationY", 0, targetY - childrenY.get(i)) :
                    ObjectAnimator.ofFloat(children.get(i), "translationY", targetY - childrenY.get(i), 0);
            animators.add(animator);
        }
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.i(TAG, "动画开始执行");
                // Children left INVISIBLE by a fold are shown again before they slide back out.
                if (!isFold) {
                    //展开动画执行之前
                    for (int i = 0; i < children.size(); i++) {
                        children.get(i).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i(TAG, "动画结束");
                if (isFold) {
                    //折叠动画执行之后
                    for (int i = 0; i < children.size(); i++) {
                        children.get(i).setVisibility(View.INVISIBLE);
                    }
                    mController.setImageResource(mFoldImage);
                } else {
                    mController.setImageResource(mUnfoldImage);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
        isFolded = isFold;
    }

    @Override
    public void onWindowSystemUiVisibilityChanged(int visible) {
        super.onWindowSystemUiVisibilityChanged(visible);
        Log.d(TAG, "onWindowSystemUiVisibilityChanged: visible=" + visible);
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.w(TAG, "onWindowVisibilityChanged: visibility=" + visibility);
        // Positions are captured when the window is shown. On hide, an unfold is requested and
        // then the current animation, if any, is ended, which jumps it to its final values and
        // fires onAnimationEnd. If a fold was still running, the unfold request is dropped and
        // that fold is the one completed.
        switch (visibility) {
            case View.VISIBLE:
                getLocationLayoutOnScreen();
                break;
            case View.INVISIBLE:
            case View.GONE:
                translateYAnimation(false);
                if (animatorSet != null) {
                    animatorSet.end();
                    animatorSet = null;
                }
                break;
        }
    }

    /**
     * A zero-height, weight-1 spacer is inserted at index 0 the first time the window becomes
     * visible; the children and their positions are collected afresh each time.
     */
    private void getLocationLayoutOnScreen() {

        // The flag stops the spacer from being added again on later show events, and the lists are
        // cleared so positions are not appended twice.
        if (!spacerAdded) {
            View alignView = new View(context);
            // With zero height and weight 1, the spacer takes the layout's spare height in a
            // vertical layout, pushing the other children toward the end.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    0, 1);
            alignView.setLayoutParams(layoutParams);
            addView(alignView, 0);
            spacerAdded = true;
        }
        children.clear();
        childrenX.clear();
        childrenY.clear();
        getControllerButton();
        getChildPosition();
    }

    /**
     * 获取控制收起或者展开的ImageButton的位置
     */
    private void getControllerButton() {
        //获取控制按钮
        mController = (ImageButton) (getChildAt(getChildCount() - 1));
        // The last child is cast to ImageButton, so the layout's last child must be one; its
        // on-screen x and y become the fold target.
        int[] loc = new int[2];
        mController.getLocationOnScreen(loc);
        targetX = loc[0];
        targetY = loc[1];
        Log.i(TAG, "targetX=" + targetX + ",targetY=" + targetY);
    }

    /**
     * 获取子View位置
     */
    private void getChildPosition() {
        // Index 0 and the last index are skipped as the spacer and the controller, so with five
        // children only 1, 2 and 3 are recorded; children and childrenY share the same index.
        for (int i = 1; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            children.add(child);
            int[] loc = new int[2];
            child.getLocationOnScreen(loc);
            childrenY.add((float) loc[1]);
            childrenX.add((float) loc[0]);
            Log.i(TAG, "子View的位置：childX=" + loc[0] + "，childY=" + loc[1]);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.d(TAG, "onWindowFocusChanged: hasWindowFocus=" + hasWindowFocus);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged: w=" + w + ",h=" + h + ",oldw=" + oldw + ",oldh=" + oldh);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow: ");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d(TAG, "onFinishInflate: ");
    }
}
