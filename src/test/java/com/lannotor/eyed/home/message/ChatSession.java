package com.lannotor.eyed.home.message;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.home.message.service.XmppGroupService;

import org.jivesoftware.smack.packet.Stanza;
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

    ChatSession(String userId, String password) throws Exception {
        connection = ChatStanzaTest.login(userId, password, inbox);
        XmppGroupService.getInstence().setConnection(connection);
        MyApplication.xmppLoginSuccess = true;
    }

    public void close() {
        MyApplication.xmppLoginSuccess = false;
        XmppGroupService.getInstence().setConnection(null);
        connection.disconnect();
    }
}
