package com.lannotor.eyed.common.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of a text's UTF-8 bytes.
 */
public class Base64Utils {

    public static String getBase64(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
