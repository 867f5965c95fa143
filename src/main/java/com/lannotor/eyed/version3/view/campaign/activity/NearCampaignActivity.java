/*
 * Shows nearby campaigns both as a paged, pull-to-refresh list and as clustered-free map markers
 * paired with a swipeable card pager, switching between the two from the toolbar's third menu
 * button. Control starts in initView, which checks the location permission, builds the views and
 * wires listeners; each location fix stored in mLocation then drives getData, which fires one list
 * search and one map search. The HTTP listeners parse the JSON into mapNearList or listNearList on
 * their own thread and post what=1 or what=3 to the main-thread handler, which redraws the markers
 * or the list. Marker indices in markerList are expected to match pager positions in mapNearList,
 * and markerPosition tracks the highlighted one shared by the marker, map-click and page
 * listeners.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.home.search.utils.MyOrientationListener;
import com.lannotor.eyed.home.search.view.mViewPager;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.campaign.adapter.NearsCampaignAdapter;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignData;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;
import com.lannotor.eyed.version3.view.campaign.utils.clusterutil.clustering.ClusterManager;
import com.lannotor.eyed.version3.view.campaign.view.ActionNearWindow;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 作用：附近
 */

public class NearCampaignActivity extends BaseActivity {
    public static final String TAG = "NearCampaignActivity";
    /**
     * Request code for the location permission prompt; onRequestPermissionsResult only reacts to
     * results carrying this value.
     */
    private final int PERMISSION_REQUEST_LOCATION = 0x03;

    private MainCommonToolBar mToolBar;
    private GifImageView failedView;
    private DataLoadFailedView mFaildView;
    private RecyclerView fragmentNearRv;
    private List<CampaignData> mapNearList; // 地图加载的数据
    private List<CampaignData> listNearList; // 列表加载的数据
    private NearsCampaignAdapter nearsCampaignAdapter;
    private BaiduMap mBaiduMap;
    private TextureMapView mMapView;
    private mViewPager mViewpager;
    private LocationService locService;
    private ClusterManager mClusterManager;
    private BDLocation mLocation;
    private float mXDirection;
    private LinearLayout requestView;
    private LinearLayout contentLl;
    private TextView openPermissionTxt;
    /**
     * Map centre recorded when a gesture starts and compared again when the gesture finishes, so a
     * map search runs only after the centre has moved.
     */
    private LatLng target;
    /**
     * Latitudes and longitudes of markers already placed, kept as parallel lists with the same
     * index per marker; addMarkerOverlay reads them to spread out markers that share a position,
     * and the map response clears them before each redraw.
     */
    private List<Double> lats = new ArrayList<>();
    private List<Double> lonts = new ArrayList<>();
    private ImageView mineLocal;
    /**
     * Marker icon views keyed by campaign id, filled in addMarkerOverlay and emptied only in
     * onDestroy, so entries from earlier redraws remain until then.
     */
    private HashMap<String, ImageView> hashMap = new HashMap<>();
    /**
     * Markers added in mapNearList order; index i is meant to be the marker for pager page i,
     * which the marker-click and page-change listeners both rely on.
     */
    private List<Marker> markerList = new ArrayList<>();
    private String Near = "NEARENERTY";
    private String groupLogo = "GROUP_LOGO";
    /**
     * Key under which each marker's campaign sort code is stored in its extra-info Bundle and
     * later read back to choose the plain or blue icon.
     */
    private String sort = "sort";
    private int markerPosition = -1;  //当前Marker在List的位置
    private boolean isFirstLoc = true; //是否是第一次定位的标志
    private MyOrientationListener myOrientationListener;
    private String keyword = "";
    private Dialog dialog;
    /**
     * One-based page number of the list search; refresh resets it to 1 and load-more increments it
     * before calling listFirstSearch.
     */
    private int page = 1;
    /**
     * True while the map panel is showing and false while the list panel is showing; flipped by
     * the toolbar's third menu button.
     */
    private boolean isCurrentMapShow = false;
    private RelativeLayout mapRl;
    private RelativeLayout listRl;
    private SmartRefreshLayout ListRefreshLayout;
    /**
     * Search radius values passed to the map and list requests; both start from the screen-width
     * value computed in initView and only grow as responses report farther campaigns.
     */
    private double mapDistance;
    private double listDistance;

    /**
     * Pull-to-refresh restarts paging at page 1; the list response clears listNearList only when
     * page is 1, so the old rows are replaced rather than appended to.
     */
    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            page = 1;
            listFirstSearch();
        }
    };
    /**
     * Load-more asks for the next page; the response appends only campaigns whose ids are not
     * already in listNearList.
     */
    OnLoadmoreListener loadMoreListener = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            ++page;
            listFirstSearch();
        }
    };
    private boolean havePermission;
    /**
     * Entry point for other screens; starts this activity with no extras, since it gathers its own
     * data from the device location.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NearCampaignActivity.class);
        context.startActivity(intent);
    }
    /**
     * Runs on the main looper so the HTTP callbacks can hand off UI work: what=1 redraws the map,
     * what=3 redraws the list, and what=2 polls for a usable location.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    notifyMapUI();
                    break;
                case 2:
                    // Searches only once the location's type description matches the
                    // network-success text; otherwise it re-posts itself every 1000 ms, so the
                    // polling continues until that condition holds or onDestroy removes the
                    // pending message.
                    if (mLocation != null && mLocation.getLocTypeDescription().equals("NetWork location successful!")) {
                        listFirstSearch();
                        mapFirstSearch();
                    } else {
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                case 3:
                    notifyListUI();
                    break;

            }
        }
    };
    private WindowPagerAdapter windowPagerAdapter;
    /**
     * Set only when every campaign in the last redraw produced a marker, so marker indices line up
     * with pager pages; marker clicks are ignored while it is false.
     */
    private boolean isMarkerComplete;
    /**
     * Set by a marker click just before it moves the pager, so the next onPageSelected knows the
     * icons were already updated and skips its own highlight work once.
     */
    private boolean isClickMarker;
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Consumes the flag set by a marker click; without this the page listener would
            // repaint icons that the click handler has just set.
            if (isClickMarker){
                isClickMarker = false;
                return;
            }
            // Selecting the page that is already highlighted needs no icon change.
            if (markerPosition != -1 && markerPosition == position)
                return;
            // Guards against a page index beyond the marker list, which can happen when some
            // campaigns had no coordinates and got no marker.
            if (markerList != null && markerList.size() > position) {

                Marker centerMarker = markerList.get(position);
                // 上一个图标恢复原状
                if (markerPosition != -1) {
                    Marker beforeMarker = markerList.get(markerPosition);
                    View beforeViews = LayoutInflater.from(NearCampaignActivity.this).inflate(R.layout.action_marker_view, null);
                    ImageView beforeImgView = (ImageView) beforeViews.findViewById(R.id.marker_background);
                    beforeImgView.setImageResource(getBgResource((String) (beforeMarker.getExtraInfo().get(sort))));
                    beforeMarker.setIcon(BitmapDescriptorFactory.fromView(beforeViews));
                }
                // 当前页的Marker变蓝
                View centernView = LayoutInflater.from(NearCampaignActivity.this).inflate(R.layout.action_marker_view, null);
                ImageView centerImageView = (ImageView) centernView.findViewById(R.id.marker_background);
                centerImageView.setImageResource(getBlueBgResource((String) (centerMarker.getExtraInfo().get(sort))));
                centerMarker.setIcon(BitmapDescriptorFactory.fromView(centernView));
                markerPosition = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Parses the map search response into mapNearList and asks the handler to redraw the markers;
     * parsing runs in the callback, while the redraw happens on the main thread through what=1.
     */
    OnHttpResultListener<String> mapContentHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            if (result != null) {
                LogUtil.i(TAG, "联网获取内容结果：result=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // Every map response replaces the previous map data and marker bookkeeping
                    // completely, even when the code is not success, so the map then shows no
                    // markers.
                    mapNearList.clear();
                    lats.clear();
                    lonts.clear();
                    markerList.clear();
                    // Set to 0 here; addMarkerOverlay sets it back to -1 for each marker it adds,
                    // so after a non-empty redraw no marker is highlighted.
                    markerPosition = 0;
                    if ("0000".equals(code)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<CampaignData> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                CampaignData data = new CampaignData();
                                data.setId(obj.optString("id"));
                                data.setUserId(obj.optString("userId"));
                                data.setGroupId(obj.optString("groupId"));
                                data.setLatitude(obj.optString("latitude"));
                                data.setLongitude(obj.optString("longitude"));
                                data.setBg("http://images-p.example/" + obj.optString("cover"));
                                data.setInfo(obj.optString("content"));
                                data.setIv("http://images-p.example/" + obj.optString("thumbnails"));
                                data.setName(obj.optString("title"));
                                data.setBeginTime(obj.optLong("beginTime"));
                                data.setEndTime(obj.optLong("endTime"));
                                data.setLocation(obj.optString("province") + " " + obj.optString("city") + " " + obj.optString("address"));
                                data.setDistance(obj.optString("distance"));
                                data.setSourceType(obj.optInt("sourceType"));
                                data.setUserNick(obj.optString("userNick"));
                                data.setGroupNick(obj.optString("groupNick"));
                                data.setUserImg("http://images-p.example/" + obj.optString("userImg"));
                                data.setGroupImg("http://images-g.example/" + obj.optString("groupImg"));
                                data.setSort(obj.optString("sort"));
                                data.setState(obj.optString("strSta"));
                                list.add(data);
                            }
                            // Drops incoming campaigns whose id already appears in mapNearList;
                            // iterating the new list backwards keeps the remaining indices valid
                            // while removing.
                            for (CampaignData data : mapNearList) { //原集合
                                for (int i = list.size() - 1; i > -1; i--) {//新集合
                                    if (data.getId().equals(list.get(i).getId())) {
                                        list.remove(i);
                                    }
                                }
                            }
                            mapNearList.addAll(list);
                            // Widens the map radius to the distance of the last campaign when it
                            // is larger. For example, with mapDistance 16.3 and a last distance of
                            // 20.5, later map searches ask for 20.5.
                            if (mapDistance < Double.parseDouble(mapNearList.get(mapNearList.size()-1).getDistance())){
                                mapDistance = Double.parseDouble(mapNearList.get(mapNearList.size()-1).getDistance());
                            }
                        }
                    }
                    // Posted even when the code is not success, so the cleared map is still
                    // redrawn and the loading dialog dismissed.
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        @Override
        public void onError(Throwable e) {
            LogUtil.i(TAG, "联网获取结果错误：error=" + e);
        }

        @Override
        public void onFinished() {
            // Ends both the refresh and load-more animations whatever the outcome, so the list
            // layout never stays stuck in a loading state.
            ListRefreshLayout.finishRefresh();
            ListRefreshLayout.finishLoadmore();
            LogUtil.i(TAG, "联网获取完成");
        }
    };
    OnHttpResultListener<String> listContentHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            if (result != null) {
                LogUtil.i(TAG, "联网获取内容结果 list：result=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // Only the first page replaces the list; later pages keep existing rows so
                    // that load-more appends.
                    if (page == 1)
                        listNearList.clear();
                    if ("0000".equals(code)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<CampaignData> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                CampaignData data = new CampaignData();
                                data.setId(obj.optString("id"));
                                data.setUserId(obj.optString("userId"));
                                data.setGroupId(obj.optString("groupId"));
                                data.setLatitude(obj.optString("latitude"));
                                data.setLongitude(obj.optString("longitude"));
                                data.setBg("http://images-p.example/" + obj.optString("cover"));
                                data.setInfo(obj.optString("content"));
                                data.setIv("http://images-p.example/" + obj.optString("thumbnails"));
                                data.setName(obj.optString("title"));
                                data.setBeginTime(obj.optLong("beginTime"));
                                data.setEndTime(obj.optLong("endTime"));
                                // Joins province, city and address with single spaces, skipping
                                // empty parts, so missing fields leave no double spaces.
                                StringBuilder stringBuilder = new StringBuilder();
                                if (!TextUtils.isEmpty(obj.optString("province"))) {
                                    stringBuilder.append(obj.optString("province"));
                                    stringBuilder.append(" ");
                                }
                                if (!TextUtils.isEmpty(obj.optString("city"))) {
                                    stringBuilder.append(obj.optString("city"));
                                    stringBuilder.append(" ");
                                }
                                if (!TextUtils.isEmpty(obj.optString("address"))) {
                                    stringBuilder.append(obj.optString("address"));
                                    stringBuilder.append(" ");
                                }
                                // Trims the trailing space left by the last appended part. For
                                // example, province "A", empty city and address "B" build "A B "
                                // and become "A B"; with every part empty the builder stays empty
                                // and is stored as is.
                                if (stringBuilder.toString().length() > 1) {
                                    data.setLocation(stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1));
                                } else {
                                    data.setLocation(stringBuilder.toString());
                                }
                                data.setDistance(obj.optString("distance"));
                                data.setSourceType(obj.optInt("sourceType"));
                                data.setUserNick(obj.optString("userNick"));
                                data.setGroupNick(obj.optString("groupNick"));
                                data.setUserImg("http://images-p.example/" + obj.optString("userImg"));
                                data.setGroupImg("http://images-g.example/" + obj.optString("groupImg"));
                                data.setSort(obj.optString("sort"));
                                data.setState(obj.optString("strSta"));
                                list.add(data);
                            }
                            // Removes incoming rows whose id is already listed, so a page that
                            // overlaps earlier results does not duplicate rows.
                            for (CampaignData data : listNearList) { //原集合
                                for (int i = list.size() - 1; i > -1; i--) {//新集合
                                    if (data.getId().equals(list.get(i).getId())) {
                                        list.remove(i);
                                    }
                                }
                            }
                            listNearList.addAll(list);
                            // Grows the list radius from the last row's distance, but only once
                            // there are at least two rows.
                            if (listNearList.size()>1 && listDistance < Double.parseDouble(listNearList.get(listNearList.size()-1).getDistance())){
                                listDistance = Double.parseDouble(listNearList.get(listNearList.size()-1).getDistance());
                            }

                        } else {
                            // An empty result array on a success code means there is nothing more
                            // to load, and the user is told so.
                            ToastUtil.showShort(NearCampaignActivity.this, getString(R.string.campaign_nearcampaignactivity_nomore_data));
                        }
                    }

                    // Posted even for non-success codes, so the list area replaces the loading
                    // animation and the dialog closes.
                    handler.sendEmptyMessage(3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        @Override
        public void onError(Throwable e) {
            LogUtil.i(TAG, "联网获取结果错误：error=" + e);
        }

        @Override
        public void onFinished() {
            ListRefreshLayout.finishRefresh();
            ListRefreshLayout.finishLoadmore();
            LogUtil.i(TAG, "联网获取完成");
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        // Permission must be checked before initView, because initView reads havePermission to
        // choose which panel to show and whether to create the location service.
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initPermission();
        initView();
        initEvent();

    }

    private void initPermission() {
        // Runtime permission prompts exist only above Lollipop MR1; older devices were granted the
        // location permission at install time.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            // 查看当前是否有权限 ContextCompat
            if (ContextCompat.checkSelfPermission(NearCampaignActivity.this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                havePermission = false;
                // Only the coarse location result is checked, but both permissions are requested
                // together; the answer arrives later in onRequestPermissionsResult.
                requestPermissions(permissions, PERMISSION_REQUEST_LOCATION);
            } else
                havePermission = true;
        }else {
            havePermission = true;
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_campaign_nears;
    }

    private void initView() {

        EventBusUtils.register(this);

        Point point = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getRealSize(point);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        // Converts the screen width from pixels to centimetres (pixels divided by dpi gives
        // inches, times 2.54), halves it and multiplies by five. For example, 1080 px at 420 xdpi
        // gives 2.571 in, 6.53 cm, then 3.27, then about 16.3.
        double distance = point.x / displayMetrics.xdpi * 2.54f / 2 * 5;
        mapDistance = distance;
        listDistance = distance;
        dialog = DialogUtil.loadDialog(this, getString(R.string.campaign_nearcampaignactivity_loading));
        mToolBar = this.findViewById(R.id.toolbar);
        mToolBar.setThreeMenuResource(R.drawable.found_icon_map);
        isCurrentMapShow = false;

        openPermissionTxt = findViewById(R.id.open_permission);
        requestView = findViewById(R.id.request_view);
        contentLl = findViewById(R.id.content_ll);
        // Without permission the content area is hidden behind a prompt whose button asks for the
        // permission again.
        if (havePermission) {
            requestView.setVisibility(View.GONE);
            contentLl.setVisibility(View.VISIBLE);
        } else {
            requestView.setVisibility(View.VISIBLE);
            contentLl.setVisibility(View.GONE);
        }
        mFaildView = findViewById(R.id.true_failed_view);
        mFaildView.setContentTvTitle(getString(R.string.campaign_nearcampaignactivity_no_campaign));
        ListRefreshLayout = findViewById(R.id.fragment_community_refreshLayout);
        // Content is not interactive while refreshing or loading, which prevents item clicks on
        // rows that are about to be replaced.
        ListRefreshLayout.setDisableContentWhenRefresh(true);
        ListRefreshLayout.setDisableContentWhenLoading(true);
        ListRefreshLayout.setOnRefreshListener(refreshListener);
        ListRefreshLayout.setOnLoadmoreListener(loadMoreListener);
        failedView = findViewById(R.id.gif_view);
        // The GIF loading view stays visible and the list stays hidden until the first list
        // response reaches notifyListUI.
        failedView.setVisibility(View.VISIBLE);
        ListRefreshLayout.setVisibility(View.GONE);

        /**  列表的初始化  */
        fragmentNearRv = (RecyclerView) findViewById(R.id.fragment_near_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fragmentNearRv.setLayoutManager(linearLayoutManager);
        fragmentNearRv.setHasFixedSize(true);
        mapNearList = new ArrayList<>();
        listNearList = new ArrayList<>();
        // The adapter holds the same listNearList instance that the list response mutates, so
        // notifyDataSetChanged is enough to show new rows.
        nearsCampaignAdapter = new NearsCampaignAdapter(this, listNearList);
        fragmentNearRv.setAdapter(nearsCampaignAdapter);

        /**地图的初始化*/
        mineLocal = this.findViewById(R.id.my_local_img);
        mapRl = this.findViewById(R.id.map_rl);
        listRl = this.findViewById(R.id.list_rl);
        mViewpager = (mViewPager) findViewById(R.id.fragment_near_viewpager);
        mViewpager.setVisibility(View.GONE);
        mViewpager.addOnPageChangeListener(pageChangeListener);
        mMapView = (TextureMapView) findViewById(R.id.fragment_near_group_mapView);
        mBaiduMap = mMapView.getMap();
        // 隐藏地图缩放按钮
        mMapView.showZoomControls(false);
        // 开启地图的交通图
        mBaiduMap.setTrafficEnabled(true);
        // 隐藏地图的第二个子View（图片或缩放控件）
        View child = mMapView.getChildAt(1);
        // Hides the map view's second child only when it is an image or zoom control, leaving any
        // other kind of child untouched.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // The location service is created only with permission; otherwise
        // onRequestPermissionsResult creates it after the user grants access.
        if (havePermission) {
            // 定位初始化
            locService = new LocationService(getApplicationContext(), locListener);
        }

        // The orientation listener starts before any location exists; it returns early until
        // mLocation is set.
        initOritationListener();
        mBaiduMap.setMyLocationEnabled(true);

    }

    /**
     * Called on every location fix from the location listener; it re-syncs the permission panels
     * and then either searches at once or starts the one-second polling through the handler.
     */
    private void getData() {
        if (havePermission) {
            requestView.setVisibility(View.GONE);
            contentLl.setVisibility(View.VISIBLE);
        } else {
            requestView.setVisibility(View.VISIBLE);
            contentLl.setVisibility(View.GONE);
        }
        // Each new fix triggers both a list search with the current page and a map search, so
        // continuous location updates keep refreshing the data.
        if (mLocation != null) {
            listFirstSearch();
            mapFirstSearch();
        } else if (mLocation == null && handler != null) {
            handler.sendEmptyMessageDelayed(2, 1000);
        }
    }

    private void initEvent() {
        if (nearsCampaignAdapter != null) {
            nearsCampaignAdapter.setOnItemClickListener(new NearsCampaignAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Routes each clickable part of a list row by view id: the cover opens the
                    // campaign, the group image opens the group home, and the user image opens the
                    // personal page.
                    switch (view.getId()) {
                        case R.id.ivGoupHeadbg:
                            //进入活动详情界面
                            ActionHomeNewActivity.start(NearCampaignActivity.this, listNearList.get(position).getId(), listNearList.get(position).getName());
                            break;
                        case R.id.group_iv:
                            //进入群组首页界面
                            CircleHomeActivity.enterCircleHomeActivity(NearCampaignActivity.this, listNearList.get(position).getGroupId());
                            break;
                        case R.id.user_iv:
                            //进入个人主页界面
                            PersonalPageActivity.enterPersonalPageActivity(NearCampaignActivity.this, listNearList.get(position).getUserId());
                            break;
                    }

                }
            });
        }
        // Asks again for permission only when it is still missing; if it was granted, the click
        // does nothing.
        openPermissionTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                    // 查看当前是否有权限 ContextCompat
                    if (ContextCompat.checkSelfPermission(NearCampaignActivity.this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                        havePermission = false;
                        requestPermissions(permissions, PERMISSION_REQUEST_LOCATION);
                    }
                }

            }
        });
        mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View view) {

                // The pager adapter is created on the first switch to the map, or earlier by a
                // marker click, and is refreshed every time the map is shown so pages match the
                // current mapNearList.
                if (!isCurrentMapShow && windowPagerAdapter == null) {
                    windowPagerAdapter = new WindowPagerAdapter(getSupportFragmentManager());
                    mViewpager.setAdapter(windowPagerAdapter);
                }
                if (!isCurrentMapShow)
                    windowPagerAdapter.notifyDataSetChanged();
                // Visibility is computed from the state before the flip: when the list was
                // showing, the map panel appears and the list panel hides, and then the flag and
                // toolbar icon are updated.
                mapRl.setVisibility(isCurrentMapShow ? View.GONE : View.VISIBLE);
                listRl.setVisibility(!isCurrentMapShow ? View.GONE : View.VISIBLE);
                isCurrentMapShow = !isCurrentMapShow;
                mToolBar.setThreeMenuResource(isCurrentMapShow ? R.drawable.found_icon_list : R.drawable.found_icon_map);
            }
        });
        mineLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locToMyPosition();
            }
        });
        /**
         * 地图点击监听,用于收起Window
         */
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map hides the card pager and returns the highlighted marker to its
                // plain icon, leaving nothing selected (-1).
                mViewpager.setVisibility(View.GONE);
                if (markerPosition != -1 && markerList != null && markerList.size() > markerPosition) {
                    isClickMarker = false;
                    Marker beforeMarker = markerList.get(markerPosition);
                    View beforeViews = LayoutInflater.from(NearCampaignActivity.this).inflate(R.layout.action_marker_view, null);
                    ImageView beforeImgView = (ImageView) beforeViews.findViewById(R.id.marker_background);
                    String str = (String) (beforeMarker.getExtraInfo().get(sort));
                    beforeImgView.setImageResource(getBgResource(str));
                    beforeMarker.setIcon(BitmapDescriptorFactory.fromView(beforeViews));
                    markerPosition = -1;
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        /** 改变地图状态 懒加载*/
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // Hiding the pager when a pan or zoom starts matters because
                // onMapStatusChangeFinish only searches while the pager is hidden.
                target = mapStatus.target;
                mViewpager.setVisibility(View.GONE);
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // The check compares object references, so a new search is started whenever the
                // status update carries a different target object.
                if (target != mapStatus.target) {
                    target = mapStatus.target;
                    // Skips the search while a card is open, and before the first fix, because
                    // mapFirstSearch reads mLocation.
                    if (mViewpager.getVisibility() != View.VISIBLE && mLocation != null)
                        mapFirstSearch();
                }
            }
        });
        /**  Marker 点击事件*/
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false before markers are complete avoids highlighting by an index that
                // may not match the pager page.
                if (!isMarkerComplete)
                    return false;
                if (markerList == null)
                    return false;
                // Clicking the marker that is already highlighted changes nothing.
                if (markerPosition == markerList.indexOf(marker))
                    return false;
                if (windowPagerAdapter == null) {
                    windowPagerAdapter = new WindowPagerAdapter(getSupportFragmentManager());
                    mViewpager.setAdapter(windowPagerAdapter);
                    windowPagerAdapter.notifyDataSetChanged();
                }
                mViewpager.setVisibility(View.VISIBLE);
                // 上一个图标恢复原状
                if (markerPosition != -1) {
                    Marker beforeMarker = markerList.get(markerPosition);
                    View beforeViews = LayoutInflater.from(NearCampaignActivity.this).inflate(R.layout.action_marker_view, null);
                    ImageView beforeImgView = (ImageView) beforeViews.findViewById(R.id.marker_background);
                    String str = (String) (beforeMarker.getExtraInfo().get(sort));
                    beforeImgView.setImageResource(getBgResource(str));
                    beforeMarker.setIcon(BitmapDescriptorFactory.fromView(beforeViews));
                }

                // 刷新当前点击的Marker状态，当前Marker变蓝
                View viewss = LayoutInflater.from(NearCampaignActivity.this).inflate(R.layout.action_marker_view, null);
                ImageView imgView = (ImageView) viewss.findViewById(R.id.marker_background);
                String str1 = (String) (marker.getExtraInfo().get(sort));
                imgView.setImageResource(getBlueBgResource(str1));
                marker.setIcon(BitmapDescriptorFactory.fromView(viewss));

                // Looked up by position in markerList, which equals the pager page index when
                // isMarkerComplete holds.
                markerPosition = markerList.indexOf(marker);
                if (mViewpager != null) {
                    // The flag must be set before setCurrentItem, because that call triggers
                    // onPageSelected, which has to skip its duplicate icon update.
                    isClickMarker = true;
                    mViewpager.setCurrentItem(markerPosition);
                }
                // Returns false in every branch, leaving the map SDK to apply its default handling
                // of the click as well.
                return false;
            }
        });
    }

    private void locToMyPosition() {
        if (mLocation != null) {
            LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            // Recentres on the latest fix at zoom 18 with no tilt or rotation; nothing happens
            // before the first fix.
            builder.target(latLng).zoom(18.0f).overlook(0).rotate(0);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    /***
     * 关键字查找
     */
    protected void keyWordSearch(String keyword) {
        this.keyword = keyword;
        if (mLocation != null) {
        }
    }

    /**
     * 加载附近地图活动项目
     */
    private void mapFirstSearch() {
        // Requires mLocation to be set; every caller checks it first. The map query passes page 0
        // and an empty page size with the current mapDistance, while the list query passes the
        // current page, a page size of "10" and listDistance.
        LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        HttpCampaignUtils.httpGetNearAction(2, 0, "", (float) latLng.latitude, (float) latLng.longitude, mapDistance, 3000, mapContentHttpResultListener);
    }

    private void listFirstSearch() {
        LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        HttpCampaignUtils.httpGetNearAction(1, page, "10", (float) latLng.latitude, (float) latLng.longitude, listDistance, 3000, listContentHttpResultListener);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            // The result array can be empty when the prompt is interrupted, in which case nothing
            // changes.
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    havePermission = true;
                    isFirstLoc = true;
                    // If the service already exists it is restarted and asked for a fresh fix;
                    // otherwise it is created with the same listener, which then delivers fixes to
                    // getData.
                    if (locService != null) {
                        locService.mLocClient.start();
                        locService.mLocClient.requestLocation();
                    } else {
                        // Resetting isFirstLoc above makes the first fix after granting zoom the
                        // map onto the user again.
                        locService = new LocationService(NearCampaignActivity.this, locListener);
                    }
                    if (requestView != null && contentLl != null) {
                        requestView.setVisibility(View.GONE);
                        contentLl.setVisibility(View.VISIBLE);
                        if (failedView != null && ListRefreshLayout != null) {
                            failedView.setVisibility(View.VISIBLE);
                            ListRefreshLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtil.showLong(NearCampaignActivity.this, getString(R.string.campaign_nearcampaignactivity_permission_hint));
                }
            }
        }
        // Calls the base class last, after this activity has updated its own state.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 方向传感器
     */
    private void initOritationListener() {
        // Each heading change is saved in mXDirection and pushed to the map's my-location arrow
        // together with the latest fix, so the arrow turns without waiting for a new location.
        myOrientationListener = new MyOrientationListener(NearCampaignActivity.this);
        myOrientationListener.start();
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                mXDirection = x;
                if (mLocation == null) {
                    return;
                }
                MyLocationData myLocationData = new MyLocationData.Builder()
                        .accuracy(mLocation.getRadius())
                        .direction(mXDirection)
                        .latitude(mLocation.getLatitude())
                        .longitude(mLocation.getLongitude())
                        .accuracy(0).build();
                mBaiduMap.setMyLocationData(myLocationData);
                MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
                mBaiduMap.setMyLocationConfigeration(configuration);
            }
        });
    }

    /**  定位监听 */
    BDLocationListener locListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Fixes that arrive before the map view exists, or after onDestroy has set it to null,
            // are dropped.
            if (bdLocation == null || mMapView == null)
                return;
            mLocation = bdLocation;
            // Stores the fix before calling getData because both searches read mLocation.
            getData();
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(mXDirection)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .accuracy(0).build();
            mBaiduMap.setMyLocationData(locData);
            // For network and offline fixes the service's Algorithm result decides whether the
            // normal-mode location configuration is applied again.
            if (bdLocation != null && (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation || bdLocation.getLocType() == BDLocation.TypeOffLineLocation)) {
                Bundle ptCenter = locService.Algorithm(bdLocation);
                if (ptCenter != null) {
                    MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
                    mBaiduMap.setMyLocationConfigeration(config);
                }
            }

            // Only the first fix after start or after a permission grant moves the camera, here to
            // zoom 21; later fixes leave the user's pan and zoom alone.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(21.0f).overlook(0).rotate(0);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    };

    /**
     * 根据类型获取bg的资源id
     */
    private int getBgResource(String sortString) {
        int resource = R.drawable.activity_icon_sother_n;
        // Maps the server sort codes "0" to "4" to the plain marker icons; any other code keeps
        // the default icon.
        switch (sortString) {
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
                break;
        }
        return resource;
    }

    /**
     * 根据类型获取bg的蓝色的资源id
     */
    private int getBlueBgResource(String sortString) {
        int resource = R.drawable.activity_icon_sother_n;
        // Same sort codes as getBgResource but returns the highlighted blue icons; an unknown code
        // falls back to the plain default icon, not a blue one.
        switch (sortString) {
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
                break;
        }
        return resource;
    }

    /**
     * Builds one card fragment per campaign in mapNearList, reading the list live so
     * notifyDataSetChanged after a map response shows the new set.
     */
    public class WindowPagerAdapter extends FragmentStatePagerAdapter {
        public WindowPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page position is used directly as an index into mapNearList, matching the order in
            // which markers were added.
            return ActionNearWindow.newInstance(mapNearList.get(position));
        }

        @Override
        public int getCount() {
            return mapNearList.size();
        }

        @Override
        public String getPageTitle(int position) {
            return "";
        }

    }
    /**
     * Runs on the main thread via what=1; it refreshes the pager, rebuilds every marker and then
     * closes the loading dialog.
     */
    private void notifyMapUI() {
        if (windowPagerAdapter != null)
            windowPagerAdapter.notifyDataSetChanged();
        addMarkerOverlay(mapNearList);
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
    /**
     * Runs via what=3; it swaps the loading GIF for the list and refreshes the adapter.
     */
    private void notifyListUI() {
        LogUtil.i(TAG,"fuck the world");
        failedView.setVisibility(View.GONE);
        ListRefreshLayout.setVisibility(View.VISIBLE);
        // The empty-state view shows only when the list has no rows, with its reload button
        // hidden.
        mFaildView.setVisibility(listNearList==null || listNearList.size()<=0?View.VISIBLE:View.GONE);
        mFaildView.setReloadVisibility(false);
        mFaildView.setImage(R.drawable.page_icon_free);
        nearsCampaignAdapter.notifyDataSetChanged();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

    }
    /**
     * 增加Marker
     */
    private void addMarkerOverlay(List<CampaignData> list) {
        // The activity may be finishing when the response arrives; drawing on the map then is
        // skipped.
        if (isFinishing() || isDestroyed())
            return;
        isMarkerComplete = false;
        // Removes all overlays before adding the new set; the marker bookkeeping was already
        // cleared by the map response.
        mBaiduMap.clear();
        for (int i = 0; i < list.size(); i++) {
            CampaignData data = list.get(i);
            // Campaigns without coordinates get no marker, which makes markerList shorter than the
            // list and leaves isMarkerComplete false.
            if (TextUtils.isEmpty(data.getLatitude()) || TextUtils.isEmpty(data.getLongitude()))
                continue;
            Double lat = Double.parseDouble(data.getLatitude());
            Double lon = Double.parseDouble(data.getLongitude());
            // A marker landing exactly on an earlier one is moved 0.0002 degrees north, and up to
            // two more steps if that latitude is also taken. For example, two campaigns at
            // 30.0000,120.0000 end up at 30.0000 and 30.0002.
            if (lats.size() > 0) {
                for (int j = 0; j < lats.size(); j++) {
                    if (lat.equals(lats.get(j)) && lon.equals(lonts.get(j))) {
                        // 坐标重合时稍微错开纬度，避免Marker叠在一起
                        lat = lat + 0.0002;
                        if (lats.contains(lat))
                            lat = lat + 0.0002;
                        if (lats.contains(lat))
                            lat = lat + 0.0002;
                    }
                }
            }
            // Records the adjusted position so later campaigns are compared against where this
            // marker was actually drawn.
            lats.add(lat);
            lonts.add(lon);
            LatLng latLng = new LatLng(lat, lon);
            View views = LayoutInflater.from(NearCampaignActivity.this).inflate(R.layout.action_marker_view, null);
            ImageView imgView = (ImageView) views.findViewById(R.id.marker_background);
            hashMap.put(data.getId(), imgView);
            imgView.setImageResource(getBgResource(data.getSort()));
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(views);
            Bundle bundle1 = new Bundle();
            bundle1.putString("id_group", data.getId());
            bundle1.putString(groupLogo, data.getIv());
            bundle1.putString(sort, data.getSort());
            MarkerOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap)
                    .zIndex(18)
                    .extraInfo(bundle1);
            option.animateType(MarkerOptions.MarkerAnimateType.grow);

            // Any earlier highlight index is invalid once the overlays are rebuilt, so nothing is
            // selected after the redraw.
            this.markerPosition = -1;
            markerList.add((Marker) mBaiduMap.addOverlay(option));
        }
        // Completion requires one marker per campaign, which keeps marker indices aligned with
        // pager pages.
        if (markerList.size() == list.size())
            isMarkerComplete = true;
    }
    @Override
    protected void onResume() {
        mMapView.setVisibility(View.VISIBLE);
        mMapView.onResume();
        // Checks the permission again on every resume, so revoking it in settings brings up a new
        // prompt.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            // 查看当前是否有权限 ContextCompat
            if (ContextCompat.checkSelfPermission(NearCampaignActivity.this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                havePermission = false;
                requestPermissions(permissions, PERMISSION_REQUEST_LOCATION);
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The map view is hidden and paused together and shown and resumed together, mirroring the
        // activity lifecycle.
        mMapView.setVisibility(View.INVISIBLE);
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregister(this);
        // Removes pending location polls so the handler stops re-posting what=2 after the screen
        // is gone; what=1 and what=3 are not removed here.
        handler.removeMessages(2);
        if (locService != null) {
            locService.stopLocation();
            locService.mLocClient.unRegisterLocationListener(locListener);
            // Clearing the listener field after unregistering it drops the reference the location
            // service was using.
            locListener = null;
            locService.dettachLocation();
            locService = null;
        }
        // Stops the orientation listener that initView always starts, then disables the
        // my-location layer and clears the map before the map view is destroyed.
        myOrientationListener.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        hashMap.clear();
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    public void onEventMainThread(UpdateEvent event) {

    }

}
