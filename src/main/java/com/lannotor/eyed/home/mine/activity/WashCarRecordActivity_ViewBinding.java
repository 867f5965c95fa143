/*
 * Binds the ry and srfl view fields of a WashCarRecordActivity to views looked up by id, and
 * clears them again on unbind.
 */
package com.lannotor.eyed.home.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lannotor.eyed.R;

public class WashCarRecordActivity_ViewBinding implements Unbinder {
  private WashCarRecordActivity target;

  @UiThread
  public WashCarRecordActivity_ViewBinding(WashCarRecordActivity target) {
    // Uses the window's decor view as the root, so both ids are searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WashCarRecordActivity_ViewBinding(WashCarRecordActivity target, View source) {
    this.target = target;

    // Finds each view by id and casts it to the field's type; the text names the field in the
    // error raised when a view is missing.
    target.ry = Utils.findRequiredViewAsType(source, R.id.ry, "field 'ry'", RecyclerView.class);
    target.srfl = Utils.findRequiredViewAsType(source, R.id.srfl, "field 'srfl'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WashCarRecordActivity target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ry = null;
    target.srfl = null;
  }
}
