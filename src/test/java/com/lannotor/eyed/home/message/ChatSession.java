/*
 * The XMPP session is set up in two ways. The static login starts the real XmppService and waits
 * for its login flag. The constructor opens its own connection, and for the app's user installs it
 * on XmppGroupService and sets the flag; close undoes this in reverse order. The static next
 * drains a stanza queue until a message of the wanted kind appears.
 */
package com.lannotor.eyed.home.message;

import android.content.Intent;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.message.packetExtension.EyedMessage;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.home.message.service.XmppService;
import com.lannotor.eyed.home.message.utils.ProviderConfigureManager;
import com.lannotor.eyed.home.mine.MineSession;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.robolectric.Robolectric;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Test helper: the app user's chat session. login() runs it as the app does after its login
 * (XmppService logs in); an instance holds a session as XmppService leaves it (the connection
 * held by XmppGroupService, the login flag set), and close() undoes it.
 */
final class ChatSession implements AutoCloseable {
    /**
     * Filled by ChatStanzaTest.login's listener, which feeds the inbox below.
     */
    final XMPPTCPConnection connection;
    final BlockingQueue<Stanza> inbox = new LinkedBlockingQueue<>();

    /**
     * Decides whether the constructor and close touch the app's shared state, or only open and
     * close this session's own connection.
     */
    private final boolean app;

    ChatSession(String userId, String password) throws Exception {
        // Defaults to the app's own session.
        this(userId, password, true);
    }

    /** app false: another user's session, which the test only reads. */
    ChatSession(String userId, String password, boolean app) throws Exception {
        this.app = app;
        // The app's parsers are registered before connecting, so incoming payloads become app
        // extension objects.
        ProviderConfigureManager.configProvider(new ProviderManager());
        connection = ChatStanzaTest.login(userId, password, inbox);
        if (app) {
            // The service gets the connection before the flag is set.
            XmppGroupService.getInstence().setConnection(connection);
            MyApplication.xmppLoginSuccess = true;
        }
    }

    public void close() {
        if (app) {
            // The flag is cleared before the connection is removed, and the connection is closed
            // last.
            MyApplication.xmppLoginSuccess = false;
            XmppGroupService.getInstence().setConnection(null);
        }
        connection.disconnect();
    }

    static void login(String phone, String password) throws Exception {
        // The server helpers must be up before the HTTP login in MineSession.login.
        StandIn.ensureRunning();
        MineSession.login(phone, password);
        // The service is created and started, with start flags 0 and start id 1.
        Robolectric.buildService(XmppService.class).create().startCommand(0, 1);
        // This broadcast action is what makes the session connect, and the check that follows
        // passes once MyApplication.xmppLoginSuccess is true.
        MyApplication.getInstance().sendBroadcast(new Intent("xmpp.reconnect.tigase.receiver"));
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MyApplication.xmppLoginSuccess;
            }
        });
    }

    /** The next message in the inbox whose app payload has this type (or, for null, the next withdraw), while the app runs. */
    static Message next(final BlockingQueue<Stanza> inbox, final String type) throws Exception {
        // A one-element array, because the anonymous Callable cannot assign a local variable.
        final Message[] got = new Message[1];
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // poll drains without waiting, so stanzas that do not match are removed and lost
                // to later calls.
                for (Stanza s; (s = inbox.poll()) != null; ) {
                    EyedMessage info = (EyedMessage) s.getExtension("info", "com.eyed.message");
                    // For a null type only the withdraw extension counts. Otherwise the info
                    // payload's type must equal type.
                    if (type == null ? s.getExtension("withdraw", "http://eyed.com/protocol/withdraw") != null
                            : info != null && type.equals(info.getType_value())) {
                        got[0] = (Message) s;
                        return true;
                    }
                }
                return false;
            }
        });
        // got[0] is set only in the branch that makes the check return true.
        return got[0];
    }
}
