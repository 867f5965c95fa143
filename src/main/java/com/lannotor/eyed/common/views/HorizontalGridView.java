/*
 * A GridView that reports a width of item count times a fixed cell width and a fixed height,
 * whatever size its parent offers.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.lannotor.eyed.common.utils.ScreenUtil;

public class HorizontalGridView extends GridView{

    private Context mContext;

    public HorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HorizontalGridView(Context context) {
        this(context,null);
    }


    public HorizontalGridView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        this.mContext = context;

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width depends on the number of items in the adapter: for example, 4 items give
        // 4 × 72 dp across and a fixed height of 80 dp.
        int coloum = getAdapter() != null ? getAdapter().getCount() : 0;

        int devideWidth = ScreenUtil.dipConvertPx(mContext,72);
        int devideHeigth = ScreenUtil.dipConvertPx(mContext,80);
        ScreenUtil.dipConvertPx(mContext,10);

        // The spec's mode sits in its top two bits, so the size is shifted right by two to fit.
        // AT_MOST with this size lets GridView lay out without a width limit.
        int MAX = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);

        super.onMeasure(MAX, heightMeasureSpec);

        // Replaces what super measured. With no adapter or an empty one, the width is 0.
        setMeasuredDimension(coloum * devideWidth, devideHeigth);

    }
}
