/*
 * Builds POST requests for the home feed's thumbs-up, report and paged video-list calls, and turns
 * stored media paths into URLs on feed and member entities. A request identifies the caller by
 * user id when one is set and not "0", and otherwise by device id, and it carries the token from
 * the application singleton. Thumbs-up and report go through NetUtils' old-style post, whose
 * callbacks are mapped onto the caller's OnHttpResultListener. The three feed calls share one
 * helper that posts through xUtils and returns a Cancelable. The path setters fill their entity
 * asynchronously, so a field is set only once the temporary-key lookup calls back.
 */
package com.lannotor.eyed.home.home.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.ossHelper.OssService;
import com.lannotor.eyed.common.utils.HttpUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.home.home.entity.GroupMemberData;
import com.lannotor.eyed.home.home.entity.HomeVideoData;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpHomeUtils {

    /**
     * 内容点赞
     */
    public static void httpGiveThumbsUp(String contentid, int thumbObject,
                                        final boolean isLoading, final int cacheTime,
                                        final OnHttpResultListener<String> resultCallBackListener){
        // The identity values are read again on each call, so a login or logout between calls
        // changes which id is sent.
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        String deviceId = MyApplication.getInstance().getDeviceID();
        RequestParams requestParams = new RequestParams("https://api.app.example/v3/content/contentThumbNotLimit.do");
        // The user id wins over the device id, and "0" counts as no id. If both are empty or "0",
        // neither is added, and the request still goes out with only the token and content fields.
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            requestParams.addBodyParameter("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            requestParams.addBodyParameter("deviceId", deviceId);
        }
        requestParams.addBodyParameter("token", token);
        // Concatenating with "" turns a null contentid into the text "null" rather than throwing.
        requestParams.addBodyParameter("contentId", contentid+"");

        // thumbObject is sent as decimal text; for example, 1 becomes "1".
        requestParams.addBodyParameter("thumbUpObject", thumbObject + "");
        requestParams.setCacheMaxAge(cacheTime);
        LogUtil.e("HttpHomeUtils", "点赞请求：" + requestParams.getUri());
        // Only data reaches the listener. curStatus and code are dropped, so the caller has to
        // judge the outcome from the data string alone.
        NetUtils.getInstance().httpOldPost(requestParams, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String curStatus, String code, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable throwable) {
                resultCallBackListener.onError(throwable);
            }

            @Override
            public void showLoading() {
            }

            // onFinished is tied to hideLoading, so the caller's end-of-request handling depends
            // on NetUtils calling hideLoading after both success and error.
            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }
        });
    }


    /**
     * 举报用户、圈子、内容或活动
     */
    public static void httpReport(int type, String reportId, String reportContent,
                                  final boolean isLoading, final int cacheTime,
                                  final OnHttpResultListener<String> resultCallBackListener){
        String userId = MyApplication.getInstance().getUserID();
        String token = MyApplication.getInstance().getToken();
        String deviceId = MyApplication.getInstance().getDeviceID();

        // type picks both the endpoint and the id field: 0 sends reporterId, 1 sends gpId, 2 sends
        // contentId, and 3 sends objId together with objType "4". For example, type 2 with
        // reportId "15" posts contentId=15.
        RequestParams requestParams = null;
        if(type == 0){
            requestParams = new RequestParams("https://api.app.example/v3/report/reportUser.do");
            requestParams.addBodyParameter("reporterId", reportId);
        } else if(1 == type){
            requestParams = new RequestParams("https://api.app.example/v3/report/reportGp.do");
            requestParams.addBodyParameter("gpId", reportId);
        } else if(2 == type){
            requestParams = new RequestParams("https://api.app.example/v3/report/reportContent.do");
            requestParams.addBodyParameter("contentId", reportId);
        } else if(3 == type){
            requestParams = new RequestParams("https://api.app.example/v3/activity/report");
            requestParams.addBodyParameter("objId", reportId);
            requestParams.addBodyParameter("objType", "4");
        }


        // Unlike thumbs-up, reporting needs an identity. With neither id usable, the method logs
        // and returns before posting, so the listener gets no onSuccess, onError or onFinished.
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            requestParams.addBodyParameter("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            requestParams.addBodyParameter("deviceId", deviceId);
        } else{
            LogUtil.e("HttpHomeUtils", "举报请求数据时的userID和deviceID为null");
            return;
        }
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("content", reportContent);
        requestParams.setCacheMaxAge(cacheTime);
        LogUtil.e("HttpHomeUtils", "举报请求：" + requestParams.getUri());
        NetUtils.getInstance().httpOldPost(requestParams, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String curStatus, String code, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable throwable) {
                resultCallBackListener.onError(throwable);
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }
        });
    }



    /**
     * Only the path-setter methods read this tag; the request methods pass the same text as a
     * literal.
     */
    private static String TAG = "HttpHomeUtils";

    /**
     * 设置视频地址
     */
    public static void setContentPath(Context mContext, final HomeVideoData homeVideoData, String path){
        LogUtil.i(TAG, "处理视频地址");
        // The lookup is asynchronous, so homeVideoData keeps its previous contentPath until getUrl
        // runs. Code that reads the entity right after this call may still see the unresolved
        // path.
        HttpUtils.httpGetAliyunTemAccesskeys(mContext, path, "videop", new OssService.UrlReturnInterface() {
            @Override
            public void getUrl(String urlStr) {
                homeVideoData.setContentPath(urlStr);
                LogUtil.d(TAG, "视频地址处理一条完成");
            }
        });
    }

    /**
     * 设置圈头像地址
     */
    public static void setGpImagePath(Context mContext, final HomeVideoData homeVideoData, String path){
        // This follows the same pattern as setContentPath. Only the category string passed to the
        // lookup and the field written, headImage here, differ.
        HttpUtils.httpGetAliyunTemAccesskeys(mContext, path, "imageg", new OssService.UrlReturnInterface() {
            @Override
            public void getUrl(String urlStr) {
                homeVideoData.setHeadImage(urlStr);
            }
        });
    }

    /**
     * 设置用户头像地址
     */
    public static void setPersonalImagePath(Context mContext, final HomeVideoData homeVideoData, String path){
        // It passes the same category string as setGroupMemberImagePath, so personal and member
        // avatars resolve the same way. Only the entity and field being written differ.
        HttpUtils.httpGetAliyunTemAccesskeys(mContext, path, "imagep", new OssService.UrlReturnInterface() {
            @Override
            public void getUrl(String urlStr) {
                homeVideoData.setPhoto(urlStr);
            }
        });
    }

    /**
     * 设置头像地址
     */
    public static void setGroupMemberImagePath(Context mContext, final GroupMemberData groupMemberData, String path){
        HttpUtils.httpGetAliyunTemAccesskeys(mContext, path, "imagep", new OssService.UrlReturnInterface() {
            @Override
            public void getUrl(String urlStr) {
                groupMemberData.setIv(urlStr);
            }
        });
    }

    /**
     * 关注的人发布的视频，分页
     */
    public static Callback.Cancelable httpGetAttentionVideoFromServer(Context context, int current, int length,
                                                                      boolean isLoading, int cacheTime,
                                                                      OnHttpResultListener<String> listener) {
        // Paging values are forwarded unchanged, and the returned Cancelable lets the caller stop
        // this feed request.
        return httpVideoList("https://api.app.example/v3/content/selectAttentionContent.do", current, length, cacheTime, listener);
    }

    /**
     * 好友发布的视频，分页
     */
    public static Callback.Cancelable httpGetFriendsVideoFromServer(Context context, int current, int length,
                                                                    boolean isLoading, int cacheTime,
                                                                    OnHttpResultListener<String> listener) {
        // The request shape matches the other feeds and differs only in its endpoint path.
        return httpVideoList("https://api.app.example/app/content/selectFriendsContent.do", current, length, cacheTime, listener);
    }

    /**
     * 精选视频，分页
     */
    public static Callback.Cancelable httpGetSiftVideoFromServer(Context context, int current, int length,
                                                                 OnHttpResultListener<String> listener) {
        // The cache max age is fixed at 0 here instead of coming from the caller.
        return httpVideoList("https://api.app.example/v3/content/selectSiftContent.do", current, length, 0, listener);
    }

    /**
     * The video feeds keep their request so that they can cancel it, so this posts through xUtils
     * directly; the listener gets the whole reply body.
     */
    private static Callback.Cancelable httpVideoList(String url, int current, int length, int cacheTime,
                                                     final OnHttpResultListener<String> listener) {
        RequestParams params = new RequestParams(url);
        String userId = MyApplication.getInstance().getUserID();
        // In this branch the device id is sent whenever the user id is empty or "0", even when the
        // device id itself is empty. This differs from the two-sided check in the thumbs-up and
        // report methods.
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.addBodyParameter("userId", userId);
        } else {
            params.addBodyParameter("deviceId", MyApplication.getInstance().getDeviceID());
        }
        params.addBodyParameter("token", MyApplication.getInstance().getToken());
        // current and length go out as decimal text; for example, current 2 and length 10 become
        // "2" and "10".
        params.addBodyParameter("current", String.valueOf(current));
        params.addBodyParameter("length", String.valueOf(length));
        params.setCacheMaxAge(cacheTime);
        // Unlike the NetUtils path, result here is the whole reply body with no status split, and
        // xUtils errors go straight to listener.onError.
        return x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.onError(ex);
            }

            // A cancel through the returned Cancelable calls no listener method from this
            // callback.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                listener.onFinished();
            }
        });
    }
}
