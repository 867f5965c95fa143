/*
 * Butter Knife binding for CircleAlbumFragment: the constructor finds both required views by id in
 * the source view and writes them into the fragment's ry and refreshLayout fields, and unbind sets
 * them back to null.
 */
package com.lannotor.eyed.version3.view.circle.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lannotor.eyed.R;

public class CircleAlbumFragment_ViewBinding implements Unbinder {
    private CircleAlbumFragment target;

    @UiThread
    public CircleAlbumFragment_ViewBinding(CircleAlbumFragment target, View source) {
        this.target = target;

        target.ry = Utils.findRequiredViewAsType(source, R.id.ry, "field 'ry'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CircleAlbumFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding is released once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ry = null;
        target.refreshLayout = null;
    }
}
