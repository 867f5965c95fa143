/*
 * Looks up the four views GroupRequestFragment uses by their layout ids, stores them in its fields
 * and clears those fields again on unbind.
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

public class GroupRequestFragment_ViewBinding implements Unbinder {
  private GroupRequestFragment target;

  @UiThread
  public GroupRequestFragment_ViewBinding(GroupRequestFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or has another type, so a layout
    // without these views cannot bind.
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.fragment_group_request_content_layout, "field 'contentLayout'", LinearLayout.class);
    target.mLoadFailed = Utils.findRequiredViewAsType(source, R.id.fragment_group_request_failed, "field 'mLoadFailed'", DataLoadFailedView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_group_request_refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.fragment_group_request_listview, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupRequestFragment target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment's join-request callback detect a destroyed view by
    // checking contentLayout.
    target.contentLayout = null;
    target.mLoadFailed = null;
    target.mRefreshLayout = null;
    target.listView = null;
  }
}
