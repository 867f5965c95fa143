/*
 * Fills NewRequestActivity's SlidingTabLayout and ViewPager fields from its window and clears them
 * in unbind; it sets no listeners.
 */
package com.lannotor.eyed.home.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.flyco.tablayout.SlidingTabLayout;
import com.lannotor.eyed.R;

/**
 * Binds the views and clicks of NewRequestActivity (ButterKnife 8's generated form, written by hand).
 */
public class NewRequestActivity_ViewBinding implements Unbinder {
  private NewRequestActivity target;

  @UiThread
  public NewRequestActivity_ViewBinding(NewRequestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewRequestActivity_ViewBinding(final NewRequestActivity target, View source) {
    this.target = target;
    // The tab strip is found under an id named for the home video fragment, so that id must stay
    // in this activity's layout as well.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.fragment_home_video_SlidingTabLayout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.activity_new_request_viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewRequestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the binding's own target first makes a second unbind throw instead of clearing the
    // fields twice.
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
