/*
 * Connects FragmentInformation's four view fields to views found by id in the inflated layout, and
 * clears them again on unbind. The constructor looks up each view as a required view of the given
 * type. unbind nulls the same fields, and a second unbind throws IllegalStateException because
 * target was cleared on the first call.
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

public class FragmentInformation_ViewBinding implements Unbinder {
  private FragmentInformation target;

  @UiThread
  public FragmentInformation_ViewBinding(FragmentInformation target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name in its message when the id is
    // missing or the view has another type.
    target.content_recyclerView = Utils.findRequiredViewAsType(source, R.id.content_recyclerView, "field 'content_recyclerView'", RecyclerView.class);
    target.failedView = Utils.findRequiredViewAsType(source, R.id.gif_view, "field 'failedView'", DataLoadFailedView.class);
    target.loading_gif = Utils.findRequiredViewAsType(source, R.id.loading_gif, "field 'loading_gif'", GifImageView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.news_refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentInformation target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content_recyclerView = null;
    target.failedView = null;
    target.loading_gif = null;
    target.mRefreshLayout = null;
  }
}
