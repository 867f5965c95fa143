/*
 * Converts dp and sp to pixels with a context's display metrics and reads the screen size from the
 * system's metrics.
 */
package com.lannotor.eyed.common.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp/sp to pixels and the screen's size.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 is 27.5, plus 0.5 is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenHeight() {
        // Uses the system Resources, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
