/*
 * Binds ContentDetailActivity's view fields to views in its layout and clears them again. The
 * two-argument constructor looks up each required view by id, checks its type and assigns it to
 * the matching field on the activity. unbind sets every one of those fields back to null and can
 * succeed only once.
 */
package com.lannotor.eyed.version3.view.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.common.views.CustomToolBarView;

import pl.droidsonroids.gif.GifImageView;

public class ContentDetailActivity_ViewBinding implements Unbinder {
  private ContentDetailActivity target;

  @UiThread
  public ContentDetailActivity_ViewBinding(ContentDetailActivity target) {
    // Without an explicit root, views are searched from the window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContentDetailActivity_ViewBinding(ContentDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name is used in that error message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.activity_content_detail_title, "field 'mTitleBar'", CustomToolBarView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.activity_content_detail_progress, "field 'progressBar'", ProgressBar.class);
    target.mGif = Utils.findRequiredViewAsType(source, R.id.activity_content_detail_gif, "field 'mGif'", GifImageView.class);
    target.mWebViewParent = Utils.findRequiredViewAsType(source, R.id.activity_content_detail_webView_parent, "field 'mWebViewParent'", ViewGroup.class);
    target.tvAttention = Utils.findRequiredViewAsType(source, R.id.activity_content_detail_attention, "field 'tvAttention'", TextView.class);
    target.root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.gp_iv = Utils.findRequiredViewAsType(source, R.id.gp_iv, "field 'gp_iv'", ImageView.class);
    target.person_iv = Utils.findRequiredViewAsType(source, R.id.person_iv, "field 'person_iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentDetailActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding on to its views after unbinding.
    target.mTitleBar = null;
    target.progressBar = null;
    target.mGif = null;
    target.mWebViewParent = null;
    target.tvAttention = null;
    target.root_view = null;
    target.title = null;
    target.time = null;
    target.gp_iv = null;
    target.person_iv = null;
  }
}
