/*
 * Shows, page by page, the groups followed by the user whose id arrives in the "lookId" argument,
 * with pull-to-refresh and load-more. finishCreateView wires the refresh layout and adapter, shows
 * a loading layout as the empty view, then calls onRefresh to fetch page one. onRefresh and
 * onLoadmore both go through httpGetData, which requests page current with size 10, parses the
 * "foucsGpList" array and sets canLoadMore. It then passes the list to a listener that either
 * replaces or appends adapter data. FOLLOW and UNFOLLOW events from the event bus trigger a fresh
 * reload; registration starts in finishCreateView and ends in onDetach.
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
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心/群组界面，我关注的群组fragment;
 */
public class FocusGroupFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener, BaseQuickAdapter.OnItemClickListener {

    private final String TAG = FocusGroupFragment.class.getSimpleName();

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.ry)
    RecyclerView mRecyclerView;
    private MyCircleAdapter mAdapter;
    private DataLoadFailedView failedView;
    /**
     * One-based page number: onRefresh resets it to 1, and onLoadmore raises it before each
     * request.
     */
    private int current = 1;
    /**
     * Stays true until a page comes back with fewer than 10 items.
     */
    private boolean canLoadMore = true;
    private WaitingDataDialog mWaitingDialog;//加载界面

    /**
     * Compared with the logged-in user id to choose between the own-profile and other-user empty
     * texts.
     */
    private String lookId;//从上层页面得到的查看的id;

    /**
     * The "lookId" key must match the one read back in startGetArguments.
     */
    public static FocusGroupFragment newInstance(String lookId) {
        FocusGroupFragment fragment = new FocusGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("lookId", lookId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void finishCreateView(View view, Bundle state) {
        // Registration lets onEventMainThread receive follow changes; onDetach undoes it.
        EventBusUtils.register(this);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        // While a refresh or load-more runs, the list content is disabled, so items can't be
        // tapped mid-request.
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
        // Built once and reused; LoadSucess and LoadFail rewrite its image, text and button before
        // installing it as the empty view.
        failedView = new DataLoadFailedView(getContext());
        failedView.setVisibility(View.VISIBLE);
        //默认显示加载状态
        mAdapter.setEmptyView(R.layout.layout_load_gif);
        // Called directly so page one loads without a pull gesture.
        onRefresh(mRefreshLayout);
    }

    private void httpGetData(final LoadDataListener<List<MyCircleData>> listener) {
        // The page size 10 must match the size check below. For example, a reply of 10 items keeps
        // load-more on, while 7 items turns it off.
        HttpGroupUtils.httpGetPersonConcernGroupFromServer(lookId, current, 10, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
                // Both finish calls run, so whichever gesture started the request stops its
                // spinner.
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                try {
                    // Only code "0000" counts as success; any other code shows msg and does not
                    // call the listener.
                    if (code.equals("0000")) {
                        LogUtil.i(TAG, "关注圈子返回数据为--->" + data);
                        JSONObject object = new JSONObject(data);
                        // data is a JSON object whose "foucsGpList" field holds the group array.
                        // getString throws JSONException when the field is missing, and that
                        // exception is only printed.
                        String foucsGpList = object.getString("foucsGpList");
                        List<MyCircleData> list = GsonUtil.jsonToBean(foucsGpList, new TypeToken<List<MyCircleData>>() {
                        }.getType());
                        // A full page of exactly 10 means more may follow. For example, 10 items
                        // sets true, and 7 items sets false so the next onLoadmore ends at once.
                        canLoadMore = list.size() == 10;
                        listener.LoadSucess(list);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dealNetException(Throwable exception) {
                // Network failures go to whichever listener the caller passed: a rollback for
                // load-more, a no-network view for refresh.
                listener.LoadFail(exception);
            }
        });
    }

    public void onEventMainThread(UpdateEvent event) {
        // Both follow and unfollow reload from page one; all other event codes are ignored.
        switch (event.getCode()) {
            case EventBusUtils.EventCode.UNFOLLOW:
                onRefresh(mRefreshLayout);
                break;
            case EventBusUtils.EventCode.FOLLOW:
                onRefresh(mRefreshLayout);
                break;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // After a short page, no request is sent; only the load-more spinner is stopped.
        if (!canLoadMore) {
            refreshlayout.finishLoadmore();
            return;
        }
        // current is advanced before the request and rolled back on failure, so the next
        // load-more asks for the failed page again.
        current++;
        httpGetData(new LoadDataListener<List<MyCircleData>>() {
            @Override
            public void LoadSucess(List<MyCircleData> data) {
                // addData appends the new page after the rows already loaded.
                mAdapter.addData(data);
            }

            @Override
            public void LoadFail(Throwable exception) {
                current--;
                ExceptionUtils.handleException(exception);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh restarts paging and re-enables load-more before page one is requested.
        current = 1;
        canLoadMore = true;
        httpGetData(new LoadDataListener<List<MyCircleData>>() {
            @Override
            public void LoadSucess(List<MyCircleData> data) {
                // setNewData replaces the whole list; the empty view only shows when the page is
                // empty and the fragment still has its activity, which getString needs.
                mAdapter.setNewData(data);
                if (data.isEmpty() && getActivity() != null) {
                    failedView.setImage(R.drawable.page_icon_free);
                    // When viewing one's own list, the empty view offers a button that opens
                    // CircleNearActivity; for another user, the button is hidden.
                    if(lookId.equals(MyApplication.getInstance().getUserID())){
                        failedView.setContentTvTitle(getString(R.string.foucus_group_fragment_no_focus));
                        failedView.setReloadBtnText(getString(R.string.foucus_group_fragment_look),-1 );
                        failedView.setReloadButtonVisibility(true);
                        failedView.setReloadBtnBg(R.drawable.red_circle_round_bg_normal);
                        failedView.setReloadBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CircleNearActivity.start(getActivity(),null);
                            }
                        });
                    }else{
                        failedView.setContentTvTitle(getString(R.string.foucus_goup_fragment_other_no_focus));
                        failedView.setReloadButtonVisibility(false);
                    }

                    // The adapter only shows the empty view while it holds no items.
                    mAdapter.setEmptyView(failedView);
                }
            }

            @Override
            public void LoadFail(Throwable e) {
                // A failed refresh swaps in a no-network state whose reload button calls onRefresh
                // again.
                failedView.setContentTvTitle(R.string.not_connect_network);
                failedView.setImage(R.drawable.page_icon_nonetwork);
                failedView.setReloadBtnText(getString(R.string.foucus_group_fragment_reload), R.color.APP_color);
                failedView.setReloadBtnBg(R.drawable.home_found_community_selector);
                failedView.setReloadBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh(mRefreshLayout);
                    }
                });
                mAdapter.setEmptyView(failedView);
            }
        });
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Mirrors the register call in finishCreateView.
        EventBusUtils.unregister(this);
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MyCircleData data = (MyCircleData) adapter.getItem(position);
        // Opens the home screen of the tapped group by its gpId.
        CircleHomeActivity.enterCircleHomeActivity(getActivity(), data.getGpId());
    }

    @Override
    protected int layoutResourceId() {
        // The same layout is used by JoinGroupFragment, so both need the refresh_layout and ry
        // ids.
        return R.layout.fragment_group_my;
    }

    @Override
    protected void startGetArguments(Bundle arguments) {
        // Reads from getArguments() rather than from the arguments parameter; both should hold the
        // bundle set in newInstance.
        lookId=getArguments().getString("lookId");
    }
}
