/*
 * Shows the user's wallet transaction history as a paged list with pull-to-refresh and load-more.
 * getData requests page mCurrent+1 of 15 rows through HttpMineUtils and appends the rows to mList,
 * which the adapter shares. After each reply it switches between the list and an empty or offline
 * placeholder. Refresh and the placeholder's retry reset the page counter to 0 so the next fetch
 * replaces the list, while load-more keeps the counter so rows are appended. Tapping a row opens
 * ChargeDetailActivity for that entry.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.mine.adapter.TransactionDetailsAdapter;
import com.lannotor.eyed.home.mine.entity.ConsumptionBean;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.ArrayList;
import java.util.List;

public class TransactionDetailActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {

    private static final String TAG = TransactionDetailActivity.class.getSimpleName();
    private MainCommonToolBar mToolBar;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private TransactionDetailsAdapter mAdapter;
    /**
     * This is the same instance handed to the adapter in initView; getData changes it in place so
     * that notifyDataSetChanged shows the new rows.
     */
    private List<ConsumptionBean.consumption> mList;
    private RefreshLayout mRefreshLayout;
    private DataLoadFailedView mFaildView;
    /**
     * Number of the last page requested, counting from 1; a value of 0 means the next fetch loads
     * page 1 and clears the list first.
     */
    private int mCurrent = 0;
    /**
     * Page size sent with every request; after three pages, up to 45 rows are held.
     */
    private int mLength = 15;

    /**
     * 跳转交易明细界面
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TransactionDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle bundle) {
        // Views must exist before initView looks them up, and setListener needs the refresh and
        // placeholder views that initView finds, so this order is required; getData then loads
        // page 1.
        setContentView(R.layout.activity_transaction_detail);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
        setListener();
        getData();
    }

    private void initView() {
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mList = new ArrayList<>();
        mAdapter = new TransactionDetailsAdapter(this, mList, new TransactionDetailsAdapter.ItemClickListener() {
            // Both row types open the same detail screen with the entry at that adapter position,
            // which indexes mList directly.
            @Override
            public void goPayDetail(int position) {
                ChargeDetailActivity.start(TransactionDetailActivity.this, mList.get(position));
            }

            @Override
            public void goChargeDetail(int position) {
                ChargeDetailActivity.start(TransactionDetailActivity.this, mList.get(position));
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        // The reload button and, in setListener, the placeholder itself both restart from page 1.
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrent = 0;
                getData();
            }
        });
    }

    private void setListener() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Blocks touches on the list while a refresh or load-more is running.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mFaildView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrent = 0;
                getData();
            }
        });
    }

    private void getData() {
        if (NetUtils.isNetConnected(this)) {
            // Advanced before the request so that the page sent is the next one, e.g. 0 to 1 on
            // refresh and 2 to 3 on load-more; onError steps it back.
            mCurrent++;
            HttpMineUtils.getWalletHistory(mCurrent, mLength, "", new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String data) {
                    LogUtil.i(TAG, "获取消费记录" + data);
                    if (!TextUtils.isEmpty(data)) {
                        ConsumptionBean consumptionBean = GsonUtil.jsonToBean(data, ConsumptionBean.class);
                        // A reply whose code is not "0000" only shows the server's msg; a null or
                        // empty result list leaves mList unchanged.
                        if (consumptionBean.getCode().equals("0000")) {
                            if (consumptionBean.getResult() != null && consumptionBean.getResult().size() > 0) {

                                if (mList == null) {
                                    mList = new ArrayList<>();
                                }
                                // The first page replaces the old rows, and later pages are
                                // appended after them.
                                if (mCurrent == 1) {
                                    mList.clear();
                                }
                                mList.addAll(consumptionBean.getResult());
                                mAdapter.notifyDataSetChanged();
                            }
                        }else {

                            ToastUtil.showShort(TransactionDetailActivity.this, consumptionBean.getMsg());
                        }
                    } else {
                        ToastUtil.showShort(TransactionDetailActivity.this, getString(R.string.common_server_exception));
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    LogUtil.e(TAG, "获取消费记录错误" + throwable.toString());
                    // Undoes the increment so that the next load-more asks for the same page
                    // again.
                    mCurrent--;
                    ToastUtil.showShort(TransactionDetailActivity.this, getString(R.string.common_server_exception));
                }

                @Override
                public void onFinished() {
                    // Runs after both success and error, stopping whichever animation was active
                    // and then updating the placeholder from the row count.
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                    setLayoutVisibility();
                }
            });
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
            if (mRefreshLayout != null) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
            // Without a connection, no request is made and mCurrent is not advanced. The retry
            // therefore asks for the same page. Rows already loaded stay visible.
            setLayoutVisibility(mList.size() > 0, true);
        }
    }

    private void setLayoutVisibility() {
        // Used after a server reply: with rows, only the list shows; with none, the placeholder
        // shows the no-transactions text and image with its reload button hidden.
        boolean hasData = mList != null && mList.size() > 0;
        mRecyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(false);
        mFaildView.setContentTvTitle(getString(R.string.mine_transactiondetailactivity_no_transactioninfo));
        mFaildView.setImage(R.drawable.page_icon_free);
    }

    /**
     * Used on the offline path: show picks the list or the placeholder, and networkError shows the
     * reload button and the offline icon; the title is the network hint in both cases.
     */
    private void setLayoutVisibility(boolean show, boolean networkError) {
        mRecyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(show ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(networkError);
        mFaildView.setContentTvTitle(getString(R.string.not_connect_network_hint));
        mFaildView.setImage(networkError ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resets to page 0 so that getData requests page 1 and clears mList when the rows arrive.
        mCurrent = 0;
        getData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Keeps mCurrent so that the next page is requested and appended.
        getData();
    }
}
