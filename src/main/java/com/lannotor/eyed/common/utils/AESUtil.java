/*
 * Encrypts a string and returns the ciphertext as one-line Base64, or null on any failure.
 */
package com.lannotor.eyed.common.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) of a text's UTF-8 bytes under a 16-character key, as Base64 without
 * line breaks: the form in which the server takes the passwords it must read back.
 */
public class AESUtil {

    public static String encrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes must number 16, 24 or 32; any other length, or a null key or
            // text, throws and makes encrypt return null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(Charset.forName("UTF-8")), "AES"));
            byte[] out = cipher.doFinal(text.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("AESUtil", "encrypt failed: " + e);
            return null;
        }
    }
}
