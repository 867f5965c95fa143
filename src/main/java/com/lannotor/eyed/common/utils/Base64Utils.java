/*
 * Encodes a text's UTF-8 bytes as Base64 on a single line.
 */
package com.lannotor.eyed.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 of a text's UTF-8 bytes.
 */
public class Base64Utils {

    public static String getBase64(String text) throws UnsupportedEncodingException {
        // NO_WRAP leaves out the line breaks that DEFAULT adds every 76 characters.
        return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
    }
}
