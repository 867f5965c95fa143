// Stand-in for the Baidu map SDK's SuggestionSearch (com.baidu.mapapi.search.sug). No map data: the
// typed text comes back as the one suggestion, in the given city (or the location setting's), at the
// location setting's position (com.baidu.location.LocationSetting); on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final SuggestionResult result = new SuggestionResult();
        if (TextUtils.isEmpty(option.keyword)) {
            result.error = SuggestionResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            LocationSetting setting = LocationSetting.read();
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = option.keyword;
            info.uid = option.keyword;
            info.city = TextUtils.isEmpty(option.city) ? setting.city : option.city;
            info.pt = new LatLng(setting.latitude, setting.longitude);
            result.allSuggestions = new ArrayList<>();
            result.allSuggestions.add(info);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
