/*
 * Tests ChatActivity's text send and its group-info button under Robolectric. The first test logs
 * Alice into the app with ChatSession and logs Bob in on his own XMPP connection through
 * ChatStanzaTest.login, which puts his incoming stanzas in a queue. The text is sent with the
 * keyboard action, the list is checked after the main looper idles, and ChatSession.next takes the
 * message from Bob's queue. Bob's connection is closed in finally even when an assertion fails.
 */
package com.lannotor.eyed.home.message;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.home.message.activity.ChatActivity;
import com.lannotor.eyed.home.message.activity.room.ChatRoomMemberActivity;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A text sent from the chat screen ChatActivity shows as its own row in the list and reaches the friend;
 * in a group chat its group info button opens the room's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void aTextSentFromTheChatScreenIsListedAndReachesTheFriend() throws Exception {
        ChatSession.login("13800000001", "123456");
        LinkedBlockingQueue<Stanza> toBob = new LinkedBlockingQueue<>();
        // Bob's stanzas arrive in toBob, so the test can read what reached him without his own
        // screen.
        XMPPTCPConnection bob = ChatStanzaTest.login("10002", "123456", toBob);
        try {
            ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, new Intent()
                    .putExtra(Constants.USER_ID, "10002").putExtra("chatType", "chat").putExtra("tigaseID", "10002")).setup();
            EditText input = screen.get().findViewById(R.id.activity_chat_et);
            input.setText("see you there");
            // IME_ACTION_SEND sends the text the same way as the keyboard's send key.
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
            // Runs the main-thread work posted by the send, so the new row is in the list before
            // it is read.
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = screen.get().findViewById(R.id.activity_chat_listView);
            // The newest message is the last child, and its right-side text view marks it as the
            // user's own.
            TextView row = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.message_chat_right_text_text);
            assertEquals("see you there", row.getText().toString());
            // Takes the next message from Bob's queue and checks its body, which proves it went
            // over the network.
            assertEquals("see you there", ((Message) ChatSession.next(toBob, "text")).getBody());
            screen.pause().stop().destroy();
        } finally {
            bob.disconnect();
        }
    }

    @Test
    public void theGroupInfoButtonOfAGroupChatOpensTheRoomsSettings() throws Exception {
        ChatSession.login("13800000001", "123456");
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra(Constants.USER_ID, "80001").putExtra("chatType", "groupchat").putExtra("tigaseID", "80001")).setup();
        // For chatType groupchat the button starts an activity; the test checks the started intent
        // instead of building that screen.
        screen.get().findViewById(R.id.activity_group_info).performClick();
        Intent opened = shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull("the button opens nothing", opened);
        assertEquals(ChatRoomMemberActivity.class.getName(), opened.getComponent().getClassName());
        // The room id goes on as id_group and the chat type as ROOM_TYPE.
        assertEquals("80001", opened.getStringExtra("id_group"));
        assertEquals("groupchat", opened.getStringExtra(ChatRoomMemberActivity.ROOM_TYPE));
        screen.pause().stop().destroy();
    }
}
