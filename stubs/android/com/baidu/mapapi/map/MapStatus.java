// Stand-in for the Baidu map SDK's MapStatus (com.baidu.mapapi.map): where the map looks and how
// close; targetScreen is the screen point of the target (the map view's centre).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * The Builder here has no targetScreen setter, so targetScreen only passes on from an existing
 * status and stays null for a new one, unlike the SDK's Builder, which can set it.
 */
public final class MapStatus {
    public final LatLng target;
    public final float zoom;
    public final float overlook;
    public final float rotate;
    public final Point targetScreen;
    final boolean zoomSet;

    MapStatus(LatLng target, float zoom, boolean zoomSet, float overlook, float rotate, Point targetScreen) {
        this.target = target;
        this.zoom = zoom;
        this.zoomSet = zoomSet;
        this.overlook = overlook;
        this.rotate = rotate;
        this.targetScreen = targetScreen;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;
        private float overlook;
        private float rotate;
        private Point targetScreen;
        private boolean zoomSet;

        public Builder() {
        }

        public Builder(MapStatus status) {
            target = status.target;
            zoom = status.zoom;
            overlook = status.overlook;
            rotate = status.rotate;
            targetScreen = status.targetScreen;
            zoomSet = status.zoomSet;
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            zoomSet = true;
            return this;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public Builder rotate(float rotate) {
            this.rotate = rotate;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, zoomSet, overlook, rotate, targetScreen);
        }
    }
}
