/*
 * Gives tests direct access to the backend and to the stored login. post underlies every other
 * helper: it form-encodes name-value pairs, sends them over HttpURLConnection and parses the whole
 * reply as JSON. login stores the returned id, token and name through SharedPreferencesUtil, which
 * token, topUp and the app's screens then read. session returns another user's id and token
 * without touching that store. The remaining helpers drive screens under Robolectric and read the
 * intents an activity started from its shadow.
 */
package com.lannotor.eyed.home.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.AESUtil;
import com.lannotor.eyed.common.utils.AppMD5Util;
import com.lannotor.eyed.common.utils.Base64Utils;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the "mine" screens: calls the stand-in backend directly (through the JVM's
 * proxy settings, like the app) and stores a login the way UserLoginActivity does.
 */
public final class MineSession {
    private MineSession() {
    }

    /** POSTs form parameters (name, value, name, value…) to an API path; returns the reply. */
    public static JSONObject post(String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        // params must come in pairs, since an odd count makes params[i + 1] throw. Only values are
        // URL-encoded, so names are sent exactly as written.
        for (int i = 0; i < params.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.sample.example/" + path).openConnection();
        // setDoOutput turns the request into a POST that carries the body written below.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // getInputStream throws an IOException on an HTTP error status, so a failing call surfaces
        // as an exception rather than as a JSON reply.
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // The loop ends when read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** Logs a seeded user in on the backend only (another user's session); returns {userId, token}. */
    public static String[] session(String phone, String password) throws Exception {
        // The password is Base64-encoded, then MD5-hashed in lower case, as in login, but the imei
        // is built from the phone instead of the fixed one. The reply code is not checked, so a
        // failed login only fails when result is missing.
        JSONObject reply = post("v3/account/login", "phoneNumber", phone, "type", "0",
                "pwText", AppMD5Util.getMD5LowerCase(Base64Utils.getBase64(password)), "imei", "other-" + phone);
        JSONObject result = reply.getJSONObject("result");
        return new String[]{result.getString("userId"), result.getString("token")};
    }

    /** A wash member of this run's own (nothing set for it yet), kept where the love-car screens store the partner id. */
    public static String newWashMember() {
        // nanoTime gives each call a different id within a run; the id is both stored under
        // wash_car_userid and returned.
        String member = "W" + System.nanoTime();
        SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "wash_car_userid", member);
        return member;
    }

    /** Tops up a purse of the logged-in user (an offer's rechargeType, cents): the test's own report that it was paid. */
    public static void topUp(String rechargeType, String amount) throws Exception {
        MyApplication app = MyApplication.getInstance();
        // Creates an order with payType 2, then reports it paid through successCallback using the
        // orderId from the first reply; both calls use the stored session.
        String orderId = post("v3/wallet/orderPay", "userId", app.getUserID(), "token", app.getToken(),
                "rechargeType", rechargeType, "amount", amount, "payType", "2").getJSONObject("result").getString("orderId");
        post("v3/wallet/successCallback", "userId", app.getUserID(), "token", app.getToken(), "orderId", orderId);
    }

    /** The token of the session the preferences hold. */
    public static String token() {
        return MyApplication.getInstance().getToken();
    }

    /** The last SMS code the backend sent to a phone (standin/sms stands for its inbox), or null. */
    public static String smsCode(String phone) throws Exception {
        JSONObject reply = post("standin/sms", "phone", phone);
        // Returns null for any code other than 0000, and for a last message without six
        // consecutive digits. Only the last inbox entry is read, so an empty inbox makes index -1
        // throw.
        if (!"0000".equals(reply.getString("code"))) return null;
        org.json.JSONArray inbox = reply.getJSONArray("result");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{6}")
                .matcher(inbox.getJSONObject(inbox.length() - 1).getString("body"));
        return m.find() ? m.group() : null;
    }

    /** Logs a seeded user in and keeps the session in the preferences the app reads. */
    public static String login(String phone, String password) throws Exception {
        JSONObject reply = post("v3/account/login", "phoneNumber", phone, "type", "0",
                "pwText", AppMD5Util.getMD5LowerCase(Base64Utils.getBase64(password)), "imei", "test-imei");
        // Unlike session, any code other than 0000 fails the test with the whole reply.
        if (!"0000".equals(reply.getString("code"))) throw new AssertionError(reply.toString());
        JSONObject result = reply.getJSONObject("result");
        MyApplication app = MyApplication.getInstance();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        sp.put(app, Constants.USER_ID, result.getString("userId"));
        sp.put(app, "token", result.getString("token"));
        sp.put(app, Constants.USER_NAME, result.getString("nickName"));
        sp.put(app, "login_phone", phone);
        sp.put(app, "login_password", password);
        return result.getString("userId");
    }

    /** Registers a new account with an SMS code, as the register screens do, and logs it in; returns its id. */
    public static String newUser() throws Exception {
        // The number is 137 plus the last eight digits of nanoTime, zero-padded; for example, a
        // remainder of 4321 gives 13700004321. Two calls collide when those digits match.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        // Only phoneNumber and type go into the signed map, so the sign covers exactly the two
        // fields sent beside it.
        Map<String, String> signed = new HashMap<>();
        signed.put("phoneNumber", phone);
        signed.put("type", "1");
        post("v3/common/getVerificationCode", "phoneNumber", phone, "type", "1", "sign", HttpMineUtils.getSignStr(signed));
        // smsCode reads the code that the previous call just had sent. If none is found, null is
        // passed as the code and URLEncoder.encode throws.
        post("v3/account/register", "phoneNumber", phone, "verificationCode", smsCode(phone), "imei", "test-imei",
                "pwText", AppMD5Util.getMD5LowerCase(Base64Utils.getBase64("123456")),
                "smallPwText", AESUtil.encrypt("YOUR_AES_KEY_16B", "123456"));
        return login(phone, "123456");
    }

    /** The intent of the screen a tap on this screen (or a fragment of it) opened last; null when none. */
    public static Intent opened(Activity from) {
        Intent last = null;
        // Drains the started-intent queue and keeps the last intent that has a component. Intents
        // without a target class are skipped, and later calls see an empty queue.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) last = i;
        }
        return last;
    }

    /** Logs a seeded user in on the login screen, as a user does (the app keeps what its reply gives). */
    public static void loginOnScreen(String phone, String password) throws Exception {
        // A fresh login screen is filled in and submitted. The helper returns once the activity is
        // finishing, which is taken as the login being done.
        final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_phone_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.activity_login_password_edit)).setText(password);
        login.findViewById(R.id.activity_login_btn_text).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /** Taps the control and opens, laid out, the screen it started (waiting for the replies it needs). */
    public static <T extends Activity> T open(final Activity from, int control, final Class<T> to) throws Exception {
        from.findViewById(control).performClick();
        final Intent[] next = new Intent[1];
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll drains started intents until one names the target class. Intents for
                // other screens are dropped from the queue for good, and an intent with no
                // component would throw here.
                for (Intent i; next[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                    if (i.getComponent().getClassName().equals(to.getName())) next[0] = i;
                }
                return next[0] != null;
            }
        });
        // visible() attaches the activity's window after setup, so its views get laid out before
        // the caller reads them.
        return Robolectric.buildActivity(to, next[0]).setup().visible().get();
    }
}
