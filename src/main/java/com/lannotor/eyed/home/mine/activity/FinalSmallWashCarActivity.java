/*
 * Shows the car wash home screen, where five tappable rows each open another screen: the wash
 * location map, the usage guide, invoice records, wash records and feedback. onCreateMethod
 * inflates the layout, initView looks up the rows, and setListener attaches a click handler to
 * each one. The handlers keep no state and only start the next activity with this one as the
 * context.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.activity.biadumap.MyBaiDuMap;

/***********
 * desc : 洗车主页面
 */
public class FinalSmallWashCarActivity extends BaseActivity {

    private static final String TAG = "FinalSmallWashCarActivity";
    private LinearLayout mLayout_Invoice_Record;
    private LinearLayout mLayout_WashCar;
    private LinearLayout mLayout_Position;
    private LinearLayout mLayout_Userguide;
    private LinearLayout mLayout_FeedBack;

    private static final String EXTRA_DATA_HASCAR = "extra_data_hascar";
    private static final int WASH_RECORD = 1;
    private static final int INVOICE_RECORD = 2;
    private WaitingDataDialog mWaitingDialog;

    /**
     * Launches this screen with a plain explicit intent and no extras. Because no task flag is
     * added, the caller is expected to pass an activity context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, FinalSmallWashCarActivity.class);
        context.startActivity(starter);

    }

    /**
     * The order matters: the layout must be set before initView calls findViewById. initView must
     * run before setListener, which dereferences the row fields and would throw a
     * NullPointerException if they were still null.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil prefsUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_final_small_washcar);
        initView();
        setListener();
    }

    /**
     * Each cast assumes that the view with that id in activity_final_small_washcar is a
     * LinearLayout. Any other view type throws a ClassCastException here.
     */
    private void initView() {
        mLayout_Invoice_Record = (LinearLayout) findViewById(R.id.layout_invoice_record);
        mLayout_WashCar = (LinearLayout) findViewById(R.id.layout_washinfo);
        mLayout_FeedBack = (LinearLayout) findViewById(R.id.layout_feedback);
        mLayout_Position = (LinearLayout) findViewById(R.id.layout_wash_position);
        mLayout_Userguide = (LinearLayout) findViewById(R.id.layout_user_guide);
    }

    /**
     * Each listener is an anonymous inner class that holds this activity and passes it as the
     * Context to the next screen's static start helper.
     */
    private void setListener() {
        //洗车点定位
        mLayout_Position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBaiDuMap.start(FinalSmallWashCarActivity.this);
            }
        });

        //使用说明
        mLayout_Userguide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WashUserGuideActivity.start(FinalSmallWashCarActivity.this);
            }
        });

        //发票记录
        mLayout_Invoice_Record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WashCarInvoiceRecordActivity.start(FinalSmallWashCarActivity.this);
            }
        });
        // 洗车记录
        mLayout_WashCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WashCarRecordActivity.start(FinalSmallWashCarActivity.this);
            }
        });

        // 意见反馈
        mLayout_FeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WashCarFeedBackActivity.start(FinalSmallWashCarActivity.this);
            }
        });
    }

    /**
     * Only delegates to the base class teardown. No view or listener here is released separately.
     */
    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
    }
}
