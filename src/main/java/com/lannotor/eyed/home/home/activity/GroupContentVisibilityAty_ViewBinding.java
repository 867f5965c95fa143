/*
 * ButterKnife binding for GroupContentVisibilityAty. The constructor finds the toolbar and both
 * radio buttons by id in the given view, or the window's decor view, and stores them in the
 * activity's fields. unbind nulls those fields once; a second call throws IllegalStateException.
 */
package com.lannotor.eyed.home.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.CommonToolBar;

public class GroupContentVisibilityAty_ViewBinding implements Unbinder {
  private GroupContentVisibilityAty target;

  @UiThread
  public GroupContentVisibilityAty_ViewBinding(GroupContentVisibilityAty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupContentVisibilityAty_ViewBinding(GroupContentVisibilityAty target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is absent or the view
    // has another type.
    target.agcv_toolbar = Utils.findRequiredViewAsType(source, R.id.agcv_toolbar, "field 'agcv_toolbar'", CommonToolBar.class);
    target.agcv_all_rb = Utils.findRequiredViewAsType(source, R.id.agcv_all_rb, "field 'agcv_all_rb'", RadioButton.class);
    target.agcv_member_rb = Utils.findRequiredViewAsType(source, R.id.agcv_member_rb, "field 'agcv_member_rb'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupContentVisibilityAty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.agcv_toolbar = null;
    target.agcv_all_rb = null;
    target.agcv_member_rb = null;
  }
}
