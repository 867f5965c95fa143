package com.lannotor.eyed.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.lannotor.eyed.standin.Web.Endpoint;
import com.lannotor.eyed.standin.Web.Reply;
import com.lannotor.eyed.standin.Web.Req;

import static com.lannotor.eyed.standin.Api.need;
import static com.lannotor.eyed.standin.Api.noData;
import static com.lannotor.eyed.standin.Api.page;

/**
 * TanTan and the radar: each user's TanTan profile (name, gender, birthday, hobbies, ordered
 * photos) and last position, the cards of nearby people with a profile, likes and dislikes with
 * the day's like count, mutual likes as pairs, and the people with the radar open. The seeded
 * users start with a profile (their photo) at the default location.
 */
public class TanTanApi {

    static final double DEFAULT_LAT = 22.543099, DEFAULT_LNG = 114.057868;
    /** How long a radar stays open without a new scan. */
    static final long RADAR_MS = 10 * 60 * 1000L;

    static class Profile {
        String nickName = "", gender = "0", birthday = "", hobby = "";
        List<String> photos = new ArrayList<>();
        double lat = DEFAULT_LAT, lng = DEFAULT_LNG;
    }

    private final Data data;
    private final Api api;
    private final Map<String, Profile> profiles = new HashMap<>();
    /** user → users he has liked ("1") or passed ("0"). */
    private final Map<String, Map<String, String>> verdicts = new HashMap<>();
    /** user → day (yyyyDDD) and likes given that day. */
    private final Map<String, long[]> likesToday = new HashMap<>();
    /** user → pairs with the time they matched. */
    private final Map<String, Map<String, Long>> pairs = new HashMap<>();
    /** user → when he last scanned with the radar. */
    private final Map<String, Long> radar = new HashMap<>();

    TanTanApi(Data data, Api api) {
        this.data = data;
        this.api = api;
        for (Data.User u : data.users.values()) {
            Profile p = new Profile();
            p.nickName = u.nickName;
            p.gender = u.gender == null ? "0" : u.gender;
            p.birthday = u.birthday;
            p.hobby = u.hobby;
            if (u.logo != null && !u.logo.isEmpty()) p.photos.add(u.logo);
            profiles.put(u.userId, p);
        }
    }

    void register(Map<String, Endpoint> e) {
        e.put("v3/mine/checkUserInfo", this::checkUserInfo);
        e.put("v3/mine/getUsersInfo", this::getUsersInfo);
        e.put("v3/mine/editUserInfoNotAliyun", r -> editUserInfo(r, "usersPhotosJsonStr"));
        e.put("v3/mine/editUserInfo", r -> editUserInfo(r, "usersPhotos"));
        e.put("v3/mine/filterNearbyPeople", this::filterNearbyPeople);
        e.put("v3/mine/likeNearbyPeople", this::likeNearbyPeople);
        e.put("v3/mine/getListAllPair", this::listPairs);
        e.put("v3/mine/cancelPair", this::cancelPair);
        e.put("v3/mine/getNeaRadarPeople", this::radarPeople);
        e.put("v3/mine/exitRadar", this::exitRadar);
        Endpoint timeFlows = e.get("v3/mine/listUserTimeFlows");
        e.put("v3/mine/listFindHomePage", r -> findHomePage(r, timeFlows));
    }

    private String me(Req r) {
        String me = api.auth(r).userId;
        if (me == null) throw new Reply("1401", "请先登录");
        return me;
    }

    private Profile profile(String userId) {
        Profile p = profiles.get(userId);
        if (p == null) profiles.put(userId, p = new Profile());
        return p;
    }

    /** 1 when the caller's TanTan profile has a photo, 0 when it still has to be filled in. */
    private Object checkUserInfo(Req r) {
        return profile(me(r)).photos.isEmpty() ? 0 : 1;
    }

    private Object getUsersInfo(Req r) {
        Profile p = profile(me(r));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("nickName", p.nickName);
        result.put("gender", Integer.parseInt(p.gender.isEmpty() ? "0" : p.gender));
        result.put("birthday", p.birthday);
        result.put("hobby", p.hobby);
        List<Map<String, Object>> photos = new ArrayList<>();
        for (int i = 0; i < p.photos.size(); i++) {
            Map<String, Object> photo = new LinkedHashMap<>();
            photo.put("photo", p.photos.get(i));
            photo.put("index", String.valueOf(i + 1));
            photos.add(photo);
        }
        result.put("usersPhotos", photos);
        return result;
    }

    /** The profile and its photos ([{index, path}], index from 1); the storage's callback sends the same. */
    private Object editUserInfo(Req r, String photosParam) {
        String userId = r.param("userId");
        if (userId == null || !data.users.containsKey(userId)) userId = me(r);
        Profile p = profile(userId);
        JsonElement parsed = new JsonParser().parse(r.params.getOrDefault(photosParam, "[]"));
        JsonArray list = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
        String[] ordered = new String[list.size()];
        for (JsonElement el : list) {
            JsonObject o = el.getAsJsonObject();
            int index = Integer.parseInt(o.get("index").getAsString()) - 1;
            if (index < 0 || index >= ordered.length) throw Api.badParam(photosParam);
            ordered[index] = o.get("path").getAsString();
        }
        p.photos = new ArrayList<>();
        for (String path : ordered) if (path != null) p.photos.add(path);
        if (r.param("nickName") != null) p.nickName = r.param("nickName");
        if (r.param("gender") != null) p.gender = r.param("gender");
        if (r.param("birthday") != null) p.birthday = r.param("birthday");
        if (r.param("hobby") != null) p.hobby = r.param("hobby");
        return "";
    }

    private static int age(String birthday) {
        try {
            int year = Integer.parseInt(birthday.substring(0, 4));
            return Calendar.getInstance().get(Calendar.YEAR) - year;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * People with a profile near the caller: within distanceRange km, of the gender asked (empty
     * or 0: any), aged within ageRange ("18,30"), not yet judged by him; nearest first.
     */
    private Object filterNearbyPeople(Req r) {
        String me = me(r);
        Profile mine = profile(me);
        mine.lat = Double.parseDouble(need(r, "latitude"));
        mine.lng = Double.parseDouble(need(r, "longitude"));
        String gender = r.params.getOrDefault("gender", "");
        double within = r.param("distanceRange") == null || r.param("distanceRange").isEmpty()
                ? Double.MAX_VALUE : Double.parseDouble(r.param("distanceRange").replaceAll("[^0-9.]", ""));
        String[] ages = r.params.getOrDefault("ageRange", "").replaceAll("[\\[\\]\" ]", "").split(",");
        Map<String, String> judged = verdicts.getOrDefault(me, new HashMap<>());
        List<Object[]> near = new ArrayList<>();
        for (Map.Entry<String, Profile> e : profiles.entrySet()) {
            Profile p = e.getValue();
            if (e.getKey().equals(me) || p.photos.isEmpty() || judged.containsKey(e.getKey())) continue;
            if (!gender.isEmpty() && !"0".equals(gender) && !gender.equals(p.gender)) continue;
            int age = age(p.birthday);
            if (ages.length == 2 && !ages[0].isEmpty() && (age < Integer.parseInt(ages[0]) || age > Integer.parseInt(ages[1]))) continue;
            double km = HomeApi.metres(mine.lat, mine.lng, p.lat, p.lng) / 1000;
            if (km <= within) near.add(new Object[]{km, e.getKey()});
        }
        near.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object[] n : near) {
            String userId = (String) n[1];
            Profile p = profiles.get(userId);
            Map<String, Object> distance = new LinkedHashMap<>();
            distance.put("value", String.format("%.2f", (Double) n[0]));
            distance.put("metric", "KILOMETERS");
            Map<String, Object> person = new LinkedHashMap<>();
            person.put("nearbyPeopleId", userId);
            person.put("userId", Long.parseLong(userId));
            person.put("nickName", p.nickName);
            person.put("age", age(p.birthday));
            person.put("gender", Integer.parseInt(p.gender.isEmpty() ? "0" : p.gender));
            person.put("constellation", "");
            person.put("hobby", p.hobby);
            person.put("createTime", System.currentTimeMillis());
            List<Double> location = new ArrayList<>();
            location.add(p.lng);
            location.add(p.lat);
            person.put("location", location);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("distance", distance);
            row.put("nearbyPeople", person);
            row.put("usersPhotos", p.photos);
            rows.add(row);
        }
        List<Map<String, Object>> page = page(r, rows);
        if (page.isEmpty()) throw noData();
        return page;
    }

    /** type 1 likes, 0 passes; a like back from the other side makes a pair (matchFlag 1). */
    private Object likeNearbyPeople(Req r) {
        String me = me(r);
        String other = need(r, "nearbyUserId");
        if (!profiles.containsKey(other)) throw new Reply("0140", "用户不存在");
        boolean like = "1".equals(need(r, "type"));
        Map<String, String> mine = verdicts.get(me);
        if (mine == null) verdicts.put(me, mine = new HashMap<>());
        mine.put(other, like ? "1" : "0");
        Map<String, Object> result = new LinkedHashMap<>();
        if (!like) return result;
        Calendar c = Calendar.getInstance();
        long day = c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR);
        long[] today = likesToday.get(me);
        if (today == null || today[0] != day) likesToday.put(me, today = new long[]{day, 0});
        today[1]++;
        boolean match = "1".equals(verdicts.getOrDefault(other, new HashMap<>()).get(me));
        if (match) {
            long now = System.currentTimeMillis();
            pairOf(me).put(other, now);
            pairOf(other).put(me, now);
        }
        result.put("matchFlag", match ? "1" : "0");
        result.put("countHaveLikePeopleOnDay", String.valueOf(today[1]));
        return result;
    }

    private Map<String, Long> pairOf(String userId) {
        Map<String, Long> p = pairs.get(userId);
        if (p == null) pairs.put(userId, p = new LinkedHashMap<>());
        return p;
    }

    /** Undoes a pair on both sides. */
    private Object cancelPair(Req r) {
        String me = me(r), other = need(r, "pairUserId");
        if (pairOf(me).remove(other) == null) throw new Reply("0140", "未配对");
        pairOf(other).remove(me);
        return "";
    }

    private Object listPairs(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Long> e : pairOf(me(r)).entrySet()) {
            Profile p = profile(e.getKey());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("pairUserId", e.getKey());
            row.put("nickName", p.nickName);
            row.put("photo", p.photos.isEmpty() ? "" : p.photos.get(0));
            row.put("createTime", String.valueOf(e.getValue()));
            rows.add(row);
        }
        if (rows.isEmpty()) throw noData();
        return rows;
    }

    /** The others whose radar is open near the caller (exitsUserId[]: those he already has); opens his. */
    private Object radarPeople(Req r) {
        String me = me(r);
        Profile mine = profile(me);
        mine.lat = Double.parseDouble(need(r, "latitude"));
        mine.lng = Double.parseDouble(need(r, "longitude"));
        long now = System.currentTimeMillis();
        radar.put(me, now);
        Set<String> shown = new HashSet<>();
        if (r.param("exitsUserId[]") != null) shown.add(r.param("exitsUserId[]"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Long> e : radar.entrySet()) {
            String other = e.getKey();
            if (other.equals(me) || shown.contains(other) || now - e.getValue() > RADAR_MS) continue;
            Profile p = profile(other);
            if (HomeApi.metres(mine.lat, mine.lng, p.lat, p.lng) > 5000) continue;
            Data.User u = data.users.get(other);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", Long.parseLong(other));
            row.put("nickName", u == null ? p.nickName : u.nickName);
            row.put("photo", u == null ? "" : u.logo);
            row.put("friendFlag", data.areFriends(me, other) ? 1 : 0);
            rows.add(row);
        }
        if (rows.isEmpty()) throw noData();
        return rows;
    }

    private Object exitRadar(Req r) {
        radar.remove(me(r));
        return "";
    }

    /**
     * The find page's faces: the first photos of the people with a profile, nearest to the caller
     * first (longitude and latitude, when given, are his position), and the heads of the authors
     * in his time flow.
     */
    @SuppressWarnings("unchecked")
    private Object findHomePage(Req r, Endpoint timeFlows) throws Exception {
        Profile mine = profile(me(r));
        if (r.param("latitude") != null && r.param("longitude") != null) {
            mine.lat = Double.parseDouble(r.param("latitude"));
            mine.lng = Double.parseDouble(r.param("longitude"));
        }
        List<Profile> near = new ArrayList<>();
        for (Profile p : profiles.values()) if (p != mine && !p.photos.isEmpty()) near.add(p);
        near.sort((a, b) -> Double.compare(HomeApi.metres(mine.lat, mine.lng, a.lat, a.lng), HomeApi.metres(mine.lat, mine.lng, b.lat, b.lng)));
        List<String> meet = new ArrayList<>();
        for (Profile p : page(r, near)) meet.add(p.photos.get(0));
        Set<String> heads = new java.util.LinkedHashSet<>();
        for (Map<String, Object> row : (List<Map<String, Object>>) ((Map<String, Object>) timeFlows.handle(r)).get("timeFlowsResp")) {
            heads.add((String) row.get("ulogo"));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("listFindMeetPhotos", meet);
        result.put("listTimeFlowLogo", new ArrayList<>(heads));
        return result;
    }
}
