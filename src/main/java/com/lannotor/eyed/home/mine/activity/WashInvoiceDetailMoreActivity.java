/*
 * Edits two optional invoice fields, an address/phone line and a bank account line, and hands them
 * back to the screen that opened it. `start()` passes the current values in as extras and opens
 * the screen for a result. The toolbar's right action packs the non-empty fields into a result
 * intent and finishes. Each field has a delete button that shows only while that field has text.
 * The focus listener and the text watchers both hide both buttons first and then show the active
 * field's button.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

public class WashInvoiceDetailMoreActivity extends BaseActivity implements View
        .OnClickListener, View.OnFocusChangeListener {

    private EditText mEdit_Address_Phone, mEdit_Bank_Count;
    private ImageButton mIbtn_Ap, mIbtn_Bc;
    private MainCommonToolBar mToolBar;

    private static final String TAG = WashInvoiceListActivity.class.getSimpleName();

    /**
     * These keys are used both for the input extras and for the result extras, so the caller reads
     * the returned values with the same constants.
     */
    public final static String EXTRA_ADDRESS_PHONE = "extra_address_phone";
    public final static String EXTRA_BANK_COUNT = "extra_bank_count";

    /**
     * The opening activity receives this code back in `onActivityResult` along with `RESULT_OK`
     * from the toolbar action.
     */
    public static final int REQUEST_CODE = 100;

    /**
     * The cast means `context` must be an Activity; any other Context type throws
     * ClassCastException here.
     */
    public static void start(Context context, String address_phone, String bank_count) {
        Intent intent = new Intent(context, WashInvoiceDetailMoreActivity.class);
        intent.putExtra(EXTRA_ADDRESS_PHONE, address_phone);
        intent.putExtra(EXTRA_BANK_COUNT, bank_count);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_wash_invoice_more;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        //init data
        initView();

        //init listener
        setListener();
    }

    /**
     * A field is filled only when its extra is non-empty, so a null or "" extra leaves the
     * layout's own text. `setListener` runs after this method, so these `setText` calls reach no
     * text watcher.
     */
    private void initView() {
        //toolbar
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setRightTitle("完成");

        mEdit_Address_Phone = (EditText) findViewById(R.id.edit_address_phone);
        mEdit_Bank_Count = (EditText) findViewById(R.id.edit_bank_count);

        mIbtn_Ap = (ImageButton) findViewById(R.id.btn_del_ap);
        mIbtn_Bc = (ImageButton) findViewById(R.id.btn_del_bc);

        String address_phone = getIntent().getStringExtra(EXTRA_ADDRESS_PHONE);
        String bank_count = getIntent().getStringExtra(EXTRA_BANK_COUNT);

        if (!TextUtils.isEmpty(address_phone)) {
            mEdit_Address_Phone.setText(address_phone);
        }

        if (!TextUtils.isEmpty(bank_count)) {
            mEdit_Bank_Count.setText(bank_count);
        }
    }

    private void setListener() {
        // Each watcher carries its field's view id so that one watcher class can route the change
        // to the matching delete button.
        mEdit_Address_Phone.addTextChangedListener(new MyTextWatcher(R.id.edit_address_phone));
        mEdit_Bank_Count.addTextChangedListener(new MyTextWatcher(R.id.edit_bank_count));

        mEdit_Bank_Count.setOnFocusChangeListener(this);
        mEdit_Address_Phone.setOnFocusChangeListener(this);

        mIbtn_Bc.setOnClickListener(this);
        mIbtn_Ap.setOnClickListener(this);

        // A field whose text is empty is left out of the result. For example, address "A" with an
        // empty bank field returns only `EXTRA_ADDRESS_PHONE`, and the caller gets null for
        // `EXTRA_BANK_COUNT`.
        mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar
                .OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View mRightTwoTv) {
                Intent intent = new Intent();
                if (mEdit_Address_Phone.getText() != null && mEdit_Address_Phone.getText().toString().length() > 0) {
                    intent.putExtra(EXTRA_ADDRESS_PHONE, mEdit_Address_Phone.getText().toString());
                }

                if (mEdit_Bank_Count.getText() != null && mEdit_Bank_Count.getText().toString().length() > 0) {
                    intent.putExtra(EXTRA_BANK_COUNT, mEdit_Bank_Count.getText().toString());
                }

                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Clearing the text fires `afterTextChanged`, which then hides the button that was just
     * pressed because the text is now empty.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_del_ap:
                mEdit_Address_Phone.setText("");
                break;

            case R.id.btn_del_bc:
                mEdit_Bank_Count.setText("");
                break;
        }
    }

    /**
     * This runs on both gaining and losing focus. Both buttons are hidden first, so a field that
     * loses focus shows no button. A field that gains focus shows its own button only if it
     * already holds text.
     */
    @Override
    public void onFocusChange(View view, boolean fcous) {
        mIbtn_Ap.setVisibility(View.GONE);
        mIbtn_Bc.setVisibility(View.GONE);

        switch (view.getId()) {
            case R.id.edit_address_phone:
                if (fcous) {
                    mIbtn_Bc.setVisibility(View.GONE);

                    if (mEdit_Address_Phone.getText() != null && mEdit_Address_Phone
                            .getText().toString().length() > 0) {
                        mIbtn_Ap.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.edit_bank_count:
                if (fcous) {
                    mIbtn_Ap.setVisibility(View.GONE);

                    if (mEdit_Bank_Count.getText() != null && mEdit_Bank_Count.getText()
                            .toString().length() > 0) {
                        mIbtn_Bc.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * This hides both buttons before deciding, so typing in one field also hides the other field's
     * delete button. `delBtn` then shows only when the text is non-empty.
     */
    private void toggleDelButton(Editable editable, ImageButton delBtn) {
        mIbtn_Ap.setVisibility(View.GONE);
        mIbtn_Bc.setVisibility(View.GONE);

        if (editable != null && editable.toString().length() > 0 ){
            delBtn.setVisibility(View.VISIBLE);
        }else{
            delBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Watches one field. The id passed in must be `R.id.edit_address_phone` or
     * `R.id.edit_bank_count`, otherwise `afterTextChanged` does nothing.
     */
    private class MyTextWatcher implements TextWatcher {
        int etId;

        public MyTextWatcher(int etId) {
            this.etId = etId;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            LogUtil.i(TAG,"是否获得焦点");
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Runs after every edit, including the `setText("")` done by the delete buttons.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            switch (etId) {
                case R.id.edit_address_phone:
                    toggleDelButton(editable, mIbtn_Ap);
                    break;

                case R.id.edit_bank_count:
                    toggleDelButton(editable, mIbtn_Bc);
                    break;
            }
        }
    }
}
