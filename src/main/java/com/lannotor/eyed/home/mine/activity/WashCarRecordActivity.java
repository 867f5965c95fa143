/*
 * Shows the user's wash-car records as a paged list with pull-to-refresh and load-more, ten
 * records per page. current and isLoaded hold the paging state: onRefresh resets them and replaces
 * the rows, while onLoadmore moves to the next page and appends. getData builds the request from
 * current, parses the reply and rolls current back when the server rejects a page. The toolbar's
 * right action opens the invoice list, and an EventBus event with a matching code closes this
 * screen.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.home.mine.adapter.WashCarRecordAdapter;
import com.lannotor.eyed.home.mine.entity.DataWashRecord;
import com.lannotor.eyed.home.mine.entity.WashCarRecord;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.LoadDataListener;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 洗车记录
 */
public class WashCarRecordActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {

    private static final String TAG = "WashCarRecordActivity";
    @BindView(R.id.ry)
    RecyclerView ry;
    @BindView(R.id.srfl)
    SmartRefreshLayout srfl;

    private CancelFocusDialog dialog;
    private WashCarRecordAdapter adapter;
    private String orderId = "";
    private int OperationPostion;
    private DataLoadFailedView failedView;
    private MainCommonToolBar mToolBar;

    /**
     * 1-based page number sent to the server; it starts at 1 and is reset to 1 by each refresh.
     */
    private int current = 1;
    /**
     * Set once a page returns fewer than ten records, which stops further load-more requests until
     * the next refresh clears it.
     */
    private boolean isLoaded;

    public static void start(Context ctx) {
        Intent starter = new Intent(ctx, WashCarRecordActivity.class);
        ctx.startActivity(starter);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_wash_car_record;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferences) {
        // Registered here and unregistered in onDestroy, so onEventMainThread only receives events
        // while this activity exists.
        EventBusUtils.register(this);
        failedView = new DataLoadFailedView(this);
        failedView.setVisibility(View.VISIBLE);
        mToolBar = ((MainCommonToolBar) findViewById(R.id.toolbar));

        ry.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 10dp divider in a light grey between rows.
        ry.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                ScreenUtil.dipConvertPx(this, 10), Color.parseColor("#f3f3f3")));
        adapter = new WashCarRecordAdapter();
        ry.setAdapter(adapter);
        adapter.bindToRecyclerView(ry);
        ry.setHasFixedSize(true);
        srfl.setDisableContentWhenLoading(true);
        srfl.setDisableContentWhenRefresh(true);
        srfl.setOnRefreshListener(this);
        srfl.setOnLoadmoreListener(this);
        // The right toolbar action opens the invoice list, which can later post the event that
        // closes this screen.
        mToolBar.setRightTitle(getString(R.string.lovecar_washcarrecordactivity_invoice));
        mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View view) {
                WashInvoiceListActivity.start(WashCarRecordActivity.this);
            }
        });
        onRefresh(srfl);
    }

    /**
     * Nulling the field after dismiss makes repeated calls harmless, as in onDestroy.
     */
    private void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideDialog();
        EventBusUtils.unregister(this);
    }

    private void getData(final LoadDataListener<List<WashCarRecord>> listener) {
        showWaitLoading();
        // current is sent as a string page number with a fixed page size of "10", the same number
        // the short-page check below compares against.
        HttpSmallUtils.getWashRecord("" + current, "10", new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                hideWaitLoading();
                LogUtil.i(TAG, "result " + result);
                DataWashRecord dataWashRecord = GsonUtil.jsonToBean(result, DataWashRecord.class);
                if (dataWashRecord.isSuccess()) {
                    if (dataWashRecord.getData().getFlag() == 1) {
                        List<WashCarRecord> orderList = dataWashRecord.getData().getData();
                        // A page with fewer than ten rows is the last one. With 23 records, pages
                        // 1 and 2 bring 10 each and page 3 brings 3, so isLoaded becomes true
                        // after page 3.
                        if (orderList.size() < 10) {
                            isLoaded = true;
                        }
                        listener.LoadSucess(orderList);
                    } else if (dataWashRecord.getData().getFlag() == 0) {
                        // Flag 0 reports an empty list; a refresh shows the empty view, and a
                        // load-more appends nothing.
                        listener.LoadSucess(new ArrayList<WashCarRecord>());
                    } else {
                        // For any other flag, or an unsuccessful body below, the listener is not
                        // called, so the page number is stepped back here instead of in LoadFail;
                        // page 1 is never reduced below 1.
                        if (current > 1) {
                            current--;
                        }
                        showToast(dataWashRecord.getData().getMsg());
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
                listener.LoadFail(e);
            }

            @Override
            public void onFinished() {
                // Runs after success or error and stops both the refresh header and the load-more
                // footer, whichever of the two started this request.
                hideWaitLoading();
                if (srfl != null) {
                    srfl.finishRefresh();
                    srfl.finishLoadmore();
                }


            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Both paging fields are reset before the request, so a refresh always reloads page 1 and
        // reopens load-more.
        current = 1;
        isLoaded = false;
        getData(new LoadDataListener<List<WashCarRecord>>() {
            @Override
            public void LoadSucess(List<WashCarRecord> data) {
                // setNewData drops any pages loaded before; an empty result switches the shared
                // failure view to the "no record" picture without a reload button.
                adapter.setNewData(data);
                if (data.isEmpty()) {
                    failedView.setImage(R.drawable.page_icon_free);
                    failedView.setContentTvTitle(getString(R.string.lovecar_washcarrecordactivity_not_record));
                    failedView.setReloadButtonVisibility(false);
                }
                adapter.setEmptyView(failedView);
            }

            @Override
            public void LoadFail(Throwable e) {
                // Only the network case reconfigures the view and adds a reload button that runs a
                // fresh refresh; the JSON and other cases change nothing on screen.
                ExceptionUtils.handleException(e, new ExceptionUtils.DealErrorListener() {
                    @Override
                    public void dealNetException() {
                        failedView.setContentTvTitle(R.string.not_connect_network);
                        failedView.setImage(R.drawable.page_icon_nonetwork);
                        failedView.setReloadButtonVisibility(true);
                        failedView.setReloadBtnText(getString(R.string.lovecar_washcarrecordactivity_reload), R.color.APP_color);
                        failedView.setReloadBtnBg(R.drawable.home_found_community_selector);
                        failedView.setReloadBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onRefresh(srfl);
                            }
                        });

                        adapter.setEmptyView(failedView);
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
        // Once the last page is known, no request is sent and the footer is stopped at once, since
        // onFinished will not run to stop it.
        if (isLoaded) {
            refreshLayout.finishLoadmore();
            return;
        }
        // The page number goes up before the request and is rolled back if the request fails,
        // so the next load-more asks for the same page again.
        current += 1;
        getData(new LoadDataListener<List<WashCarRecord>>() {
            @Override
            public void LoadSucess(List<WashCarRecord> data) {
                // addData appends the new page below the rows already shown.
                adapter.addData(data);
            }

            @Override
            public void LoadFail(Throwable e) {
                current -= 1;
                ExceptionUtils.handleException(e);
            }
        });
    }

    /**
     * Called on the main thread for each UpdateEvent; only the invoice-finished code closes this
     * screen, and any other code is ignored.
     */
    public void onEventMainThread(UpdateEvent updateEvent) {
        if (updateEvent.getCode() == EventBusUtils.EventCode.WASH_INVOICE_FINISH_LOOK_HISTORY) {
            finish();
        }
    }
}
