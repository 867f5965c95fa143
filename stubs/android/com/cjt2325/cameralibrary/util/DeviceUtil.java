// Stand-in for the camera library's DeviceUtil (com.cjt2325.cameralibrary.util).
package com.cjt2325.cameralibrary.util;

import android.os.Build;

public class DeviceUtil {
    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
