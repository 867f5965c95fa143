/*
 * Static helpers that build the HTTP requests behind the personal area: friends, follows, time
 * flows, labels, content management, messages, wallet orders, plates and parking payments. Each
 * one reports its reply to an OnHttpResultListener. Most methods read the user ID, device ID and
 * token from MyApplication, combine them with call-specific fields in a RequestParams or a string
 * map, and pass them to NetUtils; NetUtils' onSuccess, dealNetException and hideLoading hooks are
 * forwarded to the listener's onSuccess, onError and onFinished. Payment requests add a sign
 * field, which getSignStr computes over the same fields. The methods near the end call xUtils
 * directly, sharing userParams for identity fields and rawCallback for relaying results.
 */
package com.lannotor.eyed.home.mine.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.net.URLController;
import com.lannotor.eyed.common.ossHelper.OssService;
import com.lannotor.eyed.common.utils.AppMD5Util;
import com.lannotor.eyed.common.utils.Base64Utils;
import com.lannotor.eyed.common.utils.HttpUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.mine.entity.CollectionData;
import com.lannotor.eyed.home.mine.entity.ContentManagement;
import com.lannotor.eyed.home.mine.entity.LabelData;
import com.lannotor.eyed.home.mine.entity.MyContentEditData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpMineUtils {
    private static String TAG = "HttpMineUtils";

    //获取用户好友列表
    public static void httpRequestFriend(int length, int current, final boolean isAlreadyLog, final OnHttpResultListener<String> resultCallBackListener) {
        // Identity is chosen in a fixed order. A user ID that is neither empty nor "0" is sent as
        // userId. Otherwise a device ID that is neither empty nor "0" is sent as deviceId. If both
        // fail, the method logs and returns before anything is sent, and no listener method is
        // called. A caller that waits for onFinished to hide a spinner therefore gets no signal in
        // that case.
        final String userId = MyApplication.getInstance().getUserID();
        final String token = MyApplication.getInstance().getToken();
        final String deviceId = MyApplication.getInstance().getDeviceID();
        RequestParams params = new RequestParams("http://api.sample.example/v3/mine/listMyFriends");
        //使用userID或deviceID
        if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
            if (TextUtils.isEmpty(deviceId) || "0".equals(deviceId)) {
                LogUtil.e(TAG, "请求数据时的userID和deviceID为null");
                return;
            } else {
                params.addBodyParameter("deviceId", deviceId);
            }
        } else {
            params.addBodyParameter("userId", userId);
        }
        params.addBodyParameter("token", token);
        // length and current are converted to decimal text by string concatenation, so for example
        // length 20 and current 40 go out as "20" and "40".
        params.addBodyParameter("length", length + "");
        params.addBodyParameter("current", current + "");//分页起始位置
        LogUtil.d(TAG, "获取个人好友请求网络参数：params=" + params);
        // The NetUtils hooks are mapped one to one. onSuccess passes only the data part to the
        // listener and drops status and msg. dealNetException becomes onError, hideLoading becomes
        // onFinished, and showLoading is left empty. Most methods below repeat this mapping
        // unchanged.
        NetUtils.getInstance().httpOldGet(params, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String status, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();

            }

            @Override
            public void showLoading() {

            }
        });
    }

    //获取他人的时光流列表
    public static void getListUserTimeFlows(String current, String length, OnHttpResultListener<String> resultCallBackListener) {
        // There is no device ID fallback here. A missing or "0" user ID only leaves userId out of
        // the map, and the request still goes out with token, current and length.
        HashMap<String, String> map = new HashMap<>();
        String userID = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        if (!TextUtils.isEmpty(userID) && !"0".equals(userID)) {
            map.put("userId", userID);
        }
        map.put("token", token);
        map.put("current", current);//分页起始位置
        map.put("length", length);//每页多少条数据

        LogUtil.i(TAG, "他人时光流请求入参--->" + map.toString());
        // This NetUtils overload takes the URL and a plain string map instead of RequestParams.
        // The map's toString is logged just before the request.
        NetUtils.getInstance().httpOldPost("http://api.sample.example/v3/mine/listUserTimeFlows.do", map, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                LogUtil.i(TAG, "他人时光流返回数据--->" + data);
                // String.valueOf turns a null data string into the text "null", so the listener
                // receives a non-null String from this hook.
                resultCallBackListener.onSuccess(String.valueOf(data));
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();

            }

            @Override
            public void showLoading() {

            }
        });

    }

    //获取个人时光流列表
    public static void getListPersonTimeFlow(String num, String searchUserId, final String current, final String length, String type, OnHttpResultListener<String> resultCallBackListener) {
        // userId is added only when usable, but deviceId is added unconditionally, so a logged-in
        // device sends both. num, searchUserId, type, current and length are forwarded as strings
        // without parsing, so the caller decides their format.
        RequestParams params = new RequestParams("http://api.sample.example/v3/mine/listPersonTimeFlow.do");
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.addBodyParameter("userId", userId);
        }
        params.addBodyParameter("num", num);
        params.addBodyParameter("searchUserId", searchUserId);
        params.addBodyParameter("current", current);//分页起始位置
        params.addBodyParameter("length", length);//每页多少条数据
        params.addBodyParameter("type", type);
        params.addBodyParameter("token", token);
        params.addBodyParameter("deviceId", deviceId);

        LogUtil.e(TAG, "个人时光流请求入参--->" + params);

        // The reply data is handed to the listener unparsed. The listener's onFinished follows
        // through hideLoading.
        NetUtils.getInstance().httpOldGet(params, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                LogUtil.e(TAG, "个人时光流返回数据--->" + data);
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();

            }

            @Override
            public void showLoading() {

            }
        });

    }

    //获取所有标签
    public static void httpRequestAllLabel(final int userLabelCount, OnHttpResultListener<LabelData> resultCallBackListener) {
        // Only userId (when usable) and token are sent. userLabelCount does not appear in the
        // request.
        RequestParams params = new RequestParams("http://api.sample.example/v3/mine/listAllLabel.do");
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.addBodyParameter("userId", userId);
        }
        params.addBodyParameter("token", token);
        NetUtils.getInstance().httpOldGet(params, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String status, String msg, String data) {
                // Gson maps the data text straight into LabelData, and null data gives the
                // listener null. Malformed JSON makes Gson throw JsonSyntaxException inside this
                // hook, and nothing here catches it.
                LabelData labelData = new Gson().fromJson(data, LabelData.class);
                resultCallBackListener.onSuccess(labelData);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            // hideLoading is empty here, so this listener gets onSuccess or onError but never
            // onFinished. httpRequestMineLabel and httpRequestUpdateLabel behave the same way.
            @Override
            public void hideLoading() {

            }

            @Override
            public void showLoading() {

            }
        });

    }

    //获取个人拥有的标签
    public static void httpRequestMineLabel(OnHttpResultListener<List<String>> resultCallBackListener) {
        // The request fields are the same as in httpRequestAllLabel. The difference is that the
        // reply is parsed by hand into a list of label strings.
        RequestParams params = new RequestParams("http://api.sample.example/v3/mine/listMyLabels.do");
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.addBodyParameter("userId", userId);
        }
        params.addBodyParameter("token", token);
        NetUtils.getInstance().httpOldGet(params, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String status, String msg, String data) {
                try {
                    // data must be a JSON object holding a "result" array, and each label is read
                    // from the key spelled "lable". Empty labels are skipped, so
                    // [{"lable":"a"},{"lable":""}] yields ["a"]. The listener is called only once,
                    // after the whole array has been read.
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray resultArray = jsonObject.getJSONArray("result");
                    List<String> myLabelList = new ArrayList<>();
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject resultObject = resultArray.getJSONObject(i);
                        String label = resultObject.getString("lable");
                        if (!TextUtils.isEmpty(label))
                            myLabelList.add(label);
                    }
                    resultCallBackListener.onSuccess(myLabelList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void showLoading() {

            }
        });

    }

    //更新个人标签
    public static void httpRequestUpdateLabel(OnHttpResultListener<String> resultCallBackListener, String labels) {
        // The user ID and device ID are checked independently, and each is added when it is
        // neither empty nor "0", so one request may carry both.
        RequestParams params = new RequestParams("http://api.sample.example/v3/mine/updateUserLabel.do");
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        String deviceId = MyApplication.getInstance().getDeviceID();

        //使用userID或deviceID
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.addBodyParameter("userId", userId);
        }
        if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            params.addBodyParameter("deviceId", deviceId);
        }
        params.addBodyParameter("token", token);
        // labels + "" turns a null labels argument into the text "null" rather than omitting the
        // field.
        params.addBodyParameter("labels", labels + "");
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String status, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void showLoading() {

            }
        });

    }

    /**
     * 加载群头像
     */

    public static void requestGroupPhoto(final Context context, String accessKeySrt, final ImageView groupDetailsIcon) {
        // The stored key is passed to HttpUtils.httpGetAliyunTemAccesskeys together with the extra
        // argument "imageg". Glide loads the image as a bitmap only after the helper calls back
        // with a URL, showing mine_icon_logo while loading and on failure.
        HttpUtils.httpGetAliyunTemAccesskeys(context, accessKeySrt, "imageg", new OssService.UrlReturnInterface() {
            @Override
            public void getUrl(String url) {
                GlideApp.with(context)
                        .asBitmap()
                        .load(url)
                        .placeholder(R.drawable.mine_icon_logo)
                        .error(R.drawable.mine_icon_logo)
                        .into(groupDetailsIcon);

            }
        });
    }

    /**
     * Uses the same flow as requestGroupPhoto, but passes "imagep" and uses mine_default_head as
     * both placeholder and error image. A person whose photo cannot be loaded therefore shows the
     * default head.
     */
    public static void requestPersionPhoto(final Context context, String accessKeySrt, final ImageView groupDetailsIcon) {
        HttpUtils.httpGetAliyunTemAccesskeys(context, accessKeySrt, "imagep", new OssService.UrlReturnInterface() {
            @Override
            public void getUrl(String url) {
                GlideApp.with(context)
                        .asBitmap()
                        .load(url)
                        .placeholder(R.drawable.mine_default_head)
                        .error(R.drawable.mine_default_head)
                        .into(groupDetailsIcon);

            }
        });
    }

    /**
     * absoluteOldPath is resolved through the same helper with "videop". The resulting URL is
     * written into collectionData inside the callback, so the object changes only when the helper
     * delivers, and the caller gets no return value or signal.
     */
    public static void setContentPath(Context context, final CollectionData collectionData, String absoluteOldPath) {
        LogUtil.i("HttpHomeUtils", "处理视频地址");
        HttpUtils.httpGetAliyunTemAccesskeys(context, absoluteOldPath, "videop", new OssService.UrlReturnInterface() {
            @Override
            public void getUrl(String url) {
                collectionData.setContentPath(url);
                LogUtil.d("HttpHomeUtils", "视频地址处理一条完成");
            }
        });
    }

    //我的内容管理
    public static void httpRequestMyContentMangerList(int type, int current, int length, OnHttpResultListener<ContentManagement> resultCallBackListener) {
        // type, current and length are sent as decimal text. The reply data is parsed by Gson into
        // ContentManagement, with the same null and malformed-JSON behaviour as
        // httpRequestAllLabel.
        RequestParams params = new RequestParams("http://api.sample.example/v3/mine/listContentManagement.do");
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.addBodyParameter("userId", userId);
        }
        params.addBodyParameter("token", token);
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("current", current + "");//分页起始位置
        params.addBodyParameter("length", length + "");
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                ContentManagement contentManagement = new Gson().fromJson(data, ContentManagement.class);
                resultCallBackListener.onSuccess(contentManagement);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();

            }

            @Override
            public void showLoading() {

            }
        });

    }

    /**
     * 圈子内容管理列表栏群内容撤回
     */
    public static void withdrawGroupContent(String gpContentId, String type, OnHttpResultListener<String> resultCallBackListener) {
        // The caller's gpContentId is sent as contentId and type is sent as status. The full
        // params are logged under a fixed tag before the post.
        RequestParams params = new RequestParams("http://api.sample.example/v3/mine/withdrawContent");
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.addBodyParameter("userId", userId);
        }
        params.addBodyParameter("token", token);
        params.addBodyParameter("contentId", gpContentId);
        params.addBodyParameter("status", type);

        LogUtil.i("圈子列表撤回内容_mine", "params:" + params);

        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String status, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();

            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * 删除个人时光流
     */
    public static void deletePersonTimeFlow(String contentId, OnHttpResultListener<String> resultCallBackListener) {
        // Posts contentId with userId (when usable) and token. httpWithdrawContent posts the same
        // fields to the same endpoint.
        RequestParams params = new RequestParams("http://api.sample.example/v3/mine/deletePersonTimeFlow.do");
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.addBodyParameter("userId", userId);
        }
        params.addBodyParameter("token", token);
        params.addBodyParameter("contentId", contentId);

        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();

            }

            @Override
            public void showLoading() {

            }
        });

    }


    /**
     * 获取我的内容管理页编辑信息
     */
    public static void getEditMyContent(String type, String cloudId, OnHttpResultListener<MyContentEditData> resultCallBackListener) {
        // cloudId is sent as id alongside type. The reply data becomes a MyContentEditData through
        // Gson.
        RequestParams params = new RequestParams("http://api.sample.example/v3/mine/editMyContent.do");
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.addBodyParameter("userId", userId);
        }
        params.addBodyParameter("token", token);
        params.addBodyParameter("id", cloudId);
        params.addBodyParameter("type", type);
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                MyContentEditData contentEditData = new Gson().fromJson(data, MyContentEditData.class);
                resultCallBackListener.onSuccess(contentEditData);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();

            }

            @Override
            public void showLoading() {

            }
        });

    }

    /**
     * 重新发布
     */
    public static void publishContentAgain(String cloundId, String title, String content, String label, String contentPath, String scopeGroupList, String deviceIdList, int privateVisibility, OnHttpResultListener<String> resultCallBackListener) {
        // userId is added unconditionally here, even when it is empty or "0", unlike the guarded
        // methods around it.
        RequestParams params = new RequestParams("http://api.sample.example/v3/mine/republicGpContent.do");
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();

        params.addBodyParameter("userId", userId);
        params.addBodyParameter("token", token);
        // Several field names differ from the parameter names: cloundId is sent as contentId,
        // scopeGroupList as gpIds, deviceIdList as publishUserList, and privateVisibility as
        // publishScope in decimal text.
        params.addBodyParameter("contentId", cloundId);
        params.addBodyParameter("title", title);//标题
        params.addBodyParameter("content", content);
        params.addBodyParameter("label", label);
        params.addBodyParameter("type", contentPath);
        params.addBodyParameter("gpIds", scopeGroupList);
        params.addBodyParameter("publishUserList", deviceIdList);
        params.addBodyParameter("publishScope", privateVisibility + "");
        LogUtil.e("http", "params: " + params);
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String status, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();

            }

            @Override
            public void showLoading() {

            }
        });
    }


    /**
     * 重新编辑
     */
    public static void editMyContent(String id, String title, String content, String label, OnHttpResultListener<String> resultCallBackListener) {
        // id names the content to edit. title, content and label are forwarded as given, and
        // userId is added only when usable.
        RequestParams params = new RequestParams("http://api.sample.example/v3/mine/updateEcloudContent.do");
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.addBodyParameter("userId", userId);
        }
        params.addBodyParameter("token", token);
        params.addBodyParameter("title", title);
        params.addBodyParameter("content", content);
        params.addBodyParameter("label", label);
        params.addBodyParameter("id", id);
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String status, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();

            }

            @Override
            public void showLoading() {

            }
        });
    }


    /**
     * @param contentId 发布数据id
     * @param type      数据类型
     * @param scopeList 公开内容的圈子
     * @param scopeType //圈子数据级别权限
     */
    public static void publishEcloud(String contentId, final int type, String scopeList, int scopeType, String gpManagerId, OnHttpResultListener<String> resultCallBackListener) {
        // type and scopeType are sent as decimal text, scopeList as gpIds and gpManagerId as
        // publishUserList. The field set is publishContentAgain's without title, content and
        // label.
        RequestParams params = new RequestParams("http://api.sample.example/v3/mine/publishEcloud.do");
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.addBodyParameter("userId", userId);
        }
        params.addBodyParameter("token", token);
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("gpIds", scopeList);
        params.addBodyParameter("publishScope", scopeType + "");
        params.addBodyParameter("contentId", contentId);
        params.addBodyParameter("publishUserList", gpManagerId);

        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String status, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();

            }

            @Override
            public void showLoading() {

            }
        });
    }

    //个人内容置顶
    public static void httpTopUserContent(String contentId, OnHttpResultListener<String> resultCallBackListener) {
        // A missing or "0" user ID is only logged. The request still goes out without userId,
        // carrying contentId and token.
        final String userId = MyApplication.getInstance().getUserID();
        final String token = MyApplication.getInstance().getToken();
        RequestParams params = new RequestParams("http://api.sample.example/v3/mine/topUserContent");
        if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
            LogUtil.e(TAG, "请求数据时的userID和deviceID为null");
        } else {
            params.addBodyParameter("userId", userId);
        }
        params.addBodyParameter("contentId", contentId);
        params.addBodyParameter("token", token);
        LogUtil.d(TAG, "个人内容置顶请求网络参数：params=" + params);
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String status, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }

    //个人内容删除
    public static void httpWithdrawContent(String contentId, OnHttpResultListener<String> resultCallBackListener) {
        // Uses the same endpoint and fields as deletePersonTimeFlow, but a missing user ID is
        // logged instead of being skipped silently. Like there, the request is sent either way.
        final String userId = MyApplication.getInstance().getUserID();
        final String token = MyApplication.getInstance().getToken();
        RequestParams params = new RequestParams("http://api.sample.example/v3/mine/deletePersonTimeFlow.do");
        if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
            LogUtil.e(TAG, "请求数据时的userID和deviceID为null");
        } else {
            params.addBodyParameter("userId", userId);
        }
        params.addBodyParameter("contentId", contentId);
        params.addBodyParameter("token", token);
        LogUtil.d(TAG, "个人内容删除请求网络参数：params=" + params);
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String status, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }


    //添加或取消关注
    public static void httpRequestAddOrDeleteFouse(boolean isDeleteFouse, String focusUserId, OnHttpResultListener<String> resultCallBackListener) {

        final String userId = MyApplication.getInstance().getUserID();
        final String token = MyApplication.getInstance().getToken();
        final String deviceId = MyApplication.getInstance().getDeviceID();
        // isDeleteFouse picks the endpoint: true removes the follow, false adds one. The identity
        // fallback that follows matches httpRequestFriend, including the early return that skips
        // every listener call.
        RequestParams params = isDeleteFouse ? new RequestParams("http://api.sample.example/v3/mine/deleteFocusByUser.do") : new RequestParams("http://api.sample.example/v3/mine/addFocus.do");
        //使用userID或deviceID
        if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
            if (TextUtils.isEmpty(deviceId) || "0".equals(deviceId)) {
                LogUtil.e(TAG, "请求数据时的userID和deviceID为null");
                return;
            } else {
                params.addBodyParameter("deviceId", deviceId);
            }
        } else {
            params.addBodyParameter("userId", userId);
        }
        params.addBodyParameter("focusUserId", focusUserId);
        params.addBodyParameter("token", token);
        Log.d(TAG, "关注或取消关注请求网络参数：params=" + params);
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String status, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }

    //添加或删除好友
    public static void httpRequestAddOrDeleteFriend(boolean isDeleteFriend, String message, String anotherUserId, OnHttpResultListener<String> resultCallBackListener) {
        final String userId = MyApplication.getInstance().getUserID();
        final String token = MyApplication.getInstance().getToken();
        final String deviceId = MyApplication.getInstance().getDeviceID();

        // params is assigned in both branches before use. Only the add branch sends message, so
        // message is ignored when isDeleteFriend is true.
        RequestParams params = null;
        if (isDeleteFriend) {
            params = new RequestParams("http://api.sample.example/v3/mine/deleteFriends.do");
        } else {
            params = new RequestParams("http://api.sample.example/v3/mine/addFriends.do");
            params.addBodyParameter("message", message);
        }

        //使用userID或deviceID
        if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
            // If neither the user ID nor the device ID is usable, the method returns after
            // logging. The endpoint has already been chosen, but nothing is sent and the listener
            // is never called.
            if (TextUtils.isEmpty(deviceId) || "0".equals(deviceId)) {
                LogUtil.e(TAG, "请求数据时的userID和deviceID为null");
                return;
            } else {
                params.addBodyParameter("deviceId", deviceId);
            }
        } else {
            params.addBodyParameter("userId", userId);
        }
        params.addBodyParameter("anotherUserId", anotherUserId);

        params.addBodyParameter("token", token);
        LogUtil.d(TAG, "添加或删除好友请求网络参数：params=" + params);
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();

            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * 提示管理员审核
     */
    public static void httpRemindAudit(String gpManagerId, OnHttpResultListener<String> resultCallBackListener) {
        // From here on, several map-based methods read the token from SharedPreferencesUtil under
        // "token" with default "", instead of from MyApplication. Appending "" turns the stored
        // value into a String.
        HashMap<String, String> map = new HashMap<>();
        String userID = MyApplication.getInstance().getUserID();
        if (!TextUtils.isEmpty(userID) && !"0".equals(userID)) {
            map.put("userId", userID);
        }
        map.put("gpManagerId", gpManagerId);

        map.put("token", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "");
        NetUtils.getInstance().httpOldPost("http://api.sample.example/v3/mine/remindAudit.do", map, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();

            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * 获取好友邀请信息
     */
    public static void httpFriendVerifyInfo(final int current, final int length, final OnHttpResultListener<String> resultCallBackListener) {
        // length and current are decimal text, and the map is logged before the GET is issued.
        HashMap<String, String> map = new HashMap<>();
        String userID = MyApplication.getInstance().getUserID();
        if (!TextUtils.isEmpty(userID) && !"0".equals(userID)) {
            map.put("userId", userID);
        }
        map.put("length", length + "");
        map.put("current", current + "");
        map.put("token", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "");
        LogUtil.i("http", "获取好友邀请信息:" + map.toString());
        NetUtils.getInstance().httpOldGet("http://api.sample.example/v3/mine/listFriendsInviteInfo.do", map, new OnHttpCallbackListener() {

            // The raw OnHttpCallbackListener makes data an Object. String.valueOf turns it into
            // text, so null data arrives as "null" and any other object arrives as its toString.
            @Override
            public void onSuccess(String result, String msg, Object data) {
                resultCallBackListener.onSuccess(String.valueOf(data));
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });

    }


    /**
     * 申请好友界面的确认申请时的网络请求
     */
    public static void httpFriendVerifyResult(final String anotherUserId, final String flag, final String id, final OnHttpResultListener<String> resultCallBackListener) {
        // flag is sent as num, and id identifies the invitation. httpAddFriendTipResult calls the
        // same endpoint with the same fields except id.
        HashMap<String, String> map = new HashMap<>();
        String userID = MyApplication.getInstance().getUserID();
        if (!TextUtils.isEmpty(userID) && !"0".equals(userID)) {
            map.put("userId", userID);
        }
        map.put("id", id);
        map.put("anotherUserId", anotherUserId);
        map.put("num", flag);
        map.put("token", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "");
        LogUtil.i("http", "确认或拒绝好友申请:" + map.toString());
        NetUtils.getInstance().httpOldPost("http://api.sample.example/v3/mine/confirmOrRefuseFriend.do", map, new OnHttpCallbackListener() {

            @Override
            public void onSuccess(String result, String msg, Object data) {

                resultCallBackListener.onSuccess(String.valueOf(data));
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * 获取群内容
     *
     * @param resultCallBackListener
     */

    public static void httpGetGroupContent(String userId, String deviceId, String gpContentId, String status, final OnHttpResultListener<String> resultCallBackListener) {
        // Identity comes from the caller, not from MyApplication. userId and deviceId are each
        // added only when non-empty, and "0" is not filtered out, so a "0" user ID goes out as is.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            map.put("userId", userId);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            map.put("deviceId", deviceId);
        }
        map.put("contentId", gpContentId);
        // status is sent under the key type.
        map.put("type", status);
        map.put("token", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "");
        NetUtils.getInstance().httpOldPost("http://api.sample.example/v3/content/detailsContent.do", map, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(String.valueOf(data));
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();

            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * 圈子好友申请和处理情况中点击好友申请确认或者拒绝按钮时的网络请求处理
     */
    public static void httpAddFriendTipResult(final String anotherUserId, final String flag, final OnHttpResultListener<String> resultCallBackListener) {
        // Sends anotherUserId and flag (as num) with the current identity. Unlike
        // httpFriendVerifyResult, no invitation id is included.
        HashMap<String, String> map = new HashMap<>();
        String userID = MyApplication.getInstance().getUserID();
        if (!TextUtils.isEmpty(userID) && !"0".equals(userID)) {
            map.put("userId", userID);
        }
        map.put("anotherUserId", anotherUserId);
        map.put("num", flag);
        map.put("token", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "");
        LogUtil.i("http", "申请中确认或拒绝好友申请:" + map.toString());
        NetUtils.getInstance().httpOldPost("http://api.sample.example/v3/mine/confirmOrRefuseFriend.do", map, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {

                resultCallBackListener.onSuccess(String.valueOf(data));
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();

            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * 用户扫描二维码时网络处理
     */
    public static void httpScanPersonalCode(String scanResult, final OnHttpResultListener<String> resultCallBackListener) {
        // The scanned text is sent unchanged as anotherUserId, so any trimming or parsing of the
        // scan has to happen before this call.
        final HashMap<String, String> map = new HashMap<>();
        String userID = MyApplication.getInstance().getUserID();
        if (!TextUtils.isEmpty(userID) && !"0".equals(userID)) {
            map.put("userId", userID);
        }
        map.put("anotherUserId", scanResult);
        map.put("token", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "");
        LogUtil.i("http", "发送用户扫描二维码时显示个人信息参数:" + map.toString());
        NetUtils.getInstance().httpOldGet("http://api.sample.example/v3/mine/scanPersonalCode.do", map, new OnHttpCallbackListener() {

            @Override
            public void onSuccess(String result, String msg, Object data) {
                // The cast passes null through unchanged. It throws ClassCastException if NetUtils
                // ever delivers a non-String value as data.
                resultCallBackListener.onSuccess((String) data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();

            }

            @Override
            public void showLoading() {

            }
        });

    }

    /**
     * 获取我的粉丝列表网络请求
     */
    public static void httpMyFensi(String anotherUserId, int current, int length, final OnHttpResultListener<String> resultCallBackListener) {
        // anotherUserId selects whose fans are listed. current and length page the list as decimal
        // text.
        HashMap<String, String> map = new HashMap<>();
        String userID = MyApplication.getInstance().getUserID();
        if (!TextUtils.isEmpty(userID) && !"0".equals(userID)) {
            map.put("userId", userID);
        }
        map.put("current", current + "");
        map.put("length", length + "");
        map.put("anotherUserId", anotherUserId);
        map.put("token", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "");
        NetUtils.getInstance().httpOldGet("http://api.sample.example/v3/mine/listMyFans", map, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();

            }

            @Override
            public void showLoading() {

            }
        });

    }

    /**
     * 访客网络请求
     */
    public static void httpVisitor(int current, int length, final OnHttpResultListener<String> resultCallBackListener) {
        // Lists visitors of the current user, with paging values as decimal text and the token
        // from SharedPreferencesUtil.
        HashMap<String, String> map = new HashMap<>();
        String userID = MyApplication.getInstance().getUserID();
        if (!TextUtils.isEmpty(userID) && !"0".equals(userID)) {
            map.put("userId", userID);
        }
        map.put("current", current + "");
        map.put("length", length + "");
        map.put("token", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "");
        NetUtils.getInstance().httpOldGet("http://api.sample.example/v3/mine/listMyVisited", map, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();

            }

            @Override
            public void showLoading() {

            }
        });

    }

    /**
     * 个人信息获取
     */

    public static void httpMineinfo(final OnHttpResultListener<String> resultCallBackListener) {
        // Only an empty user ID stops the call, and it returns without calling the listener. A "0"
        // user ID is still sent.
        String userId = MyApplication.getInstance().getUserID();
        if (TextUtils.isEmpty(userId)) {
            LogUtil.i(TAG, "未登录");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", MyApplication.getInstance().getToken());
        NetUtils.getInstance().httpOldGet("http://api.sample.example/v3/mine/selectUserCountInfo", map, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });

    }

    /**
     * 反馈
     *
     * @param content
     * @param email
     */
    public static void httpFeedback(String content, String email, final OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        String phoneNumber = MyApplication.getInstance().getUserPHONE();
        // Every field goes into the map unchecked, including the phone number from getUserPHONE.
        // HashMap accepts null values, so a null email still creates an entry that NetUtils
        // receives.
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("phoneNumber", phoneNumber);
        map.put("email", email);
        map.put("feedbackContent", content);
        NetUtils.getInstance().httpOldPost("http://api.sample.example/v3/report/userFeedback", map, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });

    }

    /**
     * 点赞内容列表
     *
     * @param type
     */
    public static void httpThumbList(int type, final OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        String url = null;
        // type selects the endpoint: 0 gives thumb messages, 2 comment messages and 1 fans
        // messages. Any other value leaves url null, and that null is passed to httpOldGet.
        if (type == 0) {
            url = "http://api.sample.example/v3/mine/listContentThumbMessage";
        } else if (type == 2) {
            url = "http://api.sample.example/v3/mine/listCommentMessage";
        } else if (type == 1) {
            url = "http://api.sample.example/v3/mine/listFansMessage";
        }
        map.put("userId", userId);
        map.put("token", token);
        NetUtils.getInstance().httpOldGet(url, map, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * 获取我的关注列表
     *
     * @param anotherUserId          the user whose follows are listed
     * @param current                分页起始位置
     * @param length                 每页多少条数据
     * @param resultCallBackListener 返回结果数据
     */
    public static Callback.Cancelable httpMyFocusList(String anotherUserId, int current, int length, final OnHttpResultListener<String> resultCallBackListener) {
        // Calls xUtils directly instead of NetUtils and returns its Cancelable, so a screen can
        // cancel the load when it closes. userId is sent without the empty or "0" check.
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        RequestParams params = new RequestParams("http://api.sample.example/v3/mine/listPersonFocus");
        params.addBodyParameter("current", String.valueOf(current));
        params.addBodyParameter("length", String.valueOf(length));
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("anotherUserId", anotherUserId);
        params.addBodyParameter("token", token);

        return x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // result is the whole response body as received by xUtils, not the separate data
                // part that NetUtils callbacks provide, so the listener must read the full reply.
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            // onCancelled is empty, so a cancelled load reports nothing through onSuccess or
            // onError.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 清空提示消息
     *
     * @param type
     */
    public static void clearThumbData(int type, String contentId, String messageId, final OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        String url = null;
        // type 0 selects the thumb endpoint and adds two extra fields from contentId and
        // messageId. type 2 selects the comment endpoint, and every other value falls through to
        // the fans endpoint with only userId and token.
        if (type == 0) {
            url = "http://api.sample.example/v3/mine/deleteThumbMessage";
            map.put("type", contentId);
            map.put("id", messageId);
        } else if (type == 2) {
            url = "http://api.sample.example/v3/mine/deleteCommentMessage";
        } else {
            url = "http://api.sample.example/v3/mine/deleteFansMessage";
        }
        map.put("userId", userId);
        map.put("token", token);
        // The same type test picks the HTTP verb: GET only for type 0, POST for everything else.
        if (type == 0) {
            NetUtils.getInstance().httpOldGet(url, map, new OnHttpCallbackListener<String>() {
                @Override
                public void onSuccess(String result, String msg, String data) {
                    resultCallBackListener.onSuccess(data);
                }

                @Override
                public void dealNetException(Throwable exception) {
                    resultCallBackListener.onError(exception);
                }

                @Override
                public void hideLoading() {
                    resultCallBackListener.onFinished();
                }

                @Override
                public void showLoading() {

                }
            });
        } else {
            NetUtils.getInstance().httpOldPost(url, map, new OnHttpCallbackListener<String>() {
                @Override
                public void onSuccess(String result, String msg, String data) {
                    resultCallBackListener.onSuccess(data);
                }

                @Override
                public void dealNetException(Throwable exception) {
                    resultCallBackListener.onError(exception);
                }

                @Override
                public void hideLoading() {
                    resultCallBackListener.onFinished();
                }

                @Override
                public void showLoading() {

                }
            });
        }

    }

    /**
     * 电话号码检测是否为用户存在请求网络参数
     */
    public static void phoneCheck(String phoneNum, final OnHttpResultListener<String> resultCallBackListener) {
        // phoneNum is sent as phoneNumber with unguarded userId and token. The reply data is
        // handed over unparsed.
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("phoneNumber", phoneNum);
        NetUtils.getInstance().httpOldGet("http://api.sample.example/v3/mine/selectByPhone", map, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });


    }

    /** The older recharge screen's form: the user's balance top-up of money yuan, no recommender, no offer. */
    public static void createAliOrder(String money, OnHttpResultListener<String> resultCallBackListener) {
        // Converts the yuan text to cents. Double.parseDouble("1.15") * 100 gives
        // 114.99999999999999, and Math.round brings it to 115 where a plain cast would lose a
        // cent. The user ID must be numeric text, because Integer.parseInt throws
        // NumberFormatException for an empty or non-numeric ID; a non-numeric money string throws
        // the same way.
        createAliOrder(Integer.parseInt(MyApplication.getInstance().getUserID()), String.valueOf(Math.round(Double.parseDouble(money) * 100)), "", 0, resultCallBackListener);
    }

    /**
     * 生成支付宝支付订单号网络数据
     *
     * @param targetId
     * @param orderFee
     * @param recommendPhone
     */
    public static void createAliOrder(int targetId, String orderFee, String recommendPhone, int offerId, final OnHttpResultListener<String> resultCallBackListener) {
        // targetId becomes userId, so the order can name any numeric ID, while the token is always
        // the current one. orderFee is sent as given, already in cents when it comes from the
        // overload above. payType "1" and rechargeType (offerId as text) complete the fields.
        String userId = String.valueOf(targetId);
        String token = MyApplication.getInstance().getToken();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("amount", orderFee);
        map.put("payType", "1");
        map.put("rechargeType", String.valueOf(offerId));
        map.put("recommendPhone", recommendPhone);
        // The timestamp is taken once and put into both maps, so the sent time and the signed time
        // are the same value.
        String time = String.valueOf(System.currentTimeMillis());
        map.put("time", time);

        // tempMap repeats every field of map. The signature is computed over tempMap, and sign is
        // added to map only afterwards, so it never covers itself. A field added to map but not to
        // tempMap would be sent without being signed.
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("userId", userId);
        tempMap.put("token", token);
        tempMap.put("amount", orderFee);
        tempMap.put("payType", "1");
        tempMap.put("recommendPhone", recommendPhone);
        tempMap.put("rechargeType", String.valueOf(offerId));
        tempMap.put("time", time);

        // If getSignStr fails, it returns null and sign is stored as a null value.
        map.put("sign", getSignStr(tempMap));
        NetUtils.getInstance().httpOldPost("http://api.sample.example/v3/wallet/orderPay", map, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * 生成微信订单网络请求数据
     *
     * @param userId
     * @param amount
     * @param ip
     * @param time
     * @param recommendPhone
     */
    public static void createWOrder(int userId, String amount, String ip, String time, String recommendPhone, int offerId, final OnHttpResultListener<String> resultCallBackListener) {
        // Unlike createAliOrder, the caller supplies time, and the client ip is sent as appIp,
        // with payType "3". Sorted for signing, the keys become amount, appIp, payType,
        // rechargeType, recommendPhone, time, token, userId.
        String userIdstr = String.valueOf(userId);
        String token = MyApplication.getInstance().getToken();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userIdstr);
        map.put("token", token);
        map.put("amount", amount);
        map.put("appIp", ip);
        map.put("payType", "3");
        map.put("recommendPhone", recommendPhone);
        map.put("rechargeType", String.valueOf(offerId));
        map.put("time", time);

        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("userId", userIdstr);
        tempMap.put("token", token);
        tempMap.put("amount", amount);
        tempMap.put("appIp", ip);
        tempMap.put("payType", "3");
        tempMap.put("recommendPhone", recommendPhone);
        tempMap.put("rechargeType", String.valueOf(offerId));
        tempMap.put("time", time);

        map.put("sign", getSignStr(tempMap));

        NetUtils.getInstance().httpOldPost("http://api.sample.example/v3/wallet/orderPay", map, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }

    /** The older recharge screen's form: the user's balance top-up of money yuan, no recommender, no offer. */
    public static void createUpOrder(String money, OnHttpResultListener<String> resultCallBackListener) {
        // Uses the same yuan-to-cents conversion and the same parse failures as the createAliOrder
        // overload; for example "20" becomes "2000".
        createUpOrder(Integer.parseInt(MyApplication.getInstance().getUserID()), String.valueOf(Math.round(Double.parseDouble(money) * 100)), "", 0, resultCallBackListener);
    }

    /**
     * 生成银联订单请求网络数据
     *
     * @param targetId
     * @param orderFee
     * @param recommendPhone
     */
    public static void createUpOrder(int targetId, String orderFee, String recommendPhone, int offerId, final OnHttpResultListener<String> resultCallBackListener) {
        // Matches createAliOrder field for field, except that payType is "2". The full map,
        // including token and sign, is logged before posting.
        String userId = String.valueOf(targetId);
        String token = MyApplication.getInstance().getToken();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("amount", orderFee);
        map.put("payType", "2");
        map.put("recommendPhone", recommendPhone);
        map.put("rechargeType", String.valueOf(offerId));
        String time = String.valueOf(System.currentTimeMillis());
        map.put("time", time);

        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("userId", userId);
        tempMap.put("token", token);
        tempMap.put("amount", orderFee);
        tempMap.put("payType", "2");
        tempMap.put("recommendPhone", recommendPhone);
        tempMap.put("rechargeType", String.valueOf(offerId));
        tempMap.put("time", time);
        map.put("sign", getSignStr(tempMap));
        LogUtil.i(TAG, "生成银联订单--->" + map.toString());
        NetUtils.getInstance().httpOldPost("http://api.sample.example/v3/wallet/orderPay", map, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * 生成龙支付订单请求网络数据
     *
     * @param userId
     * @param orderFee
     * @param longPayId
     * @param recommendPhone
     * @param offerId
     * @param longResultListener
     */
    public static void createLongOrder(int userId, String orderFee, String longPayId, String recommendPhone, int offerId, final OnHttpResultListener<String> longResultListener) {
        // payType is "4", longPayId is sent under appIp, and appInfo is a fixed string. No time
        // field is added, so the signature covers exactly these eight fields.
        String userIdstr = String.valueOf(userId);
        String token = MyApplication.getInstance().getToken();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userIdstr);
        map.put("token", token);
        map.put("amount", orderFee);
        map.put("payType", "4");
        map.put("recommendPhone", recommendPhone);
        map.put("appIp", longPayId);
        map.put("appInfo", "android_ddm");
        map.put("rechargeType", String.valueOf(offerId));

        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("userId", userIdstr);
        tempMap.put("token", token);
        tempMap.put("amount", orderFee);
        tempMap.put("payType", "4");
        tempMap.put("recommendPhone", recommendPhone);
        tempMap.put("rechargeType", String.valueOf(offerId));
        tempMap.put("appIp", longPayId);
        tempMap.put("appInfo", "android_ddm");

        // Both maps hold identical fields, so the logged tempMap shows exactly what was signed;
        // only sign is extra in map.
        map.put("sign", getSignStr(tempMap));

        LogUtil.e("龙支付传参：", tempMap.toString());

        NetUtils.getInstance().httpOldPost("http://api.sample.example/v3/wallet/orderPay", map, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String result, String msg, String data) {
                longResultListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                longResultListener.onError(exception);

            }

            @Override
            public void hideLoading() {
                longResultListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }


    /**
     * 发送完支付网络请求之后通知服务器请求网络数据
     */
    public static void noticePaySuccess(String id, String sourceFrom, final OnHttpResultListener<String> resultCallBackListener) {
        // id is sent as orderId and sourceFrom as plateformOrder. No signature is attached, unlike
        // the order builders above.
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("orderId", id);
        map.put("plateformOrder", sourceFrom);

        NetUtils.getInstance().httpOldPost("http://api.sample.example/v3/wallet/successCallback", map, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * Fetches wallet info by GET with unguarded userId and token, and relays the data unparsed.
     */
    public static void getUserBalance(final OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        NetUtils.getInstance().httpOldGet("http://api.sample.example/v3/wallet/getUsersWalletInfo", map, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * Sends the same two identity fields as getUserBalance, but by POST.
     */
    public static void getRechargeDiscount(final OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        NetUtils.getInstance().httpOldPost("http://api.sample.example/v3/wallet/getPayOfferInfo", map, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }


    //绑定车牌
    public static void bindLisenceNumber(String carNumber, final OnHttpResultListener<String> resultCallBackListener) {
        // Posts the plate text unchanged as carNumber with the current userId and token.
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("carNumber", carNumber);
        NetUtils.getInstance().httpOldPost("http://api.sample.example/v3/wallet/userBindingCarNumber", map, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }

    //解绑绑定车牌
    public static void unBindLisenceNumber(String carNumber, final OnHttpResultListener<String> resultCallBackListener) {
        // Sends the same fields as bindLisenceNumber to the unbinding endpoint.
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("carNumber", carNumber);
        NetUtils.getInstance().httpOldPost("http://api.sample.example/v3/wallet/userUnbindCarNumber", map, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * setSamllPay true sends isUsing "1" and false sends "0" for the given plate.
     */
    public static void toggleSmallPay(boolean setSamllPay, String carNumber, final OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("carNumber", carNumber);
        map.put("isUsing", setSamllPay ? "1" : "0");
        NetUtils.getInstance().httpOldPost("http://api.sample.example/v3/wallet/usingOrForbiddenCarNumber", map, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * Lists the plates bound to the current user by GET, and relays the data unparsed.
     */
    public static void getBindePlate(final OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        NetUtils.getInstance().httpOldGet("http://api.sample.example/v3/wallet/findUserCarNumbers", map, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }


    //用户停车历史
    public static void getUserParkingHistory(final int current, final int length, final OnHttpResultListener<String> resultCallBackListener) {
        // current and length are converted with String.valueOf. The map otherwise carries only
        // userId and token.
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("current", String.valueOf(current));//分页起始位置
        map.put("length", String.valueOf(length));//每页多少条数据
        NetUtils.getInstance().httpOldGet("http://api.sample.example/v3/wallet/findUsersCarParkInfo", map, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }


    //停车历史界面获取当前缴费车辆状态
    public static void getCurrentParkingInfo(final OnHttpResultListener<String> resultCallBackListener) {
        // Posts only userId and token. The reply data is handed over unparsed.
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);

        NetUtils.getInstance().httpOldPost("http://api.sample.example/v3/wallet/findMallparkingInfos", map, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }


    //获取指定车辆缴费单
    public static void getOnesParkingInfo(String carNumber, final OnHttpResultListener<String> resultCallBackListener) {
        // Asks for the payment slip of one plate, sent as carNumber with the user's identity.
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("carNumber", carNumber);

        NetUtils.getInstance().httpOldPost("http://api.sample.example/v3/wallet/getMallparkingInfo", map, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }


    //余额支付
    public static void useBalancePay(String infoId, String carNumber, int money, final OnHttpResultListener<String> resultCallBackListener) {
        // infoId is sent as orderId, and money is sent as integer text in amount. payType "0" and
        // a fresh timestamp join the signed set, whose sorted keys are amount, carNumber, orderId,
        // payType, time, token, userId.
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("orderId", infoId);
        map.put("carNumber", carNumber);
        map.put("amount", String.valueOf(money));
        map.put("payType", "0");
        String time = String.valueOf(System.currentTimeMillis());
        map.put("time", time);

        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("userId", userId);
        tempMap.put("token", token);
        tempMap.put("orderId", infoId);
        tempMap.put("carNumber", carNumber);
        tempMap.put("amount", String.valueOf(money));
        tempMap.put("payType", "0");
        tempMap.put("time", time);
        map.put("sign", getSignStr(tempMap));

        NetUtils.getInstance().httpOldPost("http://api.sample.example/v3/wallet/payMallparkingMoney", map, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * status is passed through as given. current and length are decimal text for paging.
     */
    public static void getWalletHistory(int current, final int length, String status, final OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("status", status);
        map.put("current", String.valueOf(current));//分页起始位置
        map.put("length", String.valueOf(length));//每页多少条数据

        NetUtils.getInstance().httpOldGet("http://api.sample.example/v3/wallet/getUsersPayOrderInfo", map, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * rechargeType is sent as decimal text, and the map is logged before the post.
     */
    public static void getRechargeList(int rechargeType, OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("rechargeType", String.valueOf(rechargeType));

        LogUtil.i(TAG, "获取充值金额列表--->" + map.toString());

        NetUtils.getInstance().httpOldPost("http://api.sample.example/v3/wallet/getPayOfferList", map, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }


    /**
     * Sends only userId and token by GET, and logs the map first.
     */
    public static void getRechargeAD(OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);

        LogUtil.i(TAG, "获取充值界面的广告--->" + map.toString());

        NetUtils.getInstance().httpOldGet("http://api.sample.example/v3/wallet/getRechargeBanner", map, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }

    //获取停车详情
    public static void getStopInfoDetail(final String infoId, final OnHttpResultListener<String> resultCallBackListener) {
        // infoId names one parking record. The reply data is relayed unparsed.
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("infoId", infoId);
        NetUtils.getInstance().httpOldGet("http://api.sample.example/v3/wallet/getUsersCarParkInfo", map, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }


    //签名
    public static String getSignStr(Map<String, String> tempMap) {
        // Returns null for a null map. Otherwise the entries are copied into a TreeMap, so the
        // pairs are joined in ascending, case-sensitive key order whatever the HashMap's order is.
        // For example, token, amount and time are joined as amount=…&time=…&token=…&, and a null
        // value is written as the word null.
        if (tempMap != null) {
            StringBuffer sf = new StringBuffer();
            Map<String, String> map = new TreeMap<>();
            for (String key : tempMap.keySet()) {
                map.put(key, tempMap.get(key));
            }

            for (Map.Entry<String, String> entry : map.entrySet()) {
                sf.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
            // The secret pair is appended last, after the trailing &, and is not part of the
            // sorted entries.
            sf.append("secret" + "=" + "YOUR_SIGN_SECRET");
            try {
                // The joined text is Base64-encoded and then hashed with MD5 in lower case; the
                // extra toLowerCase leaves it unchanged. Any exception is printed, and the method
                // falls through to return null.
                return AppMD5Util.getMD5LowerCase(Base64Utils.getBase64(sf.toString())).toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 个人信息编辑
     */
    public static void httpEditPersonInfo() {
    }

    /**
     * 个人信息
     *
     * @param anotherUserId
     */
    public static void httpGetPersonInfo(String anotherUserId, final OnHttpResultListener<String> resultListener) {
        Map<String, String> params = new HashMap<>();

        // userId, deviceId and token are all put in without checks, so both identities go out
        // together with anotherUserId. The map is logged before the post.
        params.put("userId", MyApplication.getInstance().getUserID());
        params.put("anotherUserId", anotherUserId);
        params.put("deviceId", MyApplication.getInstance().getDeviceID());
        params.put("token", MyApplication.getInstance().getToken());

        LogUtil.i(TAG, "个人信息请求入参--->" + params.toString());

        NetUtils.getInstance().httpOldPost("http://api.sample.example/v3/mine/selectUser", params, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String result, String msg, String data) {
                resultListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * 买洗车卡
     */
    public static void BuyWashCard(String cardId, String carNumber, String ip, float price, int offerId, String recommendPhone, final OnHttpResultListener<String> resultListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        // price is a float in yuan, and Math.round(price * 100) gives whole cents as an int; for
        // example 19.9f becomes 1990. offerId is sent as payType.
        RequestParams params = new RequestParams(URLController.URL_BUY_WASHCARD);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("washCarCardId", cardId);
        params.addBodyParameter("carNumber", carNumber);
        params.addBodyParameter("appIp", ip);
        params.addBodyParameter("amount", Math.round(price * 100) + "");
        params.addBodyParameter("payType", String.valueOf(offerId));
        params.addBodyParameter("recommendPhone", recommendPhone);
        LogUtil.e("购买洗车卡params：", params.toString());
        // Posts through xUtils directly, so the listener receives the raw response body, and
        // cancellation is ignored.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                resultListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultListener.onError(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                resultListener.onFinished();
            }
        });
    }

    /**
     * 用户收益详情
     */
    public static void getUserIncomeInfo(OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        String deviceId = MyApplication.getInstance().getDeviceID();
        // Only an empty user ID switches the request to deviceId. A "0" user ID is still sent as
        // userId, unlike in userParams below.
        RequestParams params = new RequestParams(URLController.GET_USER_INCOME_INFO);

        params.addBodyParameter("token", token);
        if (!TextUtils.isEmpty(userId)) {
            params.addBodyParameter("userId", userId);
        } else {
            params.addBodyParameter("deviceId", deviceId);
        }
        NetUtils.getInstance().httpOldGet(params, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String result, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable exception) {
                resultCallBackListener.onError(exception);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }
        });


    }

    /**
     * 用户收益查账
     */
    public static void getCheck(OnHttpResultListener<String> resultCallBackListener) {
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        String deviceId = MyApplication.getInstance().getDeviceID();
        // Uses the same identity rule as getUserIncomeInfo, but posts through xUtils directly, so
        // the listener receives the raw body.
        RequestParams params = new RequestParams(URLController.USER_INCOME_CHECK);

        params.addBodyParameter("token", token);
        if (!TextUtils.isEmpty(userId)) {
            params.addBodyParameter("userId", userId);
        } else {
            params.addBodyParameter("deviceId", deviceId);
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**
     * 用户身份参数：登录用户给 userId，游客给 deviceId，都带 token。
     */
    private static RequestParams userParams(String url) {
        // There is no early return: when the user ID is empty or "0", the device ID is sent as
        // deviceId even if it is itself empty. Callers add their own fields after this.
        RequestParams params = new RequestParams(url);
        String userId = MyApplication.getInstance().getUserID();
        if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
            params.addBodyParameter("deviceId", MyApplication.getInstance().getDeviceID());
        } else {
            params.addBodyParameter("userId", userId);
        }
        params.addBodyParameter("token", MyApplication.getInstance().getToken());
        return params;
    }

    /**
     * Forwards the raw response string to onSuccess, exceptions to onError and onFinished to
     * onFinished. isOnCallback is not passed on, and cancellation produces no call.
     */
    private static Callback.CommonCallback<String> rawCallback(final OnHttpResultListener<String> resultCallBackListener) {
        return new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        };
    }

    //获取用户好友列表（可取消；cacheMaxAge 毫秒内的重复请求用缓存）
    public static Callback.Cancelable httpRequestFriend(int length, int current, boolean isAlreadyLog, int cacheMaxAge, OnHttpResultListener<String> resultCallBackListener) {
        // Unlike the older overload, a device without a usable ID still sends the request, and the
        // Cancelable is returned to the caller. setCacheMaxAge applies cacheMaxAge to this GET.
        RequestParams params = userParams("http://api.sample.example/v3/mine/listMyFriends");
        params.addBodyParameter("length", length + "");
        params.addBodyParameter("current", current + "");
        params.setCacheMaxAge(cacheMaxAge);
        return x.http().get(params, rawCallback(resultCallBackListener));
    }

    //待验证的好友申请个数（result.friendsNum）
    public static void httpVerifyFriendMsgCount(OnHttpResultListener<String> resultCallBackListener) {
        // Sends only identity and token, and the listener receives the whole body to read the
        // count from.
        x.http().get(userParams("http://api.sample.example/v3/mine/listFriendMessageCount.do"), rawCallback(resultCallBackListener));
    }

    //我的社群里对方可被邀请的（result[]：gpId, gpName, logo, joinStatus）
    public static void httpRequestInviteGroupList(String friendId, OnHttpResultListener<String> resultCallBackListener) {
        // friendId names the person being invited. The rest of the identity comes from userParams.
        RequestParams params = userParams("http://api.sample.example/v3/mine/ListMineRemoveOtherGp.do");
        params.addBodyParameter("friendId", friendId);
        x.http().get(params, rawCallback(resultCallBackListener));
    }

    //邀请好友加入我的多个社群
    public static void httpInviteFriendToGroups(List<String> gpIds, String friendId, String reason, OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = userParams("http://api.sample.example/v3/gp/inviteOneToManyGp.do");
        // TextUtils.join builds a comma-separated list, so ["3","7"] is sent as "3,7" and an empty
        // list as an empty string.
        params.addBodyParameter("gpIds", TextUtils.join(",", gpIds));
        params.addBodyParameter("friendId", friendId);
        params.addBodyParameter("reason", reason);
        x.http().post(params, rawCallback(resultCallBackListener));
    }

    //和我同在一个社群的成员，按社群分组
    public static void httpGetSameGroupMemberDataFromServer(boolean isAlreadyLog, int cacheMaxAge, OnHttpResultListener<String> resultCallBackListener) {
        // No extra fields are sent beyond identity and token. cacheMaxAge lets xUtils serve a
        // repeat GET from its cache.
        RequestParams params = userParams("http://api.sample.example/v3/gp/listMembersOfSameGp.do");
        params.setCacheMaxAge(cacheMaxAge);
        x.http().get(params, rawCallback(resultCallBackListener));
    }

    //取消收藏
    public static void httpCollectionDelete(Context context, String contentId, boolean isAlreadyLog, int type, OnHttpResultListener<String> resultCallBackListener) {
        // contentId and type (as decimal text) are posted together with the identity fields from
        // userParams.
        RequestParams params = userParams("http://api.sample.example/v3/mine/cancleCollection");
        params.addBodyParameter("contentId", contentId);
        params.addBodyParameter("type", type + "");
        x.http().post(params, rawCallback(resultCallBackListener));
    }
}
