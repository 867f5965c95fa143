/*
 * Connects the search screen's views to the activity. The search field, the cancel text, the hot
 * and history lists and the clear-history text are found by id in source, checked for type and
 * assigned to the activity's fields. No click listeners are set here, so the activity wires its
 * own. unbind sets every field back to null and throws if called twice.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;
    // A missing id or a wrong view type throws at once, with a message that names the field.
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.activity_search_edit, "field 'mSearch'", EditText.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.activity_search_cancel, "field 'cancel'", TextView.class);
    target.hot_recyclerView = Utils.findRequiredViewAsType(source, R.id.hot_recyclerView, "field 'hot_recyclerView'", RecyclerView.class);
    target.history_recyclerView = Utils.findRequiredViewAsType(source, R.id.history_recyclerView, "field 'history_recyclerView'", RecyclerView.class);
    target.clear_history = Utils.findRequiredViewAsType(source, R.id.clear_history, "field 'clear_history'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearch = null;
    target.cancel = null;
    target.hot_recyclerView = null;
    target.history_recyclerView = null;
    target.clear_history = null;
  }
}
