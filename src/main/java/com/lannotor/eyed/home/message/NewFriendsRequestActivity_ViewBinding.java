/*
 * Assigns the activity's four view fields by looking up their ids under a root view, and clears
 * them on unbind. The one-argument constructor uses the activity window's decor view as that root.
 */
package com.lannotor.eyed.home.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;

public class NewFriendsRequestActivity_ViewBinding implements Unbinder {
  private NewFriendsRequestActivity target;

  @UiThread
  public NewFriendsRequestActivity_ViewBinding(NewFriendsRequestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewFriendsRequestActivity_ViewBinding(NewFriendsRequestActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is missing under the source
    // view or the view has the wrong type.
    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLlContent'", LinearLayout.class);
    target.mDvEmpty = Utils.findRequiredViewAsType(source, R.id.dv_empty, "field 'mDvEmpty'", DataLoadFailedView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", CommonToolBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_friend, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendsRequestActivity target = this.target;
    // target is nulled after the first unbind, so a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlContent = null;
    target.mDvEmpty = null;
    target.mToolbar = null;
    target.mListView = null;
  }
}
