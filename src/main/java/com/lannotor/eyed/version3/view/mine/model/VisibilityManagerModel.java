/*
 * Changes who can see a piece of content and fetches the friend list attached to its visibility
 * setting. Both requests identify the caller by userId, else deviceId, else neither, and add the
 * token and contentId. They forward the network callbacks to an optional listener. The update
 * request sends either a friend list or a group id, depending on type.
 */
package com.lannotor.eyed.version3.view.mine.model;

import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;

import java.util.HashMap;

public class VisibilityManagerModel {
     private static String TAG = "VisibilityManagerModel";

    /***
     * 修改内容的公开范围；type为1时仅在publishScope为3时提交publishUserList，否则提交gpId
     */
    public static void httpModifyVisibility(String contentId, int publishScope, String gpId, String publishUserList, int type, final OnHttpResultListener<String> listener) {
        HashMap<String, String> paramMap = new HashMap<>();
        final String userId = MyApplication.getInstance().getUserID();
        final String devicesId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId)) {
            paramMap.put("userId", userId);
        } else if (!TextUtils.isEmpty(devicesId)) {
            paramMap.put("deviceId", devicesId);
        }
        paramMap.put("token", MyApplication.getInstance().getToken());
        paramMap.put("contentId", contentId);
        // type and publishScope are always sent as decimal strings, whichever branch follows.
        paramMap.put("type", type + "");
        paramMap.put("publishScope", publishScope + "");
        // Worked cases: type 1 with scope 3 adds publishUserList. Type 1 with any other scope adds
        // neither the list nor a group. Type 2 with any scope adds gpId instead.
        if (1 == type) {
            if(3 == publishScope)
                paramMap.put("publishUserList", publishUserList);
        } else {
            paramMap.put("gpId", gpId);
        }

        // The request is sent even when neither userId nor deviceId was found; the map then lacks
        // both keys.
        NetUtils.getInstance().httpOldPost("https://api.service.example/v3/mine/updatePulishScope", paramMap, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                // A null listener is allowed, because every callback checks for it before
                // forwarding.
                if(listener != null)
                    listener.onFinished();
            }

            @Override
            public void onSuccess(String success, String msg, String s) {
                if(listener != null)
                    listener.onSuccess(s);
            }

            @Override
            public void dealNetException(Throwable e) {
                if(listener != null)
                    listener.onError(e);
            }
        });
    }


    /***
     * 获取不可见好友数据
     */
    public static void httpGetInvisibilityFriends(String contentId, final OnHttpResultListener<String> listener) {
        HashMap<String, String> paramMap = new HashMap<>();
        final String userId = MyApplication.getInstance().getUserID();
        final String devicesId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId)) {
            paramMap.put("userId", userId);
        } else if (!TextUtils.isEmpty(devicesId)) {
            paramMap.put("deviceId", devicesId);
        }
        paramMap.put("token", MyApplication.getInstance().getToken());
        paramMap.put("contentId", contentId);

        // Uses the same null-guarded forwarding as the update call, so onFinished, onSuccess and
        // onError reach the listener only when it is non-null.
        NetUtils.getInstance().httpOldGet("https://api.service.example/v3/mine/selectPublishScopeFriendList", paramMap, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                if(listener != null)
                    listener.onFinished();
            }

            @Override
            public void onSuccess(String success, String msg, String s) {
                if(listener != null)
                    listener.onSuccess(s);
            }

            @Override
            public void dealNetException(Throwable e) {
                if(listener != null)
                    listener.onError(e);
            }
        });
    }

}
