/*
 * Mirrors a ViewPager as a horizontal row of text tabs held in one LinearLayout. setViewPager
 * registers a page listener and builds the tabs. Swipe progress (mCurrent, mOffset) only triggers
 * a redraw, so the indicator slides between tabs in onDraw. A settled page also recolours the tab
 * texts and scrolls the strip to centre the selected tab. Call notifyDataSetChanged whenever the
 * adapter's count or titles change, because tabs are built only there.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row for a ViewPager: one tab per page with the adapter's page title, an indicator line under
 * the current tab that follows the swipe, dividers between tabs; tapping a tab opens its page.
 * setShouldExpand(true) shares the width out among the tabs.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Sole child of this scroll view; it holds one TextView per page, in page order, and onDraw
     * reads tab edges from it.
     */
    private final LinearLayout mTabs;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    private boolean mShouldExpand;
    /**
     * mCurrent is the page the indicator starts from, and mOffset (0 to 1) is how far it has moved
     * toward page mCurrent + 1.
     */
    private int mCurrent;
    private float mOffset;
    private final int mIndicatorHeight;
    private final int mTabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport lets the row stretch to the strip's width, which weighted tabs need to
        // share that width.
        setFillViewport(true);
        // A scroll view skips onDraw unless this is cleared, and the dividers and indicator are
        // drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: at density 3, 2 * 3 + 0.5 = 6.5, which truncates to
        // 6 px.
        mIndicatorHeight = (int) (2 * density + 0.5f);
        mTabPadding = (int) (16 * density + 0.5f);
        mIndicatorPaint.setColor(Color.parseColor("#FF4081"));
        mDividerPaint.setColor(Color.parseColor("#1A000000"));
        mDividerPaint.setStrokeWidth(density);
    }

    public void setIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerPaint.setColor(color);
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        // The tab layout params are chosen only while tabs are built, so they are rebuilt for the
        // new mode to take effect.
        notifyDataSetChanged();
    }

    /**
     * The pager must not be null, because a listener is added to it straight away.
     */
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While swiping, position is the left of the two visible pages, so the indicator
                // sits between position and position + 1.
                mCurrent = position;
                mOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mCurrent = position;
                mOffset = 0;
                // Only a settled page recolours the tabs and scrolls the strip; drag frames just
                // redraw.
                updateTabs();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter (after pages were added or renamed). */
    public void notifyDataSetChanged() {
        // Without a pager or adapter the existing tabs stay as they are.
        if (mPager == null || mPager.getAdapter() == null) {
            return;
        }
        mTabs.removeAllViews();
        int count = mPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // The click listener needs a final copy of the loop index.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = mPager.getAdapter().getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 splits the row into equal parts; otherwise each tab is as
            // wide as its text plus padding.
            LinearLayout.LayoutParams lp = mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabs.addView(tab, lp);
        }
        // Brings the highlight in line with the page the pager already shows, which may not be the
        // first.
        mCurrent = mPager.getCurrentItem();
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            // The selected tab's text takes the indicator colour, so setIndicatorColor only
            // reaches the texts on the next update.
            tab.setTextColor(i == mCurrent ? mIndicatorPaint.getColor() : Color.parseColor("#666666"));
        }
        View current = mTabs.getChildAt(mCurrent);
        if (current != null) {
            // Centres the tab: with left 300, tab width 100 and strip width 400, the target is 300
            // - 150 = 150. Tabs near the start give a negative value, which is clamped to 0.
            smoothScrollTo(Math.max(0, current.getLeft() - (getWidth() - current.getWidth()) / 2), 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabs.getChildCount();
        if (count == 0) {
            return;
        }
        int height = getHeight();
        // One divider at the right edge of every tab except the last, spanning the middle half of
        // the height.
        for (int i = 0; i < count - 1; i++) {
            View tab = mTabs.getChildAt(i);
            canvas.drawLine(tab.getRight(), height / 4f, tab.getRight(), height * 3 / 4f, mDividerPaint);
        }
        // Clamped because mCurrent can exceed the last index if the tab count shrinks before a
        // rebuild.
        View current = mTabs.getChildAt(Math.min(mCurrent, count - 1));
        float left = current.getLeft();
        float right = current.getRight();
        // Interpolates edges: current 0..100, next 100..250 and offset 0.5 give left 50 and right
        // 175.
        if (mOffset > 0 && mCurrent < count - 1) {
            View next = mTabs.getChildAt(mCurrent + 1);
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
    }
}
