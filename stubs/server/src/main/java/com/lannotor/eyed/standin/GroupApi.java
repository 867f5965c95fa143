package com.lannotor.eyed.standin;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import com.lannotor.eyed.standin.Web.Endpoint;
import com.lannotor.eyed.standin.Web.Reply;
import com.lannotor.eyed.standin.Web.Req;

import static com.lannotor.eyed.standin.Api.need;
import static com.lannotor.eyed.standin.Api.noData;
import static com.lannotor.eyed.standin.Api.page;

/**
 * The community groups (circles) of the backend, v3/gp and what the group screens call beside it:
 * groups with their members and roles, followers, join requests and invitations, blacklists,
 * content and its review, categories, and reports. Seeded from groups.json; users and friends are
 * the shared Data's.
 * Roles (userType): 1 owner, 2 deputy owner, 3 admin, 4 member, 5 not a member.
 * Permissions: 1 public, 2 closed, 3 private (joined by invitation only); joinType 1 lets an
 * applicant in at once, 2 makes him wait for the owner's or a manager's yes.
 */
public class GroupApi {

    /** A circle; members maps user id to role. */
    static class Group {
        String gpId, gpName, logo = "", coverImage = "", introduction = "", ownerId, permissions = "1", joinType = "1",
                labels = "", groupTypeId = "", address = "", country = "中国", state = "", city = "",
                latitude = "0", longitude = "0", tel = "", email = "", parentId = "";
        long createTime;
        Map<String, String> members = new LinkedHashMap<>();
        Map<String, String> nickNames = new LinkedHashMap<>();
        Set<String> fans = new LinkedHashSet<>();
        Set<String> blacklist = new LinkedHashSet<>();
        List<JoinRequest> requests = new ArrayList<>();
    }

    /** An application (sourceFlag 1) or an invitation (sourceFlag 2) waiting for an answer. */
    static class JoinRequest {
        String userId, message = "", sourceFlag = "1", inviteUserId = "";
        long createTime;
    }

    /** A seeded circle post (groups.json), loaded into Data's posts as kind 1. */
    static class Content {
        String contentId, gpId, userId, title = "", content = "", contentType = "1", thumbnails = "",
                contentPath = "", status = "2", topFlag = "0", publishScope = "1";
        long createTime;
    }

    static class Category {
        String groupTypeId, groupTypeName, icon;
    }

    static class Seed {
        List<Category> categories = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        List<Content> contents = new ArrayList<>();
        /** key → "#rrggbb": placeholder art of the seeded groups, served like Data's objects. */
        Map<String, String> objects = new LinkedHashMap<>();
        /** Chat rooms of circles, which ChatApi keeps. */
        List<ChatApi.Room> rooms = new ArrayList<>();
    }

    private final Data data;
    private final Api api;
    final Map<String, Group> groups = new LinkedHashMap<>();
    final List<Category> categories = new ArrayList<>();
    /** user → group ids, most recent first. */
    final Map<String, List<String>> visits = new LinkedHashMap<>();
    final List<Map<String, String>> reports = new ArrayList<>();
    /** The posts' likes and comments, which the home feeds' endpoints keep (set by HomeApi). */
    HomeApi home;
    private int nextMoment = 1;

    GroupApi(Data data, Api api, ChatApi chat) throws Exception {
        this.data = data;
        this.api = api;
        Seed seed;
        try (Reader in = new InputStreamReader(GroupApi.class.getResourceAsStream("/groups.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        }
        categories.addAll(seed.categories);
        for (Group g : seed.groups) groups.put(g.gpId, g);
        for (ChatApi.Room room : seed.rooms) chat.rooms.put(room.id, room);
        for (Content c : seed.contents) {
            Data.Post p = new Data.Post();
            p.contentId = c.contentId;
            p.authorId = c.userId;
            p.gpId = c.gpId;
            p.gpName = groups.get(c.gpId).gpName;
            p.title = c.title;
            p.content = c.content;
            p.contentType = c.contentType;
            p.thumbnails = c.thumbnails;
            p.contentPath = c.contentPath;
            p.kind = "1";
            p.status = c.status;
            p.publishScope = c.publishScope;
            p.createTime = c.createTime;
            data.posts.add(p);
        }
        for (Map.Entry<String, String> o : seed.objects.entrySet()) {
            data.objects.put("seed/" + o.getKey(), new Data.StoredObject("image/png", Data.placeholderPng(o.getValue())));
        }
    }

    void register(Map<String, Endpoint> e) {
        // the circle hub
        e.put("v3/gp/listGpRelatedToMe", this::listGpRelatedToMe);
        e.put("v3/gp/listMapNearbyGp", r -> nearby(r, false));
        e.put("v3/gp/listNearbyGp", r -> nearby(r, true));
        e.put("v3/gp/listMoreGp", this::listMoreGp);
        e.put("v3/gp/listGpOfRecentlyVisited", this::listRecentlyVisited);
        e.put("v3/search/findVisitGqList", this::listRecentlyVisited);
        e.put("v3/gp/listGpFriends", this::listGpFriends);
        e.put("v3/gp/listPossessGp", this::listPossessGp);
        e.put("v3/gp/listSerchGp", this::searchAll);
        e.put("v3/gp/listSerchMyGp", r -> page(r, search(r, true)));
        e.put("v3/gp/listSerchMoreGp", r -> page(r, search(r, false)));
        e.put("v3/gp/category", r -> categories);
        e.put("v3/gp/listGroupByType", this::listGroupByType);
        e.put("v3/mine/listSearchGroupByMine", this::listSearchGroupByMine);
        e.put("v3/mine/listAllGroupByMine", this::listAllGroupByMine);
        e.put("v3/gp/listJoinedGp", this::listJoinedGp);
        e.put("v3/gp/listFoucsGp", this::listFoucsGp);
        e.put("v3/gp/listChildGp", r -> {
            group(r);
            throw noData();
        });
        e.put("v3/gp/usable", this::usable);
        // join, leave, follow
        e.put("v3/gp/initiateJoinGp", this::initiateJoinGp);
        e.put("v3/gp/leaveGroup", this::leaveGroup);
        e.put("v3/gp/groupFocus", r -> focus(r, true));
        e.put("v3/gp/disOneGroupFocus", r -> focus(r, false));
        e.put("v3/gp/scanQRcodeGpInfo", this::scanQRcodeGpInfo);
        // a group's home and settings
        e.put("v3/gp/selectGpHomeHeader", this::selectGpHomeHeader);
        e.put("v3/gp/selectIntroductionPage", this::selectIntroductionPage);
        e.put("v3/gp/getGpMessage", this::getGpMessage);
        e.put("v3/gp/updateGpEdit", this::updateGpEdit);
        e.put("v3/gp/modifyIntroduction", this::modifyIntroduction);
        e.put("v3/gp/updateGpCoverImage", r -> updateImage(r, "coverImage"));
        e.put("v3/gp/updateGplogo", r -> updateImage(r, "logo"));
        e.put("v3/gp/updateGroupLabel", this::updateGroupLabel);
        e.put("v3/gp/listAllGpLabel", this::listAllGpLabel);
        e.put("v3/gp/label", this::typeLabels);
        e.put("v3/gp/listMyGpLabel", r -> labelsOf(group(r)));
        // the label screens look for "成功" in its reply
        e.put("v3/gp/updateGpLabel", r -> new Web.Done("修改成功", updateGroupLabel(r)));
        e.put("v3/gp/getGpPosition", this::getGpPosition);
        e.put("v3/gp/updateGpPosition", this::updateGpPosition);
        e.put("v3/gp/disbandGroup", this::disbandGroup);
        // members and roles
        e.put("v3/gp/listGpMembersOne", this::listGpMembersOne);
        e.put("v3/gp/listGpMemberModelTwo", this::listGpMemberModelTwo);
        e.put("v3/gp/listGpManagers", this::listGpManagers);
        e.put("v3/gp/updateManagerBatch", this::updateManagerBatch);
        e.put("v3/gp/updateManager", this::updateManager);
        e.put("v3/gp/gpIdentityTransfer", r -> gpIdentityTransfer(r, "transferUserId"));
        e.put("v3/gp/transferGroup", r -> gpIdentityTransfer(r, "targetUserId"));
        e.put("v3/gp/kickOut", this::kickOut);
        e.put("v3/gp/member/name", this::memberName);
        e.put("v3/gp/fans", this::fans);
        e.put("v3/gp/listInviteFriends", this::listInviteFriends);
        e.put("v3/gp/inviteManyToOneGp", this::inviteManyToOneGp);
        e.put("v3/gp/listInviteGpFrinends", this::listInviteGpFrinends);
        e.put("v3/gp/listJoinGpCheck", this::listJoinGpCheck);
        e.put("v3/gp/listCheckJoinGp", this::listCheckJoinGp);
        e.put("v3/gp/ListPersonCheckInviteJoinGp", this::listMyInvitations);
        e.put("v3/gp/listInviteJoinGpRequest", this::listMyInvitations);
        e.put("v3/gp/listGpRequest", this::listCheckJoinGp);
        e.put("v3/gp/inviteFriendIntoGroup", this::inviteManyToOneGp);
        e.put("v3/gp/listGpMember", r -> r.param("type") == null ? listGpMember(r) : listGpMemberModelTwo(r));
        e.put("v3/gp/gpOwnerCheckJionGp", this::gpOwnerCheckJionGp);
        e.put("v3/gp/personCheckInviteJionGp", this::personCheckInviteJionGp);
        e.put("v3/gp/selectGpBlacklistUser", this::selectBlacklist);
        e.put("v3/gp/deleteGpBlacklistUser", r -> blacklist(r, false));
        e.put("v3/gp/insertGpBlacklistUser", r -> blacklist(r, true));
        e.put("v3/gp/listGpBlacklistUser", this::listBlacklistCandidates);
        e.put("v3/mine/listUserSearch", this::listUserSearch);
        // content
        e.put("v3/gp/listGpDynamic", this::listGpDynamic);
        e.put("v3/gp/listGpInformation", this::listGpInformation);
        e.put("v3/gp/listGpPhoto", this::listGpPhoto);
        e.put("v3/gp/listGpContentWaitPublish", r -> contentByStatus(r, "1"));
        e.put("v3/gp/listGpPublishContent", r -> contentByStatus(r, "2"));
        e.put("v3/gp/listGpContentRejection", r -> contentByStatus(r, "3"));
        e.put("v3/gp/listGpContentWithdraw", r -> contentByStatus(r, "4"));
        e.put("v3/gp/inspectGpContentPublish", this::inspectGpContentPublish);
        e.put("v3/gp/stick", this::stick);
        e.put("v3/gp/recallGpContent", r -> setStatus(r, "4"));
        // the circle's owner and managers withdraw a member's post too (GroupContentManageActivity's 删除)
        final Endpoint withdraw = e.get("v3/mine/withdrawContent");
        e.put("v3/mine/withdrawContent", r -> {
            Data.Post p = data.post(need(r, "contentId"));
            return p != null && "1".equals(p.kind) && !p.authorId.equals(user(r)) ? setStatus(r, "4") : withdraw.handle(r);
        });
        e.put("v3/gp/updateGpContentStatus", r -> setStatus(r, "1".equals(r.param("type")) ? "4" : "3"));
        e.put("v3/gp/getGpContentPublishScope", this::getPublishScope);
        e.put("v3/gp/modifyGpContentPublishScope", this::modifyPublishScope);
        e.put("v3/gp/modifyContentVisible", this::modifyPublishScope);
        e.put("v3/gp/listGpContentMessageCount", this::listGpContentMessageCount);
        // the admin console's and the older group-home tabs: videos, pictures, articles
        e.put("v3/gp/listGpVedio", this::listGpVedio);
        e.put("v3/gp/listGroupImages", this::listGroupImages);
        e.put("v3/gp/listGpArticle", this::listGpArticle);
        e.put("v3/gp/delGroupContent", this::delGroupContent);
        // moments: the users' diary posts (Data.Post kind 2) with their likes and comments
        e.put("v3/mine/findUserFriendCircle", this::findUserFriendCircle);
        e.put("v3/mine/getOneFriendCircle", r -> momentRow(moment(r), user(r)));
        e.put("v3/content/uploadFriendsContent", this::uploadFriendsContent);
        // reports
        e.put("v3/report/reportUser", r -> report(r, "user", "reporterId"));
        e.put("v3/report/reportGp", r -> report(r, "group", "gpId"));
        e.put("v3/report/reportContent", r -> report(r, "content", "contentId"));
        e.put("v3/activity/report", r -> report(r, "activity", "objId"));
    }

    // ---- helpers ----

    private Data.Session session(Req r) {
        return api.auth(r);
    }

    /** The caller's user id; a guest gets 1401 (the app sends it to the login screen). */
    private String user(Req r) {
        Data.Session s = session(r);
        if (s.userId == null) throw new Reply("1401", "请先登录");
        return s.userId;
    }

    /** The caller's user id, or null for a guest with a valid session. */
    private String viewer(Req r) {
        return session(r).userId;
    }

    private Group group(Req r) {
        Group g = groups.get(need(r, "gpId"));
        if (g == null) throw new Reply("0140", "该圈子不存在");
        return g;
    }

    private static String role(Group g, String userId) {
        String t = userId == null ? null : g.members.get(userId);
        return t == null ? "5" : t;
    }

    /** Owner, deputy or admin of the group, else 0142. */
    private String manager(Req r, Group g) {
        String me = user(r);
        String role = role(g, me);
        if (!role.equals("1") && !role.equals("2") && !role.equals("3")) throw new Reply("0142", "没有权限");
        return me;
    }

    private String owner(Req r, Group g) {
        String me = user(r);
        if (!me.equals(g.ownerId)) throw new Reply("0142", "只有圈主可以操作");
        return me;
    }

    private static boolean pending(Group g, String userId) {
        for (JoinRequest q : g.requests) if (q.userId.equals(userId) && q.sourceFlag.equals("1")) return true;
        return false;
    }

    private static double distanceKm(Group g, double lat, double lng) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(Double.parseDouble(g.latitude));
        double dLa = la2 - la1, dLo = Math.toRadians(Double.parseDouble(g.longitude) - lng);
        double a = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double doubleParam(Req r, String name) {
        try {
            return Double.parseDouble(r.param(name));
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** A row of the circle lists. */
    private Map<String, Object> summary(Group g, String viewer, Req r) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("gpId", g.gpId);
        row.put("gpName", g.gpName);
        row.put("logo", g.logo);
        row.put("userNum", String.valueOf(g.members.size()));
        row.put("attentionNum", String.valueOf(g.fans.size()));
        row.put("address", g.address);
        row.put("introduction", g.introduction);
        row.put("labels", g.labels);
        row.put("gpLabels", g.labels);
        row.put("latitude", g.latitude);
        row.put("longitude", g.longitude);
        double lat = doubleParam(r, "latitude"), lng = doubleParam(r, "longitude");
        row.put("distance", Double.isNaN(lat) || Double.isNaN(lng) ? "" : String.format("%.2f", distanceKm(g, lat, lng)));
        row.put("memberFlag", viewer != null && (g.members.containsKey(viewer) || pending(g, viewer)) ? "1" : "0");
        return row;
    }

    private List<Map<String, Object>> rows(List<Group> list, String viewer, Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Group g : list) rows.add(summary(g, viewer, r));
        return rows;
    }

    /** Groups a key matches by name or label; a private group only for its members. */
    private boolean visible(Group g, String viewer, String key) {
        if (g.permissions.equals("3") && (viewer == null || !g.members.containsKey(viewer))) return false;
        return key == null || g.gpName.contains(key) || g.labels.contains(key);
    }

    private static <T> List<T> nonEmpty(List<T> list) {
        if (list.isEmpty()) throw noData();
        return list;
    }

    private Map<String, Object> userRow(String userId) {
        Data.User u = data.users.get(userId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", userId);
        row.put("nickName", u == null ? userId : u.nickName);
        row.put("logo", u == null ? "" : u.logo);
        row.put("photo", u == null ? "" : u.logo);
        row.put("signature", u == null ? "" : u.signature);
        return row;
    }

    private void visit(String userId, String gpId) {
        if (userId == null) return;
        List<String> list = visits.get(userId);
        if (list == null) visits.put(userId, list = new ArrayList<>());
        list.remove(gpId);
        list.add(0, gpId);
    }

    // ---- the circle hub ----

    /** My circles; a guest (the circle tab shows this page before any login) has none. */
    private Object listGpRelatedToMe(Req r) {
        String me = viewer(r);
        List<Group> possess = new ArrayList<>(), joined = new ArrayList<>(), focus = new ArrayList<>();
        for (Group g : me == null ? Collections.<Group>emptyList() : groups.values()) {
            if (me.equals(g.ownerId)) possess.add(g);
            else if (g.members.containsKey(me)) joined.add(g);
            if (g.fans.contains(me)) focus.add(g);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("possessGpList", rows(possess, me, r));
        result.put("joinedGpList", rows(joined, me, r));
        result.put("foucsGpList", rows(focus, me, r));
        return result;
    }

    /** Circles around latitude/longitude within distance km, nearest first; the list form is paged. */
    private Object nearby(Req r, boolean paged) {
        String viewer = viewer(r);
        final double lat = doubleParam(r, "latitude"), lng = doubleParam(r, "longitude");
        if (Double.isNaN(lat) || Double.isNaN(lng)) throw Api.badParam("latitude");
        double max = doubleParam(r, "distance");
        List<Group> found = new ArrayList<>();
        for (Group g : groups.values()) {
            if (visible(g, viewer, r.param("key")) && (Double.isNaN(max) || distanceKm(g, lat, lng) <= max)) found.add(g);
        }
        found.sort(Comparator.comparingDouble(g -> distanceKm(g, lat, lng)));
        return nonEmpty(rows(paged ? page(r, found) : found, viewer, r));
    }

    /** Circles the user is not in, whose name or labels hold key if one is given, the biggest first. */
    private Object listMoreGp(Req r) {
        String viewer = viewer(r);
        List<Group> more = new ArrayList<>();
        for (Group g : groups.values()) {
            if (visible(g, viewer, r.param("key")) && (viewer == null || !g.members.containsKey(viewer))) more.add(g);
        }
        more.sort((a, b) -> b.members.size() - a.members.size());
        return nonEmpty(rows(page(r, more), viewer, r));
    }

    private Object listRecentlyVisited(Req r) {
        String me = user(r);
        List<Map<String, Object>> recent = new ArrayList<>();
        for (String id : visits.getOrDefault(me, Collections.<String>emptyList())) {
            if (groups.containsKey(id)) recent.add(myCircle(groups.get(id), me, r));
        }
        return nonEmpty(page(r, recent));
    }

    /** The caller's circles, each with its members, as {count, Gplist}. */
    private Object listGpFriends(Req r) {
        String me = user(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (!g.members.containsKey(me)) continue;
            Map<String, Object> row = summary(g, me, r);
            row.put("coverImage", g.coverImage);
            List<Map<String, Object>> members = new ArrayList<>();
            for (String id : g.members.keySet()) {
                Map<String, Object> m = userRow(id);
                m.put("userType", role(g, id));
                members.add(m);
            }
            row.put("gpMembers", members);
            list.add(row);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("count", String.valueOf(list.size()));
        result.put("Gplist", page(r, list));
        return result;
    }

    /** The circles the caller owns, as {possessGpList} (the chat joins their rooms). */
    private Object listPossessGp(Req r) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("possessGpList", page(r, myCircles(r, true)));
        return result;
    }

    /** Summaries of the circles the caller owns (owned) or joined without owning (!owned). */
    private List<Map<String, Object>> myCircles(Req r, boolean owned) {
        String me = user(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (owned ? me.equals(g.ownerId) : g.members.containsKey(me) && !me.equals(g.ownerId)) list.add(summary(g, me, r));
        }
        return list;
    }

    private List<Map<String, Object>> search(Req r, boolean mine) {
        String viewer = viewer(r);
        String key = need(r, "key");
        List<Group> found = new ArrayList<>();
        for (Group g : groups.values()) {
            boolean member = viewer != null && g.members.containsKey(viewer);
            if (member == mine && visible(g, viewer, key)) found.add(g);
        }
        return rows(found, viewer, r);
    }

    private Object searchAll(Req r) {
        String viewer = viewer(r);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("listSerchMyGp", page(r, search(r, true)));
        List<Group> near = new ArrayList<>();
        for (Group g : groups.values()) if (visible(g, viewer, need(r, "key"))) near.add(g);
        final double lat = doubleParam(r, "latitude"), lng = doubleParam(r, "longitude");
        if (!Double.isNaN(lat) && !Double.isNaN(lng)) near.sort(Comparator.comparingDouble(g -> distanceKm(g, lat, lng)));
        result.put("listNearbyGp", page(r, rows(near, viewer, r)));
        result.put("listSerchMoreGp", page(r, search(r, false)));
        return result;
    }

    private Object listGroupByType(Req r) {
        String viewer = viewer(r);
        String type = need(r, "groupTypeId");
        List<Group> found = new ArrayList<>();
        for (Group g : groups.values()) if (g.groupTypeId.equals(type) && visible(g, viewer, null)) found.add(g);
        return nonEmpty(rows(page(r, found), viewer, r));
    }

    /** type 1: the circles the user created, 2: those he joined. */
    private Object listSearchGroupByMine(Req r) {
        String me = user(r);
        boolean created = !"2".equals(r.param("type"));
        List<Group> found = new ArrayList<>();
        for (Group g : groups.values()) {
            if (created ? me.equals(g.ownerId) : g.members.containsKey(me) && !me.equals(g.ownerId)) found.add(g);
        }
        return nonEmpty(rows(page(r, found), me, r));
    }

    /** The circles the caller created (myCreate) and joined (myJoin), as the invite's circle picker reads them. */
    private Object listAllGroupByMine(Req r) {
        String me = user(r);
        List<Group> created = new ArrayList<>(), joined = new ArrayList<>();
        for (Group g : groups.values()) if (g.members.containsKey(me)) (me.equals(g.ownerId) ? created : joined).add(g);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("myCreate", rows(created, me, r));
        result.put("myJoin", rows(joined, me, r));
        return result;
    }

    /**
     * Another user's (lookId, else the caller's) circles: type 1 created, 2 joined, with a content
     * count. Without a type (the chat's room sync) the caller's joined circles, as {joinedGpList}.
     */
    private Object listJoinedGp(Req r) {
        if (r.param("type") == null) {
            List<Map<String, Object>> list = myCircles(r, false);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("countJoinedGp", String.valueOf(list.size()));
            result.put("joinedGpList", page(r, list));
            return result;
        }
        String me = viewer(r);
        String who = r.param("lookId") != null ? r.param("lookId") : me;
        boolean created = "1".equals(r.param("type"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Group g : groups.values()) {
            boolean in = created ? who != null && who.equals(g.ownerId) : g.members.containsKey(who) && !who.equals(g.ownerId);
            if (in && visible(g, me, null)) rows.add(myCircle(g, me, r));
        }
        return nonEmpty(page(r, rows));
    }

    /** The circles a user (lookId, else the caller) follows, as {foucsGpList}. */
    private Object listFoucsGp(Req r) {
        String me = viewer(r);
        String who = r.param("lookId") != null ? r.param("lookId") : me;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Group g : groups.values()) if (g.fans.contains(who) && visible(g, me, null)) rows.add(myCircle(g, me, r));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("foucsGpList", page(r, rows));
        return result;
    }

    private Map<String, Object> myCircle(Group g, String viewer, Req r) {
        Map<String, Object> row = summary(g, viewer, r);
        int count = 0;
        for (Data.Post c : contents()) if (c.gpId.equals(g.gpId) && c.status.equals("2")) count++;
        row.put("contentNum", String.valueOf(count));
        row.put("joinStatus", viewer != null && g.members.containsKey(viewer) ? "2" : "0");
        row.put("attentionStatus", viewer != null && g.fans.contains(viewer) ? "1" : "0");
        row.put("permissions", g.permissions);
        return row;
    }

    /** Whether a name is free for the circle (flagUsable 1) or taken by another (0). */
    private Object usable(Req r) {
        Group g = group(r);
        String name = need(r, "gpName");
        boolean free = true;
        for (Group other : groups.values()) if (other != g && other.gpName.equals(name)) free = false;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flagUsable", free ? "1" : "0");
        return m;
    }

    // ---- join, leave, follow ----

    /** 1 when the user joined at once, 2 when his application waits for the owner. */
    private Object initiateJoinGp(Req r) {
        String me = user(r);
        Group g = group(r);
        if (g.members.containsKey(me)) throw new Reply("0149", "你已经是该圈子的成员");
        if (g.blacklist.contains(me)) throw new Reply("0149", "你已被该圈子拉黑");
        JoinRequest invitation = null;
        for (JoinRequest q : g.requests) if (q.userId.equals(me) && q.sourceFlag.equals("2")) invitation = q;
        if (g.permissions.equals("3") && invitation == null) throw new Reply("0141", "权限不够，该圈子为私密圈");
        if (g.joinType.equals("1") || invitation != null) {
            g.requests.removeIf(q -> q.userId.equals(me));
            g.members.put(me, "4");
            return 1;
        }
        if (!pending(g, me)) {
            JoinRequest q = new JoinRequest();
            q.userId = me;
            q.message = r.param("message") == null ? "" : r.param("message");
            q.createTime = System.currentTimeMillis();
            g.requests.add(q);
        }
        return 2;
    }

    private Object leaveGroup(Req r) {
        String me = user(r);
        Group g = group(r);
        if (me.equals(g.ownerId)) throw new Reply("0150", "圈主不能退出圈子，请先转让圈子");
        if (g.members.remove(me) == null) throw new Reply("0151", "你不是该圈子的成员");
        g.nickNames.remove(me);
        return "";
    }

    private Object focus(Req r, boolean on) {
        String me = user(r);
        Group g = group(r);
        if (on) g.fans.add(me);
        else g.fans.remove(me);
        return "";
    }

    private Object scanQRcodeGpInfo(Req r) {
        String me = user(r);
        Group g = group(r);
        Map<String, Object> result = summary(g, me, r);
        result.put("membleFlag", g.members.containsKey(me) ? "1" : "0");
        return result;
    }

    // ---- a group's home and settings ----

    private Object selectGpHomeHeader(Req r) {
        String viewer = viewer(r);
        Group g = group(r);
        String role = role(g, viewer);
        if (g.permissions.equals("3") && role.equals("5")) throw new Reply("0141", "该圈子为私密圈");
        visit(viewer, g.gpId);
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("gpName", g.gpName);
        h.put("logo", g.logo);
        h.put("coverImage", g.coverImage);
        h.put("introduction", g.introduction);
        h.put("address", g.address);
        h.put("state", g.state);
        h.put("city", g.city);
        h.put("tel", g.tel);
        h.put("email", g.email);
        h.put("permissions", g.permissions);
        h.put("userType", role);
        h.put("joinStatus", role.equals("5") ? (viewer != null && pending(g, viewer) ? "1" : "0") : "2");
        h.put("focusFlag", viewer != null && g.fans.contains(viewer) ? "1" : "0");
        h.put("closeFlag", "0");
        h.put("childGpFlag", "0");
        h.put("userNum", String.valueOf(g.members.size()));
        h.put("labels", g.labels.isEmpty() ? new ArrayList<String>() : java.util.Arrays.asList(g.labels.split(",")));
        List<String> heads = new ArrayList<>();
        for (String id : g.members.keySet()) if (heads.size() < 5 && data.users.containsKey(id)) heads.add(data.users.get(id).logo);
        h.put("userHeads", heads);
        h.put("activityCount", 0);
        return h;
    }

    private Object selectIntroductionPage(Req r) {
        String viewer = viewer(r);
        Group g = group(r);
        visit(viewer, g.gpId);
        String role = role(g, viewer);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("gpName", g.gpName);
        d.put("logo", g.logo);
        d.put("userNum", String.valueOf(g.members.size()));
        d.put("attentionNum", String.valueOf(g.fans.size()));
        d.put("address", g.address);
        d.put("labels", g.labels);
        d.put("introduction", g.introduction);
        d.put("latitude", g.latitude);
        d.put("longitude", g.longitude);
        d.put("permissions", Integer.parseInt(g.permissions));
        d.put("userType", Integer.parseInt(role));
        d.put("joinStatus", role.equals("5") ? (viewer != null && pending(g, viewer) ? 1 : 0) : 2);
        return d;
    }

    private Object getGpMessage(Req r) {
        Group g = group(r);
        manager(r, g);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("gpName", g.gpName);
        m.put("coverImage", g.coverImage);
        m.put("logo", g.logo);
        m.put("gpIntroduce", g.introduction);
        m.put("joinType", g.joinType);
        m.put("labels", g.labels);
        m.put("permissions", g.permissions);
        m.put("parentId", g.parentId);
        return m;
    }

    /** Name, permissions, joinType or introduction, by the owner or a manager. */
    private Object updateGpEdit(Req r) {
        Group g = group(r);
        manager(r, g);
        String name = r.param("gpName"), permissions = r.param("permissions"), joinType = r.param("joinType");
        if (name != null) {
            for (Group other : groups.values()) {
                if (other != g && other.gpName.equals(name)) throw new Reply("0143", "该圈子名称已存在");
            }
            g.gpName = name;
        }
        if (permissions != null) {
            if (!permissions.matches("[123]")) throw Api.badParam("permissions");
            g.permissions = permissions;
        }
        if (joinType != null) {
            if (!joinType.matches("[12]")) throw Api.badParam("joinType");
            g.joinType = joinType;
        }
        if (r.params.containsKey("introduction")) g.introduction = r.params.get("introduction");
        return "";
    }

    private Object modifyIntroduction(Req r) {
        Group g = group(r);
        manager(r, g);
        g.introduction = r.params.getOrDefault("introduction", "");
        return "";
    }

    /** The OSS upload callback: the stored key becomes the group's cover or logo. */
    private Object updateImage(Req r, String field) {
        Group g = group(r);
        manager(r, g);
        String key = need(r, field);
        if (field.equals("logo")) g.logo = key;
        else g.coverImage = key;
        return key;
    }

    private Object updateGroupLabel(Req r) {
        Group g = group(r);
        manager(r, g);
        if (r.param("groupTypeId") != null) g.groupTypeId = r.param("groupTypeId");
        g.labels = r.params.getOrDefault("labels", "");
        return "";
    }

    private static List<String> labelsOf(Group g) {
        List<String> list = new ArrayList<>();
        for (String l : g.labels.split("[,，]")) if (!l.trim().isEmpty()) list.add(l.trim());
        return list;
    }

    /** The labels to pick for a circle of one category: its name and the labels its circles use, once each. */
    private Object typeLabels(Req r) {
        String type = need(r, "groupTypeId");
        Set<String> all = new LinkedHashSet<>();
        for (Category c : categories) if (c.groupTypeId.equals(type)) all.add(c.groupTypeName);
        for (Group g : groups.values()) if (g.groupTypeId.equals(type)) all.addAll(labelsOf(g));
        return new ArrayList<>(all);
    }

    /** Every label the circles use, and the category names, once each. */
    private Object listAllGpLabel(Req r) {
        Set<String> all = new LinkedHashSet<>();
        for (Category c : categories) all.add(c.groupTypeName);
        for (Group g : groups.values()) all.addAll(labelsOf(g));
        return new ArrayList<>(all);
    }

    private Object getGpPosition(Req r) {
        Group g = group(r);
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("country", g.country);
        p.put("state", g.state);
        p.put("city", g.city);
        p.put("address", g.address);
        p.put("latitude", g.latitude);
        p.put("longitude", g.longitude);
        p.put("tel", g.tel);
        p.put("email", g.email);
        return p;
    }

    private Object updateGpPosition(Req r) {
        Group g = group(r);
        manager(r, g);
        for (String f : new String[]{"country", "state", "city", "address", "latitude", "longitude", "tel", "email"}) {
            String v = r.params.get(f);
            if (v == null) continue;
            switch (f) {
                case "country": g.country = v; break;
                case "state": g.state = v; break;
                case "city": g.city = v; break;
                case "address": g.address = v; break;
                case "latitude": g.latitude = v; break;
                case "longitude": g.longitude = v; break;
                case "tel": g.tel = v; break;
                default: g.email = v; break;
            }
        }
        return "";
    }

    private Object disbandGroup(Req r) {
        Group g = group(r);
        owner(r, g);
        groups.remove(g.gpId);
        data.posts.removeIf(c -> "1".equals(c.kind) && g.gpId.equals(c.gpId));
        return "";
    }

    // ---- members and roles ----

    private Map<String, Object> memberRow(Group g, String userId) {
        Map<String, Object> row = userRow(userId);
        row.put("userType", role(g, userId));
        row.put("groupNickName", g.nickNames.getOrDefault(userId, ""));
        row.put("friendName", "");
        row.put("charId", userId);
        row.put("joinStatus", "2");
        return row;
    }

    private boolean matches(Group g, String userId, String name) {
        if (name == null) return true;
        Map<String, Object> row = userRow(userId);
        return String.valueOf(row.get("nickName")).contains(name) || g.nickNames.getOrDefault(userId, "").contains(name);
    }

    /** The managers (owner, deputies, admins) and the ordinary members, with the caller's role. */
    private Object listGpMembersOne(Req r) {
        String viewer = viewer(r);
        Group g = group(r);
        List<Map<String, Object>> managers = new ArrayList<>(), commons = new ArrayList<>();
        for (Map.Entry<String, String> m : g.members.entrySet()) {
            if (!matches(g, m.getKey(), r.param("name"))) continue;
            (m.getValue().equals("4") ? commons : managers).add(memberRow(g, m.getKey()));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("gpManagers", managers);
        result.put("gpCommons", commons);
        result.put("userType", role(g, viewer));
        result.put("permissions", g.permissions);
        return result;
    }

    /**
     * type 1: the ordinary members (who can be made managers); type 0: all members, the caller first
     * (CircleMemberActivity takes its menu from his row); otherwise everyone but the caller.
     */
    private Object listGpMemberModelTwo(Req r) {
        String me = viewer(r);
        Group g = group(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> m : g.members.entrySet()) {
            boolean wanted = "1".equals(r.param("type")) ? m.getValue().equals("4")
                    : "0".equals(r.param("type")) || !m.getKey().equals(me);
            if (wanted && matches(g, m.getKey(), r.param("name"))) {
                list.add(m.getKey().equals(me) ? 0 : list.size(), memberRow(g, m.getKey()));
            }
        }
        return nonEmpty(list);
    }

    /** Without a type (the message tab's member page): the circle's head and every member, friends marked. */
    private Object listGpMember(Req r) {
        String me = viewer(r);
        Group g = group(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : g.members.keySet()) {
            if (!matches(g, id, r.param("name"))) continue;
            Map<String, Object> row = memberRow(g, id);
            boolean friend = me != null && data.friends.getOrDefault(me, Collections.<String, Data.Friend>emptyMap()).containsKey(id);
            row.put("frendFlag", friend ? "2" : "0");
            list.add(row);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("gpName", g.gpName);
        result.put("coverImage", g.coverImage);
        result.put("permissions", g.permissions);
        result.put("userType", role(g, me));
        result.put("introduction", g.introduction);
        result.put("gpMemberlist", list);
        return result;
    }

    private Object listGpManagers(Req r) {
        Group g = group(r);
        List<Map<String, Object>> deputies = new ArrayList<>(), assistants = new ArrayList<>();
        for (Map.Entry<String, String> m : g.members.entrySet()) {
            if (m.getValue().equals("2")) deputies.add(memberRow(g, m.getKey()));
            if (m.getValue().equals("3")) assistants.add(memberRow(g, m.getKey()));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("deputyGroupManager", deputies);
        result.put("groupOfAssistant", assistants);
        return result;
    }

    /** Gives the listed members one role: 2 deputy owner (two at most), 3 admin, 4 back to member. */
    private Object updateManagerBatch(Req r) {
        Group g = group(r);
        owner(r, g);
        String type = need(r, "type");
        if (!type.matches("[234]")) throw Api.badParam("type");
        List<String> ids = new ArrayList<>();
        for (String id : need(r, "userIds").split("[,，]")) if (!id.trim().isEmpty()) ids.add(id.trim());
        if (type.equals("2")) {
            int deputies = 0;
            for (Map.Entry<String, String> m : g.members.entrySet()) if (m.getValue().equals("2") && !ids.contains(m.getKey())) deputies++;
            if (deputies + ids.size() > 2) throw new Reply("0144", "副圈主最多两位");
        }
        for (String id : ids) {
            if (!g.members.containsKey(id) || id.equals(g.ownerId)) throw new Reply("0151", "不是该圈子的成员");
        }
        for (String id : ids) g.members.put(id, type);
        return "";
    }

    private Object updateManager(Req r) {
        Group g = group(r);
        owner(r, g);
        String id = need(r, "managerId");
        String type = need(r, "type");
        if (!g.members.containsKey(id) || id.equals(g.ownerId)) throw new Reply("0151", "不是该圈子的成员");
        g.members.put(id, type.equals("0") ? "4" : type);
        return "";
    }

    private Object gpIdentityTransfer(Req r, String targetParam) {
        Group g = group(r);
        String me = owner(r, g);
        String to = need(r, targetParam);
        if (!g.members.containsKey(to) || to.equals(me)) throw new Reply("0151", "不是该圈子的成员");
        g.members.put(me, "4");
        g.members.put(to, "1");
        g.ownerId = to;
        return "";
    }

    private Object kickOut(Req r) {
        Group g = group(r);
        String me = manager(r, g);
        int removed = 0;
        for (String id : need(r, "userIds").split(",")) {
            id = id.trim();
            if (id.isEmpty() || id.equals(me) || id.equals(g.ownerId)) continue;
            if (g.members.remove(id) != null) removed++;
            g.nickNames.remove(id);
        }
        if (removed == 0) throw new Reply("0151", "没有可移除的成员");
        return removed;
    }

    private Object memberName(Req r) {
        String me = user(r);
        Group g = group(r);
        if (!g.members.containsKey(me)) throw new Reply("0151", "你不是该圈子的成员");
        g.nickNames.put(me, need(r, "name"));
        return "";
    }

    private Object fans(Req r) {
        Group g = group(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : g.fans) list.add(userRow(id));
        return nonEmpty(page(r, list));
    }

    /** The caller's friends who are not in the group yet. */
    private Object listInviteFriends(Req r) {
        final Group g = group(r);
        final String name = r.param("name");
        return friendsOutside(user(r), g.members, id -> matches(g, id, name));
    }

    /** The caller's friends who are not among members and whose name passes named, as the invite screens read them. */
    Object friendsOutside(String me, Map<String, ?> members, Predicate<String> named) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : data.friends.getOrDefault(me, Collections.<String, Data.Friend>emptyMap()).keySet()) {
            if (members.containsKey(id) || !named.test(id)) continue;
            Map<String, Object> row = userRow(id);
            row.put("nick", row.get("nickName"));
            row.put("path", row.get("logo"));
            row.put("id", Long.parseLong(id));
            list.add(row);
        }
        return nonEmpty(list);
    }

    /** The members of the caller's circle gpId who are not in the circle friendId (the one invited into). */
    private Object listInviteGpFrinends(Req r) {
        String me = user(r);
        Group g = group(r);
        Group into = r.param("friendId") == null ? null : groups.get(r.param("friendId"));
        if (!g.members.containsKey(me)) throw new Reply("0151", "你不是该圈子的成员");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : g.members.keySet()) {
            if (!id.equals(me) && (into == null || !into.members.containsKey(id))) list.add(userRow(id));
        }
        return nonEmpty(list);
    }

    private Object inviteManyToOneGp(Req r) {
        String me = user(r);
        Group g = group(r);
        if (!g.members.containsKey(me)) throw new Reply("0151", "你不是该圈子的成员");
        int invited = 0;
        for (String id : need(r, "userIds").split(",")) {
            id = id.trim();
            if (id.isEmpty() || g.members.containsKey(id) || !data.users.containsKey(id)) continue;
            final String uid = id;
            g.requests.removeIf(q -> q.userId.equals(uid) && q.sourceFlag.equals("2"));
            JoinRequest q = new JoinRequest();
            q.userId = id;
            q.sourceFlag = "2";
            q.inviteUserId = me;
            q.message = r.param("message") == null ? "" : r.param("message");
            q.createTime = System.currentTimeMillis();
            g.requests.add(q);
            invited++;
        }
        return invited;
    }

    /** The applications and invitations of a group, for its owner or managers. */
    private Object listJoinGpCheck(Req r) {
        Group g = group(r);
        manager(r, g);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JoinRequest q : g.requests) {
            Map<String, Object> row = new LinkedHashMap<>();
            Data.User u = data.users.get(q.userId);
            row.put("sender", q.userId);
            row.put("userName", u == null ? q.userId : u.nickName);
            row.put("photo", u == null ? "" : u.logo);
            row.put("gpId", g.gpId);
            row.put("gpName", g.gpName);
            row.put("createTime", q.createTime);
            row.put("message", q.message);
            row.put("sourceFlag", q.sourceFlag);
            row.put("inviteUserId", q.inviteUserId);
            Data.User inviter = data.users.get(q.inviteUserId);
            row.put("inviteUserName", inviter == null ? "" : inviter.nickName);
            list.add(row);
        }
        return nonEmpty(list);
    }

    /** The applications to every circle the caller manages. */
    private Object listCheckJoinGp(Req r) {
        String me = user(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Group g : groups.values()) {
            String role = role(g, me);
            if (!role.equals("1") && !role.equals("2") && !role.equals("3")) continue;
            for (JoinRequest q : g.requests) {
                if (!q.sourceFlag.equals("1")) continue;
                Data.User u = data.users.get(q.userId);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userId", q.userId);
                row.put("sender", q.userId);
                row.put("userName", u == null ? q.userId : u.nickName);
                row.put("photo", u == null ? "" : u.logo);
                row.put("gpId", g.gpId);
                row.put("gpName", g.gpName);
                row.put("message", q.message);
                row.put("sourceFlag", q.sourceFlag);
                row.put("inviteUserId", q.inviteUserId);
                row.put("inviteUserName", "");
                row.put("createTime", String.valueOf(q.createTime));
                list.add(row);
            }
        }
        return nonEmpty(page(r, list));
    }

    /** The invitations waiting for the caller. */
    private Object listMyInvitations(Req r) {
        String me = user(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Group g : groups.values()) {
            for (JoinRequest q : g.requests) {
                if (!q.userId.equals(me) || !q.sourceFlag.equals("2")) continue;
                Data.User inviter = data.users.get(q.inviteUserId);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("gpId", g.gpId);
                row.put("gpName", g.gpName);
                row.put("message", q.message);
                row.put("inviteSourceFlag", q.sourceFlag);
                row.put("inviteTime", String.valueOf(q.createTime));
                row.put("inviteUserId", q.inviteUserId);
                row.put("inviteUserName", inviter == null ? "" : inviter.nickName);
                row.put("inviteUserPhoto", inviter == null ? "" : inviter.logo);
                // The message tab's invite list reads the inviter under the plain names.
                row.put("userId", q.inviteUserId);
                row.put("userName", inviter == null ? "" : inviter.nickName);
                row.put("photo", inviter == null ? "" : inviter.logo);
                row.put("createTime", String.valueOf(q.createTime));
                row.put("sourceFlag", "1");
                list.add(row);
            }
        }
        return nonEmpty(page(r, list));
    }

    /** The owner's answer to an application: flag 1 lets the user in, anything else turns him down. */
    private Object gpOwnerCheckJionGp(Req r) {
        Group g = group(r);
        manager(r, g);
        // The circle-request tab sends JoinGpUserId and checkType instead of applyUserId and flag.
        String applicant = r.param("JoinGpUserId") != null ? r.param("JoinGpUserId") : need(r, "applyUserId");
        JoinRequest found = null;
        for (JoinRequest q : g.requests) if (q.userId.equals(applicant)) found = q;
        if (found == null) throw new Reply("0152", "该申请已处理");
        g.requests.remove(found);
        if ("1".equals(r.param("flag")) || "1".equals(r.param("checkType"))) g.members.put(applicant, "4");
        return "";
    }

    /** The invited user's answer: flag 1 joins the group. */
    private Object personCheckInviteJionGp(Req r) {
        String me = user(r);
        Group g = group(r);
        JoinRequest found = null;
        for (JoinRequest q : g.requests) if (q.userId.equals(me) && q.sourceFlag.equals("2")) found = q;
        if (found == null) throw new Reply("0152", "该邀请已处理");
        g.requests.remove(found);
        // The circle-request tab sends checkType where the invitations screen sends flag.
        if ("1".equals(r.param("flag")) || "1".equals(r.param("checkType"))) g.members.put(me, "4");
        return "";
    }

    private Map<String, Object> blackRow(String userId) {
        Map<String, Object> row = userRow(userId);
        row.put("abilityLabel", "");
        return row;
    }

    private Object selectBlacklist(Req r) {
        Group g = group(r);
        manager(r, g);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : g.blacklist) list.add(blackRow(id));
        return nonEmpty(page(r, list));
    }

    /** Blocks a member (who leaves the group) or lifts a block. */
    private Object blacklist(Req r, boolean add) {
        Group g = group(r);
        String me = manager(r, g);
        String id = need(r, "blacklistUserId");
        if (add) {
            if (id.equals(me) || id.equals(g.ownerId)) throw new Reply("0142", "不能拉黑该成员");
            g.members.remove(id);
            g.blacklist.add(id);
        } else if (!g.blacklist.remove(id)) {
            throw new Reply("0153", "该用户不在黑名单中");
        }
        return "";
    }

    /** Members the managers may block, by name. */
    private Object listBlacklistCandidates(Req r) {
        Group g = group(r);
        manager(r, g);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> m : g.members.entrySet()) {
            if (m.getValue().equals("4") && matches(g, m.getKey(), r.param("key"))) list.add(blackRow(m.getKey()));
        }
        return nonEmpty(page(r, list));
    }

    /** Users by nickname; joinStatus says whether the caller's circle (groupId) holds them. */
    private Object listUserSearch(Req r) {
        String me = user(r);
        String key = need(r, "key");
        Group g = r.param("gpId") == null ? null : groups.get(r.param("gpId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.User u : data.users.values()) {
            if (u.userId.equals(me) || !(u.nickName.contains(key) || u.userId.equals(key) || key.equals(u.phone))) continue;
            Map<String, Object> row = userRow(u.userId);
            row.put("joinStatus", g != null && g.members.containsKey(u.userId) ? "2" : "0");
            list.add(row);
        }
        return nonEmpty(page(r, list));
    }

    // ---- content ----

    /** The circle posts of the shared data (status 1 waits for review, 2 published, 3 rejected, 4 withdrawn). */
    private List<Data.Post> contents() {
        List<Data.Post> list = new ArrayList<>();
        for (Data.Post p : data.posts) if ("1".equals(p.kind) && p.gpId != null && !p.gpId.isEmpty()) list.add(p);
        return list;
    }

    private boolean readable(Data.Post c, Group g, String viewer) {
        return c.status.equals("2") && (!c.publishScope.equals("2") || viewer != null && g.members.containsKey(viewer));
    }

    private List<Data.Post> published(Group g, String viewer) {
        List<Data.Post> list = new ArrayList<>();
        for (Data.Post c : contents()) if (c.gpId.equals(g.gpId) && readable(c, g, viewer)) list.add(c);
        list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return list;
    }

    /** Before the date cursor (ms), length items, newest first. */
    private static List<Data.Post> before(Req r, List<Data.Post> list) {
        long cursor = Long.MAX_VALUE;
        try {
            cursor = Long.parseLong(r.param("date"));
        } catch (RuntimeException ignored) {
        }
        int length = r.intParam("length", 10);
        List<Data.Post> out = new ArrayList<>();
        for (Data.Post c : list) if (c.createTime < cursor && out.size() < length) out.add(c);
        return out;
    }

    private Map<String, Object> contentRow(Data.Post c) {
        Data.User u = data.users.get(c.authorId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("contentId", c.contentId);
        row.put("gpContentId", c.contentId);
        row.put("userId", c.authorId);
        row.put("nickName", u == null ? c.authorId : u.nickName);
        row.put("photo", u == null ? "" : u.logo);
        row.put("title", c.title);
        row.put("content", c.content);
        row.put("message", c.content);
        row.put("contentType", c.contentType);
        row.put("type", 1);
        row.put("thumbnails", c.thumbnails);
        row.put("contentPath", c.contentPath);
        row.put("correlationId", c.contentId);
        row.put("createTime", String.valueOf(c.createTime));
        row.put("publishDate", String.valueOf(c.createTime));
        row.put("topFlag", c.topFlag);
        row.put("publishScope", c.publishScope);
        row.put("permission", c.publishScope);
        row.put("viewCount", "0");
        return row;
    }

    /** The group's dynamics; none (or no more) is an empty list, which DynamicFragment reads as 暂无 (not 0124). */
    private Object listGpDynamic(Req r) {
        Group g = group(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Post c : before(r, published(g, viewer(r)))) list.add(contentRow(c));
        return list;
    }

    /** The group's news: pinned first, then newest; none is an empty list, as GroupInfoFragment reads it (暂无资讯内容). */
    private Object listGpInformation(Req r) {
        Group g = group(r);
        List<Data.Post> list = published(g, viewer(r));
        list.sort((a, b) -> !a.topFlag.equals(b.topFlag) ? b.topFlag.compareTo(a.topFlag) : Long.compare(b.createTime, a.createTime));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Post c : before(r, list)) rows.add(contentRow(c));
        return rows;
    }

    /** The pictures and videos of the group's published content, newest first (fileType 2 picture, 4 video). */
    private Object listGpPhoto(Req r) {
        Group g = group(r);
        long cursor = Long.MAX_VALUE;
        try {
            cursor = Long.parseLong(r.param("time"));
        } catch (RuntimeException ignored) {
        }
        int photos = 0, videos = 0;
        List<Map<String, Object>> items = new ArrayList<>();
        for (Data.Post c : published(g, viewer(r))) {
            List<String> paths = new ArrayList<>();
            if (c.contentType.equals("2")) for (String p : c.thumbnails.split(",")) if (!p.isEmpty()) paths.add(p);
            if (c.contentType.equals("4") && !c.contentPath.isEmpty()) paths.add(c.contentPath);
            for (String p : paths) {
                if (c.contentType.equals("4")) videos++;
                else photos++;
                if (c.createTime < cursor && items.size() < r.intParam("length", 20)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("fileType", c.contentType);
                    item.put("path", p);
                    item.put("createTime", String.valueOf(c.createTime));
                    items.add(item);
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("countPhoto", photos);
        result.put("countVideo", videos);
        result.put("gpPhotos", items);
        return result;
    }

    private Object contentByStatus(Req r, String status) {
        Group g = group(r);
        manager(r, g);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Post c : contents()) if (c.gpId.equals(g.gpId) && c.status.equals(status)) list.add(contentRow(c));
        return nonEmpty(page(r, list));
    }

    private Data.Post content(Req r) {
        String id = need(r, "contentId");
        Data.Post c = data.post(id);
        if (c != null && "1".equals(c.kind)) return c;
        throw new Reply("0124", "该内容不存在");
    }

    /** checkResult 1 publishes the post (scope 1 everyone, 2 members), 0 rejects it, 2 leaves it waiting. */
    private Object inspectGpContentPublish(Req r) {
        Data.Post c = content(r);
        manager(r, groups.get(c.gpId));
        String result = need(r, "checkResult");
        if (!c.status.equals("1")) throw new Reply("0134", "该内容已审核");
        if (result.equals("1")) {
            c.status = "2";
            if ("2".equals(r.param("scope"))) c.publishScope = "2";
        } else if (result.equals("0")) {
            c.status = "3";
        }
        return "";
    }

    /** Who may read an item: result 1 when it may go to everyone (a public group), publishScope 1 everyone, 2 members. */
    private Object getPublishScope(Req r) {
        Data.Post c = content(r);
        Group g = groups.get(c.gpId);
        manager(r, g);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", g.permissions.equals("1") ? 1 : 0);
        m.put("publishScope", Integer.parseInt(c.publishScope));
        return m;
    }

    /** Sets an item's readers: 1 everyone (only in a public group), 2 the members. */
    private Object modifyPublishScope(Req r) {
        Data.Post c = content(r);
        Group g = groups.get(c.gpId);
        manager(r, g);
        String scope = need(r, "publishScope");
        if (!scope.matches("[12]")) throw Api.badParam("publishScope");
        if (scope.equals("1") && !g.permissions.equals("1")) throw new Reply("0134", "非公开圈子的内容只能成员可见");
        c.publishScope = scope;
        return "";
    }

    /** Takes a published item back (4, withdrawn) or refuses one waiting for review (3). */
    private Object setStatus(Req r, String status) {
        Data.Post c = content(r);
        manager(r, groups.get(c.gpId));
        c.status = status;
        return "";
    }

    /** Pins (topFlag 1, the default) or unpins a published item. */
    private Object stick(Req r) {
        Data.Post c = content(r);
        manager(r, groups.get(c.gpId));
        c.topFlag = "0".equals(r.param("topFlag")) ? "0" : "1";
        return "";
    }

    /** The group's published items of the given content types, newest first. */
    private List<Data.Post> publishedOf(Req r, String types) {
        List<Data.Post> list = new ArrayList<>();
        for (Data.Post c : published(group(r), viewer(r))) if (types.contains(c.contentType)) list.add(c);
        return list;
    }

    /** The group's videos with their counts and first three comments. */
    private Object listGpVedio(Req r) {
        Group g = group(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Post c : page(r, publishedOf(r, "4"))) {
            Map<String, Object> row = contentRow(c);
            row.put("gpId", g.gpId);
            row.put("gpName", g.gpName);
            row.put("logo", g.logo);
            row.put("label", g.labels);
            row.put("videoFile", c.contentPath);
            row.put("sourceFlag", "1");
            row.put("thumbCount", String.valueOf(likers(c.contentId).size()));
            List<Map<String, Object>> all = commentRows(c.contentId);
            row.put("commentCount", String.valueOf(all.size()));
            row.put("contentFirstComments", all.subList(0, Math.min(3, all.size())));
            row.put("collectCount", "0");
            row.put("collectionFlag", "0");
            row.put("shareCount", String.valueOf(c.shareCount));
            rows.add(row);
        }
        return nonEmpty(rows);
    }

    /** The paths of the pictures of the group's published items. */
    private Object listGroupImages(Req r) {
        List<String> paths = new ArrayList<>();
        for (Data.Post c : publishedOf(r, "2")) for (String p : c.thumbnails.split(",")) if (!p.isEmpty()) paths.add(p);
        return nonEmpty(page(r, paths));
    }

    /** The group's articles (text, with or without pictures). */
    private Object listGpArticle(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Post c : page(r, publishedOf(r, "13"))) {
            Map<String, Object> row = contentRow(c);
            row.put("logo", row.get("photo"));
            row.put("publishTime", String.valueOf(c.createTime));
            row.put("textContent", c.content);
            row.put("thumbCount", String.valueOf(likers(c.contentId).size()));
            row.put("commentCount", String.valueOf(commentRows(c.contentId).size()));
            row.put("shareCount", String.valueOf(c.shareCount));
            row.put("imagesPaths", new ArrayList<String>());
            rows.add(row);
        }
        return nonEmpty(rows);
    }

    /** A manager deletes items of his group (gpContentIds, comma-separated). */
    private Object delGroupContent(Req r) {
        Group g = group(r);
        manager(r, g);
        List<String> ids = Arrays.asList(need(r, "gpContentIds").split(","));
        synchronized (data) {
            data.posts.removeIf(p -> "1".equals(p.kind) && g.gpId.equals(p.gpId) && ids.contains(p.contentId));
        }
        return "";
    }

    private Object listGpContentMessageCount(Req r) {
        Group g = group(r);
        manager(r, g);
        int waiting = 0, published = 0;
        for (Data.Post c : contents()) {
            if (!c.gpId.equals(g.gpId)) continue;
            if (c.status.equals("1")) waiting++;
            if (c.status.equals("2")) published++;
        }
        int joins = 0;
        for (JoinRequest q : g.requests) if (q.sourceFlag.equals("1")) joins++;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("pContentNum", String.valueOf(published));
        result.put("wContentNum", String.valueOf(waiting));
        result.put("joinGpNum", String.valueOf(joins));
        return result;
    }

    // ---- moments ----

    /** Whether a diary post shows to a user: his own, everyone's (4), or his friend's (1, 3) unless hidden from him. */
    private boolean momentVisible(Data.Post p, String viewer) {
        if (p.authorId.equals(viewer)) return true;
        if (p.hiddenFrom.contains(viewer)) return false;
        return "4".equals(p.publishScope) || "3".equals(p.publishScope) || data.areFriends(viewer, p.authorId);
    }

    private Data.Post moment(Req r) {
        Data.Post p = data.post(need(r, "contentId"));
        if (p == null || !"2".equals(p.kind) || !momentVisible(p, user(r))) throw new Reply("0140", "内容不存在");
        return p;
    }

    private Map<String, Object> momentRow(Data.Post p, String viewer) {
        Data.User author = data.users.get(p.authorId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("contentId", p.contentId);
        row.put("content", p.content);
        row.put("thumbnails", p.thumbnails);
        row.put("contentPath", p.contentPath);
        row.put("authorId", p.authorId);
        row.put("nickName", author == null ? p.authorId : author.nickName);
        row.put("photo", author == null ? "" : author.logo);
        row.put("publishDate", String.valueOf(p.createTime));
        row.put("contentType", Integer.parseInt(p.contentType));
        Set<String> liked = likers(p.contentId);
        row.put("flag", liked.contains(viewer) ? "1" : "0");
        List<Map<String, Object>> thumbs = new ArrayList<>();
        for (String id : liked) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("thumbUserId", id);
            t.put("nickName", data.users.containsKey(id) ? data.users.get(id).nickName : id);
            thumbs.add(t);
        }
        row.put("contentThumbMessageResps", thumbs);
        row.put("commentMessageListResps", commentRows(p.contentId));
        return row;
    }

    /** A comment as the moments read it; replyTo is the user a reply answers (null for a comment). */
    Map<String, Object> commentRow(HomeApi.Comment c, String replyTo) {
        Map<String, Object> row = new LinkedHashMap<>();
        Data.User u = data.users.get(c.userId);
        row.put("commentId", c.id);
        row.put("userId", c.userId);
        row.put("nickName", u == null ? c.userId : u.nickName);
        row.put("content", c.content);
        row.put("createTime", String.valueOf(c.createTime));
        Data.User to = replyTo == null ? null : data.users.get(replyTo);
        if (replyTo != null) row.put("replyUserId", replyTo);
        row.put("replyNickName", to == null ? "" : to.nickName);
        return row;
    }

    /** A post's comments, oldest first, each followed by its replies. */
    private List<Map<String, Object>> commentRows(String contentId) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<HomeApi.Comment> top = new ArrayList<>(home.comments.getOrDefault(contentId, new ArrayList<>()));
        Collections.reverse(top);
        for (HomeApi.Comment c : top) {
            list.add(commentRow(c, null));
            for (HomeApi.Comment reply : c.replies) list.add(commentRow(reply, c.userId));
        }
        return list;
    }

    private Set<String> likers(String contentId) {
        return home.postLikes.getOrDefault(contentId, Collections.<String>emptySet());
    }

    /** A user's moments (feiendId, as the app spells it), or the caller's feed: his and his friends' visible posts. */
    private Object findUserFriendCircle(Req r) {
        String me = user(r);
        String who = r.param("feiendId");
        List<Data.Post> shown = new ArrayList<>();
        for (Data.Post p : data.posts) {
            if (!"2".equals(p.kind) || !momentVisible(p, me)) continue;
            if (who != null ? p.authorId.equals(who) : p.authorId.equals(me) || data.areFriends(me, p.authorId)) shown.add(p);
        }
        shown.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Post p : page(r, shown)) rows.add(momentRow(p, me));
        return nonEmpty(rows);
    }

    /** A text moment: publishScope 1 everyone, 3 only the friends in friendId (comma-separated). */
    private Object uploadFriendsContent(Req r) {
        String me = user(r);
        Data.Post p = new Data.Post();
        p.contentId = "m" + System.currentTimeMillis() + "_" + nextMoment++;
        p.authorId = me;
        p.kind = "2";
        p.status = "2";
        p.contentType = "1";
        p.content = need(r, "content");
        p.createTime = System.currentTimeMillis();
        if ("3".equals(r.param("publishScope"))) {
            List<String> chosen = java.util.Arrays.asList(String.valueOf(r.param("friendId")).split(","));
            p.publishScope = "1";
            for (String f : data.friends.getOrDefault(me, Collections.<String, Data.Friend>emptyMap()).keySet()) {
                if (!chosen.contains(f)) p.hiddenFrom.add(f);
            }
        } else {
            p.publishScope = "4";
        }
        data.posts.add(p);
        return p.contentId;
    }

    // ---- reports ----

    private Object report(Req r, String kind, String idField) {
        Data.Session s = session(r);
        Map<String, String> report = new LinkedHashMap<>();
        report.put("kind", kind);
        report.put("id", need(r, idField));
        report.put("content", need(r, "content"));
        report.put("by", s.userId != null ? s.userId : "device" + s.deviceId);
        reports.add(report);
        return reports.size();
    }
}
