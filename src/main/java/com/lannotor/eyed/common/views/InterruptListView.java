/*
 * A ListView whose interception of child touch events can be forced on by a flag.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class InterruptListView extends ListView{
   /**
    * When true, onInterceptTouchEvent returns true for every event, so the list takes touches
    * before its rows see them. False, the default, keeps normal ListView behaviour.
    */
   private boolean intercept=false;
    public InterruptListView(Context context) {
        super(context);
    }

    public InterruptListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (intercept){
            return true;
        }else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setIntercept(boolean intercept){
        this.intercept=intercept;

    }

}
