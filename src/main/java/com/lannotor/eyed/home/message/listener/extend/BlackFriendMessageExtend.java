/*
 * Updates a stored friend's status when that friend blocks or unblocks the user.
 */
package com.lannotor.eyed.home.message.listener.extend;

import android.text.TextUtils;

import com.lannotor.eyed.home.message.db.MyFriendDataDB;
import com.lannotor.eyed.home.message.packetExtension.extend.EyedBlackFriendExtension;

import org.jivesoftware.smack.packet.Message;

/**
 * 
 * 处理接收到的拉黑消息
 * cancleBlack 为 0 表示取消拉黑，否则表示拉黑
 */
public class BlackFriendMessageExtend {

	public static boolean process(Message message) {
		EyedBlackFriendExtension inviteExtension = (EyedBlackFriendExtension) message.getExtension("eyed", "http://eyed.com/protocol/blackFriend");
		if (!TextUtils.isEmpty(inviteExtension.getUserId())) {
			String cancleBlack = inviteExtension.getCancleBlack();
			// The friend id is the part of the sender's address before @, so 1001@host/res gives
			// 1001; the extension's userId is only checked to be non-empty. Friends not stored
			// locally are left alone.
			String friendUserId = message.getFrom().toString().split("@")[0];
			if (MyFriendDataDB.getInstance().querySingleFriendData(friendUserId) != null) {
				String statust;//2可以删除,3不能添加
				// Only "0" maps to 2; every other value, null included, gives 3.
				if ("0".equalsIgnoreCase(cancleBlack)) {
					statust = "2";
				} else {
					statust = "3";
				}
				MyFriendDataDB.getInstance().updateFriend(friendUserId, statust);
			}
		}
		return true;
	}
}
