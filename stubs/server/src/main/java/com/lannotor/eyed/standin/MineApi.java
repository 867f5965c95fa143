package com.lannotor.eyed.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.lannotor.eyed.standin.Web.Endpoint;
import com.lannotor.eyed.standin.Web.Reply;
import com.lannotor.eyed.standin.Web.Req;

/**
 * The account endpoints of the "mine" screens (home.mine): SMS codes, register, forgotten and
 * changed passwords. Codes go to Data.smsOutbox, which stands for the phone's SMS inbox.
 */
class MineApi {

    /** The secret UserRegisteredActivity and ForgetPasswordActivity sign code requests with (HttpMineUtils.getSignStr). */
    static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    /** The keys the app's screens encrypt the readable copy of a password with (AESUtil). */
    static final String[] PASSWORD_KEYS = {"YOUR_AES_KEY_16B", "AES_KEY_16_CHARS"};

    private final Api api;
    private final Data data;
    private final Random random = new Random();

    MineApi(Api api, Data data, Map<String, Endpoint> endpoints) {
        this.api = api;
        this.data = data;
        endpoints.put("v3/common/getVerificationCode", this::getVerificationCode);
        endpoints.put("v3/common/checkVerificationCode", this::checkVerificationCode);
        endpoints.put("v3/account/register", this::register);
        endpoints.put("v3/account/getBackPassword", this::getBackPassword);
        endpoints.put("standin/sms", this::sms);
        endpoints.put("v3/report/userFeedback", this::userFeedback);
    }

    /** MD5 of the Base64 of a text: the form in which the app sends passwords and signatures. */
    static String md5OfBase64(String text) throws Exception {
        return Api.md5Hex(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The password in an AESUtil text, when one of the app's keys opens it and it matches its MD5 form. */
    static String readPassword(String aesText, String md5Form) throws Exception {
        if (aesText == null || md5Form == null) return null;
        for (String key : PASSWORD_KEYS) {
            try {
                Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
                String pw = new String(c.doFinal(Base64.getDecoder().decode(aesText)), StandardCharsets.UTF_8);
                if (md5OfBase64(pw).equalsIgnoreCase(md5Form)) return pw;
            } catch (Exception wrongKey) {
                // try the next key
            }
        }
        return null;
    }

    /** A code for a phone: type 1 registers a new phone, type 2 resets the password of a known one. */
    private Object getVerificationCode(Req r) throws Exception {
        String phone = Api.need(r, "phoneNumber"), type = Api.need(r, "type"), sign = Api.need(r, "sign");
        Map<String, String> signed = new TreeMap<>();
        signed.put("phoneNumber", phone);
        signed.put("type", type);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        sb.append("secret=").append(SIGN_SECRET);
        if (!md5OfBase64(sb.toString()).equalsIgnoreCase(sign)) throw new Reply("0106", "签名错误");
        if (!phone.matches("1\\d{10}")) throw new Reply("0101", "手机号格式不正确");
        boolean known = data.userByPhone(phone) != null;
        if ("1".equals(type) && known) throw new Reply("0103", "该手机号已注册");
        if ("2".equals(type) && !known) throw new Reply("0104", "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        data.smsCodes.put(type + ":" + phone, code);
        Map<String, String> sms = new LinkedHashMap<>();
        sms.put("phone", phone);
        sms.put("body", "【Eyed】您的验证码是" + code + "，10分钟内有效。");
        data.smsOutbox.add(sms);
        return "";
    }

    private void checkCode(String type, String phone, String code) {
        if (code == null || !code.equals(data.smsCodes.get(type + ":" + phone))) throw new Reply("0102", "验证码错误");
    }

    private Object checkVerificationCode(Req r) {
        checkCode(Api.need(r, "type"), Api.need(r, "phoneNumber"), Api.need(r, "verificationCode"));
        return "";
    }

    /** A new account from a checked code; the referrer is kept when it is a known phone. */
    private Object register(Req r) throws Exception {
        String phone = Api.need(r, "phoneNumber");
        checkCode("1", phone, Api.need(r, "verificationCode"));
        if (data.userByPhone(phone) != null) throw new Reply("0103", "该手机号已注册");
        String password = readPassword(r.param("smallPwText"), Api.need(r, "pwText"));
        if (password == null) throw Api.badParam("smallPwText");
        Data.User u = data.addUser(phone, password);
        String referrer = r.param("recommendPhone");
        if (referrer != null && data.userByPhone(referrer) != null) u.referrer = referrer;
        data.smsCodes.remove("1:" + phone);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("userId", u.userId);
        return result;
    }

    /**
     * type 0: a forgotten password, set anew after an SMS code (SetPasswordActivity);
     * type 1: a change that gives the old password (ChangePwdActivity).
     */
    private Object getBackPassword(Req r) throws Exception {
        String phone = Api.need(r, "phoneNumber");
        Data.User u = data.userByPhone(phone);
        if (u == null) throw new Reply("0104", "该手机号未注册");
        String now = readPassword(r.param("nowSamllPassword"), Api.need(r, "nowPassword"));
        if (now == null) throw Api.badParam("nowSamllPassword");
        if ("1".equals(r.param("type"))) {
            if (!md5OfBase64(u.password).equalsIgnoreCase(Api.need(r, "prePassword"))) throw new Reply("0105", "原密码错误");
        } else {
            checkCode("2", phone, Api.need(r, "verificationCode"));
            data.smsCodes.remove("2:" + phone);
        }
        u.password = now;
        data.closeUser(u.userId);
        return "";
    }

    /** The SMS messages sent to a phone, newest last (what its inbox would show). */
    private Object sms(Req r) {
        String phone = Api.need(r, "phone");
        List<Map<String, String>> inbox = new ArrayList<>();
        for (Map<String, String> m : data.smsOutbox) if (phone.equals(m.get("phone"))) inbox.add(m);
        if (inbox.isEmpty()) throw Api.noData();
        return inbox;
    }

    /** A logged-in user's feedback (FeedBackActivity), kept with the phone and mail it gives. */
    private Object userFeedback(Req r) {
        Data.Session s = api.auth(r);
        if (s.userId == null) throw new Reply("1401", "请先登录");
        Map<String, String> fb = new LinkedHashMap<>();
        fb.put("userId", s.userId);
        fb.put("phoneNumber", r.param("phoneNumber"));
        fb.put("email", r.param("email"));
        fb.put("detail", Api.need(r, "feedbackContent"));
        fb.put("createdTime", String.valueOf(System.currentTimeMillis()));
        data.feedback.add(fb);
        return "";
    }
}
