/*
 * Binds the activity's five view fields to views looked up by id under a given root, and sets them
 * back to null on unbind. The one-argument constructor uses the activity window's decor view as
 * that root.
 */
package com.lannotor.eyed.home.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;

public class GroupContentManageActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as already cleared.
   */
  private GroupContentManageActivity target;

  @UiThread
  public GroupContentManageActivity_ViewBinding(GroupContentManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupContentManageActivity_ViewBinding(GroupContentManageActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type, and the quoted field
    // name is used in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MainCommonToolBar.class);
    target.failedView = Utils.findRequiredViewAsType(source, R.id.gif_view, "field 'failedView'", DataLoadFailedView.class);
    target.groupManageRecyclerView = Utils.findRequiredViewAsType(source, R.id.group_manage_recyclerView, "field 'groupManageRecyclerView'", RecyclerView.class);
    target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", RefreshLayout.class);
    target.noDatall = Utils.findRequiredViewAsType(source, R.id.amcg_noDatall, "field 'noDatall'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupContentManageActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.failedView = null;
    target.groupManageRecyclerView = null;
    target.refresh_layout = null;
    target.noDatall = null;
  }
}
