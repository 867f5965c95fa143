/*
 * Binds the views of a GlobalSearchActivity layout into the activity's fields and routes clicks on
 * six of them to the activity's single onClick method. The constructor looks up each view under a
 * source view, stores it on the target, and keeps the six clickable views in private fields.
 * unbind later uses those fields to detach the listeners without searching again. unbind may run
 * once per binding: it drops the target, nulls every field it set and removes the listeners, and a
 * second call throws.
 */
package com.lannotor.eyed.version3.view.globalsearch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

public class GlobalSearchActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value is how unbind detects that the bindings were already cleared.
   */
  private GlobalSearchActivity target;

  /**
   * Each of the six View fields keeps one clickable view so unbind can remove its listener: this
   * one holds tv_flows, then tv_spec_cancel, tv_cancel, tv_circle, tv_activity and tv_look in
   * declaration order.
   */
  private View view2131298689;

  private View view2131298731;

  private View view2131298670;

  private View view2131298671;

  private View view2131298661;

  private View view2131298706;

  @UiThread
  public GlobalSearchActivity_ViewBinding(GlobalSearchActivity target) {
    // Binds against the window's decor view so ids anywhere in the activity's window resolve; the
    // content view must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GlobalSearchActivity_ViewBinding(final GlobalSearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, if the id is missing from the source
    // or the view has a different type.
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recy, "field 'mRecycler'", RecyclerView.class);
    target.mLlBefore = Utils.findRequiredViewAsType(source, R.id.ll_before, "field 'mLlBefore'", LinearLayout.class);
    // Bound as a plain View with no cast; mLayoutSearchTitle and mLayoutSpecSearch are handled the
    // same way.
    target.mLayoutEmpty = Utils.findRequiredView(source, R.id.layout_empty, "field 'mLayoutEmpty'");
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
    target.mIvEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'mIvEmpty'", ImageView.class);
    target.mTvReload = Utils.findRequiredViewAsType(source, R.id.tv_reload, "field 'mTvReload'", TextView.class);
    // Lookup and cast are split because the same view is needed both for the field and for the
    // click listener, so the description names both uses.
    view = Utils.findRequiredView(source, R.id.tv_circle, "field 'mTvCircle' and method 'onClick'");
    target.mTvCircle = Utils.castView(view, R.id.tv_circle, "field 'mTvCircle'", TextView.class);
    view2131298671 = view;
    // Every listener forwards the clicked view to target.onClick, so the activity tells the
    // buttons apart only by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_activity, "field 'mTvActivity' and method 'onClick'");
    target.mTvActivity = Utils.castView(view, R.id.tv_activity, "field 'mTvActivity'", TextView.class);
    view2131298661 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_look, "field 'mTvLook' and method 'onClick'");
    target.mTvLook = Utils.castView(view, R.id.tv_look, "field 'mTvLook'", TextView.class);
    view2131298706 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_flows, "field 'mTvFlows' and method 'onClick'");
    target.mTvFlows = Utils.castView(view, R.id.tv_flows, "field 'mTvFlows'", TextView.class);
    view2131298689 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutSearchTitle = Utils.findRequiredView(source, R.id.layout_search_title, "field 'mLayoutSearchTitle'");
    target.mEtSearchSpec = Utils.findRequiredViewAsType(source, R.id.et_search_spec, "field 'mEtSearchSpec'", EditText.class);
    target.mLayoutSpecSearch = Utils.findRequiredView(source, R.id.ly_search_specified, "field 'mLayoutSpecSearch'");
    // The two cancel views get a listener but no field on the target; only the private field here
    // keeps them for unbind.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view2131298670 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_spec_cancel, "method 'onClick'");
    view2131298731 = view;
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
    GlobalSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any later call hits the guard above instead of touching fields again.
    this.target = null;

    target.mEtSearch = null;
    target.mRecycler = null;
    target.mLlBefore = null;
    target.mLayoutEmpty = null;
    target.mTvEmpty = null;
    target.mIvEmpty = null;
    target.mTvReload = null;
    target.mTvCircle = null;
    target.mTvActivity = null;
    target.mTvLook = null;
    target.mTvFlows = null;
    target.mLayoutSearchTitle = null;
    target.mEtSearchSpec = null;
    target.mLayoutSpecSearch = null;

    // Removing each listener stops the view from holding the anonymous listener, and through it
    // the activity, after unbind.
    view2131298671.setOnClickListener(null);
    view2131298671 = null;
    view2131298661.setOnClickListener(null);
    view2131298661 = null;
    view2131298706.setOnClickListener(null);
    view2131298706 = null;
    view2131298689.setOnClickListener(null);
    view2131298689 = null;
    view2131298670.setOnClickListener(null);
    view2131298670 = null;
    view2131298731.setOnClickListener(null);
    view2131298731 = null;
  }
}
