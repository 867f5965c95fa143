/*
 * Connects FragmentAll's six view fields to the views with the same ids in its inflated layout,
 * and sets them back to null on unbind. The constructor looks up each id with
 * findRequiredViewAsType, which fails if a view is missing or has another type, so the layout must
 * contain all six.
 */
package com.lannotor.eyed.version3.view.find.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

public class FragmentAll_ViewBinding implements Unbinder {
  /**
   * This is held until unbind; null afterwards marks the bindings as cleared.
   */
  private FragmentAll target;

  @UiThread
  public FragmentAll_ViewBinding(FragmentAll target, View source) {
    this.target = target;

    target.user_recyclerView = Utils.findRequiredViewAsType(source, R.id.user_recyclerView, "field 'user_recyclerView'", RecyclerView.class);
    target.group_recyclerView = Utils.findRequiredViewAsType(source, R.id.group_recyclerView, "field 'group_recyclerView'", RecyclerView.class);
    target.content_recyclerView = Utils.findRequiredViewAsType(source, R.id.content_recyclerView, "field 'content_recyclerView'", RecyclerView.class);
    target.user_more = Utils.findRequiredViewAsType(source, R.id.user_more, "field 'user_more'", TextView.class);
    target.group_more = Utils.findRequiredViewAsType(source, R.id.group_more, "field 'group_more'", TextView.class);
    target.news_more = Utils.findRequiredViewAsType(source, R.id.news_more, "field 'news_more'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentAll target = this.target;
    // unbind works once; a second call throws IllegalStateException because target is already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.user_recyclerView = null;
    target.group_recyclerView = null;
    target.content_recyclerView = null;
    target.user_more = null;
    target.group_more = null;
    target.news_more = null;
  }
}
