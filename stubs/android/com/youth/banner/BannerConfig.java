// Stand-in for Banner 1.4's BannerConfig (com.youth.banner): indicator styles and positions. The app
// passes some of them as numbers (style 2 is the number indicator, gravity 6 the centre).
package com.youth.banner;

public final class BannerConfig {
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    /**
     * Banner 1.4's title styles (3 to 5) are missing here.
     */
    public static final int NUM_INDICATOR = 2;

    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    private BannerConfig() {
    }
}
