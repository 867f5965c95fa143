/*
 * Uses two sessions on the chat server. The app is logged in as Bob, and a separate ChatSession
 * for Alice joins room 80000 directly through Smack's MultiUserChatManager. The test waits until
 * the app's connection reports that it has joined the same room, then walks the circle's room list
 * into the chat screen and sends text from it. It checks both Alice's copy and the app's own list.
 */
package com.lannotor.eyed.home.message;

import android.widget.EditText;
import android.widget.ListView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.activity.room.ChatRoomListActivity;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.fragment.HasJoinChatRoomFragment;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/**
 * A circle's chat room: Bob, logged in (his first login joins his rooms), finds the room of his
 * circle 深圳骑行圈 under its rooms' 已加入, enters it and speaks; the text shows in the room and
 * reaches Alice, who is in it too.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleRoomChatTest {

    @Test
    public void bobEntersHisCirclesRoomFromItsJoinedTabAndAliceHearsHimThere() throws Exception {
        ChatSession.login("13800000002", "123456");
        // Alice's session opens without taking over the app's login, and try-with-resources closes
        // it even when an assertion fails.
        try (ChatSession alice = GroupChatTest.other("10001", "123456")) {
            // Alice joins under the nickname 10001, so she receives whatever the room relays.
            MultiUserChatManager.getInstanceFor(alice.connection).getMultiUserChat(JidCreate.entityBareFrom("80000@muc.chat.example"))
                    .join(Resourcepart.from("10001"));
            // Without this wait the text could be sent before the app's connection is in room
            // 80000.
            StandIn.waitFor(() -> XmppConnectionUtils.getInstence(MyApplication.getInstance()).isJoinedToTigess("80000"));
            ActivityController<ChatRoomListActivity> screen = GroupChatTest.circleRooms();
            ActivityController<MessageChatActivity> room = Robolectric.buildActivity(MessageChatActivity.class,
                    GroupChatTest.enter(GroupChatTest.tab(screen.get(), HasJoinChatRoomFragment.class), "骑行圈聊天室")).setup();
            ((EditText) room.get().findViewById(R.id.et_message)).setText("meet at the bay");
            room.get().findViewById(R.id.btn_send).performClick();
            // This skips stanzas without the info extension of com.eyed.message until the chat
            // message arrives.
            Message heard = GroupChatTest.next(alice, "info", "com.eyed.message");
            assertEquals("meet at the bay", heard.getBody());
            // The sender is the room's address with Bob's nickname 10002 as the resource, which
            // shows the text came through the room rather than as a direct message.
            assertEquals("80000@muc.chat.example/10002", heard.getFrom().toString());
            ListView said = (ListView) room.get().findViewById(R.id.ilv_message);
            // The screen's own list also ends with the sent text, so the sender sees it too.
            assertEquals("meet at the bay", ((ChatMsg) said.getAdapter().getItem(said.getAdapter().getCount() - 1)).getMessage());
            // The screens are torn down here only when every assertion passed; a failure leaves
            // them to the runner.
            room.pause().stop().destroy();
            screen.pause().stop().destroy();
        }
    }
}
