/*
 * Binds four view fields of FragmentUser by looking up each one by id in the given source view and
 * casting it to the field's type, and clears them all again in unbind. The constructor must run on
 * the UI thread after the layout is inflated. unbind works only once, because the first call drops
 * the target.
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

public class FragmentUser_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind. A null value is how a repeated unbind
   * is detected.
   */
  private FragmentUser target;

  @UiThread
  public FragmentUser_ViewBinding(FragmentUser target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the source view, and the quoted
    // field name is used in that failure's message.
    target.user_recyclerView = Utils.findRequiredViewAsType(source, R.id.user_recyclerView, "field 'user_recyclerView'", RecyclerView.class);
    // The failedView field is bound to the view with id gif_view, so the field name and the layout
    // id differ.
    target.failedView = Utils.findRequiredViewAsType(source, R.id.gif_view, "field 'failedView'", DataLoadFailedView.class);
    target.loading_gif = Utils.findRequiredViewAsType(source, R.id.loading_gif, "field 'loading_gif'", GifImageView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.news_refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentUser target = this.target;
    // A second unbind throws here instead of nulling fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so any later call takes the throwing
    // branch above.
    this.target = null;

    target.user_recyclerView = null;
    target.failedView = null;
    target.loading_gif = null;
    target.mRefreshLayout = null;
  }
}
