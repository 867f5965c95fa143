/*
 * Binds TanTanMatchesActivity's views for ButterKnife. The constructor looks up three required
 * views in the source view and assigns them to the activity's fields. It also routes clicks on the
 * change button to changeImage through a DebouncingOnClickListener. unbind clears those fields and
 * the listener, and it may run only once.
 */
package com.lannotor.eyed.version3.view.tantan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lannotor.eyed.R;

public class TanTanMatchesActivity_ViewBinding implements Unbinder {
  private TanTanMatchesActivity target;

  private View view7f090127;

  @UiThread
  public TanTanMatchesActivity_ViewBinding(TanTanMatchesActivity target) {
    // Uses the window's decor view as the root in which views are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TanTanMatchesActivity_ViewBinding(final TanTanMatchesActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or has the wrong type; the quoted text names the
    // field in that error.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_tan_tan_matches_refresh, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_tan_tan_matches_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.layoutChangeImg = Utils.findRequiredViewAsType(source, R.id.activity_tan_tan_matches_no_layout, "field 'layoutChangeImg'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_tan_tan_matches_change, "method 'changeImage'");
    // Kept so that unbind can detach the click listener.
    view7f090127 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeImage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TanTanMatchesActivity target = this.target;
    // A second unbind call fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.layoutChangeImg = null;

    // Detaching the listener drops the button's reference to the activity.
    view7f090127.setOnClickListener(null);
    view7f090127 = null;
  }
}
