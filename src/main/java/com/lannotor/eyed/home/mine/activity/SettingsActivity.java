/*
 * Runs the settings screen: each row's click goes through one onClick that either opens another
 * screen or shows a dialog, and the dialogs are built lazily into fields and reused. Logout runs
 * in three steps: a confirm dialog calls ExitLogin, which shows a waiting dialog and sends the
 * logout request, and a "0000" reply then triggers exit(). exit() tears down messaging, resets
 * stored preferences and finishes. Calling support asks for CALL_PHONE at runtime before callPhone
 * shows its dialog. The activity registers for EventBus events in initView and unregisters in
 * onDestroyMethod, and a LOGOUT event closes the screen.
 */
package com.lannotor.eyed.home.mine.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.dbHelper.DBConfig;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.dialog.CallDialog;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.CacheDataManager;
import com.lannotor.eyed.home.message.db.XmppDBConfig;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.home.message.service.XmppService;
import com.lannotor.eyed.version3.common.utils.ApkUtils;
import com.lannotor.eyed.version3.view.shop.activity.ShopAddressManageActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能:设置界面
 **/
public class SettingsActivity extends BaseActivity {

    /**
     * Log tag for the logout request, error and reply lines written by ExitLogin.
     */
    private final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * **************************************************************************
     * UI
     * **************************************************************************
     */

    private TextView activity_mine_set_btn_text;//退出登录

    private TextView mShareTv;//分享
    private LinearLayout mCleanLayout;//清除缓存
    private TextView mChangePwd;//修改密码
    private TextView mFeedBack;//意见反馈
    private TextView mCall;//客服电话
    private TextView mCacheSize;//缓存大小
    private TextView mPermissionSetting;//权限设置
    private LinearLayout mGesture;//手势密码
    private CheckBox mNotification;
    private LinearLayout mAbout;//关于我们
    private TextView tvApkName;
    private CancelFocusDialog dialog;

    private ShareDialog mShareDialog;
    private TextView mText_Shop_Address;
    private TextView text_setting_pay;
    /**
     * Matches the CALL_PHONE request made in preCallPhone with its result in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 0x1001;
    private CallDialog mCallDialog;
    private CancelFocusDialog clearDialog;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fb, Bundle mbundle) {
        // The layout must be set before initView runs, because every findViewById there searches
        // it. The hook's parameters are not used here.
        setContentView(R.layout.activity_settings);
        initView();
    }

    private void initView() {
        // Registration lets onEventMainThread receive LOGOUT events. onDestroyMethod undoes it, so
        // the two calls must stay paired.
        EventBusUtils.register(this);
        activity_mine_set_btn_text = (TextView) findViewById(R.id.activity_mine_set_btn_text);

        mShareTv = (TextView) findViewById(R.id.setting_share);
        mCleanLayout = (LinearLayout) findViewById(R.id.clean_cache);
        mChangePwd = (TextView) findViewById(R.id.change_pwd);
        text_setting_pay = (TextView) findViewById(R.id.text_setting_pay);
        mFeedBack = (TextView) findViewById(R.id.feedback);
        mCall = (TextView) findViewById(R.id.call);
        mCacheSize = (TextView) findViewById(R.id.size);
        mPermissionSetting = (TextView) findViewById(R.id.permission_setting);
        mGesture = (LinearLayout) findViewById(R.id.gesture);
        mNotification = (CheckBox) findViewById(R.id.notification);
        mAbout = (LinearLayout) findViewById(R.id.about);
        tvApkName = (TextView) findViewById(R.id.tvApkName);
        mText_Shop_Address = (TextView) findViewById(R.id.text_shop_address);
        // Every row uses this activity as its listener, so onClick tells them apart only by view
        // id.
        activity_mine_set_btn_text.setOnClickListener(this);
        mCall.setOnClickListener(this);
        mShareTv.setOnClickListener(this);
        mCleanLayout.setOnClickListener(this);
        mChangePwd.setOnClickListener(this);
        text_setting_pay.setOnClickListener(this);
        mPermissionSetting.setOnClickListener(this);
        mGesture.setOnClickListener(this);
        mNotification.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mFeedBack.setOnClickListener(this);
        mText_Shop_Address.setOnClickListener(this);
        // Shows the version with a "V" prefix, so a version name of 3.1.0 displays as "V3.1.0".
        tvApkName.setText("V" + ApkUtils.getVersionName(getApplicationContext()));

        // mCacheSize was already bound above, so this looks up the same view again.
        mCacheSize = (TextView) findViewById(R.id.size);
        // The size is computed during setup. If it throws, the label keeps whatever text the
        // layout gave it.
        try {
            String totalCacheSize = CacheDataManager.getTotalCacheSize(MyApplication.getInstance());
            mCacheSize.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_mine_set_btn_text:// 退出
                // The confirm dialog is created once. Its content text is set only at creation and
                // kept for later clicks.
                if (dialog == null) {
                    dialog = new CancelFocusDialog(this);
                    dialog.setContent(getResources().getString(R.string.mine_exit_hint));
                }
                // Cancel adds no work of its own, so closing the dialog is left to the dialog
                // itself.
                dialog.setCancelListener(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // The query listener is set again on every click, but it does the same work each
                // time. It starts the server logout call, whose result decides whether the message
                // connection is closed and local data is cleared.
                dialog.setQueryListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ExitLogin();
                    }
                });
                dialog.show();
                break;
            case R.id.call://打电话
                preCallPhone();
                break;
            case R.id.change_pwd://修改密码
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
            case R.id.clean_cache://清除缓存
                // The check compares the exact label text. Only "0.0B" skips the dialog, and that
                // return also skips super.onClick below.
                if (mCacheSize.getText().equals("0.0B")) {
                    return;
                }
                showClearCacheDialog();
                break;
            case R.id.gesture://手势密码
                startActivity(new Intent(this, GestureSettingActivity.class));
                break;
            case R.id.notification://通知
                // A CheckBox flips its state before the click listener runs, so isChecked already
                // holds the new state. Only a toast follows, and nothing is stored here.
                if (mNotification.isChecked()) {//关 to 开
                    ToastUtil.showShort(this, getString(R.string.setting_settingsactivity_push_open));
                } else {//开 to 关
                    ToastUtil.showShort(this, getString(R.string.setting_settingsactivity_push_close));
                }
                break;
            case R.id.about://关于我们
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.feedback://反馈
                WashCarFeedBackActivity.start(this);
                break;
            case R.id.text_shop_address://收货地址
                ShopAddressManageActivity.start(this);
                break;
            case R.id.text_setting_pay://支付设置
                startActivity(new Intent(this, PaymentActivity.class));
                break;
            default:
                break;
        }
        // The base class handles every click after the switch, except the early return for an
        // empty cache.
        super.onClick(view);
    }

    /**
     * Built once and reused. Confirming dismisses the dialog, clears the cache, then recomputes
     * the size so the label shows what is left.
     */
    private void showClearCacheDialog() {
        if (clearDialog == null) {
            clearDialog = new CancelFocusDialog(this);
            clearDialog.setTitle(getString(R.string.setting_settingsactivity_whether_clear_memory));
            clearDialog.setContent(getString(R.string.setting_settingsactivity_clear_memory_hint));
            clearDialog.setQueryListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    clearDialog.dismiss();
                    CacheDataManager.clearAllCache(MyApplication.getInstance());
                    try {
                        String totalCacheSize = CacheDataManager.getTotalCacheSize(MyApplication.getInstance());
                        mCacheSize.setText(totalCacheSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        clearDialog.show();
    }

    private void preCallPhone() {
        // From API 23 on, CALL_PHONE must be granted at runtime. Below that, the install-time
        // grant lets callPhone run at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//API 23
            int checkPhonePermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            if (checkPhonePermission != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
            } else {
                callPhone();
            }
        } else {
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE:
                // The grant is read back from the system rather than from grantResults. If it is
                // still missing, the user gets the no-permission toast.
                if (requestCode == REQUEST_CODE && PermissionChecker.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    ToastUtil.showShort(this, getString(R.string.setting_settingsactivity_nopermissions));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //打电话
    private void callPhone() {
        // The dialog instance is reused, but its content and listener are set again on every call.
        if (mCallDialog == null) {
            mCallDialog = new CallDialog(SettingsActivity.this);
        }
        mCallDialog.setContentText(R.string.feek_phone);
        mCallDialog.setItemClickListener(new CallDialog.ItemClickListener() {
            @Override
            public void cancel() {
                mCallDialog.dismiss();
            }

            @Override
            public void call(String orderService) {
                // ACTION_CALL dials without the dialer's confirmation and needs CALL_PHONE. The
                // number is fixed, and the orderService argument is not used.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + "4000000000"));
                // 拨打电话
                if (ActivityCompat.checkSelfPermission(SettingsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                } else {
                    // Permission is checked again at tap time, and the call starts only when it is
                    // still granted.
                    startActivity(intent);
                }
            }
        });
        mCallDialog.show();
    }


    /** 退出登录 */
    private void exit() {
        //退出的时候断开消息连接
        XmppConnectionUtils.getInstence(SettingsActivity.this).logOut();
        // The message connection is logged out first. Then its service is stopped and both
        // databases closed, before any preference is reset.
        stopService(new Intent(SettingsActivity.this, XmppService.class));
        XmppDBConfig.colseDB();
        DBConfig.colseDB();
        // Broadcasts the app-defined logout action so receivers outside this screen can react.
        Intent intent = new Intent("intent.message.logout");
        //发送全局广播
        sendBroadcast(intent);//发送广播

        // Saved phone, password and user id are overwritten with empty strings rather than
        // removed.
        SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                "login_phone", "");
        SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                "login_password", "");
        SharedPreferencesUtil.getInstance().put(SettingsActivity.this, Constants.USER_ID, "");

        SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                "news_channels", "");
        SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                "news_channels_id", "");
        SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                "group_labels", "");
        SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                "group_labels_id", "");

        // These filter settings go back to fixed defaults ("18_30", "0", "50") instead of being
        // blanked.
        SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                "tantan_user_age", "18_30");
        SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                "tantan_user_sex", "0");
        SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                "tantan_user_distance", "50");
        SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                "tantan_my_logo", "");
        SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                Constants.USER_PHOTO, "");

        SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                "user_fensi", "");
        SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                "user_thumb", "");
        SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                "user_focus", "");
        SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                "user_visitor", "");

        SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                "stop_car_userid", "");

        SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                "wash_car_userid", "");

        SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                "harcar", 0);

        // The key is built per user. For example, a user ID of 42 gives "42_xmpp_firstlogin",
        // which is reset to 0.
        SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                MyApplication.getInstance().getUserID() + "_xmpp_firstlogin", 0);

        // Push binding is dropped only after the stored user data is reset.
        MyApplication.getInstance().unBindPushService();

        ToastUtil.showShort(this, getString(R.string.setting_settingsactivity_exit_success));

        // Every subscriber to LOGOUT gets this event, including this activity, whose
        // onEventMainThread also calls finish.
        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.LOGOUT));
        //友盟统计代码
        MobclickAgent.onProfileSignOff();

        // The waiting dialog shown by ExitLogin is dismissed here on success, and in onError or on
        // a non-success reply otherwise.
        hideLoading();
        // Closes the screen after the loading dialog is hidden.
        finish();
    }


    /**
     * One waiting dialog is shared by ExitLogin, hideLoading and onDestroyMethod. It stays null
     * until the first logout attempt.
     */
    private WaitingDataDialog wDialog;

    private void hideLoading() {
        // The null check lets this run before any logout request has created the dialog.
        if (wDialog != null) {
            wDialog.dismiss();
        }
    }

    /** 退出登录 */
    private void ExitLogin() {
        // Created once and shown before the request, then hidden on error, on a non-success reply,
        // or at the end of exit().
        if (wDialog == null) {
            wDialog = new WaitingDataDialog(SettingsActivity.this);
        }
        wDialog.show();
        // The request carries the user id, token and device id, and is sent with xUtils' get.
        RequestParams params = new RequestParams("https://api.app.example/v3/account/logout");
        // Values come from preferences with "" as the default, and String.valueOf turns whatever
        // is stored into text.
        params.addBodyParameter("userId", String.valueOf(SharedPreferencesUtil.getInstance().get(SettingsActivity.this, Constants.USER_ID, "")));
        params.addBodyParameter("token", String.valueOf(SharedPreferencesUtil.getInstance().get(SettingsActivity.this, "token", "")));
        params.addBodyParameter("imei", MyApplication.getInstance().getAliDeviceId());
        LogUtil.i(TAG, "退出登录入参--->" + params.getUri());
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // A network failure only logs and hides the loading dialog. The user stays logged
                // in, with no toast.
                LogUtil.i(TAG, "退出登录错误--->" + arg0.toString());
                hideLoading();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                // Only the reply length is logged, and a null reply counts as 0.
                LogUtil.i(TAG, "退出登录返回数据长度：" + (arg0 == null ? 0 : arg0.length()));
                if (arg0 != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(arg0);
                        // Only code "0000" counts as success. For example,
                        // {"code":"0000","result":{"deviceId":"d","token":"t"}} stores d and t and
                        // then runs exit(). Any other code hides loading and toasts the reply's
                        // msg.
                        if (jsonObject.getString("code").equals("0000")) {
                            JSONObject json_result = jsonObject
                                    .getJSONObject("result");

                            // The deviceId and token returned by the server are saved before
                            // exit() runs. exit() does not clear either key, so both stay stored
                            // after logout.
                            SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                                    "device_id", json_result.getString("deviceId"));
                            SharedPreferencesUtil.getInstance().put(SettingsActivity.this,
                                    "token", json_result.getString("token"));

                            exit();
                        } else {
                            hideLoading();
                            ToastUtil.showShort(SettingsActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //收到退出登录事件时关闭此页面
    public void onEventMainThread(UpdateEvent event) {
        // Any code other than LOGOUT is ignored. Here finish also runs when this screen posted the
        // event itself.
        if (event.getCode() == EventBusUtils.EventCode.LOGOUT) {
            finish();
        }
    }

    @Override
    protected void onDestroyMethod() {
        // Base teardown runs before this screen unregisters and drops its dialogs.
        super.onDestroyMethod();
        // Stops LOGOUT delivery to a destroyed activity.
        EventBusUtils.unregister(this);
        // The share and confirm dialogs are dismissed only while showing. The waiting and
        // clear-cache dialogs are dismissed unconditionally. All four fields are nulled so the
        // next build starts fresh.
        if (mShareDialog != null) {
            if (mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
            mShareDialog = null;
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (wDialog != null) {
            wDialog.dismiss();
            wDialog = null;
        }
        if (clearDialog != null) {
            clearDialog.dismiss();
            clearDialog = null;
        }
    }


}
