package com.lannotor.eyed.home.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.activity.NewCircleRequestActivity;
import com.lannotor.eyed.home.message.adapter.MessageListAdapter;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.mine.activity.FinalLoveWalletActivity;
import com.lannotor.eyed.home.mine.activity.FollowedMeActivity;
import com.lannotor.eyed.home.mine.activity.SmallLoveCarActivity;
import com.lannotor.eyed.home.mine.activity.SmallLoveCarFinalActivity;
import com.lannotor.eyed.home.mine.activity.VipWashCardActivity;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.find.activity.AttentionActivity;
import com.lannotor.eyed.version3.view.mine.activity.HotSpotsActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message tab: a list of chat conversations read from ChatPeopleDB, plus four shortcut entries.
 * The list is reloaded on resume, on pull-to-refresh, on certain EventBus codes and on the
 * "chatPeopleSendMsg" broadcast.
 */
public class FragmentMessage extends Fragment implements OnRefreshListener,
		BaseQuickAdapter.OnItemChildClickListener,View.OnClickListener {

	private static final String WASHCAR = "small_wash";
	private static final String STOPCAR = "small_parking";
	private RefreshLayout mRefreshLayout;
	private RecyclerView mRecyclerView;
	private ChatPeopleDB mChatPeopleDB;
	private List<ChatPeople> mListData;
	/**
	 * Counts unread messages off the main thread and posts them as a sticky event with code 38.
	 * Being sticky, a subscriber that registers later still receives the last count.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			int friendsUnreadCounts = ChatPeopleDB.getInstance().queryAllUnreadCounts();
			EventBus.getDefault().postSticky(
					new UpdateEvent(EventBusUtils.EventCode.MESSAGE_SHOW_UNREADCOUNTS,
							friendsUnreadCounts+""));
		}
	};
	private MessageListAdapter mAdapter;
	private ChatPeopleBroadcastReveiver mReceiver;

	private Activity mActivity;
	private Unbinder mBind;
    /** Search box at the top of the list (bound by FragmentMessage_ViewBinding). */
    EditText etSearch;
    private LinearLayout mTvLoveCar;
	private WaitingDataDialog mWaitingDialog;
	private CancelFocusDialog mCancelDialog;
	private ShareDialog mShareDialog;
	private ShareDialog mShareDialog2;
	private LinearLayout wallet;
	private LinearLayout recommend;
	private LinearLayout discountWash;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params from the container are not applied to the
		// root view.
		View view = inflater.inflate(R.layout.fragment_home_message, null);
		mBind = ButterKnife.bind(this, view);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mActivity = getActivity();
		// 注册到事件中心
		EventBusUtils.register(this);

		// mListData is the same list instance the adapter holds. initChatData clears and refills
		// it in place, so it must never be reassigned.
		mListData = new ArrayList<>();
		mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refresh);
		mRefreshLayout.setOnRefreshListener(this);// 监听刷新事件
		mRefreshLayout.setDisableContentWhenLoading(true);//如果正在加载上一页或下一页，则禁止任何触摸
		mRefreshLayout.setDisableContentWhenRefresh(true);//如果正在加载刷新，则禁止任何触摸

		mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_msg);
		LinearLayoutManager manager = new LinearLayoutManager(mActivity);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(manager);
		mRecyclerView.addItemDecoration(new RecycleViewDivider(mActivity,
				LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.view_line_color)));
		
		mAdapter = new MessageListAdapter(mActivity, mListData);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemChildClickListener(this);

        //注册广播
		if (mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
		}
		mReceiver = new ChatPeopleBroadcastReveiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("chatPeopleSendMsg");
		filter.addAction("intent.message.logout");
		// Registered on the activity and unregistered in onDestroy. Each onCreateView call
		// first unregisters the receiver left from an earlier view.
		mActivity.registerReceiver(mReceiver, filter);

		mTvLoveCar = (LinearLayout) view.findViewById(R.id.love_car);
		wallet = (LinearLayout) view.findViewById(R.id.wallet);
		recommend = (LinearLayout) view.findViewById(R.id.recommend);
		discountWash = (LinearLayout) view.findViewById(R.id.discount_wash);

		mTvLoveCar.setOnClickListener(this);
		wallet.setOnClickListener(this);
		recommend.setOnClickListener(this);
		discountWash.setOnClickListener(this);
	}

	private void noticeUnreadCount() {
		ThreadManager.executeOnAsyncThread(mRunnable);
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		// The item is fetched through the adapter only as a null guard. The row actually used
		// comes from mListData at the same position, which relies on both holding the same list.
		ChatPeople chat = (ChatPeople) adapter.getItem(position);
		if (chat != null) {
			ChatPeople chatPeople = mListData.get(position);
			switch (view.getId()) {

				// The unread count is reset after startActivity, whichever chat type was opened.
				// This includes "payMent", which only shows a toast.
				case R.id.ll_root: // 跳转到指定页面,并清空该标签的未读数量
					switch (chatPeople.getChatType()) {
						case  "addFriends":{
							Intent intent = new Intent(getContext(),
									NewFriendsRequestActivity.class);
							startActivity(intent);
						} break;
						case "addGroup":
						case "invitedGroup":
						case "agreeToJoin":
						case "reqPush":{
							NewCircleRequestActivity.enterNewRequestActivity(mActivity);
						} break;
						case  "favor": {//点赞
							FollowedMeActivity.enterFenSiActivity(getContext(), MyApplication.getInstance().getUserID(),0);
						} break;
						case  "comment": {//评论
							FollowedMeActivity.enterFenSiActivity(getContext(), MyApplication.getInstance().getUserID(),2);
						} break;
						case  "like": {//喜欢
							FollowedMeActivity.enterFenSiActivity(getContext(), MyApplication.getInstance().getUserID(),1);
						} break;
						// Same as the default branch, except the chat type is forced to
						// "activitychat" instead of the stored one.
						case "invitedActivity": {

							Intent intent = new Intent(mActivity,
									MessageChatActivity.class);
							intent.putExtra(Constants.USER_ID, chatPeople.getUserID());
							intent.putExtra("chatType","activitychat");
							intent.putExtra("tigaseID", chatPeople.getTigaseID());
							intent.putExtra("nick_name", chatPeople.getChatName());
							startActivity(intent);
						}break;
						case  "HotPoint": {//热点信息
							startActivity(new Intent(getContext(), HotSpotsActivity.class));
						} break;
						case "payMent": { // 订单支付
								ToastUtil.showShort(mActivity,getString(R.string.fragment_message_ddpay));
						}break;
						case "attentionMessage": {//关注消息
							AttentionActivity.enterAttentionActivity(mActivity);
						}break;
						default: {
							Intent intent = new Intent(mActivity,
									MessageChatActivity.class);
							intent.putExtra(Constants.USER_ID, chatPeople.getUserID());
							intent.putExtra("chatType", chatPeople.getChatType());
							intent.putExtra("tigaseID", chatPeople.getTigaseID());
							intent.putExtra("nick_name", chatPeople.getChatName());
							startActivity(intent);
						}break;
					}
					ChatPeopleDB.getInstance().resetUnreadCount(chatPeople.getUserID(),chatPeople.getChatType());
					break;


				case R.id.btn_del: // 删除
                    //修改最新消息为空,未读数量为0
					ChatPeopleDB.getInstance().updateLatestMsg(chatPeople.getUserID(),chatPeople.getChatType(),"",0L,0);
                    MessageChatDB.getInstance().deleteAllByChatID(chatPeople.getUserID(),chatPeople.getChatType());
                    initChatData();
					break;
				case R.id.btn_top: // 置顶或者取消置顶
					// A stick value of 0 means not pinned. Otherwise it holds the pin time, which
					// the list ordering presumably uses.
					if (0L==chatPeople.getStick()){
						// mChatPeopleDB is only set in initChatData. That runs in onResume, so it
						// is non-null by the time a row can be clicked.
						mChatPeopleDB.updateMessageStick(chatPeople.getTigaseID(),chatPeople.getChatType(),System.currentTimeMillis());
						chatPeople.setStick(System.currentTimeMillis());
						// Moves the row to the top locally instead of reloading from the database.
						// Unpinning reloads instead, so the row falls back to its stored order.
						mListData.remove(position);
						mListData.add(0,chatPeople);
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
							noticeUnreadCount();
							mAdapter.closeMenu();
							mRecyclerView.smoothScrollToPosition(0);
						}
						ToastUtil.showShort(mActivity, getString(R.string.fragment_mesage_zhiding));
					} else {
						mChatPeopleDB.updateMessageStick(chatPeople.getTigaseID(),chatPeople.getChatType(),0L);
						initChatData();
						ToastUtil.showShort(mActivity, getString(R.string.fragment_message_zhiding_cancle));
					}
					break;
			}
		}
	}


	// 初始化聊天界面数据
	private void initChatData(){
		// The second check compares a String with the Integer 0, so only the empty-user check has
		// any effect.
		if (TextUtils.isEmpty(MyApplication.getInstance().getUserID())||MyApplication.getInstance().getUserID().equals("0")){
			return;
		}
		mChatPeopleDB = ChatPeopleDB.getInstance();
		// Clearing in place keeps the adapter's reference valid. If the query returns null, the
		// list stays empty but is not redrawn.
		if (mListData!=null&&mListData.size()>0){
			mListData.clear();
		}
		List<ChatPeople> list = mChatPeopleDB.queryAllChat();
		if (null!=list){
			mListData.addAll(list);
			mAdapter.closeMenu();
			mAdapter.setNewData(mListData);
			noticeUnreadCount();
		}
		// Always called so the pull-to-refresh spinner stops, even when no data was loaded.
		mRefreshLayout.finishRefresh();
	}

	// 收到相关事件后刷新消息列表
	public void onEventMainThread(UpdateEvent event) {
		switch (event.getCode()) {
			// These event codes trigger a list reload. Every other code is ignored.
			case EventBusUtils.EventCode.MESSAGEFRAGMENT_REFRESH:
			case EventBusUtils.EventCode.MODIFY_REMARK_NAME_SUCCESSED:
			case EventBusUtils.EventCode.NOTIFY_REFRESH_CHAT_NAME:
				initChatData();
				break;
		}
	}
    //下拉刷新
	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		initChatData();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBusUtils.unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mActivity is set in initView, so this assumes the view was created.
		mActivity.unregisterReceiver(mReceiver);
		mBind.unbind();
	}

	@Override
	public void onResume() {
		super.onResume();
		initChatData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.love_car:
				judgeHasCar();
				break;
			case R.id.wallet:
				MobclickAgent.onEvent(getContext(), "wallet", "钱包");
				FinalLoveWalletActivity.start(mActivity);
				break;
			case R.id.recommend:
				// The first tap fetches the cash-back amount and builds the dialog. Later taps
				// reuse the dialog, so the amount is never re-fetched.
				if (mShareDialog == null) {
					getRecommendRegisterCashBack();
				}else {
					mShareDialog.show();
				}
				break;
			case R.id.discount_wash:
				VipWashCardActivity.start(mActivity);
				break;
		}
	}

	/**
	 * The dialog text is built from the integer "data" field of the response. Parse failures are
	 * only logged, and network errors are ignored.
	 */
	public void getRecommendRegisterCashBack(){
		HttpSmallUtils.getCashBackPoints(HttpSmallUtils.URL_RECOMMEND_REGISTER_CASH_BACK, new OnHttpResultListener<String>() {
			@Override
			public void onSuccess(String jsonObject) {
				try {
					JSONObject jsonObject1 = new JSONObject(jsonObject);
					if (mShareDialog == null) {
						mShareDialog = new ShareDialog(mActivity,4,null,jsonObject1.getInt("data")+"",null,null,null,null,"Recommend");
					}
					mShareDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable t) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Like getRecommendRegisterCashBack, but it passes a null URL and uses a separate dialog,
	 * mShareDialog2.
	 */
	public void getCashBackPoints(){
		HttpSmallUtils.getCashBackPoints(null , new OnHttpResultListener<String>() {
			@Override
			public void onSuccess(String jsonObject) {
				try {
					JSONObject jsonObject1 = new JSONObject(jsonObject);
					if (mShareDialog2 == null) {
						mShareDialog2 = new ShareDialog(mActivity,5,null,jsonObject1.getInt("data")+"",null,null,null,null,"Recommend2");
					}
					mShareDialog2.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable t) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Reads the cached car state and picks a path. State 0 (unknown) asks the server, 1 (has car)
	 * needs both partner ids, and 2 (no car) offers to bind a plate.
	 */
	private void judgeHasCar(){
		int harcar = (Integer) SharedPreferencesUtil.getInstance().get(mActivity,"harcar",0);// 0为未知状态、1为有车、2为没车
		String carnumber = (String) SharedPreferencesUtil.getInstance().get(mActivity,"carnumber","");
		// The list of car numbers is stored with a trailing comma, e.g. "A1,B2,". split drops the
		// trailing empty entry, giving ["A1","B2"].
		String[] carNumberArr = carnumber.split(",");
		//判断数据异常问题
		harcar = harcar==1&&(carNumberArr==null||carNumberArr.length==0||TextUtils.isEmpty(carNumberArr[0]))?0:harcar;
		switch (harcar){
			case 0 :
				getBindCar();
				break;
			case 1:
				CharSequence stop_car_userid = (CharSequence) SharedPreferencesUtil.getInstance().get(mActivity,"stop_car_userid","");
				CharSequence wash_car_userid = (CharSequence) SharedPreferencesUtil.getInstance().get(mActivity,"wash_car_userid","");
				if (!TextUtils.isEmpty(stop_car_userid)&& !TextUtils.isEmpty(wash_car_userid)){
					SmallLoveCarFinalActivity.start(mActivity);
				}else {
					// Fetches the parking id first. Its success callback then fetches the wash id,
					// which in turn opens the final screen.
					getCarId(STOPCAR);
				}
				break;
			case 2:
				if (mCancelDialog == null) {
					mCancelDialog = new CancelFocusDialog(mActivity);
				}
				mCancelDialog.setContent(getString(R.string.lovecar_bind_plate_hint));
				mCancelDialog.setRightTv(getString(R.string.lovecar_bind));
				mCancelDialog.setQueryListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SmallLoveCarActivity.start(mActivity);
						mCancelDialog.dismiss();
					}
				});
				mCancelDialog.setCancelListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCancelDialog.dismiss();
					}
				});
				mCancelDialog.show();
				break;
		}

	}

	//绑定车牌
	private void getBindCar() {
		if (NetUtils.isNetConnected(mActivity)){
			showWaitingDialog();
			HttpMineUtils.getBindePlate(mLovecarNumberListener);
		}else {
			ToastUtil.showShort(mActivity,R.string.not_connect_network);
		}
	}

	//绑定车牌网络请求回调接口
	private OnHttpResultListener<String> mLovecarNumberListener = new OnHttpResultListener<String>() {
		@Override
		public void onSuccess(String result) {
			if (!TextUtils.isEmpty(result)){
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.optString("code");
					if (code.equals("0000")){
						JSONArray array = jsonObject.optJSONArray("result");
						// An empty result means no bound plates, so the state becomes 2. Otherwise
						// the state becomes 1 and the numbers are cached comma-joined.
						if (array==null||array.length()==0){
							//没有绑定过车牌号,要新增
							SharedPreferencesUtil.getInstance().put(mActivity,"harcar",2);
						}else{
							//已经绑定过车牌号
							SharedPreferencesUtil.getInstance().put(mActivity,"harcar",1);
							String carNumber = "";
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.optJSONObject(i);
								String carNumber1 = object.optString("carNumber");
								carNumber += carNumber1+",";
							}
							SharedPreferencesUtil.getInstance().put(mActivity,"carnumber",carNumber);
						}
						// Runs the check again with the fresh cache. The state is now 1 or 2, so
						// this does not loop back here. A "0000" reply with a malformed array,
						// however, is reset to 0 and re-requests.
						judgeHasCar();
					}else{
						ToastUtil.showShort(mActivity,jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				ToastUtil.showShort(mActivity,getString(R.string.common_server_exception));
			}

		}

		@Override
		public void onError(Throwable t) {
			ToastUtil.showShort(mActivity,getString(R.string.common_server_exception));
		}

		@Override
		public void onFinished() {
			// Runs after either success or error, so the waiting dialog always closes.
			closeWaitingDialog();
		}
	};
	//开启加载框
	private void showWaitingDialog() {
		if (mWaitingDialog == null) {
			mWaitingDialog = new WaitingDataDialog(mActivity);
		}
		mWaitingDialog.show();
	}
	//关闭加载框
	private void closeWaitingDialog() {
		if (mWaitingDialog!=null&&mWaitingDialog.isShowing()){
			mWaitingDialog.dismiss();
		}
	}

	//获取关联车的id
	private void getCarId(String smallType) {
		// The dialog is shown again for each step of the parking-then-wash chain, and each step's
		// onFinished closes it.
		showWaitingDialog();
		HttpSmallUtils.getSmallCarUserId(smallType,new MyOnHttpResultListener(smallType));
	}
	//初始化网络请求回调
	public class MyOnHttpResultListener  implements OnHttpResultListener<String>{
		private String mSmallType;

		public MyOnHttpResultListener(String smallType) {
			mSmallType = smallType;
		}

		@Override
		public void onSuccess(String result) {
			if (!TextUtils.isEmpty(result)){
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code =jsonObject.optString("code");

					if (code.equals("0000")){
						// A "0000" reply is assumed to include a "result" object. Without it,
						// jsonObj is null and optString throws.
						JSONObject jsonObj = jsonObject.optJSONObject("result");
						SharedPreferencesUtil.getInstance().put(mActivity,
								mSmallType.equals(STOPCAR)?"stop_car_userid":(mSmallType.equals(WASHCAR)?"wash_car_userid":"other"),
								jsonObj.optString("partnerId"));
						// Chains the steps: after the parking id it fetches the wash id, and after
						// the wash id it opens the final screen.
						switch (mSmallType){
							case STOPCAR:getCarId(WASHCAR);break;
							case WASHCAR:SmallLoveCarFinalActivity.start(mActivity);
								break;
						}
					}else {
						ToastUtil.showShort(mActivity,jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onError(Throwable t) {
			ExceptionUtils.handleException(t);
		}

		@Override
		public void onFinished() {
			closeWaitingDialog();
		}
	}

	class ChatPeopleBroadcastReveiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is compared ignoring case here, but the logout action must match exactly.
			if (intent.getAction().equalsIgnoreCase(
					"chatPeopleSendMsg")) {
				initChatData();
			} else if (intent.getAction().equals("intent.message.logout")) {
				// On logout the list is emptied in memory only; the database is left untouched.
				mListData.clear();
				mAdapter.notifyDataSetChanged();
			}
		}

	}

}
