/*
 * Logs incoming presence stanzas by type, covering subscription requests, their answers and online
 * or offline changes, with the sender and recipient in each line; it keeps no state and changes
 * nothing beyond the log.
 */
package com.lannotor.eyed.home.message.listener;

import android.util.Log;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.Presence;

/**
 * 好友监听状态
 */
public class FriendsPacketListener implements StanzaListener {

    public FriendsPacketListener() {
        Log.d("FriendsPacketListener", "好友状态监听");
    }

    @Override
    public void processStanza(Stanza packet) {

        // A stanza whose sender equals its recipient is skipped before any type check, so it is
        // never logged.
        if (!(packet.getFrom().equals(packet.getTo()))) {
            // Stanzas other than Presence fall through with no effect.
            if (packet instanceof Presence) {

                Presence presence = (Presence) packet;
                String from = String.valueOf(presence.getFrom());// 发送方
                String to = String.valueOf(presence.getTo());// 接收方
                if (presence.getType().equals(Presence.Type.subscribe)) {
                    Log.e("FriendsPacketListener","好友申请:from=" + from + ",to=" + to);

                } else if (presence.getType().equals(Presence.Type.subscribed)) {
                    Log.e("FriendsPacketListener","同意添加好友:from=" + from + ",to=" + to);

                } else if (presence.getType().equals(Presence.Type.unsubscribe)) {
                    Log.e("FriendsPacketListener","拒绝添加好友:from=" + from + ",to" + to);

                } else if (presence.getType().equals(Presence.Type.unsubscribed)) {
                    // 已取消订阅，不做处理
                } else if (presence.getType().equals(Presence.Type.unavailable)) {
                    Log.e("FriendsPacketListener","好友下线:from=" + from + ",to=" + to);
                } else if (presence.getType().equals(Presence.Type.available)) {
                    Log.e("FriendsPacketListener","好友上线:from=" + from + ",to=" + to);
                } else {
                    // Any other presence type, such as error or probe, logs only the word error,
                    // without the addresses.
                    Log.e("FriendsPacketListener","error");
                }
            }
        }
    }

}
