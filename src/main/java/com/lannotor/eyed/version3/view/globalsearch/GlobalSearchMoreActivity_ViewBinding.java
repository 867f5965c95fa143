/*
 * Connects an activity's two view fields to views in its layout and can later clear them.
 * Construction looks up each view by id and assigns it straight into the activity's fields, so
 * those fields must not be private. unbind then nulls them and the held target, after which the
 * binding is spent.
 */
package com.lannotor.eyed.version3.view.globalsearch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.MainCommonToolBar;

/**
 * Binds GlobalSearchMoreActivity's tool bar and result list to its layout.
 */
public class GlobalSearchMoreActivity_ViewBinding implements Unbinder {
  private GlobalSearchMoreActivity target;

  @UiThread
  public GlobalSearchMoreActivity_ViewBinding(GlobalSearchMoreActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set or
    // the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GlobalSearchMoreActivity_ViewBinding(GlobalSearchMoreActivity target, View source) {
    this.target = target;

    // The required lookup throws if the id is absent or the view has another type; the quoted
    // string names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", MainCommonToolBar.class);
    target.mRecyclerList = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalSearchMoreActivity target = this.target;
    // A second unbind throws instead of passing silently; the target is dropped before its fields
    // so the binding keeps no reference afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerList = null;
  }
}
