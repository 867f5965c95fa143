/*
 * Shows car-wash sites in a list ordered by distance from the user, and hands a chosen site to an
 * external map app for driving directions. On create it fetches a wash user ID if none is cached.
 * It then either starts a Baidu location client or, with location services off, requests sites for
 * a fixed coordinate pair. Each location fix stores mCurrentll and calls getData, whose HTTP reply
 * fills mData and calls initView to sort and bind the list. Tapping a row's navigation area stops
 * location updates, records the row in mPosition and opens a bottom dialog whose buttons launch
 * Baidu Map or Amap for that row.
 */
package com.lannotor.eyed.home.mine.activity.biadumap;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.SystemUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 洗车点列表页面
 */
public class WashSiteListActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {
    private static final String TAG = WashSiteListActivity.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private TextView mapId;

    private Dialog mDiaogRemove;

    /**
     * Sites shown in the list: created empty by getData, filled from the server reply, sorted in
     * place by initView, and indexed by mPosition when navigating.
     */
    private List<BaiDuDataItem> mData;

    private LinearLayoutManager mLayoutManager;
    private WashSiteListAdapter mAdapter;

    private LocationClient locationClient;
    private MyLocationListener myLocationListener;

    //地图中心点位置
    private LatLng mMapCenterLl;

    /**
     * User's position in bd09ll coordinates, set by each location fix or else read from the start
     * intent; every distance and the Baidu route origin are measured from it, and the map and
     * navigation taps refuse to go on while it is null.
     */
    private LatLng mCurrentll;

    private static boolean flag;

    private static final String EXTRA_CENTER_LATLNG = "extra_center_latlng";
    private static final String EXTRA_LIST = "extra_list";
    private static final String EXTRA_CURRENT_LATLNG = "extra_current_latlng";
    /**
     * Passes the user's position and the map centre as parcelable extras; initView reads them only
     * when the fields are still null, so a live location fix takes precedence.
     */
    public static void start(Context context, ArrayList<BaiDuDataItem> list, LatLng currentll, LatLng centerll) {
        Intent starter = new Intent(context, WashSiteListActivity.class);
        starter.putParcelableArrayListExtra(EXTRA_LIST, list);
        starter.putExtra(EXTRA_CURRENT_LATLNG, currentll);
        starter.putExtra(EXTRA_CENTER_LATLNG, centerll);
        flag = false;
        context.startActivity(starter);
    }

    /**
     * 不带改变地图中心点的地址
     *
     * @param context
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, WashSiteListActivity.class);
        flag = true;
        context.startActivity(starter);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        // The user ID request runs asynchronously, so it does not hold up the layout or the site
        // request.
        getWashCarId();
        setContentView(R.layout.activity_washsite);
        if (SystemUtils.isLocationEnabled(this)) {
            LogUtil.i(TAG, "进来了初始化位置");
            // Only a missing position starts the location client; the fix then triggers getData,
            // so with location on, the list appears only after the first fix.
            if (mCurrentll == null) {
                initLocation(this);
            }
        } else {
            showToast("没有开启定位服务,请开启定位服务！");
            // Without location the sites are requested at a fixed coordinate pair, and mCurrentll
            // stays null unless initView finds it in the intent.
            getData(113.932761, 22.554682);
        }
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, SystemUtils.dip2px(15), getResources().getColor(R.color.view_line_color)));
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The positions must be filled from the intent before sortSite, because getDistance reads
        // mCurrentll for every comparison.
        if (mMapCenterLl == null) {
            mMapCenterLl = getIntent().getParcelableExtra(EXTRA_CENTER_LATLNG);
        }
        if (mCurrentll == null) {
            mCurrentll = getIntent().getParcelableExtra(EXTRA_CURRENT_LATLNG);
        }
        // Sorting mData in place keeps the adapter rows and mData in the same order, so a tapped
        // row index selects the same site in gotobaidu and gotogaode.
        sortSite(mData);
        mAdapter = new WashSiteListAdapter(R.layout.list_wash_site, mData);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(this);
        mapId = (TextView) findViewById(R.id.mapId);
        mapId.setOnClickListener(this);

    }

    private List<BaiDuDataItem> sortData(List<BaiDuDataItem> list) {
        BaiDuDataItem[] ary = list.toArray(new BaiDuDataItem[1]);
        for (int d = ary.length / 2; d > 0; d = d / 2) {
            for (int j = d; j < ary.length; j++) {
                BaiDuDataItem temp = ary[j];
                int i;
                for (i = j - d; i >= 0 && getDistance(ary[i]) > getDistance(temp); i -= d) {
                    ary[i + d] = ary[i];
                }
                ary[i + d] = temp;
            }
        }
        return Arrays.asList(ary);
    }

    /**
     * 将洗车点按与用户位置的远近进行排序
     *
     * @param data
     */
    private void sortSite(List<BaiDuDataItem> data) {
        // Sorts in place, nearest first. Equal distances return 0.
        Collections.sort(data, new Comparator<BaiDuDataItem>() {
            @Override
            public int compare(BaiDuDataItem o1, BaiDuDataItem o2) {
                // For sites 900 m and 300 m away the comparison gives a positive value, so the 300
                // m site moves ahead.
                return Double.compare(getDistance(o1), getDistance(o2));
            }
        });
    }

    /**
     * 洗车店与用户的距离
     *
     * @param item
     * @return
     */
    private double getDistance(BaiDuDataItem item) {
        // The distance runs from the site's stored latitude and longitude to mCurrentll, the same
        // pair getData uses for the printed distance, so the order matches the figures shown on
        // each row.
        LatLng pointAt = new LatLng(item.getLatitude(), item.getLongitud());
        LatLng pointOf = mCurrentll;
        return DistanceUtil.getDistance(pointAt, pointOf);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mapId) {
            LogUtil.i(TAG, "打开MyBaiDuMap");
            // Both a missing fix and a client that was never created (location off at create time)
            // show a toast instead of opening the map.
            if (mCurrentll == null || locationClient == null) {
                showToast("定位服务不可用");
                return;
            }
            // Stopping the client ends the fix callbacks, and with them further getData calls,
            // before the map screen opens.
            if (locationClient.isStarted())
                locationClient.stop();
            MyBaiDuMap.start(this);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.layout_navigation) {
            if (mCurrentll == null || locationClient == null) {
                showToast("定位服务不可用");
                return;
            }
            if (locationClient.isStarted())
                locationClient.stop();

            // The dialog buttons run later, so they read this saved index to know which site in
            // mData to route to.
            this.mPosition = position;
            showDialogg();
        }
    }

    private int mPosition = 0;


    /**
     * Builds a bottom-anchored, full-width dialog; its three buttons route via Baidu Map, route
     * via Amap, or dismiss.
     */
    private void initShareDialog() {
        mDiaogRemove = new Dialog(WashSiteListActivity.this, R.style.dialog_bottom_full);
        mDiaogRemove.setCanceledOnTouchOutside(true);
        mDiaogRemove.setCancelable(true);
        Window window = mDiaogRemove.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View view = View.inflate(WashSiteListActivity.this, R.layout.dialog_bai_du_choange_bt, null);

        //百度
        view.findViewById(R.id.bai_du_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotobaidu();
            }
        });
        //高德地图
        view.findViewById(R.id.gao_de_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotogaode();
            }
        });
        //取消
        view.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDiaogRemove != null && mDiaogRemove.isShowing())
                    mDiaogRemove.dismiss();
            }
        });
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void showDialogg() {
        // The dialog is created on first use and reused afterwards, so its listeners are attached
        // only once.
        if (mDiaogRemove == null) {
            initShareDialog();
        }
        mDiaogRemove.show();
    }

    //调用百度地图导航
    public void gotobaidu() {
        //启动百度地图
        Intent intent = new Intent();
        // The origin is mCurrentll and the destination is the selected site, both in Baidu
        // coordinates, with driving mode requested.
        intent.setData(Uri.parse("baidumap://map/direction?" +
                "origin=name:我的位置|latlng:" + mCurrentll.latitude + "," + mCurrentll.longitude + "&" +
                "destination=" + mData.get(mPosition).getLatitude() + "," + mData.get(mPosition).getLongitud() + "&" +
                "mode=driving&sy=0&index=0&target=1"));
        // Restricting the intent to the Baidu Map package keeps any other app from handling the
        // baidumap scheme.
        intent.setPackage("com.baidu.BaiduMap");
        // The intent is started only when the app is installed.
        if (isInstallByread("com.baidu.BaiduMap")) {
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.lovecar_mybaidumap_install_baidumap_please), Toast.LENGTH_SHORT).show();
        }
    }

    //调用高德地图导航
    public void gotogaode() {
        // The selected site's coordinates pass through bd_decrypt before they go into the Amap
        // route URI.
        LatLng l = bd_decrypt(new LatLng(mData.get(mPosition).getLatitude(), mData.get(mPosition).getLongitud()));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?" +
                "sourceApplication=小猫爱车&dlat=" + l.longitude + "&dlon=" + l.latitude + "&dname=终点&dev=0&t=0"));
        if (isInstallByread("com.autonavi.minimap")) {
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.lovecar_mybaidumap_install_gaodemap_please), Toast.LENGTH_SHORT).show();
        }
    }


    private static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

    //判断应用是否已安装
    private boolean isInstallByread(String packageName) {
        // Asks PackageManager whether the package is installed.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //百度坐标转换成高德坐标
    private LatLng bd_decrypt(LatLng bd) {
        // Offsets the point by fixed amounts, turns it into a radius and an angle, adjusts both
        // with small sine and cosine terms, and converts back, rounding each result through
        // dataDigit.
        double x = bd.longitude - 0.0065, y = bd.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lon = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new LatLng(dataDigit(6, gg_lon), dataDigit(6, gg_lat));
    }

    private double dataDigit(int digit, double value) {
        // Rounds half up to six decimal places; for example, 113.1234567 becomes 113.123457.
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(6, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    private void getData(Double longitud, Double latitude) {
        // mData is created on the first call; a non-empty list means sites are already loaded, so
        // later fixes skip the request.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (mData.size() > 0) {
            return;
        }
        HttpSmallUtils.getWashMaplList(longitud, latitude, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtil.i("MyBaiDuMap", data);
                if (data != null) {
                    try {
                        JSONObject object = new JSONObject(data);
                        // Only a reply with success true and an inner flag of 1 fills the list;
                        // success with any other flag does nothing, and success false shows a
                        // server-error toast.
                        if (object.optBoolean("success")) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            if (jsonObject.optInt("flag") == 1) {
                                JSONArray array = jsonObject.optJSONArray("data");
                                if (array != null && array.length() > 0) {
                                    // A second fix can ask again before this reply is in; the
                                    // reply replaces the sites rather than adding them twice.
                                    mData.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        BaiDuDataItem item = new BaiDuDataItem();
                                        JSONObject object1 = array.optJSONObject(i);
                                        item.setAddress(object1.optString("address"));
                                        item.setCompanyName(object1.optString("companyName"));
                                        item.setLatitude(object1.optDouble("latitude"));
                                        item.setLongitud(object1.optDouble("longitud"));
                                        item.setName(object1.optString("name"));
                                        String price = object1.optString("price");
                                        // Prices arrive as strings in hundredths; an empty value
                                        // or the literal "null" leaves the price unset, otherwise
                                        // "1500", for example, becomes 15.0 before formatting.
                                        if (StringUtils.isNotEmpty(price) && !"null".equals(price)) {
                                            item.setPrice(SmallCarUtils.getDigitalString(Double.valueOf(price) / 100) );
                                        }
                                        // getInt throws JSONException when the field is absent or
                                        // not a number, which ends the loop in the catch below
                                        // without calling initView.
                                        item.setSiteOperationStatus(object1.getInt("siteOperationStatus"));
                                        //distance
                                        if (mCurrentll != null) {
                                        // Truncated to whole metres: 850.7 gives "850m", while
                                        // 2345.2 gives 2345, which is 1000 or more, so it shows as
                                        // the formatted 2.345 plus "km". With no position the
                                        // distance stays unset.
                                        int destance = (int) DistanceUtil.getDistance(new LatLng(item.getLatitude(), item.getLongitud()), mCurrentll);
                                        item.setDistance(destance >= 1000 ? SmallCarUtils.getDigitalString(destance / 1000.00) + "km" : destance + "m");
                                        }

                                        String discountPrice=object1.optString("discountPrice");
                                        if (StringUtils.isNotEmpty(discountPrice)&&!"null".equals(discountPrice)){
                                            // Uses the same hundredths conversion as the price,
                                            // wrapped in the member-price label and per-wash
                                            // suffix, which the adapter shows as is.
                                            item.setDiscountPrice("会员价: "+SmallCarUtils.getDigitalString(Double.valueOf(discountPrice) / 100)+"/次");
                                        }
                                        mData.add(item);
                                    }
                                    // initView runs after each successful reply, so the list is
                                    // bound only once data exists.
                                    initView();
                                } else {
                                    showToast(getString(R.string.lovecar_mybaidumap_data_null));
                                }

                            }
                        } else {
                            showToast(getString(R.string.common_server_exception));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(Throwable ex) {
                showToast(ex.toString());
            }

            @Override
            public void onFinished() {
            }
        });
    }


    void showToast(String info) {
        ToastUtil.showShort(this, info);
    }

    @Override
    protected void onDestroy() {
        // The client exists only if location was on at create time; unregistering and stopping it
        // ends fix callbacks that would otherwise call getData on a destroyed activity.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(myLocationListener);
            locationClient.stop();
        }
        super.onDestroy();
    }


    private void initLocation(Context context) {
        //定位初始化
        locationClient = new LocationClient(context);
        myLocationListener=new MyLocationListener();
        locationClient.registerLocationListener(myLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式为高精度
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        //设置返回经纬度坐标类型及地址信息
        option.setOpenGps(true);
        //使用gps
        option.setIsNeedLocationPoiList(true);
        locationClient.setLocOption(option);
        // Once started, the client keeps delivering fixes until a map or navigation tap, or
        // onDestroy, stops it.
        locationClient.start();
        locationClient.requestLocation();
    }

    //获取洗车店UserID
    public void getWashCarId(){
        // Nothing is requested when the application already holds a wash user ID.
        if (StringUtils.isNotEmpty(MyApplication.getInstance().getWashUserID()))return;
        HttpSmallUtils.getSmallCarUserId("small_wash", new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object=new JSONObject(data);
                    String code=object.optString("code");
                    // Only code "0000" stores the result's partnerId under "wash_car_userid";
                    // other codes, parse errors and network errors are ignored.
                    if (code.equals("0000")){
                        JSONObject object1=object.getJSONObject("result");
                        SharedPreferencesUtil.getInstance().put(WashSiteListActivity.this,"wash_car_userid",object1.optString("partnerId"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Handles each fix: a null fix is ignored, and any other replaces mCurrentll before getData
     * runs, so distances computed from the reply use the newest position.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            mCurrentll = new LatLng(location.getLatitude(), location.getLongitude());

            //根据当前位置获取洗车点
            Double latitude = location.getLatitude();
            Double longitude = location.getLongitude();

            getData(longitude,latitude);
        }
    }

}
