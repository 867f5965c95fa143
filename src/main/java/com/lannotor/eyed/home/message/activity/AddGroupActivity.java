/*
 * Shows a screen for finding groups to join, with three parts: a map of the device's position and
 * heading, a paged list of recent groups, and a paged list of groups near the current location.
 * initView builds the views and starts two loads. The recent list loads at once through
 * getRecentData. The near list waits on a handler that checks every 2 seconds until the location
 * listener has stored mLocation, then calls getData. Both replies are JSON objects with a code and
 * a result array, parsed into AddGroupData items, shown through AddGroupAdapter and opened in
 * CircleHomeActivity on click. The click handlers raise the page counters current and page before
 * a request, and the response handlers lower them again when a page is empty or fails.
 */
package com.lannotor.eyed.home.message.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.message.adapter.AddGroupAdapter;
import com.lannotor.eyed.home.message.entity.AddGroupData;
import com.lannotor.eyed.home.message.utils.httputils.HttpMessageUtils;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.home.search.utils.MyOrientationListener;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.find.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

/**
 * Lifecycle work goes through BaseActivity's ...Method hooks. The map view is resumed, paused and
 * destroyed inside them, and the location and orientation sources are shut down in
 * onDestroyMethod.
 */
public class AddGroupActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddGroupActivity";
    private MapView nearGroupMapView;
    private BaiduMap mBaiduMap;
    private LocationService locService;
    /**
     * Request code sent with the location permission request and matched again in
     * onRequestPermissionsResult.
     */
    private final int PERMISSION_REQUEST_LOCATION = 3;
    /**
     * Latest fix from locListener, null until the first callback arrives. The polling handler,
     * getData, the more button and the orientation listener all wait for it to be set.
     */
    private BDLocation mLocation;
    private MyOrientationListener myOrientationListener;
    /**
     * Latest heading from the orientation listener, clockwise 0-360. Both the location callback
     * and the orientation callback feed it into MyLocationData, so the marker's direction follows
     * the device between fixes.
     */
    private float mXDirection;
    /**
     * Height of the map container, a third of the screen; a 1920 px tall screen gives 640.
     */
    private int mHeight = DensityUtil.getScreenHeight() / 3;
    private Handler handler;
    private EditText mEditTv;
    private RecyclerView mRecentRecyclerView;
    private RecyclerView mNearRecyclerView;
    private LinearLayoutManager mRecentLinearLayoutManager;
    private LinearLayoutManager mNearLinearLayoutManager;
    private List<AddGroupData> mRecentList;
    private List<AddGroupData> mNearList;
    private AddGroupAdapter mRecentAdapter;
    private AddGroupAdapter mNearAdapter;
    /**
     * Cleared on the first location callback and set again when location permission is granted.
     */
    private boolean isFirstLoc = true;
    private TextView mChange;
    /**
     * 1-based page number of the near list, requested 10 items at a time.
     */
    private int page = 1;
    /**
     * Gate for near requests: getData sets it false before sending and onFinished sets it true, so
     * a new near request cannot start while one is pending.
     */
    private boolean isComplete = true;
    /**
     * Search keyword sent with the near query; nothing in this class assigns it after this line.
     */
    private String keyword = "";
    /**
     * Set once a near page returns fewer than 10 items; after that the more button no longer
     * loads.
     */
    private boolean isNearLoaded = false;
    private RelativeLayout mapRl;
    private TextView mMore;
    /**
     * Page of the recent list. It is set to 0 after a short last page, so the next "change" click
     * raises it to 1 and wraps back to the first page.
     */
    private int current = 1;//最近圈子当前页
    /**
     * 百度定位监听器
     */
    BDLocationListener locListener = new BDLocationListener() {
        // Ignores null fixes and callbacks that arrive after onDestroyMethod has nulled
        // nearGroupMapView. Otherwise it stores the fix and draws it on the map with the current
        // heading.
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null || nearGroupMapView == null) {
                return;
            }
            mLocation = bdLocation;
            // 设置定位数据
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(mXDirection)// 此处设置开发者获取到的方向信息，顺时针0-360
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .accuracy(150)
                    .build();
            // This pushes the position to the location layer enabled in initView.
            mBaiduMap.setMyLocationData(data);
            // 网络定位或离线定位结果
            if (bdLocation != null && (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation || bdLocation.getLocType() == BDLocation.TypeOffLineLocation)) {
                if (locService.Algorithm(bdLocation) != null) {
                    MyLocationConfiguration config =
                            new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
                    mBaiduMap.setMyLocationConfigeration(config);
                }
            }
            // Only clears the flag; no other step depends on the first fix here.
            if (isFirstLoc) {
                isFirstLoc = false;
            }

        }
    };

    @Override
    protected void onCreateMethod(SharedPreferencesUtil spUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_add);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        getPermission();
        initView();
    }

    private MainCommonToolBar mToolBar;
    private void initView() {
        // Runs on the main looper so its callbacks can touch views. Message 2 checks for a fix:
        // with mLocation set it calls getData once and stops polling, otherwise it posts itself
        // again 2000 ms later. If getData then returns early for lack of network, no further poll
        // is posted.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2://定位是否可用
                        if (mLocation != null) {//获取到定位
                            getData();
                        } else {
                            handler.sendEmptyMessageDelayed(2, 2000);
                        }
                        break;
                }
            }
        };

        mMore = (TextView) findViewById(R.id.more);
        mChange = (TextView) findViewById(R.id.change);
        mSearch = (TextView) findViewById(R.id.search);
        mSearch.setOnClickListener(this);
        mChange.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mapRl = (RelativeLayout) findViewById(R.id.map_rl);
        nearGroupMapView = (MapView) findViewById(R.id.fragment_near_group_mapView);
        // Must come after mapRl is found, since it resizes that container.
        setMapHeight(mHeight);
        //获取地图控制器
        mBaiduMap = nearGroupMapView.getMap();
        nearGroupMapView.showZoomControls(false);//隐藏右下角工具
        mBaiduMap.setTrafficEnabled(true);
        //地图缩放级别
        MapStatus status = new MapStatus.Builder()
                .target(new LatLng(22.554679, 113.932393)).zoom(18).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
        // The map view's child at index 1 is hidden, but only if it is an ImageView or
        // ZoomControls.
        View child = nearGroupMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // Location fixes are delivered to locListener through this service.
        // onRequestPermissionsResult starts its client once permission is granted.
        locService = new LocationService(this, locListener);
        initOritationListener();
        // 设置定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setTitle("添加圈子");
        mEditTv = (EditText) findViewById(R.id.activity_search_edit);
        mRecentRecyclerView = (RecyclerView) findViewById(R.id.recent_recyclerView);
        mRecentLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecentRecyclerView.setLayoutManager(mRecentLinearLayoutManager);
        mNearRecyclerView = (RecyclerView) findViewById(R.id.near_recyclerView);
        mNearLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mNearRecyclerView.setLayoutManager(mNearLinearLayoutManager);
        mRecentList = new ArrayList<>();
        mNearList = new ArrayList<>();
        // Both lists stop taking part in nested scrolling, so drags inside them are not passed on
        // as nested scroll events.
        mRecentRecyclerView.setNestedScrollingEnabled(false);
        mNearRecyclerView.setNestedScrollingEnabled(false);
        // First location check runs 2 s from now. The recent list does not need a location, so it
        // is fetched straight away.
        handler.sendEmptyMessageDelayed(2, 2000);
        getRecentData();
    }

    /**
     * Resizes the RelativeLayout that holds the map, not the MapView itself.
     */
    private void setMapHeight(int mHeight) {
        ViewGroup.LayoutParams layoutParams = mapRl.getLayoutParams();
        layoutParams.height = mHeight;
        mapRl.setLayoutParams(layoutParams);
    }

    /**
     * 方向传感器
     */
    private void initOritationListener() {
        // On each heading change it stores mXDirection. If a fix is already known, it rebuilds the
        // location data from that last fix, so the marker turns without waiting for a new fix.
        myOrientationListener = new MyOrientationListener(this);
        myOrientationListener.start();
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                mXDirection = x;
                if (mLocation == null) {
                    return;
                }
                // 构造定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(mLocation.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(mXDirection).latitude(mLocation.getLatitude())
                        .longitude(mLocation.getLongitude()).accuracy(0)
                        .build();
                // 设置定位数据
                mBaiduMap.setMyLocationData(locData);
                MyLocationConfiguration config =
                        new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
                mBaiduMap.setMyLocationConfigeration(config);
            }
        });
    }

    private void getPermission() {
        // Runtime permission checks apply only above API 22. Only the coarse permission is
        // checked, but both are requested, and nothing is requested if coarse is already granted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            //加入权限判断
            String[] mPermissionList = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,};
            if (ContextCompat.checkSelfPermission(this, mPermissionList[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(mPermissionList, PERMISSION_REQUEST_LOCATION);
            }
        }
    }

    private WaitingDataDialog mWaitingDialog;

    /**
     * The dialog is created on first use and reused after that.
     */
    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    /**
     * Safe to call when the dialog was never created or is already closed.
     */
    private void closeWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * Does nothing when offline: no dialog is shown and current is not restored. The "change"
     * click checks the network before raising current. Otherwise it asks for page current with 10
     * items per page.
     */
    private void getRecentData() {
        if (!NetUtils.isNetConnected(this)) {
            return;
        }
        showWaitingDialog();
        HttpMessageUtils.httpRecentGroups(current, 10, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                // A null result takes the last else branch, which only steps current back.
                if (result != null) {
                    LogUtil.i(TAG, "联网获取结果：result=" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {
                            JSONArray array = jsonObject.getJSONArray("result");
                            if (array != null && array.length() > 0) {
                                // Each page replaces the list instead of adding to it, so "change"
                                // swaps in the next batch of groups.
                                mRecentList.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    AddGroupData data = new AddGroupData();
                                    data.setGpId(obj.isNull("gpId") ? "" : obj.getString("gpId"));
                                    data.setGpName(obj.isNull("gpName") ? "" : obj.getString("gpName"));
                                    data.setContentNum(obj.isNull("contentNum") ? "" : obj.getString("contentNum"));
                                    // userNum is read as an int and stored as text, with a null
                                    // value becoming "0".
                                    data.setUserNum(obj.isNull("userNum") ? "0" : "" + obj.getInt("userNum"));
                                    // The logo field is stored as a full URL by adding a fixed
                                    // image host in front of it.
                                    data.setLogo(obj.isNull("logo") ? "" : "http://img.example/" + obj.getString("logo"));
                                    data.setIntroduction(obj.isNull("introduction") ? "" : obj.getString("introduction"));
                                    data.setGpLabels(obj.isNull("gpLabels") ? "" : obj.getString("gpLabels"));
                                    data.setPermissions(obj.isNull("permissions") ? "" : obj.getString("permissions"));
                                    mRecentList.add(data);
                                }
                                // The adapter is built once, on the first non-empty page. Later
                                // pages only notify, because the adapter keeps the same
                                // mRecentList object.
                                if (mRecentAdapter == null) {
                                    mRecentAdapter = new AddGroupAdapter(AddGroupActivity.this, mRecentList, "recent");
                                    mRecentAdapter.setOnItemClickListener(new AddGroupAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            switch (view.getId()) {
                                                case R.id.iv:
                                                case R.id.root_view:
                                                    // position indexes mRecentList, which the adapter
                                                    // was given.
                                                    CircleHomeActivity.enterCircleHomeActivity(AddGroupActivity.this, mRecentList.get(position).getGpId());
                                                    break;
                                            }
                                        }
                                    });
                                    mRecentRecyclerView.setAdapter(mRecentAdapter);
                                }
                                mRecentAdapter.notifyDataSetChanged();
                                // A full page of 10 keeps "change" visible. A short page that is
                                // the first page means there is only one page, so "change" is
                                // hidden. A short page after the first sets current to 0: page 3
                                // returning 4 items leaves "change" visible, and the next click
                                // requests page 1 again.
                                if(array.length() < 10 && current != 1){
                                    current = 0;
                                    //翻页
                                    mChange.setVisibility(View.VISIBLE);
                                }else if(array.length() < 10 && current == 1){
                                    //首页到底了
                                    mChange.setVisibility(View.GONE);
                                }else {
                                    mChange.setVisibility(View.VISIBLE);
                                }
                            }else {
                                // With an empty array the counter resets to 1 and "change" hides,
                                // and the list already on screen stays as it was.
                                current = 1;
                                //没有数据
                                mChange.setVisibility(View.GONE);
                            }
                        } else if ("0124".equals(code)) {
                            // Code "0124" on the first page empties the list and refreshes the
                            // adapter if there is one. On a later page it steps current back and
                            // shows a toast.
                            if (current == 1) {
                                mRecentList.clear();
                                if (mRecentAdapter != null) {
                                    mRecentAdapter.notifyDataSetChanged();
                                }
                                mChange.setVisibility(View.GONE);
                            } else {
                                //没有更多数据了
                                current -= 1;
                                mChange.setVisibility(View.GONE);
                                ToastUtil.showShort(AddGroupActivity.this, "没有更多数据");
                            }
                        } else {
                            // Any other code steps back one page, never below 1, so the next click
                            // asks for the same page again.
                            if (current > 1) {
                                current -= 1;
                            }
                        }
                    } catch (JSONException e) {
                        // Unparseable JSON rolls back the page the same way.
                        if (current > 1) {
                            current -= 1;
                        }
                        e.printStackTrace();
                    }
                } else {
                    if (current > 1) {
                        current -= 1;
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Network failure rolls back current as the other error paths do.
                if (current > 1) {
                    current -= 1;
                }
            }

            @Override
            public void onFinished() {
                // The dialog is closed here, so success and failure paths alike dismiss it.
                closeWaitingDialog();
            }
        });
    }

    /**
     * Three guards must pass: network, a known fix, and no request in flight. isComplete is
     * cleared before sending and set again in resultCallBackListener.onFinished. The request sends
     * keyword, page, a page size of 10 and the position, plus the constants 1000 and 3000.
     */
    private void getData() {
        if (!NetUtils.isNetConnected(this)) {
            return;
        }
        if (mLocation == null) {
            return;
        }
        if (!isComplete) {
            return;
        }
        isComplete = false;
        LatLng myLatLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        // Coordinates are narrowed from double to float for the request.
        float latitude = (float) myLatLng.latitude;
        float longitude = (float) myLatLng.longitude;
        HttpUtils.httpGetNearGroupFromServer(keyword, page, 10, latitude, longitude, 1000, 3000, resultCallBackListener);
    }

    /**
     * Unlike the recent list, each near page is appended to mNearList, so loaded pages build up in
     * one list.
     */
    OnHttpResultListener<String> resultCallBackListener = new OnHttpResultListener<String>() {

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                LogUtil.i(TAG, "联网获取结果：result=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        JSONArray array = jsonObject.getJSONArray("result");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                AddGroupData data = new AddGroupData();
                                data.setGpId(obj.isNull("gpId") ? "" : obj.getString("gpId"));
                                data.setGpName(obj.isNull("gpName") ? "" : obj.getString("gpName"));
                                data.setContentNum(obj.isNull("contentNum") ? "" : obj.getString("contentNum"));
                                data.setUserNum(obj.isNull("userNum") ? "0" : "" + obj.getInt("userNum"));
                                // The near reply puts the image in headImg rather than logo, with
                                // the same fixed host added in front.
                                data.setLogo(obj.isNull("headImg") ? "" : "http://img.example/" + obj.getString("headImg"));
                                data.setIntroduction(obj.isNull("introduction") ? "" : obj.getString("introduction"));
                                data.setJoinStatus(obj.isNull("joinStatus") ? "" : obj.getString("joinStatus"));
                                // Latitude and longitude are read with getLong; a null value
                                // becomes 0.
                                data.setLatitude(obj.isNull("latitude") ? 0 : obj.getLong("latitude"));
                                data.setLongitude(obj.isNull("longitude") ? 0 : obj.getLong("longitude"));
                                data.setGpLabels(obj.isNull("gpLabels") ? "" : obj.getString("gpLabels"));
                                data.setPermissions(obj.isNull("permissions") ? "" : obj.getString("permissions"));
                                // The key is spelled "disTance" in the reply.
                                data.setDistance(obj.isNull("disTance") ? "" : obj.getString("disTance"));
                                data.setLocation(obj.isNull("address") ? "" : obj.getString("address"));
                                mNearList.add(data);
                            }
                            if (mNearAdapter == null) {
                                // Built on the first non-empty page and reused after that, so
                                // later pages only need the notify below.
                                mNearAdapter = new AddGroupAdapter(AddGroupActivity.this, mNearList, "near");
                                mNearAdapter.setOnItemClickListener(new AddGroupAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        switch (view.getId()) {
                                            case R.id.iv:
                                            case R.id.root_view:
                                                CircleHomeActivity.enterCircleHomeActivity(AddGroupActivity.this, mNearList.get(position).getGpId());
                                                break;
                                        }
                                    }
                                });
                                mNearRecyclerView.setAdapter(mNearAdapter);
                            }
                            mNearAdapter.notifyDataSetChanged();
                            // A page of fewer than 10 ends paging: page 2 returning 7 items sets
                            // isNearLoaded and hides "more" for good.
                            if (array.length() < 10) {
                                isNearLoaded = true;
                                mMore.setVisibility(View.GONE);
                            } else {
                                mMore.setVisibility(View.VISIBLE);
                            }
                        } else {
                            //没有数据
                            if (page == 1) {
                                // An empty first page just hides "more". An empty later page steps
                                // page back and shows a toast.
                                mMore.setVisibility(View.GONE);
                            } else {
                                //没有更多数据了
                                page -= 1;
                                mMore.setVisibility(View.GONE);
                                ToastUtil.showShort(AddGroupActivity.this, "到底了亲");
                            }
                        }
                    } else if ("0124".equals(code)) {
                        // Code "0124" on the first page clears mNearList and hides "more". On a
                        // later page it steps back and shows a toast.
                        if (page == 1) {
                            mNearList.clear();
                            mMore.setVisibility(View.GONE);
                        } else {
                            //没有更多数据了
                            page -= 1;
                            mMore.setVisibility(View.GONE);
                            ToastUtil.showShort(AddGroupActivity.this, "到底了亲");
                        }
                    } else {
                        // Any other code steps back one page, never below 1, and hides "more".
                        if (page > 1) {
                            page -= 1;
                        }
                        mMore.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // Unparseable JSON rolls back the page the same way.
                    if (page > 1) {
                        page -= 1;
                    }
                    e.printStackTrace();
                }
            } else if (page > 1) {
                // A null result also undoes the increment made by the more click.
                page -= 1;
            }
        }

        @Override
        public void onFinished() {
            LogUtil.i(TAG, "联网获取内容完成");
            // Reopens the gate used by getData and the more button.
            isComplete = true;
        }

        @Override
        public void onError(Throwable ex) {
            // Only the page is rolled back here; the isComplete gate is reopened in onFinished.
            if (page > 1) {
                page -= 1;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result, the coarse permission, is checked. On a grant, locating starts
        // through the service's client. On a denial, a long toast says the nearby feature is off.
        if (requestCode == PERMISSION_REQUEST_LOCATION && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isFirstLoc = true;// 重置首次定位状态
                locService.mLocClient.start();
            } else {
                ToastUtil.showLong(this, "权限被拒绝，附近功能将被禁止，如需要，请手动开启!");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private TextView mSearch;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more:

                // The page is increased before the request; the response handler lowers it again
                // if that page turns out to be empty or the request fails.
                if (!isNearLoaded && isComplete && mLocation != null && NetUtils.isNetConnected(this)) {
                    // The conditions repeat getData's guards, so page is only raised when the
                    // request will really be sent.
                    page++;
                    getData();
                }
                break;
            case R.id.search:
                //输入关键字开始查找
                AddGroupSearchActivity.enterSearchUserActivity(this);
                break;
            case R.id.change:
                if (NetUtils.isNetConnected(this)) {
                    // current is raised before fetching. After a short last page it was set to 0,
                    // so this makes it 1.
                    current++;
                    getRecentData();
                }
                break;
        }
    }

    @Override
    protected void onResumeMethod() {
        // The map view is resumed and paused together with the activity.
        super.onResumeMethod();
        if (nearGroupMapView != null) {
            nearGroupMapView.onResume();
        }
    }

    @Override
    protected void onPauseMethod() {
        super.onPauseMethod();
        if (nearGroupMapView != null) {
            nearGroupMapView.onPause();
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Location updates are stopped and detached, and the service reference is dropped.
        if (locService != null) {
            locService.stopLocation();
            locService.dettachLocation();
            locService = null;
        }
        // Stops the sensor callbacks that would otherwise keep pushing data into the destroyed
        // map.
        myOrientationListener.stop();
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
            mBaiduMap.clear();
        }
        // nearGroupMapView is nulled after destroy, so a late location callback returns at its
        // null check.
        if (nearGroupMapView != null) {
            nearGroupMapView.onDestroy();
            nearGroupMapView = null;
        }
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }
        // Pending location checks are removed so getData cannot run after destroy.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

}
