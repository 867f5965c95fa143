/*
 * Turns a search result into HTML-styled text with each case-insensitive match of the keyword
 * wrapped in a coloured font tag. Every piece is HTML-escaped before tags are added, so markup in
 * the text shows as plain characters.
 */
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
        // Keeps only the RGB part of the colour; for example, 0xFFFF0000 becomes "#FF0000", and
        // any alpha is dropped.
        String hex = String.format("#%06X", 0xFFFFFF & color);
        String raw = text == null ? "" : text;
        // Pattern.quote makes regex characters in the keyword match literally.
        Matcher m = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(raw);
        StringBuffer sb = new StringBuffer();
        int last = 0;
        while (m.find()) {
            sb.append(TextUtils.htmlEncode(raw.substring(last, m.start())));
            // m.group() keeps the text's own case; for example, the keyword "ap" in "Apple" gives
            // a coloured "Ap".
            sb.append("<font color=\"" + hex + "\">" + TextUtils.htmlEncode(m.group()) + "</font>");
            last = m.end();
        }
        sb.append(TextUtils.htmlEncode(raw.substring(last)));
        return Html.fromHtml(sb.toString());
    }
}
