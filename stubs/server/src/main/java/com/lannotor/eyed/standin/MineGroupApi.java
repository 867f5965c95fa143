/*
 * Serves the "mine" circle and content endpoints over in-memory state: register puts its handlers
 * into the shared endpoint map and wraps the listContentManagement handler already there so each
 * row gains its circle owner's id, which means register must run after that handler is put. Each
 * handler finds the caller through api.auth, then reads and changes GroupApi's circle map and
 * Data's posts, users and friends directly. One builder makes every circle row, with member count,
 * count of kind "1" posts in the circle, and the viewer's join, follow and manager flags.
 * Publishing to circles adds a copy with id contentId_gpId, replacing any earlier copy; the copy
 * gets status "1" where the author's member value is "4" and "2" otherwise. Diary publishing
 * rewrites the post itself in place. Invitations append join requests to each circle, and review
 * reminders append to this class's reminders list.
 */
package com.lannotor.eyed.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lannotor.eyed.standin.Web.Endpoint;
import com.lannotor.eyed.standin.Web.Reply;
import com.lannotor.eyed.standin.Web.Req;

/**
 * The circle lists and actions of the "mine" screens (home.mine), over GroupApi's circles (which
 * serves a user's created, joined and followed circles itself): the caller's followed circles and
 * another user's, creating one, the members one shares circles with, and inviting a friend into
 * one's circles.
 */
class MineGroupApi {
    private final Data data;
    private final Api api;
    private final GroupApi groups;

    MineGroupApi(Data data, Api api, GroupApi groups) {
        this.data = data;
        this.api = api;
        this.groups = groups;
    }

    void register(Map<String, Endpoint> e) {
        e.put("v3/gp/createGroup", this::createGroup);
        e.put("v3/gp/listGroupFocus", this::listGroupFocus);
        e.put("v3/mine/listUserGp", this::listUserGp);
        e.put("v3/gp/listMembersOfSameGp", this::listMembersOfSameGp);
        e.put("v3/mine/ListMineRemoveOtherGp", this::listMineRemoveOtherGp);
        e.put("v3/gp/inviteOneToManyGp", this::inviteOneToManyGp);
        e.put("v3/content/detailsContent", this::detailsContent);
        e.put("v3/mine/remindAudit", this::remindAudit);
        e.put("v3/mine/editMyContent", this::editMyContent);
        e.put("v3/mine/updateEcloudContent", this::updateEcloudContent);
        e.put("v3/mine/publishEcloud", this::publishEcloud);
        e.put("v3/mine/republicGpContent", this::republicGpContent);
        // a post without an activityId (the campaigns take those): a circle home's post into its circle,
        // as text or as the storage callback of its pictures or video
        e.put("v3/content/uploadContent", this::uploadContent);
        e.put("v3/content/uploadVideoFile", this::uploadContent);
        // content management's rows name the owner of a circle post's circle, whom remindAudit reminds
        final Endpoint list = e.get("v3/mine/listContentManagement");
        e.put("v3/mine/listContentManagement", r -> {
            Object rows = list.handle(r);
            for (Object row : (List<?>) rows) {
                @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) row;
                GroupApi.Group g = groups.groups.get(String.valueOf(m.get("gpId")));
                if (g != null) m.put("gpManagerId", g.ownerId);
            }
            return rows;
        });
    }

    /** Reminders to review, {from, to, contentId, time}, oldest first. */
    final List<Map<String, String>> reminders = new ArrayList<>();

    private String me(Req r) {
        Data.Session s = api.auth(r);
        if (s.userId == null) throw new Reply("1401", "请先登录");
        return s.userId;
    }

    private String lookId(Req r, String me) {
        String id = r.param("lookId");
        if (id == null) id = r.param("anotherUserId");
        return id == null ? me : id;
    }

    /** A circle as MyCircleData and the other circle rows read it, for a viewer. */
    private Map<String, Object> row(GroupApi.Group g, String viewer) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("gpId", g.gpId);
        row.put("gpName", g.gpName);
        row.put("logo", g.logo);
        row.put("introduction", g.introduction);
        row.put("userNum", String.valueOf(g.members.size()));
        int contents = 0;
        for (Data.Post c : data.posts) if ("1".equals(c.kind) && c.gpId.equals(g.gpId)) contents++;
        row.put("contentNum", String.valueOf(contents));
        boolean waiting = false;
        for (GroupApi.JoinRequest q : g.requests) if (q.userId.equals(viewer)) waiting = true;
        row.put("joinStatus", g.members.containsKey(viewer) ? "1" : waiting ? "2" : "0");
        row.put("attentionStatus", g.fans.contains(viewer) ? "1" : "0");
        row.put("gpLabels", g.labels);
        row.put("permissions", g.permissions);
        row.put("joinType", g.joinType);
        row.put("managerFlag", viewer != null && viewer.equals(g.ownerId) ? "1" : "0");
        row.put("enableFlag", "1");
        return row;
    }

    /** Circles the viewer may know of: a private one only for its members. */
    private boolean shown(GroupApi.Group g, String viewer) {
        return !"3".equals(g.permissions) || (viewer != null && g.members.containsKey(viewer));
    }

    /** A new circle owned by the caller (CreatePermissionsActivity): name, introduction, permissions. */
    private Object createGroup(Req r) {
        String me = me(r);
        String name = Api.need(r, "gpName").trim();
        if (name.isEmpty()) throw Api.badParam("gpName");
        for (GroupApi.Group g : groups.groups.values()) {
            if (g.gpName.equals(name)) throw new Reply("0150", "该圈子名称已存在");
        }
        String permissions = r.param("permissions") == null ? "1" : r.param("permissions");
        if (!permissions.matches("[123]")) throw Api.badParam("permissions");
        long id = 1;
        for (String gpId : groups.groups.keySet()) {
            try {
                id = Math.max(id, Long.parseLong(gpId) + 1);
            } catch (NumberFormatException notNumeric) {
                // seeded ids may be text
            }
        }
        GroupApi.Group g = new GroupApi.Group();
        g.gpId = String.valueOf(id);
        g.gpName = name;
        g.introduction = r.param("introduction") == null ? "" : r.param("introduction");
        g.permissions = permissions;
        g.joinType = r.param("joinType") == null ? "1" : r.param("joinType");
        g.ownerId = me;
        g.createTime = System.currentTimeMillis();
        g.members.put(me, "1");
        groups.groups.put(g.gpId, g);
        return new Web.Done("创建成功", g.gpId);
    }


    private List<Map<String, Object>> followed(String look, String viewer) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (GroupApi.Group g : groups.groups.values()) {
            if (g.fans.contains(look) && shown(g, viewer)) all.add(row(g, viewer));
        }
        return all;
    }


    /** The circles the caller follows (FocusActivity). */
    private Object listGroupFocus(Req r) {
        String me = me(r);
        List<Map<String, Object>> page = Api.page(r, followed(me, me));
        if (page.isEmpty()) throw Api.noData();
        return page;
    }

    /** The circles anotherUserId is in (OthersJoinedCommunityActivity). */
    private Object listUserGp(Req r) {
        String me = me(r), look = lookId(r, me);
        List<Map<String, Object>> all = new ArrayList<>();
        for (GroupApi.Group g : groups.groups.values()) {
            if (g.members.containsKey(look) && shown(g, me)) all.add(row(g, me));
        }
        List<Map<String, Object>> page = Api.page(r, all);
        if (page.isEmpty()) throw Api.noData();
        return page;
    }

    /**
     * The caller's circles that have other members, with them (SameGroupManageActivity); a member's
     * joinStatus is 2 when he is the caller's friend, 1 when a friend request waits, else 0.
     */
    private Object listMembersOfSameGp(Req r) {
        String me = me(r);
        List<Map<String, Object>> all = new ArrayList<>();
        for (GroupApi.Group g : groups.groups.values()) {
            if (!g.members.containsKey(me)) continue;
            Map<String, Object> row = row(g, me);
            List<Map<String, Object>> members = new ArrayList<>();
            for (Map.Entry<String, String> m : g.members.entrySet()) {
                if (m.getKey().equals(me)) continue;
                Data.User u = data.users.get(m.getKey());
                if (u == null) continue;
                Map<String, Object> member = new LinkedHashMap<>();
                member.put("userId", u.userId);
                member.put("nickName", u.nickName);
                member.put("logo", u.logo);
                member.put("signature", u.signature);
                member.put("charId", u.userId);
                member.put("userType", m.getValue());
                String status = "0";
                if (data.areFriends(me, u.userId)) {
                    status = "2";
                } else {
                    for (Data.FriendRequest q : data.friendRequests) {
                        if ("0".equals(q.status) && (q.from.equals(me) && q.to.equals(u.userId) || q.from.equals(u.userId) && q.to.equals(me))) status = "1";
                    }
                }
                member.put("joinStatus", status);
                members.add(member);
            }
            // A circle of mine alone shares no member with me (the screen sizes each circle by its members).
            if (members.isEmpty()) continue;
            row.put("gpMembers", members);
            all.add(row);
        }
        if (all.isEmpty()) throw Api.noData();
        return all;
    }

    /** The caller's circles, each with whether friendId is in it (joinStatus 1) or invited (2). */
    private Object listMineRemoveOtherGp(Req r) {
        String me = me(r), friend = Api.need(r, "friendId");
        List<Map<String, Object>> all = new ArrayList<>();
        for (GroupApi.Group g : groups.groups.values()) {
            if (!g.members.containsKey(me)) continue;
            Map<String, Object> row = row(g, friend);
            all.add(row);
        }
        if (all.isEmpty()) throw Api.noData();
        return all;
    }

    // ---- content management (home.mine ContentManageActivity, EditContentActivity, ContentPublishActivity) ----

    private Data.Post myPost(String me, String contentId) {
        Data.Post p = data.post(contentId);
        if (p == null || !p.authorId.equals(me)) throw new Reply("0140", "内容不存在");
        return p;
    }

    /** One post as the players read it; another user's only once published. */
    private Object detailsContent(Req r) {
        Data.Session s = api.auth(r);
        Data.Post p = data.post(Api.need(r, "contentId"));
        if (p == null || !p.authorId.equals(s.userId) && !"2".equals(p.status)) throw new Reply("0140", "内容不存在");
        Data.User a = data.users.get(p.authorId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("contentId", p.contentId);
        d.put("userId", p.authorId);
        d.put("nickName", a.nickName);
        d.put("headImage", a.logo);
        d.put("title", p.title);
        d.put("content", p.content);
        d.put("contentType", p.contentType);
        d.put("contentPath", p.contentPath);
        d.put("photo", p.thumbnails.split(",")[0]);
        d.put("label", p.label);
        d.put("gpName", p.gpName);
        d.put("thumbCount", String.valueOf(p.thumbCount));
        d.put("commentsCount", String.valueOf(p.commentsCount));
        return d;
    }

    /** Reminds gpManagerId of the caller's posts that wait for his review in the circles he owns. */
    private Object remindAudit(Req r) {
        String me = me(r), manager = Api.need(r, "gpManagerId");
        int reminded = 0;
        for (Data.Post p : data.posts) {
            GroupApi.Group g = groups.groups.get(p.gpId);
            if (!p.authorId.equals(me) || !"1".equals(p.status) || g == null || !manager.equals(g.ownerId)) continue;
            Map<String, String> m = new LinkedHashMap<>();
            m.put("from", me);
            m.put("to", manager);
            m.put("contentId", p.contentId);
            m.put("time", String.valueOf(System.currentTimeMillis()));
            reminders.add(m);
            reminded++;
        }
        if (reminded == 0) throw new Reply("0141", "没有待审核的内容");
        return new Web.Done("提醒审核成功", String.valueOf(reminded));
    }

    /** The editable parts of one of the caller's posts (MyContentEditData: a list of one). */
    private Object editMyContent(Req r) {
        Data.Post p = myPost(me(r), Api.need(r, "id"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("title", p.title);
        row.put("content", p.content);
        row.put("label", p.label);
        row.put("contentPath", p.contentPath);
        List<Map<String, Object>> one = new ArrayList<>();
        one.add(row);
        return one;
    }

    private void edit(Data.Post p, Req r) {
        if (r.param("title") != null) p.title = r.param("title");
        if (r.param("content") != null) p.content = r.param("content");
        if (r.param("label") != null) p.label = r.param("label");
    }

    private Object updateEcloudContent(Req r) {
        edit(myPost(me(r), Api.need(r, "id")), r);
        return "";
    }

    /**
     * The diary side of a publish: publishScope 1 everyone, 2 only the friends in publishUserList,
     * 3 everyone but them.
     */
    private void toDiary(String me, Data.Post p, Req r) {
        List<String> chosen = new ArrayList<>();
        for (String id : String.valueOf(r.param("publishUserList")).split(",")) if (!id.trim().isEmpty()) chosen.add(id.trim());
        String scope = r.param("publishScope") == null ? "1" : r.param("publishScope");
        p.kind = "2";
        p.status = "2";
        p.gpId = "";
        p.gpName = "";
        p.hiddenFrom = new ArrayList<>();
        if ("2".equals(scope)) {
            p.publishScope = "1";
            for (String f : data.friends.getOrDefault(me, new LinkedHashMap<>()).keySet()) if (!chosen.contains(f)) p.hiddenFrom.add(f);
        } else if ("3".equals(scope)) {
            p.publishScope = "3";
            p.hiddenFrom.addAll(chosen);
        } else {
            p.publishScope = "4";
        }
    }

    /** Copies of a post into the caller's circles in gpIds (but skip), each waiting for review where he is no manager. */
    private int toCircles(String me, Data.Post p, Req r, String skip) {
        int copies = 0;
        for (String gpId : String.valueOf(r.param("gpIds")).split(",")) {
            GroupApi.Group g = groups.groups.get(gpId.trim());
            if (g == null || !g.members.containsKey(me) || g.gpId.equals(skip)) continue;
            Data.Post c = new Data.Post();
            c.contentId = p.contentId + "_" + g.gpId;
            c.authorId = me;
            c.kind = "1";
            c.status = "4".equals(g.members.get(me)) ? "1" : "2";
            c.gpId = g.gpId;
            c.gpName = g.gpName;
            c.title = p.title;
            c.content = p.content;
            c.label = p.label;
            c.contentType = p.contentType;
            c.contentPath = p.contentPath;
            c.thumbnails = p.thumbnails;
            c.publishScope = "1";
            c.createTime = System.currentTimeMillis();
            data.posts.removeIf(old -> old.contentId.equals(c.contentId));
            data.posts.add(c);
            copies++;
        }
        return copies;
    }

    /** type 1 circles (gpIds), 2 the diary, 4 both; 3 keeps a cloud post in the cloud. */
    private Object publishEcloud(Req r) {
        String me = me(r), type = Api.need(r, "type");
        Data.Post p = myPost(me, Api.need(r, "contentId"));
        if (!"3".equals(p.kind)) throw new Reply("0141", "该内容不在云端");
        if (("1".equals(type) || "4".equals(type)) && toCircles(me, p, r, null) == 0) throw Api.badParam("gpIds");
        if ("2".equals(type) || "4".equals(type)) toDiary(me, p, r);
        return "";
    }

    /**
     * A new post straight into the circle groupId (level 1, circles), as publishEcloud puts one there:
     * text (uploadContent, with the user's token), or the storage callback after its pictures or video
     * (uploadVideoFile, the publish JSON with userId, filePath and type 2 pictures or 4 video).
     */
    private Object uploadContent(Req r) {
        String me = r.param("token") != null ? me(r) : Api.need(r, "userId");
        if (!data.users.containsKey(me)) throw new Reply("1401", "请先登录");
        Data.Post p = new Data.Post();
        p.contentId = "c" + System.currentTimeMillis();
        p.thumbnails = r.params.getOrDefault("filePath", "");
        p.content = p.thumbnails.isEmpty() ? Api.need(r, "content") : r.params.getOrDefault("content", "");
        if (!p.thumbnails.isEmpty()) p.contentType = "4".equals(r.param("type")) ? "4" : "2";
        // a circle's video is also where its album and video list find it, as the seeded circle video
        if ("4".equals(p.contentType)) p.contentPath = p.thumbnails;
        r.params.put("gpIds", Api.need(r, "groupId"));
        if (toCircles(me, p, r, null) == 0) throw Api.badParam("groupId");
        return p.contentId + "_" + r.param("groupId");
    }

    /** A withdrawn or rejected post, edited, goes for review again (a diary post is out at once), and to more circles. */
    private Object republicGpContent(Req r) {
        String me = me(r), type = r.param("type") == null ? "" : r.param("type");
        Data.Post p = myPost(me, Api.need(r, "contentId"));
        edit(p, r);
        if ("1".equals(type) || "4".equals(type)) toCircles(me, p, r, p.gpId);
        if ("1".equals(p.kind)) p.status = "1";
        else if ("2".equals(type) || "4".equals(type)) toDiary(me, p, r);
        return "";
    }

    /** Invites a friend into several of the caller's circles (gpIds, comma-separated), with a reason. */
    private Object inviteOneToManyGp(Req r) {
        String me = me(r), friend = Api.need(r, "friendId");
        if (!data.areFriends(me, friend)) throw new Reply("0128", "不是好友");
        int invited = 0;
        for (String gpId : Api.need(r, "gpIds").split(",")) {
            GroupApi.Group g = groups.groups.get(gpId.trim());
            if (g == null || !g.members.containsKey(me) || g.members.containsKey(friend)) continue;
            boolean already = false;
            for (GroupApi.JoinRequest q : g.requests) if (q.userId.equals(friend)) already = true;
            if (already) continue;
            GroupApi.JoinRequest q = new GroupApi.JoinRequest();
            q.userId = friend;
            q.sourceFlag = "2";
            q.inviteUserId = me;
            q.message = r.param("reason") == null ? "" : r.param("reason");
            q.createTime = System.currentTimeMillis();
            g.requests.add(q);
            invited++;
        }
        if (invited == 0) throw new Reply("0151", "没有可以邀请的圈子");
        return new Web.Done("邀请成功", String.valueOf(invited));
    }
}
