/*
 * Butter Knife binding for FragmentFind. The constructor finds the four annotated views in the
 * inflated source, writes them into the fragment's fields, and attaches debounced click listeners
 * that call clickToChange and clickToNear. The two clickable views are kept in fields so that
 * unbind can detach their listeners. unbind may run only once; a second call throws because target
 * is already null.
 */
package com.lannotor.eyed.version3.view.find;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

public class FragmentFind_ViewBinding implements Unbinder {
  private FragmentFind target;

  private View view2131756576;

  private View view2131756575;

  @UiThread
  public FragmentFind_ViewBinding(final FragmentFind target, View source) {
    this.target = target;

    View view;
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fragment_home_find_frame_layout, "field 'frameLayout'", FrameLayout.class);
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.fragment_edit, "field 'mEdit'", EditText.class);
    // findRequiredView throws with the given description if the id is missing, so a layout without
    // this view fails at bind time.
    view = Utils.findRequiredView(source, R.id.fragment_home_find_change, "field 'findChange' and method 'clickToChange'");
    target.findChange = Utils.castView(view, R.id.fragment_home_find_change, "field 'findChange'", ImageView.class);
    view2131756576 = view;
    // The debouncing listener filters out rapid repeat clicks, so a quick double tap does not
    // switch the fragments twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_home_find_nearby, "field 'finNearby' and method 'clickToNear'");
    target.finNearby = Utils.castView(view, R.id.fragment_home_find_nearby, "field 'finNearby'", TextView.class);
    view2131756575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToNear();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentFind target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, which marks the binding as released for any
    // later unbind call.
    this.target = null;

    target.frameLayout = null;
    target.mEdit = null;
    target.findChange = null;
    target.finNearby = null;

    view2131756576.setOnClickListener(null);
    view2131756576 = null;
    view2131756575.setOnClickListener(null);
    view2131756575 = null;
  }
}
