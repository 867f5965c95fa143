/*
 * Binds three views of a fragment's layout into its fields and later clears them. The constructor
 * looks up each view by id in the given source view and casts it to the field's type; ButterKnife
 * fails the binding if a required view is missing. unbind may run only once: it nulls the target
 * first, so a second call finds nothing and throws IllegalStateException.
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

public class FragmentMyDiary_ViewBinding implements Unbinder {
  private FragmentMyDiary target;

  @UiThread
  public FragmentMyDiary_ViewBinding(FragmentMyDiary target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_group_content_refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_group_content_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.dataLoadFailedView = Utils.findRequiredViewAsType(source, R.id.fragment_group_content_failed_view, "field 'dataLoadFailedView'", DataLoadFailedView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentMyDiary target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields is what makes any repeated unbind call fail fast
    // instead of silently doing nothing.
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.dataLoadFailedView = null;
  }
}
