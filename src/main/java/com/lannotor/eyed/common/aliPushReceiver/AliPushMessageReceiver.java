/*
 * Turns incoming push messages and notifications into local effects. A follow message becomes a
 * stored conversation entry plus a refresh event, and any other message updates a friend record. A
 * notification can fire an event-bus event or force the user offline, and opening a notification
 * starts a matching screen. onMessage and onNotification both read the stored user id: with no
 * user, onMessage still handles follow messages, while onNotification does nothing.
 * onNotificationOpened acts without checking login state.
 */
package com.lannotor.eyed.common.aliPushReceiver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnDBResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.SystemUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.home.message.activity.NewCircleRequestActivity;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.MyFriendDataDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.mine.activity.MyFeedBackActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.version3.view.tantan.activity.TanTanMatchesActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：阿里推送消息接收者
 */

public class AliPushMessageReceiver extends MessageReceiver {
    // 消息接收部分的LOG_TAG
    public static final String TAG = "AliPushMessageReceiver";
    /**
     * 添加好友
     */
    private static final String ADD_FRIENDS = "business_friends_add";
    /**
     * 附近的人有匹配
     */
    private static final String NEARBY_MATCH = "business_nearby_matched";
    /**
     * 别处登录，强制下线
     */
    private static final String UNLOGIN = "business_login";
    /**
     * 客服们反馈
     */
    private static final String FEEDCALLBACK_SERVICE_REPLY = "customer_service_feedback";
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        Log.e("onMessage", "title: " + cPushMessage.getTitle());
        Log.e("onMessage", "content: " + cPushMessage.getContent());
        // The default "" makes a missing user id read as empty, which TextUtils.isEmpty treats as
        // logged out.
        String userId = (String) SharedPreferencesUtil.getInstance().get(context, Constants.USER_ID,"");
        // Follow messages are checked before the login test, so they are saved and announced even
        // when no user id is stored.
        if("attentionMessage".equals(cPushMessage.getTitle())){
            String content = cPushMessage.getContent();
            try {
                JSONObject jsonObject = new JSONObject(content);
                // optString yields "" when "title" is absent, so the entry can be saved with an
                // empty latest message.
                String contentString = jsonObject.optString("title");
                saveMessage(contentString);
                EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MESSAGEFRAGMENT_REFRESH));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(!TextUtils.isEmpty(userId)){
            // The base handler runs only in the logged-in branch; follow messages never reach it.
            super.onMessage(context, cPushMessage);
            String content = cPushMessage.getContent();
            try {
                JSONObject jsonObject = new JSONObject(content);
                // Missing "userId" or "operatType" fields arrive at updateFriend as empty strings,
                // not null.
                String friendId = jsonObject.optString("userId");
                String operatType = jsonObject.optString("operatType");
                MyFriendDataDB.getInstance().updateFriend(friendId,operatType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onNotification(Context context, String title, String msg, Map<String, String> map) {
        LogUtil.e("NotificationReceiver", "来通知了啊 s==" + title + "s1==" + msg + "map" + map);
        String userId = (String) SharedPreferencesUtil.getInstance().get(context, Constants.USER_ID,"");
        // The base notification handling and every type reaction are skipped entirely when no user
        // id is stored.
        if(!TextUtils.isEmpty(userId)){
            super.onNotification(context, title, msg, map);
            if(map != null){
                if(map.get("type") != null){
                    String type = map.get("type");
                    // Types are compared exactly; a notification with any other "type" value, or
                    // none, gets no reaction beyond the base handler.
                    if(type.equals(UNLOGIN)){//下线
                        // msg is passed as the offline message, so the notification's second text
                        // is what the user sees.
                        MyApplication.getInstance().offLine(msg);
                    }else if(type.equals(NEARBY_MATCH)){//有匹配
                        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.TANTAN_MATCHES_SUCCESS));
                        // Besides the event, the match is written to SharedPreferences under
                        // "tantan_have_mathes".
                        SharedPreferencesUtil.getInstance().put(context,"tantan_have_mathes",true);
                    }else if(type.equals(FEEDCALLBACK_SERVICE_REPLY)){//有客服回复了
                        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.FEEDBACK_SERVICE_REPLY_CODE));
                    }
                }
            }
        }
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String msg, String extMap) {
        super.onNotificationOpened(context, title, msg, extMap);
        Log.i("NotificationReceiver", "s=" + title + "---s1=" + msg + "---s2=" + extMap);
        // extMap is searched by substring in this order and only the first hit acts. For example,
        // an extMap holding both "business_friends_add" and "business_login" opens the friend
        // request screen and does not force logout.
        if (extMap.contains(ADD_FRIENDS)) {// 新的好友请求
            NewCircleRequestActivity.enterNewRequestActivity(context);
        } else if (extMap.contains(NEARBY_MATCH)) {// 有匹配了
            TanTanMatchesActivity.enterMatchesActivity(context);
        }else if (extMap.contains(FEEDCALLBACK_SERVICE_REPLY)) {// 客服反馈
            MyFeedBackActivity.start(context);
        }else if(extMap.contains(UNLOGIN)){//强制下线
            // Whether the process for this package is running decides between opening the login
            // screen directly and relaunching the app.
            if (SystemUtils.isAppAlive(context, "com.lannotor.eyed")) {
                Log.i("NotificationReceiver", "the app process is alive");
                Intent intentLaunch = new Intent(context, UserLoginActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                // activity.
                intentLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentLaunch);
            } else {
                Log.i("NotificationReceiver", "the app process is dead");
                PackageManager packageManager = context.getPackageManager();
                // The package's launcher intent starts the app fresh, and the bundle below travels
                // under the same key it is stored with.
                Intent intent =  packageManager.getLaunchIntentForPackage("com.lannotor.eyed");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                Bundle bundle = new Bundle();
                bundle.putString("notifiOpenUserLoginActivity", "从通知打开UserLoginActivity");
                intent.putExtra("notifiOpenUserLoginActivity",bundle);
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        super.onNotificationRemoved(context, messageId);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String msg, String extMap) {
        super.onNotificationClickedWithNoAction(context, title, msg, extMap);
    }
    /**
     * Builds a fixed "关注" conversation entry carrying the given text and the current time, and
     * saves or updates it.
     */
    private void saveMessage(String msg) {
        ChatPeopleDB chatPeopleDB = ChatPeopleDB.getInstance();
        ChatPeople chatPeople = new ChatPeople();
        chatPeople.setChatName("关注");
        chatPeople.setTigaseID("关注");
        chatPeople.setChatType("attentionMessage");
        chatPeople.setUserID("关注");
        chatPeople.setLatestMsg(msg);
        // Both counters are raised by one from the values of this newly built object, not from any
        // stored row.
        chatPeople.setUnreadCount(chatPeople.getUnreadCount() + 1);
        chatPeople.setHideUnreadCount(chatPeople.getHideUnreadCount() + 1);
        chatPeople.setMsgTime(System.currentTimeMillis());
        // The save result is ignored; the listener does nothing.
        chatPeopleDB.saveOrUpdateSingleInstance(chatPeople, new OnDBResultListener() {
            @Override
            public void onDbResult(Object obj) {

            }
        });
    }
}
