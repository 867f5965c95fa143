/*
 * Binds CircleNearActivity's loading animation and location-request view from its window's decor
 * view. A missing or mistyped view throws during construction, and unbind clears both fields once.
 */
package com.lannotor.eyed.version3.view.circle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannotor.eyed.R;

import pl.droidsonroids.gif.GifImageView;

public class CircleNearActivity_ViewBinding implements Unbinder {
    private CircleNearActivity target;

    @UiThread
    public CircleNearActivity_ViewBinding(CircleNearActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CircleNearActivity_ViewBinding(CircleNearActivity target, View source) {
        this.target = target;

        target.gifView = Utils.findRequiredViewAsType(source, R.id.gif_view, "field 'gifView'", GifImageView.class);
        target.requestLocation = Utils.findRequiredViewAsType(source, R.id.request_view, "field 'requestLocation'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CircleNearActivity target = this.target;
        // Calling unbind a second time fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gifView = null;
        target.requestLocation = null;
    }
}
