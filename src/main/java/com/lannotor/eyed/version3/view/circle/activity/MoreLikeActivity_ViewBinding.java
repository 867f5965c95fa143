/*
 * Finds the four views that MoreLikeActivity annotates and stores them in its fields, then clears
 * them on unbind. The one-argument constructor searches the activity's window decor view; the
 * two-argument form searches any root it is given. Each lookup fails, naming the field in the
 * message, when the view is missing or has the wrong type.
 */
package com.lannotor.eyed.version3.view.circle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.MainCommonToolBar;

public class MoreLikeActivity_ViewBinding implements Unbinder {
  private MoreLikeActivity target;

  @UiThread
  public MoreLikeActivity_ViewBinding(MoreLikeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreLikeActivity_ViewBinding(MoreLikeActivity target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", MainCommonToolBar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.aad_refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.aad_rv, "field 'recyclerView'", RecyclerView.class);
    target.datall = Utils.findRequiredViewAsType(source, R.id.aad_datall, "field 'datall'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreLikeActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.datall = null;
  }
}
