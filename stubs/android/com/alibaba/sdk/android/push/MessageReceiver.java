// Stand-in for Aliyun push's MessageReceiver (com.alibaba.sdk.android.push). There is no push channel
// here; a broadcast to the receiver hands it a push, read from the intent's extras:
//   "type"  message | notification | opened | removed | clicked
//   "title", "content" (the message's content or the notification's summary), "messageId",
//   "extraMap" (a JSON object of strings: a notification's extras).
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String extraMap = intent.getStringExtra("extraMap");
        if ("message".equals(type)) {
            CPushMessage message = new CPushMessage();
            message.setTitle(title);
            message.setContent(content);
            onMessage(context, message);
        } else if ("notification".equals(type)) {
            onNotification(context, title, content, toMap(extraMap));
        } else if ("opened".equals(type)) {
            onNotificationOpened(context, title, content, extraMap == null ? "{}" : extraMap);
        } else if ("removed".equals(type)) {
            onNotificationRemoved(context, intent.getStringExtra("messageId"));
        } else if ("clicked".equals(type)) {
            onNotificationClickedWithNoAction(context, title, content, extraMap == null ? "{}" : extraMap);
        }
    }

    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            // not a JSON object: no extras
        }
        return map;
    }

    protected void onMessage(Context context, CPushMessage message) {
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }
}
