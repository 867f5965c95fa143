/*
 * Shows a paged list of wash invoice records with pull-to-refresh and load-more, fetching 10
 * records per page through HttpSmallUtils.getWashInvoiceRecord. onRefresh resets paging and
 * replaces the adapter data, while onLoadmore advances the page and appends to it; both go through
 * getData, which parses the response with GsonUtil and reports back through a LoadDataListener.
 * The fields current and isLoaded are shared state: current is the page being requested and is
 * stepped back when a page fails, and isLoaded stops further load-more once a short page arrives.
 * Tapping a row opens WashInvoiceRecordDetailActivity with that record's id.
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
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.home.mine.adapter.WashCarInvoiceRecordAdapter;
import com.lannotor.eyed.home.mine.entity.DataWashInvoiceRecord;
import com.lannotor.eyed.home.mine.entity.WashCarInvoiceRecord;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.LoadDataListener;

import java.util.ArrayList;
import java.util.List;


public class WashCarInvoiceRecordActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener, BaseQuickAdapter.OnItemClickListener {
    private static final String TAG = WashCarInvoiceRecordActivity.class.getSimpleName();
    private RecyclerView mRv;
    private SmartRefreshLayout mSrl;
    private WashCarInvoiceRecordAdapter mAdapter;
    private CancelFocusDialog mDialog;
    /**
     * Used as the adapter's empty view; its image, title and reload button are reconfigured for
     * either the no-record case or the no-network case.
     */
    private DataLoadFailedView failedView;
    /**
     * One-based index of the page last requested; it is sent to the server as a string.
     */
    private int current = 1;
    /**
     * Set once a page comes back with fewer than 10 records; load-more then ends at once until the
     * next refresh clears it.
     */
    private boolean  isLoaded;


    public static void start(Context context) {
        Intent intent = new Intent(context, WashCarInvoiceRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_wash_car_invoice_record;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        initView();
        setListener();

        // The first load goes through the refresh path directly, so it gets the same page reset
        // and empty-view handling as a pull.
        onRefresh(mSrl);
    }

    private void initView() {
        failedView = new DataLoadFailedView(this);
        failedView.setVisibility(View.VISIBLE);

        mRv = findViewById(R.id.recycleview);
        mSrl = findViewById(R.id.smartrefreshLayout);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new WashCarInvoiceRecordAdapter();
        mRv.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(mRv);
        mRv.setHasFixedSize(true);
    }

    private void setListener() {
        // Content is disabled during refresh and load-more, so rows cannot be tapped while the
        // list is being replaced or extended.
        mSrl.setDisableContentWhenLoading(true);
        mSrl.setDisableContentWhenRefresh(true);
        mSrl.setOnRefreshListener(this);
        mSrl.setOnLoadmoreListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    private void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideDialog();
    }

    private void getData(LoadDataListener<List<WashCarInvoiceRecord>> loadDataListener) {
        showWaitLoading();
        // Page number and page size are both sent as strings; with current = 3 the request asks
        // for page "3" with size "10".
        HttpSmallUtils.getWashInvoiceRecord(current + "", "10", new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                hideWaitLoading();
                LogUtil.i(TAG, "result " + result);
                DataWashInvoiceRecord dataWashInvoiceRecord = GsonUtil.jsonToBean(result, DataWashInvoiceRecord.class);
                // success true with data.flag 1 passes the list on; flag 0 passes an empty list.
                // Any other flag, or success false, shows a toast, steps current back without
                // going below 1, and never calls loadDataListener, so neither the caller's success
                // branch nor its failure branch runs.
                if (dataWashInvoiceRecord.isSuccess()) {
                    if (dataWashInvoiceRecord.getData().getFlag() == 1) {
                        // A short page marks the end: for example, 7 records on page 2 set
                        // isLoaded, so the next load-more returns without a request.
                        if (dataWashInvoiceRecord.getData().getData().size() < 10) {
                            isLoaded = true;
                        }
                        loadDataListener.LoadSucess((dataWashInvoiceRecord.getData().getData()));
                    } else if (dataWashInvoiceRecord.getData().getFlag() == 0) {
                        loadDataListener.LoadSucess(new ArrayList<WashCarInvoiceRecord>());
                    } else {
                        if (current > 1) {
                            current--;
                        }
                        showToast(dataWashInvoiceRecord.getData().getMsg());
                    }
                } else {
                    if (current > 1) {
                        current--;
                    }
                    showToast(getString(R.string.common_server_exception));
                }

            }

            @Override
            public void onError(Throwable e) {
                hideWaitLoading();
                LogUtil.i(TAG, "error " + e);
                loadDataListener.LoadFail(e);
            }

            @Override
            public void onFinished() {
                hideWaitLoading();
                if (mSrl != null) {
                    mSrl.finishRefresh();
                    mSrl.finishLoadmore();
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting both fields before fetching makes every refresh reload page 1 and allow
        // load-more again.
        current = 1;
        isLoaded=false;
        getData(new LoadDataListener<List<WashCarInvoiceRecord>>() {
            @Override
            public void LoadSucess(List<WashCarInvoiceRecord> data) {
                mAdapter.setNewData(data);
                // An empty list switches the view to the no-record look with no reload button. The
                // empty view is set in either case, but the adapter shows it only while it has no
                // data.
                if (data.isEmpty()) {
                    failedView.setImage(R.drawable.page_icon_free);
                    failedView.setContentTvTitle(getString(R.string.lovecar_washcarinvoicerecordactivity_no_record));
                    failedView.setReloadButtonVisibility(false);
                }
                mAdapter.setEmptyView(failedView);
            }

            @Override
            public void LoadFail(Throwable e) {

                // Only network errors change the UI: the view shows a no-network message and a
                // reload button that runs onRefresh again, while JSON and other errors leave the
                // list as it was.
                ExceptionUtils.handleException(e, new ExceptionUtils.DealErrorListener() {
                    @Override
                    public void dealNetException() {
                        failedView.setContentTvTitle(R.string.not_connect_network);
                        failedView.setImage(R.drawable.page_icon_nonetwork);
                        failedView.setReloadButtonVisibility(true);
                        failedView.setReloadBtnText(getString(R.string.lovecar_washcarinvoicerecordactivity_reload), R.color.APP_color);
                        failedView.setReloadBtnBg(R.drawable.home_found_community_selector);
                        failedView.setReloadBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
    public void onLoadmore(RefreshLayout refreshLayout) {

        // Once the last page has arrived, load-more only stops its spinner and makes no request.
        if(isLoaded){
            refreshLayout.finishLoadmore();
            return;
        }
        // current is advanced before the request, so each failure path has to undo it: LoadFail
        // steps it back here, and the server-error branches in getData do so as well.
        current++;
        getData(new LoadDataListener<List<WashCarInvoiceRecord>>() {
            @Override
            public void LoadSucess(List<WashCarInvoiceRecord> data) {
                mAdapter.addData(data);

            }

            @Override
            public void LoadFail(Throwable e) {
                current--;
                ExceptionUtils.handleException(e);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The record at the clicked position in the adapter's data supplies the id that is passed
        // to the detail screen.
        WashInvoiceRecordDetailActivity.start(this,mAdapter.getData().get(position).getId());
    }


}
