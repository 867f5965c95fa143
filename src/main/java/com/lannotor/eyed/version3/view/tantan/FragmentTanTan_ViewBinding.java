/*
 * Wires two views of a fragment's layout to its click handlers, and also stores one of them in an
 * image field. The constructor finds each view by id, keeps a reference to it, and installs a
 * debounced listener that forwards clicks to the fragment. unbind uses those kept references to
 * detach both listeners, clears the field, and may run only once.
 */
package com.lannotor.eyed.version3.view.tantan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

public class FragmentTanTan_ViewBinding implements Unbinder {
  private FragmentTanTan target;

  /**
   * Held only so that unbind can remove the listener from the same view that received it.
   */
  private View mMenuView;
  private View mMatchesView;

  @UiThread
  public FragmentTanTan_ViewBinding(final FragmentTanTan target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fragment_tan_tan_home_end, "field 'mMenu' and method 'onMenu'");
    target.mMenu = Utils.castView(view, R.id.fragment_tan_tan_home_end, "field 'mMenu'", ImageView.class);
    mMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_tan_tan_home_start, "method 'onMatches'");
    mMatchesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMatches();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentTanTan target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMenu = null;

    mMenuView.setOnClickListener(null);
    mMenuView = null;
    mMatchesView.setOnClickListener(null);
    mMatchesView = null;
  }
}
