/*
 * A ListView that asks its parent chain not to intercept whenever a touch is checked for
 * interception, so drags scroll the list instead of the container around it.
 */
package com.lannotor.eyed.home.message.activity.test;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The message list of the campaign chat; it keeps its own scrolling inside the campaign page.
 */
public class ActionListView extends ListView {

    public ActionListView(Context context) {
        super(context);
    }

    public ActionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }
}
