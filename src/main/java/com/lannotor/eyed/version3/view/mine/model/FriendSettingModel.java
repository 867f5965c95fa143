/*
 * Reads and updates the settings the current user holds toward one target friend. Both calls build
 * a parameter map from userId, or from deviceId when userId is empty, plus the token and targetId.
 * They then pass results through to an optional OnHttpResultListener. When neither identifier
 * exists, they log and return early without sending anything or calling the listener, so a caller
 * waiting for onFinished never gets a callback.
 */
package com.lannotor.eyed.version3.view.mine.model;

import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询好友设置 和修改好友设置
 */
public class FriendSettingModel {
    private static String TAG = "FriendSettingModel";


    /**
     * 查询好友设置
     */
    public static void httpGetlistFriendSet(String targetId, final OnHttpResultListener<String> listener) {
        Map<String, String> paramMap = new HashMap<>();
        final String userId = MyApplication.getInstance().getUserID();
        final String devicesId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId)) {
            paramMap.put("userId", userId);
        } else {
            LogUtil.e(TAG, "好友设置显示数据：userId=null");
            if (!TextUtils.isEmpty(devicesId)) {
                paramMap.put("deviceId", devicesId);
            } else {
                LogUtil.e(TAG, "好友设置显示数据：deviceId=null");
                // This early return skips the request entirely, and no listener method runs.
                return;
            }
        }
        paramMap.put("token", MyApplication.getInstance().getToken());
        paramMap.put("targetId", targetId + "");
        // Each callback checks listener for null, so a null listener only suppresses result
        // delivery.
        NetUtils.getInstance().httpOldGet("https://api.service.example/v3/mine/listFriendSet", paramMap, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                if (listener != null)
                    listener.onFinished();
            }

            @Override
            public void onSuccess(String success, String msg, String s) {
                if (listener != null)
                    listener.onSuccess(s);
            }

            @Override
            public void dealNetException(Throwable e) {
                if (listener != null)
                    listener.onError(e);
            }
        });
    }


    /**
     * 修改好友设置(isBlock、isHideOther、isHideMe)
     */

    public static void httpfriendSet(String targetId, final String whichSet, String isTure, final OnHttpResultListener<String> listener) {
        Map<String, String> paramMap = new HashMap<>();
        final String userId = MyApplication.getInstance().getUserID();
        final String devicesId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId)) {
            paramMap.put("userId", userId);
        } else {
            LogUtil.e(TAG, "好友设置修改数据：userId=null");
            if (!TextUtils.isEmpty(devicesId)) {
                paramMap.put("deviceId", devicesId);
            } else {
                LogUtil.e(TAG, "好友设置修改数据：deviceId=null");
                return;
            }
        }
        paramMap.put("token", MyApplication.getInstance().getToken());
        paramMap.put("targetId", targetId);
        // The three checks are independent ifs, but whichSet can match at most one name, so at
        // most one setting key is added.
        if (whichSet.equals("isBlock")) {
            paramMap.put("isBlock", isTure);
        }
        if (whichSet.equals("isHideOther")) {
            paramMap.put("isHideOther", isTure);
        }
        if (whichSet.equals("isHideMe")) {
            paramMap.put("isHideMe", isTure);
        }
        NetUtils.getInstance().httpOldPost("https://api.service.example/v3/mine/friendSet", paramMap, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                if (listener != null)
                    listener.onFinished();
            }

            @Override
            public void onSuccess(String success, String msg, String s) {
                if (listener != null)
                    listener.onSuccess(s);
            }

            @Override
            public void dealNetException(Throwable e) {
                if (listener != null)
                    listener.onError(e);
            }
        });

    }

}
