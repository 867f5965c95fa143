/*
 * Shows a Baidu map of the user's own position and heading during an activity, beside a vertical
 * list of avatars that starts with the user's own photo. On creation it asks for location
 * permission on Android 6.0 and later, then builds the views, click handlers and avatar data in
 * that order. Location fixes arrive in locListener and heading changes arrive in the orientation
 * callback, and both redraw the same marker through the shared mLocation and mXDirection fields.
 * For GPS, network or offline fixes that LocationService.Algorithm accepts, the camera centres on
 * the fix and a "lat,lng" update event is sent. When started with a room name, the two-argument
 * entry method joins that group chat room first, and onDestroy leaves it again.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.entity.LocationBean;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.home.search.utils.MyOrientationListener;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.campaign.adapter.ActionShareLocationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ActionShareLocationActivity
 * @Description: 活动位置共享
 */
public class ActionShareLocationActivity extends BaseActivity{

    private final static String TAG = ActionShareLocationActivity.class.getSimpleName();

    /**
     * Matched in onRequestPermissionsResult so that only the result of this location request
     * starts the location client.
     */
    private final int PERMISSION_REQUEST_LOCATION = 3;      //权限申请的requestCode

    //UI相关的定义
    private RecyclerView recyclerView;
    private ImageView close, more, top;
    private TextView personCount;

    private ActionShareLocationAdapter adapter;
    /**
     * The adapter is built on this same list instance, so items added here appear once
     * notifyDataSetChanged is called.
     */
    private List<String> imgDataList; //头像集合

    private LocationService locService;
    private WaitingDataDialog dialog;   //加载数据对话框

    /**
     * 地图
     */
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationBean bean;
    /**
     * Set to true only by addMarkerOverlay when it centres on a real position from the bean.
     */
    private boolean first;

    /**
     * 当前位置信息对象
     */
    private BDLocation mLocation;
    /**
     * Holds the latest heading so a new location fix can draw the marker with it, because heading
     * and position come from separate callbacks.
     */
    private float mXDirection;
    private MyOrientationListener myOrientationListener;

    @Override
    protected int setContentView() {
        return R.layout.activity_action_share_location;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        // The translucent status bar flag is only applied on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //android 6.0 动态请求权限
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] perms = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            // Only the coarse permission is checked, but both are requested when it is missing;
            // the location client is then started in onRequestPermissionsResult once the grant
            // arrives.
            if (ContextCompat.checkSelfPermission(this, perms[0]) != PackageManager.PERMISSION_GRANTED) {
                //如果没授权，就申请权限
                requestPermissions(perms, PERMISSION_REQUEST_LOCATION);
            }
        }
        // initView must run first, because initEvent and initData use the views, list and adapter
        // it creates.
        initView();
        initEvent();
        initData();
    }

    /**
     * Builds the views, map, location service and orientation listener. locListener is a field
     * initializer, so it is already set by the time it is handed to LocationService here.
     */
    private void initView() {
        dialog = new WaitingDataDialog(this);
        dialog.setContent("努力加载中，请稍后...");
        //recyclerView
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        //UI
        close = (ImageView) findViewById(R.id.close);
        more = (ImageView) findViewById(R.id.more);
        top = (ImageView) findViewById(R.id.top);
        personCount = (TextView) findViewById(R.id.person_count);
        //导航地图
        mMapView = (MapView) findViewById(R.id.action_location_mapView);
        mBaiduMap = mMapView.getMap();
        // 不显示缩放控件
        mMapView.showZoomControls(false);
        // 显示实时交通图
        mBaiduMap.setTrafficEnabled(true);
        // 隐藏地图上的图标或缩放控件
        View child = mMapView.getChildAt(1);
        // Only the MapView child at index 1 is checked; it is hidden if it is an ImageView or
        // ZoomControls, and nothing happens when there is no such child.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // 定位初始化
        locService = new LocationService(this, locListener);
        // 方向传感器监听
        initOritationListener();
        // Turns on the my-location layer so that the marker data passed to setMyLocationData is
        // drawn.
        mBaiduMap.setMyLocationEnabled(true);
        //初始化adapter
        imgDataList = new ArrayList<>();
        adapter = new ActionShareLocationAdapter(this, imgDataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void initEvent() {
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initData() {
        //设置本人的图像
        String mPhoto = "http://images.example/" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_PHOTO, "");
        imgDataList.add(mPhoto);
        // Needed because the adapter is not told when imgDataList changes.
        adapter.notifyDataSetChanged();
    }

    /**
     * 方向传感器监听
     */
    private void initOritationListener() {
        myOrientationListener = new MyOrientationListener(ActionShareLocationActivity.this);
        // The listener is started here and stopped in onDestroy; the callback is attached right
        // after it is started.
        myOrientationListener.start();
        myOrientationListener
                .setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
                    @Override
                    public void onOrientationChanged(float x) {
                        mXDirection = x;
                        // A heading change that arrives before the first fix is ignored, because
                        // there is no position to draw yet.
                        if (mLocation != null) {
                            MyLocationData locData = (new MyLocationData.Builder())
                                    .accuracy(mLocation.getRadius()).direction(mXDirection)// 此处设置开发者获取到的方向信息，顺时针0-360
                                            .latitude(mLocation.getLatitude())
                                            .longitude(mLocation.getLongitude()).accuracy(0)
                                    .build();
                            mBaiduMap.setMyLocationData(locData);
                            mBaiduMap
                                    .setMyLocationConfigeration(new MyLocationConfiguration(
                                            MyLocationConfiguration.LocationMode.NORMAL, true,
                                            null));
                        }
                    }
                });
    }

    /**
     * 地图移动到当前位置
     */
    private void locToMyPosition() {
        // Does nothing until a fix has arrived; otherwise it animates the camera to the fix at
        // zoom 18 with no tilt or rotation.
        if (mLocation != null) {
            LatLng ll = new LatLng(mLocation.getLatitude(),
                    mLocation.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(18.0f).overlook(0).rotate(0);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                    .newMapStatus(builder.build()));
        }
    }

    /**
     * 定位SDK监听函数
     */
    BDLocationListener locListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // mMapView is set to null in onDestroy, so a fix that arrives after the screen is
            // destroyed is dropped here.
            if (location == null || mMapView == null) {
                return;
            }
            // Stored so that the orientation callback and locToMyPosition can reuse the latest
            // fix.
            mLocation = location;
            MyLocationData locData = (new MyLocationData.Builder())
                    .accuracy(location.getRadius()).direction(mXDirection)// 此处设置开发者获取到的方向信息，顺时针0-360
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).accuracy(0).build();
            mBaiduMap.setMyLocationData(locData);
            // Only GPS, network and offline fixes move the camera and publish the shared position;
            // other fix types still update the location marker above but do nothing more.
            if (location != null
                    && (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                // The returned bundle is used only as a gate: a null result skips both the camera
                // move and the event.
                Bundle mBundle = locService.Algorithm(location);
                if (mBundle != null) {
                    mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                            MyLocationConfiguration.LocationMode.NORMAL, true, null));
                    LatLng ll = new LatLng(mLocation.getLatitude(),
                            mLocation.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f).overlook(0).rotate(0);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    //发送通知
                    EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.SEND_CHAT_MAP, mLocation.getLatitude() + "," + mLocation.getLongitude()));
                }
            }
        }
    };

    /**
     * 进入活动位置共享页面
     *
     * @param context
     */
    public static void enterActionShareLocationActivity(Context context) {
        // No "roomName" extra is set here, so onDestroy leaves no group chat room.
        Intent intent = new Intent(context, ActionShareLocationActivity.class);
        context.startActivity(intent);
    }

    public static void enterActionShareLocationActivity(Context context, String roomName) {
        // The room is joined before the screen starts, and the same name goes into the extra that
        // onDestroy reads to leave it.
        XmppGroupService.getInstence().joinMucRomm(roomName);
        Intent intent = new Intent(context, ActionShareLocationActivity.class);
        intent.putExtra("roomName", roomName);
        context.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults[0] belongs to the coarse permission, which is first in the requested array,
        // so only that entry decides the outcome.
        if (requestCode == PERMISSION_REQUEST_LOCATION && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (locService != null) {
                    // The location client is started only after the grant; a denial just shows a
                    // toast.
                    locService.mLocClient.start();
                }
            } else {
                ToastUtil.showLong(this, "权限被拒绝，位置功能将被禁止，如需要，请手动开启!");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 地图定位到传入的位置，无有效位置时定位到默认坐标
     *
     * @param bean
     */

    private void addMarkerOverlay(LocationBean bean) {
        // A null bean, or a latitude or longitude of exactly zero, falls back to the fixed
        // coordinate with an animated move; a real position is applied at once without animation.
        if (bean == null || bean.getLatitude() == 0D || bean.getLongitude() == 0D) {
            LatLng llt = new LatLng(22.554679, 113.932393);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(llt).zoom(18.0f).overlook(0).rotate(0);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        } else {
            LatLng latLng = new LatLng(bean.getLatitude(), bean.getLongitude());
            first = true;
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(18).build()));
        }
    }

    @Override
    protected void onResume() {
        // The map view needs the activity's lifecycle calls forwarded to it; onPause and onDestroy
        // do the same.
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
        // This is the extra set by the two-argument entry method, and it is empty when the
        // one-argument method was used.
        String roomName = getIntent().getStringExtra("roomName");
        if (!TextUtils.isEmpty(roomName)) {
            XmppGroupService.getInstence().leaveMuc(roomName);
        }
        // 退出时销毁定位
        locService.stopLocation();
        // 停止方向传感器监听
        myOrientationListener.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // Overlays are cleared before the map view is destroyed.
        mBaiduMap.clear();
        mMapView.onDestroy();
        // Setting this to null makes locListener return early for any later fix.
        mMapView = null;
        super.onDestroy();
    }
}
