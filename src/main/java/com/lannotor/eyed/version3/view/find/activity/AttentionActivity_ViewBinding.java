/*
 * Binds the four @BindView fields of AttentionActivity to their views by id and clears them on
 * unbind. The one-argument constructor searches the window's decor view, and the other searches
 * any given root. Each lookup is required, so a missing id or wrong view type fails while binding.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;

import pl.droidsonroids.gif.GifImageView;

public class AttentionActivity_ViewBinding implements Unbinder {
  private AttentionActivity target;

  @UiThread
  public AttentionActivity_ViewBinding(AttentionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttentionActivity_ViewBinding(AttentionActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.acc_toolbar, "field 'mToolBar'", MainCommonToolBar.class);
    target.gifView = Utils.findRequiredViewAsType(source, R.id.fragment_home_attention_loading_gif, "field 'gifView'", GifImageView.class);
    target.dataLoadFailedView = Utils.findRequiredViewAsType(source, R.id.fragment_home_attention_failed_view, "field 'dataLoadFailedView'", DataLoadFailedView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_home_attention_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttentionActivity target = this.target;
    // Works only once: target is cleared before the fields, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's null checks on these fields skip any view updates.
    target.mToolBar = null;
    target.gifView = null;
    target.dataLoadFailedView = null;
    target.mRecyclerView = null;
  }
}
