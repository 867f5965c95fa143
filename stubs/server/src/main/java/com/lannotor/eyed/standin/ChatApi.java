/*
 * Keeps group chat rooms in memory, numbered upward from 80001, and wraps friend and circle
 * endpoints that are already registered so that the people affected get chat notices after those
 * endpoints run. register and registerCircleNotices read the earlier handlers with get, so they
 * must run after the areas that put those handlers in the map. Every room handler first resolves
 * the caller through api.auth, then checks membership or ownership before it changes anything.
 * Adding people to a room sends each new member an invite message through Chat.
 */
package com.lannotor.eyed.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.vysper.xmpp.stanza.StanzaBuilder;

import com.lannotor.eyed.standin.Web.Endpoint;
import com.lannotor.eyed.standin.Web.Reply;
import com.lannotor.eyed.standin.Web.Req;

/**
 * The backend side of the chat: group chat rooms (made from friends or in a circle) with their
 * members, owner, names and settings, the friend remark, recommended friends. A room's id is also
 * its MUC room (id@muc.chat.example); the people put into a room get the app's invite stanza
 * (http://eyed.com/protocol/invite), on which the app joins the room.
 */
public class ChatApi {

    /** A group chat room; members maps user id to his nickname in the room ("" for none). */
    static class Room {
        String id, name, photo = "", ownerId, gpId = "", permission = "0";
        long createTime;
        final Map<String, String> members = new LinkedHashMap<>();
    }

    private final Data data;
    private final Api api;
    final Map<String, Room> rooms = new LinkedHashMap<>();
    private int nextRoom = 80001;

    ChatApi(Data data, Api api) {
        this.data = data;
        this.api = api;
    }

    void register(Map<String, Endpoint> e) {
        // The behaviour records share this path (URLController.URL_USER_BEHAVIOR): they come as jsonStrParam.
        final Endpoint behaviour = e.get("v3/gp/createGpChatRoom");
        e.put("v3/gp/createGpChatRoom", r -> r.param("jsonStrParam") != null && behaviour != null ? behaviour.handle(r) : createRoom(r));
        e.put("v3/gp/listGpChatRoom", this::listRooms);
        e.put("v3/gp/getChatRoomInfo", r -> row(room(r, false)));
        e.put("v3/gp/joinGpChatRoom", this::join);
        e.put("v3/gp/inviteJoinGpChatRoom", this::invite);
        e.put("v3/gp/listInviteGpMembleToGpChatRoom", this::members);
        e.put("v3/gp/setChatRoom", this::set);
        e.put("v3/gp/transferGpChatRoom", this::transfer);
        e.put("v3/gp/leaveGpChatRoom", this::leave);
        e.put("v3/gp/kickOutGpChatRoom", this::kickOut);
        e.put("v3/gp/closeGpChatRoom", this::close);
        e.put("v3/mine/updateFriendNick", this::updateFriendNick);
        // The friend requests themselves are MineApi's; the app learns of them by these notices.
        final Endpoint addFriends = e.get("v3/mine/addFriends"), answer = e.get("v3/mine/confirmOrRefuseFriend");
        if (addFriends != null) e.put("v3/mine/addFriends", r -> notice(addFriends.handle(r), r, "addFriends"));
        if (answer != null) e.put("v3/mine/confirmOrRefuseFriend", r -> notice(answer.handle(r), r,
                "1".equals(r.param("num")) ? "agreeFriends" : "rejectFriends"));
        e.put("v3/mine/recommendFriendsList", this::recommendFriends);
        e.put("v3/mine/getUserPhoto", this::userPhoto);
    }

    // ---- helpers ----

    private String user(Req r) {
        Data.Session s = api.auth(r);
        if (s.userId == null) throw new Reply("1401", "请先登录");
        return s.userId;
    }

    /** The room of gpChatRoomId; a member of it is needed unless open. */
    private Room room(Req r, boolean memberOnly) {
        Room room = rooms.get(Api.need(r, "gpChatRoomId"));
        if (room == null) throw new Reply("0124", "群聊不存在");
        if (memberOnly && !room.members.containsKey(user(r))) throw new Reply("0151", "你不在该群聊中");
        return room;
    }

    private Room owned(Req r) {
        Room room = room(r, true);
        if (!room.ownerId.equals(user(r))) throw new Reply("0151", "只有群主可以操作");
        return room;
    }

    /** A comma list of user ids (repeated parameters arrive joined by commas), known users only. */
    private List<String> ids(Req r, String name) {
        List<String> ids = new ArrayList<>();
        for (String id : Api.need(r, name).replace("[", "").replace("]", "").split(",")) {
            id = id.trim();
            if (!id.isEmpty() && data.users.containsKey(id) && !ids.contains(id)) ids.add(id);
        }
        return ids;
    }

    private String nick(String userId) {
        Data.User u = data.users.get(userId);
        return u == null ? userId : u.nickName;
    }

    private Map<String, Object> row(Room room) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("gpChatRoomId", room.id);
        row.put("chatName", room.name);
        row.put("chatRoomPhoto", room.photo);
        row.put("createUserId", room.ownerId);
        row.put("createUserName", nick(room.ownerId));
        row.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(room.createTime)));
        row.put("gpId", room.gpId);
        row.put("permisson", room.permission);
        row.put("memberNum", String.valueOf(room.members.size()));
        // 1: a group chat (the app's groupData.chatType).
        row.put("type", "1");
        return row;
    }

    /** Puts users into a room and sends each the invite stanza, on which the app joins the room. */
    private int add(Room room, List<String> userIds) {
        int added = 0;
        for (String id : userIds) {
            if (room.members.containsKey(id)) continue;
            room.members.put(id, "");
            added++;
            StanzaBuilder invite = Chat.message(id, "chat", "你被邀请加入了\"" + room.name + "\"");
            invite.startInnerElement("invite", "http://eyed.com/protocol/invite")
                    .startInnerElement("roomId", "http://eyed.com/protocol/invite").addText(room.id).endInnerElement()
                    .startInnerElement("roomName", "http://eyed.com/protocol/invite").addText(room.name).endInnerElement()
                    .startInnerElement("chatType", "http://eyed.com/protocol/invite").addText("groupchat").endInnerElement()
                    .startInnerElement("avatar", "http://eyed.com/protocol/invite").addText(room.photo).endInnerElement()
                    .endInnerElement();
            Chat.send(id, invite);
        }
        return added;
    }

    // ---- rooms ----

    /** A new room of the caller and the invited users (createType 1: from friends, 0: in circle gpId). */
    private Object createRoom(Req r) {
        String me = user(r);
        List<String> invited = ids(r, "invitedUserIds");
        invited.remove(me);
        if (invited.isEmpty()) throw Api.badParam("invitedUserIds");
        Room room = new Room();
        room.id = String.valueOf(nextRoom++);
        room.ownerId = me;
        room.createTime = System.currentTimeMillis();
        room.gpId = r.param("gpId") == null ? "" : r.param("gpId");
        room.permission = r.param("permisson") == null ? "0" : r.param("permisson");
        String name = r.param("chatName");
        if (name == null) {
            StringBuilder b = new StringBuilder(nick(me));
            for (String id : invited) b.append('、').append(nick(id));
            name = b.toString();
        }
        room.name = name;
        Data.User owner = data.users.get(me);
        room.photo = owner == null ? "" : owner.logo;
        room.members.put(me, "");
        rooms.put(room.id, room);
        add(room, invited);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("gpChatroomId", room.id);
        result.put("logo", room.photo);
        return result;
    }

    /** joinType 1: the caller's rooms (of circle gpId when given); 0: the rooms of circle gpId he is not in. */
    private Object listRooms(Req r) {
        String me = user(r);
        boolean joined = !"0".equals(r.param("joinType"));
        String gpId = r.param("gpId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (gpId != null && !gpId.equals(room.gpId)) continue;
            if (!joined && gpId == null) continue;
            if (room.members.containsKey(me) == joined) list.add(row(room));
        }
        if (list.isEmpty()) throw Api.noData();
        return list;
    }

    private Object join(Req r) {
        String me = user(r);
        Room room = room(r, false);
        room.members.put(me, room.members.containsKey(me) ? room.members.get(me) : "");
        return "";
    }

    private Object invite(Req r) {
        Room room = room(r, true);
        int added = add(room, ids(r, "invitedUserIds"));
        if (added == 0) throw new Reply("0151", "他们已在群聊中");
        return added;
    }

    /** joinType 1: the room's members; 0: the caller's friends not yet in it (to invite). Paged. */
    private Object members(Req r) {
        String me = user(r);
        Room room = room(r, true);
        Map<String, Data.Friend> friends = data.friends.get(me);
        List<String> ids = new ArrayList<>();
        if ("0".equals(r.param("joinType"))) {
            if (friends != null) {
                for (String id : friends.keySet()) if (!room.members.containsKey(id)) ids.add(id);
            }
        } else {
            ids.addAll(room.members.keySet());
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            Data.User u = data.users.get(id);
            Data.Friend f = friends == null ? null : friends.get(id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", id);
            row.put("nickName", u.nickName);
            row.put("userName", u.nickName);
            row.put("memberName", room.members.containsKey(id) ? room.members.get(id) : "");
            row.put("groupNickName", room.members.containsKey(id) ? room.members.get(id) : "");
            row.put("friendName", f == null ? "" : f.friendName);
            row.put("photo", u.logo);
            row.put("logo", u.logo);
            row.put("head", u.logo);
            row.put("signature", u.signature);
            list.add(row);
        }
        List<Map<String, Object>> page = Api.page(r, list);
        if (page.isEmpty()) throw Api.noData();
        return page;
    }

    /**
     * One setting per call, told by the parameter sent: chatName the room's name (owner), nickName
     * the caller's nickname in it, permisson who may @all (owner). setChatRoomType is the room's
     * kind, which changes none of them.
     */
    private Object set(Req r) {
        if (r.param("nickName") != null) {
            room(r, true).members.put(user(r), r.param("nickName"));
        } else if (r.param("chatName") != null) {
            owned(r).name = r.param("chatName");
        } else if (r.param("permisson") != null) {
            owned(r).permission = r.param("permisson");
        } else {
            throw Api.badParam("chatName");
        }
        return "";
    }

    private Object transfer(Req r) {
        Room room = owned(r);
        String to = Api.need(r, "transferUserId");
        if (!room.members.containsKey(to)) throw new Reply("0151", "对方不在该群聊中");
        room.ownerId = to;
        return "";
    }

    /** The caller leaves; an owner who leaves hands the room to the next member, the last one closes it. */
    private Object leave(Req r) {
        String me = user(r);
        Room room = room(r, true);
        room.members.remove(me);
        if (room.members.isEmpty()) rooms.remove(room.id);
        else if (room.ownerId.equals(me)) room.ownerId = room.members.keySet().iterator().next();
        return "";
    }

    private Object kickOut(Req r) {
        Room room = owned(r);
        int removed = 0;
        for (String id : ids(r, "kickUserIds")) {
            if (!id.equals(room.ownerId) && room.members.remove(id) != null) removed++;
        }
        if (removed == 0) throw new Reply("0151", "没有可移除的成员");
        return removed;
    }

    private Object close(Req r) {
        rooms.remove(owned(r).id);
        return "";
    }

    // ---- circle notices ----

    /**
     * After GroupApi's circle requests the people concerned get the app's notices: the circle's
     * owner on an application (addGroup), the invited users (invitedGroup), the applicant whose
     * application is accepted (agreeToJoin). Registered after GroupApi.
     */
    void registerCircleNotices(Map<String, Endpoint> e, final GroupApi groups) {
        final Endpoint apply = e.get("v3/gp/initiateJoinGp"), invite = e.get("v3/gp/inviteManyToOneGp"),
                check = e.get("v3/gp/gpOwnerCheckJionGp"), inviteToMine = e.get("v3/gp/inviteOneToManyGp");
        if (apply != null) e.put("v3/gp/initiateJoinGp", r -> {
            Object result = apply.handle(r);
            GroupApi.Group g = groups.groups.get(r.param("gpId"));
            if (Integer.valueOf(2).equals(result) && g != null) {
                circleNotice(g.ownerId, user(r), g, "addGroup", "申请加入" + g.gpName);
            }
            return result;
        });
        if (invite != null) e.put("v3/gp/inviteManyToOneGp", r -> {
            GroupApi.Group g = groups.groups.get(r.param("gpId"));
            List<String> invited = new ArrayList<>();
            for (String id : Api.need(r, "userIds").split(",")) {
                id = id.trim();
                if (g != null && data.users.containsKey(id) && !g.members.containsKey(id)) invited.add(id);
            }
            Object result = invite.handle(r);
            for (String id : invited) circleNotice(id, user(r), g, "invitedGroup", "邀请你加入" + g.gpName);
            return result;
        });
        // a friend invited into several of one's circles gets the notice of each circle he is invited to now
        if (inviteToMine != null) e.put("v3/gp/inviteOneToManyGp", r -> {
            String friend = Api.need(r, "friendId");
            List<GroupApi.Group> notAsked = new ArrayList<>();
            for (String id : Api.need(r, "gpIds").split(",")) {
                GroupApi.Group g = groups.groups.get(id.trim());
                if (g != null && g.requests.stream().noneMatch(q -> q.userId.equals(friend))) notAsked.add(g);
            }
            Object result = inviteToMine.handle(r);
            for (GroupApi.Group g : notAsked) {
                if (g.requests.stream().anyMatch(q -> q.userId.equals(friend))) {
                    circleNotice(friend, user(r), g, "invitedGroup", "邀请你加入" + g.gpName);
                }
            }
            return result;
        });
        if (check != null) e.put("v3/gp/gpOwnerCheckJionGp", r -> {
            Object result = check.handle(r);
            GroupApi.Group g = groups.groups.get(r.param("gpId"));
            if ("1".equals(r.param("flag")) && g != null) {
                circleNotice(Api.need(r, "applyUserId"), user(r), g, "agreeToJoin", "同意你加入" + g.gpName);
            }
            return result;
        });
    }

    private void circleNotice(String to, String fromId, GroupApi.Group g, String chatType, String text) {
        Data.User from = data.users.get(fromId);
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("userId", fromId);
        fields.put("userName", from == null ? fromId : from.nickName);
        fields.put("avatar", from == null ? "" : from.logo);
        fields.put("chatType", chatType);
        fields.put("groupId", g.gpId);
        fields.put("groupName", g.gpName);
        fields.put("groupImg", g.logo);
        Chat.push(to, (from == null ? fromId : from.nickName) + text, fields);
    }

    // ---- friends ----

    /**
     * After a friend request (addFriends) or its answer (agreeFriends, rejectFriends) the other
     * user (anotherUserId) gets the backend's notice, which the app turns into a "新的朋友" row or
     * a new friend.
     */
    private Object notice(Object result, Req r, String chatType) {
        Data.User me = data.users.get(user(r));
        String text = "addFriends".equals(chatType)
                ? (r.param("message") != null ? r.param("message") : me.nickName + "请求添加你为好友")
                : me.nickName + ("agreeFriends".equals(chatType) ? "同意了你的好友请求" : "拒绝了你的好友请求");
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("userId", me.userId);
        fields.put("userName", me.nickName);
        fields.put("avatar", me.logo);
        fields.put("personAvatar", me.logo);
        fields.put("chatType", chatType);
        Chat.push(Api.need(r, "anotherUserId"), text, fields);
        return result;
    }

    /** The caller's remark for a friend (friendId, nick; empty clears it). */
    private Object updateFriendNick(Req r) {
        String me = user(r);
        Map<String, Data.Friend> mine = data.friends.get(me);
        Data.Friend f = mine == null ? null : mine.get(Api.need(r, "friendId"));
        if (f == null) throw new Reply("0151", "对方不是你的好友");
        f.friendName = r.param("nick") == null ? "" : r.param("nick");
        return "";
    }

    /** A user's photo and name (friendId), to refresh a conversation's row. */
    private Object userPhoto(Req r) {
        user(r);
        Data.User u = data.users.get(Api.need(r, "friendId"));
        if (u == null) throw Api.noData();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("photo", u.logo);
        result.put("userName", u.nickName);
        return result;
    }

    /** Users the caller may know: friends of his friends who are not his friends yet, the others after them. */
    private Object recommendFriends(Req r) {
        String me = user(r);
        Map<String, Data.Friend> mine = data.friends.get(me);
        List<Map<String, Object>> near = new ArrayList<>(), rest = new ArrayList<>();
        for (Data.User u : data.users.values()) {
            if (u.userId.equals(me) || (mine != null && mine.containsKey(u.userId))) continue;
            int common = 0;
            if (mine != null) {
                for (String f : mine.keySet()) {
                    Map<String, Data.Friend> theirs = data.friends.get(f);
                    if (theirs != null && theirs.containsKey(u.userId)) common++;
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", u.userId);
            row.put("nickName", u.nickName);
            row.put("logo", u.logo);
            row.put("signature", u.signature);
            (common > 0 ? near : rest).add(row);
        }
        near.addAll(rest);
        List<Map<String, Object>> page = Api.page(r, near);
        if (page.isEmpty()) throw Api.noData();
        return page;
    }
}
