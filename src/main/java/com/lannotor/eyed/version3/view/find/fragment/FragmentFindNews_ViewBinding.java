/*
 * Binds the category strip, the view pager and the more icon of FragmentFindNews to the views with
 * the matching ids under source. unbind later clears those fields so the fragment stops holding
 * the views.
 */
package com.lannotor.eyed.version3.view.find.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import com.lannotor.eyed.version3.view.find.utils.CategoryTabStrip;
import android.widget.ImageView;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

public class FragmentFindNews_ViewBinding implements Unbinder {
  private FragmentFindNews target;

  @UiThread
  public FragmentFindNews_ViewBinding(FragmentFindNews target, View source) {
    this.target = target;
    // findRequiredViewAsType throws if the id is missing under source or the view has another
    // type. A layout without one of these ids therefore fails when the binding is built, not on
    // first use.
    target.mCategoryTabStrip = Utils.findRequiredViewAsType(source, R.id.category_strip, "field 'mCategoryTabStrip'", CategoryTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mMore = Utils.findRequiredViewAsType(source, R.id.add_more, "field 'mMore'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentFindNews target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference before clearing the fragment's fields.
    this.target = null;

    target.mCategoryTabStrip = null;
    target.mViewPager = null;
    target.mMore = null;
  }
}
