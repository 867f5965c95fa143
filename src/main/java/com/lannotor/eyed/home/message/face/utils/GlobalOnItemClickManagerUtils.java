/*
 * One shared instance holds the EditText that face taps should go to, and attach and detach switch
 * it. The listener from getOnItemClickListener looks the field up at each tap, so listeners made
 * before an attach still reach the current field.
 */
package com.lannotor.eyed.home.message.face.utils;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * Puts the face that is tapped in the face panel into the EditText that is attached, at the
 * cursor.
 */
public class GlobalOnItemClickManagerUtils {

    private static GlobalOnItemClickManagerUtils instance;
    private EditText mEditText;

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static synchronized GlobalOnItemClickManagerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalOnItemClickManagerUtils();
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        mEditText = editText;
    }

    /**
     * Clears only when the same EditText is passed, so a screen leaving after another has attached
     * does not cut off the newer one.
     */
    public void dettachToEditText(EditText editText) {
        if (mEditText == editText) {
            mEditText = null;
        }
    }

    /**
     * Cells carry their face name as the item.
     */
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mEditText == null) {
                    return;
                }
                Object item = parent.getAdapter().getItem(position);
                // A selection start of -1 (no cursor) is taken as 0. Example: with text ab and the
                // cursor at 1, face [x] gives a[x]b with the cursor set to 4.
                int start = Math.max(mEditText.getSelectionStart(), 0);
                StringBuilder text = new StringBuilder(mEditText.getText().toString());
                text.insert(start, item.toString());
                // The whole text is rebuilt and parsed again, so every face name in it, old and
                // new, is turned into a picture.
                mEditText.setText(SpanStringUtils.getEmotionContent(mEditText.getContext(), mEditText, text.toString()));
                mEditText.setSelection(start + item.toString().length());
            }
        };
    }
}
