/*
 * Lets the user pick a cover image from two linked lists: categories on the left and photos of the
 * chosen category on the right. getData loads the categories, and its onFinished then calls
 * getPhotoData(0) whether the request succeeded or not. getPhotoData pages through photos 20 at a
 * time, driven by pull-to-refresh, load-more and the reload buttons, which share the page,
 * isLoaded, mPosition and index fields. The toolbar's confirm menu returns the selected photo's
 * path and full image address to the caller as the activity result, then closes the activity.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.version3.view.find.adapter.CoverAdapter;
import com.lannotor.eyed.version3.view.find.adapter.CoverPhotoAdapter;
import com.lannotor.eyed.version3.view.find.entity.CoverData;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述: 选择封面
 */
public class CoverActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {

	private static final String TAG = "CoverActivity";

	//标题头
	private MainCommonToolBar customToolBarView;
	//左边列表
	private RecyclerView mRecyclerViewLeft;
	/**
	 * Category list backing the left adapter; the entry whose click flag is true is the
	 * highlighted one.
	 */
	private List<CoverData> list;
	//右边列表
	private RecyclerView mRecyclerViewRight;
	/**
	 * Photos of the current category, accumulated across pages; cleared only when page 1 arrives.
	 */
	private List<CoverData> mList;
	private RefreshLayout mRefreshLayout;
	private CoverAdapter adapterLeft;
	private CoverPhotoAdapter adapterRight;
	private String imageString;
	private String ossPath = "";
	/**
	 * Position in mList of the selected photo, reset to 0 whenever page 1 loads.
	 */
	private int index;
	/**
	 * Position in list of the highlighted category. Loop counters named i inside the request
	 * callbacks shadow this field, so those loops never change it.
	 */
	private int i;
	/**
	 * Next photo page to request, counted from 1.
	 */
	private int page = 1;
	/**
	 * True once a page came back with fewer than 20 photos; load-more then ends without a request.
	 */
	private boolean isLoaded = false;
	/**
	 * Category position reused by reload, refresh and load-more so they query the same category as
	 * the last click.
	 */
	private int mPosition;
	private DataLoadFailedView failedView;
	private DataLoadFailedView failedViewAll;
	private LinearLayout root_view;

	@Override
	protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
		setContentView(R.layout.activity_cover);
		StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
		initView();
		getData();
		initListener();
	}

	/**
	 * Starts the picker for a result; the caller receives "image_model" and "ossPath" in
	 * onActivityResult under requestCode, and only when a photo existed at the selected index.
	 */
	public static void enterCoverActivity(Activity context, int requestCode) {
		Intent intent = new Intent(context, CoverActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	private void initView() {
		list = new ArrayList<>();
		mList = new ArrayList<>();
		mRefreshLayout = findViewById(R.id.refresh_layout);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setOnLoadmoreListener(this);

		// 当刷新或加载数据时，禁止操作其他视图
		mRefreshLayout.setDisableContentWhenLoading(true);
		mRefreshLayout.setDisableContentWhenRefresh(true);

		// SmartRefreshLayout 颜色
		mRefreshLayout.setPrimaryColors(R.color.white);
		mRefreshLayout.setPrimaryColorsId(R.color.white);
		failedView = findViewById(R.id.gif_view);
		failedViewAll = findViewById(R.id.failed_view_all);
		root_view = findViewById(R.id.root_view);

		customToolBarView =  findViewById(R.id.customToolBarView);
		customToolBarView.setTitle(getString(R.string.campagin_coveractivity_cover));
		customToolBarView.setRightTitle(getString(R.string.campagin_coveractivity_determine));
		customToolBarView.toggleThreeMenu(true);
		mRecyclerViewLeft =  findViewById(R.id.recycler_view_left);
		mRecyclerViewRight =  findViewById(R.id.recycler_view_right);
		LinearLayoutManager layoutLeft = new LinearLayoutManager(CoverActivity.this, LinearLayoutManager.VERTICAL, false);
		LinearLayoutManager layoutRight = new LinearLayoutManager(CoverActivity.this, LinearLayoutManager.VERTICAL, false);
		mRecyclerViewLeft.setLayoutManager(layoutLeft);
		mRecyclerViewRight.setLayoutManager(layoutRight);
	}

	private void initListener() {
		//        获取选择按钮的回调
		customToolBarView.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
			@Override
			public void onMenuThreeClick(View view) {
				// The result is set only when a photo exists at index; finish() runs either way,
				// so confirming with no photos closes the picker without setting a result.
				if (mList != null && mList.size() > index) {
					imageString = "http://image.example/" + mList.get(index).getUrl();
					ossPath = mList.get(index).getUrl();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("image_model", imageString);
					bundle.putString("ossPath", ossPath);
					intent.putExtras(bundle);

					setResult(Activity.RESULT_OK, intent);
				}
				finish();
			}
		});
		failedView.setReloadBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!NetUtils.isNetConnected(CoverActivity.this)) {
					ToastUtil.showShort(CoverActivity.this, R.string.not_connect_network);
					return;
				}
				// Reloading the photo panel restarts paging from page 1 for the last chosen
				// category and shows the list again before the request answers.
				page = 1;
				isLoaded = false;
				getPhotoData(mPosition);
				setLayoutVisibility(true, true);
			}
		});
		failedViewAll.setReloadBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!NetUtils.isNetConnected(CoverActivity.this)) {
					ToastUtil.showShort(CoverActivity.this, R.string.not_connect_network);
					return;
				}

				getData();
				setLayoutVisibilityAll(true, true);
			}
		});
	}

	/**
	 * Switches the right panel between the photo list and its failure view. The second flag
	 * chooses the network icon with a reload button, or the empty-result icon without one.
	 */
	private void setLayoutVisibility(boolean isVisibility, boolean is_not_connect_network) {
		if(mRecyclerViewRight != null){
			mRecyclerViewRight.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
		}
		if (failedView != null) {
			failedView.setVisibility(isVisibility? View.GONE : View.VISIBLE);
			failedView.setReloadVisibility(is_not_connect_network);
			failedView.setImage(is_not_connect_network ? R.drawable.icon_network_not :
					R.drawable.search_icon_result);
		}
		// On a network-type failure the page counter steps back so the next load-more asks for the
		// same page again; for example a failed page 3 leaves page at 2, and the next load-more
		// raises it back to 3.
		if (!isVisibility && is_not_connect_network) {
			if(page>1){
				page--;
			}
		}
	}

	/**
	 * Same switch as setLayoutVisibility but for the whole screen, hiding root_view behind the
	 * full-page failure view; it leaves the page counter alone.
	 */
	private void setLayoutVisibilityAll(boolean isVisibility, boolean is_not_connect_network) {
		if(root_view != null){
			root_view.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
		}
		if (failedViewAll != null) {
			failedViewAll.setVisibility(isVisibility ? View.GONE : View.VISIBLE);
			failedViewAll.setReloadVisibility(is_not_connect_network);
			failedViewAll.setImage(is_not_connect_network ? R.drawable.icon_network_not :
					R.drawable.search_icon_result);
		}
	}

	private void getData() {
		if (!NetUtils.isNetConnected(CoverActivity.this)) {
			ToastUtil.showShort(CoverActivity.this, R.string.not_connect_network);
			setLayoutVisibilityAll(false, true);
			return;
		}
		HttpFindUtils.httpGetTypeList(new OnHttpResultListener<String>() {
			@Override
			public void onSuccess(String s) {
				LogUtil.i(TAG, "获取封面模板标签列表数据"+s);
				if (s != null) {
					try {
						JSONObject object = new JSONObject(s);
						String code = object.getString("code");
						// Only code "0000" counts as success; any other code shows the full-page
						// failure view with the reload button.
						if ("0000".equals(code)) {
							list.clear();
							JSONArray array = object.optJSONArray("result");
							if(array != null && array.length() > 0){
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject = array.getJSONObject(i);
									CoverData data = new CoverData();
									data.setName(jsonObject.optString("name"));
									data.setSort(jsonObject.optInt("sort"));
									data.setIcon(jsonObject.optString("icon"));
									data.setTypeId(jsonObject.optString("typeId"));
									data.setCreate_time(jsonObject.optString("createTime"));
									// The first category starts highlighted, which matches the i
									// field's starting value of 0 and the getPhotoData(0) call in
									// onFinished.
									if (i == 0) {
										data.setClick(true);
									} else {
										data.setClick(false);
									}
									list.add(data);
								}
								// The adapter is created once and keeps a reference to list, so
								// later loads only refill list and notify.
								if (adapterLeft == null) {
									adapterLeft = new CoverAdapter(list, CoverActivity.this, clickListener);
									mRecyclerViewLeft.setAdapter(adapterLeft);
								}
								adapterLeft.notifyDataSetChanged();
							}else{
								// An empty category array shows the empty-result image without a
								// reload button.
								setLayoutVisibilityAll(false, false);
							}

						} else {
							setLayoutVisibilityAll(false, true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				setLayoutVisibilityAll(false, true);
			}

			@Override
			public void onFinished() {
				getPhotoData(0);
			}
		});
	}

	private void getPhotoData(int i) {
		if (!NetUtils.isNetConnected(CoverActivity.this)) {
			ToastUtil.showShort(CoverActivity.this, R.string.not_connect_network);
			setLayoutVisibility(false, true);
			return;
		}
		String str = "";
		// With no categories loaded, no type id is taken from the list and str stays as
		// initialised.
		if (list != null && list.size() > 0) {
			str = list.get(i).getTypeId();
		}
		HttpFindUtils.httpGetCoverList(str, page, 20, new OnHttpResultListener<String>() {
			@Override
			public void onSuccess(String s) {
				LogUtil.i(TAG, "获取封面模板图片列表数据"+s);
				if (s != null) {
					try {
						JSONObject object = new JSONObject(s);
						String string = object.getString("code");
						if ("0000".equals(string)) {
							JSONArray array = object.optJSONArray("result");
							// Page 1 replaces the list and resets the selection; later pages
							// append after the existing photos.
							if (page == 1) {
								mList.clear();
								index = 0;
							}
							if(array != null && array.length() > 0){
								for (int i = 0; i < array.length(); i++) {
									JSONObject object1 = array.getJSONObject(i);
									CoverData coverData = new CoverData();
									coverData.setUrl(object1.optString("url"));
									// The first photo of the first page starts selected, matching
									// index being reset to 0 when the first page loads.
									if (i == 0 && page == 1) {
										coverData.setSelect(true);
									} else {
										coverData.setSelect(false);
									}
									mList.add(coverData);
								}
								if (adapterRight == null) {
									adapterRight = new CoverPhotoAdapter(CoverActivity.this, mList, clickListenerPhoto);
									mRecyclerViewRight.setAdapter(adapterRight);
								}
								adapterRight.notifyDataSetChanged();

								// A short page marks the end; for example page 2 returning 7
								// photos sets isLoaded, while exactly 20 leaves more to fetch.
								if (array.length() < 20) {
									isLoaded = true;
								}
								setLayoutVisibility(true, true);
							}else{
								// An empty first page shows the empty-result view; an empty later
								// page only shows a "no more" toast and keeps the loaded photos.
								if(page == 1){
									setLayoutVisibility(false, false);
								}else{
									ToastUtil.showShort(CoverActivity.this, getString(R.string.campagin_coveractivity_no_more));
								}
							}

						} else {
							// A non-"0000" code hides the photo list only when no categories are
							// loaded.
							if(list == null || list.size() == 0){
								setLayoutVisibility(false, true);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				setLayoutVisibility(false, true);
			}

			@Override
			public void onFinished() {
				// Both finish calls run because this one callback ends whichever of refresh or
				// load-more started the request.
				mRefreshLayout.finishRefresh();
				mRefreshLayout.finishLoadmore();
				LogUtil.i(TAG, "联网获取内容完成");
			}
		});
	}

	CoverAdapter.onClickListener clickListener = new CoverAdapter.onClickListener() {
		@Override
		public void onClick(View view, int position) {
			if (view.getId() == R.id.tabTv) {
				// Tapping the already highlighted category does nothing, so its photos are not
				// refetched.
				if(i == position){
					return ;
				}
				list.get(i).setClick(false);
				i = position;
				list.get(i).setClick(true);
				mPosition = position;
				// Switching category restarts paging at page 1; getPhotoData then clears mList
				// when that page arrives.
				page = 1;
				isLoaded = false;
				getPhotoData(position);
				index = 0;
				if (adapterRight == null) {
					adapterRight = new CoverPhotoAdapter(CoverActivity.this, mList, clickListenerPhoto);
					mRecyclerViewRight.setAdapter(adapterRight);
				}
				adapterLeft.notifyDataSetChanged();
				adapterRight.notifyDataSetChanged();
			}
		}
	};

	CoverPhotoAdapter.onClickListener clickListenerPhoto = new CoverPhotoAdapter.onClickListener() {
		@Override
		public void onClick(View view, int position) {
			if (view.getId() == R.id.cover) {
				// Moves the selection flag from the old photo to the tapped one so only one photo
				// shows as selected, and keeps the result values in step with it.
				if(index == position){
					return ;
				}
				mList.get(index).setSelect(false);
				index = position;
				mList.get(index).setSelect(true);
				if (adapterRight != null) {
					adapterRight.notifyDataSetChanged();
				}
				ossPath = mList.get(index).getUrl();
				imageString = "http://image.example/" + mList.get(index).getUrl();
			}
		}
	};

	@Override
	public void onLoadmore(RefreshLayout refreshlayout) {
		if (!NetUtils.isNetConnected(CoverActivity.this)) {
			ToastUtil.showShort(CoverActivity.this, R.string.not_connect_network);
			refreshlayout.finishLoadmore();
			return;
		}
		// After a short page has been seen, load-more just closes its spinner instead of
		// requesting another page.
		if (isLoaded) {
			refreshlayout.finishLoadmore();
			return;
		}
		++page;
		getPhotoData(mPosition);
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		if (!NetUtils.isNetConnected(CoverActivity.this)) {
			ToastUtil.showShort(CoverActivity.this, R.string.not_connect_network);
			refreshlayout.finishRefresh();
			return;
		}
		// Refresh reloads only the photos of the current category from page 1; the category list
		// is not fetched again.
		page = 1;
		isLoaded = false;
		getPhotoData(mPosition);
	}
}
