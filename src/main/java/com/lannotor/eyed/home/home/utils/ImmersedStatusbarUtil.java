/*
 * Makes the status bar translucent so the window draws beneath it, then pads the given title view
 * down by the bar's height so it is not covered.
 */
package com.lannotor.eyed.home.home.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.lannotor.eyed.common.utils.StatusBarUtils;

/**
 * Lets a screen draw under a translucent status bar: called after setContentView with the top
 * bar, which is then padded down by the status bar's height.
 */
public class ImmersedStatusbarUtil {

    public static void initAfterSetContentView(Activity activity, View titleView) {
        // On older versions neither step happens, and the layout stays as it was.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Adds to the existing top padding instead of replacing it, so a second call on the same
        // view shifts it down by the bar height again.
        titleView.setPadding(titleView.getPaddingLeft(),
                titleView.getPaddingTop() + StatusBarUtils.getStatusBarHeight(activity),
                titleView.getPaddingRight(), titleView.getPaddingBottom());
    }
}
