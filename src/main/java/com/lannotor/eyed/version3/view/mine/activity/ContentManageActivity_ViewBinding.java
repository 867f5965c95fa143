/*
 * Connects ContentManageActivity's publish button to its publish method: it finds the required
 * view by id and attaches a debouncing click listener that calls publish, and unbind later
 * detaches it.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

public class ContentManageActivity_ViewBinding implements Unbinder {
  private ContentManageActivity target;

  private View view2131296527;

  @UiThread
  public ContentManageActivity_ViewBinding(ContentManageActivity target) {
    // The window's decor view is used as the root, so the button id is looked up across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContentManageActivity_ViewBinding(final ContentManageActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.activity_personal_content_manager_publish, "method 'publish'");
    view2131296527 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.publish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared first, so a second unbind call throws instead of acting twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296527.setOnClickListener(null);
    view2131296527 = null;
  }
}
