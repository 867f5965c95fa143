/*
 * Sends requests for the discovery page, the friend list, labels, content publishing and nearby
 * groups, and reports a "not interested" user action. Requests go out in two ways: a Map with a
 * URL passed to httpOldGet or httpOldPost, or an xUtils RequestParams that carries the URL, body
 * parameters and cache max age. Each method relays hideLoading, onSuccess and dealNetException to
 * the caller's listener as onFinished, onSuccess with the raw body, and onError. The user id is
 * taken either from MyApplication.getUserID or from the USER_ID preference, depending on the
 * method.
 */
package com.lannotor.eyed.version3.view.find.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 发现页相关的网络请求
 */
public class HttpUtils {
    /**
     * 服务器上传用户不感兴趣的行为
     */
    public static void upNotInterestedBehaviorToServer(Context mContext, String actObj, String objType,
                                                       String bhvType, int bhvAmt, String position, String traceId,
                                                       final OnHttpResultListener<String> resultCallBackListener) {
        // Parameter values must be Strings, so numbers and nulls are converted with +"" below.
        Map<String, String> params = new HashMap<>();
        //用户行为环境基础参数
        String ip = NetUtils.getIPAddress(mContext);
        String network = NetUtils.GetNetworkType(mContext);
        JSONObject envObject = new JSONObject();
        // The environment is sent as one JSON string under "env", holding ip, network type and a
        // fixed device value of "mobile".
        try {
            envObject.put("ip", ip);
            envObject.put("network", network);
            envObject.put("device", "mobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("userId", MyApplication.getInstance().getUserID());
        // Appending "" turns a null argument into the text "null" instead of leaving a null value
        // in the map.
        params.put("actObj", actObj+"");
        params.put("objType", objType+"");
        params.put("bhvType", bhvType+"");
        params.put("bhvAmt",bhvAmt+"");
        // Timestamp of the upload itself, formatted from the device clock with the given pattern.
        params.put("dateTime", TimeUtil.getSystemTime("yyyy-MM-dd HH:mm:ss"));
        params.put("position", position);
        params.put("env", envObject.toString());
        params.put("traceId", traceId);

        // No token is added in this method, so logging the full map exposes none.
        LogUtil.d("HttpUtils", "上传用户行为数据：params="+params);
        com.lannotor.eyed.common.net.NetUtils.getInstance().httpOldPost("http://api.app-host.example/v3/personalBehavior/saveUserBehaviorLog", params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String tag, String msg, String result) {
                resultCallBackListener.onSuccess( result);
            }

            @Override
            public void dealNetException(Throwable e) {
                resultCallBackListener.onError(e);
            }
        });
    }

    /**
     * 获取个人好友列表
     * CacheMaxAge 请求缓存的最长时间
     */
    public static void httpGetFriends(int length, int current, boolean needRefresh, int CacheMaxAge,
                                      final OnHttpResultListener<String> resultCallBackListener) {
        String userID = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        String deviceID = MyApplication.getInstance().getDeviceID();
        RequestParams params = new RequestParams("http://api.app-host.example/v3/mine/listMyFriends");
        // Same identity choice as the pairing helpers, but with no usable id at all the method
        // returns at once and the listener is never called.
        if (TextUtils.isEmpty(userID) || "0".equals(userID)) {
            if (TextUtils.isEmpty(deviceID) || "0".equals(deviceID)) {
                LogUtil.e("ReportActivity", "请求数据时的userID和deviceID为null");
                return;
            }else {
                params.addBodyParameter("deviceId", deviceID);
            }
        } else {
            params.addBodyParameter("userId", userID);
        }
        // The token is added as returned by getToken, without an empty check.
        params.addBodyParameter("token", token);
        params.addBodyParameter("length", ""+length);
        params.addBodyParameter("current", ""+current);
        // CacheMaxAge is handed to xUtils to bound how long a cached response may be reused.
        params.setCacheMaxAge(CacheMaxAge);

        LogUtil.d("ReportActivity", "获取个人好友请求网络参数：params="+params.getUri());
        com.lannotor.eyed.common.net.NetUtils.getInstance().httpOldGet(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String tag, String msg, String result) {
                resultCallBackListener.onSuccess( result);
            }

            @Override
            public void dealNetException(Throwable e) {
                resultCallBackListener.onError(e);
            }
        });
    }


    /**
     * 获取所有的Label列表
     * CacheMaxAge 请求缓存的最长时间
     */
    public static void httpGetAllLabelFromServer(int CacheMaxAge, final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams("http://api.app-host.example/v3/mine/listAllLabel");
        // userId is read from the USER_ID preference, not from getUserID. Both userId and deviceId
        // are always sent, with "" prefixed so a null becomes "null".
        params.addBodyParameter("userId", "" + (String) SharedPreferencesUtil.getInstance()
                .get(MyApplication.getInstance(), Constants.USER_ID, ""));
        params.addBodyParameter("deviceId", "" + MyApplication.getInstance().getDeviceID());
        params.addBodyParameter("token", "" + SharedPreferencesUtil.getInstance()
                .get(MyApplication.getInstance(), "token", ""));
        params.setCacheMaxAge(CacheMaxAge);

        // POST built from RequestParams, so the URL and cache setting travel inside params.
        com.lannotor.eyed.common.net.NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String tag, String msg, String result) {
                resultCallBackListener.onSuccess( result);
            }

            @Override
            public void dealNetException(Throwable e) {
                resultCallBackListener.onError(e);
            }
        });
    }

    /**
     * 服务器发布更新的内容
     * @param activityId 活动ID
     * @param title 标题
     * @param content 发布的内容
     * @param level 级别
     * @param groupId 群组ID
     * @param label label标签
     * @param friendId 好友的id
     * @param publishScope 发布的范围，为"0"时不上传
     * @param type 类型
     * @param openGroupId 开放的群组ID
     * @param CacheMaxAge 请求缓存的最长时间
     */
    public static void httpPublishContent(String activityId, String title, String content, String level, String groupId,
                                      String label, String friendId, String publishScope, String type, String openGroupId,
                                      int CacheMaxAge, final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams("http://api.app-host.example/v3/content/uploadContent");
        params.addBodyParameter("userId", "" + (String) SharedPreferencesUtil.getInstance()
                .get(MyApplication.getInstance(), Constants.USER_ID, ""));
        if(!TextUtils.isEmpty(activityId)) {
            params.addBodyParameter("activityId", activityId);
        }
        // Title is sent whenever it is non-null, even when empty, whereas the optional fields
        // below are skipped when empty.
        if(title != null) {
            params.addBodyParameter("title", title+"");
        }
        // content and level are always sent; a null becomes the text "null".
        params.addBodyParameter("content", content+"");
        params.addBodyParameter("level", level+"");

        if(!TextUtils.isEmpty(groupId)) {
            params.addBodyParameter("groupId", groupId+"");
        }
        if(!TextUtils.isEmpty(label)) {
            params.addBodyParameter("label", label+"");
        }
        if(!TextUtils.isEmpty(friendId)) {
            params.addBodyParameter("friendId", friendId+"");
        }
        // A publishScope of "0" is treated as absent and not sent, as the doc comment says.
        if(!TextUtils.isEmpty(publishScope) && !publishScope.equals("0")) {
            params.addBodyParameter("publishScope", publishScope+"");
        }
        if(!TextUtils.isEmpty(type)) {
            params.addBodyParameter("type", type+"");
        }
        if(!TextUtils.isEmpty(openGroupId)) {
            params.addBodyParameter("openGroupId", openGroupId+"");
        }

        // The token is added last, after the optional fields, from the "token" preference.
        params.addBodyParameter("token", "" + SharedPreferencesUtil.getInstance()
                .get(MyApplication.getInstance(), "token", ""));
        params.setCacheMaxAge(CacheMaxAge);
        LogUtil.i("ReportActivity", "params："+"params="+params.getUri());
        com.lannotor.eyed.common.net.NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String tag, String msg, String result) {
                resultCallBackListener.onSuccess( result);
            }

            @Override
            public void dealNetException(Throwable e) {
                resultCallBackListener.onError(e);
            }
        });
    }

    /**
     * 获取附近的群组
     * @param keyword 搜索的关键字
     * @param current 页数
     * @param length 每载入数量
     * @param latitude 当前用户的纬度 y
     * @param longitude 当前用户的经度 x
     * @param radius 搜索半径
     * @param CacheMaxAge 未使用
     */
    public static void httpGetNearGroupFromServer(String keyword, int current, int length, double latitude,
                                                  double longitude, int radius, int CacheMaxAge,
                                                  final OnHttpResultListener<String> resultCallBackListener) {
        Map<String, String> params = new HashMap<>();
        // A null from the preference becomes "null" through the appended "".
        params.put("userId", (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_ID, "")+"");
        params.put("keyword", keyword+"");
        params.put("current", current+"");
        params.put("length", length+"");
        params.put("latitude", latitude+"");
        params.put("longitude",longitude+"");
        // The radius is sent under the key "raidus", as the code has it; the server side reads
        // whatever key is sent.
        params.put("raidus", radius+"");
        params.put("deviceId", MyApplication.getInstance().getDeviceID()+"");
        params.put("token", SharedPreferencesUtil.getInstance()
                .get(MyApplication.getInstance(), "token", "")+"");

        // Copy without the token for logging; params itself still carries the token in the
        // request.
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        LogUtil.i("ReportActivity", "params："+"params="+logParams.toString());
        // CacheMaxAge is not used in this method, so results are not bound by any cache age here.
        com.lannotor.eyed.common.net.NetUtils.getInstance().httpOldGet("http://api.app-host.example/v3/search/findNearbyGroupList", params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String tag, String msg, String result) {
                resultCallBackListener.onSuccess( result);
            }

            @Override
            public void dealNetException(Throwable e) {
                resultCallBackListener.onError(e);
            }
        });
    }

}
