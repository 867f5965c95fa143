/*
 * Adds no behaviour: each of the three constructors passes its arguments straight to the matching
 * XCRoundRectImageView constructor, so inflation from XML and creation in code both end up there.
 */
package com.lannotor.eyed.version3.common.views;

import android.content.Context;
import android.util.AttributeSet;

import com.lannotor.eyed.common.utils.XCRoundRectImageView;

/**
 * The version 3 name of the rounded-corner ImageView; it is XCRoundRectImageView.
 */
public class RoundRectImageView extends XCRoundRectImageView {

    public RoundRectImageView(Context context) {
        super(context);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
