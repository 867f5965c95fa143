/*
 * Connects MapSearchActivity's bound fields and its search() click handler to the views under a
 * source view, and undoes that in unbind. The constructor looks up each view by id and fails if
 * one is missing. The stored search button reference lets unbind detach its listener, and a second
 * unbind throws.
 */
package com.lannotor.eyed.home.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

public class MapSearchActivity_ViewBinding implements Unbinder {
  private MapSearchActivity target;

  private View view2131296501;

  @UiThread
  public MapSearchActivity_ViewBinding(MapSearchActivity target) {
    // Uses the window's decor view, so the activity's content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapSearchActivity_ViewBinding(final MapSearchActivity target, View source) {
    this.target = target;

    View view;
    target.editText = Utils.findRequiredViewAsType(source, R.id.activity_map_search_editText, "field 'editText'", EditText.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.activity_map_search_progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.activity_map_search_result, "field 'tvResult'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_map_search_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.activity_map_search_search, "method 'search'");
    view2131296501 = view;
    // Clicks pass through a debouncing listener before reaching target.search(), which drops rapid
    // repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapSearchActivity target = this.target;
    // Clearing target first makes any later unbind fail fast instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.mProgressBar = null;
    target.tvResult = null;
    target.mRecyclerView = null;

    view2131296501.setOnClickListener(null);
    view2131296501 = null;
  }
}
