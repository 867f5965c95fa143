/*
 * A horizontal scroll row that reveals its ll_delete area by scrolling and snaps either fully open
 * or fully closed when a drag ends. The width of that area, read at layout, is the scroll range.
 * Touches report to IonSlidingButtonListener through onDownOrMove on down and move, and through
 * onMenuIsOpen when the row opens, so that listener must be set before the row is touched.
 * setNoScroll turns off both touch interception and touch handling.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lannotor.eyed.R;

public class FriendSlidingButtonView extends HorizontalScrollView {
    //删除按钮区域
    private LinearLayout mFocusBtn;
    //回调接口
    private IonSlidingButtonListener mIonSlidingButtonListener;
    //滑动距离
    private int mScrollWidth;
    private boolean mNoScroll,once;
    private HorizontalRecycleView mRecycleView;

    private Boolean isOpen = false;

    public FriendSlidingButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        once=false;
        setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);

    }

    public FriendSlidingButtonView(Context context) {
        this(context, null);
    }

    public FriendSlidingButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The delete area is looked up on the first measure only, so it must already be a
        // descendant by then.
        if (!once) {
            mFocusBtn= (LinearLayout) findViewById(R.id.ll_delete);
            once=true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // 可滚动的范围即删除按钮区域的宽度
            scrollTo(0, 0);
            mScrollWidth = mFocusBtn.getWidth();
        }
    }

    public void setNoScroll(boolean noScroll){
        mNoScroll=noScroll;
    }


    //禁止滑动时不拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mNoScroll)return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so it passes back up to the parent.
        if (mNoScroll)return false;
        //根据事件类型处理
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mIonSlidingButtonListener.onDownOrMove(this);
                break;
            case MotionEvent.ACTION_CANCEL:
            // Up and cancel are consumed here without calling super, so the scroll view's own
            // fling does not run and the row only snaps.
            case MotionEvent.ACTION_UP:
                changeScrollx();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 修改状态
     */
    public void changeScrollx() {
        // Snaps at half the range using integer division: with a 200-pixel delete area, a scrollX
        // of 100 opens the row and 99 closes it.
        if (getScrollX() >= (mScrollWidth / 2)) {
            this.smoothScrollTo(mScrollWidth, 0);
            isOpen = true;
            //左滑状态，回调
            mIonSlidingButtonListener.onMenuIsOpen(this);
        } else {
            this.smoothScrollTo(0, 0);
            isOpen = false;
        }
    }

    /**
     * 打开菜单
     */
    public void openMenu() {
        this.smoothScrollTo(mScrollWidth, 0);
        isOpen = true;
        //左滑状态，回调
        mIonSlidingButtonListener.onMenuIsOpen(this);
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Unlike opening, closing sends no callback.
        this.smoothScrollTo(0, 0);
        isOpen = false;
    }

    /**
     * 设置滑动接口
     *
     * @param ionSlidingButtonListener
     */
    public void setSlidingButtonListener(IonSlidingButtonListener ionSlidingButtonListener) {
        mIonSlidingButtonListener = ionSlidingButtonListener;
    }

    public interface IonSlidingButtonListener {
        void onDownOrMove(FriendSlidingButtonView slidingButtonView);

        void onMenuIsOpen(View view);
    }


}
