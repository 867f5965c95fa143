/*
 * Binds TimeFlowActivity's view fields to views in its layout through ButterKnife's Utils lookups,
 * and clears them again in unbind. Each lookup needs the id to exist in the source view, and the
 * message names the field if it does not. The activity's fields must therefore be non-private and
 * of a type the found view can be cast to.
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

public class TimeFlowActivity_ViewBinding implements Unbinder {
    private TimeFlowActivity target;

    @UiThread
    public TimeFlowActivity_ViewBinding(TimeFlowActivity target) {
        // With only the activity given, its window decor view becomes the root for every id
        // lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TimeFlowActivity_ViewBinding(TimeFlowActivity target, View source) {
        this.target = target;

        // tool_line is bound to the tool_shadow id and kept as a plain View. Every other field is
        // cast to the class passed in.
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
        target.loading_gif = Utils.findRequiredViewAsType(source, R.id.loading_gif, "field 'loading_gif'", GifImageView.class);
        target.apd_failedView = Utils.findRequiredViewAsType(source, R.id.apd_failedView, "field 'apd_failedView'", DataLoadFailedView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TimeFlowActivity target = this.target;
        // unbind works only once; a second call throws because target was set to null the first
        // time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the views be released with the layout, and any later use of
        // these fields in the activity sees null.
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
        target.loading_gif = null;
        target.apd_failedView = null;
    }
}
