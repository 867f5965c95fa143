/*
 * Shows a single bank card's bank name, number, type and image from a BankCardData passed as a
 * Parcelable extra. start() stores the card under BANKDATA and initData reads it back from the
 * same key. onCreateMethod runs initView before initData because initData writes into the views
 * that initView finds. The delete button only shows a toast.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.home.mine.entity.BankCardData;

/**
 * 银行卡详情页面
 */
public class BankCardInfoActivity extends BaseActivity {
    private static final String TAG = BankCardInfoActivity.class.getSimpleName();
    private static final String BANKDATA = "bank_data";
    private CommonToolBar mToolBar;
    private BankCardData mBankCardData;
    private Button mBtnDelete;
    private TextView mTextBankName;
    private TextView mTextCardNumber;
    private TextView mTextCardType;
    private ImageView mImgBank;

    /**
     * The card travels in the intent under the BANKDATA key, which initData reads back.
     */
    public static void start(Context context, BankCardData bankCardData) {
        Intent intent = new Intent(context, BankCardInfoActivity.class);
        intent.putExtra(BANKDATA, bankCardData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank_card_info);
        StatusBarUtils.setWindowStatusBarColor(BankCardInfoActivity.this, R.color.APP_color);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("我的银行卡");
        mBtnDelete = (Button) findViewById(R.id.btn_deletecard);
        mTextBankName = (TextView) findViewById(R.id.text_bank_type);
        mTextCardNumber = (TextView) findViewById(R.id.text_card_number);
        mTextCardType = (TextView) findViewById(R.id.text_card_type);
        mImgBank = (ImageView) findViewById(R.id.img_bank);
    }

    private void initListener() {
        mBtnDelete.setOnClickListener(this);
    }

    private void initData() {
        // The card must be present in the intent, because each field below is read from it
        // directly.
        mBankCardData = getIntent().getParcelableExtra(BANKDATA);
        mTextCardType.setText(mBankCardData.getCardType());
        mTextCardNumber.setText(mBankCardData.getCardNumber());
        mTextBankName.setText(mBankCardData.getBankName());

        // The card image URL is loaded as a bitmap into the bank icon view.
        Glide.with(this)
                .asBitmap()
                .load(mBankCardData.getCardImageUrl())
                .into(mImgBank);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_deletecard:
                //TODO  删除银行卡
                ToastUtil.showShort(BankCardInfoActivity.this , "删除银行卡");
                break;
        }
    }
}
