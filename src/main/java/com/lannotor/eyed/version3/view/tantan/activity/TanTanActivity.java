/*
 * Shows nearby users as a stack of swipeable cards over a map of the device's position, and
 * records like or dislike choices with the server. Startup runs getPermission, then checkUserData
 * asks the server whether the profile is complete. If it is, location updates start and the
 * handler polls every 2 s until locListener has stored a fix, then httpGetTanTanUsers requests one
 * page of users filtered by stored preferences. Parsed users go into mDatas, which the card
 * adapter, the TanTanCallback swipe handler and the like/dislike buttons all share and shrink.
 * Like responses set the daily like count behind the tip and limit dialogs, and a match opens a
 * popup that offers chat.
 */
package com.lannotor.eyed.version3.view.tantan.activity;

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
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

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
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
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

public class TanTanActivity extends BaseActivity implements View.OnClickListener, TanTanInterface {
    public static final String TAG = "TanTanScanActivity";
    private CommonToolBar mToolbar;
    /**
     * mRv holds the card stack laid out by OverLayCardLayoutManager; mRecyclerView is a horizontal
     * list that only gets a layout manager here.
     */
    private RecyclerView mRv, mRecyclerView;
    /**
     * The same list object is passed to the adapter and to TanTanCallback, so removals made here
     * or in the callback are seen by both; new users are inserted at index 0.
     */
    private List<TanTanConsumerData> mDatas;
    private OverLayCardLayoutManager mCardLayoutManager;
    private ItemTouchHelper itemTouchHelper;
    private CommonAdapter<TanTanConsumerData> mAdapter;
    private ImageView mLike, mDisLike, mCondition, mLikeList;
    private TanTanCallback callback;
    private CircleImageView mUserIv;
    private LinearLayout mRequestLayout;
    private FrameLayout mUserLayout;
    private RelativeLayout mScanLayout;
    private TextView mToSettings;
    private float mXDirection;
    /**
     * Set while a like/dislike button press is being handled, so a second press is ignored until
     * the delayed refresh clears it.
     */
    private boolean mClicking;
    /**
     * Request code sent with requestPermissions in onClick and matched again in
     * onRequestPermissionsResult.
     */
    private final int PERMISSION_REQUEST_LOCATION = 3;
    /**
     * Toggled, not set, each time the user leaves for a data or condition page or asks for
     * permission; onRestartMethod re-runs the permission check only while it is true and then
     * flips it back.
     */
    private boolean mClickSettings;
    private Button mEnter;
    private TextView mInfo;
    private Handler handler;
    private WaitingDataDialog mWaitingDialog;
    /**
     * Today's like count as reported by the server in a like response; compared with MAX_LIKE
     * before each button press.
     */
    private int mlikeCount;
    public static final int MAX_LIKE = 200;
    /**
     * Remaining likes at which updateLikeCount shows its tip dialog; the match is exact, so the
     * tip shows only on the response that leaves precisely this many.
     */
    public static final int TIPS_LIKE = 10;
    /**
     * Shown as the limit dialog's button text before the first timer tick replaces it with the
     * value from StringUtils.getTimesNight().
     */
    public static final int WHEN_TO_CLOSE = 16725;
    private TanTanLikeTipsDialog mTanTanTipsDialog;
    /**
     * Rewritten on every timer tick; when it reaches 0 the timer stops and the limit dialog is
     * dismissed and released.
     */
    private int mCurrentTime = WHEN_TO_CLOSE;
    private TanTanTopAdapter mTopAdapter;
    private TanTanSuccessPopupWindow mPopupWindow;
    /**
     * Created lazily in showNoLikeCountDialog and set back to null by cancelTimer, because a
     * cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer mTimer;

    private RelativeLayout mapRl;
    /**
     * One third of the screen height, computed once when the activity object is built and applied
     * to the map container in initView.
     */
    private int mHeight = DensityUtil.getScreenHeight()/3;

    /**
     * Writes the height into the container's existing layout params and sets them back so the view
     * is laid out again with the new height.
     */
    private void setMapHeight(int height){
        ViewGroup.LayoutParams para = mapRl.getLayoutParams();
        para.height = height;
        mapRl.setLayoutParams(para);
    }
    private BaiduMap mBaiduMap;
    // 定位相关
    private LocationService locService;
    /**
     * Last fix delivered by locListener; it stays null until the first fix, and both the handler
     * poll and the orientation listener wait for it.
     */
    private BDLocation mLocation;
    private MapView nearGroupMapView;
    private MyOrientationListener myOrientationListener;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_swipe_card);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
        getPermission();
    }


    /**
     * Registers for events, builds the poll handler, then finds and configures all views, the map,
     * the location service and the orientation listener; no network request is made here.
     */
    private void initView() {
        EventBusUtils.register(this);
        // Only message 2 is handled: it fetches users once a fix exists, otherwise re-posts
        // itself, so a fix arriving after 5 s triggers the fetch on the third check.
        // onDestroyMethod removes pending messages.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 2:

                        if(mLocation!=null){
                            httpGetTanTanUsers();

                        }else{
                            //位置尚未获取到，2秒后再检查
                            handler.sendEmptyMessageDelayed(2, 2000);
                        }


                        break;
                }
            }
        };
        mDatas = new ArrayList<>();
        mUserLayout = (FrameLayout) findViewById(R.id.user_layout);
        mUserIv = (CircleImageView) findViewById(R.id.user_iv);
        mUserIv.setBorderWidth(com.lannotor.eyed.common.utils.DensityUtil.dp2px(TanTanActivity.this,4));
        // Stored avatar path for the current user; Glide shows the placeholder while loading and
        // the same drawable if the load fails.
        String myIvPath = (String) SharedPreferencesUtil.getInstance().get(TanTanActivity.this, "tantan_my_logo", "");
        GlideApp.with(this).asBitmap().load(myIvPath).placeholder(R.drawable.eyed_head_mnool).diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(R.drawable.eyed_head_mnool).into(mUserIv);
        mScanLayout = (RelativeLayout) findViewById(R.id.scan_layout);
        mapRl = (RelativeLayout)findViewById(R.id.map_rl);
        nearGroupMapView = (MapView) findViewById(R.id.fragment_near_group_mapView);
        // Must follow the lookup of mapRl, since setMapHeight reads its layout params.
        setMapHeight(mHeight);
        mBaiduMap  = nearGroupMapView.getMap();
        nearGroupMapView.showZoomControls(false);//不显示控件
        mBaiduMap.setTrafficEnabled(true); //实时路况 默认地图无
        // Fixed starting target at zoom level 18, shown until the location layer draws the real
        // fix.
        MapStatus mMapStatus = new MapStatus.Builder().target(new LatLng(22.554679, 113.932393)).zoom(18).build();//地图设置位置
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
        //隐藏地图上的第二个子控件（图片或缩放控件）
        View child = nearGroupMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        //定位初始化
        locService = new LocationService(TanTanActivity.this, locListener);
        // Started at once, but it only writes to the map after mLocation has been set.
        initOritationListener();
        // 开启定位图层 默认地图无定位信息
        mBaiduMap.setMyLocationEnabled(true);

        mToolbar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolbar.setToolbarTitle("附近");
        mToolbar.setRightBtnResource(R.drawable.find_icon_radar_n);
        mToolbar.setRightBtnVisible(true);
        // The toolbar's right button opens TanTanRadarActivity.
        mToolbar.setRightBtnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TanTanActivity.this, TanTanRadarActivity.class));
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Horizontal layout manager for the second list; no adapter is attached to it in this
        // class.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mRv = (RecyclerView) findViewById(R.id.rv);
        // Stacks the cards so the top card can be dragged off by the ItemTouchHelper that
        // setAdapter attaches.
        mCardLayoutManager = new OverLayCardLayoutManager();
        mRv.setLayoutManager(mCardLayoutManager);

        mLike = (ImageView) findViewById(R.id.love);
        mDisLike = (ImageView) findViewById(R.id.del);
        mCondition = (ImageView) findViewById(R.id.condition);
        mLikeList = (ImageView) findViewById(R.id.detail);
        // These four buttons and the two below are routed through the onClick switch on view id.
        mCondition.setOnClickListener(this);
        mLikeList.setOnClickListener(this);
        mLike.setOnClickListener(this);
        mDisLike.setOnClickListener(this);
        mRequestLayout = (LinearLayout) findViewById(R.id.request_view);
        mToSettings = (TextView) findViewById(R.id.open_permission);
        mToSettings.setOnClickListener(this);

        mEnter = (Button) findViewById(R.id.enter);
        mEnter.setOnClickListener(this);

        mInfo = (TextView) findViewById(R.id.info);
    }

    /**
     * Each heading change rebuilds the location data from the last stored fix with the new
     * direction, so the marker arrow turns without waiting for a new fix.
     */
    private void initOritationListener() {
        myOrientationListener = new MyOrientationListener(TanTanActivity.this);
        myOrientationListener.start();
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                mXDirection = x;
                if (mLocation != null) {
                    MyLocationData locData = (new MyLocationData.Builder())
                            .accuracy(mLocation.getRadius())
                            .direction(mXDirection).latitude(mLocation.getLatitude())
                            .longitude(mLocation.getLongitude()).accuracy(0).build();
                    mBaiduMap.setMyLocationData(locData);// 设置定位数据
                    // The display configuration is set again on every heading change: normal mode,
                    // direction shown, default marker.
                    mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
                }
            }
        });
    }


    /**
     * Builds the adapter only on the first call and attaches it to mRv; later calls only notify
     * it. Every call then replaces the swipe callback and ItemTouchHelper, detaching the old
     * helper first so only one helper drives mRv.
     */
    private void setAdapter() {
        if (mAdapter == null) {
              mAdapter = new CommonAdapter<TanTanConsumerData>
                    (this, mDatas, R.layout.item_swipe_card) {

                // The adapter's own log tag, used only by the three logging overrides below.
                public static final String TAG = "zxt/Adapter";

                @Override
                public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // This override and the one for binding only log and then call the default
                    // implementation.
                    Log.d(TAG, "onCreateViewHolder() called with: parent = [" + parent + "], viewType = [" + viewType + "]");
                    return super.onCreateViewHolder(parent, viewType);
                }

                @Override
                public void onBindViewHolder(ViewHolder holder, int position) {
                    Log.d(TAG, "onBindViewHolder() called with: holder = [" + holder + "], position = [" + position + "]");
                    super.onBindViewHolder(holder, position);
                }

                @Override
                public void convert(final ViewHolder viewHolder, final TanTanConsumerData tanTanConsumerData) {
                    Log.d(TAG, "convert() called with: viewHolder = [" + viewHolder + "], swipeCardBean = [" + tanTanConsumerData + "]");
                    // Records the holder bound most recently; the like/dislike buttons read its
                    // layout position to pick the card they remove, so they act on whichever card
                    // was bound last.
                    TanTanActivity.this.mViewHolder = viewHolder;

                    viewHolder.setText(R.id.name, tanTanConsumerData.getNickName());
                    // The distance string stored by the response parser is printed with two
                    // decimals, so "1.2345" shows as "1.23km".
                    double distance = Double.valueOf(tanTanConsumerData.getDistance());
                    viewHolder.setText(R.id.distance,  String.format("%.2f", distance)+"km");
                    // The response parser keeps only users with at least one photo, so the first
                    // photo normally exists and becomes the card image.
                    if(tanTanConsumerData.getPhotos().size()>0){
                        GlideApp.with(mContext).asBitmap().load(tanTanConsumerData.getPhotos().get(0).toString()).placeholder(R.drawable.find_icon_img).error(R.drawable.find_icon_img).into((ImageView) viewHolder.getView(R.id.iv));
                    }
                    // Tapping the image opens ShowPictureActivity with every photo URL of this
                    // user, starting at index 0.
                    viewHolder.getView(R.id.iv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TanTanActivity.this, ShowPictureActivity.class);
                            ArrayList<CharSequence> imageList = new ArrayList<>();
                            if(tanTanConsumerData.getPhotos().size()>0){
                                for(String item:tanTanConsumerData.getPhotos()){
                                    imageList.add(item);
                                }
                            }
                            intent.putCharSequenceArrayListExtra("image_urls", imageList);
                            intent.putExtra("image_index", 0);
                            startActivity(intent);
                        }
                    });
                    viewHolder.setText(R.id.pic_count, tanTanConsumerData.getPhotos().size()+"");
                    // Gender "0" hides the icon, "1" and "2" pick the two icons; any other value
                    // leaves the icon as the recycled view had it.
                    if(TextUtils.equals("0",tanTanConsumerData.getGender())){
                        viewHolder.getView(R.id.gender).setVisibility(View.GONE);
                    }else if(TextUtils.equals("1", tanTanConsumerData.getGender())){
                        viewHolder.getView(R.id.gender).setVisibility(View.VISIBLE);
                        viewHolder.setImageResource(R.id.gender, R.drawable.mine_icon_man);
                    }else if(TextUtils.equals("2", tanTanConsumerData.getGender())){
                        viewHolder.getView(R.id.gender).setVisibility(View.VISIBLE);
                        viewHolder.setImageResource(R.id.gender, R.drawable.mine_icon_woman);
                    }
                    // Labels come from one comma-separated string: age 25, constellation Leo and
                    // hobby "run,read" give "25 Leo,run,read" and the labels "25 Leo", "run",
                    // "read"; with an empty hobby the trailing empty part is dropped by split,
                    // leaving one label.
                    String s = tanTanConsumerData.getAge()+" "+tanTanConsumerData.getConstellation()+",";
                    String hobby = tanTanConsumerData.getHobby();

                    RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.recyclerView);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TanTanActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    String[] split = (s+hobby).split(",");
                    TanTanLabelAdapter tanTanLabelAdapter = new TanTanLabelAdapter(TanTanActivity.this,split);
                    recyclerView.setAdapter(tanTanLabelAdapter);

                }
            };
            mRv.setAdapter(mAdapter);
        }
        // Runs on every call, covering both the first fill and later refills of mDatas.
        mAdapter.notifyDataSetChanged();
        // Card configuration is initialised on every call, before the swipe callback is built.
        CardConfig.initConfig(this);
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        // The callback gets the same adapter and mDatas plus this activity as TanTanInterface, so
        // a swipe can report the choice, pulse the buttons and fetch more users.
        callback = new TanTanCallback(this, mRv, mAdapter, mDatas,this);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRv);
        // Cards become visible only once there is data to show, replacing the scanning layout.
        mUserLayout.setVisibility(View.VISIBLE);
        mScanLayout.setVisibility(View.GONE);
    }

    /**
     * Page number for the user request: incremented before each request, decremented when the
     * response fails or is not a success so the next request asks for the same page, and reset to
     * 0 by TANTAN_SET_COMPLETE. Page 1 clears mDatas when it arrives.
     */
    private int current =0;
    /**
     * Switches to the scanning layout first; offline it only shows a toast, and without a fix it
     * raises the page number but sends nothing.
     */
    public void httpGetTanTanUsers(){
        mUserLayout.setVisibility(View.GONE);
        mScanLayout.setVisibility(View.VISIBLE);
        if(NetUtils.isNetConnected(this)){
            current++;

            if(mLocation!=null){
                LatLng ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                // Coordinates are narrowed to float and sent as a list in longitude, latitude
                // order.
                float lat = (float)ll.latitude;
                float lgt = (float)ll.longitude;
                List<Float> location = new ArrayList<>();
                location.add(lgt);
                location.add(lat);

                // Filters come from stored preferences with defaults: sex "0", distance "50" and
                // age "18_30", which is split on the underscore into the bounds "18" and "30".
                String sex = (String) SharedPreferencesUtil.getInstance().get(TanTanActivity.this, "tantan_user_sex", "0");
                String distance = (String) SharedPreferencesUtil.getInstance().get(TanTanActivity.this, "tantan_user_distance", "50");
                String ages[] = ((String) SharedPreferencesUtil.getInstance().get(TanTanActivity.this, "tantan_user_age", "18_30")).split("_");
                List<String> age = new ArrayList<>();
                age.add(ages[0]);
                age.add(ages[1]);
                for(Float f : location){
                    LogUtil.i(TAG,"aaaaaaaa location f: "+f);
                }
                // Requests page current with 50 users per page; the result goes to
                // resultCallBackListener.
                HttpTanTanUtils.httpGetTanTanUsers(location,sex,distance,age,current,50,resultCallBackListener);

            }
        }else{
            ToastUtil.showShort(TanTanActivity.this, R.string.not_connect_network);
        }


    }

    /**
     * One listener shared by every user request, so it reads the current page number at the time
     * the response arrives.
     */
    OnHttpResultListener<String> resultCallBackListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            if (result != null) {

                LogUtil.i(TAG, "联网获取结果：result=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // "0000" is the only code treated as success; any other code rolls the page
                    // back.
                    if ("0000".equals(code)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        int cnn = 0;
                        // The first page replaces the list; later pages add to what is left.
                        if(current == 1){
                            if(mDatas!=null){
                                mDatas.clear();
                            }
                        }
                        for (int i=0; i < jsonArray.length(); i ++){
                            TanTanConsumerData tanTanConsumerData = new TanTanConsumerData();
                            JSONObject everyObject = jsonArray.getJSONObject(i);
                            // Each entry carries distance value and unit in a nested object and
                            // profile fields in nearbyPeople.
                            JSONObject distanceObject = everyObject.getJSONObject("distance");
                            tanTanConsumerData.setDistance(distanceObject.optString("value"));
                            tanTanConsumerData.setDistanceStyle(distanceObject.optString("metric"));
                            JSONObject nearbyPeopleObject = everyObject.getJSONObject("nearbyPeople");
                            tanTanConsumerData.setNearbyPeopleId(nearbyPeopleObject.optString("nearbyPeopleId"));
                            // Numeric fields are read with optInt and turned into strings, so a
                            // missing userId, age or gender becomes "0".
                            tanTanConsumerData.setUserId(nearbyPeopleObject.optInt("userId")+"");
                            tanTanConsumerData.setNickName(nearbyPeopleObject.optString("nickName"));
                            tanTanConsumerData.setAge(nearbyPeopleObject.optInt("age")+"");
                            tanTanConsumerData.setGender(nearbyPeopleObject.optInt("gender")+"");
                            tanTanConsumerData.setConstellation(nearbyPeopleObject.optString("constellation"));
                            tanTanConsumerData.setHobby(nearbyPeopleObject.optString("hobby"));
                            tanTanConsumerData.setTime(nearbyPeopleObject.optString("createTime")+"");
                            JSONArray locationArray = nearbyPeopleObject.getJSONArray("location");
                            if(locationArray.length()>0){
                                // Index 0 of the location array is stored as latitude and index 1
                                // as longitude.
                                tanTanConsumerData.setLatitude(locationArray.getDouble(0)+"");
                                tanTanConsumerData.setLongitude(locationArray.getDouble(1)+"");
                            }
                            JSONArray userPhotoObject = everyObject.getJSONArray("usersPhotos");
                            List<String> photos = new ArrayList<>();
                            for(int j =0;j<userPhotoObject.length();j++){
                                // Each photo name is turned into a full URL by prefixing a fixed
                                // image address.
                                photos.add("http://images.example/"+userPhotoObject.getString(j));
                            }
                            tanTanConsumerData.setPhotos(photos);
                            // Users without photos are dropped; kept users are inserted at index
                            // 0, so server order A, B, C becomes C, B, A in mDatas, and
                            // setPosition keeps each user's index in the response.
                            if(userPhotoObject.length()>0){

                                cnn++;
                                tanTanConsumerData.setPosition(i);
                                mDatas.add(0, tanTanConsumerData);
                            }
                        }
                        // An empty list shows the no-more-people message with a button whose text
                        // sends onClick to ConditionActivity, since it is not the complete-profile
                        // text.
                        if(mDatas.size()==0){
                            mUserLayout.setVisibility(View.GONE);
                            mScanLayout.setVisibility(View.VISIBLE);
                            mInfo.setText("附近没有更多的人了");
                            mEnter.setText("前去设置");
                            mEnter.setVisibility(View.VISIBLE);
                            mRequestLayout.setVisibility(View.GONE);
                        }else{
                            setAdapter();
                        }


                    }else{
                        if(current>0){
                            current--;
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.i(TAG, "联网获取结果：JSONException=" + e);
                    e.printStackTrace();
                    if(current>0){
                        current--;
                    }
                }
            }
        }

        @Override
        public void onError(Throwable ex) {
            if(current>0){
                current--;
            }
            LogUtil.i(TAG, "联网获取结果：error=" + ex);
        }

        @Override
        public void onFinished() {
            LogUtil.i(TAG, "联网获取内容完成");
        }

    };

    /**
     * Reports a like ("1") or dislike ("0") for the user at position, only for a valid position
     * and a user with photos. Photo, name and id are read before the request because the button
     * handlers remove that user from mDatas right after this call.
     */
    public void httpTanTanWetherLike(final int position, final String which){
        if(position<mDatas.size()&&position>=0){
            if(mDatas.get(position).getPhotos().size()>0){
                final String ivPath = mDatas.get(position).getPhotos().get(0).toString();
                final String name = mDatas.get(position).getNickName();
                final String userId = mDatas.get(position).getUserId();
                HttpTanTanUtils.httpTanTanWetherLike(userId,which,new OnHttpResultListener<String>(){
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            LogUtil.i(TAG, "联网获取结果：result=" + result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if ("0000".equals(code)) {
                                    // Only like responses are parsed further; a dislike response
                                    // is just logged.
                                    if(TextUtils.equals("1",which)){
                                        JSONObject object = jsonObject.getJSONObject("result");
                                        String matchFlag = object.optString("matchFlag");
                                        // The server's count replaces the local one, then
                                        // updateLikeCount decides whether to show the tip.
                                        mlikeCount = Integer.parseInt(object.optString("countHaveLikePeopleOnDay"));
                                        updateLikeCount();
                                        // matchFlag "1" opens the match popup with the liked
                                        // user's photo and name, anchored at the condition button;
                                        // its chat item opens MessageChatActivity for that user
                                        // and closes the popup, the search item just closes it.
                                        if(TextUtils.equals("1",matchFlag)){
                                            mPopupWindow = new TanTanSuccessPopupWindow(TanTanActivity.this,ivPath,name);
                                            mPopupWindow.setOnItemClickListener(new TanTanSuccessPopupWindow.OnItemClickListener() {
                                                @Override
                                                public void itemClick(View v) {
                                                    switch (v.getId()) {
                                                        case R.id.search:
                                                            mPopupWindow.dismiss();
                                                            break;
                                                        case R.id.chat:
                                                            MessageChatActivity.enterMessageChatActivity(TanTanActivity.this, userId, "nearchat", userId, name );
                                                            mPopupWindow.dismiss();
                                                            break;
                                                        default:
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
                    public void onError(Throwable ex) {
                        LogUtil.i(TAG, "联网获取结果：error=" + ex);
                    }

                    @Override
                    public void onFinished() {
                    }

                });


            }

        }

    }

    private boolean isFirstLoc = true;
    /**
     * Each fix is stored in mLocation, which lets the handler's poll send the user request, and is
     * pushed to the map with the current heading.
     */
    BDLocationListener locListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            if (null != location && nearGroupMapView != null) {
                mLocation = location;
                MyLocationData locData = (new MyLocationData.Builder())
                        .accuracy(location.getRadius())
                        .direction(mXDirection).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).accuracy(150).build();
                mBaiduMap.setMyLocationData(locData);// 设置定位数据

                // For network and offline fixes the display configuration is set only when
                // LocationService.Algorithm returns a bundle.
                if (location != null
                        && (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation)) {

                    Bundle data = locService.Algorithm(location);
                    if (data != null) {// 过滤错误定位
                        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);//定位的样式
                        mBaiduMap.setMyLocationConfigeration(config);
                    }
                }
                if (isFirstLoc) {
                    isFirstLoc = false;
                }
            }
        }
    };
    private ViewHolder mViewHolder;

    /**
     * Above API 22 location is a runtime permission and only the coarse one is checked: without it
     * the permission request layout is shown; with it, or on older versions, the profile check
     * starts.
     */
    private void getPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String permissions[] = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                //没有权限
                mRequestLayout.setVisibility(View.VISIBLE);
                mUserLayout.setVisibility(View.GONE);
                mScanLayout.setVisibility(View.VISIBLE);
            } else {
                // 有权限
                startCheckUser();
            }
        } else {
            startCheckUser();
        }

    }

    /**
     * Shows the scanning layout with the recommending message and hides the action button while
     * the profile check runs.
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
    protected void onRestartMethod() {
        super.onRestartMethod();
        if (mClickSettings) {
            mClickSettings = !mClickSettings;
            getPermission();
        }
    }

    /**
     * Offline it only shows a toast. A result of 0 means the profile is incomplete and shows a
     * button to TanTanDataActivity; any other result starts the 2 s poll and the location client,
     * and a non-success code is handled like an incomplete profile.
     */
    private void checkUserData() {
        if(NetUtils.isNetConnected(TanTanActivity.this)){
            HttpTanTanUtils.httpCheckTanTanData(new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "result: " + result);
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            if ("0000".equals(code)) {
                                int index = jsonObject.getInt("result");
                                mUserLayout.setVisibility(View.GONE);
                                mScanLayout.setVisibility(View.VISIBLE);
                                if (index == 0) {
                                    mInfo.setText("系统检测到你未完善资料");
                                    mEnter.setText("前去完善");
                                    mEnter.setVisibility(View.VISIBLE);
                                    mRequestLayout.setVisibility(View.GONE);
                                } else {
                                    mRequestLayout.setVisibility(View.GONE);
                                    mEnter.setVisibility(View.INVISIBLE);
                                    mInfo.setText("正在为你推荐附近的人...");
                                    handler.sendEmptyMessageDelayed(2,2000);
                                    // Reset before the client starts so the next fix counts as the
                                    // first one.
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
                public void onError(Throwable ex) {
                    LogUtil.i(TAG, "error: " + ex);
                }

                @Override
                public void onFinished() {
                }

            });
        }else{
            ToastUtil.showShort(TanTanActivity.this, R.string.not_connect_network);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    checkUserData();
                } else {
                    mRequestLayout.setVisibility(View.VISIBLE);
                    mUserLayout.setVisibility(View.GONE);
                    mScanLayout.setVisibility(View.VISIBLE);
                    ToastUtil.showLong(TanTanActivity.this, "权限被拒绝，附近功能将被禁止，如需要，请手动开启!");

                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows the tip only when the remaining likes equal TIPS_LIKE: a count of 190 gives 200 - 190
     * = 10 and shows it, 189 or 191 do not. The dialog object is reused across calls.
     */
    public void updateLikeCount() {
        int residueCount = MAX_LIKE - mlikeCount;
        if (residueCount == TIPS_LIKE) {
            if (mTanTanTipsDialog == null) {
                mTanTanTipsDialog = new TanTanLikeTipsDialog(this);
            }
            mTanTanTipsDialog.setTitle("你还能喜欢10个人");
            mTanTanTipsDialog.setLikeCount("每天最多能喜欢" + MAX_LIKE+"个人");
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
     * Configures the shared dialog for the used-up state and starts a countdown: the task runs at
     * once and then every 1000 ms, rereading StringUtils.getTimesNight().
     */
    public void showNoLikeCountDialog() {
        if (mTanTanTipsDialog == null) {
            mTanTanTipsDialog = new TanTanLikeTipsDialog(this);
        }
        mTanTanTipsDialog.setTitle("200个喜欢的机会已经用完");
        mTanTanTipsDialog.setLikeCount("每天最多只能喜欢200个人，请在下面倒计时结束后再来。");
        mTanTanTipsDialog.setLikeTips("和刚匹配的朋友打个招呼吧。");
        mTanTanTipsDialog.setImage(R.drawable.find_icon_less);
        mTanTanTipsDialog.setBottomBtn(WHEN_TO_CLOSE+"");
        mTanTanTipsDialog.setBottomDrawableVisible(true);
        mTanTanTipsDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        if (mTimer == null) {
            mTimer = new Timer();
        }
        mCurrentTime = StringUtils.getTimesNight();
        mTimer.schedule( new TimerTask() {

            @Override
            public void run() {
                mCurrentTime = StringUtils.getTimesNight();
                // The task runs on the timer's thread, so the button text is set on the UI thread,
                // and only while the dialog is showing.
                TanTanActivity.this.runOnUiThread(new Runnable() {

                    public void run() {
                        if (mTanTanTipsDialog != null&&mTanTanTipsDialog.isShowing()) {
                            mTanTanTipsDialog.setBottomBtn(String.valueOf(mCurrentTime));
                        }
                    }

                });
                // At 0 the timer is cancelled first and the dialog dismissed and released, so no
                // further ticks touch it.
                if (mCurrentTime == 0) {
                    cancelTimer();
                    destroyedDialog();
                }
            }

        }, 0, 1000);

        // Closing the dialog by hand also stops the timer; the next call then builds a new Timer
        // because cancelTimer sets the field to null.
        mTanTanTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelTimer();
            }
        });
        mTanTanTipsDialog.show();

    }
    /**
     * Drops queued tasks, cancels the timer and forgets it; calling it again does nothing while
     * the field is null.
     */
    private void cancelTimer(){
        if(mTimer!=null){
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Dismisses the dialog if it is showing and drops the reference, so the next dialog call
     * builds a new one.
     */
    private void destroyedDialog(){
        if(mTanTanTipsDialog!=null){
            if(mTanTanTipsDialog.isShowing()){
                mTanTanTipsDialog.dismiss();
            }
            mTanTanTipsDialog = null;
        }
    }


    /**
     * True only when the count equals MAX_LIKE; the swipe callback reads it through
     * getMaxLikeCountIml.
     */
    public boolean maxLikeCount() {
        if (mlikeCount == MAX_LIKE) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail:
                TanTanMatchesActivity.enterMatchesActivity(TanTanActivity.this);
                break;
            case R.id.enter:
                // Toggling the flag makes onRestartMethod repeat the permission check when the
                // user comes back.
                mClickSettings = !mClickSettings;
                // checkUserData sets this text for an incomplete profile, leading to
                // TanTanDataActivity; the no-more-users text leads to ConditionActivity.
                if ("前去完善".equals(mEnter.getText().toString())) {
                    startActivity(new Intent(TanTanActivity.this, TanTanDataActivity.class));
                } else {
                    startActivity(new Intent(TanTanActivity.this, ConditionActivity.class));
                }
                break;
            case R.id.open_permission:
                // On API 22 and lower nothing is requested, but the flag is still toggled.
                mClickSettings = !mClickSettings;
                //请求定位权限
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    String permissions[] = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                    requestPermissions(permissions, PERMISSION_REQUEST_LOCATION);
                }
                break;
            case R.id.condition:
                startActivity(new Intent(TanTanActivity.this, TanTanDataActivity.class));
                break;
            case R.id.del:
                // The button pulses even when the limit is reached and only the dialog follows.
                startButtonAnim(v);
                if (mlikeCount >= MAX_LIKE) {
                    showNoLikeCountDialog();
                } else {
                    if (mAdapter != null && mDatas.size() > 0) {
                        // mClicking blocks further presses until the delayed refresh 500 ms later
                        // clears it. If the position check fails, that refresh is never posted and
                        // the flag is cleared at once.
                        if (!mClicking) {
                            mClicking = true;
                            // Reported before the removal below, since httpTanTanWetherLike reads
                            // the user from mDatas at this same position.
                            httpTanTanWetherLike(mViewHolder.getLayoutPosition(),"0");
                            // The animator is cleared and replaced on each press so dislikes slide
                            // left and likes slide right; its 500 ms add duration matches the
                            // delayed refresh.
                            mRv.setItemAnimator(null);
                            mRv.setItemAnimator(new SlideInLeftAnimator());
                            mRv.getItemAnimator().setAddDuration(500);
                            if (mViewHolder.getLayoutPosition() >= 0 && mViewHolder.getLayoutPosition() < mDatas.size()) {
                                // The removal is notified before it is made while the position
                                // is still valid; the full refresh follows once the animation time
                                // has passed.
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
                            // Removing the last card fetches the next page, since
                            // httpGetTanTanUsers increments the page number.
                            if(mDatas.size()==0){
                                httpGetTanTanUsers();
                            }
                        }
                    }
                }
                break;
            case R.id.love:
                startButtonAnim(v);
                if (mlikeCount >= MAX_LIKE) {
                    showNoLikeCountDialog();
                } else {
                    if (mAdapter != null && mDatas.size() > 0) {
                        if (!mClicking) {
                            mClicking = true;
                            // Same steps as the dislike branch, sending "1" and using the
                            // right-sliding animator.
                            httpTanTanWetherLike(mViewHolder.getLayoutPosition(),"1");
                            mRv.setItemAnimator(null);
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
                            if(mDatas.size()==0){
                                httpGetTanTanUsers();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives events after the registration in initView; TANTAN_SET_COMPLETE resets the page to 0
     * so the fetch asks for page 1, which replaces the list.
     */
    public void onEventMainThread(UpdateEvent updateEvent) {
        switch (updateEvent.getCode()) {
            case EventBusUtils.EventCode.TANTAN_SET_COMPLETE:
                current = 0;
                httpGetTanTanUsers();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key first closes an open match popup; only the next press leaves the activity.
        if(mPopupWindow!=null&&mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        EventBusUtils.unregister(this);
        destroyedDialog();
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }

        if(mPopupWindow!=null){
            if(mPopupWindow.isShowing()){
                mPopupWindow.dismiss();
            }
          mPopupWindow = null;
        }
        cancelTimer();

        if (locService != null) {
            locService.stopLocation();
        }
        myOrientationListener.stop();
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

    @Override
    protected void onStopMethod() {
        super.onStopMethod();
        if (locService != null) {
            locService.stopLocation();
        }
    }

    @Override
    protected void onPauseMethod() {
        if (nearGroupMapView != null) {
            nearGroupMapView.onPause();
        }
        super.onPauseMethod();
    }

    @Override
    protected void onResumeMethod() {
        super.onResumeMethod();
        if (nearGroupMapView != null) {
            nearGroupMapView.onResume();
        }

        if(locService!=null){
            locService.mLocClient.start();
        }
    }

    /**
     * Called from the swipe callback through setButtonAnimIml: a left swipe pulses the dislike
     * button, any other the like button.
     */
    public void setButtonAnim(boolean isLeft) {
        if (isLeft) {
            startButtonAnim(mDisLike);
        } else {
            startButtonAnim(mLike);
        }
    }

    /**
     * Scales the view 1 to 1.3 to 0.9 and back to 1 on both axes over 800 ms; the three segments
     * share the time evenly, about 267 ms each.
     */
    private void startButtonAnim(final View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleLargeX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.3f, .9f, 1f);
        ObjectAnimator scaleLargeY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.3f, .9f, 1f);
        animatorSet.playTogether(scaleLargeX, scaleLargeY);
        animatorSet.setDuration(800);
        animatorSet.start();
    }

    /**
     * This and the four methods below implement TanTanInterface for TanTanCallback, each
     * forwarding to the matching method of this activity.
     */
    @Override
    public boolean getMaxLikeCountIml() {
        return maxLikeCount();
    }

    @Override
    public void setButtonAnimIml(boolean isLeft) {
        setButtonAnim(isLeft);
    }

    @Override
    public void httpTanTanWetherLikeIml(int position, String like) {
        httpTanTanWetherLike(position,like);
    }

    @Override
    public void httpGetTanTanUsersIml() {
        httpGetTanTanUsers();
    }

    @Override
    public void showNoLikeCountDialogIml() {
        showNoLikeCountDialog();
    }
}
