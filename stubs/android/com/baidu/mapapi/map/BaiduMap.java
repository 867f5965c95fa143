// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map): the map of a MapView. It holds
// the status (target, zoom), the overlays, the user's position and the listeners; status changes
// reach OnMapStatusChangeListener, taps reach OnMarkerClickListener / OnMapClickListener. There are
// no tiles: the view draws a plain ground with the markers on it, projected linearly around the
// target (360 degrees span 256 * 2^zoom pixels).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f, true, 0, 0, null);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        Point centre = new Point(view.getWidth() / 2, view.getHeight() / 2);
        return new MapStatus(status.target, status.zoom, true, status.overlook, status.rotate, centre);
    }

    /** A change reaches the status listener (start, change, finish) on the main thread; no change, nothing. */
    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus next = update.applyTo(status);
        boolean same = next.target.latitude == status.target.latitude
                && next.target.longitude == status.target.longitude && next.zoom == status.zoom
                && next.overlook == status.overlook && next.rotate == status.rotate;
        status = next;
        if (same) {
            return;
        }
        redraw();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusChangeListener != null) {
                    MapStatus current = getMapStatus();
                    statusChangeListener.onMapStatusChangeStart(current);
                    statusChangeListener.onMapStatusChange(current);
                    statusChangeListener.onMapStatusChangeFinish(current);
                }
            }
        });
    }

    /** The stand-in does not animate: the new status applies at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        redraw();
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        redraw();
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        redraw();
    }

    /**
     * Ignored here; the real map shows or hides a live traffic layer.
     */
    public void setTrafficEnabled(boolean enabled) {
    }

    /**
     * Ignored here; the real map shows or hides the places of its base map.
     */
    public void showMapPoi(boolean show) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        redraw();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        redraw();
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        setMyLocationConfigeration(configuration);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mapLoadedCallback != null) {
                        mapLoadedCallback.onMapLoaded();
                    }
                }
            });
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    /** Hands over a drawing of the given part of the map view, cut to the view. */
    public void snapshotScope(final Rect rect, final SnapshotReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Rect area = rect != null ? new Rect(rect) : new Rect(0, 0, view.getWidth(), view.getHeight());
                if (!area.intersect(0, 0, Math.max(1, view.getWidth()), Math.max(1, view.getHeight()))) {
                    area.set(0, 0, 1, 1);
                }
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, area.width()), Math.max(1, area.height()),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.translate(-area.left, -area.top);
                draw(canvas);
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    // ---- projection, drawing and gestures, used by MapView ----

    private double degreesPerPixel() {
        return 360d / (256d * Math.pow(2, status.zoom));
    }

    /**
     * Rotate and overlook are ignored and latitude maps linearly, while the real map turns, tilts
     * and uses a Mercator projection, so points far from the target land elsewhere there.
     */
    Point toScreen(LatLng position) {
        double dpp = degreesPerPixel();
        int x = (int) Math.round(view.getWidth() / 2d + (position.longitude - status.target.longitude) / dpp);
        int y = (int) Math.round(view.getHeight() / 2d - (position.latitude - status.target.latitude) / dpp);
        return new Point(x, y);
    }

    LatLng fromScreen(float x, float y) {
        double dpp = degreesPerPixel();
        return new LatLng(status.target.latitude - (y - view.getHeight() / 2d) * dpp,
                status.target.longitude + (x - view.getWidth() / 2d) * dpp);
    }

    void redraw() {
        view.invalidateMap();
    }

    private List<Marker> markersByZIndex() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
            }
        });
        return markers;
    }

    /** A marker's icon stands on its position, centred above it. */
    private Rect iconBounds(Marker marker, Bitmap icon) {
        Point p = toScreen(marker.position);
        return new Rect(p.x - icon.getWidth() / 2, p.y - icon.getHeight(), p.x + (icon.getWidth() + 1) / 2, p.y);
    }

    void draw(Canvas canvas) {
        canvas.drawColor(mapType == MAP_TYPE_SATELLITE ? 0xff3b5e3b : 0xfff2efe9);
        // Only Marker overlays are drawn here: any other overlay stays in the list but shows
        // nothing, while the real map draws lines, polygons, circles and text.
        for (Marker marker : markersByZIndex()) {
            Bitmap icon = marker.icon.bitmap(view.getContext());
            if (icon != null) {
                Rect bounds = iconBounds(marker, icon);
                canvas.drawBitmap(icon, bounds.left, bounds.top, null);
            }
        }
        // No accuracy circle is drawn around the position here, as the real map draws one.
        if (myLocationEnabled && myLocationData != null) {
            Point p = toScreen(new LatLng(myLocationData.latitude, myLocationData.longitude));
            Bitmap custom = myLocationConfiguration != null && myLocationConfiguration.customMarker != null
                    ? myLocationConfiguration.customMarker.bitmap(view.getContext()) : null;
            if (custom != null) {
                canvas.drawBitmap(custom, p.x - custom.getWidth() / 2f, p.y - custom.getHeight() / 2f, null);
            } else {
                view.drawLocationDot(canvas, p);
            }
        }
    }

    /** The topmost marker whose icon holds the point, or null. */
    Marker markerAt(float x, float y) {
        List<Marker> markers = markersByZIndex();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Bitmap icon = marker.icon.bitmap(view.getContext());
            if (icon != null && iconBounds(marker, icon).contains((int) x, (int) y)) {
                return marker;
            }
        }
        return null;
    }

    void tap(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null) {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(marker);
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    void panStarted() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(getMapStatus());
        }
    }

    void pan(float dx, float dy) {
        double dpp = degreesPerPixel();
        status = new MapStatus.Builder(status).target(new LatLng(status.target.latitude + dy * dpp,
                status.target.longitude - dx * dpp)).build();
        redraw();
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(getMapStatus());
        }
    }

    void panFinished() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    void zoomBy(float step) {
        setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(
                Math.max(3f, Math.min(21f, status.zoom + step))).build()));
    }

    void drag(Marker marker, float x, float y, int phase) {
        if (phase != 0) {
            marker.setPosition(fromScreen(x, y));
        }
        if (markerDragListener != null) {
            if (phase == 0) {
                markerDragListener.onMarkerDragStart(marker);
            } else if (phase == 1) {
                markerDragListener.onMarkerDrag(marker);
            } else {
                markerDragListener.onMarkerDragEnd(marker);
            }
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        default void onMapStatusChangeStart(MapStatus status, int reason) {
        }

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }
}
