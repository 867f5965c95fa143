/*
 * Pages through the user's consumption records and lists them. Each fetch asks HttpSmallUtils for
 * page mCurrent of size mLength. Its callback parses the JSON reply into ConsumeRecodeInfo objects
 * and appends them to mList, which the adapter also displays. Pull-to-refresh resets mCurrent to
 * 0, so the next reply replaces the list; load-more advances mCurrent, so the reply is appended. A
 * failure view covers the list when there is no network, the server reports failure, or the first
 * page is empty, and its reload button repeats the same fetch. Tapping a row opens the detail page
 * with that row's record.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.adapter.FinalConsumptionAdapter;
import com.lannotor.eyed.home.mine.entity.ConsumeRecodeInfo;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费记录列表页
 */

public class FinalConsumptionInfoActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {
    private static final String TAG = FinalConsumptionInfoActivity.class.getSimpleName();

    public static void start(Context context) {
        Intent intent = new Intent(context, FinalConsumptionInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Page index sent with each request. 0 means the first page, and the success handler clears
     * mList only at 0.
     */
    private int mCurrent = 0;
    /**
     * Page size sent with each request.
     */
    private int mLength =15;
    RecyclerView mRecyclerView;
    DataLoadFailedView mFaildView;
    SmartRefreshLayout mRefreshLayout;
    private LinearLayoutManager mLlm;
    /**
     * The adapter is built on this same instance, so it must be changed in place and followed by
     * notifyDataSetChanged, never reassigned.
     */
    private ArrayList<ConsumeRecodeInfo> mList;
    private FinalConsumptionAdapter mAdapter;
    private WaitingDataDialog mWaitingDialog;
    /**
     * Stays true until a success reply arrives; only then does the blocking dialog appear. After
     * that, fetches show only the refresh layout's own indicators.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle saveInstanceState) {
        setContentView(R.layout.activity_final_consumption_info);
        initView();
        setListener();
        getConsumption();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        mLlm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLlm);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.app_bg)));
        mList = new ArrayList<>();
        mAdapter = new FinalConsumptionAdapter(this, mList, myOntemClicklistener);
        mRecyclerView.setAdapter(mAdapter);
    }
    FinalConsumptionAdapter.OnItemClicklistener myOntemClicklistener = new FinalConsumptionAdapter.OnItemClicklistener() {
        @Override
        public void onContentClick(int position) {
            // The position indexes mList directly because the adapter renders that same list.
            FinalConsumptionDetailActivity.start(FinalConsumptionInfoActivity.this, mList.get(position));
        }
    };

    private void setListener() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Blocks touches on the list while a refresh or load-more runs, so rows are not tapped
        // while mList is being rewritten.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        //重新加载
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getConsumption();

            }
        });
    }

    /**
     * 获取消费记录
     */
    private void getConsumption() {
        // When offline, no request is sent, so onFinished will not run. This branch therefore ends
        // both indicators itself and shows the failure view with its reload button.
        if (NetUtils.isNetConnected(this)) {
            if (isFirst) {
                showWaitingDialog();
            }
            HttpSmallUtils.getConsumptionHistory(mCurrent, mLength, onResultListener);
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            setLayoutVisibility(false, true);
        }
    }

    private OnHttpResultListener<String> onResultListener = new OnHttpResultListener<String>() {

        @Override
        public void onSuccess(String s) {
            try {
                // Cleared before parsing, so even a reply with flag 0 ends first-load mode.
                isFirst = false;
                LogUtil.i(TAG, "获取账单记录" + s);
                JSONObject obj = new JSONObject(s);
                int flag = obj.optInt("flag");
                //获取数据失败
                if (flag == 0) {
                    ToastUtil.showShort(FinalConsumptionInfoActivity.this, obj.optString("msg"));
                    setLayoutVisibility(false, false);
                } else { // 成功
                    JSONArray array = obj.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        // Clearing only on page 0 makes a refresh replace the rows while load-more
                        // keeps and extends them.
                        if (mCurrent == 0) {
                            mList.clear();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            ConsumeRecodeInfo bean = new ConsumeRecodeInfo();
                            // The "time" value is split on spaces; index 0 becomes the date half
                            // and index 1 the time half shown again on the detail page.
                            bean.setHeadTime(array.optJSONObject(i).optString("time").split(" ")[0]);
                            bean.setFootTime(array.optJSONObject(i).optString("time").split(" ")[1]);
                            bean.setParkName(array.optJSONObject(i).optString("parkName"));
                            bean.setConsumeMethod(array.optJSONObject(i).optString("consumeMethod"));
                            bean.setLicenseNumber(array.optJSONObject(i).optString("licenseNumber"));
                            // org.json's optDouble yields NaN and optInt yields 0 when a field is
                            // missing.
                            bean.setRecentConsumeAmount(array.optJSONObject(i).optDouble("recentConsumeAmount"));
                            bean.setMark(array.optJSONObject(i).optInt("mark"));
                            mList.add(bean);
                        }
                        mAdapter.notifyDataSetChanged();
                        setLayoutVisibility(true, false);
                    } else {
                        ToastUtil.showShort(FinalConsumptionInfoActivity.this, obj.optString("msg"));
                        // An empty page after the first only shows the toast, so rows already
                        // loaded stay visible.
                        if(mCurrent == 0){
                            setLayoutVisibility(false,false);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            LogUtil.i(TAG, "获取账单记录错误" + throwable.toString());
            // On a later page the error is only logged, and the loaded rows remain.
            if (mCurrent == 0) {
                setLayoutVisibility(false,false);
            }
        }

        @Override
        public void onFinished() {
            // Shared cleanup for the request: dismisses the dialog and ends both pull indicators,
            // whichever one started this fetch.
            closeWaitingDialog();
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }
    };

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mCurrent = 0;
        getConsumption();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Moves to the next page; the success handler will append its rows, since mCurrent is no
        // longer 0.
        mCurrent++;
        getConsumption();
    }

    /**
     * 设置展示的view的显示状态
     *
     * @param b          true 隐藏失败页
     * @param isLoadFail true 网络未连接，显示重新加载
     */
    private void setLayoutVisibility(boolean hasData, boolean isLoadFail) {
        // hasData=false shows the failure view. isLoadFail picks between the no-network text, image and
        // reload button and the no-data ones.
        mFaildView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        // For example, the offline path passes (false, true): the view shows with the network-hint
        // text, the no-network image and a reload button.
        mFaildView.setReloadVisibility(isLoadFail);
        mFaildView.setContentTvTitle(isLoadFail ? getString(R.string.not_connect_network_hint) :
                getString(R.string.lovecar_finalconsumptioninfoactivity_not_data));
        mFaildView.setImage(isLoadFail ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }

    /**
     * 关闭loading dialog
     */
    private void closeWaitingDialog() {
        // The check makes this a no-op for later fetches, where no dialog was ever shown.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * 显示loading dialog
     */
    private void showWaitingDialog() {
        // Created on first use and reused by later first-load fetches.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(FinalConsumptionInfoActivity.this);
        }
        mWaitingDialog.show();
    }
}
