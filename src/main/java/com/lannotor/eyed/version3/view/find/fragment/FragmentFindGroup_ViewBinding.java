/*
 * Binds the four annotated views of FragmentFindGroup. The constructor looks each one up by id in
 * the source view and assigns it to the target's field; a missing view or one of the wrong type
 * fails at lookup. unbind nulls those fields and forgets the target, so a second unbind throws.
 */
package com.lannotor.eyed.version3.view.find.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.find.utils.CategoryTabStrips;
import com.lannotor.eyed.version3.view.find.utils.PagerSlidingTabStrips;

public class FragmentFindGroup_ViewBinding implements Unbinder {
    private FragmentFindGroup target;

    @UiThread
    public FragmentFindGroup_ViewBinding(FragmentFindGroup target, View source) {
        this.target = target;

        target.mCategoryTabStrips = Utils.findRequiredViewAsType(source, R.id.category_strip, "field 'mCategoryTabStrips'", CategoryTabStrips.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mMore = Utils.findRequiredViewAsType(source, R.id.add_more1, "field 'mMore'", ImageView.class);
        target.mPagerSlidingTabs =  Utils.findRequiredViewAsType(source, R.id.home_tab_tabs,
                "field 'mPagerSlidingTabs'",PagerSlidingTabStrips.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentFindGroup target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, which makes unbind usable only once.
        this.target = null;

        target.mCategoryTabStrips = null;
        target.mViewPager = null;
        target.mMore = null;
        target.mPagerSlidingTabs = null;
    }
}
