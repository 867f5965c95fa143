/*
 * Fills GroupNoticeActivity's three @BindView fields from its view tree and sets them back to null
 * when unbound; the Unbinder that ButterKnife.bind returns in that activity is of this type.
 */
package com.lannotor.eyed.home.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.MainCommonToolBar;

public class GroupNoticeActivity_ViewBinding implements Unbinder {
    private GroupNoticeActivity target;

    @UiThread
    public GroupNoticeActivity_ViewBinding(GroupNoticeActivity target) {
        // Searches the activity window's decor view, which contains the whole content layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupNoticeActivity_ViewBinding(GroupNoticeActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if a view is missing or has the wrong type, so a layout
        // mismatch fails at bind time.
        target.agn_toolbar = Utils.findRequiredViewAsType(source, R.id.agn_toolbar, "field 'agn_toolbar'", MainCommonToolBar.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.agn_tablayout, "field 'mTabLayout'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.agn_vp, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupNoticeActivity target = this.target;
        // A second unbind call throws, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.agn_toolbar = null;
        target.mTabLayout = null;
        target.mViewPager = null;
    }
}
