/*
 * Connects CircleMemberActivity's annotated fields to views in its window and wires the
 * clear-search and remove views to the activity's onClick. The one-argument constructor binds
 * against the window's decor view, so the activity's layout must already be set. Each lookup
 * throws if a required view is missing or has the wrong type. unbind reverses every binding and
 * may run only once.
 */
package com.lannotor.eyed.version3.view.circle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.MainCommonToolBar;

public class CircleMemberActivity_ViewBinding implements Unbinder {
    private CircleMemberActivity target;

    /**
     * Keeps the clear-search view so unbind can detach its click listener; the next field does the
     * same for the remove view.
     */
    private View view2131298273;

    private View view2131298646;

    @UiThread
    public CircleMemberActivity_ViewBinding(CircleMemberActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CircleMemberActivity_ViewBinding(final CircleMemberActivity target, View source) {
        this.target = target;

        View view;
        target.alTollBar = Utils.findRequiredViewAsType(source, R.id.al_tollBar, "field 'alTollBar'", MainCommonToolBar.class);
        view = Utils.findRequiredView(source, R.id.search_delete_iv, "field 'searchDeleteIv' and method 'onClick'");
        target.searchDeleteIv = Utils.castView(view, R.id.search_delete_iv, "field 'searchDeleteIv'", ImageView.class);
        view2131298273 = view;
        // DebouncingOnClickListener filters rapid repeat taps before forwarding to the activity's
        // onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.eTsearch = Utils.findRequiredViewAsType(source, R.id.search, "field 'eTsearch'", EditText.class);
        target.ryCircleMember = Utils.findRequiredViewAsType(source, R.id.ryCircleMember, "field 'ryCircleMember'", RecyclerView.class);
        // menu_three is looked up anywhere in the decor view, not only inside alTollBar.
        target.tvTitleRigth = Utils.findRequiredViewAsType(source, R.id.menu_three, "field 'tvTitleRigth'", TextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srf, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.tvRemove, "field 'tvRemove' and method 'onClick'");
        target.tvRemove = Utils.castView(view, R.id.tvRemove, "field 'tvRemove'", TextView.class);
        view2131298646 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CircleMemberActivity target = this.target;
        // A second unbind fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.alTollBar = null;
        target.searchDeleteIv = null;
        target.eTsearch = null;
        target.ryCircleMember = null;
        target.tvTitleRigth = null;
        target.mRefreshLayout = null;
        target.tvRemove = null;

        // Removing the listeners drops the anonymous classes' references to the activity.
        view2131298273.setOnClickListener(null);
        view2131298273 = null;
        view2131298646.setOnClickListener(null);
        view2131298646 = null;
    }
}
