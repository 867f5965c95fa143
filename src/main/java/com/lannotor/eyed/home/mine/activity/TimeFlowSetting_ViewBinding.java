/*
 * Binds the four views that TimeFlowSetting uses to its package-visible fields, looking each one
 * up by id under a root view, and releases them again in unbind. The single-argument constructor
 * uses the activity window's decor view as the root, so the layout must already be set. Each
 * lookup fails with the quoted field description if the id is missing or the view has the wrong
 * type.
 */
package com.lannotor.eyed.home.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.MainCommonToolBar;

public class TimeFlowSetting_ViewBinding implements Unbinder {
  private TimeFlowSetting target;

  @UiThread
  public TimeFlowSetting_ViewBinding(TimeFlowSetting target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimeFlowSetting_ViewBinding(TimeFlowSetting target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MainCommonToolBar.class);
    target.cbFriend = Utils.findRequiredViewAsType(source, R.id.cb_friend, "field 'cbFriend'", CheckBox.class);
    target.cbGroup = Utils.findRequiredViewAsType(source, R.id.cb_group, "field 'cbGroup'", CheckBox.class);
    target.cbOther = Utils.findRequiredViewAsType(source, R.id.cb_other, "field 'cbOther'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeFlowSetting target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cbFriend = null;
    target.cbGroup = null;
    target.cbOther = null;
  }
}
