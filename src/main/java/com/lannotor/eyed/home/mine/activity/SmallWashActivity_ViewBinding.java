/*
 * Attaches one debounced click listener to each of three required views in the activity's layout,
 * and every listener calls the activity's onClick with the tapped view. unbind detaches them
 * again. The one-argument constructor searches the window's decor view, so it can only find the
 * views after the activity has set its content view. unbind may run only once; a second call
 * throws.
 */
package com.lannotor.eyed.home.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

/**
 * Wires the three entries of SmallWashActivity (my wash cards, buy a wash card, wash records) to
 * its onClick.
 */
public class SmallWashActivity_ViewBinding implements Unbinder {
  private SmallWashActivity target;

  /**
   * Kept so that unbind can remove this view's listener. The two fields below do the same for the
   * other two views.
   */
  private View view7f0a0565;

  private View view7f0a0566;

  private View view7f0a0567;

  @UiThread
  public SmallWashActivity_ViewBinding(SmallWashActivity target) {
    // The source is the whole window's view tree, so all three ids must already be inflated there.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmallWashActivity_ViewBinding(final SmallWashActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, and the description string
    // appears in that error message.
    view = Utils.findRequiredView(source, R.id.wash_my_card_tv, "method 'onClick'");
    view7f0a0565 = view;
    // A debouncing listener ignores repeated clicks that come in quick succession, so a fast
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wash_shop_washcar_card_tv, "method 'onClick'");
    view7f0a0566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wash_car_record_tv, "method 'onClick'");
    view7f0a0567 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first marks the binding as used, so a second unbind throws before it touches
    // the view fields, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops the anonymous classes, and with them their captured reference
    // to the activity.
    view7f0a0565.setOnClickListener(null);
    view7f0a0565 = null;
    view7f0a0566.setOnClickListener(null);
    view7f0a0566 = null;
    view7f0a0567.setOnClickListener(null);
    view7f0a0567 = null;
  }
}
