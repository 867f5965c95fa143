/*
 * Binds the views in GroupChooseLocationActivity's layout to its fields and sends three clicks to
 * its location, goBack and send methods, using ButterKnife's Utils lookups. Each lookup is a
 * required one that throws if the id is absent from the source view, so the constructor must run
 * on the UI thread after the layout has been set. unbind undoes the work by clearing the activity
 * fields and detaching the three click listeners, and it may run only once per binding.
 */
package com.lannotor.eyed.version3.view.communityGroup.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.lannotor.eyed.R;

public class GroupChooseLocationActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run, and unbind checks it to reject a second call.
   */
  private GroupChooseLocationActivity target;

  /**
   * Holds the view whose click calls target.location(), so unbind can detach that listener later.
   */
  private View view2131755646;

  /**
   * Holds the view whose click calls target.goBack(), kept for the same detach step in unbind.
   */
  private View view2131755228;

  /**
   * Holds the view whose click calls target.send(), kept for the same detach step in unbind.
   */
  private View view2131755643;

  @UiThread
  public GroupChooseLocationActivity_ViewBinding(GroupChooseLocationActivity target) {
    // The window's decor view is the search root, so any id anywhere in the activity's window can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupChooseLocationActivity_ViewBinding(final GroupChooseLocationActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_map_position_choose_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.activity_map_position_choose_progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.tvSearchResult = Utils.findRequiredViewAsType(source, R.id.activity_map_position_choose_no_result, "field 'tvSearchResult'", TextView.class);
    // One lookup serves both the ivLocation field and its click handler, and castView then checks
    // that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.activity_map_position_choose_location, "field 'ivLocation' and method 'location'");
    target.ivLocation = Utils.castView(view, R.id.activity_map_position_choose_location, "field 'ivLocation'", ImageView.class);
    view2131755646 = view;
    // The debouncing listener ignores further clicks until its posted re-enable task runs on the
    // main thread, so a fast double tap calls location() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.location();
      }
    });
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.activity_map_position_choose_mapView, "field 'mMapView'", MapView.class);
    target.etPosition = Utils.findRequiredViewAsType(source, R.id.activity_map_position_choose_editText, "field 'etPosition'", EditText.class);
    target.layoutBottomView = Utils.findRequiredViewAsType(source, R.id.activity_map_position_choose_bottomView, "field 'layoutBottomView'", LinearLayout.class);
    target.layoutBottomList = Utils.findRequiredViewAsType(source, R.id.activity_map_position_choose_bottomList, "field 'layoutBottomList'", FrameLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.activity_map_position_choose_name, "field 'tvName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.activity_map_position_choose_address, "field 'tvAddress'", TextView.class);
    target.ivPin = Utils.findRequiredViewAsType(source, R.id.activity_map_position_choose_pin, "field 'ivPin'", ImageView.class);
    // cancel_txt has no field in the activity, and only its click is bound, to goBack.
    view = Utils.findRequiredView(source, R.id.cancel_txt, "method 'goBack'");
    view2131755228 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_map_position_choose_send, "method 'send'");
    view2131755643 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupChooseLocationActivity target = this.target;
    // A second unbind fails loudly here instead of touching views that have already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are released, so any later call trips the guard above.
    this.target = null;

    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.tvSearchResult = null;
    target.ivLocation = null;
    target.mMapView = null;
    target.etPosition = null;
    target.layoutBottomView = null;
    target.layoutBottomList = null;
    target.tvName = null;
    target.tvAddress = null;
    target.ivPin = null;

    // Setting the listeners to null drops their references to the old target, so the views no
    // longer reach the activity through them.
    view2131755646.setOnClickListener(null);
    view2131755646 = null;
    view2131755228.setOnClickListener(null);
    view2131755228 = null;
    view2131755643.setOnClickListener(null);
    view2131755643 = null;
  }
}
