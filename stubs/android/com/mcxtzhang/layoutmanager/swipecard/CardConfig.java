// Stand-in for mcxtzhang's swipe-card CardConfig (com.mcxtzhang.layoutmanager.swipecard): how many
// cards the stack shows and how much smaller and lower each card under the top one sits.
package com.mcxtzhang.layoutmanager.swipecard;

import android.content.Context;
import android.util.TypedValue;

public final class CardConfig {
    /** Cards laid out at once, the top one included. */
    public static int MAX_SHOW_COUNT = 4;
    /** Scale lost by each card further down the stack. */
    public static float SCALE_GAP = 0.05f;
    /** Pixels each card further down the stack sits lower. */
    public static int TRANS_Y_GAP;

    private CardConfig() {
    }

    /** Sets the offsets for this screen's density: 15dp between cards. */
    public static void initConfig(Context context) {
        TRANS_Y_GAP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                context.getResources().getDisplayMetrics());
    }
}
