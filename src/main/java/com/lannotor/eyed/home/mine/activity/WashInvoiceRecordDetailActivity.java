/*
 * Shows one wash-car invoice record. The screen is started with an invoice id and loads the
 * record's detail from the server, then fills in the amount, content, order count, mail, title,
 * times and optional tax number. Rows then lead on to three screens: the bank and contact page,
 * the PDF screen (given the record's tax number, code and number), and the list for the same
 * invoice id. The loaded record is kept in a field so the click handler can pass its values on.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.mine.entity.DataWashInvoiceRecordDetail;
import com.lannotor.eyed.home.mine.entity.WashCarInvoiceRecordDetail;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

public class WashInvoiceRecordDetailActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = WashInvoiceRecordDetailActivity.class.getSimpleName();

    private static final String EXTRA_DATA_INVOICEID = "extra_data_invoiceid";

    /**
     * Read from the intent once; used for the detail request and for the list screen.
     */
    private String mInvoiceId;
    /**
     * Stays null until a response with flag 1 arrives; onClick checks it before opening the
     * screens that need its values.
     */
    private WashCarInvoiceRecordDetail mWashCarInvoiceRecordDetail;

    private RelativeLayout mLayout_More;
    private RelativeLayout mLayout_Look;
    private RelativeLayout mLayout_Detail;
    private RelativeLayout mLayout_Tax;

    private TextView mTv_Money;
    private TextView mTv_Content;
    private TextView mTv_Count;
    private TextView mTv_Email;
    private TextView mTv_Company;
    private TextView mTv_ApplyTime;
    private TextView mTv_Time;
    private TextView mTv_SsTime;
    private TextView mTv_Tax;
    private View mView_Tax;

    private LinearLayout mLayout_Inner_More;

    private DataLoadFailedView mFailedView;

    public static void start(Context context, String invoiceid){
        Intent intent = new Intent(context, WashInvoiceRecordDetailActivity.class);
        intent.putExtra(EXTRA_DATA_INVOICEID,invoiceid);
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_wash_invoiced_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil mSharedPrefsUtil) {
        initView();
        initData();
        setListener();
        getData();
    }

    private void initView(){
        mTv_ApplyTime = (TextView) findViewById(R.id.text_applytime);
        mTv_Company = (TextView) findViewById(R.id.text_company);
        mTv_Email = (TextView) findViewById(R.id.text_emeil);
        mTv_Content = (TextView) findViewById(R.id.text_content);
        mTv_Money = (TextView) findViewById(R.id.text_money);
        mTv_Count = (TextView) findViewById(R.id.text_count);
        mTv_Tax = (TextView) findViewById(R.id.text_tax);
        mTv_Time = (TextView) findViewById(R.id.text_time);
        mTv_SsTime = (TextView) findViewById(R.id.text_sstime);

        mLayout_Detail = (RelativeLayout) findViewById(R.id.layout_detail);
        mLayout_Look = (RelativeLayout) findViewById(R.id.layout_look);
        mLayout_More = (RelativeLayout) findViewById(R.id.layout_more);
        mLayout_Tax = (RelativeLayout) findViewById(R.id.layout_tax);
        mView_Tax = findViewById(R.id.view_tax);
        mLayout_Inner_More = (LinearLayout) findViewById(R.id.layout_innermore);


        mFailedView =  (DataLoadFailedView) findViewById(R.id.gif_view);
    }

    private void initData(){
        mInvoiceId = getIntent().getStringExtra(EXTRA_DATA_INVOICEID);

    }

    private void setListener(){
        mLayout_More.setOnClickListener(this);
        mLayout_Look.setOnClickListener(this);
        mLayout_Detail.setOnClickListener(this);

        mFailedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    /**
     * Same flow as the PDF screen. The one difference is that an unsuccessful response toasts a
     * fixed system-error text instead of the server message.
     */
    private void getData(){
        if (NetUtils.isNetConnected(this)){
            showWaitLoading();
            HttpSmallUtils.getWashInvoiceDetail(mInvoiceId, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    hideWaitLoading();
                    LogUtil.i(TAG, "result==" + result);

                    DataWashInvoiceRecordDetail dataWashInvoiceRecordDetail = GsonUtil.jsonToBean(result, DataWashInvoiceRecordDetail.class);

                    if (dataWashInvoiceRecordDetail.isSuccess()){
                        setLayoutVisibility(true, false);
                        if (dataWashInvoiceRecordDetail.getData().getFlag() == 1){
                            setData(dataWashInvoiceRecordDetail);
                        }else {
                            showToast(dataWashInvoiceRecordDetail.getData().getMsg());
                        }
                    }else {
                        setLayoutVisibility(false,true);
                        showToast("系统错误");
                    }

                }

                @Override
                public void onError(Throwable ex) {
                    hideWaitLoading();
                    LogUtil.i(TAG, "error " +ex);
                }

                @Override
                public void onFinished() {
                    hideWaitLoading();
                }
            });
        }else {
            setLayoutVisibility(false,true);
            showToast("暂无网络");
        }
    }

    private void setData(DataWashInvoiceRecordDetail dataWashInvoiceRecordDetail){
        mWashCarInvoiceRecordDetail = dataWashInvoiceRecordDetail.getData().getData();

        // With no tax number, both the tax row and its divider are hidden; otherwise the number is
        // shown.
        if (TextUtils.isEmpty(mWashCarInvoiceRecordDetail.getTaxNum())){
            mLayout_Tax.setVisibility(View.GONE);
            mView_Tax.setVisibility(View.GONE);
        }else {
            mTv_Tax.setText(mWashCarInvoiceRecordDetail.getTaxNum());
        }
        // The amount is divided by 100 before display, so 1250 passes 12.5 to getDigitalString.
        mTv_Money.setText(SmallCarUtils.getDigitalString(Double.valueOf(mWashCarInvoiceRecordDetail.getAmount()) / 100));
        mTv_Content.setText(mWashCarInvoiceRecordDetail.getContent());
        // With an order count of 3, this reads as one invoice containing 3 orders.
        mTv_Count.setText("1张发票,含" + mWashCarInvoiceRecordDetail.getOrderNum() + "个订单");
        mTv_Email.setText(mWashCarInvoiceRecordDetail.getMail());
        mTv_Company.setText(mWashCarInvoiceRecordDetail.getTitle());
        mTv_ApplyTime.setText(mWashCarInvoiceRecordDetail.getCreatedTime());
        mTv_Time.setText(mWashCarInvoiceRecordDetail.getCreatedTime());
        // The service period is shown as begin time and end time joined by " - ".
        mTv_SsTime.setText(mWashCarInvoiceRecordDetail.getBeginTime() + " - " + mWashCarInvoiceRecordDetail.getEndTime());

        // The extra section shows if either bank or contact is non-empty. The More row is
        // clickable under the same condition, so it does nothing when both are empty.
        mLayout_Inner_More.setVisibility((TextUtils.isEmpty(mWashCarInvoiceRecordDetail.getBank()) && TextUtils.isEmpty(mWashCarInvoiceRecordDetail.getContact())) ? View.GONE :View.VISIBLE);
        mLayout_More.setClickable(!TextUtils.isEmpty(mWashCarInvoiceRecordDetail.getBank()) || !TextUtils.isEmpty(mWashCarInvoiceRecordDetail.getContact()));
    }

    private void setLayoutVisibility(boolean isDataVisible, boolean isWifiImage) {
        mFailedView.setVisibility(isDataVisible ? View.GONE : View.VISIBLE);
        mFailedView.setReloadVisibility(isWifiImage);
        mFailedView.setContentTvTitle(getString(R.string.not_connect_network_hint));
        mFailedView.setImage(isWifiImage ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_more:
                // Tapping before the detail has loaded does nothing.
                if (mWashCarInvoiceRecordDetail != null){
                    WashInvoiceRecordDetailMoreActivity.start(this, mWashCarInvoiceRecordDetail.getBank(),mWashCarInvoiceRecordDetail.getContact());
                }
                break;
            case R.id.layout_look:
                if (mWashCarInvoiceRecordDetail != null){
                    // getNsrsbh fills the PDF screen's taxNum argument, followed by code and num,
                    // in start's argument order.
                    WashInvoicePdfActivity.start(this,mWashCarInvoiceRecordDetail.getNsrsbh(),mWashCarInvoiceRecordDetail.getCode(),mWashCarInvoiceRecordDetail.getNum());
                }
                break;
            case R.id.layout_detail:
                // Needs only the invoice id, so it works even before the detail has loaded.
                WashCarInvoicedRecordListActivity.start(this,mInvoiceId);
                break;
        }
    }
}
