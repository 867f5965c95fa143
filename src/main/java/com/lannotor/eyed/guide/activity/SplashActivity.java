/*
 * Shows a splash screen, then after a two-second delay opens a guide screen for first-time users
 * or, for returning users, an ad screen or the main screen. initView sets fullscreen window flags
 * and calls init. init reads the isMessage extra, starts a device login when the application's
 * user ID is empty, and posts a delayed message to a handler that holds only a weak reference to
 * the activity. For returning users, hasAd runs an asynchronous ad check during that delay, and
 * goHome reads the hasAd flag when the message arrives. The back key is swallowed, and onDestroy
 * drops any pending messages.
 */
package com.lannotor.eyed.guide.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.net.URLController;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.message.utils.httputils.HttpFriendsUtils;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;
import com.lannotor.eyed.version3.common.utils.UserBehaviorUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SplashActivity extends BaseActivity {
    public final String TAG = "SplashActivity";
    /**
     * Delay used for both routes; the ad check for returning users only has this long to finish
     * before goHome reads its flag.
     */
    private static final long SPLASH_DELAY_MILLIS = 2000;
    /**
     * Message codes handled by WRHandler; any other code is ignored.
     */
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;

    /**
     * Request code that onRequestPermissionsResult matches to retry deviceLogin when the first
     * result is granted.
     */
    private final int PERMISSION_REQUEST_PHONE_STATE = 1;
    private SharedPreferencesUtil sp;
    /**
     * Created with the activity and set to null in onDestroy after its queue is cleared.
     */
    private WRHandler mHandler = new WRHandler(this);
    /**
     * Copied from the launching intent in init and passed on to the next screen by goHome.
     */
    private boolean isMessage;

    /**
     * Routes a delayed message to goHome or goGuide only while the weak reference still resolves
     * to an activity.
     */
    private class WRHandler extends Handler {
        private WeakReference<SplashActivity> mActivity = null;

        public WRHandler(SplashActivity context) {
            mActivity = new WeakReference<SplashActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity context = mActivity.get();
            if (context != null) {
                switch (msg.what) {
                    case GO_HOME:
                        goHome();
                        break;
                    case GO_GUIDE:
                        goGuide();
                        break;

                }
            }
            super.handleMessage(msg);
        }
    }


    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        // When an existing task is brought to the front, the splash finishes at once, so the
        // routing below does not run a second time.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Hides the navigation bar on top of the fullscreen flag set just above.
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);

        this.sp = sp;
        animationIn();//淡入
        init();
        // Runs on every launch that was not finished early above.
        UserBehaviorUtils.httpUpdateUserBehavior();//同步用户行为信息
    }

    /**
     * Requests the friend list and hands the result array to parseMyChatPeople only when the code
     * is "0000". A network error schedules another call after 3 seconds. A response with any other
     * code, or one that fails to parse, is not retried.
     */
    public static void httpGetData() {
        HttpMineUtils.httpRequestFriend(Integer.MAX_VALUE, 0, true, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            HttpFriendsUtils.parseMyChatPeople(jsonArray);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // 失败后3秒重试
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        httpGetData();
                    }
                }, 3000);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void init() {
        if (getIntent() != null) {
            // Defaults to false when the extra is absent.
            isMessage = getIntent().getBooleanExtra("isMessage", false);
            if (isMessage) {
                LogUtil.i("isMessage", "SplashActivity true");
            } else {
                LogUtil.i("isMessage", "SplashActivity false");
            }
        }
        // Runs for new and returning users alike, and in parallel with the delayed navigation; the
        // splash does not wait for it.
        if (MyApplication.getInstance().getUserID().equals("")) {//设备登录
            deviceLogin();

        }

        // The default of true sends a device with no stored value, such as a fresh install, to the
        // guide.
        boolean isNewUser = (boolean) SharedPreferencesUtil.getInstance().get(this, "isFirstIn", true);
        LogUtil.e("isFirstIn：", "" + isNewUser);
        if (isNewUser) {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        } else {
            // Started before the delay so the ad check can finish within those 2000 ms.
            hasAd();
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
        }
    }

    private void deviceLogin() {
        // Identifies the device by the application's device ID, sent as the imei parameter.
        RequestParams params = new RequestParams("https://api.app.example/v3/account/loginByDevice");/** 请求相关API */
        params.addParameter("imei", MyApplication.getInstance().getAliDeviceId());
        LogUtil.i(TAG, "设备登录--->" + params.toString());
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {

            @Override
            public void onSuccess(String method, String url, String result) {
                // Logs only the response length, and 0 for a null result.
                LogUtil.i(TAG, "设备登录返回数据为--->" + (result == null ? 0 : result.length()));
                if (!TextUtils.isEmpty(result)) {
                    try {
                        /** 解析json数据*/
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");

                        if (code.equals("0000")) {// 获取数据成功
                            JSONObject object = jsonObject.getJSONObject("result");/** 获取响应数据*/
                            // deviceId is stored before token is read, so a response that has
                            // deviceId but no token still saves device_id before the JSONException
                            // is caught.
                            SharedPreferencesUtil.getInstance().put(SplashActivity.this, "device_id",
                                    object.getString("deviceId"));
                            SharedPreferencesUtil.getInstance().put(SplashActivity.this, "token",
                                    object.getString("token"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void dealNetException(Throwable ex) {
                // A failure is only logged; there is no retry here.
                LogUtil.i(TAG, "设备登录返回错误--->" + ex.toString());

            }

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }
        });
    }

    /** 权限申请回调 */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case PERMISSION_REQUEST_PHONE_STATE:
                // Checks the length first, because grantResults can be empty when the permission
                // request is interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    deviceLogin();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Starts true, so goHome opens the ad screen unless hasAd() found no network connection.
     */
    private boolean hasAd = true;

    private void goHome() {
        Intent intent;
        if (hasAd) {
            intent = new Intent(SplashActivity.this, AdvertActivity.class);
        } else {
            intent = new Intent(SplashActivity.this, MainNewActivity.class);
        }
        // Passes on the login bundle that arrived with a notification launch, so the next screen
        // can act on it.
        if (getIntent().getBundleExtra("notifiOpenUserLoginActivity") != null) {
            intent.putExtra("notifiOpenUserLoginActivity", getIntent().getBundleExtra("notifiOpenUserLoginActivity"));
        }
        intent.putExtra("isMessage", isMessage);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();

    }

    private void goGuide() {
        Intent intent;
        intent = new Intent(SplashActivity.this, GuideActivity.class);
        startActivity(intent);
        // Fade transition used only on the guide route.
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.splash_alpha_out);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Consuming Back keeps the user from leaving during the delay.
            case KeyEvent.KEYCODE_BACK:
                //拦截返回键
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the queue stops a pending GO_HOME or GO_GUIDE from starting a screen after the
        // splash is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

    }

    private void hasAd() {
        // Without a connection the flag is cleared synchronously, so goHome goes straight to
        // MainNewActivity.
        if (!com.lannotor.eyed.common.utils.NetUtils.isNetConnected(this)) {
            hasAd = false;
            return;
        }
        RequestParams requestParams = new RequestParams(URLController.URL_ADVERT);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("广告Url：", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if (code.equals("0000")) {
                        final JSONArray jsonArray = jsonObject.getJSONArray("result");
                        int length = jsonArray.length();
                        // The request can only set the flag to true, never clear it; an empty
                        // result array, such as {"code":"0000","result":[]}, leaves the flag as it
                        // was.
                        if (length > 0) {
                            hasAd = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void animationIn() {

    }

    @Override
    protected int setContentView() {
        // Layout resource handed to BaseActivity through this override.
        return R.layout.activity_splash;
    }
}
