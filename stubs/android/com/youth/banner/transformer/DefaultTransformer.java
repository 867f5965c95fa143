// Stand-in for Banner 1.4's DefaultTransformer (com.youth.banner.transformer): pages slide side by
// side, as a plain ViewPager shows them.
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DefaultTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Banner's version also resets scale, rotation, pivot and Y translation.
        page.setTranslationX(0);
        page.setAlpha(1);
    }
}
