/*
 * Sends the video-play screen's requests for short-video lists, comments, comment replies and
 * likes. Each method builds a parameter map from the MyApplication singleton's user id, or the
 * device id when no user is logged in, plus the token. It then calls NetUtils' GET or POST with a
 * callback that passes only the data string to onSuccess, turns hideLoading into onFinished and
 * forwards network errors to onError. Apart from the short-video list, every method returns
 * silently when neither id is available, so its listener is never called, and none returns a
 * handle that would let a caller cancel the request.
 */
package com.lannotor.eyed.version3.view.home.model;

import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放的网络接口处理
 */
public class VideoPlayModel {
/**
* 查询精选小视频列表，总是从第一页开始查询
        *
        * @param current   未使用
        * @param length    查询长度
        * @param currentId 当前内容ID
        * @param listener
        */
public static void httpGetSiftVideo(int current, int length,String currentId,
final OnHttpResultListener<String> listener) {
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        Map<String, String> params = new HashMap<>();
        // With neither id present this request is still sent, carrying only the token and the list
        // parameters.
        if (!TextUtils.isEmpty(userId))
        params.put("userId", userId);
        else if (!TextUtils.isEmpty(deviceId))
        params.put("deviceId", deviceId);
        params.put("token", MyApplication.getInstance().getToken());
        // current is put into the request as given; contentType is always "4" for this list, and
        // currentContentId carries the caller's current item.
        params.put("current", current + "");
        params.put("length",  length + "");
        params.put("contentType",  "4");
        params.put("currentContentId",  currentId);
        // Logs the whole parameter map under the VideoPlayNewActivity tag.
        LogUtil.i("VideoPlayNewActivity", "获取小视频参数" + params.toString());
        NetUtils.getInstance().httpOldGet("http://api.app-host.example/v3/content/getSiftContentList", params, new OnHttpCallbackListener<String>() {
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
* 查询内容评论
        *
        * @param current    第几页
        * @param length     一页多少条
        * @param contentId
        * @param sourceFlag
        * @param listener
        */
public static void httpGetVideoComment(int current, int length, String contentId, String sourceFlag, final OnHttpResultListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        // Returns before any request when both ids are empty, and the caller gets no callback in
        // that case.
        if (!TextUtils.isEmpty(userId))
        params.put("userId", userId);
        else if (!TextUtils.isEmpty(deviceId))
        params.put("deviceId", deviceId);
        else
        return;
        params.put("token", MyApplication.getInstance().getToken());
        // current and length are sent as strings to page the comment list.
        params.put("current", current + "");
        params.put("length", length + "");
        params.put("sourceFlag", sourceFlag);
        params.put("contentId", contentId);
        NetUtils.getInstance().httpOldGet("http://api.app-host.example/v3/comment/getContentCommentList", params, new OnHttpCallbackListener<String>() {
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
* 提交回复评论
        *
        * @param content
        * @param type       要回复的对象类型 source_content_reply 评论表 source_content_reply_sub回复表
        * @param parentId   回复对象ID
        * @param contentId
        * @param listener
        */
public static void httpCommitContentComment(String content, String type, String parentId, String contentId,
final OnHttpResultListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId))
        params.put("userId", userId);
        else if (!TextUtils.isEmpty(deviceId))
        params.put("deviceId", deviceId);
        else
        return;
        params.put("token", MyApplication.getInstance().getToken());
        params.put("content", content);
        params.put("type", type);
        params.put("parentId", parentId);
        params.put("contentId", contentId);
        // Sent as a POST; the server reads parentId according to type.
        NetUtils.getInstance().httpOldPost("http://api.app-host.example/v3/comment/CommentContent", params, new OnHttpCallbackListener<String>() {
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
* 点赞，取消点赞，查看点赞列表接口
*
* @param commentId:赞、取消赞操作上传的ID，查看这儿上传null
* @param sourceFlag:1.赞、取消赞 source_comment_content表；2.赞、取消赞source_reply表； 3.查看点赞人列表 source_comment_content表；4.查看点赞人列表source_reply表
* @param thumupType:如果是点赞、取消赞是必传。1.点赞  source_comment_content表的ID 2.点赞 source_reply的ID 3.取消点赞 source_comment_content表的ID
 *4.取消点赞 source_reply的ID
 * @param listener
 */
public static void httpContentCommentThumbUp(String commentId, String sourceFlag, String thumupType,
final OnHttpResultListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId))
        params.put("userId", userId);
        else if (!TextUtils.isEmpty(deviceId))
        params.put("deviceId", deviceId);
        else
        return;
        params.put("token", MyApplication.getInstance().getToken());
        // commentId may be null when only listing likers; HashMap stores a null value without
        // complaint.
        params.put("commentId", commentId);
        params.put("sourceFlag", sourceFlag);
        params.put("thumupType", thumupType);
        // Like, unlike and liker-list actions all use this one GET endpoint, told apart by
        // sourceFlag and thumupType.
        NetUtils.getInstance().httpOldGet("http://api.app-host.example/v3/comment/thumbup", params, new OnHttpCallbackListener<String>() {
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
* 视屏点咱接口
* 接口地址：/v3/content/contentThumb
* 点赞内容
        *
        * @param contentId    内容ID
        * @param type         类型：1好爱） 2顶）  3赞）4踩） 5漂亮） 6众人都点赞）7可疑） 8聊天)...必传
        * @param thumbUpType  点赞类型：thumup 顶（爱）、thumdown 踩
        * @param listener
        */
public static void httpVideoThumbUp(String contentId, String type, String thumbUpType
        , final OnHttpResultListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId))
        params.put("userId", userId);
        else if (!TextUtils.isEmpty(deviceId))
        params.put("deviceId", deviceId);
        else
        return;
        params.put("token", MyApplication.getInstance().getToken());
        params.put("contentId", contentId);
        params.put("type", type);
        params.put("thumbUpType", thumbUpType);
        // Logs the parameters before the POST, under the same tag as the short-video list request.
        LogUtil.i("VideoPlayNewActivity", "视频点赞参数" + params.toString());
        NetUtils.getInstance().httpOldPost("http://api.app-host.example/v3/content/contentThumb", params, new OnHttpCallbackListener<String>() {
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
* 视频评论回复列表关闭的时候
*/
public interface OnCommentListCloseListener {
        /**
         * Called with no arguments, so an implementer learns only that the comment list closed.
         */
        void onClose();
        }


}
