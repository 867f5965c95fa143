/*
 * Finds the activity's views by id under a root view, stores them in the activity's fields, and
 * attaches click handlers that forward to the activity's methods. Four clickable views each get a
 * debouncing listener, and both the part row and the "more" view call allPartSee. Those four views
 * are kept in fields so that unbind can detach their listeners and clear every stored reference;
 * calling unbind a second time throws.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

public class VisibilityManagerActivity_ViewBinding implements Unbinder {
  private VisibilityManagerActivity target;

  private View allUserLayoutView;
  private View partLayoutView;
  private View friendsLayoutView;
  private View moreView;

  @UiThread
  public VisibilityManagerActivity_ViewBinding(VisibilityManagerActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VisibilityManagerActivity_ViewBinding(final VisibilityManagerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.activity_visibility_manager_user_layout, "field 'allUserLayout' and method 'allUserSee'");
    target.allUserLayout = Utils.castView(view, R.id.activity_visibility_manager_user_layout, "field 'allUserLayout'", LinearLayout.class);
    allUserLayoutView = view;
    // DebouncingOnClickListener collapses rapid repeat taps, so allUserSee is not run twice for
    // one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allUserSee();
      }
    });
    target.tvFriends = Utils.findRequiredViewAsType(source, R.id.activity_visibility_manager_friends_text, "field 'tvFriends'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_visibility_manager_part_layout, "field 'partFriendsLayout' and method 'allPartSee'");
    target.partFriendsLayout = Utils.castView(view, R.id.activity_visibility_manager_part_layout, "field 'partFriendsLayout'", LinearLayout.class);
    partLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allPartSee();
      }
    });
    target.friendsListLayout = Utils.findRequiredViewAsType(source, R.id.activity_visibility_manager_list_layout, "field 'friendsListLayout'", LinearLayout.class);
    target.tvLine = Utils.findRequiredViewAsType(source, R.id.activity_line, "field 'tvLine'", TextView.class);
    target.cbUser = Utils.findRequiredViewAsType(source, R.id.activity_visibility_manager_user, "field 'cbUser'", CheckBox.class);
    target.cbFriends = Utils.findRequiredViewAsType(source, R.id.activity_visibility_manager_friends, "field 'cbFriends'", CheckBox.class);
    target.cbPart = Utils.findRequiredViewAsType(source, R.id.activity_visibility_manager_part, "field 'cbPart'", CheckBox.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_visibility_manager_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // This row has no field in the activity; it is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.activity_visibility_manager_friends_layout, "method 'allFriendsSee'");
    friendsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allFriendsSee();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_visibility_manager_more, "method 'allPartSee'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allPartSee();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VisibilityManagerActivity target = this.target;
    // target becomes null after the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allUserLayout = null;
    target.tvFriends = null;
    target.partFriendsLayout = null;
    target.friendsListLayout = null;
    target.tvLine = null;
    target.cbUser = null;
    target.cbFriends = null;
    target.cbPart = null;
    target.mRecyclerView = null;

    // Removing the listeners breaks their reference to the activity through target.
    allUserLayoutView.setOnClickListener(null);
    allUserLayoutView = null;
    partLayoutView.setOnClickListener(null);
    partLayoutView = null;
    friendsLayoutView.setOnClickListener(null);
    friendsLayoutView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
