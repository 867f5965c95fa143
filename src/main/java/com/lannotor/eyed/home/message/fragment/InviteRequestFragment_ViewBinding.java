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

public class InviteRequestFragment_ViewBinding implements Unbinder {
  private InviteRequestFragment target;

  @UiThread
  public InviteRequestFragment_ViewBinding(InviteRequestFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type throws at bind time instead of
    // leaving a null field.
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.fragment_invite_request_content_layout, "field 'contentLayout'", LinearLayout.class);
    target.mLoadFailed = Utils.findRequiredViewAsType(source, R.id.fragment_invite_request_failed, "field 'mLoadFailed'", DataLoadFailedView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_invite_request_refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.fragment_invite_request_listview, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteRequestFragment target = this.target;
    // A second unbind throws, so unbind must be called exactly once for each bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.mLoadFailed = null;
    target.mRefreshLayout = null;
    target.listView = null;
  }
}
