/*
 * Looks up CallDialog's text view and two buttons in the dialog window, stores them in the
 * dialog's fields, and sends both buttons' clicks to one handler. unbind clears those fields and
 * listeners, and it works only once.
 */
package com.lannotor.eyed.common.views.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

/**
 * Fills the text and the two buttons of CallDialog and wires both buttons to its onViewClicked.
 */
public class CallDialog_ViewBinding implements Unbinder {
  private CallDialog target;

  /**
   * The bound views are kept so unbind can remove their click listeners.
   */
  private View view7f0a050d;

  private View view7f0a002f;

  @UiThread
  public CallDialog_ViewBinding(CallDialog target) {
    // A dialog's views are looked up in its window once setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallDialog_ViewBinding(final CallDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view is not a TextView.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", Button.class);
    view7f0a002f = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // double tap cannot act twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons call the same method; the dialog tells them apart by the view passed in.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.call, "field 'call' and method 'onViewClicked'");
    target.call = Utils.castView(view, R.id.call, "field 'call'", Button.class);
    view7f0a050d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallDialog target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the dialog from using views it no longer owns.
    target.content = null;
    target.cancel = null;
    target.call = null;

    // Removing the listeners stops the views from keeping the dialog alive through the click
    // callbacks.
    view7f0a002f.setOnClickListener(null);
    view7f0a002f = null;
    view7f0a050d.setOnClickListener(null);
    view7f0a050d = null;
  }
}
