/*
 * Lists, page by page, the groups joined by the user in the "lookId" argument, with
 * pull-to-refresh and load-more. finishCreateView sets up the refresh layout and adapter, shows a
 * loading layout, and starts onRefresh. onRefresh and onLoadmore share httpGetData, which asks for
 * page current with size 10. Its result either replaces the list or is appended, and canLoadMore
 * is updated from the page size. Six event codes trigger a reload from page one. Event-bus
 * registration runs from finishCreateView until onDetach.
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
import com.lannotor.eyed.home.mine.entity.MyCircleData;
import com.lannotor.eyed.version3.common.utils.LoadDataListener;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.circle.activity.CircleNearActivity;
import com.lannotor.eyed.version3.view.circle.fragment.base.BaseFragment;
import com.lannotor.eyed.version3.view.mine.adapter.MyCircleAdapter;

import java.util.List;

/**
 * 个人中心/群组界面，我加入的群组fragment;
 */
public class JoinGroupFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadmoreListener, BaseQuickAdapter.OnItemClickListener {

    private static final String TAG = "JoinGroupFragment";

    @BindView(R.id.ry)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    private MyCircleAdapter mAdapter;
    /**
     * One-based page number: onRefresh resets it to 1, and onLoadmore advances it.
     */
    private int current = 1;
    /**
     * Turned off once a page has fewer than 10 items.
     */
    private boolean canLoadMore = true;
    private WaitingDataDialog mWaitingDialog;//加载界面
    private DataLoadFailedView failedView;

    /**
     * Compared with the logged-in user id to pick the empty-state texts.
     */
    private String lookId;//从上层页面得到的查看的id;


    /**
     * The "lookId" key must match the one startGetArguments reads.
     */
    public static JoinGroupFragment newInstance(String lookId) {
        JoinGroupFragment fragment = new JoinGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("lookId", lookId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void startGetArguments(Bundle arguments) {
        // Reads from getArguments(), which holds the bundle built in newInstance.
        lookId=getArguments().getString("lookId");
    }

    @Override
    protected void finishCreateView(View view, Bundle state) {
        // onDetach unregisters this, so events stop once the fragment detaches.
        EventBusUtils.register(this);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        // Disables the list while a request runs, so items can't be tapped mid-load.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);

        mRefreshLayout.setOnLoadmoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.setFocusable(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyCircleAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // Created once and reconfigured by the refresh callbacks and dealNotNet before each use.
        failedView = new DataLoadFailedView(getContext());
        failedView.setVisibility(View.VISIBLE);
        //默认显示加载状态
        mAdapter.setEmptyView(R.layout.layout_load_gif);
        // Loads page one right away, without waiting for a pull gesture.
        onRefresh(mRefreshLayout);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // With no further pages, only the spinner is stopped and no request is sent.
        if (!canLoadMore) {
            refreshlayout.finishLoadmore();
            return;
        }
        // The page is advanced before the request and stepped back on a failure, so the next
        // load-more asks for the failed page again.
        current++;
        httpGetData(new LoadDataListener<List<MyCircleData>>() {
            @Override
            public void LoadSucess(List<MyCircleData> data) {
                // Appends the page after the rows already shown.
                mAdapter.addData(data);
            }
            @Override
            public void LoadFail(Throwable exception) {
                current--;
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        current = 1;
        // A refresh restarts from page one and allows load-more again.
        canLoadMore = true;
        httpGetData(new LoadDataListener<List<MyCircleData>>() {
            @Override
            public void LoadSucess(List<MyCircleData> data) {
                // setNewData replaces the list; failedView only becomes the empty view when page
                // one is empty and the fragment still has its activity, which getString needs.
                mAdapter.setNewData(data);
                if (data.isEmpty() && getActivity() != null) {
                    failedView.setImage(R.drawable.page_icon_free);
                    // Your own list gets a button that opens CircleNearActivity; another user's
                    // list hides the button.
                    if(lookId.equals(MyApplication.getInstance().getUserID())){
                        failedView.setContentTvTitle(getString(R.string.jonin_group_fragment_no_join));
                        failedView.setReloadButtonVisibility(true);
                        failedView.setReloadBtnText(getString(R.string.join_group_join), -1);
                        failedView.setReloadBtnBg(R.drawable.red_circle_round_bg_normal);
                        failedView.setReloadBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CircleNearActivity.start(getActivity(),null);
                            }
                        });
                    }else{
                        failedView.setContentTvTitle(getString(R.string.join_group_fragment_other_no_join));
                        failedView.setReloadButtonVisibility(false);
                    }
                    // The adapter shows this view only while it has no items.
                    mAdapter.setEmptyView(failedView);
                }
            }
            @Override
            public void LoadFail(Throwable e) {
                // A failed refresh shows the no-network state built in dealNotNet.
                dealNotNet();
            }
        });
    }
    private void httpGetData(final LoadDataListener<List<MyCircleData>> listener) {
        // Page and size are sent as strings; the size "10" must match the check in onSuccess.
        HttpGroupUtils.httpGetCommunityDataFromServer("2", current + "", lookId, "10", new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
                // Stops both spinners, whichever gesture started the request.
                if(mRefreshLayout!=null){
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
                }
                // Also dismisses the waiting dialog if one is showing.
                closeWaitingDialog();
            }
            @Override
            public void onSuccess(String code, String msg, String data) {
                // Only "0000" counts as success; a null or different code shows msg and does not
                // call the listener.
                if ("0000".equals(code)) {
                    // Unlike the followed-groups request, data here is the JSON array itself.
                    List<MyCircleData> list = GsonUtil.jsonToBean(data, new TypeToken<List<MyCircleData>>() {
                    }.getType());
                    listener.LoadSucess(list);
                    // Set after the listener runs. For example, 10 items keeps load-more on, while
                    // 3 items turns it off.
                    canLoadMore = list.size() == 10;
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void dealNetException(Throwable exception) {
                listener.LoadFail(exception);
            }
        });
    }

    /**
     * The reload button calls onRefresh, which starts again from page one.
     */
    private void dealNotNet() {
        failedView.setContentTvTitle(R.string.not_connect_network);
        failedView.setImage(R.drawable.page_icon_nonetwork);
        failedView.setReloadBtnText(getString(R.string.join_group_fragment_reload), R.color.APP_color);
        failedView.setReloadBtnBg(R.drawable.home_found_community_selector);
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh(mRefreshLayout);
            }
        });
        mAdapter.setEmptyView(failedView);
    }

    private void closeWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(getActivity());
        }
        mWaitingDialog.show();
    }
    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_group_my;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void onEventMainThread(UpdateEvent event) {
        // Codes 2, 8, 9 and 11, plus apply_succeed and CHANGE_GROUP_BG, all reload page one; any
        // other code is ignored.
        switch (event.getCode()) {
            case 2:
                onRefresh(mRefreshLayout);
                break;
            case 8:
                onRefresh(mRefreshLayout);
                break;
            case 9:
                onRefresh(mRefreshLayout);
                break;
            case 11:
                onRefresh(mRefreshLayout);
                break;
            case EventBusUtils.EventCode.apply_succeed:
                onRefresh(mRefreshLayout);
                break;
            case EventBusUtils.EventCode.CHANGE_GROUP_BG:
                onRefresh(mRefreshLayout);
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismisses a showing dialog and drops the reference so it is not kept after detach.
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
        MyCircleData data = (MyCircleData) adapter.getItem(position);
        // Opens the home screen of the tapped group by its gpId.
        CircleHomeActivity.enterCircleHomeActivity(getActivity(), data.getGpId());
    }
}
