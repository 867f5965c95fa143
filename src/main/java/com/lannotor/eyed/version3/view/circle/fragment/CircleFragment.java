/*
 * Builds the circle home screen from three separate requests: circle types fill a four-column
 * grid, liked circles fill one list (first three only), and circles near the device fill another,
 * all inside a NestedScrollView under a pull-to-refresh layout. httpGetData fetches types and
 * liked circles at once. The nearby list waits for location permission, a Baidu location fix and
 * then listNearSearch. The fix is kept in mLocation and gates every action that needs coordinates,
 * while listDistance carries the search radius from one nearby request to the next.
 * Pull-to-refresh and the reload button rerun the same chain, and the failed view replaces the
 * scroll view on errors or when all lists are empty.
 */
package com.lannotor.eyed.version3.view.circle.fragment;

import android.Manifest;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.mine.activity.GroupManageActivity;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.version3.common.utils.CheckPermissionUtil;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.circle.activity.CircleNearActivity;
import com.lannotor.eyed.version3.view.circle.activity.CircleTypeActivity;
import com.lannotor.eyed.version3.view.circle.activity.MoreLikeActivity;
import com.lannotor.eyed.version3.view.circle.adapter.CircleTypeAdapter;
import com.lannotor.eyed.version3.view.circle.adapter.LikeAdapter;
import com.lannotor.eyed.version3.view.circle.entity.CircleTypeData;
import com.lannotor.eyed.version3.view.circle.fragment.base.BaseFragment;
import com.lannotor.eyed.version3.view.communityGroup.entity.CommunityData;
import com.lannotor.eyed.version3.view.communityGroup.utils.HttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class CircleFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, OnRefreshListener {
    private static final String TAG = "CircleFragment";
    private RecyclerView mType_recyclerView;
    private RecyclerView mLikeRecycleView;
    private RecyclerView mCircleRecycleView;
    private NestedScrollView nestedScrollView;
    private DataLoadFailedView failedView;
    /**
     * 圈子类型 适配器
     */
    private CircleTypeAdapter mCircleTypeAdapter;
    /**
     * 喜欢的圈子适配器
     */
    private LikeAdapter mLikeAdapter;
    /**
     * 附近圈子列表适配器
     */
    private LikeAdapter mCircleAdapter;
    /**
     * 刷新
     */
    private SmartRefreshLayout srfl;

    /**
     * Latest location fix; it stays null until the listener's first callback, so every caller that
     * reads coordinates from it checks for null first.
     */
    private BDLocation mLocation;
    private GifImageView loadingView;
    /**
     * Created on the first permission grant and reused afterwards; stopped in onDestroy only if it
     * exists.
     */
    private LocationService locService;
    /**
     * Header rows inflated once in finishCreateView and attached to the liked and nearby lists by
     * the response callbacks; their clicks go through onClick.
     */
    private LinearLayout circleLikeMore;
    private LinearLayout circleNearMore;

    /**
     * Binds views, configures the refresh layout and the three lists, and creates the header rows
     * before starting requests; setListener comes last because it needs those adapters and
     * headers.
     */
    @Override
    protected void finishCreateView(View view, Bundle bundle) {
        // Runs before any view is looked up, so an early permission callback finds srfl and
        // loadingView still null, which is why those callbacks guard both.
        checkLocationPermission();
        failedView = view.findViewById(R.id.data_load_failed);
        mType_recyclerView = (RecyclerView) view.findViewById(R.id.ry);
        mLikeRecycleView = (RecyclerView) view.findViewById(R.id.like_recyclerView);
        mCircleRecycleView = (RecyclerView) view.findViewById(R.id.circle_recyclerView);
        nestedScrollView = view.findViewById(R.id.nsl);
        srfl = view.findViewById(R.id.srfl);
        loadingView = view.findViewById(R.id.loadingView);

        // Real size and real metrics include the system bars, giving the full physical width of
        // the display.
        Point outSize = new Point();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getRealSize(outSize);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        // Width in inches times 2.54 gives centimetres, then it is halved, times five and divided
        // by 1000; e.g. 1080 px at 400 xdpi is 2.7 in, 6.858 cm, 3.429, 17.145, and finally
        // 0.017145 as the first search distance.
        listDistance = (float) outSize.x / metrics.xdpi * 2.54f / 2 * 5;
        listDistance /= 1000;
        // Content is locked while refreshing, and load-more is off, so this screen only reloads
        // through the pull gesture.
        srfl.setDisableContentWhenLoading(true);
        srfl.setDisableContentWhenRefresh(true);
        srfl.setEnableLoadmore(false);
        srfl.setOnRefreshListener(this);
        // The lists sit inside the NestedScrollView, so nested scrolling is turned off and the
        // outer view does all the scrolling.
        mLikeRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mLikeRecycleView.setNestedScrollingEnabled(false);
        mCircleRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mCircleRecycleView.setNestedScrollingEnabled(false);

        mCircleTypeAdapter = new CircleTypeAdapter();
        mType_recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mType_recyclerView.setAdapter(mCircleTypeAdapter);

        mCircleAdapter = new LikeAdapter(LikeAdapter.CIRCLE);
        mCircleRecycleView.setAdapter(mCircleAdapter);
        mLikeAdapter = new LikeAdapter(LikeAdapter.LIKE);
        mLikeRecycleView.setAdapter(mLikeAdapter);
        mCircleRecycleView.setNestedScrollingEnabled(false);
        mLikeRecycleView.setNestedScrollingEnabled(false);
        mType_recyclerView.setNestedScrollingEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        // Inflated against the lists' parent so they get layout params, but not attached; adapters
        // add them later as headers.
        circleLikeMore = (LinearLayout) mInflater.inflate(R.layout.layout_circle_like_title, (ViewGroup) mCircleRecycleView.getParent(), false);
        circleNearMore = (LinearLayout) mInflater.inflate(R.layout.layout_circle_more_title, (ViewGroup) mCircleRecycleView.getParent(), false);
        httpGetData();
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.i(TAG, "重新加载");
                httpGetData();
                // Re-arms the listener so the next fix starts a nearby search; if a fix is already
                // held, the search runs right away instead.
                isFirstLoc = true;
                if (mLocation == null) {
                    checkLocationPermission();
                } else {
                    listNearSearch();
                }
            }
        });
        setListener();
    }

    /**
     * Requests coarse location, fine location and Wi-Fi state; a grant starts the location client
     * and asks for a fix, while a refusal ends the loading gif and any running refresh so the
     * screen does not stay busy.
     */
    private void checkLocationPermission() {
        CheckPermissionUtil.permission(getActivity(), new CheckPermissionUtil.OnPermissionResult() {
            @Override
            public void permissionSuccess() {
                //定位
                isFirstLoc = true;
                // An existing service is restarted rather than replaced, so repeated grants do not
                // create more clients; isFirstLoc was just reset so the coming fix triggers a
                // search.
                if (locService != null) {
                    locService.mLocClient.start();
                    locService.mLocClient.requestLocation();
                } else {
                    locService = new LocationService(getActivity(), locListener);
                    locService.mLocClient.start();
                    locService.mLocClient.requestLocation();
                }
            }

            @Override
            public void permissionError() {
                hideWaitLoading();
                if (srfl != null) {
                    srfl.finishRefresh();
                }
            }

            @Override
            public void negativeButton() {
                hideWaitLoading();
                if (srfl != null) {
                    srfl.finishRefresh();
                }
            }

            @Override
            public void settingComeback() {
                // Coming back from the settings screen simply runs the whole check again with the
                // current grant state.
                checkLocationPermission();
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 第一次定位的状态
     */
    private boolean isFirstLoc = true;

    /**
     * 位置监听
     */
    BDLocationListener locListener = new BDLocationListener() {
        // Every fix overwrites mLocation, but only the first one after isFirstLoc is set starts
        // listNearSearch; further fixes only update the stored position.
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null callback is ignored and leaves the previous fix in place.
            if (location == null) {
                return;
            }
            mLocation = location;
            Log.i(TAG, "定位回调 " + location.getLocType() + "-" + location.getCity() + " " + location.getLongitude() + " " + location.getLatitude());
            if (isFirstLoc) {
                isFirstLoc = false;
                listNearSearch();
            }
        }
    };

    /**
     * 搜索范围
     */
    private double listDistance;

    /**
     * 开始搜索
     */
    private void listNearSearch() {
        // Requires mLocation to be non-null: callers check it first or run from the location
        // callback that just set it. Coordinates are narrowed to float and sent with the current
        // listDistance.
        LatLng ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        HttpUtils.httpGetListNearByGp("", "10", (float) (ll.latitude), (float) (ll.longitude), listDistance, listContentHttpResultListener);
    }

    /**
     * 附近圈子回调
     */
    OnHttpCallbackListener<String> listContentHttpResultListener = new OnHttpCallbackListener<String>() {

        @Override
        public void showLoading() {

        }

        // This callback, not the type or liked ones, ends the first-load gif and the
        // pull-to-refresh animation.
        @Override
        public void hideLoading() {
            hideWaitLoading();
            if (srfl != null) {
                srfl.finishRefresh();
            }
        }

        @Override
        public void dealNetException(Throwable e) {

        }

        @Override
        public void onSuccess(String code, String msg, String result) {
            LogUtil.i(TAG, "附近的：result=" + result);
            if ("0000".equals(code)) {
                List<CommunityData> communityData = GsonUtil.jsonToBean(result, new TypeToken<List<CommunityData>>() {
                }.getType());
                // The list is replaced even when the result is empty; the header row is attached
                // only when there are items.
                mCircleAdapter.setNewData(communityData);
                if (!communityData.isEmpty()) {
                    mCircleAdapter.setHeaderView(circleNearMore);
                    // The last item's distance becomes the radius for the next nearby search; e.g.
                    // a last distance of "3.2" makes the next refresh search with 3.2. The string
                    // must parse as a double.
                    listDistance = Double.parseDouble(communityData.get(communityData.size() - 1).getDistance());
                }
                // The empty page appears only if the type grid and liked list are also empty when
                // this response arrives.
                if (mCircleTypeAdapter.getItemCount() == 0 && mLikeAdapter.getItemCount() == 0 && mCircleAdapter.getItemCount() == 0) {
                    nestedScrollView.setVisibility(View.GONE);
                    failedView.setImage(R.drawable.page_icon_free);
                    failedView.setContentTvTitle(getString(R.string.circle_fragment_empty_data));
                    failedView.setReloadButtonVisibility(false);
                    failedView.setVisibility(View.VISIBLE);
                }
            } else {
                // Any code other than 0000 hides the whole scroll view behind the empty page, with
                // its reload button hidden.
                nestedScrollView.setVisibility(View.GONE);
                failedView.setImage(R.drawable.page_icon_free);
                failedView.setContentTvTitle(getString(R.string.circle_fragment_empty_data));
                failedView.setReloadButtonVisibility(false);
                failedView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Type cells open either the user's own groups or the type browser; the liked and nearby rows
     * and both header rows are handled by this fragment's onItemClick and onClick.
     */
    private void setListener() {
        mCircleTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CircleTypeData data = (CircleTypeData) adapter.getItem(position);
                // Id "0" marks the entry that circleTypeHttpResultListener inserts at the front of
                // the list; opening it also requires a login.
                if (data.getGroupTypeId().equals("0")) {
                    if (MyApplication.getInstance().isLogin(getActivity())) {
                        GroupManageActivity.enterGroupManageActivity(getContext(), MyApplication.getInstance().getUserID());
                    }
                } else {
                    // position - 1 offsets that inserted first entry, so the second grid cell
                    // passes index 0.
                    MobclickAgent.onEvent(getContext(), "圈子界面", mCircleTypeAdapter.getCircleNames().get(position - 1));
                    // Needs a location fix, so without one only a toast is shown.
                    if (mLocation == null) {
                        showToast(getString(R.string.circle_fragment_location_error));
                        return;
                    }
                    CircleTypeActivity.enterCircleTypeActivity(getContext(), mCircleTypeAdapter.getCircleNames(), mCircleTypeAdapter.getCircleId(), position - 1, mLocation.getLatitude() + "", mLocation.getLongitude() + "");
                }
            }
        });
        mLikeAdapter.setOnItemClickListener(this);
        mCircleAdapter.setOnItemClickListener(this);
        circleNearMore.setOnClickListener(this);
        circleLikeMore.setOnClickListener(this);
    }

    /**
     * 请求数据
     */
    private void httpGetData() {
        // The full-screen gif appears only on the first call; the two requests are sent without
        // waiting for each other or for a location fix.
        showLoading();
        HttpUtils.httpGetCircleType(circleTypeHttpResultListener);
        HttpUtils.httpGetMoreListGp(10, groupHttpResultListener);
    }

    OnHttpCallbackListener<String> circleTypeHttpResultListener = new OnHttpCallbackListener<String>() {

        @Override
        public void showLoading() {

        }

        @Override
        public void hideLoading() {

        }

        @Override
        public void dealNetException(Throwable e) {
            // A network failure of the type request replaces the whole screen with the no-network
            // page and ends the refresh; that page's reload button reruns everything.
            srfl.finishRefresh();
            nestedScrollView.setVisibility(View.GONE);
            failedView.setContentTvTitle(R.string.circle_fragment_net_reset);
            failedView.setImage(R.drawable.page_icon_nonetwork);
            failedView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(String code, String msg, String result) {
            // Any response, error codes included, brings the scroll view back and hides the failed
            // view.
            nestedScrollView.setVisibility(View.VISIBLE);
            failedView.setVisibility(View.GONE);
            if ("0000".equals(code)) {
                List<CircleTypeData> list = GsonUtil.jsonToBean(result,
                        new TypeToken<List<CircleTypeData>>() {
                        }.getType());
                // A synthetic first entry with id "0" stands for the user's own groups; its icon
                // is stored as a name string, not a resource id.
                CircleTypeData circleTypeData = new CircleTypeData();
                circleTypeData.setGroupTypeName(getString(R.string.cirlcle_fragment_mine));
                circleTypeData.setGroupTypeId("0");
                circleTypeData.setIcon("R.drawable.circle_icon_mine");
                list.add(0, circleTypeData);
                if (list.size() > 0) {
                    mCircleTypeAdapter.setNewData(list);
                }
            } else if ("0124".equals(code)) {
                ToastUtil.showShort(getActivity(), msg);
            } else {
                ToastUtil.showShort(getContext(), msg);
            }
        }
    };
    /**
     * 第一次加载
     */
    private boolean isFirstLoad = true;

    /**
     * 喜欢的圈子回调
     */
    OnHttpCallbackListener<String> groupHttpResultListener = new OnHttpCallbackListener<String>() {

        @Override
        public void dealNetException(Throwable e) {

        }

        @Override
        public void showLoading() {

        }

        @Override
        public void hideLoading() {

        }

        @Override
        public void onSuccess(String code, String msg, String result) {
            LogUtil.i(TAG, "喜欢的 ：result=" + result);
            if ("0000".equals(code)) {
                List<CommunityData> communityData = GsonUtil.jsonToBean(result,
                        new TypeToken<List<CommunityData>>() {
                        }.getType());
                // At most three liked circles appear here; e.g. five results show the first three,
                // and the header row leads to the full list.
                if (communityData.size() > 3) {
                    mLikeAdapter.setNewData(communityData.subList(0, 3));
                } else {
                    mLikeAdapter.setNewData(communityData);
                }
                // The header is attached even when the list is empty.
                mLikeAdapter.setHeaderView(circleLikeMore);
            } else {
                ToastUtil.showShort(getActivity(), msg);
            }
        }
    };

    /**
     * 首次加载时显示加载条
     */
    private void showLoading() {
        // Only the first load shows the gif and hides both the content and the failed view; later
        // refreshes rely on the refresh layout's own indicator.
        if (isFirstLoad) {
            loadingView.setVisibility(View.VISIBLE);
            failedView.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.GONE);
            isFirstLoad = false;
        }
    }

    /**
     * 隐藏加载条
     */
    private void hideWaitLoading() {
        // Null check covers callbacks that fire before finishCreateView has found the view.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_circle;
    }

    @Override
    protected void startGetArguments(Bundle arguments) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service exists only if permission was granted at least once, so it is stopped and
        // detached only then.
        if (locService != null) {
            locService.stopLocation();
            locService.dettachLocation();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CommunityData itemData = (CommunityData) adapter.getItem(position);
        CircleHomeActivity.enterCircleHomeActivity(getContext(), itemData.getGpId());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        LogUtil.i(TAG, "刷新加载");
        httpGetData();
        if (mLocation == null) {
            checkLocationPermission();
        } else {
            listNearSearch();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches header-row clicks by view id; the nearby page needs a fix and is given the
        // whole BDLocation.
        switch (view.getId()) {
            case R.id.like_more:
                MoreLikeActivity.enterMoreLikeActivity(getActivity());
                break;
            case R.id.circle_more:
                if (mLocation == null) {
                    showToast(getString(R.string.circle_fragment_location_error));
                    return;
                }
                CircleNearActivity.start(getContext(), mLocation);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
