package com.lannotor.eyed.standin;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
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
 * The campaigns (活动) of the backend, v3/activity, v3/notice and v3/activityContent: campaigns with
 * their members (and nicknames), collectors, notices and dynamics; the hub's banner, lists, search,
 * nearby and "mine" lists. Seeded from campaigns.json; users are the shared Data's, the campaign
 * types are those of v3/type/list (the cover types).
 * The viewer's userType on a campaign: 1 creator, 7 member, 8 collected it, 0 none of these.
 */
public class CampaignApi {

    static class Campaign {
        String id, ownerId, groupId = "", typeId = "", title = "", content = "", thumbnails = "", mediaType = "0",
                cover = "", province = "", city = "", address = "", userCountLimit = "";
        double latitude, longitude;
        long beginTime, endTime, createTime;
        /** Seed only: start in days from now, and length in hours. */
        int beginOffsetDays, hours;
        boolean banner;
        /** member id → the nickname he gave himself in the campaign ("" none). */
        Map<String, String> members = new LinkedHashMap<>();
        Set<String> collectors = new LinkedHashSet<>();
    }

    static class Notice {
        String noticeId, activityId, userId, title = "", content = "", thumbnails = "";
        long createTime;
    }

    static class Dynamic {
        String contentId, activityId, userId, content = "", contentType = "0", thumbnails = "";
        long createTime;
    }

    static class Seed {
        List<Campaign> campaigns = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
        List<Dynamic> dynamics = new ArrayList<>();
        List<String> guesswords = new ArrayList<>();
        Map<String, String> objects = new LinkedHashMap<>();
    }

    private static final long HOUR = 3600 * 1000L, DAY = 24 * HOUR;

    private final Data data;
    private final Api api;
    private final GroupApi groups;
    final Map<String, Campaign> campaigns = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Dynamic> dynamics = new ArrayList<>();
    final List<String> guesswords = new ArrayList<>();
    private int nextId = 80001;

    CampaignApi(Data data, Api api, GroupApi groups) throws Exception {
        this.data = data;
        this.api = api;
        this.groups = groups;
        Seed seed;
        try (Reader in = new InputStreamReader(CampaignApi.class.getResourceAsStream("/campaigns.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        }
        long now = System.currentTimeMillis();
        for (Campaign c : seed.campaigns) {
            c.beginTime = now + c.beginOffsetDays * DAY;
            c.endTime = c.beginTime + c.hours * HOUR;
            c.createTime = now - DAY;
            campaigns.put(c.id, c);
            storePage(c);
        }
        for (Notice n : seed.notices) {
            n.createTime = now - HOUR;
            notices.add(n);
            storePage(n);
        }
        for (Dynamic d : seed.dynamics) {
            d.createTime = now - HOUR;
            dynamics.add(d);
            storePage(d);
        }
        guesswords.addAll(seed.guesswords);
        for (Map.Entry<String, String> o : seed.objects.entrySet()) {
            data.objects.put("seed/" + o.getKey(), new Data.StoredObject("image/png", Data.placeholderPng(o.getValue())));
        }
    }

    void register(Map<String, Endpoint> e) {
        // the hub, lists and search
        e.put("v3/activity/list/banner", r -> banner());
        e.put("v3/activity/list", this::list);
        e.put("v3/activity/list/near", this::near);
        e.put("v3/activity/guessword", r -> guesswords);
        e.put("v3/activity/guessLove", this::guessLove);
        e.put("v3/activity/list/created", r -> mine(r, 1));
        e.put("v3/activity/list/joined", r -> mine(r, 2));
        e.put("v3/activity/list/collected", r -> mine(r, 3));
        // one campaign
        e.put("v3/activity/list/bannerById", this::home);
        e.put("v3/activity/html", this::html);
        e.put("v3/activity/create", this::create);
        e.put("v3/activity/update", this::update);
        e.put("v3/activity/collect", r -> collect(r, true));
        e.put("v3/activity/cancelCollect", r -> collect(r, false));
        e.put("v3/activity/join", this::join);
        e.put("v3/activity/exit", this::exit);
        e.put("v3/activity/dissolve", this::dissolve);
        // members
        e.put("v3/activity/memberList", this::memberList);
        e.put("v3/activity/removeMember", this::removeMember);
        e.put("v3/activity/changeNickName", this::changeNickName);
        e.put("v3/activity/invitation/activity", this::invite);
        // the invite screen lists the friends to invite; with an activityId, those not in the campaign
        final Endpoint circleFriends = e.get("v3/gp/listInviteFriends");
        e.put("v3/gp/listInviteFriends", r -> r.param("activityId") == null || r.param("activityId").isEmpty()
                ? circleFriends.handle(r) : inviteFriends(r));
        // notices and dynamics
        e.put("v3/notice/noticeShowList", this::noticeList);
        e.put("v3/notice/noticeDetele", this::deleteNotice);
        e.put("v3/notice/create", this::createNotice);
        e.put("v3/activityContent/findActivityContent", this::dynamicList);
        e.put("v3/activityContent/deleteActivityContent", this::deleteDynamic);
        // a post with an activityId, as text or as the storage callback of its pictures or video,
        // goes to the campaign; any other post to the endpoint that was there before
        for (String path : new String[]{"v3/content/uploadContent", "v3/content/uploadVideoFile"}) {
            final Endpoint other = e.get(path);
            e.put(path, r -> {
                if (r.param("activityId") != null) return publish(r);
                if (other == null) throw Api.badParam("activityId");
                return other.handle(r);
            });
        }
    }

    // ---- helpers ----

    private String userOf(Req r) {
        Data.Session s = api.auth(r);
        if (s.userId == null) throw new Reply("0104", "请先登录");
        return s.userId;
    }

    /** The viewer's user id, or null for a guest; a request without a valid session gets 1401. */
    private String viewerOf(Req r) {
        return api.auth(r).userId;
    }

    private Campaign campaign(String id) {
        Campaign c = id == null ? null : campaigns.get(id);
        if (c == null) throw new Reply("0404", "活动不存在");
        return c;
    }

    private Campaign owned(Req r) {
        Campaign c = campaign(need(r, "activityId"));
        if (!c.ownerId.equals(userOf(r))) throw new Reply("0403", "权限不够");
        return c;
    }

    /** The detail page of a campaign, served on the image host like other stored objects. */
    private void storePage(Campaign c) {
        storePage(contentUrl(c), c.title, "<p>" + c.content + "</p>", "");
    }

    private static String contentUrl(Campaign c) {
        return "campaign/" + c.id + ".html";
    }

    /** The campaign types of v3/type/list: typeId → row. */
    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> types() {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        try {
            Endpoint list = api.endpoints.get("v3/type/list");
            if (list != null) {
                for (Map<String, Object> t : (List<Map<String, Object>>) list.handle(null)) out.put(String.valueOf(t.get("typeId")), t);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    static String state(Campaign c, long now) {
        return now < c.beginTime ? "未开始" : now < c.endTime ? "进行中" : "已结束";
    }

    /** Kilometres between two points (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private String userType(Campaign c, String viewer) {
        if (viewer == null) return "0";
        if (c.ownerId.equals(viewer)) return "1";
        if (c.members.containsKey(viewer)) return "7";
        if (c.collectors.contains(viewer)) return "8";
        return "0";
    }

    /** A campaign as the list screens read it; distance in km when a position is given. */
    private Map<String, Object> row(Campaign c, Double lat, Double lng) {
        Data.User owner = data.users.get(c.ownerId);
        Map<String, Object> type = types().get(c.typeId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("userId", c.ownerId);
        m.put("groupId", c.groupId);
        m.put("typeId", c.typeId);
        m.put("name", type == null ? "" : type.get("name"));
        m.put("sort", type == null ? "0" : String.valueOf(type.get("sort")));
        m.put("title", c.title);
        m.put("content", c.content);
        m.put("cover", c.cover);
        m.put("thumbnails", c.thumbnails);
        m.put("beginTime", c.beginTime);
        m.put("endTime", c.endTime);
        m.put("province", c.province);
        m.put("city", c.city);
        m.put("address", c.address);
        m.put("latitude", String.valueOf(c.latitude));
        m.put("longitude", String.valueOf(c.longitude));
        String distance = lat == null ? "" : String.format("%.2f", km(lat, lng, c.latitude, c.longitude));
        m.put("distance", distance);
        m.put("disTance", distance);
        // 1: a user's campaign, 2: a circle's.
        m.put("sourceType", c.groupId.isEmpty() ? 1 : 2);
        m.put("userNick", owner == null ? "" : owner.nickName);
        m.put("userImg", owner == null ? "" : owner.logo);
        m.put("groupNick", "");
        m.put("groupImg", "");
        m.put("strSta", state(c, System.currentTimeMillis()));
        return m;
    }

    private List<Map<String, Object>> rows(List<Campaign> list, Double lat, Double lng) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Campaign c : list) out.add(row(c, lat, lng));
        return out;
    }

    private static <T> List<T> nonEmpty(List<T> list) {
        if (list.isEmpty()) throw noData();
        return list;
    }

    private List<Campaign> newestFirst() {
        List<Campaign> all = new ArrayList<>(campaigns.values());
        all.sort(Comparator.comparingLong((Campaign c) -> c.createTime).reversed());
        return all;
    }

    // ---- the hub, lists and search ----

    private Object banner() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Campaign c : newestFirst()) {
            if (!c.banner) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("title", c.title);
            m.put("cover", c.cover);
            out.add(m);
        }
        return nonEmpty(out);
    }

    /**
     * All campaigns, newest first, or a circle's (gpId), or of one type (type_id or typeId) in a time
     * window: timeType 1 today, 2 tomorrow, 3 this weekend, 4 this month (0 all); or, with timeJudge 2,
     * beginTime..endTime in seconds.
     */
    private Object list(Req r) {
        viewerOf(r);
        String typeId = r.param("typeId") != null ? r.param("typeId") : r.param("type_id"), gpId = r.param("gpId");
        long from = Long.MIN_VALUE, to = Long.MAX_VALUE;
        int timeType = r.intParam("timeType", 0);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        if (timeType == 1 || timeType == 2) {
            from = day.getTimeInMillis() + (timeType - 1) * DAY;
            to = from + DAY;
        } else if (timeType == 3) {
            int dow = day.get(Calendar.DAY_OF_WEEK);
            int toSaturday = dow == Calendar.SUNDAY ? -1 : Calendar.SATURDAY - dow;
            from = day.getTimeInMillis() + toSaturday * DAY;
            to = from + 2 * DAY;
        } else if (timeType == 4) {
            day.set(Calendar.DAY_OF_MONTH, 1);
            from = day.getTimeInMillis();
            day.add(Calendar.MONTH, 1);
            to = day.getTimeInMillis();
        } else if (r.intParam("timeJudge", 0) == 2) {
            if (r.param("beginTime") != null) from = Long.parseLong(r.param("beginTime")) * 1000;
            if (r.param("endTime") != null) to = Long.parseLong(r.param("endTime")) * 1000 + 1;
        }
        List<Campaign> out = new ArrayList<>();
        for (Campaign c : newestFirst()) {
            if (typeId != null && !typeId.equals(c.typeId) || gpId != null && !gpId.equals(c.groupId)) continue;
            // a campaign runs in the window when it overlaps it
            if (c.endTime < from || c.beginTime >= to) continue;
            out.add(c);
        }
        return nonEmpty(rows(page(r, out), null, null));
    }

    /** Nearby campaigns by distance: type 2 (map) all within "distance" km, type 1 (list) paged. */
    private Object near(Req r) {
        viewerOf(r);
        final double lat = Double.parseDouble(need(r, "latitude")), lng = Double.parseDouble(need(r, "longitude"));
        List<Campaign> all = new ArrayList<>(campaigns.values());
        all.sort(Comparator.comparingDouble(c -> km(lat, lng, c.latitude, c.longitude)));
        List<Campaign> out;
        if (r.intParam("type", 1) == 2) {
            double within = Double.parseDouble(need(r, "distance"));
            out = new ArrayList<>();
            for (Campaign c : all) if (km(lat, lng, c.latitude, c.longitude) <= within) out.add(c);
        } else {
            out = page(r, all);
        }
        return nonEmpty(rows(out, lat, lng));
    }

    /** Campaigns whose title, content, address or type name holds the key. */
    private Object guessLove(Req r) {
        viewerOf(r);
        String key = need(r, "key");
        List<Campaign> out = new ArrayList<>();
        for (Campaign c : newestFirst()) {
            Map<String, Object> type = types().get(c.typeId);
            String text = c.title + " " + c.content + " " + c.address + " " + (type == null ? "" : type.get("name"));
            if (text.contains(key)) out.add(c);
        }
        return nonEmpty(rows(out, null, null));
    }

    /** The user's campaigns (activityList, empty when none: the room sync and MyFragment's chain read it on "0000"): 1 created, 2 joined (not his own), 3 collected. */
    private Object mine(Req r, int which) {
        String me = userOf(r);
        List<Campaign> out = new ArrayList<>();
        for (Campaign c : newestFirst()) {
            boolean in = which == 1 ? c.ownerId.equals(me)
                    : which == 2 ? !c.ownerId.equals(me) && c.members.containsKey(me)
                    : c.collectors.contains(me);
            if (in) out.add(c);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("activityList", rows(page(r, out), null, null));
        return result;
    }

    // ---- one campaign ----

    /** A campaign's home data with the viewer's userType. */
    private Object home(Req r) {
        String viewer = viewerOf(r);
        Campaign c = campaign(need(r, "bannerId"));
        Map<String, Object> m = row(c, null, null);
        m.put("contentUrl", contentUrl(c));
        m.put("mediaType", c.mediaType);
        m.put("userCountLimit", c.userCountLimit);
        m.put("latitude", c.latitude);
        m.put("longitude", c.longitude);
        m.put("beginTime", String.valueOf(c.beginTime));
        m.put("endTime", String.valueOf(c.endTime));
        m.put("userType", userType(c, viewer));
        return m;
    }

    /** The pictures of a campaign's detail page (its url as contentUrl gives it). */
    private Object html(Req r) {
        viewerOf(r);
        String url = need(r, "url");
        for (Campaign c : campaigns.values()) {
            if (url.endsWith(contentUrl(c))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("filePaths", c.thumbnails.isEmpty() ? new ArrayList<String>() : Arrays.asList(c.thumbnails.split(",")));
                m.put("content", c.content);
                return m;
            }
        }
        throw new Reply("0404", "活动不存在");
    }

    private void fill(Campaign c, Req r) {
        if (r.param("title") != null) c.title = r.param("title");
        if (r.param("content") != null) c.content = r.param("content");
        if (r.param("contentFilePath") != null) c.thumbnails = r.param("contentFilePath");
        if (r.param("mediaType") != null) c.mediaType = r.param("mediaType");
        if (r.param("beginTime") != null && !"0".equals(r.param("beginTime"))) c.beginTime = Long.parseLong(r.param("beginTime"));
        if (r.param("endTime") != null && !"0".equals(r.param("endTime"))) c.endTime = Long.parseLong(r.param("endTime"));
        if (r.param("province") != null) c.province = r.param("province");
        if (r.param("city") != null) c.city = r.param("city");
        if (r.param("address") != null) c.address = r.param("address");
        if (r.param("cover") != null) c.cover = r.param("cover");
        if (r.param("userCountLimit") != null) c.userCountLimit = r.param("userCountLimit");
        if (r.param("typeId") != null) c.typeId = r.param("typeId");
        try {
            if (r.param("latitude") != null) c.latitude = Double.parseDouble(r.param("latitude"));
            if (r.param("longitude") != null) c.longitude = Double.parseDouble(r.param("longitude"));
        } catch (NumberFormatException e) {
            throw Api.badParam("latitude");
        }
        if (c.endTime <= c.beginTime) throw new Reply("0002", "结束时间需晚于开始时间");
    }

    /**
     * A new campaign; its creator is its first member. Left untitled, it is named as the screen
     * names it (the creator's name + 发起活动). The result is its id (the screen's room id too).
     */
    private Object create(Req r) {
        String me = userOf(r);
        Campaign c = new Campaign();
        c.title = data.users.get(me).nickName + "发起活动";
        c.id = String.valueOf(nextId++);
        c.ownerId = me;
        c.groupId = r.param("groupId") == null ? "" : r.param("groupId");
        c.createTime = System.currentTimeMillis();
        c.beginTime = c.createTime;
        c.endTime = c.createTime + HOUR;
        fill(c, r);
        c.members.put(me, "");
        campaigns.put(c.id, c);
        storePage(c);
        return c.id;
    }

    /** The creator changes his campaign (all fields, or only the title from the chat room). */
    private Object update(Req r) {
        Campaign c = owned(r);
        fill(c, r);
        storePage(c);
        return c.id;
    }

    private Object collect(Req r, boolean on) {
        String me = userOf(r);
        Campaign c = campaign(need(r, "activityId"));
        if (on) c.collectors.add(me);
        else c.collectors.remove(me);
        return c.collectors.size();
    }

    private Object join(Req r) {
        String me = userOf(r);
        Campaign c = campaign(need(r, "activityId"));
        if (c.members.containsKey(me)) throw new Reply("0003", "已经参加了");
        int limit = 0;
        try {
            limit = Integer.parseInt(c.userCountLimit);
        } catch (NumberFormatException ignored) {
        }
        if (limit > 0 && c.members.size() >= limit) throw new Reply("0005", "人数已满");
        if (System.currentTimeMillis() >= c.endTime) throw new Reply("0006", "活动已结束");
        c.members.put(me, "");
        return c.members.size();
    }

    private Object exit(Req r) {
        String me = userOf(r);
        Campaign c = campaign(need(r, "activityId"));
        if (c.ownerId.equals(me)) throw new Reply("0007", "发起人不能退出，可以解散活动");
        if (c.members.remove(me) == null) throw new Reply("0008", "不是活动成员");
        return c.members.size();
    }

    private Object dissolve(Req r) {
        Campaign c = owned(r);
        campaigns.remove(c.id);
        notices.removeIf(n -> n.activityId.equals(c.id));
        dynamics.removeIf(d -> d.activityId.equals(c.id));
        return c.id;
    }

    // ---- members ----

    /** Members, the creator first: userType 1 creator, 7 member. */
    private Object memberList(Req r) {
        String viewer = viewerOf(r);
        Campaign c = campaign(need(r, "activityId"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, String> e : c.members.entrySet()) {
            Data.User u = data.users.get(e.getKey());
            if (u == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", u.userId);
            m.put("nickName", u.nickName);
            m.put("memberName", e.getValue());
            Data.Friend f = viewer == null || data.friends.get(viewer) == null ? null : data.friends.get(viewer).get(u.userId);
            m.put("friendName", f == null ? "" : f.friendName);
            m.put("head", u.logo);
            m.put("signature", u.signature);
            m.put("userType", c.ownerId.equals(u.userId) ? "1" : "7");
            out.add(m);
        }
        return nonEmpty(page(r, out));
    }

    /** The creator removes members (userIds, comma separated); he cannot remove himself. */
    private Object removeMember(Req r) {
        Campaign c = owned(r);
        int removed = 0;
        for (String id : need(r, "userIds").replaceAll("[\\[\\] ]", "").split(",")) {
            if (id.isEmpty() || id.equals(c.ownerId)) continue;
            if (c.members.remove(id) != null) removed++;
        }
        if (removed == 0) throw new Reply("0009", "没有可移除的成员");
        return c.members.size();
    }

    private Object changeNickName(Req r) {
        String me = userOf(r);
        Campaign c = campaign(need(r, "activityId"));
        if (!c.members.containsKey(me)) throw new Reply("0008", "不是活动成员");
        c.members.put(me, need(r, "nickName"));
        return c.members.get(me);
    }

    /** A member invites friends: they join the campaign. The result is how many joined. */
    private Object invite(Req r) {
        String me = userOf(r);
        Campaign c = campaign(need(r, "activityId"));
        if (!c.members.containsKey(me)) throw new Reply("0008", "不是活动成员");
        int added = 0;
        for (String id : need(r, "invitedUserIds").replaceAll("[\\[\\] ]", "").split(",")) {
            if (data.users.containsKey(id) && !c.members.containsKey(id)) {
                c.members.put(id, "");
                added++;
            }
        }
        return added;
    }

    /** The caller's friends who are not in the campaign, whose nickname holds "name" when given. */
    private Object inviteFriends(Req r) {
        final String name = r.param("name");
        return groups.friendsOutside(userOf(r), campaign(r.param("activityId")).members,
                id -> name == null || data.users.get(id).nickName.contains(name));
    }

    // ---- notices ----

    private Object noticeList(Req r) {
        viewerOf(r);
        String activityId = need(r, "activityId");
        campaign(activityId);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice n = notices.get(i);
            if (!n.activityId.equals(activityId)) continue;
            Data.User u = data.users.get(n.userId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("noticeId", n.noticeId);
            m.put("userId", n.userId);
            m.put("nikeName", u == null ? "" : u.nickName);
            m.put("title", n.title);
            m.put("content", n.content);
            m.put("thumbnails", n.thumbnails);
            m.put("contentUrl", "notice/" + n.noticeId + ".html");
            m.put("createTime", String.valueOf(n.createTime));
            out.add(m);
        }
        return nonEmpty(page(r, out));
    }

    private Object deleteNotice(Req r) {
        Campaign c = owned(r);
        String noticeId = need(r, "noticeId");
        if (!notices.removeIf(n -> n.noticeId.equals(noticeId) && n.activityId.equals(c.id))) throw noData();
        return noticeId;
    }

    /** The creator publishes a notice (filePath: its images); its page is stored for the reader. */
    private Object createNotice(Req r) {
        Campaign c = owned(r);
        Notice n = new Notice();
        n.noticeId = String.valueOf(nextId++);
        n.activityId = c.id;
        n.userId = c.ownerId;
        n.title = need(r, "title");
        n.content = r.param("content") == null ? "" : r.param("content");
        n.thumbnails = r.param("filePath") == null ? "" : r.param("filePath");
        n.createTime = System.currentTimeMillis();
        notices.add(n);
        storePage(n);
        return n.noticeId;
    }

    /** The page of a notice (its title, text and images), stored for the reader. */
    private void storePage(Notice n) {
        storePage("notice/" + n.noticeId + ".html", n.title, "<h1>" + n.title + "</h1><p>" + n.content + "</p>", n.thumbnails);
    }

    /** The page of a campaign's post, which opens as a content detail. */
    private void storePage(Dynamic d) {
        storePage("dynamic/" + d.contentId + ".html", d.content, "<p>" + d.content + "</p>", d.thumbnails);
    }

    private void storePage(String path, String title, String body, String images) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body>").append(body);
        if (!images.isEmpty()) {
            for (String img : images.split(",")) html.append("<img src=\"http://imagep.example/").append(img).append("\"/>");
        }
        html.append("</body></html>");
        data.objects.put("seed/" + path, new Data.StoredObject("text/html;charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8)));
    }

    // ---- dynamics ----

    /** A campaign's posts, newest first, and whether the viewer is a member (isJoin). */
    private Object dynamicList(Req r) {
        String viewer = viewerOf(r);
        Campaign c = campaign(need(r, "activityId"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = dynamics.size() - 1; i >= 0; i--) {
            Dynamic d = dynamics.get(i);
            if (!d.activityId.equals(c.id)) continue;
            Data.User u = data.users.get(d.userId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("contentId", d.contentId);
            m.put("uniqueContendId", d.contentId);
            m.put("userId", d.userId);
            m.put("nickName", u == null ? "" : u.nickName);
            m.put("headImage", u == null ? "" : u.logo);
            m.put("photo", u == null ? "" : u.logo);
            m.put("content", d.content);
            m.put("contentType", d.contentType);
            m.put("title", d.content);
            m.put("contentPath", "dynamic/" + d.contentId + ".html");
            m.put("thumbnails", d.thumbnails);
            m.put("thumbnailsNum", d.thumbnails.isEmpty() ? "0" : String.valueOf(d.thumbnails.split(",").length));
            m.put("publishDate", String.valueOf(d.createTime));
            m.put("viewCount", "0");
            m.put("commentsCount", "0");
            m.put("thumbCount", "0");
            m.put("shareCount", "0");
            all.add(m);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("isJoin", viewer != null && c.members.containsKey(viewer));
        result.put("list", page(r, all));
        return result;
    }

    private Object deleteDynamic(Req r) {
        String me = userOf(r);
        String id = need(r, "id");
        for (Dynamic d : dynamics) {
            if (!d.contentId.equals(id)) continue;
            if (!d.userId.equals(me) && !campaign(d.activityId).ownerId.equals(me)) throw new Reply("0403", "权限不够");
            dynamics.remove(d);
            return id;
        }
        throw noData();
    }

    /**
     * A member's post to a campaign: text (uploadContent, with his token), or the storage callback
     * of its pictures or video (uploadVideoFile, the publish JSON with filePath and type).
     */
    private Object publish(Req r) {
        String me = r.param("token") != null ? userOf(r) : need(r, "userId");
        Campaign c = campaign(need(r, "activityId"));
        if (!c.members.containsKey(me)) throw new Reply("0008", "不是活动成员");
        Dynamic d = new Dynamic();
        d.contentId = String.valueOf(nextId++);
        d.activityId = c.id;
        d.userId = me;
        d.content = r.param("content") == null ? "" : r.param("content");
        d.contentType = r.param("type") == null ? "0" : r.param("type");
        d.thumbnails = r.param("filePath") == null ? "" : r.param("filePath");
        if (d.content.isEmpty() && d.thumbnails.isEmpty()) throw Api.badParam("content");
        d.createTime = System.currentTimeMillis();
        dynamics.add(d);
        storePage(d);
        return d.contentId;
    }
}
