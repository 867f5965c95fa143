/*
 * Connects the fragment's six bound view fields to views in its inflated layout and later clears
 * them. The constructor finds each id in source and assigns it to the matching field. unbind sets
 * the same fields back to null, and the fragment's network callbacks check for that null before
 * touching views.
 */
package com.lannotor.eyed.home.message.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.DataLoadFailedView;

public class ActivityDynamicFragment_ViewBinding implements Unbinder {
  private ActivityDynamicFragment target;

  @UiThread
  public ActivityDynamicFragment_ViewBinding(ActivityDynamicFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or of the wrong type, so binding fails as
    // soon as the layout lacks one of these ids.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.aad_refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.aad_rv, "field 'recyclerView'", RecyclerView.class);
    target.publishImg = Utils.findRequiredViewAsType(source, R.id.aad_publish, "field 'publishImg'", ImageView.class);
    target.failedView = Utils.findRequiredViewAsType(source, R.id.aad_failView, "field 'failedView'", DataLoadFailedView.class);
    target.noDatall = Utils.findRequiredViewAsType(source, R.id.aad_noDatall, "field 'noDatall'", LinearLayout.class);
    target.datall = Utils.findRequiredViewAsType(source, R.id.aad_datall, "field 'datall'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityDynamicFragment target = this.target;
    // The target is dropped on the first call, so a second unbind throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.publishImg = null;
    target.failedView = null;
    target.noDatall = null;
    target.datall = null;
  }
}
