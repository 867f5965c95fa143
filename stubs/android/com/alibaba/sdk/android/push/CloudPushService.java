// Stand-in for Aliyun push's CloudPushService (com.alibaba.sdk.android.push): registration and the
// device id, account binding. No push channel: the calls succeed locally (see PushServiceFactory).
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    String getDeviceId();

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);
}
