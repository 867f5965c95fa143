/*
 * Withdrawal screen: it shows the balance passed in the intent and lets the user enter an amount
 * or copy the whole balance. The user can also pick a card from the card list, which reports back
 * through onActivityResult. onActivityResult stores the chosen card and shows its bank name with
 * the last four digits. Pressing the withdraw button checks the entered amount before calling
 * showDialog.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.home.mine.entity.BankCardData;

/**
 * 提现页面
 */
public class CashActivity extends BaseActivity {
    private static final String TAG = CashActivity.class.getSimpleName();
    // "金额"常量
    private static final String MONEY = "money";
    private CommonToolBar mToolBar;
    // 提现按钮
    private Button mBtnCash;
    // 选择银行卡控件
    private TextView mTextBank;
    // 全部提现控件
    private TextView mTextSumHint;
    // 余额控件
    private TextView mTextSumMoney;

    // 编辑输入金额控件
    private EditText mEditMoney;

    //  要提现的钱。
    private String mMoney = "0";
    private Intent mIntent;

    private BankCardData mBankCarData;

    /**
     * The balance is passed as text under MONEY, and initData shows it without parsing it.
     */
    public static void start(Context context, String money) {

        Intent starter = new Intent(context, CashActivity.class);
        starter.putExtra(MONEY, money);
        context.startActivity(starter);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_cash);
        StatusBarUtils.setWindowStatusBarColor(CashActivity.this, R.color.APP_color);
        // 获得布局文件
        initView();
        // 绑定监听器
        initListener();
        // 获得数据
        initData();

    }

    /**
     * 获得布局文件
     */
    private void initView() {

        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("余额提现");
        mBtnCash = (Button) findViewById(R.id.btn_cash);

        // 选择银行卡
        mTextBank = (TextView) findViewById(R.id.text_bank);
        // 全部提现
        mTextSumHint = (TextView) findViewById(R.id.text_sumhint);
        // 总金额
        mTextSumMoney = (TextView) findViewById(R.id.text_summoney);
        // 输入的金额
        mEditMoney = (EditText) findViewById(R.id.edit_cashmoney);
    }

    /**
     * 绑定事件
     */
    private void initListener() {
        mBtnCash.setOnClickListener(this);
        mTextSumHint.setOnClickListener(this);
        mTextBank.setOnClickListener(this);
    }

    /**
     * 获得数据
     */
    private void initData() {
        // The balance is displayed exactly as it was passed in, without any formatting.
        mIntent = getIntent();
        mTextSumMoney.setText(mIntent.getStringExtra(MONEY));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 选择银行卡,进入"银行卡列表",并且需求一个返回值
            case R.id.text_bank:
                // The card list is opened with the argument 2. Its choice comes back in
                // onActivityResult.
                MyBankCardActivity.start(this, 2);
                break;
            // 将EditText中的金额设置为全部的钱数
            case R.id.text_sumhint:
                // "Withdraw all" copies the balance text into the amount field unchanged.
                mEditMoney.setText(mTextSumMoney.getText());
                break;

            // 提现按钮
            case R.id.btn_cash:
                if (validate()) {
                    // 显示提现对话框
                    showDialog();
                }

                break;
        }
    }

    /**
     * 确认输入的钱了没有
     */
    private boolean validate() {
        // This is a plain string comparison, so only an empty field or the exact text 0 is
        // rejected. The entered text is also stored in mMoney.
        boolean flag = false;
        mMoney = mEditMoney.getText().toString().toString();

        if (TextUtils.isEmpty(mMoney) || mMoney.equals("0")) {
            ToastUtil.showShort(this, "请输入充值金额.");
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * 显示提现对话框
     */
    private void showDialog() {

    }

    /**
     * 显示用户选择的卡号的后四位
     */
    private void updateBank() {
        // Shows the bank name with the last four characters of the card number. For example, a
        // number ending in 5678 from some bank is shown as that bank's name followed by "(5678)".
        // It is called only from onActivityResult, after mBankCarData has been assigned.
        String cardnumber = mBankCarData.getCardNumber();
        mTextBank.setText(mBankCarData.getBankName() + "(" + cardnumber.substring(cardnumber.length() - 4, cardnumber.length()) + ")");
    }

    /**
     * 接收银行卡列表返回的所选银行卡
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result is handled, and the chosen card is read from the "selectdata"
        // extra. The request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            mBankCarData = data.getParcelableExtra("selectdata");
            updateBank();
        }
    }
}
