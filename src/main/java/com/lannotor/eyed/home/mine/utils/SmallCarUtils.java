/*
 * Static, stateless helpers. Each call builds its own Gson or DecimalFormat, so no state is shared
 * between calls or threads.
 */
package com.lannotor.eyed.home.mine.utils;

import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Helpers of the parking and car-wash screens: the JSON body of a partner request and the money
 * and distance texts.
 */
public class SmallCarUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /** The map as a JSON object, the body of a partner request. */
    public static String getJsonString(Map<String, ?> map) {
        return new Gson().toJson(map);
    }

    /** Two decimals, e.g. 12.5 → "12.50". */
    public static String getDigitalString(double value) {
        // DecimalFormat rounds half-even and uses the default locale's decimal separator, so 0.125
        // gives "0.12".
        return new DecimalFormat("0.00").format(value);
    }

    /** Up to two decimals, without trailing zeros, e.g. 12.50 → "12.5", 8.00 → "8". */
    public static String getFormatString(double value) {
        return new DecimalFormat("0.##").format(value);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }
}
