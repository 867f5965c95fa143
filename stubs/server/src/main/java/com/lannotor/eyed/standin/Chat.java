package com.lannotor.eyed.standin;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCModule;
import org.apache.vysper.xmpp.server.XMPPServer;

import java.io.File;

/**
 * The chat server (embedded Apache Vysper): domain chat.example on port 5222 with STARTTLS, rooms
 * at muc.chat.example. Its accounts are the app's users (user id, app password) and the admin
 * account, read from Data, so an account the backend makes or changes logs in at once.
 */
public class Chat implements UserAuthorization, AccountManagement {

    static final String DOMAIN = "chat.example";
    private final Data data;

    private Chat(Data data) {
        this.data = data;
    }

    static XMPPServer start(Data data, File keystore, String password) throws Exception {
        final Chat accounts = new Chat(data);
        // The in-memory roster and the rest, with the accounts taken from Data.
        MemoryStorageProviderRegistry storage = new MemoryStorageProviderRegistry() {{
            storageServices.put(UserAuthorization.class, accounts);
            storageServices.put(AccountManagement.class, accounts);
        }};
        XMPPServer server = new XMPPServer(DOMAIN);
        TCPEndpoint endpoint = new TCPEndpoint();
        endpoint.setPort(5222);
        server.addEndpoint(endpoint);
        server.setStorageProviderRegistry(storage);
        server.setTLSCertificateInfo(keystore, password);
        server.start();
        server.addModule(new MUCModule("muc"));
        return server;
    }

    private boolean local(Entity jid) {
        return jid != null && DOMAIN.equals(jid.getDomain()) && jid.getNode() != null;
    }

    @Override
    public boolean verifyCredentials(Entity jid, String password, Object credentials) {
        return local(jid) && verifyCredentials(jid.getNode(), password, credentials);
    }

    @Override
    public boolean verifyCredentials(String username, String password, Object credentials) {
        String name = username.contains("@") ? username.substring(0, username.indexOf('@')) : username;
        synchronized (data) {
            String expected = data.chatPassword(name);
            return expected != null && expected.equals(password);
        }
    }

    @Override
    public void addUser(Entity jid, String password) {
        synchronized (data) {
            data.chatAccounts.put(jid.getNode(), password);
        }
    }

    @Override
    public void changePassword(Entity jid, String password) {
        synchronized (data) {
            Data.User u = data.users.get(jid.getNode());
            if (u != null) u.password = password;
            else data.chatAccounts.put(jid.getNode(), password);
        }
    }

    @Override
    public boolean verifyAccountExists(Entity jid) {
        synchronized (data) {
            return local(jid) && data.chatPassword(jid.getNode()) != null;
        }
    }
}
