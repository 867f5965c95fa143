// Stand-in for zhy's MagicViewPager ScaleInTransformer (com.zhy.magicviewpager.transformer), written
// from the app's callers: the current page shows at full size and its neighbours shrink towards
// MIN_SCALE as they move away from the centre.
package com.zhy.magicviewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleInTransformer implements ViewPager.PageTransformer {

    /**
     * Fixed here; zhy's class also takes the minimum scale in a constructor.
     */
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        page.setPivotY(page.getHeight() / 2f);
        // the side of the page nearest the centre stays in place
        page.setPivotX(position < 0 ? page.getWidth() : position > 0 ? 0 : page.getWidth() / 2f);
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
