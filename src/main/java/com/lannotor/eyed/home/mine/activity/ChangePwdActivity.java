/*
 * Lets a logged-in user change their password, using three password fields with eye toggles, local
 * checks, then a POST that carries hashed and AES-encrypted copies of the old and new passwords.
 * When the server answers with code "0000" the whole session is torn down: the XMPP connection
 * logs out, XmppService stops, both databases close, an "intent.message.logout" broadcast goes
 * out, the server is asked to log out, stored login data is blanked and a LOGOUT event is posted.
 * The activity registers with EventBus on create and unregisters on destroy. Any LOGOUT event,
 * including the one it posts itself, finishes it.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.dbHelper.DBConfig;
import com.lannotor.eyed.common.utils.AESUtil;
import com.lannotor.eyed.common.utils.AppMD5Util;
import com.lannotor.eyed.common.utils.Base64Utils;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.message.db.XmppDBConfig;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.home.message.service.XmppService;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChangePwdActivity extends BaseActivity implements View
        .OnClickListener {
    private static final String TAG = "ChangePwdActivity";
    private LinearLayout rootLayout;
    private EditText mOldPwdEditTv;
    private EditText mNewPwdEditTv;
    private EditText mQueryNewPwdEditTv;
    private TextView mQuery;
    /**
     * The three show flags are true while their field shows plain text; all start false, which
     * matches the masked input type set in initView.
     */
    private boolean mNewShow;
    private boolean mOldShow;
    private boolean mQueryNewShow;
    private ImageView mOldIv;
    private ImageView mNewIv;
    private TextView mDetail;
    private ImageView mQueryNewIv;
    private TextView mAccordingPhone;
    /**
     * Created on the first submit and reused for later ones; onFinished of the change request
     * dismisses it.
     */
    private WaitingDataDialog mWaittingDialog;


    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_pwd_change);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        // Paired with the unregister in onDestroyMethod; without it onEventMainThread would never
        // receive the LOGOUT event.
        EventBusUtils.register(this);//注册Eventbus
        initView();
        setListener();
    }

    /**
     * 初始化id
     */
    private void initView() {
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        mOldPwdEditTv = (EditText) findViewById(R.id.old_pwd_edit_tv);
        mNewPwdEditTv = (EditText) findViewById(R.id.new_pwd_edit_tv);
        mQueryNewPwdEditTv = (EditText) findViewById(R.id.query_new_pwd_edit_tv);
        // All three fields start masked, the state the false show flags describe.
        mOldPwdEditTv.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                .TYPE_TEXT_VARIATION_PASSWORD);
        mNewPwdEditTv.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                .TYPE_TEXT_VARIATION_PASSWORD);
        mQueryNewPwdEditTv.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                .TYPE_TEXT_VARIATION_PASSWORD);
        mQuery = (TextView) findViewById(R.id.query);
        mOldIv = (ImageView) findViewById(R.id.old_show);
        mNewIv = (ImageView) findViewById(R.id.new_show);
        mQueryNewIv = (ImageView) findViewById(R.id.query_new_show);
        mAccordingPhone = (TextView) findViewById(R.id.according_phone);
        mDetail = (TextView) findViewById(R.id.detail);


    }

    private void setListener() {
        mQuery.setOnClickListener(this);
        mOldIv.setOnClickListener(this);
        mNewIv.setOnClickListener(this);
        mQueryNewIv.setOnClickListener(this);
        mAccordingPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three eye buttons share one pattern: pick the input type from the current flag, swap
        // the icon, restore the cursor, then flip the flag.
        switch (v.getId()) {
            //忘记密码
            case R.id.according_phone:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            //新密码
            case R.id.new_show:
                if (mNewShow) {
                    mNewPwdEditTv.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                            .TYPE_TEXT_VARIATION_PASSWORD);
                    mNewIv.setImageResource(R.drawable.mine_icon_closeeye);
                } else {
                    mNewPwdEditTv.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mNewIv.setImageResource(R.drawable.mine_icon_eyes);
                }
                // Puts the cursor back at the end of the text after the input type change, so the
                // user keeps typing where they left off.
                mNewPwdEditTv.setSelection(mNewPwdEditTv.getText().length());
                // The flag flips only after the change, so the next tap reverses it.
                mNewShow = !mNewShow;
                break;
            //原密码
            case R.id.old_show:
                if (mOldShow) {
                    mOldPwdEditTv.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                            .TYPE_TEXT_VARIATION_PASSWORD);
                    mOldIv.setImageResource(R.drawable.mine_icon_closeeye);
                } else {
                    mOldPwdEditTv.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mOldIv.setImageResource(R.drawable.mine_icon_eyes);
                }
                mOldPwdEditTv.setSelection(mOldPwdEditTv.getText().length());
                mOldShow = !mOldShow;
                break;
            //检查
            case R.id.query:
                // The network check comes first; when offline only a toast is shown and mDetail is
                // left untouched.
                if (!NetUtils.isNetConnected(this)) {
                    ToastUtil.showShort(this, R.string.not_connect_network);
                    return;
                }
                // All three values are trimmed, so leading or trailing spaces are ignored;
                // httpPostPwd trims the same fields again when it builds the request.
                String oldPwd = mOldPwdEditTv.getText().toString().trim();
                String newPwd = mNewPwdEditTv.getText().toString().trim();
                String confirmPwd = mQueryNewPwdEditTv.getText().toString().trim();
                // The checks run in order, and the first failure is shown in mDetail and stops the
                // submit. For example, a correct old password with new and confirm both "abc12"
                // fails the six-character check before the match check is reached.
                if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty (confirmPwd)) {
                    mDetail.setText(R.string.setting_changepwdactivity_password_no_empty);
                    mDetail.setVisibility(View.VISIBLE);
                    return;
                } else if (!TextUtils.equals(oldPwd, MyApplication.getInstance()
                        .getPassWord())) {
                    // The old password is checked locally against the password held by
                    // MyApplication, with no server round trip.
                    mDetail.setText(R.string.setting_changepwdactivity_oldpassword_error);
                    mDetail.setVisibility(View.VISIBLE);
                    return;
                } else if (newPwd.length() < 6 || confirmPwd.length() < 6) {
                    mDetail.setText(R.string.setting_changepwdactivity_newpassword_at_least_six);
                    mDetail.setVisibility(View.VISIBLE);
                    return;
                } else if (!newPwd.equals(confirmPwd)) {
                    mDetail.setText(R.string.setting_changepwdactivity_password_is_different);
                    mDetail.setVisibility(View.VISIBLE);
                    return;
                } else if (oldPwd.equals(newPwd)) {
                    mDetail.setText(R.string.setting_changepwdactivity_cant_user_old_password);
                    mDetail.setVisibility(View.VISIBLE);
                    return;
                }

                // Reached only when all five checks pass.
                httpPostPwd();
                break;
            //确认新密码
            case R.id.query_new_show:
                if (mQueryNewShow) {
                    mQueryNewPwdEditTv.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                            .TYPE_TEXT_VARIATION_PASSWORD);
                    mQueryNewIv.setImageResource(R.drawable.mine_icon_closeeye);
                } else {
                    mQueryNewPwdEditTv.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mQueryNewIv.setImageResource(R.drawable.mine_icon_eyes);
                }

                mQueryNewPwdEditTv.setSelection(mQueryNewPwdEditTv.getText().length());
                mQueryNewShow = !mQueryNewShow;
                break;
        }
    }

    /**
     * 提交修改密码
     */
    private void httpPostPwd() {
        if (mWaittingDialog == null) {
            mWaittingDialog = new WaitingDataDialog(ChangePwdActivity.this);
        }
        // The dialog stays up until onFinished, which runs whether the request succeeds, fails or
        // is cancelled.
        mWaittingDialog.show();

        RequestParams pPwd = new RequestParams("http://api.sample.example/v3/account/getBackPassword");
        pPwd.addParameter("type", 1);
        pPwd.addParameter("phoneNumber", MyApplication.getInstance().getUserPHONE());
        try {
            // Each password field is sent as the trimmed text, Base64-encoded and then hashed to
            // lower-case MD5. The old password goes under prePassword and the new one under
            // nowPassword.
            pPwd.addParameter("prePassword", AppMD5Util.getMD5LowerCase(Base64Utils
                    .getBase64(mOldPwdEditTv.getText().toString().trim())));
            pPwd.addBodyParameter("nowPassword", AppMD5Util
                    .getMD5LowerCase(Base64Utils.getBase64(mNewPwdEditTv
                            .getText().toString().trim())));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Besides the hashes, the old and new passwords are also sent AES-encrypted with the same
        // key string, under preSamllPassword and nowSamllPassword.
        pPwd.addParameter("preSamllPassword", AESUtil.encrypt("AES_KEY_16_CHARS",
                mOldPwdEditTv.getText().toString().trim()));
        pPwd.addParameter("nowSamllPassword", AESUtil.encrypt
                ("AES_KEY_16_CHARS", mNewPwdEditTv.getText().toString().trim()));

        LogUtil.i(TAG, "设置密码入参--->" + pPwd.getUri());
        x.http().post(pPwd, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                // Errors are only logged and DialogUtil's load dialog is dismissed; the activity's
                // own waiting dialog is closed in onFinished.
                LogUtil.i(TAG, "设置密码错误--->" + e.toString());
                DialogUtil.dissmissLoadDialog();
            }

            @Override
            public void onFinished() {
                // The null and isShowing guard makes the dismiss harmless if the dialog was never
                // shown or is already gone.
                if (null != mWaittingDialog && mWaittingDialog.isShowing()) {
                    mWaittingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String arg0) {
                LogUtil.i(TAG, "设置密码返回--->" + arg0);
                if (arg0 != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(arg0);
                        // Only code "0000" counts as success; any other code gives the failure
                        // toast. A reply that isn't JSON, or has no "code", throws JSONException,
                        // which is only printed, so no toast appears.
                        if (jsonObject.getString("code").equals("0000")) {
                            ToastUtil.showLong(ChangePwdActivity.this, getString(R.string
                                    .setting_changepwdactivity_password_update_successful));
                            // The XMPP logout happens before XmppService stops, and the databases
                            // close only after both.
                            XmppConnectionUtils.getInstence(ChangePwdActivity.this)
                                    .logOut();//断开与服务器的链接
                            stopService(new Intent(ChangePwdActivity.this, XmppService.class));
                            XmppDBConfig.colseDB();// 关闭xmpp的数据库
                            DBConfig.colseDB();// 关闭数据库
                            //退出成功的广播
                            Intent broadCast = new Intent("intent.message.logout");
                            sendBroadcast(broadCast);
                            // ExitLogin must come before exit(): it reads USER_ID and token from
                            // shared preferences while building its request, and exit() blanks
                            // USER_ID.
                            ExitLogin();
                            exit();
                        } else {
                            ToastUtil.showShort(ChangePwdActivity.this, getString(R.string
                                    .setting_changepwdactivity_password_update_failure));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShort(ChangePwdActivity.this, getString(R.string
                            .common_server_exception));
                }
            }
        });
    }

    /**
     * Runs on the main thread for each UpdateEvent; only LOGOUT closes this screen.
     */
    public void onEventMainThread(UpdateEvent event) {
        if (event.getCode() == EventBusUtils.EventCode.LOGOUT) {
            finish();
        }
    }

    /**
     * 退出登录时处理
     */
    private void exit() {
        // Phone, password and user id are blanked here. Token and device_id are kept so that
        // ExitLogin's reply can overwrite them.
        SharedPreferencesUtil.getInstance().put(ChangePwdActivity.this, "login_phone", "");//将用户手机号置空
        SharedPreferencesUtil.getInstance().put(ChangePwdActivity.this, "login_password", "");//将密码置空
        SharedPreferencesUtil.getInstance().put(ChangePwdActivity.this, Constants.USER_ID, "");//将用户id置空
        // 将当前用户xmpp首次登陆时间置空
        SharedPreferencesUtil.getInstance().put(this, MyApplication.getInstance().getUserID
                () + "_xmpp_firstlogin", 0);
        // Other screens registered for LOGOUT can close on this event; this activity receives it
        // too, so finish may be reached twice.
        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.LOGOUT));
        finish();
    }

    /**
     * 服务器退出登录
     */
    private void ExitLogin() {
        // The request carries userId, token and imei. The first two are read from shared
        // preferences at this moment, before exit() clears the id.
        RequestParams requestParams = new RequestParams("http://api.sample.example/v3/account/logout");
        requestParams.addBodyParameter("userId", String.valueOf(SharedPreferencesUtil
                .getInstance().get(ChangePwdActivity.this, Constants.USER_ID, "")));
        requestParams.addBodyParameter("token", String.valueOf(SharedPreferencesUtil
                .getInstance().get(ChangePwdActivity.this, "token", "")));
        requestParams.addBodyParameter("imei", MyApplication.getInstance().getAliDeviceId());
        LogUtil.i(TAG, "退出登录入参--->" + requestParams.getUri());
        // Nothing waits for this call; a failure is only logged and the local logout goes ahead
        // anyway.
        x.http().get(requestParams, new org.xutils.common.Callback.CommonCallback<String>() {


            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable e, boolean arg1) {
                LogUtil.i(TAG, "退出登录错误--->" + e.toString());

            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                LogUtil.i(TAG, "退出登录返回数据为：" + arg0);
                if (arg0 != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(arg0);
                        // On "0000" the new deviceId and token from "result" are stored; any other
                        // code shows the server's "msg" as a toast.
                        if (jsonObject.getString("code").equals("0000")) {

                            JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                            SharedPreferencesUtil.getInstance().put(ChangePwdActivity.this, "device_id",
                                    jsonObject1.getString("deviceId"));
                            SharedPreferencesUtil.getInstance().put(ChangePwdActivity.this, "token",
                                    jsonObject1.getString("token"));
                        } else {
                            ToastUtil.showShort(ChangePwdActivity.this, jsonObject.getString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Balances the register in onCreateMethod, so a destroyed activity gets no more events.
        EventBusUtils.unregister(this);
    }
}
