/*
 * Converts dp to whole pixels using the screen density.
 */
package com.lannotor.eyed.version3.view.find.Radar.utils;

import android.content.Context;

/**
 * Screen unit conversions for the radar's views and popups.
 */
public class DisplayUtils {

    /** Density-independent pixels to pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values; 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
