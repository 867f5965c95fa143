/*
 * Holds the index of the box being typed into and two Keyboard layouts: the province layout for
 * box 0 and the letter-digit layout everywhere else. The KeyboardView's onKey sends each code to
 * type, which edits boxes[current] and then calls setCurrentEditText to move focus and choose the
 * layout. The caller shows and hides the view; nothing here opens it.
 */
package com.lannotor.eyed.home.mine.utils;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;

import com.lannotor.eyed.R;

/**
 * The plate keyboard: a KeyboardView that types into the plate's boxes, one character a box. The
 * first box takes a province, the others letters and digits; a key moves on to the next box,
 * delete empties the box (or the one before) and steps back, done hides the keyboard.
 */
public class LicenseKeyboardUtil {
    private final EditText[] boxes;
    private final KeyboardView keyboardView;
    private final Keyboard province;
    private final Keyboard numberLetter;
    /**
     * Index into boxes, kept within 0 to boxes.length-1 by setCurrentEditText; it starts at 0,
     * matching the province layout set in the constructor.
     */
    private int current;

    public LicenseKeyboardUtil(Context context, EditText[] boxes, KeyboardView keyboardView) {
        this.boxes = boxes;
        this.keyboardView = keyboardView;
        province = new Keyboard(context, R.xml.keyboard_province);
        numberLetter = new Keyboard(context, R.xml.keyboard_number_letter);
        keyboardView.setKeyboard(province);
        keyboardView.setEnabled(true);
        // Turns off the popup that would otherwise enlarge each key while it is pressed.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            public void onPress(int primaryCode) {
            }

            public void onRelease(int primaryCode) {
            }

            public void onKey(int primaryCode, int[] keyCodes) {
                type(primaryCode);
            }

            public void onText(CharSequence text) {
            }

            public void swipeLeft() {
            }

            public void swipeRight() {
            }

            public void swipeDown() {
            }

            public void swipeUp() {
            }
        });
    }

    /** What a key does to the boxes. */
    void type(int code) {
        if (code == Keyboard.KEYCODE_DONE) {
            hideKeyboard();
        } else if (code == Keyboard.KEYCODE_DELETE) {
            // An empty box steps back first. With boxes 京, A, 1 and the cursor on the empty fourth
            // box, delete clears the 1 and leaves the cursor on the third box; on box 0 it only
            // clears that box.
            if (boxes[current].getText().length() == 0 && current > 0) {
                current--;
            }
            boxes[current].setText("");
            setCurrentEditText(current);
        } else {
            // The key code is taken as the character itself, so each key's code must equal the
            // code of the character it types. The cursor moves on only when the next box is
            // visible, so a hidden last box stops it; on the final box, further keys overwrite
            // that box.
            boxes[current].setText(String.valueOf((char) code));
            if (current < boxes.length - 1 && boxes[current + 1].getVisibility() == View.VISIBLE) {
                current++;
            }
            setCurrentEditText(current);
        }
    }

    /** Makes box index the one typed into, with the keyboard its place needs. */
    public void setCurrentEditText(int index) {
        // Clamping sends out-of-range indexes to the ends: -1 becomes 0, and 9 with eight boxes
        // becomes 7.
        current = Math.max(0, Math.min(index, boxes.length - 1));
        boxes[current].requestFocus();
        keyboardView.setKeyboard(current == 0 ? province : numberLetter);
    }

    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
    }

    /** Whether the keyboard shows, its panel included (a screen's 完成 hides only the panel). */
    public boolean isShow() {
        return keyboardView.isShown();
    }
}
