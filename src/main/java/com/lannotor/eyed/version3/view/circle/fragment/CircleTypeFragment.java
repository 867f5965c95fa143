/*
 * Shows the circles of one type near fixed coordinates as a paged list with pull-to-refresh and
 * load-more. newInstance stores the type id and coordinates as arguments, startGetArguments copies
 * them into fields, and finishCreateView sets up the list and loads the first page through
 * onRefresh. Refresh and load-more both go through httpGetData, which reports to a
 * LoadDataListener. current holds the page number, and isLoadComplate stops load-more once a page
 * comes back with fewer than ten items.
 */
package com.lannotor.eyed.version3.view.circle.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.version3.common.utils.LoadDataListener;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.circle.adapter.LikeAdapter;
import com.lannotor.eyed.version3.view.circle.fragment.base.BaseFragment;
import com.lannotor.eyed.version3.view.communityGroup.entity.CommunityData;

import java.util.ArrayList;
import java.util.List;

public class CircleTypeFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {
    private static final String TAG = "CircleTypeFragment";
    private LikeAdapter mAdapter;

    @BindView(R.id.ry)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * 等待对话框
     */
    private WaitingDataDialog mWaitingDialog;
    private String id = "";
    /**
     * One-based page number sent with each request; onRefresh resets it and onLoadmore advances
     * it.
     */
    private int current = 1;
    private String latitude = "";
    private String longitude = "";
    /**
     * Built in code rather than found in the layout, and used as the adapter's empty view for the
     * no-data and no-network states.
     */
    private DataLoadFailedView failedView;
    /**
     * 是否加载完毕
     */
    private boolean isLoadComplate;

    /**
     * Coordinates travel as strings and are passed to the request as given.
     */
    public static CircleTypeFragment newInstance(String id, String latitude, String longitude) {
        CircleTypeFragment fragment = new CircleTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("latitude", latitude);
        bundle.putString("longitude", longitude);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void finishCreateView(View view, Bundle bundle) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        failedView = new DataLoadFailedView(getContext());
        failedView.setVisibility(View.VISIBLE);
        // An existing adapter is kept when the view is recreated, so its loaded items and click
        // listener survive.
        if (mAdapter == null) {
            mAdapter = new LikeAdapter(LikeAdapter.LIKE);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    CommunityData itemData = (CommunityData) adapter.getItem(position);
                    CircleHomeActivity.enterCircleHomeActivity(getContext(), itemData.getGpId());
                }
            });
        }
        mRecyclerView.setAdapter(mAdapter);
        // The adapter is bound before setEmptyView with a layout id, because it inflates that
        // layout against the bound RecyclerView.
        mAdapter.bindToRecyclerView(mRecyclerView);
        // The loading gif is the empty view until the first page arrives.
        mAdapter.setEmptyView(R.layout.layout_load_gif);
        // The first page loads through the same path as pull-to-refresh.
        onRefresh(mRefreshLayout);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // After a short page, further load-more gestures only end the animation and send no
        // request.
        if (isLoadComplate) {
            refreshLayout.finishLoadmore();
            return;
        }
        // The page number advances before the request and is rolled back if it fails, so the next
        // load-more asks for the failed page again.
        current++;
        httpGetData(new LoadDataListener<List<CommunityData>>() {
            @Override
            public void LoadSucess(List<CommunityData> data) {
                mAdapter.addData(data);
                // Pages hold ten items, so a shorter page is the last one: 10 items keeps
                // load-more on and 7 ends it; a full last page is followed by an empty one, which
                // ends it.
                if (data.size() < 10) {
                    isLoadComplate = true;
                }
            }

            @Override
            public void LoadFail(Throwable e) {
                current--;
                ExceptionUtils.handleException(e);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isLoadComplate = false;
        current = 1;
        httpGetData(new LoadDataListener<List<CommunityData>>() {
            @Override
            public void LoadSucess(List<CommunityData> data) {
                mAdapter.setNewData(data);
                // An empty first page swaps the loading gif for the no-circles page, without a
                // reload button.
                if (data.isEmpty()) {
                    failedView.setContentTvTitle("暂无圈子~");
                    failedView.setImage(R.drawable.page_icon_free);
                    failedView.setReloadButtonVisibility(false);
                    mAdapter.setEmptyView(failedView);
                }
            }

            @Override
            public void LoadFail(Throwable e) {
                failedView.setContentTvTitle(R.string.not_connect_network);
                failedView.setImage(R.drawable.page_icon_nonetwork);
                failedView.setReloadBtnText("重新加载");
                failedView.setReloadBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRefresh(mRefreshLayout);
                    }
                });
                mAdapter.setEmptyView(failedView);
            }
        });
    }

    /**
     * Requests page current of type id around the stored coordinates; a 0000 code passes the
     * parsed list to the listener and network errors go to LoadFail.
     */
    private void httpGetData(final LoadDataListener<List<CommunityData>> listener) {
        HttpGroupUtils.searchCirclebyType(id, current, latitude, longitude, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
                // Both finish calls are made because this callback does not know whether refresh
                // or load-more started the request.
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadmore();
                }
            }

            @Override
            public void dealNetException(Throwable e) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadmore();
                }
                listener.LoadFail(e);
            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                Log.i(TAG, result);
                if ("0000".equals(code)) {
                    List<CommunityData> data = GsonUtil.jsonToBean(result, new TypeToken<List<CommunityData>>() {
                    }.getType());
                    if (data.isEmpty()) {
                        listener.LoadSucess(new ArrayList<CommunityData>());
                    } else {
                        listener.LoadSucess(data);
                    }
                } else {
                    // An error code only shows a toast; the listener is never called, so load-more
                    // state stays unchanged, and a load-more's page number is stepped back.
                    ToastUtil.showShort(getActivity(), msg);
                    if (current > 1) {
                        current--;
                    }
                }
            }
        });
    }

    @Override
    protected void startGetArguments(Bundle bundle) {
        // Reads from getArguments() rather than the passed bundle, so the fragment must be created
        // through newInstance; a missing key yields null.
        Bundle arguments = getArguments();
        id = arguments.getString("id");
        latitude = arguments.getString("latitude");
        longitude = arguments.getString("longitude");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismisses the waiting dialog if it is showing, then drops the reference.
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_type_circle;
    }
}
