/*
 * Binds BuyWashCarActivity's views by id from a view tree and keeps the three click-only views,
 * which have no activity field, so that unbind can remove their listeners afterwards. The
 * constructors must run after the layout is set. unbind clears the four view fields and the three
 * listeners, and throws if called twice.
 */
package com.lannotor.eyed.home.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

/**
 * Fills the card list, the two pay-type boxes and the pay bar of BuyWashCarActivity, and wires
 * the two pay-type rows and the pay button to its onClick.
 */
public class BuyWashCarActivity_ViewBinding implements Unbinder {
  private BuyWashCarActivity target;

  /**
   * The three click-only views (the alipay row, the union row and the pay button) are held here,
   * not in the activity, in the order they are bound.
   */
  private View view7f0a0194;

  private View view7f0a0195;

  private View view7f0a0196;

  @UiThread
  public BuyWashCarActivity_ViewBinding(BuyWashCarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyWashCarActivity_ViewBinding(final BuyWashCarActivity target, View source) {
    this.target = target;

    View view;
    target.ryCard = Utils.findRequiredViewAsType(source, R.id.ry_Card, "field 'ryCard'", RecyclerView.class);
    target.checkAlipay = Utils.findRequiredViewAsType(source, R.id.check_alipay, "field 'checkAlipay'", CheckBox.class);
    // The CheckBox with id check_unionpay lands in the field checkDDcat, and the description names
    // that field, so a missing view is reported as 'checkDDcat'.
    target.checkDDcat = Utils.findRequiredViewAsType(source, R.id.check_unionpay, "field 'checkDDcat'", CheckBox.class);
    target.llPayp = Utils.findRequiredViewAsType(source, R.id.rl_pay, "field 'llPayp'", LinearLayout.class);
    // All three views hand the clicked view to the same target.onClick. The debouncing listener
    // drops a repeat click that arrives before the previous one has been released.
    view = Utils.findRequiredView(source, R.id.layout_alipay, "method 'onClick'");
    view7f0a0194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_union, "method 'onClick'");
    view7f0a0195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_btn_text, "method 'onClick'");
    view7f0a0196 = view;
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
    BuyWashCarActivity target = this.target;
    // Throwing on a second call keeps unbind from dereferencing the holders it has already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ryCard = null;
    target.checkAlipay = null;
    target.checkDDcat = null;
    target.llPayp = null;

    view7f0a0194.setOnClickListener(null);
    view7f0a0194 = null;
    view7f0a0195.setOnClickListener(null);
    view7f0a0195 = null;
    view7f0a0196.setOnClickListener(null);
    view7f0a0196 = null;
  }
}
