/*
 * Collects a new payment password twice through a custom on-screen keypad attached to a serial
 * digit field, and passes it to changePassword only when both entries match. The keypad reports
 * each finished entry to onInputComplete, which keeps the first entry in mPassWord and uses "0000"
 * to mean that no first entry exists yet. A mismatch resets that field and the hint, so the user
 * starts again from the first round. Touching the field or tapping its layout shows the keypad
 * again.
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

public class SettingWalletPwActivity extends BaseActivity implements CustomerKeyboard.InputListener, View.OnTouchListener {
    private static final String TAG = SettingWalletPwActivity.class.getSimpleName();
    private CommonToolBar mToolBar;
    private TextView mTextHint;
    private SerialEditText mSerialEdit;
    private CustomerKeyboard mCustomerKeyboard;


    /**
     * Holds the first entry between the two rounds; whenever it equals "0000", onInputComplete
     * treats the next completed entry as a first entry.
     */
    private String mPassWord = "0000";

    public static void start(Context context) {
        Intent starter = new Intent(context, SettingWalletPwActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil spUtil, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_walletpw);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        // initView must run before setListener, because setListener uses the keypad and field that
        // initView looks up.
        initView();
        setListener();
    }

    private void initView() {
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("修改支付密码");
        mTextHint = (TextView) findViewById(R.id.text_hint);
        mSerialEdit = (SerialEditText) findViewById(R.id.serialtextview);
        mCustomerKeyboard = (CustomerKeyboard) findViewById(R.id.customerkeyboard);
        // Attaches the digit field to the keypad; onInputComplete below receives whatever the
        // keypad reports as a finished entry.
        mCustomerKeyboard.setSerialEditText(mSerialEdit);
    }

    private void setListener() {
        mCustomerKeyboard.setInputCompleteListener(this);
        mSerialEdit.setOnlayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomerKeyboard.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_forgetpw:
                FindWalletPwActivity.start(this);
                break;
        }
    }

    /**
     * Trace: with mPassWord "0000", entry "123456" is stored and the hint asks for it again. A
     * second "123456" matches and goes to changePassword. A second "654321" shows a mismatch
     * toast, restores "0000" and the first-round hint.
     */
    @Override
    public void onInputComplete(String passWord) {
            /*两次输入密码都要做判断*/
        if (mPassWord.equals("0000")) {
            mPassWord = passWord;
            mTextHint.setText("请再次输入新密码");

        } else if (passWord.equals(mPassWord)) {
            changePassword(mPassWord);
        } else {
            ToastUtil.showShort(this, "两次输入密码不一样.");
            mPassWord = "0000";
            mTextHint.setText("请重新设置新密码,用于支付验证");
        }
    }

    private void changePassword(String passWord) {
        ToastUtil.showShort(this, "请求修改密码.");

    }

    /**
     * Returns false so the touch is not consumed and the touched view still gets its normal
     * handling after the keypad is shown.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.e(TAG, event.toString());
        mCustomerKeyboard.setVisibility(View.VISIBLE);
        return false;
    }

}
