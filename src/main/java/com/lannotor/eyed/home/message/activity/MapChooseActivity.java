/*
 * Lets the user either pick a place on a Baidu map and return it, or view a place passed in and
 * open it in an external map app. In choose mode a fixed pin marks the map centre. The first
 * location fix, a finished pan, the locate button and a search result each move the camera or call
 * searchNearBy. The reverse geocode callback then fills the nearby-places list and makes its first
 * entry the chosen place. Send needs a saved map snapshot: onSnapshotReady sets imgPath, and only
 * then does send return coordinates, "name,address" and the image path with result code 123. In
 * show mode the passed "lat,lng" becomes pinLoc and a marker, and the bottom card shows the split
 * address.
 */
package com.lannotor.eyed.home.message.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.CommonPopupWindow;
import com.lannotor.eyed.home.home.entity.LocationBean;
import com.lannotor.eyed.home.home.utils.MapUtils;
import com.lannotor.eyed.home.message.adapter.PositionChooseAdapter;
import com.lannotor.eyed.home.message.entity.PositionListData;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.home.search.utils.MyOrientationListener;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.common.views.CustomToolBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapChooseActivity extends BaseActivity {

    private static String TAG = "MapChooseActivity";

    protected ImageView guide;
    /**
     * 底部列表
     */
    protected FrameLayout layoutBottomList;
    /**
     * 底部视图
     */
    protected RelativeLayout layoutBottomView;
    /**
     * 发送
     */
    protected TextView tvSend;
    /**
     * 编辑框
     */
    protected TextView tvEditText;
    /**
     * 标题
     */
    protected CustomToolBarView mTitle;
    /**
     * RecyclerView
     */
    protected RecyclerView mRecyclerView;
    /**
     * 位置视图
     */
    protected ImageView ivLocation;
    /**
     * 地图中心图钉
     */
    protected ImageView ivPin;
    /**
     * 名称
     */
    protected TextView tvName;
    /**
     * 地址
     */
    protected TextView tvAddress;

    /**
     * 百度地图控件
     */
    protected MapView mMapView;

    ProgressBar mProgressBar;

    /**
     * 无搜索结果
     */
    TextView tvSearchResult;

    /**
     * Request code handed to the search screen; onActivityResult matches the returned result code
     * against this same value.
     */
    private static int SEARCH_REQUEST_CODE = 456;

    private LocationService locService;

    private BaiduMap mBaiduMap;

    /**
     * True until the first location fix arrives; only that fix moves the camera, and later fixes
     * just update the location layer.
     */
    private boolean isFirstLoc = true;

    /**
     * Latest fix from the location service; null until one arrives, so the locate button and
     * heading updates do nothing before then.
     */
    private BDLocation mLocation;

    private GeoCoder mGeoSearch;

    /**
     * Backing list shared with the adapter; the reverse geocode callback refills it in place so
     * the adapter keeps the same reference.
     */
    private List<PositionListData> list;

    private PositionChooseAdapter adapter;

    /**
     * Place that send returns; set to the first nearby result after each successful lookup and
     * overwritten by a list tap.
     */
    private LatLng chosenLoc;
    private String chosenName;
    private String chosenAddress;
    /**
     * Path of the last saved snapshot; send builds a result only once this is non-empty.
     */
    private String imgPath;
    private String address;
    /**
     * Overwritten in initView from the "choose" extra; true selects the pin-and-list mode.
     */
    private boolean isChooseLoc = true;

    private static final String DEFAULT_CITY = "深圳";

    /**
     * City passed to the search screen, taken from the first nearby result or DEFAULT_CITY when
     * that result has none.
     */
    private String city;

    private Marker marker;

    private MyOrientationListener myOrientationListener;
    /**
     * Last heading from the orientation listener, used as the direction of each location-layer
     * update.
     */
    private float mXDirection;

    private MapStatus.Builder builder;

    /**
     * Fixed for the life of this instance, so every snapshot is written to the same file name.
     */
    private String imgName = "mp_" + System.currentTimeMillis() + ".png";

    private boolean isHintSendBtn = false;

    private Marker sMarker;

    /**
     * Place being shown in show mode; null in choose mode, which tells the first fix whether to
     * centre on it or on the device.
     */
    private LatLng pinLoc;
    /**
     * Coordinates handed to external map apps from guide; only filled in show mode.
     */
    private LocationBean bean;

    public static void enterMapActivityToChoose(Activity activity) {
        Intent intent = new Intent(activity, MapChooseActivity.class);
        intent.putExtra("choose", true);
        activity.startActivity(intent);
    }

    /**
     * Starts show mode. location must be "lat,lng" and address "name,address", both split at their
     * first comma in initView; isHintSend true hides the send button.
     */
    public static void enterMapActivityToShow(Context context, String address, String location, boolean isHintSend) {
        Intent intent = new Intent(context, MapChooseActivity.class);
        intent.putExtra("loc", location);
        intent.putExtra("address", address);
        intent.putExtra("choose", false);
        intent.putExtra("isHintSendBtn", isHintSend);
        context.startActivity(intent);
    }


    @Override
    protected int setContentView() {
        return R.layout.activity_map_position_choose;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil spUtil) {

        mRecyclerView = (RecyclerView) findViewById(R.id.activity_map_position_choose_recyclerView);
        mTitle = (CustomToolBarView) findViewById(R.id.activity_map_position_choose_title);
        tvEditText = (TextView) findViewById(R.id.activity_map_position_choose_editText);
        tvSend = (TextView) findViewById(R.id.activity_map_position_choose_send);
        mProgressBar = (ProgressBar) findViewById(R.id.activity_map_position_choose_progressBar);

        tvSearchResult = (TextView) findViewById(R.id.activity_map_position_choose_no_result);
        ivLocation = (ImageView) findViewById(R.id.activity_map_position_choose_location);
        mMapView = (MapView) findViewById(R.id.activity_map_position_choose_mapView);
        guide = (ImageView) findViewById(R.id.guide);

        layoutBottomView = (RelativeLayout) findViewById(R.id.activity_map_position_choose_bottomView);
        layoutBottomList = (FrameLayout) findViewById(R.id.activity_map_position_choose_bottomList);

        tvName = (TextView) findViewById(R.id.activity_map_position_choose_name);
        tvAddress = (TextView) findViewById(R.id.activity_map_position_choose_address);

        ivPin = (ImageView) findViewById(R.id.activity_map_position_choose_pin);
        // Only the intent extra is read here, not the isHintSendBtn field.
        if (getIntent().getBooleanExtra("isHintSendBtn", false)) {
            tvSend.setVisibility(View.GONE);
        }

        list = new ArrayList<>();
        adapter = new PositionChooseAdapter(this, list, itemClick);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        RecycleViewDivider divider = new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(this, R.color.gray));
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(adapter);

        //获取地图控件引用
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);

        mBaiduMap.setTrafficEnabled(false);
        mBaiduMap.showMapPoi(true);
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        //定位初始化
        locService = new LocationService(this, locListener);

        // In choose mode, panning drives the nearby search through this listener.
        mBaiduMap.setOnMapStatusChangeListener(mapChangeListener);

        //初始化方向传感器
        if (!isChooseLoc) {
            initOritationListener();
        }

        // Results arrive in listener, which fills list and sets the chosen place.
        mGeoSearch = GeoCoder.newInstance();
        mGeoSearch.setOnGetGeoCodeResultListener(listener);

        //跳转地图类型
        isChooseLoc = getIntent().getBooleanExtra("choose", true);
        if (isChooseLoc) {
            ivPin.setVisibility(View.VISIBLE);
            layoutBottomList.setVisibility(View.VISIBLE);
            layoutBottomView.setVisibility(View.GONE);
            tvEditText.setVisibility(View.VISIBLE);
            tvSend.setVisibility(View.VISIBLE);
        } else {
            address = getIntent().getStringExtra("address");
            String location = getIntent().getStringExtra("loc");
            // Splits at the first comma, e.g. "22.54,114.05" gives latitude 22.54 and longitude
            // 114.05; without a comma indexOf returns -1 and substring throws.
            double latitude = Double.parseDouble(location.substring(0, location.indexOf(",")));
            double longtitude = Double.parseDouble(location.substring(location.indexOf(",") + 1));
            pinLoc = new LatLng(latitude, longtitude);

            if (bean == null) {
                bean = new LocationBean();
            }
            bean.setLongitude(longtitude);
            bean.setLatitude(latitude);

            ivPin.setVisibility(View.GONE);
            layoutBottomList.setVisibility(View.GONE);
            layoutBottomView.setVisibility(View.VISIBLE);
            tvEditText.setVisibility(View.GONE);
            mTitle.setTitle("位置");

            // Name is the text before the first comma and Address everything after it, e.g.
            // "Park,Road 1, Block 2" gives "Park" and "Road 1, Block 2".
            String Name = address.substring(0, address.indexOf(","));
            String Address = address.substring(address.indexOf(",") + 1, address.length());
            tvName.setText(Name);
            tvAddress.setText(Address);

            // The centre pin is hidden in this mode, so a marker shows the place and the camera
            // centres on it.
            locToMyPosition(pinLoc);
            makePin(pinLoc);
        }
    }

    @OnClick(R.id.guide)
    public void guide() {
        CommonPopupWindow commonPopupWindow_pic = new CommonPopupWindow(this);
        // Menu entries are set only when both coordinates are non-zero; the popup is shown either
        // way.
        if (bean != null &&
                bean.getLatitude() != 0 &&
                bean.getLongitude() != 0) {
            commonPopupWindow_pic.setItemOneText("高德地图");
            commonPopupWindow_pic.setItemTwoText("百度地图");
            commonPopupWindow_pic.setItemThreeText("取消");
            commonPopupWindow_pic.setOnItemClickListener(new CommonPopupWindow.OnItemClickListener() {
                @Override
                public void ItemOneClick() {
                    if (bean != null)
                        MapUtils.openAMap(MapChooseActivity.this, bean);
                }

                @Override
                public void ItemTwoClick() {
                    if (bean != null)
                        MapUtils.openBaiduMap(MapChooseActivity.this, bean);
                }

                @Override
                public void cancelWindow() {
                    commonPopupWindow_pic.dismiss();
                }
            });
        }
        commonPopupWindow_pic.showPopupWindow(mMapView);
    }

    @OnClick(R.id.activity_map_position_choose_editText)
    public void search() {
        // city is filled only after a successful nearby lookup, so an earlier tap searches in the
        // default city.
        if (TextUtils.isEmpty(city)) {
            city = DEFAULT_CITY;
        }
        MapSearchActivity.enterMapSearchActivity(this, city, SEARCH_REQUEST_CODE);
    }

    @OnClick(R.id.activity_map_position_choose_send)
    public void send() {
        // Nothing is sent until a lookup or a list tap has chosen a place with both a name and an
        // address.
        if (TextUtils.isEmpty(chosenAddress) || TextUtils.isEmpty(chosenName)) {
            return;
        }

        // With no snapshot yet, this tap only starts one and returns; a later tap, after
        // onSnapshotReady has set imgPath, builds the result.
        if (TextUtils.isEmpty(imgPath)) {
            getCurrentMapImg();
        } else {
            Intent intent = new Intent();
            // Packs coordinates as "lat,lng" and text as "name,address", the same formats initView
            // parses in show mode.
            intent.putExtra("location", chosenLoc.latitude + "," + chosenLoc.longitude);
            intent.putExtra("address", chosenName + "," + chosenAddress);
            intent.putExtra("img_path", imgPath);
            setResult(123, intent);
            finish();
        }
    }

    @OnClick(R.id.activity_map_position_choose_location)
    public void location() {
        // Does nothing until the first fix has arrived.
        if (mLocation == null) {
            return;
        }
        locToMyPosition(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
    }

    /**
     * Only stores the flag; initView sets the send button's visibility from the intent extra.
     */
    public void setHintSendBtn(boolean isHintSendBtn) {
        this.isHintSendBtn = isHintSendBtn;
    }

    /**
     * 初始化方向传感器
     */
    private void initOritationListener() {
        // Each heading is stored in mXDirection and, once a fix exists, redraws the location layer
        // in normal mode with that heading.
        myOrientationListener = new MyOrientationListener(this);
        myOrientationListener.start();

        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                LogUtil.d(TAG, "方向传感器：" + "direction=" + x);
                mXDirection = x;
                if (mLocation == null) {
                    return;
                }
                //构造定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(mLocation.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(mXDirection)
                        .latitude(mLocation.getLatitude())
                        .longitude(mLocation.getLongitude())
                        .accuracy(0)
                        .build();
                //设置定位数据
                mBaiduMap.setMyLocationData(locData);
                //设置定位图层配置
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL, true, null));
            }
        });
    }

    /**
     * 手动定位到当前位置
     */
    private void locToMyPosition(LatLng mLatLng) {
        if (mLatLng != null) {
            LogUtil.d(TAG, "手动定位到当前位置:" + "纬度：" + mLatLng.latitude + "，经度：" + mLatLng.longitude);
            builder = new MapStatus.Builder();
            // Resets tilt and rotation to zero at zoom 18 around the given point.
            builder.target(mLatLng).zoom(18.0f).overlook(0).rotate(0);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // Nearby places are requested for the target point right away, not after the camera
            // animation.
            searchNearBy(mLatLng);
        }
    }

    /**
     * 定位SDK监听函数
     */
    BDLocationListener locListener = new BDLocationListener() {

        /**
         * 定位请求回调函数
         * @param location 定位结果
         */
        @Override
        public void onReceiveLocation(final BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) return;
            // Stored first so the locate button and heading updates can use the newest fix.
            mLocation = location;

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mXDirection)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .accuracy(0)
                    .build();

            //设置定位数据
            mBaiduMap.setMyLocationData(locData);

            // Only the first fix moves the camera, so later fixes don't pull the map away from
            // where the user panned.
            if (isFirstLoc) {

                // 第一次定位时，将地图位置移动到当前位置
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());

                LogUtil.i(TAG, "第一次定位:" + "纬度=" + ll.latitude + "，经度=" + ll.longitude);

                isFirstLoc = false;

                //查看位置时定位到传入的位置
                if (pinLoc != null) {
                    // In show mode the camera goes to the passed place rather than to the device.
                    locToMyPosition(pinLoc);
                } else
                    locToMyPosition(ll);
            }

        }
    };

    /**
     * 创建一个标记
     */
    private void makePin(LatLng latLng) {
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(com.lannotor.eyed.R.drawable.map_pin);

        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap).draggable(false).zIndex(9);
        //在地图上添加Marker，并显示
        marker = (Marker) mBaiduMap.addOverlay(option);
    }

    /**
     * Shows the spinner and hides the no-result text, then starts an asynchronous reverse geocode;
     * onGetReverseGeoCodeResult hides the spinner again.
     */
    private void searchNearBy(LatLng mLatLng) {
        tvSearchResult.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(mLatLng);
        //发起反地理编码请求
        mGeoSearch.reverseGeoCode(option);
    }

    /**
     * 图层随地图移动监听
     */
    BaiduMap.OnMapStatusChangeListener mapChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        /**
         * 地图状态改变结束
         * @param mapStatus 地图状态的描述信息
         */
        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // The pin is visible only in choose mode, so panning in show mode starts no lookup.
            if (ivPin.isShown()) {
                Point targetPoint = mapStatus.targetScreen;

                // Puts the pin's bottom centre on the new centre's screen point, e.g. target
                // (540,960) with a 60x80 pin places it at (510,880).
                ivPin.setX(targetPoint.x - ivPin.getWidth() / 2);
                ivPin.setY(targetPoint.y - ivPin.getHeight());
                searchNearBy(mapStatus.target);
            }
        }
    };

    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // Only reverse geocoding is requested in this class, so this callback just shows the
            // no-result text on error.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                tvSearchResult.setVisibility(View.VISIBLE);
                tvSearchResult.setText("没有搜索到结果");
            }
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Hidden first so the spinner clears on both success and failure.
            mProgressBar.setVisibility(View.GONE);

            // On failure the previous list and chosen place stay as they were.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                tvSearchResult.setVisibility(View.VISIBLE);
                tvSearchResult.setText("没有搜索到结果");
            } else {
                LogUtil.d(TAG, "位置检索成功");
                // Cleared in place because the adapter holds this same list.
                list.clear();
                List<PoiInfo> infoList = result.getPoiList();
                if (infoList != null && !infoList.isEmpty()) {
                    for (int i = 0; i < infoList.size(); i++) {
                        PoiInfo info = infoList.get(i);
                        PositionListData positionData = new PositionListData();
                        positionData.setName(info.name);
                        positionData.setAddress(info.address);
                        positionData.setLocation(info.location);
                        list.add(positionData);

                        // city is set once, from the first result, falling back to DEFAULT_CITY
                        // when that result has no city.
                        if (TextUtils.isEmpty(city)) {
                            city = TextUtils.isEmpty(info.city) ? DEFAULT_CITY : info.city;
                        }
                    }
                    // The first place becomes selected and chosen, so send works without a list
                    // tap.
                    adapter.setDefaultChoosed(0);
                    mRecyclerView.getLayoutManager().scrollToPosition(0);
                    chosenName = list.get(0).getName();
                    chosenAddress = list.get(0).getAddress();
                    chosenLoc = list.get(0).getLocation();
                } else {
                    // With no places the list stays empty, while the chosen fields keep their
                    // earlier values.
                    tvSearchResult.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    PositionChooseAdapter.onItemClickListener itemClick = new PositionChooseAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View v, ImageView iv, int position) {
            // The map does not move to the tapped place; the snapshot is taken around the pin at
            // the current centre.
            chosenName = list.get(position).getName();
            chosenAddress = list.get(position).getAddress();
            chosenLoc = list.get(position).getLocation();
            // Starts a fresh snapshot so imgPath names a saved image by the time send is tapped.
            getCurrentMapImg();
            adapter.setDefaultChoosed(position);
        }
    };

    public class mPopupWindow extends PopupWindow {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView lifecycle has to follow the activity's.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * Dims the whole window; bgAlpha runs from 0 (transparent) to 1 (opaque).
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 接受来自位置检索的返回信息
     */
    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        // The search screen's answer is recognised by its result code matching
        // SEARCH_REQUEST_CODE; the picked point comes in the "Latlng" extra.
        if (result == SEARCH_REQUEST_CODE) {
            if (data == null) return;
            LatLng mlatlng = data.getParcelableExtra("Latlng");
            if (mlatlng != null) {
                // Recenters the map and requests nearby places for the searched point.
                locToMyPosition(mlatlng);
                searchNearBy(mlatlng);
            }
        }
    }

    /**
     * 截取图钉周围的地图并保存
     */
    private void getCurrentMapImg() {
        if (null == ivPin) return;

        // The rectangle spans 450 px left and right of the pin's x and runs from 100 px above to
        // 200 px below its y, with left and top clamped to 0; e.g. a pin at (300,500) gives left
        // 0, top 400, right 750, bottom 700.
        float x = ivPin.getX();
        float y = ivPin.getY();
        int left = (int) (x - 450);
        int top = (int) (y - 100);
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        Rect mRect = new Rect(left, top, (int) (x + 450), (int) (y + 200)); //四个参数分别是矩形区域的 左 上 右 下 的范围
        // The snapshot arrives asynchronously, so imgPath stays unset until onSnapshotReady has
        // finished writing.
        mBaiduMap.snapshotScope(mRect, new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                //创建文件夹
                File path = getExternalFilesDir(null);
                // Images go to the app's external files directory under eyedImage, which is
                // created on first use.
                String filename = path + "/eyedImage/" + imgName;
                File dir_image = new File(path + "/eyedImage");
                if (!dir_image.exists()) {
                    dir_image.mkdirs();
                }

                File myCaptureFile = new File(filename);
                try {
                    FileOutputStream out = new FileOutputStream(myCaptureFile);
                    // PNG is lossless, so the quality value of 100 has no effect.
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        out.flush();
                        out.close();
                    }
                    LogUtil.i(TAG, "屏幕截图成功，图片存在: " + myCaptureFile.toString());
                    // imgPath is set whenever no IOException was thrown, and send reads it from
                    // here.
                    imgPath = myCaptureFile.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops location, heading and geocoding before destroying the map; nulling mMapView makes
        // onReceiveLocation ignore fixes that arrive late.
        super.onDestroy();
        // 关闭定位
        locService.stopLocation();
        if (myOrientationListener != null) {
            myOrientationListener.stop();
        }
        if (mGeoSearch != null) {
            mGeoSearch.destroy();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
    }
}
