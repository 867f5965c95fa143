package com.lannotor.eyed.home.message.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnDBResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.home.home.activity.GroupNoticeActivity;
import com.lannotor.eyed.home.message.adapter.NewCircleRequestAdapter;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.CircleMsg;
import com.lannotor.eyed.home.message.db.CircleRequestDB;
import com.lannotor.eyed.home.message.db.GroupDateDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.GroupDate;
import com.lannotor.eyed.home.message.packetExtension.extend.EyedAddGroupTipExtension;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * 圈子的通知
 */
public class NewCircleRequestActivity extends BaseActivity {

	private List<CircleMsg> mLocalData=new ArrayList<>();

	@BindView(R.id.recy_circle)
	RecyclerView mRecyCircle;
	@BindView(R.id.toolbar)
	CommonToolBar mToolbar;
	/* 缺省布局*/
	@BindView(R.id.ly_empty)
	View mLlEmpty;
	@BindView(R.id.tv_empty)
	TextView mTvEmpty;
	private NewCircleRequestAdapter mAdapter;

	private CancelFocusDialog mDialog;

	/**
	 * 进入本页面的统一入口
	 * @param context 上下文
	 */
	public static void enterNewRequestActivity(Context context) {
		Intent intent = new Intent(context, NewCircleRequestActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}//end 进入本页面的统一入口

	@Override
	protected int setContentView() {
		return R.layout.activity_new_request;
	}

	@Override
	protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
		mToolbar.setToolbarTitle(getString(R.string.new_circle_request_activity_title));
		mToolbar.setTitleVisible(true);
		mToolbar.setRightTvVisible(true);
		mToolbar.setRightTvTitle(getString(R.string.new_circle_request_activity_clear));

		mToolbar.setRightTvClicklistener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mLocalData==null||mLocalData.size()<=0){
					ToastUtil.showShort(NewCircleRequestActivity.this, getString(R.string.new_circle_request_activity_circle_request));
				}else{
					if(mDialog == null){
						mDialog = new CancelFocusDialog(NewCircleRequestActivity.this);
						mDialog.setContent(getString(R.string.new_circle_request_clear_sure));
					}
					//取消
					mDialog.setCancelListener(new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					//确认
					mDialog.setQueryListener(new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							//清空
							CircleRequestDB.getInstance().deleteData();
							// The summary entry keyed "圈子请求" is reset along with the table so the
							// chat list stops showing the cleared requests.
							ChatPeople chatPeople = ChatPeopleDB.getInstance().queryByUserID("圈子请求");

							if(chatPeople != null){
								ChatPeopleDB.getInstance().updateLastMsgByTigseId("圈子请求", chatPeople.getChatType());
							}
							mLocalData.clear();
							mLlEmpty.setVisibility(View.VISIBLE);
							mRecyCircle.setVisibility(View.GONE);
						}
					});
					mDialog.show();
				}
			}
		});

		mTvEmpty.setText(getString(R.string.new_circle_request_activity_circle_request));
		mAdapter = new NewCircleRequestAdapter(mLocalData);
		LinearLayoutManager layout= new LinearLayoutManager(this);
		layout.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyCircle.setLayoutManager(layout);
		mRecyCircle.setAdapter(mAdapter);
		//获取本地数据
		mLocalData = CircleRequestDB.getInstance().queryAllData();
		if (mLocalData == null || mLocalData.size() <= 0) {
			mLlEmpty.setVisibility(View.VISIBLE);
			mRecyCircle.setVisibility(View.GONE);
		} else {
			// The query result is reversed so the last stored request shows first.
			Collections.reverse(mLocalData);
			mLlEmpty.setVisibility(View.GONE);
			mRecyCircle.setVisibility(View.VISIBLE);
			mAdapter.setNewData(mLocalData);
		}
		initEvent();

	}

	private void initEvent(){
		//各种条目点击事件
		mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				CircleMsg item= (CircleMsg) adapter.getItem(position);
				if(item!=null){
					String chatType=item.chatType;
					switch (view.getId()){
						case R.id.bt_delete://删除
							// When the row being deleted is the only one left, the "圈子请求"
							// chat-list entry gets its last message reset before the row goes, so
							// the chat list does not keep showing a removed request.
							if(mLocalData!=null&&mLocalData.size()==1){
								ChatPeople chatPeople = ChatPeopleDB.getInstance().queryByUserID("圈子请求");
								if(chatPeople != null){
									ChatPeopleDB.getInstance().updateLastMsgByTigseId("圈子请求", chatPeople.getChatType());
								}
							}
							//已处理的请求直接删除
							if("1".equalsIgnoreCase(item.status)){
								long result=CircleRequestDB.getInstance().deleteNewFriendRequestData(item);
								if(result!=-1){
									// Position comes from the adapter. The bound check keeps
									// remove() from throwing when the list and adapter have
									// drifted apart, for example after a clear.
									if(position<mLocalData.size()){
										mLocalData.remove(position);
										mAdapter.notifyItemRemoved(position);
										if(mLocalData.size()==0){
											mLlEmpty.setVisibility(View.VISIBLE);
											mRecyCircle.setVisibility(View.GONE);
										}
									}

								}
								return;
							}

							if("invitedGroup".equalsIgnoreCase(chatType)){
								// For these three types, delete means refusing on the server
								// (checkType "0"). The row is removed by the callback, not here.
								requestUserAgreeToJoin(item,"0",position,"invitedGroup");
							}else if("addGroup".equalsIgnoreCase(chatType)){
								requestUserAgreeToJoin(item,"0",position,"addGroup");
							}else if("agreeToJoin".equalsIgnoreCase(chatType)){
								requestUserAgreeToJoin(item,"0",position,"agreeToJoin");
							}else if("reqPush".equalsIgnoreCase(chatType)){//申请加入圈子，只有“删除”
								deleteDbData(item,position);
							}

							break;
						case R.id.bt_agree://同意
							if("invitedGroup".equalsIgnoreCase(chatType)){
								requestUserAgreeToJoin(item,"1",position,"invitedGroup");
							}else if("addGroup".equalsIgnoreCase(chatType)){
								requestUserAgreeToJoin(item,"1",position,"addGroup");
							}else if("agreeToJoin".equalsIgnoreCase(chatType)){//同意申请
								requestUserAgreeToJoin(item,"1",position,"agreeToJoin");
							}
							break;
						case R.id.cv_head://用户头像
							PersonalPageActivity.enterPersonalPageActivity(NewCircleRequestActivity.this,item.userID);
							break;
						case R.id.tv_agreed://已通过
							if("reqPush".equalsIgnoreCase(chatType)){//申请加入圈子,点击进入圈子通知
								GroupNoticeActivity.enterGroupNoticeActivity(NewCircleRequestActivity.this, item.groupId, 1);
							}
							break;
					}
				}
			}
		});

	}

	/**
	 * 同意或者拒绝加入圈子
	 * @param circleMsg 圈子请求数据(在这里是圈子)
	 * @param type 1 同意，0拒绝
	 * @param position 条目位置
	 * @param requestType 区分是：邀请加入圈和加入圈子
	 */
	private void requestUserAgreeToJoin(final CircleMsg circleMsg,final String type, final int position, final String requestType) {
		// userId is stored as a string and sent as a long. A non-numeric stored value would make
		// parseLong throw before any request is sent.
		String userId = (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_ID, "");
		String token = (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
		// Stays empty for any requestType other than the three handled kinds. Callers only pass
		// those three.
		String url = "";
		//接口不一致
		if(requestType.equalsIgnoreCase("invitedGroup")){
			//邀请进圈接口
			url= "https://api.service.example/v3/gp/personCheckInviteJionGp";
		}else if(requestType.equalsIgnoreCase("addGroup")||requestType.equalsIgnoreCase("agreeToJoin")){
			//申请进圈接口
			url="https://api.service.example/v3/gp/gpOwnerCheckJionGp";
		}
		Map<String, Object> map = new HashMap<>();
		if (!TextUtils.isEmpty(token))
			map.put("token", token);
		if (!TextUtils.isEmpty(userId))
			map.put("userId", Long.parseLong(userId));
		map.put("checkType",type);
		if (!TextUtils.isEmpty(circleMsg.groupId)){
			map.put("gpId", circleMsg.groupId);
		}
		// The other party's id goes under a different key for each endpoint: inviteUserId for
		// invitations, JoinGpUserId for join applications.
		if(requestType.equalsIgnoreCase("invitedGroup")&&!TextUtils.isEmpty(circleMsg.userID)){
			map.put("inviteUserId", circleMsg.userID);
		}

		if((requestType.equalsIgnoreCase("addGroup")||requestType.equalsIgnoreCase("agreeToJoin"))&&!TextUtils.isEmpty(circleMsg.userID)){//申请加入圈
			map.put("JoinGpUserId", circleMsg.userID);
		}
		// Every callback path must close this dialog. onSuccess closes it after the try block, so
		// a JSONException still reaches the close.
		DialogUtil.loadDialog(NewCircleRequestActivity.this);
		NetUtils.getInstance().httpOldPost(url, map, new OnHttpCallbackListener<String>() {
			@Override
			public void onSuccess(String code, String e, String result) {
				try {
					JSONObject resultObject = new JSONObject(result);
					// The body is parsed before the code check, so a body that is not JSON skips
					// both branches and leaves the row unchanged.
					if ("0000".equals(code)) {
						if(requestType.equalsIgnoreCase("invitedGroup")){//邀请加入圈
							JSONObject resultObject1 = resultObject.getJSONObject("result");
							String status = resultObject1.getString("status");
							// A status other than these three leaves the row unchanged.
							switch (status){
								case "success":
									//同意
									if ("1".equals(type)) {
										circleMsg.status = "1";
										mAdapter.notifyItemChanged(position);
										CircleRequestDB.getInstance().saveNewFriendRequestData(circleMsg);
										if(requestType.equalsIgnoreCase("invitedGroup")){
											//更新圈子详情
											GroupDate groupDate = new GroupDate();
											groupDate.setGroupID(circleMsg.groupId);
											groupDate.setTigaseID(circleMsg.groupId);
											groupDate.setGroupName(circleMsg.groupname);
											groupDate.setTime(System.currentTimeMillis()+"");
											GroupDateDB.getInstance().saveOrUpdateGroupDate(groupDate);

											// Only a successful room join adds the circle to the
											// chat list and fires event 63. The GroupDate above is
											// saved even if the join fails.
											if(XmppGroupService.getInstence().joinRoomBySelf(circleMsg.groupId,"circlechat")){
												//保存圈子到聊天列表
												saveJoinedCircleSucTip(circleMsg.groupname,"你加入了圈子",circleMsg.groupId,"circlechat",circleMsg.groupImg);
												//通知圈子列表刷新数据
												EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MESSAGEFRAGMENT_REFRESH));
											}
										}

									}
									break;
								// "checked" still needs the other side to act. Marking the row
								// handled stops it from being accepted twice.
								case "checked":
									//等待对方处理
									if("1".equalsIgnoreCase(type)){
										circleMsg.status = "1";
										mAdapter.notifyItemChanged(position);
										CircleRequestDB.getInstance().saveNewFriendRequestData(circleMsg);
										ToastUtil.showShort(NewCircleRequestActivity.this, getString(R.string.new_circle_request_activity_wait));
									}
									break;
								case "refused":
									deleteDbData(circleMsg,position);
									break;
							}
						}else{//申请加入圈
							if ("1".equals(type)) {
								//同意加入，仅申请加圈时发送群提示
								if(requestType.equals("addGroup")){
									try {
										Message message = new Message();
										message.setType(Message.Type.groupchat);

										message.setTo(JidCreate.from(circleMsg.groupId+"@muc.chat.example"));
										message.setBody("\"" + circleMsg.userName + "\"加入了" + circleMsg.groupname);

										EyedAddGroupTipExtension addGroupExtension = new EyedAddGroupTipExtension("circlechat","1");
										message.addExtension(addGroupExtension);
										// Send failures are only logged. The row is still marked
										// handled below, so a failed notice is not retried.
										XmppConnectionUtils.getInstence(NewCircleRequestActivity.this).getConnection().sendStanza(message);

									} catch (XmppStringprepException e1) {
										e1.printStackTrace();
									} catch (SmackException.NotConnectedException e1) {
										e1.printStackTrace();
									} catch (InterruptedException e1) {
										e1.printStackTrace();
									}
								}
								circleMsg.status = "1";
								mAdapter.notifyItemChanged(position);
								CircleRequestDB.getInstance().saveNewFriendRequestData(circleMsg);
							}else{
								//拒绝
								deleteDbData(circleMsg,position);
							}
						}

					} else {
						// A code other than "0000" leaves the row as it was, so the user can try
						// again; the server's message says why.
						ToastUtil.showShort(NewCircleRequestActivity.this, e);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				DialogUtil.closeLoadDialog();
			}

			@Override
			public void showLoading() {

			}

			@Override
			public void hideLoading() {
				DialogUtil.closeLoadDialog();
			}

			@Override
			public void dealNetException(Throwable e) {
				DialogUtil.closeLoadDialog();
			}
		});

	}

	/**
	 * Ends the request's lifecycle: the row is deleted from the database whatever the result, and
	 * the list is updated only when the position is still in range.
	 */
	private void deleteDbData(CircleMsg circleMsg,int position){
		//同意或者不同意整个流程结束
		CircleRequestDB.getInstance().deleteNewFriendRequestData(circleMsg);
		if(position<mLocalData.size()){
			mLocalData.remove(position);
			mAdapter.notifyItemRemoved(position);
			if(mLocalData.size()==0){
				mLlEmpty.setVisibility(View.VISIBLE);
				mRecyCircle.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * userId here is the group id, used both as the Tigase id and as the user id, so the entry
	 * keys to the circle chat. The unread counters start from a fresh object, so each is set to
	 * one more than the object's default value.
	 */
	private void saveJoinedCircleSucTip(String chatName, String msg, String userId,String chatType,String chatPhoto){
		ChatPeopleDB chatPeopleDB = ChatPeopleDB.getInstance();
		ChatPeople chatPeople = new ChatPeople();
		chatPeople.setChatName(chatName);
		chatPeople.setTigaseID(userId);

		chatPeople.setChatType(chatType);
		chatPeople.setUserID(userId);
		chatPeople.setLatestMsg(msg);
		chatPeople.setChatPhoto(chatPhoto);
		// Both the visible and the hidden unread counters go up so the new entry counts as unread.
		chatPeople.setUnreadCount(chatPeople.getUnreadCount()+1);
		chatPeople.setHideUnreadCount(chatPeople.getHideUnreadCount()+1);
		chatPeople.setMsgTime(System.currentTimeMillis());
		chatPeople.setHasDeleted("0");
		chatPeopleDB.saveOrUpdateSingleInstance(chatPeople, new OnDBResultListener() {

			@Override
			public void onDbResult(Object result) {

			}
		});
	}

}
