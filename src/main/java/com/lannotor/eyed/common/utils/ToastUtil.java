/*
 * Shows toasts from any thread by re-posting the call to the main looper when needed; the resource
 * overloads resolve their text first, on the calling thread.
 */
package com.lannotor.eyed.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short and long toasts from a text or a string resource, shown on the main thread whichever
 * thread asks.
 */
public class ToastUtil {

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void show(final Context context, final String msg, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread the same call is posted to the main looper and repeated there,
            // where this check passes.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    show(context, msg, duration);
                }
            });
            return;
        }
        // The application context keeps the toast from holding the caller's Activity after it
        // closes.
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }
}
