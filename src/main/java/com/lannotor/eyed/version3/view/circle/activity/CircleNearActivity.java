/*
 * Shows circles near the user as a list or a map. It uses a location passed in the intent or one
 * obtained after a location-permission check. initView works out listDistance from the physical
 * screen width and then calls addFragment if it already has a location. Without a location it
 * shows a loading animation and starts a LocationService, whose first GPS or network fix arrives
 * in onReceiveLocation. addFragment builds the list and map fragments and adds only the list; the
 * toolbar's third menu then flips between them through changeFragment, which adds the map the
 * first time.
 */
package com.lannotor.eyed.version3.view.circle.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.CheckPermissionUtil;
import com.lannotor.eyed.version3.view.circle.fragment.NearCircleListFragment;
import com.lannotor.eyed.version3.view.circle.fragment.NearCircleMapFragment;

import pl.droidsonroids.gif.GifImageView;

public class CircleNearActivity extends BaseActivity implements BDLocationListener {
    private static final String TAG = "CircleNearActivity";
    @BindView(R.id.gif_view)
    GifImageView gifView;
    @BindView(R.id.request_view)
    LinearLayout requestLocation;
    /**
     * True while the list fragment is the visible one; changeFragment flips it.
     */
    private boolean listStatue = true;//列表是否显示

    private FragmentManager supportFragmentManager;

    private NearCircleMapFragment mapFragment;
    private NearCircleListFragment listFragment;
    private LocationService locService;
    private BDLocation mLocation;
    /**
     * Screen-width value computed in initView and handed to both fragments' newInstance.
     */
    private double listDistance;
    private MainCommonToolBar mToolBar;
    /**
     * Set by the first successful fix so onReceiveLocation ignores every later callback.
     */
    private boolean isLocation;

    @Override
    protected int setContentView() {
        return R.layout.activity_near_circle;
    }

    public static void start(Context context, BDLocation bdLocation) {
        Intent intent = new Intent(context, CircleNearActivity.class);
        intent.putExtra("location", bdLocation);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        initView();
    }

    private void initView() {
        supportFragmentManager = getSupportFragmentManager();
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setTitle(getString(R.string.circle_near_activity_title));
        mToolBar.setThreeMenuResource(R.drawable.found_icon_map);
        mToolBar.toggleThreeMenu(true);
        Point size = new Point();
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        // getRealSize and getRealMetrics include the system bars, so the width is that of the
        // whole display.
        defaultDisplay.getRealSize(size);
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(metrics);
        // Example: 1080 px at xdpi 480 is 2.25, then 5.715 after multiplying by 2.54, 2.8575 after
        // dividing by 2 and 14.2875 after multiplying by 5; the next line divides by 1000, giving
        // 0.0142875.
        listDistance = size.x / metrics.xdpi * 2.54f / 2 * 5;//计算屏幕内横跨的距离
        listDistance = listDistance / 1000f;//换算成公里
        mLocation = getIntent().getParcelableExtra("location");
        // With a location from start() no permission check or location request is made at all.
        if (mLocation != null) {
            addFragment();
        } else {
            gifView.setVisibility(View.VISIBLE);
            checkLocationPermission();
        }
    }

    private void checkLocationPermission() {
        // On grant the location client is created once and started; on denial the loading
        // animation gives way to the request view; the negative button closes the screen;
        // returning from settings checks again.
        CheckPermissionUtil.permission(this, new CheckPermissionUtil.OnPermissionResult() {
            @Override
            public void permissionSuccess() {
                requestLocation.setVisibility(View.GONE);
                if (locService == null) {
                    // This activity is passed as the listener, so fixes arrive in
                    // onReceiveLocation.
                    locService = new LocationService(CircleNearActivity.this, CircleNearActivity.this);
                }
                locService.mLocClient.start();
                locService.mLocClient.requestLocation();
            }

            @Override
            public void permissionError() {
                gifView.setVisibility(View.GONE);
                requestLocation.setVisibility(View.VISIBLE);
                showToast(getString(R.string.circle_near_activity_permission_error));
            }

            @Override
            public void negativeButton() {
                finish();
            }

            @Override
            public void settingComeback() {
                checkLocationPermission();
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);

    }


    /**
     * 列表与地图切换
     */
    private void changeFragment() {
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        if (listStatue) {//切换成地图
            // The map fragment is added lazily on the first switch and afterwards is only shown or
            // hidden.
            if (!mapFragment.isAdded()) {
                fragmentTransaction.add(R.id.container, mapFragment);
            }
            fragmentTransaction.hide(listFragment).show(mapFragment).commit();

        } else {//切换成列表
            fragmentTransaction.hide(mapFragment).show(listFragment).commit();
        }
        listStatue = !listStatue;
        // The icon shows the view a tap would switch to: the map icon while the list is visible.
        mToolBar.setThreeMenuResource(listStatue ? R.drawable.found_icon_map : R.drawable.found_icon_list);

    }

    /**
     * @return 顶部toolbar
     */
    public MainCommonToolBar getToolBar() {
        return mToolBar;
    }


    private void addFragment() {
        mToolBar.toggleThreeMenu(true);
        // Both fragments are created together, so this is a first-call test; the map is built here
        // but not added yet.
        if (listFragment == null && mapFragment == null) {//如果map和list对象都为空
            listFragment = NearCircleListFragment.newInstance(listDistance, mLocation);
            mapFragment = NearCircleMapFragment.newInstance(listDistance, mLocation);
            supportFragmentManager.beginTransaction().add(R.id.container, listFragment).commit();
            listStatue = true;
        } else {
            listFragment.refreshData(mLocation);
            mapFragment.refreshData(mLocation);
        }
        // Set again on every call, replacing the previous listener with one that switches views.
        mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View v) {
                changeFragment();
            }
        });
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Hides the loading animation on every callback, including ignored ones.
        gifView.setVisibility(View.GONE);
        if (isLocation)//如果定位成功，就不在执行下面操作
            return;
        mLocation = bdLocation;
        LogUtil.i(TAG, "定位回调:" + mLocation.getLocType() + "经度=" + mLocation.getLatitude() + "，纬度=" + mLocation.getLongitude());
        // Only GPS and network fix types count as success; any other type leaves isLocation false,
        // so the next callback is processed again.
        if (mLocation.getLocType() == BDLocation.TypeGpsLocation
                || mLocation.getLocType() == BDLocation.TypeNetWorkLocation) {//定位请求成功
            isLocation = true;
            addFragment();
        } else {
            isLocation = false;
            showToast(getString(R.string.circle_near_activity_permission_error));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters and stops the client before the base teardown, so no fix reaches a destroyed
        // activity.
        if (locService != null) {
            locService.mLocClient.unRegisterLocationListener(this);
            locService.mLocClient.stop();
        }
        super.onDestroy();
    }
}
