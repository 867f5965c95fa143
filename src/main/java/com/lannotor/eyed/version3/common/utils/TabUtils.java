/*
 * Gives every tab of a TabLayout equal width and left and right margins, which narrows each tab
 * and with it the indicator drawn under it.
 */
package com.lannotor.eyed.version3.common.utils;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Narrows a TabLayout's indicator by giving each tab left and right margins (dp); call it once the
 * tabs are laid out.
 */
public class TabUtils {

    public static void setIndicator(Context context, TabLayout tabs, int leftDip, int rightDip) {
        // This relies on the TabLayout's first child being the LinearLayout strip that holds the
        // tab views; if it is not there yet, or is another type, the call does nothing.
        if (tabs.getChildCount() == 0 || !(tabs.getChildAt(0) instanceof LinearLayout)) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding; for example, 10 dp at density 3 gives 30 px.
        int left = (int) (leftDip * density + 0.5f);
        int right = (int) (rightDip * density + 0.5f);
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 makes the tabs share the strip equally, after the margins are
            // taken out.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tab.setLayoutParams(params);
            tab.invalidate();
        }
    }
}
