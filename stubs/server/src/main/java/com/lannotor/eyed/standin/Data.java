/*
 * Holds all the server's state in plain maps and lists, filled once by load from the seed.json
 * resource. befriend stores a friendship once in each direction. Sessions keep one token per user
 * (key prefixed "u") or per device (prefixed "d"); open, close and closeUser update the sessions
 * and tokenOf maps together so the two stay in step.
 */
package com.lannotor.eyed.standin;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's in-memory data: accounts, devices, sessions, friends, adverts, behaviour records
 * and stored objects, seeded from seed.json. Endpoints read and change it under one lock (Web).
 */
public class Data {

    /** An app account; the same id and password log in to the chat server. */
    public static class User {
        public String userId, phone, password, nickName, logo, background, gender, city, signature, smallId;
        /** The phone of who recommended this account at registration, if any. */
        public String referrer;
        public String birthday = "", hobby = "";
        /** Whose posts the user's time flow shows: 1 friends, 2 groups, 4 others, added up. */
        public int timeFlowType = 7;
        public List<String> labels = new ArrayList<>();
        public int attentionNum, thumpNum, visitorNum;
    }

    /** One side of a friendship: what the owner calls the friend and whether the owner blocks him. */
    public static class Friend {
        public String userId, friendName = "", blockFlag = "0";
        /** "1": the owner does not see the friend's posts / the friend does not see the owner's. */
        public String hideOtherFlag = "0", hideMeFlag = "0";
    }

    /** A friend request from one user to another; status 0 waits, 1 accepted, 2 refused. */
    public static class FriendRequest {
        public String id, from, to, message, status = "0";
        public long time;
    }

    /**
     * A user's post: a diary entry (kind 2), a post to a circle (kind 1, gpId) or one kept in the
     * cloud (kind 3). status 1 waits for review, 2 published, 3 rejected, 4 withdrawn.
     * publishScope: diary 4 everyone, 1 friends, 3 everyone, both but hiddenFrom; circle posts 1, 2, 3
     * as the circle screens set them.
     */
    public static class Post {
        public String contentId, authorId, gpId = "", gpName = "", title = "", content = "", contentType = "1",
                thumbnails = "", contentPath = "", kind = "2", status = "2", publishScope = "4", topFlag = "0", label = "";
        public List<String> hiddenFrom = new ArrayList<>();
        public long createTime;
        public int viewCount, thumbCount, commentsCount, shareCount;
    }

    /** The newest version of the app that the backend offers (v3/activity/cover/upgrade). */
    public static class Release {
        public int verCode;
        public String version, desc, url, upgradeType;
    }

    public static class Advert {
        public String icon, htmlUrl, name;
    }

    /** A stored object (an OSS upload or a seeded image or page). */
    public static class StoredObject {
        public final String contentType;
        public final byte[] bytes;

        StoredObject(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Who a token belongs to: a logged-in user, or a guest device. */
    public static class Session {
        public final String userId, deviceId, token;

        Session(String userId, String deviceId, String token) {
            this.userId = userId;
            this.deviceId = deviceId;
            this.token = token;
        }
    }

    /** The shape of seed.json. */
    static class Seed {
        List<User> users = new ArrayList<>();
        List<String[]> friends = new ArrayList<>();
        List<Advert> adverts = new ArrayList<>();
        Map<String, String> admin = new HashMap<>();
        /** key → "#rrggbb" (a placeholder PNG is drawn) or "text/html:…" (a page). */
        Map<String, String> objects = new LinkedHashMap<>();
        /** The labels users pick their own from. */
        List<String> labels = new ArrayList<>();
        /** [follower, followed] pairs. */
        List<String[]> follows = new ArrayList<>();
        Release release;
        List<Post> posts = new ArrayList<>();
        /** [userId, contentId] pairs. */
        List<String[]> collections = new ArrayList<>();
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** owner id → (friend id → friend), both directions stored. */
    public final Map<String, Map<String, Friend>> friends = new HashMap<>();
    public final List<Advert> adverts = new ArrayList<>();
    /** XMPP-only accounts (admin) → password. */
    public final Map<String, String> chatAccounts = new HashMap<>();
    /** imei → device id. */
    public final Map<String, String> devices = new HashMap<>();
    /** token → session; each user or device holds one token at a time. */
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> tokenOf = new HashMap<>();
    public final List<Map<String, String>> behaviour = new ArrayList<>();
    /** "bucket/key" → object; seeded objects live in bucket "seed". */
    public final Map<String, StoredObject> objects = new LinkedHashMap<>();
    /** OSS security token → session user or device id, handed out by getAliyunObject. */
    public final Map<String, String> ossTokens = new HashMap<>();
    private int nextDevice = 900001;
    /** "type:phone" → the SMS code last sent for it (MineApi). */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Every SMS sent, {phone, body}, oldest first. */
    public final List<Map<String, String>> smsOutbox = new ArrayList<>();
    public final List<String> labels = new ArrayList<>();
    /** follower id → (followed id → since when, ms), in the order followed. */
    public final Map<String, Map<String, Long>> follows = new HashMap<>();
    /** Follow notices, {to, from, time}: who started following whom. */
    public final List<Map<String, String>> followNotices = new ArrayList<>();
    /**
     * Like and comment notices, {id, to, from, contentId, time} (a comment's also commentId and
     * comment): who liked or commented on whose post, oldest first.
     */
    public final List<Map<String, String>> thumbNotices = new ArrayList<>(), commentNotices = new ArrayList<>();
    private int nextNotice = 1;
    /** Profile visits, {userId, visitorId, time}, oldest first. */
    public final List<Map<String, String>> visits = new ArrayList<>();
    public final List<FriendRequest> friendRequests = new ArrayList<>();
    public Release release;
    public final List<Post> posts = new ArrayList<>();
    /** user id → (collected content id → when), in the order collected. */
    public final Map<String, Map<String, Long>> collections = new HashMap<>();
    /** Users' feedback, {userId, phoneNumber, email, detail, createdTime}, oldest first. */
    public final List<Map<String, String>> feedback = new ArrayList<>();

    public static Data load() throws Exception {
        Seed seed;
        try (Reader in = new InputStreamReader(Data.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        }
        Data d = new Data();
        for (User u : seed.users) d.users.put(u.userId, u);
        for (String[] pair : seed.friends) d.befriend(pair[0], pair[1]);
        d.adverts.addAll(seed.adverts);
        d.labels.addAll(seed.labels);
        for (String[] pair : seed.follows) d.follow(pair[0], pair[1], 0);
        d.release = seed.release;
        d.posts.addAll(seed.posts);
        for (String[] pair : seed.collections) {
            Map<String, Long> mine = d.collections.get(pair[0]);
            if (mine == null) d.collections.put(pair[0], mine = new LinkedHashMap<>());
            mine.put(pair[1], 0L);
        }
        d.chatAccounts.putAll(seed.admin);
        for (Map.Entry<String, String> e : seed.objects.entrySet()) {
            String v = e.getValue();
            if (v.startsWith("#")) {
                d.objects.put("seed/" + e.getKey(), new StoredObject("image/png", placeholderPng(v)));
            } else {
                int colon = v.indexOf(':');
                d.objects.put("seed/" + e.getKey(), new StoredObject(v.substring(0, colon) + ";charset=utf-8",
                        v.substring(colon + 1).getBytes(StandardCharsets.UTF_8)));
            }
        }
        return d;
    }

    /** follower starts following followed (a notice goes to followed); false when he already does. */
    public boolean follow(String follower, String followed, long time) {
        Map<String, Long> mine = follows.get(follower);
        if (mine == null) follows.put(follower, mine = new LinkedHashMap<>());
        if (mine.containsKey(followed)) return false;
        mine.put(followed, time);
        if (time > 0) {
            Map<String, String> notice = new LinkedHashMap<>();
            notice.put("to", followed);
            notice.put("from", follower);
            notice.put("time", String.valueOf(time));
            followNotices.add(notice);
        }
        return true;
    }

    /** A notice to a post's author that "from" liked or commented on it (none for his own act); null when none. */
    public Map<String, String> notice(List<Map<String, String>> notices, Post p, String from) {
        if (from == null || from.equals(p.authorId)) return null;
        Map<String, String> n = new LinkedHashMap<>();
        n.put("id", String.valueOf(nextNotice++));
        n.put("to", p.authorId);
        n.put("from", from);
        n.put("contentId", p.contentId);
        n.put("time", String.valueOf(System.currentTimeMillis()));
        notices.add(n);
        return n;
    }

    public Post post(String contentId) {
        for (Post p : posts) if (p.contentId.equals(contentId)) return p;
        return null;
    }

    public boolean follows(String follower, String followed) {
        Map<String, Long> mine = follows.get(follower);
        return mine != null && mine.containsKey(followed);
    }

    /** Who follows a user, in the order they started. */
    public List<String> fansOf(String userId) {
        List<String> fans = new ArrayList<>();
        for (Map.Entry<String, Map<String, Long>> e : follows.entrySet()) {
            if (e.getValue().containsKey(userId)) fans.add(e.getKey());
        }
        return fans;
    }

    public void unfriend(String a, String b) {
        Map<String, Friend> list = friends.get(a);
        if (list != null) list.remove(b);
        list = friends.get(b);
        if (list != null) list.remove(a);
    }

    public boolean areFriends(String a, String b) {
        Map<String, Friend> list = friends.get(a);
        return list != null && list.containsKey(b);
    }

    public void befriend(String a, String b) {
        friend(a, b);
        friend(b, a);
    }

    private void friend(String owner, String other) {
        Map<String, Friend> list = friends.get(owner);
        if (list == null) friends.put(owner, list = new LinkedHashMap<>());
        if (!list.containsKey(other)) {
            Friend f = new Friend();
            f.userId = other;
            list.put(other, f);
        }
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    /** A new account with the next free user id and the defaults of a fresh profile. */
    public User addUser(String phone, String password) {
        int id = 10001;
        while (users.containsKey(String.valueOf(id))) id++;
        User u = new User();
        u.userId = String.valueOf(id);
        u.phone = phone;
        u.password = password;
        u.nickName = "用户" + phone.substring(phone.length() - 4);
        u.logo = "";
        u.background = "";
        u.gender = "0";
        u.city = "";
        u.signature = "";
        u.smallId = "P" + u.userId;
        users.put(u.userId, u);
        return u;
    }

    /** Ends the user's session, if any (after a password change the app logs in again). */
    public void closeUser(String userId) {
        String token = tokenOf.remove("u" + userId);
        if (token != null) sessions.remove(token);
    }

    /** The device id of an imei, made on its first login; a device without an imei gets a new one each time. */
    public String deviceOf(String imei) {
        String id = imei == null ? null : devices.get(imei);
        if (id == null) {
            id = String.valueOf(nextDevice++);
            if (imei != null) devices.put(imei, id);
        }
        return id;
    }

    /** Gives the user (or, with userId null, the device) a new token; its earlier token stops working. */
    public Session open(String userId, String deviceId) {
        String owner = userId != null ? "u" + userId : "d" + deviceId;
        String old = tokenOf.get(owner);
        if (old != null) sessions.remove(old);
        Session s = new Session(userId, deviceId, UUID.randomUUID().toString().replace("-", ""));
        sessions.put(s.token, s);
        tokenOf.put(owner, s.token);
        return s;
    }

    public void close(Session s) {
        sessions.remove(s.token);
        tokenOf.remove(s.userId != null ? "u" + s.userId : "d" + s.deviceId);
    }

    /** The session of a token, if it belongs to that user (or, without a user, that device). */
    public Session session(String userId, String deviceId, String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null) return null;
        if (userId != null) return userId.equals(s.userId) ? s : null;
        return deviceId != null && deviceId.equals(s.deviceId) ? s : null;
    }

    /** A 64x64 image of one colour, standing for seeded art. */
    static byte[] placeholderPng(String colour) throws java.io.IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(colour.substring(1), 16);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The password the chat server accepts for this account name, or null. */
    public String chatPassword(String name) {
        User u = users.get(name);
        return u != null ? u.password : chatAccounts.get(name);
    }
}
