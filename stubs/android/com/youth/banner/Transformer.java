// Stand-in for Banner 1.4's Transformer (com.youth.banner): the page animations setBannerAnimation takes.
package com.youth.banner;

import android.support.v4.view.ViewPager;

import com.youth.banner.transformer.DefaultTransformer;

public final class Transformer {
    /**
     * Only Default here; Banner's Transformer also has Accordion, CubeIn, ZoomOut and more.
     */
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    private Transformer() {
    }
}
