// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): a view that holds a BaiduMap and
// draws it (no tiles). Its children are, as the SDK's, 0 the map, 1 the logo, 2 the zoom buttons.
// A drag pans the map (or moves a draggable marker), a tap clicks a marker or the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final View surface;
    private final ZoomControls zoomControls;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private Marker touchedMarker;
    private boolean moving;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        surface = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                map.draw(canvas);
            }
        };
        addView(surface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // An empty ImageView sits where the real view shows the Baidu logo.
        addView(new ImageView(context), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.START));
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.zoomBy(1f);
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.zoomBy(-1f);
            }
        });
        addView(zoomControls, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.END));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * This is empty here, and so is onPause; the real view pauses and resumes its map rendering
     * with the activity.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void invalidateMap() {
        surface.invalidate();
    }

    void drawLocationDot(Canvas canvas, Point p) {
        float radius = 8 * getResources().getDisplayMetrics().density;
        dotPaint.setColor(0xffffffff);
        canvas.drawCircle(p.x, p.y, radius + 2, dotPaint);
        dotPaint.setColor(0xff2a7de1);
        canvas.drawCircle(p.x, p.y, radius, dotPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only one-finger gestures are handled here, with none of the real view's pinch,
        // double-tap or rotate gestures.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moving = false;
                touchedMarker = map.markerAt(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moving && Math.hypot(x - downX, y - downY) > touchSlop) {
                    moving = true;
                    // A draggable marker starts dragging once a touch on it moves past the slop,
                    // while the real map starts a marker drag on a long press.
                    if (touchedMarker != null && touchedMarker.draggable) {
                        map.drag(touchedMarker, x, y, 0);
                    } else {
                        touchedMarker = null;
                        map.panStarted();
                    }
                }
                if (moving) {
                    if (touchedMarker != null) {
                        map.drag(touchedMarker, x, y, 1);
                    } else {
                        map.pan(x - lastX, y - lastY);
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!moving) {
                    map.tap(x, y);
                } else if (touchedMarker != null) {
                    map.drag(touchedMarker, x, y, 2);
                } else {
                    map.panFinished();
                }
                touchedMarker = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (moving && touchedMarker == null) {
                    map.panFinished();
                }
                touchedMarker = null;
                return true;
            default:
                return true;
        }
    }
}
