// Stand-in for Weibo's IWeiboShareAPI (com.sina.weibo.sdk.api.share); see WeiboShareSDK.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
