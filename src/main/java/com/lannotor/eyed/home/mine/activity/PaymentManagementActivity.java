/*
 * Payment settings screen with three text rows and one checkbox. The rows open the
 * change-password, recover-password and small-amount password-free screens, and the checkbox is
 * the fingerprint payment switch. onCreateMethod calls initView before setListener because the
 * listeners are attached to the views that initView finds. The activity itself receives both click
 * and checked-change events and dispatches them by view id.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;

public class PaymentManagementActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = PaymentManagementActivity.class.getSimpleName();
    //标题栏
    private CommonToolBar mToolBar;

    //修改支付密码
    private TextView mChangePw;
    //找回支付密码
    private TextView mFindPw;
    //小额免密支付
    private TextView mNotPw;
    //指纹支付
    private CheckBox mFingerPay;

    /**
     * Starts this screen from any context with no extras, as nothing is read from the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PaymentManagementActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil preferences, FragmentManager transaction, Bundle savedInstanceState) {
        setContentView(R.layout.activity_payment_management);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
        setListener();
    }


    private void initView() {
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("支付管理");

        mChangePw = (TextView) findViewById(R.id.text_changepassword);//修改支付密码
        mFindPw = (TextView) findViewById(R.id.text_findpassword);//找回支付密码
        mNotPw = (TextView) findViewById(R.id.text_notpassword);//小额免密支付
        mFingerPay = (CheckBox) findViewById(R.id.box_finger);//指纹支付

    }

    private void setListener() {
        // setOnClickListener(this) compiles because BaseActivity is a click listener, and the
        // clicks land in onClick below.
        mChangePw.setOnClickListener(this);
        mFindPw.setOnClickListener(this);
        mNotPw.setOnClickListener(this);
        mFingerPay.setOnCheckedChangeListener(this);
    }


    @Override
    public void onClick(View v) {
        // The cases match only the three text rows, so a click from any other id does nothing.
        switch (v.getId()) {
            case R.id.text_changepassword: {
                ChangeWalletPwActivity.start(this);
                break;
            }
            case R.id.text_findpassword: {
                FindWalletPwActivity.start(this);
                break;
            }
            case R.id.text_notpassword: {
                SmallDenseFreeActivity.start(this);
                break;
            }

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the fingerprint checkbox is matched, and its new checked state is passed unchanged
        // to toggleChange.
        switch (buttonView.getId()) {
            case R.id.box_finger: {
                toggleChange(isChecked);
                break;
            }
        }

    }

    /**
     * 指纹开关改变
     *
     * @param isChecked 开关
     */
    private void toggleChange(boolean isChecked) {
    }
}
