/*
 * Builds a 4×3 grid of Buttons from KEYS in the constructor and sends every tap to press, which
 * edits the bound SerialEditText. Callers must set both the SerialEditText and the completion
 * listener; until the SerialEditText is set, taps do nothing.
 */
package com.lannotor.eyed.home.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The number pad of the pay password: digits fill the SerialEditText it is bound to, "删除"
 * takes the last one back; the sixth digit hands the password to the listener and empties the cells.
 */
public class CustomerKeyboard extends LinearLayout {

    public interface InputListener {
        void onInputComplete(String passWord);
    }

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
    private SerialEditText serialEditText;
    private InputListener listener;

    public CustomerKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                // row*3+col walks KEYS row by row. For example, row 3, col 0 is index 9, the empty
                // key, which is disabled below, so the bottom row reads blank, 0, 删除.
                final String key = KEYS[row * 3 + col];
                Button button = new Button(context);
                button.setText(key);
                button.setEnabled(!key.isEmpty());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
                // Zero width with weight 1 gives the three buttons in a row equal widths.
                line.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setSerialEditText(SerialEditText serialEditText) {
        this.serialEditText = serialEditText;
    }

    public void setInputCompleteListener(InputListener listener) {
        this.listener = listener;
    }

    private void press(String key) {
        if (serialEditText == null) {
            return;
        }
        // Only 删除 has more than one character, and that length is how delete is told apart from
        // the digits.
        if (key.length() > 1) {
            serialEditText.deleteLast();
            return;
        }
        String password = serialEditText.add(key.charAt(0));
        if (password != null) {
            // The cells are emptied before the listener runs, so the next six digits start a fresh
            // password and the listener sees empty cells.
            serialEditText.clear();
            if (listener != null) {
                listener.onInputComplete(password);
            }
        }
    }
}
