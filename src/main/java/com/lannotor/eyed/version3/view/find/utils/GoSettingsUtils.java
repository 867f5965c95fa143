/*
 * Sends the user to this app's system settings page through a single static call.
 */
package com.lannotor.eyed.version3.view.find.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the app's page in the system settings, where the user grants the location permission.
 */
public class GoSettingsUtils {

    public static void toSettings(Activity activity) {
        // The URI is "package:" plus this app's package name, which tells settings which app to
        // show. Nothing is awaited, so the caller learns of a change only when it checks again.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
