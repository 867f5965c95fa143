/*
 * Formats epoch milliseconds as the screens' date texts, in Locale.CHINA and the device's time
 * zone. Each call builds its own SimpleDateFormat, which can't be shared between threads. The
 * relative forms compare calendar days through isSameDay, so "today" and "yesterday" follow
 * midnight rather than 24-hour spans.
 */
package com.lannotor.eyed.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the screens show them; times from the server are epoch milliseconds.
 */
public class TimeUtil {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String getSystemTime(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /** A time of epoch milliseconds given as text; "" when it is no number. */
    public static String getTime(String millis, String pattern) {
        try {
            return format(Long.parseLong(millis.trim()), pattern);
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String getTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** Start (true) or end (false) of the given date's day, as epoch milliseconds. */
    public static long getSimformatTime(Date date, boolean startOfDay) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // For the end of the day the fields become 23:59:59.999, so a range from start to end
        // covers every millisecond of the day.
        c.set(Calendar.HOUR_OF_DAY, startOfDay ? 0 : 23);
        c.set(Calendar.MINUTE, startOfDay ? 0 : 59);
        c.set(Calendar.SECOND, startOfDay ? 0 : 59);
        c.set(Calendar.MILLISECOND, startOfDay ? 0 : 999);
        return c.getTimeInMillis();
    }

    /** "刚刚", "n分钟前", "n小时前", "昨天 HH:mm" or the date, by how long ago it was. */
    public static String getTimeFromMillis(long millis) {
        long ago = System.currentTimeMillis() - millis;
        // A future time gives a negative difference and so also shows "刚刚".
        if (ago < MINUTE) {
            return "刚刚";
        } else if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        } else if (isSameDay(millis, System.currentTimeMillis())) {
            return ago / HOUR + "小时前";
        } else if (isSameDay(millis, System.currentTimeMillis() - DAY)) {
            return "昨天 " + format(millis, "HH:mm");
        }
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /** Like getTimeFromMillis, but older times show the date alone. */
    public static String getTimeFromMillisNotHour(long millis) {
        long ago = System.currentTimeMillis() - millis;
        // Only times from today take the relative form; anything earlier, yesterday included,
        // shows the date alone.
        if (ago < DAY && isSameDay(millis, System.currentTimeMillis())) {
            return getTimeFromMillis(millis);
        }
        return format(millis, "yyyy-MM-dd");
    }

    /** The day of a time: "今天", "昨天" or the date. */
    public static String getTimeFromMillisOnDay(long millis) {
        if (isSameDay(millis, System.currentTimeMillis())) {
            return "今天";
        } else if (isSameDay(millis, System.currentTimeMillis() - DAY)) {
            return "昨天";
        }
        return format(millis, "yyyy-MM-dd");
    }

    /** A campaign's start or end: "MM月dd日 HH:mm". */
    public static String getCampaignTimeFromMillisOnDay(long millis) {
        return format(millis, "MM月dd日 HH:mm");
    }

    public static String getCampaignTimeFromMillisOnDay(String millis) {
        // Empty or null text gives "" without trying to parse.
        return TextUtils.isEmpty(millis) ? "" : getTime(millis, "MM月dd日 HH:mm");
    }

    public static String getDateTimeFromMillisecond(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getDateTimeFromMillisecondssw(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    /** A date given as text in the pattern, or as epoch milliseconds, shown in the pattern. */
    public static String getTimeFromUnixLess(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            // Tries epoch milliseconds first; text that isn't a number falls through to the
            // pattern.
            return format(Long.parseLong(time), pattern);
        } catch (NumberFormatException e) {
            try {
                // Parsing and formatting with the same pattern rewrites text the lenient parser
                // accepts in the pattern's exact form, e.g. single-digit fields padded to two
                // digits.
                return getTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(time), pattern);
            } catch (ParseException pe) {
                // Text that fits neither form comes back unchanged.
                return time;
            }
        }
    }

    /** A timeline day heading: "今天", "昨天" or "dd MM月". */
    public static String getTimeFromMillisDynamicParent(long millis) {
        String day = getTimeFromMillisOnDay(millis);
        // "今天" and "昨天" are two characters and a yyyy-MM-dd date is ten, so length 2 picks the
        // word; otherwise the heading shows day, then month.
        return day.length() == 2 ? day : format(millis, "dd MM月");
    }

    /** A timeline entry's time of day. */
    public static String getTimeFromMillisDynamicChild(long millis) {
        return format(millis, "HH:mm");
    }

    private static boolean isSameDay(long a, long b) {
        // Both times are formatted in the default time zone, so the comparison needs no Calendar
        // arithmetic.
        return format(a, "yyyyMMdd").equals(format(b, "yyyyMMdd"));
    }
}
