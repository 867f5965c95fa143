/*
 * Binds the four views of the attention screen into fields of a FragmentAttention, and clears them
 * again on unbind. The constructor needs the inflated root view as source, and unbind works once
 * per binding: it clears its own target, so a second call fails.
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

public class FragmentAttention_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards, which marks the binding as spent.
   */
  private FragmentAttention target;

  @UiThread
  public FragmentAttention_ViewBinding(FragmentAttention target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or the view is of another type; the
    // quoted text names the field in that error.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_home_attention_refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.gifView = Utils.findRequiredViewAsType(source, R.id.fragment_home_attention_loading_gif, "field 'gifView'", GifImageView.class);
    target.dataLoadFailedView = Utils.findRequiredViewAsType(source, R.id.fragment_home_attention_failed_view, "field 'dataLoadFailedView'", DataLoadFailedView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_home_attention_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentAttention target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated unbind hits the check above instead of
    // running twice.
    this.target = null;

    // Dropping the references lets the views be collected while the fragment object itself lives
    // on.
    target.mRefreshLayout = null;
    target.gifView = null;
    target.dataLoadFailedView = null;
    target.mRecyclerView = null;
  }
}
