/*
 * Looks up the refresh layout, loading gif, failure view and list of the friends screen in a root
 * view and stores them in a FragmentFriends. Unbind reverses this once and nulls the fields. A
 * second unbind call throws.
 */
package com.lannotor.eyed.version3.view.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.DataLoadFailedView;

import pl.droidsonroids.gif.GifImageView;

public class FragmentFriends_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind sets it to null.
   */
  private FragmentFriends target;

  @UiThread
  public FragmentFriends_ViewBinding(FragmentFriends target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes this throw, with the quoted field name in the
    // message; later lookups are then skipped.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_home_friends_refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.gifView = Utils.findRequiredViewAsType(source, R.id.fragment_home_friends_loading_gif, "field 'gifView'", GifImageView.class);
    target.dataLoadFailedView = Utils.findRequiredViewAsType(source, R.id.fragment_home_friends_failed_view, "field 'dataLoadFailedView'", DataLoadFailedView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_home_friends_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentFriends target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call stops at the check above with an exception.
    this.target = null;

    // Releasing these lets the view tree be collected even if the fragment object outlives it.
    target.mRefreshLayout = null;
    target.gifView = null;
    target.dataLoadFailedView = null;
    target.mRecyclerView = null;
  }
}
