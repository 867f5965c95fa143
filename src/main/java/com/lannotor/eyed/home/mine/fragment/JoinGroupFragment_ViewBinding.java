/*
 * Connects a JoinGroupFragment to its layout. The constructor stores the RecyclerView and
 * SmartRefreshLayout it finds in source in the fragment's fields, and unbind sets them back to
 * null. A missing or wrongly typed view makes findRequiredViewAsType throw.
 */
package com.lannotor.eyed.home.mine.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lannotor.eyed.R;

public class JoinGroupFragment_ViewBinding implements Unbinder {
  private JoinGroupFragment target;

  @UiThread
  public JoinGroupFragment_ViewBinding(JoinGroupFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.ry, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinGroupFragment target = this.target;
    // target is nulled on the first unbind, so calling unbind again throws here instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
