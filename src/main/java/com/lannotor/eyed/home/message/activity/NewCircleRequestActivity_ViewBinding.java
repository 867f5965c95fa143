/*
 * Finds the recycler, toolbar and empty-state views of NewCircleRequestActivity in its window and
 * stores them in the activity's fields. unbind nulls those fields again; no click handlers are
 * attached.
 */
package com.lannotor.eyed.home.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.CommonToolBar;

/**
 * Binds the views and clicks of NewCircleRequestActivity (ButterKnife 8's generated form, written by hand).
 */
public class NewCircleRequestActivity_ViewBinding implements Unbinder {
  private NewCircleRequestActivity target;

  @UiThread
  public NewCircleRequestActivity_ViewBinding(NewCircleRequestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewCircleRequestActivity_ViewBinding(final NewCircleRequestActivity target, View source) {
    this.target = target;
    // Each lookup throws if the id is absent or the view is not of the named class, so a layout
    // change fails at bind time rather than as a later null field.
    target.mRecyCircle = Utils.findRequiredViewAsType(source, R.id.recy_circle, "field 'mRecyCircle'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CommonToolBar.class);
    // The empty container is stored as a plain View, so any layout type works for ly_empty.
    target.mLlEmpty = Utils.findRequiredView(source, R.id.ly_empty, "field 'mLlEmpty'");
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCircleRequestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyCircle = null;
    target.mToolbar = null;
    target.mLlEmpty = null;
    target.mTvEmpty = null;
  }
}
