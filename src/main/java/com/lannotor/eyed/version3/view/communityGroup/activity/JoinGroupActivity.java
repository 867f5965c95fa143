/*
 * Shows two lists of community groups: recently joined ones, fetched one page at a time, and
 * nearby ones, fetched from the first location fix. initView asks for location permission on newer
 * Android versions, then builds the views, attaches the click handlers and requests the first page
 * of recent groups. Each non-empty page replaces the recent list, while the nearby list only grows
 * as responses arrive and skips any gpId already shown. Tapping a logo opens the group home, and
 * tapping the function icon opens the group home for members (memberFlag "1") or the join screen
 * for everyone else.
 */
package com.lannotor.eyed.version3.view.communityGroup.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.activity.ScanAddActivity;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.views.CustomToolBarView;
import com.lannotor.eyed.version3.view.communityGroup.adapter.MoreCommunityAdapter;
import com.lannotor.eyed.version3.view.communityGroup.adapter.NearCommunityAdapter;
import com.lannotor.eyed.version3.view.communityGroup.entity.CommunityData;
import com.lannotor.eyed.version3.view.communityGroup.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最近加入的社群和附近社群
 */

public class JoinGroupActivity extends BaseActivity {

    /**
     * Used as the log tag in both error callbacks.
     */
    public static final String TAG = "JoinGroupActivity";
    private CustomToolBarView customToolBarView;
    private TextView moreTxt, changeTxt; //更换和更多的按钮
    private RecyclerView recentGroupRv, moreGroupRv;  //最近加入的社群和附近的社群
    private MoreCommunityAdapter recentGroupAdapter; //最近加入的社群的适配器
    private NearCommunityAdapter nearGroupAdapter;  //附近的社群的适配器
    private List<CommunityData> recentList, moreList;
    private WaitingDataDialog dialog; //等待圆环
    protected boolean isViewPrepared;
    /**
     * Matched against requestCode in onRequestPermissionsResult so that only this request starts
     * the location client.
     */
    private final int PERMISSION_REQUEST_LOCATION = 3; //定位权限请求码
    /**
     * Starts at 1 and is raised by one for each tap on the change button before the next page is
     * requested.
     */
    private int recentlyPage = 1;//当前页数
    private int morePage = 1;
    private LocationService locService;
    /**
     * Ensures only the first location fix triggers a nearby-group request, and later fixes only
     * update mLocation.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    /**
     * The most recent fix; it stays null until the first callback, and the more button does
     * nothing while it is null.
     */
    private BDLocation mLocation;
    public JoinGroupActivity() {
    }

    public static void enterJoinGroupActivity(Activity activity) {
        Intent intent = new Intent(activity, JoinGroupActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_join_group;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        // Runtime permissions apply from API 23 upward, so older versions skip the request
        // entirely.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            String[] reqPermissions = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };
            // Only the coarse permission is checked, and if it is missing both permissions are
            // requested together.
            if (ContextCompat.checkSelfPermission(this, reqPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                isFirstLoc = true;
                requestPermissions(reqPermissions, PERMISSION_REQUEST_LOCATION);
            }
        }
        // requestPermissions returns at once, so these still run and create locService before any
        // permission result can arrive.
        initViews();
        initEvent();
        initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0], the coarse-location result, decides whether location starts.
        if (requestCode == PERMISSION_REQUEST_LOCATION && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // locService was created in initViews, which ran right after the request was made.
                locService.mLocClient.start();
            } else {
                ToastUtil.showLong(JoinGroupActivity.this, "权限被拒绝，附近功能将被禁止，如需要，请手动开启!");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initViews() {

        customToolBarView = (CustomToolBarView) findViewById(R.id.customToolBarView);
        customToolBarView.setTitle("加入社群");
        changeTxt = (TextView) findViewById(R.id.change_text);
        moreTxt = (TextView) findViewById(R.id.more_text);
        recentGroupRv = (RecyclerView) findViewById(R.id.recent_group_recyclerView);
        moreGroupRv = (RecyclerView) findViewById(R.id.near_group_recyclerView);

        // Nested scrolling is turned off so that each list is scrolled by its enclosing container
        // instead of by itself.
        recentGroupRv.setNestedScrollingEnabled(false);
        moreGroupRv.setNestedScrollingEnabled(false);
        recentList = new ArrayList<>();
        moreList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recentGroupRv.setLayoutManager(linearLayoutManager);
        recentGroupRv.setHasFixedSize(true);

        recentGroupAdapter = new MoreCommunityAdapter(this, recentList);
        // initEvent later passes onMoreFunctionImgClickListener to this same setter on this
        // adapter.
        recentGroupAdapter.setFunctionImgClickListener(new MoreCommunityAdapter.onFunctionImgClickListener() {
            @Override
            public void FunctionImgClick(int position, String gpId) {
                //加入
                ScanAddActivity.enterScanAddActivity(JoinGroupActivity.this, gpId);
            }
        });

        recentGroupRv.setAdapter(recentGroupAdapter);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        moreGroupRv.setLayoutManager(linearLayoutManager2);
        moreGroupRv.setHasFixedSize(true);

        //更多社群
        nearGroupAdapter = new NearCommunityAdapter(this, moreList, false);
        // initEvent later passes onNearFunctionImgClickListener to this same setter on this
        // adapter.
        nearGroupAdapter.setFunctionImgClickListener(new NearCommunityAdapter.onFunctionImgClickListener() {
            @Override
            public void functionImgClick(int position, String gpId) {
                //附近加入
                if(MyApplication.getInstance().isLogin(JoinGroupActivity.this)){
                    ScanAddActivity.enterScanAddActivity(JoinGroupActivity.this, gpId);
                }
            }
        });

        moreGroupRv.setAdapter(nearGroupAdapter);
        // locListener receives every fix this service reports, and only the first fix leads to a
        // nearby request.
        locService = new LocationService(this, locListener);
        isViewPrepared = true;
    }

    private void initEvent() {
        // These four listeners are assigned on every launch, because initEvent always runs right
        // after initViews.
        recentGroupAdapter.setLogoImgClickInterface(onMoreItemClickListener);
        recentGroupAdapter.setFunctionImgClickListener(onMoreFunctionImgClickListener);
        nearGroupAdapter.setLogoImgClickInterface(onNearItemClickListener);
        nearGroupAdapter.setFunctionImgClickListener(onNearFunctionImgClickListener);

        changeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a page comes back empty the list keeps its old rows, but the page counter
                // stays raised, so the next tap asks for the page after it.
                recentlyPage++;
                initData();
            }
        });
        moreTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is skipped until a fix exists, and it reuses the last coordinates,
                // so new results are only merged into the list by gpId.
                if (null != mLocation) {
                    morePage++;
                    LatLng ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                    // The double-to-float cast rounds coordinates near 40 degrees to steps of
                    // about 3.8e-6 degrees, which is under half a metre.
                    HttpUtils.httpGetMapListNearByGp("", (float) ll.latitude, (float) ll.longitude,
                            5.0, 3000, moreGroupCallback);
                }

            }
        });
    }

    //进入社区首页
    NearCommunityAdapter.logoImgClickInterface onNearItemClickListener = new NearCommunityAdapter.logoImgClickInterface() {
        @Override
        public void logoImgClick(int position, String gpId) {
            //附近
            GroupHomeActivity.enterGroupHomeActivity(JoinGroupActivity.this, gpId);
        }
    };

    NearCommunityAdapter.onFunctionImgClickListener onNearFunctionImgClickListener = new NearCommunityAdapter.onFunctionImgClickListener() {
        @Override
        public void functionImgClick(int position, String gpId) {
            //附近
            if (null != moreList.get(position).getMemberFlag() && moreList.get(position).getMemberFlag().equals("1")) {
                GroupHomeActivity.enterGroupHomeActivity(JoinGroupActivity.this, gpId);
            } else {
                //进入加入页面
                ScanAddActivity.enterScanAddActivity(JoinGroupActivity.this, gpId);
            }
        }
    };


    MoreCommunityAdapter.logoImgClickInterface onMoreItemClickListener = new MoreCommunityAdapter.logoImgClickInterface() {
        @Override
        public void logoImgClick(int position, String gpId) {
            //进入首页
            GroupHomeActivity.enterGroupHomeActivity(JoinGroupActivity.this, gpId);
        }
    };


    MoreCommunityAdapter.onFunctionImgClickListener onMoreFunctionImgClickListener = new MoreCommunityAdapter.onFunctionImgClickListener() {
        @Override
        public void FunctionImgClick(int position, String gpId) {
            // 是否已是成员
            if (null != recentList.get(position).getMemberFlag() && recentList.get(position).getMemberFlag().equals("1")) {
                GroupHomeActivity.enterGroupHomeActivity(JoinGroupActivity.this, gpId);
            } else {
                //进入加入页面
                ScanAddActivity.enterScanAddActivity(JoinGroupActivity.this, gpId);
            }
        }

    };


    private void initData() {
        //加载圆环
        if (null == dialog) {
            dialog = new WaitingDataDialog(this);
        }
        // The current recentlyPage is sent, so a tap on the change button requests the following
        // page.
        HttpUtils.httpGetRecentlyGp(recentlyPage, "3", 3000, recentlyGroupCallback);
    }

    //最近加入的社群
    OnHttpResultListener<String> recentlyGroupCallback = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {

            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    // getString throws if "code" is missing, and the catch below only prints that
                    // exception.
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        JSONArray jsonArray = json.getJSONArray("result");
                        // The list is cleared only when the new page has rows, so an empty page
                        // leaves the previous groups on screen.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            if (null != recentList) {
                                recentList.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                CommunityData recent = new CommunityData();
                                // optString returns "" for a missing key, so every field set here
                                // is non-null, including the memberFlag that the click handlers
                                // check.
                                recent.setGpId(object.optString("gpId"));
                                recent.setGpName(object.optString("gpName"));
                                recent.setUserNum(object.optString("userNum"));
                                // A relative logo path is joined to a fixed base, so a missing
                                // logo gives just the base URL.
                                recent.setLogo("http://images.example/" + object.optString("logo"));
                                recent.setAddress(object.optString("address"));
                                recent.setAttentionNum(object.optString("attentionNum"));
                                recent.setLabels(object.optString("labels"));
                                recent.setMemberFlag(object.optString("memberFlag"));
                                recentList.add(recent);
                            }
                            if (null != recentGroupAdapter) {
                                // The adapter was built around recentList itself, so refilling
                                // that same list and notifying is enough to refresh it.
                                recentGroupAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.i(TAG, "params：params=" + error.toString());
        }

        @Override
        public void onFinished() {
            // The null check matters because onDestroy sets dialog to null while a request may
            // still be in flight.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        }


    };
    //百度地图定位回参
    BDLocationListener locListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Every non-null fix replaces mLocation, so the more button always uses the latest
            // one.
            if (null != location) {
                mLocation = location;
                // Clearing the flag before the request ensures that rapid repeated fixes send only
                // one initial nearby request.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                    HttpUtils.httpGetMapListNearByGp("", (float) ll.latitude, (float) ll.longitude,
                            5.0, 3000, moreGroupCallback);
                }
            }
        }
    };
   //附近的社群
    OnHttpResultListener moreGroupCallback = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {

            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        JSONArray jsonArray = json.getJSONArray("result");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            // Rows are gathered in a separate list so they can be checked for
                            // duplicates before they reach moreList.
                            List<CommunityData> mList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                CommunityData more = new CommunityData();
                                more.setGpId(object.optString("gpId"));
                                more.setGpName(object.optString("gpName"));
                                more.setUserNum(object.optString("userNum"));
                                more.setLogo("http://images.example/" + object.optString("logo"));
                                more.setAddress(object.optString("address"));
                                more.setAttentionNum(object.optString("attentionNum"));
                                more.setLabels(object.optString("labels"));
                                more.setMemberFlag(object.optString("memberFlag"));
                                mList.add(more);
                            }
                           //与已有的附近社群去重复
                            for (CommunityData communityData : moreList) {
                                // Walking backward means a removal never shifts an index that has
                                // not been checked yet. For example, with moreList A,B and a
                                // response A,C,B, only C is left, and moreList becomes A,B,C.
                                // Repeats inside a single response are not removed.
                                for (int i = mList.size() - 1; i > -1; i--) {
                                    if (communityData.getGpId().equals(mList.get(i).getGpId())) {
                                        mList.remove(i);
                                    }
                                }
                            }
                            // Appending to the existing list keeps earlier results, so each tap on
                            // the more button can only add new groups.
                            moreList.addAll(mList);
                            if (null != nearGroupAdapter) {
                                nearGroupAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.i(TAG, "params：params=" + error.toString());
        }

        @Override
        public void onFinished() {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        }


    };

    @Override
    protected void onDestroy() {
        // The null dialog and the stopped location service leave late callbacks nothing to dismiss
        // and stop any further fixes from arriving.
        super.onDestroy();
        dialog = null;
        locService.stopLocation();
    }
}
