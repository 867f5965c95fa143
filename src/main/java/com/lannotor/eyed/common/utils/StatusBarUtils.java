/*
 * Sets the status bar colour or translucency and reads bar sizes from the platform's own dimension
 * resources, returning 0 where such a resource doesn't exist.
 */
package com.lannotor.eyed.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status and navigation bar colour and sizes.
 */
public class StatusBarUtils {

    /** Colours the status bar with a colour resource; 0 (the personal pages over their cover) leaves it transparent. */
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        // Below Android 5.0 (Lollipop) the colour can't be set and nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Resource ids are positive ints, while opaque colours have alpha 0xFF and so are
            // negative ints; the sign tells the two apart.
            Window window = activity.getWindow();
            // The window must draw the system bar backgrounds itself, or setStatusBarColor shows
            // no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Some callers pass an opaque colour (Color.WHITE, -1) instead of a resource id; it is used as it is.
            window.setStatusBarColor(colorResId == 0 ? Color.TRANSPARENT : colorResId < 0 ? colorResId
                    : ContextCompat.getColor(activity, colorResId));
        }
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    /** Lays the content under a transparent status bar, padding the title bar down by its height. */
    public static void setImmersion(Activity activity, View titleBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Adds to the existing top padding, so calling this twice on the same view pads it
            // twice.
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + getStatusBarHeight(activity),
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        // A device without a permanent menu key is taken to show an on-screen navigation bar.
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    private static int dimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // Zero when the platform defines no dimension of that name.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
