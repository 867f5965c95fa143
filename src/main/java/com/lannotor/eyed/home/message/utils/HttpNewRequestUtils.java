/*
 * Gathers the network calls behind the friend and group notification lists. Friend verification
 * lists, responses, joins and join checks are forwarded to HttpMineUtils and HttpGroupUtils. The
 * two group list requests are built here: each adds the current user id when one is set, the
 * paging values current and length, and the stored token, then relays the HTTP callbacks to the
 * caller's OnHttpResultListener. The list request returns a Cancelable, and the invite request
 * goes through NetUtils and returns nothing.
 */
package com.lannotor.eyed.home.message.utils;

import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**加好友、加圈子相关消息的网络请求*/
public class HttpNewRequestUtils {

    /**根据该用户的userid，拉取好友列表的验证信息*/
    public static void httpRequestFriends(int current, int length, OnHttpResultListener<String> resultCallBackListener) {
        HttpMineUtils.httpFriendVerifyInfo(current, length, resultCallBackListener);
    }

    /**根据处理结果，响应好友请求*/
    public static void httpRequestFriendRespond(String userId, String msgId, String keys, OnHttpResultListener<String> resultCallBackListener) {
        HttpMineUtils.httpFriendVerifyResult(userId, msgId, keys, resultCallBackListener);
    }

    /**
     * Goes through the same verification-result call as httpRequestFriendRespond, with the given
     * message id and keys.
     */
    public static void httpUserAgreeJoinCircleRespond(String userId, String msgId, String keys, OnHttpResultListener<String> resultCallBackListener) {
        HttpMineUtils.httpFriendVerifyResult(userId, msgId, keys, resultCallBackListener);
    }

    /**根据该用户的userid，拉取加入圈子的验证信息的数据*/
    public static Callback.Cancelable httpRequestGroup(int current, int length, final OnHttpResultListener<String> resultCallBackListener) {
        // Returns the Cancelable from the GET so the caller can abort it. onCancelled is empty, so
        // the listener is not told about a cancel.
        RequestParams params = new RequestParams("https://api.app.example/v3/gp/listGpRequest");
        String userId = MyApplication.getInstance().getUserID();
        // The user id is added only when it is non-empty and not "0". Otherwise the request is
        // sent without it.
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.addBodyParameter("userId", userId);
        }
        params.addBodyParameter("length", "" + length);
        params.addBodyParameter("current", "" + current);
        // The parameters are logged before the token is added, so the token never appears in this
        // log line.
        LogUtil.i("HttpNewRequestUtils", "圈子请求联网参数:" + params.toString());
        params.addBodyParameter("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        return x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resultCallBackListener.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                resultCallBackListener.onFinished();
            }
        });
    }

    /**邀请加入圈子*/
    public static void httpRequestInvite(int current, int length, final OnHttpResultListener<String> resultCallBackListener) {
        // Uses the same parameters as httpRequestGroup but sends them as a map through httpOldGet.
        // hideLoading is mapped to onFinished, and the result passes through String.valueOf, so a
        // null result arrives as the text "null".
        Map<String, String> params = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.put("userId", userId);
        }
        params.put("length", "" + length);
        params.put("current", "" + current);
        // As in httpRequestGroup, the log is written before the token is put in the map.
        LogUtil.i("HttpNewRequestUtils", "邀请加群请求参数:" + params.toString());
        params.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        NetUtils.getInstance().httpOldGet("https://api.app.example/v3/gp/listInviteJoinGpRequest.do", params, new OnHttpCallbackListener() {
            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String code, String msg, Object result) {
                resultCallBackListener.onSuccess(String.valueOf(result));
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }
        });
    }

    /**加入圈子，同意邀请*/
    public static void httpRequestJoinGroup(String userId, String groupId, String msgId, String keys, OnHttpResultListener<String> resultCallBackListener) {
        // Forwards acceptance of a group invitation, with its message id and keys, to
        // HttpGroupUtils.
        HttpGroupUtils.httpGetGroupCheckJoin(userId, groupId, msgId, keys, resultCallBackListener);
    }
    
    
    /*验证是否加入了群*/
    public static void httpRequestCheckJoinGroup(String userid,String token,String groupid, final OnHttpResultListener<String> resultCallBackListener) {
        // Unlike the other calls here, the caller supplies the user id and token directly instead
        // of reading them from the app.
        HttpGroupUtils.httpGetPersonCheckJoinGp(userid, token, groupid, resultCallBackListener);
    }



}
