/*
 * Looks up the map view, the list and the locate-to-me button in the fragment's inflated layout,
 * stores the first two on the fragment and routes taps on the button to its onClick. The
 * constructor must run against the already inflated view before the fragment touches those fields.
 * unbind reverses every step and may be called only once.
 */
package com.lannotor.eyed.version3.view.circle.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.baidu.mapapi.map.MapView;
import com.lannotor.eyed.R;

/**
 * Binds the views and clicks that NearCircleMapFragment declares (the form ButterKnife generates).
 */
public class NearCircleMapFragment_ViewBinding implements Unbinder {
    private NearCircleMapFragment target;
    /**
     * Kept so unbind can detach the click listener from the button, which has no field of its own
     * on the fragment.
     */
    private View viewfragmentmaplocToMy;

    @UiThread
    public NearCircleMapFragment_ViewBinding(final NearCircleMapFragment target, View source) {
        this.target = target;

        View view;
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.fragment_near_group_mapView, "field 'mMapView'", MapView.class);
        target.ry = Utils.findRequiredViewAsType(source, R.id.ry, "field 'ry'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.fragment_map_locToMy, "method 'onClick'");
        viewfragmentmaplocToMy = view;
        // DebouncingOnClickListener drops a tap that arrives while an earlier one is still
        // pending, so a quick double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NearCircleMapFragment target = this.target;
        // Clearing target first makes a second call fail here instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMapView = null;
        target.ry = null;
        viewfragmentmaplocToMy.setOnClickListener(null);
        viewfragmentmaplocToMy = null;
    }
}
