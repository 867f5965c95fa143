/*
 * Shows a Baidu map of nearby groups with a collapsible list of the same groups, and lets the user
 * apply to join one. Start-up runs initView, initEvent and initData in that order, then polls
 * through the main-thread handler until locListener stores the first fix in mLocation. The first
 * search is then sent. Replies are parsed on a worker thread and handed back to the handler, which
 * swaps the new entries into nearList and calls notifyUI. notifyUI redraws the map markers and
 * resizes the list. The recenter button and two event-bus codes repeat the search, and a list
 * item's join action goes through a reason dialog to the join request.
 */
package com.lannotor.eyed.home.search.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.NearIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.search.adapter.NearListViewAdapter;
import com.lannotor.eyed.home.search.entity.NearEntity;
import com.lannotor.eyed.home.search.utils.HttpUtils;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.home.search.utils.MyOrientationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

/**
 * 附近群
 */
public class NearActivity extends BaseActivity {


    private static final String TAG = "NearFragment";

    private MapView mMapView;
    private ImageView arrowImg;
    private ListView searchListView;
    private ImageView btLocation;
    private NearListViewAdapter nearListViewAdapter;
    private List<NearEntity> nearList;
    private Handler handler;
    private BaiduMap mBaiduMap;
    /**
     * Latest fix from locListener, or null until the first one arrives. The search, the heading
     * updates and the recenter button all read it.
     */
    private BDLocation mLocation;
    /**
     * Request code passed to requestPermissions in onCreateMethod and matched again in
     * onRequestPermissionsResult.
     */
    private final int PERMISSION_REQUEST_LOCATION = 3;
    private ImageView tempImageview;
    // 是否显示列表中
    private boolean showList = true;
    //定位信息
    private LocationService locService;
    //设置方向传感器相关内容到SDK
    private float mXDirection;
    //定义方向传感器
    private MyOrientationListener myOrientationListener;
    /**
     * dialog进度条
     */
    private WaitingDataDialog loadDialog;

    private Context context;

    /**
     * Parallel lists: index i of lats and lonts together hold the position already given to the
     * i-th marker in the current addMarkerOverlay pass. They are emptied at the start of each
     * pass.
     */
    private List<Double> lats = new ArrayList<>();
    private List<Double> lonts = new ArrayList<>();
    /**
     * Reset to true when location permission is granted, so that the next fix centres the map
     * again.
     */
    private boolean isFirstLoc = true; // 是否首次定位

    /**
     * Sent as the keyword of every nearby search. No shown code changes it from the empty string.
     */
    private String keyword = "";
    /**
     * 标志
     */
    private String Near = "NEARENERTY";

    /**
     * Maps each group id to the background ImageView of its marker layout, filled in
     * addMarkerOverlay. Entries from earlier passes are overwritten by gpId and only emptied in
     * onDestroyMethod.
     */
    private HashMap<String, ImageView> hashMap = new HashMap<>();
    /**
     * 发送dialog
     */
    private EditIntroduceDialog mSendDialog;

    /**
     * The order matters: initView creates the map and the location service, initEvent attaches
     * listeners to those views, and initData creates the handler. Only after that can message 2 be
     * sent.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        // 初始化数据源，参数初始化
        setContentView(R.layout.fragment_near);
        setContentTitle("附近");
        context = this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        // Runtime permission requests exist only from API 23, the level after LOLLIPOP_MR1. Only
        // the coarse permission is checked, but both are requested together.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {// 6.0动态申请定位权限
            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, PERMISSION_REQUEST_LOCATION);
            }
        }
        initView();
        initEvent();
        initData();
        // Starts the wait for a first fix. Message 2 keeps re-posting itself every 2 s until
        // mLocation is non-null, then runs firstSearch once.
        handler.sendEmptyMessage(2);
    }


    /**
     * 初始化View
     */
    private void initView() {
        // Finds the views, registers this activity for UpdateEvent delivery, and sets up the map.
        // The map starts on a fixed point at zoom 18, which the first real fix later replaces.
        // This method also creates the location service, which is fed locListener, and starts the
        // heading sensor.
        mMapView = (MapView) findViewById(R.id.fragment_near_mapView);
        searchListView = (ListView) findViewById(R.id.fragment_near_search_list);
        btLocation = (ImageView) findViewById(R.id.fragment_near_location);
        arrowImg = (ImageView) findViewById(R.id.fragment_near_arrow);
        EventBusUtils.register(this);
        loadDialog = new WaitingDataDialog(this);
        mBaiduMap = mMapView.getMap();
        // 不显示地图上的缩放按钮
        mMapView.showZoomControls(false);
        // 开启交通图
        mBaiduMap.setTrafficEnabled(true);
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(new LatLng(22.554679, 113.932393))
                .zoom(18)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        mBaiduMap.animateMapStatus(mMapStatusUpdate);
        // 去掉地图上的logo
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // 定位初始化
        locService = new LocationService(this, locListener);
        // 方向传感器初始化
        initOritationListener();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
    }


    /**
     * 初始化事件
     */
    private void initEvent() {
        // Marker bundles are built in addMarkerOverlay with the whole NearEntity stored under the
        // Near key. A click reads the entity back and opens its introduction dialog. Markers
        // without extra info are ignored.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getExtraInfo() != null) {
                    NearEntity nearEntity = (NearEntity) marker.getExtraInfo().getSerializable(Near);
                    NearIntroduceDialog nearIntroduceDialog = new NearIntroduceDialog(NearActivity.this, nearEntity);
                    nearIntroduceDialog.setCanceledOnTouchOutside(true);
                    nearIntroduceDialog.show();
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
        // showList starts true while the list is visible. The first tap therefore makes the list
        // visible and shows the down arrow, the next tap hides it with the up arrow, and the flag
        // flips after each tap.
        arrowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * 初始化数据
     */
    private void initData() {
        // The adapter is given the nearList instance itself. For that reason later refreshes clear
        // and refill this list rather than replace it, then call notifyDataSetChanged.
        nearList = new ArrayList<>();
        nearListViewAdapter = new NearListViewAdapter(nearList, this);
        nearListViewAdapter.setOnLabelClick(new NearListViewAdapter.OnLabelClick() {
            @Override
            public void labelClick(View v, int position, int index) {
                // Opens the label search with the tapped label of the tapped row and the latest
                // fix, narrowed to float.
                GroupLabelSeachActivity.enterGroupLabelSeachActivity(NearActivity.this, nearList.get(position).getLabels().get(index), (float) mLocation.getLatitude(), (float) mLocation.getLongitude());
            }

            @Override
            public void addGroup(int position, View view) {
                if (MyApplication.getInstance().isLogin(NearActivity.this)) {
                    // A join is only attempted for a logged-in user and a row that has a group id.
                    // Otherwise the tap does nothing here.
                    if (!TextUtils.isEmpty(nearList.get(position).getGpId())) {
                        // 添加群，请求网络
                        NearActivity.this.addGroup(position);
                    }
                }
            }
        });
        searchListView.setAdapter(nearListViewAdapter);
        // Created on the main thread during onCreate, so both messages and the runnables posted by
        // the parsing thread run on the UI thread. Message 1 redraws from nearList, and message 2
        // is the first-search poll.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // 更新界面
                        notifyUI();
                        break;
                    // Polling example: if no fix has arrived after 5 s, this case has run at 0, 2,
                    // 4 and 6 s, and the search starts at 6 s.
                    case 2:
                        if (mLocation != null) {
                            firstSearch();
                        } else {
                            // 尚未获取到定位，2秒之后重新获取
                            handler.sendEmptyMessageDelayed(2, 2000);
                        }
                        break;
                }
            }
        };
    }

    /**
     * 请求添加群
     */
    private void addGroup(final int position) {

        // Without a connection only a toast is shown. With one, a dialog asks for a reason of up
        // to 200 characters, and the send button issues the join request for the group at
        // position.
        if (NetUtils.isNetConnected(context)) {
            mSendDialog = new EditIntroduceDialog(context, "申请原因", "请填写申请原因", 200);
            mSendDialog.setTitle("申请原因");// 申请原因
            mSendDialog.setRightBtnTv("发送");
            mSendDialog.setCancelListener(
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });
            mSendDialog.setQueryListener(
                    new DialogInterface.OnClickListener() {

                        // Reads position from nearList when the send button is pressed. The index
                        // therefore refers to whatever row holds that position at that moment.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 发送消息
                            HttpGroupUtils.httpApplyJoinGroup(nearList.get(position).getGpId(), "2", mSendDialog.getEditContent().toString(), true, 5000, new OnHttpResultListener<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    LogUtil.i(TAG, "申请加群--->" + result);
                                    if (result != null) {
                                        try {
                                            JSONObject json = new JSONObject(result);
                                            String code = json.getString("code");
                                            // The join outcome is read only for code "0000". Any
                                            // other code shows the server's msg text, and a reply
                                            // that is not JSON is only printed.
                                            if ("0000".equals(code)) {
                                                int joinResult = json.getInt("result"); // 1：表示加群成功，2：表示加群请求发送给群主
                                                // Result 1 means the user is now a member, so the
                                                // row's member count goes up by one (e.g. "12"
                                                // becomes "13") and its flag becomes "2". Result 2
                                                // means the request went to the group owner, so the
                                                // flag becomes "1". Any other result changes
                                                // nothing.
                                                if (joinResult == 1) {
                                                    nearList.get(position).setUserNum(String.valueOf(Integer.parseInt(nearList.get(position).getUserNum()) + 1));
                                                    nearList.get(position).setFlag("2");
                                                    nearListViewAdapter.notifyDataSetChanged();
                                                    ToastUtil.showShort(context, "您已加入该群！");
                                                } else if (joinResult == 2) {
                                                    nearList.get(position).setFlag("1");
                                                    nearListViewAdapter.notifyDataSetChanged();
                                                    ToastUtil.showShort(context, "请求已发送，请等待验证！");
                                                }
                                            } else {
                                                ToastUtil.showShort(context, json.getString("msg"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable ex) {
                                    ToastUtil.showShort(context, "申请提交失败");
                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                        }
                    });
            mSendDialog.show();
        } else {
            ToastUtil.showShort(context, R.string.not_connect_network);
        }
    }

    /**
     * 进入页面第一次搜索，显示周围开通群
     */
    private void firstSearch() {
        // Sends the nearby-group search for the current fix, with both coordinates narrowed to
        // float. The request is the same one locToMyPosition sends, and the loading dialog is
        // shown only while the activity is still alive.
        LatLng cenpt = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        float lat = (float) cenpt.latitude;
        float lgt = (float) cenpt.longitude;
        if (loadDialog != null && !isFinishing() && !isDestroyed()) {
            loadDialog.show();
        }
        //网络获取数据
        HttpUtils.httpGetSearchNearGpFromServer(keyword, "1", String.valueOf(Integer.MAX_VALUE), lat, lgt, 1000, 3000, nearHttpResultListener);
    }

    /**
     * Shared by firstSearch and locToMyPosition, so every nearby search ends in the same parse and
     * redraw path.
     */
    OnHttpResultListener<String> nearHttpResultListener = new OnHttpResultListener<String>() {

        @Override
        public void onSuccess(final String result) {

            if (result != null) {
                LogUtil.i(TAG, "联网获取内容结果：result=" + result);
                // Parsing runs on a plain thread and builds a separate list. nearList is changed
                // only on the main thread through the handler, while the adapter may be reading
                // it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            final List<NearEntity> parsed = new ArrayList<>();
                            // For any code other than "0000", parsed stays empty. The list is
                            // still cleared below and the map redrawn with no markers.
                            if ("0000".equals(code)) {
                                JSONArray jsonArray = json.getJSONArray("result");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject js = jsonArray.getJSONObject(i);
                                        NearEntity ne = new NearEntity();
                                        ne.setGpId(js.getString("gpId") == null ? "" : js.getString("gpId"));
                                        ne.setGpName(js.getString("gpName") == null ? "" : js.getString("gpName"));
                                        ne.setUserNum(js.getString("userNum") == null ? "" : js.getString("userNum"));
                                        ne.setContentNum(js.getString("contentNum") == null ? "" : js.getString("contentNum"));
                                        ne.setLogo(js.getString("logo") == null ? "" : js.getString("logo"));
                                        ne.setIntroduction(js.getString("introduction") == null ? "" : js.getString("introduction"));
                                        ne.setFlag(js.getString("joinStatus") == null ? "" : js.getString("joinStatus"));
                                        ne.setLatitude(js.getString("latitude") == null ? "" : js.getString("latitude"));
                                        ne.setLongitude(js.getString("longitude") == null ? "" : js.getString("longitude"));
                                        ne.setJoinType(js.getString("joinType") == null ? "" : js.getString("joinType"));
                                        ne.setPermissions(js.getString("permissions") == null ? "" : js.getString("permissions"));
                                        // Labels arrive as one comma-separated string. For example
                                        // "food,sport" becomes two labels, and an empty string
                                        // adds none.
                                        String gpLablesStr = js.getString("gpLabels") == null ? "" : js.getString("gpLabels");
                                        if (!TextUtils.isEmpty(gpLablesStr)) {
                                            String[] gpLabelArr = gpLablesStr.split(",");
                                            for (int j = 0; j < gpLabelArr.length; j++) {
                                                ne.getLabels().add(gpLabelArr[j]);
                                            }
                                        }
                                        parsed.add(ne);
                                    }
                                }
                            }
                            // The swap and message 1 both go to the same main-thread queue, the
                            // runnable first. By the time notifyUI runs, nearList already holds
                            // the new entries.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    nearList.clear();
                                    nearList.addAll(parsed);
                                }
                            });
                            handler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            closeLoadDialog();
                        }
                    }
                }).start();
            } else {
                // A null reply still has to close the loading dialog.
                closeLoadDialog();
            }
        }

        @Override
        public void onError(Throwable ex) {
            LogUtil.i(TAG, "联网获取结果错误：error=" + ex);
            // closeLoadDialog only dismisses a showing dialog, so calling it here, in onFinished
            // and in notifyUI is harmless.
            closeLoadDialog();
            ToastUtil.showShort(NearActivity.this, "数据加载失败!!");
        }

        @Override
        public void onFinished() {
            closeLoadDialog();
            LogUtil.i(TAG, "联网获取完成");
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked. On a grant, the location client is started again
        // and isFirstLoc is reset, so the next fix recentres the map and satisfies the
        // first-search poll. On a denial, only a long toast is shown.
        switch (requestCode) {
            case PERMISSION_REQUEST_LOCATION:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //重新点亮定位，绘制定位图标
                        isFirstLoc = true;
                        locService.mLocClient.start();
                    } else {
                        ToastUtil.showLong(this, "权限被拒绝，附近功能将被禁止，如需要，请手动开启!");
                    }
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 初始化方向传感器
     */
    private void initOritationListener() {
        // Starts the heading sensor before its listener is attached. Every heading change is
        // stored in mXDirection so that the next location update draws the arrow the same way.
        myOrientationListener = new MyOrientationListener(this);
        //开启方向传感器
        myOrientationListener.start();
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                // Before the first fix nothing is drawn, and only the heading is kept. After it,
                // each change redraws the location arrow at the last fix with the new heading.
                mXDirection = x;
                //定位不为空
                if (mLocation != null) {
                    //构造定位数据
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(mLocation.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(mXDirection).latitude(mLocation.getLatitude())
                            .longitude(mLocation.getLongitude())
                            .accuracy(0).build();
                    //设置定位数据
                    mBaiduMap.setMyLocationData(locData);
                    //设置定位图层配置
                    mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
                }
            }
        });
    }


    /**
     * Receives each fix from the location service. It stores the fix in mLocation, which ends the
     * first-search poll and feeds the heading listener, and draws the location layer.
     */
    private BDLocationListener locListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // mMapView is set to null at the end of onDestroyMethod, so fixes that arrive after
            // destruction are ignored here.
            if (location == null || mMapView == null) {
                return;
            }
            mLocation = location;
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(mXDirection)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .accuracy(150).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);
            // Only network and offline fixes go through locService.Algorithm before the layer
            // configuration is applied.
            if (location != null && (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                // The layer configuration is applied only when locService.Algorithm returns a
                // bundle for a network or offline fix. Other fix types keep the configuration they
                // already have.
                Bundle locData1 = locService.Algorithm(location);
                if (locData1 != null) {
                    // 设置定位图层配置
                    mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
                }
            }

            // Only the first fix after start or after a permission grant moves the camera. Later
            // fixes update the arrow without pulling the map away from where the user has panned.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f).overlook(0).rotate(0);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    };


    /**
     * 刷新UI
     */
    private void notifyUI() {
        // Runs from message 1 after nearList has been swapped. It redraws the markers and sizes
        // the list to its content, capped at 240 dp. It also refreshes the adapter and closes the
        // dialog.
        addMarkerOverlay(nearList);
        // 获取listview总高度
        int totalHeight = getTotalHeightOfListView(searchListView);
        // getTotalHeightOfListView has already set the height to the full content. That height is
        // overridden here only when it is over 240 dp; for example, 5 rows of 60 dp are reduced to
        // 240 dp, and shorter content keeps its own height.
        if (totalHeight > DensityUtil.dip2px(240)) {
            ViewGroup.LayoutParams params = searchListView.getLayoutParams();
            params.height = DensityUtil.dip2px(240);
            searchListView.setLayoutParams(params);
        }
        nearListViewAdapter.notifyDataSetChanged();
        closeLoadDialog();
    }

    /**
     * 重新定位到自己位置
     */
    private void locToMyPosition() {
        // Does nothing until a fix exists. Otherwise it moves the camera to the fix at zoom 18
        // with no tilt or rotation, then repeats the nearby search there.
        if (mLocation != null) {
            LatLng ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(18.0f).overlook(0).rotate(0);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            if (loadDialog != null && !isFinishing() && !isDestroyed()) {
                loadDialog.show();
            }
            //网络获取数据
            HttpUtils.httpGetSearchNearGpFromServer(keyword, "1", String.valueOf(Integer.MAX_VALUE), (float) ll.latitude, (float) ll.longitude, 1000, 3000, nearHttpResultListener);
        }
    }


    /**
     * 在地图上添加群的marker，坐标重合时稍微错开
     *
     * @param overlayList
     */
    private void addMarkerOverlay(List<NearEntity> overlayList) {
        // Skipped once the activity is finishing or destroyed, because the result can arrive after
        // the user has left. The map is cleared first, so each pass replaces all markers.
        if (isFinishing() || isDestroyed()) {// 当前页面已经消失，不需要再执行刷新操作
            return;
        }
        mBaiduMap.clear();
        lats.clear();
        lonts.clear();
        for (final NearEntity nearEntity : overlayList) {
            // Double.parseDouble throws NumberFormatException for an empty or non-numeric
            // coordinate, and nothing here catches it.
            Double lat = Double.parseDouble(nearEntity.getLatitude());
            Double lont = Double.parseDouble(nearEntity.getLongitude());
            // Exact duplicates, matched with Double.equals, are moved north by 0.0002 degrees, up
            // to three steps per match. Example: three groups at (22.5, 113.9) are placed at 22.5,
            // 22.5002 and 22.5004 latitude.
            if (lats.size() > 0) {
                for (int i = 0; i < lats.size(); i++) {
                    if (lat.equals(lats.get(i)) && lont.equals(lonts.get(i))) {
                        lat += 0.0002;
                        if (lats.contains(lat)) {
                            lat += 0.0002;
                            if (lats.contains(lat)) {
                                lat += 0.0002;
                            }
                        }
                    }
                }
            }
            // The position is recorded after shifting, so later groups are compared with where
            // earlier markers were actually placed.
            lats.add(lat);
            lonts.add(lont);
            final LatLng latLng = new LatLng(lat, lont);
            //构建Marker图标
            final View view = LayoutInflater.from(this).inflate(R.layout.marker_view_two, null);
            final CircleImageView markerImg = (CircleImageView) view.findViewById(R.id.marker_img);
            final ImageView imageBackground = (ImageView) view.findViewById(R.id.marker_background);

            // A fresh layout is inflated for each group, so each marker is rendered from its own
            // copy of the view.
            hashMap.put(nearEntity.getGpId(), imageBackground);

            // Without a logo, the marker is added at once from the inflated layout, without
            // waiting for an image load and without a zIndex.
            if (nearEntity.getLogo() == null) {
                BitmapDescriptor markerBd = BitmapDescriptorFactory.fromView(view);

                Bundle bundle = new Bundle();
                bundle.putString("id_group", nearEntity.getGpId());
                bundle.putSerializable(Near, nearEntity);
                //构建MarkerOption，用于在地图上添加Marker
                MarkerOptions overlayOptions = new MarkerOptions()
                        .position(latLng)
                        .icon(markerBd)
                        .extraInfo(bundle);
                overlayOptions.animateType(MarkerOptions.MarkerAnimateType.drop);// 设置从天而降的动画效果
                //在地图上添加Marker，并显示
                mBaiduMap.addOverlay(overlayOptions);
                continue;
            }

            // With a logo, the marker is added only when Glide delivers the bitmap. It is
            // therefore added some time after this loop and after the clear above, drawn at zIndex
            // 18.
            GlideApp.with(this)
                    .asBitmap()
                    .load("http://images.example/" + nearEntity.getLogo())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.mine_icon_logo)
                    .error(R.drawable.mine_icon_logo)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            markerImg.setImageBitmap(resource);
                            BitmapDescriptor markerBd = BitmapDescriptorFactory.fromView(view);

                            Bundle bundle = new Bundle();
                            bundle.putString("id_group", nearEntity.getGpId());
                            bundle.putSerializable(Near, nearEntity);
                            //构建MarkerOption，用于在地图上添加Marker
                            MarkerOptions overlayOptions = new MarkerOptions()
                                    .position(latLng)
                                    .icon(markerBd)
                                    .zIndex(18)
                                    .extraInfo(bundle);
                            overlayOptions.animateType(MarkerOptions.MarkerAnimateType.drop);// 设置从天而降的动画效果
                            //在地图上添加Marker，并显示
                            mBaiduMap.addOverlay(overlayOptions);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // A failed load goes down the same path with the bundled default logo,
                            // so each group with a logo still gets a marker.
                            onResourceReady(BitmapFactory.decodeResource(getResources(), R.drawable.mine_icon_logo), null);
                        }
                    });
        }

    }


    @Override
    protected void onResumeMethod() {
        // Passes the activity's resume and pause on to the MapView, which needs them to manage its
        // own drawing.
        mMapView.onResume();
    }

    @Override
    protected void onPauseMethod() {
        mMapView.onPause();
    }

    @Override
    protected void onDestroyMethod() {
        //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        locService.stopLocation();
        // Stops the location client and sensor before the map is torn down, so their callbacks
        // stop feeding a destroyed map.
        myOrientationListener.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        mMapView.onDestroy();
        hashMap.clear();
        // Drops any pending first-search poll, message 1 and posted list swaps, so none of them
        // run against the destroyed map.
        handler.removeCallbacksAndMessages(null);
        // Set to null last, so that onReceiveLocation returns early for any fix still delivered.
        mMapView = null;
    }


    /**
     * Measures each row with an unspecified size and adds up the heights. It sets the list's
     * height to that sum plus the dividers between rows. It returns the sum without dividers.
     */
    private int getTotalHeightOfListView(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        int totalHeight = 0;
        if (mAdapter == null) {
            return totalHeight;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();
            LogUtil.d("数据" + i, String.valueOf(totalHeight));
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 3 rows of 100 px with a 2 px divider give a layout height of 304 px, and the
        // method returns 300.
        params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
        LogUtil.d("数据", "listview总高度=" + params.height);
        listView.setLayoutParams(params);
        listView.requestLayout();
        return totalHeight;
    }

    /**
     * Called on the main thread for UpdateEvent posts, after the registration in initView. Codes 3
     * and 11 both recentre on the current fix and reload the groups; other codes are ignored.
     */
    public void onEventMainThread(final UpdateEvent event) {
        if (3 == event.getCode()) {
            locToMyPosition();
            return;
        }
        if (11 == event.getCode()) { // 刷新地图上的内容
            locToMyPosition();
            return;
        }
    }


    /**
     * 显示进度条
     */
    private void showLoadDialog() {
        // Shows the loading dialog if it exists, with no check on the activity's state.
        if (loadDialog != null) {
            loadDialog.show();
        }
    }

    /**
     * 取消进度条
     */
    private void closeLoadDialog() {
        // Dismisses the dialog only while it is showing, so the several completion paths can each
        // call it.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
