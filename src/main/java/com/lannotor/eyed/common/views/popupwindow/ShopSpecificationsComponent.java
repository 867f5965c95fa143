/*
 * Custom RelativeLayout that inflates a single text line and exposes a setter to show a product's
 * purchase specification text.
 */
package com.lannotor.eyed.common.views.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;

/**
 * 商品详情购买规格
 */

public class ShopSpecificationsComponent extends RelativeLayout {
    private Context mContext;

    private TextView mText_Specifcation;


    public ShopSpecificationsComponent(Context context) {
        this(context, null);
        mContext = context;
    }

    /**
     * XML inflation uses this constructor, and the one-argument constructor chains here. Both
     * paths therefore inflate the layout into this view and bind the text view after the base
     * constructor has run.
     */
    public ShopSpecificationsComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        LayoutInflater.from(getContext()).inflate(R.layout.shop_specifcations_component, this, true);

        mText_Specifcation = (TextView) findViewById(R.id.text_specifcations);
    }

    public ShopSpecificationsComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * The text view is bound only in the two-argument constructor, so that constructor must have
     * run before this is called.
     */
    public void setSpecifcation(String specifcation) {
        mText_Specifcation.setText(specifcation);
    }


}
