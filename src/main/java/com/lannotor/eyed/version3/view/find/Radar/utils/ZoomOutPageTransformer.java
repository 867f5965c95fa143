package com.lannotor.eyed.version3.view.find.Radar.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 实现缩放效果
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.7f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        // Position is the page's offset in page widths: 0 centred, -1 one page left, 1 one page
        // right.
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        //单独的一页
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            //不可见的页
            view.setAlpha(MIN_ALPHA);
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            //[-1,1]之间正在滑动的页
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;

            if (position < 0) {
                // Translation pulls the shrunken page toward the centre, less half the vertical
                // margin.
                view.setTranslationX(horzMargin - vertMargin / 2);
                //左侧正在滑动的页[-1,0)
                view.setScaleX(1+0.3f*position);
                view.setScaleY(1+0.3f*position);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
                //右侧正在滑动的页,[0,1]
                view.setScaleX(1-0.3f*position);
                view.setScaleY(1-0.3f*position);
            }

            // Fade the page relative to its size.
            //缩放一页，渐变的背景缩放
            view.setAlpha(MIN_ALPHA +
                    (scaleFactor - MIN_SCALE) /
                            (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        } else { // (1,+Infinity)
            // This page is way off-screen to the right.
            //不可见页
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);
        }
    }
}
