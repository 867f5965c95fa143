package com.lannotor.eyed.home.message.badge;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lannotor.eyed.common.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * Sets the unread count on the launcher icon: by the launchers' badge broadcast, or on Xiaomi
 * through the notification that is posted.
 */
public class ShortcutBadger {

    private static final Badger BADGER = new Badger() {
        @Override
        public void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", badgeCount);
            intent.putExtra("badge_count_package_name", componentName.getPackageName());
            intent.putExtra("badge_count_class_name", componentName.getClassName());
            try {
                context.sendBroadcast(intent);
            } catch (RuntimeException e) {
                throw new ShortcutBadgeException(e.getMessage());
            }
        }

        @Override
        public List<String> getSupportLaunchers() {
            return Collections.emptyList();
        }
    };

    public static boolean applyCount(Context context, int badgeCount) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return false;
        }
        try {
            BADGER.executeBadge(context, launch.getComponent(), badgeCount);
            return true;
        } catch (ShortcutBadgeException e) {
            LogUtil.e("ShortcutBadger", "badge not set: " + e.getMessage());
            return false;
        }
    }

    public static void applyNotification(Context context, Notification notification, int badgeCount) {
        try {
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, badgeCount);
        } catch (Exception e) {
            LogUtil.e("ShortcutBadger", "no MIUI notification badge: " + e.getMessage());
        }
    }
}
