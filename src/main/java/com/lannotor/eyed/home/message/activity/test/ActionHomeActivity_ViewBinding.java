/*
 * Binds ActionHomeActivity's view fields and click handlers to a view tree and removes them again.
 * The constructor runs the base binding first. It then looks up each required view by id, casts it
 * and assigns it to the activity, and gives each clickable one a DebouncingOnClickListener that
 * forwards to OnClickView. Clickable views are also kept in this object's own fields so unbind can
 * clear their listeners after nulling the activity's fields.
 */
package com.lannotor.eyed.home.message.activity.test;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

public class ActionHomeActivity_ViewBinding extends BaseChatActivity_ViewBinding {
  private ActionHomeActivity target;

  private View joinView;
  private View noticeView;
  private View locationView;
  private View collectView;
  private View detailView;
  private View groupInfoView;

  @UiThread
  public ActionHomeActivity_ViewBinding(ActionHomeActivity target) {
    // With no root given, the window's decor view is searched, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActionHomeActivity_ViewBinding(final ActionHomeActivity target, View source) {
    // Base class fields are bound first.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType finds and casts in one step and fails if the view is missing or of
    // another type.
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.activity_home_bottom, "field 'llBottom'", LinearLayout.class);
    // findRequiredView throws IllegalStateException quoting this description if the id is absent
    // from the tree.
    View view = Utils.findRequiredView(source, R.id.want_to_join, "field 'tvJoin' and method 'OnClickView'");
    target.tvJoin = Utils.castView(view, R.id.want_to_join, "field 'tvJoin'", TextView.class);
    joinView = view;
    // Debouncing drops a click that arrives while an earlier debounced click is still pending on
    // the main thread, so rapid taps do not run OnClickView twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_base_titlebar_title, "field 'tvTitle'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.test_scrollview, "field 'scrollView'", ActionScrollView.class);
    view = Utils.findRequiredView(source, R.id.notice, "field 'tvNotice' and method 'OnClickView'");
    target.tvNotice = Utils.castView(view, R.id.notice, "field 'tvNotice'", TextView.class);
    noticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.location, "field 'tvLocation' and method 'OnClickView'");
    target.tvLocation = Utils.castView(view, R.id.location, "field 'tvLocation'", TextView.class);
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.activity_base_titlebar_back_img, "field 'ivBack'", ImageView.class);
    target.ivAcBgImg = Utils.findRequiredViewAsType(source, R.id.action_bgimg, "field 'ivAcBgImg'", ImageView.class);
    target.tvAcTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'tvAcTitle'", TextView.class);
    target.tvAcTime = Utils.findRequiredViewAsType(source, R.id.action_time, "field 'tvAcTime'", TextView.class);
    target.tvAcAddress = Utils.findRequiredViewAsType(source, R.id.action_address, "field 'tvAcAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action_collect, "field 'tvCollect' and method 'OnClickView'");
    target.tvCollect = Utils.castView(view, R.id.action_collect, "field 'tvCollect'", TextView.class);
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    target.chatLayout = Utils.findRequiredViewAsType(source, R.id.chat_layout, "field 'chatLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_detail, "field 'activityDetail' and method 'OnClickView'");
    target.activityDetail = Utils.castView(view, R.id.activity_detail, "field 'activityDetail'", LinearLayout.class);
    detailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    // This view has no activity field; it is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.activity_message_group_info, "method 'OnClickView'");
    groupInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ActionHomeActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBottom = null;
    target.tvJoin = null;
    target.tvTitle = null;
    target.scrollView = null;
    target.tvNotice = null;
    target.tvLocation = null;
    target.ivBack = null;
    target.ivAcBgImg = null;
    target.tvAcTitle = null;
    target.tvAcTime = null;
    target.tvAcAddress = null;
    target.tvCollect = null;
    target.chatLayout = null;
    target.activityDetail = null;

    // Removing the listeners stops these views from holding the activity through the anonymous
    // listeners.
    joinView.setOnClickListener(null);
    joinView = null;
    noticeView.setOnClickListener(null);
    noticeView = null;
    locationView.setOnClickListener(null);
    locationView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    detailView.setOnClickListener(null);
    detailView = null;
    groupInfoView.setOnClickListener(null);
    groupInfoView = null;

    // Base bindings are cleared last, reversing the constructor's order.
    super.unbind();
  }
}
