/*
 * Computes the time left in the current day as a whole number of seconds.
 */
package com.lannotor.eyed.version3.view.find.utils;

import java.util.Calendar;

/**
 * Time helpers of the encounter screens.
 */
public class StringUtils {

    /** Seconds from now until tonight's midnight, when the day's encounter quota starts again. */
    public static int getTimesNight() {
        Calendar night = Calendar.getInstance();
        // Adding a day before zeroing the time fields gives the coming midnight; zeroing alone
        // would give this morning's midnight and a negative result.
        night.add(Calendar.DAY_OF_MONTH, 1);
        night.set(Calendar.HOUR_OF_DAY, 0);
        night.set(Calendar.MINUTE, 0);
        night.set(Calendar.SECOND, 0);
        night.set(Calendar.MILLISECOND, 0);
        // Integer division truncates: at 23:00:00.500 the gap is 3599.5 seconds, so the result is
        // 3599.
        return (int) ((night.getTimeInMillis() - System.currentTimeMillis()) / 1000);
    }
}
