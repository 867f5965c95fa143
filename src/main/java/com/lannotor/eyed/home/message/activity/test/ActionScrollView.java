/*
 * A ScrollView that reports its scroll and touch state to a single ScrollViewListener and can be
 * told to block scrolling or touches. onScrollChanged measures how far the view has scrolled past
 * a baseline y and drives the listener's moveing, colorRed and colorNull callbacks.
 * onInterceptTouchEvent decides whether the view or its children get a touch. That choice applies
 * only below a fixed region at the top of the content, and uses the listener's ifNodata answer and
 * the public joinin and focus flags. The flags and the listener are plain fields that outside code
 * sets before touches arrive.
 */
package com.lannotor.eyed.home.message.activity.test;

import android.content.Context;
import android.support.annotation.Px;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.LogUtil;

public class ActionScrollView extends ScrollView {
    private float downX;
    private float downY;
    /**
     * 存放上次Y的坐标
     */
    public  int y;
    /**
     * One-shot flag, read only when joinin is set and the view is at the bottom: while true, the
     * next intercepted event is taken by this view and the flag is cleared.
     */
    public  boolean focus=false;
    /**
     * When true, a touch at the bottom of the content goes to the children unless focus is set.
     */
    public boolean joinin=false;
    /**
     * When true, both touch methods consume every event, so neither this view nor its children
     * react.
     */
    public boolean notTouch=false;
    /**
     * While true, scrollBy and scrollTo on this view are ignored; set through setInterputScroll.
     */
    private boolean interputScroll=false;
    private Context context;
    private final static String TAG = "ActionScrollView";
    public  ActionScrollView(Context context) {
        super(context);
        this.context=context;
    }

    public  ActionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public  ActionScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }
    /**
     * Dropped entirely while interputScroll is set, so the scroll position stays where it is;
     * scrollTo below follows the same rule.
     */
    @Override
    public void scrollBy(@Px int x, @Px int y) {
        if(interputScroll){
            return;
        }
        super.scrollBy(x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        if(interputScroll){
            return;
        }
        super.scrollTo(x, y);
    }

    public void setListener(ScrollViewListener listener) {
        this.listener = listener;
    }

    /**
     * The only receiver of every callback; each private helper below checks it for null, so the
     * view works without one.
     */
    public  ScrollViewListener listener;
    /**
     * Last computed scrollY minus y, kept for getDistance.
     */
    int distance;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reaching the top resets the baseline to 0, so distance then equals the plain scroll
        // offset.
        if (getScrollY()==0){
            y = getScrollY();
        }
        distance = getScrollY()-y;
        // Red fires above 175dp and the clear state below 173dp; between the two neither fires, so
        // the colour does not flip back and forth while the offset hovers near one value. On a 2x
        // screen that is roughly above 350px and below 346px.
        if (distance>DensityUtil.dp2px(context, 175)){
            colorRed();
        }
        if (distance<DensityUtil.dp2px(context, 173)){
            colorNull();
        }
        if (listener != null) {
            listener.moveing(distance);
        }
        LogUtil.d(TAG, "y=" + y+"----distance="+distance);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes the touch before the base class sees it, so no drag scrolling happens.
        if (notTouch){
            LogUtil.d(TAG, "------notTouch");
            return true;
        }
        // Reports true for move events and false for down, up, cancel and every other action, then
        // lets ScrollView handle the event as usual.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            actionMove(true);
        }
        else {
            actionMove(false);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (notTouch){
            LogUtil.d(TAG, "------notTouch");
            return true;
        }
        float tempY=e.getY();
        if(e.getAction()== MotionEvent.ACTION_DOWN){
            downY=e.getY();
            LogUtil.d(TAG,"tempY="+tempY);
        }

        // Touch Y plus scrollY is the touch position in content coordinates, and anything within
        // the top 310dp of the content gets normal ScrollView interception. At scrollY 0 a touch
        // at 200dp takes this branch, but after scrolling 150dp the same spot is 350dp into the
        // content and falls through.
        if(tempY+ getScrollY()<=DensityUtil.dp2px(context,310)){
            return super.onInterceptTouchEvent(e);
        }else{
            if(listener != null && listener.ifNodata()){
                return super.onInterceptTouchEvent(e);
            }else{
                // At the exact bottom (child height minus view height equals scrollY) the listener
                // is told so. With joinin set, the view takes only the one event while focus is
                // set and otherwise returns false so the children receive the gesture.
                if((getChildAt(0).getHeight() - getHeight())==getScrollY()){
                    bottom(true);
                    if(joinin){
                        if(focus){
                            focus=false;
                            return true;
                        }else{
                            return false;
                        }
                    }else{
                        return super.onInterceptTouchEvent(e);
                    }
                }else{
                    bottom(false);
                    return super.onInterceptTouchEvent(e);
                }
            }
        }
    }

    /**
     * 判断Scroll是否滚动到底
     */
    public boolean ifScrollBottom() {
        // Needs a child at index 0. Uses exact equality: with a 2000px child in an 800px view this
        // is true only at scrollY 1200, and it is false when the child is shorter than the view.
        if ((getChildAt(0).getHeight() - getHeight()) == getScrollY()) {
            return true;
        }
        return false;
    }

    private void colorRed(){
        if (listener!=null){
            listener.colorRed();
        }
    }

    private void colorNull(){
        if (listener!=null){
            listener.colorNull();
        }
    }

    private void actionMove(boolean showHint){
        if (listener!=null){
            listener.actionMove(showHint);
        }
    }

    private void bottom(boolean isbottom){
        if (listener!=null){
            listener.bottom(isbottom);
        }
    }
    /**
     * Callbacks used by this view: moveing gets the distance on each scroll change, actionMove
     * whether the touch is a move, and bottom whether an intercepted touch found the view at the
     * bottom. ifNodata is asked during interception and makes the view fall back to default
     * handling.
     */
    public interface ScrollViewListener {
        void moveing(int y);
        void colorRed();
        void colorNull();
        void actionMove(boolean hintShow);
        void bottom(boolean isbottom);
        boolean ifNodata();
    }

    public int getDistance() {
        return distance;
    }

    public void setInterputScroll(boolean interputScroll) {
        this.interputScroll = interputScroll;
    }

    private GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }
    });
}
