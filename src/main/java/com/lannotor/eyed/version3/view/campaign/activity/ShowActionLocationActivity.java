/*
 * Shows one location on a Baidu MapView, together with a label and a title taken from the Intent
 * built by the static enterShowActionLocationActivity helpers. BaseActivity's initView(Bundle, sp)
 * first requests location permission on API 23 and above. It then runs initView, initEvent and
 * initData in that order, because the later two use the views and the map bound by the first.
 * initData creates locationBean only when both coordinates are non-zero. Tapping the marker opens
 * a popup that hands that bean to MapUtils to open an external map app. The MapView's lifecycle is
 * driven from onResume, onPause and onDestroy.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.CommonPopupWindow;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.home.entity.LocationBean;
import com.lannotor.eyed.home.home.utils.MapUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

public class ShowActionLocationActivity extends BaseActivity {
    /**
     * Matched in onRequestPermissionsResult. The request itself passes the local permsRequestCode,
     * which holds the same value, 3.
     */
    private final int PERMISSION_REQUEST_LOCATION = 3;
    private MainCommonToolBar customToolBarView;
    private TextView markerTxt;
    private LinearLayout markerLl;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Read from Intent extras. A value of 0 means no location was given.
     */
    private double latitude, longitude;
    private LocationBean locationBean;
    private String text = "";
    /**
     * Created on the first tap and reused on later taps, so its items and listener are set up only
     * once.
     */
    private CommonPopupWindow commonPopupWindow_pic;
    @Override
    protected int setContentView() {
        return R.layout.show_action_location;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        //系统版本不低于23时，才需要判断权限是否获取
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            //检查定位权限
            String[] perms = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
            int permsRequestCode = 3;
            // Only the coarse permission is checked. If it is missing, both permissions are
            // requested together, and the result arrives in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(ShowActionLocationActivity.this, perms[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(perms, permsRequestCode);
            }
        }
        StatusBarUtils.setWindowStatusBarColor(ShowActionLocationActivity.this, R.color.white);
        // Views must be bound before initEvent and initData run, because both use markerLl,
        // markerTxt, customToolBarView and mBaiduMap.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        customToolBarView = findViewById(R.id.customToolBarView);
        markerTxt = findViewById(R.id.marker_txt);
        markerLl = findViewById(R.id.marker_txt_ll);
        mMapView = findViewById(R.id.group_location_mapView);
        //获取地图实例
        mBaiduMap = mMapView.getMap();
        //去除缩放图标
        mMapView.showZoomControls(false);
        //开启交通图
        mBaiduMap.setTrafficEnabled(true);
        //隐藏地图logo
        View child = mMapView.getChildAt(1);
        // The child at index 1 is hidden only if it is an ImageView or ZoomControls; any other
        // kind of view there stays visible. INVISIBLE keeps the space it occupied.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
    }

    private void initEvent() {
        markerLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow();
            }
        });
    }

    private void showPopWindow() {
        if (commonPopupWindow_pic == null) {
            commonPopupWindow_pic = new CommonPopupWindow(ShowActionLocationActivity.this);
            commonPopupWindow_pic.setItemOneText("高德地图");
            commonPopupWindow_pic.setItemTwoText("百度地图");
            commonPopupWindow_pic.setItemThreeText("取消");
            commonPopupWindow_pic.setOnItemClickListener(new CommonPopupWindow.OnItemClickListener() {
                @Override
                public void ItemOneClick() {
                    // locationBean is null when the Intent carried a zero coordinate, and then
                    // both map choices do nothing.
                    if (locationBean != null) {
                        MapUtils.openAMap(ShowActionLocationActivity.this, locationBean);
                    }
                }

                @Override
                public void ItemTwoClick() {
                    if (locationBean != null) {
                        MapUtils.openBaiduMap(ShowActionLocationActivity.this, locationBean);
                    }
                }

                @Override
                public void cancelWindow() {

                    commonPopupWindow_pic.dismiss();
                }
            });
        }
        // The popup is anchored to the marker row that was tapped.
        commonPopupWindow_pic.showPopupWindow(markerLl);
    }


    private void initData() {
        // A missing extra reads as 0, which later skips both the map move and the creation of
        // locationBean.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        text = getIntent().getStringExtra("text");
        String title = getIntent().getStringExtra("title");
        customToolBarView.setTitle(title);
        // A null or empty text leaves whatever text the layout gives markerTxt.
        if (!TextUtils.isEmpty(text)) {
            markerTxt.setText(text);
        }

        // Both coordinates must be non-zero. For example, latitude 31.2 with longitude 0 skips
        // this block, so the map keeps its default view and locationBean stays null.
        if (latitude != 0 && longitude != 0) {
            locationBean = new LocationBean();
            locationBean.setLongitude(longitude);
            locationBean.setLatitude(latitude);
            //定义地图状态
            LatLng ll = new LatLng(locationBean.getLatitude(), locationBean.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            // Animates to the point at street-level zoom 18, with no tilt and no rotation.
            builder.target(ll).zoom(18.0f).overlook(0).rotate(0);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    public static void enterShowActionLocationActivity(Context context, String text, double latitude, double longitude) {
        // The title extra is then stored as null.
        enterShowActionLocationActivity(context, text, null, latitude, longitude);
    }

    /**
     * The extra keys here must match the keys initData reads.
     */
    public static void enterShowActionLocationActivity(Context context, String text, String title, double latitude, double longitude) {
        Intent intent = new Intent(context, ShowActionLocationActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            // Only the first result is checked, which is coarse location, the first entry in
            // perms. A denial shows a long toast, and nothing else in this class changes.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showLong(ShowActionLocationActivity.this, "权限被拒绝，圈位置功能将被禁止，如需要，请手动开启!");
            }
        }
        // The super call runs for every request code, not only this activity's own.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // The map is resumed before the activity's super call, and paused first in onPause, so the
        // map follows the activity's lifecycle.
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
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // The location layer is turned off and the overlays are cleared before the MapView itself
        // is destroyed.
        mBaiduMap.clear();
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }
}
