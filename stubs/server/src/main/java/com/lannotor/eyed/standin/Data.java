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
        public int attentionNum, thumpNum, visitorNum;
    }

    /** One side of a friendship: what the owner calls the friend and whether the owner blocks him. */
    public static class Friend {
        public String userId, friendName = "", blockFlag = "0";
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

    public static Data load() throws Exception {
        Seed seed;
        try (Reader in = new InputStreamReader(Data.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        }
        Data d = new Data();
        for (User u : seed.users) d.users.put(u.userId, u);
        for (String[] pair : seed.friends) d.befriend(pair[0], pair[1]);
        d.adverts.addAll(seed.adverts);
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
