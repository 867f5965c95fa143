/*
 * Shows the user's parking history as a paged list with pull-to-refresh and load-more.
 * onCreateMethod builds the views, wires the listeners, then requests page 1. onRefresh resets
 * mCurrent to 1 and onLoadmore increments it before calling getStopHistory, which clears mList
 * only for page 1 and appends otherwise. mFirstEnter makes the blocking waiting dialog appear on
 * the first load and on retry taps, but not on refresh gestures. When a request finishes, either
 * the list or the empty/failed view is shown, depending on whether mList holds rows.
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
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.adapter.SmallHistoryStopAdapter;
import com.lannotor.eyed.home.mine.entity.StopHistoryData;
import com.lannotor.eyed.home.mine.entity.StopHistoryDataBean;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.ArrayList;

/**
 * 停车历史
 */
public class SmallStopHistoryActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {
    private static final String TAG = SmallStopHistoryActivity.class.getSimpleName();

    private MainCommonToolBar mToolBar;
    private WaitingDataDialog mWaitingDialog;
    private RecyclerView mRecyclerView;
    private DataLoadFailedView mFaildView;
    private RefreshLayout mRefreshLayout;
    private LinearLayoutManager mLlm;
    private SmallHistoryStopAdapter mAdapter;
    /**
     * Rows loaded so far. The same instance is handed to the adapter, and loads change it in place
     * with clear/addAll followed by notifyDataSetChanged instead of reassigning it.
     */
    private ArrayList<StopHistoryData> mList;
    /**
     * When true, the next load shows the waiting dialog and then sets this back to false; the
     * retry click handlers set it to true again.
     */
    private boolean mFirstEnter = true;

    //分页
    private int mCurrent = 1;
    /**
     * Page size sent with mCurrent to the history request; mCurrent is a 1-based page number that
     * onRefresh resets to 1 and onLoadmore raises by one.
     */
    private int mLength = 8;

    /**
     * Launches this screen from any Context without extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SmallStopHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_small_stop_history);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        // initView must run before setListener and getStopHistory, because both dereference
        // mRefreshLayout, mFaildView and mList, which initView assigns.
        initView();
        setListener();
        getStopHistory();
    }

    private void initView() {
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setTitle("历史记录");
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLlm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLlm);
        mList = new ArrayList<>();
        mAdapter = new SmallHistoryStopAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
    }

    private void setListener() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Blocks interaction with the list while a refresh or load-more is running, while mList is
        // being cleared or appended.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        // Retry from the failed view forces the waiting dialog again but keeps mCurrent, so it
        // reloads whatever page mCurrent currently points to.
        mFaildView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重新加载
                mFirstEnter = true;
                getStopHistory();
            }
        });
        // Same retry path as tapping the whole failed view, bound to its reload button.
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFirstEnter = true;
                getStopHistory();
            }
        });
    }

    /**
     * Loads page mCurrent. Page 1 replaces the list; later pages are appended. With no network it
     * sends no request and shows the retry view when no rows are loaded.
     */
    private void getStopHistory() {
        if (NetUtils.isNetConnected(this)) {
            if (mFirstEnter) {
                showWaitingDialog();
                mFirstEnter = false;
            }
            // Requests page mCurrent of size mLength; the listener methods below read mCurrent
            // when the response arrives, not the value it had when the request was sent.
            HttpMineUtils.getUserParkingHistory(mCurrent, mLength, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "getUserParkingHistory==" + result);
                    if (!TextUtils.isEmpty(result)) {
                        StopHistoryDataBean bean = GsonUtil.jsonToBean(result, StopHistoryDataBean.class);
                        // Only the code "0000" counts as success; any other code shows the
                        // server's message and leaves mList untouched.
                        if (bean.getCode().equals("0000")) {
                            // Clearing only on page 1 makes a refresh replace the rows, while
                            // later pages append beneath them.
                            if (mCurrent == 1) {
                                mList.clear();
                            }
                            if (bean.getResult() != null && bean.getResult().size() > 0) {
                                mList.addAll(bean.getResult());
                            }
                            mAdapter.notifyDataSetChanged();
                            // An empty result past page 1 means the end of the data. mCurrent
                            // stays incremented, so another load-more asks for the page after it.
                            if ((bean.getResult() == null || bean.getResult().size() == 0) && mCurrent != 1 && mCurrent > 1) {
                                ToastUtil.showShort(SmallStopHistoryActivity.this, "无更多数据");
                            }
                        } else {
                            ToastUtil.showShort(SmallStopHistoryActivity.this, bean.getMsg());
                        }
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // Failures are only logged; onFinished still stops the animations and updates
                    // visibility.
                    LogUtil.i(TAG, "获取停车记录错误==" + ex.toString());
                }

                @Override
                public void onFinished() {
                    // Stops both the refresh and the load-more animation whichever one started the
                    // request, then closes the dialog and picks list or empty view from mList.
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                    closeWaitingDialog();
                    setLayoutVisibility();
                }
            });
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            // Undoes the load-more increment so the next attempt asks for the same page again; for
            // example, 3 goes back to 2. Page 1 is left as is.
            if (mCurrent > 1) {
                mCurrent--;
            }
            // Offline: keep any loaded rows visible; with none, show the retry button.
            setLayoutVisibility(mList.size() > 0, true);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        mCurrent = 1;
        getStopHistory();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        mCurrent++;
        getStopHistory();
    }

    /**
     * Shows the list when rows exist; otherwise it shows the empty-state view with no reload
     * button and the "no parking info" title.
     */
    private void setLayoutVisibility() {
        boolean isData = mList != null && mList.size() > 0;
        mRecyclerView.setVisibility(isData ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isData ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(false);
        mFaildView.setContentTvTitle("未查询到您的停车信息");
        mFaildView.setImage(R.drawable.page_icon_free);
    }

    /**
     * Used on the offline path. The title is always the network hint, and the image is the
     * no-network icon only when isShowRetry is true.
     */
    private void setLayoutVisibility(boolean isData, boolean isShowRetry) {
        mRecyclerView.setVisibility(isData ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(!isData ? View.VISIBLE : View.GONE);
        mFaildView.setReloadVisibility(isShowRetry);
        mFaildView.setContentTvTitle(getString(R.string.not_connect_network_hint));
        mFaildView.setImage(isShowRetry ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }

    /**
     * Safe to call when the dialog was never created or is already hidden.
     */
    private void closeWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * The dialog is created once and reused on later loads.
     */
    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

}
