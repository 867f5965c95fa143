/*
 * Looks up the About screen's toolbar, version texts and the update and score rows in a view tree,
 * writes them into the activity's fields, and routes both rows' clicks to the activity's onClick.
 * The one-argument constructor binds against the window's decor view, so setContentView must
 * already have run. unbind then nulls the fields, detaches the listeners, and may run only once.
 */
package com.lannotor.eyed.home.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.MainCommonToolBar;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * Kept so that unbind can detach the listener from the same views that received it.
   */
  private View updateView;
  private View scoreView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field when the id is missing
    // from source or the view has another class, so a layout change fails here instead of later
    // with a null.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MainCommonToolBar.class);
    target.tvVersionName = Utils.findRequiredViewAsType(source, R.id.tvVersionName, "field 'tvVersionName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.update, "field 'update' and method 'onClick'");
    target.update = Utils.castView(view, R.id.update, "field 'update'", LinearLayout.class);
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.score, "field 'score' and method 'onClick'");
    target.score = Utils.castView(view, R.id.score, "field 'score'", TextView.class);
    scoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvVersionNow = Utils.findRequiredViewAsType(source, R.id.tvVersionNow, "field 'tvVersionNow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // Clearing target first makes a second unbind fail with this exception instead of touching
    // views that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvVersionName = null;
    target.update = null;
    target.score = null;
    target.tvVersionNow = null;

    updateView.setOnClickListener(null);
    updateView = null;
    scoreView.setOnClickListener(null);
    scoreView = null;
  }
}
