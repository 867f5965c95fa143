/*
 * Switches the status bar icons between dark and light by setting or clearing one system UI flag,
 * keeping the other flags as they are.
 */
package com.lannotor.eyed.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Dark or light status bar text.
 */
public class StatusBarUtil {

    public static void setStatusTextColor(boolean dark, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Setting LIGHT_STATUS_BAR gives dark icons for a light bar; before Android 6.0 (M)
            // the method does nothing.
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
