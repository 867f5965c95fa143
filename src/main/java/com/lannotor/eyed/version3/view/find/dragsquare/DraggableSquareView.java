/*
 * Lays six DraggableItemView children on a square grid three cells wide and three cells tall,
 * using the CELLS table. Child index and slot index are the same because the constructor adds the
 * children in slot order. A long press on a filled slot arms a drag. The next up or cancel event
 * that reaches dispatchTouchEvent ends it, and an up over another slot swaps the two image paths.
 * Only the paths move; each child view keeps its place and index. fillItemImage writes one path
 * into one slot.
 */
package com.lannotor.eyed.version3.view.find.dragsquare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The six photo slots of the encounter profile: a big first slot (two by two) and five small ones
 * on a three-column grid. A long press on a full slot and a drag onto another slot swaps their
 * pictures, so the order of the photos is the order of the slots.
 */
public class DraggableSquareView extends ViewGroup {
    private static final int SLOTS = 6;
    /** Column, row and size (in cells) of each slot. */
    private static final int[][] CELLS = {{0, 0, 2}, {2, 0, 1}, {2, 1, 1}, {2, 2, 1}, {1, 2, 1}, {0, 2, 1}};
    /**
     * Slot picked by the current long press, or null when no drag is running. The long-press
     * listener sets it and dispatchTouchEvent clears it.
     */
    private DraggableItemView dragging;

    public DraggableSquareView(Context context) {
        this(context, null);
    }

    public DraggableSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < SLOTS; i++) {
            final DraggableItemView item = new DraggableItemView(context, i);
            item.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A slot with a null path never starts a drag. Returning false in that case
                    // leaves the long press unconsumed.
                    dragging = item.getImagePath() == null ? null : item;
                    return dragging != null;
                }
            });
            addView(item);
        }
    }

    /** Shows the picture in slot status; a slot after the first empty one moves it forward. */
    public void fillItemImage(int status, String imagePath, boolean isModify) {
        // Clamps status to 0..5, so -1 writes slot 0 and 9 writes slot 5.
        int slot = Math.max(0, Math.min(SLOTS - 1, status));
        // Without isModify, the first empty slot before the requested one wins. With slots 0 and 1
        // filled and status 4, the path lands in slot 2. With isModify the requested slot is
        // overwritten as given.
        if (!isModify) {
            for (int i = 0; i < slot; i++) {
                if (((DraggableItemView) getChildAt(i)).getImagePath() == null) {
                    slot = i;
                    break;
                }
            }
        }
        ((DraggableItemView) getChildAt(slot)).setImagePath(imagePath);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The cell side is a third of the width by integer division, and the height is three
        // cells. A width of 1000 px gives 333 px cells and a height of 999 px.
        int cell = width / 3;
        for (int i = 0; i < getChildCount(); i++) {
            // Each child is measured as an exact square of its cell count times the cell side, 2
            // cells for slot 0 and 1 cell for the rest.
            int size = MeasureSpec.makeMeasureSpec(cell * CELLS[i][2], MeasureSpec.EXACTLY);
            getChildAt(i).measure(size, size);
        }
        setMeasuredDimension(width, cell * 3);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions are relative to this view, so only the width (r - l) matters. The cell value
        // must match the one onMeasure used.
        int cell = (r - l) / 3;
        for (int i = 0; i < getChildCount(); i++) {
            int left = CELLS[i][0] * cell, top = CELLS[i][1] * cell, size = CELLS[i][2] * cell;
            getChildAt(i).layout(left, top, left + size, top + size);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only up and cancel end a drag. All other events, including moves during a drag, pass to
        // the children as usual.
        if (dragging != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            // Event coordinates are in this view's space, the same space as the child bounds that
            // slotAt compares against.
            DraggableItemView target = slotAt((int) ev.getX(), (int) ev.getY());
            // A cancel, or a release outside every slot or on the dragged slot itself, ends the
            // drag with no change. Dropping on an empty slot moves the path there and leaves a
            // null behind.
            if (ev.getAction() == MotionEvent.ACTION_UP && target != null && target != dragging) {
                String moved = dragging.getImagePath();
                dragging.setImagePath(target.getImagePath());
                target.setImagePath(moved);
            }
            dragging = null;
            // Consuming the ending event means the children never receive this up or cancel.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private DraggableItemView slotAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            // The bounds are half-open, so a pixel on a shared edge belongs to one slot only.
            if (x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom()) {
                return (DraggableItemView) v;
            }
        }
        return null;
    }
}
