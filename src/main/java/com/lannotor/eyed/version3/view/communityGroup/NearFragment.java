/*
 * Shows community groups near the user's location in two interchangeable views: map markers with a
 * swipeable pager of group cards, and a pull-to-refresh list. A location fix is stored in
 * mLocation, and becoming visible either runs a map search at once or starts a once-a-second poll
 * that runs the map and list searches when a usable fix exists. HTTP callbacks parse the JSON into
 * mapNearList or listNearList, then post to a main-looper handler, which rebuilds the markers or
 * refreshes the list adapter. Marker clicks, map taps and pager swipes share markerPosition,
 * isBigMarkerShow and isClickMarker, so that one marker is drawn enlarged in step with the visible
 * card. Events received on return from a group's page patch the matching list row or map card in
 * place.
 */
package com.lannotor.eyed.version3.view.communityGroup;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MainActivity;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.activity.ScanAddActivity;
import com.lannotor.eyed.home.search.fragment.FragmentFind;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.home.search.utils.MyOrientationListener;
import com.lannotor.eyed.home.search.view.mViewPager;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.view.communityGroup.adapter.NearCommunityAdapter;
import com.lannotor.eyed.version3.view.communityGroup.entity.CommunityData;
import com.lannotor.eyed.version3.view.communityGroup.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 类描述： 附近的地图列表
 */
public class NearFragment extends BaseFragment {
    private static final String TAG = "NearFragment";
    /**
     * Request code for the location permission dialog; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private final int PERMISSION_REQUEST_LOCATION = 3;
    private GifImageView failedView;
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationService locService;
    /**
     * Latest compass heading from the orientation listener, written into the location data both
     * when a new fix arrives and when the heading changes.
     */
    private float mXDirection;

    /**
     * Created on the first accepted marker click and null until then, so notifyMapUI and the event
     * handler check for null before notifying it.
     */
    private WindowPagerAdapter windowPagerAdapter;
    private MyOrientationListener myOrientationListener;

    private ImageView toMap;//地图界面按钮
    private ImageView toList;//列表界面按钮
    private SmartRefreshLayout ListRefreshLayout;
    private RelativeLayout mapRl;
    private RelativeLayout listRl;

    private mViewPager mViewpager;
    private NearCommunityAdapter nearCommunityAdapter;
    private RecyclerView fragmentNearRv;
    private ImageView mineLocal;
    /**
     * Latitudes already given to markers in the current batch; index i pairs with index i of
     * lonts, and both are cleared when a new map result arrives.
     */
    private List<Double> lats = new ArrayList<>();
    private List<Double> lonts = new ArrayList<>();
    /**
     * Maps a group id to its marker's background image view; entries are only added here and
     * removed in onDestroy.
     */
    private HashMap<String, ImageView> hashMap = new HashMap<>();
    /**
     * Markers in the order their logo downloads finished, which can differ from mapNearList order;
     * the pager and marker code therefore match entries by logo URL when indexes disagree.
     */
    private List<Marker> markerList = new ArrayList<>();

    private Dialog dialog;  //进度条

    /**
     * Bundle key for the serialized group entity stored in each marker's extra info.
     */
    private String Near = "NEARENERTY";
    /**
     * Bundle key for the logo URL stored in each marker's extra info and read back whenever a
     * marker is resized.
     */
    private String groupLogo = "GROUP_LOGO";
    /**
     * Index in markerList of the marker currently drawn large; each map result and each marker
     * added sets it to 0.
     */
    private int markerPosition = -1;// Marker 显示的项目
    /**
     * True until a fix has centred the map once; reset when the permission is granted so the first
     * fix after that centres the map again.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    private TextView openPermissionTxt;
    private boolean havePermission;
    private LinearLayout requestView;
    private LinearLayout contentLl;
    /**
     * Stored by setUserVisibleHint so that onResume only asks for permission while this page is
     * shown.
     */
    private boolean isVisibleToUser;

    private List<CommunityData> listNearList; //列表数据列表
    private List<CommunityData> mapNearList;  //地图数据列表
    /**
     * Both radii start from the screen-width estimate in initView and afterwards take the distance
     * of the last entry returned for their own view.
     */
    private double mapDistance;  //地图当前查询半径
    private double listDistance; //列表当前查询半径
    /**
     * Sent with every map and list query; keyWordSearch and mapFirstSearch can replace it.
     */
    private String keyword = "";  //查询关键字
    /**
     * Chooses between prepending (1, refresh) and appending (above 1, load more) in the list
     * callback; the page number itself is not sent, the list query advances through listDistance
     * instead.
     */
    private int page = 1;  //列表翻页查询

    /**
     * List row and group id recorded when a group page or join screen is opened, so an UpdateEvent
     * can patch that row; onResume sets the position back to -1.
     */
    private int refreshPosition = -1;
    private long refreshGpId = -1;

    /**
     * Last fix from the location listener; null until the first fix, and mapFirstSearch and
     * listFirstSearch read it without a null check, so callers must check first.
     */
    private BDLocation mLocation;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_community_near;
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runtime permissions exist only above API 22; older devices are treated as granted. Only
        // the coarse-location result decides havePermission, though both permissions are
        // requested.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission
                    .ACCESS_FINE_LOCATION};
            int checkSelfPermission = ContextCompat.checkSelfPermission(getActivity(), permissions[0]);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                havePermission = false;
                requestPermissions(permissions, PERMISSION_REQUEST_LOCATION);
            } else {
                havePermission = true;
            }
        } else {
            havePermission = true;
        }
        // havePermission must be settled first because initView reads it, and initView must run
        // before initEvent because the listeners are attached to the views found there.
        initView(mRootView);
        initEvent();
        initData();
    }

    private void initView(View view) {
        // Registers for UpdateEvent delivery to onEventMainThread; unregistering happens in both
        // onDestroy and onDetach.
        EventBusUtils.register(this);

        Point point = new Point();
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        //获取包含虚拟按键在内的屏幕尺寸
        display.getRealSize(point);
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        // 按屏幕物理宽度估算初始查询半径
        mapDistance = point.x / dm.xdpi * 2.54f / 2f * 5f;
        // Continuing the example, 14.29 / 1000 gives an initial radius of about 0.0143.
        mapDistance = mapDistance / 1000;
        // The list radius starts equal to the map radius, and after that each one advances on its
        // own results.
        listDistance = mapDistance;

        //加载动画
        dialog = DialogUtil.loadDialog(getActivity(), "加载中......");
        openPermissionTxt = (TextView) view.findViewById(R.id.open_permission);
        requestView = (LinearLayout) view.findViewById(R.id.request_view);
        contentLl = (LinearLayout) view.findViewById(R.id.content_ll);
        // Without the permission the prompt view replaces the whole content; setUserVisibleHint
        // and onRequestPermissionsResult switch the two views again later.
        if (havePermission) {
            requestView.setVisibility(View.GONE);
            contentLl.setVisibility(View.VISIBLE);
        } else {
            requestView.setVisibility(View.VISIBLE);
            contentLl.setVisibility(View.GONE);
        }

        toMap = (ImageView) view.findViewById(R.id.to_map);
        ListRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fragment_community_refreshLayout);
        // Content is blocked during refresh and load-more, so rows cannot be tapped while the list
        // is being replaced.
        ListRefreshLayout.setDisableContentWhenRefresh(true);
        ListRefreshLayout.setDisableContentWhenLoading(true);
        ListRefreshLayout.setOnRefreshListener(refreshListener);
        ListRefreshLayout.setOnLoadmoreListener(loadMoreListener);
        failedView = (GifImageView) view.findViewById(R.id.failed_view);
        // The failure view stays up and the list stays hidden until the first list result reaches
        // notifyListUI, which swaps them.
        failedView.setVisibility(View.VISIBLE);
        ListRefreshLayout.setVisibility(View.GONE);
        fragmentNearRv = (RecyclerView) view.findViewById(R.id.fragment_near_rv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fragmentNearRv.setLayoutManager(linearLayoutManager);
        fragmentNearRv.setHasFixedSize(true);

        mapNearList = new ArrayList<CommunityData>();
        listNearList = new ArrayList<CommunityData>();
        // The adapter is given listNearList itself, so each later change to that list must be
        // followed by a notify call on this adapter.
        nearCommunityAdapter = new NearCommunityAdapter(mActivity, listNearList, false);
        fragmentNearRv.setAdapter(nearCommunityAdapter);
        NearCommunityAdapter mapNearCommunityAdapter = new NearCommunityAdapter(mActivity, mapNearList, false);
        if (nearCommunityAdapter == null) {
            nearCommunityAdapter = new NearCommunityAdapter(mActivity, listNearList, false);
        }
        // Opening a group from its logo records the row and id so that member-count, name or logo
        // changes made on that page can be patched in when the event comes back.
        nearCommunityAdapter.setLogoImgClickInterface(new NearCommunityAdapter.logoImgClickInterface() {
            @Override
            public void logoImgClick(int position, String groupId) {
                refreshPosition = position;
                // Long.parseLong throws NumberFormatException if the group id is not numeric.
                refreshGpId = Long.parseLong(groupId);
                GroupHomeActivity.enterGroupHomeActivity(mActivity, groupId);
            }
        });
        // Members (flag "1") go straight to the group page; anyone else is sent to the join
        // screen, with the row recorded for the join event; when isLogin returns false this
        // listener does nothing more.
        nearCommunityAdapter.setFunctionImgClickListener(new NearCommunityAdapter.onFunctionImgClickListener() {
            @Override
            public void functionImgClick(int position, String groupId) {
                boolean login = MyApplication.getInstance().isLogin(mActivity);
                if (login) {
                    if (null != listNearList.get(position).getMemberFlag() && listNearList.get(position).getMemberFlag
                            ().equals("1")) {
                        GroupHomeActivity.enterGroupHomeActivity(mActivity, groupId);
                    } else {
                        //进入加入圈子
                        refreshPosition = position;
                        refreshGpId = Long.parseLong(groupId);
                        ScanAddActivity.enterScanAddActivity(mActivity, groupId);
                    }
                }
            }
        });
        toList = (ImageView) view.findViewById(R.id.to_list);
        mineLocal = (ImageView) view.findViewById(R.id.my_local_img);
        mapRl = (RelativeLayout) view.findViewById(R.id.map_rl);
        listRl = (RelativeLayout) view.findViewById(R.id.list_rl);
        mViewpager = (mViewPager) view.findViewById(R.id.fragment_near_viewpager);
        mViewpager.addOnPageChangeListener(pageChangeListener);
        mMapView = (TextureMapView) view.findViewById(R.id.fragment_near_group_mapView);//地图展示圈子
        mBaiduMap = mMapView.getMap();
        // Hides the built-in zoom buttons; the child check below also hides a zoom control found
        // at child index 1.
        mMapView.showZoomControls(false);
        //设置是否显示实时路况
        mBaiduMap.setTrafficEnabled(true);
        // 去掉地图缩放控件
        View child = mMapView.getChildAt(1);
        // The child is hidden only if it is an image or zoom control, so a different child layout
        // is left as it is.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // Without the permission no location service is created here; onRequestPermissionsResult
        // creates it after a grant.
        if (havePermission) {
            //获取定位对象
            locService = new LocationService(getActivity(), locListener);
        }
        //方向传感器
        initOritationListener();
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // Sets the base-class flag marking that the views exist.
        isViewPrepared = true;
    }

    private void initEvent() {
        openPermissionTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks again only if coarse location is still denied; once it is granted, tapping
                // the prompt does nothing.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission
                            .ACCESS_FINE_LOCATION};
                    int checkSelfPermission = ContextCompat.checkSelfPermission(getActivity(), permissions[0]);
                    if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                        havePermission = false;
                        requestPermissions(permissions, PERMISSION_REQUEST_LOCATION);
                    }
                }
            }
        });
        toMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching views only swaps visibility, so both keep their data and neither
                // reloads.
                mapRl.setVisibility(View.VISIBLE);
                listRl.setVisibility(View.GONE);
            }
        });
        toList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapRl.setVisibility(View.GONE);
                listRl.setVisibility(View.VISIBLE);
            }
        });
        mineLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locToMyPosition();

            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map hides the card pager and, if a marker is enlarged, redraws
                // that marker small by inflating the small layout and loading its logo again.
                mViewpager.setVisibility(View.GONE);
                if (markerPosition != -1 && isBigMarkerShow) {
                    isClickMarker = false;
                    isBigMarkerShow = false;
                    final Marker marker = markerList.get(markerPosition);
                    View smallView = LayoutInflater.from(mActivity).inflate(R.layout.marker_view_two, null);
                    final CircleImageView markerImg = smallView.findViewById(R.id.marker_img);
                    ImageView imageBackground = smallView.findViewById(R.id.marker_background);
                    imageBackground.setImageResource(R.drawable.eyed_icon_mposition_n);

                    // The logo URL comes back from the Bundle attached when the marker was created
                    // in addMarkerOverlay.
                    String logo = (String) marker.getExtraInfo().get(groupLogo);
                    GlideApp.with(mActivity).asBitmap()
                            .load(logo)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)//自动判断缓存
                            .placeholder(R.drawable.mine_icon_logo)
                            .error(R.drawable.mine_icon_logo)
                            .into(new LogoTarget() {
                                @Override
                                public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super
                                        Bitmap> transition) {
                                    markerImg.setImageBitmap(resource);
                                    // fromView renders the view as it is at that moment, so the
                                    // bitmap has to be set on the image first.
                                    BitmapDescriptor smallMarkerBd = BitmapDescriptorFactory.fromView(smallView);
                                    marker.setIcon(smallMarkerBd);
                                    markerPosition = 0;
                                }
                            });
                }
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            // Map centre at the start of a gesture, compared when the gesture ends to decide
            // whether to reload.
            private LatLng target;

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                target = mapStatus.target;
                // Any map movement hides the card pager, which in turn allows the reload check
                // below to run.
                mViewpager.setVisibility(View.GONE);
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // The LatLng objects are compared by reference, so any finished change whose
                // target object differs from the stored one counts as a move and triggers a reload
                // at the new centre.
                if (target != mapStatus.target) {
                    target = mapStatus.target;
                    if (mViewpager.getVisibility() != View.VISIBLE) {
                        HttpUtils.httpGetMapListNearByGp(keyword, (float) target.latitude, (float) target
                                .longitude, mapDistance, 3000, mapContentHttpResultListener);
                    }
                }
            }
        });

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker mMarker) {
                // Acts only once all markers have been added, and only when the tapped marker is
                // not already the large one or no marker is large yet.
                if (isMarkerComplete && markerList != null && (markerPosition != markerList.indexOf(mMarker) ||
                        !isBigMarkerShow)) {
                    // The pager adapter is created on the first accepted click and kept from then
                    // on.
                    if (windowPagerAdapter == null) {
                        windowPagerAdapter = new WindowPagerAdapter(getChildFragmentManager());
                        mViewpager.setAdapter(windowPagerAdapter);
                        windowPagerAdapter.notifyDataSetChanged();
                    }
                    mViewpager.setVisibility(View.VISIBLE);
                    // The marker at markerPosition is the previously enlarged one, or marker 0; it
                    // is shrunk first, and the tapped marker is enlarged in the nested load below.
                    final Marker marker = markerList.get(markerPosition);
                    isBigMarkerShow = true;
                    final View view1 = LayoutInflater.from(mActivity).inflate(R.layout.marker_view_two, null);
                    final CircleImageView markerImg = view1.findViewById(R.id.marker_img);
                    ImageView markerImage = view1.findViewById(R.id.marker_background);
                    markerImage.setImageResource(R.drawable.eyed_icon_mposition_n);

                    String logo = (String) marker.getExtraInfo().get(groupLogo);
                    final View view2 = LayoutInflater.from(mActivity).inflate(R.layout.marker_view_two, null);
                    final CircleImageView circleImageView = view2.findViewById(R.id.marker_img);
                    ImageView imageView = view2.findViewById(R.id.marker_background);
                    ViewGroup.LayoutParams p = circleImageView.getLayoutParams();
                    imageView.setImageResource(R.drawable.eyed_icon_mposition_h);
                    // Doubles the logo's width and height for the enlarged variant; e.g. 40 by 40
                    // becomes 80 by 80, in whatever units the inflated layout gave.
                    p.height = p.height * 2;
                    p.width = p.width * 2;
                    circleImageView.setLayoutParams(p);

                    String imgUrl = (String) mMarker.getExtraInfo().get(groupLogo);
                    GlideApp.with(mActivity).asBitmap()
                            .load(logo)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)//自动判断缓存
                            .placeholder(R.drawable.mine_icon_logo)
                            .error(R.drawable.mine_icon_logo)
                            .into(new LogoTarget() {
                                @Override
                                public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<?
                                        super Bitmap> transition) {
                                    markerImg.setImageBitmap(resource);
                                    BitmapDescriptor smallMarkerBd = BitmapDescriptorFactory.fromView(view1);
                                    marker.setIcon(smallMarkerBd);
                                    // The nested load makes the tapped marker grow only after the
                                    // old one has been shrunk, and markerPosition changes only
                                    // after both icons are set.
                                    GlideApp.with(mActivity).asBitmap()
                                            .load(imgUrl)
                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)//自动判断缓存
                                            .placeholder(R.drawable.mine_icon_logo)
                                            .error(R.drawable.mine_icon_logo)
                                            .into(new LogoTarget() {
                                                @Override
                                                public void onResourceReady(@NonNull final Bitmap resource, @Nullable
                                                        Transition<? super Bitmap> transition) {
                                                    circleImageView.setImageBitmap(resource);
                                                    BitmapDescriptor smallMarkerBd = BitmapDescriptorFactory
                                                            .fromView(view2);
                                                    mMarker.setIcon(smallMarkerBd);
                                                    // indexOf returns -1 if the tapped marker is not in
                                                    // markerList.
                                                    markerPosition = markerList.indexOf(mMarker);
                                                    if (mViewpager != null) {
                                                        // Tells onPageSelected to skip the one selection
                                                        // this click causes, so it does not resize markers a
                                                        // second time.
                                                        isClickMarker = true;
                                                        String currMarkerLogo = (String) mMarker.getExtraInfo()
                                                                .get(groupLogo);
                                                        String currGroupLogo = mapNearList.get(markerPosition)
                                                                .getLogo();
                                                        // markerList order can differ from mapNearList
                                                        // order, so when the logos at the same index differ
                                                        // the card is found by logo URL; the first group
                                                        // with that logo wins.
                                                        if (!currMarkerLogo.equals(currGroupLogo)) {
                                                            for (CommunityData communityData : mapNearList) {
                                                                if (currMarkerLogo.equals(communityData.getLogo
                                                                        ())) {
                                                                    mViewpager.setCurrentItem(mapNearList.indexOf
                                                                            (communityData));
                                                                    break;
                                                                }
                                                            }
                                                        } else {
                                                            mViewpager.setCurrentItem(markerPosition);
                                                        }
                                                    }
                                                }
                                            });
                                }
                            });
                }
                return false;
            }
        });
    }

    private void initData() {

    }

    /**
     * 定位到我的位置 只做定位，但要拉动
     */

    private void locToMyPosition() {

        if (mLocation != null) {
            LatLng cenpt = new LatLng(mLocation.getLatitude(), mLocation
                    .getLongitude());
            MapStatus.Builder mapStatusBuilder = new MapStatus.Builder();
            mapStatusBuilder.target(cenpt).zoom(18.0f).overlook(0.0f).rotate(0.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()));
        }
    }

    /**
     * 关键字查询
     *
     * @param mKeyword 查询关键字
     */
    protected void keyWordSearch(String mKeyword) {
        // The keyword takes effect on the next map or list query; the progress dialog is shown
        // only when a fix exists.
        keyword = mKeyword;
        if (mLocation != null) {
            dialog.show();
            LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation
                    .getLongitude());
        }
    }


    /**
     * True while a marker is drawn large; set by a marker click, cleared by a map tap and by each
     * marker that addMarkerOverlay adds.
     */
    private boolean isBigMarkerShow;//是否有浏览框显示

    /**
     * Marker索引变更
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Consumes the single selection caused by setCurrentItem in the marker-click path.
            if (isClickMarker) {
                isClickMarker = false;
            } else {
                // A swipe to another card shrinks the marker at markerPosition and enlarges the
                // marker whose index equals the new page index.
                if (markerPosition == -1 || markerPosition != position) {
                    // Only the page index is checked against markerList's size; markerPosition is
                    // used unchecked.
                    if (markerList != null && markerList.size() > position) {
                        Marker oldMarker = markerList.get(markerPosition);
                        Marker currMarker = null;
                        currMarker = markerList.get(position);

                        View smallView = LayoutInflater.from(mActivity).inflate(R.layout.marker_view_two, null);
                        final CircleImageView markerImg = smallView.findViewById(R.id.marker_img);
                        ImageView bg = smallView.findViewById(R.id.marker_background);
                        bg.setImageResource(R.drawable.eyed_icon_mposition_n);

                        String smallLogo = (String) oldMarker.getExtraInfo().get(groupLogo);
                        View bigView = LayoutInflater.from(mActivity).inflate(R.layout.marker_view_two, null);
                        final CircleImageView bigMarkerImg = bigView.findViewById(R.id.marker_img);
                        ImageView bgBig = bigView.findViewById(R.id.marker_background);
                        ViewGroup.LayoutParams params = bigMarkerImg.getLayoutParams();
                        bgBig.setImageResource(R.drawable.eyed_icon_mposition_h);
                        params.height = params.height * 2;
                        params.width = params.width * 2;
                        bigMarkerImg.setLayoutParams(params);

                        final Marker finalCurrMarker = currMarker;

                        String bigLogo = (String) finalCurrMarker.getExtraInfo().get(groupLogo);
                        GlideApp.with(mActivity).asBitmap()
                                .load(smallLogo)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)//自动判断缓存
                                .placeholder(R.drawable.mine_icon_logo)
                                .error(R.drawable.mine_icon_logo)
                                .into(new LogoTarget() {
                                    @Override
                                    public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<?
                                            super Bitmap> transition) {
                                        markerImg.setImageBitmap(resource);
                                        BitmapDescriptor smallMarkerBd = BitmapDescriptorFactory.fromView(smallView);
                                        oldMarker.setIcon(smallMarkerBd);

                                        // The enlarged logo loads after the old marker has been
                                        // shrunk, and this load caches both original and
                                        // transformed data on disk.
                                        GlideApp.with(mActivity).asBitmap()
                                                .load(bigLogo)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .placeholder(R.drawable.mine_icon_logo)
                                                .error(R.drawable.mine_icon_logo)
                                                .into(new LogoTarget() {
                                                    @Override
                                                    public void onResourceReady(@NonNull final Bitmap resource,
                                                                                @Nullable Transition<?
                                                                                        super Bitmap> transition) {
                                                        bigMarkerImg.setImageBitmap(resource);
                                                        BitmapDescriptor smallMarkerBd = BitmapDescriptorFactory
                                                                .fromView(bigView);
                                                        finalCurrMarker.setIcon(smallMarkerBd);
                                                        // markerPosition follows the page only after both
                                                        // icons have been replaced.
                                                        markerPosition = position;
                                                    }
                                                });
                                    }
                                });
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 1 is ViewPager's dragging state: as a drag starts, markerPosition is matched
            // to the current card by logo, so the next onPageSelected shrinks the right marker.
            if (mViewpager.getCurrentItem() != markerPosition) {
                if (state == 1) {
                    String currPagerLogo = mapNearList.get(mViewpager.getCurrentItem()).getLogo();
                    for (Marker marker : markerList) {
                        String currMarkerLogo = (String) marker.getExtraInfo().get(groupLogo);
                        if (currMarkerLogo.equals(currPagerLogo)) {
                            markerPosition = markerList.indexOf
                                    (marker);
                            break;
                        }
                    }
                }
            }
        }
    };


    private boolean isClickMarker;

    /**
     * Inside MainActivity, the search box text of FragmentFind replaces the keyword whenever it is
     * non-null and differs.
     */
    private void mapFirstSearch() {
        if (getActivity() instanceof MainActivity) {
            String searchTxt = FragmentFind.getSearchTxt();
            if (null != searchTxt) {
                if (!TextUtils.equals(searchTxt, keyword)) {
                    keyword = searchTxt;
                }
            }
        }
        LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation
                .getLongitude());
        // Coordinates are narrowed to float; the query uses the current map radius.
        HttpUtils.httpGetMapListNearByGp(keyword, (float) latLng.latitude, (float) latLng.longitude, mapDistance,
                3000, mapContentHttpResultListener);
    }

    private void listFirstSearch() {
        LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation
                .getLongitude());
        // Always a fresh query around the current fix at listDistance; pages are told apart only
        // by the larger radius that each result leaves behind.
        HttpUtils.httpGetListNearByGp(keyword, "10", (float) latLng.latitude, (float) latLng.longitude,
                listDistance, 3000, listContentHttpResultListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, such as a cancelled dialog, is ignored; only the first result,
        // coarse location, is checked.
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    havePermission = true;
                    // Resetting isFirstLoc makes the first fix after the grant centre the map.
                    isFirstLoc = true;
                    if (locService != null) {
                        // An existing service is started again and asked for a fix; otherwise a
                        // new one is created with the same listener.
                        locService.mLocClient.start();
                        locService.mLocClient.requestLocation();
                    } else {
                        locService = new LocationService(getActivity(), locListener);
                    }
                    if (requestView != null && contentLl != null) {
                        requestView.setVisibility(View.GONE);
                        contentLl.setVisibility(View.VISIBLE);
                        if (failedView != null && ListRefreshLayout != null) {
                            // The list stays hidden behind the failure view until the first list
                            // result arrives.
                            failedView.setVisibility(View.VISIBLE);
                            ListRefreshLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtil.showLong(getActivity(), "定位权限被拒绝，附近功能将被禁止，如需要，请手动开启!");
                    // After a denial the parent is told to switch to its page 2.
                    if (getParentFragment() instanceof FragmentCommunityGroup) {
                        FragmentCommunityGroup group = (FragmentCommunityGroup) getParentFragment();
                        group.setCurrentFragment(2);
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can be called before the views exist, hence the null checks before touching them.
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && requestView != null && contentLl != null) {
            if (havePermission) {
                requestView.setVisibility(View.GONE);
                contentLl.setVisibility(View.VISIBLE);
            } else {
                requestView.setVisibility(View.VISIBLE);
                contentLl.setVisibility(View.GONE);
            }
        }
        // Without a fix yet, the parent shows its failure view and the message-2 polling loop
        // starts. It runs both searches as soon as a successful fix arrives.
        if (isVisibleToUser && mLocation != null) {
            // With a fix already stored, only the map search runs here; the list is refreshed by
            // its own gestures or by the poll.
            mapFirstSearch();
        } else if (isVisibleToUser && mLocation == null) {
            if (getParentFragment() instanceof FragmentCommunityGroup) {
                FragmentCommunityGroup group = (FragmentCommunityGroup) getParentFragment();
                group.setFailedViewVisibility(true);
            }
            if (handler != null) {
                // Starts the poll handled as message 2 in the handler.
                handler.sendEmptyMessageDelayed(2, 1000);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    //地图展示推荐
    OnHttpResultListener<String> mapContentHttpResultListener = new OnHttpResultListener<String>() {

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                LogUtil.i(TAG, "联网获取内容结果：result=" + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String code = jo.getString("code");
                    // The lists are cleared before the code is checked, so a response with any
                    // other code leaves mapNearList empty and the redraw then removes every
                    // marker.
                    mapNearList.clear();
                    lats.clear();
                    lonts.clear();
                    markerList.clear();
                    // A new batch starts selection at the first marker.
                    markerPosition = 0; // Marker 显示的项目

                    //遍历解析数据
                    if ("0000".equals(code)) {
                        JSONArray ja = jo.getJSONArray("result");
                        if (ja != null && ja.length() > 0) {
                            List<CommunityData> mList = new ArrayList<>();
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jsonObject = ja.getJSONObject(i);
                                CommunityData entity = new CommunityData();
                                entity.setGpId(jsonObject.optString("gpId"));
                                entity.setGpName(jsonObject.optString("gpName"));
                                entity.setUserNum(jsonObject.optString("userNum"));
                                // Logos are stored as full URLs; optString yields an empty string
                                // for a missing key, so the stored logo is never null.
                                entity.setLogo("http://img.example/" + jsonObject.optString("logo"));
                                entity.setIntroduction(jsonObject.optString("introduction"));
                                entity.setLatitude(jsonObject.optString("latitude"));
                                entity.setLongitude(jsonObject.optString("longitude"));
                                entity.setAttentionNum(jsonObject.optString("attentionNum"));
                                entity.setDistance(jsonObject.optString("distance"));
                                entity.setAddress(jsonObject.optString("address"));
                                entity.setMemberFlag(jsonObject.optString("memberFlag"));
                                mList.add(entity);
                            }
                            //过滤重复数据
                            for (CommunityData data : mapNearList) {
                                // Runs backwards so that removing index j does not skip the
                                // element that moves into its place.
                                for (int j = mList.size() - 1; j > -1; j--) {
                                    if (data.getGpId().equals(mList.get(j).getGpId())) {
                                        mList.remove(j);
                                    }
                                }
                            }
                            mapNearList.addAll(mList);
                            // The map radius becomes the last entry's distance, e.g. 0.5, 1.2, 3.4
                            // gives 3.4; an empty or non-numeric distance throws
                            // NumberFormatException, which is not caught here.
                            mapDistance = Double.parseDouble(mapNearList.get(mapNearList.size() - 1).getDistance());
                        }
                    }
                    // Message 1 is posted for every parsed response, including empty or failed
                    // ones, so the map is always redrawn from mapNearList.
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.i(TAG, "联网获取结果错误：error=" + error);
        }

        @Override
        public void onFinished() {
            // Both listeners stop the list's refresh and load-more indicators, including after a
            // map request.
            ListRefreshLayout.finishRefresh();
            ListRefreshLayout.finishLoadmore();
            LogUtil.i(TAG, "联网获取完成");
        }
    };

    //列表展示推荐
    OnHttpResultListener<String> listContentHttpResultListener = new OnHttpResultListener<String>() {

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                LogUtil.i(TAG, "联网获取内容结果：result=" + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String code = jo.getString("code");
                    //遍历解析数据
                    if ("0000".equals(code)) {
                        JSONArray ja = jo.getJSONArray("result");
                        if (ja != null && ja.length() > 0) {
                            List<CommunityData> mList = new ArrayList<>();
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jsonObject = ja.getJSONObject(i);
                                CommunityData entity = new CommunityData();
                                entity.setGpId(jsonObject.optString("gpId"));
                                entity.setGpName(jsonObject.optString("gpName"));
                                entity.setUserNum(jsonObject.optString("userNum"));
                                entity.setLogo("http://img.example/" + jsonObject.optString("logo"));
                                entity.setIntroduction(jsonObject.optString("introduction"));
                                entity.setLatitude(jsonObject.optString("latitude"));
                                entity.setLongitude(jsonObject.optString("longitude"));
                                entity.setAttentionNum(jsonObject.optString("attentionNum"));
                                entity.setDistance(jsonObject.optString("distance"));
                                entity.setAddress(jsonObject.optString("address"));
                                entity.setMemberFlag(jsonObject.optString("memberFlag"));
                                mList.add(entity);
                            }
                            //过滤重复数据
                            for (CommunityData data : listNearList) {
                                for (int j = mList.size() - 1; j > -1; j--) {
                                    if (data.getGpId().equals(mList.get(j).getGpId())) {
                                        mList.remove(j);
                                    }
                                }
                            }
                            // A refresh puts new groups above the existing rows; a load-more puts
                            // them at the end.
                            if (page == 1) {
                                listNearList.addAll(0, mList);
                            } else {
                                listNearList.addAll(mList);
                            }
                            // The next load-more starts from this distance, so paging advances by
                            // radius; the same NumberFormatException rule applies as in the map
                            // callback.
                            listDistance = Double.parseDouble(listNearList.get(listNearList.size() - 1).getDistance());
                        } else {
                            // An empty result array only shows a toast, then falls through to
                            // message 3, which still refreshes the list.
                            ToastUtil.showShort(mActivity, "没有更多数据了");
                        }
                    }
                    // List UI work is posted to the main-looper handler as message 3.
                    handler.sendEmptyMessage(3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.i(TAG, "联网获取结果错误：error=" + error);
        }

        @Override
        public void onFinished() {
            ListRefreshLayout.finishRefresh();
            ListRefreshLayout.finishLoadmore();
            LogUtil.i(TAG, "联网获取完成");
        }
    };

    /**
     * 定位SDK监听函数
     */
    BDLocationListener locListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的数据
            if (location == null || mMapView == null) {
                return;
            }
            // Stored before anything else so that the message-2 poll can see it.
            mLocation = location;
            // 设置定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(mXDirection)
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).accuracy(0).build();
            mBaiduMap.setMyLocationData(locData);

            // For network or offline fixes, locService.Algorithm is consulted, and a non-null
            // Bundle switches the location layer to normal mode with direction shown.
            if (location != null
                    && (location.getLocType() == BDLocation.TypeNetWorkLocation || location
                    .getLocType() == BDLocation.TypeOffLineLocation)) {
                Bundle locDate = locService.Algorithm(location);
                if (locDate != null) {
                    MyLocationConfiguration locationConfiguration = new MyLocationConfiguration
                            (MyLocationConfiguration.LocationMode.NORMAL, true, null);
                    mBaiduMap.setMyLocationConfigeration(locationConfiguration);
                }
            }
            // Only the first fix centres and zooms the map, at 21, closer than the 18 used by the
            // locate-me button; later fixes only move the location dot.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder cenpt = new MapStatus.Builder();
                cenpt.target(ll).zoom(21f).overlook(0.0f).rotate(0.0f);
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(cenpt.build());
                mBaiduMap.animateMapStatus(mMapStatusUpdate);
                return;
            }
        }
    };

    /**
     * 初始化方向传感器
     */
    private void initOritationListener() {
        // Started here and stopped in onDestroy.
        myOrientationListener = new MyOrientationListener(getActivity());
        myOrientationListener.start();
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                // The heading is kept even before a fix, so the first location data already
                // carries it.
                mXDirection = x;
                // 设置定位数据
                if (mLocation != null) {
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(mLocation.getRadius())
                            .direction(mXDirection)
                                    // 此处设置开发者获取到的方向信息，顺时针0-360
                            .latitude(mLocation.getLatitude())
                            .longitude(mLocation.getLongitude()).accuracy(0).build();
                    mBaiduMap.setMyLocationData(locData);

                    MyLocationConfiguration locationConfiguration = new MyLocationConfiguration
                            (MyLocationConfiguration.LocationMode.NORMAL, true, null);
                    mBaiduMap.setMyLocationConfigeration(locationConfiguration);
                }
            }
        });
    }

    /**
     * 更新界面
     */
    private void notifyMapUI() {
        // Keeps the card count equal to mapNearList before the markers are rebuilt from the same
        // list.
        if (windowPagerAdapter != null) {
            windowPagerAdapter.notifyDataSetChanged();
        }
        //标注覆盖物
        addMarkerOverlay(mapNearList);
        //关闭进度框
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * 更新列表界面
     */
    private void notifyListUI() {
        // Swaps the failure view for the list; after this the list stays visible.
        failedView.setVisibility(View.GONE);
        ListRefreshLayout.setVisibility(View.VISIBLE);
        nearCommunityAdapter.notifyDataSetChanged();
        //关闭进度框
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private boolean isMarkerComplete; // Marker 是否已全部添加

    /**
     * 创建 Marker
     *
     * @param list 地图数据列表
     */
    private void addMarkerOverlay(final List<CommunityData> list) {
        // Skips marker work once the activity is finishing or destroyed, so no views are inflated
        // or logo loads started for a dead activity.
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        // Marker clicks are ignored until every logo callback has added its marker.
        isMarkerComplete = false;
        // Removes all overlays; markerList and the coordinate lists were already cleared by the
        // map callback.
        mBaiduMap.clear();
        for (int j = 0; j < list.size(); j++) {
            final CommunityData nearCommunityEntity = list.get(j);
            if (TextUtils.isEmpty(nearCommunityEntity.getLatitude()) || TextUtils.isEmpty(nearCommunityEntity.getLongitude())) {
                continue;
            }
            // Double.parseDouble throws NumberFormatException for non-numeric coordinates.
            Double lat = Double.parseDouble(nearCommunityEntity.getLatitude());
            Double lont = Double.parseDouble(nearCommunityEntity.getLongitude());
            // 坐标重合时微调纬度，避免 Marker 叠在一起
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
            // Recorded after the shift, so later duplicates are compared with the shifted value.
            lats.add(lat);
            lonts.add(lont);
            LatLng latLng = new LatLng(lat, lont);//坐标
            View view = LayoutInflater.from(mActivity).inflate(R.layout.marker_view_two, null);
            final CircleImageView markerImg = view.findViewById(R.id.marker_img);
            ImageView imageBackground = view.findViewById(R.id.marker_background);

            imageBackground.setImageResource(R.drawable.eyed_icon_mposition_n);
            hashMap.put(nearCommunityEntity.getGpId(), imageBackground);
            // A null logo adds the marker at once with a drop animation, and that marker is not
            // put into markerList.
            if (nearCommunityEntity.getLogo() == null) {
                BitmapDescriptor markerBd = BitmapDescriptorFactory.fromView(view);
                Bundle b1 = new Bundle();
                b1.putString("id_group", nearCommunityEntity.getGpId());
                b1.putString(groupLogo, nearCommunityEntity.getLogo());
                b1.putSerializable(Near, nearCommunityEntity);
                MarkerOptions bdop = new MarkerOptions().position(latLng).icon(markerBd)
                        .extraInfo(b1);
                bdop.animateType(MarkerOptions.MarkerAnimateType.drop);
                mBaiduMap.addOverlay(bdop);
            } else {
                // Markers are added asynchronously, in the order their logos finish loading.
                GlideApp.with(mActivity).asBitmap()
                        .load(nearCommunityEntity.getLogo())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)//自动判断缓存
                        .placeholder(R.drawable.mine_icon_logo)
                        .error(R.drawable.mine_icon_logo)
                        .into(new LogoTarget() {
                            @Override
                            public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super
                                    Bitmap> transition) {
                                markerImg.setImageBitmap(resource);
                                BitmapDescriptor markerBd = BitmapDescriptorFactory.fromView(view);
                                Bundle b1 = new Bundle();
                                b1.putString("id_group", nearCommunityEntity.getGpId());
                                b1.putString(groupLogo, nearCommunityEntity.getLogo());
                                b1.putSerializable(Near, nearCommunityEntity);
                                MarkerOptions overlayOptions = new MarkerOptions().position(latLng).icon(markerBd)
                                        .zIndex(18)
                                        .extraInfo(b1);
                                overlayOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
                                // Every marker added resets the selection to the first marker and
                                // to no marker being large.
                                markerPosition = 0;
                                isBigMarkerShow = false;
                                markerList.add((Marker) mBaiduMap.addOverlay(overlayOptions));
                                // Marks the batch complete when the marker count equals the list
                                // size.
                                if (markerList.size() == list.size()) {
                                    isMarkerComplete = true;
                                }
                            }
                        });
            }
        }
    }

    /**
     * A logo that cannot be loaded is replaced by the default logo, so its marker is still added,
     * enlarged or shrunk.
     */
    private abstract class LogoTarget extends SimpleTarget<Bitmap> {
        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            // Decodes the default logo and hands it to onResourceReady, with a null transition.
            onResourceReady(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.mine_icon_logo), null);
        }
    }

    /**
     * fragment滑动适配
     */
    public class WindowPagerAdapter extends FragmentStatePagerAdapter {

        @Override
        public String getPageTitle(int position) {
            return "";
        }

        public WindowPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Builds a card fragment for each group; the state adapter destroys off-screen pages
            // and rebuilds them from mapNearList on demand.
            return FragmentNearWindow.newInstance(mapNearList.get(position));
        }

        @Override
        public int getCount() {
            // The count follows mapNearList, so the adapter must be notified whenever that list
            // changes.
            return mapNearList.size();
        }

    }


    @Override
    public void onResume() {
        // Clears the recorded row, so only events delivered before the fragment resumes patch the
        // list row.
        refreshPosition = -1;
        // Paired with onPause, which hides and pauses the map view.
        mMapView.setVisibility(View.VISIBLE);
        mMapView.onResume();
        // Asks again on resume only while this page is visible, so a hidden page never shows the
        // dialog.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && isVisibleToUser) {
            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission
                    .ACCESS_FINE_LOCATION};
            int checkSelfPermission = ContextCompat.checkSelfPermission(getActivity(), permissions[0]);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                havePermission = false;
                requestPermissions(permissions, PERMISSION_REQUEST_LOCATION);
            }
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.setVisibility(View.INVISIBLE);
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters, stops location and the compass sensor, removes pending poll messages so no
        // search runs after destruction, and then releases the map.
        EventBusUtils.unregister(this);
        if (locService != null) {
            locService.stopLocation();
        }
        myOrientationListener.stop();
        if (handler != null && handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        hashMap.clear();
        mMapView.onDestroy();
        // Setting the map view to null makes the location listener drop later fixes.
        mMapView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusUtils.unregister(this);
    }

    /**
     * Runs on the main looper: message 1 redraws the map, 2 polls for a fix, and 3 refreshes the
     * list; network callbacks post here so UI work happens on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    notifyMapUI();
                    break;
                case 2:
                    // Message 2 polls once a second until a location whose type is a successful
                    // GPS, network or offline fix has arrived, then runs both the map and the list
                    // query; otherwise it reposts itself.
                    if (mLocation != null && (mLocation.getLocType() == BDLocation.TypeGpsLocation
                            || mLocation.getLocType() == BDLocation.TypeNetWorkLocation
                            || mLocation.getLocType() == BDLocation.TypeOffLineLocation)) {
                        mapFirstSearch();
                        listFirstSearch();
                    } else {
                        // Polls again one second later.
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                case 3:
                    notifyListUI();
                    break;
            }
        }
    };

    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // A refresh only resets the page; listDistance keeps its last value, so the query uses
            // the radius reached so far.
            page = 1;
            listFirstSearch();
        }
    };

    OnLoadmoreListener loadMoreListener = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            // Load-more only bumps the page; the wider radius comes from the previous result's
            // last distance.
            page++;
            listFirstSearch();
        }
    };

    /**
     * This branch runs when a row was recorded by a click and that index still exists in
     * listNearList.
     */
    public void onEventMainThread(UpdateEvent event) {
        if (refreshPosition != -1 && listNearList.size() > refreshPosition) {
            switch (event.getCode()) {
                case 2:   // 更新用户数量
                    // Code 2 carries the new member count in the event data; Long.parseLong throws
                    // if the event id is not numeric.
                    if (refreshGpId == Long.parseLong(event.getId()) && !TextUtils.isEmpty(event.getData())) {
                        listNearList.get(refreshPosition).setUserNum(event.getData());
                        nearCommunityAdapter.notifyItemChanged(refreshPosition);
                    }
                    break;
                case 3: //加入圈子
                // Codes 3, apply_succeed and applyed all mark the user as a member.
                case EventBusUtils.EventCode.apply_succeed:
                case EventBusUtils.EventCode.applyed:
                    if (refreshGpId == Long.parseLong(event.getId())) {
                        listNearList.get(refreshPosition).setMemberFlag("1");
                        nearCommunityAdapter.notifyItemChanged(refreshPosition);
                    }
                    //地图数据
                    int mCurItem = mViewpager.getCurrentItem();
                    if (mapNearList != null && mapNearList.size() > mCurItem && mapNearList.get(mCurItem).getGpId
                            ().equals(event.getId())) {
                        mapNearList.get(mCurItem).setMemberFlag("1");
                        if (windowPagerAdapter != null) {
                            windowPagerAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Codes 6 and 10 redraw the row without changing its data.
                case 6:
                    if (refreshGpId == Long.parseLong(event.getId()) && !TextUtils.isEmpty(event.getData())) {
                        nearCommunityAdapter.notifyItemChanged(refreshPosition);
                    }
                    break;
                case 8: //修改头像
                    if (refreshGpId == Long.parseLong(event.getId()) && !TextUtils.isEmpty(event.getData())) {
                        listNearList.get(refreshPosition).setLogo(event.getData());
                        nearCommunityAdapter.notifyItemChanged(refreshPosition);
                    }
                    break;
                case 9: //修改圈名
                    if (refreshGpId == Long.parseLong(event.getId()) && !TextUtils.isEmpty(event.getData())) {
                        listNearList.get(refreshPosition).setGpName(event.getData());
                        nearCommunityAdapter.notifyItemChanged(refreshPosition);
                    }
                    break;
                case 10:
                    if (refreshGpId == Long.parseLong(event.getId()) && !TextUtils.isEmpty(event.getData())) {
                        nearCommunityAdapter.notifyItemChanged(refreshPosition);
                    }
                    break;
                case 11: //退出圈子
                    if (refreshGpId == Long.parseLong(event.getId())) {
                        listNearList.get(refreshPosition).setMemberFlag("0");
                        // Decrements the stored count, e.g. "12" becomes "11"; Integer.parseInt
                        // throws if the stored count is not numeric.
                        listNearList.get(refreshPosition).setUserNum(String.valueOf(Integer.parseInt(listNearList.get
                                (refreshPosition).getUserNum()) - 1));
                        nearCommunityAdapter.notifyItemChanged(refreshPosition);
                    }
                    //地图数据
                    int mPosition = mViewpager.getCurrentItem();
                    if (mapNearList != null && mapNearList.size() > mPosition && mapNearList.get(mPosition).getGpId
                            ().equals(event.getId())) {
                        mapNearList.get(mPosition).setMemberFlag("0");
                        if (windowPagerAdapter != null) {
                            windowPagerAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }

        } else {
            // With no recorded row, only the map card currently shown can be updated, for joining
            // and leaving.
            switch (event.getCode()) {
                case 3: //加入圈子
                case EventBusUtils.EventCode.apply_succeed:
                case EventBusUtils.EventCode.applyed:
                    //地图数据
                    int mCurItem = mViewpager.getCurrentItem();
                    if (mapNearList != null && mapNearList.size() > mCurItem && mapNearList.get(mCurItem).getGpId
                            ().equals(event.getId())) {
                        mapNearList.get(mCurItem).setMemberFlag("1");
                        if (windowPagerAdapter != null) {
                            windowPagerAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 11: //退出圈子
                    //地图数据
                    int mPosition = mViewpager.getCurrentItem();
                    if (mapNearList != null && mapNearList.size() > mPosition && mapNearList.get(mPosition).getGpId
                            ().equals(event.getId())) {
                        mapNearList.get(mPosition).setMemberFlag("0");
                        if (windowPagerAdapter != null) {
                            windowPagerAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }
}
