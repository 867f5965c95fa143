/*
 * Sets the fragment's RecyclerView and SmartRefreshLayout fields by looking up their ids under the
 * given root view. unbind nulls both fields again and may run only once per binding.
 */
package com.lannotor.eyed.version3.view.circle.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lannotor.eyed.R;

public class NearCircleListFragment_ViewBinding implements Unbinder {
    private NearCircleListFragment target;

    @UiThread
    public NearCircleListFragment_ViewBinding(NearCircleListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType requires the view to exist with the given type; the quoted field
        // name labels the lookup for that field.
        target.ry = Utils.findRequiredViewAsType(source, R.id.fragment_near_rv, "field 'ry'", RecyclerView.class);
        target.ListRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_community_refreshLayout, "field 'ListRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NearCircleListFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ry = null;
        target.ListRefreshLayout = null;
    }
}
