/*
 * Sends the HTTP requests behind the discovery, search, radar, activity-member and cover screens.
 * Each static method fills a parameter map with the caller's identity and session token, picks an
 * endpoint under the v3 API and hands both to NetUtils. It also passes an anonymous
 * OnHttpCallbackListener that forwards results without change: hideLoading becomes onFinished,
 * onSuccess passes on only the raw result string, and dealNetException becomes onError. Nothing is
 * kept between calls, because identity and token are read from MyApplication or
 * SharedPreferencesUtil each time. The four group-label methods share searchRequest, which adds
 * identity and token to the caller's map and chooses GET or POST.
 */
package com.lannotor.eyed.version3.view.find.utils;

import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.version3.view.find.entity.NearRadarPerson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * Every member is static and holds no state, so callers invoke the methods directly. No method
 * returns a value; results reach the caller only through the listener it passes in.
 */
public class HttpFindUtils {

    /**
     * 查询发现页热门话题
     * @param resultCallBackListener
     */
    public static void httpGetSearchfindHotTopicList(final OnHttpResultListener<String> resultCallBackListener) {
        // The search-style methods call the listener without a null check, so a null listener
        // fails as soon as NetUtils invokes any callback. Callers of this group must always pass a
        // listener.
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        // The user id wins when it is present, and "0" counts as absent just like an empty string.
        // For example, userId "0" with deviceId "abc" sends deviceId=abc. When both are empty or
        // "0", neither key is added, but the request still goes out with only the token.
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            params.put("deviceId", deviceId);
        }
        // The token is read from the preference store under the key "token", with "" as the
        // default. Adding "" turns whatever Object comes back into its string form, so the map
        // keeps its String values.
        Object token = SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
        params.put("token", token + "");
        String url = "https://api.service.example/v3/search/findHotTopicList";
        // The map goes to NetUtils' GET helper, which means all the endpoints in this older style
        // are reached with httpOldGet unless a method says otherwise.
        NetUtils.getInstance().httpOldGet(url, params, new OnHttpCallbackListener<String>() {
            // Nothing happens when loading starts, so this class never drives a progress
            // indicator. The listener hears only finish, success and error.
            @Override
            public void showLoading() {

            }

            // The listener's finish signal comes from hideLoading, not from onSuccess or
            // dealNetException. Its timing relative to those two calls therefore follows NetUtils.
            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            // The code and msg arguments are dropped, so the listener gets only the result string
            // and must read any status from it itself.
            @Override
            public void onSuccess(String code, String msg, String result) {
                resultCallBackListener.onSuccess(result);
            }

            // The Throwable is passed on unchanged, with no logging or wrapping here.
            @Override
            public void dealNetException(Throwable e) {
                resultCallBackListener.onError(e);
            }
        });
    }

    /**
     * 获取附近雷达人群
     * @param listData 已经加载的数据（其中的用户id一并提交）
     * @param resultCallBackListener
     */
    public static void getNeaRadarPeople(List<NearRadarPerson> listData, String longitude, String latitude, final OnHttpResultListener<String> resultCallBackListener) {
        // Values are Objects in this map because one entry, exitsUserId[], holds a whole List
        // rather than a String.
        Map<String, Object> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            params.put("deviceId", deviceId);
        }
        Object token = SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
        params.put("token", token + "");
        // A null listData leaves the key out entirely, while an empty list still sends the key
        // with an empty list. For example, two loaded persons with ids 5 and 9 produce ["5", "9"]
        // under "exitsUserId[]". Adding "" converts each id to a String whatever type getUserId
        // returns.
        if (listData != null) {
            List<String> exitsUserIds = new ArrayList<>();
            for (int i = 0; i < listData.size(); i++) {
                exitsUserIds.add(listData.get(i).getUserId() + "");
            }
            params.put("exitsUserId[]", exitsUserIds);
        }
        // Coordinates are put in exactly as the caller gives them, with no parsing or range check.
        params.put("longitude", longitude);
        params.put("latitude", latitude);

        // This endpoint sits under mine rather than search, although it is sent the same way as
        // the search queries.
        String url = "https://api.service.example/v3/mine/getNeaRadarPeople";
        NetUtils.getInstance().httpOldGet(url, params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void dealNetException(Throwable e) {
                resultCallBackListener.onError(e);
            }
        });
    }

    /**
     * 提交退出雷达
     * @param resultCallBackListener
     */
    public static void exitRadar(final OnHttpResultListener<String> resultCallBackListener) {
        // Only the user id is added here; there is no device-id fallback. A caller without a
        // usable user id therefore sends only the token.
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.put("userId", userId);
        }
        Object token = SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
        params.put("token", token + "");

        String url = "https://api.service.example/v3/mine/exitRadar";
        // The forwarding callback behaves like every other one in the class: onFinished on
        // hideLoading, the raw result on success, and the Throwable on error.
        NetUtils.getInstance().httpOldGet(url, params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void dealNetException(Throwable e) {
                resultCallBackListener.onError(e);
            }
        });
    }

    /**
     * 查询关注的频道(搜索--找频道)
     * @param resultCallBackListener
     */
    public static void httpGetSearchfindUserChannels(final OnHttpResultListener<String> resultCallBackListener) {
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            params.put("deviceId", deviceId);
        }
        Object token = SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
        params.put("token", token + "");
        // The identity and token rules are the same as in the hot-topic query; only the endpoint
        // differs.
        String url = "https://api.service.example/v3/search/findUserChannels";
        NetUtils.getInstance().httpOldGet(url, params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void dealNetException(Throwable e) {
                resultCallBackListener.onError(e);
            }
        });
    }

    /**
     * 根据关键字查询全部
     * @param keyword 关键字
     * @param resultCallBackListener
     */
    public static void httpGetSearchfindAllByKeyword(String keyword, final OnHttpResultListener<String> resultCallBackListener) {
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            params.put("deviceId", deviceId);
        }
        // The keyword goes in unchanged, with no trimming and no empty check, so an empty keyword
        // is still sent.
        params.put("keyword", keyword);
        Object token = SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
        params.put("token", token + "");
        String url = "https://api.service.example/v3/search/findAllByKeyword";
        NetUtils.getInstance().httpOldGet(url, params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void dealNetException(Throwable e) {
                resultCallBackListener.onError(e);
            }
        });
    }

    /**
     * 根据关键字查询群组
     * @param keyword 关键字
     * @param resultCallBackListener
     */
    public static void httpGetSearchfindGroupsByKeyword(String keyword, int current, int length, final OnHttpResultListener<String> resultCallBackListener) {
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            params.put("deviceId", deviceId);
        }
        // The paging values are turned into decimal strings, so current 2 and length 20 are sent
        // as "2" and "20". Whatever paging scheme the server expects, the values are not checked
        // here.
        params.put("keyword", keyword);
        params.put("current", current + "");
        params.put("length", length + "");
        Object token = SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
        params.put("token", token + "");
        String url = "https://api.service.example/v3/search/findGroupsByKeyword";
        NetUtils.getInstance().httpOldGet(url, params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void dealNetException(Throwable e) {
                resultCallBackListener.onError(e);
            }
        });
    }

    /**
     * 根据关键字查询用户
     * @param keyword 关键字
     * @param resultCallBackListener
     */
    public static void httpGetSearchfindUsersByKeyword(String keyword, int current, int length, final OnHttpResultListener<String> resultCallBackListener) {
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            params.put("deviceId", deviceId);
        }
        // This builds the same keyword-plus-paging map as the group search, aimed at the
        // user-search endpoint.
        params.put("keyword", keyword);
        params.put("current", current + "");
        params.put("length", length + "");
        Object token = SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
        params.put("token", token + "");
        String url = "https://api.service.example/v3/search/findUsersByKeyword";
        NetUtils.getInstance().httpOldGet(url, params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void dealNetException(Throwable e) {
                resultCallBackListener.onError(e);
            }
        });
    }

    /**
     * 根据关键字查询新闻
     * @param keyword 关键字
     * @param resultCallBackListener
     */
    public static void httpGetSearchfindNewsByKeyword(String keyword, int current, int length, final OnHttpResultListener<String> resultCallBackListener) {
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            params.put("deviceId", deviceId);
        }
        // This also builds the keyword-plus-paging map, here for the news-search endpoint.
        params.put("keyword", keyword);
        params.put("current", current + "");
        params.put("length", length + "");
        Object token = SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
        params.put("token", token + "");
        String url = "https://api.service.example/v3/search/findNewsByKeyword";
        NetUtils.getInstance().httpOldGet(url, params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void dealNetException(Throwable e) {
                resultCallBackListener.onError(e);
            }
        });
    }

    /**
     * 根据频道名查询新闻
     * @param channel 频道名
     * @param resultCallBackListener
     */
    public static void httpGetSearchfindNewsByChannel(String channel, int current, int length, final OnHttpResultListener<String> resultCallBackListener) {
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            params.put("deviceId", deviceId);
        }
        // The channel name replaces the keyword; the paging and identity rules match the keyword
        // searches.
        params.put("channel", channel);
        params.put("current", current + "");
        params.put("length", length + "");
        Object token = SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
        params.put("token", token + "");
        String url = "https://api.service.example/v3/search/findNewsByChannel";
        NetUtils.getInstance().httpOldGet(url, params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void dealNetException(Throwable e) {
                resultCallBackListener.onError(e);
            }
        });
    }

    /**
     * 获取推荐频道
     * @param resultCallBackListener
     */
    public static void httpGetSearchgetRecommendChannelList(final OnHttpResultListener<String> resultCallBackListener) {
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            params.put("deviceId", deviceId);
        }
        Object token = SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
        params.put("token", token + "");
        // Only identity and token are sent; the endpoint needs no other input.
        String url = "https://api.service.example/v3/search/getRecommendChannelList";
        NetUtils.getInstance().httpOldGet(url, params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void dealNetException(Throwable e) {
                resultCallBackListener.onError(e);
            }
        });
    }

    /**
     * 修改新闻频道选项
     * @param channels 频道
     * @param resultCallBackListener
     */
    public static void httpGetSearcheditUserChannel(String channels, final OnHttpResultListener<String> resultCallBackListener) {
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            params.put("deviceId", deviceId);
        }
        // The channels string is passed as the caller formats it, with no splitting or checking
        // here.
        params.put("channels", channels);
        Object token = SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
        params.put("token", token + "");
        String url = "https://api.service.example/v3/search/editUserChannel";
        // This is the one hand-written method in this style that sends its map through httpOldPost
        // instead of httpOldGet.
        NetUtils.getInstance().httpOldPost(url, params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void dealNetException(Throwable e) {
                resultCallBackListener.onError(e);
            }
        });
    }




    /**
     * 查询社群标签(发现--社群)
     */
    public static void httpGetSearchfindGroupLabels(final OnHttpResultListener<String> resultCallBackListener) {
        // A fresh, mutable HashMap is passed because searchRequest puts identity and token into
        // the map it receives. An immutable empty map would fail on that put.
        searchRequest("findGroupLabels", new HashMap<String, String>(), false, resultCallBackListener);
    }

    /**
     * 按标签查询社群
     * @param label 标签名
     */
    public static void httpGetSearchfindGroupsByLabel(String label, int current, int length, boolean isLoading, int cacheMaxAge, final OnHttpResultListener<String> resultCallBackListener) {
        // Only label and the paging strings go into the map. Identity and token are added later by
        // searchRequest.
        Map<String, String> params = new HashMap<>();
        params.put("label", label);
        params.put("current", current + "");
        params.put("length", length + "");
        // Passing false makes searchRequest send this as a GET.
        searchRequest("findGroupsByLabel", params, false, resultCallBackListener);
    }

    /**
     * 查询所有社群标签
     */
    public static void httpGetSearchgetAllLabelList(final OnHttpResultListener<String> resultCallBackListener) {
        // This also uses a fresh mutable map for the same reason as the label query, and is sent
        // as a GET.
        searchRequest("getAllLabelList", new HashMap<String, String>(), false, resultCallBackListener);
    }

    /**
     * 修改我的社群标签
     * @param labels 标签id与顺序，如 "3-1,7-2"
     */
    public static void httpGetSearcheditUserLabel(String labels, final OnHttpResultListener<String> resultCallBackListener) {
        Map<String, String> params = new HashMap<>();
        params.put("labels", labels);
        // Passing true makes searchRequest send this as a POST, like the channel-editing call.
        searchRequest("editUserLabel", params, true, resultCallBackListener);
    }

    /**
     * v3/search/{path} with the user (or device) and token; the listener gets the whole reply.
     */
    private static void searchRequest(String path, Map<String, String> params, boolean post, final OnHttpResultListener<String> resultCallBackListener) {
        // The caller's map is changed in place, so after the call it also holds userId or deviceId
        // and the token. It uses the same rule as the hand-written search methods: the user id
        // first, "0" treated as absent, and no key added when both are unusable.
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            params.put("deviceId", deviceId);
        }
        // This token comes from MyApplication.getToken as a String, so no conversion is needed.
        // The older methods instead read it from the preference store.
        params.put("token", MyApplication.getInstance().getToken());
        // The path is appended without encoding, so "findGroupLabels" yields the search base
        // address followed by /findGroupLabels.
        String url = "https://api.service.example/v3/search/" + path;
        // One callback object is built and shared by both branches, so GET and POST results reach
        // the listener in the same way.
        OnHttpCallbackListener<String> callback = new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void dealNetException(Throwable e) {
                resultCallBackListener.onError(e);
            }
        };
        // The post flag is the only thing that chooses the NetUtils method; the URL and map are
        // identical either way.
        if (post) {
            NetUtils.getInstance().httpOldPost(url, params, callback);
        } else {
            NetUtils.getInstance().httpOldGet(url, params, callback);
        }
    }

    /**
     * 查询活动成员列表(不按昵称筛选)
     */
    public static void httpGetMemberList(String activityId, int current, int length, final OnHttpResultListener<String> listener) {
        // This delegates with a null nickName, which the five-argument version skips because
        // TextUtils.isEmpty treats null as empty. No nickName key is sent.
        httpGetMemberList(activityId, current, length, null, listener);
    }

    /**
     * 修改活动成员昵称
     * @param nickName 昵称
     * @param listener
     */
    public static void httpGetChangeNickName(String activityId, String nickName, final OnHttpResultListener<String> listener) {
        // Identity here checks only for emptiness, so a user id of "0" is sent as is. When both
        // ids are empty, the method logs and returns before any request is made, and the listener
        // receives no callback at all.
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        } else {
            LogUtil.e("HttpFindUtils", "查询修改昵称数据：userId=" + "null");
            if (!TextUtils.isEmpty(deviceId)) {
                params.put("deviceId", deviceId);
            } else {
                LogUtil.e("HttpFindUtils", "查询修改昵称数据：deviceId=" + "null");
                return;
            }
        }

        // The token comes from MyApplication.getToken, as in searchRequest.
        params.put("token", MyApplication.getInstance().getToken());
        // Prefixing "" converts the value to a String, so a null activityId or nickName is sent as
        // the text "null".
        params.put("activityId", "" + activityId);
        params.put("nickName", "" + nickName);

        String url = "https://api.service.example/v3/activity/changeNickName";
        // The activity methods call httpOldGet even for this change, and they null-check the
        // listener in every callback.
        NetUtils.getInstance().httpOldGet(url, params, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                // Because of this check, a null listener is allowed in the activity and cover
                // methods, unlike in the search methods above.
                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void dealNetException(Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }

    /**
     * 查询活动成员列表
     * @param activityId
     * @param current
     * @param length
     * @param nickName
     * @param listener
     */
    public static void httpGetMemberList(String activityId, int current, int length, String nickName, final OnHttpResultListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        // This uses the same early-return rule as the nickname change: with no user id and no
        // device id, nothing is sent and the listener is not called.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        } else {
            LogUtil.e("HttpFindUtils", "查询活动成员列表数据：userId=" + "null");
            if (!TextUtils.isEmpty(deviceId)) {
                params.put("deviceId", deviceId);
            } else {
                LogUtil.e("HttpFindUtils", "查询活动成员列表数据：deviceId=" + "null");
                return;
            }

        }
        params.put("token", MyApplication.getInstance().getToken());
        params.put("activityId", "" + activityId);
        params.put("current", "" + current);
        params.put("length", "" + length);
        // The nickName filter is optional; both null and empty leave the key out, so the server
        // gets no nickname condition.
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }

        // 日志中不输出token
        Map<String, String> logParams = new HashMap<>(params);
        // The removal acts on the copy made just above. Removing the token from params instead
        // would drop it from the request itself.
        logParams.remove("token");
        LogUtil.i("HttpUtils", "获取活动成员：params=" + logParams);

        String url = "https://api.service.example/v3/activity/memberList";
        // The full params map, token included, is what reaches NetUtils; only the logged copy
        // lacks the token.
        NetUtils.getInstance().httpOldGet(url, params, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }

            }

            @Override
            public void dealNetException(Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }

    /**
     * 删除活动成员
     * @param activityId
     * @param userIds
     * @param listener
     */
    public static void httpGetRemoveMember(String activityId, String userIds, final OnHttpResultListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        // This uses the same identity rule and early return as the other activity calls, so a
        // missing identity means no request and no callback.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        } else {
            LogUtil.e("HttpFindUtils", "查询删除活动成员数据：userId=" + "null");
            if (!TextUtils.isEmpty(deviceId)) {
                params.put("deviceId", deviceId);
            } else {
                LogUtil.e("HttpFindUtils", "查询删除活动成员数据：deviceId=" + "null");
                return;
            }

        }
        params.put("token", MyApplication.getInstance().getToken());
        params.put("activityId", "" + activityId);
        // The userIds string is sent as the caller formats it, and a null becomes the text "null"
        // through the string prefix.
        params.put("userIds", "" + userIds);

        String url = "https://api.service.example/v3/activity/removeMember";
        NetUtils.getInstance().httpOldGet(url, params, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }

            }

            @Override
            public void dealNetException(Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }


    /**
     * 查询封面模板列表
     * @param listener
     */
    public static void httpGetCoverList(String typeId, int current, int length, final OnHttpResultListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        // This uses the same identity and early-return rule as the activity calls.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        } else {
            LogUtil.e("HttpFindUtils", "查询封面模板列表数据：userId=" + "null");
            if (!TextUtils.isEmpty(deviceId)) {
                params.put("deviceId", deviceId);
            } else {
                LogUtil.e("HttpFindUtils", "查询封面模板列表数据：deviceId=" + "null");
                return;
            }
        }

        params.put("token", MyApplication.getInstance().getToken());
        // typeId is already a String; adding "" only turns a null into "null", and the paging
        // values become decimal strings.
        params.put("typeId", typeId + "");
        params.put("current", current + "");
        params.put("length", length + "");

        String url = "https://api.service.example/v3/activity/cover/list";
        NetUtils.getInstance().httpOldGet(url, params, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void dealNetException(Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }

        });
    }

    /**
     * 查询封面类型列表
     * @param listener
     */
    public static void httpGetTypeList(final OnHttpResultListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        // The identity rule and early return match the cover-list query.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        } else {
            LogUtil.e("HttpFindUtils", "查询封面模板列表数据：userId=" + "null");
            if (!TextUtils.isEmpty(deviceId)) {
                params.put("deviceId", deviceId);
            } else {
                LogUtil.e("HttpFindUtils", "查询封面模板列表数据：deviceId=" + "null");
                return;
            }
        }

        // Only identity and token are sent to the type-list endpoint.
        params.put("token", MyApplication.getInstance().getToken());

        String url = "https://api.service.example/v3/type/list";
        NetUtils.getInstance().httpOldGet(url, params, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void dealNetException(Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }












    /**
     * 获取发现页标签信息
     * @param resultCallBackListener
     */
    public static void getFindData(final OnHttpResultListener<String> resultCallBackListener) {
        // This method builds xUtils RequestParams around the full URL instead of a map and adds
        // each value as a body parameter. It then calls the RequestParams overload of httpOldGet.
        RequestParams params = new RequestParams("https://api.service.example/v3/find/getFindMenu");
        String userId = MyApplication.getInstance().getUserID();
        String peopleToken = MyApplication.getInstance().getToken();
        String deviceId = MyApplication.getInstance().getDeviceID();
        params.addBodyParameter("token", peopleToken);
        // There is no "0" check here, and when userId is empty, deviceId is added whatever its
        // value. A request is therefore always made, even with no usable identity.
        if (!TextUtils.isEmpty(userId)) {
            params.addBodyParameter("userId", userId);
        } else {
            params.addBodyParameter("deviceId", deviceId);
        }
        // 日志中只输出地址，不输出token
        LogUtil.d("HttpFindUtils", "获取发现页的标签：params=" + params.getUri());
        // Like the other methods, this one forwards the outcome to the listener without null
        // checks. The listener must therefore be non-null.
        NetUtils.getInstance().httpOldGet(params, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                resultCallBackListener.onSuccess(result);

            }

            // The Throwable reaches onError unchanged, as in every other method in the class.
            @Override
            public void dealNetException(Throwable e) {

                resultCallBackListener.onError(e);
            }
        });
    }


}
