/*
 * Static helpers for the chat and group screens. Each one builds request parameters from the
 * signed-in user's id, the device id and a stored token, calls the app's HTTP layer or Alibaba
 * Cloud OSS, and passes the outcome to a caller-supplied listener. An upload takes two
 * asynchronous steps: a server call first returns a bucket, an object path and temporary
 * credentials, and only then is the local file put to OSS. Identity and token are read from
 * MyApplication and SharedPreferencesUtil on every call, so nothing is cached between calls. Each
 * HTTP callback maps hideLoading to the listener's onFinished and exceptions to onError.
 */
package com.lannotor.eyed.home.message.utils.httputils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.ossHelper.OssService;
import com.lannotor.eyed.common.ossHelper.STSGetter;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpMessageUtils {
    private static final String TAG = "HttpMessageUtils";

    /**
     * Picks the object name's extension, asks the server for upload parameters, then uploads
     * senPath and reports where it ended up. When houzhui is true the extension comes from senPath
     * through getHouZhui. Otherwise it is ".gif" for paths ending in ".gif" and ".png" for
     * anything else. Example: senPath "/x/a.gif", path "chat/7" and houzhui false give
     * "chat/7.gif"; houzhui true with senPath "/x/b.mp4" gives "chat/7.mp4". The listener must be
     * non-null, because every outcome calls it.
     */
    public static void upLoadMessageFile(final String senPath, final String path, boolean houzhui, final XmppConnectionUtils.OnUploadResultListener listener) {
        String userId = MyApplication.getInstance().getUserID();
        String hou = ".png";
        if (senPath.endsWith(".gif")) {
            hou = ".gif";
        }
        String Filepath = path + (houzhui ? getHouZhui(senPath) : hou);

        // The requested path is sent to the server, but the upload below uses the filePath the
        // server returns. The object key is therefore decided by the response, not by Filepath.
        STSGetter.getOssParameter(userId, 9, Filepath, new OnHttpResultListener<String>() {


            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject object = new JSONObject(s);
                        // Only code "0000" goes on to the upload. Any other code becomes an
                        // Exception carrying that code, and a missing key throws JSONException,
                        // which also reaches listener.onError.
                        if (object.getString("code").equals("0000")) {
                            JSONObject jsonObject = object.getJSONObject("result");
                            final String bucketName = jsonObject.getString("bucketName");
                            String endpoint = jsonObject.getString("endpoint");
                            final String updateFilePath = jsonObject.getString("filePath");
                            String accessKeyId = jsonObject.getString("accessKeyId");
                            String accessKeySecret = jsonObject.getString("accessKeySecret");
                            String aliyunToken = jsonObject.getString("aliyunToken");
                            String expirationTime = jsonObject.getString("expirationTime");

                            // The public URL is built from the bucket name, a fixed OSS host and
                            // the server's filePath. It is assembled before the upload starts so
                            // the success callback can hand it straight back.
                            final String sendpath = "http://" + bucketName + ".oss-cn-shenzhen.aliyuncs.com/" + updateFilePath;
                            // A client is built from this response's temporary credentials and
                            // expiration time before each upload, so every upload uses the
                            // credentials returned for it.
                            OssService ossService = STSGetter.initOSS(endpoint, bucketName, accessKeyId, accessKeySecret, aliyunToken, expirationTime);
                            ossService.asyncPutVideoPic(updateFilePath, senPath, new OssService.mVideoPicCallback() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    // The caller gets both the full URL and the bare object path
                                    // returned by the server.
                                    listener.onUploadResult(true, sendpath, updateFilePath);
                                }

                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                    // Forwards the client-side exception when it is non-null,
                                    // otherwise the service-side one.
                                    listener.onError(clientException != null ? clientException : serviceException);
                                }
                            });
                        } else {
                            listener.onError(new Exception("getOssParameter code: " + object.optString("code")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onError(e);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failure to obtain upload parameters is forwarded unchanged; no upload is
                // attempted and nothing is retried.
                listener.onError(e);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Returns a dot plus everything after the last dot in path. For example "a/b.jpg" gives
     * ".jpg". With no dot, lastIndexOf is -1, so substring(0) returns the whole path and "abc"
     * gives ".abc". A dot in a folder name also counts: "dir.v1/file" gives ".v1/file".
     */
    public static String getHouZhui(String path) {
        int i = path.lastIndexOf(".");
        String houzhui = "." + path.substring(i + 1);
        return houzhui;
    }

    /**
     * 个人待办事务数量
     */
    public static void httpPersonalTrafficCount(final OnHttpResultListener<String> resultCallBackListener) {
        Map<String, Object> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();

        // userId is left out when it is empty or "0", but deviceId is always sent, so a request
        // with no signed-in user still carries the device id.
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.put("userId", userId);
        }
        params.put("deviceId", MyApplication.getInstance().getDeviceID());
        params.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        // Logging uses a copy with the token removed; the params map sent to the server still
        // contains it.
        Map<String, Object> logParams = new HashMap<>(params);
        logParams.remove("token");
        LogUtil.i("http", "个人待办事务个数:" + logParams.toString());
        NetUtils.getInstance().httpOldGet("https://api.service.example/v3/gp/countNewRequest.do", params, new OnHttpCallbackListener() {

            @Override
            public void onSuccess(String url, String msg, Object obj) {
                // The body goes through String.valueOf, so a null obj reaches the caller as the
                // text "null".
                resultCallBackListener.onSuccess(String.valueOf(obj));
            }

            @Override
            public void showLoading() {

            }

            //请求结束时隐藏加载框
            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }
        });
    }

    /**
     * Starts a head-image refresh and ignores the result. The database write happens inside
     * httpGetHeadImage's success path, which is why the listener here can stay empty.
     */
    public static void setChatPeoplePhoto(final String friendId, final String type) {
        // 获取头像更新数据库
        httpGetHeadImage(friendId, type, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fetches friendId's photo and name. On code "0000" with a non-empty photo, it writes the full
     * image URL and user name into ChatPeopleDB for the pair (friendId, type), then calls
     * onSuccess with the photo path exactly as returned, not the full URL. Any other code, or an
     * empty photo, calls onError with null, so listeners must accept a null Throwable.
     */
    public static void httpGetHeadImage(final String friendId, final String type, final OnHttpResultListener<String> resultListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MyApplication.getInstance().getUserID());
        params.put("friendId", friendId);
        params.put("token", (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        NetUtils.getInstance().httpOldGet("https://api.service.example/v3/mine/getUserPhoto.do", params, new OnHttpCallbackListener() {

            @Override
            public void onSuccess(String url, String msg, Object obj) {
                try {
                    JSONObject object = new JSONObject(String.valueOf(obj));
                    if ("0000".equals(object.optString("code"))) {
                        JSONObject object2 = object.optJSONObject("result");
                        if (!TextUtils.isEmpty(object2.optString("photo"))) {
                            // The stored URL is the image host prefix followed by the relative
                            // photo path from the response.
                            String imgUrl = "http://images.service.example/" + object2.optString("photo");
                            String userName = object2.optString("userName");
                            // 更新数据库
                            ChatPeopleDB.getInstance().updateChatPepolePhoto(friendId, type, imgUrl, userName);
                            resultListener.onSuccess(object2.optString("photo"));

                        } else {
                            resultListener.onError(null);
                        }
                    } else {
                        resultListener.onError(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showLoading() {

            }

            //请求结束时隐藏加载框
            @Override
            public void hideLoading() {
                // Reports the end of the request to the caller's onFinished.
                resultListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultListener.onError(ex);
            }
        });
    }

    /**
     * Writes the bitmap as PNG into a "video_frame" folder at the root of external storage,
     * creating the folder when it is missing, and returns the new file's path. The file name is
     * the current local time to the second in the "yyyyMMdd_HHmmss" pattern; Locale.US keeps the
     * digits ASCII. PNG is lossless, so Bitmap.compress ignores the quality value 100.
     */
    public static String saveBitmap(Bitmap bitmap) {
        File tempFile = new File(android.os.Environment.getExternalStorageDirectory(), "video_frame");
        if (!tempFile.exists())
            tempFile.mkdir();
        String format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String fileName = format + ".png";

        File file = new File(tempFile, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    /**
     * A circle with all its members (name matches the given text when it is not empty).
     */
    public static void httpGroupMembers(String gpId, String name, final OnHttpResultListener<String> resultListener) {
        // gpId and name are sent exactly as given, even when name is empty. The raw response
        // string goes to onSuccess without parsing.
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", MyApplication.getInstance().getUserID());
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        map.put("gpId", gpId);
        map.put("name", name);
        NetUtils.getInstance().httpOldGet("https://api.service.example/v3/gp/listGpMember.do", map, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void onSuccess(String url, String msg, String obj) {
                resultListener.onSuccess(obj);
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultListener.onError(ex);
            }
        });
    }

    /**
     * Identifies the caller by userId when it is non-empty and not "0", otherwise by deviceId
     * under the same test, and sends neither when both fail. The paging values current and length
     * are sent as decimal strings, so 2 and 20 become "2" and "20". The response is passed on
     * without parsing.
     */
    public static void httpGroupFriends(int current, int length, final OnHttpResultListener<String> resultListener) {
        HashMap<String, Object> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            map.put("deviceId", deviceId);
        }
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        map.put("current", "" + current);
        map.put("length", "" + length);
        NetUtils.getInstance().httpOldGet("https://api.service.example/v3/gp/listGpFriends", map, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void onSuccess(String url, String msg, String obj) {
                resultListener.onSuccess(obj);
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultListener.onError(ex);
            }
        });
    }

    /**
     * 推荐好友列表
     */
    public static void httpRecommendFriends(final OnHttpResultListener<String> resultListener) {
        HashMap<String, Object> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        // Uses the same identity choice as httpGroupFriends, with no paging, and passes the raw
        // response through.
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            map.put("deviceId", deviceId);
        }
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        NetUtils.getInstance().httpOldGet("https://api.service.example/v3/mine/recommendFriendsList", map, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void onSuccess(String url, String msg, String obj) {
                resultListener.onSuccess(obj);
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultListener.onError(ex);
            }
        });
    }

    /**
     * 获取最近访问过的群组列表
     */
    public static void httpRecentGroups(int current, int length, final OnHttpResultListener<String> resultListener) {
        // Combines the identity rule and string paging of httpGroupFriends, and logs a token-free
        // copy of the parameters before sending the full map.
        HashMap<String, Object> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            map.put("deviceId", deviceId);
        }
        map.put("current", "" + current);
        map.put("length", "" + length);
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        HashMap<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.i("http", "获取最近访问过的圈子列表参数:" + logMap.toString());
        NetUtils.getInstance().httpOldGet("https://api.service.example/v3/search/findVisitGqList", map, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void onSuccess(String url, String msg, String obj) {
                resultListener.onSuccess(obj);
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultListener.onError(ex);
            }
        });
    }
}
