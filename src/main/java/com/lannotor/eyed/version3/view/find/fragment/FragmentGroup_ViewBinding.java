/*
 * Binds the four @BindView fields of FragmentGroup: the constructor finds each view by id in
 * source, casts it to the field's type and fails if a view is missing.
 */
package com.lannotor.eyed.version3.view.find.fragment;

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

public class FragmentGroup_ViewBinding implements Unbinder {
  private FragmentGroup target;

  @UiThread
  public FragmentGroup_ViewBinding(FragmentGroup target, View source) {
    this.target = target;

    target.group_recyclerView = Utils.findRequiredViewAsType(source, R.id.group_recyclerView, "field 'group_recyclerView'", RecyclerView.class);
    target.failedView = Utils.findRequiredViewAsType(source, R.id.gif_view, "field 'failedView'", DataLoadFailedView.class);
    target.loading_gif = Utils.findRequiredViewAsType(source, R.id.loading_gif, "field 'loading_gif'", GifImageView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.news_refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentGroup target = this.target;
    // unbind may run only once: it clears target and nulls the four view fields, and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.group_recyclerView = null;
    target.failedView = null;
    target.loading_gif = null;
    target.mRefreshLayout = null;
  }
}
