// Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map): a change to apply to a
// map's status; the parts it leaves out keep their current value.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    final LatLng target;
    final Float zoom;
    final MapStatus status;

    MapStatusUpdate(MapStatus status, LatLng target, Float zoom) {
        this.status = status;
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus current) {
        MapStatus.Builder builder = new MapStatus.Builder(current);
        if (status != null) {
            builder.overlook(status.overlook).rotate(status.rotate);
            if (status.zoomSet) {
                builder.zoom(status.zoom);
            }
            if (status.target != null) {
                builder.target(status.target);
            }
        }
        if (target != null) {
            builder.target(target);
        }
        if (zoom != null) {
            builder.zoom(zoom);
        }
        return builder.build();
    }
}
