/*
 * Sends call-signalling messages to another user over the shared XMPP connection. Each overload
 * builds a fresh StartCallMessage stamped with the current user's name, logo and id from
 * MyApplication, then adds its own fields. It sends the message to the given id with the body text
 * and a message id made of the user id plus the current milliseconds. The overloads differ only in
 * how many signalling fields they fill.
 */
package com.lannotor.eyed.webrtc.message.utils;

import android.content.Context;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.webrtc.message.packetExtension.StartCallMessage;

public class WebRtcUtils {

    /**
     * Carries only the chat type, as the answer screen uses it with "off" to hang up.
     */
    public static void sendRtcMessage(Context context, String tigaseID, String body, String chatType) {
        StartCallMessage scmOn = new StartCallMessage();
        scmOn.setUser_Name_Value(MyApplication.getInstance().getUserName());
        scmOn.setAvatar_avatar_Value(MyApplication.getInstance().getUserLogo());
        scmOn.setUser_Id_Value(MyApplication.getInstance().getUserID());
        scmOn.setChat_Type_Value(chatType);
        XmppConnectionUtils.getInstence(context).sendMessage(tigaseID, body, scmOn, generateMsgId(System.currentTimeMillis()));
    }

    /**
     * Adds the type, SDP type, SDP, candidate and label for session setup, while the SDP mid stays
     * unset.
     */
    public static void sendRtcMessage(Context context, String tigaseID, String body, String chatType, String type, String sdpType, String sdp, String candidate, String lable) {
        StartCallMessage scmOn = new StartCallMessage();
        scmOn.setUser_Name_Value(MyApplication.getInstance().getUserName());
        scmOn.setAvatar_avatar_Value(MyApplication.getInstance().getUserLogo());
        scmOn.setUser_Id_Value(MyApplication.getInstance().getUserID());
        scmOn.setChat_Type_Value(chatType);
        scmOn.setType_Value(type);
        scmOn.setSdpType_Value(sdpType);
        scmOn.setSdp_Value(sdp);
        scmOn.setCandidate_Value(candidate);
        scmOn.setLabel_Value(lable);
        XmppConnectionUtils.getInstence(context).sendMessage(tigaseID, body, scmOn, generateMsgId(System.currentTimeMillis()));
    }

    /**
     * Same as the previous overload, plus the SDP mid.
     */
    public static void sendRtcMessage(Context context, String tigaseID, String body, String chatType, String type, String sdpType, String sdp, String candidate, String lable, String mid) {
        StartCallMessage scmOn = new StartCallMessage();
        scmOn.setUser_Name_Value(MyApplication.getInstance().getUserName());
        scmOn.setAvatar_avatar_Value(MyApplication.getInstance().getUserLogo());
        scmOn.setUser_Id_Value(MyApplication.getInstance().getUserID());
        scmOn.setChat_Type_Value(chatType);
        scmOn.setType_Value(type);
        scmOn.setSdpType_Value(sdpType);
        scmOn.setSdp_Value(sdp);
        scmOn.setSdpMid_Value(mid);
        scmOn.setCandidate_Value(candidate);
        scmOn.setLabel_Value(lable);
        XmppConnectionUtils.getInstence(context).sendMessage(tigaseID, body, scmOn, generateMsgId(System.currentTimeMillis()));
    }

    /**
     * Uses the same format as the answer screen's ids, so sends within one millisecond get equal
     * ids.
     */
    private static String generateMsgId(long time) {
        return MyApplication.getInstance().getUserID() + "_" + time;
    }
}
