// Stand-in for the Baidu map SDK's GeoCoder (com.baidu.mapapi.search.geocode). No map data: it answers
// from what it is given. A reverse lookup names the given position after the city of the location
// setting (com.baidu.location.LocationSetting) and its coordinates; an address lookup places the
// given address at the setting's location. Answers come on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        LocationSetting setting = LocationSetting.read();
        final GeoCodeResult result = new GeoCodeResult();
        // The option's city is not read here, so every address lands at the location setting's
        // position; the SDK looks the address up within that city.
        result.address = option.address;
        result.location = new LatLng(setting.latitude, setting.longitude);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        if (option.location == null) {
            result.error = ReverseGeoCodeResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            String city = LocationSetting.read().city;
            result.location = option.location;
            result.address = city + String.format(Locale.US, " (%.6f %.6f)",
                    option.location.latitude, option.location.longitude);
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.city = city;
            // The setting names no province: an empty one, as the SDK gives for a field it lacks.
            result.addressDetail.province = "";
            PoiInfo poi = new PoiInfo();
            poi.name = result.address;
            poi.address = result.address;
            poi.city = city;
            poi.uid = String.format(Locale.US, "%.6f,%.6f", option.location.latitude, option.location.longitude);
            poi.location = option.location;
            result.poiList = new ArrayList<>(Collections.singletonList(poi));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
