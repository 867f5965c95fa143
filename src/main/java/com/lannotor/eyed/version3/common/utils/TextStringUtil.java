package com.lannotor.eyed.version3.common.utils;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Search result text with every occurrence of the keyword (case-insensitive) in the given colour.
 */
public class TextStringUtil {

    public static Spanned matcherSearchTitle(int color, String text, String keyword) {
        String safe = TextUtils.htmlEncode(text == null ? "" : text);
        if (TextUtils.isEmpty(keyword)) {
            return Html.fromHtml(safe);
        }
        String hex = String.format("#%06X", 0xFFFFFF & color);
        Matcher m = Pattern.compile(Pattern.quote(TextUtils.htmlEncode(keyword)), Pattern.CASE_INSENSITIVE).matcher(safe);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement("<font color=\"" + hex + "\">" + m.group() + "</font>"));
        }
        m.appendTail(sb);
        return Html.fromHtml(sb.toString());
    }
}
