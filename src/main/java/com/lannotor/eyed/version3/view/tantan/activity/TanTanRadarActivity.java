/*
 * Finds nearby people for a radar view. The first location fix triggers one request, and the JSON
 * reply is parsed into mDatas, which is handed to the radar. mDatas is the shared state: the
 * radar's item positions index into it. Tapping an item opens an add-friend dialog, and a
 * successful add sets friendFlag to 2 on the person, the radar child and the dialog together. On
 * destroy the location client is detached and the server is told the user left, with that reply
 * ignored.
 */
package com.lannotor.eyed.version3.view.tantan.activity;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.find.Radar.RadarViewGroup;
import com.lannotor.eyed.version3.view.find.Radar.utils.AddFriendDialog;
import com.lannotor.eyed.version3.view.find.entity.NearRadarPerson;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 雷达：扫出附近同样开着雷达的人，点头像可加好友；离开时退出雷达
 */
public class TanTanRadarActivity extends BaseActivity {

    private static final String TAG = "TanTanRadarActivity";
    private RadarViewGroup mRadar;
    private LocationService locService;
    /**
     * The one list passed to getNeaRadarPeople, filled by peopleListener and given to the radar.
     * It is final, so every holder keeps the same instance.
     */
    private final List<NearRadarPerson> mDatas = new ArrayList<>();

    @Override
    protected int setContentView() {
        return R.layout.activity_tantan_radar;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        mRadar = (RadarViewGroup) findViewById(R.id.activity_tantan_radar_view);
        mRadar.setiRadarClickListener(new RadarViewGroup.IRadarClickListener() {
            @Override
            public void onRadarItemClick(int position) {
                showAddFriend(mDatas.get(position), position);
            }
        });
        locService = new LocationService(this, locListener);
        // locListener is a field initialized at construction, so it is already set when passed to
        // LocationService here.
        locService.mLocClient.start();
    }

    private final BDLocationListener locListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, and the client keeps running until a usable one arrives.
            if (location == null) {
                return;
            }
            // Stopped at the first fix, so this screen sends a single people request.
            locService.stopLocation();
            HttpFindUtils.getNeaRadarPeople(mDatas, String.valueOf(location.getLongitude()),
                    String.valueOf(location.getLatitude()), peopleListener);
        }
    };

    private final OnHttpResultListener<String> peopleListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            try {
                JSONObject json = new JSONObject(result);
                // Any code other than "0000" ends parsing silently: no toast, and no change to
                // mDatas or the radar.
                if (!"0000".equals(json.getString("code"))) {
                    return;
                }
                JSONArray array = json.getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    NearRadarPerson person = new NearRadarPerson();
                    // userId is required: getLong throws if it is missing, which ends the loop
                    // with earlier people already in mDatas but setDatas not called. The opt reads
                    // default to "" and 0, so a missing friendFlag reads 0 and the dialog button
                    // will send a friend request.
                    person.setUserId(item.getLong("userId"));
                    person.setNickName(item.optString("nickName"));
                    person.setPhoto(item.optString("photo"));
                    person.setFriendFlag(item.optInt("friendFlag"));
                    mDatas.add(person);
                }
                mRadar.setDatas(mDatas);
            } catch (JSONException e) {
                LogUtil.e(TAG, "雷达数据解析错误：" + e);
            }
        }

        @Override
        public void onError(Throwable ex) {
            // A network failure only shows a toast; mDatas and the radar stay as they are.
            showToast(R.string.not_connect_network);
        }

        @Override
        public void onFinished() {
        }
    };

    private void showAddFriend(final NearRadarPerson person, final int position) {
        final AddFriendDialog dialog = new AddFriendDialog(this);
        dialog.show();
        dialog.setName(person.getNickName());
        dialog.setHeaderImg(person.getPhoto());
        dialog.setFriendFlag(person.getFriendFlag());
        dialog.setOnClickListener(new AddFriendDialog.OnClickListener() {
            @Override
            public void click() {
                // Only flag 0 sends a request; any other flag just closes the dialog, so a person
                // already set to 2 is never requested twice.
                if (person.getFriendFlag() != 0) {
                    dialog.dismiss();
                    return;
                }
                HttpMineUtils.httpRequestAddOrDeleteFriend(false, "", String.valueOf(person.getUserId()), new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // On an error code the server's msg is shown and the flag stays 0, so
                            // the user can tap again.
                            if (!"0000".equals(json.getString("code"))) {
                                showToast(json.getString("msg"));
                                return;
                            }
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "加好友回复解析错误：" + e);
                            return;
                        }
                        // The new flag goes to the data, to the radar child at the same position
                        // and to the open dialog, keeping all three in step; the dialog stays
                        // open.
                        person.setFriendFlag(2);
                        mRadar.notifyChildRefresh(position, 2);
                        dialog.setFriendFlag(2);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        showToast(R.string.not_connect_network);
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The location client is detached and the exit request sent before super.onDestroy(); the
        // exit reply is never read.
        locService.dettachLocation();
        HttpFindUtils.exitRadar(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
            }
        });
        super.onDestroy();
    }
}
