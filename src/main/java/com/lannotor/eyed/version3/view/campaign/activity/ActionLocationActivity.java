/*
 * Lets the user pick a place on a Baidu map and hands it back to the calling activity as a result
 * Bundle. Setup runs in a fixed order: a runtime location-permission request, then view and SDK
 * creation, then listener wiring. Moving the map ends in a reverse geocode of its center, and a
 * typed keyword runs a POI search; both results refill the shared locationDataList, select its
 * first row and copy that row into bean. Tapping a row copies it into bean instead, and confirm
 * packs bean into the result. Location fixes and compass headings share mLocation and mXDirection
 * to draw the user's marker.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.entity.GroupUpdateLocationData;
import com.lannotor.eyed.home.home.entity.LocationBean;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.home.search.utils.MyOrientationListener;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.campaign.adapter.ActionLocationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * Description:地图位置选择
 */

public class ActionLocationActivity extends BaseActivity implements OnGetGeoCoderResultListener {
    private static final String TAG = ActionLocationActivity.class.getSimpleName();


    /**
     * Layout id handed back through the BaseActivity hook; every findViewById in initView depends
     * on this layout holding the ids it looks up.
     */
    @Override
    protected int setContentView() {
        return R.layout.activity_action_location;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        // Runtime permissions apply only above LOLLIPOP_MR1 (API 22). Only the coarse permission
        // is checked, and when it is already granted no request is made. requestPermissions does
        // not block, so setup continues and the answer arrives later in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // 请求定位权限
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) { // 如果没有提供访问位置信息的权限
                requestPermissions(permissions, PERMISSION_REQUEST_LOCATION);
            }
        }
        // Order matters: initEvent attaches listeners to the views, poiSearch and mBaiduMap that
        // initView creates, so swapping these calls would dereference null fields.
        initView();
        initEvent();
        initData();
    }

    /*****************************地图板块******************************/
    private ImageView btLocation;
    /**
     * Set to null in onDestroy after the map is cleared.
     */
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private TextView cancel, confirm;
    private ListView listView;
    private EditText edit;
    private ImageView deleteImg;
    private WaitingDataDialog dialog;
    private ActionLocationAdapter adapter;
    /**
     * The list handed to the adapter; both search callbacks clear and refill it in place, then
     * call notifyDataSetChanged.
     */
    private List<GroupUpdateLocationData> locationDataList;
    /**
     * Set true by addMarkerOverlay so that the next search result with POIs is dropped once; the
     * result handlers reset it to false.
     */
    private boolean first;
    /**
     * Current selection that confirm returns; null until a search result or a row tap creates it.
     */
    private LocationBean bean;
    /**
     * Latest fix from locListener; null before the first one, and locToMyPosition and the
     * orientation callback return early while it is.
     */
    private BDLocation mLocation;

    private void initView() {
        // The waiting dialog is created here but only dismissed in the shown code, by the result
        // callbacks when it happens to be showing.
        dialog = new WaitingDataDialog(this);
        dialog.setContent("努力加载中，请稍后...");
        cancel = (TextView) findViewById(R.id.cancel_txt);
        confirm = (TextView) findViewById(R.id.confirm_txt);
        edit = (EditText) findViewById(R.id.edit);
        deleteImg = (ImageView) findViewById(R.id.delete_img);
        listView = (ListView) findViewById(R.id.mListView);
        btLocation = (ImageView) findViewById(R.id.location_btn);
        mMapView = (MapView) findViewById(R.id.action_location_mapView);
        mBaiduMap = mMapView.getMap();
        // 去掉地图上自带的缩放(+/-)图标
        mMapView.showZoomControls(false);
        // 添加实时路况
        mBaiduMap.setTrafficEnabled(true);
        // 找到百度地图默认的放大缩小按钮
        View child = mMapView.getChildAt(1);
        // 隐藏放大缩小按钮
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // locListener is a field initializer, so it is already assigned when this runs during
        // setup; the application context is passed rather than the activity.
        locService = new LocationService(this.getApplicationContext(), locListener);
        initOritationListener();
        mBaiduMap.setMyLocationEnabled(true);
        locationDataList = new ArrayList<>();
        adapter = new ActionLocationAdapter(locationDataList);
        listView.setAdapter(adapter);
        // 初始化搜索模块，注册地址编码查询接口
        mSearch = GeoCoder.newInstance();
        // Registers this activity, so reverse-geocode answers for the map center arrive in
        // onGetReverseGeoCodeResult.
        mSearch.setOnGetGeoCodeResultListener(this);
        //初始化POI检索实例
        poiSearch = PoiSearch.newInstance();
    }

    private void initEvent() {
        // Handles results of the keyword search started by searchPosition.
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

            public void onGetPoiResult(PoiResult result) {
                // A null or failed result falls to the else branch, which shows a toast and leaves
                // the current list and bean untouched.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    if (result == null
                            || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        ToastUtil.showShort(ActionLocationActivity.this,
                                "抱歉，未能找到地址");
                        return;
                    }
                    List<PoiInfo> poiList = result.getAllPoi();
                    // The list is cleared before the POI check, so a successful result with no
                    // POIs leaves the list empty and bean as it was.
                    locationDataList.clear();
                    if (poiList != null && poiList.size() > 0) {
                        // Returns before the list is refilled or the adapter is notified, so this
                        // one result is dropped and the flag is spent.
                        if (first) {
                            first = false;
                            return;
                        }

                        for (PoiInfo poiInfo : poiList) {
                            GroupUpdateLocationData dataBean = new GroupUpdateLocationData();
                            // Country is fixed and state blank for keyword results, whereas
                            // reverse-geocode rows carry a province. Concatenating with "" keeps
                            // fields non-null; a null name becomes the text "null".
                            dataBean.setCountry("中国");
                            dataBean.setState("");
                            dataBean.setCity(poiInfo.city + "");
                            dataBean.setLocation("" + poiInfo.name);
                            dataBean.setAddress("" + poiInfo.address);
                            // Coordinates are stored as strings here and parsed back with
                            // Double.parseDouble whenever a row is copied into bean.
                            dataBean.setLongitude(String.valueOf(poiInfo.location.longitude));
                            dataBean.setLatitude(String.valueOf(poiInfo.location.latitude));
                            dataBean.setSelected(false);
                            locationDataList.add(dataBean);
                        }
                        //添加第一个item为选中项
                        locationDataList.get(0).setSelected(true);
                        //将地图中心移动到第一个搜索结果
                        MapStatusUpdate s = MapStatusUpdateFactory.newLatLng(poiList.get(0).location);
                        // Moving the map can end in onMapStatusChangeFinish, which
                        // reverse-geocodes the new center and refills the list with that answer.
                        mBaiduMap.animateMapStatus(s);
                        if (bean == null) {
                            bean = new LocationBean();
                        }
                        // This path does not set the country in bean, so that field from an
                        // earlier selection can remain.
                        bean.setState(locationDataList.get(0).getState());
                        bean.setCity(locationDataList.get(0).getCity());
                        bean.setAddress(locationDataList.get(0).getAddress());
                        bean.setLocation(locationDataList.get(0).getLocation());
                        bean.setLatitude(Double.parseDouble(locationDataList.get(0).getLatitude()));
                        bean.setLongitude(Double.parseDouble(locationDataList.get(0).getLongitude()));
                    }
                    // From here the code runs for any successful result, including an empty one,
                    // so the list becomes visible even with no rows.
                    adapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    // Caps the list at a third of the screen height. Example: on a 1920 px screen
                    // the cap is 640; rows summing to 900 px first get 900 plus dividers from the
                    // helper, then are cut back to 640 here.
                    if (getTotalHeightOfListView(listView) > DensityUtil.getScreenHeight() * 1 / 3) {
                        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                        layoutParams.height = DensityUtil.getScreenHeight() * 1 / 3;
                        listView.setLayoutParams(layoutParams);
                    }
                    if (locationDataList.size() > 0) {
                        listView.smoothScrollToPosition(0);
                    }
                } else {
                    Toast.makeText(ActionLocationActivity.this
                            .getApplication(), "搜索不到你需要的信息！", Toast.LENGTH_SHORT).show();
                }
            }

            // Shows the detail's name and address in a long toast on success, or a short apology
            // otherwise.
            public void onGetPoiDetailResult(PoiDetailResult result) {
                if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(ActionLocationActivity.this.getApplication(), "抱歉，未找到结果", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(ActionLocationActivity.this.getApplication(), result.getName() + ": " + result.getAddress(), Toast.LENGTH_LONG)
                            .show();
                }
            }

            // 响应室内检索结果的回调接口
            public void onGetPoiIndoorResult(PoiIndoorResult res) {

            }
        });

        btLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locToMyPosition();
            }
        });
        // On touch-down the result list is hidden so the keyboard and field are not covered;
        // returning false lets the EditText still take focus and open the keyboard.
        edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    listView.setVisibility(View.GONE);
                    edit.setCursorVisible(true);
                }
                return false;
            }
        });
        edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down half of Enter is handled, so one press starts one search.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    String key = edit.getText().toString().trim();
                    // A blank entry is cleared from the field, yet the search below still runs
                    // with the empty trimmed key.
                    if (TextUtils.isEmpty(key)) {
                        edit.setText("");
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    searchPosition(key);
                    edit.setCursorVisible(false);
                }

                // Returning false passes the key event on to the EditText as well.
                return false;
            }

        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 地图开始变化时
             * @param status  地图当前状态
             */
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
            }

            /**
             * 地图开始移动时
             * @param reason  移动的原因（开发者移动、手势移动、其他移动）
             */
            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason) {
            }

            /**
             * 地图状态修改完成后，按地图中心点反查地址
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                // The center is read from the map's current status rather than from the callback
                // argument; each finished move, by gesture or by animation, issues one reverse
                // geocode.
                LatLng centerGeoPoint = mBaiduMap.getMapStatus().target;
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(centerGeoPoint));
            }

            /**
             * 地图状态改变中
             *
             * @param status 地图当前状态
             */
            @Override
            public void onMapStatusChange(MapStatus status) {

            }
        });
        // Finishes without setResult, so the caller receives RESULT_CANCELED and no data.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the tap does nothing, with no message to the user.
                if (!NetUtils.isNetConnected(ActionLocationActivity.this)) {
                    return;
                }
                if (bean != null) {
                    // Concatenating with "" turns a null field into the text "null" rather than
                    // passing null on.
                    String country = bean.getCountry() + "";
                    String province = bean.getState() + "";
                    String city = bean.getCity() + "";
                    String address = bean.getAddress();
                    // Coordinates leave as String.valueOf of the doubles, e.g. 22.5 becomes
                    // "22.5"; the caller gets six string extras: province, city, address,
                    // longitude, latitude and location.
                    String longitude = String.valueOf(bean.getLongitude());
                    String latitude = String.valueOf(bean.getLatitude());
                    String tel = bean.getTel();
                    String email = bean.getEmail();
                    String groupName = bean.getLocation();// 地点名称
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("province", province);
                    bundle.putString("city", city);
                    bundle.putString("address", address);
                    bundle.putString("longitude", longitude);
                    bundle.putString("latitude", latitude);
                    bundle.putString("location", groupName);
                    intent.putExtras(bundle);
                    ActionLocationActivity.this.setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.showShort(getApplicationContext(), "请先滑动地图选择位置");
                    return;
                }

            }
        });
        // A tap copies that row into bean, leaving its country as before, then clears every row's
        // selected flag and marks only the tapped one.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (bean == null) {
                    bean = new LocationBean();
                }
                bean.setState(locationDataList.get(position).getState());
                bean.setCity(locationDataList.get(position).getCity());
                bean.setAddress(locationDataList.get(position).getAddress());
                bean.setLatitude(Double.parseDouble(locationDataList.get(position).getLatitude()));
                bean.setLongitude(Double.parseDouble(locationDataList.get(position).getLongitude()));
                bean.setLocation(locationDataList.get(position).getLocation());
                for (GroupUpdateLocationData dataBean : locationDataList) {
                    dataBean.setSelected(false);
                }
                locationDataList.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Searches the keyword within the single city name given to city(); results reach
     * onGetPoiResult.
     */
    private void searchPosition(String address) {
        PoiCitySearchOption option = new PoiCitySearchOption();
        option.keyword(address).city("深圳");
        poiSearch.searchInCity(option);
    }

    private MyOrientationListener myOrientationListener;
    private GeoCoder mSearch = null;
    /**
     * Latest compass heading, read by both the orientation callback and locListener when they
     * build the marker data.
     */
    private float mXDirection;
    private LocationService locService;
    private PoiSearch poiSearch;

    /**
     * The listener starts before its callback is attached. Each heading is stored first, then
     * drawn on the marker only once a fix exists in mLocation.
     */
    private void initOritationListener() {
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

                // NORMAL mode with direction enabled and the default icon, so the marker rotates
                // with the heading without moving the camera.
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL, true, null));
            }
        });

    }


    // 定位权限请求码
    private final int PERMISSION_REQUEST_LOCATION = 3;

    /**
     * 定位到自己的位置：设置中心点的经纬度
     */
    private void locToMyPosition() {
        // Without a fix the button does nothing; otherwise the map animates to the fix at zoom 18,
        // flat and north-up.
        if (mLocation == null) return;
        // 定义地图状态
        LatLng latLng_map = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        MapStatus mapStatus = new MapStatus.Builder().target(latLng_map)
                .zoom(18).overlook(0).rotate(0).build();
        // 改变地图状态
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }

    /**
     * Centers the map on a forward-geocode answer; it does not touch the list or bean.
     */
    public void onGetGeoCodeResult(GeoCodeResult result) {
        //获取地理编码结果
        MapStatusUpdate s = MapStatusUpdateFactory.newLatLng(result.getLocation());
        mBaiduMap.animateMapStatus(s);
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // The dialog is dismissed first, whether or not the lookup succeeded.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // On failure only a toast is shown; the existing list and bean stay as they were.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtil.showShort(this,
                    "抱歉，未能找到地址");
            return;
        }
        List<PoiInfo> poiList = result.getPoiList();
        locationDataList.clear();
        if (poiList != null && poiList.size() > 0) {
            if (first) {
                first = false;
                return;
            }

            for (PoiInfo poiInfo : poiList) {
                GroupUpdateLocationData dataBean = new GroupUpdateLocationData();
                dataBean.setCountry("中国");
                // Province and city come from the result's address detail and are the same on
                // every row; name, address and coordinates come from each POI.
                dataBean.setState("" + result.getAddressDetail().province);
                dataBean.setCity("" + result.getAddressDetail().city);
                dataBean.setLocation("" + poiInfo.name);
                dataBean.setAddress("" + poiInfo.address);
                dataBean.setLongitude(String.valueOf(poiInfo.location.longitude));
                dataBean.setLatitude(String.valueOf(poiInfo.location.latitude));
                dataBean.setSelected(false);
                locationDataList.add(dataBean);
            }
            //添加第一个item为选中项
            locationDataList.get(0).setSelected(true);
            if (bean == null) {
                bean = new LocationBean();
            }
            bean.setState(locationDataList.get(0).getState());
            bean.setCity(locationDataList.get(0).getCity());
            // The address is trimmed, and when nothing is left the POI name is used instead.
            // Example: an address of "  " trims to "", so bean takes the row's location name.
            bean.setAddress(locationDataList.get(0).getAddress().trim());
            if (TextUtils.isEmpty(bean.getAddress())) bean.setAddress(locationDataList.get(0).getLocation() + "");
            bean.setLatitude(Double.parseDouble(locationDataList.get(0).getLatitude()));
            bean.setLongitude(Double.parseDouble(locationDataList.get(0).getLongitude()));
            bean.setLocation(locationDataList.get(0).getLocation());
        }
        adapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
        if (getTotalHeightOfListView(listView) > DensityUtil.getScreenHeight() * 1 / 3) {
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = DensityUtil.getScreenHeight() * 1 / 3;
            listView.setLayoutParams(layoutParams);
        }
        if (locationDataList.size() > 0) {
            listView.smoothScrollToPosition(0);
        }
    }

    /**
     * Entry point for callers; the chosen place comes back to the caller's onActivityResult under
     * the given requestCode.
     */
    public static void enterGroupLocationActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ActionLocationActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is read, which belongs to the coarse permission as ordered
        // in initView.
        if (requestCode == PERMISSION_REQUEST_LOCATION && grantResults != null
                && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (locService != null) {
                    // Location updates start only after the user grants the permission here.
                    locService.mLocClient.start();
                }
            } else {
                ToastUtil.showLong(this, "权限被拒绝，位置功能将被禁止，如需要，请手动开启!");
            }
        }
        // The base class still receives every permission result, including other request codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /***
     * 将地图移动到指定位置并反查地址
     *
     * @param location 经度、纬度
     */
    private void addMarkerOverlay(LocationBean location) {
        LatLng latLng;
        // A latitude or longitude of exactly 0 counts as no position, and the map falls back to
        // the fixed target below.
        if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Set before the lookup so its answer is consumed by the first check in
            // onGetReverseGeoCodeResult instead of replacing the list.
            first = true;
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            // 设置缩放比例,更新地图状态
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(18).build()));
        } else {
            MapStatus.Builder builder = new MapStatus.Builder();
            // Fallback view at zoom 18, flat and north-up; no reverse geocode is issued here.
            builder.target(new LatLng(22.554679, 113.932393)).zoom(18).overlook(0).rotate(0);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }


    }

    /**
     * Assigned at construction, so it exists when initView hands it to LocationService; onDestroy
     * unregisters it and sets it to null.
     */
    BDLocationListener locListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // Stored before the accuracy check, so even a fix the camera will not follow still
            // feeds the locate button and the orientation callback.
            mLocation = location;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mXDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).accuracy(0)
                    .build();
            // The marker is updated for every fix, drawn with the latest compass heading.
            mBaiduMap.setMyLocationData(locData);
            // The camera follows only GPS, network or offline fixes that the location service's
            // Algorithm check accepts; other fixes update the marker only.
            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation)
                    && null != locService.Algorithm(location)) {
                // 设置定位图层显示方式
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL, true, null));
                // 更新定位的状态
                LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                // Each accepted fix recenters at zoom 18, flat and north-up; that camera move can
                // then trigger a reverse geocode through the status listener.
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(latLng).zoom(18).overlook(0).rotate(0);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    };

    /**
     * 重新计算listview的高度
     */
    private int getTotalHeightOfListView(ListView listView) {
        // Without an adapter the height is 0 and the layout is left alone.
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Passing null as convertView builds a fresh row for each index; UNSPECIFIED specs let
            // each row report its natural height.
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();
            LogUtil.d("数据" + i, String.valueOf(totalHeight));
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Side effect: the list's layout height is set to the rows plus the gaps between them.
        // Example: 3 rows of 120 px with 2 px dividers gives 364, while the method returns 360,
        // the rows alone.
        params.height = totalHeight
                + (listView.getDividerHeight() * (mAdapter.getCount() - 1));

        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        LogUtil.d("数据", "listView总高度=" + params.height);
        listView.setLayoutParams(params);
        listView.requestLayout();
        return totalHeight;
    }

    @Override
    protected void onResume() {
        // The MapView follows the activity lifecycle, so these forwarding calls keep it in step
        // with resume and pause.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: search objects are released first, location updates stop, and the
        // listener is unregistered and cleared before the map is disabled.
        mSearch.destroy();
        poiSearch.destroy();
        if (locService != null) {
            locService.stopLocation();
            // 退出时销毁定位
            if (locService.mLocClient != null) {
                locService.mLocClient.unRegisterLocationListener(locListener);
                locListener = null;
            }
        }
        // The callback is cleared after stopping, so no late heading reaches the map that is being
        // torn down below.
        myOrientationListener.stop();
        myOrientationListener.setOnOrientationListener(null);
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        mBaiduMap = null;
        mMapView.onDestroy();
        // Setting the view to null is what makes onReceiveLocation ignore any fix that still
        // arrives after teardown.
        mMapView = null;
        super.onDestroy();
    }

    /*************************初始化数据板块********************************/
    private void initData() {
    }

}
