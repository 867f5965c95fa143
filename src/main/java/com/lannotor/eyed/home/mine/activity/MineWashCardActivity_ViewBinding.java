/*
 * Binds MineWashCardActivity's RecyclerView and SmartRefreshLayout fields to the views with ids ry
 * and sfl, looking them up in the activity's decor view when no source view is given. unbind
 * clears both fields and throws IllegalStateException if called a second time.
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

public class MineWashCardActivity_ViewBinding implements Unbinder {
  private MineWashCardActivity target;

  @UiThread
  public MineWashCardActivity_ViewBinding(MineWashCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineWashCardActivity_ViewBinding(MineWashCardActivity target, View source) {
    this.target = target;

    target.ry = Utils.findRequiredViewAsType(source, R.id.ry, "field 'ry'", RecyclerView.class);
    target.sfl = Utils.findRequiredViewAsType(source, R.id.sfl, "field 'sfl'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineWashCardActivity target = this.target;
    // The target is nulled before the fields are cleared, so a repeated unbind fails here instead
    // of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ry = null;
    target.sfl = null;
  }
}
