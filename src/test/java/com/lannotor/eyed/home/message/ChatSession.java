package com.lannotor.eyed.home.message;

import android.content.Intent;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.message.packetExtension.EyedMessage;
import com.lannotor.eyed.home.message.service.XmppService;
import com.lannotor.eyed.home.mine.MineSession;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.robolectric.Robolectric;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

/**
 * Test helper for the chat: a seeded user logs in to the app, and the background chat session
 * (XmppService) logs in as it does after the app's login.
 */
final class ChatSession {
    private ChatSession() {
    }

    static void login(String phone, String password) throws Exception {
        StandIn.ensureRunning();
        MineSession.login(phone, password);
        Robolectric.buildService(XmppService.class).create().startCommand(0, 1);
        MyApplication.getInstance().sendBroadcast(new Intent("xmpp.reconnect.tigase.receiver"));
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MyApplication.xmppLoginSuccess;
            }
        });
    }

    /** The next message in the inbox whose app payload has this type (or, for null, the next withdraw), while the app runs. */
    static Message next(final BlockingQueue<Stanza> inbox, final String type) throws Exception {
        final Message[] got = new Message[1];
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Stanza s; (s = inbox.poll()) != null; ) {
                    EyedMessage info = (EyedMessage) s.getExtension("info", "com.eyed.message");
                    if (type == null ? s.getExtension("withdraw", "http://eyed.com/protocol/withdraw") != null
                            : info != null && type.equals(info.getType_value())) {
                        got[0] = (Message) s;
                        return true;
                    }
                }
                return false;
            }
        });
        return got[0];
    }
}
