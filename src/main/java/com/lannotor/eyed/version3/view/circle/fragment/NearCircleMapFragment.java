/*
 * Shows nearby groups as logo markers on a map, alongside a horizontal, one-item-at-a-time list of
 * the same groups. Once the map has loaded, refreshData centres it on the location passed in.
 * After that, each map move that ends at least mapDistance metres from where it started fetches
 * nearby groups, drops groups already shown, and adds a marker, a list item and a mapNearList
 * entry for each new group as its logo arrives. markerList, mapNearList and the adapter are
 * appended together, so an index names the same group in each. markerPosition and isBigMarkerShow
 * track the enlarged marker: marker taps, settled list scrolls and map taps swap icons by
 * rendering a fresh marker view.
 */
package com.lannotor.eyed.version3.view.circle.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ZoomControls;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.search.utils.MyOrientationListener;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.circle.adapter.CircleNearMapAdapter;
import com.lannotor.eyed.version3.view.circle.fragment.base.BaseFragment;
import com.lannotor.eyed.version3.view.communityGroup.entity.CommunityData;
import com.lannotor.eyed.version3.view.communityGroup.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图模式
 */

public class NearCircleMapFragment extends BaseFragment implements
        BaiduMap.OnMapClickListener, BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMarkerClickListener, CircleNearMapAdapter.OnItemClickListener, BaiduMap.OnMapLoadedCallback {

    private static final String TAG = "NearCircleMapFragment";

    private BaiduMap mBaiduMap;//百度定位地图
    private MyOrientationListener myOrientationListener;//方向传感器监听
    private BitmapDescriptor mCurrentMarker;//图标
    private CircleNearMapAdapter adapter;
    /**
     * Index into both markerList and the list of the marker currently drawn large; -1 until the
     * first marker is selected.
     */
    private int markerPosition = -1;//被点击图标的位置
    /**
     * Key in each marker's extraInfo Bundle under which the group's logo URL is stored, read back
     * whenever that marker's icon is redrawn.
     */
    private String groupLogo = "GROUP_LOGO";//group logo
    /**
     * Not reassigned anywhere here, so every nearby query sends this empty keyword.
     */
    private String keyword = "";//关键字
    /**
     * Zoom level and tilt applied both when centring on the user and when pressing the locate
     * button.
     */
    private float zoom = 18;//缩放级别
    private float overLook = 0;//俯仰角(0~45，对应2D地图~3D地图)
    /**
     * Latest heading from the orientation sensor, copied into the location data on the next
     * refreshData call.
     */
    private float mXDirection;//方向
    private BDLocation mLocation;//位置信息
    private WaitingDataDialog waitingDataDialog;
    private List<CommunityData> mapNearList = new ArrayList<>();//小图片横向列表
    private List<Marker> markerList = new ArrayList<>();//小图标列表
    /**
     * True from a marker tap until the next map tap; while it is set, finished map moves do not
     * query for groups.
     */
    private boolean isBigMarkerShow;
    /**
     * Map centre at the start of the last move, or the centre last used for a query; the next
     * move's distance is measured from it.
     */
    private LatLng target;
    /**
     * Serves both as the query radius and as the minimum move that triggers a query; after each
     * non-empty result it becomes the distance of the last new group returned.
     */
    private double mapDistance;//地图附近群组查询距离

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_near_circle_map;
    }

    /**
     * The distance and location travel in the arguments Bundle; startGetArguments reads them back
     * with the same two keys.
     */
    public static NearCircleMapFragment newInstance(double mapDistance, BDLocation mLocation) {
        NearCircleMapFragment nearByMapFragment = new NearCircleMapFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble("mapDistance", mapDistance);
        bundle.putParcelable("location", mLocation);
        nearByMapFragment.setArguments(bundle);
        return nearByMapFragment;
    }

    @Override
    protected void startGetArguments(Bundle bundle) {
        // Reads from getArguments() rather than the bundle parameter, so the values are the ones
        // stored by newInstance.
        mapDistance = getArguments().getDouble("mapDistance");
        mLocation = getArguments().getParcelable("location");
    }

    @Override
    protected void finishCreateView(View view, Bundle savedInstanceState) {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//普通地图
        mMapView.showZoomControls(false);//设置是否显示缩放控件
        // The map view's second child is hidden only when it is an ImageView or ZoomControls;
        // other child types are left visible.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // Started before any location is shown, so mXDirection can hold a heading by the time
        // refreshData runs.
        initOritationListener();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMapClickListener(this);//设置地图点击事件
        mBaiduMap.setOnMapStatusChangeListener(this);//设置地图状态改变事件(移动前:onMapStatusChangeStart,移动后:onMapStatusChangeFinish)
        mBaiduMap.setOnMarkerClickListener(this);//设置图标点击事件
        // The loaded callback is what first calls refreshData, so the map is centred only after it
        // has finished loading.
        mBaiduMap.setOnMapLoadedCallback(this);//设置地图加载完成回调

        // Custom icon for the user's own position, applied in refreshData through the location
        // configuration.
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.navi_map_gps_locked);

        //横向列表
        ry.setHasFixedSize(true);//固定RecyclerView的高和宽
        // Horizontal layout plus the PagerSnapHelper below makes the list settle on a single item,
        // so the first fully visible position is the item being shown.
        ry.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new CircleNearMapAdapter();
        ry.setAdapter(adapter);
        //扩展RecyclerView.OnFlingListener，产生滑动时的效果
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(ry);

        // Keeps the enlarged marker in step with the list item the user swipes to.
        ry.addOnScrollListener(scrollListener);

        adapter.setClickListener(this);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Acts only once the snap has settled, not on every scroll frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //新的位置的标记
                final int p = getRecyclerViewFirstItemIndex();
                // -1 means no item is fully visible, so there is no marker to select.
                if (p == -1) return;
                // The settled item's marker is already the large one.
                if (markerPosition == p) return;
                // p must be a valid marker index; because markers and list items are added
                // together, list position p matches markerList index p.
                if (markerList != null && markerList.size() > p) {
                    //先前被选择的标志
                    final Marker marker_prev = markerList.get(markerPosition);
                    //当前被选择的标志
                    final Marker marker_next = markerList.get(p);

                    // A fresh view is inflated for each icon, and fromView turns it into a bitmap
                    // descriptor once the logo is in place.
                    View v = LayoutInflater.from(NearCircleMapFragment.this.getContext()).inflate(R.layout.marker_view_two, null);
                    final CircleImageView markerImg = (CircleImageView) v.findViewById(R.id.marker_img);//群组logo
                    ImageView markerIcon = (ImageView) v.findViewById(R.id.marker_background);//群组背景
                    final String image_prev = (String) marker_prev.getExtraInfo().get(groupLogo);//前前被选择的标志使用logo
                    markerIcon.setImageResource(R.drawable.eyed_icon_mposition_n);//缩小

                    View viewSecond = LayoutInflater.from(NearCircleMapFragment.this.getContext()).inflate(R.layout.marker_view_two, null);
                    final CircleImageView imageViewSecond = (CircleImageView) viewSecond.findViewById(R.id.marker_img);//群组logo
                    final ImageView markerBackground = (ImageView) viewSecond.findViewById(R.id.marker_background);//群组背景
                    ViewGroup.LayoutParams params = imageViewSecond.getLayoutParams();
                    markerBackground.setImageResource(R.drawable.eyed_icon_mposition_h);//放大
                    // Doubles the logo's size for the enlarged icon, e.g. 40×40 becomes 80×80, so
                    // it fills the larger background.
                    params.height = params.height * 2;
                    params.width = params.width * 2;
                    imageViewSecond.setLayoutParams(params);

                    final String profilePicPathSecond = (String) marker_next.getExtraInfo().get(groupLogo);

                    // The loads are nested. The next marker is enlarged only after the previous
                    // one has been shrunk, and markerPosition changes only when both are done, so
                    // a failed step cannot leave two markers large.
                    GlideApp.with(NearCircleMapFragment.this.getContext()).asBitmap().load(image_prev)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.mine_icon_logo).error(R.drawable.mine_icon_logo)
                            .into(new LogoTarget() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    markerImg.setImageBitmap(resource);
                                    //添加到BitmapDescriptor
                                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(v);
                                    //选择改变标识图
                                    marker_prev.setIcon(descriptor);
                                    // Z-index 0 for normal markers and 20 for the enlarged one
                                    // keeps the selected logo drawn above any marker it overlaps.
                                    marker_prev.setZIndex(0);
                                    GlideApp.with(NearCircleMapFragment.this.getContext()).asBitmap().load(profilePicPathSecond)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.mine_icon_logo).error(R.drawable.mine_icon_logo)
                                            .into(new LogoTarget() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    imageViewSecond.setImageBitmap(resource);
                                                    //添加到BitmapDescriptor
                                                    BitmapDescriptor descriptorSecond = BitmapDescriptorFactory.fromView(viewSecond);
                                                    //选择改变标识图
                                                    marker_next.setIcon(descriptorSecond);
                                                    marker_next.setZIndex(20);
                                                    markerPosition = p;
                                                }
                                            });
                                }
                            });
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * 方向传感器监听
     */
    private void initOritationListener() {
        // Created from the activity and started at once; its callback only records the heading.
        myOrientationListener = new MyOrientationListener(getActivity());
        myOrientationListener.start();
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {

            @Override
            public void onOrientationChanged(float x) {
                mXDirection = x;
                if (mLocation == null) return;
            }
        });
    }

    /**
     * Locate button: moves the map back to the last known position.
     */
    @OnClick(R.id.fragment_map_locToMy)
    public void onClick() {
        locToMyPosition();
    }

    //地图定位到当前位置
    private void locToMyPosition() {
        // Does nothing until a location has been received.
        if (mLocation != null) {
            final LatLng ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            // rotate(0) turns the map back to north-up, along with the fixed zoom and tilt.
            builder.target(ll).zoom(zoom).overlook(overLook).rotate(0);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }


    /**
     * 百度定位MapView
     */
    @BindView(R.id.fragment_near_group_mapView)
    MapView mMapView;
    @BindView(R.id.ry)
    RecyclerView ry;

    /**
     * 图标点击事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // A tap on the marker that is already large changes nothing and returns false instead of
        // true.
        if (markerPosition == markerList.indexOf(marker) && isBigMarkerShow) {
            return false;
        }
        //被选择的marker
        if (markerPosition != -1) {
            // Shrinks the previously selected marker back to the normal background with its own
            // logo, read from its extraInfo.
            final Marker marker_1 = markerList.get(markerPosition);
            View v = LayoutInflater.from(NearCircleMapFragment.this.getContext()).inflate(R.layout.marker_view_two, null);
            final CircleImageView markerImg = (CircleImageView) v.findViewById(R.id.marker_img);//群组logo
            final ImageView markerIcon = (ImageView) v.findViewById(R.id.marker_background);//群组背景
            final String profilePicPath = (String) marker_1.getExtraInfo().get(groupLogo);//前前被选择的标志使用logo
            markerIcon.setImageResource(R.drawable.eyed_icon_mposition_n);//缩小
            GlideApp.with(NearCircleMapFragment.this.getContext()).asBitmap().load(profilePicPath)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.mine_icon_logo).error(R.drawable.mine_icon_logo)
                    .into(new LogoTarget() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            markerImg.setImageBitmap(resource);
                            //添加到BitmapDescriptor
                            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(v);
                            //选择改变标识图
                            marker_1.setIcon(descriptor);
                            marker_1.setZIndex(0);
                        }
                    });
        }
        // Set before the new icon has loaded, so any map move from here on skips the nearby query.
        isBigMarkerShow = true;
        //选择点击位置的marker

        View v = LayoutInflater.from(NearCircleMapFragment.this.getContext()).inflate(R.layout.marker_view_two, null);
        final CircleImageView markerImg = (CircleImageView) v.findViewById(R.id.marker_img);//群组logo
        final ImageView markerIcon = (ImageView) v.findViewById(R.id.marker_background);//群组背景

        // The logo is doubled in size and the highlighted background is used for the tapped
        // marker, as in the scroll path.
        ViewGroup.LayoutParams params = markerImg.getLayoutParams();
        markerIcon.setImageResource(R.drawable.eyed_icon_mposition_h);//放大
        params.height = params.height * 2;
        params.width = params.width * 2;
        markerImg.setLayoutParams(params);

        final String profilePicPath = (String) marker.getExtraInfo().get(groupLogo);

        GlideApp.with(NearCircleMapFragment.this.getContext()).asBitmap().load(profilePicPath)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.mine_icon_logo).error(R.drawable.mine_icon_logo)
                .into(new LogoTarget() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        markerImg.setImageBitmap(resource);
                        //添加到BitmapDescriptor
                        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(v);
                        //选择改变标识图
                        marker.setIcon(descriptor);
                        marker.setZIndex(20);
                    }
                });
        // Unlike the scroll path, the selection is recorded at once rather than inside the image
        // callback.
        markerPosition = markerList.indexOf(marker);
        ry.setVisibility(View.VISIBLE);
        // Brings the list to the tapped group; the marker's index equals its adapter position
        // because both were added together.
        ry.scrollToPosition(markerPosition);
        // Returning true marks the tap as handled by this listener.
        return true;
    }

    /**
     * 地图点击事件
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // The enlarged marker is shrunk only if one was actually selected and is still shown
        // large.
        if (markerPosition != -1) {
            if (isBigMarkerShow) {
                final Marker marker_0 = markerList.get(markerPosition);
                View v = LayoutInflater.from(this.getContext()).inflate(R.layout.marker_view_two, null);
                final CircleImageView markerImg = (CircleImageView) v.findViewById(R.id.marker_img);//群组logo
                ImageView markerIcon = (ImageView) v.findViewById(R.id.marker_background);//群组背景
                final String image = (String) marker_0.getExtraInfo().get(groupLogo);//前前被选择的标志使用logo
                markerIcon.setImageResource(R.drawable.eyed_icon_mposition_n);//缩小
                GlideApp.with(NearCircleMapFragment.this.getContext()).asBitmap().load(image)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(R.drawable.mine_icon_logo).error(R.drawable.mine_icon_logo)
                        .into(new LogoTarget() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                markerImg.setImageBitmap(resource);
                                //添加到BitmapDescriptor
                                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(v);
                                //选择改变标识图
                                marker_0.setIcon(descriptor);
                                marker_0.setZIndex(0);
                                markerPosition = 0;
                            }
                        });
            }
        }
        // Whether or not a marker was shrunk, a map tap ends selection mode and hides the list, so
        // map moves can query again.
        isBigMarkerShow = false;
        ry.setVisibility(View.GONE);
    }

    /**
     * 地图移动事件
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // Remembers where the move began, so onMapStatusChangeFinish can measure how far it went.
        target = mapStatus.target;
    }


    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        LogUtil.i(TAG, "mapChangezoom "
                + mapStatus.zoom
                + " overLook "
                + mapStatus.overlook);
        final LatLng target_finish = mapStatus.target;
        // Straight-line distance in metres between the start and end centres of the move.
        double distance = DistanceUtil.getDistance(target, target_finish);

        // Small moves are ignored: with mapDistance 500, a 300 m pan sends no query.
        if (distance < mapDistance) return;

        // While a marker is enlarged, map moves (including the scroll from selecting it) load
        // nothing new.
        if (isBigMarkerShow) return;

        // Reference comparison; when it passes, target becomes the centre that the query is made
        // for.
        if (target != mapStatus.target) {
            target = mapStatus.target;
            //查询附近群组
            HttpUtils.httpGetMapListNearByGp(keyword, (float) target.latitude, (float) target.longitude, mapDistance,
                    new OnHttpCallbackListener<String>() {
                        @Override
                        public void showLoading() {
                            // The waiting dialog is shown and hidden through the request's loading
                            // callbacks.
                            showWaitingLoading();
                        }

                        @Override
                        public void hideLoading() {
                            hideWaitingLoading();
                        }

                        @Override
                        public void onSuccess(String code, String msg, String result_) {
                            LogUtil.i(TAG, "联网获取内容结果：result=" + result_);
                            // Only the "0000" code is treated as success; any other code shows the
                            // server message as a toast.
                            if ("0000".equals(code)) {
                                List<CommunityData> data = GsonUtil.jsonToBean(result_, new TypeToken<List<CommunityData>>() {
                                }.getType());
                                //剔除已存在的数据
                                for (CommunityData communityData : mapNearList) {
                                    // Walks the new results backwards and removes at most one
                                    // entry per group already shown, matched by group id, so
                                    // existing markers are not added twice.
                                    for (int i = data.size() - 1; i > -1; i--) {
                                        if (communityData.getGpId().equals(data.get(i).getGpId())) {
                                            data.remove(i);
                                            break;
                                        }
                                    }
                                }
                                // An empty list after filtering leaves mapDistance and the map
                                // unchanged.
                                if (!data.isEmpty()) {
                                    CommunityData communityData = data.get(data.size() - 1);
                                    final String distance = communityData.getDistance();
                                    // The last remaining group's distance becomes the new
                                    // threshold, e.g. "1200.5" gives 1200.5; a blank value gives
                                    // 0, so every later move queries again.
                                    if (TextUtils.isEmpty(distance)) {
                                        mapDistance = 0;
                                    } else {
                                        mapDistance = Double.valueOf(distance);
                                    }
                                    // Markers are added only through notifyMapUI, which first
                                    // checks that the activity is still alive.
                                    notifyMapUI(data);
                                }
                            } else {
                                showToast(msg);
                            }
                        }

                        @Override
                        public void dealNetException(Throwable e) {

                        }

                    });

        }
    }

    /**
     * 刷新地图显示
     */

    public void refreshData(BDLocation locaiton) {
        // Stores the location so the locate button can return to it, then draws the position
        // marker and centres the map.
        mLocation = locaiton;
        //定位图层显示方式
        MyLocationData locData = new MyLocationData.Builder().accuracy(mLocation.getRadius())
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(mXDirection).latitude(mLocation.getLatitude())
                .longitude(mLocation.getLongitude()).accuracy(0)//设置定位数据的精度信息，单位：米
                .build();
        //设置定位数据
        mBaiduMap.setMyLocationData(locData);
        //设置自定义图标
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
        //设置地图中心点以及缩放级别
        LatLng ll = new LatLng(mLocation.getLatitude(),
                mLocation.getLongitude());
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(zoom).overlook(overLook).rotate(0);
        // Animates to the new position at the same zoom and tilt the locate button uses.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    private void notifyMapUI(List<CommunityData> data) {
        // Skips the update when the hosting activity is closing, so no image loads start for a
        // screen that is going away.
        if (getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        addMarkerOverlay(data);
    }

    /**
     * 更新地图图标
     */
    private void addMarkerOverlay(final List<CommunityData> data) {
        LogUtil.i(TAG, "data.size " + data.size());
        // Groups with a blank latitude or longitude get no marker, no list item and no mapNearList
        // entry.
        for (int i = 0; i < data.size(); i++) {
            final int j = i;
            final CommunityData communityData = data.get(i);
            if (!TextUtils.isEmpty(communityData.getLatitude()) && !TextUtils.isEmpty(communityData.getLongitude())) {
                LogUtil.i(TAG, "add prepare marker " + j);
                // Everything for a group is added only inside the image callback, so markers
                // appear in the order logos finish loading; markerList, mapNearList and the
                // adapter are appended together there, which keeps their indices aligned.
                GlideApp.with(NearCircleMapFragment.this.getContext()).asBitmap().load(communityData.getLogo())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(R.drawable.mine_icon_logo).error(R.drawable.mine_icon_logo)
                        .into(new LogoTarget() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Coordinates arrive as strings and are parsed only after the
                                // blank check above.
                                final Double latitude = Double.valueOf(communityData.getLatitude());
                                final Double longitude = Double.valueOf(communityData.getLongitude());
                                LatLng latLng = new LatLng(latitude, longitude);

                                View view = LayoutInflater.from(NearCircleMapFragment.this.getContext()).inflate(R.layout.marker_view_two, null);
                                CircleImageView imageView = (CircleImageView) view.findViewById(R.id.marker_img);//群组logo
                                ImageView markerBackground = (ImageView) view.findViewById(R.id.marker_background);//群组类别背景
                                //设置头像背景
                                markerBackground.setImageResource(R.drawable.eyed_icon_mposition_n);
                                //设置头像logo
                                imageView.setImageBitmap(resource);
                                LogUtil.i(TAG, "加载了 marker j==" + j);
                                //添加到BitmapDescriptor
                                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
                                Bundle mapMarkerBundle = new Bundle();
                                // The group id and logo URL ride on the marker so later icon swaps
                                // can reload the same logo without touching the list.
                                mapMarkerBundle.putString("id_group", communityData.getGpId());
                                mapMarkerBundle.putString(groupLogo, communityData.getLogo());
                                MarkerOptions option = new MarkerOptions().position(latLng).icon(descriptor).zIndex(0).extraInfo(mapMarkerBundle);
                                //将图标添加到地图上
                                option.animateType(MarkerOptions.MarkerAnimateType.grow);
                                // New markers start at z-index 0 with the normal background and
                                // grow in when added.
                                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                                markerList.add(marker);
                                mapNearList.add(communityData);
                                adapter.addData(communityData);
                            }
                        });
            }
        }
        // Runs right after the loads are started, not when they finish, so the dialog closes
        // before the markers appear.
        hideWaitingLoading();
    }

    /**
     * A logo that cannot be loaded is replaced by the default logo, so its marker is still added,
     * enlarged or shrunk.
     */
    private abstract class LogoTarget extends SimpleTarget<Bitmap> {
        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            // Passes a null transition, which is safe because no onResourceReady override here
            // reads it.
            onResourceReady(BitmapFactory.decodeResource(getResources(), R.drawable.mine_icon_logo), null);
        }
    }

    /**
     * 生命周期管理
     */
    @Override
    public void onResume() {
        // The map view has to receive the fragment's resume and pause to manage its own rendering.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the sensor listener and turns off the location layer before the map's overlays are
        // cleared and the view is destroyed.
        myOrientationListener.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        // The view is destroyed and its field cleared only once, guarded by the null check.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
    }

    /**
     * Taps on the map's built-in points of interest are not handled here.
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    private void showWaitingLoading() {
        // A single dialog is created on first use and reused for every later query.
        if (waitingDataDialog == null) {
            waitingDataDialog = new WaitingDataDialog(getContext());
        }
        waitingDataDialog.show();
    }

    private void hideWaitingLoading() {
        // Safe to call before any query, since nothing happens while the dialog does not exist
        // yet.
        if (waitingDataDialog != null)
            waitingDataDialog.dismiss();
    }

    private int getRecyclerViewFirstItemIndex() {
        if (ry != null) {
            // The cast holds because finishCreateView installs a LinearLayoutManager on this list.
            LinearLayoutManager llm = (LinearLayoutManager) ry.getLayoutManager();
            // Returns -1 when no item is fully visible, which the scroll listener treats as no
            // selection.
            return llm.findFirstCompletelyVisibleItemPosition();
        }
        return -1;
    }

    @Override
    public void onClick(CommunityData data) {
        // A tap on a list item opens that group's home screen, identified by its group id.
        CircleHomeActivity.enterCircleHomeActivity(getContext(), data.getGpId());
    }

    @Override
    public void onMapLoaded() {
        LogUtil.i(TAG, "----------地图加载完成------------");
        // Centres the map on the location passed in through newInstance, or on the latest one if
        // refreshData has run since.
        refreshData(mLocation);
    }
}
