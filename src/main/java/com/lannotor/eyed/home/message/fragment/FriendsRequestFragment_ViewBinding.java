/*
 * Looks up the fragment's four views by id in the inflated layout and assigns them to its fields;
 * unbind later sets those fields back to null.
 */
package com.lannotor.eyed.home.message.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.DataLoadFailedView;

/**
 * ButterKnife.bind in the fragment's onCreateView returns this instance as its Unbinder, and
 * onDestroy calls it.
 */
public class FriendsRequestFragment_ViewBinding implements Unbinder {
  private FriendsRequestFragment target;

  @UiThread
  public FriendsRequestFragment_ViewBinding(FriendsRequestFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has the wrong type, and the
    // quoted field name goes into that message.
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.fragment_friends_request_content_layout, "field 'contentLayout'", LinearLayout.class);
    target.mLoadFailed = Utils.findRequiredViewAsType(source, R.id.fragment_friends_request_failed, "field 'mLoadFailed'", DataLoadFailedView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_friends_request_refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.fragment_friends_request_listview, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsRequestFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These null fields are what the fragment's null checks on its views detect after destruction.
    target.contentLayout = null;
    target.mLoadFailed = null;
    target.mRefreshLayout = null;
    target.listView = null;
  }
}
