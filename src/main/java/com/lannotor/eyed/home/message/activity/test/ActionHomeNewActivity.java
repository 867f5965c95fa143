/*
 * Shows a campaign's home page. It reads the campaign id and name from the launching intent, shows
 * cached data, then asks the presenter to load the campaign, which comes back through
 * postActionData; that call fills the header, records userType and swaps in a fresh detail
 * fragment. userType is taken from the loaded data and overwritten by the join, collect and cancel
 * callbacks, and it decides which bottom controls show and which flags later screens receive.
 * Clicks here and in the more popup either open other screens or call the presenter, whose success
 * callbacks post EventBus updates, change the local group, contact and message tables and the XMPP
 * room, and sometimes finish the page.
 */
package com.lannotor.eyed.home.message.activity.test;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.base.BaseMvpActivity;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.common.views.popupwindow.ActionMorePopupNewWindow;
import com.lannotor.eyed.common.views.popupwindow.CampaignManagePopupWindow;
import com.lannotor.eyed.home.home.activity.ReportActivity;
import com.lannotor.eyed.home.message.activity.InviteGroupActivity;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.activity.mvp.presenter.ActionHomeNewPresenter;
import com.lannotor.eyed.home.message.activity.mvp.view.IActionHomeNewView;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.db.GroupDateDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.home.message.entity.GroupDate;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.home.message.utils.XmppConstants;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.version3.view.campaign.activity.ActivityDynamicActivity;
import com.lannotor.eyed.version3.view.campaign.activity.CampaignMemberActivity;
import com.lannotor.eyed.version3.view.campaign.activity.CampaignNoticeActivity;
import com.lannotor.eyed.version3.view.campaign.activity.ShowLocationActivity;
import com.lannotor.eyed.version3.view.campaign.activity.UpdateActionActivity;
import com.lannotor.eyed.version3.view.campaign.entity.ActionHome;
import com.lannotor.eyed.version3.view.find.fragment.NewCampaignDetailFragment;

import de.greenrobot.event.EventBus;

/**
 * 活动主页
 */

public class ActionHomeNewActivity extends BaseMvpActivity<ActionHomeNewPresenter> implements View.OnClickListener,
		IActionHomeNewView {
	private static final String TAG = "ActionHomeNewActivity";
	/**
	 * 活动主页
	 */
	protected TextView mTitle;
	protected ImageButton mImgMore;
	protected ImageView mImgBack;
	/**
	 * Intent key under which start() stores the campaign id and onCreateMethod reads it back.
	 */
	private static final String ACTIONID = "actionid";

	/**
	 * 布局
	 */
	private CampaignManagePopupWindow mManagePopupWindow;

	private LinearLayout mLayoutNotify, mLayoutMember, mLayoutDynamic, mLayoutBottom, mLayoutEnterChat, mLayoutCollect;
	private RelativeLayout mLayoutAddress;
	private ImageView mImgCollect; // 收藏ICon
	private TextView mTextCollect; // 收藏txt
	/**
	 * Holds the current detail fragment so postActionData can remove it before adding a
	 * replacement.
	 */
	private Fragment mFragmentDetail;
	private FragmentManager mFragmentManager;
	private TextView mTextTitle, mTextGroupName; // 組長名稱
	private TextView mContent, mTextAddress, mTextTime; // 地址,活动内容，活动时间

	private ImageView mActionImg;
	/**
	 * Stays null until postActionData runs, so the member, share, invite and address paths check
	 * it or return early before data arrives.
	 */
	public ActionHome actionhome;
	private ActionMorePopupNewWindow moreWindow;
	private ShareDialog shareDialog;
	/**
	 * The campaign id from the intent, used as the group id, Tigase id and chat user id in every
	 * callback below.
	 */
	public String actionId;
	/**
	 * Stays 0 until loaded data or a callback sets it. Values 1 and 7 show the chat entry, 8 shows
	 * the collected state, joining sets 7 and cancelling sets 0.
	 */
	private int userType;
	/**
	 * Comes from the nick_name extra, is shown as the title until loaded data replaces it, and
	 * serves as the group name when joining.
	 */
	private String actionName;

	private TextView mTextJoin;// 活動报名

	/**
	 * Stores the same id under the ACTIONID, user id and tigaseID keys, plus chatType
	 * activitychat, matching the extras the enter-chat click builds for MessageChatActivity. This
	 * activity itself reads only ACTIONID and nick_name.
	 */
	public static void start(Context context, String actionId, String nickName) {
		Intent intent = new Intent(context, ActionHomeNewActivity.class);
		intent.putExtra(ACTIONID, actionId);
		intent.putExtra(Constants.USER_ID, actionId);
		intent.putExtra("chatType", "activitychat");
		intent.putExtra("tigaseID", actionId);
		intent.putExtra("nick_name", nickName);
		context.startActivity(intent);
	}

	@Override
	protected ActionHomeNewPresenter createPresenter() {
		return new ActionHomeNewPresenter(this);
	}

	/**
	 * Left empty, so a presenter error changes nothing on this page.
	 */
	@Override
	public void onError() {

	}

	@Override
	protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager manager, Bundle savedInstanceState) {
		setContentView(R.layout.activity_action_home_new);
		// From KitKat on, the status bar is made translucent so the layout can draw under it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		actionId = getIntent().getStringExtra(ACTIONID);
		actionName = getIntent().getStringExtra("nick_name");
		// The order matters: the listeners, the cache step and the callbacks all use views found
		// in initView, and the cached image is shown before getData starts the network load.
		initView();
		setListener();
		initCache();
		getData();
	}

	private void initView() {

		// Registration happens here and is undone in onDestroyMethod; it is what delivers
		// UpdateEvent to onEventMainThread.
		EventBusUtils.register(this);

		mTitle = (TextView) findViewById(R.id.activity_base_titlebar_title);
		mImgMore = (ImageButton) findViewById(R.id.activity_message_group_info);
		mImgBack = (ImageView) findViewById(R.id.activity_base_titlebar_back_img);
		mTitle.setBackground(null);
		mTitle.setText("");
		mImgMore.setImageResource(R.drawable.btn_icon_mere);
		mImgBack.setImageResource(R.drawable.find_icon_return);
		mTextAddress = (TextView) findViewById(R.id.text_campaignaddress);
		mTextTime = (TextView) findViewById(R.id.text_campaigntime);
		mTextTitle = (TextView) findViewById(R.id.action_title);
		mTextGroupName = (TextView) findViewById(R.id.text_groupname);
		mActionImg = (ImageView) findViewById(R.id.action_img);
		mContent = (TextView) findViewById(R.id.text_content);
		mLayoutDynamic = (LinearLayout) findViewById(R.id.layout_dynamic);
		mLayoutMember = (LinearLayout) findViewById(R.id.layout_member);
		mLayoutNotify = (LinearLayout) findViewById(R.id.layout_notification);
		mLayoutAddress = (RelativeLayout) findViewById(R.id.layout_address);
		mLayoutBottom = (LinearLayout) findViewById(R.id.activity_home_bottom);
		mLayoutEnterChat = (LinearLayout) findViewById(R.id.layout_enterchat);
		mLayoutCollect = (LinearLayout) findViewById(R.id.layout_collect);
		mTextJoin = (TextView) findViewById(R.id.text_join);
		mImgCollect = (ImageView) findViewById(R.id.img_collect);
		mTextCollect = (TextView) findViewById(R.id.text_collect);

		// The name from the intent shows at once; postActionData later replaces it with the loaded
		// title.
		mTextTitle.setText(actionName);

	}

	private void setListener() {
		mLayoutNotify.setOnClickListener(this);
		mLayoutMember.setOnClickListener(this);
		mLayoutDynamic.setOnClickListener(this);
		mLayoutAddress.setOnClickListener(this);
		mLayoutCollect.setOnClickListener(this); // 收藏
		mLayoutEnterChat.setOnClickListener(this); // 进入聊天
		mImgMore.setOnClickListener(this);
		mTextJoin.setOnClickListener(this);
	}

	private void initCache() {
		// The cached object is handed to loadActionImg as is, so the header image can appear
		// before the network reply.
		ActionHome actionHome = mvpPresenter.getCatcheActionHome(actionId);

		mvpPresenter.loadActionImg(this, actionHome, mActionImg);
	}

	private void getData() {
		// With a null or empty id no request is made, and the page keeps only the cached content.
		if (!TextUtils.isEmpty(actionId)) {
			mvpPresenter.getActionHome(actionId);
		}
	}

	public void onEventMainThread(UpdateEvent event) {
		// An UPDATE_ACTIVITY event relaunches this page with the same id and name and finishes the
		// current instance, so fresh data loads through onCreateMethod instead of in place.
		if (event.getCode() == EventBusUtils.EventCode.UPDATE_ACTIVITY) {
			start(this, actionId, actionName);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.activity_message_group_info:
				// 更多信息
				if (MyApplication.getInstance().isLogin(this)) {
					showPopupWindow();
				}
				break;

			case R.id.text_join:
				if (MyApplication.getInstance().isLoginSuccess()) {
					mvpPresenter.actionJoin(actionId, actionName);
				} else {
					startActivity(new Intent(this, UserLoginActivity.class));
					return;
				}

				break;

			case R.id.layout_address:
				// 查看地址
				if (actionhome != null) {
					// The map opens only when both coordinates are non-zero; a campaign whose
					// latitude or longitude is exactly 0 is treated as having no position, and the
					// click does nothing.
					if (actionhome.getLatitude() != 0 && actionhome.getLongitude() != 0) {
						ShowLocationActivity.enterShowLocationActivity(this, actionhome.getAddress(),
								getString(R.string.campaign_actionhomnewactivity_position), actionhome.getLatitude(), actionhome.getLongitude());
					}
				}

				break;
			case R.id.layout_collect:
				// 收藏
				if (!MyApplication.getInstance().isLoginSuccess()) {
					startActivity(new Intent(this, UserLoginActivity.class));
					return;
				}
				mvpPresenter.collectOrCancel(actionId, userType);
				break;
			case R.id.layout_dynamic:
				// 活动动态
				ActivityDynamicActivity.enterActivityDynamicActivity(this, actionId, userType == 1 || userType == 7 ? true : false);
				break;
			case R.id.layout_enterchat:
				// 进入聊天
				Intent intent = new Intent(this, MessageChatActivity.class);
				intent.putExtra(Constants.USER_ID, actionId);
				intent.putExtra("chatType", "activitychat");
				intent.putExtra("tigaseID", actionId);
				intent.putExtra("nick_name", actionName);
				startActivity(intent);
				break;
			case R.id.layout_member:
				// 活动成员
				if (actionhome == null)
					return;
				// Passes false here, while the manage popup's delete item opens the same screen
				// with true.
				CampaignMemberActivity.start(this, actionhome, actionId, false);
				break;
			case R.id.layout_notification:
				// 活动通知
				CampaignNoticeActivity.enterCampaignNoticeActivity(this, userType == 1 ? true : false, actionId);
				break;

			default:
				break;
		}
	}

	private void showPopupWindow() {
		// The popup is created once and reused. setShowItem runs on every show so its items follow
		// the current userType, and the item listener is set again each time.
		if (moreWindow == null) {
			moreWindow = new ActionMorePopupNewWindow(this);
		}
		moreWindow.setShowItem(userType);
		moreWindow.showPopupWindow(mImgMore);
		moreWindow.setOnItemClickListener(new ActionMorePopupNewWindow.OnItemClickListener() {
			@Override
			public void itemClick(View v) {
				switch (v.getId()) {
					case R.id.acuse:
						if (MyApplication.getInstance().isLogin(ActionHomeNewActivity.this)) {
							ReportActivity.enterReportActivity(ActionHomeNewActivity.this, 3, actionId, false);
						}
						break;
					case R.id.share:
						// Returning here also skips the dismiss at the end, so the popup stays
						// open while no data is loaded; invite below behaves the same way.
						if (actionhome == null) {
							return;
						}
						// 分享
						if (NetUtils.isNetConnected(ActionHomeNewActivity.this)) {
							shareDialog = new ShareDialog(ActionHomeNewActivity.this, 3, actionId,
									MyApplication.getInstance().getUserID(), "http://images.example/" + actionhome.getCover(), actionhome.getTitle(), actionhome.getContent(), "",
									"Activity");
							shareDialog.setReportVisible(false);
							shareDialog.show();

						} else {
							ToastUtil.showShort(ActionHomeNewActivity.this, R.string.not_connect_network);
						}

						break;
					case R.id.invite:
						if (actionhome == null) {
							return;
						}
						if (NetUtils.isNetConnected(ActionHomeNewActivity.this)) {
							InviteGroupActivity.enterInviteGroupActivity(ActionHomeNewActivity.this, actionhome.getGroupId(), actionhome.getName(), null,
									actionId); // 加入活動
						} else {
							ToastUtil.showShort(ActionHomeNewActivity.this, R.string.not_connect_network);
						}

						break;
					case R.id.manage:
						// 活动管理
						if (mManagePopupWindow == null) {
							mManagePopupWindow = new CampaignManagePopupWindow(ActionHomeNewActivity.this);
							mManagePopupWindow.setOnItemClickListener(new CampaignManagePopupWindow.OnItemClickListener() {

								@Override
								public void onItemClick(View v) {
									switch (v.getId()) {
										case R.id.edit:
											// 编辑
											if (NetUtils.isNetConnected(ActionHomeNewActivity.this)) {
												UpdateActionActivity.enterUpdateActionActivity(ActionHomeNewActivity.this, actionId);

											} else {
												ToastUtil.showShort(ActionHomeNewActivity.this, R.string.not_connect_network);
											}
											break;
										case R.id.delete:
											if (NetUtils.isNetConnected(ActionHomeNewActivity.this)) {
												// Opens the member screen with true, the variant the
												// member layout click does not use.
												CampaignMemberActivity.start(ActionHomeNewActivity.this, actionhome, actionId, true);
											} else {
												ToastUtil.showShort(ActionHomeNewActivity.this, R.string.not_connect_network);
											}

											break;
										case R.id.dissolve:

											if (NetUtils.isNetConnected(ActionHomeNewActivity.this)) {
												// Dissolve and exit both make the same presenter
												// call with the current userType.
												mvpPresenter.extiOrDismiss(actionId, userType, ActionHomeNewActivity.this);
											} else {
												ToastUtil.showShort(ActionHomeNewActivity.this, R.string.not_connect_network);
											}
											break;
										default:
											break;
									}
								}
							});
						}
						mManagePopupWindow.show();
						break;
					case R.id.exit:
						if (NetUtils.isNetConnected(ActionHomeNewActivity.this)) {
							mvpPresenter.extiOrDismiss(actionId, userType, ActionHomeNewActivity.this);
						} else {
							ToastUtil.showShort(ActionHomeNewActivity.this, R.string.not_connect_network);
						}
						break;
					default:
						break;
				}
				// Reached by every item except share and invite when actionhome is null, so the
				// more popup closes after the chosen action starts.
				moreWindow.dismiss();
			}
		});
	}

	@Override
	public void showToast(String msg) {
		ToastUtil.showShort(this, msg);
	}

	@Override
	public void postActionData(ActionHome actionhome) {
		LogUtil.i(TAG, "ctionHome==" + actionhome);
		this.actionhome = actionhome;
		mTextAddress.setText(TextUtils.isEmpty(this.actionhome.getAddress()) ? getString(R.string.campaign_actionhomenewactivity_position_tobe_determined) : this.actionhome.getAddress());
		mTextTitle.setText(this.actionhome.getTitle());
		mContent.setText(actionhome.getContent());
		String time = TimeUtil.getCampaignTimeFromMillisOnDay(Long.parseLong(this.actionhome.getBeginTime())) + " ~ "
				+ TimeUtil.getCampaignTimeFromMillisOnDay(Long.parseLong(this.actionhome.getEndTime()));

		// 显示组长或者UserNick,组长 显示组名
		if (!TextUtils.isEmpty(actionhome.getUserNick())) {
			mTextGroupName.setText(actionhome.getUserNick());
		} else {
			mTextGroupName.setText(actionhome.getGroupNick());
		}

		mTextTime.setText(time);
		mvpPresenter.loadActionImg(this, actionhome, mActionImg);

		// Integer.valueOf turns the string type into a number. 1 or 7 hides the bottom bar and
		// shows the chat entry, 8 marks the page as collected, and any other value leaves those
		// views as they are.
		userType = Integer.valueOf(actionhome.getUserType());
		if (userType == 1 || userType == 7) {
			mLayoutBottom.setVisibility(View.GONE);
			mLayoutEnterChat.setVisibility(View.VISIBLE);
		} else if (userType == 8) {
			hasCollect();
		}

		// On the first call the fragment is added. On later calls, such as a repeated load, the
		// old one is removed if attached and a new instance is added in the same transaction.
		// commitAllowingStateLoss avoids an exception if state was already saved, at the cost of
		// possibly losing this transaction on restore.
		if (mFragmentManager == null) {
			mFragmentManager = getSupportFragmentManager();
		}
		FragmentTransaction transaction = mFragmentManager.beginTransaction();

		if (mFragmentDetail == null) {
			mFragmentDetail = NewCampaignDetailFragment.newInstance();
			transaction.add(R.id.layout_content, mFragmentDetail);
			transaction.commitAllowingStateLoss();
		} else {
			if (mFragmentDetail.isAdded()) {
				transaction.remove(mFragmentDetail);
			}
			mFragmentDetail = null;
			mFragmentDetail = NewCampaignDetailFragment.newInstance();
			transaction.add(R.id.layout_content, mFragmentDetail);
			transaction.commitAllowingStateLoss();
		}
		LogUtil.i(TAG, "postActionDataend");
	}
	/**
	 * Returns null until the first postActionData call.
	 */
	public ActionHome getHomeData(){
		return actionhome;
	}


	@Override
	public void joinSuccess() {
		EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.CAMPAIGN_HANDLE_SUCCESS));//更新活动列表
		userType = 7;
		if (actionhome != null) {
			actionhome.setUserType("7");
		}
		mLayoutBottom.setVisibility(View.GONE);
		mLayoutEnterChat.setVisibility(View.VISIBLE);
		GroupDate groupDate = new GroupDate();
		groupDate.setGroupID(actionId);
		groupDate.setTigaseID(actionId);
		groupDate.setGroupName(actionName);
		groupDate.setTime(System.currentTimeMillis() + "");
		GroupDateDB.getInstance().saveOrUpdateGroupDate(groupDate); // 记录加入群的时间
		XmppGroupService.getInstence().joinRoomBySelf(actionId, "activitychat"); // 加入此群
		GroupData groupData = new GroupData(actionId, actionName, actionhome != null ? "http://images.example/" + actionhome.getGroupImg() : "", 1, 2); // 活動類型是2
		GroupDB.getInstance().saveOrUpdateGroup(groupData);
	}

	@Override
	public void exitSuccess() {
		EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.CAMPAIGN_HANDLE_SUCCESS));//更新活动列表
		XmppGroupService.getInstence().leaveMucAndDeleteDb(actionId, "activitychat");// 退出群
		GroupDB.getInstance().delete(actionId);
		ChatPeopleDB.getInstance().deleteAllByChatID(actionId, "groupchat");// 从通讯录删除此人,通知通訊錄删除
		EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MESSAGEFRAGMENT_REFRESH)); // 用於監測此用戶是否加入群以出現在通訊錄
		EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.MESSAGE_CHAT_ACTIVITY_FINISH));//刷新个人正在参加
		finish();
	}

	@Override
	public void disSuccess() {
		EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.ACTION_DIS_SUCCESSFUL)); // 解散活动
		XmppGroupService.getInstence().leaveMucAndNotDeleteDb(actionId);// 退出群，不删除db
		if (GroupDB.getInstance().query(actionId) != null) {
			GroupDB.getInstance().delete(actionId);
		}
		ChatPeopleDB chatPeopleDB = ChatPeopleDB.getInstance();
		ChatPeople chatPeople = chatPeopleDB.queryByUserID(actionId, "disActivity"); // 不存在TigaseID
		if (chatPeople != null) {
			chatPeopleDB.updateLatestMsg(chatPeople, "disActivity");
		}
		processGroupInfoRelated(actionId, actionName);

		EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MESSAGEFRAGMENT_REFRESH));

		finish();
	}

	/**
	 * 新增一条此活动已解散的消息
	 */
	private void processGroupInfoRelated(String id, String nickname) {
		// The message is a withdraw-type entry holding the dismissal string, with the current user
		// as owner and the campaign id as both user and Tigase id. When nickname is empty the user
		// name is never set.
		ChatMsg chatMsg = new ChatMsg();
		MessageChatDB messageChatDB = MessageChatDB.getInstance();
		if (!TextUtils.isEmpty(nickname)) {
			chatMsg.setUserName(nickname);
		}
		chatMsg.setMessage(getString(R.string.campaign_actionhomenewactivity_dismiss));
		chatMsg.setMsgType("withdraw");
		chatMsg.setChatType("activitychat");
		chatMsg.setmUserID(MyApplication.getInstance().getUserID());
		chatMsg.setUserID(id);
		chatMsg.setTigaseID(id);
		chatMsg.setTime(System.currentTimeMillis());
		// When ifExistMsg reports the current message id as stored, nothing is saved and no
		// broadcast is sent.
		if (messageChatDB.ifExistMsg(chatMsg.getMsgId())) {
			return;
		}
		messageChatDB.saveSingleData(chatMsg);
		// The id is set only after saving, so the broadcast copy carries the campaign id as its
		// message id.
		chatMsg.setMsgId(id);

		ChatPeople chatPeople = ChatPeopleDB.getInstance().queryByUserID(chatMsg.getUserID(), chatMsg.getChatType());
		// The broadcast goes out only when a contact entry exists for this activitychat id.
		if (chatPeople != null) {
			sendMsgBroadCast(chatMsg);
		}
	}
	/**
	 * 发送新消息广播
	 */
	private void sendMsgBroadCast(ChatMsg message) {
		Intent intent = new Intent("newMessageReceiver");
		intent.putExtra(Constants.USER_ID, message.getUserID());
		intent.putExtra("chatType", message.getChatType());
		intent.putExtra("tigaseID", message.getTigaseID());
		Bundle bundle = new Bundle();
		bundle.putSerializable("message", message);
		intent.putExtras(bundle);
		// Only receivers holding MESSAGE_BROADCAST_PERMISSION get this newMessageReceiver intent,
		// which carries the ids as extras and the whole message as a serializable.
		sendBroadcast(intent, XmppConstants.MESSAGE_BROADCAST_PERMISSION);
	}

	@Override
	public void collectSuccess() {
		EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.CAMPAIGN_HANDLE_SUCCESS));//更新活动列表
		userType = 8;
		if (actionhome != null) {
			actionhome.setUserType("8");
		}
		hasCollect();
	}

	@Override
	public void cancelSuccess() {
		EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.CAMPAIGN_HANDLE_SUCCESS));//更新活动列表
		userType = 0;
		if (actionhome != null) {
			actionhome.setUserType("0");
		}
		cancelCollect();
	}

	/**
	 * 已经收藏
	 */
	private void hasCollect() {
		mTextCollect.setText(R.string.campaign_actionhomenewactivity_have_cellect);
		mImgCollect.setImageResource(R.drawable.activity_icon_coll_h);
	}

	/**
	 * 取消收藏
	 */
	private void cancelCollect() {
		mTextCollect.setText(R.string.campaign_actionhomenewactivity_collect);
		mImgCollect.setImageResource(R.drawable.activity_icon_coll_n);
	}

	@Override
	protected void onDestroyMethod() {
		super.onDestroyMethod();
		EventBusUtils.unregister(this);
	}

}
