/*
 * Shows the members of one group, loaded from the server, and lets the user switch between a
 * five-column grid and a vertical list, open a member's profile, invite members or remove them.
 * httpGetData shows a waiting dialog and asks HttpGroupUtils for the members; mHttpResultListener
 * parses the JSON into mDatas, sorts it by sort letter and installs a new
 * GroupMemberRecycleAdapter for the current layout. The toolbar popup's second item enters editing
 * mode, where item taps toggle checks instead of opening profiles, and the delete button posts the
 * checked ids. After a removal succeeds, editing ends, the list reloads and an UpdateEvent is
 * posted.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonPopupWindow;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.adapter.GroupMemberAdapter;
import com.lannotor.eyed.home.home.adapter.GroupMemberRecycleAdapter;
import com.lannotor.eyed.home.home.entity.GroupMemberData;
import com.lannotor.eyed.home.home.utils.ChineseSpellParser;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.mine.activity.PersonalDataAcitvity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberActivityOld extends BaseActivity implements GroupMemberRecycleAdapter.MyItemClickListener {


	private static final String TAG = "GroupMemberActivity";
	/**
	 * Layout mode values kept in mType: TYPE_LEFT is the five-column grid, TYPE_RIGHT the vertical
	 * list.
	 */
	public static final int TYPE_LEFT = 0;
	public static final int TYPE_RIGHT = 1;
	private static final String USER_TYPE = "user_type";
	private ImageView mLeftList;
	private ImageView mRightList;
	private LinearLayoutManager mLinearLayoutManager;
	private GroupMemberAdapter mListViewAdapter;
	private GroupMemberAdapter mGridViewAdapter;
	private RecyclerView mRecycleView;
	private GridLayoutManager mGridLayoutManager;
	private GroupMemberRecycleAdapter mAdapter;
	private List<GroupMemberData> mDatas;
	private TextView mTotal;
	private ChineseSpellParser mParser;
	private String mGroupId;
	private WaitingDataDialog mDialog;
	private ModelComparator mCamparator;
	/**
	 * True while removal mode is on; onItemClick then toggles checks instead of opening profiles,
	 * and each new adapter is told the flag.
	 */
	private boolean mEditing;
	private Button mDeleteBtn;
	private CommonToolBar mToolBar;
	private LinearLayout mDataLayout;
	private DataLoadFailedView mFaildView;
	private TextView mTitle;
	private TextView mContent;
	private ImageView mIv;
	private CommonPopupWindow mPopupWindow;
	private String mUserType;
	private int mType = TYPE_LEFT;
	private MarginDecoration mMarginDecoration;


	@Override
	protected void onCreateMethod(SharedPreferencesUtil mSharedPreferencesUtil, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
		setContentView(R.layout.activity_member_group);
		StatusBarUtils.setWindowStatusBarColor(this, com.lannotor.eyed.R.color.APP_color);
		initView();
		setListener();
		httpGetData();

	}

	private void initView() {
		EventBusUtils.register(this);
		// Both extras are put by enterGroupMemberActivity; the "user_type" key equals USER_TYPE.
		mGroupId = getIntent().getStringExtra("id_group");
		mUserType = getIntent().getStringExtra("user_type");

		mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
		mToolBar.setToolbarTitle("群成员");
		mToolBar.setRightBtnResource(R.drawable.mine_icon_more_n);
		mToolBar.setRightTvTitle("取消");
		mToolBar.setRightBtnVisible(true);
		mTotal = (TextView) findViewById(R.id.total);

		mLeftList = (ImageView) findViewById(R.id.left_list_iv);
		mRightList = (ImageView) findViewById(R.id.right_list_iv);
		mDeleteBtn = (Button) findViewById(R.id.delete);
		mRecycleView = (RecyclerView) findViewById(R.id.member_recyclerView);

		mFaildView = (DataLoadFailedView) findViewById(R.id.failed_view);
		// Reloading goes through the same network check and dialog as the first load.
		mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				httpGetData();
			}
		});
		mDataLayout = (LinearLayout) findViewById(R.id.data_layout);
		mTitle = (TextView) findViewById(R.id.group_title);
		mContent = (TextView) findViewById(R.id.group_content);
		mIv = (ImageView) findViewById(R.id.group_iv);
		mParser = ChineseSpellParser.getInstance();
		mCamparator = new ModelComparator();
		mDatas = new ArrayList<>();

	}

	private void setListener() {
		mLeftList.setOnClickListener(this);
		mRightList.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		mToolBar.setRightBtnClicklistener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is not offered before any member is loaded.
				if (mDatas.size() == 0) {
					return;
				}
				// User types "4" and "5" get no popup at all, so they can neither invite nor
				// remove.
				if (mUserType.equals("4")||mUserType.equals("5")){
					return;
				}
				// The popup is built once and reused, so the user type is only read the first
				// time; destroyPopupWindow clears it so the next tap builds it again.
				if(mPopupWindow==null){
					mPopupWindow = new CommonPopupWindow(GroupMemberActivityOld.this);
					// Only user type "1" sees the second item, which enters removal mode.
					if ("1".equals(mUserType)) {
						mPopupWindow.setItemTwoVisible(true);
					}else{
						mPopupWindow.setItemTwoVisible(false);
					}
					mPopupWindow.setOnItemClickListener(new CommonPopupWindow.OnItemClickListener() {
						@Override
						public void ItemOneClick() {
							InviteFriendActivity.gotoInviteFriendActivity(GroupMemberActivityOld.this,mGroupId);

						}

						@Override
						public void ItemTwoClick() {
							// Removal mode swaps the toolbar's "more" button for its text button,
							// which leaves the mode again.
							mToolBar.setRightBtnVisible(false);
							mToolBar.setRightTvVisible(true);
							mDeleteBtn.setVisibility(View.VISIBLE);
							mEditing = true;
							refreshAdapter();
						}

						@Override
						public void cancelWindow() {
							destroyPopupWindow();
						}
					});
					mPopupWindow.setItemOneText("邀请成员");
					mPopupWindow.setItemTwoText("移除成员");
				}
				if(!mPopupWindow.isShowing()){
					mPopupWindow.showPopupWindow(v);
				}
			}
		});
		mToolBar.setRightTvClicklistener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditing = false;
				mDeleteBtn.setVisibility(View.GONE);
				mToolBar.setRightBtnVisible(true);
				mToolBar.setRightTvVisible(false);
				// Leaving removal mode clears every check, so a later removal starts from an empty
				// selection.
				for (GroupMemberData data : mDatas) {
					data.setChecked(false);
				}
				refreshAdapter();
			}
		});
	}

	@Override
	public void onItemClick(View view, int position) {
		// The position indexes mDatas directly, because each adapter is built over that same list.
		if (mEditing) {
			if (mDatas.get(position).isChecked()) {
				mDatas.get(position).setChecked(false);
			} else {
				mDatas.get(position).setChecked(true);
			}
			refreshAdapter();
		}else{
			//跳转到个人信息页面
			PersonalDataAcitvity.enterPersonalDataAcitvity(this,mDatas.get(position).getId());
		}
	}

	/**
	 * No adapter exists until the first load succeeds or the layout is switched, so this is then a
	 * no-op.
	 */
	private void refreshAdapter() {
		if (mAdapter != null) {
			mAdapter.setEditing(mEditing);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroyMethod() {
		// Unregistering here pairs with the register in initView, so no UpdateEvent reaches a
		// destroyed activity.
		super.onDestroyMethod();
		EventBusUtils.unregister(this);
		destroyPopupWindow();
		if(mDialog!=null){
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}
	}

	private void destroyPopupWindow() {
		// The popup is only dismissed and dropped while it is showing; a hidden popup is kept for
		// reuse.
		if(mPopupWindow!=null&&mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	/**
	 * 获取群成员数据
	 */
	private void httpGetData() {
		if (NetUtils.isNetConnected(this)) {
			// One dialog object is shared by loading and removal and is only dismissed by
			// closeDialog, never recreated while the activity lives.
			if (mDialog == null) {
				mDialog = new WaitingDataDialog(this);
			}
			mDialog.setContent("数据加载中，请稍后。。。");
			mDialog.show();
			HttpGroupUtils.httpGetGroupMemberDataFromServer("0", mGroupId, true, 5000, mHttpResultListener);
		} else {
			// With no network the data area is hidden and the failed view offers reload with the
			// network icon.
			setLayoutVisibility(false, true);
			ToastUtil.showShort(this, R.string.not_connect_network);
		}

	}


	/**
	 * visibe chooses between the data layout and the failed view, and the toolbar button follows
	 * it; visibeReload shows the reload button with the network icon, otherwise the content icon
	 * without reload. Loading calls it as (false, true) for errors and (false, false) for an empty
	 * group.
	 */
	private void setLayoutVisibility(boolean visibe, boolean visibeReload) {
		mDataLayout.setVisibility(visibe ? View.VISIBLE : View.GONE);
		mFaildView.setVisibility(visibe ? View.GONE : View.VISIBLE);
		mToolBar.setRightBtnVisible(visibe);
		mFaildView.setReloadVisibility(visibeReload);
		mFaildView.setImage(visibeReload ? R.drawable.icon_network_not : R.drawable.icon_content_not);

	}

	public static void enterGroupMemberActivity(Context context, String idGroup, String userType) {
		Intent intent = new Intent(context, GroupMemberActivityOld.class);
		intent.putExtra("id_group", idGroup);
		intent.putExtra(USER_TYPE, userType);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_list_iv:
				// Only acts when switching from the list; tapping the grid icon while already in
				// grid mode does nothing.
				if (1 == mType) {
					mType = TYPE_LEFT;
					mLeftList.setImageResource(R.drawable.mine_friends_glist_h);
					mRightList.setImageResource(R.drawable.mine_friends_hlist_n);

					if (mGridLayoutManager == null) {
						mGridLayoutManager = new GridLayoutManager(this, 5);
					}
					mRecycleView.setLayoutManager(mGridLayoutManager);
					// A new adapter is made because the adapter takes mType at construction; the
					// editing flag is passed on so a mode switch keeps removal mode and checks.
					mAdapter = new GroupMemberRecycleAdapter(this, mDatas, mType);
					mAdapter.setOnItemClickListener(this);
					mAdapter.setEditing(mEditing);
					mRecycleView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}

				break;
			case R.id.right_list_iv:
				if (TYPE_LEFT== mType) {
					mType = TYPE_RIGHT;
					mLeftList.setImageResource(R.drawable.mine_friends_glist_n);
					mRightList.setImageResource(R.drawable.mine_friends_hlist_h);
					if (mLinearLayoutManager == null) {
						mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
					}
					mRecycleView.setLayoutManager(mLinearLayoutManager);
					mAdapter = new GroupMemberRecycleAdapter(this, mDatas, mType);
					mAdapter.setOnItemClickListener(this);
					mAdapter.setEditing(mEditing);
					mRecycleView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}

				break;
			case R.id.delete:
				// Collects the ids of all checked members; the order follows mDatas.
				List<String> deleteDatas = new ArrayList<>();
				for (GroupMemberData data : mDatas) {
					if (data.isChecked()) {
						deleteDatas.add(data.getId());
					}
				}
				if(deleteDatas.size()==0){
					ToastUtil.showShort(this,"未选择需要移除的成员!");
					break;
				}
				String id = MyApplication.getInstance().getUserID();
				// If the only checked member is the current user, nothing is sent. When the
				// current user is checked together with others, the loop below drops that one id
				// and the rest are still posted.
				if(deleteDatas.size()==1&& TextUtils.equals(id,deleteDatas.get(0))){
					ToastUtil.showShort(this,"无法移除群主!");
					break;
				}
				// The dialog is shown before the request and closed by
				// mHttpPostResultListener.onFinished.
				if (mDialog == null) {
					mDialog = new WaitingDataDialog(this);
				}
				mDialog.setContent("移除成员中，请稍后。。。");
				mDialog.show();
				// 当前用户自己不在移除列表中
				for(Iterator it = deleteDatas.iterator();it.hasNext();){
					String uid = (String )it.next();
					if(TextUtils.equals(id,uid)){
						it.remove();
						break;
					}
				}
				HttpGroupUtils.httpPostDeleteDataFromServer(mGroupId,deleteDatas,true,1000,mHttpPostResultListener);
				break;
		}
	}

	/**
	 * Parses the member list. The "0000" code rebuilds mDatas; "0124" and any other code leave
	 * mDatas as it was and show the failed view, with reload only for other codes. A null result
	 * or bad JSON also shows the failed view with reload.
	 */
	OnHttpResultListener<String> mHttpResultListener = new OnHttpResultListener<String>() {

		@Override
		public void onSuccess(String  result) {
			LogUtil.i(TAG, "群成员返回数据为:" + result);
			JSONObject jsonObject = null;
			if (result != null) {
				try {
					jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");
					if ("0000".equals(code)) {
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						// Cleared only after the code check passes, so a failed reload keeps the
						// earlier members.
						mDatas.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							GroupMemberData data = new GroupMemberData();
							data.setChecked(false);
							// Null JSON fields become empty strings, so later code never sees null
							// for these values.
							data.setId(json.isNull("userId") ? "" : json.getString("userId"));
							data.setIv(json.isNull("logo") ? "" : json.getString("logo"));
							String name = json.isNull("nickName") ? "" : json.getString("nickName");
							data.setName(name);
							data.setUserType(json.isNull("userType") ? "" : json.getString("userType"));
							data.setSignature(json.isNull("signature") ? "" : json.getString("signature"));
							// 设置拼音
							String pinyin = mParser.getSelling(name);
							// Sort letter example: if the spelling of a name starts with "z", the
							// letter is "Z"; an empty name keeps "#", and a spelling starting with
							// a non-letter such as "1" fails the [A-Z] test and also gets "#".
							String sortLetter = "#";
							if (!TextUtils.isEmpty(name)) {
								sortLetter = pinyin.substring(0, 1).toUpperCase();
							}
							if (sortLetter.matches("[A-Z]")) {
								data.setSortLetters(sortLetter.toUpperCase());
							} else {
								data.setSortLetters("#");
							}
							mDatas.add(data);
						}
						// Collections.sort is stable, so members with the same letter keep the
						// server's order.
						Collections.sort(mDatas, mCamparator);
						mTotal.setText("(" + mDatas.size() + "人)");
						if (mType == TYPE_LEFT) {
							if (mGridLayoutManager == null) {
								mGridLayoutManager = new GridLayoutManager(GroupMemberActivityOld.this, 5);
							}
							mRecycleView.setLayoutManager(mGridLayoutManager);
						} else if (TYPE_RIGHT == mType) {
							if (mLinearLayoutManager == null) {
								mLinearLayoutManager = new LinearLayoutManager(GroupMemberActivityOld.this, LinearLayoutManager.VERTICAL, false);
							}
							mRecycleView.setLayoutManager(mLinearLayoutManager);
						}
						// The adapter is rebuilt for the current mType without calling setEditing,
						// unlike the layout switch in onClick.
						mAdapter = new GroupMemberRecycleAdapter(GroupMemberActivityOld.this, mDatas, mType);
						mAdapter.setOnItemClickListener(GroupMemberActivityOld.this);
						mRecycleView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						// An empty array shows the failed view without reload, the same as the
						// "0124" case.
						if(jsonArray.length()==0){
							setLayoutVisibility(false,false);
						}else{
							setLayoutVisibility(true,true);
						}

					} else if ("0124".equals(code)) {
//						群成员暂时无数据
						setLayoutVisibility(false,false);
					} else {
						ToastUtil.showShort(GroupMemberActivityOld.this, "获取数据失败");
						setLayoutVisibility(false,true);
					}
				} catch (JSONException e) {
					setLayoutVisibility(false,true);
					e.printStackTrace();
				}
			} else {
				setLayoutVisibility(false,true);
			}
		}

		@Override
		public void onError(Throwable error) {
			ToastUtil.showShort(GroupMemberActivityOld.this, "获取数据失败");
			setLayoutVisibility(false,true);
			LogUtil.i(TAG, "联网获取群成员数据结果错误：error=" + error);
		}

		@Override
		public void onFinished() {
			// Called after both success and error, so the dialog is closed in either case.
			closeDialog();
			LogUtil.i(TAG, "联网获取群成员数据完成");
		}
	};

	private void closeDialog() {
		if (this.mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Handles the removal response; only code "0000" counts as success, and every other outcome
	 * just shows a failure toast and keeps removal mode and the checks.
	 */
	OnHttpResultListener<String>  mHttpPostResultListener = new OnHttpResultListener<String>() {

		@Override
		public void onSuccess(String result) {
			LogUtil.i(TAG, "联网获取结果：result=" + result);
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");
					if ("0000".equals(code)) {
						mToolBar.setRightBtnVisible(true);
						mToolBar.setRightTvVisible(false);
						mDeleteBtn.setVisibility(View.GONE);
						mEditing = false;
						// Removal mode is switched off before reloading; the reload replaces
						// mDatas with fresh, unchecked members.
						httpGetData();
						// Posted sticky with code 2, the code onEventMainThread answers by
						// reloading.
						EventBus.getDefault().postSticky(new UpdateEvent(2, mGroupId,"-1"));
						ToastUtil.showShort(GroupMemberActivityOld.this, "移除成员成功");
					} else {
						ToastUtil.showShort(GroupMemberActivityOld.this, "移除成员失败");
					}
				} catch (JSONException e) {
					ToastUtil.showShort(GroupMemberActivityOld.this, "移除成员失败");
					e.printStackTrace();
				}
			} else {
				ToastUtil.showShort(GroupMemberActivityOld.this, "移除成员失败");
			}

		}

		@Override
		public void onError(Throwable error) {
			ToastUtil.showShort(GroupMemberActivityOld.this, "移除成员失败");
			LogUtil.i(TAG, "联网移除成员数据结果错误：error=" + error);
		}

		@Override
		public void onFinished() {
			closeDialog();
			LogUtil.i(TAG, "联网移除成员数据完成");
		}
	};

	/**
	 * Orders members by sort letter: "@" first, "#" last, other letters alphabetically. Example:
	 * "B" against "#" returns -1, so "B" comes first; "#" against "A" returns 1.
	 */
	public class ModelComparator implements Comparator<GroupMemberData> {

		@Override
		public int compare(GroupMemberData o1, GroupMemberData o2) {
			// Equal letters must return 0 before the special cases, or two "#" entries would
			// compare as -1 both ways.
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			} else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
				return -1;
			} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
				return 1;
			} else {
				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		}

	}
	/**
	 * Invoked by EventBus on the main thread; only code 2 reloads, and other codes are ignored.
	 */
	public void onEventMainThread(UpdateEvent event) {
		if (2 == event.getCode()) {
			httpGetData();
		}
	}
	/**
	 * Puts the same margin of 10 dp, converted to pixels once in the constructor, on all four
	 * sides of each item.
	 */
	private class MarginDecoration extends RecyclerView.ItemDecoration {
		private int margin;

		public MarginDecoration(Context context) {
			margin = DensityUtil.dp2px(context, 10);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			outRect.set(margin, margin, margin, margin);
		}
	}
}
