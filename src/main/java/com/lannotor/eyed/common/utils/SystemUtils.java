/*
 * Three unrelated checks on platform services, each answering false when the service is missing.
 */
package com.lannotor.eyed.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.location.LocationManager;

import java.util.List;

/**
 * Device checks: whether the app has a running process, dp to px, whether location is on.
 */
public class SystemUtils {

    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only a process named exactly as the package matches, i.e. the app's main process;
            // processes named "package:suffix" don't.
            if (info.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static int dip2px(int dip) {
        // Uses the system density, so no Context is needed; adding 0.5 rounds positive results to
        // the nearest pixel.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // On when either GPS or network location is enabled.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
