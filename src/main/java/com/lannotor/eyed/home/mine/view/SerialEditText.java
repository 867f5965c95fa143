/*
 * Keeps the typed digits in text and mirrors them in six TextViews. The package-private add,
 * deleteLast and clear are its input path, called by CustomerKeyboard, and text.length() is always
 * the index of the next empty cell.
 */
package com.lannotor.eyed.home.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The six cells of a pay password: each typed digit shows as a dot; a tap on the row calls the row's listener. */
public class SerialEditText extends LinearLayout {
    public static final int LENGTH = 6;
    private final StringBuilder text = new StringBuilder();
    private final TextView[] cells = new TextView[LENGTH];

    public SerialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setTextSize(24);
            cells[i].setTextColor(0xFF333333);
            // Even and odd cells get different shades: cells 0, 2 and 4 take the darker one.
            cells[i].setBackgroundColor(i % 2 == 0 ? 0xFFEEEEEE : 0xFFF7F7F7);
            addView(cells[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnlayoutClickListener(View.OnClickListener listener) {
        // The same listener goes on the row and on every cell, so a tap on any part of the row
        // reaches it.
        setOnClickListener(listener);
        for (TextView cell : cells) {
            cell.setOnClickListener(listener);
        }
    }

    /** Adds a digit; the whole password once the sixth is in, else null. */
    String add(char digit) {
        // Once six digits are in, a seventh is ignored and returns null, so completion is reported
        // only once per password.
        if (text.length() >= LENGTH) {
            return null;
        }
        cells[text.length()].setText("●");
        text.append(digit);
        return text.length() == LENGTH ? text.toString() : null;
    }

    void deleteLast() {
        if (text.length() > 0) {
            text.deleteCharAt(text.length() - 1);
            // After the removal, the length points at the freed cell: three digits become two, and
            // cell 2 is blanked.
            cells[text.length()].setText("");
        }
    }

    void clear() {
        text.setLength(0);
        for (TextView cell : cells) {
            cell.setText("");
        }
    }
}
