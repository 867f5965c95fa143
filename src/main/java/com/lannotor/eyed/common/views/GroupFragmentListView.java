/*
 * ListView that tells its parents not to intercept touch events while its focus flag is set, so it
 * keeps its own gestures inside an intercepting parent.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class GroupFragmentListView extends ListView {

    // 该控件是否获得焦点
    private boolean mGetFocus = false;

    public GroupFragmentListView(Context context) {
        super(context);
    }

    public GroupFragmentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_MOVE:
                // Runs for every down, move, up and cancel, so a setFocus change applies from the
                // next event; false hands interception back to the parents.
                requestDisallowInterceptTouchEvent(mGetFocus);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setFocus(boolean getFocus) {
        mGetFocus = getFocus;
    }
}
