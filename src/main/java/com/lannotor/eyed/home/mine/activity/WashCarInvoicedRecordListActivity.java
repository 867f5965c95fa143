/*
 * Shows the wash-car records that belong to one invoice, whose id arrives as an Intent extra set
 * by start. The setup in initView wires the views and refresh listener, then triggers the first
 * load through onRefresh. getData fetches the whole list for the invoice in one request, parses it
 * and reports to a LoadDataListener. onRefresh's listener puts the rows into the adapter or
 * reconfigures the shared DataLoadFailedView for the empty or no-network state.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.mine.adapter.WashCarInvoiceRecordListAdapter;
import com.lannotor.eyed.home.mine.entity.DataWashInvoiceRecordList;
import com.lannotor.eyed.home.mine.entity.WashCarInvoiceRecordList;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.LoadDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc :洗车记录详情列表
 */
public class WashCarInvoicedRecordListActivity extends BaseActivity implements OnRefreshListener,BaseQuickAdapter.OnItemClickListener {
    private static final String TAG = WashCarInvoicedRecordListActivity.class.getSimpleName();
    private RecyclerView mRv;
    private SmartRefreshLayout mSrl;
    /**
     * Intent extra key shared by start, which writes the invoice id, and initData, which reads it
     * back.
     */
    private static final String EXTRA_DATA_INVOICEID = "extra_data_invoiceid";
    private WashCarInvoiceRecordListAdapter mAdapter;
    private DataLoadFailedView failedView;
    private String mInvoiceId;

    public static void start(Context context, String invoiceId) {
        Intent starter = new Intent(context,WashCarInvoicedRecordListActivity.class);
        starter.putExtra(EXTRA_DATA_INVOICEID,invoiceId);
        context.startActivity(starter);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_wash_car_invoice_record_list;
    }

    /**
     * Order matters: views and adapter must exist before setListener uses them, and mInvoiceId
     * must be read before onRefresh sends the first request with it.
     */
    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferences) {
        initView();
        initData();
        setListener();
        onRefresh(mSrl);
    }

    private void initView() {
        // One DataLoadFailedView is reused for every outcome; each load path reconfigures its
        // image, title and button before handing it to the adapter as the empty view.
        failedView = new DataLoadFailedView(this);
        failedView.setVisibility(View.VISIBLE);
        mRv = findViewById(R.id.recycleview);
        mSrl = findViewById(R.id.smartrefreshLayout);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new WashCarInvoiceRecordListAdapter();
        mRv.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(mRv);
        mRv.setHasFixedSize(true);
    }

    private void initData() {
        mInvoiceId = getIntent().getStringExtra(EXTRA_DATA_INVOICEID);
    }

    private void setListener() {
        // Load-more is turned off because getData takes no page number and returns every record of
        // the invoice at once.
        mSrl.setDisableContentWhenRefresh(true);
        mSrl.setOnRefreshListener(this);
        mSrl.setEnableLoadmore(false);
        mAdapter.setOnItemClickListener(this);
    }

    /**
     * Converts the flag in the parsed body into listener calls: flag 1 passes the returned list,
     * flag 0 passes a new empty list, and any other flag or an unsuccessful body shows only a
     * toast without calling the listener.
     */
    private void getData(final LoadDataListener<List<WashCarInvoiceRecordList>> listener){
        showWaitLoading();
        HttpSmallUtils.getWashInvoiceDetailList(mInvoiceId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                hideWaitLoading();
                LogUtil.i(TAG,"result "+result);
                DataWashInvoiceRecordList dataWashInvoiceRecordList = GsonUtil.jsonToBean(result,DataWashInvoiceRecordList.class);
                if(dataWashInvoiceRecordList.isSuccess()){
                    if (dataWashInvoiceRecordList.getData().getFlag() == 1) {
                        List<WashCarInvoiceRecordList> orderList = dataWashInvoiceRecordList.getData().getData();
                        listener.LoadSucess(orderList);
                    } else if (dataWashInvoiceRecordList.getData().getFlag() == 0) {
                        listener.LoadSucess( new ArrayList<WashCarInvoiceRecordList>());
                    } else {
                        // The listener is not called here, so the adapter keeps whatever rows and
                        // empty view it had before this refresh.
                        showToast(dataWashInvoiceRecordList.getData().getMsg());
                    }
                }else {
                    showToast("系统异常");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only a transport error reaches LoadFail; a body with a bad flag or isSuccess
                // false is handled inside onSuccess instead.
                hideWaitLoading();
                LogUtil.i(TAG,"error "+e);
                listener.LoadFail(e);
            }

            @Override
            public void onFinished() {
                // Runs after success or error, so the refresh header is always stopped here; the
                // null check guards against mSrl not being assigned.
                hideWaitLoading();
               if(mSrl != null){
                   mSrl.finishRefresh();
                   mSrl.finishLoadmore();
               }
            }
        });
    }
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData(new LoadDataListener<List<WashCarInvoiceRecordList>>() {
            @Override
            public void LoadSucess(List<WashCarInvoiceRecordList> data) {
                // setNewData replaces the current rows. With an empty list the shared view is
                // first switched to the "no records" picture with no reload button, and the
                // adapter shows the empty view only while it holds no rows.
                mAdapter.setNewData(data);
                if (data.isEmpty()) {
                    failedView.setImage(R.drawable.page_icon_free);
                    failedView.setContentTvTitle("暂无订单记录");
                    failedView.setReloadButtonVisibility(false);
                }
                mAdapter.setEmptyView(failedView);
            }

            @Override
            public void LoadFail(Throwable e) {
                // handleException routes the error to one of three callbacks; only the network
                // case changes the view, while the JSON and other cases leave it as it was.
                ExceptionUtils.handleException(e, new ExceptionUtils.DealErrorListener() {
                    @Override
                    public void dealNetException() {
                        failedView.setContentTvTitle(R.string.not_connect_network);
                        failedView.setImage(R.drawable.page_icon_nonetwork);
                        failedView.setReloadButtonVisibility(true);
                        failedView.setReloadBtnText("重新加载", R.color.APP_color);
                        failedView.setReloadBtnBg(R.drawable.home_found_community_selector);
                        failedView.setReloadBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reload repeats the same full request through onRefresh, so the
                                // view is reconfigured again from whatever that request returns.
                                onRefresh(mSrl);
                            }
                        });

                        mAdapter.setEmptyView(failedView);
                    }

                    @Override
                    public void dealJSONException() {

                    }

                    @Override
                    public void dealOtherException() {

                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
