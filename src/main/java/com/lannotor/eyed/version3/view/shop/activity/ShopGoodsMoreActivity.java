/*
 * Shows a paged two-column grid of goods for the type id given to start(). Pull-to-refresh resets
 * to page 1, and load-more advances the page. getData fetches mCurrrentPage through HttpShopUtils:
 * page 1 replaces mData, later pages append to it, and a failed later page rolls the counter back
 * so the next load-more requests that page again. setLayoutVisibility switches between the grid
 * and a failure view that shows either a network message with a reload button or an empty-list
 * message.
 */
package com.lannotor.eyed.version3.view.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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
import com.lannotor.eyed.version3.view.shop.adapter.ShopHomeItemAdapter;
import com.lannotor.eyed.version3.view.shop.entity.ShopGoods;
import com.lannotor.eyed.version3.view.shop.entity.TypeGoodsData;
import com.lannotor.eyed.version3.view.shop.util.HttpShopUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品更多
 */
public class ShopGoodsMoreActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {
    private static final String TAG = ShopGoodsMoreActivity.class.getSimpleName();

    /**
     * Intent extra keys written by start() and read in initView for the request id and the toolbar
     * title.
     */
    private static final String EXTRA_DATA_TYPE_ID = "extra_data_type_id";
    private static final String EXTRA_DATA_TYPE_NAME = "extra_data_type_name";
    private MainCommonToolBar mToolBar;
    private String mTypeId;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private DataLoadFailedView mFaildView;
    private List<ShopGoods> mData;
    private ShopHomeItemAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private DecimalFormat mDf = new DecimalFormat("###,###,##0.00");
    /**
     * 1-based page of the latest request; onRefresh sets it to 1, and onLoadmore increments it
     * before calling getData.
     */
    private int mCurrrentPage = 1;

    /**
     * Only the first getData call shows the blocking dialog; later loads show only the refresh
     * header or footer.
     */
    private boolean isFirst = true;
    private WaitingDataDialog mWaitingDialog;

    public static void start(Context context, String typeId, String typeName) {
        Intent intent = new Intent(context, ShopGoodsMoreActivity.class);
        intent.putExtra(EXTRA_DATA_TYPE_ID, typeId);
        intent.putExtra(EXTRA_DATA_TYPE_NAME, typeName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_more);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
        setListener();
        getData();
    }

    private void initView() {
        mTypeId = getIntent().getStringExtra(EXTRA_DATA_TYPE_ID);
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setTitle(getIntent().getStringExtra(EXTRA_DATA_TYPE_NAME));
        mToolBar.setOneMenuResource(R.drawable.shop_page_return);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.freshlayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        mData = new ArrayList<>();
        mAdapter = new ShopHomeItemAdapter(this, mData);
        // Two columns, scrolling vertically, not reversed.
        mLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setListener() {
        // The grid stays usable while refreshing or loading more.
        mSmartRefreshLayout.setDisableContentWhenRefresh(false);
        mSmartRefreshLayout.setDisableContentWhenLoading(false);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadmoreListener(this);
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload requests the current value of mCurrrentPage again.
                getData();
            }
        });
    }

    private void getData() {
        if (NetUtils.isNetConnected(this)) {
            if (isFirst) {
                isFirst = false;
                showWaitingDialog();
            }
            HttpShopUtils.getGoodsMoreData(mTypeId, mCurrrentPage, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "good-more-result==" + result);
                    // On page 1 the list is cleared before the response code is checked.
                    if (mCurrrentPage == 1) {
                        mData.clear();
                    }
                    TypeGoodsData data = GsonUtil.jsonToBean(result, TypeGoodsData.class);
                    // "0000" is the success code; any other code shows the server's msg.
                    if (data.getCode().equals("0000")) {
                        mData.addAll(data.getResult());
                        mAdapter.notifyDataSetChanged();
                        // The empty view appears only when page 1 returns nothing; an empty later
                        // page keeps the grid showing the items already loaded.
                        if (mData.size() == 0 && mCurrrentPage == 1) {
                            setLayoutVisibility(false, false);
                        } else {
                            setLayoutVisibility(true, false);
                        }
                    } else {
                        ToastUtil.showShort(ShopGoodsMoreActivity.this, data.getMsg());
                        // For page 1, the failure view appears with a reload button. For later
                        // pages, the counter steps back: if load-more moved from page 3 to 4 and
                        // failed, it returns to 3, so the next load-more asks for 4 again.
                        if (mCurrrentPage == 1) {
                            setLayoutVisibility(false, true);
                        } else {
                            mCurrrentPage = mCurrrentPage - 1;
                            setLayoutVisibility(true, false);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.i(TAG, "error==" + e.toString());
                    if (mCurrrentPage == 1) {
                        setLayoutVisibility(false, true);
                    } else {
                        mCurrrentPage = mCurrrentPage - 1;
                        setLayoutVisibility(true, false);
                    }
                }

                @Override
                public void onFinished() {
                    // Stops both the refresh and load-more indicators, whichever one started this
                    // request.
                    closeWaitingDialog();
                    mSmartRefreshLayout.finishLoadmore();
                    mSmartRefreshLayout.finishRefresh();
                }
            });
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
            // The counter is rolled back only above page 1, so it never drops below 1.
            if (mCurrrentPage > 1) {
                mCurrrentPage = mCurrrentPage - 1;
            }
            // Keeps the grid if items are already loaded; otherwise it shows the network message
            // with the reload button.
            setLayoutVisibility(!mData.isEmpty(), true);
            mSmartRefreshLayout.finishLoadmore();
            mSmartRefreshLayout.finishRefresh();
        }
    }

    private void closeWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    /**
     * is chooses between the grid and the failure view; isNet chooses the network text, icon and
     * reload button over the empty-list text and icon.
     */
    private void setLayoutVisibility(boolean is, boolean isNet) {
        mRecyclerView.setVisibility(is ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(is ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isNet);
        mFaildView.setContentTvTitle(isNet ? getString(R.string.not_connect_network_hint) : "暂无更多");
        mFaildView.setImage(isNet ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh always restarts from page 1, which makes getData replace the list.
        mCurrrentPage = 1;
        getData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Incremented before the request; getData decrements it again if that page fails.
        mCurrrentPage = mCurrrentPage + 1;
        getData();
    }
}
