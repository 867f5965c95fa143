/*
 * Serves the find, search, label, cover and shop endpoints from the findshop.json seed and
 * in-memory state, and answers payments without contacting Alipay or WeChat Pay.
 */
package com.lannotor.eyed.standin;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.lannotor.eyed.standin.Web.Endpoint;
import com.lannotor.eyed.standin.Web.Reply;
import com.lannotor.eyed.standin.Web.Req;

import static com.lannotor.eyed.standin.Api.badParam;
import static com.lannotor.eyed.standin.Api.need;
import static com.lannotor.eyed.standin.Api.noData;
import static com.lannotor.eyed.standin.Api.page;

/**
 * The find and shop endpoints: news channels and news, group labels and groups by label, cover
 * templates (v3/search, v3/type, v3/activity/cover), and the shop (v3/goods): goods, banners, the
 * cart, receiver addresses, orders and reviews. Seeded from findshop.json. Prices are in cents.
 * An order is made unpaid; only v3/goods/successCallback (the client's report of a payment) or
 * the wallet pay type marks it paid.
 */
public class FindShopApi {

    static class Channel {
        String channelId, channelName;
    }

    static class News {
        String contentId, channel, title, content = "", contentType = "1", thumbnails = "", nickName = "",
                headImage = "", userId = "", contentPath = "", publishDate = "";
        int viewCount;
    }

    static class Label {
        String id, labelName;
    }

    static class CoverType {
        String typeId, name, icon;
        int sort;
        List<String> covers = new ArrayList<>();
    }

    static class Goods {
        String goodsId, goodsName, typeId, photo, thumbnails = "", introduction = "", h5Content = "", userId = "10001";
        int price, residueNum;
        boolean banner;
        /** property group name → values. */
        Map<String, List<String>> properties = new LinkedHashMap<>();
    }

    static class GoodsType {
        String typeId, typeName;
    }

    static class Comment {
        String goodsId, userId, content, thumbnails = "", orderId;
        int star;
        long createTime;
    }

    static class CartLine {
        String cartId, userId, goodsId, goodsProperty;
        int num;
    }

    static class Address {
        String id, userId, receiverName, receiverPhone, province, city, district, address;
        int defaultChoose;
    }

    /** status 0 unpaid, 1 to ship, 2 shipped, 3 to review, 4 done; enabled false once deleted. */
    static class Order {
        int id;
        String orderNo, userId, goodsId, goodsProperty, receiverId, sendName = "", sendNo = "";
        int num, price, status, payType;
        long createTime;
        boolean enabled = true;
    }

    static class Seed {
        /** The entries of the find page's menu, in order. */
        List<String> findMenu = new ArrayList<>();
        List<Channel> channels = new ArrayList<>();
        List<String> defaultChannels = new ArrayList<>();
        List<News> news = new ArrayList<>();
        List<Label> labels = new ArrayList<>();
        List<String> defaultLabels = new ArrayList<>();
        List<CoverType> coverTypes = new ArrayList<>();
        List<GoodsType> goodsTypes = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        /** key → "#rrggbb": placeholder art of the seeded goods, covers and news. */
        Map<String, String> objects = new LinkedHashMap<>();
    }

    private final Data data;
    private final GroupApi groups;
    private final Seed seed;
    /** user or "device" + id → channel ids in order. */
    final Map<String, List<String>> userChannels = new LinkedHashMap<>();
    /** user or device → label ids in order. */
    final Map<String, List<String>> userLabels = new LinkedHashMap<>();
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<CartLine> cart = new ArrayList<>();
    final List<Address> addresses = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    /** keyword → how often it was searched (the hot topics). */
    final Map<String, Integer> searches = new LinkedHashMap<>();
    private int nextId = 1;

    FindShopApi(Data data, GroupApi groups) throws Exception {
        this.data = data;
        this.groups = groups;
        try (Reader in = new InputStreamReader(FindShopApi.class.getResourceAsStream("/findshop.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        }
        for (Goods g : seed.goods) goods.put(g.goodsId, g);
        comments.addAll(seed.comments);
        for (Map.Entry<String, String> o : seed.objects.entrySet()) {
            data.objects.put("seed/" + o.getKey(), new Data.StoredObject("image/png", Data.placeholderPng(o.getValue())));
        }
    }

    void register(Map<String, Endpoint> e, Api api) {
        // news channels
        e.put("v3/search/findUserChannels", r -> channels(myChannels(api.auth(r))));
        e.put("v3/search/getRecommendChannelList", r -> recommendChannels(api.auth(r)));
        e.put("v3/search/editUserChannel", r -> editOrder(api.auth(r), r, "channels", userChannels));
        e.put("v3/search/findNewsByChannel", this::findNewsByChannel);
        e.put("v3/personalBehavior/saveUserBehaviorLog", this::saveBehaviour);
        e.put("v3/find/getFindMenu", r -> seed.findMenu);
        // search
        e.put("v3/search/findHotTopicList", r -> hotTopics());
        e.put("v3/search/findNewsByKeyword", r -> page(r, nonEmpty(newsByKeyword(r, keyword(r)))));
        e.put("v3/search/findUsersByKeyword", r -> page(r, nonEmpty(usersByKeyword(keyword(r)))));
        e.put("v3/search/findGroupsByKeyword", r -> page(r, nonEmpty(groupsByKeyword(api.auth(r), keyword(r)))));
        e.put("v3/search/findAllByKeyword", r -> allByKeyword(api.auth(r), r));
        e.put("v3/search/findNearbyGroupList", r -> nearbyGroups(api.auth(r), r));
        // group labels
        e.put("v3/search/findGroupLabels", r -> labels(myLabels(api.auth(r))));
        e.put("v3/search/getAllLabelList", r -> seed.labels);
        e.put("v3/search/editUserLabel", r -> editOrder(api.auth(r), r, "labels", userLabels));
        e.put("v3/search/findGroupsByLabel", r -> findGroupsByLabel(api.auth(r), r));
        // cover templates
        e.put("v3/type/list", r -> coverTypes());
        e.put("v3/activity/cover/list", this::coverList);
        // the shop
        e.put("v3/goods/listGoods", r -> listGoods());
        e.put("v3/goods/getGoodsBanner", r -> banners());
        e.put("v3/goods/listGoodsByType", this::listGoodsByType);
        e.put("v3/goods/goodsDetail", r -> goodsDetail(goods(need(r, "goodsId"))));
        e.put("v3/goods/goodsComment", this::goodsComment);
        e.put("v3/goods/getUserCart", r -> userCart(user(api, r), r));
        e.put("v3/goods/addToCart", r -> addToCart(user(api, r), r));
        e.put("v3/goods/addGoodsNum", r -> addGoodsNum(user(api, r), r));
        e.put("v3/goods/deleteFromCart", r -> deleteFromCart(user(api, r), r));
        e.put("v3/goods/findReceiverInfo", r -> findReceiverInfo(user(api, r)));
        e.put("v3/goods/addReceiverInfo", r -> saveAddress(user(api, r), r, null));
        e.put("v3/goods/updateReceiverInfo", r -> saveAddress(user(api, r), r, address(user(api, r), need(r, "receiverId"))));
        e.put("v3/goods/deleteReceiverInfo", r -> deleteAddress(user(api, r), r));
        e.put("v3/goods/produceGoodsOrder", r -> produceGoodsOrder(user(api, r), r));
        e.put("v3/goods/againProduceGoodsOrder", r -> againProduceGoodsOrder(user(api, r), r));
        e.put("v3/goods/successCallback", r -> successCallback(user(api, r), r));
        e.put("v3/goods/getUserOrder", r -> userOrders(user(api, r), r));
        e.put("v3/goods/updateGoodsOrder", r -> updateGoodsOrder(user(api, r), r));
        e.put("v3/goods/addComments", r -> addComment(user(api, r), r));
        // the storage's callback after the last photo of a review, with the review as its body
        e.put("v3/goods/addCommentsWithThumbnails", r -> addComment(need(r, "userId"), r));
        // the seller's side, which no app screen has: ships a paid order
        e.put("standin/shipOrder", this::shipOrder);
    }

    // ---- helpers ----

    private static String owner(Data.Session s) {
        return s.userId != null ? s.userId : "device" + s.deviceId;
    }

    /** The logged-in user; a guest gets 1401, as the shop screens ask for a login first. */
    private static String user(Api api, Req r) {
        Data.Session s = api.auth(r);
        if (s.userId == null) throw new Reply("1401", "请先登录");
        return s.userId;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    /** Reads "id-position,id-position" into the ids in position order (ChannelActivity, GroupLabelActivity). */
    private static List<String> readOrder(String text) {
        List<String[]> pairs = new ArrayList<>();
        for (String part : text.split(",")) {
            String[] p = part.trim().split("-");
            if (p.length != 2) throw badParam("id-position");
            pairs.add(p);
        }
        pairs.sort((a, b) -> Integer.parseInt(a[1].trim()) - Integer.parseInt(b[1].trim()));
        List<String> ids = new ArrayList<>();
        for (String[] p : pairs) if (!ids.contains(p[0].trim())) ids.add(p[0].trim());
        return ids;
    }

    private Object editOrder(Data.Session s, Req r, String name, Map<String, List<String>> store) {
        String text = r.param(name);
        store.put(owner(s), text == null ? new ArrayList<String>() : readOrder(text));
        return store.get(owner(s));
    }

    // ---- channels and news ----

    private List<String> myChannels(Data.Session s) {
        List<String> ids = userChannels.get(owner(s));
        return ids != null ? ids : seed.defaultChannels;
    }

    private Channel channel(String id) {
        for (Channel c : seed.channels) if (c.channelId.equals(id)) return c;
        return null;
    }

    private List<Channel> channels(List<String> ids) {
        List<Channel> out = new ArrayList<>();
        for (String id : ids) if (channel(id) != null) out.add(channel(id));
        if (out.isEmpty()) throw noData();
        return out;
    }

    private Object recommendChannels(Data.Session s) {
        List<Channel> out = new ArrayList<>();
        for (Channel c : seed.channels) if (!myChannels(s).contains(c.channelId)) out.add(c);
        if (out.isEmpty()) throw noData();
        return out;
    }

    /** The news of a channel (by name), newest first, but for what the caller marked "not interested". */
    private Object findNewsByChannel(Req r) {
        String channel = need(r, "channel");
        List<Map<String, Object>> all = new ArrayList<>();
        for (News n : news(r)) if (n.channel.equals(channel)) all.add(newsRow(n));
        List<Map<String, Object>> page = page(r, all);
        if (page.isEmpty()) throw noData();
        return page;
    }

    /** The seeded news, newest first, less those the caller disliked (saveUserBehaviorLog). */
    private List<News> news(Req r) {
        List<News> out = new ArrayList<>();
        for (int i = seed.news.size() - 1; i >= 0; i--) {
            News n = seed.news.get(i);
            boolean disliked = false;
            for (Map<String, String> b : data.behaviour) {
                disliked |= "dislike".equals(b.get("bhvType")) && n.contentId.equals(b.get("actObj"))
                        && b.get("userId") != null && b.get("userId").equals(r.param("userId"));
            }
            if (!disliked) out.add(n);
        }
        return out;
    }

    /** The publish time (ms) of a seeded news item; "" for an id that is none. */
    String newsPublishDate(String contentId) {
        for (News n : seed.news) if (n.contentId.equals(contentId)) return n.publishDate;
        return "";
    }

    /** uniqueContendId tells items apart across pages. */
    private static Map<String, Object> newsRow(News n) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("contentId", n.contentId);
        row.put("uniqueContendId", "news" + n.contentId);
        row.put("title", n.title);
        row.put("content", n.content);
        row.put("contentType", n.contentType);
        row.put("thumbnails", n.thumbnails);
        row.put("thumbnailsNum", String.valueOf(n.thumbnails.isEmpty() ? 0 : n.thumbnails.split(",").length));
        row.put("nickName", n.nickName);
        row.put("headImage", n.headImage);
        row.put("userId", n.userId);
        row.put("contentPath", n.contentPath);
        row.put("publishDate", n.publishDate);
        row.put("viewCount", String.valueOf(n.viewCount));
        row.put("sourceFlag", "1");
        row.put("traceId", UUID.randomUUID().toString());
        row.put("showType", "1");
        return row;
    }

    /** A user's action on a piece of content (bhvType "dislike": not interested); the user comes without a token. */
    private Object saveBehaviour(Req r) {
        need(r, "userId");
        need(r, "actObj");
        need(r, "bhvType");
        data.behaviour.add(new LinkedHashMap<>(r.params));
        return "";
    }

    // ---- search ----

    private static <T> List<T> nonEmpty(List<T> list) {
        if (list.isEmpty()) throw noData();
        return list;
    }

    /** The keyword of a search, counted for the hot topics. */
    private String keyword(Req r) {
        String key = need(r, "keyword").trim();
        searches.merge(key, 1, Integer::sum);
        return key;
    }

    /** The keywords searched most, most first. */
    private Object hotTopics() {
        List<String> keys = new ArrayList<>(searches.keySet());
        keys.sort((a, b) -> searches.get(b) - searches.get(a));
        return nonEmpty(keys.subList(0, Math.min(10, keys.size())));
    }

    private List<Map<String, Object>> newsByKeyword(Req r, String key) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (News n : news(r)) if (n.title.contains(key) || n.content.contains(key)) rows.add(newsRow(n));
        return rows;
    }

    private List<Map<String, Object>> usersByKeyword(String key) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.User u : data.users.values()) {
            if (u.nickName == null || !u.nickName.contains(key)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", u.userId);
            row.put("nickName", u.nickName);
            row.put("logo", u.logo);
            row.put("signature", u.signature == null ? "" : u.signature);
            rows.add(row);
        }
        return rows;
    }

    /** Groups whose name or labels hold the keyword (a private one only for its members). */
    private List<Map<String, Object>> groupsByKeyword(Data.Session s, String key) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (GroupApi.Group g : groups.groups.values()) {
            if ("3".equals(g.permissions) && (s.userId == null || !g.members.containsKey(s.userId))) continue;
            if (g.gpName.contains(key) || g.labels.contains(key)) rows.add(groupRow(s, g));
        }
        return rows;
    }

    /** A group as the search screens read it. */
    private Map<String, Object> groupRow(Data.Session s, GroupApi.Group g) {
        Map<String, Object> row = HomeApi.groupRow(data, g, s.userId);
        row.put("enableFlag", "1");
        row.put("address", g.address);
        return row;
    }

    /** The first news, users and groups of a keyword, one search. */
    private Object allByKeyword(Data.Session s, Req r) {
        String key = keyword(r);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("news", newsByKeyword(r, key));
        result.put("user", usersByKeyword(key));
        result.put("group", groupsByKeyword(s, key));
        for (Object list : result.values()) if (!((List<?>) list).isEmpty()) return result;
        throw noData();
    }

    /** Groups within "raidus" km of latitude/longitude whose name or labels hold the keyword, nearest first. */
    private Object nearbyGroups(Data.Session s, Req r) {
        String key = r.params.getOrDefault("keyword", "");
        double lat = Double.parseDouble(need(r, "latitude")), lng = Double.parseDouble(need(r, "longitude"));
        double within = Double.parseDouble(need(r, "raidus")) * 1000;
        List<Object[]> near = new ArrayList<>();
        for (GroupApi.Group g : groups.groups.values()) {
            if ("3".equals(g.permissions) && (s.userId == null || !g.members.containsKey(s.userId))) continue;
            if (!g.gpName.contains(key) && !g.labels.contains(key)) continue;
            double d = HomeApi.metres(lat, lng, Double.parseDouble(g.latitude), Double.parseDouble(g.longitude));
            if (d <= within) near.add(new Object[]{d, g});
        }
        near.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object[] n : near) {
            Map<String, Object> row = groupRow(s, (GroupApi.Group) n[1]);
            row.put("disTance", String.format("%.2f", (Double) n[0] / 1000));
            row.put("headImg", ((GroupApi.Group) n[1]).logo); // the message tab's nearby circles read the logo under this name
            rows.add(row);
        }
        return nonEmpty(page(r, rows));
    }

    // ---- group labels ----

    private List<String> myLabels(Data.Session s) {
        List<String> ids = userLabels.get(owner(s));
        return ids != null ? ids : seed.defaultLabels;
    }

    private Label label(String id) {
        for (Label l : seed.labels) if (l.id.equals(id)) return l;
        return null;
    }

    private Object labels(List<String> ids) {
        List<Map<String, String>> out = new ArrayList<>();
        for (String id : ids) {
            Label l = label(id);
            if (l == null) continue;
            Map<String, String> row = new LinkedHashMap<>();
            row.put("labelId", l.id);
            row.put("labelName", l.labelName);
            out.add(row);
        }
        if (out.isEmpty()) throw noData();
        return out;
    }

    /** The groups whose labels hold the label, with my follow ("1") and join state ("2" member, "1" applying, "0"). */
    private Object findGroupsByLabel(Data.Session s, Req r) {
        String label = need(r, "label");
        List<Map<String, String>> all = new ArrayList<>();
        for (GroupApi.Group g : groups.groups.values()) {
            boolean has = false;
            for (String l : g.labels.split("[,，]")) if (l.trim().equals(label)) has = true;
            if (!has) continue;
            String join = "0";
            if (s.userId != null && g.members.containsKey(s.userId)) join = "2";
            else if (s.userId != null) for (GroupApi.JoinRequest q : g.requests) if (s.userId.equals(q.userId)) join = "1";
            Map<String, String> row = new LinkedHashMap<>();
            row.put("gpId", g.gpId);
            row.put("gpName", g.gpName);
            row.put("logo", g.logo);
            row.put("userNum", String.valueOf(g.members.size()));
            row.put("gpLabels", g.labels);
            row.put("introduction", g.introduction);
            row.put("attentionStatus", s.userId != null && g.fans.contains(s.userId) ? "1" : "0");
            row.put("joinStatus", join);
            all.add(row);
        }
        List<Map<String, String>> page = page(r, all);
        if (page.isEmpty()) throw noData();
        return page;
    }

    // ---- cover templates ----

    private Object coverTypes() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (CoverType t : seed.coverTypes) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("typeId", t.typeId);
            row.put("name", t.name);
            row.put("icon", t.icon);
            row.put("sort", t.sort);
            row.put("createTime", "");
            out.add(row);
        }
        return out;
    }

    private Object coverList(Req r) {
        String typeId = need(r, "typeId");
        List<Map<String, String>> all = new ArrayList<>();
        for (CoverType t : seed.coverTypes) {
            if (!t.typeId.equals(typeId)) continue;
            for (String url : t.covers) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("url", url);
                all.add(row);
            }
        }
        List<Map<String, String>> page = page(r, all);
        if (page.isEmpty()) throw noData();
        return page;
    }

    // ---- goods ----

    private Goods goods(String id) {
        Goods g = goods.get(id);
        if (g == null) throw new Reply("0124", "商品不存在");
        return g;
    }

    private static Map<String, Object> goodsRow(Goods g) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("goodsId", g.goodsId);
        row.put("goodsName", g.goodsName);
        row.put("photo", g.photo);
        row.put("price", g.price);
        return row;
    }

    private Object listGoods() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (GoodsType t : seed.goodsTypes) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Goods g : goods.values()) if (g.typeId.equals(t.typeId) && list.size() < 4) list.add(goodsRow(g));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("typeId", t.typeId);
            row.put("typeName", t.typeName);
            row.put("goods", list);
            out.add(row);
        }
        return out;
    }

    private Object banners() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Goods g : goods.values()) {
            if (!g.banner) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("goodsId", g.goodsId);
            row.put("photo", g.photo);
            row.put("picture", g.photo);
            out.add(row);
        }
        if (out.isEmpty()) throw noData();
        return out;
    }

    private Object listGoodsByType(Req r) {
        String type = need(r, "type");
        List<Map<String, Object>> all = new ArrayList<>();
        for (Goods g : goods.values()) if (g.typeId.equals(type)) all.add(goodsRow(g));
        List<Map<String, Object>> page = page(r, all);
        if (page.isEmpty()) throw noData();
        return page;
    }

    private Object goodsDetail(Goods g) {
        Map<String, Object> row = goodsRow(g);
        int count = 0, good = 0;
        for (Comment c : comments) {
            if (!c.goodsId.equals(g.goodsId)) continue;
            count++;
            if (c.star >= 4) good++;
        }
        row.put("introduction", g.introduction);
        row.put("thumbnails", g.thumbnails.isEmpty() ? g.photo : g.thumbnails);
        row.put("h5Path", "");
        row.put("h5Content", g.h5Content);
        row.put("residueNum", g.residueNum);
        row.put("commentsCount", count);
        row.put("nicePrecent", count == 0 ? 1.0 : (double) good / count);
        row.put("userId", g.userId);
        Map<String, List<Map<String, Object>>> props = new LinkedHashMap<>();
        int id = 1;
        for (Map.Entry<String, List<String>> p : g.properties.entrySet()) {
            List<Map<String, Object>> values = new ArrayList<>();
            for (String v : p.getValue()) {
                Map<String, Object> value = new LinkedHashMap<>();
                value.put("id", id++);
                value.put("goodsId", Integer.parseInt(g.goodsId));
                value.put("propertyName", p.getKey());
                value.put("propertyValue", v);
                value.put("isEnable", "1");
                value.put("createTime", "");
                values.add(value);
            }
            props.put(p.getKey(), values);
        }
        row.put("properties", props);
        return row;
    }

    /** Reviews of a goods item, newest first; pageCount is the page (from 1), pageSize its length. */
    private Object goodsComment(Req r) {
        String goodsId = need(r, "goodsId");
        List<Map<String, String>> all = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (!c.goodsId.equals(goodsId)) continue;
            Data.User u = data.users.get(c.userId);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("nickName", u == null ? "" : u.nickName);
            row.put("userPhoto", u == null ? "" : u.logo);
            row.put("content", c.content);
            row.put("thumbnails", c.thumbnails);
            row.put("star", String.valueOf(c.star));
            row.put("createTime", String.valueOf(c.createTime));
            all.add(row);
        }
        int size = Math.max(1, r.intParam("pageSize", 20)), pageNo = Math.max(1, r.intParam("pageCount", 1));
        int from = (pageNo - 1) * size;
        if (from >= all.size()) throw noData();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- cart ----

    private CartLine cartLine(String userId, String cartId) {
        for (CartLine c : cart) if (c.userId.equals(userId) && c.cartId.equals(cartId)) return c;
        throw new Reply("0124", "购物车中没有该商品");
    }

    private Object userCart(String userId, Req r) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (CartLine c : cart) {
            if (!c.userId.equals(userId)) continue;
            Goods g = goods(c.goodsId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("cartId", c.cartId);
            row.put("goodsId", g.goodsId);
            row.put("goodsName", g.goodsName);
            row.put("goodsProperty", c.goodsProperty);
            row.put("num", String.valueOf(c.num));
            row.put("price", String.valueOf(g.price));
            row.put("photo", g.photo);
            row.put("userId", userId);
            all.add(row);
        }
        return page(r, all);
    }

    /** Adds the goods with its property choice; the same goods and choice already there grows by num. */
    private Object addToCart(String userId, Req r) {
        Goods g = goods(need(r, "goodsId"));
        int num = r.intParam("num", 1);
        if (num < 1) throw badParam("num");
        String property = r.param("goodsProperty") == null ? "" : r.param("goodsProperty");
        for (CartLine c : cart) {
            if (c.userId.equals(userId) && c.goodsId.equals(g.goodsId) && c.goodsProperty.equals(property)) {
                if (c.num + num > g.residueNum) throw new Reply("0002", "库存不足");
                c.num += num;
                return c.cartId;
            }
        }
        if (num > g.residueNum) throw new Reply("0002", "库存不足");
        CartLine c = new CartLine();
        c.cartId = newId();
        c.userId = userId;
        c.goodsId = g.goodsId;
        c.goodsProperty = property;
        c.num = num;
        cart.add(c);
        return c.cartId;
    }

    /** type 1 adds one, 0 takes one away (never below one). */
    private Object addGoodsNum(String userId, Req r) {
        CartLine c = cartLine(userId, need(r, "cartId"));
        int type = r.intParam("type", -1);
        if (type == 1) {
            if (c.num + 1 > goods(c.goodsId).residueNum) throw new Reply("0002", "库存不足");
            c.num++;
        } else if (type == 0) {
            if (c.num <= 1) throw new Reply("0002", "数量不能少于1");
            c.num--;
        } else {
            throw badParam("type");
        }
        return c.num;
    }

    /** Deletes the comma-separated cart lines, or all of the user's with selectAllFlag 1. */
    private Object deleteFromCart(String userId, Req r) {
        if ("1".equals(r.param("selectAllFlag"))) {
            cart.removeIf(c -> c.userId.equals(userId));
            return 0;
        }
        for (String id : need(r, "cartId").split(",")) cart.remove(cartLine(userId, id.trim()));
        return 0;
    }

    // ---- addresses ----

    private Address address(String userId, String id) {
        for (Address a : addresses) if (a.userId.equals(userId) && a.id.equals(id)) return a;
        throw new Reply("0124", "地址不存在");
    }

    private Object findReceiverInfo(String userId) {
        List<Address> out = new ArrayList<>();
        for (Address a : addresses) if (a.userId.equals(userId)) out.add(a);
        return out;
    }

    /** Adds (a null) or updates an address; the first address, or one saved as default, becomes the only default. */
    private Object saveAddress(String userId, Req r, Address a) {
        boolean added = a == null;
        if (added) {
            a = new Address();
            a.id = newId();
            a.userId = userId;
        }
        a.receiverName = need(r, "receiverName");
        a.receiverPhone = need(r, "receiverPhone");
        if (!a.receiverPhone.matches("1\\d{10}")) throw new Reply("0003", "手机号格式不正确");
        a.province = need(r, "province");
        a.city = r.param("city") == null ? "" : r.param("city");
        a.district = r.param("district") == null ? "" : r.param("district");
        a.address = need(r, "address");
        a.defaultChoose = r.intParam("defaultChoose", 0) == 1 ? 1 : 0;
        if (added) {
            boolean first = true;
            for (Address o : addresses) if (o.userId.equals(userId)) first = false;
            if (first) a.defaultChoose = 1;
            addresses.add(a);
        }
        if (a.defaultChoose == 1) {
            for (Address o : addresses) if (o.userId.equals(userId) && o != a) o.defaultChoose = 0;
        }
        return a.id;
    }

    /** Deleting the default makes the user's next address the default. */
    private Object deleteAddress(String userId, Req r) {
        Address a = address(userId, need(r, "receiverId"));
        addresses.remove(a);
        if (a.defaultChoose == 1) {
            for (Address o : addresses) {
                if (o.userId.equals(userId)) {
                    o.defaultChoose = 1;
                    break;
                }
            }
        }
        return a.id;
    }

    // ---- orders ----

    /**
     * Makes one order per goods line of goodsDetails ("goodsId-num-property/..."), removes the
     * cart lines checked out (cartIds), and answers as the pay type asks: 0 pays from the wallet
     * balance at once (MaoOrderData), 1 gives Alipay's signed order text, 3 WeChat's prepay
     * request. Alipay and WeChat orders stay unpaid until successCallback.
     */
    private Object produceGoodsOrder(String userId, Req r) {
        Address a = address(userId, need(r, "receiverInfoId"));
        int payType = r.intParam("payType", -1);
        String orderNo = "GO" + System.currentTimeMillis() + nextId;
        List<Order> made = new ArrayList<>();
        int total = 0;
        for (String line : need(r, "goodsDetails").split("/")) {
            if (line.trim().isEmpty()) continue;
            String[] p = line.split("-", 3);
            if (p.length < 2) throw badParam("goodsDetails");
            Goods g = goods(p[0]);
            Order o = new Order();
            o.id = nextId++;
            o.orderNo = orderNo;
            o.userId = userId;
            o.goodsId = g.goodsId;
            o.num = Integer.parseInt(p[1]);
            o.goodsProperty = p.length > 2 ? p[2].replaceAll(",$", "") : "";
            o.price = g.price;
            o.receiverId = a.id;
            o.payType = payType;
            o.createTime = System.currentTimeMillis();
            if (o.num < 1 || o.num > g.residueNum) throw new Reply("0002", "库存不足");
            total += g.price * o.num;
            made.add(o);
        }
        if (made.isEmpty()) throw badParam("goodsDetails");
        String amount = r.param("amount");
        if (amount != null && Long.parseLong(amount) != total) throw new Reply("0004", "订单金额有误");
        orders.addAll(made);
        if (r.param("cartIds") != null) {
            for (String id : r.param("cartIds").split(",")) {
                if (!id.trim().isEmpty()) cart.removeIf(c -> c.userId.equals(userId) && c.cartId.equals(id.trim()));
            }
        }
        return payReply(made, orderNo, payType, total);
    }

    private Object payReply(List<Order> made, String orderNo, int payType, int total) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("orderNo", orderNo);
        if (payType == 0) {
            // The wallet stand-in holds no balance: the coin payment is refused and the order stays unpaid.
            result.put("payFlag", false);
            result.put("msg", "余额不足");
        } else if (payType == 1) {
            // Alipay's app payment string is built by the merchant server and signed with its
            // private key, with biz_content as a JSON object; here biz_content is the bare order
            // number and sign is the fixed text unsigned, so no Alipay order is created and the
            // real Alipay SDK would not accept it.
            result.put("sign", "app_id=standin&biz_content=" + orderNo + "&total_amount=" + total / 100.0 + "&sign=unsigned");
        } else if (payType == 3) {
            // WeChat Pay's prepayid comes from its unified-order API, and the app request is
            // signed and carries a package field of Sign=WXPay; here the prepay id is built from
            // the order number, package is absent and sign is fixed, so the real WeChat SDK would
            // reject it.
            Map<String, String> wx = new LinkedHashMap<>();
            wx.put("appid", "wxstandin");
            wx.put("partnerid", "standin");
            wx.put("prepayid", "prepay" + orderNo);
            wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("sign", "unsigned");
            result.put("result", wx);
        } else {
            throw badParam("payType");
        }
        return result;
    }

    private Order order(String userId, int id) {
        for (Order o : orders) if (o.userId.equals(userId) && o.id == id && o.enabled) return o;
        throw new Reply("0124", "订单不存在");
    }

    /** Pays an unpaid order again (OrderFragment): a new answer for the same order. */
    private Object againProduceGoodsOrder(String userId, Req r) {
        Order o = order(userId, r.intParam("orderId", -1));
        if (o.status != 0) throw new Reply("0005", "订单已支付");
        List<Order> one = new ArrayList<>();
        one.add(o);
        return payReply(one, o.orderNo, r.intParam("payType", -1), o.price * o.num);
    }

    /** The client's report that the payment of orderNo went through: its orders go to "to ship". */
    private Object successCallback(String userId, Req r) {
        String orderNo = need(r, "orderNo");
        int n = 0;
        for (Order o : orders) {
            if (o.userId.equals(userId) && o.orderNo.equals(orderNo) && o.status == 0) {
                o.status = 1;
                goods(o.goodsId).residueNum -= o.num;
                n++;
            }
        }
        if (n == 0) throw new Reply("0124", "订单不存在");
        return n;
    }

    /**
     * My orders, newest first: status 1 those not yet received (unpaid, to ship, shipped), 2 those
     * received (to review, done), none all; pageCount is the page, pageSize its length.
     */
    private Object userOrders(String userId, Req r) {
        int list = r.intParam("status", 0);
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (!o.userId.equals(userId) || !o.enabled || (list == 1 && o.status > 2) || (list == 2 && o.status < 3)) continue;
            Goods g = goods(o.goodsId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", o.id);
            row.put("orderNo", o.orderNo);
            row.put("goodsId", o.goodsId);
            row.put("goodsName", g.goodsName);
            row.put("photo", g.photo);
            row.put("price", o.price);
            row.put("num", o.num);
            row.put("createTime", o.createTime);
            row.put("sendName", o.sendName);
            row.put("sendNo", o.sendNo);
            row.put("goodsProperty", o.goodsProperty);
            row.put("status", o.status);
            all.add(row);
        }
        int size = Math.max(1, r.intParam("pageSize", 10)), pageNo = Math.max(1, r.intParam("pageCount", 1));
        int from = (pageNo - 1) * size;
        if (from >= all.size()) throw noData();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** isEnable 0 deletes a received order (to review or done); status 3 confirms the receipt of a paid order. */
    private Object updateGoodsOrder(String userId, Req r) {
        Order o = order(userId, r.intParam("id", -1));
        if (r.param("isEnable") != null) {
            if (o.status < 3) throw new Reply("0006", "订单不能删除");
            o.enabled = r.intParam("isEnable", 1) != 0;
        }
        if (r.param("status") != null) {
            int status = r.intParam("status", -1);
            if (status != 3 || (o.status != 1 && o.status != 2)) throw new Reply("0006", "订单状态有误");
            o.status = 3;
        }
        return o.id;
    }

    /** Ships the paid orders of orderNo with a carrier and a waybill number. */
    private Object shipOrder(Req r) {
        String orderNo = need(r, "orderNo");
        int n = 0;
        for (Order o : orders) {
            if (o.orderNo.equals(orderNo) && o.status == 1) {
                o.status = 2;
                o.sendName = r.param("sendName") == null ? "顺丰" : r.param("sendName");
                o.sendNo = "SF" + o.id;
                n++;
            }
        }
        if (n == 0) throw new Reply("0124", "没有待发货的订单");
        return n;
    }

    /** A review of an order to review, with 1 to 5 stars; the order is then done. */
    private Object addComment(String userId, Req r) {
        Order o = order(userId, r.intParam("orderId", -1));
        if (o.status != 3) throw new Reply("0006", "订单不能评价");
        int star = r.intParam("star", 0);
        if (star < 1 || star > 5) throw badParam("star");
        Comment c = new Comment();
        c.goodsId = o.goodsId;
        c.userId = userId;
        c.orderId = String.valueOf(o.id);
        c.content = need(r, "content");
        c.thumbnails = r.param("thumbnails") == null ? "" : r.param("thumbnails");
        c.star = star;
        c.createTime = System.currentTimeMillis();
        comments.add(c);
        o.status = 4;
        return comments.size();
    }
}
