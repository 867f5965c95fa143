package com.lannotor.eyed.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.lannotor.eyed.standin.Web.Endpoint;
import com.lannotor.eyed.standin.Web.Reply;
import com.lannotor.eyed.standin.Web.Req;

import static com.lannotor.eyed.standin.Api.need;

/**
 * The backend's endpoints the shared code calls (common.utils.HttpUtils, the share dialog, the
 * full-screen player): share and like counters of a post, keys to read private objects through
 * signed URLs, and the older comment paths of a content item over the comments HomeApi keeps.
 */
public class CommonApi {

    private final Data data;
    private final Api api;

    CommonApi(Data data, Api api) {
        this.data = data;
        this.api = api;
    }

    /** Registers each path another area of the backend does not answer already. */
    void register(Map<String, Endpoint> e) {
        e.putIfAbsent("v3/content/shareContentDetail", this::shared);
        e.putIfAbsent("v3/content/contentThumbNotLimit", this::like);
        e.putIfAbsent("v3/content/getAliyunTemAccesskeysTogetObject", this::readKeys);
        e.putIfAbsent("v3/mine/updateUserImg", this::userImage);
        final Endpoint list = e.get("v3/comment/getContentCommentList");
        e.putIfAbsent("v3/comment/listContentComments", r -> comments(list.handle(r)));
        e.putIfAbsent("v3/comment/gpContent", e.get("v3/comment/CommentContent"));
        e.putIfAbsent("v3/comment/gpContent/thumbup", e.get("v3/comment/thumbup"));
    }

    private Data.Post post(Req r) {
        Data.Post p = data.post(need(r, "contentId"));
        if (p == null) throw new Reply("0140", "内容不存在");
        return p;
    }

    /** A post was shared once more; the result is how often it has been shared. */
    private Object shared(Req r) {
        api.auth(r);
        Data.Post p = post(r);
        return ++p.shareCount;
    }

    /** A like with no limit: every tap of the player's like button counts; the result is the total. */
    private Object like(Req r) {
        api.auth(r);
        Data.Post p = post(r);
        return ++p.thumbCount;
    }

    /** Temporary keys to sign URLs of private objects; the storage then accepts their token. */
    private Object readKeys(Req r) {
        Data.Session s = api.auth(r);
        String token = UUID.randomUUID().toString().replace("-", "");
        data.ossTokens.put(token, s.userId != null ? s.userId : "device" + s.deviceId);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("objectAccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(16));
        result.put("objectAccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        result.put("objectToken", token);
        result.put("objectExpirationTime", String.valueOf(System.currentTimeMillis() + 3600 * 1000L));
        return result;
    }

    /** The storage's callback after a head or cover upload (UpdateImgAddParms): the user's new picture. */
    private Object userImage(Req r) {
        Data.User u = data.users.get(need(r, "userId"));
        if (u == null) throw new Reply("1401", "请先登录");
        if (r.param("logo") != null) u.logo = r.param("logo");
        if (r.param("backgroundImage") != null) u.background = r.param("backgroundImage");
        return "";
    }

    /** The comment list in the form ContentCommentActivity reads (VideoCommentData of home.home). */
    @SuppressWarnings("unchecked")
    private static Object comments(Object listed) {
        Map<String, Object> page = (Map<String, Object>) listed;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : (List<Map<String, Object>>) page.get("list")) {
            row.put("commentsCount", String.valueOf(((List<?>) row.get("list")).size()));
            rows.add(row);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("gpConentCommentsCount", String.valueOf(page.get("commentsCount")));
        result.put("result", rows);
        return result;
    }
}
