/*
 * Forwards each log level to android.util.Log under the caller's tag, passing the message through
 * String.valueOf on the way.
 */
package com.lannotor.eyed.common.utils;

import android.util.Log;

/**
 * The app's log calls; a null message is logged as "null".
 */
public class LogUtil {

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
