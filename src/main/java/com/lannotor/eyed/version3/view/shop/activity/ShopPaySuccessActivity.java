/*
 * Confirms a completed payment. start packs the amount and the order id into the intent, and
 * getData reads them back and shows each after a prefix string resource. The continue text closes
 * the page, and the check-order text opens the order list.
 */
package com.lannotor.eyed.version3.view.shop.activity;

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
 * 功能描述: 支付成功
 */

public class ShopPaySuccessActivity extends BaseActivity {
    private TextView mText_Money;
    private TextView mText_Order;
    private TextView mText_Continue;
    private TextView mText_Check_Order;
    private static final String EXTRA_DATA_MONEY = "extra_data_money";
    private static final String EXTRA_DATA_ORDER = "extra_data_order";
    private static final String TAG = ShopPaySuccessActivity.class.getSimpleName();
    private String mMoney;
    private String mOrderId;
    private MainCommonToolBar mToolBar;

    /**
     * Both values travel as strings and are shown as given, with no formatting here.
     */
    public static void start(Context context, String money, String orderId) {
        Intent intent = new Intent(context, ShopPaySuccessActivity.class);
        intent.putExtra(EXTRA_DATA_ORDER, orderId);
        intent.putExtra(EXTRA_DATA_MONEY, money);
        context.startActivity(intent);
    }


    @Override
    protected void onCreateMethod(SharedPreferencesUtil spu, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_pay_success);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
        setListener();
        getData();
    }

    private void initView() {
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setOneMenuResource(R.drawable.shop_page_return);
        mText_Money = (TextView) findViewById(R.id.text_money);
        mText_Order = (TextView) findViewById(R.id.text_order);
        mText_Continue = (TextView) findViewById(R.id.text_continue);
        mText_Check_Order = (TextView) findViewById(R.id.text_check_order);
    }

    private void setListener() {
        // The activity itself is registered as the listener; the click arrives in OnClickView,
        // which switches on the view id.
        mText_Continue.setOnClickListener(this);
        mText_Check_Order.setOnClickListener(this);
    }

    private void getData() {
        // A missing extra comes back as null, and string concatenation then shows the word "null"
        // after the prefix.
        mMoney = getIntent().getStringExtra(EXTRA_DATA_MONEY);
        mOrderId = getIntent().getStringExtra(EXTRA_DATA_ORDER);
        mText_Order.setText(getString(R.string.shop_shoppaysuccessactivity_ordernumber) + mOrderId);
        mText_Money.setText(getString(R.string.shop_shoppaysuccessactivity_cny) + mMoney);
    }

    @Override
    public void OnClickView(View v) {
        switch (v.getId()) {
            case R.id.text_continue:
                finish();
                break;
            case R.id.text_check_order:
                // Opens the order list without finishing, so going back returns to this page.
                OrderListActivity.start(this);
                break;
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
    }
}
