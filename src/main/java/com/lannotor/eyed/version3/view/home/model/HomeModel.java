/*
 * Calls the home-screen content endpoints and formats view counts and names for display. The paged
 * list methods all go through httpPageGet, which takes identity parameters from sessionParams,
 * adds paging and sends them through httpGet, whose callback takes the user offline on a 1401 code
 * instead of passing the result on. The dislike-user, share-detail and error-report methods
 * instead build a plain map and use NetUtils, wrapping its callback so that only the data part
 * reaches the listener and hideLoading becomes onFinished. All identity comes from the
 * MyApplication singleton: the user id when set, otherwise the device id, always with the token.
 */
package com.lannotor.eyed.version3.view.home.model;

import android.content.Context;
import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.HttpUtils;
import com.lannotor.eyed.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 首页网络请求处理
 */

public class HomeModel {
    private static String TAG = "HomeModel";

    /**
     * 查询关注内容列表接口
     *
     * @param current
     * @param length
     * @param listener
     */
    public static Callback.Cancelable httpGetAttentionContent(int current, int length, final OnHttpResultListener<String> listener) {
        // Returns the Cancelable from httpGet so the caller can abort the request; the other paged
        // methods below differ only in the endpoint.
        return httpPageGet("http://api.app-host.example/v3/content/getAttentionContentList", current, length, listener);
    }

    /**
     * 查询精选内容列表 接口地址：/v3/content/getSiftContentList
     */
    public static Callback.Cancelable httpGetSiftContent(int current, int length, OnHttpResultListener<String> listener) {
        return httpPageGet("http://api.app-host.example/v3/content/getSiftContentList", current, length, listener);
    }

    /**
     * 推荐的群组 接口地址：/v3/content/getGroupRecommendList
     */
    public static Callback.Cancelable httpgetGroupRecommendList(int current, int length, OnHttpResultListener<String> listener) {
        return httpPageGet("http://api.app-host.example/v3/content/getGroupRecommendList", current, length, listener);
    }

    /**
     * 推荐关注的用户 接口地址：/v3/content/getUserRecommendList
     */
    public static Callback.Cancelable httpgetUserRecommendList(int current, int length, OnHttpResultListener<String> listener) {
        return httpPageGet("http://api.app-host.example/v3/content/getUserRecommendList", current, length, listener);
    }

    /**
     * 好友的内容 接口地址：/v3/content/getFriendsContentList
     */
    public static Callback.Cancelable httpGetFriendsContent(int current, int length, OnHttpResultListener<String> listener) {
        return httpPageGet("http://api.app-host.example/v3/content/getFriendsContentList", current, length, listener);
    }

    /**
     * 可能认识的人 接口地址：/v3/content/getFriendRecommendList
     */
    public static Callback.Cancelable httpGetFriendRecommendList(int current, int length, OnHttpResultListener<String> listener) {
        return httpPageGet("http://api.app-host.example/v3/content/getFriendRecommendList", current, length, listener);
    }

    /**
     * 不再推荐该群组 接口地址：/v3/content/saveDislikeGroup
     */
    public static void httpsaveDislikeGroup(String gpId, OnHttpResultListener<String> listener) {
        // Uses the same identity parameters as the paged lists but discards the Cancelable, so the
        // caller cannot abort this request.
        RequestParams params = sessionParams("http://api.app-host.example/v3/content/saveDislikeGroup");
        params.addBodyParameter("gpId", gpId);
        httpGet(params, listener);
    }

    /**
     * 不感兴趣：记作用户行为（content 为发出时间）
     */
    public static Callback.Cancelable httpUninterested(Context context, String actObj, String objType, String bhvType, String sendTime,
                                                       int bhvAmt, String position, String traceId, OnHttpResultListener<String> listener) {
        // Delegates entirely to HttpUtils, where bhvAmt comes before sendTime in the argument
        // order, so keep the order in step when changing either signature.
        return HttpUtils.httpUpdateUserBehaviorRecord(context, actObj, objType, bhvType, bhvAmt, sendTime, position, traceId, listener);
    }

    /**
     * Sends userId when the user is logged in, otherwise deviceId, never both; deviceId is added
     * even when it is empty, and the token is always added.
     */
    private static RequestParams sessionParams(String url) {
        RequestParams params = new RequestParams(url);
        String userId = MyApplication.getInstance().getUserID();
        if (!TextUtils.isEmpty(userId)) {
            params.addBodyParameter("userId", userId);
        } else {
            params.addBodyParameter("deviceId", MyApplication.getInstance().getDeviceID());
        }
        params.addBodyParameter("token", MyApplication.getInstance().getToken());
        return params;
    }

    /**
     * Example: current 2 and length 20 add current=2 and length=20 on top of the identity
     * parameters.
     */
    private static Callback.Cancelable httpPageGet(String url, int current, int length, OnHttpResultListener<String> listener) {
        RequestParams params = sessionParams(url);
        params.addBodyParameter("current", current + "");
        params.addBodyParameter("length", length + "");
        return httpGet(params, listener);
    }

    /** GET 请求，可取消；登录失效（1401）时下线，不回调结果 */
    private static Callback.Cancelable httpGet(RequestParams params, final OnHttpResultListener<String> listener) {
        return x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The body is parsed only to look for the code; the listener still receives
                    // the raw string, not the JSON object.
                    JSONObject json = new JSONObject(result);
                    if ("1401".equals(json.optString("code"))) {
                        // On 1401 the user is taken offline with the server's msg and onSuccess is
                        // skipped, though onFinished below still reaches the listener.
                        MyApplication.getInstance().offLine(json.optString("msg"));
                        return;
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only logged and then still passed on to
                    // onSuccess.
                    LogUtil.e(TAG, "返回数据不是JSON：" + e);
                }
                if (listener != null)
                    listener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (listener != null)
                    listener.onError(ex);
            }

            // Cancellation is not forwarded, so a cancelled request reaches the listener only as
            // onFinished.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (listener != null)
                    listener.onFinished();
            }
        });
    }

    /**
     * 不再出现推荐用户 接口地址：/v3/content/saveDislikeUser
     *
     * @param otherUserId
     * @param listener
     */
    public static void httpsaveDislikeUser(String otherUserId, final OnHttpResultListener<String> listener) {
        // Unlike sessionParams, deviceId is added only when non-empty, so with neither id set the
        // request carries just the token and otherUserId.
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(userId))
            params.put("userId", userId);
        else if (!TextUtils.isEmpty(deviceId))
            params.put("deviceId", deviceId);
        params.put("token", MyApplication.getInstance().getToken());
        params.put("otherUserId", otherUserId);
        NetUtils.getInstance().httpOldGet("http://api.app-host.example/v3/content/saveDislikeUser", params, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String code, String message, String data) {
                if (listener != null)
                    listener.onSuccess(data);
            }

            @Override
            public void hideLoading() {
                if (listener != null)
                    listener.onFinished();
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void dealNetException(Throwable ex) {
                if (listener != null)
                    listener.onError(ex);
            }

        });
    }

    /**
     * 分享出去的内容详情
     *
     * @param contentId
     * @param sourceFlag 0是source_content 关注内容表. 1是source_content_public 普通内容表 2是source_content_reply 内容回复表
     * @param listener
     */
    public static void httpshareContentDetail(String contentId, String sourceFlag, final OnHttpResultListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId))
            params.put("userId", userId);
        else {
            // With no user id the device id is tried; with neither, the method returns before any
            // request, and the listener is never called, not even onFinished.
            LogUtil.e(TAG, "查询关注内容关注人的列表数据：userId=null");
            if (!TextUtils.isEmpty(deviceId)) {
                params.put("deviceId", deviceId);
            } else {
                LogUtil.e(TAG, "查询关注内容关注人的列表数据：deviceId=null");
                return;
            }
        }
        params.put("token", MyApplication.getInstance().getToken());
        params.put("contentId", contentId);
        params.put("sourceFlag", sourceFlag);
        NetUtils.getInstance().httpOldGet("http://api.app-host.example/v3/content/shareContentDetail", params, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String code, String message, String data) {
                if (listener != null)
                    listener.onSuccess(data);
            }

            @Override
            public void hideLoading() {
                if (listener != null)
                    listener.onFinished();
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void dealNetException(Throwable ex) {
                if (listener != null)
                    listener.onError(ex);
            }
        });
    }

    /**
     * 采集app抛出的异常接口
     * 日志收集接口 接口地址：/v3/report/collectAppErrInfo
     *
     * @param error
     * @param deviceModel
     * @param listener
     */
    public static void httpcollectAppErrInfo(String error, String deviceModel, final OnHttpResultListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        // Both ids are sent when both are present, unlike the other requests, which send one or
        // the other.
        if (!TextUtils.isEmpty(userId))
            params.put("userId", userId);
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(deviceId))
            params.put("deviceId", deviceId);
        params.put("token", MyApplication.getInstance().getToken());
        params.put("error", error);
        if (!TextUtils.isEmpty(deviceModel))
            params.put("deviceModel", deviceModel);
        params.put("mobileType", "2");//手机类型 1.IOS 2.android
        // Sent as a POST, unlike the GET calls above.
        NetUtils.getInstance().httpOldPost("http://api.app-host.example/v3/report/collectAppErrInfo", params, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String code, String message, String data) {
                if (listener != null)
                    listener.onSuccess(data);
            }

            @Override
            public void hideLoading() {
                if (listener != null)
                    listener.onFinished();
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void dealNetException(Throwable ex) {
                if (listener != null)
                    listener.onError(ex);
            }
        });
    }

    /**
     * 将查看的次数转换显示成：九九.九万
     *
     * @param str
     * @return
     */
    public static String getViewCount(String str) {
        String text;
        // null or empty input gives "0"; a blank string trims to empty and also gives "0".
        if (str != null && str.length() > 0) {
            text = str.trim();
            if (text.equals("0") || "".equals(text))
                return "0";
            // Integer.parseInt throws NumberFormatException for non-digit text, and nothing here
            // catches it.
            int ck = Integer.parseInt(text);
            //计算会有位数
            int wan = ck / 10000;
            if (wan > 0) {
                ck %= 10000;
                int thousand = ck / 1000;
                if (thousand > 0)
                    return wan + "." + thousand + "万";
                return wan + "万";
            }
        } else
            return "0";
        return text;
    }

    /**
     * 超过五个长度的名字用省略号表示显示
     *
     * @param str
     * @return
     */
    public static String get5LengthName(String str) {
        if (str != null) {
            // Example: a 7-character name keeps its first 5 characters plus "...", 8 characters in
            // all; a name of 5 or fewer is returned unchanged.
            if (str.length() > 5)
                return str.substring(0, 5) + "...";
            return str;
        } else
            return "";
    }
}
