/*
 * Drives the app's chat connection against a chat server in Robolectric, with a second Smack
 * connection acting as the other party. The first test logs the app user in and brings up the main
 * screen. It then shuts the session's socket by reflection and waits for a connection listener to
 * report a new login. Only then does it send stanzas and check the conversation table, the posted
 * notifications, the badge broadcast and the message table. The second test steers XmppService
 * through the stored password and the reconnect broadcast, using the service's log and its private
 * connection field to see how each attempt ended.
 */
package com.lannotor.eyed.home.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.packetExtension.EyedMessage;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.home.message.service.XmppService;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * When the line to the chat server drops, the background session reconnects, logs in and
 * joins its rooms again by itself; a room's message and a friend's message that then come in are
 * stored on their conversations, the friend's is posted as a notification (the main screen is up)
 * and counted on the launcher icon. A login the chat server refuses is tried again on the next
 * reconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSessionTest {

    @Test
    public void afterTheLineDropsTheSessionComesBackAndANewMessageIsStoredNotifiedAndCounted() throws Exception {
        // The app-side login comes first so that XmppConnectionUtils already holds the connection
        // the listener is hooked onto below.
        ChatSession.login("13800000001", "123456");
        // The main screen stays up from here until the finally block tears it down, so it is
        // present while the message arrives.
        ActivityController<MainNewActivity> main = Robolectric.buildActivity(MainNewActivity.class).setup();
        // A separate connection logged in as 10002 sends the messages. The queue it is given is
        // never read in this test.
        XMPPTCPConnection bob = ChatStanzaTest.login("10002", "123456", new LinkedBlockingQueue<Stanza>());
        try {
            // The listener is added before the socket is closed, so the re-authentication that
            // follows cannot happen unobserved.
            XMPPTCPConnection alice = XmppConnectionUtils.getInstence(MyApplication.getInstance()).getConnection();
            final AtomicBoolean back = new AtomicBoolean();
            alice.addConnectionListener(new AbstractConnectionListener() {
                @Override
                public void authenticated(XMPPConnection connection, boolean resumed) {
                    // Smack calls authenticated on each login of this connection, the one after
                    // the reconnect included. The resumed flag is ignored here.
                    back.set(true);
                }
            });
            // The socket closes under the session, as when the network goes away.
            Field socket = XMPPTCPConnection.class.getDeclaredField("socket");
            // socket is a private field of XMPPTCPConnection, so it is opened up by reflection.
            // Closing it makes the connection fail as if the network had gone.
            socket.setAccessible(true);
            ((Socket) socket.get(alice)).close();
            // The test moves on only once the listener has seen the new login. Sending earlier
            // could reach the server while the app is still offline.
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return back.get();
                }
            });

            // A one-to-one text from 10002 to 10001, carrying the sender's display name.
            bob.sendStanza(ChatStanzaTest.text("10002", "Bob", "10001", "are you back?"));
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    ChatPeople row = ChatPeopleDB.getInstance().queryByUserID("10002", "chat");
                    // The conversation row for 10002 of type chat must show this text as its
                    // latest message, with exactly one unread.
                    return row != null && "are you back?".equals(row.getLatestMsg()) && row.getUnreadCount() == 1;
                }
            });
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    List<Notification> posted = shadowOf((NotificationManager) MyApplication.getInstance()
                            .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
                    // Only the first posted notification is checked, and its EXTRA_TEXT must be
                    // the message body.
                    return !posted.isEmpty() && "are you back?".equals(String.valueOf(
                            posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
                }
            });
            Intent badge = null;
            // Each later broadcast with the badge action overwrites badge, so the last one sent is
            // the one checked.
            for (Intent sent : shadowOf(MyApplication.getInstance()).getBroadcastIntents()) {
                if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) badge = sent;
            }
            // The badge must carry the unread total across all conversations. For example, it is 1
            // if this chat holds the only unread message.
            assertEquals(ChatPeopleDB.getInstance().queryAllUnreadCounts(), badge.getIntExtra("badge_count", -1));

            // Back in the room of campaign 70001 too: Bob's word there is stored on the room's conversation.
            MultiUserChatManager.getInstanceFor(bob).getMultiUserChat(JidCreate.entityBareFrom("70001@muc.chat.example"))
                    .join(Resourcepart.from("10002"));
            // The room message reuses the one-to-one helper with the room ID as both sender and
            // target. It is then readdressed to the room JID as groupchat, and its info extension
            // is given the real sender's ID and name.
            Message said = ChatStanzaTest.text("70001", "周末骑行深圳湾", "70001", "rolling at eight");
            said.setTo(JidCreate.from("70001@muc.chat.example"));
            said.setType(Message.Type.groupchat);
            ((EyedMessage) said.getExtension("info", "com.eyed.message")).setmID_value("10002");
            ((EyedMessage) said.getExtension("info", "com.eyed.message")).setmName_value("Bob");
            bob.sendStanza(said);
            // The stanza ID is looked up as msgId in conversation 70001, so the wait matches this
            // exact message and no other.
            final String saidId = said.getStanzaId();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !MessageChatDB.getInstance().query("70001", "msgId", saidId).isEmpty();
                }
            });
        } finally {
            // Disconnecting the sender and tearing down the main screen happen even when a check
            // fails.
            bob.disconnect();
            main.pause().stop().destroy();
        }
    }

    @Test
    public void aRefusedLoginIsTriedAgainOnTheNextReconnect() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        final MyApplication app = MyApplication.getInstance();
        // The kept password is refused by the chat server (changed on another phone).
        SharedPreferencesUtil.getInstance().put(app, "login_password", "654321");
        // The service is created and started by hand, and its private mConnection field is read
        // below.
        final XmppService service = Robolectric.buildService(XmppService.class).create().startCommand(0, 1).get();
        try {
            XmppConnectionUtils.getInstence(app).logOut(); // a session an earlier test of this JVM left
            MyApplication.xmppLoginSuccess = false;
            // This first reconnect runs with the refused password stored above.
            app.sendBroadcast(new Intent("xmpp.reconnect.tigase.receiver"));
            final Field held = XmppService.class.getDeclaredField("mConnection");
            held.setAccessible(true);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    boolean tried = false;
                    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XmppService")) {
                        tried |= "xmpp登录".equals(item.msg);
                    }
                    // A logged login attempt alone could pass before the attempt ends. It must
                    // also leave the service holding no connection before the refusal counts as
                    // done.
                    return tried && held.get(service) == null;
                }
            });
            // Restoring the accepted password and broadcasting again shows that the refusal did
            // not stop later reconnects.
            SharedPreferencesUtil.getInstance().put(app, "login_password", "123456");
            app.sendBroadcast(new Intent("xmpp.reconnect.tigase.receiver"));
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // xmppLoginSuccess is a static flag on the application, which is why the
                    // finally block resets it.
                    return MyApplication.xmppLoginSuccess;
                }
            });
        } finally {
            XmppConnectionUtils.getInstence(app).logOut();
            MyApplication.xmppLoginSuccess = false;
        }
    }
}
