/*
 * Binds the personal page activity's header, scroll, refresh, list and bottom-bar views to its
 * fields by resource id, and clears them again on unbind. Either constructor looks up each view
 * inside a root view and assigns it straight to the activity's fields, so those fields must be
 * visible to this class. unbind may be called once, after which the activity's view fields are
 * null.
 */
package com.lannotor.eyed.home.mine.activity.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.MyScrollView;

public class PersonalPageMVPActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; null once unbind has run, which is how a repeated unbind
     * is detected.
     */
    private PersonalPageMVPActivity target;

    @UiThread
    public PersonalPageMVPActivity_ViewBinding(PersonalPageMVPActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set before
        // binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonalPageMVPActivity_ViewBinding(PersonalPageMVPActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing under source or the view is of another class, so
        // the layout must contain all eleven views.
        target.activity_login_titlebar_back_img = Utils.findRequiredViewAsType(source, R.id.activity_login_titlebar_back_img, "field 'activity_login_titlebar_back_img'", ImageView.class);
        target.mToolBarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolBarLayout'", RelativeLayout.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.activity_login_titlebar_title, "field 'mTitle'", TextView.class);
        target.activity_group_home_scrollview = Utils.findRequiredViewAsType(source, R.id.activity_group_home_scrollview, "field 'activity_group_home_scrollview'", MyScrollView.class);
        target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", SmartRefreshLayout.class);
        target.personalPageRecycleview = Utils.findRequiredViewAsType(source, R.id.personal_page_recycleview, "field 'personalPageRecycleview'", RecyclerView.class);
        target.mChatBtn = Utils.findRequiredViewAsType(source, R.id.chat_btn, "field 'mChatBtn'", TextView.class);
        target.mFouceBtn = Utils.findRequiredViewAsType(source, R.id.fouce_btn, "field 'mFouceBtn'", Button.class);
        target.mFriendBtn = Utils.findRequiredViewAsType(source, R.id.friend_btn, "field 'mFriendBtn'", Button.class);
        target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", LinearLayout.class);
        target.mChatLayout = Utils.findRequiredViewAsType(source, R.id.chat_layout, "field 'mChatLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonalPageMVPActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a second call fails at the check above instead of
        // nulling the fields again.
        this.target = null;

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
    }
}
