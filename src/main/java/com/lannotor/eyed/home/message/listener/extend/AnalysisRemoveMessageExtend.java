/*
 * Handles a notice that the user was removed from a room. The group service deletes the room
 * locally using the room id, user name and chat type from the extension, then an event asks open
 * chat screens to close.
 */
package com.lannotor.eyed.home.message.listener.extend;

import android.text.TextUtils;

import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.home.message.packetExtension.extend.EyedRemoveExtension;
import com.lannotor.eyed.home.message.service.XmppGroupService;

import de.greenrobot.event.EventBus;

import org.jivesoftware.smack.packet.Message;

public class AnalysisRemoveMessageExtend {
	
	/**
	 * 处理被移出群组的消息
	 */
	public static boolean process(Message message) {
		EyedRemoveExtension removeExtension = (EyedRemoveExtension) message.getExtension("eyed", "http://eyed.com/protocol/kickroom");
		if (!TextUtils.isEmpty(removeExtension.getRoomId())) {
			XmppGroupService.getInstence().deletedFromRoom(removeExtension.getRoomId(),
					removeExtension.getUserName(), removeExtension.getChatType());
			EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.MESSAGE_CHAT_ACTIVITY_FINISH));
		}
		// Returns true whether or not the notice named a room.
		return true;
	}
}
