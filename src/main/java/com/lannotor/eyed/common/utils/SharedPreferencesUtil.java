/*
 * Reads and writes typed values in one private preference file through a lazily made singleton.
 * put picks the editor method by the value's runtime type and writes with apply. get picks the
 * getter by the default's type, so a value must be read back with a default of the type it was
 * stored as. A null context falls back to the application.
 */
package com.lannotor.eyed.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannotor.eyed.MyApplication;

/**
 * The app's one preference file. Values keep their type: get() returns what put() stored, or
 * the default (whose type says which getter reads it).
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "eyed_share_data";
    private static SharedPreferencesUtil instance;

    public static synchronized SharedPreferencesUtil getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesUtil();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        Context c = context != null ? context.getApplicationContext() : MyApplication.getInstance();
        // Any Context gives the same file, since only the application context is used.
        return c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Strings, Doubles and other objects are stored as toString() text, so 1.5d comes back
            // as the String "1.5". A null value stores null, which SharedPreferences treats as
            // removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put already sees the value.
        editor.apply();
    }

    public Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            // A key stored as another type makes SharedPreferences throw ClassCastException:
            // put(ctx, "n", "3") then get(ctx, "n", 0) fails.
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null default reaches this branch and gives null when the key is missing.
        return sp.getString(key, (String) defaultValue);
    }

    /** The parking (small car) user id stored at login. */
    public static String getSmallId() {
        // The cast holds only while "smallId" was stored as a String.
        return (String) getInstance().get(null, "smallId", "");
    }

    public static String getName() {
        return (String) getInstance().get(null, "name", "");
    }
}
