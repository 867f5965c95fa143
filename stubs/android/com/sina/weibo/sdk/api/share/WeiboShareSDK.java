// Stand-in for Weibo's WeiboShareSDK (com.sina.weibo.sdk.api.share). Weibo can't be had here: the API
// reports that Weibo is not installed, and a share request is not sent (sendRequest answers false).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                // Returns true without registering, while Weibo's SDK registers the app key with
                // the Weibo app.
                return true;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                return false;
            }
        };
    }
}
