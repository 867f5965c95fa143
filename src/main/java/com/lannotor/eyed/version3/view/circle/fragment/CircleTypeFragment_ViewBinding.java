/*
 * Binds the list and the refresh layout of a CircleTypeFragment by id when created, and clears
 * them again in unbind.
 */
package com.lannotor.eyed.version3.view.circle.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.lannotor.eyed.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the views and clicks that CircleTypeFragment declares (the form ButterKnife generates).
 */
public class CircleTypeFragment_ViewBinding implements Unbinder {
    private CircleTypeFragment target;

    @UiThread
    public CircleTypeFragment_ViewBinding(final CircleTypeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the id is missing or
        // the view has another type, so a layout change fails here at once.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.ry, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CircleTypeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before the fields are cleared, so a second unbind hits the check
        // above and throws.
        this.target = null;

        target.mRecyclerView = null;
        target.mRefreshLayout = null;
    }
}
