/*
 * Lets a user get an SMS verification code for a phone number and have the server check that code
 * before opening SetPasswordActivity. onCreateMethod registers with the event bus and calls
 * initView, which wires both clickable views to onClick and, once READ_SMS is available, registers
 * a ReadSmsContent observer that is handed the code field. The code button checks the phone and
 * the network, then UserAuthCode sends a signed request; on success startTimer counts down on a
 * background thread that posts to mHandler_Time, which redraws the button. The next button checks
 * both fields and the network before UserSubmit asks the server to verify the code.
 * readSmsPermissions records whether the observer was registered, so onDestroyMethod removes it
 * only in that case, and a LOGOUT event closes the page.
 */
package com.lannotor.eyed.home.mine.activity;

import android.Manifest;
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
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.IdentifyUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ReadSmsContent;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Log tag used by the LogUtil calls in UserSubmit.
     */
    private final String TAG = ForgetPasswordActivity.class.getSimpleName();

    /**
     * Message code sent by the countdown thread and matched in mHandler_Time.
     */
    private static final int TAKE_CODE = 0;
    /**
     * Seconds left in the countdown, starting at 60; the timer thread writes it and UpdateTextView
     * reads it on the main thread, and the button is enabled again once it reaches 0.
     */
    private int time;

    // 手机号
    private EditText activity_forget_password_phone_edit;
    // 验证码
    private EditText activity_forget_password_auto_code_edit;
    /**
     * Serves as the get-code button and also shows the countdown text.
     */
    private TextView activity_forget_password_auto_code_text;
    /**
     * Shows field-check errors and server messages; it is cleared when a request returns code
     * "0000".
     */
    private TextView afp_errorTv;
    private TextView afp_next;

    private MainCommonToolBar mToolBar;
    /**
     * Both values are read from the edit texts when a button is clicked and reused in the request
     * callbacks, so the request sends what the fields held at that click.
     */
    private String user_Phone;
    private String user_Code;

    /**
     * Request code given to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int READ_SMS = 1;
    private ReadSmsContent readSmsContent;
    /**
     * Set to true only just before registerSmsObserver runs, on any of its three paths; it guards
     * the unregister call in onDestroyMethod.
     */
    private boolean readSmsPermissions = false;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        // The layout must be set before initView, because findViewById needs it.
        setContentView(R.layout.activity_forgot_password);
        // 注册事件
        EventBusUtils.register(this);

        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
    }

    private void initView() {
        mToolBar = (MainCommonToolBar) findViewById(R.id.afp_tollBar);
        activity_forget_password_phone_edit = (EditText) findViewById(R.id.activity_forget_password_phone_edit);
        activity_forget_password_auto_code_edit = (EditText) findViewById(R.id.activity_forget_password_auto_code_edit);
        activity_forget_password_auto_code_text = (TextView) findViewById(R.id.activity_forget_password_auto_code_text);

        afp_errorTv = (TextView) findViewById(R.id.afp_errorTv);
        afp_next = (TextView) findViewById(R.id.afp_next);
        // Both views send clicks to this activity's onClick, which handles them and then calls
        // super.onClick.
        activity_forget_password_auto_code_text.setOnClickListener(this);
        afp_next.setOnClickListener(this);

        mToolBar.setTitle(getString(R.string.setting_forgetpasswordactivity_find_password));

        //判断版本号
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // On APIs above LOLLIPOP_MR1 (22), READ_SMS is checked at runtime; if it is missing,
            // the permission is requested and registration waits for onRequestPermissionsResult.
            int checkResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS}, READ_SMS);
            } else {
                readSmsPermissions = true;
                registerSmsObserver();
            }
        } else {
            // At API 22 or below, the permission counts as granted at install, so the observer is
            // registered at once.
            readSmsPermissions = true;
            registerSmsObserver();
        }
    }

    /**
     * 注册短信内容监听
     */
    private void registerSmsObserver() {

        readSmsContent = new ReadSmsContent(new Handler(), this, activity_forget_password_auto_code_edit);
        //注册短信变化监听
        this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, readSmsContent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case READ_SMS:
                // An empty grantResults array counts as a denial; a denial only shows a toast,
                // readSmsPermissions stays false and the user must type the code.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    readSmsPermissions = true;
                    registerSmsObserver();
                } else {
                    ToastUtil.showShort(this, getString(R.string.setting_forgetpasswordactivity_permission_hint));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //获取手机验证码
            case R.id.activity_forget_password_auto_code_text:
                // The phone number is trimmed; an empty value and a value that fails
                // IdentifyUtil.isMobileNO each set their own message and return.
                user_Phone = activity_forget_password_phone_edit.getText().toString().trim();
                if (TextUtils.isEmpty(user_Phone)) {
                    //手机号
                    afp_errorTv.setText(R.string.setting_forgetpasswordactivity_fill_phonenumber_please);
                    return;
                } else if (!IdentifyUtil.isMobileNO(user_Phone)) {
                    afp_errorTv.setText(R.string.setting_forgetpasswordactivity_fill_correct_number_please);
                    return;
                }
                // The network is checked only after the field checks, so an offline user with a
                // bad number sees the field error first.
                if (!NetUtils.isNetConnected(this)) {
                    ToastUtil.showShort(this, R.string.not_connect_network);
                    return;
                }
                UserAuthCode();
                break;
            //下一步
            case R.id.afp_next:

                user_Phone = activity_forget_password_phone_edit.getText().toString().trim();
                // The code is checked here only for being empty; the server decides whether it is
                // valid.
                user_Code = activity_forget_password_auto_code_edit.getText().toString().trim();

                if (TextUtils.isEmpty(user_Phone)) {
                    //手机号
                    afp_errorTv.setText(R.string.setting_forgetpasswordactivity_fill_number_please);
                    return;
                } else if (!IdentifyUtil.isMobileNO(user_Phone)) {
                    afp_errorTv.setText(getString(R.string.setting_forgetpasswordactivity_fill_correct_number_please));
                    return;
                } else if (TextUtils.isEmpty(user_Code)) {
                    afp_errorTv.setText(R.string.setting_forgetpasswordactivity_fill_code_please);
                    return;
                }
                if (!NetUtils.isNetConnected(this)) {
                    ToastUtil.showShort(this, R.string.not_connect_network);
                    return;
                }
                UserSubmit();

                break;
        }

        // Reached only through break or an unmatched id; every failed check returns early and
        // skips it.
        super.onClick(v);
    }

    /**
     * 启动计时器
     */
    public void startTimer() {

        // Example: the button shows 60s, then each second the thread lowers time and posts, giving
        // 59s down to 1s, and when time reaches 0 UpdateTextView restores the button.
        time = 60;

        activity_forget_password_auto_code_text.setTextColor(ContextCompat.getColor(this, R.color.content_detail_color));
        activity_forget_password_auto_code_text.setBackgroundResource(R.drawable.get_code_not_bg);
        // Disabling the button blocks new code requests until the countdown ends.
        activity_forget_password_auto_code_text.setEnabled(false);
        activity_forget_password_auto_code_text.setText("60s");

        // The thread sleeps off the main thread; view changes go through mHandler_Time because
        // views may only be changed on the main thread.
        Thread thread = new Thread() {
            @Override
            public void run() {

                try {
                    while (time > 0) {
                        sleep(1000);
                        time--;
                        // One message is posted per decrement, and the last one, sent with time at
                        // 0, takes the restore branch.
                        mHandler_Time.sendEmptyMessage(TAKE_CODE);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread no matter which thread
     * sends the message.
     */
    protected Handler mHandler_Time = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case TAKE_CODE:
                    UpdateTextView();
                    break;
            }
        }
    };

    public void UpdateTextView() {

        // A positive time shows the seconds left; zero restores the colour, the background and the
        // send-again text, then enables the button.
        if (time > 0) {
            activity_forget_password_auto_code_text.setText(time + "s");
        } else {
            activity_forget_password_auto_code_text.setTextColor(ContextCompat.getColor(this, R.color.APP_color));
            activity_forget_password_auto_code_text.setBackgroundResource(R.drawable.get_code_bg);
            activity_forget_password_auto_code_text.setText(R.string.setting_forgetpasswordactivity_send_again);
            activity_forget_password_auto_code_text.setEnabled(true);
        }
    }

    /**
     * 忘记密码 验证码接口
     */
    private void UserAuthCode() {

        // The loading dialog opens before the request, and onFinished closes it after success,
        // error or cancel.
        DialogUtil.loadDialog(this);
        final RequestParams params = new RequestParams("https://api.app.example/v3/common/getVerificationCode");
        params.addBodyParameter("phoneNumber", user_Phone);
        params.addBodyParameter("type", "2");

        //验证码签名
        HashMap<String, String> authCodeMap = new HashMap<>();
        authCodeMap.put("phoneNumber", user_Phone);
        authCodeMap.put("type", "2");
        // The sign map holds the same phoneNumber and type pairs as the body, and
        // HttpMineUtils.getSignStr turns them into the sign parameter.
        params.addBodyParameter("sign", HttpMineUtils.getSignStr(authCodeMap));

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
                DialogUtil.dissmissLoadDialog();
            }

            @Override
            public void onSuccess(String s) {

                System.out.println("忘记密码验证码返回数据为：" + s);
                if (s != null) {
                    try {
                        JSONObject json = new JSONObject(s);
                        // Only code "0000" clears the error, shows a toast and starts the
                        // countdown; other codes show the server msg as a toast, and a missing key
                        // falls into the JSONException catch with no change to the screen.
                        if (json.getString("code").equals("0000")) {
                            afp_errorTv.setText("");
                            ToastUtil.showShort(ForgetPasswordActivity.this, getString(R.string.setting_forgetpasswordactivity_send_code_success));
                            startTimer();
                        } else {
                            ToastUtil.showShort(ForgetPasswordActivity.this, json.getString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        });
    }

    private void UserSubmit() {

        DialogUtil.loadDialog(this);
        // This request sends no sign parameter and uses addParameter, with type passed as the
        // integer 2.
        final RequestParams params = new RequestParams("https://api.app.example/v3/common/checkVerificationCode");
        params.addParameter("phoneNumber", user_Phone);
        params.addParameter("verificationCode", user_Code);
        params.addParameter("type", 2);
        // 不记录验证码
        LogUtil.i(TAG, "忘记密码验证码入参--->" + user_Phone);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.i(TAG, "忘记密码验证码错误--->" + throwable.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
                DialogUtil.dissmissLoadDialog();
            }

            @Override
            public void onSuccess(String s) {

                LogUtil.i(TAG, "忘记密码验证码返回--->" + s);
                if (s != null) {
                    try {
                        JSONObject json = new JSONObject(s);
                        // "0000" opens SetPasswordActivity with the phone, the code and 1; "0102"
                        // shows a local code-error string; any other code shows the server msg in
                        // the error text.
                        if (json.getString("code").equals("0000")) {
                            afp_errorTv.setText("");
                            SetPasswordActivity.enterSetPasswordActivity(ForgetPasswordActivity.this, user_Phone, user_Code, 1);
                        } else if (json.getString("code").equals("0102")) {
                            afp_errorTv.setText(R.string.setting_forgetpasswordactivity_code_error);
                        } else {
                            afp_errorTv.setText(json.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * 收到 code 为 33 的事件时关闭页面
     */
    public void onEventMainThread(UpdateEvent updateEvent) {
        // Only an event whose code equals EventBusUtils.EventCode.LOGOUT finishes the page; all
        // other events are ignored.
        if (updateEvent.getCode() == EventBusUtils.EventCode.LOGOUT) {
            finish();
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Matches the register call in onCreateMethod; the observer is removed only if it was
        // registered, since readSmsContent is never assigned otherwise.
        EventBusUtils.unregister(this);
        //解注ContentObserver
        if (readSmsPermissions)
            this.getContentResolver().unregisterContentObserver(readSmsContent);
        DialogUtil.closeLoadDialog();
    }
}
