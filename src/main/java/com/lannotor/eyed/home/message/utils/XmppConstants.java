/*
 * Shared strings and numbers for the chat layer: broadcast action names and the permission that
 * goes with them, the XMPP host, port and domain, tags for message types and chat types, intent
 * extra keys, and a helper that builds short random packet ids. Other code compares the type and
 * chat-type strings against message fields (ForwardMessageUtils does this), so changing one of
 * their values changes how those messages are routed.
 */
package com.lannotor.eyed.home.message.utils;

import android.os.Environment;

import java.util.Random;

public class XmppConstants {

	public static final String MESSAGE_ID = "eyed.messageId";
	public static final String MESSAGE_MSG_SEND_FAIL = "eyed.message.sendfail";
	public static final String MESSAGE_MSG_WITHDRAW = "eyed.message.withdraw";
	public static final String MESSAGE_BROADCAST_PERMISSION = "com.lannotor.eyed.permission.CHAT_MESSAGE";
	
	public static final String MESSAGE_XMPP_RECONNECT_FOREGROUND = "xmpp.reconnect.application.foreground";
	public static final String MESSAGE_XMPP_RECONNECT_RECEIVER = "xmpp.reconnect.tigase.receiver";
	public static final String MESSAGE_FRIENDS_SEND_NEW_MSG = "chatPeopleSendMsg";
	
	/**
	 * This is built once, when the class loads, from the external storage directory at that
	 * moment; it does not follow later changes to that location.
	 */
	public static final String SAVE_IMG_PATH = Environment.getExternalStorageDirectory()+"/xmpp/images";
	
	public static final String XMPP_HOST  = "im.appservice.example";
	public static final int    XMPP_PORT  = 5222;
	public static final String XMPP_DOMIN  = "msg.example";
	public static final String XMPP_ACCOUNT  = "xmpp_account";
	public static final String XMPP_PASSWORD = "xmpp_password";
	
	public static final int NOTIFY_ID = 0x90;
	public final static String ALI_PUSH = "msg.example";

	
	
	public static final String MESSAGE_TYPE_POSITION = "position";
	public static final String MESSAGE_TYPE_TEXT = "text";
	public static final String MESSAGE_TYPE_IMAGE = "image";
	
	public static final String MESSAGE_TYPE_VOICE = "voice";
	public static final String MESSAGE_TYPE_VIDEO = "video";
	public static final String MESSAGE_TYPE_RED_ENVELOPE = "red_envelope";
	
	public static final String MESSAGE_TYPE_PROMPT = "prompt";
	public static final String MESSAGE_NEW_MSG_BROAD_CAST_RECEIVER = "newMessageReceiver";
	public static final String MESSAGE_SEND_IMAGE_BROAD_CAST_RECEIVER = "sendImage";
	public static final String MESSAGE_MSG_CONFIRM_BROAD_CAST_RECEIVER = "eyed.confirmMessageReceiver";

	public static final String MESSAGE_TYPE_ACTIVITY = "activity";
	public static final String MESSAGE_TYPE_WITHDRAW = "withdraw";
	public static final String MESSAGE_TYPE_DEL_MEMBER = "delMember";
	
	public static final String MESSAGE_TYPE_MATCH = "match";
	public static final String MESSAGE_TYPE_VERIFICATION = "verification";
	public static final String CHAT_TYPE    = "chatType";
	public static final String CHAT_TYPE_GROUP = "groupchat";
	public static final String CHAT_TYPE_MUL   = "mulchat";
	public static final String CHAT_TYPE_PERSON = "chat";
	public static final String CHAT_TYPE_CIRCLE = "circlechat";
	public static final String CHAT_TYPE_ACTIVITY = "activitychat";
	public static final String CHAT_TYPE_NEARPEOPLE = "nearchat";
	public static final String EXIT_SHARE_LOCATION = "exitsharelocation";
	public static final String JOIN_SHARE_LOCATION = "joinlocationtip";
	public static final String FINISH_SHARE_LOCATION = "endsharelocation";

	public static final String SHARE_LOCSTION_TIP = "sharelocationtip";
	
	public static final String MESSAGE_HAS_BLACKED = "blacked";
	public static final String SEND_IMAGE  = "img_path";
	
	public static final String CHAT_MAP  = "map";
	public static final String SEND_LOCATION  = "location";
	public static final String SEND_ADDRESS = "address";
	
	public static final String MESSAGE_LOGOUT = "intent.message.logout";
	public static final int MESSAGE_RECEIVED = 0;
	public static final int MESSAGE_SEND = 1;
	
	/**
	 * Builds the id from three independent draws over the 36-character alphabet, which gives 36^3
	 * = 46,656 possible values. Separate calls can therefore return the same id, so nothing should
	 * rely on these ids being unique.
	 */
	public static String getDefPacketId()
	{
		String packetId_value = "";
		for(int i=0; i<3; i++)
		{
			// nextInt(randSize) returns 0 to 35, so it is always a valid index into randChar.
			int number = rand.nextInt(randSize);
			packetId_value += randChar.charAt(number);
		}
		return packetId_value;
	
	}
	
	/**
	 * These are static initializers, so they run at class load before any call to getDefPacketId,
	 * even though they sit below it. They run in textual order, so randSize has to stay below
	 * randChar, which it measures.
	 */
	private static Random rand = new Random();
	private static String randChar = new String("abcdefghijklmnopqrstuvwxyz1234567890");
	private static int randSize = randChar.length();
}
