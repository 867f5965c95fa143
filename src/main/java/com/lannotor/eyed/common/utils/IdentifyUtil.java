/*
 * Checks input text against two precompiled patterns; null never matches.
 */
package com.lannotor.eyed.common.utils;

import java.util.regex.Pattern;

/**
 * Input checks: labels and names of letters, digits and Chinese characters only; mainland mobile
 * numbers (11 digits starting 13-19).
 */
public class IdentifyUtil {

    private static final Pattern LETTER_DIGIT_CHINESE = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$");
    /**
     * "13812345678" passes; "12812345678" fails on its second digit, and 10 or 12 digits fail on
     * length.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isLetterDigitOrChinese(String text) {
        return text != null && LETTER_DIGIT_CHINESE.matcher(text).matches();
    }

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
