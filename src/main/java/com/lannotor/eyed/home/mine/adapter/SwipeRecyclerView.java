/*
 * A RecyclerView subclass that adds no behaviour of its own. Its two constructors let it be built
 * from code and inflated from XML layouts.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The payment-order list; its rows are dragged through the screen's ItemTouchHelper. */
public class SwipeRecyclerView extends RecyclerView {

    public SwipeRecyclerView(Context context) {
        super(context);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
