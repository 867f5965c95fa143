/*
 * Adds nothing to HorizontalScrollView; all scrolling and measuring of its one child come from the
 * platform class unchanged.
 */
package com.lannotor.eyed.version3.view.find.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontally scrolling bar that holds a find page's tab strip and its "more" button
 * (R.id.category_strip); the page calls nothing on it.
 */
public class CategoryTabStrips extends HorizontalScrollView {

    public CategoryTabStrips(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument constructor, so it must stay for the view to be
     * declared in XML.
     */
    public CategoryTabStrips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
