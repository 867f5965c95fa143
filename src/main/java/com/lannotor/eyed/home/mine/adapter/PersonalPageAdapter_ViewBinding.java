/*
 * Finds the arrow and title views inside the given view and stores them in the
 * PersonalPageAdapter's fields; unbind clears those fields again. findRequiredViewAsType throws if
 * either id is missing or its view is not of the expected type.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

public class PersonalPageAdapter_ViewBinding implements Unbinder {
  private PersonalPageAdapter target;

  @UiThread
  public PersonalPageAdapter_ViewBinding(PersonalPageAdapter target, View source) {
    this.target = target;

    target.arrowDown = Utils.findRequiredViewAsType(source, R.id.arrow_down, "field 'arrowDown'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalPageAdapter target = this.target;
    // Only the first unbind succeeds, because it clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.arrowDown = null;
    target.title = null;
  }
}
