/*
 * Connects TanTanMatchesActivity to its layout. The constructor finds three required views by ID,
 * casts them into the activity's fields, and routes taps on the change button to changeImage.
 * unbind undoes all of this.
 */
package com.lannotor.eyed.version3.view.find.activity;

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

  private View changeView;

  @UiThread
  public TanTanMatchesActivity_ViewBinding(TanTanMatchesActivity target) {
    // The one-argument form searches the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TanTanMatchesActivity_ViewBinding(final TanTanMatchesActivity target, View source) {
    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_tan_tan_matches_refresh, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_tan_tan_matches_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.layoutChangeImg = Utils.findRequiredViewAsType(source, R.id.activity_tan_tan_matches_no_layout, "field 'layoutChangeImg'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_tan_tan_matches_change, "method 'changeImage'");
    changeView = view;
    // DebouncingOnClickListener ignores taps that come in rapid succession, so one quick burst
    // opens TanTanDataActivity only once.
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
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.layoutChangeImg = null;

    changeView.setOnClickListener(null);
    changeView = null;
  }
}
