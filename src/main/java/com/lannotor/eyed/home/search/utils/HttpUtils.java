/*
 * Builds request parameters for label, like, collection and search endpoints and sends them
 * through NetUtils, with httpOldGet for all but the like request, which uses httpOldPost. Every
 * request carries userId, deviceId and token, read either from SharedPreferencesUtil or from
 * MyApplication getters. Each method adapts NetUtils' OnHttpCallbackListener to the caller's
 * OnHttpResultListener the same way: hideLoading becomes onFinished, onSuccess passes on only the
 * result string, dealNetException becomes onError, and showLoading does nothing. The search
 * methods share searchParams for the common fields and the private httpOldGet for that adapter.
 */
package com.lannotor.eyed.home.search.utils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;

import org.xutils.http.RequestParams;

public class HttpUtils {
    /**
     * 获取文章内容标签
     */
    public static void httpGetIdLabelFromServer(final String groupTypeId, final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams("https://api.app.example/v3/gp/label");
        // userId and token come from shared preferences with an empty-string default, while
        // deviceId comes from the application; the "" + prefix turns a null value, such as a null
        // groupTypeId, into the text null. The (String) cast throws ClassCastException if the
        // stored user id is not a String.
        params.addBodyParameter("userId", "" + (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_ID, ""));
        params.addBodyParameter("deviceId", "" + MyApplication.getInstance().getDeviceID());
        params.addBodyParameter("groupTypeId", "" + groupTypeId);
        params.addBodyParameter("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        // Nothing is returned; the caller hears back only through resultCallBackListener.
        NetUtils.getInstance().httpOldGet(params, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                // The caller's onFinished is tied to NetUtils' hideLoading, so its timing relative
                // to onSuccess or onError depends on NetUtils.
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String msg, String code, String result) {
                // Only result reaches the caller; msg and code are dropped, so any status the
                // caller needs has to come from the result text.
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }
        });
    }


    public static void httpGetAllLabelFromServer(int cacheMaxAge, final OnHttpResultListener<String> resultCallBackListener) {

        RequestParams params = new RequestParams("https://api.app.example/v3/mine/listAllLabel");//获取所有标签列表
        params.addBodyParameter("userId", ""
                + (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_ID, ""));
        params.addBodyParameter("deviceId", "" + MyApplication.getInstance().getDeviceID());
        params.addBodyParameter("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        // cacheMaxAge is handed to xUtils as the maximum age of a cached response for this
        // request.
        params.setCacheMaxAge(cacheMaxAge);

        NetUtils.getInstance().httpOldGet(params, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String msg, String code, String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }
        });


    }


    /**
     * 获取搜索内容的点赞信息
     */
    public static void httpGetSearchContentThumbFromServer(int thumb, long gpContentId, int cacheMaxAge, final OnHttpResultListener<String> resultCallBackListener) {

        // Unlike the label requests, identity here comes from MyApplication getters; userId and
        // deviceId are added as returned, while token + "" turns a null token into the text null.
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        String deviceId = MyApplication.getInstance().getDeviceID();

        RequestParams params = new RequestParams("https://api.app.example/v3/content/contentThumbNotLimit.do");
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("deviceId", deviceId);
        // thumb and gpContentId are sent as decimal text, e.g. 1 and 42 become "1" and "42".
        params.addBodyParameter("thumbUpObject", thumb + "");
        params.addBodyParameter("contentId", gpContentId + "");
        params.addBodyParameter("token", token + "");
        params.setCacheMaxAge(cacheMaxAge);

        // This is the only POST in the file; the cacheMaxAge set above still goes along with the
        // params.
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String msg, String code, String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }
        });

    }


    /**
     * 添加收藏
     */
    public static void httpAddCollection(String gpContentId, int cacheMaxAge, final OnHttpResultListener<String> resultCallBackListener) {

        // User id and device id come from MyApplication and the token from shared preferences; the
        // content id is sent as gpContentId.
        RequestParams params1 = new RequestParams("https://api.app.example/v3/mine/addCollection.do");

        params1.addBodyParameter("userId", "" + MyApplication.getInstance().getUserID());
        params1.addBodyParameter("gpContentId", "" + gpContentId);
        params1.addBodyParameter("deviceId", "" + MyApplication.getInstance().getDeviceID());
        params1.addBodyParameter("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        params1.setCacheMaxAge(cacheMaxAge);


        // 只记录地址，避免令牌写入日志
        LogUtil.i("ReportActivity", "params：params=" + params1.getUri());
        NetUtils.getInstance().httpOldGet(params1, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String msg, String code, String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void dealNetException(final Throwable ex) {
                resultCallBackListener.onError(ex);
            }
        });

    }

    /** 按关键字搜索内容 */
    public static void httpGetContentFromServer(String keyword, int current, int length, int cacheMaxAge, OnHttpResultListener<String> l) {
        // The search wrappers differ only in endpoint; the keyword or label always goes in the key
        // field, with current and length as paging values.
        httpSearch("https://api.app.example/v3/search/content.do", keyword, current, length, cacheMaxAge, l);
    }

    /** 按标签搜索内容 */
    public static void httpContentLabelSearchFromServer(String label, int current, int length, int cacheMaxAge, OnHttpResultListener<String> l) {
        httpSearch("https://api.app.example/v3/search/contentLabel.do", label, current, length, cacheMaxAge, l);
    }

    /** 按关键字搜索群组 */
    public static void httpGetSearchGroupFromServer(String keyword, int current, int length, int cacheMaxAge, OnHttpResultListener<String> l) {
        httpSearch("https://api.app.example/v3/search/listSerchGroup.do", keyword, current, length, cacheMaxAge, l);
    }

    /** 按标签搜索群组 */
    public static void httpLabelSearchGroupFromServer(String label, int current, int length, int cacheMaxAge, OnHttpResultListener<String> l) {
        httpSearch("https://api.app.example/v3/search/listSerchGroupLabels.do", label, current, length, cacheMaxAge, l);
    }

    /** 按关键字搜索用户 */
    public static void httpGetSearchFriendFromServer(String keyword, int current, int length, int cacheMaxAge, OnHttpResultListener<String> l) {
        // User search uses the same fields and adapter as the content and group searches.
        httpSearch("https://api.app.example/v3/mine/listUserSearch.do", keyword, current, length, cacheMaxAge, l);
    }

    /** 按关键字搜索某位置附近（distance 米内）的群组 */
    public static void httpGetSearchNearGpFromServer(String keyword, String current, String length, float latitude, float longitude,
                                                     int distance, int cacheMaxAge, OnHttpResultListener<String> l) {
        // current and length are already strings here and pass through unchanged; coordinates and
        // distance are added after the shared fields, e.g. latitude 31.5f becomes "31.5".
        RequestParams params = searchParams("https://api.app.example/v3/search/searchNearGp.do", keyword, current, length, cacheMaxAge);
        params.addBodyParameter("latitude", "" + latitude);
        params.addBodyParameter("longitude", "" + longitude);
        params.addBodyParameter("distance", "" + distance);
        httpOldGet(params, l);
    }

    /**
     * Converts the paging numbers to text before the params are built, e.g. current 2 and length
     * 20 become "2" and "20".
     */
    private static void httpSearch(String url, String keyword, int current, int length, int cacheMaxAge, OnHttpResultListener<String> l) {
        httpOldGet(searchParams(url, keyword, "" + current, "" + length, cacheMaxAge), l);
    }

    /**
     * Identity fields come from MyApplication getters behind "" +, so null values become the text
     * null; current and length are added as given, which is why callers pass them already as text.
     */
    private static RequestParams searchParams(String url, String keyword, String current, String length, int cacheMaxAge) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId", "" + MyApplication.getInstance().getUserID());
        params.addBodyParameter("deviceId", "" + MyApplication.getInstance().getDeviceID());
        params.addBodyParameter("token", "" + MyApplication.getInstance().getToken());
        params.addBodyParameter("key", "" + keyword);
        params.addBodyParameter("current", current);
        params.addBodyParameter("length", length);
        params.setCacheMaxAge(cacheMaxAge);
        return params;
    }

    /**
     * A single adapter shared by every search call; it forwards onFinished, the result string and
     * errors exactly as the inline adapters above do.
     */
    private static void httpOldGet(RequestParams params, final OnHttpResultListener<String> resultCallBackListener) {
        NetUtils.getInstance().httpOldGet(params, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            // The first two parameters are named code and msg here, the reverse of the other
            // adapters, but only the third, result, is used, so the order has no effect.
            @Override
            public void onSuccess(String code, String msg, String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }
        });
    }
}
