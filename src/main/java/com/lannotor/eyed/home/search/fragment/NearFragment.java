/*
 * Shows nearby groups on a map around the device's position, with a collapsible result list under
 * it. The location listener stores each fix in mLocation and the orientation listener supplies the
 * heading, and both redraw the user's position icon. Every search sends the stored position and
 * the current keyword to the server through one shared listener. That listener parses the groups
 * and loads their logos on a worker thread, then posts the list to the main-thread handler as
 * message 1, which refills nearList, redraws the markers and sizes the list. Message 2 polls every
 * two seconds until a fix exists, then runs the first search.
 */
package com.lannotor.eyed.home.search.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MainActivity;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.search.adapter.NearListViewAdapter;
import com.lannotor.eyed.home.search.entity.NearEntity;
import com.lannotor.eyed.home.search.utils.HttpUtils;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.home.search.utils.MyOrientationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

/**
 * 类描述：附近Fragment
 */

public class NearFragment extends Fragment {
    private static final String TAG = "NearFragment";

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private ListView searchListView;        //搜索结果列表
    private ImageView btLocation;           //定位，人脸头像
    private ImageView arrowImg;             //上下箭头
    private boolean showList = true;        //是否显示搜索结果列表
    /**
     * Filled in place with clear and addAll, never reassigned after initData, so the list handed
     * to the adapter stays the same object the handler updates.
     */
    private List<NearEntity> nearList;      //存储所有附近数据
    private NearListViewAdapter nearListViewAdapter;    //搜索结果列表适配器

    /**
     * Created in initData, so it stays null until onCreateView runs; setUserVisibleHint checks for
     * that before posting to it.
     */
    private Handler handler;

    private LocationService locService;
    /**
     * Reset to true when the location permission is granted, so the first fix after starting the
     * client recentres the map again.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    private MyOrientationListener myOrientationListener;
    /**
     * Latest heading from the orientation sensor, copied into every MyLocationData built here.
     */
    private float mXDirection;
    /**
     * Last fix from the location SDK; null until the first callback. Searches and recentring
     * either do nothing or keep polling until it is set.
     */
    private BDLocation mLocation;
    private Dialog dialog;

    /**
     * Shared by all search paths; it starts empty and changes through keyWordSearch or through the
     * text taken from FragmentFind in firstSearch.
     */
    private String keyword = "";         //关键字，用来搜索

    private final int PERMISSION_REQUEST_LOCATION = 3;  //动态获取权限请求识别码

    public NearFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permission only above API 22. Only coarse location is checked, but both
        // permissions are requested, and the answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // 权限检查，对于6.0的手机要进行动态权限检查
            String[] permissions = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION

            };
            if (ContextCompat.checkSelfPermission(getActivity(), permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, PERMISSION_REQUEST_LOCATION);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initEvent because the listeners attach to the views it looks
        // up, and initData needs searchListView for its adapter.
        View view = inflater.inflate(R.layout.fragment_near, null);
        initView(view);
        initEvent();
        initData();
        return view;
    }

    private void initView(View view) {
        mMapView = (MapView) view.findViewById(R.id.fragment_near_mapView);
        searchListView = (ListView) view.findViewById(R.id.fragment_near_search_list);
        btLocation = (ImageView) view.findViewById(R.id.fragment_near_location);
        arrowImg = (ImageView) view.findViewById(R.id.fragment_near_arrow);
        // Lets onEventMainThread receive UpdateEvent posts until onDestroy unregisters.
        EventBusUtils.register(this);
        dialog = DialogUtil.loadDialog(getActivity(), "加载中......");
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);   //不显示缩放控件
        mBaiduMap.setTrafficEnabled(true);    //开启路况图层

        // 去掉地图上的百度logo
        View logo = mMapView.getChildAt(1);
        // Only the child at index 1 is hidden, and only when it is an ImageView or ZoomControls,
        // so a different child at that index is left visible.
        if (logo != null && (logo instanceof ImageView || logo instanceof ZoomControls)) {
            logo.setVisibility(View.INVISIBLE);
        }

        // locListener receives every fix from this service; it starts delivering once its client
        // is started.
        locService = new LocationService(getActivity(), locListener);
        initOritationListener();
        mBaiduMap.setMyLocationEnabled(true);
    }

    private void initEvent() {
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers built by addMarkerOverlay carry a bundle holding the group id under
                // "id_group", which is passed on to GroupHomeActivity; markers without extra info
                // open nothing.
                if (marker.getExtraInfo() != null) {
                    Intent intent = new Intent(getActivity(), GroupHomeActivity.class);
                    intent.putExtra("id_group", marker.getExtraInfo().getString("id_group"));
                    getActivity().startActivity(intent);
                }
                return false;
            }
        });

        btLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locToMyPosition();
            }
        });

        arrowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When showList is true, a tap shows the list with the down arrow; otherwise it
                // hides the list with the up arrow. The flag then flips, so taps alternate,
                // starting with show.
                if (showList) {
                    arrowImg.setImageResource(R.drawable.search_down);
                    searchListView.setVisibility(View.VISIBLE);
                } else {
                    arrowImg.setImageResource(R.drawable.search_up);
                    searchListView.setVisibility(View.GONE);
                }
                showList = !showList;
            }
        });
    }

    private void initData() {
        nearList = new ArrayList<NearEntity>();
        nearListViewAdapter = new NearListViewAdapter(nearList, getActivity());
        searchListView.setAdapter(nearListViewAdapter);

        // A Handler built without a Looper binds to the thread that runs onCreateView, which is
        // the main thread, so handleMessage may touch views and nearList.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // A message without an object comes from the parse-failure path; the old
                        // results are kept, but notifyUI still runs and dismisses the loading
                        // dialog.
                        if (msg.obj != null) {
                            nearList.clear();
                            nearList.addAll((List<NearEntity>) msg.obj);
                        }
                        notifyUI();
                        break;
                    case 2:
                        // Message 2 reposts itself every 2000 ms until a fix exists. For example,
                        // with the first fix arriving at 5 s, the checks at 2 s and 4 s repost,
                        // and the one at 6 s runs firstSearch.
                        if (mLocation != null) {
                            firstSearch();
                        } else {
                            handler.sendEmptyMessageDelayed(2, 2000);
                        }
                        break;
                }
            }
        };
        // A page shown before its view existed had no handler to wait for the first fix with.
        if (getUserVisibleHint()) {
            handler.sendEmptyMessageDelayed(2, 2000);
        }
    }

    protected void keyWordSearch(String keyWord) {
        // The keyword is stored even without a fix, so the next firstSearch or relocate request
        // uses it; only the request itself waits for a location.
        this.keyword = keyWord;
        if (mLocation != null) {
            dialog.show();
            LatLng gp = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            HttpUtils.httpGetSearchNearGpFromServer(keyword, "1", "5", (float) gp.latitude, (float) gp.longitude, 1000, 3000, contentHttpResultListener);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible with a fix searches at once; without a fix it starts the message 2
        // polling, if the handler exists yet. Becoming hidden sends nothing.
        if (isVisibleToUser && mLocation != null) {
            firstSearch();
        } else if (isVisibleToUser && mLocation == null && handler != null) {
            handler.sendEmptyMessageDelayed(2, 2000);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void firstSearch() {
        // Only when hosted in MainActivity does the FragmentFind search text replace the keyword;
        // a null text keeps the current one.
        if (getActivity() instanceof MainActivity) {
            String k = FragmentFind.getSearchTxt();     //附近界面切换
            if (k != null && !TextUtils.equals(k, keyword)) {
                keyword = k;
            }
        }
        // Callers reach this only with mLocation set, so the fix is read without a null check.
        LatLng gp = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        float nowlat = (float) gp.latitude;
        float nowLng = (float) gp.longitude;
        dialog.show();
        HttpUtils.httpGetSearchNearGpFromServer(keyword, "1", "5", nowlat, nowLng, 1000, 3000, contentHttpResultListener);
    }

    OnHttpResultListener<String> contentHttpResultListener = new OnHttpResultListener<String>() {

        @Override
        public void onSuccess(final String result) {
            // A null result starts no parsing and sends no message.
            if (result != null) {
                LogUtil.i(TAG, "联网获取内容结果：result=" + result);
                // Logo loading below blocks until each bitmap is ready, so the whole parse runs on
                // its own thread and hands the result to the handler.
                new Thread(new Runnable() {    //异步获取封面图片
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            // A new list is built before the code is checked. Any response other
                            // than "0000" therefore still sends message 1 with an empty list, which
                            // empties the markers and the list and dismisses the loading dialog.
                            final List<NearEntity> resultList = new ArrayList<NearEntity>();
                            if ("0000".equals(code)) {
                                JSONArray jsonArr = json.getJSONArray("result");
                                if (jsonArr != null && jsonArr.length() > 0) {
                                    for (int i = 0; i < jsonArr.length(); i++) {
                                        // json is reused for each array item; the outer object is
                                        // not read again after the array is taken.
                                        json = jsonArr.getJSONObject(i);
                                        NearEntity group = new NearEntity();
                                        // getString throws JSONException for a missing key, so any
                                        // absent field sends the empty message 1 from the catch
                                        // below and the old results stay.
                                        group.setGpId(json.getString("gpId") == null ? "" : json.getString("gpId"));
                                        group.setGpName(json.getString("gpName") == null ? "" : json.getString("gpName"));
                                        group.setUserNum(json.getString("userNum") == null ? "" : json.getString("userNum"));
                                        group.setContentNum(json.getString("contentNum") == null ? "" : json.getString("contentNum"));
                                        group.setLogo(json.getString("logo") == null ? "" : json.getString("logo"));
                                        group.setIntroduction(json.getString("introduction") == null ? "" : json.getString("introduction"));
                                        group.setFlag(json.getString("flag") == null ? "" : json.getString("flag"));
                                        group.setLatitude(json.getString("latitude") == null ? "" : json.getString("latitude"));
                                        group.setLongitude(json.getString("longitude") == null ? "" : json.getString("longitude"));

                                        Bitmap bmp;
                                        if (!TextUtils.isEmpty(group.getLogo())) {//群组头像(50:50)
                                            // The logo path is appended to a fixed image host
                                            // prefix and decoded to a 50 by 50 bitmap with no disk
                                            // cache; an empty logo loads the bundled default
                                            // drawable instead.
                                            bmp = GlideApp.with(NearFragment.this.getActivity()).asBitmap().load("http://images.example/" + group.getLogo()).diskCacheStrategy(DiskCacheStrategy.NONE)
                                                    .into(50, 50).get();
                                        } else {
                                            bmp = GlideApp.with(NearFragment.this.getActivity()).asBitmap().load(R.drawable.mine_icon_logo).diskCacheStrategy(DiskCacheStrategy.NONE)
                                                    .into(50, 50).get();
                                        }
                                        // A group whose bitmap is null keeps no logo bitmap, and
                                        // its marker shows the layout's own image.
                                        if (bmp != null) {
                                            group.setLogoBmp(bmp);
                                        }
                                        resultList.add(group);
                                    }
                                }
                            }
                            // Message 1 carries the list only when parsing and every image load
                            // succeed. If an exception is thrown, message 1 is sent without a list,
                            // so the previous results stay and the loading dialog is dismissed.
                            handler.obtainMessage(1, resultList).sendToTarget();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(1);
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(1);
                        }
                    }
                }).start();
            }
        }

        @Override
        public void onError(Throwable err) {
            // Only the dialog is dismissed; the list and markers from the previous search stay as
            // they were.
            LogUtil.i(TAG, "联网获取结果错误：error=" + err);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void onFinished() {
            LogUtil.i(TAG, "联网获取完成");
        }

    };

    /**
     * 定位SDK监听函数
     */
    BDLocationListener locListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // mMapView becomes null in onDestroy, so fixes that arrive afterwards are dropped
            // before they touch the map.
            if (location == null || mMapView == null) {
                return;
            }
            // Storing the fix here is what lets message 2 polling and the search paths proceed.
            mLocation = location;
            MyLocationData locData = new MyLocationData
                    .Builder()
                    .accuracy(location.getRadius())
                    .direction(mXDirection)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .accuracy(150f)
                    .build();
            mBaiduMap.setMyLocationData(locData);

            // For network or offline fixes, the NORMAL mode configuration is reapplied only when
            // the location service's Algorithm returns a bundle; a null bundle skips it.
            if (location != null && (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation)) {// 网络或离线定位结果
                Bundle extraBundle = locService.Algorithm(location);
                if (extraBundle != null) {
                    MyLocationConfiguration configuration
                            = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
                    mBaiduMap.setMyLocationConfigeration(configuration);
                }
            }

            // Only the first fix after starting recentres the camera; later fixes only move the
            // position icon, so the user's own panning is kept.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                // Zoom 18 with no tilt or rotation, the same view locToMyPosition animates to.
                builder.target(ll).zoom(18.0f).overlook(0.0f).rotate(0.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            if (grantResults != null && grantResults.length > 0) {

                // Only the first result, for coarse location, is checked. A grant restarts the
                // client with isFirstLoc reset, and a denial only shows a toast.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isFirstLoc = true;
                    locService.mLocClient.start();  //权限已允许
                } else {    //权限被拒绝
                    ToastUtil.showLong(getActivity(), "权限被拒绝，附近功能将被禁止，如需要，请手动开启!");
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 初始化方向传感器
     */
    private void initOritationListener() {
        myOrientationListener = new MyOrientationListener(getActivity());
        // Started before its callback is set; readings before setOnOrientationListener runs reach
        // no callback here.
        myOrientationListener.start();
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                mXDirection = x;
                // Before the first fix the heading is only stored; the next location callback
                // applies it.
                if (mLocation != null) {

                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(mLocation.getRadius())
                            .direction(mXDirection) // 此处设置开发者获取到的方向信息，顺时针0-360
                            .latitude(mLocation.getLatitude())
                            .longitude(mLocation.getLongitude())
                            .accuracy(0f)
                            .build();
                    mBaiduMap.setMyLocationData(locData);

                    MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
                    mBaiduMap.setMyLocationConfigeration(config);
                }
            }
        });
    }

    /**
     * 通知重绘UI
     */
    private void notifyUI() {
        // Markers are redrawn from the whole nearList on each message 1, including an empty list,
        // which leaves the map with no group markers.
        addMarkerOverlay(nearList); //添加覆盖物
        int listViewHeight = getTotalHeightOfListView(searchListView);
        // getTotalHeightOfListView has already set the list to its full height; this caps it at a
        // third of the screen. For example, on a 1920 px screen the cap is 640, so five 150 px
        // rows (750) are cut to 640 and the list scrolls.
        if (listViewHeight > DensityUtil.getScreenHeight() * 1 / 3) {   //结果列表最高三分之一屏幕
            ViewGroup.LayoutParams params = searchListView.getLayoutParams();
            params.height = DensityUtil.getScreenHeight() * 1 / 3;
            searchListView.setLayoutParams(params);
        }
        nearListViewAdapter.notifyDataSetChanged();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 定位到自己的位置
     */
    private void locToMyPosition() {
        // Without a fix the button and event code 3 do nothing. Otherwise the map recentres and
        // the search reruns with the current keyword.
        if (mLocation != null) {
            LatLng ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(18.0f).overlook(0.0f).rotate(0.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            dialog.show();
            LatLng gp = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            HttpUtils.httpGetSearchNearGpFromServer(keyword, "1", "5", (float) gp.latitude, (float) gp.longitude, 1000, 3000, contentHttpResultListener);
        }
    }

    /**
     * 添加marker图标
     */
    private void addMarkerOverlay(List<NearEntity> list) {
        // Clearing first removes every overlay, so each result set replaces the previous markers
        // instead of adding to them.
        mBaiduMap.clear();
        for (NearEntity e : list) {
            // Coordinates arrive as strings from the server and are parsed here for each marker.
            LatLng point = new LatLng(Double.parseDouble(e.getLatitude()), Double.parseDouble(e.getLongitude()));
            //构建Marker图标
            View markerView = LayoutInflater.from(getActivity()).inflate(R.layout.marker_view_two, null);
            CircleImageView make_img = (CircleImageView) markerView.findViewById(R.id.marker_img);
            if (e.getLogoBmp() != null) {
                make_img.setImageBitmap(e.getLogoBmp());
            }
            // The inflated view, with the group logo when one was loaded, is rendered into the
            // marker icon.
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(markerView);
            //构建MarkerOption，用于在地图上添加Marker
            Bundle bundle = new Bundle();
            // Read back by the marker click listener to open the group page.
            bundle.putString("id_group", e.getGpId());
            OverlayOptions option = new MarkerOptions()
                    .position(point).icon(bitmap).zIndex(18).extraInfo(bundle);
            ((MarkerOptions) option).animateType(MarkerOptions.MarkerAnimateType.drop);
            //在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The map view follows the fragment's lifecycle through onResume, onPause and onDestroy.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops event-driven searches before the map and location services are
        // torn down.
        EventBusUtils.unregister(this);
        // Drops pending message 2 polls and result messages, so none reach a destroyed map.
        handler.removeCallbacksAndMessages(null);
        // Location and orientation updates stop before the map view is destroyed.
        locService.stopLocation();
        myOrientationListener.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        mMapView.onDestroy();
        // A null map view makes any later location callback return early.
        mMapView = null;
    }

    /**
     * Sums the measured height of every adapter row and sets the list's height to that sum plus
     * the dividers. The return value leaves the dividers out, so notifyUI compares rows only; for
     * example, four 150 px rows with 2 px dividers give a height of 606 and return 600.
     */
    private int getTotalHeightOfListView(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0, len = mAdapter.getCount(); i < len; i++) {
            // Each row is built fresh with no recycled view and measured without limits, so its
            // natural height counts.
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            // 统计所有子项的总高度
            totalHeight += mView.getMeasuredHeight();
            LogUtil.d("数据" + i, String.valueOf(totalHeight));
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (mAdapter
                .getCount() - 1));
        LogUtil.d("数据", "listview总高度=" + params.height);
        listView.setLayoutParams(params);
        listView.requestLayout();

        return totalHeight;
    }

    /**
     * Called by EventBus on the main thread for each UpdateEvent while the fragment is registered;
     * only code 3 is handled, and it recentres and searches again.
     */
    public void onEventMainThread(UpdateEvent event) {
        if (3 == event.getCode()) {
            locToMyPosition();
        }
    }
}
