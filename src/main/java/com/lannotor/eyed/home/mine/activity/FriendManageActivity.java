/*
 * Shows the signed-in user's friends as a paged, letter-sorted list with local name search,
 * per-row delete, chat, profile, and inviting a friend into groups. getHttpData loads pages of 10
 * into two lists: mSearchList keeps every friend loaded so far, and mList holds what the adapter
 * shows, refilled from mSearchList by the search box. Row buttons reach the activity through the
 * adapter's sliding-view listener. The invite button loads that friend's eligible groups into
 * mGroupDataList, and the toolbar send action then posts the selected group ids for the row stored
 * in mPositon. Pull-to-refresh resets paging and clears both lists before reloading, and
 * setLayoutVisibility switches between the list, an empty state and a reload view.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.FriendSlidingButtonView;
import com.lannotor.eyed.common.views.HorizontalRecycleView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.ChineseSpellParser;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.mine.adapter.FriendItemGroupAdapter;
import com.lannotor.eyed.home.mine.adapter.FriendManageAdapter;
import com.lannotor.eyed.home.mine.entity.FriendManageData;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendManageActivity extends BaseActivity implements OnRefreshListener,OnLoadmoreListener,View.OnClickListener {

	private final static String TAG = "FriendManageActivity";
	private CommonToolBar mToolBar;
	private RefreshLayout refresh_layout;
	private RecyclerView mRecyclerView;
	private FriendManageAdapter mAdapter;
	private LinearLayoutManager mLinearLayoutManager;
	/**
	 * 1-based page number sent with each friend request. onLoadmore increments it, and the failure
	 * paths step it back so a failed page is requested again.
	 */
	private int current = 1;
	/**
	 * Set once a page returns fewer than 10 items, after which onLoadmore stops requesting.
	 * onRefresh clears it.
	 */
	private boolean isLoaded = false;
	private  WaitingDataDialog mDialog;
	/**
	 * When true, the next getHttpData shows the waiting dialog and then clears the flag, so paging
	 * and pull-to-refresh load without it. The reload button and onRestartMethod set it again.
	 */
	private boolean mFirstEnter = true;
	private EditText mSearchEditTv;
	private ImageView mClearIv,mSearchIv;
	private LinearLayout mDataLayout;
	private  DataLoadFailedView mFaildView;
	private  EditIntroduceDialog mSendDialog;
	private CancelFocusDialog mDeleteDialog;
	/**
	 * Adapter position of the row whose invite button was last tapped. inviteFriendToGroups and
	 * resetInviteClick use it to find the friend and the row view. It stays -1 until an invite
	 * button is tapped.
	 */
	private int mPositon = -1;
	/**
	 * Groups offered for the expanded row, replaced on each invite lookup and handed by reference
	 * to that row's FriendItemGroupAdapter. The selection flags toggled there are what the toolbar
	 * send action counts.
	 */
	private List<FriendManageData.FriendItemGroupData> mGroupDataList;
	
	/**
	 * List the adapter displays; it is the same instance passed to FriendManageAdapter, so it is
	 * cleared and refilled in place and never reassigned.
	 */
	private List<FriendManageData> mList;
	private ChineseSpellParser mParser;
	private ModelComparator mCamparator;
	/**
	 * Flipped by each invite-button tap; decides whether the loaded group strip and the toolbar
	 * send action are shown.
	 */
	private boolean mClickInvite;
	private TextView mTotal,mAddFriend;
	/**
	 * Every friend loaded so far, kept sorted. Search copies matches from it into mList, and an
	 * empty query restores mList from it.
	 */
	private ArrayList<FriendManageData> mSearchList = new ArrayList<FriendManageData>();
	private String mName = "";
	private org.xutils.common.Callback.Cancelable mHttp;
	private TextView mTitle,mContent,mLookBtn;
	private LinearLayout mLookGroupLayout;
    /**
     * Set when the look button opens SameGroupManageActivity, so onRestartMethod reloads friends
     * on return. The add-friend button opens the same screen without setting it.
     */
    private boolean mClickNearBtn;

	@Override
	protected void onCreateMethod(SharedPreferencesUtil spUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
		setContentView(R.layout.activity_manage_friend);
		StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
		// initView must run before setListener, which uses mAddFriend and mLookBtn assigned there.
		// getHttpData runs last because its callback needs mList, mParser and the views.
		initView();
		setListener();
		getHttpData();
	}
	
	private void initView(){
		mToolBar = (CommonToolBar)findViewById(R.id.toolbar);
		mToolBar.setToolbarTitle("我的好友");
		mToolBar.setRightTvTitle("发送邀请");
		mToolBar.setRightTvClicklistener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts selections in mGroupDataList, which holds the groups of the last expanded
				// row. With none selected, a toast replaces the dialog.
				int selectSize = 0;
				for (FriendManageData.FriendItemGroupData data:mGroupDataList){
					if(data.isSelect()){
						selectSize++;
					}
				}
				if(selectSize == 0){
					ToastUtil.showShort(FriendManageActivity.this,"未选择要邀请的社群!");
				}else{
					// A new dialog is built on each press. inviteFriendToGroups later reads the
					// typed reason from this same mSendDialog field.
					mSendDialog = new EditIntroduceDialog(FriendManageActivity.this,"邀请原因","请填写邀请原因",200);
					mSendDialog.setTitle("邀请原因");
					mSendDialog.setRightBtnTv("发送");
					mSendDialog.setCancelListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					mSendDialog.setQueryListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//发送邀请
							if (!NetUtils.isNetConnected(FriendManageActivity.this)) {
								ToastUtil.showShort(FriendManageActivity.this, R.string.not_connect_network);
							} else {
								// The waiting dialog shown here is dismissed by closeDialog in the
								// invite request's onFinished.
								showWaitingDialog();
								inviteFriendToGroups();
							}
						}
					});
					mSendDialog.show();
				}
			}
		});
		refresh_layout = (RefreshLayout) findViewById(R.id.refresh_layout);
		refresh_layout.setOnRefreshListener(this);
		refresh_layout.setOnLoadmoreListener(this);
		// The layout blocks content touches while a refresh or load-more runs, which is the period
		// in which mList is cleared or appended.
		refresh_layout.setDisableContentWhenLoading(true);
		refresh_layout.setDisableContentWhenRefresh(true);
		mSearchEditTv = (EditText)findViewById(R.id.search);
		mSearchEditTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ret = false;
				// Only the keyboard's search action is consumed. Returning false for other actions
				// leaves them to default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					// Filtering is a case-sensitive substring match on each name, copied from
					// mSearchList in its sorted order. For example, query "ab" keeps "cab" and
					// "abc" but drops "ABC".
					if(!TextUtils.isEmpty(mSearchEditTv.getText().toString())){
						mName = mSearchEditTv.getText().toString();
						mList.clear();
						for (FriendManageData data:mSearchList){
							if(data.getName().contains(mName)){
								mList.add(data);
							}
						}
					}else{
						// An empty query restores the full loaded list.
						mName = "";
						mList.clear();
						mList.addAll(mSearchList);
					}
					if(mAdapter != null){
						mAdapter.notifyDataSetChanged();
					}
					ret = true;
				}
				return ret;
			}
		});
		// watcher only toggles the clear icon. Typing alone never filters; search runs on the IME
		// action or the search icon.
		mSearchEditTv.addTextChangedListener(watcher);
		mClearIv = (ImageView)findViewById(R.id.search_delete_iv);
		mClearIv.setOnClickListener(this);
		mSearchIv = (ImageView)findViewById(R.id.search_iv);
		mSearchIv.setOnClickListener(this);
		mLookGroupLayout = (LinearLayout)findViewById(R.id.look_group_layout);
		mTitle = (TextView)findViewById(R.id.title);
		mContent = (TextView)findViewById(R.id.content);
		mLookBtn = (TextView)findViewById(R.id.look_btn);
		mRecyclerView = (RecyclerView)findViewById(R.id.friend_recyclerView);
		mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		mTotal = (TextView)findViewById(R.id.total);
		mAddFriend = (TextView)findViewById(R.id.add_friend);
		// The parser, comparator and both lists are created here because getHttpData's callback
		// uses them.
		mParser = ChineseSpellParser.getInstance();
		mCamparator = new ModelComparator();
		mList = new ArrayList<FriendManageData>();
		mGroupDataList = new ArrayList<FriendManageData.FriendItemGroupData>();
		mDataLayout = (LinearLayout)findViewById(R.id.main_layout);
		mFaildView = (DataLoadFailedView)findViewById(R.id.failed_view);
		mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting mFirstEnter makes the retry show the waiting dialog again.
				mFirstEnter = true;
				getHttpData();
			}
		});
	}

	private void setListener(){
		mAddFriend.setOnClickListener(this);
		mLookBtn.setOnClickListener(this);
	}

	private void showWaitingDialog(){
		// Created lazily and reused, so closeDialog and onDestroyMethod always deal with this one
		// instance.
		if(mDialog == null) {
			mDialog = new WaitingDataDialog(this);
		}
		mDialog.show();
	}

	private void inviteFriendToGroups(){
		// Collects the gpId of each selected group. The friend id comes from the row remembered in
		// mPositon when its invite button was tapped.
		List<String> groups = new ArrayList<String>();
		for (FriendManageData.FriendItemGroupData data:mGroupDataList){
			if(data.isSelect()){
				groups.add(data.getGpId());
			}
		}
		HttpMineUtils.httpInviteFriendToGroups(groups, mList.get(mPositon).getId(),mSendDialog.getEditContent().toString(), new OnHttpResultListener<String>() {
			@Override
			public void onSuccess(String result) {
				if (result != null) {
					JSONObject json = null;
					try {
						json = new JSONObject(result);
						String code = json.getString("code");
						// "0000" is the success code checked by every handler here. Success only
						// redraws the invited row; other codes toast the server's msg.
						if ("0000".equals(code)) {
							mAdapter.notifyItemChanged(mPositon);
						}else{
							ToastUtil.showShort(FriendManageActivity.this,json.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onError(Throwable error) {
				ToastUtil.showShort(FriendManageActivity.this,"发送邀请失败");
			}

			@Override
			public void onFinished() {
				// Dismisses the waiting dialog whether the request succeeded or failed.
				closeDialog();
			}
		});
	}

	@Override
	protected void onRestartMethod() {
        // Reloads only after returning from the screen opened by the look button; other restarts
        // leave the list untouched. super.onRestartMethod is called only in this branch.
        if (mClickNearBtn) {
            super.onRestartMethod();
            // mFirstEnter makes the reload show the waiting dialog. mSearchList is cleared so the
            // new page is not appended to the old entries, and the flag is reset so the next
            // restart does nothing.
            mFirstEnter = true;
            int size = mList.size();
            mSearchList.clear();
            getHttpData();
            mClickNearBtn = false;
        }
	}
	
	private void getHttpData() {
		// Without network, the reload view is shown at once and no request is made.
		if (NetUtils.isNetConnected(this)) {
			if (mFirstEnter) {
				showWaitingDialog();
				mFirstEnter = false;
			}
			// Requests page current with 10, the same count the r.length() < 10 check below uses
			// to detect the last page. The returned handle is kept in mHttp.
			mHttp = HttpMineUtils.httpRequestFriend(10,current, true,3000,new OnHttpResultListener<String>() {
				@Override
				public void onSuccess(String result) {
					LogUtil.i(TAG,"个人好友返回数据为:"+result);
					if (result != null) {
						JSONObject json = null;
						try {
							json = new JSONObject(result);
							String code = json.getString("code");
							if ("0000".equals(code)) {
								JSONArray r = json.getJSONArray("result");
								for (int i = 0; i < r.length(); i++) {
									JSONObject object = r.getJSONObject(i);
									FriendManageData data = new FriendManageData();
									// Logo names are joined to an image host. Missing fields
									// become empty strings, so later getName and getId calls
									// return non-null values.
									data.setIv(object.isNull("logo") ? "" : "http://imagep.photos.example/".concat(object.getString("logo")));
									String name = object.isNull("nick") ? "" : object.getString("nick");
									data.setName(name);
									String id = object.isNull("friendId") ? "" : object.getString("friendId");
									data.setSignature(object.isNull("signature") ? "" : object.getString("signature"));
									data.setId(id);
									// The sort letter is the first pinyin letter, uppercased. It
									// is "#" for an empty name or any first character outside A-Z.
									// For example, a pinyin starting with "z" gives "Z", and one
									// starting with a digit gives "#".
									String pinyin = mParser.getSelling(name);
									String sortString = "#";
									if(!TextUtils.isEmpty(name)){
										sortString = pinyin.substring(0, 1).toUpperCase();
									}
									// 正则表达式，判断首字母是否是英文字母
									if (sortString.matches("[A-Z]")) {
										data.setSortLetters(sortString.toUpperCase());
									} else {
										data.setSortLetters("#");
									}
									// Entries whose friendId equals the signed-in user's ID are
									// skipped, so the user never appears among their own friends.
									String userId = MyApplication.getInstance().getUserID();
									if(!TextUtils.equals(id,userId)){
										mList.add(data);
										mSearchList.add(data);
									}
								}
								// Taken from mList after appending, so the total counts every page
								// loaded so far.
								mTotal.setText("共"+mList.size()+"位好友");
								//排序
								Collections.sort(mList, mCamparator);
								Collections.sort(mSearchList, mCamparator);
								// The adapter and its click listener are created on the first
								// successful page only; later pages just notify it.
								if(mAdapter == null){
									mAdapter = new FriendManageAdapter(FriendManageActivity.this,mList);
									mAdapter.setIonSlidingViewClickListener(new FriendManageAdapter.IonSlidingViewClickListener() {
										@Override
										public void onBtnClick(View view, int position) {
											// Each branch reads mList at click time, so position
											// refers to the list currently displayed, filtered or
											// not.
											switch (view.getId()) {
												case R.id.user_iv:
													PersonalPageActivity.enterPersonalPageActivity(FriendManageActivity.this,mList.get(position).getId());
													break;
												case R.id.delete: {
													//删除好友
													if(mDeleteDialog == null){
														mDeleteDialog = new CancelFocusDialog(FriendManageActivity.this);
													}
													mDeleteDialog.setContent("确定删除此好友么？");
													mDeleteDialog.setCancelListener(new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
														}
													});
													mDeleteDialog.setQueryListener(new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															if (!NetUtils.isNetConnected(FriendManageActivity.this)) {
																ToastUtil.showShort(FriendManageActivity.this, R.string.not_connect_network);
															} else {
																showWaitingDialog();
																deleteFriend(mList.get(position).getId(), position);
															}
														}
													});
													mDeleteDialog.show();
												}
													break;
												case R.id.contact: {
													// The friend id is sent as both the USER_ID and
													// tigaseID extras for a one-to-one chat.
													Intent intent = new Intent(FriendManageActivity.this, MessageChatActivity.class);
													intent.putExtra(Constants.USER_ID, mList.get(position).getId());
													intent.putExtra("chatType", "chat");
													intent.putExtra("tigaseID", mList.get(position).getId());
													intent.putExtra("nick_name", mList.get(position).getName());
													startActivity(intent);
												}
													break;
												case R.id.invite: {
													//邀请到群
													mClickInvite = !mClickInvite;
													// The row view is found by subtracting the first
													// visible position, because getChildAt indexes only
													// attached children. For example, position 7 with
													// first visible 5 reads child 2. If the row is above
													// the first visible item, no lookup is made, but
													// mPositon is still updated.
													int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
													if ((position-firstItemPosition) >= 0) {
														View theView = mRecyclerView.getChildAt(position-firstItemPosition);
														if(mRecyclerView.getChildViewHolder(theView) != null){
															HorizontalRecycleView recycleView = (HorizontalRecycleView) theView.findViewById(R.id.group_recyclerView);
															FriendSlidingButtonView slidingButtonView = (FriendSlidingButtonView)theView.findViewById(R.id.sliding_view);
															httpGetInviteGroupData(mList.get(position).getId(),recycleView,slidingButtonView);
														}
													}
													mPositon = position;
												}
													break;
												default:
													break;
											}
										}
									});
									mRecyclerView.setAdapter(mAdapter);
								}
								mAdapter.notifyDataSetChanged();
								// A page with fewer than 10 entries marks the end of the list.
								if(r.length() < 10){
									isLoaded = true;
								}
								// An empty first page shows the no-friends layout with the
								// look-group prompt; any other successful page shows the list.
								if(current == 1 && r.length() == 0){
									setLayoutVisibility(false,false);
								}else{
									setLayoutVisibility(true,true);
								}
							} else if( "0124".equals(code)){
								// "0124" on the first page is treated as having no friends; on
								// later pages it changes nothing.
								if(current == 1 ){
									setLayoutVisibility(false,false);
								}
							}else{
								// Other codes, unparsable JSON and a null body show the reload
								// view only when nothing is loaded, so earlier pages stay on
								// screen.
								if(mList.size() == 0){
									setLayoutVisibility(false,true);
								}
							}
						} catch (JSONException e) {
							if(mList.size() == 0){
								setLayoutVisibility(false,true);
							}
							e.printStackTrace();
						}
					}else{
						if(mList.size() == 0){
							setLayoutVisibility(false,true);
						}
					}
				}

				@Override
				public void onError(Throwable error) {
					ToastUtil.showShort(FriendManageActivity.this, "获取个人好友失败");
					// With an empty list, setLayoutVisibility shows reload and also steps current
					// back. Otherwise current is decremented here, so the next load-more asks for
					// the same page.
					if(mList.size() == 0){
						setLayoutVisibility(false,true);
					}else if(current > 1){
						current--;
					}
				}

				@Override
				public void onFinished() {
					// Both finish calls run whichever gesture started the request, so either
					// spinner stops.
					refresh_layout.finishRefresh();
					refresh_layout.finishLoadmore();
					closeDialog();
					LogUtil.i(TAG, "获取个人好友完成");
				}
			});
		}else{
			setLayoutVisibility(false,true);
			ToastUtil.showShort(this, R.string.not_connect_network);
		}
	}

	/**
	 * position is final, so the callback removes the same mList index whose delete was confirmed.
	 */
	private void deleteFriend(String deleteId, final int position){
		HttpMineUtils.httpRequestAddOrDeleteFriend(true,"",deleteId, new OnHttpResultListener<String>() {

			@Override
			public void onSuccess(String resultStr) {
				LogUtil.i(TAG, "删除好友返回数据--->" + resultStr);
				if (!TextUtils.isEmpty(resultStr)) {
					JSONObject json = null;
					try {
						json = new JSONObject(resultStr);
						String code = json.getString("code");
						if (code.equals("0000")) {
							FriendManageData removed = mList.remove(position);
							// keep the unfiltered list in sync so the friend does not reappear after a search
							mSearchList.remove(removed);
							if(mAdapter != null){
								mAdapter.notifyDataSetChanged();
							}
							// Deleting the last shown friend switches to the no-friends layout.
							if(mList.size() == 0){
								setLayoutVisibility(false,false);
							}
							ToastUtil.showShort(FriendManageActivity.this, "删除好友成功");
						} else {
							ToastUtil.showShort(FriendManageActivity.this, "删除好友失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Throwable error) {
				// Errors are only logged; onFinished still closes the waiting dialog.
				LogUtil.i(TAG, "删除好友返回错误--->" + error.toString());
			}

			@Override
			public void onFinished() {
				closeDialog();
			}
		});
	}

	/**
	 * Loads the groups friend id can be invited to and binds them to the tapped row's horizontal
	 * list. slidingButtonView belongs to that same row.
	 */
	private void httpGetInviteGroupData(String id, final RecyclerView recyclerView, final FriendSlidingButtonView slidingButtonView){
		HttpMineUtils.httpRequestInviteGroupList(id, new OnHttpResultListener<String>() {
			@Override
			public void onSuccess(String result) {
				if (result != null) {
					JSONObject json = null;
					try {
						json = new JSONObject(result);
						String code = json.getString("code");
						if ("0000".equals(code)) {
							JSONArray array = json.getJSONArray("result");
							// Cleared in place rather than replaced, because the send action and
							// inviteFriendToGroups read this same instance. Adapters built on
							// earlier invite taps also still hold it.
							mGroupDataList.clear();
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								FriendManageData.FriendItemGroupData data = new FriendManageData.FriendItemGroupData();
								data.setGpId(object.isNull("gpId") ? "" : object.getString("gpId"));
								data.setGpName(object.isNull("gpName") ? "" : object.getString("gpName"));
								data.setLogo(object.isNull("logo") ? "" : "http://imageg.photos.example/".concat(object.getString("logo")));
								data.setJoinStatus(object.isNull("joinStatus") ? "" : object.getString("joinStatus"));
								// Every group starts unselected, so selections never carry over
								// from a previous lookup.
								data.setSelect(false);
								mGroupDataList.add(data);
							}
							final FriendItemGroupAdapter horizontalAdapter = new FriendItemGroupAdapter(FriendManageActivity.this, mGroupDataList);
							recyclerView.setAdapter(horizontalAdapter);
							horizontalAdapter.notifyDataSetChanged();
							horizontalAdapter.setOnItemClickListener(new FriendItemGroupAdapter.OnItemClickListener() {
								@Override
								public void onItemClick(View view, int position) {
									// Only groups with joinStatus "0" can be toggled. Any other
									// value, including the empty string from a missing field,
									// shows an already-inviting toast.
									if(!TextUtils.equals("0",mGroupDataList.get(position).getJoinStatus())){
										ToastUtil.showShort(FriendManageActivity.this,"已在邀请中");
									}else{
										mGroupDataList.get(position).setSelect(!mGroupDataList.get(position).isSelect());
										horizontalAdapter.notifyItemChanged(position);
									}
								}
							});
							// With groups available, the strip and the toolbar send action follow
							// mClickInvite, so a second invite tap hides them. With none, both are
							// hidden and setNoScroll(false) is applied to the row's sliding view.
							if(array.length() > 0){
								recyclerView.setVisibility(mClickInvite ? View.VISIBLE : View.GONE);
								mToolBar.setRightTvVisible(mClickInvite);
							}else{
								recyclerView.setVisibility(View.GONE);
								slidingButtonView.setNoScroll(false);
								mToolBar.setRightTvVisible(false);
								ToastUtil.showShort(FriendManageActivity.this,"暂无可邀请该用户加入的社群");
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onError(Throwable error) {

			}

			@Override
			public void onFinished() {
				// This lookup never opens the waiting dialog itself; closeDialog only dismisses
				// one already showing.
				closeDialog();
			}
		});
	}
	
	/**
	 * Clears the invite toggle, hides the toolbar send action, and hides the group strip of the
	 * row at mPositon. It uses the same first-visible offset as the invite button.
	 */
	public void resetInviteClick(){
		mClickInvite = false;
		mToolBar.setRightTvVisible(mClickInvite);
		int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
		if ((mPositon-firstItemPosition) >= 0) {
			View theView = mRecyclerView.getChildAt(mPositon-firstItemPosition);
			if(mRecyclerView.getChildViewHolder(theView) != null){
				HorizontalRecycleView recycleView = (HorizontalRecycleView) theView.findViewById(R.id.group_recyclerView);
				recycleView.setVisibility(mClickInvite ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.search_delete_iv:
				// Clearing the text only hides the clear icon through watcher; the list is not
				// refiltered until a search runs.
				mSearchEditTv.getText().clear();
				break;
			case R.id.search_iv:
				// Same filter as the keyboard search action.
				if(!TextUtils.isEmpty(mSearchEditTv.getText().toString())){
					mName = mSearchEditTv.getText().toString();
					mList.clear();
					for (FriendManageData data:mSearchList){
						if(data.getName().contains(mName)){
							mList.add(data);
						}
					}
				}else{
					mName = "";
					mList.clear();
					mList.addAll(mSearchList);
				}
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.look_btn:
                // The flag makes onRestartMethod reload friends when the user comes back.
                mClickNearBtn = true;
				startActivity(new Intent(FriendManageActivity.this,SameGroupManageActivity.class));
                break;
            case R.id.add_friend:
				startActivity(new Intent(FriendManageActivity.this,SameGroupManageActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	public void onLoadmore(RefreshLayout refreshlayout) {
		// After the last page, the spinner is stopped at once without a request.
		if(isLoaded){
			refreshlayout.finishLoadmore();
		}else{
			// If the request fails, onError or setLayoutVisibility steps current back.
			current++;
			getHttpData();
		}
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
        // Both lists are cleared before the request because getHttpData appends to them. isLoaded
        // is reset so load-more works again.
        current = 1;
        mSearchList.clear();
		mList.clear();
		isLoaded = false;
		getHttpData();
	}

	/**
	 * Orders by sort letter only: "@" first, "#" last, other letters alphabetically, and equal
	 * letters give 0. For example, "#" vs "B" returns 1, placing "#" after "B", and "B" vs "#"
	 * returns -1.
	 */
	public class ModelComparator implements Comparator<FriendManageData> {

		@Override
		public int compare(FriendManageData lhs, FriendManageData rhs) {
			if(lhs.getSortLetters().equals(rhs.getSortLetters())){
				return 0;
			}
			if(lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")){
				return -1;
			}else if(lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")){
				return 1;
			} else {
				return lhs.getSortLetters().compareTo(rhs.getSortLetters());
			}
		}
	}
	
	/**
	 * (false,false) shows the look-group prompt with the failed view hidden. (false,true) shows
	 * the failed view with reload and the network image. (true,true) shows the list only.
	 * (true,false) sets only the first four views.
	 */
	private void setLayoutVisibility(boolean hasData, boolean reload) {
		mDataLayout.setVisibility(hasData ? View.VISIBLE : View.GONE);
		mFaildView.setVisibility(hasData ? View.GONE : View.VISIBLE);
		mFaildView.setReloadVisibility(reload);
		mFaildView.setImage(reload ? R.drawable.icon_network_not : R.drawable.icon_content_not);
		if (!hasData && !reload) {
			mLookGroupLayout.setVisibility(View.VISIBLE);
			mFaildView.setVisibility(View.GONE);
		} else if (!hasData && reload) {
			mLookGroupLayout.setVisibility(View.GONE);
			mFaildView.setVisibility(View.VISIBLE);
		}else if (hasData && reload) {
			mLookGroupLayout.setVisibility(View.GONE);
			mFaildView.setVisibility(View.GONE);
		}
		// A failure on a later page steps current back, so the same page is retried.
		if (!hasData && reload && current > 1) {
			current--;
		}
	}
	
	private void closeDialog() {
		// Does nothing before the first showWaitingDialog or when the dialog is already dismissed.
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The clear icon is visible only while the box has text.
			if (s.length() > 0) {
				mClearIv.setVisibility(View.VISIBLE);
			} else {
				mClearIv.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};




	@Override
	protected void onDestroyMethod() {
		super.onDestroyMethod();
		// Each dialog is dismissed if showing, and its reference is dropped.
		if(mSendDialog != null){
			if(mSendDialog.isShowing()){
				mSendDialog.dismiss();
			}
			mSendDialog = null;
		}
		if(mDeleteDialog != null){
			if(mDeleteDialog.isShowing()){
				mDeleteDialog.dismiss();
			}
			mDeleteDialog = null;
		}
		if(mDialog != null){
			if(mDialog.isShowing()){
				mDialog.dismiss();
			}
			mDialog = null;
		}
	}
}
