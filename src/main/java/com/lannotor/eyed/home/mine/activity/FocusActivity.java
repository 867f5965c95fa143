/*
 * Shows the groups the current user or device follows as a paged list, ten rows per request, with
 * pull-to-refresh, load-more and a swipe action that unfollows a group after a confirm dialog.
 * getData posts the page number in current and appends the parsed rows to dataList, and
 * setLayoutVisibility swaps between the list and an empty or reload view. An unfollow goes through
 * postCancelFocus, which on success sends an UNFOLLOW event; this activity receives it in
 * onEventMainThread and removes the row. mPositon ties these steps together: it holds the row last
 * tapped, and the event handler acts only on events for that row's group id.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.activity.GroupMemberManageActivity;
import com.lannotor.eyed.home.mine.adapter.FocusRecycleViewAdapter;
import com.lannotor.eyed.home.mine.entity.FocusCommunityData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*** 关注的社群***/
public class FocusActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadmoreListener {
	private final String TAG = FocusActivity.class.getSimpleName();

	private CommonToolBar mToolbar;
	
	private RecyclerView ffc_lv;//列表
	public FocusRecycleViewAdapter adapter;//适配器
	private List<FocusCommunityData> dataList = new ArrayList<>();//关注的社群数据
	private FocusCommunityData focusCommunityData;//关注社群的实体
	/**
	 * One-based page number sent to the server. setLayoutVisibility, or getData when rows are shown,
	 * steps it back when a load past page 1 fails, so the same page is asked for again.
	 */
	private int current = 1;//当前页面
	public Map<Integer, Boolean> selectedMap = new HashMap<>();
	private WaitingDataDialog mWaitingDialog;
	private CancelFocusDialog mDialog;
	/**
	 * Index in dataList of the row last tapped; set before the dialog or next screen opens and
	 * read again when the confirm button or an event arrives.
	 */
	private int mPositon;
	private RefreshLayout mRefreshLayout;
	private DataLoadFailedView mFaildView;
	/**
	 * mFirstEnter makes only the first load, or a load from the reload button, show the waiting
	 * dialog; isLoaded is set once a page comes back short and stops load-more from sending
	 * requests until a refresh clears it.
	 */
	private boolean mFirstEnter = true, isLoaded = false;


	@Override
	protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
		setContentView(R.layout.fragment_focus_community);

		StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
		// initView must run first, because getData calls into the refresh layout and the list view
		// that it looks up.
		initView();
		getData();
	}

	private void initView() {
		// Registers for the events handled in onEventMainThread; onDestroyMethod unregisters.
		EventBusUtils.register(this);
		mToolbar = (CommonToolBar) findViewById(R.id.toolbar);
		mToolbar.setToolbarTitle("关注");
		ffc_lv = (RecyclerView) findViewById(R.id.focus_recyclerView);
		ffc_lv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

		mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setOnLoadmoreListener(this);
		// While a refresh or load-more runs the list takes no touches, so no row can be tapped
		// while dataList is being cleared or extended.
		mRefreshLayout.setDisableContentWhenLoading(true);
		mRefreshLayout.setDisableContentWhenRefresh(true);
		mFaildView = (DataLoadFailedView) findViewById(R.id.failed_view);
		mFaildView.setContentTvTitle("暂无内容~");
		mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting mFirstEnter again makes the retry show the waiting dialog.
				mFirstEnter = true;
				getData();
			}
		});
	}

	@Override
	public void onLoadmore(RefreshLayout refreshlayout) {
		// Once the last page has been seen, the footer is closed without a request.
		if (isLoaded) {
			refreshlayout.finishLoadmore();
		} else {
			// Moves to the next page before the request; a failed request moves it back.
			current++;
			getData();
		}
	}

	@Override
	public void onRefresh(final RefreshLayout refreshlayout) {
		// A refresh starts over from page 1 with an empty list, so onSuccess rebuilds the rows
		// from scratch instead of appending to the old ones.
		current = 1;
		dataList.clear();
		isLoaded = false;
		getData();
	}

	/**
	 * 取消关注社群post
	 **/
	private void postCancelFocus(String id) {
		RequestParams params = new RequestParams("https://api.app.example/v3/gp/disOneGroupFocus");
		//当前用户登陆状态 判断用户id
		String userID = MyApplication.getInstance().getUserID();
		String deviceID = MyApplication.getInstance().getDeviceID();
		// A logged-in user id wins; if it is empty or "0", the device id is sent; if both are
		// missing, neither field is sent.
		if (!TextUtils.isEmpty(userID) && !"0".equals(userID)) {
			params.addBodyParameter("userId", userID);
		} else if (!TextUtils.isEmpty(deviceID) && ! "0".equals(deviceID)) {
			params.addBodyParameter("deviceId", deviceID);
		}
		params.addBodyParameter("gpId", id);//群社id

		LogUtil.i(TAG, "取消关注群入参--->" + params.toString());
		// The token is added after the log call, so the logged parameters do not include it.
		params.addBodyParameter("token", (String) SharedPreferencesUtil.getInstance().get(this, "token", "0"));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cancelledException) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				LogUtil.i(TAG, "取消关注群返回错误--->" + throwable.toString());
				ToastUtil.showShort(FocusActivity.this, "取消关注失败");
			}

			@Override
			public void onFinished() {
				// Closes the waiting dialog that the confirm button opened, whether the request
				// succeeded or failed.
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(String result) {
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String code = jsonObject.getString("code");
						if ("0000".equals(code)) {
							// The row is not removed here; removal happens when this event reaches
							// onEventMainThread, matched against the group id of the row at
							// mPositon.
							EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.UNFOLLOW, dataList.get(mPositon).getGpId()));
							ToastUtil.showShort(FocusActivity.this, "取消关注成功");

						} else {
							ToastUtil.showShort(FocusActivity.this, "取消关注失败");
						}

					} catch (JSONException e) {
						ToastUtil.showShort(FocusActivity.this, "取消关注失败");
						e.printStackTrace();
					}
				} else {
					ToastUtil.showShort(FocusActivity.this, "取消关注失败");
				}
			}
		});
	}

	public void onEventMainThread(UpdateEvent event) {
		switch (event.getCode()) {
			case EventBusUtils.EventCode.UNFOLLOW:
				//取消关注社群
				if (TextUtils.equals(event.getId(), dataList.get(mPositon).getGpId())) {
					// Removes the tapped row, closes its open swipe menu and, if no rows are left,
					// shows the empty-content view without a reload button.
					dataList.remove(mPositon);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						adapter.closeMenu();
					}
					if (dataList.size() == 0) {
						setLayoutVisibility(false, false);
					}
				}
				break;
			case 3:
				//加入社群
				if (TextUtils.equals(event.getId(), dataList.get(mPositon).getGpId())) {
					String data = event.getData();
					if (data.equals("2")) {
						// Code 3 with data "2" counts as a new member, so the count goes up by
						// one, e.g. "12" becomes "13"; the "" used for a null value stays empty.
						if (!TextUtils.isEmpty(dataList.get(mPositon).getUserNum())) {
							dataList.get(mPositon).setUserNum(String.valueOf(Integer.parseInt(dataList.get(mPositon).getUserNum()) + 1));
						}
						adapter.notifyItemChanged(mPositon);
					}
				}
				break;
			case 11:
				//退出社群
				if (TextUtils.equals(event.getId(), dataList.get(mPositon).getGpId())) {
					// Code 11 lowers the member count by one; an empty count stays empty. There is
					// no break, so control falls into default, which does nothing more.
					if (!TextUtils.isEmpty(dataList.get(mPositon).getUserNum())) {
						dataList.get(mPositon).setUserNum(String.valueOf(Integer.parseInt(dataList.get(mPositon).getUserNum()) - 1));
					}
					adapter.notifyItemChanged(mPositon);
				}
			default:
				break;
		}
	}

	private void closeDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	private void closeWaitingDialog() {
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroyMethod() {
		super.onDestroyMethod();
		EventBusUtils.unregister(this);
		// Dialogs still showing are dismissed before the activity goes away, and the references
		// are dropped.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
		if (mWaitingDialog != null) {
			if (mWaitingDialog.isShowing()) mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	private void showWaitingDialog() {
		// The waiting dialog is created on first use and reused afterwards.
		if (mWaitingDialog == null) {
			mWaitingDialog = new WaitingDataDialog(this);
		}
		mWaitingDialog.show();
	}

	/**
	 * post请求服务器返回关注的社群的数据
	 */
	private void getData() {
		// With no network the request is skipped; the reload view is shown instead when no rows are
		// shown, else the rows stay.
		if (NetUtils.isNetConnected(this)) {
			if (mFirstEnter) {
				showWaitingDialog();
				mFirstEnter = false;
			}
			RequestParams params = new RequestParams("https://api.app.example/v3/gp/listGroupFocus.do");
			//获取当前登陆用户ID 获取用户id  未登陆前 用户id设为0
			String userID = MyApplication.getInstance().getUserID();
			String deviceID = MyApplication.getInstance().getDeviceID();
			if (!TextUtils.isEmpty(userID) && !"0".equals(userID)) {
				params.addBodyParameter("userId", userID);
			} else if (!TextUtils.isEmpty(deviceID) && ! "0".equals(deviceID)) {
				params.addBodyParameter("deviceId", deviceID);
			}

			// Page number plus a fixed page size of 10; the size must match the short-page check
			// that sets isLoaded.
			params.addBodyParameter("current", String.valueOf(current));
			params.addBodyParameter("length", "10");

			LogUtil.i(TAG, "关注社群入参--->" + params.toString());
			params.addBodyParameter("token", (String) SharedPreferencesUtil.getInstance().get(this, "token", ""));
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(Callback.CancelledException cancelledException) {
				}

				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					LogUtil.i(TAG, "关注社群返回错误--->" + throwable.toString());
					// With no rows, the reload view is shown. Otherwise the page number steps
					// back: if loading page 3 fails, current returns to 2, so the next load-more
					// asks for page 3 again.
					if(dataList.size() == 0){
						setLayoutVisibility(false, true);
					}else if(current > 1){
						current--;
					}
				}

				@Override
				public void onFinished() {
					closeWaitingDialog();
					// Both finish calls are made because this callback cannot tell whether a
					// refresh or a load-more started the request.
					mRefreshLayout.finishRefresh();
					mRefreshLayout.finishLoadmore();
				}

				@Override
				public void onSuccess(String result) {
					LogUtil.i(TAG, "关注社群返回数据为--->" + result);
					if (result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("code").equals("0000")) {//查询成功
								JSONArray jsonArray = jsonObject.getJSONArray("result");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									FocusCommunityData data = new FocusCommunityData();
									// Each missing or null field becomes "", so the adapter never
									// gets a null string.
									String id = object.isNull("gpId") ?  "" : object.getString("gpId");//ID
									data.setGpId(id);
									String ivPath = object.isNull("logo") ?  "" : object.getString("logo");//头像

									// The image host is put before the returned logo path, so an
									// empty logo gives only the host.
									data.setLogo("http://image.app.example/" + ivPath);

									String name = object.isNull("gpName") ?  "" : object.getString("gpName");//名称
									data.setGpName(name);
									
									String number = object.isNull("userNum") ?  "" : object.getString("userNum");//人数
									data.setUserNum(number);
									
									String des = object.isNull("introduction") ?  "" : object.getString("introduction");//简介
									data.setIntroduction(des);

									String label = object.isNull("gpLabels") ?  "" : object.getString("gpLabels");//标签

									data.setGpLabels(label);
									// Rows are appended; a refresh has already emptied the list,
									// so page 1 replaces and later pages add.
									dataList.add(data);
								}
								// The adapter and its click listener are created only on the first
								// successful load; later pages only notify it.
								if (adapter == null) {
									adapter = new FocusRecycleViewAdapter(FocusActivity.this, dataList);
									ffc_lv.setAdapter(adapter);
									adapter.setIonSlidingViewClickListener(new FocusRecycleViewAdapter.IonSlidingViewClickListener() {
										@Override
										public void onItemClick(View view, int position) {
											switch (view.getId()) {
												case R.id.focus_layout:
													// The dialog's confirm button reads mPositon rather
													// than the position passed here.
													mPositon = position;
													if (mDialog == null) {
														mDialog = new CancelFocusDialog(FocusActivity.this);
													}
													mDialog.setContent("确定取消关注该社群吗?");
													mDialog.setCancelListener(new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													});
													mDialog.setQueryListener(new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															// Network is checked again when the user confirms,
															// because the dialog may sit open while the
															// connection drops.
															if (!NetUtils.isNetConnected(FocusActivity.this)) {
																ToastUtil.showShort(FocusActivity.this, R.string.not_connect_network);
															} else {
																showWaitingDialog();
																postCancelFocus(dataList.get(mPositon).getGpId());
															}
														}
													});
													mDialog.show();
													break;
												case R.id.num:
													mPositon = position;
													GroupMemberManageActivity.enterGroupMemberManageActivity(FocusActivity.this, dataList.get(position).getGpId());
													break;
												case R.id.iv:
												case R.id.content_layout:
													mPositon = position;
													GroupHomeActivity.enterGroupHomeActivity(FocusActivity.this, dataList.get(position).getGpId());
													break;
												default:
													break;
											}
										}
									});
								}
								adapter.notifyDataSetChanged();
								// An empty first page shows the empty-content view without a
								// reload button; any other result shows the list.
								if (current == 1 && jsonArray.length() == 0) {
									setLayoutVisibility(false, false);
								} else {
									setLayoutVisibility(true, true);
								}
								// A short page marks the end. For example, 7 rows stop load-more
								// at once; with exactly 10 rows on the last page, the next
								// load-more asks for one more page, gets 0 rows, and only then
								// sets isLoaded.
								if (jsonArray.length() < 10) isLoaded = true;
							} else if ("0124".equals(jsonObject.getString("code"))) {
								//没有更多
								if (current == 1) {
									setLayoutVisibility(false, false);
								}
							} else {
								// Any other code shows the server's message, and with no rows also
								// the reload view.
								if(dataList.size() == 0){
									setLayoutVisibility(false, true);
								}
								ToastUtil.showShort(FocusActivity.this, jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							if(dataList.size() == 0){
								setLayoutVisibility(false, true);
							}
							e.printStackTrace();
						}
					} else if(dataList.size() == 0){
						setLayoutVisibility(false, true);
					}
				}
			});
		} else {
			// Without network no callback will run, so the refresh and load-more spinners are
			// stopped here, and the page number is rolled back as it is on a failed request.
			mRefreshLayout.finishRefresh();
			mRefreshLayout.finishLoadmore();
			if(dataList.size() == 0){
				setLayoutVisibility(false, true);
			}else if(current > 1){
				current--;
			}
			ToastUtil.showShort(this, R.string.not_connect_network);
		}
	}

	/**
	 * @param visible      RecyclerView的可视性
	 * @param reloadVisible 重新加载布局的可视性
	 */
	private void setLayoutVisibility(boolean visible, boolean reloadVisible) {
		// The list and the failed view are never shown together. reloadVisible picks between the
		// no-network image with a reload button and the no-content image without one.
		ffc_lv.setVisibility(visible ? View.VISIBLE : View.GONE);
		mFaildView.setVisibility(visible ? View.GONE : View.VISIBLE);
		mFaildView.setReloadVisibility(reloadVisible);
		mFaildView.setImage(reloadVisible ? R.drawable.icon_network_not : R.drawable.icon_content_not);
		// The page is stepped back only when the list is hidden behind the reload view, that is,
		// for a failed load past page 1.
		if (!visible && reloadVisible && current > 1) {
			current--;
		}
	}
}
