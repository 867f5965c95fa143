package com.lannotor.eyed.home.message;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.home.message.utils.ProviderConfigureManager;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Test helper: the app user's chat session as XmppService leaves it after its login (the
 * connection held by XmppGroupService, the login flag set), and its undoing.
 */
final class ChatSession implements AutoCloseable {
    final XMPPTCPConnection connection;
    final BlockingQueue<Stanza> inbox = new LinkedBlockingQueue<>();

    private final boolean app;

    ChatSession(String userId, String password) throws Exception {
        this(userId, password, true);
    }

    /** app false: another user's session, which the test only reads. */
    ChatSession(String userId, String password, boolean app) throws Exception {
        this.app = app;
        ProviderConfigureManager.configProvider(new ProviderManager());
        connection = ChatStanzaTest.login(userId, password, inbox);
        if (app) {
            XmppGroupService.getInstence().setConnection(connection);
            MyApplication.xmppLoginSuccess = true;
        }
    }

    public void close() {
        if (app) {
            MyApplication.xmppLoginSuccess = false;
            XmppGroupService.getInstence().setConnection(null);
        }
        connection.disconnect();
    }
}
