/*
 * Scans the text with a bracket pattern, looks each match up through FaceUtils.getImgByName and
 * lays an image span over the match. The characters stay, so copying the text yields the names.
 */
package com.lannotor.eyed.home.message.face.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the face names in a text ("[微笑]") into their pictures, sized to the text.
 */
public class SpanStringUtils {

    /**
     * A name is one or more characters between brackets with no bracket inside, so [a[b] matches
     * only [b].
     */
    private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+\\]");

    public static SpannableString getEmotionContent(Context context, TextView tv, String source) {
        SpannableString spannable = new SpannableString(source == null ? "" : source);
        // The cast applies to getTextSize alone, then integer math follows: 40.5px text gives
        // 40*13/10 = 52px pictures.
        int size = (int) tv.getTextSize() * 13 / 10;
        Matcher matcher = FACE.matcher(spannable);
        while (matcher.find()) {
            int imgId = FaceUtils.getImgByName(matcher.group());
            // Names with no picture (-1) are left as plain text.
            if (imgId == -1) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(imgId);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
