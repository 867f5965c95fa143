package com.lannotor.eyed.home.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

/**
 * Connects MessageSearchActivity.mListView to the list view with id
 * activity_message_search_listview. The one-argument constructor searches the window's decor view,
 * and the other searches any given root. unbind nulls the field and the target, so a second call
 * throws IllegalStateException.
 */
public class MessageSearchActivity_ViewBinding implements Unbinder {
  private MessageSearchActivity target;

  @UiThread
  public MessageSearchActivity_ViewBinding(MessageSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageSearchActivity_ViewBinding(MessageSearchActivity target, View source) {
    this.target = target;

    // Throws if no view has this id or if that view is not a ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.activity_message_search_listview, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
