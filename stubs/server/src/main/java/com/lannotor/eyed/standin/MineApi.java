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

import com.lannotor.eyed.standin.Web.Done;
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
        endpoints.put("v3/activity/cover/upgrade", this::upgrade);
        endpoints.put("v3/mine/listAllLabel", this::listAllLabel);
        endpoints.put("v3/mine/listMyLabels", this::listMyLabels);
        endpoints.put("v3/mine/updateUserLabel", this::updateUserLabel);
        endpoints.put("v3/mine/selectUser", this::selectUser);
        endpoints.put("v3/mine/updateUser", this::updateUser);
        endpoints.put("v3/mine/updateUserImg", this::updateUserImg);
        endpoints.put("v3/mine/selectUserCountInfo", this::selectUserCountInfo);
        endpoints.put("v3/mine/updateUserTimeFlows", this::updateUserTimeFlows);
        endpoints.put("v3/mine/addFocus", this::addFocus);
        endpoints.put("v3/mine/deleteFocusByUser", this::deleteFocusByUser);
        endpoints.put("v3/mine/listPersonFocus", this::listPersonFocus);
        endpoints.put("v3/mine/listMyFans", this::listMyFans);
        endpoints.put("v3/mine/listFansMessage", this::listFansMessage);
        endpoints.put("v3/mine/deleteFansMessage", this::deleteFansMessage);
        endpoints.put("v3/mine/listMyVisited", this::listMyVisited);
        endpoints.put("v3/mine/listContentThumbMessage", r -> listNotices(r, data.thumbNotices));
        endpoints.put("v3/mine/listCommentMessage", r -> listNotices(r, data.commentNotices));
        endpoints.put("v3/mine/deleteThumbMessage", r -> deleteNotices(r, data.thumbNotices));
        endpoints.put("v3/mine/deleteCommentMessage", r -> deleteNotices(r, data.commentNotices));
        endpoints.put("v3/mine/addFriends", this::addFriends);
        endpoints.put("v3/mine/deleteFriends", this::deleteFriends);
        endpoints.put("v3/mine/listFriendsInviteInfo", this::listFriendsInviteInfo);
        endpoints.put("v3/mine/listFriendMessageCount", this::listFriendMessageCount);
        endpoints.put("v3/mine/confirmOrRefuseFriend", this::confirmOrRefuseFriend);
        endpoints.put("v3/mine/scanPersonalCode", this::scanPersonalCode);
        endpoints.put("v3/mine/listFriendSet", this::listFriendSet);
        endpoints.put("v3/mine/friendSet", this::friendSet);
        endpoints.put("v3/mine/updateFriendNick", this::updateFriendNick);
        endpoints.put("v3/mine/listPersonTimeFlow", this::listPersonTimeFlow);
        endpoints.put("v3/mine/listUserTimeFlows", this::listUserTimeFlows);
        endpoints.put("v3/mine/topUserContent", this::topUserContent);
        endpoints.put("v3/mine/deletePersonTimeFlow", this::deletePersonTimeFlow);
        endpoints.put("v3/mine/withdrawContent", this::withdrawContent);
        endpoints.put("v3/mine/listContentManagement", this::listContentManagement);
        endpoints.put("v3/mine/updatePulishScope", this::updatePulishScope);
        endpoints.put("v3/mine/selectPublishScopeFriendList", this::selectPublishScopeFriendList);
        endpoints.put("v3/mine/addCollection", this::addCollection);
        endpoints.put("v3/mine/listCollections", this::listCollections);
        endpoints.put("v3/mine/cancleCollection", this::cancleCollection);
    }

    /** The logged-in user of a request; a guest gets 1401. */
    private Data.User me(Req r) {
        Data.Session s = api.auth(r);
        if (s.userId == null) throw new Reply("1401", "请先登录");
        return data.users.get(s.userId);
    }

    private Data.User user(String userId) {
        Data.User u = userId == null ? null : data.users.get(userId);
        if (u == null) throw new Reply("0120", "用户不存在");
        return u;
    }

    /** The profile screens show and send the gender as a word; it is kept as the code the encounter screens read. */
    static String genderWord(String code) {
        return "1".equals(code) ? "男" : "2".equals(code) ? "女" : "保密";
    }

    private static String genderCode(String word) {
        return "男".equals(word) || "1".equals(word) ? "1" : "女".equals(word) || "2".equals(word) ? "2" : "0";
    }

    private static String nz(String s) {
        return s == null ? "" : s;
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
            data.closeUser(u.userId);
        }
        u.password = now;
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
        return new Done("感谢您的反馈", "");
    }

    // ---- settings ----

    /** The newest version on offer; the app compares verCode with its own. */
    private Object upgrade(Req r) {
        if (data.release == null) throw Api.noData();
        return data.release;
    }

    // ---- labels and profile ----

    private Object listAllLabel(Req r) {
        if (data.labels.isEmpty()) throw Api.noData();
        return data.labels;
    }

    private Object listMyLabels(Req r) {
        List<Map<String, String>> mine = new ArrayList<>();
        for (String l : me(r).labels) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("lable", l);
            mine.add(row);
        }
        // LabelActivity loads the offered labels only after this list, empty or not, arrives.
        return mine;
    }

    /** labels: the user's labels, comma-separated; each new one joins the offered labels. */
    private Object updateUserLabel(Req r) {
        Data.User u = me(r);
        List<String> labels = new ArrayList<>();
        for (String l : nz(r.param("labels")).replace("，", ",").split(",")) {
            l = l.trim();
            if (!l.isEmpty() && !labels.contains(l)) labels.add(l);
        }
        u.labels = labels;
        for (String l : labels) if (!data.labels.contains(l)) data.labels.add(l);
        return new Done("保存成功", "");
    }

    /**
     * A user's profile (PersonalInfoData): the caller's own without anotherUserId, else the other
     * user's, with whether the caller follows him and is his friend; looking at another user's
     * profile counts as a visit.
     */
    private Object selectUser(Req r) {
        Data.Session s = api.auth(r);
        String other = r.param("anotherUserId");
        Data.User u = user(other != null ? other : s.userId);
        String viewer = s.userId;
        if (viewer != null && !viewer.equals(u.userId)) {
            Map<String, String> visit = new LinkedHashMap<>();
            visit.put("userId", u.userId);
            visit.put("visitorId", viewer);
            visit.put("time", String.valueOf(System.currentTimeMillis()));
            data.visits.add(visit);
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("userId", u.userId);
        p.put("nickName", u.nickName);
        p.put("logo", u.logo);
        p.put("backgroundImage", u.background);
        p.put("gender", genderWord(u.gender));
        p.put("birthday", u.birthday);
        p.put("city", u.city);
        p.put("personalSignature", u.signature);
        p.put("hobby", String.join(",", u.labels));
        List<String> fans = data.fansOf(u.userId);
        p.put("fansNum", String.valueOf(fans.size()));
        List<String> fansLogo = new ArrayList<>();
        for (String f : fans) if (fansLogo.size() < 5) fansLogo.add(data.users.get(f).logo);
        p.put("fansLogo", fansLogo);
        p.put("focusFlag", viewer != null && data.follows(viewer, u.userId) ? "1" : "0");
        String friendFlag = "0";
        if (viewer != null && data.areFriends(viewer, u.userId)) {
            friendFlag = "1";
        } else if (viewer != null && pending(viewer, u.userId) != null) {
            friendFlag = "2";
        }
        p.put("friendFlag", friendFlag);
        p.put("createNum", "0");
        p.put("joinNum", "0");
        p.put("gpNum", "0");
        p.put("groupFlag", "0");
        p.put("contentNum", "0");
        p.put("timeFlowType", String.valueOf(u.timeFlowType));
        return p;
    }

    /** The fields EditInformationActivity changes, each only when sent. */
    private Object updateUser(Req r) {
        Data.User u = me(r);
        if (r.param("nickName") != null) u.nickName = r.param("nickName");
        if (r.params.containsKey("personalSignature")) u.signature = nz(r.params.get("personalSignature"));
        if (r.param("city") != null) u.city = r.param("city");
        if (r.param("gender") != null) u.gender = genderCode(r.param("gender"));
        if (r.param("birthday") != null) u.birthday = r.param("birthday");
        return "";
    }

    /**
     * The storage's callback after a profile picture's upload (UpdateImgAddParms): logo or
     * backgroundImage, a key that getAliyunObject handed this user.
     */
    private Object updateUserImg(Req r) {
        Data.User u = user(Api.need(r, "userId"));
        for (String field : new String[]{"logo", "backgroundImage"}) {
            String key = r.param(field);
            if (key == null) continue;
            if (!key.startsWith("upload/") || !key.contains("/" + u.userId + "/")) throw Api.badParam(field);
            if (field.equals("logo")) u.logo = key;
            else u.background = key;
            return key;
        }
        throw Api.badParam("logo");
    }

    private Object selectUserCountInfo(Req r) {
        Data.User u = me(r);
        int visits = 0;
        for (Map<String, String> v : data.visits) if (u.userId.equals(v.get("userId"))) visits++;
        Map<String, Long> focus = data.follows.get(u.userId);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("nickName", u.nickName);
        c.put("logo", u.logo);
        c.put("fansCount", String.valueOf(data.fansOf(u.userId).size()));
        c.put("focusCount", String.valueOf(focus == null ? 0 : focus.size()));
        c.put("visitCount", String.valueOf(visits));
        c.put("thumbCount", String.valueOf(u.thumpNum));
        return c;
    }

    /** timeFlowType: 1 friends, 2 groups, 4 others, added up (TimeFlowSetting). */
    private Object updateUserTimeFlows(Req r) {
        Data.User u = me(r);
        int type = r.intParam("timeFlowType", -1);
        if (type < 0 || type > 7) throw Api.badParam("timeFlowType");
        u.timeFlowType = type;
        return "";
    }

    // ---- follows, fans, visitors ----

    private Object addFocus(Req r) {
        Data.User u = me(r);
        Data.User other = user(Api.need(r, "focusUserId"));
        if (other.userId.equals(u.userId)) throw new Reply("0130", "不能关注自己");
        if (!data.follow(u.userId, other.userId, System.currentTimeMillis())) throw new Reply("0131", "已关注");
        return "";
    }

    private Object deleteFocusByUser(Req r) {
        Data.User u = me(r);
        Map<String, Long> mine = data.follows.get(u.userId);
        if (mine == null || mine.remove(Api.need(r, "focusUserId")) == null) throw new Reply("0132", "未关注");
        return "";
    }

    private Map<String, Object> person(Data.User u) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", u.userId);
        row.put("nickName", u.nickName);
        row.put("logo", u.logo);
        row.put("signature", u.signature);
        return row;
    }

    /** Whom anotherUserId, or the caller, follows, the latest first. */
    private Object listPersonFocus(Req r) {
        Data.User u = me(r);
        if (r.param("anotherUserId") != null) u = user(r.param("anotherUserId"));
        List<Map<String, Object>> all = new ArrayList<>();
        Map<String, Long> mine = data.follows.get(u.userId);
        if (mine != null) {
            for (String id : mine.keySet()) {
                Data.User f = data.users.get(id);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("focusId", u.userId + "_" + id);
                row.put("focusUserId", id);
                row.put("nickName", f.nickName);
                row.put("logo", f.logo);
                row.put("personalSignature", f.signature);
                all.add(0, row);
            }
        }
        List<Map<String, Object>> page = Api.page(r, all);
        if (page.isEmpty()) throw Api.noData();
        return page;
    }

    /** The fans of anotherUserId, or of the caller. */
    private Object listMyFans(Req r) {
        Data.Session s = api.auth(r);
        Data.User u = user(r.param("anotherUserId") != null ? r.param("anotherUserId") : s.userId);
        List<Map<String, Object>> all = new ArrayList<>();
        for (String id : data.fansOf(u.userId)) all.add(0, person(data.users.get(id)));
        List<Map<String, Object>> page = Api.page(r, all);
        if (page.isEmpty()) throw Api.noData();
        return page;
    }

    /** Who started following the caller, newest first (the follow notices). */
    private Object listFansMessage(Req r) {
        Data.User u = me(r);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, String> n : data.followNotices) {
            if (!u.userId.equals(n.get("to"))) continue;
            Map<String, Object> row = person(data.users.get(n.get("from")));
            row.put("createTime", n.get("time"));
            all.add(0, row);
        }
        List<Map<String, Object>> page = Api.page(r, all);
        if (page.isEmpty()) throw Api.noData();
        return page;
    }

    private Object deleteFansMessage(Req r) {
        Data.User u = me(r);
        data.followNotices.removeIf(n -> u.userId.equals(n.get("to")));
        return "";
    }

    /**
     * The likes (ThumbActivity's handleThumbData) or comments (handleCommentData) of the caller's
     * posts, newest first, with the post's kind (type) and pictures; a notice of a deleted post goes.
     */
    private Object listNotices(Req r, List<Map<String, String>> notices) {
        Data.User u = me(r);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, String> n : notices) {
            Data.Post p = data.post(n.get("contentId"));
            if (!u.userId.equals(n.get("to")) || p == null) continue;
            Data.User from = data.users.get(n.get("from"));
            Map<String, Object> row = new LinkedHashMap<>(person(from));
            row.put("id", n.get("id"));
            row.put("thumbUserId", from.userId);
            row.put("photo", from.logo);
            row.put("contentId", p.contentId);
            row.put("commentId", nz(n.get("commentId")));
            row.put("comments", nz(n.get("comment")));
            row.put("createTime", n.get("time"));
            row.put("gpId", p.gpId);
            row.put("contentType", p.contentType);
            row.put("type", p.contentType);
            row.put("contentPath", p.contentPath);
            row.put("thumbnails", p.thumbnails);
            all.add(0, row);
        }
        List<Map<String, Object>> page = Api.page(r, all);
        if (page.isEmpty()) throw Api.noData();
        return page;
    }

    /** Clears the caller's notices of that kind, or with an id only that one. */
    private Object deleteNotices(Req r, List<Map<String, String>> notices) {
        Data.User u = me(r);
        String id = r.param("id");
        notices.removeIf(n -> u.userId.equals(n.get("to")) && (id == null || id.isEmpty() || id.equals(n.get("id"))));
        return new Done("清空成功", "");
    }

    /** Who looked at the caller's profile, each visitor once with his latest visit, newest first. */
    private Object listMyVisited(Req r) {
        Data.User u = me(r);
        Map<String, String> latest = new LinkedHashMap<>();
        for (Map<String, String> v : data.visits) {
            if (!u.userId.equals(v.get("userId"))) continue;
            latest.remove(v.get("visitorId"));
            latest.put(v.get("visitorId"), v.get("time"));
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map.Entry<String, String> e : latest.entrySet()) {
            Data.User v = data.users.get(e.getKey());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("visitorId", v.userId);
            row.put("nickName", v.nickName);
            row.put("logo", v.logo);
            row.put("signature", v.signature);
            row.put("visitDate", e.getValue());
            all.add(0, row);
        }
        List<Map<String, Object>> page = Api.page(r, all);
        if (page.isEmpty()) throw Api.noData();
        return page;
    }

    // ---- friends ----

    /** The waiting request from one user to another, if any. */
    private Data.FriendRequest pending(String from, String to) {
        for (Data.FriendRequest q : data.friendRequests) {
            if (q.from.equals(from) && q.to.equals(to) && "0".equals(q.status)) return q;
        }
        return null;
    }

    /**
     * A friend request with a message. 0127 already friends, 0146 a request of the caller's
     * waits already, 0147 the other user has asked the caller (the app offers to answer).
     */
    private Object addFriends(Req r) {
        Data.User u = me(r);
        Data.User other = user(Api.need(r, "anotherUserId"));
        if (other.userId.equals(u.userId)) throw new Reply("0130", "不能添加自己");
        if (data.areFriends(u.userId, other.userId)) throw new Reply("0127", "已是好友");
        if (pending(u.userId, other.userId) != null) throw new Reply("0146", "已发送过好友申请，请等待对方验证");
        if (pending(other.userId, u.userId) != null) throw new Reply("0147", "对方已向你发送好友申请");
        Data.FriendRequest q = new Data.FriendRequest();
        q.id = String.valueOf(data.friendRequests.size() + 1);
        q.from = u.userId;
        q.to = other.userId;
        q.message = nz(r.param("message"));
        q.time = System.currentTimeMillis();
        data.friendRequests.add(q);
        return "";
    }

    private Object deleteFriends(Req r) {
        Data.User u = me(r);
        String other = Api.need(r, "anotherUserId");
        if (!data.areFriends(u.userId, other)) throw new Reply("0128", "不是好友");
        data.unfriend(u.userId, other);
        return "";
    }

    /** Requests to the caller, newest first; joinStatus is the request's status. */
    private Object listFriendsInviteInfo(Req r) {
        Data.User u = me(r);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Data.FriendRequest q : data.friendRequests) {
            if (!q.to.equals(u.userId)) continue;
            Data.User from = data.users.get(q.from);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", q.id);
            row.put("friendid", from.userId);
            row.put("nickName", from.nickName);
            row.put("photo", from.logo);
            row.put("message", q.message);
            row.put("createTime", String.valueOf(q.time));
            row.put("joinStatus", q.status);
            row.put("flag", "0");
            all.add(0, row);
        }
        List<Map<String, Object>> page = Api.page(r, all);
        if (page.isEmpty()) throw Api.noData();
        return page;
    }

    private Object listFriendMessageCount(Req r) {
        Data.User u = me(r);
        int waiting = 0;
        for (Data.FriendRequest q : data.friendRequests) if (q.to.equals(u.userId) && "0".equals(q.status)) waiting++;
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("friendsNum", String.valueOf(waiting));
        return c;
    }

    /** num 1 accepts anotherUserId's waiting request (they become friends), 2 refuses it. */
    private Object confirmOrRefuseFriend(Req r) {
        Data.User u = me(r);
        String other = Api.need(r, "anotherUserId"), num = Api.need(r, "num");
        Data.FriendRequest q = pending(other, u.userId);
        if (q == null) throw new Reply("0129", "没有待验证的好友申请");
        if ("1".equals(num)) {
            q.status = "1";
            data.befriend(u.userId, other);
        } else if ("2".equals(num)) {
            q.status = "2";
        } else {
            throw Api.badParam("num");
        }
        return "";
    }

    private Data.Friend friendOf(Data.User u, String friendId) {
        Map<String, Data.Friend> mine = data.friends.get(u.userId);
        Data.Friend f = mine == null ? null : mine.get(friendId);
        if (f == null) throw new Reply("0128", "不是好友");
        return f;
    }

    /** How the caller treats a friend (FriendSettingsActivity). */
    private Object listFriendSet(Req r) {
        Data.Friend f = friendOf(me(r), Api.need(r, "targetId"));
        Map<String, Object> set = new LinkedHashMap<>();
        set.put("blockFlag", f.blockFlag);
        set.put("hideOtherFlag", f.hideOtherFlag);
        set.put("hideMeFlag", f.hideMeFlag);
        set.put("remark", f.friendName);
        return set;
    }

    /** One of isBlock, isHideOther, isHideMe ("1" on, "0" off) for a friend. */
    private Object friendSet(Req r) {
        Data.Friend f = friendOf(me(r), Api.need(r, "targetId"));
        boolean any = false;
        for (String key : new String[]{"isBlock", "isHideOther", "isHideMe"}) {
            String v = r.param(key);
            if (v == null) continue;
            if (!"0".equals(v) && !"1".equals(v)) throw Api.badParam(key);
            any = true;
            if ("isBlock".equals(key)) f.blockFlag = v;
            else if ("isHideOther".equals(key)) f.hideOtherFlag = v;
            else f.hideMeFlag = v;
        }
        if (!any) throw Api.badParam("isBlock");
        return "";
    }

    /** What the caller calls a friend; empty goes back to his nickname. */
    private Object updateFriendNick(Req r) {
        Data.Friend f = friendOf(me(r), Api.need(r, "friendId"));
        f.friendName = nz(r.params.get("nick"));
        return "";
    }

    /** The card of a scanned user code (eyeduser + id); 0127 when already friends. */
    private Object scanPersonalCode(Req r) {
        Data.User u = me(r);
        String id = Api.need(r, "anotherUserId");
        if (id.startsWith("eyeduser")) id = id.substring("eyeduser".length());
        Data.User other = user(id);
        if (data.areFriends(u.userId, other.userId)) throw new Reply("0127", "已是好友");
        Map<String, Object> card = person(other);
        card.put("joinStatus", pending(u.userId, other.userId) != null ? "1" : "0");
        return card;
    }

    // ---- posts: time flow, content management, collections ----

    /** Whether a viewer (null: a guest) may see a published post. */
    private boolean visible(Data.Post p, String viewer) {
        if (!"2".equals(p.status)) return p.authorId.equals(viewer);
        if (p.authorId.equals(viewer)) return true;
        if (viewer != null && data.areFriends(viewer, p.authorId)) {
            Data.Friend authorSide = data.friends.get(p.authorId).get(viewer), viewerSide = data.friends.get(viewer).get(p.authorId);
            if ("1".equals(authorSide.hideMeFlag) || "1".equals(authorSide.blockFlag) || "1".equals(viewerSide.hideOtherFlag)) return false;
        }
        if ("1".equals(p.kind)) return "1".equals(p.publishScope) || "3".equals(p.publishScope);
        if ("1".equals(p.publishScope)) return viewer != null && data.areFriends(p.authorId, viewer) && !p.hiddenFrom.contains(viewer);
        if ("3".equals(p.publishScope)) return viewer == null || !p.hiddenFrom.contains(viewer);
        return "4".equals(p.publishScope) || p.publishScope.isEmpty();
    }

    /** A post as TimeFlowDataParse reads it. */
    private Map<String, Object> flowRow(Data.Post p) {
        Data.User a = data.users.get(p.authorId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("contentId", p.contentId);
        row.put("uniqueContendId", p.contentId);
        row.put("traceId", "");
        row.put("authorId", p.authorId);
        row.put("userId", p.authorId);
        row.put("nickName", a.nickName);
        row.put("ulogo", a.logo);
        row.put("photo", a.logo);
        row.put("headImage", a.logo);
        row.put("gpId", p.gpId);
        row.put("gpName", p.gpName);
        row.put("title", p.title);
        row.put("content", p.content);
        row.put("contentType", p.contentType);
        row.put("contentPath", p.contentPath);
        row.put("thumbnails", p.thumbnails);
        row.put("sourceFlag", p.gpId.isEmpty() ? "1" : "2");
        row.put("topFlag", p.topFlag);
        row.put("publishScope", p.publishScope);
        row.put("publishDate", String.valueOf(p.createTime));
        row.put("viewCount", String.valueOf(p.viewCount));
        row.put("thumbCount", String.valueOf(p.thumbCount));
        row.put("commentsCount", String.valueOf(p.commentsCount));
        row.put("shareCount", String.valueOf(p.shareCount));
        row.put("label", "");
        row.put("flag", "");
        return row;
    }

    /** Posts newest first, the pinned ones ahead. */
    private List<Data.Post> sorted(List<Data.Post> posts) {
        List<Data.Post> list = new ArrayList<>(posts);
        list.sort((x, y) -> {
            int top = y.topFlag.compareTo(x.topFlag);
            return top != 0 ? top : Long.compare(y.createTime, x.createTime);
        });
        return list;
    }

    /** searchUserId's published posts that the caller may see (all of them on his own page). */
    private Object listPersonTimeFlow(Req r) {
        Data.Session s = api.auth(r);
        Data.User u = user(Api.need(r, "searchUserId"));
        List<Data.Post> mine = new ArrayList<>();
        for (Data.Post p : data.posts) {
            if (p.authorId.equals(u.userId) && !"3".equals(p.kind) && "2".equals(p.status) && visible(p, s.userId)) mine.add(p);
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Data.Post p : sorted(mine)) all.add(flowRow(p));
        List<Map<String, Object>> page = Api.page(r, all);
        if (page.isEmpty()) throw Api.noData();
        return page;
    }

    /**
     * The time flow: other users' posts the caller may see, from his friends (timeFlowType 1)
     * and everyone else (4); circle posts come with 2.
     */
    private Object listUserTimeFlows(Req r) {
        Data.User u = me(r);
        List<Data.Post> shown = new ArrayList<>();
        for (Data.Post p : data.posts) {
            if (p.authorId.equals(u.userId) || "3".equals(p.kind) || !visible(p, u.userId)) continue;
            boolean circle = "1".equals(p.kind), friend = data.areFriends(u.userId, p.authorId);
            int bit = circle ? 2 : friend ? 1 : 4;
            if ((u.timeFlowType & bit) != 0) shown.add(p);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Post p : sorted(shown)) {
            Map<String, Object> row = flowRow(p);
            row.put("topFlag", "0");
            rows.add(row);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("timeFlowType", String.valueOf(u.timeFlowType));
        result.put("timeFlowsResp", Api.page(r, rows));
        return result;
    }

    private Data.Post myPost(Req r) {
        Data.User u = me(r);
        Data.Post p = data.post(Api.need(r, "contentId"));
        if (p == null || !p.authorId.equals(u.userId)) throw new Reply("0140", "内容不存在");
        return p;
    }

    /** Pins a post to the top of its author's page, or unpins it; one post is pinned at a time. */
    private Object topUserContent(Req r) {
        Data.Post p = myPost(r);
        boolean pin = !"1".equals(p.topFlag);
        for (Data.Post q : data.posts) if (q.authorId.equals(p.authorId)) q.topFlag = "0";
        p.topFlag = pin ? "1" : "0";
        return "";
    }

    private Object deletePersonTimeFlow(Req r) {
        Data.Post p = myPost(r);
        data.posts.remove(p);
        for (Map<String, Long> c : data.collections.values()) c.remove(p.contentId);
        return "";
    }

    /** A circle post that waits for review or is published goes back to its author (status 4). */
    private Object withdrawContent(Req r) {
        Data.Post p = myPost(r);
        if (!"1".equals(p.status) && !"2".equals(p.status)) throw new Reply("0141", "该内容不能撤回");
        p.status = "4";
        return "";
    }

    /** The caller's posts of one kind (type 1 circle, 2 diary, 3 cloud) but the withdrawn ones, newest first. */
    private Object listContentManagement(Req r) {
        Data.User u = me(r);
        String kind = Api.need(r, "type");
        List<Data.Post> mine = new ArrayList<>();
        for (Data.Post p : data.posts) if (p.authorId.equals(u.userId) && p.kind.equals(kind) && !"4".equals(p.status)) mine.add(p);
        mine.sort((x, y) -> Long.compare(y.createTime, x.createTime));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Data.Post p : mine) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("contentId", p.contentId);
            row.put("title", p.title);
            row.put("contentText", p.content);
            row.put("date", String.valueOf(p.createTime));
            row.put("status", p.status);
            row.put("gpId", p.gpId);
            row.put("gpName", p.gpName);
            row.put("gpManagerId", "");
            row.put("viewCount", String.valueOf(p.viewCount));
            row.put("publishScope", p.publishScope);
            row.put("publishUserList", String.join(",", p.hiddenFrom));
            row.put("contentType", p.contentType);
            row.put("contentPath", p.contentPath);
            row.put("thumbnails", p.thumbnails);
            row.put("permissions", "1");
            row.put("userType", "1");
            all.add(row);
        }
        List<Map<String, Object>> page = Api.page(r, all);
        if (page.isEmpty()) throw Api.noData();
        return page;
    }

    /** Who may see a post (VisibilityManagerActivity); publishUserList names the friends it hides from. */
    private Object updatePulishScope(Req r) {
        Data.Post p = myPost(r);
        p.publishScope = Api.need(r, "publishScope");
        p.hiddenFrom = new ArrayList<>();
        if ("3".equals(p.publishScope) && !"1".equals(p.kind)) {
            for (String id : nz(r.param("publishUserList")).split(",")) if (!id.trim().isEmpty()) p.hiddenFrom.add(id.trim());
        }
        return "";
    }

    /** The friends a post is hidden from. */
    private Object selectPublishScopeFriendList(Req r) {
        Data.Post p = myPost(r);
        List<Map<String, Object>> hidden = new ArrayList<>();
        for (String id : p.hiddenFrom) {
            Data.User f = data.users.get(id);
            if (f != null) hidden.add(person(f));
        }
        if (hidden.isEmpty()) throw Api.noData();
        return hidden;
    }

    private Object addCollection(Req r) {
        Data.User u = me(r);
        Data.Post p = data.post(Api.need(r, "contentId"));
        if (p == null || !visible(p, u.userId)) throw new Reply("0140", "内容不存在");
        Map<String, Long> mine = data.collections.get(u.userId);
        if (mine == null) data.collections.put(u.userId, mine = new LinkedHashMap<>());
        if (mine.containsKey(p.contentId)) throw new Reply("0142", "已收藏");
        mine.put(p.contentId, System.currentTimeMillis());
        return new Done("收藏成功", "");
    }

    /** The caller's collected posts, newest first; a post its author has since hidden shows as disabled. */
    private Object listCollections(Req r) {
        Data.User u = me(r);
        Map<String, Long> mine = data.collections.get(u.userId);
        List<Map<String, Object>> all = new ArrayList<>();
        if (mine != null) {
            for (Map.Entry<String, Long> e : mine.entrySet()) {
                Data.Post p = data.post(e.getKey());
                if (p == null) continue;
                Data.User a = data.users.get(p.authorId);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", p.authorId);
                row.put("contentId", p.contentId);
                row.put("collectType", "1");
                row.put("collectTime", String.valueOf(e.getValue()));
                row.put("title", p.title);
                row.put("content", p.content);
                row.put("contentType", p.contentType);
                row.put("contentPath", p.contentPath);
                row.put("thumbnails", p.thumbnails);
                row.put("enableFlag", visible(p, u.userId) ? "1" : "0");
                row.put("logo", a.logo);
                row.put("name", a.nickName);
                row.put("source", a.nickName);
                row.put("publishDate", String.valueOf(p.createTime));
                row.put("viewCount", String.valueOf(p.viewCount));
                all.add(0, row);
            }
        }
        List<Map<String, Object>> page = Api.page(r, all);
        if (page.isEmpty()) throw Api.noData();
        return page;
    }

    private Object cancleCollection(Req r) {
        Data.User u = me(r);
        Map<String, Long> mine = data.collections.get(u.userId);
        if (mine == null || mine.remove(Api.need(r, "contentId")) == null) throw new Reply("0143", "未收藏");
        return new Done("已取消收藏", "");
    }
}
