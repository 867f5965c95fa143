/*
 * Full-screen publish panel built on BasePopupWindow from layout_publish_group_popupwindow. It
 * offers two actions that report TYPE_CAMERA_FUNCTION or TYPE_LOCAL_FUNCTION through a
 * FunctionClick callback. Opening it through showAtLocation plays an entrance: the close button
 * rotates in while each child of the button container slides up from 600 px below, staggered 100
 * ms apart. dismiss rotates the button back, slides the children down and then posts the real
 * close. While the panel is open, onTouch scales each container child up on press and back down on
 * release. All delayed work runs on one Handler.
 */
package com.lannotor.eyed.common.views.popupwindow;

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
import com.lannotor.eyed.common.views.BasePopupWindow;
import com.lannotor.eyed.common.views.FunctionKeyPopupWindow;
import com.lannotor.eyed.common.views.KickBackAnimator;

public class GroupPublishPopupWindow extends BasePopupWindow implements View.OnTouchListener {
    private static final String TAG = FunctionKeyPopupWindow.class.getSimpleName();
    /**
     * Values passed to FunctionClick.onClick: TYPE_CAMERA_FUNCTION from the live-video item and
     * TYPE_LOCAL_FUNCTION from the live-audio item.
     */
    public static final int TYPE_CAMERA_FUNCTION = 0;
    public static final int TYPE_LOCAL_FUNCTION = 1;
    private Context mContext;
    private FunctionClick mFunctionClickListener;
    private LinearLayout mContainer;
    private View mEmptyView;
    private TextView mTvLive;
    private TextView mTvAudio;
    private ImageButton mIbtClose;
    /**
     * Built with the no-argument constructor, so it runs its posts on the Looper of the thread
     * that constructs the popup.
     */
    private Handler mHandler = new Handler();

    /**
     * PropertyValuesHolder：保存了动画效果的属性名、起始值、终止值，通过这三个值的不同变化，
     * 动画会产生不同的过渡效果。既然是保存属性的变化过程，那么当然既能保存属性结束时的值，
     * 也可以保存属性开始时的值，因为这两个值确定了属性从开始到结束的变化状态。比如，创建一
     * 个最简单的PropertyValuesHolder对象：mRotationProHolder = PropertyValuesHolder. ofFloat("rotation", 0f, 600f);
     * 这行代码创建的PropertyValuesHolder，设置需要执行动画效果的属性名为rotation，动画开始
     * 时该属性值为0f，动画结束时该属性值为600f。
     */
    /*
     * rotation : 围绕轴心点在二维空间内旋转，默认中心点在视图的中心。
     *
     */

    PropertyValuesHolder mRotateOut= PropertyValuesHolder.ofFloat("Rotation",0f,0,-15,-30,-45,-60,-47,-35,-45);
    /**
     * Rotation keyframes in degrees, spread evenly over the duration. From -45 it turns to 0,
     * overshoots to 15, swings back to -10 and settles at 0. mRotateOut goes from 0 to -60 and
     * settles at -45.
     */
    PropertyValuesHolder mRotateIn=PropertyValuesHolder.ofFloat("Rotation",-45f,-45,-30,-15,0,15,2,-10,0);
    /**
     * Five values give four equal steps: alpha stays 0 until half time, reaches 0.6 at 75% and 1
     * at the end.
     */
    PropertyValuesHolder mAlphaIn=PropertyValuesHolder.ofFloat("Alpha",0f,0,0,0.6f,1);
    /**
     * The reverse fade: alpha stays 1 until half time, drops to 0.4 at 75% and reaches 0 at the
     * end.
     */
    PropertyValuesHolder mAlphaOut=PropertyValuesHolder.ofFloat("Alpha",1f,1,1,0.4f,0);
    /**
     * Loaded once in the constructor and reused by onTouch for every press on any container child.
     */
    private Animation mButtonScaleLargeAnimation;
    private Animation mButtonScaleSmallAnimation;

    public GroupPublishPopupWindow(Context context) {
        // BasePopupWindow is given the layout here. getContentView below is read after this call,
        // so initView must stay after super.
        super(context, R.layout.layout_publish_group_popupwindow);
        View contentView = getContentView();
        initView(contentView);
        // mContext is set after initView, which does not use it, and before the animation loading
        // below, which does.
        this.mContext = context;

        mButtonScaleLargeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.button_scale_to_large);//加载动画
        mButtonScaleSmallAnimation = AnimationUtils.loadAnimation(mContext, R.anim.button_scale_to_small);

    }

    private void initView(View contentView) {
        mEmptyView = contentView.findViewById(R.id.top_view);
        // The top area acts as a tap-to-close backdrop. It goes through the overridden dismiss, so
        // the exit animation plays.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContainer = (LinearLayout) contentView.findViewById(R.id.btn_container);

        mTvLive = (TextView) contentView.findViewById(R.id.tv_start_live_video);
        mTvLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is dismissed before the callback runs, so the exit animation has
                // already started when the caller reacts.
                dismiss();
                if (mFunctionClickListener != null) {
                    mFunctionClickListener.onClick(TYPE_CAMERA_FUNCTION);
                }
            }
        });

        mTvAudio = (TextView) contentView.findViewById(R.id.tv_start_live_audio);
        mTvAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mFunctionClickListener != null) {
                    mFunctionClickListener.onClick(TYPE_LOCAL_FUNCTION);
                }
            }
        });

        mIbtClose = (ImageButton) contentView.findViewById(R.id.ibt_close);
        mIbtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the button also goes through the animated dismiss.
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
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.startAnimation(mButtonScaleSmallAnimation);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.clearAnimation();
                    }
                }, 150);
                break;
        }
        return false;
    }

    public void setFunctionClickListener(FunctionClick listener) {
        this.mFunctionClickListener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Only this show method plays the entrance. Other show calls inherited from the base class
        // would open the panel without it.
        showAnimation(mContainer);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * 显示item
     *
     * @param container
     */
    private void showAnimation(final ViewGroup container) {
        // A missing container skips the whole entrance, including the close-button rotation.
        if (container == null) {
            return;
        }
        ValueAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mIbtClose, mRotateIn);
        objectAnimator.setDuration(400);
        // The 400 ms rotation waits 500 ms. With three children, the last one starts dropping at
        // 300 + 2 * 100 = 500 ms, the same moment.
        objectAnimator.setStartDelay(500);
        objectAnimator.start();
        // The close icon is set right away, while the rotation above only begins after its delay.
        mIbtClose.setImageResource(R.drawable.eyed_icon_close);
        for (int index = 0; index < container.getChildCount(); index++) {
            final View child = container.getChildAt(index);
            // The press-scale handler is attached here, so children get it on each show rather
            // than when the panel is built.
            child.setOnTouchListener(this);
            mHandler.postDelayed(new Runnable() {  //导致 child 从高处落下的延迟动画（index*100）
                @Override
                public void run() {
                    // Visibility is set inside the delayed runnable, so a child that starts hidden
                    // in the layout stays hidden until its turn.
                    child.setVisibility(View.VISIBLE);
                    // translationY from 600 to 0 brings the child up from 600 px below its place.
                    // The KickBackAnimator evaluator shapes the in-between values, and its own
                    // setDuration(250) is separate from the animator's 300 ms.
                    ValueAnimator animatorY = ObjectAnimator.ofFloat(child, "translationY", 600f, 0);
                    animatorY.setDuration(300);

                    KickBackAnimator kickBackAnimator = new KickBackAnimator();
                    kickBackAnimator.setDuration(250);
                    animatorY.setEvaluator(kickBackAnimator);
                    animatorY.start();
                }
                //每个按钮下降的动画延迟100ms
            }, 300+index*100);
        }
    }

    @Override
    public void dismiss() {
        // The 320 ms exit rotation starts at once, with no start delay.
        ValueAnimator imageAnimation= ObjectAnimator.ofPropertyValuesHolder(mIbtClose, mRotateOut);
        imageAnimation.setDuration(320);
        imageAnimation.start();
        for (int index = 0; index < mContainer.getChildCount(); index++) {
            final View child = mContainer.getChildAt(index);
            // Each child is posted with a 0 ms delay, so all of them slide from their place to 600
            // px below together on the next Handler turn.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    child.setVisibility(View.VISIBLE);
                    ValueAnimator animatorY = ObjectAnimator.ofFloat(child, "translationY", 0,600);
                    animatorY.setDuration(300);
                    animatorY.start();
                }
            }, 0);
        }
        // The real close is posted after the child runnables. The Handler runs posts with equal
        // delays in order, so each slide has been started before super.dismiss runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Calls the base class close directly, skipping this override so the exit
                // animation is not started again.
                GroupPublishPopupWindow.super.dismiss();
            }
        }, 0);
    }

    public interface FunctionClick {
        /**
         * type is TYPE_CAMERA_FUNCTION or TYPE_LOCAL_FUNCTION.
         */
        void onClick(int type);
    }


}
