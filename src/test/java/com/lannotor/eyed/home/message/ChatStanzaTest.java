/*
 * The static login helper is shared by the other chat tests and is used here to open 10001 (alice)
 * and 10002 (bob) before each test and close them after. Each connection's incoming messages
 * collect in its own queue, and the tests poll these with 20-second waits. Some tests also call
 * the HTTP backend through post, after a login made by token, and then check the notices or room
 * traffic that result. Parsing runs through the app's registered extension parsers and its own
 * handlers, such as AnalysisMessageExtend.
 */
package com.lannotor.eyed.home.message;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.home.message.listener.extend.AnalysisMessageExtend;
import com.lannotor.eyed.home.message.listener.extend.AnalysisRemoveMessageExtend;
import com.lannotor.eyed.home.message.packetExtension.EyedConfirmReceivedTigase;
import com.lannotor.eyed.home.message.packetExtension.EyedMessage;
import com.lannotor.eyed.home.message.packetExtension.EyedinviteExtension;
import com.lannotor.eyed.home.message.packetExtension.extend.EyedRemoveExtension;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.home.message.utils.ProviderConfigureManager;
import com.lannotor.eyed.version3.view.message.push.PushExtension;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.parts.Resourcepart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The chat session against the stand-in's chat server, with the app's connection settings
 * (XmppConnectionUtils) and its stanza parsers (ProviderConfigureManager).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStanzaTest {

    private XMPPTCPConnection alice, bob;
    /**
     * Filled from Smack's listener threads. LinkedBlockingQueue takes adds from other threads and
     * lets the test wait on poll.
     */
    private final BlockingQueue<Stanza> toAlice = new LinkedBlockingQueue<>(), toBob = new LinkedBlockingQueue<>();

    /**
     * Connects with encryption required and logs in. The listener is added before connect, so
     * messages that arrive at login, including stored ones, land in the inbox.
     */
    public static XMPPTCPConnection login(String userId, String password, BlockingQueue<Stanza> inbox) throws Exception {
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setHost("xmpp-host.example").setPort(5222).setXmppDomain("chat.example")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build();
        XMPPTCPConnection connection = new XMPPTCPConnection(config);
        // Only Message stanzas are queued. Presence and IQ traffic never reach the inbox.
        connection.addAsyncStanzaListener(inbox::add, new StanzaTypeFilter(Message.class));
        connection.connect();
        connection.login(userId, password);
        return connection;
    }

    @Before
    public void connect() throws Exception {
        StandIn.ensureRunning();
        // The reply timeout is 20000 ms, the same 20 seconds the polls below wait.
        SmackConfiguration.setDefaultReplyTimeout(20000);
        // The parsers are registered before any login, so stanzas arriving at connect already
        // parse into app extension objects.
        ProviderConfigureManager.configProvider(new ProviderManager());
        alice = login("10001", "123456", toAlice);
        bob = login("10002", "123456", toBob);
    }

    @After
    public void disconnect() {
        alice.disconnect();
        bob.disconnect();
    }

    @Test
    public void aChatMessageArrivesWithItsPayloadAndTheSenderGetsTheServersReceipt() throws Exception {
        Message message = text("10001", "Alice", "10002", "hello");
        // The app's ack and resend request go to admin@chat.example, which takes them silently.
        Message ack = new Message(JidCreate.from("admin@chat.example"));
        ack.setStanzaId("ack_" + message.getStanzaId());
        // The ack goes out before the message it names.
        alice.sendStanza(ack);
        alice.sendStanza(message);

        // poll returns null after 20 seconds, so a missing message fails the assertion instead of
        // hanging.
        Message got = (Message) toBob.poll(20, TimeUnit.SECONDS);
        assertNotNull(got);
        EyedMessage parsed = (EyedMessage) got.getExtension("info", "com.eyed.message");
        assertEquals("10001", parsed.getId_value());
        assertEquals("text", parsed.getType_value());
        assertEquals("hello", got.getBody());

        Message receipt = (Message) toAlice.poll(20, TimeUnit.SECONDS);
        assertNotNull(receipt);
        // The server's receipt carries the same stanza id as the message it confirms.
        assertEquals(message.getStanzaId(), receipt.getStanzaId());
        assertTrue(receipt.getExtension("confirmtigase", "com.eyed.tigase.message") instanceof EyedConfirmReceivedTigase);
        // Nothing else reaches alice within one second, so there is exactly one receipt.
        assertEquals(null, toAlice.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void theInviteeOfANewGroupChatJoinsItsRoomAndGetsItsMessages() throws Exception {
        // Bob is the app's user here: his session is the one XmppGroupService works on.
        SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), Constants.USER_ID, "10002");
        SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), Constants.USER_NAME, "Bob");
        // XmppGroupService works on bob's connection for the invite handling below.
        XmppGroupService.getInstence().setConnection(bob);

        String token = token("13800000001", "123456");
        // Creates the room as 10001 with 10002 invited. Parameter names are sent as the backend
        // spells them.
        String created = post("v3/gp/createGpChatRoom", "userId=10001&token=" + token
                + "&createType=1&chatName=Ride&permisson=0&invitedUserIds=10002");
        // Keeps only the quoted value after gpChatroomId. For example, a reply containing
        // "gpChatroomId":"123" gives 123.
        String roomId = created.replaceAll(".*\"gpChatroomId\":\"([^\"]+)\".*", "$1");

        // Notices that waited for Bob while he was offline come first: his invite is the one to this room.
        Message invite = null;
        EyedinviteExtension parsed = null;
        // Stops at the first invite for this room, or after 20 quiet seconds. When an invite is
        // found, parsed is that invite's extension.
        for (Stanza s; invite == null && (s = toBob.poll(20, TimeUnit.SECONDS)) != null; ) {
            parsed = (EyedinviteExtension) s.getExtension("invite", "http://eyed.com/protocol/invite");
            if (parsed != null && roomId.equals(parsed.getRoomId())) invite = (Message) s;
        }
        assertNotNull(invite);
        assertEquals("Ride", parsed.getRoomName());
        assertEquals("groupchat", parsed.getChatType());

        // As MyPacketListener does on an invitation: join the room, keep it and its conversation.
        AnalysisMessageExtend.processInviteProtocol(invite);
        // The handler has stored the room under its name and opened a groupchat conversation for
        // it.
        assertEquals("Ride", GroupDB.getInstance().getGroupData(roomId).getGroupName());
        assertEquals("groupchat", ChatPeopleDB.getInstance().queryByUserID(roomId, "groupchat").getChatType());

        // Alice (nickname = user id) speaks in the room; Bob's session gets it from the room.
        MultiUserChatManager.getInstanceFor(alice).getMultiUserChat(JidCreate.entityBareFrom(roomId + "@muc.chat.example"))
                .join(Resourcepart.from("10001"));
        // Sent to the room's address, so that bob's session receives it from the room.
        Message said = new Message(JidCreate.from(roomId + "@muc.chat.example"), "hi all");
        said.setType(Message.Type.groupchat);
        alice.sendStanza(said);
        Message heard = null;
        // Skips other messages, such as offline notices, until one with the body "hi all" arrives.
        for (Stanza s; (s = toBob.poll(20, TimeUnit.SECONDS)) != null; ) {
            if ("hi all".equals(((Message) s).getBody())) {
                heard = (Message) s;
                break;
            }
        }
        assertNotNull(heard);
        // The sender is shown as room address plus nickname, and alice joined with the nickname
        // 10001.
        assertEquals(roomId + "@muc.chat.example/10001", heard.getFrom().toString());
    }

    @Test
    public void aMemberRemovedFromAGroupChatHasThatRoomMarkedDeleted() throws Exception {
        SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), Constants.USER_ID, "10002");
        XmppGroupService.getInstence().setConnection(bob);
        // The room must already be stored, so that the removal handler has a row to mark.
        GroupDB.getInstance().saveOrUpdateGroup(new GroupData("90001", "Ride", "", 1, 1));
        MultiUserChatManager.getInstanceFor(bob).getMultiUserChat(JidCreate.entityBareFrom("90001@muc.chat.example"))
                .join(Resourcepart.from("10002"));

        // Alice removes Bob: the kick goes to him as a chat stanza, which MyPacketListener hands on.
        Message kick = new Message(JidCreate.from("10002@chat.example"), "kicked");
        kick.addExtension(new EyedRemoveExtension("90001", "Alice", "groupchat"));
        // Sent from alice straight to bob's address as a chat message, not through the room.
        alice.sendStanza(kick);
        Message got = null;
        // Waits for the first stanza carrying the remove extension, giving up after 20 quiet
        // seconds.
        for (Stanza s; got == null && (s = toBob.poll(20, TimeUnit.SECONDS)) != null; ) {
            if (s.getExtension("eyed", EyedRemoveExtension.NAMESPACE) != null) got = (Message) s;
        }
        AnalysisRemoveMessageExtend.process(got);
        // The removed room stays stored, with its deleted mark set to "1".
        assertEquals("1", GroupDB.getInstance().getGroupData("90001").getDeletede());
    }

    @Test
    public void aFriendRequestAndItsAnswerReachTheOtherSideAsNotices() throws Exception {
        BlockingQueue<Stanza> toCarol = new LinkedBlockingQueue<>();
        XMPPTCPConnection carol = login("10003", "abcdef", toCarol);
        // Backend tokens for both users, fetched once and used for the requests below.
        String carolToken = token("13800000003", "abcdef"), bobToken = token("13800000002", "123456");
        try {
            post("v3/mine/addFriends.do", "userId=10003&token=" + carolToken + "&anotherUserId=10002&message=hi%20Bob");
            // nextPush passes over waiting messages and other notices until an addFriends notice
            // reaches 10002.
            PushExtension asked = nextPush(toBob, "addFriends");
            assertEquals("addFriends", asked.getChat_Type_Value());
            assertEquals("10003", asked.getUser_Id_Value());

            post("v3/mine/confirmOrRefuseFriend.do", "userId=10002&token=" + bobToken + "&anotherUserId=10003&num=1");
            // bob's agreement, with num=1, must come back to 10003 as an agreeFriends notice
            // naming 10002.
            PushExtension agreed = nextPush(toCarol, "agreeFriends");
            assertEquals("agreeFriends", agreed.getChat_Type_Value());
            assertEquals("10002", agreed.getUser_Id_Value());
        } finally {
            // Strangers again, so that the run can be repeated on the same stand-in.
            post("v3/mine/deleteFriends.do", "userId=10003&token=" + carolToken + "&anotherUserId=10002");
            // The delete in the finally block restores the original state before carol's
            // connection closes.
            carol.disconnect();
        }
    }

    /** The next backend notice of that kind in an inbox; messages and notices that waited there for the user are passed over. */
    public static PushExtension nextPush(BlockingQueue<Stanza> inbox, String chatType) throws InterruptedException {
        // Each poll waits up to 20 seconds. Stanzas that do not match are consumed, and null is
        // returned after 20 quiet seconds.
        for (Stanza s; (s = inbox.poll(20, TimeUnit.SECONDS)) != null; ) {
            PushExtension notice = (PushExtension) s.getExtension("eyed", "http://eyed.com/protocol/message#push");
            if (notice != null && chatType.equals(notice.getChat_Type_Value())) return notice;
        }
        return null;
    }

    /** A 1:1 text as the app sends it: its id, and the sender in the app's payload. */
    static Message text(String fromId, String fromName, String toId, String body) throws Exception {
        EyedMessage info = new EyedMessage();
        info.setId_value(fromId);
        info.setName_value(fromName);
        info.setType_value("text");
        // The payload's time is the current milliseconds, as text.
        info.setTime_value(String.valueOf(System.currentTimeMillis()));
        Message message = new Message(JidCreate.from(toId + "@chat.example"), body);
        message.setType(Message.Type.chat);
        // The id is the sender's id, an underscore and the current milliseconds. Two texts built
        // in the same millisecond would share an id.
        message.setStanzaId(fromId + "_" + System.currentTimeMillis());
        message.addExtension(info);
        return message;
    }

    private static String token(String phone, String password) throws Exception {
        // The backend login hashes the Base64 of the password's UTF-8 bytes with MD5, and the
        // token is cut from the JSON reply as in the room id extraction.
        return post("v3/account/login", "phoneNumber=" + phone + "&pwText="
                + md5Hex(android.util.Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), android.util.Base64.DEFAULT))
                + "&imei=chat-test-" + phone).replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
    }

    /**
     * The request URL is the backend's base address followed by path.
     */
    private static String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.chatapp.example/" + path).openConnection();
        // setDoOutput makes HttpURLConnection send a POST, whose body is written raw as UTF-8.
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // The delimiter \A matches only at the start of input, so next returns the whole response.
        // An empty response makes next throw.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    private static String md5Hex(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        // MD5 gives 16 bytes, so the result is 32 characters.
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            // Formatting a byte with %02x gives its unsigned value, so -1 becomes "ff" and every
            // byte takes two lowercase digits.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
