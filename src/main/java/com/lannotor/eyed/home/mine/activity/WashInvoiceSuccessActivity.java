/*
 * Confirms that an invoice request went through. The toolbar's right-hand "完成" action opens the
 * invoice list. The "look" row sends a finish-look-history event over the event bus, opens the
 * invoice record screen and closes this one.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

public class WashInvoiceSuccessActivity extends BaseActivity{

    private static final String TAG = WashInvoiceSuccessActivity.class.getSimpleName();

    private MainCommonToolBar mToolBar;
    private LinearLayout mLayout_Look;

    public static void start(Context context){
        Intent intent = new Intent(context, WashInvoiceSuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_invoice_success;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil mSharedPrefsUtil) {
        initView();
    }

    private void initView() {
        mLayout_Look = (LinearLayout) findViewById(R.id.layout_look);
        mToolBar = findViewById(R.id.toolbar);


        mToolBar.setRightTitle("完成");
        // The first toolbar menu is hidden, leaving only the right-hand title.
        mToolBar.toggleOneMenu(false);
        // This opens the invoice list but does not finish this screen.
        mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {

            @Override
            public void onMenuThreeClick(View v) {
                //完成
                WashInvoiceListActivity.start(WashInvoiceSuccessActivity.this);
            }


        });

        mLayout_Look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event goes out before the record screen starts and before this screen
                // finishes.
                EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.WASH_INVOICE_FINISH_LOOK_HISTORY));
                WashCarInvoiceRecordActivity.start(WashInvoiceSuccessActivity.this);
                WashInvoiceSuccessActivity.this.finish();
            }
        });

    }
}
