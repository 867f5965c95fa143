// Stand-in for Aliyun push's PushServiceFactory (com.alibaba.sdk.android.push). The service
// it gives registers locally: the device id is a random id made on the first registration and kept in the
// app's preferences (file "cloud_push_stand_in"), so it stays the same across starts. Binding an
// account succeeds once the service is initialised.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushServiceFactory {
    private static final String PREFERENCES = "cloud_push_stand_in";
    private static Context appContext;
    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public void register(Context context, CommonCallback callback) {
            init(context);
            String id = getDeviceId();
            if (callback != null) {
                // This answers at once on the caller's thread, while the real SDK answers register
                // asynchronously after contacting its server.
                callback.onSuccess(id);
            }
        }

        @Override
        public String getDeviceId() {
            if (appContext == null) {
                return "";
            }
            SharedPreferences preferences = appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String id = preferences.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("device_id", id).apply();
            }
            return id;
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            answer(account, callback);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            answer(null, callback);
        }

        private void answer(String account, CommonCallback callback) {
            if (appContext == null) {
                if (callback != null) {
                    callback.onFailed("not_registered", "the push service is not initialised");
                }
            } else if (callback != null) {
                callback.onSuccess(account);
            }
        }
    };

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
