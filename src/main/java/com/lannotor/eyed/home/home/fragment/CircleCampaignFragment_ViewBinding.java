/*
 * Fills the fragment's refresh layout and list fields from its inflated view and clears them again
 * on unbind. The constructor has to run before the fragment reads those fields. Unbind may run
 * only once, because the target reference is dropped first.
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
 * Binds the views and clicks that CircleCampaignFragment declares (the form ButterKnife generates).
 */
public class CircleCampaignFragment_ViewBinding implements Unbinder {
    private CircleCampaignFragment target;

    @UiThread
    public CircleCampaignFragment_ViewBinding(final CircleCampaignFragment target, View source) {
        this.target = target;

        // Each lookup is required: a layout without this id, or with a view of another type here,
        // fails at bind time instead of leaving a null field.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CircleCampaignFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
    }
}
