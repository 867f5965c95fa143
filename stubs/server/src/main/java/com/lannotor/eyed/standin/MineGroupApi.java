package com.lannotor.eyed.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lannotor.eyed.standin.Web.Endpoint;
import com.lannotor.eyed.standin.Web.Reply;
import com.lannotor.eyed.standin.Web.Req;

/**
 * The circle lists and actions of the "mine" screens (home.mine), over GroupApi's circles: a
 * user's created, joined and followed circles, creating one, the members one shares circles
 * with, and inviting a friend into one's circles.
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
        e.put("v3/gp/listJoinedGp", this::listJoinedGp);
        e.put("v3/gp/listFoucsGp", this::listFoucsGp);
        e.put("v3/gp/listGroupFocus", this::listGroupFocus);
        e.put("v3/mine/listUserGp", this::listUserGp);
        e.put("v3/gp/listMembersOfSameGp", this::listMembersOfSameGp);
        e.put("v3/mine/ListMineRemoveOtherGp", this::listMineRemoveOtherGp);
        e.put("v3/gp/inviteOneToManyGp", this::inviteOneToManyGp);
    }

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
        for (GroupApi.Content c : groups.contents) if (c.gpId.equals(g.gpId)) contents++;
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

    /** type 1: the circles lookId created; 2: those he joined. */
    private Object listJoinedGp(Req r) {
        String me = me(r), look = lookId(r, me);
        boolean created = !"2".equals(r.param("type"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (GroupApi.Group g : groups.groups.values()) {
            boolean mine = created ? look.equals(g.ownerId) : g.members.containsKey(look) && !look.equals(g.ownerId);
            if (mine && shown(g, me)) all.add(row(g, me));
        }
        List<Map<String, Object>> page = Api.page(r, all);
        if (page.isEmpty()) throw Api.noData();
        return page;
    }

    private List<Map<String, Object>> followed(String look, String viewer) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (GroupApi.Group g : groups.groups.values()) {
            if (g.fans.contains(look) && shown(g, viewer)) all.add(row(g, viewer));
        }
        return all;
    }

    /** The circles lookId follows, as {foucsGpList} (FocusGroupFragment). */
    private Object listFoucsGp(Req r) {
        String me = me(r);
        List<Map<String, Object>> page = Api.page(r, followed(lookId(r, me), me));
        if (page.isEmpty()) throw Api.noData();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("foucsGpList", page);
        return result;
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
     * The caller's circles with their other members (SameGroupManageActivity); a member's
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
