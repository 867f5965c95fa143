package com.lannotor.eyed.home.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

/**
 * Connects NameListActivity.mListView to the list view with id activity_name_list. The
 * one-argument constructor searches the window's decor view, and the other searches any given
 * root. unbind clears the field and the target, so calling it twice throws IllegalStateException.
 */
public class NameListActivity_ViewBinding implements Unbinder {
  private NameListActivity target;

  @UiThread
  public NameListActivity_ViewBinding(NameListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NameListActivity_ViewBinding(NameListActivity target, View source) {
    this.target = target;

    // Fails with an exception when the id is missing or the view is not a ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.activity_name_list, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NameListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
