/*
 * Drives swiping of a card stack through ItemTouchHelper. Only the top card may move. A finished
 * swipe removes its entry from the shared datas list and refreshes the adapter, and while a card
 * moves, the cards beneath scale and shift toward the next level up. Choices that need the screen
 * go through TanTanInterface; with none given, swipes only remove cards.
 */
package com.lannotor.eyed.version3.view.tantan.callback;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.lannotor.eyed.version3.view.tantan.entity.TanTanConsumerData;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.mcxtzhang.layoutmanager.swipecard.CardConfig;

import java.util.List;

/**
 * 探探卡片的滑动：只能滑最上面一张，左滑不喜欢、右滑喜欢，滑走的卡片移出列表，下面的卡片随之放大上移
 */
public class TanTanCallback extends ItemTouchHelper.SimpleCallback {

    private final Context context;
    private final RecyclerView recyclerView;
    private final CommonAdapter adapter;
    private final List<TanTanConsumerData> datas;
    private final TanTanInterface tanTanInterface;

    public TanTanCallback(Context context, RecyclerView recyclerView, CommonAdapter adapter, List<TanTanConsumerData> datas) {
        this(context, recyclerView, adapter, datas, null);
    }

    public TanTanCallback(Context context, RecyclerView recyclerView, CommonAdapter adapter, List<TanTanConsumerData> datas,
                          TanTanInterface tanTanInterface) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.context = context;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.datas = datas;
        this.tanTanInterface = tanTanInterface;
    }

    /** 最上面的卡片是最后一个子 View */
    private boolean isTopCard(RecyclerView.ViewHolder viewHolder) {
        // A card counts as top in any of three cases: its position is the last of datas, there is
        // at most one child, or its view is the RecyclerView's last child.
        return viewHolder.getLayoutPosition() == datas.size() - 1 || recyclerView.getChildCount() <= 1
                || recyclerView.getChildAt(recyclerView.getChildCount() - 1) == viewHolder.itemView;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Returning 0 disables both drag and swipe for lower cards; the top card gets the
        // constructor's flags, which are swipe left or right and no drag.
        return isTopCard(viewHolder) ? super.getMovementFlags(recyclerView, viewHolder) : 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getLayoutPosition();
        boolean isLeft = direction == ItemTouchHelper.LEFT;
        if (tanTanInterface != null) {
            // A right swipe over the limit is undone: there is no removal and no like request,
            // only the limit dialog.
            if (!isLeft && tanTanInterface.getMaxLikeCountIml()) {
                // 今天的喜欢已用完：卡片回到原处
                adapter.notifyDataSetChanged();
                tanTanInterface.showNoLikeCountDialogIml();
                return;
            }
            tanTanInterface.setButtonAnimIml(isLeft);
            // Called before removal, so at the time of the call, position still indexes the swiped
            // entry in datas.
            tanTanInterface.httpTanTanWetherLikeIml(position, isLeft ? "0" : "1");
        }
        // The bounds check skips removal for a stale position, such as -1 from a holder that is
        // already gone.
        if (position >= 0 && position < datas.size()) {
            datas.remove(position);
        }
        adapter.notifyDataSetChanged();
        // The next batch is requested only once the last card is gone.
        if (datas.isEmpty() && tanTanInterface != null) {
            tanTanInterface.httpGetTanTanUsersIml();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // fraction measures swipe progress and is full at half the width. With width 1000 and dX
        // 250, fraction is 0.5 and the top card turns 15*250/1000 = 3.75 degrees.
        float fraction = Math.min(1f, Math.abs(dX) / (recyclerView.getWidth() * 0.5f));
        viewHolder.itemView.setRotation(15 * dX / Math.max(1, recyclerView.getWidth()));
        int count = recyclerView.getChildCount();
        // 下面的卡片向上一层靠拢
        for (int i = 0; i < count - 1; i++) {
            View child = recyclerView.getChildAt(i);
            // Level 1 is the card just under the top. At fraction 1 its scale rises by SCALE_GAP
            // to 1 and its offset falls to 0, which is the top card's place. Cards at
            // MAX_SHOW_COUNT or deeper are left alone.
            int level = count - 1 - i;
            if (level < CardConfig.MAX_SHOW_COUNT) {
                float scale = 1 - level * CardConfig.SCALE_GAP + fraction * CardConfig.SCALE_GAP;
                child.setScaleX(scale);
                child.setScaleY(scale);
                child.setTranslationY((level - fraction) * CardConfig.TRANS_Y_GAP);
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets the tilt set in onChildDraw, so a recycled view does not keep it.
        viewHolder.itemView.setRotation(0);
    }
}
