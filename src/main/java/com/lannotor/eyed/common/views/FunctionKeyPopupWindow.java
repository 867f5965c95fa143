/*
 * Shows a popup of function buttons that slide up from below, with a close button that rotates,
 * and reports which button was tapped. The constructor inflates popup_main_function through
 * BasePopupWindow, wires the click listeners in initView and loads two scale animations.
 * showAtLocation then runs showAnimation, which staggers each container child's entrance and
 * attaches this class as that child's touch listener for press feedback. The top view, the close
 * button and both action labels all close through the overridden dismiss, which plays the exit
 * animations and then posts the real window dismissal.
 */
package com.lannotor.eyed.common.views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;

/**
 * 功能按键的弹框
 */
public class FunctionKeyPopupWindow extends BasePopupWindow implements View.OnTouchListener {
    private static final String TAG = "FunctionKeyPopupWindow";
    private Context mContext;

    /**
     * 摄像头功能
     */
    public static final int TYPE_CAMERA_FUNCTION = 0;
    public static final int TYPE_LOCAL_FUNCTION = 1;

    private LinearLayout mContainer;
    private TextView mTvLive;
    private TextView mTvAudio;
    private ImageButton mIbtClose;
    private FunctionClick mFunctionClickListener;
    private View mEmptyView;
    /**
     * Bound to the Looper of the thread that builds the popup, so construction needs a thread with
     * a Looper, normally the main thread. The staggered entry and exit runnables run on it.
     */
    private Handler mHandler = new Handler();

    /**
     * 按下时放大
     */
    private Animation mButtonScaleLargeAnimation;
    /**
     * 缩回原来的大小
     */
    private Animation mButtonScaleSmallAnimation;

    /**
     * Keyframe rotations for the close button: mRotateOut turns it from 0 to -45 degrees with a
     * bounce back past -35, and mRotateIn brings it from -45 back to 0, overshooting to 15 first.
     */
    PropertyValuesHolder mRotateOut = PropertyValuesHolder.ofFloat("Rotation", 0, 0, -15, -30, -45, -60, -47, -35, -45);
    PropertyValuesHolder mRotateIn = PropertyValuesHolder.ofFloat("Rotation", -45, -45, -30, -15, 0, 15, 2, -10, 0);

    PropertyValuesHolder mAlphaIn = PropertyValuesHolder.ofFloat("Alpha", 0f, 0f, 0f, 0.6f, 1f);
    PropertyValuesHolder mAlphaOut = PropertyValuesHolder.ofFloat("Alpha", 1f, 1f, 1f, 0.4f, 0f);

    /**
     * The content view exists only after the super call with the layout, so initView must come
     * after it; mContext is used here only to load the two scale animations.
     */
    public FunctionKeyPopupWindow(Context context) {
        super(context, R.layout.popup_main_function);
        initView(getContentView());
        mContext = context;
        mButtonScaleLargeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.button_scale_to_large);
        mButtonScaleSmallAnimation = AnimationUtils.loadAnimation(mContext, R.anim.button_scale_to_small);
    }

    /**
     * 初始化组件
     *
     * @param contentView
     */
    private void initView(View contentView) {
        // Tapping the area above the buttons closes the popup without notifying the listener.
        mEmptyView = contentView.findViewById(R.id.top_view);
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContainer = (LinearLayout) contentView.findViewById(R.id.btn_container);
        mTvLive = (TextView) contentView.findViewById(R.id.tv_start_live_video);
        // The window is dismissed before the listener hears position 0, so the callback runs while
        // the exit animation is starting; the audio label below reports position 1 in the same
        // way.
        mTvLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mFunctionClickListener != null) {
                    mFunctionClickListener.onClick(0);
                }
            }
        });

        mTvAudio = (TextView) contentView.findViewById(R.id.tv_start_live_audio);
        mTvAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mFunctionClickListener != null) {
                    mFunctionClickListener.onClick(1);
                }
            }
        });

        mIbtClose = (ImageButton) contentView.findViewById(R.id.ibt_close);
        mIbtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.startAnimation(mButtonScaleLargeAnimation);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.startAnimation(mButtonScaleSmallAnimation);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.clearAnimation();
                    }
                }, 150);
            default:
                break;
        }
        return false;
    }

    /**
     * 外部设置该按钮的点击监听
     */
    public void setFunctionClickListener(FunctionClick functionClickListener) {
        mFunctionClickListener = functionClickListener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        showAnimation(mContainer);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * 展示动画
     *
     * @param container
     */
    private void showAnimation(ViewGroup container) {
        // A null container skips the whole entrance, including the close button rotation.
        if (container == null) {
            return;
        }
        // The close button starts rotating 500 ms after the call and takes 400 ms, so it settles
        // at about 900 ms.
        ValueAnimator showAnimator = ObjectAnimator.ofPropertyValuesHolder(mIbtClose, mRotateIn);
        showAnimator.setDuration(400);
        showAnimator.setStartDelay(500);
        showAnimator.start();
        mIbtClose.setImageResource(R.drawable.icon_close);
        // Child i appears after 300 + i × 100 ms, so three children start at 300, 400 and 500 ms.
        // Each slides from 600 px below its place to 0 over 300 ms and gets this class as touch
        // listener so it scales when pressed.
        for (int i = 0; i < container.getChildCount(); i++) {
            final View child = container.getChildAt(i);
            child.setOnTouchListener(this);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    child.setVisibility(View.VISIBLE);
                    ValueAnimator showAnimator = ObjectAnimator.ofFloat(child, "translationY", 600f, 0f);
                    showAnimator.setDuration(300);
                    // The KickBackAnimator instance is installed as the animator's evaluator, with
                    // its own duration set to 250.
                    KickBackAnimator interpolator = new KickBackAnimator();
                    interpolator.setDuration(250f);
                    showAnimator.setEvaluator(interpolator);
                    showAnimator.start();
                }
            }, 300 + i * 100);
        }
    }

    /**
     * 窗口消失的动画
     */
    @Override
    public void dismiss() {
        // The close button rotates back to -45 degrees over 320 ms while each child slides 600 px
        // down over 300 ms.
        ValueAnimator disMissAnimator = ObjectAnimator.ofPropertyValuesHolder(mIbtClose, mRotateOut);
        disMissAnimator.setDuration(320);
        disMissAnimator.start();

        for (int i = 0; i < mContainer.getChildCount(); i++) {
            final View child = mContainer.getChildAt(i);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    child.setVisibility(View.VISIBLE);
                    ValueAnimator disMissAnimator = ObjectAnimator.ofFloat(child, "translationY", 0f, 600f);
                    disMissAnimator.setDuration(300);
                    disMissAnimator.start();
                }
            }, 0);
        }
        // Posted after the child runnables, so the Handler queue runs it after they have started
        // their animators. It names FunctionKeyPopupWindow.super so the runnable reaches the base
        // dismissal instead of re-entering this override.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FunctionKeyPopupWindow.super.dismiss();
            }
        }, 0);
    }

    /**
     * 按钮的点击监听
     */
    public interface FunctionClick {
        /**
         * 点击的时候
         *
         * @param position 点击的位置
         */
        void onClick(int position);
    }
}
