/*
 * Binds VideoPlayNewActivity's back button: it finds R.id.activity_video_play_back under the given
 * root, routes its clicks to back(), and unbind clears the listener and references.
 */
package com.lannotor.eyed.version3.view.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

public class VideoPlayNewActivity_ViewBinding implements Unbinder {
  private VideoPlayNewActivity target;

  private View view2131296555;

  @UiThread
  public VideoPlayNewActivity_ViewBinding(VideoPlayNewActivity target) {
    // Uses the window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayNewActivity_ViewBinding(final VideoPlayNewActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing; the string names the bound method in that error.
    view = Utils.findRequiredView(source, R.id.activity_video_play_back, "method 'back'");
    view2131296555 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296555.setOnClickListener(null);
    view2131296555 = null;
  }
}
