/*
 * Feeds a ViewPager from a fixed list of views built by the caller, and a null list counts as zero
 * pages. instantiateItem puts the page's own view into the pager and returns it as the page key.
 * isViewFromObject matches that key by identity, and destroyItem takes the view back out.
 */
package com.lannotor.eyed.version3.view.communityGroup.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the looping banner: one prepared view per page. The callers keep a copy of the last
 * page first and of the first page last, and jump between them as the user swipes past the ends.
 */
public class SquareBannerAdapter extends PagerAdapter {

    private final List<View> mViews;

    public SquareBannerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view may have only one parent, so one still attached elsewhere is detached first;
        // otherwise addView would throw.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
