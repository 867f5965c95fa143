/*
 * Formats phone-number input in an EditText as groups of 3, 4 and 4 digits separated by spaces.
 * onTextChanged rebuilds the text, drops stray spaces and adds the two separators, and writes it
 * back only when it differs, then sets the cursor. The setText call runs this watcher again, but
 * that pass finds the text already formatted and changes nothing.
 */
package com.lannotor.eyed.home.mine.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneWatcher implements TextWatcher {
    private EditText _text;

    public PhoneWatcher(EditText text) {
        this._text = text;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null || s.length() == 0)
            return;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // 去除所有空格符号,判断index是3或者8,是的话插入空格
            if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                continue;
            } else {
                sb.append(s.charAt(i));
                // For example, typing "1381": after "138" the digit 1 makes the length 4 and the
                // last character is not a space, so a space goes before it, giving "138 1".
                if (sb.length() == 4 || sb.length() == 9) {
                    // 插入空格的位置都不是空格符号 就手动添加一个空格符号
                    if (sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
        }

        if (!sb.toString().equals(s.toString())) {
            // start + 1 is the cursor position after a single inserted character. Typing the
            // fourth digit gives start 3, and index 3 of "138 1" is a space with before 0, so the
            // cursor moves to 5, the end of the text.
            int index = start + 1;
            // 光标落在空格上时，根据是输入还是删除调整光标位置
            if (start < sb.length() && sb.charAt(start) == ' ') {
                if (before == 0) {
                    index++;
                } else {
                    index--;
                }
            } else if (before == 1) {
                // 如果删除的是数字不是空格,还要-1
                index--;
            }

            _text.setText(sb.toString());
            // The index is clamped to the new length, so a cursor shift past the end of the
            // reformatted text stays at the end.
            _text.setSelection(Math.min(index, sb.length()));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
