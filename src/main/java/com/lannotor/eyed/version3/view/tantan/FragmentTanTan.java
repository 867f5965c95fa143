/*
 * Shows a swipeable stack of nearby users above a map and handles likes and dislikes on them.
 * Start-up runs initView and then getPermission; with location permission, startCheckUser asks the
 * server whether the profile is complete, and if so location starts and the handler polls every 2
 * s until a fix exists. httpGetTanTanUsers then loads a page into mDatas, and setAdapter shows it
 * as cards. mDatas is one list shared by the adapter and each TanTanCallback, current is the page
 * number of the next request, and mViewHolder is the card the buttons act on. Like and dislike
 * report to the server, remove the card and fetch another page once none remain, while a daily cap
 * of MAX_LIKE gates both buttons with tip and countdown dialogs.
 */
package com.lannotor.eyed.version3.view.tantan;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.mcxtzhang.layoutmanager.swipecard.CardConfig;
import com.mcxtzhang.layoutmanager.swipecard.OverLayCardLayoutManager;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.common.views.dialog.TanTanLikeTipsDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.common.views.popupwindow.NearByPopupWindow;
import com.lannotor.eyed.common.views.popupwindow.TanTanSuccessPopupWindow;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.home.search.utils.MyOrientationListener;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.view.find.activity.ConditionActivity;
import com.lannotor.eyed.version3.view.find.utils.HttpTanTanUtils;
import com.lannotor.eyed.version3.view.find.utils.StringUtils;
import com.lannotor.eyed.version3.view.tantan.activity.TanTanDataActivity;
import com.lannotor.eyed.version3.view.tantan.activity.TanTanMatchesActivity;
import com.lannotor.eyed.version3.view.tantan.activity.TanTanRadarActivity;
import com.lannotor.eyed.version3.view.tantan.adapter.TanTanLabelAdapter;
import com.lannotor.eyed.version3.view.tantan.adapter.TanTanTopAdapter;
import com.lannotor.eyed.version3.view.tantan.callback.TanTanCallback;
import com.lannotor.eyed.version3.view.tantan.entity.TanTanConsumerData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

/**
 * 交友
 */

public class FragmentTanTan extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "FragmentTanTan";
    //    卡片布局管理器
    private OverLayCardLayoutManager mCardLayoutManager;
    //    数据源
    private List<TanTanConsumerData> mDatas;
    /**
     * Created once by setAdapter and bound to mDatas itself, so later additions and removals in
     * that list show up after a notify call without a new adapter.
     */
    private CommonAdapter<TanTanConsumerData> mAdapter;
    //    当前卡片
    private ViewHolder mViewHolder;

    // 地图和定位相关
    private MapView nearGroupMapView;
    private BaiduMap mBaiduMap;
    private BDLocation mLocation;
    private LocationService locService;
    private MyOrientationListener myOrientationListener;
    // 方向传感器得到的方向
    private float mXDirection;
    // 地图容器
    private RelativeLayout mapRl;
    // 地图view的高度
    private int mHeight = DensityUtil.getScreenHeight() / 3;
    private NearByPopupWindow mPWindow;
    /**
     * Set back to true just before the location client is started in checkUserData, and cleared by
     * the first fix that reaches locListener.
     */
    private boolean isFirstLoc = true; // 是否首次定位

    @BindView(R.id.fragment_tan_tan_home_end)
    protected ImageView mMenu;

    private ImageView mLikeList;
    private TextView mInfo;
    private RecyclerView mRecyclerView;
    private TanTanTopAdapter mTopAdapter;
    private LinearLayout mRequestLayout;

    private ItemTouchHelper itemTouchHelper;
    private ImageView mLike;
    private ImageView mDisLike;
    private ImageView mCondition;

    private TextView mToSettings;
    private Button mEnter;
    private FrameLayout mUserLayout;
    private CircleImageView mUserIv;
    private RelativeLayout mScanLayout;

    private boolean mClickSettings;
    /**
     * Daily cap on likes. Once mlikeCount is no longer below this value, both the like and dislike
     * buttons show the limit dialog instead of acting on a card.
     */
    public static final int MAX_LIKE = 200;
    /**
     * updateLikeCount shows a tip when the remaining likes, MAX_LIKE minus mlikeCount, equal
     * exactly this number. With 200 and 10, that happens when the server reports 190 likes.
     */
    public static final int TIPS_LIKE = 10;
    /**
     * Shown as the dialog's button text when showNoLikeCountDialog fills it in, until the first
     * timer tick replaces it with the value from StringUtils.getTimesNight().
     */
    public static final int WHEN_TO_CLOSE = 16725;
    /**
     * Request code passed to requestPermissions when the permission link is tapped.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 3;
    /**
     * Last value read from StringUtils.getTimesNight() by the countdown timer. When it reaches 0,
     * the timer stops and the dialog is removed.
     */
    private int mCurrentTime = 16725;
    private Timer mTimer;
    /**
     * Likes used today, as reported by the server in the response to a like. It changes only in
     * httpTanTanWetherLike.
     */
    private int mlikeCount;
    /**
     * Blocks overlapping button taps. It is set when a like or dislike starts, and cleared either
     * at once when the card position is out of range or 500 ms later after the removal refresh.
     */
    private boolean mClicking;
    private TanTanLikeTipsDialog mTanTanTipsDialog;

    private WaitingDataDialog mWaitingDialog;
    private TanTanCallback callback;
    private TanTanSuccessPopupWindow mPopupWindow;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_tan_tan_home;
    }

    /**
     * Views must be bound before getPermission runs, because the permission and user checks switch
     * the visibility of layouts found in initView.
     */
    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView();
        getPermission();
    }

    private void initView() {
        //注册eventbus
        EventBusUtils.register(this);

        // Message what=2 is sent after the profile check, and what=3 after the search-settings
        // event. Both branches re-post themselves every 2000 ms until a location with non-zero
        // latitude and longitude exists, then load users. Example: a fix still reading 0,0
        // schedules another check 2 s later; the first real fix triggers httpGetTanTanUsers.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2:
                        float lat = 0;
                        float lgt = 0;
                        if (mLocation != null) {
                            LatLng ll = new LatLng(mLocation.getLatitude(),
                                    mLocation.getLongitude());
                            lat = (float) ll.latitude;
                            lgt = (float) ll.longitude;
                        }
                        if (mLocation == null || lat == 0 || lgt == 0) {
                            handler.sendEmptyMessageDelayed(2, 2000);
                        } else {
                            httpGetTanTanUsers();
                        }
                        break;

                    case 3:
                        float la = 0;
                        float lg = 0;
                        if (mLocation != null) {
                            LatLng l = new LatLng(mLocation.getLatitude(),
                                    mLocation.getLongitude());
                            la = (float) l.latitude;
                            lg = (float) l.longitude;
                        }
                        if (mLocation == null || la == 0 || lg == 0) {
                            handler.sendEmptyMessageDelayed(3, 2000);
                        } else {
                            httpGetTanTanUsers();
                        }
                        break;
                }
            }
        };

        // Created here once and never replaced, because the adapter and every TanTanCallback keep
        // this same list reference.
        mDatas = new ArrayList<>();

        mUserLayout = (FrameLayout) findViewById(R.id.user_layout);
        mUserIv = (CircleImageView) findViewById(R.id.user_iv);
        mUserIv.setBorderWidth(com.lannotor.eyed.common.utils.DensityUtil.dp2px(mActivity, 4));
        // The stored avatar path is loaded into the round user image. The same default drawable
        // serves as placeholder and as the image on load error.
        String myIvPath = (String) SharedPreferencesUtil.getInstance().get(mActivity, "tantan_my_logo", "");

        GlideApp.with(mActivity).asBitmap().load(myIvPath).placeholder(R.drawable.eyed_head_mnool).diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(R.drawable.eyed_head_mnool).into(mUserIv);

        mScanLayout = (RelativeLayout) findViewById(R.id.scan_layout);

        mapRl = (RelativeLayout) findViewById(R.id.map_rl);

        nearGroupMapView = (MapView) findViewById(R.id.fragment_near_group_mapView);
        // The map container takes a third of the screen height; for example, a 1920 px screen
        // gives 640 px.
        setMapHeight(mHeight);

        mBaiduMap = nearGroupMapView.getMap();
        nearGroupMapView.showZoomControls(false);
        mBaiduMap.setTrafficEnabled(true); // 开启交通图

        // The camera starts at a fixed coordinate at zoom 18. The location and orientation
        // callbacks here only update the location layer and never move the camera.
        MapStatus mMapStatus = new MapStatus.Builder().target(new LatLng(22.554679, 113.932393)).zoom(18).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));

        // 隐藏底部的“ 百度 ” 字样的图标
        View child = nearGroupMapView.getChildAt(1);
        // Only the second child of the map view is hidden, and only when it is an ImageView or
        // ZoomControls.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        // 注册定位监听
        locService = new LocationService(mActivity, locListener);
        // The orientation listener starts at once and feeds mXDirection, which both locListener
        // and the orientation callback put into the location layer.
        initOritationListener();
        // Enables the location layer so the setMyLocationData calls in the callbacks are drawn.
        mBaiduMap.setMyLocationEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // mRv holds the swipe cards; OverLayCardLayoutManager stacks them on top of each other
        // instead of laying them out in a row.
        mRv = (RecyclerView) findViewById(R.id.rv);
        mCardLayoutManager = new OverLayCardLayoutManager();
        mRv.setLayoutManager(mCardLayoutManager);

        mLike = (ImageView) findViewById(R.id.love);
        mDisLike = (ImageView) findViewById(R.id.del);
        mCondition = (ImageView) findViewById(R.id.condition);
        mLikeList = (ImageView) findViewById(R.id.detail);

        mCondition.setOnClickListener(this);
        mLikeList.setOnClickListener(this);

        mLike.setOnClickListener(this);
        mDisLike.setOnClickListener(this);

        // Shown only while the location permission is missing; startCheckUser and checkUserData
        // hide it again.
        mRequestLayout = (LinearLayout) findViewById(R.id.request_view);
        mToSettings = (TextView) findViewById(R.id.open_permission);
        mToSettings.setOnClickListener(this);

        mEnter = (Button) findViewById(R.id.enter);
        mEnter.setOnClickListener(this);
        mInfo = (TextView) findViewById(R.id.info);
    }

    /**
     * API level 23 and above needs a runtime check, and only the coarse permission is tested. When
     * it is missing, the request layout and scanning area are shown and no user check starts here;
     * otherwise startCheckUser runs at once.
     */
    private void getPermission() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt > 22) {
            //判断是否具有权限
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            if (ContextCompat.checkSelfPermission(mActivity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                mRequestLayout.setVisibility(View.VISIBLE);
                mUserLayout.setVisibility(View.GONE);
                mScanLayout.setVisibility(View.VISIBLE);
            } else {
                startCheckUser();
            }
        } else {
            startCheckUser();
        }
    }

    private void setMapHeight(int height) {
        // The container's existing layout params are changed and set back, so the new height is
        // applied on the next layout pass.
        ViewGroup.LayoutParams para = mapRl.getLayoutParams();
        para.height = height;
        mapRl.setLayoutParams(para);
    }

    /**
     * 定位SDK监听函数
     */
    BDLocationListener locListener = new BDLocationListener() {
        // Each fix is stored in mLocation, which the handler poll and httpGetTanTanUsers read, and
        // is drawn with the current compass heading. A null fix, or one arriving after onDestroy
        // has nulled nearGroupMapView, is ignored.
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || nearGroupMapView == null) {
                return;
            }

            mLocation = location;
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mXDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).accuracy(150f).build();
            mBaiduMap.setMyLocationData(locationData);
            // 网络定位或离线定位结果
            if (location != null
                    && (location.getLocType() == BDLocation.TypeNetWorkLocation ||
                    location.getLocType() == BDLocation.TypeOffLineLocation)) {
                // Only network or offline fixes go through locService.Algorithm. When it returns a
                // bundle, the layer switches to NORMAL mode with the default icon.
                Bundle locData = locService.Algorithm(location);
                if (locData != null) {
                    // 修改定位图标
                    /*
                     * 1.定位模式 2.是否允许显示定位图层 3.设置定位图层自定义样式参数包括定位图标、定位精度圆的填充颜色、定位精度圆的边框颜色
                     */
                    MyLocationConfiguration config = new MyLocationConfiguration(
                            MyLocationConfiguration.LocationMode.NORMAL, true,
                            null);
                    mBaiduMap.setMyLocationConfigeration(config);
                }
            }
            if (isFirstLoc) {
                isFirstLoc = false;
            }
        }
    };

    /**
     * Page number for the nearby-users request. It is raised before each request, lowered again
     * after a failed or rejected response, and reset to 0 by events so the next request is page 1,
     * which clears mDatas.
     */
    private int current = 0;

    /**
     * 初始化方向传感器
     */
    private void initOritationListener() {
        // Each heading change redraws the location layer with the last fix; before the first fix,
        // only mXDirection is stored.
        myOrientationListener = new MyOrientationListener(mActivity);
        myOrientationListener.start();
        myOrientationListener
                .setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
                    @Override
                    public void onOrientationChanged(float x) {
                        mXDirection = x;
                        // 构造定位数据
                        if (mLocation != null) {
                            MyLocationData locData = new MyLocationData.Builder()
                                    .accuracy(mLocation.getRadius())
                                    .direction(mXDirection)
                                    .latitude(mLocation.getLatitude())
                                    .longitude(mLocation.getLongitude())
                                    .accuracy(0f).build();
                            // 设置定位数据
                            mBaiduMap.setMyLocationData(locData);
                            // 修改定位图标
                            MyLocationConfiguration config = new MyLocationConfiguration(
                                    MyLocationConfiguration.LocationMode.NORMAL,
                                    true, null);

                            mBaiduMap.setMyLocationConfigeration(config);
                        }
                    }
                });
    }

    //    匹配列表
    @OnClick(R.id.fragment_tan_tan_home_start)
    public void onMatches() {
        // Opens the same matches screen as the detail button in onClick.
        TanTanMatchesActivity.enterMatchesActivity(mActivity);
    }

    /**
     * Each of the three menu ids opens its own screen; any other id does nothing.
     */
    NearByPopupWindow.OnItemClickListener menuClickListener = new NearByPopupWindow.OnItemClickListener() {
        @Override
        public void itemClick(View v) {
            switch (v.getId()) {
                case R.id.near_people_menu_radar:
                    // 一键探路
                    startActivity(new Intent(mActivity, TanTanRadarActivity.class));
                    break;

                case R.id.near_people_menu_filter:
                    // 筛选
                    startActivity(new Intent(mActivity, ConditionActivity.class));
                    break;

                case R.id.near_people_menu_info:
                    // 资料
                    startActivity(new Intent(mActivity, TanTanDataActivity.class));
                    break;

                default:
            }
        }
    };

    /**
     * Shows the scanning area, then requests the next page using the stored filters. Location is
     * sent as [longitude, latitude], so a fix at 22.5, 113.9 becomes [113.9, 22.5]. Filters come
     * from preferences with defaults sex "0", distance "50" and age "18_30". The age value must
     * contain an underscore, since it is split into a minimum and a maximum such as "18" and "30".
     * Each page asks for 50 users.
     */
    public void httpGetTanTanUsers() {
        mUserLayout.setVisibility(View.GONE);
        mScanLayout.setVisibility(View.VISIBLE);

        if (NetUtils.isNetConnected(mActivity)) {
            current++;

            if (mLocation != null) {
                LatLng ll = new LatLng(mLocation.getLatitude(),
                        mLocation.getLongitude());
                float lat = (float) ll.latitude;
                float lgt = (float) ll.longitude;
                List<Float> location = new ArrayList<>();
                location.add(lgt);
                location.add(lat);
                String sex = (String) SharedPreferencesUtil.getInstance().get(mActivity, "tantan_user_sex", "0");
                String distance = (String) SharedPreferencesUtil.getInstance().get(mActivity, "tantan_user_distance", "50");
                String age1 = (String) SharedPreferencesUtil.getInstance().get(mActivity, "tantan_user_age", "18_30");
                String[] ageList = age1.split("_");
                List<String> age = new ArrayList<>();
                age.add(ageList[0]);
                age.add(ageList[1]);
                for (Float f : location) {
                    LogUtil.i(TAG, "aaaaaaaa location f: " + f);
                }

                LogUtil.e("current:", "" + current);
                // The response arrives in resultCallBackListener, which reads current again at
                // that point to decide whether to clear the list.
                HttpTanTanUtils.httpGetTanTanUsers(location, sex, distance, age, current, 50, resultCallBackListener);
            }
        } else {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
        }
    }

    /**
     * 实现输出信息的回调函数
     */
    OnHttpResultListener<String> resultCallBackListener = new OnHttpResultListener<String>() {

        // Only code "0000" counts as success. Any other code, or a JSON error, lowers current so
        // the same page is requested next time; a null result changes nothing.
        @Override
        public void onSuccess(String result) {
            if (result != null) {
                LogUtil.i(TAG, "联网获取结果：result=" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        JSONArray array = json.getJSONArray("result");
                        int position = 0;
                        // Page 1 replaces the list; later pages add to whatever cards are still in
                        // it.
                        if (current == 1) {
                            if (mDatas != null) {
                                mDatas.clear();
                            }
                        }
                        for (int i = 0; i < array.length(); i++) {
                            TanTanConsumerData data = new TanTanConsumerData();

                            JSONObject object = array.getJSONObject(i);

                            // Each entry needs "distance", "nearbyPeople", its "location" array
                            // and "usersPhotos". A missing one throws JSONException, which ends
                            // the loop and lowers current, while users added before it stay in
                            // mDatas.
                            JSONObject distance = object.getJSONObject("distance");

                            data.setDistance(distance.optString("value"));

                            data.setDistanceStyle(distance.optString("metric"));

                            JSONObject nearbyPeople = object.getJSONObject("nearbyPeople");

                            data.setNearbyPeopleId(nearbyPeople.optString("nearbyPeopleId"));

                            // Numeric fields go through optInt, so a missing userId, age or gender
                            // becomes "0"; a gender of "0" hides the gender icon in convert.
                            data.setUserId(nearbyPeople.optInt("userId") + "");

                            data.setNickName(nearbyPeople.optString("nickName"));

                            data.setAge(nearbyPeople.optInt("age") + "");

                            data.setGender(nearbyPeople.optInt("gender") + "");

                            data.setConstellation(nearbyPeople.optString("constellation"));

                            data.setHobby(nearbyPeople.optString("hobby"));

                            data.setTime(nearbyPeople.optString("createTime") + "");

                            // Element 0 is stored as latitude and element 1 as longitude; an empty
                            // array leaves both unset.
                            JSONArray location = nearbyPeople.getJSONArray("location");
                            if (location.length() > 0) {
                                data.setLatitude(location.getDouble(0) + "");
                                data.setLongitude(location.getDouble(1) + "");
                            }

                            JSONArray photos = object.getJSONArray("usersPhotos");
                            List<String> photoList = new ArrayList<>();
                            for (int j = 0; j < photos.length(); j++) {
                                // Each photo name is appended to a fixed base address to form the
                                // full image URL.
                                photoList.add("http://images.example/" + photos.getString(j));
                            }
                            data.setPhotos(photoList);

                            // 只展示有照片的用户
                            if (photos.length() > 0) {
                                // Users without photos are dropped. Each kept user is inserted at
                                // index 0, so the list ends in reverse response order: A, B, C
                                // become C, B, A. setPosition records each user's index in the
                                // response array.
                                position++;
                                data.setPosition(i);
                                mDatas.add(0, data);
                            }
                        }
                        // An empty list shows the "nobody nearby" state. The button label is not
                        // "前去完善" here, so tapping it opens ConditionActivity.
                        if (mDatas.size() == 0) {
                            mUserLayout.setVisibility(View.GONE);
                            mScanLayout.setVisibility(View.VISIBLE);

                            mInfo.setText("附近没有更多的人了");
                            mEnter.setText("前去设置");
                            mEnter.setVisibility(View.VISIBLE);
                            mRequestLayout.setVisibility(View.GONE);
                        } else {
                            setAdapter();
                        }
                    } else {
                        if (current > 0) {
                            current--;
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.i(TAG, "联网获取结果：JSONException=" + e);
                    e.printStackTrace();
                    if (current > 0) {
                        current--;
                    }
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            if (current > 0) {
                current--;
            }
            LogUtil.i(TAG, "联网获取结果：error=" + error);
        }

        @Override
        public void onFinished() {
            LogUtil.i(TAG, "联网获取内容完成");
        }

    };

    /**
     * The first call creates the card adapter over mDatas; later calls only notify it. Every call
     * also builds a new TanTanCallback and ItemTouchHelper over the same RecyclerView, adapter and
     * list, and then switches from the scanning view to the card view.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new CommonAdapter<TanTanConsumerData>(mActivity,
                    mDatas,
                    R.layout.item_swipe_card) {
                public static final String TAG = "zxt/Adapter";

                @Override
                public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    Log.d(TAG, "onCreateViewHolder() called with: parent = [" + parent + "], viewType = [" + viewType + "]");
                    ViewHolder holder = super.onCreateViewHolder(parent, viewType);
                    return holder;
                }

                @Override
                public void onBindViewHolder(ViewHolder holder, int position) {
                    Log.d(TAG, "onBindViewHolder() called with: holder = [" + holder + "], position = [" + position + "]");
                    super.onBindViewHolder(holder, position);
                }


                @Override
                public void convert(ViewHolder viewHolder, final TanTanConsumerData tanTanConsumerData) {
                    Log.d(TAG, "convert() called with: viewHolder = [" + viewHolder + "], swipeCardBean = [" + tanTanConsumerData + "]");
                    // The most recently bound card's holder is kept in mViewHolder. Its layout
                    // position is what the like and dislike buttons use as the card to act on.
                    mViewHolder = viewHolder;
                    viewHolder.setText(R.id.name, tanTanConsumerData.getNickName());

                    // Distance must parse as a number. It is shown with two decimals, so "1.5"
                    // becomes "1.50km".
                    double distance = Double.valueOf(tanTanConsumerData.getDistance());
                    viewHolder.setText(R.id.distance, String.format("%.2f", distance) + "km");
                    if (tanTanConsumerData.getPhotos().size() > 0) {
                        // Only the first photo is shown on the card; tapping it opens the picture
                        // screen with all photos, starting at index 0.
                        GlideApp.with(mContext).asBitmap().load(tanTanConsumerData.getPhotos().get(0).toString()).placeholder(R.drawable.find_icon_img).error(R.drawable.find_icon_img).into((ImageView) viewHolder.getView(R.id.iv));
                    }
                    viewHolder.getView(R.id.iv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, ShowPictureActivity.class);
                            ArrayList<CharSequence> arrayList = new ArrayList<>();
                            if (tanTanConsumerData.getPhotos().size() > 0) {
                                for (String path : tanTanConsumerData.getPhotos()) {
                                    arrayList.add(path);
                                }
                            }
                            intent.putCharSequenceArrayListExtra("image_urls", arrayList);
                            intent.putExtra("image_index", 0);
                            startActivity(intent);
                        }
                    });
                    viewHolder.setText(R.id.pic_count, tanTanConsumerData.getPhotos().size() + "");
                    // Gender "0" hides the icon, while "1" and "2" pick the man or woman icon. Any
                    // other value leaves the icon as the recycled view last had it.
                    if (TextUtils.equals("0", tanTanConsumerData.getGender())) {
                        viewHolder.getView(R.id.gender).setVisibility(View.GONE);
                    } else if (TextUtils.equals("1", tanTanConsumerData.getGender())) {
                        viewHolder.getView(R.id.gender).setVisibility(View.VISIBLE);
                        viewHolder.setImageResource(R.id.gender, R.drawable.mine_icon_man);
                    } else if (TextUtils.equals("2", tanTanConsumerData.getGender())) {
                        viewHolder.getView(R.id.gender).setVisibility(View.VISIBLE);
                        viewHolder.setImageResource(R.id.gender, R.drawable.mine_icon_woman);
                    }

                    // Labels join age and constellation with a space, then the hobby, and split
                    // the result on commas. Age "25", constellation "Leo" and hobby "music,film"
                    // give "25 Leo,music,film", which becomes the labels "25 Leo", "music" and
                    // "film".
                    String s = tanTanConsumerData.getAge() + " " + tanTanConsumerData.getConstellation() + ",";
                    String hobby = tanTanConsumerData.getHobby();

                    RecyclerView recyclerView = viewHolder.getView(R.id.recyclerView);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    String[] labels = (s+hobby).split(",");
                    TanTanLabelAdapter tanTanLabelAdapter = new TanTanLabelAdapter(mActivity,labels);
                    recyclerView.setAdapter(tanTanLabelAdapter);


                }
            };
            mRv.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();

        CardConfig.initConfig(mActivity);
        // A new callback and touch helper replace the old ones on every call, including every new
        // page.
        if (itemTouchHelper != null) {
            // Detaching the previous helper first keeps a single touch helper on mRv, so one swipe
            // is not handled by two callbacks.
            itemTouchHelper.attachToRecyclerView(null);
        }
        // The callback gets the same mDatas list, so swipes and the buttons change one shared
        // list.
        callback = new TanTanCallback(mActivity, mRv, mAdapter, mDatas);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRv);

        mUserLayout.setVisibility(View.VISIBLE);
        mScanLayout.setVisibility(View.GONE);
    }

    /**
     * Resets the screen to the scanning state with a "recommending" message before asking the
     * server whether the profile is complete.
     */
    private void startCheckUser() {
        mRequestLayout.setVisibility(View.GONE);
        mUserLayout.setVisibility(View.GONE);
        mScanLayout.setVisibility(View.VISIBLE);
        mEnter.setVisibility(View.INVISIBLE);
        mInfo.setText("正在为你推荐附近的人...");
        checkUserData();
    }

    //    点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_permission:
                // mClickSettings only flips here. The permission request goes out on API level 23
                // and above, and the system delivers its answer with PERMISSION_REQUEST_LOCATION.
                mClickSettings = !mClickSettings;

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_LOCATION);
                }
                break;

            case R.id.enter:
                mClickSettings = !mClickSettings;
                // checkUserData sets the label "前去完善" when the profile is incomplete, and it leads
                // to the profile screen. Any other label, such as the empty-list "前去设置", leads to
                // the filter screen.
                if ("前去完善".equals(mEnter.getText().toString())) {
                    startActivity(new Intent(mActivity, TanTanDataActivity.class));
                } else {
                    startActivity(new Intent(mActivity, ConditionActivity.class));
                }
                break;

            case R.id.condition:
                startActivity(new Intent(mActivity, TanTanDataActivity.class));
                break;

            case R.id.detail:
                TanTanMatchesActivity.enterMatchesActivity(mActivity);
                break;

            case R.id.love:
                startButtonAnim(v);
                // Below the daily cap, a tap needs an adapter, at least one card and no tap in
                // progress, or it does nothing. At or above the cap, the limit dialog is shown
                // instead.
                if (mlikeCount < MAX_LIKE) {
                    if (mAdapter != null && mDatas.size() > 0 && !mClicking) {
                        mClicking = true;
                        // The server call reads the card's photo, name and id from mDatas, so it
                        // must run before the card is removed below.
                        httpTanTanWetherLike(mViewHolder.getLayoutPosition(), "1");
                        mRv.setItemAnimator(null);
                        // A fresh TantanItemAnimation is installed on every tap, 1 for like here
                        // and 2 for dislike, with a 500 ms add duration matching the delayed
                        // refresh.
                        mRv.setItemAnimator(new TantanItemAnimation(1));
                        mRv.getItemAnimator().setAddDuration(500);
                        // The card is removed only for a position inside the list. Outside that
                        // range mClicking is cleared at once.
                        if (mViewHolder.getLayoutPosition() >= 0 && mViewHolder.getLayoutPosition() < mDatas.size()) {
                            // The removal is notified before mDatas changes so the swipe-out
                            // animation runs on the current item. The full refresh follows once
                            // the 500 ms animation duration has passed.
                            mAdapter.notifyItemRemoved(mViewHolder.getLayoutPosition());
                            mDatas.remove(mViewHolder.getLayoutPosition());
                            ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyDataSetChanged();
                                    mClicking = false;
                                }
                            }, 500);
                        } else {
                            mClicking = false;
                        }
                        // Emptying the list requests another page. current is not reset, so the
                        // page number follows the last one fetched.
                        if (mDatas.size() == 0) {
                            httpGetTanTanUsers();
                        }
                    }
                } else {
                    showNoLikeCountDialog();
                }
                break;

            case R.id.del:

                startButtonAnim(v);
                if (mlikeCount < MAX_LIKE) {
                    if (mAdapter != null && mDatas.size() > 0 && !mClicking) {
                        mClicking = true;

                        // Same flow as the like button, but reporting type "0" and using animation
                        // 2.
                        httpTanTanWetherLike(mViewHolder.getLayoutPosition(), "0");
                        mRv.setItemAnimator(null);
                        mRv.setItemAnimator(new TantanItemAnimation(2));
                        mRv.getItemAnimator().setAddDuration(500);
                        if (mViewHolder.getLayoutPosition() >= 0 && mViewHolder.getLayoutPosition() < mDatas.size()) {
                            mAdapter.notifyItemRemoved(mViewHolder.getLayoutPosition());
                            mDatas.remove(mViewHolder.getLayoutPosition());
                            ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyDataSetChanged();
                                    mClicking = false;
                                }
                            }, 500);
                        } else {
                            mClicking = false;
                        }
                        if (mDatas.size() == 0) {
                            httpGetTanTanUsers();
                        }
                    }
                } else {
                    showNoLikeCountDialog();
                }
                break;
            default:
                break;
        }
    }

    private RecyclerView mRv;
    private Handler handler;

    /**
     * Reports a like ("1") or dislike ("0") for the card at position. Positions outside mDatas, or
     * users without photos, send nothing. Photo, name and id are copied into finals first, because
     * the caller removes the card from mDatas right after this returns.
     */
    public void httpTanTanWetherLike(int position, final String type) {
        if (position < mDatas.size() && position >= 0 && mDatas.get(position).getPhotos().size() > 0) {
            final String ivPath = mDatas.get(position).getPhotos().get(0).toString();
            final String name = mDatas.get(position).getNickName();
            final String userId = mDatas.get(position).getUserId();
            HttpTanTanUtils.httpTanTanWetherLike(userId, type, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {

                    if (result != null) {
                        LogUtil.i(TAG, "联网获取结果：result=" + result);
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            if ("0000".equals(code)) {
                                // Only likes read the result. The server's daily count replaces
                                // mlikeCount, and matchFlag "1" opens the match popup anchored on
                                // the condition button.
                                if (TextUtils.equals("1", type)) {
                                    LogUtil.i(TAG, "Type=" + type);
                                    JSONObject object = json.getJSONObject("result");
                                    String match = object.optString("matchFlag");
                                    mlikeCount = Integer.parseInt(object.optString("countHaveLikePeopleOnDay"));
                                    updateLikeCount();
                                    if (TextUtils.equals("1", match)) {
                                        LogUtil.i(TAG, "match=" + match);
                                        mPopupWindow = new TanTanSuccessPopupWindow(mActivity, ivPath, name);
                                        mPopupWindow.setOnItemClickListener(new TanTanSuccessPopupWindow.OnItemClickListener() {
                                            @Override
                                            public void itemClick(View v) {
                                                switch (v.getId()) {
                                                    case R.id.chat:
                                                        // Chat opens with the liked user's id, which is
                                                        // passed as both id arguments.
                                                        MessageChatActivity.enterMessageChatActivity(mActivity, userId, "nearchat", userId, name);
                                                        mPopupWindow.dismiss();
                                                        break;

                                                    case R.id.search:
                                                        mPopupWindow.dismiss();
                                                        break;

                                                    default:
                                                }
                                            }
                                        });
                                        mPopupWindow.showPopupWindow(mCondition);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            LogUtil.i(TAG, "联网获取结果：JSONException=" + e);
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable error) {
                    LogUtil.i(TAG, "联网获取结果：error=" + error);
                }

                @Override
                public void onFinished() {

                }

            });
        }
    }

    /**
     * Shows the tip only when exactly TIPS_LIKE likes remain. With MAX_LIKE 200, a count of 190
     * leaves 10 and shows it, while 189 or 191 do not. The dialog object is kept and reused by
     * showNoLikeCountDialog.
     */
    public void updateLikeCount() {
        int count = MAX_LIKE - mlikeCount;
        if (count == TIPS_LIKE) {
            if (mTanTanTipsDialog == null) {
                mTanTanTipsDialog = new TanTanLikeTipsDialog(mActivity);
            }
            mTanTanTipsDialog.setTitle("你还能喜欢" + TIPS_LIKE + "个人");
            mTanTanTipsDialog.setLikeCount("每天最多能喜欢" + MAX_LIKE + "个人");
            mTanTanTipsDialog.setLikeTips("认真挑选与你合拍的人，能提升匹配成功率和质量。");
            mTanTanTipsDialog.setBottomBtn("好的，我知道了");
            mTanTanTipsDialog.setImage(R.drawable.find_icon_few);
            mTanTanTipsDialog.setBottomDrawableVisible(false);
            mTanTanTipsDialog.setQueryListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mTanTanTipsDialog.show();
        }
    }

    /**
     * Fills the shared dialog with the limit text and starts a one-second timer. Each tick reads
     * StringUtils.getTimesNight() and writes it into the button on the UI thread. A value of 0
     * cancels the timer and removes the dialog, and dismissing the dialog also cancels the timer.
     */
    public void showNoLikeCountDialog() {
        if (mTanTanTipsDialog == null) {
            mTanTanTipsDialog = new TanTanLikeTipsDialog(mActivity);
        }
        mTanTanTipsDialog.setTitle(MAX_LIKE + "个喜欢的机会已经用完");
        mTanTanTipsDialog.setLikeCount("每天最多只能喜欢" + MAX_LIKE + "个人，请在下面倒计时结束后再来。");
        mTanTanTipsDialog.setLikeTips("和刚匹配的朋友打个招呼吧。");
        mTanTanTipsDialog.setImage(R.drawable.find_icon_less);
        mTanTanTipsDialog.setBottomBtn(String.valueOf(WHEN_TO_CLOSE));
        mTanTanTipsDialog.setBottomDrawableVisible(true);
        mTanTanTipsDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // A cancelled java.util.Timer accepts no new tasks, which is why cancelTimer nulls the
        // field and a new Timer is made here.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mCurrentTime = StringUtils.getTimesNight();
        // 每秒刷新倒计时，归零后关闭弹窗
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread. The button update is posted to the activity, while the
                // zero check runs right here after posting.
                mCurrentTime = StringUtils.getTimesNight();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mTanTanTipsDialog != null && mTanTanTipsDialog.isShowing()) {
                            mTanTanTipsDialog.setBottomBtn(String.valueOf(mCurrentTime));
                        }
                    }
                });
                if (mCurrentTime == 0) {
                    cancelTimer();
                    destroyedDialog();
                }
            }
        }, 0, 1000);
        // Any dismissal, including the button's own dismiss call, stops the countdown.
        mTanTanTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelTimer();
            }
        });
        mTanTanTipsDialog.show();
    }

    /**
     * purge drops cancelled tasks, cancel ends the timer thread, and the null lets
     * showNoLikeCountDialog start a new timer.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Nulling the field makes the next dialog method build a fresh TanTanLikeTipsDialog.
     */
    private void destroyedDialog() {
        if (mTanTanTipsDialog != null) {
            if (mTanTanTipsDialog.isShowing()) {
                mTanTanTipsDialog.dismiss();
            }
            mTanTanTipsDialog = null;
        }
    }


    /**
     * True only at exactly MAX_LIKE; a count above it returns false.
     */
    public boolean maxLikeCount() {
        return mlikeCount == MAX_LIKE;
    }

    /**
     * true animates the dislike button and false the like button. It plays the tap animation
     * without acting on any card.
     */
    public void setButtonAnima(boolean isLeft) {
        startButtonAnim(isLeft ? mDisLike : mLike);
    }

    //点赞一瞬间的动画
    private void startButtonAnim(View view) {
        // Both axes scale through 1, 1.3, 0.9 and back to 1 over 800 ms, so the view ends at its
        // normal size.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleLargeX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.3f, 0.9f, 1f);
        ObjectAnimator scaleLargeY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.3f, 0.9f, 1f);
        animatorSet.playTogether(scaleLargeX, scaleLargeY);
        animatorSet.setDuration(800);
        animatorSet.start();
    }
    
    /**
     * Asks the server whether the profile is complete. Result 0, or any code other than "0000",
     * shows the "complete your profile" prompt; any other result starts location and the what=2
     * poll. Without a network, only a toast is shown.
     */
    private void checkUserData() {
        if (NetUtils.isNetConnected(mActivity)) {
            HttpTanTanUtils.httpCheckTanTanData(new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "result: " + result);
                    if (result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            if ("0000".equals(code)) {
                                int resultCode = json.getInt("result");
                                mUserLayout.setVisibility(View.GONE);
                                mScanLayout.setVisibility(View.VISIBLE);

                                if (resultCode == 0) {
                                    mInfo.setText("系统检测到你未完善资料");
                                    mEnter.setText("前去完善");
                                    mEnter.setVisibility(View.VISIBLE);
                                    mRequestLayout.setVisibility(View.GONE);
                                } else {
                                    mRequestLayout.setVisibility(View.GONE);
                                    mEnter.setVisibility(View.INVISIBLE);
                                    mInfo.setText("正在为你推荐附近的人...");
                                    // The poll waits 2 s before its first check and repeats until
                                    // a fix exists, so the first page loads after the first usable
                                    // location.
                                    handler.sendEmptyMessageDelayed(2, 2000);
                                    isFirstLoc = true;
                                    locService.mLocClient.start();
                                }
                            } else {
                                mInfo.setText("系统检测到你未完善资料");
                                mEnter.setText("前去完善");
                                mEnter.setVisibility(View.VISIBLE);
                                mRequestLayout.setVisibility(View.GONE);

                                mUserLayout.setVisibility(View.GONE);
                                mScanLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            LogUtil.i(TAG, "JSONException: " + e);
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable error) {
                    LogUtil.i(TAG, "error: " + error);
                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
        }

    }

    /**
     * Code 5 and MODIFY_TANTAN_DATA both restart from page 0: the permission and profile checks
     * run again and the avatar reloads from event.getData(). TANTAN_SET_COMPLETE also resets to
     * page 0 and posts what=3, which loads users once a fix exists.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case 5:
            case EventBusUtils.EventCode.MODIFY_TANTAN_DATA:
                current = 0;
                getPermission();

                GlideApp.with(mActivity).asBitmap().load(event.getData()).placeholder(R.drawable.eyed_head_mnool).diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(R.drawable.eyed_head_mnool).into(mUserIv);
                break;

            case EventBusUtils.EventCode.TANTAN_SET_COMPLETE:
                current = 0;
                handler.sendEmptyMessageDelayed(3, 100);
                break;

            default:
                break;
        }
    }


    @Override
    public void onPause() {
        if (nearGroupMapView != null) {
            // The map view follows the fragment's pause and resume.
            nearGroupMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nearGroupMapView != null) {
            nearGroupMapView.onResume();
        }
        // Location restarts on every resume, not only after the profile check.
        if (locService != null) {
            locService.mLocClient.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The menu popup is closed when the fragment stops.
        if (mPWindow != null && mPWindow.isShowing()) {
            mPWindow.dismiss();
        }
    }

    /**
     * Releases events, dialogs, popups, the timer, location, the compass, the location layer and
     * the map. Nulling nearGroupMapView makes locListener ignore any late fix, and pending what=2
     * poll messages are removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //解注册eventbus
        EventBusUtils.unregister(this);
        destroyedDialog();
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }

        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }

        cancelTimer();

        // 退出时销毁定位
        if (locService != null) {
            locService.stopLocation();
        }
        if (myOrientationListener != null) {
            myOrientationListener.stop();
        }

        // 关闭定位图层
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
            mBaiduMap.clear();
        }

        if (nearGroupMapView != null) {
            nearGroupMapView.onDestroy();
            nearGroupMapView = null;
        }

        handler.removeMessages(2);
    }

    //    菜单：雷达、筛选、资料
    @OnClick(R.id.fragment_tan_tan_home_end)
    public void onMenu() {
        // The menu popup is created once with menuClickListener and reused on later taps.
        if (mPWindow == null) {
            mPWindow = new NearByPopupWindow(mActivity);
            mPWindow.setOnItemClickListener(menuClickListener);
        }
        mPWindow.showPopupWindow(mMenu);
    }
}
