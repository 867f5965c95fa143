/*
 * Lets the user choose a limit below which payments need no password or fingerprint, from preset
 * rows for 50, 100 and 200 or a custom amount typed into an EditText. Each row click goes through
 * setCheckBoxSelected, which checks one box, swaps the custom-amount widgets in or out, shows or
 * hides the soft keyboard, and rewrites the hint line with the chosen limit. While the user types
 * a custom amount, afterTextChanged keeps the hint in step with the text and clears a lone "0" or
 * ".". The small-pay check box reports through onCheckedChanged to togglePay, and the confirm
 * button calls sendData.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;

public class SmallDenseFreeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, TextWatcher {
    private static final String TAG = SmallDenseFreeActivity.class.getSimpleName();
    private CommonToolBar mToolBar;
    private RelativeLayout mLayoutOne;
    private RelativeLayout mLayoutTwo;
    private RelativeLayout mLayoutThree;
    private LinearLayout mLayoutCustomize;
    private CheckBox mBoxOne;
    private CheckBox mBoxTwo;
    private CheckBox mBoxThree;
    private CheckBox mBoxCustomize;
    private CheckBox mBoxPay;
    private TextView mTextPayhint;
    private TextView mTextTempCustomize;
    private TextView mTextTempRmb;
    private EditText mEditMoney;
    private Button mBtnDetermine;

    /**
     * Fetched lazily on first use and then shared by both branches of setCheckBoxSelected.
     */
    private InputMethodManager mImm;

    public static void start(Context context) {
        Intent starter = new Intent(context, SmallDenseFreeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil spUtil, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_small_dense_free);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
        setListener();
    }

    private void initView() {
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("设置小额免密");
        mLayoutOne = (RelativeLayout) findViewById(R.id.layout_one);
        mBoxOne = (CheckBox) findViewById(R.id.box_one);
        mBoxTwo = (CheckBox) findViewById(R.id.box_two);
        mBoxThree = (CheckBox) findViewById(R.id.box_three);
        mBoxCustomize = (CheckBox) findViewById(R.id.box_customize);
        mLayoutTwo = (RelativeLayout) findViewById(R.id.layout_two);
        mLayoutThree = (RelativeLayout) findViewById(R.id.layout_three);
        mLayoutCustomize = (LinearLayout) findViewById(R.id.layout_customize);
        mBoxPay = (CheckBox) findViewById(R.id.box_smallpay);
        mTextPayhint = (TextView) findViewById(R.id.text_payhint);
        mEditMoney = (EditText) findViewById(R.id.edit_money);
        mTextTempCustomize = (TextView) findViewById(R.id.text_tempcustomize);
        mTextTempRmb = (TextView) findViewById(R.id.text_temprmb);
        mBtnDetermine = (Button) findViewById(R.id.btn_determine);
    }


    /**
     * 设置点击事件
     */
    private void setListener() {
        // The activity itself is the click listener for the three preset rows, the custom row and
        // the confirm button; onClick dispatches them by view id.
        mLayoutThree.setOnClickListener(this);
        mLayoutOne.setOnClickListener(this);
        mLayoutTwo.setOnClickListener(this);
        mLayoutCustomize.setOnClickListener(this);
        // Only the small-pay box gets a checked-change listener, so the preset boxes toggled in
        // setCheckBoxSelected never reach onCheckedChanged.
        mBoxPay.setOnCheckedChangeListener(this);
        // The watcher is registered once, so every setText on this field, including those in
        // setCheckBoxSelected and afterTextChanged, also runs afterTextChanged.
        mEditMoney.addTextChangedListener(this);
        mBtnDetermine.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Passes the click to the base class before handling this screen's own ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_one:
                // Preset rows pass their amount as the flag; the custom row passes 0, which
                // setCheckBoxSelected treats as custom mode rather than as an amount.
                setCheckBoxSelected(50);
                break;
            case R.id.layout_two:
                setCheckBoxSelected(100);
                break;
            case R.id.layout_three:
                setCheckBoxSelected(200);
                break;
            case R.id.layout_customize:
                setCheckBoxSelected(0);
                break;
            case R.id.btn_determine:
                sendData();
                break;

        }


    }

    /**
     * CheckBox选中状态改变事件监听
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only the small-pay box is handled here; any other id falls through.
        switch (compoundButton.getId()) {
            case R.id.box_smallpay:
                togglePay(b);
                break;
        }
    }

    private void togglePay(boolean isOpen) {

    }

    private void sendData() {

    }

    /**
     * 根据金额不同设定文本信息的显示
     */
    private void setCheckBoxSelected(int flag) {
        // Typed text survives only when the custom row is tapped while its box is already checked.
        // For example, "30" stays if the custom row is tapped again, but tapping the 50 row clears
        // it. This setText also fires afterTextChanged, and the branches below then set the hint
        // again.
        mEditMoney.setText(flag == 0 && mBoxCustomize.isChecked() ? mEditMoney.getText().toString() : "");
        // Each of the four values onClick passes matches exactly one of these comparisons, so
        // exactly one box ends up checked.
        mBoxOne.setChecked(flag == 50);
        mBoxTwo.setChecked(flag == 100);
        mBoxThree.setChecked(flag == 200);
        //装自定义
        mBoxCustomize.setChecked(flag == 0);
        // In preset mode the placeholder text shows and the unit label and amount field hide; in
        // custom mode the reverse holds.
        mTextTempCustomize.setVisibility(flag == 0 ? View.GONE : View.VISIBLE);
        mTextTempRmb.setVisibility(flag == 0 ? View.VISIBLE : View.GONE);
        mEditMoney.setVisibility(flag == 0 ? View.VISIBLE : View.GONE);
        if (flag != 0) {
            // For flag 100, the hint says payments under 100 need no password or fingerprint.
            mTextPayhint.setText("支付金额小于" + flag + "时,无需输入支付密码或指纹");
            mEditMoney.setClickable(false);
            mTextPayhint.setVisibility(View.VISIBLE);
            if (mImm == null) {
                mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            // HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
            mImm.hideSoftInputFromWindow(mEditMoney.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            // In custom mode an empty field gives the generic "enable to skip the password" hint;
            // text such as "30" puts 30 into the limit sentence.
            String hintText = "";
            if (mEditMoney.getText().toString().equals("")) {
                hintText = "开启后,无需输入支付密码或指纹";
            } else {
                hintText = "支付金额小于" + mEditMoney.getText().toString() + "时,无需输入支付密码或指纹";
            }
            mTextPayhint.setText(hintText);
            // The field is made focusable and given focus first, so showSoftInput has a focused
            // view to open the keyboard for.
            mEditMoney.setFocusable(true);
            mEditMoney.setFocusableInTouchMode(true);
            mEditMoney.requestFocus();
            if (mImm == null) {
                mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            // SHOW_IMPLICIT marks the request as not directly asked for by the user, so the input
            // method may choose to ignore it.
            mImm.showSoftInput(mEditMoney, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only a whole text of exactly "0" or "." is cleared, so "0.5" passes through. Clearing
        // calls setText(""), which re-enters this method with empty text and falls to the last
        // branch, restoring the generic hint.
        if (editable != null && (editable.toString().equals("0") || editable.toString().equals("."))) {
            mEditMoney.setText("");
        } else if (editable != null && !editable.toString().equals("")) {
            mTextPayhint.setText("支付金额小于" + editable.toString() + "时,无需输入支付密码或指纹");
        } else {
            mTextPayhint.setText("开启后,无需输入支付密码或指纹");
        }
    }
}
