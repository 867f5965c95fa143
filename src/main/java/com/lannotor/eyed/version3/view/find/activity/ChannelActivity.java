/*
 * Lets the user choose and order channels and then publish that choice. The incoming channel ids
 * and names become the upper "selected" grid. A server request fills the lower grid with
 * recommended channels. Tapping a chip moves its LabelData object from one grid's list to the
 * other, and both adapters are refreshed after every move. Publishing joins the selected ids, each
 * numbered by its position, into one string and sends it. On success an edit_channel event is
 * posted and the screen closes. getData and editChannels share a single waiting dialog, which each
 * request shows and its onFinished dismisses.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.views.CustomToolBarView;
import com.lannotor.eyed.version3.view.find.adapter.ChannelsAdapter;
import com.lannotor.eyed.version3.view.find.entity.LabelData;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *desc:选择频道页面
 */
public class ChannelActivity extends BaseActivity {
	private static final String TAG = "ChannelActivity";
	private CustomToolBarView customToolBarView;
	/**
	 * 默认的频道
	 */
	private  ArrayList<String> mChannelList;
	
	/**
	 * Parallel to mChannelList by index, and it decides how many chips start selected: a name is
	 * only attached when the name list has an entry at that index.
	 */
	private  ArrayList<String> mChannelId;
	
	private RecyclerView recyclerViewSelected;

	private ChannelsAdapter selectedAdapter;

	private StaggeredGridLayoutManager selectedManager;

	private WaitingDataDialog mWaitingDialog;

	private ChannelsAdapter myAdapter;

	/**
	 * Candidate channels for the lower grid, filled by getData and by chips removed from the
	 * selected grid; it is the backing list of myAdapter.
	 */
	private List<LabelData> mList;

	private RecyclerView mView;

	/**
	 * Backing list of selectedAdapter; its order is the order encoded by getMyString when
	 * publishing.
	 */
	private List<LabelData> selectedList;
	

	@Override
	protected int setContentView() {

		return R.layout.activity_channels;
	}

	/**
	 * The extra keys "list" and "listId" must match the keys read back in initView.
	 */
	public static void enterChannelActivity(Context context,ArrayList<String> mChannelList,ArrayList<String> mChannelId) {
		Intent intent = new Intent(context, ChannelActivity.class);
		intent.putStringArrayListExtra("list", mChannelList);
		intent.putStringArrayListExtra("listId", mChannelId);
		context.startActivity(intent);
	}

	@Override
	protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
		initView();
		initEvent();
		getData();
	}

	private void initView() {
		customToolBarView = (CustomToolBarView) findViewById(R.id.customToolBarView);
		customToolBarView.setTitle(getString(R.string.find_cahnnelactivity_select_channel));
		customToolBarView.setRightTvVisibility(true);
		customToolBarView.setTitleTextSize(18);
		customToolBarView.setRightTitleTextSize(16);
		customToolBarView.setRightTitle(getString(R.string.find_cahnnelactivity_publish));
		mChannelList = getIntent().getStringArrayListExtra("list");
		mChannelId = getIntent().getStringArrayListExtra("listId");

		recyclerViewSelected = (RecyclerView) findViewById(R.id.recycleview_selected);
		selectedManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
		recyclerViewSelected.setLayoutManager(selectedManager);
		mList = new ArrayList<LabelData>();
		selectedList = new ArrayList<>();

		// Builds one LabelData per id; if names are fewer than ids, the extra chips keep whatever
		// name LabelData defaults to.
		for (int i = 0; i < mChannelId.size(); i++) {
			LabelData labelData = new LabelData();
			labelData.setChannelId(mChannelId.get(i));
			if(i < mChannelList.size()){
				labelData.setChannelName(mChannelList.get(i));
			}
			selectedList.add(labelData);
		}

		selectedAdapter = new ChannelsAdapter(selectedList, this, true);
		myAdapter = new ChannelsAdapter(mList, this, false);

		recyclerViewSelected.setAdapter(selectedAdapter);

		selectedAdapter.setOnItemClickListener(new ChannelsAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Chips named like the hot and social default channels cannot be removed, so a
				// click on them does nothing.
				if (!getString(R.string.find_cahnnelactivity_hot).equals(selectedList.get(position).getChannelName())
						&& !getString(R.string.find_cahnnelactivity_social).equals(selectedList.get(position).getChannelName())) { // 排除默认频道
					// The duplicate check depends on LabelData's own equals; without it the same
					// chip could appear twice in the lower grid.
					if (!mList.contains(selectedList.get(position))) {
						mList.add(selectedList.get(position));
					}
					// The item is removed by index after being copied, so position must still
					// point at the clicked chip when this runs.
					selectedList.remove(position);
					selectedAdapter.notifyDataSetChanged();
					myAdapter.notifyDataSetChanged();
				}
			}
		});

		mView = (RecyclerView) findViewById(R.id.recyc);
		StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
		mView.setLayoutManager(manager);
		myAdapter.setOnItemClickListener(new ChannelsAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Guards against a stale position after the list has shrunk.
				if (mList.size() > position) {
					// A channel already in the selected list is refused with a toast and left in
					// place in the lower grid.
					if (selectedList.contains(mList.get(position))) {
						ToastUtil.showShort(ChannelActivity.this,getString(R.string.find_cahnnelactivity_not_select_repeat));
						return;
					} else {
						LabelData labelData = mList.get(position);
						selectedList.add(labelData);
						mList.remove(position);
						selectedAdapter.notifyDataSetChanged();
						myAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		mView.setAdapter(myAdapter);
	}

	private void initEvent() {
		customToolBarView.setRightTitleOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editChannels(getMyString(selectedList));
			}
		});
	}

	/**
	 * Runs once from initView; the dialog stays up until onFinished, whether the request succeeded
	 * or not.
	 */
	private void getData() {
		//初始化 WaitingDataDialog
		if (mWaitingDialog == null) {
			mWaitingDialog = new WaitingDataDialog(this);
		}
		mWaitingDialog.setContent(getString(R.string.find_cahnnelactivity_data_loading));
		mWaitingDialog.show();
		HttpFindUtils.httpGetSearchgetRecommendChannelList(new OnHttpResultListener<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.i(TAG, "推荐频道返回的参数" + result);
				if (result != null) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(result);
						String code = jsonObject.getString("code");
						// Only code "0000" is processed; any other code leaves the lower grid
						// empty, with no message.
						if ("0000".equals(code)) {
							JSONArray resultArray = jsonObject.getJSONArray("result");
							if (resultArray != null) {
								if (resultArray.length() > 0) {
									for (int i = 0; i < resultArray.length(); i++) {
										JSONObject resultJSON = resultArray.getJSONObject(i);
										LabelData label = new LabelData();
										label.setChannelName(resultJSON.get("channelName") == null ? "" : resultJSON.getString("channelName"));
										label.setChannelId(resultJSON.get("channelId") == null ? "" : resultJSON.getString("channelId"));
										label.setSelected(false);
										// Server items are appended, so chips moved down earlier
										// keep their places ahead of them.
										mList.add(label);
									}
									// Recommended channels whose name matches a selected one are
									// only flagged as selected, not removed; they stay in mList.
									if (selectedList.size() > 0) {
										for (LabelData labelData : selectedList) {
											for (int i = 0; i < mList.size(); i++) {
												if (mList.get(i).getChannelName().equals(labelData.getChannelName())) {
													mList.get(i).setIsSelected(true);
												}
											}
										}
									}
									myAdapter.notifyDataSetChanged();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onFinished() {
				// The dialog is nulled after dismissing, so the next request creates a fresh one.
				if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
					mWaitingDialog = null;
				}
			}
		});
	}

	/**
	 * Without a network connection it only shows a toast and sends nothing.
	 */
	private void editChannels(final String channels){
		if (!NetUtils.isNetConnected(ChannelActivity.this)) {
			ToastUtil.showShort(ChannelActivity.this,getString(R.string.not_connect_network));
			return;
		}
		//初始化 WaitingDataDialog
		if (mWaitingDialog == null) {
			mWaitingDialog = new WaitingDataDialog(this);
		}
		mWaitingDialog.setContent(getString(R.string.find_cahnnelactivity_data_loading));
		mWaitingDialog.show();
		HttpFindUtils.httpGetSearcheditUserChannel(channels, new OnHttpResultListener<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.i(TAG, "编辑频道返回参数：" + result);
				if (result != null){
					try {
						JSONObject jsonObject = new JSONObject(result);
						String code = jsonObject.getString("code");
						if("0000".equals(code)){
							// The event tells other screens the channel set changed before this
							// one closes; on any other code the server's "msg" text is shown and
							// the screen stays open.
							EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.edit_channel));
							finish();
						}else{
							ToastUtil.showShort(ChannelActivity.this,jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				LogUtil.i(TAG, "编辑频道返回参数：" + e);
			}

			@Override
			public void onFinished() {
				if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
					mWaitingDialog = null;
				}
			}
		});
	}

	/**
	 * Encodes each channel as id-position with 1-based positions, comma separated; ids "a","b"
	 * give "a-1,b-2,", trimmed to "a-1,b-2". An empty or null list yields "".
	 */
	private String getMyString(List<LabelData> list) {
		StringBuffer buffer = new StringBuffer();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				buffer.append(list.get(i).getChannelId() + "-" + (i + 1)).append(",");
			}
		}
		String result = buffer.toString();
		if (result.isEmpty()) {
			return result;
		}
		// Drops the trailing comma that the loop adds after every entry.
		return result.substring(0, result.length() - 1);
	}
}
