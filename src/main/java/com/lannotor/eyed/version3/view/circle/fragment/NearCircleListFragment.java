/*
 * Shows a pull-to-refresh, load-more list of community groups near a given location. The arguments
 * give a start distance and a location; finishCreateView wires the refresh layout and the adapter,
 * then refreshData stores the location and calls onRefresh. Refresh and load-more both go through
 * getData, which requests groups around mLocation from the current distance. After each non-empty
 * success, getData moves distance to the last returned item's distance, so the next load-more
 * carries on from there. Refresh resets distance and replaces the list; load-more appends only
 * groups whose gpId is not already shown.
 */
package com.lannotor.eyed.version3.view.circle.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.version3.common.utils.LoadDataListener;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.circle.adapter.LikeAdapter;
import com.lannotor.eyed.version3.view.circle.fragment.base.BaseFragment;
import com.lannotor.eyed.version3.view.communityGroup.entity.CommunityData;
import com.lannotor.eyed.version3.view.communityGroup.utils.HttpUtils;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class NearCircleListFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener, BaseQuickAdapter.OnItemClickListener {
    private static final String TAG = "NearCircleListFragment";

    @BindView(R.id.fragment_near_rv)
    RecyclerView ry;
    @BindView(R.id.fragment_community_refreshLayout)
    SmartRefreshLayout ListRefreshLayout;

    private LikeAdapter adapter;
    private String keyword = "";
    /**
     * Paging cursor sent with each request. Example: originalDistance 0, and the first page ends
     * with an item whose distance is "1.5"; distance becomes 1.5, and the next load-more asks from
     * 1.5.
     */
    private double distance;
    /**
     * Value copied back into distance on every refresh, so a refresh always starts again from the
     * first page.
     */
    private double originalDistance;
    private BDLocation mLocation;
    private DataLoadFailedView failedView;
    /**
     * While true, getData shows loadingView and clears the flag, so this happens once; the reload
     * button sets it again.
     */
    private boolean mFirstEnter = true;//第一次进入loading动画加载
    GifImageView loadingView;

    /**
     * The bundle keys "distance" and "location" must match the ones read in startGetArguments.
     */
    public static NearCircleListFragment newInstance(double mDistance, BDLocation location) {
        NearCircleListFragment fragment = new NearCircleListFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble("distance", mDistance);
        bundle.putParcelable("location", location);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_new_circle_list;
    }

    @Override
    protected void startGetArguments(Bundle arguments) {
        originalDistance = distance = getArguments().getDouble("distance");
        mLocation = getArguments().getParcelable("location");
    }

    @Override
    protected void finishCreateView(View view, Bundle savedInstanceState) {
        //SmartRefreshLayout刷新控件的设置
        ListRefreshLayout.setDisableContentWhenRefresh(true);
        // Blocks touches on the list while a refresh or load-more request is running.
        ListRefreshLayout.setDisableContentWhenLoading(true);
        ListRefreshLayout.setOnRefreshListener(this);
        ListRefreshLayout.setOnLoadmoreListener(this);
        //近圈RecyclerView的设置
        ry.setLayoutManager(new LinearLayoutManager(getContext()));
        ry.setHasFixedSize(true);
        adapter = new LikeAdapter(LikeAdapter.CIRCLE);
        ry.setAdapter(adapter);
        adapter.bindToRecyclerView(ry);
        adapter.setOnItemClickListener(this);
        //缺省页设置
        failedView = new DataLoadFailedView(getContext());
        failedView.setVisibility(View.VISIBLE);
        loadingView = (GifImageView) LayoutInflater.from(getContext()).inflate(R.layout.layout_load_gif, null);
        loadingView.setVisibility(View.VISIBLE);
        // The loading GIF is the empty view until the first response swaps in failedView, for an
        // empty result or a failure.
        adapter.setEmptyView(loadingView);
        refreshData(mLocation);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reset the cursor so the refresh fetches the first page rather than continuing from the
        // last load-more.
        distance = originalDistance;
        getData(new LoadDataListener<List<CommunityData>>() {
            @Override
            public void LoadSucess(List<CommunityData> datas) {
                // setNewData drops the old items; on an empty result the "no data" page is shown
                // without a reload button.
                adapter.setNewData(datas);
                if (datas.isEmpty()) {
                    failedView.setImage(R.drawable.page_icon_free); //没有数据，页面
                    failedView.setContentTvTitle(getString(R.string.near_circle_list_no_data));
                    failedView.setReloadButtonVisibility(false);
                    adapter.setEmptyView(failedView);
                }
            }

            @Override
            public void LoadFail(Throwable throwable) {
                // On a network failure the empty view becomes failedView with a reload button that
                // re-runs onRefresh.
                failedView.setContentTvTitle(R.string.not_connect_network);
                failedView.setImage(R.drawable.page_icon_nonetwork);
                failedView.setReloadBtnText(getString(R.string.near_circle_list_fragment_reload), R.color.APP_color);
                failedView.setReloadBtnBg(R.drawable.home_found_community_selector);
                failedView.setReloadBtnClickListener(new View.OnClickListener() {//重新加载
                    @Override
                    public void onClick(View v) {
                        onRefresh(ListRefreshLayout);
                        mFirstEnter = true;
                    }
                });
                adapter.setEmptyView(failedView);
            }
        });
    }


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        getData(new LoadDataListener<List<CommunityData>>() {
            @Override
            public void LoadSucess(List<CommunityData> datas) {
                // Walk the new page backwards so datas.remove(i) only shifts entries already
                // checked. Each entry is compared by gpId with every shown item. Example: shown A,
                // B and page B, C; B is removed and only C is appended.
                for (int i = datas.size() - 1; i >= 0; i--) {
                    for (int j = 0; j < adapter.getItemCount(); j++) {
                        // The null check skips adapter positions that hold no data item.
                        if (adapter.getItem(j) != null && datas.get(i).getGpId().equals(adapter.getItem(j).getGpId())) {
                            datas.remove(i);
                            break;
                        }
                    }
                }
                adapter.addData(datas);
            }

            // A failed load-more leaves the list unchanged.
            @Override
            public void LoadFail(Throwable throwable) {
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Each item is a CommunityData; its gpId selects which circle home to open.
        CommunityData data = (CommunityData) adapter.getItem(position);
        CircleHomeActivity.enterCircleHomeActivity(getContext(), data.getGpId());
    }



    /**
     * Shared loader for refresh and load-more. It sends keyword, "20", the coordinates and the
     * distance cursor. It advances the cursor, then hands the parsed list to the caller's
     * listener, which decides whether to replace or append.
     */
    private void getData(final LoadDataListener<List<CommunityData>> loadDataListener) {
        if (mFirstEnter) {
            loadingView.setVisibility(View.VISIBLE);
            mFirstEnter = false;
        }
        LatLng location = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        // The coordinates are narrowed to float for the request.
        HttpUtils.httpGetListNearByGp(keyword, "20", (float) location.latitude, (float) location.longitude, distance, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                // The binding nulls this field on unbind, so a response that arrives after the
                // view is gone skips finishing the spinners.
                if (ListRefreshLayout != null) {
                    ListRefreshLayout.finishRefresh();
                    ListRefreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onSuccess(String code, String message, String datas) {
                // Only code "0000" is parsed; any other code shows the server message as a toast
                // and calls neither listener method.
                if (code.equals("0000")) {
                    List<CommunityData> list = GsonUtil.jsonToBean(datas, new TypeToken<List<CommunityData>>() {
                    }.getType());
                    if (!list.isEmpty()) {
                        // The last item's distance string becomes the start distance for the next
                        // load-more.
                        distance = Double.parseDouble(list.get(list.size() - 1).getDistance());
                    }
                    loadDataListener.LoadSucess(list);
                } else {
                    ToastUtil.showShort(MyApplication.getInstance(), message);
                }
            }

            @Override
            public void dealNetException(Throwable e) {
                loadDataListener.LoadFail(e);
            }
        });
    }

    /**
     * Public entry point for a new location; it stores the location and reloads from the first
     * page.
     */
    public void refreshData(BDLocation location) {
       this.mLocation = location;
        onRefresh(ListRefreshLayout);
    }
}
