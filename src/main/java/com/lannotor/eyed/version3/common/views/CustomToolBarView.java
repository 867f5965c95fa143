/*
 * Builds a reusable title bar by inflating a layout into this RelativeLayout and keeping
 * references to its back button, title, right-hand text and background. XML attributes are read
 * once, during construction, to set the title text, colours and back-arrow visibility. By default
 * the back button finishes the hosting Activity. The public setters change text, colours, sizes
 * and listeners after inflation, so they rely on initView having run first.
 */
package com.lannotor.eyed.version3.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.StatusBarUtil;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;

public class CustomToolBarView extends RelativeLayout {

    private ImageButton ibBack;//返回按钮
    private TextView tvTitle;//标题栏标题
    private TextView rightTv;
    private RelativeLayout toobar;
    private int toobarBg;//标题栏背景颜色
    private int titleColor;//标题颜色
    private float titleSize;//标题大小

    private int titleRightColor;//右边标题颜色
    private String titleString;//标题

    private boolean isArrowHide;

    public CustomToolBarView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public CustomToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public CustomToolBarView(Context context, AttributeSet attrs, int frStyle) {
        super(context, attrs, frStyle);
        initView(context, attrs, frStyle);
    }

    /**
     * All three constructors end here, so the child views and the default back behaviour exist
     * before any setter can be called.
     */
    private void initView(final Context context, AttributeSet attrs, int frStyle) {
        inflate(context, R.layout.activity_base_tool_bar, this);
        ibBack = (ImageButton) findViewById(R.id.activity_base_tool_bar_back);
        tvTitle = (TextView) findViewById(R.id.activity_base_tool_bar_title);
        rightTv = (TextView) findViewById(R.id.activity_base_tool_bar_right_title);
        toobar = (RelativeLayout) findViewById(R.id.activity_base_tool_bar_bg);

        // Attribute indices within R.styleable.CustomToolBarView
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomToolBarView, frStyle, 0);
        // Each value is read by its position in the styleable array: position 4 gives the title
        // text and position 0 gives the hide-arrow flag, which defaults to false.
        titleString = typedArray.getString(4);
        titleColor = typedArray.getColor(1, 0);
        titleSize = typedArray.getDimension(3, DensityUtil.sp2px(context, 8));
        isArrowHide = typedArray.getBoolean(0, false);
        toobarBg = typedArray.getColor(5, 0);
        titleRightColor = typedArray.getColor(2, 0);
        typedArray.recycle();

        // A colour of 0 means no attribute was given, so the layout's own colour is kept; a fully
        // transparent colour (0x00000000) therefore cannot be set through XML.
        if (toobarBg != 0) {
            toobar.setBackgroundColor(toobarBg);
        }

        if (titleRightColor != 0) {
            rightTv.setTextColor(titleRightColor);
        }

        // A missing title attribute gives null, which is shown as empty text.
        tvTitle.setText(titleString == null ? "" : titleString);

        if (titleColor != 0) {
            tvTitle.setTextColor(titleColor);
        }
        // INVISIBLE rather than GONE keeps the button's space, so the title does not shift when
        // the arrow is hidden.
        ibBack.setVisibility(isArrowHide ? View.INVISIBLE : View.VISIBLE);
        ibBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap finishes the screen only when the view was inflated with an Activity
                // context; with any other context it does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

        // Every Activity except MainNewActivity gets its status-bar text colour switched when this
        // bar is built.
        if (context instanceof Activity && !(context instanceof MainNewActivity)) {
            StatusBarUtil.setStatusTextColor(true, (Activity) context);
        }
    }

    /**
     * A null listener is ignored, so the default finish behaviour stays in place.
     */
    public void setBackOnClickListener(OnClickListener listener) {
        if (listener != null) {
            ibBack.setOnClickListener(listener);
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title == null ? "" : title);
    }

    public void setTitleColor(int titleColor) {
        tvTitle.setTextColor(titleColor);
    }

    public void setToobarBg(int bgColor) {
        toobar.setBackgroundColor(bgColor);
    }

    public void setTitleTextSize(float px) {
        tvTitle.setTextSize(px);
    }

    public void setRightTvVisibility(boolean isVisible) {
        rightTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setRightTitle(String title) {
        rightTv.setText(title == null ? "" : title);
    }


    public void setRightTitleOnClickListener(OnClickListener listener) {
        if (listener != null) {
            rightTv.setOnClickListener(listener);
        }
    }

    public void setRightTitleTextSize(float px) {
        rightTv.setTextSize(px);
    }

    public void setRightTitleTextEnabled(boolean isEnable) {
        rightTv.setEnabled(isEnable);
    }

    /**
     * This always makes the button visible again, even if the XML attribute hid it.
     */
    public void setIvBackResource(int resid) {
        if (ibBack != null) {
            ibBack.setVisibility(View.VISIBLE);
            ibBack.setImageResource(resid);
        }
    }

}
