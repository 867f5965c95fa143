/*
 * Overrides only the add animation: a new card starts one root-view width off screen and slides
 * back to x 0 over the add duration.
 */
package com.lannotor.eyed.version3.view.tantan;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 点按钮时卡片的动画：1 从左边滑入（不喜欢），2 从右边滑入（喜欢）
 */
public class TantanItemAnimation extends DefaultItemAnimator {

    private final int direction;

    public TantanItemAnimation(int direction) {
        this.direction = direction;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        float from = view.getRootView().getWidth();
        // Only direction 1 starts on the left. With a 1080 px root it starts at -1080; any other
        // direction starts at +1080.
        view.setTranslationX(direction == 1 ? -from : from);
        view.animate().translationX(0).setDuration(getAddDuration()).withEndAction(new Runnable() {
            @Override
            public void run() {
                dispatchAddFinished(holder);
            }
        }).start();
        // Returns false because the animation has already started here and reports its end through
        // dispatchAddFinished, so no pending run is requested.
        return false;
    }
}
