/*
 * Shows campaigns near the device's location in two modes the user can switch between: a map with
 * one marker per campaign and a swipeable card pager, or a paged pull-to-refresh list. Once
 * location permission is settled, locListener stores a fix in mLocation, and setUserVisibleHint or
 * the handler's polling message then starts one map request and one list request. Each HTTP
 * callback parses JSON into CampaignData, updates mapNearList or listNearList, and posts a handler
 * message. The handler then redraws the markers or refreshes the list adapter on the main thread.
 * markerList, mapNearList and the pager pages share one index, and markerPosition records which
 * entry is highlighted, so marker clicks, map taps and page swipes all swap icons through it.
 */
package com.lannotor.eyed.version3.view.campaign.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.message.activity.test.ActivityHomeActivity;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.home.search.utils.MyOrientationListener;
import com.lannotor.eyed.home.search.view.mViewPager;
import com.lannotor.eyed.version3.view.campaign.adapter.NearsCampaignAdapter;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignData;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;
import com.lannotor.eyed.version3.view.campaign.utils.clusterutil.clustering.ClusterItem;
import com.lannotor.eyed.version3.view.campaign.utils.clusterutil.clustering.ClusterManager;
import com.lannotor.eyed.version3.view.campaign.view.ActionNearWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class NearsFragment extends BaseFragment {
    public static final String TAG = "NearsFragment";
    //地图
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private ImageView toList;
    private ImageView mineLocal;
    private RelativeLayout mapRl;
    private RelativeLayout listRl;
    private GifImageView failedView;
    private RecyclerView fragmentNearRv;
    private NearsCampaignAdapter nearsCampaignAdapter;
    private ImageView toMap;
    private SmartRefreshLayout ListRefreshLayout;

    /**
     * Last value passed to setUserVisibleHint; onResume re-checks location permission only while
     * this is true.
     */
    private boolean isVisibleToUser;
    //定位相关
    private boolean isFirstLoc = true; // 是否首次定位
    /**
     * Latest fix from locListener. It is null until the first fix arrives, and the searches, the
     * polling message and locToMyPosition all depend on it.
     */
    private BDLocation mLocation;
    private final int PERMISSION_REQUEST_LOCATION = 3;
    /**
     * Heading from the orientation sensor, fed into every MyLocationData built here.
     */
    private float mXDirection;
    private LocationService locService;
    private MyOrientationListener myOrientationListener;
    /**
     * 地图最大展示范围
     */
    private double mapDistance;
    /**
     * Campaigns shown on the map. Its order is the page order of the window pager and, when every
     * item has coordinates, also the order of markerList.
     */
    private List<CampaignData> mapNearList;
    /**
     * Coordinates of markers already placed, kept as two parallel lists so addMarkerOverlay can
     * spot an exact duplicate position. The map response clears both before each redraw.
     */
    private List<Double> lats = new ArrayList<>();
    private List<Double> lonts = new ArrayList<>();
    /**
     * Maps each campaign id to the background ImageView inflated for its marker; cleared in
     * onDestroy.
     */
    private HashMap<String, ImageView> hashMap = new HashMap<>();
    //viewPager展示窗口
    private mViewPager mViewpager;
    private WindowPagerAdapter windowPagerAdapter;
    /**
     * Markers in the order addMarkerOverlay added them. Index i here is treated as page i of the
     * pager.
     */
    private List<Marker> markerList = new ArrayList<>();
    private Dialog dialog;
    /**
     * Set in onInitUI before initView runs, because initView uses it to choose between the
     * permission prompt and the content, and to decide whether to create the location service.
     */
    private boolean havePermission;
    private LinearLayout requestView;
    private LinearLayout contentLl;
    private TextView openPermissionTxt;
    private String Near = "NEARENERTY";
    /**
     * Bundle keys for marker extra info; the sort entry is read back later to choose a marker's
     * plain or highlighted icon.
     */
    private String groupLogo = "GROUP_LOGO";
    private String sort = "sort";
    /**
     * 当前界面Marker信息
     */
    private int markerPosition = -1;
    /**
     * True only when the last redraw created a marker for every campaign, so marker indexes match
     * pager positions; marker clicks are ignored otherwise.
     */
    private boolean isMarkerComplete;
    /**
     * Set just before a marker click moves the pager, so the onPageSelected call this triggers is
     * used up without swapping icons a second time.
     */
    private boolean isClickMarker;
    private String keyword = "";
    //列表
    private int page = 1;
    /**
     * 最大搜索距离
     */
    private double listDistance;
    /**
     * Entries behind the list adapter; a page 1 response replaces them and later pages append.
     */
    private List<CampaignData> listNearList;
    private ClusterManager mClusterManager;
    /**
     * Map centre recorded when a status change starts, compared when it finishes.
     */
    private LatLng target;
    private int refreshPosition = -1;
    private long refreshGpId = -1;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_nears;
    }

    @Override
    protected void onInitUI() {
        // Runtime checks apply only above API 22. Only coarse location is tested, but both
        // permissions are requested together.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            if (ContextCompat.checkSelfPermission(getActivity(), permissions[0]) != PackageManager
                    .PERMISSION_GRANTED) {
                havePermission = false;
                //申请定位权限
                requestPermissions(permissions, PERMISSION_REQUEST_LOCATION);
            } else {
                havePermission = true;
            }
        } else {
            havePermission = true;
        }
        // Order matters: initView reads havePermission and creates the views that initEvent then
        // wires up.
        initView(mRootView);
        initEvent();
        initData();
    }

    private void initView(View view) {
        EventBusUtils.register(this);
        Point point = new Point();
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        display.getRealSize(point);
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        int w = point.x;
        float b = dm.xdpi;
        // Screen width in pixels divided by xdpi gives inches, and multiplying by 2.54 gives
        // centimetres; the result is then halved and multiplied by 5. For example, 1080 px at 400
        // dpi gives 2.7 in, then 6.858 cm, then a starting distance of about 17.1. Map and list
        // searches start from the same value, and each may grow its own copy later.
        mapDistance = w / b * 2.54f / 2 * 5;
        listDistance = mapDistance;
        // The loading dialog is created here; notifyMapUI and notifyListUI dismiss it if it is
        // showing.
        dialog = DialogUtil.loadDialog(getActivity(), "加载中......");
        openPermissionTxt = (TextView) view.findViewById(R.id.open_permission);
        requestView = (LinearLayout) view.findViewById(R.id.request_view);
        contentLl = (LinearLayout) view.findViewById(R.id.content_ll);
        if (havePermission) {
            requestView.setVisibility(View.GONE);
            contentLl.setVisibility(View.VISIBLE);
        } else {
            requestView.setVisibility(View.VISIBLE);
            contentLl.setVisibility(View.GONE);
        }

        toMap = (ImageView) view.findViewById(R.id.to_map);
        ListRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fragment_community_refreshLayout);
        ListRefreshLayout.setDisableContentWhenRefresh(true);
        ListRefreshLayout.setDisableContentWhenLoading(true);
        ListRefreshLayout.setOnRefreshListener(refreshListener);
        ListRefreshLayout.setOnLoadmoreListener(loadMoreListener);
        failedView = (GifImageView) view.findViewById(R.id.failed_view);
        // The failed view stays in front and the list stays hidden until the first list response
        // reaches notifyListUI, which swaps them.
        failedView.setVisibility(View.VISIBLE);
        ListRefreshLayout.setVisibility(View.GONE);
        fragmentNearRv = (RecyclerView) view.findViewById(R.id.fragment_near_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fragmentNearRv.setLayoutManager(linearLayoutManager);
        fragmentNearRv.setHasFixedSize(true);
        mapNearList = new ArrayList<>();
        listNearList = new ArrayList<>();
        nearsCampaignAdapter = new NearsCampaignAdapter(mActivity, listNearList);
        fragmentNearRv.setAdapter(nearsCampaignAdapter);
        toList = (ImageView) view.findViewById(R.id.to_list);
        mineLocal = (ImageView) view.findViewById(R.id.my_local_img);
        mapRl = (RelativeLayout) view.findViewById(R.id.map_rl);
        listRl = (RelativeLayout) view.findViewById(R.id.list_rl);
        // The pager starts hidden and appears only after a marker click; its page listener keeps
        // the highlighted marker in step with swipes.
        mViewpager = (mViewPager) view.findViewById(R.id.fragment_near_viewpager);
        mViewpager.setVisibility(View.GONE);
        mViewpager.addOnPageChangeListener(pageChangeListener);
        mMapView = (TextureMapView) view.findViewById(R.id.fragment_near_group_mapView);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        mBaiduMap.setTrafficEnabled(true);
        //去除百度logo
        View child = mMapView.getChildAt(1);
        // Hides the map view's second child only when it is an ImageView or ZoomControls, so any
        // other child at that index is left alone.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // Without permission, the location service is created later in onRequestPermissionsResult.
        if (havePermission) {
            locService = new LocationService(getActivity(), locListener);
        }
        initOritationListener();
        mBaiduMap.setMyLocationEnabled(true);
        isViewPrepared = true;
    }

    private void initEvent() {
        // Each clickable child in a list row opens a different screen for the campaign at that
        // position: group, campaign or user.
        if (nearsCampaignAdapter != null) {
            nearsCampaignAdapter.setOnItemClickListener(new NearsCampaignAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    switch (view.getId()) {
                        case R.id.group_iv:
                            GroupHomeActivity.enterGroupHomeActivity(mActivity, listNearList.get(position).getGroupId());
                            break;
                        case R.id.bg:
                            ActivityHomeActivity.enterActivityHomeActivity(mActivity, listNearList.get(position).getId(), listNearList.get(position).getName());
                            break;
                        case R.id.user_iv:
                            PersonalPageActivity.enterPersonalPageActivity(mActivity, listNearList
                                    .get(position).getUserId());
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        openPermissionTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-requests permission from the prompt view; the answer arrives in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION};
                    if (ContextCompat.checkSelfPermission(getActivity(), permissions[0]) != PackageManager
                            .PERMISSION_GRANTED) {
                        havePermission = false;
                        //申请定位权限
                        requestPermissions(permissions, PERMISSION_REQUEST_LOCATION);
                    }
                }
            }
        });

        toMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering map mode calls setNoScroll(true) and setPublishShow(false) on the
                // parent. toList sets the opposite pair, and setUserVisibleHint re-derives the
                // pair from mapRl's visibility.
                if (getParentFragment() instanceof CampaignFragment) {
                    ((CampaignFragment) getParentFragment()).setNoScroll(true);
                    ((CampaignFragment) getParentFragment()).setPublishShow(false);
                }
                mapRl.setVisibility(View.VISIBLE);
                listRl.setVisibility(View.GONE);
                // The window pager adapter is created lazily, by this button or by the first
                // marker click, and is then refreshed so its page count matches mapNearList.
                if (windowPagerAdapter == null) {
                    windowPagerAdapter = new WindowPagerAdapter(getChildFragmentManager());
                    mViewpager.setAdapter(windowPagerAdapter);
                }
                windowPagerAdapter.notifyDataSetChanged();
            }
        });
        toList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentFragment() instanceof CampaignFragment) {
                    ((CampaignFragment) getParentFragment()).setNoScroll(false);
                    ((CampaignFragment) getParentFragment()).setPublishShow(true);
                }
                mapRl.setVisibility(View.GONE);
                listRl.setVisibility(View.VISIBLE);
            }
        });

        mineLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locToMyPosition();
            }
        });

        // A tap on empty map hides the card pager. If a marker is highlighted, the tap rebuilds
        // that marker's icon from the plain background for its sort and clears markerPosition.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            public void onMapClick(LatLng point) {
                //地图上没有覆盖物，会收到点击事件
                mViewpager.setVisibility(View.GONE);
                if (markerPosition != -1) {
                    // Cleared so a leftover marker-click flag cannot swallow the next page change.
                    isClickMarker = false;
                    Marker marker = markerList.get(markerPosition);
                    View view = LayoutInflater.from(mActivity).inflate(R.layout.action_marker_view, null);
                    ImageView imageBackground = (ImageView) view.findViewById(R.id.marker_background);
                    // The sort string stored in the marker's extra bundle chooses the background;
                    // unknown values fall back to the default icon.
                    String s = (String) marker.getExtraInfo().get(sort);
                    int resource = getBgResource(s);
                    imageBackground.setImageResource(resource);
                    BitmapDescriptor smallMarkerBd = BitmapDescriptorFactory.fromView
                            (view);
                    marker.setIcon(smallMarkerBd);
                    markerPosition = -1;
                }
            }

            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             *
             */
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // Remembers the starting centre and hides the card pager at the start of every
                // movement.
                target = mapStatus.target;
                mViewpager.setVisibility(View.GONE);
            }

            public void onMapStatusChange(MapStatus mapStatus) {

            }

            /**
             * 地图状态改变结束
             */
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // A finished change with a different target starts a new map search, but only
                // while the pager is hidden, so visible cards are not replaced. The search is
                // always centred on mLocation, not on the new map centre.
                if (target != mapStatus.target) {
                    target = mapStatus.target;
                    if (mViewpager.getVisibility() != View.VISIBLE) {
                        mapFirstSearch();
                    }
                }
            }
        });

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             * @param marker 被点击的 marker
             */
            public boolean onMarkerClick(Marker marker) {
                // Clicks are ignored until every campaign has a marker, and clicking the marker
                // that is already highlighted does nothing.
                if (isMarkerComplete) {
                    if (markerList != null && markerPosition != markerList.indexOf(marker)) {
                        if (windowPagerAdapter == null) {
                            windowPagerAdapter = new WindowPagerAdapter(getChildFragmentManager());
                            mViewpager.setAdapter(windowPagerAdapter);
                            windowPagerAdapter.notifyDataSetChanged();
                        }
                        mViewpager.setVisibility(View.VISIBLE);
                        // Restores the previously highlighted marker to its plain icon before
                        // highlighting the new one, so at most one marker shows the highlighted
                        // background.
                        if (markerPosition != -1) {
                            Marker marker1 = markerList.get(markerPosition);
                            View view = LayoutInflater.from(mActivity).inflate(R.layout.action_marker_view, null);
                            ImageView imageBackground = (ImageView) view.findViewById(R.id.marker_background);
                            int r = getBgResource((String) marker1.getExtraInfo().get(sort));
                            imageBackground.setImageResource(r);
                            BitmapDescriptor smallMarkerBd = BitmapDescriptorFactory.fromView
                                    (view);
                            marker1.setIcon(smallMarkerBd);
                        }
                        View view = LayoutInflater.from(mActivity).inflate(R.layout.action_marker_view, null);
                        ImageView imageBackground = (ImageView) view.findViewById(R.id.marker_background);
                        int click = getBlueBgResource((String) marker.getExtraInfo().get(sort));
                        imageBackground.setImageResource(click);
                        BitmapDescriptor smallMarkerBd = BitmapDescriptorFactory.fromView(view);
                        marker.setIcon(smallMarkerBd);
                        // indexOf gives the marker's position in markerList, which is also its
                        // page in the pager. The flag set next makes onPageSelected skip its own
                        // icon swap for this change.
                        markerPosition = markerList.indexOf(marker);
                        if (mViewpager != null) {
                            isClickMarker = true;
                            mViewpager.setCurrentItem(markerPosition);
                        }
                    }
                }
                return false;
            }
        });
    }

    private void initData() {

    }

    //回到自己当前位置
    private void locToMyPosition() {
        // Animates to the last fix at zoom 18 with no tilt or rotation; does nothing before the
        // first fix.
        if (mLocation != null) {
            LatLng ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(18.0f);
            float v = 0.0f;
            float v1 = 0.0f;
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.overlook(v1).rotate(v).
                    build()));
        }
    }

    protected void keyWordSearch(String str) {
        keyword = str;
        if (mLocation != null) {
        }
    }

    /**
     * 下拉刷新
     */
    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshlayout) {
            // Pull-to-refresh restarts at page 1, which makes the list response clear listNearList
            // before adding entries.
            page = 1;
            listFirstSearch();
        }
    };
    /**
     * 加载更多
     */
    OnLoadmoreListener loadMoreListener = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(@NonNull RefreshLayout refreshlayout) {
            // Load-more asks for the next page. Entries whose id already appears in listNearList
            // are dropped from the response.
            page++;
            listFirstSearch();
        }
    };

    /**
     * Main-thread dispatcher: message 1 redraws the map from mapNearList, message 3 refreshes the
     * list, and message 2 polls for a location fix.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    notifyMapUI();
                    break;
                case 2:
                    // Message 2 re-posts itself every 1000 ms until locListener has stored a fix,
                    // then starts both searches once.
                    if (mLocation != null) {
                        //网络定位成功
                        listFirstSearch();
                        mapFirstSearch();
                    } else {
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                case 3:
                    notifyListUI();
                    break;
                default:
                    break;
            }
        }
    };


    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // A page change caused by a marker click was already handled there, so only the flag
            // is reset.
            if (isClickMarker) {
                isClickMarker = false;
            } else {
                // For a swipe, the new page's marker gets the highlighted icon and the old one
                // gets the plain icon. A position past the end of markerList is ignored.
                if (markerPosition == -1 || markerPosition != position) {
                    if (markerList == null || markerList.size() <= position) {
                        return;
                    }
                    Marker marker = markerList.get(position);
                    if (markerPosition != -1) {
                        Marker beforeMarker = markerList.get(markerPosition);
                        View view = LayoutInflater.from(mActivity).inflate(R.layout.action_marker_view, null);
                        ImageView imageBackground = (ImageView) view.findViewById(R.id.marker_background);
                        int r = getBgResource((String) beforeMarker.getExtraInfo().get(sort));
                        imageBackground.setImageResource(r);
                        BitmapDescriptor smallMarkerBd = BitmapDescriptorFactory.fromView(view);
                        beforeMarker.setIcon(smallMarkerBd);
                    }

                    View view1 = LayoutInflater.from(mActivity).inflate(R.layout.action_marker_view, null);
                    ImageView imageBackground1 = (ImageView) view1.findViewById(R.id.marker_background);
                    int current = getBlueBgResource((String) marker.getExtraInfo().get(sort));
                    imageBackground1.setImageResource(current);
                    BitmapDescriptor smallMarkerBd1 = BitmapDescriptorFactory.fromView(view1);
                    marker.setIcon(smallMarkerBd1);
                    // Keeps markerPosition equal to the page now shown.
                    markerPosition = position;
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 地图小窗Adapter
     */
    public class WindowPagerAdapter extends FragmentStatePagerAdapter {

        public WindowPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public String getPageTitle(int position) {
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            // Builds one ActionNearWindow per entry of mapNearList on demand; as a state pager
            // adapter it may drop and rebuild these pages while the user swipes.
            return ActionNearWindow.newInstance(mapNearList.get(position));
        }

        @Override
        public int getCount() {
            // The count follows mapNearList directly, so notifyDataSetChanged must follow any
            // change to that list, which notifyMapUI does.
            return mapNearList.size();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isUserVisibleHint) {
        // When shown, the parent's scroll and publish state follow the current mode: a visible map
        // means setNoScroll(true) and setPublishShow(false).
        if (isUserVisibleHint && getParentFragment() instanceof CampaignFragment && mapRl != null) {
            ((CampaignFragment) getParentFragment()).setNoScroll(mapRl.getVisibility() == View.VISIBLE);
            ((CampaignFragment) getParentFragment()).setPublishShow(mapRl.getVisibility() != View.VISIBLE);
        }
        this.isVisibleToUser = isUserVisibleHint;
        // The views may not exist yet if this runs before onInitUI, hence the null checks.
        if (isUserVisibleHint && requestView != null && contentLl != null) {
            if (havePermission) {
                requestView.setVisibility(View.GONE);
                contentLl.setVisibility(View.VISIBLE);
            } else {
                requestView.setVisibility(View.VISIBLE);
                contentLl.setVisibility(View.GONE);
            }
        }
        // With a fix, becoming visible reloads both map and list. Without one, any pending poll is
        // replaced by a single new message 2, so polls do not pile up.
        if (isUserVisibleHint && mLocation != null) {
            listFirstSearch();
            mapFirstSearch();
        } else if (isUserVisibleHint && mLocation == null && handler != null) {
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 1000);
        }
        super.setUserVisibleHint(isUserVisibleHint);
    }

    private void mapFirstSearch() {
        // 尚未定位时无法搜索
        if (mLocation == null) {
            return;
        }
        // Latitude and longitude are narrowed to float for the request. The radius sent is
        // whatever mapDistance has grown to so far.
        LatLng ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        HttpCampaignUtils.httpGetNearAction(2, 0, "", (float) ll.latitude, (float) ll.longitude,
                mapDistance, 3000, mapContentHttpResultListener);
    }

    private void listFirstSearch() {
        // Uses the current page, set by the refresh and load-more listeners before this call, and
        // the current listDistance as the radius.
        LatLng ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        HttpCampaignUtils.httpGetNearAction(1, page, "10", (float) ll.latitude, (float) ll.longitude,
                listDistance, 3000, listContentHttpResultListener);
    }


    /**
     * 附近展示Map
     */
    OnHttpResultListener<String> mapContentHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            if (result != null) {
                LogUtil.i(TAG, "联网获取内容结果：result=" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    // All map state is reset before the response code is checked. A non-success
                    // response or an empty array therefore still leads to a redraw with no
                    // markers.
                    mapNearList.clear();
                    lats.clear();
                    lonts.clear();
                    markerList.clear();
                    markerPosition = -1;
                    if ("0000".equals(code)) {
                        JSONArray array = json.getJSONArray("result");
                        if (array != null && array.length() > 0) {
                            List<CampaignData> mList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                CampaignData data = new CampaignData();
                                data.setId(object.optString("id"));
                                data.setUserId(object.optString("userId"));
                                data.setGroupId(object.optString("groupId"));
                                data.setLatitude(object.optString("latitude"));
                                data.setLongitude(object.optString("longitude"));
                                data.setBg("http://imagep.example/" + object.optString("cover"));
                                data.setInfo(object.optString("content"));
                                data.setIv("http://imagep.example/" + object.optString("thumbnails"));
                                data.setName(object.optString("title"));
                                data.setBeginTime(object.optLong("beginTime"));
                                data.setEndTime(object.optLong("endTime"));
                                // Joins province, city and address with single spaces even when a
                                // part is empty, unlike the list parser below.
                                data.setLocation(object.optString("province") + " " + object.optString("city") + " "
                                        + object.optString("address"));
                                data.setDistance(object.optString("distance"));
                                data.setSourceType(object.optInt("sourceType"));
                                data.setUserNick(object.optString("userNick"));
                                data.setGroupNick(object.optString("groupNick"));
                                data.setUserImg("http://imagep.example/" + object.optString("userImg"));
                                data.setGroupImg("http://imageg.example/" + object.optString("groupImg"));
                                data.setSort(object.optString("sort"));
                                data.setState(object.optString("strSta"));
                                mList.add(data);
                            }
                            for (CampaignData campaignData : mapNearList) {
                                for (int i = mList.size() - 1; i > -1; i--) {
                                    if (campaignData.getId().equals(mList.get(i).getId())) {
                                        mList.remove(i);
                                    }
                                }
                            }
                            mapNearList.addAll(mList);
                            // The radius only grows. If the last entry's distance, parsed with
                            // Double.parseDouble, exceeds mapDistance, it becomes the new radius:
                            // for example, 17.1 and a last distance of 25.3 give 25.3 for the next
                            // request.
                            if (mapDistance < Double.parseDouble(mapNearList.get(mapNearList.size() - 1).getDistance()))
                                mapDistance = Double.parseDouble(mapNearList.get(mapNearList.size() - 1).getDistance());
                        }
                    }
                    // The redraw runs through the handler as message 1. A JSONException skips it
                    // and leaves the cleared lists without a redraw.
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.i(TAG, "联网获取结果错误：error=" + error);
        }

        @Override
        public void onFinished() {
            // Either request's completion ends both the refresh and the load-more animation,
            // whichever was running.
            ListRefreshLayout.finishRefresh();
            ListRefreshLayout.finishLoadmore();
            LogUtil.i(TAG, "联网获取完成");
        }
    };

    /**
     * 附近列表List
     */
    OnHttpResultListener<String> listContentHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            if (result != null) {
                LogUtil.i(TAG, "联网获取内容结果 list：result=" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    // Only page 1 clears the list; later pages are appended.
                    if (page == 1) {
                        listNearList.clear();
                    }
                    if ("0000".equals(code)) {
                        JSONArray array = json.getJSONArray("result");
                        if (array != null && array.length() > 0) {
                            List<CampaignData> mList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                CampaignData data = new CampaignData();
                                data.setId(object.optString("id"));
                                data.setUserId(object.optString("userId"));
                                data.setGroupId(object.optString("groupId"));
                                data.setLatitude(object.optString("latitude"));
                                data.setLongitude(object.optString("longitude"));
                                data.setBg("http://imagep.example/" + object.optString("cover"));
                                data.setInfo(object.optString("content"));
                                data.setIv("http://imagep.example/" + object.optString("thumbnails"));
                                data.setName(object.optString("title"));
                                data.setBeginTime(object.optLong("beginTime"));
                                data.setEndTime(object.optLong("endTime"));
                                StringBuilder location = new StringBuilder();
                                // Each non-empty part is appended with a trailing space, then the
                                // last character is cut. For province "A", an empty city and
                                // address "B", the text "A B " becomes "A B"; with every part
                                // empty, the location is the empty string.
                                if (!TextUtils.isEmpty(object.optString("province")))
                                    location.append(object.optString("province") + " ");
                                if (!TextUtils.isEmpty(object.optString("city")))
                                    location.append(object.optString("city") + " ");
                                if (!TextUtils.isEmpty(object.optString("address")))
                                    location.append(object.optString("address") + " ");
                                if (location.toString().length() > 1)
                                    data.setLocation(location.toString().substring(0, location.toString().length() - 1));
                                else
                                    data.setLocation(location.toString());
                                data.setDistance(object.optString("distance"));
                                data.setSourceType(object.optInt("sourceType"));
                                data.setUserNick(object.optString("userNick"));
                                data.setGroupNick(object.optString("groupNick"));
                                data.setUserImg("http://imagep.example/" + object.optString("userImg"));
                                data.setGroupImg("http://imageg.example/" + object.optString("groupImg"));
                                data.setSort(object.optString("sort"));
                                data.setState(object.optString("strSta"));
                                mList.add(data);
                            }
                            // Drops response entries whose id is already listed, scanning from the
                            // end so removals do not shift unchecked indexes; a load-more that
                            // overlaps the previous page adds only new items.
                            for (CampaignData campaignData : listNearList) {
                                for (int i = mList.size() - 1; i > -1; i--) {
                                    if (campaignData.getId().equals(mList.get(i).getId())) {
                                        mList.remove(i);
                                    }
                                }
                            }
                            listNearList.addAll(mList);
                            // listDistance grows the same way as mapDistance, from the last
                            // entry's distance.
                            if (listDistance < Double.parseDouble(listNearList.get(listNearList.size() - 1).getDistance()))
                                listDistance = Double.parseDouble(listNearList.get(listNearList.size() - 1).getDistance());
                        } else {
                            // An empty result array shows a no-more-data toast, but the list is
                            // still refreshed through message 3.
                            ToastUtil.showShort(mActivity, "没有更多数据了");
                        }
                    }
                    handler.sendEmptyMessage(3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.i(TAG, "联网获取结果错误：error=" + error);
        }

        @Override
        public void onFinished() {
            ListRefreshLayout.finishRefresh();
            ListRefreshLayout.finishLoadmore();
            LogUtil.i(TAG, "联网获取完成");
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first result is read, which belongs to coarse location, the first permission
        // requested.
        if (requestCode == PERMISSION_REQUEST_LOCATION && grantResults != null) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    havePermission = true;
                    // Resetting isFirstLoc makes the next fix recentre the map. An existing
                    // location client is restarted and asked for a fix; otherwise a new
                    // LocationService is created with locListener.
                    isFirstLoc = true;
                    if (locService != null) {
                        locService.mLocClient.start();
                        locService.mLocClient.requestLocation();
                    } else {
                        locService = new LocationService(getActivity(), locListener);
                    }
                    // Shows the content again, with the failed view in front of the list until a
                    // list response arrives.
                    if (requestView != null && contentLl != null) {
                        requestView.setVisibility(View.GONE);
                        contentLl.setVisibility(View.VISIBLE);
                        if (failedView != null && ListRefreshLayout != null) {
                            failedView.setVisibility(View.VISIBLE);
                            ListRefreshLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtil.showLong(getActivity(), "定位权限被拒绝，附近功能将被禁止，如需要，请手动开启!");
                    // On denial, a long toast is shown and the parent is told
                    // setCurrentFragment(2).
                    if (getParentFragment() instanceof CampaignFragment) {
                        ((CampaignFragment) getParentFragment()).setCurrentFragment(2);
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 定位SDK监听函数
     */
    BDLocationListener locListener = new BDLocationListener() {


        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不再处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Stored first so the polling message and the searches can use it even if later steps
            // here change.
            mLocation = location;
            // accuracy is set twice in this builder, and the later accuracy(0.0f) replaces the
            // radius value.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mXDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).accuracy(0.0f).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);

            // For network and offline fixes, locService.Algorithm is consulted, and the location
            // display is set to NORMAL mode when it returns a bundle.
            if (location != null && (location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                Bundle locData_Algorithm = locService.Algorithm(location);// 根据SDK提供的坐标算法得出的匹配GPS的准确数据
                if (locData_Algorithm != null) {
                    mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration
                            .LocationMode.NORMAL, true, null));
                }
            }

            // 第一次定位时，将地图位置移动到当前位置
            if (isFirstLoc) {
                // Only the first fix after creation, or after permission is granted, moves the
                // map, at zoom 21 with no tilt or rotation; later fixes only update the location
                // data.
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(21.0f);
                float v1 = 0.0f;
                float v = 0.0f;
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.overlook(v1).rotate(v).
                        build()));
            }
        }
    };

    /**
     * 方向传感器监听
     */
    private void initOritationListener() {
        // The listener is started before its callback is set. Each heading change rebuilds the
        // location data from the last fix with the new direction.
        myOrientationListener = new MyOrientationListener(getActivity());
        myOrientationListener.start();
        myOrientationListener
                .setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
                    @Override
                    public void onOrientationChanged(float x) {
                        mXDirection = x;
                        if (mLocation != null) {
                            MyLocationData locData = new MyLocationData.Builder()
                                    .accuracy(mLocation.getRadius())
                                            // 此处设置开发者获取到的方向信息，顺时针0-360
                                    .direction(mXDirection).latitude(mLocation.getLatitude())
                                    .longitude(mLocation.getLongitude()).accuracy(0.0f).build();
                            // 设置定位数据
                            mBaiduMap.setMyLocationData(locData);
                            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration
                                    .LocationMode.NORMAL, true, null));
                        }
                    }
                });
    }

    /**
     * Cluster item with a fixed position and one shared icon drawable for every instance.
     */
    public class MyItem implements ClusterItem {
        private final LatLng mPosition;

        public MyItem(LatLng latLng) {
            mPosition = latLng;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            return BitmapDescriptorFactory.fromResource(R.drawable.eyed_icon_mposition_h);
        }

    }

    /**
     * Maps sort "0" to "4" to plain marker backgrounds; any other value gets the same drawable as
     * "0".
     */
    private int getBgResource(String sort) {
        int resource;
        switch (sort) {
            case "0":
                resource = R.drawable.activity_icon_sother_n;
                break;
            case "1":
                resource = R.drawable.activity_icon_spat_n;
                break;
            case "2":
                resource = R.drawable.activity_icon_stravel_n;
                break;
            case "3":
                resource = R.drawable.activity_icon_sparty_n;
                break;
            case "4":
                resource = R.drawable.activity_icon_ssports_n;
                break;
            default:
                resource = R.drawable.activity_icon_sother_n;
                break;
        }
        return resource;
    }

    /**
     * Highlighted counterpart of getBgResource. An unknown sort falls back to the plain drawable
     * used for "0", not a highlighted one.
     */
    private int getBlueBgResource(String sort) {
        int resource;
        switch (sort) {
            case "0":
                resource = R.drawable.activity_icon_mother_h;
                break;
            case "1":
                resource = R.drawable.activity_icon_mpat_h;
                break;
            case "2":
                resource = R.drawable.activity_icon_mtravel_h;
                break;
            case "3":
                resource = R.drawable.activity_icon_mparty_h;
                break;
            case "4":
                resource = R.drawable.activity_icon_msports_h;
                break;
            default:
                resource = R.drawable.activity_icon_sother_n;
                break;
        }
        return resource;
    }

    /**
     * Runs on the main thread through message 1. The pager is refreshed before the markers are
     * rebuilt, so both the page count and the marker count come from the same mapNearList.
     */
    private void notifyMapUI() {
        if (windowPagerAdapter != null) {
            windowPagerAdapter.notifyDataSetChanged();
        }
        addMarkerOverlay(mapNearList);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The first list response swaps the failed view for the list; every response refreshes the
     * adapter, which shares listNearList.
     */
    private void notifyListUI() {
        failedView.setVisibility(View.GONE);
        ListRefreshLayout.setVisibility(View.VISIBLE);
        nearsCampaignAdapter.notifyDataSetChanged();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 添加标点
     */
    private void addMarkerOverlay(List<CampaignData> list) {
        // Skipped when the activity is finishing or destroyed; otherwise every overlay on the map
        // is cleared and rebuilt. markerList, lats and lonts are not cleared here, so the map
        // response clears them before posting the redraw.
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            isMarkerComplete = false;
            mBaiduMap.clear();
            for (int j = 0; j < list.size(); j++) {
                CampaignData campaignData = list.get(j);
                // A campaign without both coordinates gets no marker. That makes markerList
                // shorter than the list and leaves isMarkerComplete false.
                if (!TextUtils.isEmpty(campaignData.getLatitude()) && !TextUtils.isEmpty(campaignData.getLongitude())) {
                    Double lat = Double.parseDouble(campaignData.getLatitude());
                    Double lont = Double.parseDouble(campaignData.getLongitude());
                    // A position that exactly matches a placed one is nudged north by 0.0002
                    // degrees, and again up to twice more if that latitude is already used. For
                    // example, two campaigns at 30.0, 120.0 end up at 30.0 and 30.0002.
                    if (lats.size() > 0) {
                        for (int i = 0; i < lats.size(); i++) {
                            if (lat.equals(lats.get(i)) && lont.equals(lonts.get(i))) {
                                lat += 0.0002;
                                if (lats.contains(lat)) {
                                    lat += 0.0002;
                                    if (lats.contains(lat))
                                        lat += 0.0002;
                                }
                            }
                        }
                    }
                    lats.add(lat);
                    lonts.add(lont);
                    LatLng latLng = new LatLng(lat, lont);
                    View view = LayoutInflater.from(mActivity).inflate(R.layout.action_marker_view, null);
                    ImageView imageBackground = (ImageView) view.findViewById(R.id.marker_background);
                    hashMap.put(campaignData.getId(), imageBackground);
                    int resource = getBgResource(campaignData.getSort());
                    imageBackground.setImageResource(resource);
                    BitmapDescriptor markerBd = BitmapDescriptorFactory.fromView
                            (view);
                    Bundle bundle = new Bundle();
                    bundle.putString("id_group", campaignData.getId());
                    bundle.putString(groupLogo, campaignData.getIv());
                    bundle.putString(sort, campaignData.getSort());
                    MarkerOptions overlayOptions = new
                            MarkerOptions().position(latLng).
                            icon(markerBd).zIndex(18).extraInfo(bundle);
                    overlayOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
                    markerPosition = -1;
                    // The overlay returned by addOverlay is cast to Marker so it can later be
                    // found by index and have its icon swapped.
                    markerList.add((Marker) mBaiduMap.addOverlay(overlayOptions));
                }
            }
            // The match in size is what proves every campaign got a marker, and it lets marker
            // indexes stand for pager positions.
            if (markerList.size() == list.size()) {
                isMarkerComplete = true;
            }
        }
    }

    @Override
    public void onResume() {
        // Map view lifecycle calls are forwarded here and in onPause and onDestroy; the view is
        // hidden while paused and shown again on resume.
        refreshPosition = -1;
        //包含地图生命周期管理
        mMapView.setVisibility(View.VISIBLE);
        mMapView.onResume();
        // Permission is re-checked on resume only while this page is visible, so a hidden tab does
        // not raise the permission dialog.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && isVisibleToUser) {
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            if (ContextCompat.checkSelfPermission(getActivity(), permissions[0]) != PackageManager
                    .PERMISSION_GRANTED) {
                havePermission = false;
                //申请定位权限
                requestPermissions(permissions, PERMISSION_REQUEST_LOCATION);
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.setVisibility(View.INVISIBLE);
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending messages keeps the location poll and any queued redraw from running
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        EventBusUtils.unregister(this);
        if (locService != null) {
            locService.stopLocation();
        }
        myOrientationListener.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        hashMap.clear();
        //包含地图生命周期管理
        mMapView.onDestroy();
        // Setting the map view to null makes locListener ignore any fix that still arrives.
        mMapView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusUtils.unregister(this);
    }

    public void onEventMainThread(final UpdateEvent event) {
    }

}
