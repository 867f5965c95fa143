/*
 * Reads the newest inbox SMS whenever the SMS provider reports a change and fills the code field
 * with the first 4-to-6-digit number in it. The owner must register the observer with a content
 * resolver before onChange is called. The Handler it is built with decides which thread onChange
 * runs on, and because onChange writes to the EditText, that handler must belong to the main
 * thread.
 */
package com.lannotor.eyed.common.utils;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox while a verification code is awaited and puts the code (4 to 6 digits) of
 * the newest message into the code field.
 */
public class ReadSmsContent extends ContentObserver {

    /**
     * The lookarounds refuse digits inside a longer run: "code 482913, valid 5 min" gives 482913,
     * while "order 12345678" gives nothing.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");
    private final Activity mActivity;
    private final EditText mCodeEdit;

    public ReadSmsContent(Handler handler, Activity activity, EditText codeEdit) {
        super(handler);
        mActivity = activity;
        mCodeEdit = codeEdit;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            // Sorted newest first, so moveToFirst lands on the latest message.
            cursor = mActivity.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                String code = getCode(cursor.getString(0));
                if (code != null) {
                    mCodeEdit.setText(code);
                    mCodeEdit.setSelection(code.length());
                }
            }
        } catch (SecurityException e) {
            // Without permission to read SMS the query throws, and the field is left as it is.
            LogUtil.e("ReadSmsContent", "no SMS permission: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns only the first match; null when the body is null or has none.
     */
    static String getCode(String body) {
        if (body == null) {
            return null;
        }
        Matcher m = CODE.matcher(body);
        return m.find() ? m.group(1) : null;
    }
}
