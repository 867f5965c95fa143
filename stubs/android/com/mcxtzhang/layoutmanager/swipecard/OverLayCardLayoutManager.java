// Stand-in for mcxtzhang's OverLayCardLayoutManager (com.mcxtzhang.layoutmanager.swipecard), written
// from the app's callers: lays the last CardConfig.MAX_SHOW_COUNT items out as a stack of cards, one
// over the other in the middle of the RecyclerView; the last item is the top card, and each card
// under it is a little smaller and lower. A swipe (the app's ItemTouchHelper) removes the top card.
package com.mcxtzhang.layoutmanager.swipecard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class OverLayCardLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        for (int position = Math.max(0, count - CardConfig.MAX_SHOW_COUNT); position < count; position++) {
            View card = recycler.getViewForPosition(position);
            addView(card);
            measureChildWithMargins(card, 0, 0);
            int widthSpace = getWidth() - getDecoratedMeasuredWidth(card);
            int heightSpace = getHeight() - getDecoratedMeasuredHeight(card);
            layoutDecoratedWithMargins(card, widthSpace / 2, heightSpace / 2,
                    widthSpace / 2 + getDecoratedMeasuredWidth(card), heightSpace / 2 + getDecoratedMeasuredHeight(card));
            // Each level steps down one gap, the bottom card too; mcxtzhang's manager gives a full
            // stack's bottom card the scaleY and offset of the card above, hiding it behind that
            // card.
            int level = count - 1 - position;
            card.setScaleX(1 - CardConfig.SCALE_GAP * level);
            card.setScaleY(1 - CardConfig.SCALE_GAP * level);
            card.setTranslationY(CardConfig.TRANS_Y_GAP * level);
        }
    }
}
