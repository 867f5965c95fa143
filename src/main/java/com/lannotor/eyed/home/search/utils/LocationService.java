/*
 * Wraps a Baidu LocationClient. The constructor configures it for high-accuracy fixes with GPS,
 * address and POI data, registers the caller's listener and starts it. Algorithm is a filter the
 * listener can apply to each fix; it keeps the last accepted fix and its time as per-instance
 * state.
 */
package com.lannotor.eyed.home.search.utils;

import android.content.Context;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：注册监听、启动和停止定位；Algorithm 过滤跳变过大的定位点
 */
public class LocationService {

    /** 两次定位之间可信的最大速度（米/秒） */
    private static final double MAX_SPEED = 100;

    public LocationClient mLocClient;
    private BDLocationListener listener;
    private BDLocation lastLocation;
    private long lastTime;

    public LocationService(Context context, BDLocationListener listener) {
        this.listener = listener;
        // The client holds the application context, so it does not keep the calling screen alive.
        mLocClient = new LocationClient(context.getApplicationContext());
        mLocClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);
        mLocClient.setLocOption(option);
        // The screens construct the service and then wait for fixes; only a restart after
        // stopLocation() calls start() again.
        mLocClient.start();
    }

    /**
     * 过滤定位点：与上一个可信点相比移动速度不可信时返回 null，否则返回定位数据
     */
    public Bundle Algorithm(BDLocation location) {
        long now = System.currentTimeMillis();
        // The first fix always passes because there is nothing yet to compare it with.
        if (lastLocation != null) {
            double meters = distance(lastLocation.getLatitude(), lastLocation.getLongitude(),
                    location.getLatitude(), location.getLongitude());
            // The gap is floored at one second. For example, two fixes 200 ms and 50 m apart give
            // 50 m/s and pass.
            double seconds = Math.max(1, (now - lastTime) / 1000.0);
            // Example: 2000 m in 10 s is 200 m/s, which is above 100, so the fix is dropped.
            // lastLocation keeps the earlier accepted point, so the next fix is measured against
            // that point.
            if (meters / seconds > MAX_SPEED) {
                return null;
            }
        }
        lastLocation = location;
        lastTime = now;
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", location.getLatitude());
        bundle.putDouble("longitude", location.getLongitude());
        bundle.putFloat("radius", location.getRadius());
        return bundle;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine great-circle distance on a sphere of radius 6371000 m. A change of 0.001
        // degrees of latitude gives about 111 m.
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public void stopLocation() {
        mLocClient.stop();
    }

    /** 停止定位并取消监听 */
    public void dettachLocation() {
        mLocClient.unRegisterLocationListener(listener);
        mLocClient.stop();
    }
}
