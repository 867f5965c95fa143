/*
 * Binds FragmentCloud's refresh layout, recycler view and empty view fields to views found by id
 * in the given root view. findRequiredViewAsType fails if a view is missing or has another type,
 * naming the field in its message. unbind sets those fields to null and clears the stored target,
 * so calling unbind a second time throws IllegalStateException instead of silently doing nothing.
 */
package com.lannotor.eyed.version3.view.mine.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.DataLoadFailedView;

public class FragmentCloud_ViewBinding implements Unbinder {
  private FragmentCloud target;

  @UiThread
  public FragmentCloud_ViewBinding(FragmentCloud target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_group_content_refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_group_content_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.dataLoadFailedView = Utils.findRequiredViewAsType(source, R.id.fragment_group_content_failed_view, "field 'dataLoadFailedView'", DataLoadFailedView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentCloud target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.dataLoadFailedView = null;
  }
}
