package com.lannotor.eyed.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import com.lannotor.eyed.standin.Web.Endpoint;
import com.lannotor.eyed.standin.Web.Reply;
import com.lannotor.eyed.standin.Web.Req;

/**
 * The backend's endpoints, path (without the leading "/" and the ".do" suffix) → handler, over
 * the shared Data. An endpoint returns the "result" of a "0000" reply or throws a Reply.
 */
public class Api {

    /** The OSS endpoint handed to the app; its uploads reach Web through the HTTP proxy setting. */
    static final String OSS_ENDPOINT = "http://oss-cn-shenzhen.aliyuncs.com";

    private final Data data;
    final Map<String, Endpoint> endpoints = new HashMap<>();
    /** The find tab's news, whose items the home area's author lookups also answer for. */
    FindShopApi find;

    Api(Data data) throws Exception {
        this.data = data;
        endpoints.put("v3/account/loginByDevice", this::loginByDevice);
        endpoints.put("v3/account/login", this::login);
        endpoints.put("v3/account/logout", this::logout);
        endpoints.put("v3/type/listAdvertisiment", this::listAdvertisiment);
        endpoints.put("v3/mine/listMyFriends", this::listMyFriends);
        endpoints.put("v3/content/getAliyunObject", this::getAliyunObject);
        endpoints.put("bhv/upload", this::behaviourRecord);
        // HttpUtils.httpUpdateUserBehaviorBatch posts its records here (URLController.URL_USER_BEHAVIOR).
        endpoints.put("v3/gp/createGpChatRoom", this::createGpChatRoom);
        new MineApi(this, data, endpoints);
        ChatApi chat = new ChatApi(data, this);
        chat.register(endpoints);
        GroupApi groups = new GroupApi(data, this, chat);
        groups.register(endpoints);
        new MineGroupApi(data, this, groups).register(endpoints);
        chat.registerCircleNotices(endpoints, groups);
        find = new FindShopApi(data, groups);
        find.register(endpoints, this);
        new HomeApi(data, this, groups).register(endpoints);
        new TanTanApi(data, this).register(endpoints);
        new CampaignApi(data, this, groups).register(endpoints);
        MoneyApi money = new MoneyApi(this, data, endpoints);
        new ParkApi(money, endpoints);
        new WashApi(data, money, endpoints);
        new CommonApi(data, this).register(endpoints);
    }

    // ---- helpers ----

    static Reply noData() {
        return new Reply("0124", "暂无数据");
    }

    static Reply badParam(String name) {
        return new Reply("0001", "缺少参数 " + name);
    }

    static String need(Req r, String name) {
        String v = r.param(name);
        if (v == null) throw badParam(name);
        return v;
    }

    /** The session of the request's userId (or, for a guest, deviceId) and token; 1401 when it is not valid. */
    Data.Session auth(Req r) {
        String userId = r.param("userId");
        if ("0".equals(userId)) userId = null;
        Data.Session s = data.session(userId, userId == null ? r.param("deviceId") : null, r.param("token"));
        if (s == null) throw new Reply("1401", "登录已失效，请重新登录");
        return s;
    }

    /** One page of a list; "current" counts pages from 1 (0 is the first page too). */
    static <T> List<T> page(Req r, List<T> all) {
        long length = r.intParam("length", 10), current = Math.max(1, r.intParam("current", 1));
        long from = (current - 1) * length;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + length)));
    }

    static String md5Hex(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // ---- account ----

    private Object loginByDevice(Req r) {
        return deviceSession(r.param("imei"));
    }

    private Map<String, Object> deviceSession(String imei) {
        Data.Session s = data.open(null, data.deviceOf(imei));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("deviceId", s.deviceId);
        result.put("token", s.token);
        return result;
    }

    /** Phone and password login; pwText is the lower-case MD5 of the password's Base64 (UserLoginActivity). */
    private Object login(Req r) throws Exception {
        Data.User u = data.userByPhone(need(r, "phoneNumber"));
        String pwText = need(r, "pwText");
        if (u == null) throw new Reply("0110", "账号或密码错误");
        String b64 = Base64.getEncoder().encodeToString(u.password.getBytes(StandardCharsets.UTF_8));
        // Android's Base64.DEFAULT ends the text with a line feed; NO_WRAP does not.
        if (!pwText.equalsIgnoreCase(md5Hex(b64)) && !pwText.equalsIgnoreCase(md5Hex(b64 + "\n"))) {
            throw new Reply("0110", "账号或密码错误");
        }
        Data.Session s = data.open(u.userId, null);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("userId", u.userId);
        result.put("token", s.token);
        result.put("nickName", u.nickName);
        result.put("logo", u.logo);
        result.put("background", u.background);
        result.put("attentionNum", String.valueOf(u.attentionNum));
        result.put("thumpNum", String.valueOf(u.thumpNum));
        result.put("visitorNum", String.valueOf(u.visitorNum));
        result.put("gender", MineApi.genderWord(u.gender));
        result.put("city", u.city);
        result.put("smallId", u.smallId);
        return result;
    }

    /** Ends the user's session and hands the device a guest session (SettingsActivity stores both). */
    private Object logout(Req r) {
        Data.Session s = auth(r);
        data.close(s);
        return deviceSession(r.param("imei"));
    }

    // ---- adverts, friends ----

    private Object listAdvertisiment(Req r) {
        if (data.adverts.isEmpty()) throw noData();
        return data.adverts;
    }

    private Object listMyFriends(Req r) {
        Data.Session s = auth(r);
        List<Map<String, Object>> all = new ArrayList<>();
        Map<String, Data.Friend> mine = s.userId == null ? null : data.friends.get(s.userId);
        if (mine != null) {
            for (Data.Friend f : mine.values()) {
                Data.User u = data.users.get(f.userId);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userId", u.userId);
                row.put("friendId", u.userId);
                row.put("nickName", u.nickName);
                row.put("nick", u.nickName);
                row.put("friendName", f.friendName);
                row.put("logo", u.logo);
                row.put("signature", u.signature);
                row.put("blockFlag", f.blockFlag);
                all.add(row);
            }
        }
        List<Map<String, Object>> page = page(r, all);
        if (page.isEmpty()) throw noData();
        return page;
    }

    // ---- storage ----

    /**
     * Upload parameters for the OSS SDK: a bucket, "count" object keys (comma-separated, ending in
     * fileSuffix) and temporary keys whose token the storage then accepts (Web.put).
     */
    private Object getAliyunObject(Req r) {
        Data.Session s = auth(r);
        String suffix = r.param("fileSuffix") == null ? "" : r.param("fileSuffix");
        int type = r.intParam("type", 0), count = Math.max(1, r.intParam("count", 1));
        String owner = s.userId != null ? s.userId : "device" + s.deviceId;
        StringBuilder paths = new StringBuilder();
        long now = System.currentTimeMillis();
        for (int i = 0; i < count; i++) {
            if (i > 0) paths.append(',');
            paths.append("upload/").append(type).append('/').append(owner).append('/').append(now).append('_').append(i).append(suffix);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        data.ossTokens.put(token, owner);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> result = new LinkedHashMap<>();
        // The buckets the app signs read URLs for: videop videos, imageg circle logos and covers (5, 6), imagep the rest;
        // the chat's files (9) go to chatpub, which anyone reads (the chat hands the plain link on).
        result.put("bucketName", type == 9 ? Web.PUBLIC_BUCKET : suffix.endsWith(".mp4") ? "videop" : type == 5 || type == 6 ? "imageg" : "imagep");
        result.put("endpoint", OSS_ENDPOINT);
        result.put("filePath", paths.toString());
        result.put("accessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(16));
        result.put("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        result.put("aliyunToken", token);
        result.put("expirationTime", iso.format(new Date(now + 3600 * 1000L)));
        return result;
    }

    // ---- behaviour records ----

    /** One behaviour record (HttpUtils.httpUpdateUserBehaviorRecord); the result is how many are kept. */
    private Object behaviourRecord(Req r) {
        need(r, "bhvType");
        data.behaviour.add(new LinkedHashMap<>(r.params));
        return data.behaviour.size();
    }

    /** A batch of behaviour records, a JSON array in jsonStrParam (HttpUtils.httpUpdateUserBehaviorBatch). */
    private Object createGpChatRoom(Req r) {
        JsonElement batch;
        try {
            batch = new JsonParser().parse(need(r, "jsonStrParam"));
        } catch (RuntimeException e) {
            throw e instanceof Reply ? e : badParam("jsonStrParam");
        }
        if (!batch.isJsonArray()) throw badParam("jsonStrParam");
        for (JsonElement e : batch.getAsJsonArray()) {
            Map<String, String> record = new LinkedHashMap<>();
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    record.put(f.getKey(), f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue().toString());
                }
            }
            data.behaviour.add(record);
        }
        return data.behaviour.size();
    }
}
