/*
 * Builds the line of names of people who liked a post. The names are separated by a full-width
 * comma, and each name is a ClickableSpan drawn in the app colour without an underline. Tapping a
 * name opens that user's personal page. The result only reacts to taps when its TextView has a
 * link-style movement method, such as TextMovementMethod.
 */
package com.lannotor.eyed.version3.common.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.view.circle.entity.PraiseBean;

import java.util.List;

/**
 * Spans of the friend circle: the praise line lists who liked a post, each name in the app colour
 * and opening that person's page.
 */
public class SpanUtils {

    public static SpannableStringBuilder makePraiseSpan(final Context context, List<PraiseBean> praises) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A null list gives an empty builder rather than an error.
        if (praises == null) {
            return builder;
        }
        // The colour is resolved once, outside the loop, and shared by every span.
        final int color = ContextCompat.getColor(context, R.color.APP_color);
        for (int i = 0; i < praises.size(); i++) {
            final PraiseBean praise = praises.get(i);
            if (i > 0) {
                builder.append("，");
            }
            int start = builder.length();
            // A null nickname adds nothing, leaving a zero-length span after the separator.
            builder.append(praise.getNickName() == null ? "" : praise.getNickName());
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Each span captures its own praise entry, so a tap opens the page of that
                    // entry's thumb user.
                    PersonalPageActivity.enterPersonalPageActivity(context, praise.getThumbUserId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
