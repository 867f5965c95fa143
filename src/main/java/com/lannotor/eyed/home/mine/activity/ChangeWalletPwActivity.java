/*
 * Runs a wallet-password verification screen in which a custom on-screen keyboard fills a serial
 * digit field. Once the keyboard reports a complete entry, it moves on to the screen for setting a
 * new wallet password. The "forgot password" text opens the recovery screen instead. Tapping the
 * field layout, or a touch routed to this activity's touch handler, brings the keyboard back into
 * view.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.home.mine.view.CustomerKeyboard;
import com.lannotor.eyed.home.mine.view.SerialEditText;

public class ChangeWalletPwActivity extends BaseActivity implements CustomerKeyboard.InputListener, View.OnTouchListener {

    private static final String TAG = ChangeWalletPwActivity.class.getSimpleName();
    private CommonToolBar mToolBar;
    private TextView mTextforgetpw;
    private SerialEditText mSerialEdit;
    private CustomerKeyboard mCustomerKeyboard;

    public static void start(Context context) {
        Intent intent = new Intent(context, ChangeWalletPwActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil mSpUtil, FragmentManager mFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_walletpw);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
        setListener();
    }

    private void initView() {
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("身份验证");
        mTextforgetpw = (TextView) findViewById(R.id.text_forgetpw);
        mSerialEdit = (SerialEditText) findViewById(R.id.serialtextview);
        mCustomerKeyboard = (CustomerKeyboard) findViewById(R.id.customerkeyboard);
        // The keyboard is bound to the field here, before setListener runs, so typed digits have a
        // target by the time the completion listener is attached.
        mCustomerKeyboard.setSerialEditText(mSerialEdit);
    }

    private void setListener() {
        mCustomerKeyboard.setInputCompleteListener(this);
        mTextforgetpw.setOnClickListener(this);
        // Tapping the field's layout only re-shows the keyboard and does not clear the digits
        // already entered.
        mSerialEdit.setOnlayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomerKeyboard.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the forgot-password text is handled here; other clicked ids fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.text_forgetpw:
                FindWalletPwActivity.start(this);
                break;
        }
    }

    @Override
    public void onInputComplete(String passWord) {
        // Called by the keyboard once the field is full; the next screen is started with no
        // extras, so the entered value does not leave this method.
        SettingWalletPwActivity.start(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Logs each touch event at error level before re-showing the keyboard.
        Log.e(TAG,event.toString());
        mCustomerKeyboard.setVisibility(View.VISIBLE);
        // Returning false leaves the event unconsumed, so the touched view's own handling still
        // runs after the keyboard is shown.
        return false;
    }
}
