/*
 * Shows a group's saved location on a Baidu map and uploads an edited one. A user with userType
 * "1" can pick a new spot by panning the map and can edit contact details. onCreateMethod runs
 * initView, initEvent and initData in that order. initData fetches the saved record into bean, and
 * addMarkerOverlay then centres the map and starts a reverse geocode whose answer arrives in
 * onGetReverseGeoCodeResult. Panning, list picks and the edit dialog all write into the shared
 * bean, which the title-bar button uploads, while the device fix and compass heading feed the
 * my-location layer through two listeners that share mLocation and mXDirection.
 */
package com.lannotor.eyed.home.home.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.adapter.GroupUpdateLocationAdapter;
import com.lannotor.eyed.home.home.entity.GroupUpdateLocationData;
import com.lannotor.eyed.home.home.entity.LocationBean;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.home.utils.MapUtils;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.home.search.utils.MyOrientationListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

/**
 * Reverse-geocode answers come back through the OnGetGeoCoderResultListener methods because
 * initView registers this activity as the listener on mSearch.
 */
public class GroupLocationActivity extends BaseActivity implements OnGetGeoCoderResultListener {
    private static final String TAG = "GroupLocationActivity";
    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so the location prompt can be told apart from the dial prompt.
     */
    private final int PERMISSION_REQUEST_LOCATION = 3;
    private final int PERMISSION_REQUEST_CALL = 2;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private String gpId;
    /**
     * Intent extra key for the user type; enterGroupLocationActivity writes it and initData reads
     * it back.
     */
    public static final String USER_TYPE = "user_type";
    private String userType;
    private TextView rightTxt;
    /**
     * Latest device fix from locListener. It is null until the first fix arrives, and until then
     * the orientation listener and locToMyPosition skip anything that needs it.
     */
    private BDLocation mLocation;
    // 定位相关
    private LocationService locService;
    /**
     * Last compass heading, written by the orientation listener and reused by locListener so that
     * each new fix keeps the current direction.
     */
    private float mXDirection;
    private MyOrientationListener myOrientationListener;
    private RelativeLayout bottom_rl;
    private ListView listView;
    /**
     * Backing rows for the candidate-place ListView; onGetReverseGeoCodeResult clears and refills
     * this same list, then calls notifyDataSetChanged.
     */
    private List<GroupUpdateLocationData> locationDataList;
    private GroupUpdateLocationAdapter adapter;
    /**
     * Set by addMarkerOverlay just before its reverse geocode, so the next answer only labels the
     * saved spot instead of opening the candidate list; onGetReverseGeoCodeResult resets it.
     */
    private boolean first;
    /**
     * The group location being shown or edited. The server fetch, a list pick and the edit dialog
     * write into it, the save button uploads it and the external-map popup reads it; it is null
     * until one of them creates it.
     */
    private LocationBean bean;
    private TextView locationNameTxt;
    private TextView addressTxt;
    private TextView locationPhone;
    private TextView locationEmail;
    private ImageView goImg;
    private TextView callTelephone;
    private ImageView locationImg;
    private LinearLayout markerLl;
    private TextView markerTxt;
    private ImageView btLocation;

    /**
     * Loading dialog shown during both server calls; their callbacks and the reverse-geocode
     * callback dismiss it.
     */
    private WaitingDataDialog dialog;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil mSharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_location);
        StatusBarUtil.setStatusTextColor(true, this);
        // Runtime permissions apply from API 23 on, so older systems skip the prompt. Only the
        // coarse permission is checked, but both are requested together.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // 校验是否已具有模糊定位权限
            String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            if (ContextCompat.checkSelfPermission(this, perms[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(perms, PERMISSION_REQUEST_LOCATION);
            }
        }

        // Order matters here. initData calls setClickable(false) on the text fields, and
        // setOnClickListener in initEvent would make them clickable again, so initData must run
        // last.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        dialog = new WaitingDataDialog(this);
        dialog.setContent("努力加载中，请稍后...");
        setContentTitle("位置");
        // The title bar's right text is reused as the save button.
        rightTxt = (TextView) findViewById(R.id.activity_base_titlebar_right_tv);
        rightTxt.setText("完成");
        bottom_rl = (RelativeLayout) findViewById(R.id.activity_group_location_bottom_rl);
        listView = (ListView) findViewById(R.id.activity_group_location_geo_lv);
        locationNameTxt = (TextView) findViewById(R.id.group_location_name);
        addressTxt = (TextView) findViewById(R.id.group_location_address);
        locationPhone = (TextView) findViewById(R.id.group_location_phone);
        locationEmail = (TextView) findViewById(R.id.group_location_email);
        goImg = (ImageView) findViewById(R.id.open_other_img);
        locationImg = (ImageView) findViewById(R.id.location_img);
        markerTxt = (TextView) findViewById(R.id.marker_txt);
        markerLl = (LinearLayout) findViewById(R.id.marker_txt_ll);
        callTelephone = (TextView) findViewById(R.id.call_telephone);
        btLocation = (ImageView) findViewById(R.id.location_btn);
        // 地图初始化
        mMapView = (MapView) findViewById(R.id.group_location_mapView);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        mBaiduMap.setTrafficEnabled(true);
        // 隐藏百度的logo或缩放控件
        View child = mMapView.getChildAt(1);
        // Only the child at index 1 is hidden, and only when it is an image or zoom control; any
        // other child type stays visible.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        // 定位初始化
        locService = new LocationService(this, locListener);
        // 开启方向传感器
        initOritationListener();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // onGetReverseGeoCodeResult mutates this list in place and then notifies the adapter.
        locationDataList = new ArrayList<>();
        adapter = new GroupUpdateLocationAdapter(locationDataList);
        listView.setAdapter(adapter);
        // One GeoCoder serves the whole screen. Its answers land in onGetGeoCodeResult and
        // onGetReverseGeoCodeResult, and onDestroyMethod destroys it.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    private void initEvent() {
        btLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locToMyPosition();
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /* 地图状态改变结束*/
            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {
                // Only userType "1" turns a finished pan or zoom into a reverse geocode of the new
                // map centre, and the answer refills the candidate list.
                if (!TextUtils.isEmpty(userType) && TextUtils.equals(userType, "1")) { // 管理人员可以编辑位置
                    LatLng latLng = mBaiduMap.getMapStatus().target;
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
                }
            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }
        });
        goImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup needs saved coordinates. A zero latitude or longitude counts as no
                // location, which is the same test addMarkerOverlay uses.
                if (bean != null && bean.getLatitude() != 0 && bean.getLongitude() != 0) {
                    // The popup shows itself from its constructor, so no reference to it is kept.
                    new mPopupWindow(getApplicationContext());
                }

            }
        });
        // All four text fields open the same edit dialog; for users other than "1", initData makes
        // them unclickable.
        locationNameTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog();
            }
        });
        addressTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog();
            }
        });
        locationPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog();
            }
        });
        locationEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog();
            }
        });
        callTelephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and above the dial permission is asked for first, and
                // onRequestPermissionsResult places the call once it is granted. Below that the
                // manifest grant is enough and the call goes straight out.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // 校验是否已具有拨号权限
                    String[] perms = {Manifest.permission.CALL_PHONE};
                    if (ContextCompat.checkSelfPermission(GroupLocationActivity.this, perms[0]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(perms, PERMISSION_REQUEST_CALL);
                    } else {
                        callPhone(locationPhone.getText().toString().trim());
                    }
                } else {
                    callPhone(locationPhone.getText().toString().trim());
                }
            }
        });

        rightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when offline or when no location has been loaded, picked or
                // typed yet.
                if (NetUtils.isNetConnected(GroupLocationActivity.this) && bean != null) {
                    String userId = MyApplication.getInstance().getUserID();
                    String equipId = MyApplication.getInstance().getDeviceID();
                    String token = MyApplication.getInstance().getToken();
                    String country = bean.getCountry() + "";
                    String state = bean.getState() + "";
                    String city = bean.getCity() + "";
                    String address = bean.getAddress();
                    // Coordinates are sent as decimal strings built by String.valueOf.
                    String longitude = String.valueOf(bean.getLongitude());
                    String latitude = String.valueOf(bean.getLatitude());
                    String tel = bean.getTel();
                    String email = bean.getEmail();
                    // httpResultListener dismisses this dialog on both success and error.
                    dialog.show();
                    HttpGroupUtils.httpUpdateGroupLocationDataFromServer(userId, gpId,
                            equipId, country, state, city, address,
                            longitude, latitude, tel, email, token, 5000, httpResultListener);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row copies its place into the visible labels and into bean. The stored
                // address joins province, city and street with no separator, so state "A", city
                // "B" and address "C" become "ABC". Country, phone and email on bean keep their
                // earlier values.
                locationNameTxt.setText(locationDataList.get(position).getLocation());
                addressTxt.setText(locationDataList.get(position).getState() + locationDataList.get(position).getCity()
                        + locationDataList.get(position).getAddress());
                if (bean == null) {
                    bean = new LocationBean();
                }
                bean.setState(locationDataList.get(position).getState());
                bean.setCity(locationDataList.get(position).getCity());
                bean.setAddress(locationDataList.get(position).getState() + locationDataList.get(position).getCity()
                        + locationDataList.get(position).getAddress());
                // The list rows hold coordinates as strings, which onGetReverseGeoCodeResult wrote
                // with String.valueOf, so they parse back to the same doubles.
                bean.setLatitude(Double.parseDouble(locationDataList.get(position).getLatitude()));
                bean.setLongitude(Double.parseDouble(locationDataList.get(position).getLongitude()));

                // This undoes what onGetReverseGeoCodeResult did. The list closes and the detail
                // panel returns, and the save button, hidden while the list was open, is shown
                // again.
                listView.setVisibility(View.GONE);
                bottom_rl.setVisibility(View.VISIBLE);
                rightTxt.setVisibility(View.VISIBLE);

            }
        });
    }

    private void initData() {
        // These keys match the ones enterGroupLocationActivity puts on the intent.
        gpId = getIntent().getStringExtra("id_group");
        userType = getIntent().getStringExtra(USER_TYPE);
        // The external-map button starts hidden. Only userType "2", "3" or "4" shows it below, and
        // addMarkerOverlay hides it again when the group has no coordinates.
        goImg.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(userType)) {
            if (TextUtils.equals("1", userType))   //群主隐藏电话布局
            {
                callTelephone.setVisibility(View.GONE);

            } else {
                // Any non-empty type other than "1" gets a read-only view, with no save button and
                // no edit dialog. An empty or missing type skips both branches, so the fields stay
                // editable and the save button stays visible.
                rightTxt.setVisibility(View.INVISIBLE);
                locationNameTxt.setClickable(false);
                addressTxt.setClickable(false);
                locationPhone.setClickable(false);
                locationEmail.setClickable(false);
                if (TextUtils.equals("2", userType) || TextUtils.equals("3", userType) || TextUtils.equals("4", userType)) {
                    goImg.setVisibility(View.VISIBLE);
                }
            }
        }
        String userId = MyApplication.getInstance().getUserID();
        // Without a group id no fetch is made, so bean stays null and the save button does nothing
        // until a row is picked or the dialog is saved.
        if (!TextUtils.isEmpty(gpId)) {
            dialog.show();
            HttpGroupUtils.httpGetGroupLocationDataFromServer(userId, gpId, 5000, contentHttpResultListener);
        }
        // When offline, the save button is hidden from the start, since its handler would skip the
        // upload anyway.
        if (!NetUtils.isNetConnected(this)) {
            rightTxt.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 开启方向传感器
     */
    private void initOritationListener() {
        myOrientationListener = new MyOrientationListener(this);
        myOrientationListener.start();
        myOrientationListener
                .setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
                    @Override
                    public void onOrientationChanged(float x) {
                        // The heading is stored before the null check so that locListener can use
                        // it even while no fix exists yet.
                        mXDirection = x;
                        if (mLocation == null) {
                            return;
                        }
                        // Each heading change rebuilds the my-location data from the last fix with
                        // the new direction, so the arrow turns without waiting for a new fix.
                        MyLocationData locData = (new MyLocationData.Builder())
                                .accuracy(mLocation.getRadius()).direction(mXDirection)
                                .latitude(mLocation.getLatitude())
                                .longitude(mLocation.getLongitude()).accuracy(0).build();
                        mBaiduMap.setMyLocationData(locData);
                        // 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）
                        MyLocationConfiguration config = new MyLocationConfiguration(
                                MyLocationConfiguration.LocationMode.NORMAL, true, null);
                        mBaiduMap.setMyLocationConfigeration(config);
                    }
                });
    }

    /***
     * 定位到当前位置
     */
    private void locToMyPosition() {
        // Users other than "1" are taken to the group's saved place when it has non-zero
        // coordinates, and to their own fix otherwise; userType "1" always goes to its own fix.
        // With neither available the button does nothing. Every jump uses zoom 18 with no tilt or
        // rotation.
        if (!TextUtils.equals("1", userType)) {
            if (bean != null && bean.getLatitude() != 0 && bean.getLongitude() != 0) {
                LatLng lat = new LatLng(bean.getLatitude(), bean.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(lat).zoom(18).overlook(0).rotate(0);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            } else if (mLocation != null) {
                LatLng lat = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(lat).zoom(18).overlook(0).rotate(0);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        } else if (mLocation != null) {
            LatLng lat = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(lat).zoom(18).overlook(0).rotate(0);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    /* 定位当前位置 */
    BDLocationListener locListener = new BDLocationListener() {
        /**
         * 定位请求回调函数
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // Kept so that the location button and the orientation listener can reuse the most
            // recent fix.
            mLocation = location;
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mXDirection)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).accuracy(0).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);
            // The layer configuration is applied only for network or offline fixes for which
            // locService.Algorithm returns non-null. Other fix types update the position data but
            // not the configuration.
            if (location != null
                    && (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                if (locService.Algorithm(location) != null) {

                    // 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）
                    MyLocationConfiguration config = new MyLocationConfiguration(
                            MyLocationConfiguration.LocationMode.NORMAL, true, null);
                    mBaiduMap.setMyLocationConfigeration(config);
                }
            }
        }

    };

    /**
     * Assigned in initView. This field initializer runs at construction, before onCreateMethod, so
     * it does not overwrite that assignment.
     */
    private GeoCoder mSearch = null; // 搜索模块

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        // Forward-geocode answers only recentre the map on the returned point.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(geoCodeResult.getLocation());
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // The loading dialog may still be up from the initial fetch, so any reverse-geocode answer
        // closes it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
            // Old candidates are dropped before either branch below, so on the first-pass return
            // the list is left empty.
            locationDataList.clear();

            if (poiList != null && poiList.size() > 0) {
                // This is the first answer after addMarkerOverlay. Only the top place name labels
                // the marker and the name field, while the list stays hidden and the detail panel
                // stays up.
                if (first) {
                    first = false;
                    locationImg.setVisibility(View.VISIBLE);
                    markerLl.setVisibility(View.VISIBLE);
                    markerTxt.setText(poiList.get(0).name);
                    locationNameTxt.setText(poiList.get(0).name);
                    adapter.notifyDataSetChanged();
                    return;
                }
                // The save button stays hidden while candidates are shown; onItemClick reveals it
                // once a row is chosen.
                rightTxt.setVisibility(View.INVISIBLE);
                for (PoiInfo info : poiList) {
                    GroupUpdateLocationData data = new GroupUpdateLocationData();

                    // Country is a fixed string. Province and city come from the result's address
                    // detail and are the same for every row, while name, street and coordinates
                    // come from each POI.
                    data.setCountry("中国");
                    data.setState(reverseGeoCodeResult.getAddressDetail().province + "");
                    data.setCity(reverseGeoCodeResult.getAddressDetail().city + "");
                    data.setLocation(info.name + "");
                    data.setAddress(info.address + "");
                    data.setLongitude(String.valueOf(info.location.longitude));
                    data.setLatitude(String.valueOf(info.location.latitude));
                    data.setSelected(false);
                    locationDataList.add(data);
                }
                // At least one row exists here because poiList was non-empty. The top row is
                // pre-marked as selected and its name goes on the centre marker.
                locationDataList.get(0).setSelected(true);
                locationImg.setVisibility(View.VISIBLE);
                markerLl.setVisibility(View.VISIBLE);
                markerTxt.setText(locationDataList.get(0).getLocation());
            } else {
                // With no POIs the marker label is cleared and hidden, but the empty list is still
                // shown and the detail panel still hidden below.
                markerTxt.setText("");
                markerLl.setVisibility(View.INVISIBLE);
            }
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            bottom_rl.setVisibility(View.GONE);
            // getTotalHeightOfListView has already sized the list to fit its rows. When the rows
            // exceed a third of the screen height, the list is capped there and scrolls. On a
            // 1920-pixel-high screen the cap is 640, so twelve 60-pixel rows (720) are cut to 640,
            // while eight rows (480) keep their full height.
            if (getTotalHeightOfListView(listView) > DensityUtil.getScreenHeight() * 1 / 3) { // 超过
                ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                layoutParams.height = DensityUtil.getScreenHeight() * 1 / 3;
                listView.setLayoutParams(layoutParams);
            }
            if (locationDataList.size() > 0)
                listView.smoothScrollToPosition(0);//滚动到头部
        } else {
            // A null result or any error code only shows a toast; the list and the panel are left
            // as they were.
            ToastUtil.showShort(this, "抱歉，未能找到地址");
        }
    }

    /*** 编辑位置信息 ***/
    private void alertDialog() {
        // This local dialog shadows the WaitingDataDialog field, so dismissing it never touches
        // the loading dialog. The rightTxt further down likewise shadows the title-bar field.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        // An AlertDialog builds its window on show, so the custom layout is set after show to
        // replace the default content.
        dialog.show();
        Window mWindow = dialog.getWindow();
        mWindow.setContentView(R.layout.alertdialog_location);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditTexts in this dialog window bring up the
        // soft keyboard.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // Moves the dialog up by a quarter of the screen width, for example -270 pixels on a
        // 1080-pixel-wide screen.
        params.y = -DensityUtil.getScreenWidth() * 1 / 4;
        dialog.onWindowAttributesChanged(params);
        final EditText address = (EditText) mWindow.findViewById(R.id.group_location_address);
        final EditText phone = (EditText) mWindow.findViewById(R.id.group_location_phone);
        final EditText email = (EditText) mWindow.findViewById(R.id.group_location_email);

        final ImageView delete_img1 = (ImageView) mWindow.findViewById(R.id.delete_img);
        final ImageView delete_img2 = (ImageView) mWindow.findViewById(R.id.delete_img2);
        final ImageView delete_img3 = (ImageView) mWindow.findViewById(R.id.delete_img3);

        // Together the focus listeners keep at most one clear icon visible: the focused field's,
        // and only while that field holds text.
        address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    delete_img2.setVisibility(View.GONE);
                    delete_img3.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(address.getText().toString())) {
                        delete_img1.setVisibility(View.VISIBLE);
                    } else {
                        delete_img1.setVisibility(View.GONE);
                    }
                } else {
                    delete_img1.setVisibility(View.GONE);
                }
            }
        });
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    delete_img1.setVisibility(View.GONE);
                    delete_img3.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(phone.getText().toString())) {
                        delete_img2.setVisibility(View.VISIBLE);
                    } else {
                        delete_img2.setVisibility(View.GONE);
                    }
                } else {
                    delete_img2.setVisibility(View.GONE);
                }
            }
        });

        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    delete_img1.setVisibility(View.GONE);
                    delete_img2.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(email.getText().toString())) {
                        delete_img3.setVisibility(View.VISIBLE);
                    } else {
                        delete_img3.setVisibility(View.GONE);
                    }
                } else {
                    delete_img3.setVisibility(View.GONE);
                }
            }
        });
/******************删除监听****************/
        address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text watchers keep each icon in step with typing, showing it once the field
                // has text and hiding it when the field is emptied.
                if (!TextUtils.isEmpty(s.toString())) {
                    delete_img1.setVisibility(View.VISIBLE);
                } else {
                    delete_img1.setVisibility(View.GONE);
                }

            }
        });
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    delete_img2.setVisibility(View.VISIBLE);
                } else {
                    delete_img2.setVisibility(View.GONE);
                }

            }
        });
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    delete_img3.setVisibility(View.VISIBLE);
                } else {
                    delete_img3.setVisibility(View.GONE);
                }

            }
        });
/**************显示数据******************/

        if (bean != null) {
            // Prefill happens only once a location exists. The values come from the on-screen
            // labels rather than from bean, and the cursor is placed at the end of the address.
            address.setText(addressTxt.getText().toString());
            phone.setText(locationPhone.getText().toString());
            email.setText(locationEmail.getText().toString());
            address.requestFocus();
            address.setSelection(addressTxt.getText().toString().length());
        }
        TextView leftTxt = (TextView) mWindow.findViewById(R.id.left_text);
        TextView rightTxt = (TextView) mWindow.findViewById(R.id.right_text);
        leftTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saving writes the edited values to the labels and to bean, creating bean if no
                // location was loaded, so the title-bar button can upload them. Cancel closes the
                // dialog and discards the edits.
                addressTxt.setText(address.getText().toString());
                locationPhone.setText(phone.getText().toString());
                locationEmail.setText(email.getText().toString());
                if (bean == null) {
                    bean = new LocationBean();
                }
                bean.setAddress(address.getText().toString());
                // Phone and email are read back from the labels just set, so they equal the
                // dialog's text.
                bean.setTel(locationPhone.getText().toString());
                bean.setEmail(locationEmail.getText().toString());
                dialog.dismiss();
            }
        });
        delete_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires the address watcher, which hides the icon as well.
                address.setText("");
                delete_img1.setVisibility(View.GONE);
            }
        });
        delete_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone.setText("");
                delete_img2.setVisibility(View.GONE);
            }
        });
        delete_img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email.setText("");
                delete_img3.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Entry point for other screens; the two extras it sets are exactly the ones initData reads.
     */
    public static void enterGroupLocationActivity(Context context, String userType, String gpId) {
        Intent intent = new Intent(context, GroupLocationActivity.class);
        intent.putExtra("id_group", gpId);
        intent.putExtra(USER_TYPE, userType);
        context.startActivity(intent);
    }

    // Http请求接口回调
    OnHttpResultListener<String> httpResultListener = new OnHttpResultListener<String>() {
        // 请求结束
        @Override
        public void onSuccess(String response) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // 返回JSON:
            JSONObject jo;
            try {
                // 请求成功
                if (response != null) {
                    jo = new JSONObject(response);
                    String code = jo.getString("code");
                    // Only code "0000" counts as a successful save, which shows a toast and closes
                    // the screen. Any other code, a null body or unparseable JSON leaves the
                    // screen open with no message.
                    if ("0000".equals(code)) {
                        ToastUtil.showShort(GroupLocationActivity.this, "修改成功");
                        finish();
                    }
                }
                // 解析出错
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 请求异常
        @Override
        public void onError(Throwable ex) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Failures are only logged, so the user sees the loading dialog close while the screen
            // stays as it was.
            LogUtil.i(TAG, "联网获取结果错误：error=" + ex);
        }

        // 请求完成
        @Override
        public void onFinished() {
            LogUtil.i(TAG, "联网获取完成");
        }
    };

    // Http请求接口回调
    OnHttpResultListener<String> contentHttpResultListener = new OnHttpResultListener<String>() {
        // 请求结束
        @Override
        public void onSuccess(String response) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // 返回JSON:
            JSONObject jo;
            try {
                // 请求成功
                if (response != null) {
                    jo = new JSONObject(response);
                    String code = jo.getString("code");
                    // On code "0000", bean is replaced by the server record. Any other code hides
                    // the detail panel, the marker label and the location image.
                    if ("0000".equals(code)) {
                        JSONObject job = jo.getJSONObject("result");
                        if (job != null) {
                            bean = new LocationBean();
                            // A missing key makes getString throw. The catch below then leaves
                            // bean partly filled, with no marker placed.
                            bean.setCountry(job.getString("country") + "");
                            bean.setState(job.getString("state") + "");
                            bean.setCity(job.getString("city") + "");
                            bean.setAddress(job.getString("address") + "");
                            // An empty longitude or latitude string becomes 0. addMarkerOverlay
                            // treats that as no saved location and shows the default point
                            // instead.
                            if (TextUtils.isEmpty(job.getString("longitude"))) {
                                bean.setLongitude(0);
                            } else {
                                bean.setLongitude(job.getDouble("longitude"));
                            }
                            if (TextUtils.isEmpty(job.getString("latitude"))) {
                                bean.setLatitude(0);
                            } else {
                                bean.setLatitude(job.getDouble("latitude"));
                            }
                            bean.setTel(job.getString("tel") + "");
                            bean.setEmail(job.getString("email") + "");

                            // addMarkerOverlay fills the detail panel and starts the reverse
                            // geocode that names the spot.
                            addMarkerOverlay(bean);
                        } else {
                            bottom_rl.setVisibility(View.GONE);
                            markerLl.setVisibility(View.INVISIBLE);
                            locationImg.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        bottom_rl.setVisibility(View.GONE);
                        markerLl.setVisibility(View.INVISIBLE);
                        locationImg.setVisibility(View.INVISIBLE);
                    }
                }
                // 解析出错
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 请求异常
        @Override
        public void onError(Throwable ex) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // On a failed fetch only the detail panel is hidden; the marker views keep whatever
            // visibility they had.
            bottom_rl.setVisibility(View.GONE);
            LogUtil.i(TAG, "联网获取结果错误：error=" + ex);
        }

        // 请求完成
        @Override
        public void onFinished() {
            LogUtil.i(TAG, "联网获取完成");
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Granting location re-runs initData, which repeats the visibility setup and
                    // the group fetch.
                    initData();
                } else {
                    // A refusal hides the location image and explains why in a toast, but the map
                    // itself stays usable.
                    locationImg.setVisibility(View.INVISIBLE); //提示群位置不显示
                    ToastUtil.showLong(GroupLocationActivity.this, "权限被拒绝，群位置功能将被禁止，如需要，请手动开启!");
                }
            }
        } else if (requestCode == PERMISSION_REQUEST_CALL) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The dial request comes only from the call button, so the call uses the phone
                    // label's current text.
                    callPhone(locationPhone.getText().toString().trim());
                } else {
                    ToastUtil.showLong(GroupLocationActivity.this, "权限被拒绝，拨号功能将被禁止，如需要，请手动开启!");
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /*发送一个索引查询经纬度*/
    private void addMarkerOverlay(LocationBean bean) {
        // Both coordinates must be non-zero; a record with either one at 0 takes the default-point
        // branch.
        if (bean != null && bean.getLatitude() != 0 && bean.getLongitude() != 0) {
            LatLng latLng = new LatLng(bean.getLatitude(), bean.getLongitude());
            // Set before the request so that its answer is handled as the first-pass label rather
            // than as a candidate list.
            first = true;
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            bottom_rl.setVisibility(View.VISIBLE);
            // The name is cleared here and filled from the top POI when the reverse geocode
            // answers.
            locationNameTxt.setText("");
            addressTxt.setText(bean.getAddress());
            locationPhone.setText(bean.getTel());
            if (TextUtils.isEmpty(bean.getTel())) {  // 没有电话号码，背景变成灰色
                callTelephone.setBackgroundColor(getResources().getColor(R.color.phone_gray));
            }
            locationEmail.setText(bean.getEmail());
            // setMapStatus jumps without animation, unlike the animated default-point branch
            // below.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(latLng).zoom(18).build()));

        } else {
            goImg.setVisibility(View.GONE);
            MapStatus.Builder builder = new MapStatus.Builder();
            // Without coordinates, the map animates to a fixed default point at zoom 18, and the
            // external-map button is hidden.
            builder.target(new LatLng(22.554679, 113.932393)).zoom(18).overlook(0).rotate(0);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));      //百度地图设置一个默认地址
        }

    }

    /**
     * 获取ListView的高度
     *
     * @param listView
     */
    private int getTotalHeightOfListView(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {//adapter还未填充
            return 0;
        }
        int totalHeight = 0;
        // Each row is inflated without a recycled view and measured without constraints, so the
        // sum is the rows' natural height.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // 高度链（累加）
            totalHeight += mView.getMeasuredHeight();
            LogUtil.d("数据" + i, String.valueOf(totalHeight));
        }
        // listView的最终高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // As a side effect, the list is resized to its rows plus the dividers between them. Five
        // 100-pixel rows with 2-pixel dividers give 508, while the return value leaves out the
        // dividers and is 500.
        params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
        LogUtil.d("数据", "listView总高度=" + params.height);
        listView.setLayoutParams(params);
        listView.requestLayout();
        return totalHeight;
    }

    /** 拨打电话 */
    private void callPhone(String phone) {
        // An empty number does nothing, so a group with no phone never starts a call.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent();
        // ACTION_CALL places the call without the dialer's confirmation, which is why it needs
        // CALL_PHONE granted at runtime on API 23 and above.
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }


    /************调取其他第三方地图开启**********/

    public class mPopupWindow extends PopupWindow {
        /**
         * The constructor inflates, configures and shows the popup at the bottom of the window, so
         * creating one is enough to display it.
         */
        public mPopupWindow(Context mContext) {
            View view = View.inflate(mContext, R.layout.location_open_other_popupwindow, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.photo_fade_ins));
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background drawable together with outside-touchable lets a tap outside
            // the popup close it.
            this.setBackgroundDrawable(new ColorDrawable(0));
            this.setOutsideTouchable(true);
            this.setAnimationStyle(R.style.PopupAnimation_photo);
            this.setContentView(view);
            // The activity window is dimmed while the popup is open. The dismiss listener restores
            // full opacity on every way out, including the buttons below, which call dismiss.
            setBackgroundAlpha(0.8f);
            this.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
            showAtLocation(goImg, Gravity.BOTTOM, 0, 0);
            View btn_open_baidu = view.findViewById(R.id.open_baidu);
            View btn_open_amap = view.findViewById(R.id.open_amap);
            View btn_cancel = view.findViewById(R.id.cancel);
            btn_open_baidu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Both map buttons hand over the shared bean, whose coordinates goImg's
                    // handler checked as non-zero before opening the popup.
                    MapUtils.openBaiduMap(GroupLocationActivity.this, bean);

                }
            });
            btn_open_amap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    MapUtils.openAMap(GroupLocationActivity.this, bean);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

    }

    /**
     * 设置窗口背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window, so 0.8 dims everything behind the popup and
        // 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /***
     * 生命周期开始
     ***/
    @Override
    protected void onResumeMethod() {
        // The MapView is driven by the activity's resume and pause, as the Baidu map SDK expects.
        mMapView.onResume();
        super.onResumeMethod();
    }

    @Override
    protected void onPauseMethod() {
        mMapView.onPause();
        super.onPauseMethod();
    }

    @Override
    protected void onDestroyMethod() {
        // 退出时销毁定位
        locService.stopLocation();
        // Location and sensor updates are stopped before the map is torn down, so no callback
        // draws onto a destroyed map.
        myOrientationListener.stop();
        mSearch.destroy();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        mMapView.onDestroy();
        // With the view set to null, onReceiveLocation ignores any fix that still arrives
        // afterwards.
        mMapView = null;
        super.onDestroyMethod();
    }

}
