/*
 * Displays an invoice's bank details and its address-and-phone line. Both strings come in as
 * intent extras and are written into two text views, and a null or empty value is shown as blank
 * text.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

public class WashInvoiceRecordDetailMoreActivity extends BaseActivity{
    private static final String TAG = WashInvoiceListActivity.class.getSimpleName();

    /**
     * These are public keys; start writes them and initData reads them.
     */
    public static final String EXTRA_BANK_COUNT = "extra_bank_count";
    public static final String EXTRA_ADDRESS_PHONE = "extra_address_phone";

    private TextView mTv_Bank_Count;
    private TextView mTv_Address_Phone;

    /**
     * The first string goes to the bank extra and the second to the address-phone extra. The
     * detail screen passes the record's bank and contact here.
     */
    public static void start(Context context, String bankcount, String addressPhone) {
        Intent intent = new Intent(context, WashInvoiceRecordDetailMoreActivity.class);
        intent.putExtra(EXTRA_ADDRESS_PHONE, addressPhone);
        intent.putExtra(EXTRA_BANK_COUNT,bankcount);
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_wash_invoice_record_more;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil mSharedPrefsUtil) {
        initView();
        // Views are found first because initData writes into them.
        initData();
    }

    private void initView() {
        mTv_Address_Phone = (TextView) findViewById(R.id.text_address_phone);
        mTv_Bank_Count = (TextView) findViewById(R.id.text_bank_count);
    }

    private void initData(){
        String bankcount = getIntent().getStringExtra(EXTRA_BANK_COUNT);
        String addressPhone = getIntent().getStringExtra(EXTRA_ADDRESS_PHONE);

        mTv_Address_Phone.setText(TextUtils.isEmpty(addressPhone) ? "" : addressPhone);
        mTv_Bank_Count.setText(TextUtils.isEmpty(bankcount) ? "" : bankcount);
    }
}
