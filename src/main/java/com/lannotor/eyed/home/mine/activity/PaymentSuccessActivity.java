/*
 * Displays the amount of a completed payment under a fixed title, with a right-hand toolbar button
 * that closes the page. Callers open it through start, which puts the amount string into the
 * intent. initView must run before initData, because initData writes into the text view that
 * initView finds.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;

/**
 * 支付成功页面
 */
public class PaymentSuccessActivity extends BaseActivity {
	private MainCommonToolBar mToolBar;
	private TextView mTvMoney;
	private String mMoney="0.00";
	private static final String MONEY = "money";

	/**
	 * The amount travels as text and is shown unchanged, so callers pass it already formatted,
	 * e.g. "12.50".
	 */
	public static void start(Context context, String money) {
		Intent intent = new Intent(context, PaymentSuccessActivity.class);
		intent.putExtra(MONEY, money);
		context.startActivity(intent);
	}

	@Override
	protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
		setContentView(R.layout.activity_payment_success);
		StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
		initView();
		initData();
	}

	private void initView() {
		mToolBar = findViewById(R.id.toolbar);
		mToolBar.setTitle("交易详情");
		mTvMoney = findViewById(R.id.text_money);
		mToolBar.setRightTitle("完成");
		mToolBar.toggleOneMenu(false);
		mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
			@Override
			public void onMenuThreeClick(View view) {
				finish();
			}
		});
	}

	private void initData() {
		// Overwrites the "0.00" default; without the extra, getStringExtra returns null and the
		// view shows empty text.
		mMoney=getIntent().getStringExtra(MONEY);
		mTvMoney.setText(mMoney);
	}
}
