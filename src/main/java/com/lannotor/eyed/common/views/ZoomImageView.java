/*
 * Keeps every change to the picture in one Matrix, shown through ScaleType.MATRIX. fitCenter sets
 * the base fit whenever the drawable or size changes. Pinch, double tap and drag then change the
 * matrix relative to that fit, and fixBounds runs after each one. Touch events feed both gesture
 * detectors, and while zoomed in the view asks its parent to stop intercepting touches.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Picture viewer: the image fits the view, pinch zooms it (1x to 4x), a double tap toggles 2x, a
 * drag moves a zoomed image and a long press is handed to ZoomOnLongClick (save / send menus).
 */
public class ZoomImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    public interface ZoomOnLongClick {
        void onLongClick();
    }

    /**
     * Holds the full transform; setImageMatrix must be called after each change for it to show.
     */
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    /**
     * The scale at which the whole picture fits. It is the lower zoom limit, and MAX_SCALE times
     * it is the upper limit.
     */
    private float mBaseScale = 1f;
    private ZoomOnLongClick mLongClick;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect in MATRIX mode.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1% margin makes a scale that is only a little above the fit count as fitted,
                // so the tap zooms to 2x instead of back to 1x.
                float target = getScale() > mBaseScale * 1.01f ? mBaseScale : mBaseScale * 2f;
                // Passes a factor, not a target: at base 0.5 and current 0.5, the factor is 1.0 /
                // 0.5 = 2.
                zoom(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The distances are the previous position minus the current one, so negating them
                // moves the image with the finger.
                mMatrix.postTranslate(-dx, -dy);
                fixBounds();
                setImageMatrix(mMatrix);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongClick != null) {
                    mLongClick.onLongClick();
                }
            }
        });
    }

    public void setZoomOnLongClick(ZoomOnLongClick longClick) {
        mLongClick = longClick;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every new drawable resets to the fitted, centred view.
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    private void fitCenter() {
        Drawable d = getDrawable();
        // Does nothing until the view has a width and the drawable has a real size. Drawables
        // without an intrinsic size report -1.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // View 1080x1920 and image 2160x1080 give min(0.5, 1.78) = 0.5. The image is drawn
        // 1080x540 and moved (1920 - 540) / 2 = 690 down.
        mBaseScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        mMatrix.setScale(mBaseScale, mBaseScale);
        mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * mBaseScale) / 2f,
                (getHeight() - d.getIntrinsicHeight() * mBaseScale) / 2f);
        setImageMatrix(mMatrix);
    }

    private float getScale() {
        float[] v = new float[9];
        mMatrix.getValues(v);
        // The x scale alone gives the zoom, because only uniform scaling and translation are ever
        // applied to the matrix.
        return v[Matrix.MSCALE_X];
    }

    private void zoom(float factor, float px, float py) {
        float scale = getScale();
        // With base 0.5, the result stays between 0.5 and 2.0, whatever the pinch asks for.
        float target = Math.max(mBaseScale, Math.min(mBaseScale * MAX_SCALE, scale * factor));
        // Scaling about the focus keeps the point under the fingers in place.
        mMatrix.postScale(target / scale, target / scale, px, py);
        fixBounds();
        setImageMatrix(mMatrix);
    }

    /** Keeps the picture centred while it is smaller than the view and its edges at the view's. */
    private void fixBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(r);
        float dx = 0, dy = 0;
        // Along each axis, a picture narrower than the view is centred. A wider one is shifted
        // only as far as needed to close a gap at an edge; for example, left = 30 moves it by -30.
        if (r.width() <= getWidth()) {
            dx = (getWidth() - r.width()) / 2f - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < getWidth()) {
            dx = getWidth() - r.right;
        }
        if (r.height() <= getHeight()) {
            dy = (getHeight() - r.height()) / 2f - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < getHeight()) {
            dy = getHeight() - r.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch, a tap and a drag can be recognised from the
        // same stream.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed in, the parent, such as a pager, must not take the drag away.
        if (getScale() > mBaseScale * 1.01f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always consumes the event, or the follow-up move and up events would not arrive.
        return true;
    }
}
