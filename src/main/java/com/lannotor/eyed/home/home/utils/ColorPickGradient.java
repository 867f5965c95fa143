/*
 * Maps a position along the colour bar to a colour by finding the two neighbouring stops that
 * bracket it and blending their red, green and blue channels linearly. The two arrays are
 * parallel: colour i sits at position i. They must keep the same length, and the positions must
 * ascend.
 */
package com.lannotor.eyed.home.home.utils;

import android.graphics.Color;

/**
 * The colour bar of the group name editor: a colour for a position 0..1 along the bar, blended
 * between the bar's colour stops.
 */
public class ColorPickGradient {

    public static final int[] PICKCOLORBAR_COLORS = {0xFF000000, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
            0xFF0000FF, 0xFFFF00FF, 0xFFFFFFFF};
    public static final float[] PICKCOLORBAR_POSITIONS = {0f, 0.15f, 0.3f, 0.45f, 0.6f, 0.75f, 0.9f, 1f};

    public int getColor(float position) {
        if (position <= 0) {
            return PICKCOLORBAR_COLORS[0];
        }
        for (int i = 1; i < PICKCOLORBAR_POSITIONS.length; i++) {
            if (position <= PICKCOLORBAR_POSITIONS[i]) {
                // Fraction of the way between the two stops; e.g. 0.225 lies between red at 0.15
                // and yellow at 0.3, giving f = 0.5, so green becomes round(255 × 0.5) = 128 and
                // the result is rgb(255, 128, 0).
                float f = (position - PICKCOLORBAR_POSITIONS[i - 1]) / (PICKCOLORBAR_POSITIONS[i] - PICKCOLORBAR_POSITIONS[i - 1]);
                int a = PICKCOLORBAR_COLORS[i - 1], b = PICKCOLORBAR_COLORS[i];
                // Color.rgb always gives an opaque colour, so alpha is never blended.
                return Color.rgb(mix(Color.red(a), Color.red(b), f), mix(Color.green(a), Color.green(b), f),
                        mix(Color.blue(a), Color.blue(b), f));
            }
        }
        // Reached for positions above 1 and for NaN, since every comparison fails; both return
        // white.
        return PICKCOLORBAR_COLORS[PICKCOLORBAR_COLORS.length - 1];
    }

    private static int mix(int from, int to, float f) {
        return Math.round(from + (to - from) * f);
    }
}
