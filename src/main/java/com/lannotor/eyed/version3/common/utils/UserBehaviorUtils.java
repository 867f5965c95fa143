/*
 * Reports content impressions, opens and search clicks to the server one record at a time. A
 * record whose upload fails is saved as JSON in a pending array in shared preferences.
 * httpUpdateUserBehavior later sends the whole array in one batch, and forget removes the sent
 * records once the server answers with code "0000". keep, httpUpdateUserBehavior and forget
 * synchronize on the class, so their reads and writes of the stored array do not interleave.
 */
package com.lannotor.eyed.version3.common.utils;

import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.HttpUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records what the user sees and opens. Each record is uploaded at once; one that could not be
 * sent is kept and goes with the next batch upload (at start).
 */
public class UserBehaviorUtils {
    private static final String TAG = "UserBehaviorUtils";
    private static final String PENDING_KEY = "user_behavior_pending";
    /** recordViewShow's type: 1 the content was shown in a list, 2 it was opened. */
    private static final int TYPE_SHOW = 1;

    public static void recordViewShow(String contentId, String traceId, int type) {
        // Any type other than 1 is recorded as "view".
        record(contentId, type == TYPE_SHOW ? "show" : "view", "", traceId);
    }

    public static void recordSearchClick(String keyword, String contentId, String traceId) {
        record(contentId, "search", keyword, traceId);
    }

    private static void record(final String contentId, final String bhvType, final String content, final String traceId) {
        // Each record sends object type "content" and amount 1; only an error callback saves the
        // record for the batch.
        HttpUtils.httpUpdateUserBehaviorRecord(MyApplication.getInstance(), contentId, "content", bhvType, 1,
                content, "", traceId, new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onError(Throwable ex) {
                        keep(contentId, bhvType, content, traceId);
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    private static synchronized void keep(String contentId, String bhvType, String content, String traceId) {
        try {
            JSONArray pending = pending();
            JSONObject o = new JSONObject();
            o.put("userId", MyApplication.getInstance().getUserID());
            o.put("actObj", contentId);
            o.put("objType", "content");
            o.put("bhvType", bhvType);
            o.put("bhvAmt", 1);
            o.put("content", content);
            o.put("traceId", traceId);
            // The stored time is when the failure was handled, not when the event happened.
            o.put("dateTime", TimeUtil.getSystemTime("yyyy-MM-dd HH:mm:ss"));
            pending.put(o);
            SharedPreferencesUtil.getInstance().put(null, PENDING_KEY, pending.toString());
        } catch (JSONException e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    private static JSONArray pending() throws JSONException {
        // A missing key defaults to "", which pending turns into an empty array.
        String json = (String) SharedPreferencesUtil.getInstance().get(null, PENDING_KEY, "");
        return TextUtils.isEmpty(json) ? new JSONArray() : new JSONArray(json);
    }

    /** Uploads the kept records in one batch and forgets them once the server has them. */
    public static synchronized void httpUpdateUserBehavior() {
        final String batch;
        try {
            JSONArray pending = pending();
            if (pending.length() == 0) {
                return;
            }
            // The batch is a snapshot; records kept while the request is in flight are added after
            // it.
            batch = pending.toString();
        } catch (JSONException e) {
            // Stored text that cannot be parsed is discarded, so one bad value cannot block every
            // later upload.
            SharedPreferencesUtil.getInstance().put(null, PENDING_KEY, "");
            return;
        }
        HttpUtils.httpUpdateUserBehaviorBatch(batch, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    if ("0000".equals(new JSONObject(result).optString("code"))) {
                        // If the request fails or another code comes back, the records stay stored
                        // for the next call.
                        forget(batch);
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, e.toString());
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** Drops the records that were sent; those kept meanwhile stay. */
    private static synchronized void forget(String sent) throws JSONException {
        // Records are only ever appended, so the first sentCount entries are exactly the batch
        // that was sent. For example, 3 sent and 5 stored now keeps entries 3 and 4.
        JSONArray now = pending();
        int sentCount = new JSONArray(sent).length();
        JSONArray rest = new JSONArray();
        for (int i = sentCount; i < now.length(); i++) {
            rest.put(now.get(i));
        }
        SharedPreferencesUtil.getInstance().put(null, PENDING_KEY, rest.toString());
    }
}
