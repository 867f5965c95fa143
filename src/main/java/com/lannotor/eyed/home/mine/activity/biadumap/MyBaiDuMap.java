/*
 * Shows nearby wash sites as markers on a Baidu map around the device's location, and hands a
 * chosen site to an external navigation app. initView wires the views and map listeners, then
 * starts the location client. Every location fix updates the city label and the user's position,
 * and requests the site list. Each parsed reply replaces the shared baiDuDataItems list, and
 * setUpBaiDuMap redraws it as markers whose z-index is the item's position in that list; taps, the
 * info panel and navigation all look up their item through that index. A marker tap or the
 * nearest-site button sets markll, the destination that the Baidu or Amap launchers in the bottom
 * dialog read.
 */
package com.lannotor.eyed.home.mine.activity.biadumap;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for marker taps, button clicks and the two map-mode check
 * boxes, and routes each event by view id in onClick and onCheckedChanged.
 */
public class MyBaiDuMap extends BaseActivity implements
		BaiduMap.OnMarkerClickListener, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	// 定位相关
	private LocationClient locationClient;
	private MyLocationListener myLocationListener;
	private BitmapDescriptor bitmapDescriptor;
	private float oriention;
	/**
	 * Last fixed device position, null until the first fix. It is static so that the parsing in
	 * getData can measure each site's distance from it, and gotobaidu uses it as the route origin.
	 */
	public static LatLng currentll;
	/**
	 * Navigation destination, set by a marker tap or by the nearest-site button before the route
	 * dialog opens; gotobaidu and gotogaode need it set.
	 */
	private LatLng markll;
	/**
	 * Reference point for redraws: it is reset to the device position on every fix, and moved to
	 * the camera target when a pan ends more than 5000 m away from it.
	 */
	private LatLng searchll;
	private static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
	/**
	 * Item with the smallest distance in the latest reply. It is the same object as one entry of
	 * baiDuDataItems, which is how setUpBaiDuMap can select its marker on the first draw.
	 */
	private BaiDuDataItem mMinWashSite = null;
	/**
	 * Highlighted marker of the current selection, paired with oldIndex; they are null and -1 when
	 * nothing is selected.
	 */
	private Marker oldMarker = null;
	private int oldIndex = -1;

	/**
	 * Sites of the latest reply in server order; an index here equals the z-index of the marker
	 * drawn for that site.
	 */
	public static ArrayList<BaiDuDataItem> baiDuDataItems;
	private LatLng mMapCenterLl = null;
	/**
	 * Lets setUpBaiDuMap auto-select the nearest site only once per activity.
	 */
	private boolean isFirstComeIn = true;
	private boolean isFirstLocation = true;

	public static void start(Context context) {
		Intent intent = new Intent(context, MyBaiDuMap.class);
		context.startActivity(intent);
	}

	/**
	 * Sets up fixes with GPS on, high accuracy, bd09ll coordinates, address data and a 900 ms
	 * interval, so onReceiveLocation, and the data request with it, runs repeatedly. Also loads
	 * the location icon and keeps the sensor heading in oriention for the location marker.
	 */
	private void initLocation(Context context) {
		locationClient = new LocationClient(context);
		locationClient.start();
		myLocationListener = new MyLocationListener();
		locationClient.registerLocationListener(myLocationListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setScanSpan(900); // 设置发起定位请求的间隔时间为900ms
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		locationClient.setLocOption(option);
		// 初始化图标
		bitmapDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.navi_map_gps_locked);
		myOrientionListener = new MyOrientionListener(context);
		myOrientionListener
				.setOnOrientionListener(new MyOrientionListener.OnOrientionListener() {
					@Override
					public void onOrientionChanged(float x) {
						oriention = x;
					}
				});
	}

	/**
	 * Swaps the tapped marker for a new highlighted one at the same spot and z-index, and restores
	 * any previous selection to the normal icon. It then shows the info panel and returns true, so
	 * the map does not process the tap further.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// The z-index is used as the list index, so this depends on the list not having changed
		// since the markers were drawn.
		markll = new LatLng(baiDuDataItems.get(marker.getZIndex()).getLatitude(),
				baiDuDataItems.get(marker.getZIndex()).getLongitud());
		// No selection yet, so only the tapped marker needs replacing.
		if (oldIndex == -1) {
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.home_site_p));
			OverlayOptions option = new MarkerOptions().position(markll).icon(
					bitmap);
			oldMarker = (Marker) baiduMap.addOverlay(option);
			oldMarker.setZIndex(marker.getZIndex());
			oldIndex = marker.getZIndex();
			onTipMarker(marker.getZIndex());
			marker.remove();

		} else {
			// Tapping the marker that is already highlighted only refreshes the panel, without
			// removing and re-adding it.
			if (marker == oldMarker) {
				onTipMarker(marker.getZIndex());
				return true;
			}
			// Adds back a normal-icon marker with the old z-index, so the previously selected site
			// stays tappable and still maps to the same list entry.
			OverlayOptions option = new MarkerOptions()
					.position(oldMarker.getPosition())
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.home_site_n)));
			baiduMap.addOverlay(option).setZIndex(oldIndex);
			oldMarker.remove();
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.home_site_p));
			option = new MarkerOptions().position(markll).icon(bitmap);
			oldMarker = (Marker) baiduMap.addOverlay(option);
			oldMarker.setZIndex(marker.getZIndex());
			oldIndex = marker.getZIndex();
			onTipMarker(marker.getZIndex());
			marker.remove();
		}
		return true;
	}

	/**
	 * Fills the bottom panel from the item at index and hides the nearest-site button while a
	 * site's panel is open; the map click handler reverses both.
	 */
	private void onTipMarker(int index) {

		BaiDuDataItem data = baiDuDataItems.get(index);
		ll_content_you_dialog.setVisibility(View.VISIBLE);
		mBtn_Navigate_MinDistance.setVisibility(View.GONE);
		mTv_Price.setText(getString(R.string.lovecar_mybaidumap_money_one_time, baiDuDataItems.get(index).getPrice()));
		mTv_Price_Discount.setText(baiDuDataItems.get(index).getDiscountPrice());
		mTv_SiteName.setText(baiDuDataItems.get(index).getName());
		Integer status = baiDuDataItems.get(index).getSiteOperationStatus();
		// Status 2 shows a maintenance label, and null or any other value clears it. The null
		// check is needed because comparing a null Integer with 2 would throw on unboxing.
		if (status != null && status == 2) {
			mTv_SiteStatus.setText("(维护中)");
		} else {
			mTv_SiteStatus.setText("");
		}
		String distacne = baiDuDataItems.get(index).getDistance();
		mTv_Distance.setText(getString(R.string.lovecar_mybaidumap_distance) + distacne);
		mTv_Address.setText(baiDuDataItems.get(index).getAddress());
	}

	/**
	 * Order matters here: baiduMap must be assigned before initLocation, because each fix writes
	 * location data to it. The list is also created here, before any reply can be parsed into it.
	 */
	@Override
	protected void initView(Bundle savedInstanceState,
							SharedPreferencesUtil sharedPreferencesUtils) {
		mMapView = (TextureMapView) findViewById(R.id.find_parking_space_map_view);
		ll_content_you_dialog = (LinearLayout) findViewById(R.id.ll_content_you_dialog);
		mBtnMyPosition = (Button) findViewById(R.id.location_bt);
		mCheck_Toggle = (CheckBox) findViewById(R.id.panoramic_cb);
		mCheck_Road = (CheckBox) findViewById(R.id.road_cb);
		mEditSearch = (EditText) findViewById(R.id.home_parking_search);
		mTv_Address = (TextView) findViewById(R.id.charge_describe_text);
		mTv_Price = (TextView) findViewById(R.id.wash_describe_text);
		mTv_Price_Discount = (TextView) findViewById(R.id.wash_describe_text_discount);
		mTv_Distance = (TextView) findViewById(R.id.charge_distance);
		mTv_SiteName = (TextView) findViewById(R.id.charge_name);
		mTv_SiteStatus = (TextView) findViewById(R.id.charge_status);
		mBtn_Navigate = (Button) findViewById(R.id.charge_bt_go);
		mBtn_Navigate_MinDistance = (Button) findViewById(R.id.btn_navigate);
		mImg_Back = (ImageView) findViewById(R.id.img_back);
		mText_City = (TextView) findViewById(R.id.text_city);
		String cityName = MyApplication.mCity;
		// replace drops every occurrence of the suffix string, not only the trailing one.
		if (cityName.endsWith(getString(R.string.lovecar_mybaidumap_city))) {
			cityName = cityName.replace(getString(R.string.lovecar_mybaidumap_city), "");
		}
		mText_City.setText(cityName);
		// Bottom padding for the map view's third child is 7/24 of the display height; for
		// example, 1920 px gives 1920 * 7 / 24 = 560 px.
		int height = getWindowManager().getDefaultDisplay().getHeight() * 7 / 24; // 屏幕高的7/24
		mMapView.getChildAt(2).setPadding(0, 0, 0, height);
		baiduMap = mMapView.getMap();
		baiduMap.setMyLocationEnabled(true);

		baiduMap.setOnMarkerClickListener(this);
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Tapping empty map clears the selection. The highlighted marker goes back to the normal
		// icon under the same z-index, the selection state resets, the panel hides, and the
		// nearest-site button returns when a nearest site is known.
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				if (oldMarker != null) {
					OverlayOptions option = new MarkerOptions()
							.position(oldMarker.getPosition())
							.icon(BitmapDescriptorFactory
									.fromBitmap(BitmapFactory.decodeResource(
											getResources(),
											R.drawable.home_site_n)));
					baiduMap.addOverlay(option).setZIndex(oldIndex);
					oldMarker.remove();
					oldMarker = null;
					oldIndex = -1;

				}
				ll_content_you_dialog.setVisibility(View.GONE);
				if (mMinWashSite != null) {
					mBtn_Navigate_MinDistance.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
		});
		initLocation(this);
		baiDuDataItems = new ArrayList<>();

		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {

			}

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {

			}

			// Only a pan that ends more than 5000 m from searchll triggers a redraw. A drag ending
			// 6200 m away moves searchll there and calls setUpBaiDuMap, while one ending 3000 m
			// away does nothing. The redraw reuses the current list and requests no new data.
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				mMapCenterLl = mapStatus.target;
				double distance = DistanceUtil.getDistance(searchll, mapStatus.target);
				if (distance > 5000) {
					searchll = mapStatus.target;
					setUpBaiDuMap();
				}
			}
		});
		setListener();
	}

	private void setListener() {
		mBtnMyPosition.setOnClickListener(this);
		mEditSearch.setOnClickListener(this);
		mCheck_Toggle.setOnCheckedChangeListener(this);
		mCheck_Road.setOnCheckedChangeListener(this);
		mBtn_Navigate.setOnClickListener(this);
		mBtn_Navigate_MinDistance.setOnClickListener(this);
		mImg_Back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The location button recentres the map, the search field opens the search screen, and
		// back closes the activity. charge_bt_go routes to the last tapped site, and btn_navigate
		// routes to the nearest one.
		switch (v.getId()) {
			case R.id.location_bt:
				baiDuLocation();
				break;
			case R.id.home_parking_search:
				WashMapActivity.start(this);
				break;
			case R.id.img_back:
				finish();
				break;
			case R.id.charge_bt_go:

				showDialog();

				break;
			case R.id.btn_navigate:
				// Before any reply has been parsed there is no nearest site, so the click does
				// nothing.
				if (mMinWashSite == null) {
					return;
				}
				markll = new LatLng(mMinWashSite.getLatitude(), mMinWashSite
						.getLongitud());
				showDialog();

				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.panoramic_cb:
				isShowMapType(isChecked);
				break;
			case R.id.road_cb:
				isShowTrafficEnabled(isChecked);
				break;
		}
	}

	/**
	 * Removes every overlay and resets the selection, then adds one normal-icon marker per list
	 * item, with the item's index as its z-index. The reused MarkerOptions gets a fresh position
	 * and icon before each addOverlay.
	 */
	private void setUpBaiDuMap() {
		oldIndex = -1;
		baiduMap.clear();
		oldMarker = null;
		OverlayOptions option;
		MarkerOptions markerOptions = new MarkerOptions();
		for (int i = 0; i < baiDuDataItems.size(); i++) {
			LatLng ll = new LatLng(baiDuDataItems.get(i).getLatitude(),
					baiDuDataItems.get(i).getLongitud());
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.home_site_n));
			option = markerOptions.position(ll).icon(bitmap);
			Marker marker = (Marker) baiduMap.addOverlay(option);
			marker.setZIndex(i);
			// On the first draw where a nearest site exists, its marker is selected through
			// onMarkerClick, which also opens its panel. isFirstComeIn is then cleared, so later
			// redraws make no automatic selection.
			if (mMinWashSite != null && isFirstComeIn) {
				if (mMinWashSite.getDistance() == baiDuDataItems.get(i)
						.getDistance()) {

					isFirstComeIn = false;
					onMarkerClick(marker);
				}
			}

		}
	}

	/**
	 * Animates the camera to the last fix over 500 ms; it needs a fix first, since currentll is
	 * null until then.
	 */
	public void baiDuLocation() {
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newLatLng(currentll);
		baiduMap.animateMapStatus(mapStatusUpdate, 500);
	}

	// 百度
	public void gotobaidu() {
		// Builds a Baidu Map driving route from the current fix to markll and logs the URI. The
		// intent is sent only to the Baidu Map package, and both points must be set.
		LogUtil.i("FUCK_OUT", "baidumap://map/direction?origin=name:我的位置|latlng:"
				+ currentll.latitude + "," + currentll.longitude
				+ "&destination=" + markll.latitude + "," + markll.longitude
				+ "&mode=driving&sy=0&index=0&target=1");
		Intent in1 = new Intent();
		in1.setData(
				Uri.parse("baidumap://map/direction?origin=name:我的位置|latlng:" + currentll.latitude + "," + currentll.longitude +
						"&destination=" + markll.latitude + "," + markll.longitude + "&mode=driving&sy=0&index=0&target=1")
		);
		in1.setPackage("com.baidu.BaiduMap");
		// When the package is not found, a toast asks the user to install the app instead of
		// starting the intent.
		if (isInstallByread("com.baidu.BaiduMap")) {
			startActivity(in1);
		} else {
			Toast.makeText(this, R.string.lovecar_mybaidumap_install_baidumap_please, Toast.LENGTH_SHORT)
					.show();// 没有安装
		}
	}

	/**
	 * 点击地图标记处理
	 *
	 * @param ddis
	 */
	public void didTouchItem(List<BaiDuDataItem> ddis) {
		Log.e("MyBaiDumap", ddis.toString());
	}

	// 高德
	public void gotogaode() {
		// Converts markll with bd_decrypt before building the Amap route URI, then checks for the
		// Amap package the same way gotobaidu does.
		LatLng newll = bd_decrypt(markll);
		Intent intent = new Intent(
				"android.intent.action.VIEW",
				android.net.Uri
						.parse("androidamap://route?sourceApplication=小猫爱车&dlat="
								+ newll.longitude + "&dlon=" + newll.latitude
								+ "&dname=终点&dev=0&t=0")
		);
		if (isInstallByread("com.autonavi.minimap")) {
			startActivity(intent);
		} else {
			Toast.makeText(this, R.string.lovecar_mybaidumap_install_gaodemap_please, Toast.LENGTH_SHORT)
					.show();// 没有安装
		}
	}

	// 经纬度转换
	private LatLng bd_decrypt(LatLng gg_lat) {
		// Subtracts two fixed offsets and turns the point into polar form. It nudges the radius
		// and angle by small sine and cosine terms scaled with x_pi, converts back, and rounds
		// both results to 6 decimals, passing longitude as the first LatLng argument.
		double x = gg_lat.longitude - 0.0065, y = gg_lat.latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double gg_lng = z * Math.cos(theta);
		double gg_lat1 = z * Math.sin(theta);
		return new LatLng(dataDigit(6, gg_lng), dataDigit(6, gg_lat1));
	}

	// 格式化经纬度保留6位小数
	private double dataDigit(int dignum, double data) {
		BigDecimal bg = new BigDecimal(data);
		// ROUND_HALF_UP rounds half up, so 116.4039875 becomes 116.403988.
		// The dignum argument does not change the scale.
		return bg.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	// 是否安装
	private boolean isInstallByread(String packageName) {
		// An app counts as installed when the package manager knows it.
		try {
			// Flag 0 asks for no extra package details; only whether the lookup throws matters
			// here.
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 地图路况开关
	 */
	public void isShowTrafficEnabled(boolean isCheck) {
		baiduMap.setTrafficEnabled(isCheck);

	}

	/**
	 * 地图卫星图、普通图切换
	 */
	public void isShowMapType(boolean isCheck) {
		if (isCheck) {
			baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
		} else {
			baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		}
	}

	/**
	 * 请求附近洗车点数据
	 *
	 * @param longitude
	 * @param latitude
	 */
	private void getData(Double longitude, Double latitude) {
		// The list is replaced only once the reply has been parsed, so marker z-indexes from the
		// last draw keep their items until then.
		HttpSmallUtils.getWashMaplList(longitude, latitude,
				new OnHttpResultListener<String>() {
					@Override
					public void onSuccess(String s) {
						LogUtil.i("MyBaiDuMap", s);
						// A reply is used only when success is true and data.flag is 1. If success
						// is false, a server-error toast shows. If flag is not 1, nothing shows.
						// An empty array shows the no-data toast and leaves the old list and
						// markers in place.
						if (s != null) {
							try {
								JSONObject object = new JSONObject(s);
								if (object.optBoolean("success")) {
									JSONObject object1 = object
											.getJSONObject("data");
									if (object1.optInt("flag") == 1) {
										JSONArray jarray = object1
												.optJSONArray("data");
										if (jarray != null && jarray.length() > 0) {
											ArrayList<BaiDuDataItem> items = new ArrayList<>();
											int mistemp = -1;
											for (int i = 0; i < jarray.length(); i++) {
												BaiDuDataItem bdi = new BaiDuDataItem();
												JSONObject jo = jarray
														.optJSONObject(i);
												bdi.setAddress(jo
														.optString("address"));
												bdi.setCompanyName(jo
														.optString("companyName"));
												bdi.setLatitude(jo
														.optDouble("latitude"));
												bdi.setLongitud(jo
														.optDouble("longitud"));
												bdi.setName(jo
														.optString("name"));
												String price = jo
														.optString("price");
												// The price is in hundredths, so "1500" becomes
												// 15.0. An empty or null price leaves it unset.
												if (StringUtils.isNotEmpty(price) && !"null".equals(price)) {
													double priceStr = Double.valueOf(price);
													bdi.setPrice(SmallCarUtils.getDigitalString(priceStr / 100.0));
												}
												// getInt throws when siteOperationStatus is missing
												// or not numeric. The catch then abandons the whole
												// reply, so the list is not replaced.
												Integer operationStatus = jo.getInt("siteOperationStatus");

												bdi.setSiteOperationStatus(operationStatus);
												// Whole metres from the site to currentll as it
												// stands when the reply is parsed; the int cast
												// truncates any fraction.
												int distance = (int) DistanceUtil.getDistance(
														new LatLng(
																bdi.getLatitude(),
																bdi.getLongitud()),
														MyBaiDuMap.currentll);
												// For example, 850 m gives "850m", while 2345 m
												// passes 2.345 to getDigitalString and appends "km".
												String dis = (distance >= 1000) ?
														SmallCarUtils.getDigitalString(distance / 1000.0) + "km" :
														distance + "m";
												bdi.setDistance(dis);
												String discountPrice = jo.optString("discountPrice");
												// The discount follows the same hundredths rule as
												// the price; an empty or "null" value leaves the
												// discount text unset.
												if (StringUtils.isNotEmpty(discountPrice) && !"null".equals(discountPrice)) {
													String temp = SmallCarUtils.getDigitalString(Double.valueOf(discountPrice) / 100.0);
													bdi.setDiscountPrice("会员价: " + temp + "/次");
												}
												items.add(bdi);
												// mistemp starts at -1, meaning no site yet. The
												// strict comparison keeps the first of equally near
												// sites: distances 900, 400, 400 select the second
												// item.
												if (mistemp > distance || mistemp == -1) {
													mistemp = distance;
													mMinWashSite = bdi;
													mBtn_Navigate_MinDistance.setVisibility(View.VISIBLE);
												}
											}
											// clear and addAll keep the same static list object
											// instead of assigning a new one.
											baiDuDataItems.clear();
											baiDuDataItems.addAll(items);
											setUpBaiDuMap();
										} else {
											showToast(getString(R.string.lovecar_mybaidumap_data_null));
										}

									}
								} else {
									showToast(getString(R.string.common_server_exception));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onError(Throwable throwable) {
						// A failed request shows the throwable's text as a toast.
						showToast(throwable.toString());
					}

					@Override
					public void onFinished() {

					}
				}
		);
	}


	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// Fixes without a city are ignored, so no update or request happens until the city is
			// resolved.
			if (bdLocation == null || mMapView == null) {
				return;
			}
			if (bdLocation.getCity() == null) {
				return;
			}
			// Stores the full city name app-wide before trimming the suffix for the label.
			MyApplication.mCity = bdLocation.getCity();
			String cityName = MyApplication.mCity;
			if (cityName.endsWith(getString(R.string.lovecar_mybaidumap_city))) {
				cityName = cityName.replace(getString(R.string.lovecar_mybaidumap_city), "");
			}
			mText_City.setText(cityName);
			Double Latitude = bdLocation.getLatitude();
			Double Longitud = bdLocation.getLongitude();
			// A request goes out on every fix, about every 900 ms given initLocation's interval,
			// and before currentll is updated for this fix.
			getData(Longitud, Latitude);
			currentll = new LatLng(bdLocation.getLatitude(),
					bdLocation.getLongitude());
			// Resets the redraw reference point to the user on each fix.
			searchll = currentll;
			// Keeps the first camera target once one has been set.
			mMapCenterLl = mMapCenterLl == null ? currentll : mMapCenterLl;
			// direction uses the latest heading stored by the orientation callback.
			MyLocationData data = new MyLocationData.Builder().accuracy(
					bdLocation.getRadius()).direction(oriention).latitude(
					bdLocation.getLatitude()).longitude(
					bdLocation.getLongitude()).build();
			baiduMap.setMyLocationData(data);
			MyLocationConfiguration config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true,
					bitmapDescriptor);
			baiduMap.setMyLocationConfiguration(config);
			// The first fix moves the camera to the user at zoom 16.
			if (isFirstLocation) {
				isFirstLocation = false;
				MapStatus status = new MapStatus.Builder().target(currentll).zoom(16f)
						.build();
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(status);
				baiduMap.setMapStatus(mapStatusUpdate);// 设置比例尺
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1000 carries a "latLng" extra; when it is present, the camera jumps there at
		// zoom 16, otherwise nothing happens.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1000:
					LatLng latLng = data.getParcelableExtra("latLng");
					if (latLng != null) {
						MapStatus mStatus = new MapStatus.Builder().target(latLng)
								.zoom(16).build();
						MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mStatus);
						baiduMap.setMapStatus(msu);
					}
					break;
			}
		}
	}

	private MyOrientionListener myOrientionListener;
	private EditText mEditSearch;
	private Button mBtn_Navigate;
	private LinearLayout ll_content_you_dialog;
	private TextureMapView mMapView;
	private Button mBtnMyPosition;
	private CheckBox mCheck_Toggle;
	private CheckBox mCheck_Road;
	private TextView mTv_Distance, mTv_SiteName, mTv_Price, mTv_Price_Discount, mTv_Address, mTv_SiteStatus;
	private BaiduMap baiduMap;

	// 导航按钮
	private Button mBtn_Navigate_MinDistance;
	private ImageView mImg_Back;
	private TextView mText_City;
	// 导航方式选择
	private Dialog mDiaogRemove;
	private ImageButton mBtn_Menu;


	/**
	 * Builds the route-choice dialog: a full-width sheet at the bottom that closes on an outside
	 * touch or back, offering Baidu, Amap or cancel.
	 */
	private void initShareDialog() {
		mDiaogRemove = new Dialog(this, R.style.dialog_bottom_full);
		mDiaogRemove.setCanceledOnTouchOutside(true);
		mDiaogRemove.setCancelable(true);
		Window window = mDiaogRemove.getWindow();
		window.setGravity(Gravity.BOTTOM);
		View view = View.inflate(this, R.layout.dialog_bai_du_choange_bt, null);
		view.findViewById(R.id.bai_du_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotobaidu();
			}
		});
		view.findViewById(R.id.gao_de_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotogaode();
			}
		});
		view.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDiaogRemove != null && mDiaogRemove.isShowing()) {
					mDiaogRemove.dismiss();
				}
			}
		});
		window.setContentView(view);
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The dialog is created on first use and reused afterwards.
	 */
	private void showDialog() {
		if (mDiaogRemove == null) {
			initShareDialog();
		}
		mDiaogRemove.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		// The map view pauses before the activity does, mirroring onResume, where it resumes
		// after.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops fixes and unregisters the listener so no location callback reaches the map after
		// this. It then detaches the orientation callback and destroys the map view.
		super.onDestroy();
		if (locationClient != null) {
			locationClient.stop();
			locationClient.unRegisterLocationListener(myLocationListener);
			locationClient = null;
		}
		myOrientionListener.setOnOrientionListener(null);
		mMapView.onDestroy();
	}

	@Override
	protected int setContentView() {
		return R.layout.layout_find_parking_space;
	}

}
