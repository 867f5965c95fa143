/*
 * Static helpers that send the app's circle ("gp") and friend-content requests: each method builds
 * an xUtils RequestParams for one fixed endpoint, adds identity fields (userId, deviceId, token)
 * plus its own arguments, and hands it to the NetUtils singleton. The earlier methods pass the
 * caller's OnHttpCallbackListener straight to httpGet or httpPost. The later ones build their base
 * request with gpParams and send it through get, which sets a cache age, calls httpOldGet and
 * adapts the callbacks to an OnHttpResultListener. No state is kept between calls; every request
 * is built fresh from MyApplication or SharedPreferencesUtil values read at call time.
 */
package com.lannotor.eyed.version3.view.communityGroup.utils;

import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;

import org.xutils.http.RequestParams;

public class HttpUtils {
    /**
     * 返回圈子分类
     */
    public static void httpGetCircleType(OnHttpCallbackListener<String> httpCallbackListener) {
        RequestParams rp = new RequestParams("https://api.app.example/v3/gp/category");
        // "" + concatenation turns a null id into the text "null", so these three fields are
        // always present even when the app has no login data.
        rp.addBodyParameter("userId", "" + MyApplication.getInstance().getUserID());
        rp.addBodyParameter("deviceId", "" + MyApplication.getInstance().getDeviceID());
        rp.addBodyParameter("token", "" + MyApplication.getInstance().getToken());
        LogUtil.i("ReportActivity", "params：params=" + rp.toString());
        NetUtils.getInstance().httpGet(rp, httpCallbackListener);
    }

    /**
     * 更多圈子数据
     */
    public static void httpGetMoreListGp(int length, OnHttpCallbackListener<String> httpCallbackListener) {
        RequestParams rp = new RequestParams("https://api.app.example/v3/gp/listMoreGp");
        rp.addBodyParameter("userId", "" + MyApplication.getInstance().getUserID());
        // The int page size is sent as its decimal text, so length 20 goes as "20".
        rp.addBodyParameter("length", ""+length);
        rp.addBodyParameter("deviceId", "" + MyApplication.getInstance().getDeviceID());
        rp.addBodyParameter("token", "" + MyApplication.getInstance().getToken());
        NetUtils.getInstance().httpGet(rp, httpCallbackListener);
    }

    /**
     * 根据一定条件获得整个区域内的 圈
     * @param label 标签
     * @param latitude 目标该位置纬度
     * @param longitude 目标该位置经度
     * @param distance 距离中心点半径
     */
    public static void httpGetMapListNearByGp(String label, float latitude,
                                               float longitude, double distance, OnHttpCallbackListener<String> httpCallbackListener) {
        RequestParams rp = new RequestParams("https://api.app.example/v3/gp/listMapNearbyGp");
        // The id comes from preferences rather than MyApplication, with "" as the default. The
        // cast requires the stored value to be a String; any other stored type throws
        // ClassCastException here.
        String userId = (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_ID, "");
        // TextUtils.isEmpty is true for null or "", so the userId field is left out entirely
        // instead of being sent empty.
        if (!TextUtils.isEmpty(userId)) {
            rp.addBodyParameter("userId", "" + userId);
        }
        rp.addBodyParameter("key", "" + label);
        rp.addBodyParameter("latitude", "" + latitude);
        rp.addBodyParameter("longitude", "" + longitude);
        rp.addBodyParameter("distance", "" + distance);
        rp.addBodyParameter("deviceId", "" + MyApplication.getInstance().getDeviceID());
        // The token also comes from preferences under the key "token" with default "". A missing
        // token is therefore sent as "" here, not as "null".
        rp.addBodyParameter("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        NetUtils.getInstance().httpGet(rp, httpCallbackListener);
    }

    /**
     * 根据一定条件获得整个区域内的 圈 ，但是得到的数据为列表形式的，不是用来在地图上标记相关圈点位
     * @param label 标签
     * @param latitude 目标该位置纬度
     * @param longitude 目标该位置经度
     * @param distance 距离中心点半径
     */
    public static void httpGetListNearByGp(String label, String length, float latitude,
                                       float longitude, double distance, OnHttpCallbackListener<String> httpCallbackListener) {
        // Same request shape as the map variant, except it adds length, which arrives already as a
        // String. A null length is still sent as "null" because of the "" + prefix.
        RequestParams rp = new RequestParams("https://api.app.example/v3/gp/listNearbyGp");
        String userId = (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_ID, "");
        if (!TextUtils.isEmpty(userId)) {
            rp.addBodyParameter("userId", "" + userId);
        }
        rp.addBodyParameter("key", "" + label);
        rp.addBodyParameter("length", "" + length);
        rp.addBodyParameter("latitude", "" + latitude);
        rp.addBodyParameter("longitude", "" + longitude);
        rp.addBodyParameter("distance", "" + distance);
        rp.addBodyParameter("deviceId", "" + MyApplication.getInstance().getDeviceID());
        rp.addBodyParameter("token", "" + MyApplication.getInstance().getToken());
        NetUtils.getInstance().httpGet(rp, httpCallbackListener);
    }

    /**
     * 发布朋友圈
     */
    public static void httpUploadFriendsContent(String content, String friendId,int publishScope,OnHttpCallbackListener<String> httpCallbackListener) {
        RequestParams rp = new RequestParams("https://api.app.example/v3/content/uploadFriendsContent");
        String token = MyApplication.getInstance().getToken();
        // Without the "" + prefix, the values are passed exactly as MyApplication returns them,
        // including null.
        rp.addBodyParameter("userId", MyApplication.getInstance().getUserID());
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("content", content);
        rp.addBodyParameter("friendId", friendId);
        // type is fixed to "1" for every upload made through this method.
        rp.addBodyParameter("type", "1");
        rp.addBodyParameter("publishScope", publishScope+"");
        NetUtils.getInstance().httpPost(rp, httpCallbackListener);
    }

    /**
     * 获取某个人圈列表
     */
    public static void httpfindUserFriendCircle(String friendId,int current,
                                                  int length,OnHttpCallbackListener<String> httpCallbackListener) {
        RequestParams rp = new RequestParams("https://api.app.example/v3/mine/findUserFriendCircle");
        String token = MyApplication.getInstance().getToken();
        rp.addBodyParameter("userId", MyApplication.getInstance().getUserID());
        rp.addBodyParameter("token", token);
        // friendId is sent under the key spelled "feiendId", so the server receives it under that
        // name.
        rp.addBodyParameter("feiendId", friendId);
        rp.addBodyParameter("current", "" + current);
        rp.addBodyParameter("length", "" + length);
        NetUtils.getInstance().httpGet(rp, httpCallbackListener);
    }

    /**
     *
     * 点赞朋友圈内容/取消点赞
     */
    public static void httpGiveLike(String contentId, int type,int thumbUpType, OnHttpCallbackListener<String> httpCallbackListener) {
        RequestParams rp = new RequestParams("https://api.app.example/v3/content/contentThumb");
        String token = MyApplication.getInstance().getToken();
        rp.addBodyParameter("userId", MyApplication.getInstance().getUserID());
        rp.addBodyParameter("token", token);
        // type and thumbUpType are sent as decimal text. Their meaning, for example like versus
        // cancel, is decided by the caller and the server.
        rp.addBodyParameter("type", type+"");
        rp.addBodyParameter("contentId", contentId);
        rp.addBodyParameter("thumbUpType", thumbUpType + "");
        NetUtils.getInstance().httpPost(rp, httpCallbackListener);
    }

    /**
     * 评论朋友圈内容
     */
    public static void httpCommentContent(String contentId,String parentId,int type,String content,
                                             OnHttpCallbackListener<String> httpCallbackListener) {
        RequestParams rp = new RequestParams("https://api.app.example/v3/comment/CommentContent");
        String token = MyApplication.getInstance().getToken();
        rp.addBodyParameter("userId", MyApplication.getInstance().getUserID());
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("parentId", parentId);
        rp.addBodyParameter("contentId", contentId);
        rp.addBodyParameter("type", "" + type);
        // The post is sent only inside the try block. If the encoding step throws, no request goes
        // out and the listener gets no callback. A null content throws NullPointerException from
        // getBytes, which is not caught here and reaches the caller.
        try {
            rp.addBodyParameter("content", new String(content.getBytes("UTF-8"),"UTF-8"));
            NetUtils.getInstance().httpPost(rp, httpCallbackListener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }



    /**
     * 单条朋友圈详情
     */
    public static void httpGetOneFriendCircle(String contentId,
                                              OnHttpCallbackListener<String> httpCallbackListener) {
        // The caller's listener receives the raw reply; this method only fills in identity fields
        // and the contentId.
        RequestParams rp = new RequestParams("https://api.app.example/v3/mine/getOneFriendCircle");
        String token = MyApplication.getInstance().getToken();
        rp.addBodyParameter("userId", MyApplication.getInstance().getUserID());
        rp.addBodyParameter("token", token);
        rp.addBodyParameter("contentId", contentId);
        NetUtils.getInstance().httpGet(rp, httpCallbackListener);
    }

    /*
     * The circle hub's lists with the whole reply body (code, msg, result) handed to an
     * OnHttpResultListener; cacheTime is the request's cache age.
     */
    private static RequestParams gpParams(String path) {
        // The base request for the gp endpoints is the path appended to the /v3/gp/ prefix, so
        // gpParams("listMoreGp") targets .../v3/gp/listMoreGp. userId is omitted when null or
        // empty, while deviceId and token are always added, as "null" if they are missing.
        RequestParams rp = new RequestParams("https://api.app.example/v3/gp/" + path);
        String userId = MyApplication.getInstance().getUserID();
        if (!TextUtils.isEmpty(userId)) {
            rp.addBodyParameter("userId", userId);
        }
        rp.addBodyParameter("deviceId", "" + MyApplication.getInstance().getDeviceID());
        rp.addBodyParameter("token", "" + MyApplication.getInstance().getToken());
        return rp;
    }

    /**
     * Adapter between NetUtils callbacks and OnHttpResultListener. onSuccess forwards only result
     * and drops code and msg. hideLoading becomes onFinished, dealNetException becomes onError,
     * and showLoading is ignored. listener must not be null, because every forwarded callback
     * dereferences it.
     */
    private static void get(RequestParams rp, int cacheTime, final OnHttpResultListener<String> listener) {
        // cacheTime is passed unchanged to the request's cache max age before sending, so callers
        // choose how old a cached reply may be.
        rp.setCacheMaxAge(cacheTime);
        NetUtils.getInstance().httpOldGet(rp, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String code, String msg, String result) {
                listener.onSuccess(result);
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
                // onFinished fires whenever NetUtils calls hideLoading, so its timing relative to
                // onSuccess and onError follows NetUtils.
                listener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                listener.onError(ex);
            }
        });
    }

    /** 与我相关的圈子：创建的、加入的和关注的 */
    public static void httpGetAllCommunityDataFromServer(int cacheTime, OnHttpResultListener<String> listener) {
        get(gpParams("listGpRelatedToMe"), cacheTime, listener);
    }

    /** 最近访问的圈子 */
    public static void httpGetRecentlyGp(int current, String length, int cacheTime, OnHttpResultListener<String> listener) {
        // current is converted to text, while length is passed as the String given. A null length
        // is passed as null here, unlike the "" + style used in the older methods.
        RequestParams rp = gpParams("listGpOfRecentlyVisited");
        rp.addBodyParameter("current", "" + current);
        rp.addBodyParameter("length", length);
        get(rp, cacheTime, listener);
    }

    /** 搜索圈子：我的、附近的和更多的 */
    public static void httpSearchGpList(float latitude, float longitude, String key, int cacheTime,
                                        OnHttpResultListener<String> listener) {
        // The endpoint path is "listSerchGp" as spelled. The position and search key are added on
        // top of the gpParams identity fields.
        RequestParams rp = gpParams("listSerchGp");
        rp.addBodyParameter("latitude", "" + latitude);
        rp.addBodyParameter("longitude", "" + longitude);
        rp.addBodyParameter("key", key);
        get(rp, cacheTime, listener);
    }

    /**
     * Pages through the "my circles" search results, using the same current, length and key fields
     * as the other paged search below.
     */
    public static void httpSearchMoreMyGpList(int current, String length, String key, int cacheTime,
                                              OnHttpResultListener<String> listener) {
        RequestParams rp = gpParams("listSerchMyGp");
        rp.addBodyParameter("current", "" + current);
        rp.addBodyParameter("length", length);
        rp.addBodyParameter("key", key);
        get(rp, cacheTime, listener);
    }

    /**
     * Same paging request as httpSearchMoreMyGpList, but against the listSerchMoreGp endpoint.
     */
    public static void httpSearchMoreMoreGpList(int current, String length, String key, int cacheTime,
                                                OnHttpResultListener<String> listener) {
        RequestParams rp = gpParams("listSerchMoreGp");
        rp.addBodyParameter("current", "" + current);
        rp.addBodyParameter("length", length);
        rp.addBodyParameter("key", key);
        get(rp, cacheTime, listener);
    }

    /**
     * Overload of the earlier httpGetMoreListGp, told apart by its parameters. This one adds
     * current and key, goes through the cached get path, and reports to an OnHttpResultListener.
     */
    public static void httpGetMoreListGp(int current, int length, String key, int cacheTime, OnHttpResultListener<String> listener) {
        RequestParams rp = gpParams("listMoreGp");
        rp.addBodyParameter("current", "" + current);
        rp.addBodyParameter("length", "" + length);
        rp.addBodyParameter("key", key);
        get(rp, cacheTime, listener);
    }

    /**
     * Overload of the earlier map-nearby request. Here userId and token come from MyApplication
     * through gpParams rather than from preferences, and the reply goes through the cache-aware
     * adapter.
     */
    public static void httpGetMapListNearByGp(String label, float latitude, float longitude, double distance,
                                              int cacheTime, OnHttpResultListener<String> listener) {
        RequestParams rp = gpParams("listMapNearbyGp");
        rp.addBodyParameter("key", "" + label);
        rp.addBodyParameter("latitude", "" + latitude);
        rp.addBodyParameter("longitude", "" + longitude);
        rp.addBodyParameter("distance", "" + distance);
        get(rp, cacheTime, listener);
    }

    /**
     * List form of the nearby request through gpParams. length is a String, so "" + sends a null
     * length as "null", for example.
     */
    public static void httpGetListNearByGp(String label, String length, float latitude, float longitude,
                                           double distance, int cacheTime, OnHttpResultListener<String> listener) {
        RequestParams rp = gpParams("listNearbyGp");
        rp.addBodyParameter("key", "" + label);
        rp.addBodyParameter("length", "" + length);
        rp.addBodyParameter("latitude", "" + latitude);
        rp.addBodyParameter("longitude", "" + longitude);
        rp.addBodyParameter("distance", "" + distance);
        get(rp, cacheTime, listener);
    }
}
