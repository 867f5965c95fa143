// Stand-in for Jay-Goo's RangeSeekBar (com.jaygoo.widget.RangeSeekBar), written from the app's
// callers: a seek bar with one thumb (setValue(value)) or two (setValue(left, right)) over whole
// numbers from android:min to android:max (0 to 100 unless the layout says otherwise). Dragging a
// thumb reports the values to the OnRangeChangedListener.
package com.jaygoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

        void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

        void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
    }

    private static final int[] ATTRS = {android.R.attr.min, android.R.attr.max};

    private final float min;
    private final float max;
    private float left;
    private float right;
    /** Two thumbs once setValue(left, right) was called, else one. */
    private boolean range;
    private boolean draggingLeft;
    private OnRangeChangedListener listener;

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        min = a.getInt(0, 0);
        max = Math.max(min + 1, a.getInt(1, 100));
        a.recycle();
        left = min;
        right = max;
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        track.setColor(0xFFD7D7D7);
        track.setStrokeWidth(2 * density);
        selected.setColor(0xFF2F9BF0);
        selected.setStrokeWidth(2 * density);
        thumb.setColor(0xFF2F9BF0);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** One thumb, at this value. */
    public void setValue(float value) {
        range = false;
        left = clamp(value);
        right = max;
        changed(false);
    }

    /** Two thumbs, at these values. */
    public void setValue(float leftValue, float rightValue) {
        range = true;
        left = clamp(Math.min(leftValue, rightValue));
        right = clamp(Math.max(leftValue, rightValue));
        changed(false);
    }

    private float clamp(float value) {
        return Math.round(Math.max(min, Math.min(max, value)));
    }

    private void changed(boolean fromUser) {
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, left, right, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float start() {
        return getPaddingLeft() + thumbRadius;
    }

    private float length() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius);
    }

    private float xOf(float value) {
        return start() + (value - min) / (max - min) * length();
    }

    private float valueAt(float x) {
        return clamp(min + (x - start()) / length() * (max - min));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(start(), y, start() + length(), y, track);
        float from = range ? xOf(left) : start();
        float to = range ? xOf(right) : xOf(left);
        canvas.drawLine(from, y, to, y, selected);
        canvas.drawCircle(xOf(left), y, thumbRadius, thumb);
        if (range) {
            canvas.drawCircle(xOf(right), y, thumbRadius, thumb);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                draggingLeft = !range || Math.abs(value - left) <= Math.abs(value - right)
                        && !(left == right && value > right);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, draggingLeft);
                }
                move(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                move(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                move(value);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, draggingLeft);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void move(float value) {
        float oldLeft = left;
        float oldRight = right;
        if (draggingLeft) {
            left = range ? Math.min(value, right) : value;
        } else {
            right = Math.max(value, left);
        }
        if (left != oldLeft || right != oldRight) {
            changed(true);
        }
    }
}
