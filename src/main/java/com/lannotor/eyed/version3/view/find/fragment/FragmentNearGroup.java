/*
 * Shows groups near the user's current location as a two-column grid, with a collapsible map above
 * it that marks the user's position and heading. A location listener and an orientation listener
 * keep updating the map marker and store the latest fix in mLocation. Every data request waits for
 * that fix: the first load either fetches at once or polls through the handler until a fix
 * arrives. getData sends a paged request with the keyword and coordinates, and the result callback
 * parses the JSON into mDatas and switches between the list and a failure view. The isComplete
 * flag lets only one request run at a time.
 */
package com.lannotor.eyed.version3.view.find.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.home.search.utils.MyOrientationListener;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.find.adapter.NearGroupAdapter;
import com.lannotor.eyed.version3.view.find.entity.NearGroupData;
import com.lannotor.eyed.version3.view.find.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

/**
 * Describe:附近群
 */

public class FragmentNearGroup extends BaseFragment {
    private static final String TAG = "FragmentNearGroup";
    //组件
    private DataLoadFailedView failedView;
    private LinearLayout fragmentContentLl;
    private NearGroupAdapter nearGroupAdapter;
    private RefreshLayout refreshLayout;
    private RecyclerView nearGroupRv;                   //列表

    private RelativeLayout mapRl;
    private MapView nearGroupMapView;                   //地图
    private ImageView nearGroupImg;                     //箭头
    private TextView nearGroupArrowTxt;                 //箭头文字
    /**
     * Latest compass heading from the orientation listener, reused by the location listener so
     * both draw the marker with the same direction.
     */
    private float mXDirection;
    private BaiduMap mBaiduMap;

    /**
     * Expanded map height in pixels; the arrow toggle switches the map between this value and 0.
     */
    private int mHeight;                                //地图初始高度
    /**
     * One-based page index; load-more raises it and failure paths lower it again so the same page
     * is retried.
     */
    private int page;
    /**
     * True only while no request is in flight; getData clears it before sending and onFinished
     * sets it back.
     */
    private boolean isComplete;
                                                        //搜索关键字
    private String keyword;
    private LocationService locService;
    private final int PERMISSION_REQUEST_LOCATION = 3;  //权限标志
    /**
     * Null until the first location callback arrives; getData sends nothing while it is null.
     */
    private BDLocation mLocation;                       //定位结果
    private MyOrientationListener myOrientationListener;//方向传感器
    private boolean isFirstLoc = true;                  //是否第一次定位
    private WaitingDataDialog loadDialog;               //加载等待框
    private Handler handler;
    /**
     * Created on first entry and passed to the adapter as the same list, so changing it and
     * calling notifyDataSetChanged updates the grid.
     */
    private List<NearGroupData> mDatas;                 //数据

    public FragmentNearGroup() {
        // For example, on a 1920 px tall screen the map starts 640 px high.
        mHeight = DensityUtil.getScreenHeight() / 3;    //默认初始地图高度
        page = 1;
        isComplete = true;
        keyword = "";
    }   {
        refreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes the success callback clear mDatas, so a refresh
                // replaces the list instead of appending to it.
                page = 1;
                getData();
            }
        };

        loadMoreListener = new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // While a request is pending the page is not bumped, and the load-more animation
                // keeps running until that request's onFinished stops it.
                if (isComplete) {
                    page++;
                    getData();
                }
            }
        };

        //联网回调监听
        resultCallBackListener = new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogUtil.i(TAG, "联网获取结果：result="+result);
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if ("0000".equals(code)) {
                            // The list is cleared only on page 1, so later pages are appended to
                            // what is already shown.
                            if (page == 1) {
                                mDatas.clear();
                                nearGroupAdapter.notifyDataSetChanged();
                            }

                            JSONArray array = json.getJSONArray("result");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject js = array.getJSONObject(i);
                                    NearGroupData entity = new NearGroupData();

                                    // Each field is read null-tolerantly: a missing or null key
                                    // becomes an empty string, or 0 for numbers, so the entity
                                    // holds no nulls.
                                    entity.setGpId(js.isNull("gpId") ? "" : js.getString("gpId"));
                                    entity.setGpName(js.isNull("gpName") ? "" : js.getString("gpName"));
                                    entity.setContentNum(js.isNull("contentNum") ? "" : js.getString("contentNum"));
                                    entity.setUserNum(js.isNull("userNum") ? 0 : js.getInt("userNum"));
                                    // The relative logo path from the server is prefixed with a
                                    // fixed image host to build a loadable address.
                                    entity.setLogo(js.isNull("logo") ? "" : "http://img.example/" + js.getString("logo"));
                                    entity.setIntroduction(js.isNull("introduction") ? "" : js.getString("introduction"));
                                    entity.setJoinStatus(js.isNull("joinStatus") ? "" : js.getString("joinStatus"));
                                    entity.setLatitude(js.isNull("latitude") ? 0 : js.getDouble("latitude"));
                                    entity.setLongitude(js.isNull("longitude") ? 0 : js.getDouble("longitude"));
                                    entity.setGpLabels(js.isNull("gpLabels") ? "" : js.getString("gpLabels"));
                                    entity.setPermissions(js.isNull("permissions") ? "" : js.getString("permissions"));
                                    entity.setJoinType(js.isNull("joinType") ? "" : js.getString("joinType"));
                                    entity.setEnableFlag(js.isNull("enableFlag") ? "" : js.getString("enableFlag"));
                                    entity.setDisTance(js.isNull("disTance") ? "" : js.getString("disTance"));
                                    entity.setAddress(js.isNull("address") ? "" : js.getString("address"));
                                    mDatas.add(entity);
                                }
                                nearGroupAdapter.notifyDataSetChanged();

                                setLayoutVisibility(true, true);
                            } else {
                                // An empty array on page 1 shows the empty state without a reload
                                // button; on a later page only a toast appears and the list is
                                // kept.
                                if (page == 1) {
                                    setLayoutVisibility(false, false);
                                } else {
                                    ToastUtil.showShort(getActivity(), "到底了亲");
                                }
                            }

                        } else if ("0124".equals(code)) {//暂无数据
                            // On page 1 the list is also cleared and the empty state is shown with
                            // the search icon and no reload button.
                            if (page == 1) {
                                ToastUtil.showShort(getActivity(), "暂无数据");
                                mDatas.clear();
                                nearGroupAdapter.notifyDataSetChanged();
                                setLayoutVisibility(false, false);
                            } else {
                                ToastUtil.showShort(getActivity(), "到底了亲");
                            }

                        } else {
                            // Any other code on page 1 shows the error view with a reload button;
                            // on later pages the current list stays untouched.
                            if (page == 1) {
                                mDatas.clear();
                                nearGroupAdapter.notifyDataSetChanged();
                                setLayoutVisibility(false, true);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error shows the error view only when nothing is on screen yet,
                        // so rows that already loaded stay visible.
                        if (mDatas.size() == 0) {
                            setLayoutVisibility(false, true);
                        }
                        e.printStackTrace();
                    }
                } else {        //结果为null
                    if (mDatas.size() == 0) {
                        setLayoutVisibility(false, false);
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // With an empty list the error view appears. Otherwise the page is rolled back,
                // for example from 3 to 2, so the next load-more asks for page 3 again.
                if (mDatas.size() == 0) {
                    setLayoutVisibility(false, true);
                } else if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onFinished() {
                // onFinished runs after both success and error. It stops the spinner and both
                // refresh animations and is the single place that allows the next request.
                if (loadDialog != null && loadDialog.isShowing()) loadDialog.dismiss();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                LogUtil.i(TAG, "联网获取内容完成");
                isComplete = true;
            }
        };

        //定位监听
        locListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // onDestroy sets the map view to null, so callbacks that arrive after teardown
                // stop here.
                if (location == null || nearGroupMapView == null)
                    return;

                mLocation = location;
                MyLocationData locData = new MyLocationData.Builder()// 构造定位数据
                        .accuracy(location.getRadius())
                        .direction(mXDirection)// 此处设置开发者获取到的方向信息，顺时针0-360
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .accuracy(150)//自定义精度大小
                        .build();
                // 设置定位数据
                mBaiduMap.setMyLocationData(locData);

                // For network or offline fixes, the normal location mode with direction display is
                // reapplied only when locService.Algorithm returns a non-null bundle.
                if (location != null && (location.getLocType() == BDLocation.TypeNetWorkLocation
                        || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                    // 如果不显示定位精度圈，将accuracy赋值为0即可
                    Bundle locData1 = locService.Algorithm(location);
                    //可以根据自己的需求是否需要添加
                    if (locData1 != null) {
                        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true,
                                null);
                        mBaiduMap.setMyLocationConfigeration(config);
                    }
                }

                // The flag is only cleared here; the permission callback sets it again before
                // restarting location.
                if (isFirstLoc) {
                    isFirstLoc=false;
                }
            }
        };
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_near_group;
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The permission request comes first, and initView must run before initEvent because
        // initEvent attaches listeners to the views it looks up.
        getPermission();
        initView(mRootView);
        initEvent();
    }

    //获取用户资源权限
    private void getPermission() {
        //判断SDK版本
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String permission[] = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            //判断是否拥有定位的权限
            int permission1 = ContextCompat.checkSelfPermission(mActivity, permission[0]);
            if (permission1 != PackageManager.PERMISSION_GRANTED) {
                //没有则申请权限
                FragmentNearGroup.this.requestPermissions(
                        permission,
                        PERMISSION_REQUEST_LOCATION);
            }
        }
    }


    private void initView(View view) {
        // The handler is bound to the looper of the thread running initView and serves only the
        // location-poll message.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 2 polls for the first location fix. It retries every 2000 ms until
                    // mLocation is set and then loads page 1. onDestroy removes any pending poll.
                    case 2:
                        if (mLocation != null) {
                            getData();
                        } else {
                            handler.sendEmptyMessageDelayed(2, 2000);
                        }
                        break;
                }
            }
        };
        // The dialog is created here but shown only by the first lazy load; onFinished, the
        // offline branch of getData and onDestroy dismiss it.
        loadDialog = new WaitingDataDialog(mActivity);

        failedView = (DataLoadFailedView) view.findViewById(R.id.failed_view);
        failedView.setContentTvTitle("附近没有群");
        fragmentContentLl = (LinearLayout) view.findViewById(R.id.fragment_content_ll);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.fragment_content_refreshLayout);

        nearGroupRv = (RecyclerView) view.findViewById(R.id.near_group_rv);
        // Two columns, scrolling vertically.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        nearGroupRv.setLayoutManager(gridLayoutManager);
        final int dp15 = 30;
        final int bgColor = mActivity.getResources().getColor(R.color.app_bg);
        // Adds a divider of 30 in the app background color between grid cells.
        nearGroupRv.addItemDecoration(new RecycleViewDivider(mActivity, 0, dp15, bgColor));
        nearGroupRv.setHasFixedSize(true);

        mapRl = (RelativeLayout) view.findViewById(R.id.map_rl);
        nearGroupMapView = (MapView) view.findViewById(R.id.fragment_near_group_mapView);
        nearGroupImg = (ImageView) view.findViewById(R.id.fragment_near_group_img);
        nearGroupArrowTxt = (TextView) view.findViewById(R.id.fragment_near_group_arrow_txt);

        //设置地图高度
        setMapHeight(mHeight);

        // 地图初始化
        mBaiduMap = nearGroupMapView.getMap();
        //隐藏缩放控件
        nearGroupMapView.showZoomControls(false);
        //开启交通图
        mBaiduMap.setTrafficEnabled(true);
        //设置地图初始中心点和缩放级别
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(new LatLng(22.554679, 113.932393))
                .zoom(18)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        mBaiduMap.animateMapStatus(mMapStatusUpdate);

        //缩放控制器隐藏
        View child = nearGroupMapView.getChildAt(1);
        // Only the map view's second child is hidden, and only when it is an ImageView or
        // ZoomControls.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        //定位初始化
        locService = new LocationService(mActivity, locListener);
        //方向传感器
        initOritationListener();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

    }

    private void initEvent() {
        //刷新和加载时禁止内容操作
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadmoreListener(loadMoreListener);

        nearGroupArrowTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //改变地图的显示状态
                ViewGroup.LayoutParams para = mapRl.getLayoutParams();
                // para is the same object that setMapHeight changes, so the text check below sees
                // the new height. A collapsed map gets the expand label, an expanded one gets the
                // collapse label.
                setMapHeight(para.height == 0 ? mHeight : 0);
                //改变文本
                nearGroupArrowTxt.setText(para.height == 0 ? "展开地图" : "收起地图");
            }
        });

        //重新加载
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload is refused while offline. Otherwise the list is shown again and
                // autoRefresh fires refreshListener, which loads page 1.
                if (!NetUtils.isNetConnected(getActivity())) {
                    ToastUtil.showShort(getActivity(), R.string.not_connect_network);
                } else {
                    page = 1;
                    setLayoutVisibility(true, true);
                    refreshLayout.autoRefresh();
                }
            }
        });
    }

    /**
     * 设置布局隐藏和显示
     *
     * @param show      主内容是否显示
     * @param isNetNull 是否网络异常,show=false时次值才有效
     */
    private void setLayoutVisibility(boolean show, boolean isNetNull) {
        // show picks content or the failure view, and isNetNull picks the reload button and the
        // network icon instead of the search icon. A failure with isNetNull on a page above 1 also
        // rolls page back by one, for example from 4 to 3.
        fragmentContentLl.setVisibility(show ? View.VISIBLE : View.GONE);
        failedView.setVisibility(show ? View.GONE : View.VISIBLE);
        failedView.setReloadVisibility(isNetNull);
        failedView.setImage(isNetNull ? R.drawable.icon_network_not : R.drawable.search_icon_result);
        if (show==false) {
            if (isNetNull && page > 1) page--;
        }
    }

    @Override
    protected void onLazyLoadWhenEnterFirst() {
        // The list and adapter are created only once, so entering the tab again keeps the rows
        // already loaded.
        if (mDatas == null) mDatas = new ArrayList<>();
        if (nearGroupAdapter == null) {
            nearGroupAdapter = new NearGroupAdapter(mActivity, mDatas);
            nearGroupAdapter.setOnItemClickListener(new NearGroupAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Opens the group home page for the tapped row, looked up by its gpId in the
                    // shared list.
                    GroupHomeActivity.enterGroupHomeActivity(mActivity, mDatas.get(position).getGpId());
                }
            });
            nearGroupRv.setAdapter(nearGroupAdapter);
        }

        // The first load needs a location fix. Without one, the waiting dialog is shown and the
        // 2000 ms poll in the handler takes over. The dialog closes in onFinished.
        if (mLocation != null) {
            getData();
        } else if (mLocation == null) {
            if (loadDialog != null) {
                loadDialog.show();
            }
            handler.sendEmptyMessageDelayed(2, 2000);
        }
    }

    /**
     * 关键字搜索
     */
    public void keyWordSearch(String word) {
        // The new keyword takes effect through autoRefresh, which starts the refresh path at page
        // 1. The null checks allow a call before the views exist; in that case only the fields
        // change.
        this.keyword = word;
        this.page = 1;
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
        if (nearGroupRv != null) {
            nearGroupRv.scrollToPosition(0);
        }
    }

    /**
     * Three cases: online with a fix and no request pending sends a request; online without a fix
     * but idle only stops the animations; offline shows the network-error view and stops the
     * dialog and animations.
     */
    private void getData() {
        if (NetUtils.isNetConnected(getActivity())) {
            if (mLocation != null && isComplete) {
                // Cleared before sending so a refresh or load-more that arrives meanwhile is
                // dropped until onFinished sets it back.
                isComplete = false;
                LatLng ll = new LatLng(mLocation.getLatitude(),
                        mLocation.getLongitude());
                // The coordinates are narrowed from double to float for the request.
                float lat = (float) ll.latitude;
                float lgt = (float) ll.longitude;
                // Sends the keyword, page number, a page size of 10 and the coordinates; the
                // result arrives in resultCallBackListener.
                HttpUtils.httpGetNearGroupFromServer(keyword, page, 10, lat, lgt, 1000,3000,
                        resultCallBackListener);
            } else if (isComplete) {
                // Without this, a pull-to-refresh made before the first fix would keep its
                // animation running, because no onFinished would follow.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        } else {
            setLayoutVisibility(false, true);
            // Nothing was sent, so onFinished will not run; the dialog and animations are stopped
            // here instead.
            if (loadDialog != null && loadDialog.isShowing()) loadDialog.dismiss();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * 回调：请求权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, which is the coarse-location permission from
        // getPermission.
        if (requestCode == PERMISSION_REQUEST_LOCATION && null != grantResults && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isFirstLoc = true;//重新定位
                // Resetting the flag and starting the client directly gets a new fix once access
                // is granted.
                locService.mLocClient.start();
            } else {
                ToastUtil.showLong(getActivity(), "权限被拒绝，附近功能将被禁止，如需要，请手动开启!");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    OnRefreshListener refreshListener;
    OnLoadmoreListener loadMoreListener;
    OnHttpResultListener<String> resultCallBackListener;
    BDLocationListener locListener;

    private void initOritationListener() {
        // The listener is started before its callback is set, so any events before that line find
        // no callback to call.
        myOrientationListener = new MyOrientationListener(mActivity);
        myOrientationListener.start();
        myOrientationListener
                .setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
                    @Override
                    public void onOrientationChanged(float x) {
                        // The heading is stored even without a fix, so the location listener can
                        // use it later.
                        mXDirection = x;

                        // 构造定位数据
                        if (mLocation != null) {
                            // Redraws the marker with the stored fix and the new heading; nothing
                            // is drawn until a fix exists.
                            MyLocationData locData = new MyLocationData.Builder()
                                    .accuracy(mLocation.getRadius())
                                    // 此处设置开发者获取到的方向信息，顺时针0-360
                                    .direction(mXDirection)
                                    .latitude(mLocation.getLatitude())
                                    .longitude(mLocation.getLongitude())
                                    .accuracy(0)//自定义精度大小
                                    .build();

                            //设置定位数据
                            mBaiduMap.setMyLocationData(locData);
                            MyLocationConfiguration config = new MyLocationConfiguration(
                                    MyLocationConfiguration.LocationMode.NORMAL, true,
                                    null);
                            mBaiduMap.setMyLocationConfigeration(config);
                        }
                    }
                });
    }

    /**
     * 设置地图高度
     */
    private void setMapHeight(int height) {
        // The height is in pixels; 0 collapses the map, which the arrow toggle reads as the
        // collapsed state.
        ViewGroup.LayoutParams para = mapRl.getLayoutParams();
        para.height = height;
        mapRl.setLayoutParams(para);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs the fragment's resume and pause forwarded to it.
        nearGroupMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        nearGroupMapView.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops location and the orientation sensor, and clears and destroys the map. The map view
        // is then set to null so late location callbacks return early. Any pending location poll
        // is removed and the dialog is closed.
        super.onDestroy();
        locService.stopLocation();
        myOrientationListener.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        nearGroupMapView.onDestroy();
        nearGroupMapView = null;
        if (handler != null) handler.removeMessages(2);
        if (loadDialog != null && loadDialog.isShowing()) loadDialog.dismiss();
    }
}
