/*
 * Looks up eight views by id in a root view and stores them in SubGroupsActivity's fields, then
 * clears those fields again in unbind. The fields are assigned directly, so they must be visible
 * to this package.
 */
package com.lannotor.eyed.home.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.ClearEditText;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Binds the views and clicks that SubGroupsActivity declares (the form ButterKnife generates).
 */
public class SubGroupsActivity_ViewBinding implements Unbinder {
    private SubGroupsActivity target;

    @UiThread
    public SubGroupsActivity_ViewBinding(SubGroupsActivity target) {
        // With no root given, the activity's decor view serves as the root, so every id is
        // searched across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SubGroupsActivity_ViewBinding(final SubGroupsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at once if the id is absent or the view has another type;
        // the quoted field name appears in that error.
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.aSubgroup_toolbar, "field 'toolBar'", CommonToolBar.class);
        target.aSubgroup_rv = Utils.findRequiredViewAsType(source, R.id.aSubgroup_rv, "field 'aSubgroup_rv'", RecyclerView.class);
        target.aSubgroup_btn = Utils.findRequiredViewAsType(source, R.id.aSubgroup_btn, "field 'aSubgroup_btn'", Button.class);
        target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.aSubgroup_refreshLayout, "field 'refresh_layout'", RefreshLayout.class);
        target.failedView = Utils.findRequiredViewAsType(source, R.id.aSubgroup_failview, "field 'failedView'", DataLoadFailedView.class);
        target.dataLayout = Utils.findRequiredViewAsType(source, R.id.aSubgroup_dataLayout, "field 'dataLayout'", LinearLayout.class);
        target.clearEditText = Utils.findRequiredViewAsType(source, R.id.activity_search_edit, "field 'clearEditText'", ClearEditText.class);
        target.noSearchDataImg = Utils.findRequiredViewAsType(source, R.id.aSubgroup_noSearchDataImg, "field 'noSearchDataImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SubGroupsActivity target = this.target;
        // Clearing target first makes a second unbind fail instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field releases the activity's references to its views.
        target.toolBar = null;
        target.aSubgroup_rv = null;
        target.aSubgroup_btn = null;
        target.refresh_layout = null;
        target.failedView = null;
        target.dataLayout = null;
        target.clearEditText = null;
        target.noSearchDataImg = null;
    }
}
