/*
 * Binds the views of an ActivityDynamicActivity layout to the activity's fields, and clears them
 * again through Butter Knife's Unbinder interface. The constructor looks up each view by id under
 * a root view and assigns it to the matching field, cast to that field's type. unbind sets those
 * same fields back to null and drops its own reference to the target, so a binding can be cleared
 * only once.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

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
import com.lannotor.eyed.common.views.MainCommonToolBar;

public class ActivityDynamicActivity_ViewBinding implements Unbinder {
  private ActivityDynamicActivity target;

  @UiThread
  public ActivityDynamicActivity_ViewBinding(ActivityDynamicActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityDynamicActivity_ViewBinding(ActivityDynamicActivity target, View source) {
    this.target = target;

    // Each lookup is required: Utils.findRequiredViewAsType throws when the id is absent or the
    // view has another type, and the quoted field name goes into that error message.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", MainCommonToolBar.class);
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
    ActivityDynamicActivity target = this.target;
    // The target reference is the once-only guard: a second unbind finds it null and throws
    // instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.publishImg = null;
    target.failedView = null;
    target.noDatall = null;
    target.datall = null;
  }
}
