package com.lannotor.eyed.standin;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.delivery.StanzaRelay;
import org.apache.vysper.xmpp.delivery.StanzaRelayBroker;
import org.apache.vysper.xmpp.delivery.failure.DeliveryException;
import org.apache.vysper.xmpp.delivery.failure.DeliveryFailureStrategy;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringInternalInboundStanzaRelay;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCModule;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.MemoryOfflineStorageProvider;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.OfflineStorageProvider;
import org.apache.vysper.xmpp.protocol.QueuedStanzaProcessor;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.MessageStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * The chat server (embedded Apache Vysper): domain chat.example on port 5222 with STARTTLS, rooms
 * at muc.chat.example. Its accounts are the app's users (user id, app password) and the admin
 * account, read from Data, so an account the backend makes or changes logs in at once.
 * On top of Vysper's routing it does what the app expects of its server: a receipt
 * (confirmtigase) to the sender of every one-to-one message it takes, the admin account as a sink
 * for the app's acks and resend requests, and a way for the backend to send the app its notices
 * (send).
 */
public class Chat implements UserAuthorization, AccountManagement {

    static final String DOMAIN = "chat.example";
    static final String ADMIN = "admin";
    private static StanzaRelay relay;
    private final Data data;

    private Chat(Data data) {
        this.data = data;
    }

    static XMPPServer start(Data data, File keystore, String password) throws Exception {
        final Chat accounts = new Chat(data);
        // The in-memory roster and the rest, with the accounts taken from Data and a store for
        // messages to users who are offline.
        MemoryStorageProviderRegistry storage = new MemoryStorageProviderRegistry() {{
            storageServices.put(UserAuthorization.class, accounts);
            storageServices.put(AccountManagement.class, accounts);
            storageServices.put(OfflineStorageProvider.class, new MemoryOfflineStorageProvider());
        }};
        XMPPServer server = new XMPPServer(DOMAIN);
        server.addEndpoint(new Endpoint5222());
        server.setStorageProviderRegistry(storage);
        server.setTLSCertificateInfo(keystore, password);
        server.start();
        server.addModule(new MUCModule("muc"));
        // Local deliveries go through Receipts, which also answers and sinks the app's own stanzas.
        StanzaRelayBroker broker = (StanzaRelayBroker) server.getServerRuntimeContext().getStanzaRelay();
        Field internal = StanzaRelayBroker.class.getDeclaredField("internalRelay");
        internal.setAccessible(true);
        // Vysper takes a client's stanzas, and delivers them, on pools of ten threads each, so two
        // stanzas sent one after the other (Smack's leave and join of a room on a rejoin) could be
        // handled in the wrong order and leave the user out of the room; XMPP keeps their order.
        inOrder(QueuedStanzaProcessor.class, server.getServerRuntimeContext().getStanzaProcessor());
        inOrder(DeliveringInternalInboundStanzaRelay.class, internal.get(broker));
        relay = new Receipts((StanzaRelay) internal.get(broker));
        broker.setInternalRelay(relay);
        return server;
    }

    /** Gives a Vysper stage one thread in place of its pool, so it takes stanzas in order. */
    private static void inOrder(Class<?> stage, Object instance) throws Exception {
        Field pool = stage.getDeclaredField("executor");
        pool.setAccessible(true);
        ((ExecutorService) pool.get(instance)).shutdown();
        pool.set(instance, Executors.newSingleThreadExecutor());
    }

    /**
     * A message from the backend (the server itself) to a user: bare JID, so it reaches every
     * session, or waits in the offline store. Called by the REST side for its notices. The store
     * keeps only a stanza typed as a message (as Vysper types a client's), not a built one.
     */
    static void send(String toUserId, StanzaBuilder message) {
        if (relay == null) return;
        Entity to = new EntityImpl(toUserId, DOMAIN, null);
        try {
            relay.relay(to, new MessageStanza(message.build()), IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
        } catch (DeliveryException e) {
            System.err.println("chat: notice to " + toUserId + " not delivered: " + e);
        }
    }

    /**
     * A backend notice (the app's PushExtension, http://eyed.com/protocol/message#push): body is
     * the text shown, fields are its children (userId, userName, avatar, chatType, groupId, ...);
     * chatType says what happened (addFriends, agreeFriends, invitedGroup, ...).
     */
    static void push(String toUserId, String body, Map<String, String> fields) {
        StanzaBuilder b = message(toUserId, "chat", body);
        b.startInnerElement("eyed", "http://eyed.com/protocol/message#push");
        for (Map.Entry<String, String> f : fields.entrySet()) {
            b.startInnerElement(f.getKey(), "http://eyed.com/protocol/message#push")
                    .addText(f.getValue() == null ? "" : f.getValue()).endInnerElement();
        }
        b.endInnerElement();
        send(toUserId, b);
    }

    /** A message stanza from the server to a user, for send(). */
    static StanzaBuilder message(String toUserId, String type, String body) {
        StanzaBuilder b = StanzaBuilder.createMessageStanza(new EntityImpl(null, DOMAIN, null),
                new EntityImpl(toUserId, DOMAIN, null), null, body);
        b.addAttribute("id", "standin_" + System.nanoTime());
        if (type != null) b.addAttribute("type", type);
        return b;
    }

    /**
     * The local relay with the app's server rules: messages to admin@chat.example (the app's
     * confirmclient acks and resend requests) are taken and dropped; a one-to-one message between
     * users is delivered (or stored) and its sender gets a receipt with the message's id.
     */
    static class Receipts implements StanzaRelay {
        static final String RECEIPT = "confirmtigase", RECEIPT_NS = "com.eyed.tigase.message";
        private final StanzaRelay inner;

        Receipts(StanzaRelay inner) {
            this.inner = inner;
        }

        @Override
        public void relay(Entity receiver, Stanza stanza, DeliveryFailureStrategy failure) throws DeliveryException {
            boolean message = "message".equals(stanza.getName());
            if (message && receiver != null && ADMIN.equals(receiver.getNode()) && DOMAIN.equals(receiver.getDomain())) {
                return;
            }
            inner.relay(receiver, stanza, failure);
            Entity from = stanza.getFrom();
            String id = stanza.getAttributeValue("id");
            if (message && "chat".equals(stanza.getAttributeValue("type")) && id != null
                    && from != null && from.getNode() != null && DOMAIN.equals(from.getDomain())
                    && receiver != null && receiver.getNode() != null && DOMAIN.equals(receiver.getDomain())
                    && stanza.getInnerElementsNamed(RECEIPT).isEmpty()) {
                Stanza receipt = new StanzaBuilder("message", "jabber:client")
                        .addAttribute("id", id)
                        .addAttribute("from", DOMAIN)
                        .addAttribute("to", from.getFullQualifiedName())
                        .startInnerElement(RECEIPT, RECEIPT_NS).endInnerElement()
                        .build();
                inner.relay(from, receipt, IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
            }
        }
    }

    /** "since='…:ss.fff" in a MUC join: group 1 is the part without the fraction. */
    static final Pattern SINCE_FRACTION = Pattern.compile("(since=['\"][0-9-]+T[0-9:]+)\\.[0-9]+");

    /** Vysper's TCP endpoint (as its TCPEndpoint) on 127.0.0.1:5222, with a filter mending two gaps. */
    static class Endpoint5222 implements org.apache.vysper.xmpp.server.Endpoint {
        private ServerRuntimeContext context;
        private NioSocketAcceptor acceptor;

        @Override
        public void setServerRuntimeContext(ServerRuntimeContext context) {
            this.context = context;
        }

        @Override
        public void start() throws IOException {
            acceptor = new NioSocketAcceptor();
            DefaultIoFilterChainBuilder chain = new DefaultIoFilterChainBuilder();
            chain.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
            // Two gaps between Vysper 0.7 and the app's Smack 4.2.4, mended on the plain text (the
            // TLS filter, added first at STARTTLS, sits in front of this one): Vysper reads no
            // fractional seconds in a MUC history "since", which Smack always sends, so no history
            // came; and it never answers the client's "</stream:stream>", so a client waited out
            // its reply timeout on every logout.
            chain.addFirst("smackFixes", new IoFilterAdapter() {
                @Override
                public void messageReceived(NextFilter next, IoSession session, Object message) throws Exception {
                    if (!(message instanceof IoBuffer)) {
                        next.messageReceived(session, message);
                        return;
                    }
                    IoBuffer in = (IoBuffer) message;
                    byte[] bytes = new byte[in.remaining()];
                    in.duplicate().get(bytes);
                    String text = new String(bytes, StandardCharsets.ISO_8859_1);
                    String mended = SINCE_FRACTION.matcher(text).replaceAll("$1");
                    next.messageReceived(session, mended.equals(text) ? in
                            : IoBuffer.wrap(mended.getBytes(StandardCharsets.ISO_8859_1)));
                    if (text.contains("</stream:stream>")) {
                        session.write(IoBuffer.wrap("</stream:stream>".getBytes(StandardCharsets.ISO_8859_1)));
                    }
                }
            });
            acceptor.setFilterChainBuilder(chain);
            XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter();
            handler.setServerRuntimeContext(context);
            acceptor.setHandler(handler);
            acceptor.setReuseAddress(true);
            // Binds the port on the loopback address only, so clients on other hosts can't
            // connect, unlike Vysper's own TCPEndpoint, which binds its port on every interface.
            acceptor.bind(new InetSocketAddress("127.0.0.1", 5222));
        }

        @Override
        public void stop() {
            acceptor.unbind();
            acceptor.dispose();
        }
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
