/*
 * Sets up the process-wide SDKs and libraries once in onCreate and exposes them, plus a static
 * handle to itself, to the rest of the app. The logged-in session lives only in the shared
 * preferences. Each getter reads one key with an empty-string default, and hasLogin and isLogin
 * test the user id. offLine clears the id, token and password and broadcasts a logout event. Push
 * registration happens in onCreate, and the bind and unbind calls depend on it having run.
 */
package com.lannotor.eyed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.PushServiceFactory;
import com.baidu.mapapi.SDKInitializer;
import com.danikula.videocache.HttpProxyCacheServer;
import com.lannotor.eyed.common.utils.ActivityManagerUtils;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.version3.view.campaign.entity.ActionHome;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

/**
 * The application: the logged-in session read from the preferences, the SDK handles, and the
 * set-up of the libraries the screens use.
 */
public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";

    /**
     * Set first thing in onCreate, so getInstance returns null only before the application object
     * is created.
     */
    private static MyApplication instance;
    private static HttpProxyCacheServer proxy;

    /** City of the last map location; empty until the wash map has located the user. */
    public static String mCity = "";
    /** Avatars already loaded, by user id. */
    public static Map<String, Object> headImages = new HashMap<>();
    /**
     * Set by MainActivity while its instance lives and cleared in its onDestroyMethod.
     */
    public static boolean isMainActivityExist;
    /**
     * Reset to false by offLine; isLoginSuccess reports it.
     */
    public static boolean xmppLoginSuccess;
    /** Campaign home data already loaded, by campaign id (the campaign home presenters). */
    public Map<String, ActionHome> actions = new HashMap<>();

    private IWXAPI mWxApi;
    private Tencent mTencent;
    private IWeiboShareAPI iWeiboShareAPI;
    private CloudPushService pushService;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any set-up step so code run from the steps below can already reach the
        // application through getInstance.
        instance = this;
        // Prepares the xUtils library that DBConfig asks for its database manager.
        x.Ext.init(this);
        ActivityManagerUtils.getInstance();
        SDKInitializer.initialize(this);
        initPush();
        // The handles built here are what getmWxApi, getmTencent and getiWeiboShareAPI return;
        // they are null before onCreate.
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);
        mTencent = Tencent.createInstance(QQ_APP_ID, this);
        iWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, WEIBO_APP_KEY);
        iWeiboShareAPI.registerApp();
    }

    private void initPush() {
        PushServiceFactory.init(this);
        pushService = PushServiceFactory.getCloudPushService();
        pushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.i(TAG, "push registered, device " + pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtil.e(TAG, "push register failed " + errorCode + " " + errorMessage);
            }
        });
    }

    /** The video cache of the players. */
    public static HttpProxyCacheServer getProxy(Context context) {
        // Created on first use and kept for the process; it is built from the application context,
        // so it holds no activity.
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return proxy;
    }

    private String pref(String key) {
        // Every session value is a String stored under its key, with "" returned when the key has
        // never been written or was cleared by offLine.
        return (String) SharedPreferencesUtil.getInstance().get(this, key, "");
    }

    public String getUserID() {
        return pref(Constants.USER_ID);
    }

    public String getToken() {
        return pref("token");
    }

    public String getDeviceID() {
        return pref("device_id");
    }

    public String getUserName() {
        return pref(Constants.USER_NAME);
    }

    public String getUserLogo() {
        return pref(Constants.USER_PHOTO);
    }

    public String getUserBackground() {
        return pref(Constants.USER_BACKGROUND);
    }

    public String getPassWord() {
        return pref("login_password");
    }

    public String getUserPHONE() {
        return pref("login_phone");
    }

    public String getWashUserID() {
        return pref("wash_car_userid");
    }

    public String getStopUserID() {
        return pref("stop_car_userid");
    }

    /** Whether a user is logged in. */
    public boolean hasLogin(Context context) {
        // The context argument is not used; a non-empty user id alone counts as logged in.
        return !TextUtils.isEmpty(getUserID());
    }

    /** Whether a user is logged in; when not, offers the login and register screens. */
    public boolean isLogin(Context context) {
        if (hasLogin(context)) {
            return true;
        }
        DialogUtil.notLoginDialog(context);
        return false;
    }

    /** Whether the chat server has accepted this user's login. */
    public boolean isLoginSuccess() {
        return xmppLoginSuccess;
    }

    /** The push device id, sent to the backend as the device's imei. */
    public String getAliDeviceId() {
        // Returns an empty string when push has not been set up.
        return pushService == null ? "" : pushService.getDeviceId();
    }

    public void bindAliPushAccount(String userId) {
        // Needs onCreate to have run initPush, since pushService is set only there; the result is
        // only logged.
        pushService.bindAccount(userId, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.i(TAG, "push account bound");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtil.e(TAG, "push bind failed " + errorCode + " " + errorMessage);
            }
        });
    }

    public void unBindPushService() {
        // Same precondition as bindAliPushAccount; failures are only logged and change nothing
        // here.
        pushService.unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.i(TAG, "push account unbound");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtil.e(TAG, "push unbind failed " + errorCode + " " + errorMessage);
            }
        });
    }

    /**
     * The session is no longer valid (token refused, logged in elsewhere): the user is logged
     * out, told why, and the screens are told of the logout. A guest is only told: his 1401 asks
     * for a login ("请先登录") and his device session goes on serving what guests may see.
     */
    public void offLine(String msg) {
        if (getUserID().isEmpty()) {
            ToastUtil.showShort(this, msg);
            return;
        }
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        // Only the user id, token and password are cleared; name, photo, phone and the wash and
        // stop ids stay in the preferences, though hasLogin already fails once the id is empty.
        sp.put(this, Constants.USER_ID, "");
        sp.put(this, "token", "");
        sp.put(this, "login_password", "");
        xmppLoginSuccess = false;
        ToastUtil.showShort(this, msg);
        // Sent after the state is cleared, so listeners reacting to LOGOUT already see an empty
        // user id.
        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.LOGOUT));
    }

    public IWXAPI getmWxApi() {
        return mWxApi;
    }

    public Tencent getmTencent() {
        return mTencent;
    }

    public IWeiboShareAPI getiWeiboShareAPI() {
        return iWeiboShareAPI;
    }
}
