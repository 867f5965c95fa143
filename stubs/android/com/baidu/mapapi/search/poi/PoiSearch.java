// Stand-in for the Baidu map SDK's PoiSearch (com.baidu.mapapi.search.poi). No map data: a search in a
// city answers (on its first page) with one place named by the keyword, in that city (or the location setting's city),
// at the location setting's position (com.baidu.location.LocationSetting); on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        if (TextUtils.isEmpty(option.keyword) || option.pageNum > 0) {
            result.error = PoiResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            LocationSetting setting = LocationSetting.read();
            PoiInfo poi = new PoiInfo();
            poi.name = option.keyword;
            poi.uid = option.keyword;
            poi.city = TextUtils.isEmpty(option.city) ? setting.city : option.city;
            poi.address = poi.city + " " + option.keyword;
            poi.location = new LatLng(setting.latitude, setting.longitude);
            result.allPoi = new ArrayList<>();
            result.allPoi.add(poi);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
