/*
 * Shows a refreshable list of recommended communities fetched from the server, opened through
 * enterMoreLikeActivity. initView wires the refresh layout and adapter, then initEvent builds the
 * shared failure view and starts the first refresh. Pull-to-refresh and load-more both go through
 * getData. getData drives the loading GIF, the content container and the refresh layout's finish
 * calls, then hands the parsed list to a per-call listener: refresh replaces the adapter data, and
 * load-more appends only communities not already listed. An EventBus registration made in initView
 * and released in onDestroy reloads the list when a dynamic is published.
 */
package com.lannotor.eyed.version3.view.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.LoadDataListener;
import com.lannotor.eyed.version3.view.circle.adapter.LikeAdapter;
import com.lannotor.eyed.version3.view.communityGroup.entity.CommunityData;
import com.lannotor.eyed.version3.view.communityGroup.utils.HttpUtils;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 猜你喜欢，更多页面
 */

public class MoreLikeActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {
    private static final String TAG = "MoreLikeActivity";
    @BindView(R.id.toolbar)
    MainCommonToolBar toolBar;
    @BindView(R.id.aad_refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.aad_rv)
    RecyclerView recyclerView;
    @BindView(R.id.aad_datall)
    LinearLayout datall;

    private LikeAdapter mLikeAdapter;
    /**
     * True until the first request's showLoading runs. Only that call shows the full-screen GIF
     * and hides the content container, so later loads rely on the refresh layout's own indicator.
     * The reload button sets it back to true.
     */
    private boolean mFirstEnter = true;

    /**
     * One empty-state view is reused for both the no-data and the no-network case, and each case
     * sets its image, text and button before attaching it to the adapter.
     */
    private DataLoadFailedView failedView;
    private GifImageView gif;
    /**
     * Reset to false on every refresh; while it is true, load-more finishes at once without
     * sending a request.
     */
    private boolean isLoadMore = false;

    /**
     * 进入此Activity
     */
    public static void enterMoreLikeActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MoreLikeActivity.class));
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_more_like;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil mSharedPreferencesUtil) {
        // Registered here and unregistered in onDestroy, so onEventMainThread receives UpdateEvent
        // posts only while this screen exists.
        EventBusUtils.register(this);
        gif = (GifImageView) findViewById(R.id.gif);
        toolBar.setTitle(getString(R.string.more_like_activity_title));
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Content cannot be touched while a refresh or a load-more is running.
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        //设置 RecyclerView 管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(MoreLikeActivity.this));
        mLikeAdapter = new LikeAdapter(LikeAdapter.LIKE);
        recyclerView.setAdapter(mLikeAdapter);
        // Must run after the adapter is set, because initEvent starts the first refresh, whose
        // callbacks use mLikeAdapter and failedView.
        initEvent();
    }

    private void initEvent() {
        failedView = new DataLoadFailedView(MoreLikeActivity.this);
        failedView.setVisibility(View.VISIBLE);
        mLikeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // The clicked row is cast to CommunityData, and its gpId picks the community to
                // open.
                CircleHomeActivity.enterCircleHomeActivity(MoreLikeActivity.this,
                        ((CommunityData) adapter.getItem(i)).getGpId());

            }
        });

        onRefresh(refreshLayout);//刷新数据
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        isLoadMore = false;
        getData(new LoadDataListener<List<CommunityData>>() {

            @Override
            public void LoadSucess(List<CommunityData> data) {
                // Replaces rather than appends, so a refresh drops everything loaded before. An
                // empty list swaps in the "no more" empty view with its reload button hidden.
                mLikeAdapter.setNewData(data);
                if (data.isEmpty()) {
                    failedView.setImage(R.drawable.page_icon_free);
                    failedView.setContentTvTitle(getString(R.string.more_like_activity_no_more));
                    failedView.setReloadButtonVisibility(false);
                    mLikeAdapter.setEmptyView(failedView);
                }
            }

            @Override
            public void LoadFail(Throwable e) {
                ExceptionUtils.handleException(e, new ExceptionUtils.DealErrorListener() {
                    @Override
                    public void dealNetException() {
                        // Only network failures get an empty view with a reload button; JSON and
                        // other errors leave the list as it is.
                        failedView.setContentTvTitle(R.string.not_connect_network);
                        failedView.setImage(R.drawable.page_icon_nonetwork);
                        failedView.setReloadBtnText(getString(R.string.more_like_activity_reload), R.color.APP_color);
                        failedView.setReloadBtnBg(R.drawable.home_found_community_selector);
                        failedView.setReloadBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onRefresh(refreshLayout);
                                mFirstEnter = true;
                            }
                        });
                        mLikeAdapter.setEmptyView(failedView);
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
    public void onLoadmore(RefreshLayout refreshlayout) {
        if (isLoadMore) {
            refreshlayout.finishLoadmore();
        } else {
            getData(new LoadDataListener<List<CommunityData>>() {

                @Override
                public void LoadSucess(List<CommunityData> data) {
                    // Walks the new page from its end, so removing an element does not shift the
                    // indices still to visit; with three items, removing index 2 leaves indices 1
                    // and 0 in place. Each item whose gpId matches any current non-null adapter
                    // item is dropped, and only the rest are appended.
                    for (int i = data.size() - 1; i >= 0; i--) {
                        for (int j = 0; j < mLikeAdapter.getItemCount(); j++) {
                            if (mLikeAdapter.getItem(j) != null && mLikeAdapter.getItem(j).getGpId().equals(data.get(i).getGpId())) {
                                data.remove(i);
                                break;
                            }
                        }
                    }
                    mLikeAdapter.addData(data);
                }

                @Override
                public void LoadFail(Throwable e) {
                    ExceptionUtils.handleException(e);
                }
            });
        }
    }

    private void getData(final LoadDataListener<List<CommunityData>> listener) {
        // Refresh and load-more send the same request with 20; they differ only in how their
        // listeners merge the result.
        HttpUtils.httpGetMoreListGp(20, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {
                if (mFirstEnter) {
                    if (gif != null) gif.setVisibility(View.VISIBLE);
                    if (datall != null) datall.setVisibility(View.GONE);
                    mFirstEnter = false;
                }
            }

            @Override
            public void hideLoading() {
                // Runs for both refresh and load-more, so both finish calls are made whichever one
                // started the request.
                if (gif != null) gif.setVisibility(View.GONE);
                if (refreshLayout != null) {
                    if (gif != null) {
                        gif.setVisibility(View.GONE);
                    }
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                    }
                }
            }

            @Override
            public void onSuccess(String requestUrl, String resultCode, String resultReason) {

                datall.setVisibility(View.VISIBLE);
                // Only when the first callback argument equals "0000" is the third argument parsed
                // as a JSON list of CommunityData and passed on. Otherwise the second argument is
                // shown as a toast, the listener is not called, and the adapter keeps its data.
                if ("0000".equals(requestUrl)) {
                    List<CommunityData> data = GsonUtil.jsonToBean(resultReason, new TypeToken<List<CommunityData>>() {
                    }.getType());
                    listener.LoadSucess(data);
                } else {
                    showToast(resultCode);
                }
            }

            @Override
            public void dealNetException(Throwable error) {
                // The content container is made visible again on failure, since the first load may
                // have hidden it behind the GIF.
                if (datall != null) datall.setVisibility(View.VISIBLE);
                listener.LoadFail(error);
            }
        });
    }

    public void onEventMainThread(UpdateEvent event) {
        // Any other event code is ignored.
        if (event.getCode() == EventBusUtils.EventCode.PUBLISH_ACTIVITY_DYNAMIC) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }
}
