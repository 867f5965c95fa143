/*
 * Drives phone-number registration: the user enters a phone number and an SMS code, agrees to the
 * terms, and the screen first asks the server to send a code, then asks it to verify the code
 * before opening the password-setup screen. Sending a code succeeds into a 60-second countdown,
 * where a background thread decrements the shared time field and posts ticks to a main-looper
 * handler that redraws the resend button. When SMS read permission is available, a content
 * observer on the SMS provider is registered to fill the code field, and it is unregistered in
 * onDestroyMethod. The next button's red or gray background only mirrors input state; onClick
 * repeats every check before any request is sent.
 */
package com.lannotor.eyed.home.mine.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.IdentifyUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ReadSmsContent;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.AreadyRegisterDialog;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 *用户注册界面
 *
 */
public class UserRegisteredActivity extends BaseActivity {
    private MainCommonToolBar mToolBar;
    /**
     * ar_errorTv receives both the local validation messages and the server's msg text; it is
     * cleared on each successful response.
     */
    private EditText ar_phone, ar_code;private TextView ar_getCode, ar_errorTv, ar_next, ar_login, ar_terms;
    private static final String TAG = "UserRegisteredActivity";
    /**
     * Trimmed copies of the two inputs, refreshed by onClick and isSetRed and read when the
     * request parameters and the password-setup call are built.
     */
    private String user_Phone, user_Code;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int READ_SMS = 1;
    /**
     * Set to true exactly where registerSmsObserver is called, so onDestroyMethod unregisters the
     * observer only when one was registered.
     */
    private boolean readSmsPermissions = false;
    private ReadSmsContent readSmsContent;
    /**
     * Message what value for each countdown tick sent to mHandler_Time.
     */
    private static final int TAKE_CODE = 0;
    /**
     * Seconds left on the countdown; written by the timer thread and read on the main thread by
     * UpdateTextView.
     */
    private int time;
    private CheckBox ar_cb;
    /**
     * Created on the first already-registered response and then reused for later ones; dismissed
     * and released in onDestroyMethod.
     */
    private CancelFocusDialog mCancelFocusDialog;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil mpreferenceUtil, FragmentManager mFragmentManager, Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById there looks up views
        // in this layout.
        setContentView(R.layout.activity_registered);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
    }

    /**
     * Binds the views, routes their clicks to onClick, attaches the text watchers and then either
     * asks for SMS read permission or registers the SMS observer at once.
     */
    private void initView() {
        mToolBar = (MainCommonToolBar) findViewById(R.id.ar_tollBar);
        ar_phone = (EditText) findViewById(R.id.ar_phone);
        ar_code = (EditText) findViewById(R.id.ar_code);
        ar_getCode = (TextView) findViewById(R.id.ar_getCode);
        ar_errorTv = (TextView) findViewById(R.id.ar_errorTv);
        ar_next = (TextView) findViewById(R.id.ar_next);
        ar_login = (TextView) findViewById(R.id.ar_login);
        ar_terms = (TextView) findViewById(R.id.ar_terms);
        ar_cb = (CheckBox) findViewById(R.id.ar_cb);

        // The activity itself is the click listener for all these views; onClick tells them apart
        // by view id.
        ar_getCode.setOnClickListener(this);
        ar_next.setOnClickListener(this);
        ar_login.setOnClickListener(this);
        ar_terms.setOnClickListener(this);
        // Each field gets its own watcher, and both recompute the next button's color through
        // isSetRed.
        ar_phone.addTextChangedListener(new EditChangedListener());
        ar_code.addTextChangedListener(new EditChangedListener());
        ar_cb.setOnClickListener(this);

        mToolBar.setTitle("注册");

        // 6.0的运行权限分配
        int currentapiVersion = Build.VERSION.SDK_INT;
        // API levels above 22 grant dangerous permissions at run time, so READ_SMS has to be
        // checked and possibly requested here.
        if (currentapiVersion > 22) {
            // 验证是否许可权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives later in onRequestPermissionsResult, which registers the
                // observer only if the user grants it.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS}, READ_SMS);
            } else {
                readSmsPermissions = true;
                registerSmsObserver();
            }
        } else {
            // Below API 23 the permission is granted at install time, so the observer is
            // registered straight away.
            readSmsPermissions = true;
            registerSmsObserver();
        }
    }

    private void registerSmsObserver() {
        // The Handler is created on the calling thread, which is the main thread both from
        // initView and from the permission callback; ar_code is handed over as the field to fill.
        readSmsContent = new ReadSmsContent(new Handler(), this,ar_code);
        // Passing true also reports changes to URIs below the SMS root, not just the root itself.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, readSmsContent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case READ_SMS:
                // An empty result array, as when the request is interrupted, counts as a denial;
                // only automatic filling is lost, and the code can still be typed by hand.
                if (grantResults.length > 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    readSmsPermissions = true;
                    registerSmsObserver();
                } else {
                    ToastUtil.showShort(this, "如需自动填写验证码，请允许读取短信的权限");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in order (empty, phone format, network), and the first failure shows its
            // message and returns before any request is made.
            case R.id.ar_getCode:
                user_Phone = ar_phone.getText().toString().trim();
                if (TextUtils.isEmpty(user_Phone)) {
                    ar_errorTv.setText("请输入注册手机号码");
                    return;
                } else if (!IdentifyUtil.isMobileNO(user_Phone)) {
                    ar_errorTv.setText("请输入正确的手机号码");
                    return;
                } else if (!NetUtils.isNetConnected(this)) {
                    ToastUtil.showShort(this, R.string.not_connect_network);
                    return;
                } else {//获取验证码
                    UserAuthCode();//走网络
                }
                break;
            case R.id.ar_code://验证码
                isSetRed();
                break;
            case R.id.ar_login://登录
                startActivity(new Intent(this, UserLoginActivity.class));
                break;
            // The same early-return pattern covers phone, code, terms checkbox and network; only
            // when all of them pass is the verification request sent.
            case R.id.ar_next://立即注册
                user_Phone = ar_phone.getText().toString().trim();
                user_Code = ar_code.getText().toString().trim();
                if (TextUtils.isEmpty(user_Phone)) {
                    ar_errorTv.setText("请输入手机号码");
                    return;
                } else if (!IdentifyUtil.isMobileNO(user_Phone)) {
                    ar_errorTv.setText("请输入正确的手机号码");
                    return;
                } else if (TextUtils.isEmpty(user_Code)) {
                    ar_errorTv.setText("请输入验证码");
                    return;
                } else if (!ar_cb.isChecked()) {
                    ar_errorTv.setText("请先同意服务条款");
                    return;
                } else if (!NetUtils.isNetConnected(this)) {
                    ToastUtil.showShort(this, R.string.not_connect_network);
                    return;
                } else {
                    UserRegistered();//走网络
                }
                break;
            case R.id.ar_terms://服务条款
                ProtocolActivity.start(this,"service_agreenment");
                break;
            case R.id.ar_cb:
                // Looks only at the checkbox, not at the fields that isSetRed also checks; the
                // next text change recalculates the color through isSetRed.
                ar_next.setBackgroundResource(ar_cb.isChecked() ? R.drawable.red_circle_round_bg_normal : R.drawable.gray_circle_round_bg_normal);
                break;
            case R.id.ar_phone:
                isSetRed();
                break;
        }
        // Reached only by cases that break out of the switch; the validation failures above return
        // first and skip it.
        super.onClick(v);
    }

    /**
     * Red only when the phone and code are both non-empty and the terms box is checked; for
     * example, a typed phone plus code with the box unchecked stays gray.
     */
    private void isSetRed() {
        user_Phone = ar_phone.getText().toString().trim();
        user_Code = ar_code.getText().toString().trim();
        if (TextUtils.isEmpty(user_Phone)) {
            ar_next.setBackgroundResource(R.drawable.gray_circle_round_bg_normal);
        } else if (TextUtils.isEmpty(user_Code)) {
            ar_next.setBackgroundResource(R.drawable.gray_circle_round_bg_normal);
        } else if (!ar_cb.isChecked()) {
            ar_next.setBackgroundResource(R.drawable.gray_circle_round_bg_normal);
        } else {
            ar_next.setBackgroundResource(R.drawable.red_circle_round_bg_normal);
        }
    }

    /**
     * All three callbacks call isSetRed, so afterTextChanged always ends with the color worked out
     * from the final text.
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            isSetRed();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isSetRed();
        }

        @Override
        public void afterTextChanged(Editable s) {
            isSetRed();
        }
    }

    //重启倒计时
    public void startTimer() {
        // Resets the shared counter before the thread starts, so that its loop runs 60 times.
        time = 60;
        ar_getCode.setTextColor(ContextCompat.getColor(this,R.color.content_detail_color));
        ar_getCode.setBackgroundResource(R.drawable.get_code_not_bg);
        // Disabling the button stops a second code request, and a second countdown thread, from
        // starting while this one runs.
        ar_getCode.setEnabled(false);
        ar_getCode.setText(60 + "s");
        // Each pass sleeps one second, decrements time and posts a tick; after the 60th pass time
        // is 0, the loop ends and that last tick restores the button.
        new Thread() {
            @Override
            public void run() {
                try {
                    while (time > 0) {
                        Thread.sleep(1000);
                        time--;
                        mHandler_Time.sendEmptyMessage(TAKE_CODE);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Bound to the main looper so that UpdateTextView changes views on the UI thread even though
     * the ticks come from the timer thread.
     */
    protected Handler mHandler_Time = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TAKE_CODE:
                    UpdateTextView();
                    break;

                default:
                    break;
            }
        }
    };

    //倒计时
    public void UpdateTextView() {
        // With time at 59 the button shows 59s; at 0 it gets its normal color and background back,
        // shows the resend text and is enabled again.
        if (time > 0) {
            ar_getCode.setText(time + "s");
        } else {
            ar_getCode.setTextColor(ContextCompat.getColor(this,R.color.APP_color));
            ar_getCode.setBackgroundResource(R.drawable.get_code_bg);
            ar_getCode.setText("重新发送");
            ar_getCode.setEnabled(true);
        }
    }

    // 获取验证码
    private void UserAuthCode() {
        // The loading dialog shown here is dismissed in onFinished once the request completes.
        DialogUtil.loadDialog(this);
        try {
            RequestParams mRequestParams = new RequestParams("https://api.sample.example/v3/common/getVerificationCode");
            mRequestParams.addBodyParameter("phoneNumber", user_Phone);
            mRequestParams.addBodyParameter("type", "1");
            // The sign is computed by HttpMineUtils.getSignStr from a map that holds the same
            // phoneNumber and type values as the body, then added as a third body parameter.
            HashMap<String , String> params = new HashMap<>();
            params.put("phoneNumber",user_Phone);
            params.put("type","1");
            mRequestParams.addBodyParameter("sign",HttpMineUtils.getSignStr(params));
            LogUtil.i(TAG, "获取验证码入参--->" + mRequestParams.toString());
            x.http().get(mRequestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "获取验证码--->" + result);
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A code of 0000 is treated as success; the countdown starts only
                            // here, so a failed send leaves the button enabled for another try.
                            if (jsonObject.getString("code").equals("0000")) {
                                ar_errorTv.setText("");
                                ToastUtil.showShort(UserRegisteredActivity.this, "发送验证码成功！");
                                startTimer();// 开始倒计时
                            } else if (jsonObject.getString("code").equals("0103")) {//已经注册，弹出取消和查询弹框
                                // The dialog is built once and reused; its text and both listeners
                                // are set again on each show.
                                if (mCancelFocusDialog == null) {
                                    mCancelFocusDialog = new CancelFocusDialog(UserRegisteredActivity.this);
                                }
                                mCancelFocusDialog.setContent("该手机号已被注册");
                                // The left action opens password recovery and the right action
                                // opens login.
                                mCancelFocusDialog.setLeftTv("找回密码");
                                mCancelFocusDialog.setRightTv("点击登录");
                                mCancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(UserRegisteredActivity.this, ForgetPasswordActivity.class));
                                    }
                                });
                                mCancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(UserRegisteredActivity.this, UserLoginActivity.class));
                                    }
                                });
                                mCancelFocusDialog.show();
                            } else {
                                // Any other code shows the server's msg text as a toast.
                                ToastUtil.showShort(UserRegisteredActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON or has no code field throws here and is only
                            // printed, so the user sees no message.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network failures are only logged; onFinished still runs and removes the
                    // loading dialog.
                    LogUtil.i(TAG, "获取验证码--->" + ex.toString());
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    DialogUtil.dissmissLoadDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 验证注册验证码
    private void UserRegistered() {
        DialogUtil.loadDialog(this);
        RequestParams mRequestParams = new RequestParams("https://api.sample.example/v3/common/checkVerificationCode");
        mRequestParams.addParameter("phoneNumber", user_Phone);
        mRequestParams.addParameter("verificationCode", user_Code);
        mRequestParams.addParameter("type", 1);
        LogUtil.i(TAG, "注册验证验证码入参--->" + user_Phone);
        x.http().get(mRequestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "注册验证验证码--->" + result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("0000")) {
                            ar_errorTv.setText("");
                            // On 0000 it goes on to password setup with the phone, the verified
                            // code and the value 2.
                            SetPasswordActivity.enterSetPasswordActivity(UserRegisteredActivity.this, user_Phone, user_Code, 2);// 跳转到设置密码界面
                        } else if (jsonObject.getString("code").equals("0102")) {
                            // 0102 gets a fixed wrong-code message in place of the server's text.
                            ar_errorTv.setText("验证码错误，请重新输入");
                        } else {
                            // Other codes show the server's msg in the error view; 0103 also opens
                            // alertDialog.
                            ar_errorTv.setText(jsonObject.getString("msg"));
                            if (jsonObject.getString("code").equals("0103")) {
                                // 若已经注册，弹出对话框跳转登陆
                                alertDialog();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // As with the code request, only logged; the loading dialog is closed in
                // onFinished.
                LogUtil.i(TAG, "注册验证验证码错误--->" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                DialogUtil.dissmissLoadDialog();
            }
        });
    }

    // 已经注册则跳转到登陆界面,弹出对话框
    private void alertDialog() {
        // A new dialog is built on each call; each button opens its screen and then dismisses the
        // dialog.
        final AreadyRegisterDialog mare = new AreadyRegisterDialog(UserRegisteredActivity.this);
        mare.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(UserRegisteredActivity.this, ForgetPasswordActivity.class));// 找回密码界面
                dialog.dismiss();
            }
        });
        mare.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(UserRegisteredActivity.this, UserLoginActivity.class));// 跳转到登陆界面
                dialog.dismiss();
            }
        });
        mare.show();
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Unregistering only when the flag is set avoids passing an observer that was never
        // created or registered.
        if (readSmsPermissions) {
            getContentResolver().unregisterContentObserver(readSmsContent);
        }
        DialogUtil.closeLoadDialog();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed and the reference dropped.
        if (mCancelFocusDialog != null) {
            if (mCancelFocusDialog.isShowing()) {
                mCancelFocusDialog.dismiss();
            }
            mCancelFocusDialog = null;
        }
    }
}
