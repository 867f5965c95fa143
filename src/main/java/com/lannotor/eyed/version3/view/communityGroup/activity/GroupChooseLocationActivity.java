/*
 * Lets the user pick a place on a Baidu map and returns it to the calling screen. After the
 * location permission is granted, init builds the list and the map, and the location listener
 * centres the map on each fix and asks the shared GeoCoder for nearby places. The geocode (text
 * search) and reverse-geocode replies all arrive in one listener: the reverse-geocode reply
 * refills the shared list behind the adapter and updates province, city and district. Tapping a
 * row highlights it and stores its name, address and location, and send hands these back through
 * setResult.
 */
package com.lannotor.eyed.version3.view.communityGroup.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.home.message.entity.PositionListData;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.home.search.utils.MyOrientationListener;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.communityGroup.adapter.GroupPositionChooseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 描述：地图上选取位置<br>
 * </pre>
 */

public class GroupChooseLocationActivity extends BaseActivity {
    private static String TAG = "GroupChooseLocationActivity";
    @BindView(R.id.activity_map_position_choose_name)
    protected TextView tvName;
    @BindView(R.id.activity_map_position_choose_address)
    protected TextView tvAddress;
    @BindView(R.id.activity_map_position_choose_location)
    protected ImageView ivLocation;
    @BindView(R.id.activity_map_position_choose_mapView)
    protected MapView mMapView;
    @BindView(R.id.activity_map_position_choose_pin)
    protected ImageView ivPin;
    @BindView(R.id.activity_map_position_choose_recyclerView)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.activity_map_position_choose_editText)
    protected EditText etPosition;
    @BindView(R.id.activity_map_position_choose_bottomView)
    protected LinearLayout layoutBottomView;
    @BindView(R.id.activity_map_position_choose_bottomList)
    protected FrameLayout layoutBottomList;
    @BindView(R.id.activity_map_position_choose_progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.activity_map_position_choose_no_result)
    TextView tvSearchResult;
    /**
     * Built in init with locListener as its callback, and stopped in onDestroy.
     */
    private LocationService locService;
    /**
     * Most recent fix from locListener; it stays null until the first fix, and location() does
     * nothing while it is null.
     */
    private BDLocation mLocation;
    private MapStatus.Builder builder;
    private BaiduMap mBaiduMap;
    private boolean isFirstLoc = true;
    /**
     * One list instance is shared with the adapter, so the reverse-geocode listener clears and
     * refills it in place and then notifies the adapter.
     */
    private List<PositionListData> list;
    /**
     * One GeoCoder serves the text search and every reverse geocode; all replies go to the single
     * listener field, so the last reply to arrive decides what the list shows.
     */
    private GeoCoder mGeoSearch;
    private GroupPositionChooseAdapter adapter;
    /**
     * choosedLoc, choosedName and choosedAddress are set only by a row tap; send refuses to finish
     * while choosedLoc is null.
     */
    private LatLng choosedLoc;
    private String choosedName;
    private String choosedAddress;
    /**
     * Filled from the address detail of the latest successful reverse geocode, not from the tapped
     * row.
     */
    private String province, city, district;
    private Marker sMarker;
    private String address;
    /**
     * Supplied only in the view mode (extra "choose" false); when set, the map centres on it
     * instead of the device position.
     */
    private LatLng pinLoc;
    Point mCenterPoint;

    /**
     * The request code that onRequestPermissionsResult matches before it acts on the grant
     * results.
     */
    private final int PERMISSION_REQUEST_LOCATION = 3;


    private MyOrientationListener myOrientationListener;
    private float mXDirection;    //朝向
    /**
     * Read from the "choose" extra in init, where it defaults to true; true shows the result list
     * and false shows the single-place bottom view.
     */
    private boolean isChooseLoc = true;

    /**
     * Always starts list mode ("choose" true); the result comes back to onActivityResult of the
     * caller under requestCode.
     */
    public static void enterGroupChooseLocationActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, GroupChooseLocationActivity.class);
        intent.putExtra("choose", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_group_location_choose;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        //----关于动态权限获取位置
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
            String[] permission={"android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION"};
            // Only the coarse permission is checked; if it is missing, init is delayed until
            // onRequestPermissionsResult reports a grant.
            if(ContextCompat.checkSelfPermission(this, permission[0])!= PackageManager.PERMISSION_GRANTED){
                requestPermissions(permission,PERMISSION_REQUEST_LOCATION);
            }else {
                init();
            }
        }else {
            init();
        }
    }

    private int requestCode=-1;
    /**
     * Every view, map and search object is set up here, so the other handlers expect init to have
     * run first.
     */
    private void init() {

        list = new ArrayList<>();
        adapter = new GroupPositionChooseAdapter(this, list, itemClick);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        RecycleViewDivider did = new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(this, R.color.gray));
        mRecyclerView.addItemDecoration(did);
        mRecyclerView.setAdapter(adapter);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        mBaiduMap.setTrafficEnabled(false);
        mBaiduMap.showMapPoi(true);
        mBaiduMap.setMyLocationEnabled(true);
        locService = new LocationService(this, locListener);
        mBaiduMap.setOnMapStatusChangeListener(mapChangeListener);
        // Captures the screen point the map targets at start-up.
        mCenterPoint = mBaiduMap.getMapStatus().targetScreen;
        mGeoSearch = GeoCoder.newInstance();
        mGeoSearch.setOnGetGeoCodeResultListener(listener);
        isChooseLoc = getIntent().getBooleanExtra("choose", true);
        // Both branches hide ivPin; they differ only in which bottom panel is shown and in whether
        // address and loc are read from the intent.
        if (isChooseLoc) {
            ivPin.setVisibility(View.GONE);
            layoutBottomList.setVisibility(View.VISIBLE);
            layoutBottomView.setVisibility(View.GONE);
        } else {
            address = getIntent().getStringExtra("address");
            pinLoc = getIntent().getParcelableExtra("loc");
            ivPin.setVisibility(View.GONE);
            layoutBottomList.setVisibility(View.GONE);
            layoutBottomView.setVisibility(View.VISIBLE);
        }
        initSearch();
    }

    private void initSearch() {

        etPosition.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Showing the cursor on the first touch pairs with hiding it after Enter below;
                // returning false lets the EditText still take focus and open the keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    etPosition.setCursorVisible(true);
                }
                return false;
            }
        });
        etPosition.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on ACTION_DOWN of Enter, so one key press triggers one search rather
                // than two.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏键盘
                    String str = etPosition.getText().toString().trim();
                    // Text that is all spaces is cleared from the field, but the search still runs
                    // with the empty string.
                    if (TextUtils.isEmpty(str)) {
                        etPosition.setText("");
                    }
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(GroupChooseLocationActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    searchPosition(str);
                    etPosition.setCursorVisible(false);
                }
                // Returning false lets the EditText handle the key as well.
                return false;
            }
        });
    }

    /**
     * Forward geocoding with an empty city; the reply goes to onGetGeoCodeResult, which then
     * starts a reverse geocode around the point it found.
     */
    private void searchPosition(String str) {
        mGeoSearch.geocode(new GeoCodeOption()
                .city("")
                .address(str));
    }

    /**
     * 返回
     */
    @OnClick(R.id.activity_basics_title_back_btn)
    public void goBack() {
        finish();
    }

    /**
     * 发送
     */
    @OnClick(R.id.activity_basics_title_more_tv)
    public void send() {
        // choosedLoc is set only by onItemClick, so the user must tap a row before anything is
        // returned.
        if (choosedLoc == null) {
            ToastUtil.showShort(this, "请先选择位置");
        } else {
            Intent intent = new Intent();
            intent.putExtra("province", province);
            intent.putExtra("city", city);
            intent.putExtra("district", district);
            intent.putExtra("latitude", choosedLoc.latitude);
            intent.putExtra("longitude", choosedLoc.longitude);
            intent.putExtra("choosedName",choosedName);
            intent.putExtra("choosedAddress",choosedAddress);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 定位
     */
    @OnClick(R.id.activity_map_position_choose_location_container)
    public void location() {
        // Before the first fix there is no position to move to, so the tap is ignored.
        if (mLocation == null) {
            return;
        }
        LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        locToMyPosition(latLng);
    }

    /**
     * Registers a sensor callback that stores the heading in mXDirection and, once a fix exists,
     * redraws the location dot with that heading and the default icon.
     */
    private void initOritationListener() {
        myOrientationListener = new MyOrientationListener(this);
        myOrientationListener.start();
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                LogUtil.d(TAG, "方向传感器：direction=" + x);
                mXDirection=x;
                if (mLocation!=null){
                    // accuracy is set twice and the later call wins, so the value passed to the
                    // map is 0 rather than the fix radius.
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(mLocation.getRadius())
                            .direction(mXDirection)
                            .latitude(mLocation.getLatitude())
                            .longitude(mLocation.getLongitude()).accuracy(0)
                            .build();
                    mBaiduMap.setMyLocationData(locData);
                    MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
                    mBaiduMap.setMyLocationConfigeration(configuration);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result (the coarse permission) decides: granted runs init and
        // denied closes the screen. An empty results array does neither.
        if(requestCode==PERMISSION_REQUEST_LOCATION){
            if(grantResults!=null&&grantResults.length>0){
                if(grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    init();
                }else{
                    finish();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 移动地图中心点到指定地理位置
     *
     * @param latLng 经纬度
     */
    private void locToMyPosition(LatLng latLng) {

        // A null target is ignored; otherwise the map animates to zoom 19 with no tilt and no
        // rotation.
        if (latLng != null) {
            LogUtil.d(TAG, "手动定位到当前位置:纬度：" + latLng.latitude + "，经度：" + latLng.longitude);
            builder = new MapStatus.Builder();
            // 设置缩放中心点；缩放比例；位置；俯视；偏移
            builder.target(latLng).zoom(19f).overlook(0).rotate(0);
            // 给地图设置状态
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    /**
     * 在指定位置放置可拖拽的标记并检索附近
     *
     * @param latLng 经纬度
     */
    private void makePin(LatLng latLng) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.mine_community_positioning);
        OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap).draggable(true).zIndex(9);
        mBaiduMap.addOverlay(option);
        mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(final Marker marker) {
                ToastUtil.showShort(GroupChooseLocationActivity.this, "拖拽结束，搜索附近");
                searchNearBy(marker.getPosition());
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
            }
        });
    }

    /**
     * Hides the no-result text and shows the spinner before the request; onGetReverseGeoCodeResult
     * hides the spinner again.
     */
    private void searchNearBy(LatLng loc) {
        tvSearchResult.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(loc));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must follow the activity lifecycle, so onResume and onPause are forwarded to it.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops location updates and frees the GeoCoder so that no callback reaches this activity
        // after it is gone.
        super.onDestroy();
        if (locService != null) {
            locService.stopLocation();
        }
        if (mGeoSearch != null) {
            mGeoSearch.destroy();
        }
    }

    BDLocationListener locListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes are dropped when they are null or when the map view is not available.
            if (location == null || mMapView == null) {
                return;
            }
            mLocation = location;
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(mXDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).accuracy(50F).build();
            mBaiduMap.setMyLocationData(locationData);
            // For network or offline fixes only, the helper Algorithm is consulted; a non-null
            // Bundle switches the location dot to the custom drawable.
            if (location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation) {// 网络定位结果&&离线定位结果
                Bundle locData = locService.Algorithm(location);
                if (locData != null) {
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.mine_community_positioning);

                    MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, bitmap);
                    mBaiduMap.setMyLocationConfigeration(configuration);
                }
            }
            LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            LogUtil.i(TAG, "第一次定位:纬度=" + latLng.latitude + "，经度=" + latLng.longitude);
            // isFirstLoc is cleared but never checked, so each fix re-centres the map and starts a
            // new nearby search, not just the first one.
            isFirstLoc = false;
            // In view mode the marker's point is reverse-geocoded, and then searchNearBy also
            // reverse-geocodes the device position; both replies reach the same listener.
            if (pinLoc != null) {
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.mine_community_positioning);
                OverlayOptions option = new MarkerOptions().position(pinLoc).icon(bitmap);
                mBaiduMap.addOverlay(option);
                mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(pinLoc));
            }
            // In view mode the map centres on the given place, otherwise on the device. For
            // example, with pinLoc set the map shows pinLoc while the list is built around latLng.
            locToMyPosition(pinLoc != null ? pinLoc : latLng);
            searchNearBy(latLng);
        }
    };

    BaiduMap.OnMapStatusChangeListener mapChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Works only while ivPin is on screen; init hides it in both modes.
            if (ivPin.isShown()) {
                Point p = mapStatus.targetScreen;
                // Puts the pin's bottom tip on the map's target point. For example, with a target
                // of (540, 960) and a pin of 60 by 80, x is 540 - 30 = 510 and y is 960 - 80 =
                // 880.
                ivPin.setX(p.x - ivPin.getWidth() / 2);
                ivPin.setY(p.y - ivPin.getHeight());
                searchNearBy(mapStatus.target);
            }
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }
    };

    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // On failure only the no-result text is shown; the list and the map stay as they were.
            if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                tvSearchResult.setVisibility(View.VISIBLE);
                tvSearchResult.setText("没有搜索到结果");
            } else {
                mProgressBar.setVisibility(View.GONE);
                // Success centres the map on the match and then lists the places around it through
                // a reverse geocode.
                locToMyPosition(geoCodeResult.getLocation());
                searchNearBy(geoCodeResult.getLocation());
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            mProgressBar.setVisibility(View.GONE);
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                tvSearchResult.setVisibility(View.VISIBLE);
                tvSearchResult.setText("没有搜索到结果");
            } else {
                if (reverseGeoCodeResult != null) {
                    LogUtil.d(TAG, "位置检索成功");
                    // The old list is cleared before the new results arrive, so a null POI list
                    // leaves the adapter showing nothing.
                    list.clear();
                    // A new result set may not contain the row that was highlighted, so the
                    // highlight is cleared; the stored choosedLoc, choosedName and choosedAddress
                    // stay unchanged.
                    if (ivCheckedBefore != null) {
                        addressTxtBefore.setTextColor(getResources().getColor(R.color.publish_title_color));
                        ivCheckedBefore.setVisibility(View.INVISIBLE);
                        ivCheckedBefore = null;
                    }
                    List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
                    ReverseGeoCodeResult.AddressComponent addressComponent = reverseGeoCodeResult.getAddressDetail();

                    // Province, city and district are overwritten only when the reply carries an
                    // address detail; otherwise they keep the earlier values.
                    if (addressComponent != null) {
                        province = addressComponent.province;
                        city = addressComponent.city;
                        district = addressComponent.district;
                    }
                    if (poiList != null) {
                        // Each POI becomes one row in list order, holding its name, address and
                        // coordinates, which onItemClick later reads back by position.
                        for (int i = 0; i < poiList.size(); i++) {
                            PoiInfo info = poiList.get(i);
                            PositionListData data = new PositionListData();
                            data.setName(info.name);
                            data.setAddress(info.address);
                            data.setLocation(info.location);
                            list.add(data);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        tvSearchResult.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    /**
     * addressTxtBefore and ivCheckedBefore hold the views of the row that is highlighted now, or
     * null when no row is highlighted.
     */
    TextView addressTxtBefore;
    ImageView ivCheckedBefore;
    GroupPositionChooseAdapter.onItemClickListener itemClick = new GroupPositionChooseAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View v, ImageView ivCheck, TextView addressTxt, int position) {
            if (ivCheckedBefore != null) {
                // The row position is stored as the check icon's tag, so tapping the row that is
                // already highlighted returns without doing anything.
                int i = (int) ivCheckedBefore.getTag();
                if (i == position) {
                    return;
                }
                // The previous row goes back to the normal colour and its check is hidden before
                // the tapped row is marked red and checked.
                addressTxtBefore.setTextColor(getResources().getColor(R.color.publish_title_color));
                ivCheckedBefore.setVisibility(View.INVISIBLE);
            }
            addressTxtBefore = addressTxt;
            addressTxtBefore.setTextColor(getResources().getColor(R.color.local_red_color));
            ivCheckedBefore = ivCheck;
            ivCheckedBefore.setTag(position);
            ivCheckedBefore.setVisibility(View.VISIBLE);
            // Reads from the shared list by adapter position, so the stored choice matches the
            // rows currently shown.
            choosedName = list.get(position).getName();
            choosedAddress = list.get(position).getAddress();
            choosedLoc = list.get(position).getLocation();
        }
    };

}
