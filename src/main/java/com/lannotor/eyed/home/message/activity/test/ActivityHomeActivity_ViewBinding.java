/*
 * Looks up the views of ActivityHomeActivity's screen in its window and assigns them to the
 * activity's fields, including its MarqueTextView title, ActionScrollView and GroupHomeViewPager.
 * Ten of them (address, members, details, message, notice, dynamic, collect, join, back and group
 * info) also get a click listener. Each listener calls the activity's single OnClickView(View),
 * which must branch on the view id. unbind reverses both steps: it nulls every field, then
 * detaches and forgets the ten clickable views.
 */
package com.lannotor.eyed.home.message.activity.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.GroupHomeViewPager;

/**
 * Binds the views and clicks of ActivityHomeActivity (ButterKnife 8's generated form, written by hand).
 */
public class ActivityHomeActivity_ViewBinding implements Unbinder {
  /**
   * Set once by the constructor and nulled by unbind; null here means the binding has already been
   * released.
   */
  private ActivityHomeActivity target;

  /**
   * One reference per clickable view, held so unbind can detach its listener without reading the
   * activity's fields, which it has already nulled.
   */
  private View viewActivityBaseTitlebarBackImg;
  private View viewActionAddress;
  private View viewActionCollect;
  private View viewWantToJoin;
  private View viewActionMessage;
  private View viewActionNotice;
  private View viewActionDetails;
  private View viewActionDynamic;
  private View viewActionMembers;
  private View viewActivityMessageGroupInfo;

  @UiThread
  public ActivityHomeActivity_ViewBinding(ActivityHomeActivity target) {
    // Using the decor view as the root means setContentView must have run before this constructor,
    // or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityHomeActivity_ViewBinding(final ActivityHomeActivity target, View source) {
    this.target = target;

    View view;
    // Field-only lookups check the view's class as well as its presence, and throw
    // IllegalStateException naming the field on either failure.
    target.ivAcBgImg = Utils.findRequiredViewAsType(source, R.id.action_bgimg, "field 'ivAcBgImg'", ImageView.class);
    // The title must be a MarqueTextView; a plain TextView in the layout fails this cast at bind
    // time.
    target.tvAcTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'tvAcTitle'", MarqueTextView.class);
    target.tvAcTime = Utils.findRequiredViewAsType(source, R.id.action_time, "field 'tvAcTime'", TextView.class);
    // Clickable views are first found as plain Views, then cast for the field, then given a
    // listener, so one instance serves both roles.
    view = Utils.findRequiredView(source, R.id.action_address, "field 'tvAcAddress' and method 'OnClickView'");
    target.tvAcAddress = Utils.castView(view, R.id.action_address, "field 'tvAcAddress'", TextView.class);
    viewActionAddress = view;
    // The debouncing listener drops a click on any bound view that arrives before the main thread
    // has finished handling the previous click, so rapid taps do not run OnClickView twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view passes itself in, so OnClickView tells address, members and the
        // rest apart only by id.
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_members, "field 'ivMembers' and method 'OnClickView'");
    target.ivMembers = Utils.castView(view, R.id.action_members, "field 'ivMembers'", ImageView.class);
    viewActionMembers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_details, "field 'ivDetails' and method 'OnClickView'");
    target.ivDetails = Utils.castView(view, R.id.action_details, "field 'ivDetails'", ImageView.class);
    viewActionDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_message, "field 'ivMessage' and method 'OnClickView'");
    target.ivMessage = Utils.castView(view, R.id.action_message, "field 'ivMessage'", ImageView.class);
    viewActionMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_notice, "field 'ivNotice' and method 'OnClickView'");
    target.ivNotice = Utils.castView(view, R.id.action_notice, "field 'ivNotice'", ImageView.class);
    viewActionNotice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_dynamic, "field 'ivDynamic' and method 'OnClickView'");
    target.ivDynamic = Utils.castView(view, R.id.action_dynamic, "field 'ivDynamic'", ImageView.class);
    viewActionDynamic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_collect, "field 'tvCollect' and method 'OnClickView'");
    target.tvCollect = Utils.castView(view, R.id.action_collect, "field 'tvCollect'", TextView.class);
    viewActionCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.want_to_join, "field 'tvJoin' and method 'OnClickView'");
    target.tvJoin = Utils.castView(view, R.id.want_to_join, "field 'tvJoin'", TextView.class);
    viewWantToJoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    // The pager gets no click binding, and the layout's view must be a GroupHomeViewPager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.action_home_viewpager, "field 'viewPager'", GroupHomeViewPager.class);
    view = Utils.findRequiredView(source, R.id.activity_base_titlebar_back_img, "field 'ivBack' and method 'OnClickView'");
    target.ivBack = Utils.castView(view, R.id.activity_base_titlebar_back_img, "field 'ivBack'", ImageView.class);
    viewActivityBaseTitlebarBackImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    // The group info control is cast to ImageButton rather than ImageView like the other icons, so
    // the layout must use that class.
    view = Utils.findRequiredView(source, R.id.activity_message_group_info, "field 'ibGRoupInfo' and method 'OnClickView'");
    target.ibGRoupInfo = Utils.castView(view, R.id.activity_message_group_info, "field 'ibGRoupInfo'", ImageButton.class);
    viewActivityMessageGroupInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    // The scroll view must be the ActionScrollView type from this package.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.test_scrollview, "field 'scrollView'", ActionScrollView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_base_titlebar_title, "field 'tvTitle'", TextView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.activity_home_bottom, "field 'llBottom'", LinearLayout.class);
    // reloadView and llFail are separate lookups, so the layout must provide both the failedView
    // and the data_load_failed container.
    target.reloadView = Utils.findRequiredViewAsType(source, R.id.failedView, "field 'reloadView'", DataLoadFailedView.class);
    target.llFail = Utils.findRequiredViewAsType(source, R.id.data_load_failed, "field 'llFail'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the cleanup below makes a repeated unbind throw at the check above
    // instead of clearing twice.
    this.target = null;

    // The fields are cleared so the activity no longer keeps these views alive after unbinding.
    target.ivAcBgImg = null;
    target.tvAcTitle = null;
    target.tvAcTime = null;
    target.tvAcAddress = null;
    target.ivMembers = null;
    target.ivDetails = null;
    target.ivMessage = null;
    target.ivNotice = null;
    target.ivDynamic = null;
    target.tvCollect = null;
    target.tvJoin = null;
    target.viewPager = null;
    target.ivBack = null;
    target.ibGRoupInfo = null;
    target.scrollView = null;
    target.tvTitle = null;
    target.llBottom = null;
    target.reloadView = null;
    target.llFail = null;

    // Each clickable view loses its listener, whose anonymous class holds the activity, and then
    // the binding drops its own reference to the view.
    viewActivityBaseTitlebarBackImg.setOnClickListener(null);
    viewActivityBaseTitlebarBackImg = null;
    viewActionAddress.setOnClickListener(null);
    viewActionAddress = null;
    viewActionCollect.setOnClickListener(null);
    viewActionCollect = null;
    viewWantToJoin.setOnClickListener(null);
    viewWantToJoin = null;
    viewActionMessage.setOnClickListener(null);
    viewActionMessage = null;
    viewActionNotice.setOnClickListener(null);
    viewActionNotice = null;
    viewActionDetails.setOnClickListener(null);
    viewActionDetails = null;
    viewActionDynamic.setOnClickListener(null);
    viewActionDynamic = null;
    viewActionMembers.setOnClickListener(null);
    viewActionMembers = null;
    viewActivityMessageGroupInfo.setOnClickListener(null);
    viewActivityMessageGroupInfo = null;
  }
}
