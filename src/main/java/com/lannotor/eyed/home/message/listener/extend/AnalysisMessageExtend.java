/*
 * Applies incoming group events to local storage: accepting a room invite, becoming owner after a
 * transfer, and checking whether a mention list includes the current user. The first two write a
 * notice message and a conversation entry to the databases, then post refresh events so open
 * message screens reload.
 */
package com.lannotor.eyed.home.message.listener.extend;

import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.home.message.packetExtension.EyedinviteExtension;
import com.lannotor.eyed.home.message.packetExtension.extend.EyedChangeRoomInfoExtension;
import com.lannotor.eyed.home.message.service.XmppGroupService;

import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

public class AnalysisMessageExtend {
	
	/**
	 * 处理接收到的入群邀请，加入成功后保存群组、会话和提示消息
	 */
	public static boolean processInviteProtocol(Message message) {
		EyedinviteExtension inviteExtension = (EyedinviteExtension) message.getExtension("invite", "http://eyed.com/protocol/invite");
		// Nothing is stored unless the invite names a room and joining it succeeds; the method
		// returns true in every case.
		if (!TextUtils.isEmpty(inviteExtension.getRoomId())) {
			boolean inviteSuccess = XmppGroupService.getInstence().joinRoomByInvite(inviteExtension.getRoomId());
			if (inviteSuccess) {
				String chatName = inviteExtension.getRoomName();
				String chatPhoto = inviteExtension.getAvatar();
				GroupData groupdata = new GroupData();
				// processTranferRoom later changes this room's type to 0 when the user becomes
				// owner.
				groupdata.setChatType(1);
				groupdata.setGroupType(1);
				String groupJid = inviteExtension.getRoomId();
				String content = "你被邀请加入了" + "\"" + inviteExtension.getRoomName() + "\"";
				// The room JID serves as group id, user id and chat id in all three records, so
				// later lookups by room id find them.
				groupdata.setTigaseID(groupJid);
				groupdata.setGroupID(groupJid);
				groupdata.setGroupName(chatName);
				GroupDB.getInstance().saveOrUpdateGroup(groupdata);

				ChatPeople chatPeople = new ChatPeople();
				chatPeople.setTigaseID(groupJid);
				chatPeople.setUserID(groupJid);
				chatPeople.setChatType("groupchat");
				chatPeople.setChatName(chatName);
				chatPeople.setChatPhoto("http://images.example/" + chatPhoto);
				chatPeople.setLatestMsg(content);
				chatPeople.setMsgTime(System.currentTimeMillis());
				chatPeople.setHasDeleted("0");

				ChatMsg chatMsg = new ChatMsg();
				chatMsg.setMsgId(System.currentTimeMillis() + "");
				chatMsg.setMessage(content);
				// The notice is stored with type withdraw, the same type processTranferRoom gives
				// its notice.
				chatMsg.setMsgType("withdraw");
				chatMsg.setChatType("groupchat");
				chatMsg.setmUserID(MyApplication.getInstance().getUserID());
				chatMsg.setUserID(groupJid);
				chatMsg.setTigaseID(groupJid);
				chatMsg.setTime(System.currentTimeMillis());
				// Both rows are written before the events are sent, so screens that reload on
				// MESSAGEFRAGMENT_REFRESH find them.
				MessageChatDB.getInstance().saveSingleData(chatMsg);
				ChatPeopleDB.getInstance().saveOrUpdateSingleInstance(chatPeople, null);
				EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MESSAGEFRAGMENT_REFRESH));
				EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MESSAGE_ADD_TO_GROUP));
			}
		}
		return true;
	}
	
	

	
	/*
	 * 群主转让后，本人成为新群主
	 */
	public static void processTranferRoom(EyedChangeRoomInfoExtension extension) {
		// The room type changes even when no conversation for the room exists; only the notice and
		// the conversation update depend on one being found.
		GroupDB.getInstance().changeRoomType(extension.getRoomId(), 0);
		String chatType = "groupchat";
		// The conversation is looked up as a group chat first, then as a circle chat, and the
		// notice takes the type of whichever matched.
		ChatPeople chatPeople = ChatPeopleDB.getInstance().queryByUserID(extension.getRoomId(), "groupchat");
		if (chatPeople == null) {//判断是否为圈聊
			chatPeople = ChatPeopleDB.getInstance().queryByUserID(extension.getRoomId(), "circlechat");
			if (chatPeople != null) {
				chatType = "circlechat";
			}
		}
		if (chatPeople != null) {
			String content = "你已成为新群主";
			chatPeople.setLatestMsg(content);

			ChatMsg chatMsg = new ChatMsg();
			chatMsg.setMessage(content);
			chatMsg.setMsgId(System.currentTimeMillis() + "");
			chatMsg.setMsgType("withdraw");
			chatMsg.setChatType(chatType);
			chatMsg.setmUserID(MyApplication.getInstance().getUserID());
			chatMsg.setUserID(extension.getRoomId());
			chatMsg.setTigaseID(extension.getRoomId());
			chatMsg.setTime(System.currentTimeMillis());
			MessageChatDB.getInstance().saveSingleData(chatMsg);
			ChatPeopleDB.getInstance().saveOrUpdateSingleInstance(chatPeople, null);

			EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MESSAGEFRAGMENT_REFRESH));
		}
	}

	/**
	 * Returns true when ats contains all anywhere, or when one of its comma-separated entries
	 * equals the current user id exactly; with user id 42, the list 7,42 gives true and 7,420
	 * gives false. Null or empty input gives false.
	 */
	public static boolean analysisAt(String ats) {
		if (TextUtils.isEmpty(ats)) {
			return false;
		}
		if (ats.contains("all")) {//艾特全体成员
			return true;
		}
		List<String> atArray = Arrays.asList(ats.split(","));
		if (atArray == null) {
			return false;
		}
		for (int i = 0; i < atArray.size(); i++) {
			String userId = MyApplication.getInstance().getUserID();
			if (atArray.get(i).equals(userId)) {
				return true;
			}
		}
		return false;
	}
}
