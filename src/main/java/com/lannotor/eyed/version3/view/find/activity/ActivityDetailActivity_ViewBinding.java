/*
 * Finds the detail screen's title bar, progress bar, GIF view and web view container in the layout
 * and stores them on the activity. Each lookup throws if its id is missing or the view has another
 * type. unbind nulls the same fields and refuses a second call.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.common.views.CustomToolBarView;

import pl.droidsonroids.gif.GifImageView;

public class ActivityDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null here marks the bindings as already released.
   */
  private ActivityDetailActivity target;

  @UiThread
  public ActivityDetailActivity_ViewBinding(ActivityDetailActivity target, View source) {
    this.target = target;

    // source must already hold the inflated hierarchy, and the error message names the field whose
    // view was not found.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.activity_content_detail_title, "field 'mTitleBar'", CustomToolBarView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.activity_content_detail_progress, "field 'progressBar'", ProgressBar.class);
    target.mGif = Utils.findRequiredViewAsType(source, R.id.activity_content_detail_gif, "field 'mGif'", GifImageView.class);
    target.mWebViewParent = Utils.findRequiredViewAsType(source, R.id.activity_content_detail_webView_parent, "field 'mWebViewParent'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.progressBar = null;
    target.mGif = null;
    target.mWebViewParent = null;
  }
}
