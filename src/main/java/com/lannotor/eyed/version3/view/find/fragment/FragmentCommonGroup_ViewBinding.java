/*
 * Copies the four views of FragmentCommonGroup out of the inflated layout into its fields by id,
 * using Butter Knife's required lookup, which throws when a view is missing or has another type.
 * unbind nulls those fields and the stored target.
 */
package com.lannotor.eyed.version3.view.find.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.DataLoadFailedView;

public class FragmentCommonGroup_ViewBinding implements Unbinder {
  private FragmentCommonGroup target;

  @UiThread
  public FragmentCommonGroup_ViewBinding(FragmentCommonGroup target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.group_refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.failedView = Utils.findRequiredViewAsType(source, R.id.failed_view, "field 'failedView'", DataLoadFailedView.class);
    target.content_layout = Utils.findRequiredViewAsType(source, R.id.fragment_content_ll, "field 'content_layout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentCommonGroup target = this.target;
    // Clearing target makes unbind single-use: a second call throws instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.failedView = null;
    target.content_layout = null;
  }
}
