/*
 * Link movement method for TextViews inside list rows. It turns a touch into a character offset
 * and runs the clickable span under it. A touch that misses every span returns false, so the row's
 * own click still works. Used with MyTextView, which passes the event on when this returns false.
 */
package com.lannotor.eyed.version3.common.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method for list rows: a tap on a clickable span (a name in a comment or praise line)
 * runs the span; any other touch is left to the row, so the row's own click still works.
 */
public class TextMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Move and cancel events are never consumed, so scrolling gestures stay with the list.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Converts the touch from view coordinates into layout coordinates by removing padding and
        // adding the scroll offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        // getOffsetForHorizontal returns the nearest offset even for a tap past the end of the
        // line, so a tap outside the line's left and right bounds counts as a miss.
        ClickableSpan[] spans = (x < layout.getLineLeft(line) || x > layout.getLineRight(line))
                ? new ClickableSpan[0]
                : buffer.getSpans(offset, offset, ClickableSpan.class);
        if (spans.length == 0) {
            // Clears any highlight left from the ACTION_DOWN.
            Selection.removeSelection(buffer);
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            // The click fires on the up event; the down event only highlights the span.
            spans[0].onClick(widget);
        } else {
            Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]));
        }
        return true;
    }
}
