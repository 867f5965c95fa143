/*
 * Reads the installed package's version name and code from the PackageManager, falling back to an
 * empty name and code 0 when the package info cannot be read.
 */
package com.lannotor.eyed.version3.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version, as the manifest gives it.
 */
public class ApkUtils {

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing info or a null versionName both give an empty string, so callers never get
        // null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package info only.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
