/*
 * Assigns the fragment's refresh layout and dynamic list fields from the inflated view, and nulls
 * them on unbind. The binding holds the fragment only until unbind runs.
 */
package com.lannotor.eyed.home.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.lannotor.eyed.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the views and clicks that CircleDynamicFragment declares (the form ButterKnife generates).
 */
public class CircleDynamicFragment_ViewBinding implements Unbinder {
    private CircleDynamicFragment target;

    @UiThread
    public CircleDynamicFragment_ViewBinding(final CircleDynamicFragment target, View source) {
        this.target = target;

        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        // The field name and the view id are both fragment_dynamic_lv; renaming one means changing
        // the lookup here too.
        target.fragment_dynamic_lv = Utils.findRequiredViewAsType(source, R.id.fragment_dynamic_lv, "field 'fragment_dynamic_lv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CircleDynamicFragment target = this.target;
        // A second unbind finds the reference already dropped and throws, rather than silently
        // nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.fragment_dynamic_lv = null;
    }
}
