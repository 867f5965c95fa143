/*
 * Checks that text typed in the chat reached from the campaign home of 70001 arrives in that
 * campaign's room. A second XMPP session, opened through GroupChatTest.other for user 10001, joins
 * the room as occupant 10001 before anything is sent. The app, logged in through
 * ChatSession.login, opens the home with CampaignHomeMoreTest.open and taps the enter-chat entry.
 * The chat screen is built from the intent the home started, and the sent message is read back
 * from the second session's inbox together with its info extension.
 */
package com.lannotor.eyed.home.message;

import android.view.View;
import android.widget.EditText;

import com.lannotor.eyed.R;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.home.message.packetExtension.EyedMessage;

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
import static org.robolectric.Shadows.shadowOf;

/** A member enters the campaign's chat from its home page, and what he says there reaches the room. */
@RunWith(RobolectricTestRunner.class)
public class CampaignHomeChatTest {

    @Test
    public void aMemberEntersTheChatFromTheHomeAndHisWordReachesTheRoom() throws Exception {
        ChatSession.login("13800000002", "123456");
        // try-with-resources closes the listening session even when an assertion fails.
        try (ChatSession alice = GroupChatTest.other("10001", "123456")) {
            // The occupant joins before the app sends, so the message reaches it live.
            MultiUserChatManager.getInstanceFor(alice.connection).getMultiUserChat(JidCreate.entityBareFrom("70001@muc.chat.example"))
                    .join(Resourcepart.from("10001"));
            ActivityController<ActionHomeNewActivity> screen = CampaignHomeMoreTest.open("70001");
            ActionHomeNewActivity home = screen.get();
            assertEquals(View.VISIBLE, home.findViewById(R.id.layout_enterchat).getVisibility());
            home.findViewById(R.id.layout_enterchat).performClick();
            // The chat is built from the recorded intent, so it opens with exactly the extras the
            // home passes.
            ActivityController<MessageChatActivity> chat = Robolectric.buildActivity(MessageChatActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup();
            ((EditText) chat.get().findViewById(R.id.et_message)).setText("我到南门了");
            chat.get().findViewById(R.id.btn_send).performClick();
            Message said = ChatSession.next(alice.inbox, "text");
            assertEquals("我到南门了", said.getBody());
            // The info extension carries the sender's id. It must be the app's user 10002, not the
            // listening occupant 10001.
            assertEquals("10002", ((EyedMessage) said.getExtension("info", "com.eyed.message")).getmID_value());
            // Both controllers are torn down explicitly, chat first, since Robolectric does not
            // end them with the test body.
            chat.pause().stop().destroy();
            screen.pause().stop().destroy();
        }
    }
}
