/*
 * A swipeable stack of nearby-user cards that the user likes or dislikes, shown with a map of the
 * device's own position. onCreateView builds the views and calls getPermission; with location
 * access, startCheckUser asks the server whether the profile is complete. If it is, the location
 * client starts and handler message 2 polls until locListener has stored a fix, then
 * httpGetTanTanUsers sends that fix and the saved filters, and resultCallBackListener fills mDatas
 * and binds it through setAdapter. Likes and dislikes come from the buttons in onClick or, through
 * TanTanInterface, from TanTanCallback; both lead to httpTanTanWetherLike, whose reply sets
 * mlikeCount and may open a match popup.
 */
package com.lannotor.eyed.version3.view.tantan.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import butterknife.ButterKnife;
import butterknife.Unbinder;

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
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.dialog.TanTanLikeTipsDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.common.views.popupwindow.TanTanSuccessPopupWindow;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.home.search.utils.MyOrientationListener;
import com.lannotor.eyed.version3.view.find.activity.ConditionActivity;
import com.lannotor.eyed.version3.view.find.utils.HttpTanTanUtils;
import com.lannotor.eyed.version3.view.find.utils.StringUtils;
import com.lannotor.eyed.version3.view.tantan.adapter.TanTanLabelAdapter;
import com.lannotor.eyed.version3.view.tantan.adapter.TanTanTopAdapter;
import com.lannotor.eyed.version3.view.tantan.callback.TanTanCallback;
import com.lannotor.eyed.version3.view.tantan.callback.TanTanInterface;
import com.lannotor.eyed.version3.view.tantan.entity.TanTanConsumerData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;
import jp.wasabeef.recyclerview.animators.SlideInRightAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

/**
 * Implements TanTanInterface so that the TanTanCallback created in setAdapter can reach the *Iml
 * methods below when the user swipes a card.
 */
public class TanTanFragment extends Fragment implements View.OnClickListener, TanTanInterface {
    protected View mRootView;
    private RecyclerView mRecyclerView;
    private TanTanTopAdapter mTopAdapter;
    private RecyclerView mRv;
    private TanTanCallback callback;
    private ItemTouchHelper itemTouchHelper;
    private OverLayCardLayoutManager mCardLayoutManager;
    private CommonAdapter<TanTanConsumerData> mAdapter;
    /**
     * One list instance is shared with the CommonAdapter and with every TanTanCallback, so
     * removals made here or in the callback change what the adapter shows and must be followed by
     * a notify call.
     */
    private List<TanTanConsumerData> mDatas;
    /**
     * Last heading from the orientation sensor; both the sensor listener and locListener put it
     * into the location data they build.
     */
    private float mXDirection;
    /**
     * Request code passed to requestPermissions in onClick and matched again in
     * onRequestPermissionsResult.
     */
    private final int PERMISSION_REQUEST_LOCATION = 3;
    private ImageView mCondition;
    private CircleImageView mUserIv;//用户头像
    private FrameLayout mUserLayout;
    private RelativeLayout mScanLayout; //扫描中布局
    private LinearLayout mRequestLayout;
    private TextView mToSettings;
    private Button mEnter;
    private TextView mInfo;
    /**
     * Set when the user leaves through the enter or open_permission button; onStart flips it back
     * and runs getPermission once, so the screen re-checks after the user returns.
     */
    private boolean mClickSettings;

    /**
     * Re-entry guard for the like and dislike buttons, held while a removed card's 500 ms refresh
     * is pending.
     */
    private boolean mClicking;

    private MapView nearGroupMapView;
    private BaiduMap mBaiduMap;
    private RelativeLayout mapRl;
    /**
     * Null until the first fix reaches locListener; the handler poll and httpGetTanTanUsers both
     * wait on it.
     */
    private BDLocation mLocation;

    private CommonToolBar mToolbar;
    private ImageView mLikeList;

    private TanTanSuccessPopupWindow mPopupWindow;
    /**
     * Replaced by the server's daily total in each like reply rather than counted locally, so it
     * stays 0 until the first like succeeds.
     */
    private int mlikeCount;//每天喜欢的次数
    public static final int MAX_LIKE = 200;//每天最大喜欢次数
    public static final int TIPS_LIKE = 10;//提示喜欢次数

    private Handler handler;
    /**
     * Used as the first value of mCurrentTime and as the no-likes dialog's button text until the
     * first timer tick replaces it.
     */
    public static final int WHEN_TO_CLOSE = 16725;
    public static final String TAG = "TanTanScanActivity";


    /**
     * Written on the Timer thread and read in the runnable posted to the UI thread.
     */
    private int mCurrentTime = WHEN_TO_CLOSE;
    private Timer mTimer;
    private TanTanLikeTipsDialog mTanTanTipsDialog;

    private ImageView mDisLike;
    private ImageView mLike;
    /**
     * The holder that convert ran on most recently; the like and dislike buttons treat its layout
     * position as the current card.
     */
    private ViewHolder mViewHolder;
    private WaitingDataDialog mWaitingDialog;

    /**
     * One third of the screen height, worked out once when the field is set; for example a 1920 px
     * screen gives a 640 px map.
     */
    private int mHeight = DensityUtil.getScreenHeight() / 3;
    //定位相关
    private LocationService locService;
    /**
     * Set to true again each time checkUserData starts the location client, and cleared by the
     * next fix.
     */
    private boolean isFirstLoc = true;

    protected Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        mRootView = inflater.inflate(R.layout.activity_swipe_card, container, false);
        // ButterKnife binds against mRootView; initView then looks up the remaining views by id.
        unbinder = ButterKnife.bind(this, mRootView);
        // initView must run before getPermission, because getPermission and startCheckUser switch
        // the visibility of views that initView looks up.
        initView();
        getPermission();
        return mRootView;
    }

    private void initView() {
        // Registers for UpdateEvent delivery to onEventMainThread; onDestroyView unregisters.
        EventBusUtils.register(this);
        // The handler is created on the UI thread in onCreateView, so its messages are handled
        // there; message 2 is the only case it handles.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2:
                        // With no fix yet, message 2 is posted again for 2000 ms later, so the
                        // loop keeps running until locListener sets mLocation or onDestroyView
                        // removes pending messages.
                        if (mLocation != null) {
                            httpGetTanTanUsers();
                        } else {
                            TanTanFragment.this.handler.sendEmptyMessageDelayed(2, 2000);
                        }
                        break;
                }
            }
        };
        // The list exists before any adapter or callback so that they can all share this one
        // instance.
        mDatas = new ArrayList<>();
        mUserLayout = (FrameLayout) mRootView.findViewById(R.id.user_layout);
        mUserIv = (CircleImageView) mRootView.findViewById(R.id.user_iv);
        mUserIv.setBorderWidth(com.lannotor.eyed.common.utils.DensityUtil.dp2px(getContext(), 4));
        // Loads the avatar path saved under "tantan_my_logo"; the same drawable serves as
        // placeholder and as error image when the load fails.
        String myIvPath = (String) SharedPreferencesUtil.getInstance().get(getContext(), "tantan_my_logo", "");
        GlideApp.with(this).asBitmap()
                .load(myIvPath)
                .placeholder(R.drawable.eyed_head_mnool)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(R.drawable.eyed_head_mnool)
                .into(mUserIv);
        mScanLayout = (RelativeLayout) mRootView.findViewById(R.id.scan_layout);
        //百度地图
        mapRl = (RelativeLayout) mRootView.findViewById(R.id.map_rl);
        nearGroupMapView = (MapView) mRootView.findViewById(R.id.fragment_near_group_mapView);
        // Resizes the map container before the map is configured, using the one-third screen
        // height from mHeight.
        setMapHeight(mHeight);
        mBaiduMap = nearGroupMapView.getMap();
        nearGroupMapView.showZoomControls(false);
        mBaiduMap.setTrafficEnabled(true);
        // Starts the camera on a fixed point at zoom 18; the camera is not moved again in this
        // code when a real fix arrives.
        MapStatus mMapStatus = new MapStatus.Builder().target(new LatLng(22.554679, 113.932393)).zoom(18).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
        // Hides the map child at index 1 only when it is an ImageView or ZoomControls; a child of
        // any other type stays visible.
        View child = nearGroupMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // The locListener field is set by its initializer when the fragment is constructed, so it
        // is already non-null here.
        locService = new LocationService(getContext(), locListener);
        // Starts the sensor; its callbacks redraw the location arrow only once mLocation is set.
        initOritationListener();
        // The location layer must be enabled for setMyLocationData calls to draw anything.
        mBaiduMap.setMyLocationEnabled(true);

        mToolbar = (CommonToolBar) mRootView.findViewById(R.id.toolbar);
        mToolbar.setToolbarTitle("附近");
        mToolbar.setRightBtnResource(R.drawable.find_icon_radar_n);
        mToolbar.setRightBtnVisible(true);
        mToolbar.setRightBtnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's right button opens TanTanRadarActivity.
                startActivity(new Intent(getContext(), TanTanRadarActivity.class));
            }
        });
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        // The horizontal row in the header uses its own LinearLayoutManager, apart from the card
        // stack below.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mRv = (RecyclerView) mRootView.findViewById(R.id.rv);
        // The card stack uses an overlay layout manager; CardConfig is set up later in setAdapter,
        // before the swipe helper is attached.
        mCardLayoutManager = new OverLayCardLayoutManager();
        mRv.setLayoutManager(mCardLayoutManager);
        mLike = (ImageView) mRootView.findViewById(R.id.love);
        mDisLike = (ImageView) mRootView.findViewById(R.id.del);
        mCondition = (ImageView) mRootView.findViewById(R.id.condition);
        mLikeList = (ImageView) mRootView.findViewById(R.id.detail);
        // All four buttons are handled by this fragment's onClick switch.
        mCondition.setOnClickListener(this);
        mLikeList.setOnClickListener(this);
        mLike.setOnClickListener(this);
        mDisLike.setOnClickListener(this);

        //权限请求布局
        mRequestLayout = (LinearLayout) mRootView.findViewById(R.id.request_view);
        mToSettings = (TextView) mRootView.findViewById(R.id.open_permission);
        mToSettings.setOnClickListener(this);
        mEnter = (Button) mRootView.findViewById(R.id.enter);
        mEnter.setOnClickListener(this);
        mInfo = (TextView) mRootView.findViewById(R.id.info);

    }

    /**
     * 设置地图的高度
     */
    private void setMapHeight(int height) {
        // Changes the LayoutParams the inflated mapRl already holds and applies them again so the
        // new height takes effect.
        ViewGroup.LayoutParams para = mapRl.getLayoutParams();
        para.height = height;
        mapRl.setLayoutParams(para);
    }

    private MyOrientationListener myOrientationListener; //方向传感器

    /**
     * 初始化方向传感器
     */
    private void initOritationListener() {
        // The sensor starts before its listener is set; only readings that arrive after
        // setOnOrientationListener reach mXDirection.
        myOrientationListener = new MyOrientationListener(getContext());
        myOrientationListener.start();
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                // Saved on every reading so that locListener also draws the newest heading.
                mXDirection = x;
                if (mLocation != null) {
                    // 构造定位数据
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(mLocation.getRadius())
                            .direction(mXDirection)//设置方向
                            .latitude(mLocation.getLatitude())
                            .longitude(mLocation.getLongitude())
                            .accuracy(0)
                            .build();
                    // Sets the location data again with the new heading, so the arrow turns even
                    // between location fixes.
                    mBaiduMap.setMyLocationData(locData); //设置定位数据
                    // 设置定位图层的配置
                    MyLocationConfiguration mMyLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);  //覆盖物
                    // NORMAL mode with direction enabled and no custom marker icon.
                    mBaiduMap.setMyLocationConfigeration(mMyLocationConfiguration);
                }
            }
        });
    }

    /**
     * Builds the adapter on the first call and only refreshes it on later calls; every call builds
     * a new TanTanCallback and ItemTouchHelper around the same mRv, mAdapter and mDatas, then
     * shows the card area.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new CommonAdapter<TanTanConsumerData>(getContext(), mDatas, R.layout.item_swipe_card) {
                public static final String TAG = "zxt/Adapter";

                @Override
                public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // Debug logging only; creation is left to the base adapter.
                    Log.d(TAG, "onCreateViewHolder() called with: parent = [" + parent + "], viewType = [" + viewType + "]");
                    return super.onCreateViewHolder(parent, viewType);
                }

                @Override
                public void onBindViewHolder(ViewHolder holder, int position) {
                    Log.d(TAG, "onBindViewHolder() called with: holder = [" + holder + "], position = [" + position + "]");
                    super.onBindViewHolder(holder, position);
                }

                @Override
                public void convert(ViewHolder viewHolder, TanTanConsumerData tanTanConsumerData) {
                    Log.d(TAG, "convert() called with: viewHolder = [" + viewHolder + "], swipeCardBean = [" + tanTanConsumerData + "]");
                    // Keeps the last holder that was bound; the like and dislike buttons read
                    // their target position from it.
                    mViewHolder = viewHolder;
                    viewHolder.setText(R.id.name, tanTanConsumerData.getNickName());
                    // getDistance must parse as a double; a blank or non-numeric string makes
                    // Double.valueOf throw NumberFormatException.
                    double distance = Double.valueOf(tanTanConsumerData.getDistance());
                    // Rounds to two decimals with the default locale, for example 1.234 gives
                    // "1.23km".
                    viewHolder.setText(R.id.distance, String.format("%.2f", distance) + "km");
                    // Only the first photo is shown on the card; entries added by
                    // resultCallBackListener always carry at least one photo.
                    if (tanTanConsumerData.getPhotos().size() > 0) {
                        GlideApp.with(mContext).asBitmap()
                                .load(tanTanConsumerData.getPhotos().get(0).toString())
                                .placeholder(R.drawable.find_icon_img)
                                .error(R.drawable.find_icon_img)
                                .into((ImageView) viewHolder.getView(R.id.iv));
                    }
                    // A tap on the photo opens ShowPictureActivity with every photo URL of this
                    // card, starting at index 0.
                    viewHolder.getView(R.id.iv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), ShowPictureActivity.class);
                            ArrayList<CharSequence> arrayList = new ArrayList<CharSequence>();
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
                    //相册图片数量
                    viewHolder.setText(R.id.pic_count, "" + tanTanConsumerData.getPhotos().size());
                    //0, 0未知. 1, 1男. 2, 2女
                    if (TextUtils.equals("0", tanTanConsumerData.getGender())) {
                        viewHolder.getView(R.id.gender).setVisibility(View.GONE);
                    } else if (TextUtils.equals("1", tanTanConsumerData.getGender())) {
                        viewHolder.getView(R.id.gender).setVisibility(View.VISIBLE);
                        viewHolder.setImageResource(R.id.gender, R.drawable.mine_icon_man);
                    } else if (TextUtils.equals("2", tanTanConsumerData.getGender())) {
                        viewHolder.getView(R.id.gender).setVisibility(View.VISIBLE);
                        viewHolder.setImageResource(R.id.gender, R.drawable.mine_icon_woman);
                    }
                    //年龄和星座，爱好的组合方式
                    String s = tanTanConsumerData.getAge() + " " + tanTanConsumerData.getConstellation() + ",";
                    String hobby = tanTanConsumerData.getHobby();
                    // Each bind gives the nested label list a new layout manager and a new
                    // adapter.
                    RecyclerView recyclerView = viewHolder.getView(R.id.recyclerView);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    // With an empty hobby the string ends in a comma, and split drops the trailing
                    // empty part, leaving just ["25 Leo"].
                    String[] s1 = (s + hobby).split(",");
                    TanTanLabelAdapter tanTanLabelAdapter = new TanTanLabelAdapter(getContext(), s1);
                    recyclerView.setAdapter(tanTanLabelAdapter);
                }
            };

            // The adapter is attached to mRv only when it is first created.
            mRv.setAdapter(mAdapter);
        }
        // Runs on every call, so a later page or a cleared list refreshes the existing adapter.
        mAdapter.notifyDataSetChanged();
        CardConfig.initConfig(getContext());
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        // The callback gets this fragment as its TanTanInterface, so swipes come back through
        // httpTanTanWetherLikeIml, getMaxLikeCountIml and the other methods below.
        callback = new TanTanCallback(getContext(), mRv, mAdapter, mDatas, this);
        itemTouchHelper = new ItemTouchHelper(callback);
        // Each call detaches the previous ItemTouchHelper before attaching a new one to the same
        // RecyclerView.
        itemTouchHelper.attachToRecyclerView(mRv);
        // Cards are in place, so the card area replaces the scanning layout.
        mUserLayout.setVisibility(View.VISIBLE);
        mScanLayout.setVisibility(View.GONE);
    }

    /**
     * 请求附近的人
     */
    private int current = 0;

    /**
     * Switches to the scanning layout first; without a network it shows a toast and the page
     * number is not changed.
     */
    public void httpGetTanTanUsers() {
        mUserLayout.setVisibility(View.GONE);
        mScanLayout.setVisibility(View.VISIBLE);
        if (NetUtils.isNetConnected(getContext())) {
            current++;
            if (mLocation != null) {
                // The location goes out as [longitude, latitude], narrowed to float.
                LatLng ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                float lat = (float) ll.latitude;
                float lgt = (float) ll.longitude;
                List<Float> location = new ArrayList<>();
                location.add(lgt);
                location.add(lat);
                // Saved filters, with defaults of sex "0", distance "50" and age "18_30".
                String sex = (String) SharedPreferencesUtil.getInstance().get(getContext(), "tantan_user_sex", "0");
                String distance = (String) SharedPreferencesUtil.getInstance().get(getContext(), "tantan_user_distance", "50");
                // The age range is split on "_", for example "18_30" gives ["18", "30"]; a saved
                // value with no "_" makes ageList[1] throw ArrayIndexOutOfBoundsException.
                String[] ageList = ((String) SharedPreferencesUtil.getInstance().get(getContext(), "tantan_user_age", "18_30")).split("_");
                List<String> age = new ArrayList<>();
                age.add(ageList[0]);
                age.add(ageList[1]);
                for (Float f : location) {
                    LogUtil.i(TAG, "aaaaaaaa location f: " + f);
                }
                // Asks for page current with a page size of 50.
                HttpTanTanUtils.httpGetTanTanUsers(location, sex, distance, age, current, 50, resultCallBackListener);
            }
        } else {
            ToastUtil.showShort(getContext(), R.string.not_connect_network);
        }
    }

    OnHttpResultListener<String> resultCallBackListener = new OnHttpResultListener<String>() {

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                //1、json解析
                LogUtil.i(TAG, "联网获取结果：result=" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    // "0000" is the success code; any other code only lowers current again.
                    if ("0000".equals(code)) {
                        JSONArray array = json.getJSONArray("result");
                        int position = 0;
                        // Page 1 replaces the list; later pages add to what is already there.
                        if (current == 1 && mDatas != null) {
                            mDatas.clear();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            TanTanConsumerData data = new TanTanConsumerData();
                            JSONObject object = array.getJSONObject(i);
                            // getJSONObject and getJSONArray throw when a key is missing, which
                            // stops parsing in the catch below; entries already added stay in
                            // mDatas.
                            JSONObject distance = object.getJSONObject("distance");
                            data.setDistance(distance.optString("value"));
                            data.setDistanceStyle(distance.optString("metric"));
                            JSONObject nearbyPeople = object.getJSONObject("nearbyPeople");
                            data.setNearbyPeopleId(nearbyPeople.optString("nearbyPeopleId"));
                            // optInt gives 0 for a missing field, so a missing gender becomes "0"
                            // and the card hides its gender icon.
                            data.setUserId(nearbyPeople.optInt("userId") + "");
                            data.setNickName(nearbyPeople.optString("nickName"));
                            data.setAge(nearbyPeople.optInt("age") + "");
                            data.setGender(nearbyPeople.optInt("gender") + "");
                            data.setConstellation(nearbyPeople.optString("constellation"));
                            data.setHobby(nearbyPeople.optString("hobby"));
                            data.setTime(nearbyPeople.optString("createTime") + "");
                            // The first element is stored as latitude and the second as longitude;
                            // an empty array leaves both unset.
                            JSONArray location = nearbyPeople.getJSONArray("location");
                            if (location.length() > 0) {
                                data.setLatitude(location.getDouble(0) + "");
                                data.setLongitude(location.getDouble(1) + "");
                            }
                            JSONArray photos = object.getJSONArray("usersPhotos");
                            List<String> photoList = new ArrayList<>();
                            for (int j = 0; j < photos.length(); j++) {
                                // Each stored photo name is turned into a full URL by adding a
                                // fixed base address in front.
                                photoList.add("http://images.example/" + photos.getString(j));
                            }
                            data.setPhotos(photoList);
                            // Only people with at least one photo are kept. Each is inserted at
                            // index 0, so the order is reversed: server entries [A (no photos), B,
                            // C] give mDatas [C, B] with positions 2 and 1.
                            if (photos.length() > 0) {
                                position++;
                                data.setPosition(i);
                                mDatas.add(0, data);
                            }
                        }
                        // An empty list after parsing shows the no-more-people message; because
                        // the button text is not the complete-profile text, onClick sends the user
                        // to ConditionActivity.
                        if (mDatas.size() == 0) {
                            mUserLayout.setVisibility(View.GONE);
                            mScanLayout.setVisibility(View.VISIBLE);
                            mInfo.setText("附近没有更多的人了");
                            mEnter.setText("前去设置");
                            mEnter.setVisibility(View.VISIBLE);
                            mRequestLayout.setVisibility(View.GONE);
                        } else {
                            //显示卡片
                            setAdapter();
                        }
                    } else {
                        // Rolls back the page number so the next request asks for the same page.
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
            // A failed request also rolls back the page number; the screen stays on the scanning
            // layout.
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
     * 更新喜欢缓存的对象
     *
     * @param position 操作的对象位置
     * @param type     1喜欢;0不喜欢
     */
    public void httpTanTanWetherLike(int position, String type) {
        // An out-of-range position or a card with no photos sends no request. The photo, name and
        // id are read now because onClick removes the card from mDatas right after this call
        // returns.
        if (position < mDatas.size() && position >= 0) {
            if (mDatas.get(position).getPhotos().size() > 0) {
                String ivPath = mDatas.get(position).getPhotos().get(0).toString();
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
                                    // Only a like ("1") reads the result object; a dislike reply
                                    // is checked for the success code and nothing else.
                                    if (TextUtils.equals("1", type)) {
                                        JSONObject object = json.getJSONObject("result");
                                        String match = object.optString("matchFlag");//是否匹配成功
                                        // The server's daily count replaces the local value, and
                                        // updateLikeCount then decides whether to show the tips
                                        // dialog.
                                        mlikeCount = Integer.parseInt(object.optString("countHaveLikePeopleOnDay"));//今日喜欢的次数
                                        updateLikeCount();
                                        // matchFlag "1" means a mutual match: a popup built from
                                        // the captured photo and name opens, anchored on the
                                        // condition button.
                                        if (TextUtils.equals("1", match)) {
                                            mPopupWindow = new TanTanSuccessPopupWindow(getContext(), ivPath, name);
                                            mPopupWindow.setOnItemClickListener(new TanTanSuccessPopupWindow.OnItemClickListener() {
                                                @Override
                                                public void itemClick(View v) {
                                                    switch (v.getId()) {
                                                        //唤起搜索界面
                                                        case R.id.search:
                                                            mPopupWindow.dismiss();
                                                            break;
                                                        //进入聊天界面
                                                        case R.id.chat:
                                                            // Opens the chat with the matched user, passing
                                                            // userId both as the chat id and as the user id.
                                                            MessageChatActivity.enterMessageChatActivity(getContext(), userId, "nearchat", userId, name);
                                                            mPopupWindow.dismiss();
                                                            break;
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
    }

    /**
     * The five *Iml methods only pass TanTanCallback's calls on to the fragment's own methods.
     */
    @Override
    public void httpGetTanTanUsersIml() {
        httpGetTanTanUsers();
    }

    @Override
    public void httpTanTanWetherLikeIml(int position, String type) {
        httpTanTanWetherLike(position, type);
    }

    @Override
    public boolean getMaxLikeCountIml() {
        return maxLikeCount();
    }

    @Override
    public void setButtonAnimIml(boolean left) {
        setButtonAnim(left);
    }

    @Override
    public void showNoLikeCountDialogIml() {
        showNoLikeCountDialog();
    }

    private void getPermission() {
        // Runtime permission checks apply from API 23 on, so that branch only runs on 23 or
        // higher; only coarse location is checked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {        //6.0以上
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            if (ContextCompat.checkSelfPermission(getContext(), permissions[0]) != PackageManager.PERMISSION_GRANTED) {//没有权限
                // Only the prompt is shown here; the system request is made when the user taps
                // open_permission.
                mRequestLayout.setVisibility(View.VISIBLE);
                mUserLayout.setVisibility(View.GONE);
                mScanLayout.setVisibility(View.VISIBLE);
            } else {
                startCheckUser();
            }
        } else {//6.0以下
            // Below API 23 location permission is granted at install, so the profile check starts
            // right away.
            startCheckUser();
        }
    }

    /**
     * Resets the screen to "recommending nearby people" with the enter button hidden, then asks
     * the server about the profile.
     */
    private void startCheckUser() {
        mRequestLayout.setVisibility(View.GONE);
        mUserLayout.setVisibility(View.GONE);
        mScanLayout.setVisibility(View.VISIBLE);
        mEnter.setVisibility(View.INVISIBLE);
        mInfo.setText("正在为你推荐附近的人...");
        checkUserData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs getPermission once after the user comes back from a screen opened by the enter or
        // open_permission button, and clears the flag.
        if (mClickSettings) {
            mClickSettings = !mClickSettings;
            getPermission();
        }
    }

    /**
     * A result of 0, or any code other than "0000", shows the complete-profile button; any other
     * result starts the location client and the message-2 poll. Without a network only a toast is
     * shown, and onError only logs, leaving the scanning layout.
     */
    private void checkUserData() {
        if (NetUtils.isNetConnected(getContext())) {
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
                                    // The poll is posted before the location client starts; it
                                    // keeps retrying every 2000 ms until locListener stores a fix.
                                    TanTanFragment.this.handler.sendEmptyMessageDelayed(2, 2000);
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
            ToastUtil.showShort(getContext(), R.string.not_connect_network);
        }
    }

    //接收回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults[0] belongs to coarse location, the first permission requested; an empty
        // result, as when the request is cancelled, changes nothing.
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant the profile check runs directly; its reply hides the prompt layout.
                    checkUserData();
                } else { //拒绝
                    mRequestLayout.setVisibility(View.VISIBLE);
                    mUserLayout.setVisibility(View.GONE);
                    mScanLayout.setVisibility(View.VISIBLE);
                    ToastUtil.showLong(getContext(), "权限被拒绝，附近功能将被禁止，如需要，请手动开启!");
                }
            }
        }
        // The base class still receives every result, including other request codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //更新喜欢次数提示
    public void updateLikeCount() {
        // Shows the tip only when exactly 10 likes remain: a count of 190 shows it, while 189 or
        // 191 do not.
        if ((MAX_LIKE - mlikeCount) == TIPS_LIKE) {//还剩10次
            // A single dialog instance is shared with showNoLikeCountDialog, so each method sets
            // every field it needs.
            if (mTanTanTipsDialog == null) {
                mTanTanTipsDialog = new TanTanLikeTipsDialog(getContext());
            }
            mTanTanTipsDialog.setTitle("你还能喜欢10个人");
            mTanTanTipsDialog.setLikeCount("每天最多能喜欢200个人");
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
     * 没有喜欢次数提示
     */
    public void showNoLikeCountDialog() {
        // Shows the dialog with a countdown on its bottom button. A Timer ticks every second,
        // reads StringUtils.getTimesNight and posts the value to the UI thread; at 0 it stops
        // itself and releases the dialog, and dismissing the dialog also stops the timer.
        if (mTanTanTipsDialog == null) {
            mTanTanTipsDialog = new TanTanLikeTipsDialog(getContext());
        }
        mTanTanTipsDialog.setTitle("200个喜欢的机会已经用完");
        mTanTanTipsDialog.setLikeCount("每天最多只能喜欢200个人，请在下面倒计时结束后再来。");
        mTanTanTipsDialog.setLikeTips("和刚匹配的朋友打个招呼吧。");
        mTanTanTipsDialog.setImage(R.drawable.find_icon_less);
        mTanTanTipsDialog.setBottomBtn(WHEN_TO_CLOSE + "");
        mTanTanTipsDialog.setBottomDrawableVisible(true);
        mTanTanTipsDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // cancelTimer sets mTimer to null, so after a cancel a fresh Timer is built here; a
        // cancelled java.util.Timer throws IllegalStateException on schedule.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mCurrentTime = StringUtils.getTimesNight();
        // Ticks from 0 ms every 1000 ms on the Timer thread. UI changes are posted through
        // runOnUiThread; a tick that finds no activity does nothing.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread; only the button text update is moved onto the UI
                // thread.
                mCurrentTime = StringUtils.getTimesNight();
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mTanTanTipsDialog != null) {
                            if (mTanTanTipsDialog.isShowing()) {
                                mTanTanTipsDialog.setBottomBtn(String.valueOf(mCurrentTime));
                            }
                        }
                    }
                });
                // Once the countdown reaches 0 the timer stops and the dialog is dismissed and
                // released.
                if (mCurrentTime == 0) {
                    cancelTimer();
                    destroyedDialog();
                }
            }
        }, 0, 1000);
        // Any dismissal, by the button, by destroyedDialog or otherwise, stops the timer.
        mTanTanTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelTimer();
            }
        });
        mTanTanTipsDialog.show();
    }

    /**
     * purge removes cancelled tasks, cancel ends the Timer thread, and the null lets the next
     * dialog start a new Timer.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.purge(); //移除已取消的任务
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Dropping the reference makes the next tips dialog be built again from scratch.
     */
    private void destroyedDialog() {
        if (mTanTanTipsDialog != null) {
            if (mTanTanTipsDialog.isShowing()) {
                mTanTanTipsDialog.dismiss();
            }
            mTanTanTipsDialog = null;
        }
    }

    //是否达到最大喜欢次数
    public boolean maxLikeCount() {
        if (mlikeCount == MAX_LIKE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail:
                TanTanMatchesActivity.enterMatchesActivity(getContext());
                break;
            case R.id.enter:
                // The flag makes onStart run getPermission again after return. The button's text
                // picks the target: the complete-profile text opens TanTanDataActivity, any other
                // text opens ConditionActivity.
                mClickSettings = !mClickSettings;
                if ("前去完善".equals(mEnter.getText().toString())) {
                    startActivity(new Intent(getContext(), TanTanDataActivity.class));
                } else {
                    startActivity(new Intent(getContext(), ConditionActivity.class));
                }
                break;
            case R.id.open_permission:
                mClickSettings = !mClickSettings;
                // The request is made only on API 23 or higher; below that the tap only flips the
                // flag.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {        //6.0以上
                    String[] permissions = new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION};
                    requestPermissions(permissions, PERMISSION_REQUEST_LOCATION);
                }
                break;
            case R.id.condition:
                startActivity(new Intent(getContext(), TanTanDataActivity.class));
                break;
            case R.id.del:
                // The press animation plays even when the daily limit has been reached.
                startButtonAnim(v);
                if (mlikeCount < MAX_LIKE) {//达到最大喜欢次数不操作
                    if (mAdapter != null && mDatas.size() > 0) {
                        // mClicking blocks re-entry until the 500 ms refresh below clears it. If
                        // the position check fails, it is cleared right away.
                        if (!mClicking) {
                            mClicking = true;
                            //不喜欢操作
                            httpTanTanWetherLike(mViewHolder.getLayoutPosition(), "0");
                            //删除动画
                            mRv.setItemAnimator(null);
                            mRv.setItemAnimator(new SlideInLeftAnimator());
                            mRv.getItemAnimator().setAddDuration(500);
                            // The removal is announced to the adapter first and then made in the
                            // shared list, both at the same holder position.
                            if (mViewHolder.getLayoutPosition() >= 0 && mViewHolder.getLayoutPosition() < mDatas.size()) {
                                mAdapter.notifyItemRemoved(mViewHolder.getLayoutPosition());
                                mDatas.remove(mViewHolder.getLayoutPosition());
                                // After 500 ms a full refresh rebinds the stack and releases the
                                // click guard.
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
                            // Removing the last card fetches the next page, since current was not
                            // reset.
                            if (mDatas.size() == 0) {
                                httpGetTanTanUsers();
                            }
                        }
                    }
                } else {
                    showNoLikeCountDialog();
                }
                break;
            case R.id.love:
                startButtonAnim(v);
                if (mlikeCount < MAX_LIKE) {//达到最大喜欢次数不操作
                    if (mAdapter != null && mDatas.size() > 0) {
                        if (!mClicking) {
                            mClicking = true;
                            //喜欢操作
                            httpTanTanWetherLike(mViewHolder.getLayoutPosition(), "1");
                            //删除动画
                            mRv.setItemAnimator(null);
                            // The like path matches the dislike path above, except for the
                            // right-slide animator and type "1".
                            mRv.setItemAnimator(new SlideInRightAnimator());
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
                    }
                } else {
                    showNoLikeCountDialog();
                }
                break;
        }
    }

    /**
     * Finishing the settings resets the page to 0, so the next request sends page 1 and clears the
     * list before refilling it.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case EventBusUtils.EventCode.TANTAN_SET_COMPLETE:
                current = 0;
                httpGetTanTanUsers();
                break;
        }
    }

    public void setButtonAnim(boolean left) {
        // Left means the dislike button and right the like button; TanTanCallback uses this to
        // animate the matching button when a card is swiped.
        View view = left ? mDisLike : mLike;
        startButtonAnim(view);
    }

    private void startButtonAnim(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Both axes run the keyframes 1.0, 1.3, 0.9 and 1.0 together over 800 ms, a
        // grow-then-settle pulse.
        ObjectAnimator scaleLargeX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.3f, 0.9f, 1.0f);
        ObjectAnimator scaleLargeY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.3f, 0.9f, 1.0f);
        animatorSet.playTogether(scaleLargeX, scaleLargeY);
        animatorSet.setDuration(800);
        animatorSet.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tears down in order: events, dialogs and popup, the timer, location and sensor, the map
        // layer and view, and finally the pending poll message.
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
        /**
         * 退出时，销毁定位
         */
        if (locService != null) {
            locService.stopLocation();
        }
        if (myOrientationListener != null) {
            myOrientationListener.stop();
        }
        if (mBaiduMap != null) {
            // 关闭定位图层
            mBaiduMap.setMyLocationEnabled(false);
            mBaiduMap.clear();
        }
        if (nearGroupMapView != null) {
            nearGroupMapView.onDestroy();
            // With the map view null, locListener ignores any fix that arrives after this point.
            nearGroupMapView = null;
        }
        // Removes pending message-2 posts so the location poll ends with the view.
        handler.removeMessages(2);
    }

    @Override
    public void onStop() {
        super.onStop();
        /**
         * 退出时，销毁定位
         */
        if (locService != null) {
            // Location stops whenever the fragment is stopped; onResume starts it again.
            locService.stopLocation();
        }
    }

    @Override
    public void onPause() {
        if (nearGroupMapView != null) {
            // The map is paused before the base class is, following the MapView lifecycle.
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
        if (locService != null) {
            // The location client restarts on every resume, whether or not checkUserData has
            // started it.
            locService.mLocClient.start();
        }
    }

    /**
     * Stores each fix in mLocation, which unblocks the message-2 poll, and draws it with the
     * latest sensor heading.
     */
    BDLocationListener locListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || nearGroupMapView == null) {
                // A missing fix, or a map view already destroyed in onDestroyView, is ignored.
                return;
            }
            mLocation = location;
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(mXDirection)//设置方向
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .accuracy(150.0f)
                    .build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);
            // Only network and offline fixes go through locService.Algorithm, and the layer
            // configuration is applied only when that returns a Bundle.
            if (location != null && (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                Bundle locData1 = locService.Algorithm(location);
                if (locData1 != null) {
                    // 设置定位图层的配置
                    MyLocationConfiguration mMyLocationConfiguration = new MyLocationConfiguration(
                            MyLocationConfiguration.LocationMode.NORMAL, true, null);  //覆盖物
                    mBaiduMap.setMyLocationConfigeration(mMyLocationConfiguration);
                }
            }
            // The flag is cleared on the first fix after checkUserData sets it and has no other
            // effect in this method.
            if (isFirstLoc) {
                isFirstLoc = false;
            }
        }
    };

}
