/*
 * Connects the search results screen's tab strip, page container, delete icon and cancel text to
 * the activity's fields. It fails fast when an id is missing or the view is of the wrong type.
 * Binding and unbind bracket the lifetime of the activity's views: unbind nulls the four fields,
 * and a second unbind throws.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.support.design.widget.TabLayout;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

public class SearchResultActivity_ViewBinding implements Unbinder {
  private SearchResultActivity target;

  @UiThread
  public SearchResultActivity_ViewBinding(SearchResultActivity target, View source) {
    this.target = target;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.searchDeleteImg = Utils.findRequiredViewAsType(source, R.id.activity_search_delete_img, "field 'searchDeleteImg'", ImageView.class);
    // This uses the same id as the search screen, but each lookup searches only this activity's
    // layout, so the two do not clash.
    target.cancel = Utils.findRequiredViewAsType(source, R.id.activity_search_cancel, "field 'cancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.searchDeleteImg = null;
    target.cancel = null;
  }
}
