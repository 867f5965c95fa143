/*
 * Wraps the app's find and match network calls and the local list of matched chat partners. Each
 * request method builds a parameter map from the current session, sends it as a GET or POST
 * through the shared NetUtils singleton, and passes the callbacks on to the caller's listener:
 * hideLoading becomes onFinished, onSuccess hands over the raw result string, and dealNetException
 * becomes onError. The session data is either a user ID or a device ID, plus a token.
 * httpGetMatchesData, httpCancelPair and httpFindHomeList send only when a user ID is present, and
 * otherwise just log. parseMatchesData turns a match response into ChatPeople rows, saves them
 * under the "nearchat" type and reads that list back from the database. getFakeData serves the
 * same list and seeds two entries when it is empty.
 */
package com.lannotor.eyed.version3.view.find.utils;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static and the only field is the log tag, so the class keeps no state of its own
 * between calls.
 */
public class HttpTanTanUtils {
    /**
     * Used as the log tag by the three methods that require a logged-in user; httpTanTanReSortPost
     * logs under "http" instead.
     */
    private static final String TAG = "HttpTanTanUtils";
    /**
     * 判断用户是否完善了信息
     * @param resultCallBackListener
     */
    public static void httpCheckTanTanData(final OnHttpResultListener<String> resultCallBackListener) {
        HashMap<String, String> params;
        params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        // The user ID wins when it is non-empty and not "0". Otherwise the device ID is sent, but
        // only if it too is non-empty and not "0". If both fail, neither key is sent and the
        // request carries only the token. For example, userId "0" with deviceId "abc" gives
        // deviceId=abc.
        if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
            if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
                params.put("deviceId", deviceId);
            }
        } else {
            params.put("userId", userId);
        }
        // Concatenating with "" turns whatever the preferences return into a String, and the
        // empty-string default means the token key is always present, possibly with an empty
        // value.
        String token = "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
        params.put("token",token);
        // showLoading is empty, so nothing is shown on start. The listener is used without a null
        // check in this method and the next four, so callers must pass one.
        NetUtils.getInstance().httpOldGet("https://api.app-host.example/v3/mine/checkUserInfo", params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String tag, String msg, String result) {
                // The tag and msg arguments are dropped; the caller gets only the raw result
                // string and must parse it itself.
                resultCallBackListener.onSuccess( result);
            }

            @Override
            public void dealNetException(Throwable e) {
                resultCallBackListener.onError(e);
            }
        });
    }

    /**
     * 获取所有除了自己的数据：捞人
     */
    public static void httpGetTanTanData(final OnHttpResultListener<String> resultCallBackListener) {
        // Same identity and token rules as httpCheckTanTanData; only the requested endpoint
        // differs.
        HashMap<String, String> paramsR;
        paramsR = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
            if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
                paramsR.put("deviceId", deviceId);
            }
        } else {
            paramsR.put("userId", userId);
        }
        String token = "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
        paramsR.put("token", token);
        NetUtils.getInstance().httpOldGet("https://api.app-host.example/v3/mine/getUsersInfo", paramsR, new OnHttpCallbackListener<String>() {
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
     * 可以根据筛选条件查询TanTan的数据
     */
    public static void httpGetTanTanUsersNew(BDLocation bdLocation,String gender, String distanceRange,
                                             List<String> ageRange, int current, int length, final OnHttpResultListener<String> resultCallBackListener) {
        // Declared as a raw HashMap so that ageRange, a List, can sit next to the String values;
        // how that list is encoded into the request is left to NetUtils.
        HashMap paramsR;
        paramsR = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
            if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
                paramsR.put("deviceId", deviceId);
            }
        } else {
            paramsR.put("userId", userId);
        }
        String token = "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
        paramsR.put("token",token);
        // bdLocation must be non-null here, because there is no fallback like the one in
        // httpFindHomeList. The coordinates are sent as decimal strings.
        paramsR.put("longitude",String.valueOf(bdLocation.getLongitude()));// 经度(也就是x轴坐标)
        paramsR.put("latitude",String.valueOf(bdLocation.getLatitude())); // 纬度(也就是y轴坐标)
        paramsR.put("gender", gender);
        paramsR.put("distanceRange",distanceRange);
        paramsR.put("ageRange",ageRange);
        // Paging values are stringified by concatenation, so current 2 and length 20 are sent as
        // "2" and "20".
        paramsR.put("current",""+current);
        paramsR.put("length",""+length);
        NetUtils.getInstance().httpOldGet("https://api.app-host.example/v3/mine/filterNearbyPeople", paramsR, new OnHttpCallbackListener<String>() {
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
     * 按条件筛选附近的人(邂逅)
     * @param location 经度、纬度
     * @param gender 0 不限, 1 男, 2 女
     * @param distanceRange 距离(公里)
     * @param ageRange 最小、最大年龄
     */
    public static void httpGetTanTanUsers(List<Float> location, String gender, String distanceRange,
                                          List<String> ageRange, int current, int length, final OnHttpResultListener<String> resultCallBackListener) {
        // Adapter for callers that hold coordinates as a list: index 0 is longitude and index 1 is
        // latitude. The list needs at least two elements, or get throws IndexOutOfBoundsException.
        // Each Float is unboxed and widened for the setter, so [116.4f, 39.9f] becomes a location
        // the other overload can read.
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLongitude(location.get(0));
        bdLocation.setLatitude(location.get(1));
        httpGetTanTanUsersNew(bdLocation, gender, distanceRange, ageRange, current, length, resultCallBackListener);
    }

    /**
     * 上传对附近用户的表态类型
     */
    public static void httpTanTanWetherLike(String nearbyUserId, String type, final OnHttpResultListener<String> resultCallBackListener) {
        HashMap<String, String> params;
        params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
            if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
                params.put("deviceId", deviceId);
            }
        } else {
            params.put("userId", userId);
        }
        String token = "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
        params.put("token",token);
        params.put("nearbyUserId",nearbyUserId);
        params.put("type",type);
        // Sent as a POST; nearbyUserId and type are forwarded as given, and their allowed values
        // are decided by the server.
        NetUtils.getInstance().httpOldPost("https://api.app-host.example/v3/mine/likeNearbyPeople", params, new OnHttpCallbackListener<String>() {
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
     * 重新排序并上传照片
     */
    public static void httpTanTanReSortPost(final String photoJson, final OnHttpResultListener<String> resultCallBackListener) {
        HashMap<String, String> params;
        params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
            if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
                params.put("deviceId", deviceId);
            }
        } else {
            params.put("userId", userId);
        }
        String token = "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
        params.put("token",token);
        // photoJson must be non-null and should hold usersPhotos (an array), nickName, gender,
        // birthday and hobby. A missing key throws JSONException, which is caught here. Fields
        // read before the failure stay in params, later ones are absent, and the request is still
        // sent. For example, without hobby the first four fields go out alone.
        try {
            JSONObject object = new JSONObject(photoJson.toString());
            // The photo array is serialized back to text and sent as a single string parameter.
            params.put("usersPhotosJsonStr",object.getJSONArray("usersPhotos").toString());
            params.put("nickName",object.getString("nickName"));//昵称
            params.put("gender",object.getString("gender"));//性别
            params.put("birthday",object.getString("birthday"));//生日
            params.put("hobby",object.getString("hobby"));//爱好
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token is removed from a copy, so it is left out of the log line but still goes in
        // the request.
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        LogUtil.i("http","重新上传图片排序参数:"+logParams.toString());
        NetUtils.getInstance().httpOldPost("https://api.app-host.example/v3/mine/editUserInfoNotAliyun", params, new OnHttpCallbackListener<String>() {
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
     * 查询配对数据
     */
    public static void httpGetMatchesData(final OnHttpResultListener<String> listener) {
        // Unlike the methods above, this one reads the token from MyApplication.getToken and has
        // no device-ID fallback. Only emptiness is checked, so a user ID of "0" still sends.
        String userId = MyApplication.getInstance().getUserID();
        Map<String,String> params = new HashMap<>();
        // When there is no user ID, no request is made and the listener gets no callback at all,
        // not even onFinished.
        if(!TextUtils.isEmpty(userId)){//登录状态下
            params.put("userId", userId);
            params.put("token", MyApplication.getInstance().getToken());
            NetUtils.getInstance().httpOldGet("https://api.app-host.example/v3/mine/getListAllPair", params, new OnHttpCallbackListener<String>() {
                @Override
                public void showLoading() {

                }

                @Override
                public void hideLoading() {
                    // Each callback checks for null, so a null listener still fires the request
                    // and the outcome is simply ignored.
                    if (listener != null) {
                        listener.onFinished();
                    }
                }

                @Override
                public void onSuccess(String tag, String msg, String result) {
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
        }else{
            LogUtil.i(TAG,"未登录，或者登录已失效");
        }
    }

    /**
     * 取消配对
     */
    public static void httpCancelPair(String pairUserId, final OnHttpResultListener<String> listener) {
        String userId = MyApplication.getInstance().getUserID();
        Map<String,String> params = new HashMap<>();
        if(!TextUtils.isEmpty(userId)){//登录状态下
            params.put("userId", userId);
            params.put("token", MyApplication.getInstance().getToken());
            // Names the partner whose pairing is removed; the same login rule and silent skip as
            // httpGetMatchesData apply.
            params.put("pairUserId",pairUserId);
            NetUtils.getInstance().httpOldPost("https://api.app-host.example/v3/mine/cancelPair", params, new OnHttpCallbackListener<String>() {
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
                public void onSuccess(String tag, String msg, String result) {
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
        }else{
            LogUtil.i(TAG,"未登录，或者登录已失效");
        }
    }

    /**
     * 发现界面的Item列表
     */
    public static void httpFindHomeList(BDLocation bdLocation, final OnHttpResultListener<String> listener) {
        Map<String,String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();

        if(!TextUtils.isEmpty(userId)){//登录状态下
            params.put("userId", userId);
            // A null or empty token is replaced by "", so the token key is always present.
            String token = MyApplication.getInstance().getToken();
            if (!TextUtils.isEmpty(token)){
                params.put("token",token);
            }else {
                params.put("token","");
            }
            // Without a location, longitude and latitude are still sent, as empty strings.
            if (bdLocation!=null){
                params.put("longitude",String.valueOf(bdLocation.getLongitude()));// 经度(也就是x轴坐标)
                params.put("latitude",String.valueOf(bdLocation.getLatitude())); // 纬度(也就是y轴坐标)
            }else {
                params.put("longitude","");
                params.put("latitude","");
            }

            NetUtils.getInstance().httpOldGet("https://api.app-host.example/v3/mine/listFindHomePage", params, new OnHttpCallbackListener<String>() {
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
                public void onSuccess(String tag, String msg, String result) {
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
        }else{
            LogUtil.i(TAG,"未登录");
        }
    }

    /**
     * 解析配对数据并存入数据库，返回数据库中的附近聊天列表
     * @param response
     * @throws JSONException
     */
    public static List<ChatPeople> parseMatchesData(JSONArray response) throws JSONException {
        // A null or empty array skips parsing and saving, but the method still returns the rows
        // already in the database.
        if (response != null && response.length() > 0) {
            List<ChatPeople> chatPeoples = new ArrayList<>();
            for (int i = 0; i < response.length(); i++) {
                JSONObject jsonObject = response.getJSONObject(i);
                ChatPeople chatPeople = new ChatPeople();
                // Each missing field defaults to an empty string, and the chat (tigase) ID reuses
                // the partner's user ID.
                String pairUserId = jsonObject.has("pairUserId") ? jsonObject.getString("pairUserId") : "";
                chatPeople.setUserID(pairUserId);
                chatPeople.setTigaseID(chatPeople.getUserID());
                // photo holds a relative path, which gets the image host prefixed; if photo is
                // absent, the URL is empty.
                String chatPhotoUrl = jsonObject.has("photo") ? "http://img.app-host.example/" + jsonObject.getString("photo") : "";
                chatPeople.setChatPhoto(chatPhotoUrl);
                String chatName = jsonObject.has("nickName") ? jsonObject.getString("nickName") : "";
                chatPeople.setChatName(chatName);
                chatPeople.setChatType("nearchat");
                String createTimeStr = jsonObject.has("createTime") ? jsonObject.getString("createTime") : "";
                // createTime must be a numeric string. Missing or empty falls back to the current
                // time, so "12345" gives 12345 and "" gives now. Non-numeric text throws
                // NumberFormatException, which is not caught here.
                long createTime = !TextUtils.isEmpty(createTimeStr) ? Long.parseLong(createTimeStr) : System.currentTimeMillis();
                chatPeople.setMsgTime(createTime);
                chatPeoples.add(chatPeople);
            }
            // The whole batch is saved under the "nearchat" type; how it merges with rows already
            // stored is decided by ChatPeopleDB.
            ChatPeopleDB.getInstance().saveAndUpdateChatPeople(chatPeoples,"nearchat");
        }
        // Returns the database query, not the parsed list, so the result also holds rows saved
        // earlier.
        return ChatPeopleDB.getInstance().queryNearChat();
    }

    /**
     * 获取聊天数据
     */
    public static List<ChatPeople> getFakeData(){
        List<ChatPeople> chatPeoples;
        //是否有数据库的数据
        chatPeoples = ChatPeopleDB.getInstance().queryNearChat();
        // A non-empty stored list is returned unchanged, and nothing is written.
        if (chatPeoples!=null && chatPeoples.size()>0){
            return chatPeoples;
        }

        chatPeoples = new ArrayList<>();
        // With an empty store, it builds two entries. Index 0 and index 1 get fixed user IDs and
        // names ending in 0 and 1, and each has an unread count of 2 and the current time.
        for (int i = 0; i < 2; i++) {
            ChatPeople chatPeople = new ChatPeople();
            if (i == 0) {
                chatPeople.setUserID("1011");
            } else {
                chatPeople.setUserID("45678");
            }
            chatPeople.setTigaseID(chatPeople.getUserID());
            chatPeople.setMsgTime(System.currentTimeMillis());
            chatPeople.setChatName("测试" + i);
            chatPeople.setLatestMsg("  ");
            chatPeople.setChatType("nearchat");
            chatPeople.setChatPhoto("http://img1.3lian.com/2015/a1/98/d/206.jpg");
            chatPeople.setUnreadCount(2);
            chatPeoples.add(chatPeople);
        }
        // Saved with saveChatPeopleList rather than saveAndUpdateChatPeople, so the next call
        // finds these rows and returns them from the database.
        ChatPeopleDB.getInstance().saveChatPeopleList(chatPeoples);
        return chatPeoples;
    }
}
