/*
 * Serves the feed, search, comment, like, follow and publish requests in memory, with register
 * binding each request path to a handler here. Handlers take the caller from api.auth, read and
 * change the posts, users, friends and follows in Data and the groups in GroupApi, and keep
 * comments, likes and "don't recommend" choices in this object's own maps. The constructor links
 * itself into GroupApi as groups.home. Feeds and searches go through readable, the one visibility
 * filter. They then page the rows with page and throw noData when the page is empty.
 */
package com.lannotor.eyed.standin;

import java.util.ArrayList;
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
 * The home area of the backend: the featured and following feeds with their recommended people and
 * groups (and "don't recommend"), and the old find tab's searches of content, groups and groups
 * near a point, over the users' posts (Data.posts) and the community groups (GroupApi).
 */
public class HomeApi {

    private final Data data;
    private final Api api;
    private final GroupApi groups;
    /** user → groups / users he asked not to be recommended. */
    private final Map<String, Set<String>> dislikedGroups = new HashMap<>(), dislikedUsers = new HashMap<>();

    HomeApi(Data data, Api api, GroupApi groups) {
        this.data = data;
        this.api = api;
        this.groups = groups;
        groups.home = this;
    }

    void register(Map<String, Endpoint> e) {
        e.put("v3/content/getSiftContentList", this::siftContent);
        e.put("v3/content/getAttentionContentList", this::attentionContent);
        e.put("v3/content/getGroupRecommendList", this::groupRecommend);
        e.put("v3/content/getUserRecommendList", this::userRecommend);
        e.put("v3/content/getFriendsContentList", this::friendsContent);
        e.put("v3/content/getFriendRecommendList", this::friendRecommend);
        e.put("v3/content/saveDislikeGroup", r -> dislike(dislikedGroups, r, "gpId"));
        e.put("v3/content/saveDislikeUser", r -> dislike(dislikedUsers, r, "otherUserId"));
        e.put("v3/search/content", r -> searchContent(r, false));
        e.put("v3/search/contentLabel", r -> searchContent(r, true));
        e.put("v3/search/listSerchGroup", r -> searchGroups(r, false));
        e.put("v3/search/listSerchGroupLabels", r -> searchGroups(r, true));
        e.put("v3/search/searchNearGp", this::searchNearGroups);
        e.put("v3/content/uploadFriendsVideoFile", this::publishUploaded);
        e.put("v3/comment/getContentCommentList", this::commentList);
        e.put("v3/comment/CommentContent", this::comment);
        // the article screen (home.mine ArticleActivity) reads and writes the same comments
        e.put("v3/comment/gpContent", this::comment);
        e.put("v3/comment/listContentComments", this::articleComments);
        e.put("v3/content/contentThumbNotLimit", this::contentThumbNotLimit);
        e.put("v3/comment/thumbup", this::commentThumb);
        e.put("v3/content/contentThumb", this::contentThumb);
        e.put("v3/comment/getuserAndGpInfo", this::authorInfo);
        e.put("v3/search/searchAll", this::searchAll);
        e.put("v3/content/shareContentDetail", this::share);
        e.put("v3/content/selectSiftContent", r -> videoFeed(r, readable(api.auth(r).userId, null)));
        e.put("v3/content/selectAttentionContent", r -> videoFeed(r, followed(r)));
        e.put("app/content/selectFriendsContent", r -> videoFeed(r, ofFriends(r)));
        e.put("v3/content/focusByUser", r -> focus(r, true));
        e.put("v3/content/disfocusByUser", r -> focus(r, false));
    }

    // ---- global search ----

    /**
     * The server side of the global search, by the screen's search type: circles (type 1),
     * campaigns (type 2, empty here), articles and posts in circles (type 3) and diary posts
     * (type 4) holding "value". Type 0 or any other returns every list.
     */
    private Object searchAll(Req r) {
        String viewer = api.auth(r).userId, key = need(r, "value"), type = r.params.getOrDefault("type", "");
        List<Map<String, Object>> circles = new ArrayList<>(), contents = new ArrayList<>(), flows = new ArrayList<>();
        for (GroupApi.Group g : groups.groups.values()) {
            if ("3".equals(g.permissions) && (viewer == null || !g.members.containsKey(viewer))) continue;
            if (!g.gpName.contains(key) && !g.labels.contains(key)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("gpId", g.gpId);
            row.put("name", g.gpName);
            row.put("gpName", g.gpName);
            row.put("logo", g.logo);
            row.put("introduction", g.introduction);
            row.put("userNum", String.valueOf(g.members.size()));
            circles.add(row);
        }
        for (Data.Post p : readable(viewer, null)) {
            if (!p.title.contains(key) && !p.content.contains(key)) continue;
            Map<String, Object> row = feedRow(p);
            row.put("authorId", p.authorId);
            row.put("photo", row.get("headImage"));
            row.put("id", p.contentId);
            (("1".equals(p.kind) || !p.title.isEmpty()) ? contents : flows).add(row);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        boolean all = !("1".equals(type) || "2".equals(type) || "3".equals(type) || "4".equals(type));
        result.put("groups", all || "1".equals(type) ? page(r, circles) : new ArrayList<>());
        result.put("activitys", new ArrayList<>());
        result.put("contents", all || "3".equals(type) ? page(r, contents) : new ArrayList<>());
        result.put("timeflow", all || "4".equals(type) ? page(r, flows) : new ArrayList<>());
        result.put("type", type);
        return result;
    }

    // ---- the author (a user or a circle) of an article, and following it ----

    /** authorId: the user who wrote it; gpId: the circle it came from; focusFlag 1 when the caller follows. */
    private Object authorInfo(Req r) {
        String viewer = api.auth(r).userId;
        Data.Post p = data.post(need(r, "contentId"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("publishDate", p == null ? api.find.newsPublishDate(r.param("contentId")) : String.valueOf(p.createTime));
        if (r.param("gpId") != null) {
            GroupApi.Group g = groups.groups.get(r.param("gpId"));
            if (g == null) throw new Reply("0140", "圈子不存在");
            result.put("gpLogo", g.logo);
            result.put("gpName", g.gpName);
            result.put("focusFlag", viewer != null && g.fans.contains(viewer) ? "1" : "0");
        } else {
            String authorId = r.param("authorId") != null ? r.param("authorId") : p == null ? null : p.authorId;
            Data.User u = authorId == null ? null : data.users.get(authorId);
            if (u == null) throw new Reply("0140", "用户不存在");
            result.put("photo", u.logo);
            result.put("nickName", u.nickName);
            result.put("focusFlag", viewer != null && data.follows(viewer, u.userId) ? "1" : "0");
        }
        return result;
    }

    private Object focus(Req r, boolean on) {
        String me = loggedIn(r);
        if (r.param("gpId") != null) {
            GroupApi.Group g = groups.groups.get(r.param("gpId"));
            if (g == null) throw new Reply("0140", "圈子不存在");
            if (on) g.fans.add(me);
            else g.fans.remove(me);
            return "";
        }
        String other = need(r, "focusUserId");
        if (!data.users.containsKey(other) || other.equals(me)) throw new Reply("0140", "用户不存在");
        if (on) {
            data.follow(me, other, System.currentTimeMillis());
        } else if (data.follows.get(me) != null) {
            data.follows.get(me).remove(other);
        }
        return "";
    }

    // ---- likes and comments of a post ----

    /** A comment on a post, or (parentId) a reply to a comment; its replies nest under it. */
    static class Comment {
        String id, parentId, userId, content;
        long createTime;
        final Set<String> likes = new HashSet<>();
        final List<Comment> replies = new ArrayList<>();
    }

    /** contentId → its top-level comments, newest first; every comment by id. */
    final Map<String, List<Comment>> comments = new HashMap<>();
    private final Map<String, Comment> commentById = new HashMap<>();
    /** contentId → users who like it. */
    final Map<String, Set<String>> postLikes = new HashMap<>();
    private long nextCommentId = 90000;

    private Data.Post post(Req r) {
        Data.Post p = data.post(need(r, "contentId"));
        if (p == null) throw new Reply("0140", "内容不存在");
        return p;
    }

    private String loggedIn(Req r) {
        String me = api.auth(r).userId;
        if (me == null) throw new Reply("1401", "请先登录");
        return me;
    }

    private Map<String, Object> commentRow(Comment c, String viewer, boolean top) {
        Data.User u = data.users.get(c.userId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", c.id);
        row.put("userId", c.userId);
        row.put("nickName", u == null ? c.userId : u.nickName);
        row.put("content", c.content);
        row.put("createTime", String.valueOf(c.createTime));
        if (top) {
            row.put("logo", u == null ? "" : u.logo);
            row.put("thumbCount", String.valueOf(c.likes.size()));
            row.put("flag", viewer != null && c.likes.contains(viewer) ? "1" : "0");
        }
        List<Map<String, Object>> replies = new ArrayList<>();
        for (Comment reply : c.replies) replies.add(commentRow(reply, viewer, false));
        row.put("list", replies);
        return row;
    }

    private Object commentList(Req r) {
        String viewer = api.auth(r).userId;
        Data.Post p = post(r);
        List<Comment> top = comments.getOrDefault(p.contentId, new ArrayList<>());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Comment c : top) rows.add(commentRow(c, viewer, true));
        List<Map<String, Object>> page = page(r, rows);
        if (page.isEmpty()) throw noData();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("commentsCount", p.commentsCount);
        result.put("list", page);
        return result;
    }

    private Object comment(Req r) {
        String me = loggedIn(r);
        Data.Post p = post(r);
        String text = need(r, "content");
        if (text.trim().isEmpty()) throw Api.badParam("content");
        Comment c = new Comment();
        synchronized (this) {
            c.id = String.valueOf(++nextCommentId);
        }
        c.userId = me;
        c.content = text;
        c.createTime = System.currentTimeMillis();
        String parentId = r.param("parentId");
        Comment parent = parentId == null || "0".equals(parentId) ? null : commentById.get(parentId);
        if (parentId != null && !"0".equals(parentId) && parent == null) throw new Reply("0140", "评论不存在");
        c.parentId = parent == null ? "0" : parent.id;
        if (parent == null) {
            List<Comment> top = comments.get(p.contentId);
            if (top == null) comments.put(p.contentId, top = new ArrayList<>());
            top.add(0, c);
        } else {
            parent.replies.add(c);
        }
        commentById.put(c.id, c);
        p.commentsCount++;
        Map<String, String> notice = data.notice(data.commentNotices, p, me);
        if (notice != null) {
            notice.put("commentId", c.id);
            notice.put("comment", text);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("commentsCount", p.commentsCount);
        result.put("commentMessageListResp", groups.commentRow(c, parent == null ? null : parent.userId));
        return result;
    }

    /** thumupType 1 likes a comment, 2 takes the like back; the result is its like count. */
    private Object commentThumb(Req r) {
        String me = loggedIn(r);
        Comment c = commentById.get(need(r, "commentId"));
        if (c == null) throw new Reply("0140", "评论不存在");
        if ("2".equals(r.param("thumupType"))) c.likes.remove(me);
        else c.likes.add(me);
        return c.likes.size();
    }

    /** thumbUpType 1 likes a post, 2 takes the like back; the result is its like count. */
    private Object contentThumb(Req r) {
        String me = loggedIn(r);
        Data.Post p = post(r);
        Set<String> likes = postLikes.get(p.contentId);
        if (likes == null) postLikes.put(p.contentId, likes = new HashSet<>());
        boolean changed = "2".equals(r.param("thumbUpType")) ? likes.remove(me) : likes.add(me);
        if (changed) p.thumbCount += "2".equals(r.param("thumbUpType")) ? -1 : 1;
        if (changed && !"2".equals(r.param("thumbUpType"))) data.notice(data.thumbNotices, p, me);
        return p.thumbCount;
    }

    /** A like that a guest may give too (his device likes it); the result is the number of likes. */
    private Object contentThumbNotLimit(Req r) {
        Data.Session s = api.auth(r);
        Data.Post p = post(r);
        Set<String> likes = postLikes.get(p.contentId);
        if (likes == null) postLikes.put(p.contentId, likes = new HashSet<>());
        if (likes.add(s.userId != null ? s.userId : "device" + s.deviceId)) {
            p.thumbCount++;
            data.notice(data.thumbNotices, p, s.userId);
        }
        return p.thumbCount;
    }

    /** An article's comments with their replies, newest first (ArticleActivity's VideoCommentData). */
    private Object articleComments(Req r) {
        String viewer = api.auth(r).userId;
        Data.Post p = post(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Comment c : comments.getOrDefault(p.contentId, new ArrayList<>())) {
            Map<String, Object> row = commentRow(c, viewer, true);
            row.put("commentsCount", String.valueOf(c.replies.size()));
            rows.add(row);
        }
        List<Map<String, Object>> page = page(r, rows);
        if (page.isEmpty()) throw noData();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("gpConentCommentsCount", String.valueOf(p.commentsCount));
        result.put("result", page);
        return result;
    }

    /** A share of a post: the result is its share count. */
    private Object share(Req r) {
        Data.Post p = post(r);
        synchronized (p) {
            return ++p.shareCount;
        }
    }

    // ---- publish ----

    /**
     * The storage's callback after the publish screen's upload (PublishData as JSON): the video
     * (type 4) or the images (type 2, filePath comma-separated) with the text become the user's
     * post; publishScope 1 shows it to all his friends, 3 only to the friends in friendId.
     */
    private Object publishUploaded(Req r) {
        String userId = need(r, "userId");
        if (!data.users.containsKey(userId)) throw new Reply("1401", "请先登录");
        Data.Post p = new Data.Post();
        synchronized (data) {
            long max = 70000;
            for (Data.Post q : data.posts) {
                try {
                    max = Math.max(max, Long.parseLong(q.contentId));
                } catch (NumberFormatException ignored) {
                    // not a numeric id
                }
            }
            p.contentId = String.valueOf(max + 1);
            p.authorId = userId;
            p.content = r.params.getOrDefault("content", "");
            p.thumbnails = need(r, "filePath");
            p.contentType = "4".equals(r.param("type")) ? "4" : "2";
            p.kind = "2";
            p.publishScope = "1";
            if ("3".equals(r.param("publishScope"))) {
                List<String> chosen = java.util.Arrays.asList(r.params.getOrDefault("friendId", "").split(","));
                Map<String, Data.Friend> friends = data.friends.get(userId);
                if (friends != null) for (String f : friends.keySet()) if (!chosen.contains(f)) p.hiddenFrom.add(f);
            }
            p.createTime = System.currentTimeMillis();
            data.posts.add(p);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("contentId", p.contentId);
        return result;
    }

    // ---- feeds ----

    /** Published posts the viewer may see, newest first; contentType (4 videos) narrows them. */
    private List<Data.Post> readable(String viewer, String contentType) {
        List<Data.Post> list = new ArrayList<>();
        for (Data.Post p : data.posts) {
            if (!"2".equals(p.status) || "3".equals(p.kind)) continue;
            if (contentType != null && !contentType.equals(p.contentType)) continue;
            boolean seen = p.authorId.equals(viewer)
                    || "4".equals(p.publishScope) || p.publishScope.isEmpty()
                    || "1".equals(p.publishScope) && viewer != null && data.areFriends(p.authorId, viewer) && !p.hiddenFrom.contains(viewer)
                    || "3".equals(p.publishScope) && (viewer == null || !p.hiddenFrom.contains(viewer))
                    || "1".equals(p.kind) && "2".equals(p.publishScope) && viewer != null && isMember(p.gpId, viewer);
            if (seen) list.add(p);
        }
        list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return list;
    }

    private boolean isMember(String gpId, String userId) {
        GroupApi.Group g = groups.groups.get(gpId);
        return g != null && g.members.containsKey(userId);
    }

    /** A post as ContentDataParse reads it. */
    private Map<String, Object> feedRow(Data.Post p) {
        Data.User a = data.users.get(p.authorId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("contentId", p.contentId);
        row.put("uniqueContendId", p.contentId);
        row.put("traceId", "t" + p.contentId);
        row.put("userId", p.authorId);
        row.put("nickName", a == null ? "" : a.nickName);
        row.put("headImage", a == null ? "" : a.logo);
        row.put("ulogo", "");
        row.put("gpId", p.gpId);
        row.put("gpName", p.gpName);
        row.put("title", p.title);
        row.put("content", p.content);
        row.put("contentType", p.contentType);
        row.put("contentPath", p.contentPath);
        row.put("thumbnails", p.thumbnails);
        row.put("thumbnailsNum", String.valueOf(p.thumbnails.isEmpty() ? 0 : p.thumbnails.split(",").length));
        row.put("publishDate", String.valueOf(p.createTime));
        row.put("sourceFlag", "2");
        row.put("viewCount", String.valueOf(p.viewCount));
        row.put("thumbCount", String.valueOf(p.thumbCount));
        row.put("commentsCount", String.valueOf(p.commentsCount));
        row.put("shareCount", String.valueOf(p.shareCount));
        // The row's template: several pictures in a row (4), a video's frame in the middle (2),
        // else the text with its one picture at the left (1).
        row.put("showType", p.thumbnails.contains(",") ? "4" : "4".equals(p.contentType) ? "2" : "1");
        return row;
    }

    private Object feed(Req r, List<Data.Post> posts) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Post p : posts) rows.add(feedRow(p));
        List<Map<String, Object>> page = page(r, rows);
        if (page.isEmpty()) throw noData();
        return page;
    }

    private Object siftContent(Req r) {
        return feed(r, readable(api.auth(r).userId, r.param("contentType")));
    }

    /**
     * The posts of the people the caller follows (sourceFlag 1 outside a group) and those published
     * in the groups he follows (a group's scope 2: its members only).
     */
    private Object attentionContent(Req r) {
        String me = api.auth(r).userId;
        List<Data.Post> posts = new ArrayList<>();
        for (Data.Post p : data.posts) {
            GroupApi.Group g = groups.groups.get(p.gpId);
            if (g != null && g.fans.contains(me) && "2".equals(p.status) && (!"2".equals(p.publishScope) || g.members.containsKey(me))) posts.add(p);
        }
        for (Data.Post p : readable(me, null)) if (me != null && data.follows(me, p.authorId) && !posts.contains(p)) posts.add(p);
        posts.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Post p : posts) {
            Map<String, Object> row = feedRow(p);
            if (p.gpId.isEmpty()) row.put("sourceFlag", "1");
            rows.add(row);
        }
        List<Map<String, Object>> page = page(r, rows);
        if (page.isEmpty()) throw noData();
        return page;
    }

    private Object friendsContent(Req r) {
        return feed(r, ofFriends(r));
    }

    /** The posts of the people the caller follows. */
    private List<Data.Post> followed(Req r) {
        String me = api.auth(r).userId;
        if (me == null) throw noData();
        List<Data.Post> followed = new ArrayList<>();
        for (Data.Post p : readable(me, null)) if (data.follows(me, p.authorId)) followed.add(p);
        return followed;
    }

    /** The posts of the caller's friends. */
    private List<Data.Post> ofFriends(Req r) {
        String me = api.auth(r).userId;
        if (me == null) throw noData();
        List<Data.Post> posts = new ArrayList<>();
        for (Data.Post p : readable(me, null)) if (data.areFriends(me, p.authorId)) posts.add(p);
        return posts;
    }

    /**
     * The old home tab's video feeds: the videos among the posts, with the author's photo, and
     * sourceFlag 1 where the caller already likes the video (the screen then sends an unlike).
     */
    private Object videoFeed(Req r, List<Data.Post> posts) {
        String me = api.auth(r).userId;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Post p : posts) {
            if (!"4".equals(p.contentType)) continue;
            Map<String, Object> row = feedRow(p);
            row.put("contentPath", p.thumbnails);
            row.put("photo", row.get("headImage"));
            row.put("indexType", p.gpId.isEmpty() ? "1" : "2");
            Set<String> likes = postLikes.get(p.contentId);
            row.put("sourceFlag", me != null && likes != null && likes.contains(me) ? "1" : "0");
            rows.add(row);
        }
        List<Map<String, Object>> page = page(r, rows);
        if (page.isEmpty()) throw noData();
        return page;
    }

    /** People the caller may know: friends of his friends, with how many friends they share. */
    private Object friendRecommend(Req r) {
        String me = api.auth(r).userId;
        Map<String, Data.Friend> mine = me == null ? null : data.friends.get(me);
        if (mine == null) throw noData();
        Map<String, Integer> common = new LinkedHashMap<>();
        for (String f : mine.keySet()) {
            Map<String, Data.Friend> theirs = data.friends.get(f);
            if (theirs == null) continue;
            for (String c : theirs.keySet()) {
                if (!c.equals(me) && !mine.containsKey(c) && !of(dislikedUsers, me).contains(c)) common.merge(c, 1, Integer::sum);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> e : common.entrySet()) {
            Data.User u = data.users.get(e.getKey());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", u.userId);
            row.put("nickName", u.nickName);
            row.put("name", u.nickName);
            row.put("logo", u.logo);
            row.put("commonFriendsNum", String.valueOf(e.getValue()));
            row.put("type", "1");
            rows.add(row);
        }
        List<Map<String, Object>> page = page(r, rows);
        if (page.isEmpty()) throw noData();
        return page;
    }

    private static Set<String> of(Map<String, Set<String>> map, String userId) {
        Set<String> set = map.get(userId);
        if (set == null) map.put(userId, set = new HashSet<>());
        return set;
    }

    private Object groupRecommend(Req r) {
        String me = api.auth(r).userId;
        Set<String> disliked = of(dislikedGroups, me);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (GroupApi.Group g : groups.groups.values()) {
            if ("3".equals(g.permissions) || disliked.contains(g.gpId) || me != null && g.members.containsKey(me)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("gpId", g.gpId);
            row.put("gpName", g.gpName);
            row.put("logo", g.logo);
            row.put("type", "2");
            rows.add(row);
        }
        List<Map<String, Object>> page = page(r, rows);
        if (page.isEmpty()) throw noData();
        return page;
    }

    private Object userRecommend(Req r) {
        String me = api.auth(r).userId;
        Set<String> disliked = of(dislikedUsers, me);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.User u : data.users.values()) {
            if (u.userId.equals(me) || disliked.contains(u.userId) || me != null && data.follows(me, u.userId)) continue;
            int common = 0;
            if (me != null && data.friends.get(me) != null) {
                for (String f : data.friends.get(me).keySet()) if (data.areFriends(f, u.userId)) common++;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", u.userId);
            row.put("nickName", u.nickName);
            row.put("name", u.nickName);
            row.put("logo", u.logo);
            row.put("commonFriendsNum", String.valueOf(common));
            row.put("type", "1");
            rows.add(row);
        }
        List<Map<String, Object>> page = page(r, rows);
        if (page.isEmpty()) throw noData();
        return page;
    }

    private Object dislike(Map<String, Set<String>> map, Req r, String param) {
        String me = api.auth(r).userId;
        if (me == null) throw new Reply("1401", "请先登录");
        of(map, me).add(need(r, param));
        return "";
    }

    // ---- search ----

    /** Posts whose title or text (or, by label, text) holds the key, as ContentFragment reads them. */
    private Object searchContent(Req r, boolean byLabel) {
        String viewer = api.auth(r).userId, key = need(r, "key");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Post p : readable(viewer, null)) {
            if (!(p.content.contains(key) || !byLabel && p.title.contains(key))) continue;
            Data.User a = data.users.get(p.authorId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("contentId", p.contentId);
            row.put("userId", p.authorId);
            row.put("gpId", p.gpId.isEmpty() ? "0" : p.gpId);
            row.put("thumbCount", p.thumbCount);
            row.put("commentsCount", p.commentsCount);
            row.put("collectCount", String.valueOf(collectors(p.contentId)));
            row.put("shareCount", p.shareCount);
            row.put("title", p.title);
            row.put("name", p.gpName);
            row.put("sourceFlag", "1");
            row.put("logo", a == null ? "" : a.logo);
            row.put("videoFile", "4".equals(p.contentType) ? p.thumbnails : "");
            row.put("imagesPathList", "4".equals(p.contentType) ? "" : p.thumbnails);
            row.put("content", p.content);
            row.put("label", byLabel ? key : "");
            row.put("publishDate", String.valueOf(p.createTime));
            row.put("contentType", p.contentType);
            row.put("collectionFlag", viewer != null && data.collections.containsKey(viewer)
                    && data.collections.get(viewer).containsKey(p.contentId) ? "1" : "0");
            row.put("ulogo", a == null ? "" : a.logo);
            row.put("author", a == null ? "" : a.nickName);
            row.put("list", new ArrayList<>());
            rows.add(row);
        }
        List<Map<String, Object>> page = page(r, rows);
        if (page.isEmpty()) throw noData();
        return page;
    }

    private int collectors(String contentId) {
        int n = 0;
        for (Map<String, Long> c : data.collections.values()) if (c.containsKey(contentId)) n++;
        return n;
    }

    static Map<String, Object> groupRow(Data data, GroupApi.Group g, String viewer) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("gpId", g.gpId);
        row.put("gpName", g.gpName);
        row.put("logo", g.logo);
        row.put("introduction", g.introduction);
        row.put("gpLabels", g.labels);
        row.put("userNum", String.valueOf(g.members.size()));
        int contents = 0;
        for (Data.Post p : data.posts) if (g.gpId.equals(p.gpId)) contents++;
        row.put("contentNum", String.valueOf(contents));
        String status = viewer != null && g.members.containsKey(viewer) ? "1" : "0";
        row.put("joinStatus", status);
        row.put("flag", status);
        row.put("joinType", "1".equals(g.permissions) ? "0" : "1");
        row.put("permissions", g.permissions);
        row.put("latitude", g.latitude);
        row.put("longitude", g.longitude);
        return row;
    }

    /** Groups whose name (or, by label, labels) holds the key; a private group only for its members. */
    private Object searchGroups(Req r, boolean byLabel) {
        String viewer = api.auth(r).userId, key = need(r, "key");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (GroupApi.Group g : groups.groups.values()) {
            if ("3".equals(g.permissions) && (viewer == null || !g.members.containsKey(viewer))) continue;
            if (byLabel ? g.labels.contains(key) : g.gpName.contains(key) || g.labels.contains(key)) rows.add(groupRow(data, g, viewer));
        }
        List<Map<String, Object>> page = page(r, rows);
        if (page.isEmpty()) throw noData();
        return page;
    }

    /** Groups within "distance" metres of latitude/longitude whose name or labels hold the key, nearest first. */
    private Object searchNearGroups(Req r) {
        String viewer = api.auth(r).userId, key = r.param("key") == null ? "" : r.param("key");
        double lat = Double.parseDouble(need(r, "latitude")), lng = Double.parseDouble(need(r, "longitude"));
        double within = Double.parseDouble(need(r, "distance"));
        List<Object[]> near = new ArrayList<>();
        for (GroupApi.Group g : groups.groups.values()) {
            if ("3".equals(g.permissions) && (viewer == null || !g.members.containsKey(viewer))) continue;
            if (!key.isEmpty() && !g.gpName.contains(key) && !g.labels.contains(key)) continue;
            double d = metres(lat, lng, Double.parseDouble(g.latitude), Double.parseDouble(g.longitude));
            if (d <= within) near.add(new Object[]{d, g});
        }
        near.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object[] n : near) rows.add(groupRow(data, (GroupApi.Group) n[1], viewer));
        List<Map<String, Object>> page = page(r, rows);
        if (page.isEmpty()) throw noData();
        return page;
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
