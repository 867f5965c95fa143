/*
 * Gives ScrollListenScrollView a second class name that layouts can use; every constructor passes
 * its arguments straight to the matching parent constructor and adds no behaviour.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ScrollListenScrollView under the name some layouts and screens use.
 */
public class ObservableScrollView extends ScrollListenScrollView {

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three-argument form is the one the view system uses when a default style attribute
     * applies.
     */
    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
