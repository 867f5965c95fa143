/*
 * Binds PersonalPageActivity's view fields to views in its layout, and clears them on unbind. The
 * one-argument constructor passes the window's decor view as the root to the two-argument
 * constructor. The two-argument constructor looks up each id under that root and assigns the view
 * to the matching field, and Butter Knife's required lookups fail if a view is missing or has the
 * wrong type. unbind sets every bound field and its own target to null, so it works only once.
 */
package com.lannotor.eyed.home.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MyScrollView;

import pl.droidsonroids.gif.GifImageView;

public class PersonalPageActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are set; a null value marks the bindings as cleared.
   */
  private PersonalPageActivity target;

  @UiThread
  public PersonalPageActivity_ViewBinding(PersonalPageActivity target) {
    // Needs the activity's window and content to exist already, because ids are searched under the
    // decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalPageActivity_ViewBinding(PersonalPageActivity target, View source) {
    this.target = target;

    // Ids and field names don't always match (tool_shadow fills tool_line), so match by id when
    // editing the layout.
    target.tool_line = Utils.findRequiredView(source, R.id.tool_shadow, "field 'tool_line'");
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", ImageView.class);
    target.activity_login_titlebar_back_img = Utils.findRequiredViewAsType(source, R.id.activity_login_titlebar_back_img, "field 'activity_login_titlebar_back_img'", ImageView.class);
    target.mToolBarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolBarLayout'", RelativeLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.activity_login_titlebar_title, "field 'mTitle'", TextView.class);
    target.activity_group_home_scrollview = Utils.findRequiredViewAsType(source, R.id.activity_group_home_scrollview, "field 'activity_group_home_scrollview'", MyScrollView.class);
    target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", SmartRefreshLayout.class);
    target.personalPageRecycleview = Utils.findRequiredViewAsType(source, R.id.personal_page_recycleview, "field 'personalPageRecycleview'", RecyclerView.class);
    target.mChatBtn = Utils.findRequiredViewAsType(source, R.id.chat_btn, "field 'mChatBtn'", TextView.class);
    target.mFouceBtn = Utils.findRequiredViewAsType(source, R.id.fouce_btn, "field 'mFouceBtn'", TextView.class);
    target.mFriendBtn = Utils.findRequiredViewAsType(source, R.id.friend_btn, "field 'mFriendBtn'", TextView.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", LinearLayout.class);
    target.mChatLayout = Utils.findRequiredViewAsType(source, R.id.chat_layout, "field 'mChatLayout'", LinearLayout.class);
    target.mNotFriendLayout = Utils.findRequiredViewAsType(source, R.id.not_friend_layout, "field 'mNotFriendLayout'", LinearLayout.class);
    // The loading indicator is a GifImageView from the android-gif-drawable library, so the layout
    // must declare that type.
    target.loading_gif = Utils.findRequiredViewAsType(source, R.id.loading_gif, "field 'loading_gif'", GifImageView.class);
    target.apd_failedView = Utils.findRequiredViewAsType(source, R.id.apd_failedView, "field 'apd_failedView'", DataLoadFailedView.class);
  }

  /**
   * Callers must run this once, after which the activity's bound fields can no longer be used.
   */
  @Override
  @CallSuper
  public void unbind() {
    PersonalPageActivity target = this.target;
    // A second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the binding stops referring to the activity.
    this.target = null;

    // Nulling each field drops the activity's references to its views after unbind.
    target.tool_line = null;
    target.more = null;
    target.activity_login_titlebar_back_img = null;
    target.mToolBarLayout = null;
    target.mTitle = null;
    target.activity_group_home_scrollview = null;
    target.refresh_layout = null;
    target.personalPageRecycleview = null;
    target.mChatBtn = null;
    target.mFouceBtn = null;
    target.mFriendBtn = null;
    target.mBottomLayout = null;
    target.mChatLayout = null;
    target.mNotFriendLayout = null;
    target.loading_gif = null;
    target.apd_failedView = null;
  }
}
