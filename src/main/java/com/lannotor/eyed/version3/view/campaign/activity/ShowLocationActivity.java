/*
 * Shows one point on a Baidu map: the static launcher puts text, title, latitude and longitude
 * into an Intent, and initData reads them back to centre the map there at zoom 18 and add a marker
 * labelled with the text. Tapping a marker opens a popup that hands the point to MapUtils.openAMap
 * or MapUtils.openBaiduMap. The base class's initView hook must call initView, initEvent and
 * initData in that order, because the later two use mBaiduMap and customToolBarView. The map view
 * is resumed, paused and destroyed along with the activity.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.CommonPopupWindow;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.home.entity.LocationBean;
import com.lannotor.eyed.home.home.utils.MapUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

public class ShowLocationActivity extends BaseActivity
{

	private MainCommonToolBar customToolBarView;
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	/**
	 * Both come from Intent extras and default to 0 when an extra is missing; if either is exactly
	 * 0, no point is placed on the map.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Stays null unless both coordinates are nonzero, and in that case both popup map actions do
	 * nothing.
	 */
	private LocationBean locationBean;

	/**
	 * Created on the first marker tap and reused for every later tap.
	 */
	private CommonPopupWindow commonPopupWindow_pic;
	private final int PERMISSION_REQUEST_LOCATION = 3;
	private String text = "";

	@Override
	protected int setContentView()
	{
		return R.layout.show_location;
	}


	@Override
	protected void initView(Bundle savedInstanceState, SharedPreferencesUtil preferencesUtil)
	{
		// The permission request runs only above API 22; on older versions the map loads without
		// asking.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
			// Only the coarse permission at index 0 is checked, so fine location is not requested
			// while coarse is already granted.
			boolean permissionGranted = ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED;
			if (!permissionGranted) {
				requestPermissions(permissions, PERMISSION_REQUEST_LOCATION);
			}
		}
		StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
		initView();
		initEvent();
		initData();
	}


	private void initView()
	{
		customToolBarView = (MainCommonToolBar) findViewById(R.id.customToolBarView);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.group_location_mapView);
		// This is the only place mBaiduMap is set, so it must run before initEvent and initData
		// use it.
		mBaiduMap = mMapView.getMap();
		// 隐藏缩放控件
		mMapView.showZoomControls(false);
		// 开启交通图
		mBaiduMap.setTrafficEnabled(true);
		// 隐藏地图的第二个子控件(图片或缩放控件)
		View child = mMapView.getChildAt(1);
		// Index 1 is hidden only when it is an image or zoom control, so any other child there
		// stays visible.
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		//开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
	}


	private void initEvent()
	{
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker)
			{
				showPopWindow();
				// Returning true marks the tap as handled.
				return true;
			}
		});
	}


	private void showPopWindow()
	{
		if (commonPopupWindow_pic == null) {
			commonPopupWindow_pic = new CommonPopupWindow(this);
			commonPopupWindow_pic.setItemOneText(getString(R.string.campaign_showlocationactivity_gaodemap));
			commonPopupWindow_pic.setItemTwoText(getString(R.string.campaign_showlocationactivity_baidumap));
			commonPopupWindow_pic.setItemThreeText(getString(R.string.campaign_showlocationactivity_cancel));
			commonPopupWindow_pic.setOnItemClickListener(new CommonPopupWindow.OnItemClickListener() {

				@Override
				public void ItemOneClick()
				{
					if (null != locationBean) {
						MapUtils.openAMap(ShowLocationActivity.this, locationBean);
					}
				}

				@Override
				public void ItemTwoClick()
				{
					if (null != locationBean) {
						MapUtils.openBaiduMap(ShowLocationActivity.this, locationBean);
					}
				}

				@Override
				public void cancelWindow()
				{
					commonPopupWindow_pic.dismiss();
				}
			});
		}
		// The popup is anchored to the map view.
		commonPopupWindow_pic.showPopupWindow(mMapView);
	}


	private void initData()
	{
		latitude = getIntent().getDoubleExtra("latitude", 0);
		longitude = getIntent().getDoubleExtra("longitude", 0);
		text = getIntent().getStringExtra("text");
		String title = getIntent().getStringExtra("title");

		customToolBarView.setTitle(title);

		// A point with latitude 0 or longitude 0 is treated as missing: there is no marker, the
		// map keeps its default view, and locationBean stays null.
		if (latitude != 0 && longitude != 0) {
			locationBean = new LocationBean();
			locationBean.setLongitude(longitude);
			locationBean.setLatitude(latitude);
			// 设置地图中心点坐标
			LatLng cenpt = new LatLng(locationBean.getLatitude(), locationBean.getLongitude());
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(cenpt).zoom(18.0f);
			//改变地图状态
			builder.overlook(0).rotate(0);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			// 显示marker图标 s

			// 创建图标
			View view = LayoutInflater.from(this).inflate(R.layout.show_location_marker_view, null);
			TextView markerTxt = view.findViewById(R.id.marker_txt);
			if (!TextUtils.isEmpty(text)) {
				// For example, a 14-character text is shown as its first 10 characters plus "...".
				// A text of 10 characters or fewer is shown whole, and a null or empty text leaves
				// the layout's default label.
				if (text.length() > 10) {
					markerTxt.setText(text.substring(0, 10) + "...");
				} else {
					markerTxt.setText(text);
				}
			}
			// The label must be set before this line, because the icon is drawn from the view in
			// its current state.
			BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromView(view);
			MarkerOptions options = new MarkerOptions().position(cenpt)
					.icon(mCurrentMarker).zIndex(18);
			// 生长
			options.animateType(MarkerOptions.MarkerAnimateType.grow);
			mBaiduMap.addOverlay(options);
			// 显示marker图标 e
		}

	}


	/**
	 * These extra keys must match the ones read in initData.
	 */
	public static void enterShowLocationActivity(Context context, String text, String title, double latitude, double longitude)
	{
		Intent intent = new Intent(context, ShowLocationActivity.class);
		intent.putExtra("text", text);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		if (requestCode == PERMISSION_REQUEST_LOCATION) {
			if (grantResults != null && grantResults.length > 0) {
				// Only the first result is checked, and a denial just shows a toast; the map still
				// loads.
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					ToastUtil.showLong(this, getString(R.string.campaign_showlocationactivity_location_permissions_deny));
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	}


	@Override
	protected void onResume()
	{
		super.onResume();
		mMapView.onResume();
	}


	@Override
	protected void onPause()
	{
		// The map is paused before super, the reverse of the order used in onResume.
		mMapView.onPause();
		super.onPause();
	}


	@Override
	protected void onDestroy()
	{
		// The location layer is turned off and overlays are cleared before the view is destroyed.
		// Once mMapView is set to null, no later map call can use it.
		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMap.clear();
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();

	}
}
