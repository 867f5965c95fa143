/*
 * Connects six FragmentCommonNews view fields to views in its inflated layout and clears them on
 * unbind. Several field names differ from their ids: mRefreshLayout comes from
 * news_refresh_layout, mRecyclerView from recycler_view, failedView from gif_view and
 * content_layout from fragment_content_ll. Renaming an id therefore means changing the lookup
 * here, not the field.
 */
package com.lannotor.eyed.version3.view.find.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.DataLoadFailedView;

import pl.droidsonroids.gif.GifImageView;

public class FragmentCommonNews_ViewBinding implements Unbinder {
  private FragmentCommonNews target;

  @UiThread
  public FragmentCommonNews_ViewBinding(FragmentCommonNews target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not of the requested type.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.news_refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.loading_gif = Utils.findRequiredViewAsType(source, R.id.loading_gif, "field 'loading_gif'", GifImageView.class);
    target.failedView = Utils.findRequiredViewAsType(source, R.id.gif_view, "field 'failedView'", DataLoadFailedView.class);
    target.content_layout = Utils.findRequiredViewAsType(source, R.id.fragment_content_ll, "field 'content_layout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentCommonNews target = this.target;
    // Clearing target makes unbind single-use: a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.tip = null;
    target.mRecyclerView = null;
    target.loading_gif = null;
    target.failedView = null;
    target.content_layout = null;
  }
}
