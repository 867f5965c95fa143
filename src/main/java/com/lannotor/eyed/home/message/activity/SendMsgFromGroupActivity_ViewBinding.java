/*
 * Binds SendMsgFromGroupActivity to its window. The title, search box, result list, empty-state
 * and selected-strip views go into the activity's fields, and the ensure, clear and back views
 * call its onClick(View). unbind clears the fields, detaches the three listeners and marks the
 * binding as spent by nulling target.
 */
package com.lannotor.eyed.home.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.lannotor.eyed.R;

/**
 * Binds the views and clicks of SendMsgFromGroupActivity (ButterKnife 8's generated form, written by hand).
 */
public class SendMsgFromGroupActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind relies on this.
   */
  private SendMsgFromGroupActivity target;

  /**
   * Only views with listeners are kept, since unbind must reach them even when the activity has no
   * field for them, as with iv_back.
   */
  private View viewIvBack;
  private View viewIvDel;
  private View viewTvEnsure;

  @UiThread
  public SendMsgFromGroupActivity_ViewBinding(SendMsgFromGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendMsgFromGroupActivity_ViewBinding(final SendMsgFromGroupActivity target, View source) {
    this.target = target;

    View view;
    // Unlike the friend picker binding, no SmartRefreshLayout is looked up and tv_title is
    // required, so the group layout must differ in these two views.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // The ensure view is fetched once and cast to TextView for the field; the same instance then
    // gets the listener.
    view = Utils.findRequiredView(source, R.id.tv_ensure, "field 'mTvEnsure' and method 'onClick'");
    target.mTvEnsure = Utils.castView(view, R.id.tv_ensure, "field 'mTvEnsure'", TextView.class);
    viewTvEnsure = view;
    // The debouncing listener ignores a click on any bound view that comes before the main thread
    // has finished handling the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtSea = Utils.findRequiredViewAsType(source, R.id.et_sea, "field 'mEtSea'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_del, "field 'mIvDel' and method 'onClick'");
    target.mIvDel = Utils.castView(view, R.id.iv_del, "field 'mIvDel'", ImageView.class);
    viewIvDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ly_emp is kept as a plain View; the other lookups also check the class and throw on a
    // mismatch.
    target.mLyEmp = Utils.findRequiredView(source, R.id.ly_emp, "field 'mLyEmp'");
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
    target.mRecy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'mRecy'", RecyclerView.class);
    target.mIvEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'mIvEmpty'", ImageView.class);
    target.mTvReload = Utils.findRequiredViewAsType(source, R.id.tv_reload, "field 'mTvReload'", TextView.class);
    target.mLlSel = Utils.findRequiredViewAsType(source, R.id.ll_sel, "field 'mLlSel'", RelativeLayout.class);
    target.mRecySel = Utils.findRequiredViewAsType(source, R.id.recy_sel, "field 'mRecySel'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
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
    SendMsgFromGroupActivity target = this.target;
    // Throws when unbind is called twice, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvEnsure = null;
    target.mEtSea = null;
    target.mIvDel = null;
    target.mLyEmp = null;
    target.mTvEmpty = null;
    target.mRecy = null;
    target.mIvEmpty = null;
    target.mTvReload = null;
    target.mLlSel = null;
    target.mRecySel = null;

    // Removing the listeners breaks the link from each view to the activity its listener captured.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvDel.setOnClickListener(null);
    viewIvDel = null;
    viewTvEnsure.setOnClickListener(null);
    viewTvEnsure = null;
  }
}
