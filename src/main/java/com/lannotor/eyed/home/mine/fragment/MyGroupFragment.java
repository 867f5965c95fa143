/*
 * Shows a paged list of circles belonging to the user whose id arrives in the fragment arguments,
 * with pull-to-refresh and pull-up load-more. Both gestures go through httpGetData, which requests
 * page `current` in pages of 10 and hands the parsed list to a listener: refresh replaces the
 * adapter data and load-more appends to it. The fields current and canLoadMore are shared by both
 * paths, and a page shorter than 10 blocks further load-more until the next refresh. When the
 * first page is empty or fails, the empty view becomes a DataLoadFailedView set up for the owner,
 * a visitor, or a retry. Certain bus events trigger the same first-page reload.
 */
package com.lannotor.eyed.home.mine.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.mine.activity.CreateCommunityActivity;
import com.lannotor.eyed.home.mine.entity.MyCircleData;
import com.lannotor.eyed.version3.common.utils.LoadDataListener;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.circle.fragment.base.BaseFragment;
import com.lannotor.eyed.version3.view.mine.adapter.MyCircleAdapter;

import java.util.List;

public class MyGroupFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener, BaseQuickAdapter.OnItemClickListener {
    private static final String TAG = MyGroupFragment.class.getSimpleName();
    @BindView(R.id.ry)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    private MyCircleAdapter mAdapter;
    private WaitingDataDialog mWaitingDialog;

    /**
     * One-based page number sent with each request; refresh sets it to 1 and load-more raises it
     * by one.
     */
    private int current = 1;
    /**
     * Set from the size of the last successful page; while false, load-more ends at once without a
     * request.
     */
    private boolean canLoadMore = true;
    /**
     * Built once and reused as the empty view, so every empty or failure path sets its title,
     * image and button again before showing it.
     */
    private DataLoadFailedView failedView;
    /**
     * Id whose circles are listed; it is sent with each request and compared with the logged-in
     * user id to choose the empty-view text.
     */
    private String lookId;

    /**
     * Stores lookId under the "lookId" key that startGetArguments reads back, so the fragment has
     * to be made here for lookId to be set.
     */
    public static MyGroupFragment newInstance(String lookId) {
        MyGroupFragment fragment = new MyGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("lookId", lookId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_group_my;
    }

    @Override
    protected void startGetArguments(Bundle bundle) {
        lookId = getArguments().getString("lookId");
    }

    @Override
    protected void finishCreateView(View rootView, Bundle savedInstanceState) {
        // Registered here and unregistered in onDetach, so bus events reach the fragment only
        // between those two calls.
        EventBusUtils.register(this);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        // 刷新和加载时禁止操作内容区域
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setOnLoadmoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyCircleAdapter();
        // Binding gives the adapter its RecyclerView, which it needs to inflate the layout id
        // passed to setEmptyView below.
        mAdapter.bindToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // The failure view is only prepared here; the loading layout is the empty view until the
        // first response decides whether failedView replaces it.
        failedView = new DataLoadFailedView(getContext());
        failedView.setVisibility(View.VISIBLE);
        mAdapter.setEmptyView(R.layout.layout_load_gif);
        // Starts the first page request directly, without the pull gesture.
        onRefresh(mRefreshLayout);
    }


    // 上拉加载更多
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if (!canLoadMore) {
            // No request is made on this path, so hideLoading never runs and the load-more spinner
            // has to be stopped here.
            refreshlayout.finishLoadmore();
            return;
        }
        // The page is raised before the response arrives and lowered again on a failure, so the
        // next gesture asks for the failed page again.
        current++;
        httpGetData(new LoadDataListener<List<MyCircleData>>() {
            @Override
            public void LoadSucess(List<MyCircleData> data) {
                mAdapter.addData(data);
            }

            @Override
            public void LoadFail(Throwable throwable) {
                current--;
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting before the request lets a list that had reached its end page again after a
        // refresh.
        current = 1;
        canLoadMore = true;
        httpGetData(new LoadDataListener<List<MyCircleData>>() {
            @Override
            public void LoadSucess(List<MyCircleData> data) {
                mAdapter.setNewData(data);
                // Only the first page can trigger the empty view; an empty load-more page just
                // appends nothing. A fragment whose activity is gone skips it, as getString needs
                // one.
                if (data.isEmpty() && getActivity() != null) {
                    // 如果是自己本人则显示创建，如果不是则显示无小圈圈
                    failedView.setImage(R.drawable.page_icon_free);
                    if (lookId.equals(MyApplication.getInstance().getUserID())) {
                        failedView.setContentTvTitle(getString(R.string.my_group_fragment_no_create));
                        failedView.setReloadButtonVisibility(true);
                        failedView.setReloadBtnText(getString(R.string.my_group_create), -1);
                        failedView.setReloadBtnBg(R.drawable.red_circle_round_bg_normal);
                        failedView.setReloadBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the create screen with an empty string argument.
                                CreateCommunityActivity.enterCreateCommunityActivity(getActivity(), "");
                            }
                        });
                    } else {
                        failedView.setContentTvTitle(getString(R.string.my_group_fragment_other_no_create));
                        failedView.setReloadButtonVisibility(false);
                    }

                    mAdapter.setEmptyView(failedView);
                }
            }

            @Override
            public void LoadFail(Throwable throwable) {
                // Only refresh failures swap in the no-network view; load-more failures leave the
                // list as it is. A fragment whose activity is gone skips it, as getString needs one.
                if (getActivity() != null) {
                    dealNotNet();
                }
            }
        });
    }

    /**
     * Sends the fixed first argument "1", the current page, lookId and the page size "10". Only
     * result code "0000" counts as success. Any other code shows the message as a toast and calls
     * neither listener method, so a load-more keeps its raised page number and a refresh keeps the
     * current list.
     */
    private void httpGetData(final LoadDataListener<List<MyCircleData>> listener) {
        HttpGroupUtils.httpGetCommunityDataFromServer("1", current + "", lookId, "10", new OnHttpCallbackListener<String>() {
            @Override
            public void hideLoading() {
                // hideLoading ends both the refresh and the load-more animation, whichever one
                // started the request. The null check covers a bound view that is already gone
                // when the response arrives.
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadmore();
                }
                closeWaitingDialog();
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String resultCode, String msg, String data) {
                if ("0000".equals(resultCode)) {

                    List<MyCircleData> circles = (List<MyCircleData>) GsonUtil.jsonToBean(data, new TypeToken<List<MyCircleData>>() {
                    }.getType());
                    // A full page of exactly 10 items allows another load-more, while 7 items
                    // marks the end. A last page of exactly 10 therefore costs one more request
                    // that returns an empty list.
                    canLoadMore = circles.size() == 10;
                    listener.LoadSucess(circles);
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void dealNetException(Throwable errorMsg) {
                // Network exceptions go to the caller's LoadFail, where load-more lowers its page
                // and refresh shows the no-network view.
                listener.LoadFail(errorMsg);
            }
        });
    }

    // 处理当前网络的状态
    private void dealNotNet() {
        // Reconfigures the shared failedView for a network failure. Its button runs onRefresh, so
        // a retry always starts again from page 1.
        failedView.setContentTvTitle(R.string.not_connect_network);
        failedView.setImage(R.drawable.page_icon_nonetwork);
        failedView.setReloadBtnText(getString(R.string.my_group_fragment_reload), R.color.APP_color);
        failedView.setReloadBtnBg(R.drawable.home_found_community_selector);
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh(mRefreshLayout);
            }
        });
        mAdapter.setEmptyView(failedView);
    }

    /**
     * 关闭正在加载Dialog
     */
    private void closeWaitingDialog() {
        // Dismisses only a dialog that exists and is showing; otherwise it does nothing.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * Every listed code ends in onRefresh, which itself resets current to 1, so each one reloads
     * the first page. Other codes are ignored.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case 2:
                current = 1;
                onRefresh(mRefreshLayout);
                break;
            case EventBusUtils.EventCode.CREATE_GROUP:
                current = 1;
                onRefresh(mRefreshLayout);
                break;
            case EventBusUtils.EventCode.CHANGE_GROUP_BG:
                current = 1;
                onRefresh(mRefreshLayout);
                break;
            case EventBusUtils.EventCode.DISSOLVE_GROUP:
                onRefresh(mRefreshLayout);
                break;
            case 8:
                current = 1;
                onRefresh(mRefreshLayout);
                break;
            case 9:
                current = 1;
                onRefresh(mRefreshLayout);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The dialog is dismissed and dropped on detach, and the bus registration from
        // finishCreateView is released last.
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }
        EventBusUtils.unregister(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Items are cast to MyCircleData, and a click opens the circle home screen for that item's
        // gpId.
        MyCircleData data = (MyCircleData) adapter.getItem(position);
        CircleHomeActivity.enterCircleHomeActivity(getActivity(), data.getGpId());
    }
}
