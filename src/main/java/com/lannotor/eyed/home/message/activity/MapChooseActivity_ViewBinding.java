/*
 * Wires four views of MapChooseActivity's window to its guide, search, send and location methods,
 * and undoes that in unbind. The activity must have set its content view before binding, because
 * every view is looked up from the decor view and a missing one throws.
 */
package com.lannotor.eyed.home.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.lannotor.eyed.R;

/**
 * Binds the views and clicks of MapChooseActivity (ButterKnife 8's generated form, written by hand).
 */
public class MapChooseActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which is how a second unbind is detected.
   */
  private MapChooseActivity target;

  /**
   * Kept only so unbind can remove the click listeners; these views are not stored as fields of
   * the activity.
   */
  private View viewGuide;
  private View viewActivityMapPositionChooseEdittext;
  private View viewActivityMapPositionChooseSend;
  private View viewActivityMapPositionChooseLocation;

  @UiThread
  public MapChooseActivity_ViewBinding(MapChooseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapChooseActivity_ViewBinding(final MapChooseActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.guide, "method 'guide'");
    viewGuide = view;
    // The debouncing listener drops a click on any bound view that arrives before the main thread
    // has finished handling the previous one, so guide is not called twice for one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.guide();
      }
    });
    // The edit text is bound only as a click target; this binding never reads its text.
    view = Utils.findRequiredView(source, R.id.activity_map_position_choose_editText, "method 'search'");
    viewActivityMapPositionChooseEdittext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_map_position_choose_send, "method 'send'");
    viewActivityMapPositionChooseSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_map_position_choose_location, "method 'location'");
    viewActivityMapPositionChooseLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.location();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and nulling the field first makes any later unbind throw instead
    // of touching released views.
    MapChooseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so the views
    // no longer reference it.
    viewGuide.setOnClickListener(null);
    viewGuide = null;
    viewActivityMapPositionChooseEdittext.setOnClickListener(null);
    viewActivityMapPositionChooseEdittext = null;
    viewActivityMapPositionChooseSend.setOnClickListener(null);
    viewActivityMapPositionChooseSend = null;
    viewActivityMapPositionChooseLocation.setOnClickListener(null);
    viewActivityMapPositionChooseLocation = null;
  }
}
