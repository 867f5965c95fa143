package com.lannotor.eyed.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar text colour: dark text (for light title bars) or light text.
 */
public class StatusBarUtil {

    public static void setStatusTextColor(boolean dark, Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
