/*
 * Helpers for tests. post sends form-encoded parameters to the test server and parses the reply as
 * JSON. login hashes the password, posts it to the login path, fails the test unless the code is
 * "0000", and writes the user id and token into the shared preferences the app reads. laidOut and
 * findText let a test render a view without a window and locate a shown text.
 */
package com.lannotor.eyed;

import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * Test helper for the find and shop screens: calls the stand-in backend directly (through the
 * JVM's proxy settings, like the app) and keeps a login in the preferences the app reads.
 */
public final class FindShopSession {
    private FindShopSession() {
    }

    /** POSTs form parameters (name, value, name, value…) to an API path; returns the reply. */
    public static JSONObject post(String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        // Parameters go in pairs, so the count must be even; only values are URL-encoded, names
        // are sent as given: ("a","1","b","x y") becomes a=1&b=x+y.
        for (int i = 0; i < params.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // The path is appended to a fixed base URL, so it is given without a leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // getInputStream throws for an HTTP error status, so such a reply fails the test instead
        // of being parsed.
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        }
        // The whole body must be a single JSON object, or JSONObject throws.
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** Logs a seeded user in (the password goes as the MD5 of its Base64) and stores the session. */
    public static String login(String phone, String password) throws Exception {
        StringBuilder md5 = new StringBuilder();
        // Hashes the Base64 text of the UTF-8 password, not the password itself, and writes each
        // byte as two lowercase hex digits, 32 characters in all.
        for (byte b : MessageDigest.getInstance("MD5").digest(Base64.getEncoder().encode(password.getBytes("UTF-8")))) {
            md5.append(String.format("%02x", b));
        }
        JSONObject reply = post("v3/account/login", "phoneNumber", phone, "type", "0", "pwText", md5.toString(), "imei", "find-imei");
        // Any code but "0000" fails the test, with the whole reply as the message.
        if (!"0000".equals(reply.getString("code"))) throw new AssertionError(reply.toString());
        JSONObject result = reply.getJSONObject("result");
        SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), Constants.USER_ID, result.getString("userId"));
        SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "token", result.getString("token"));
        return result.getString("userId");
    }

    /** Lays a view out on a large screen, so that a list makes rows for its items. */
    public static <T extends View> T laidOut(T v) {
        // EXACTLY specs force 1000x4000 whatever the layout parameters ask for, tall enough for a
        // list to bind many rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 4000);
        return v;
    }

    /** The first text view under v that shows the text, or null. */
    public static TextView findText(View v, String text) {
        // Depth-first in child order, v itself first; contentEquals compares the shown
        // CharSequence, so a styled text still matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
