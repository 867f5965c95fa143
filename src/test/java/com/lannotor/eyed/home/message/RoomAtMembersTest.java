/*
 * Checks mentions in a room chat. Alice logs in, a room is created from her friends, and Bob joins
 * it over his own connection so he can be picked and can receive the send. Typing "@" starts the
 * member picker; the test picks Bob's row and feeds the picker's result back into the chat, which
 * puts his name into the input. Sending then delivers a text to Bob whose com.eyed.message
 * extension carries his id as the mention. Bob's session is closed by try-with-resources.
 */
package com.lannotor.eyed.home.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.activity.room.ChatRoomAtMembersActivity;
import com.lannotor.eyed.home.message.packetExtension.EyedMessage;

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

/** "@" in a room's chat picks a member, whose name goes into the text and whose id the send carries. */
@RunWith(RobolectricTestRunner.class)
public class RoomAtMembersTest {

    @Test
    public void typingAtInARoomPicksAMemberWhoseNameIsInsertedAndTheSendCarriesHim() throws Exception {
        ChatSession.login("13800000001", "123456");
        // Try-with-resources closes Bob's session even when an assertion fails.
        try (ChatSession bob = GroupChatTest.other("10002", "123456")) {
            String roomId = GroupChatTest.createFromFriends();
            // Bob joins with his id as the nickname, which makes him a room member.
            MultiUserChatManager.getInstanceFor(bob.connection).getMultiUserChat(JidCreate.entityBareFrom(roomId + "@muc.chat.example"))
                    .join(Resourcepart.from("10002"));
            ActivityController<MessageChatActivity> screen = Robolectric.buildActivity(MessageChatActivity.class, new Intent()
                    .putExtra(Constants.USER_ID, roomId).putExtra("chatType", "groupchat")
                    .putExtra("tigaseID", roomId).putExtra("nick_name", "")).setup();
            MessageChatActivity room = screen.get();
            EditText input = (EditText) room.findViewById(R.id.et_message);
            // Typing text that ends in "@" starts the member picker; that start is captured on the
            // next line.
            input.setText("hi @");
            Intent asked = shadowOf(room).getNextStartedActivity();
            ActivityController<ChatRoomAtMembersActivity> at = Robolectric.buildActivity(ChatRoomAtMembersActivity.class, asked).setup();
            // the "everyone" row, then Bob and Carol (not Alice herself)
            GroupChatTest.rows((RecyclerView) at.get().findViewById(R.id.recyclerView), 3).getChildAt(1).findViewById(R.id.root_view).performClick();
            // Robolectric does not return the picker's result by itself, so its result code and
            // intent are handed back to the chat by hand.
            shadowOf(room).receiveResult(asked, shadowOf(at.get()).getResultCode(), shadowOf(at.get()).getResultIntent());
            // The picked name is added after the "@" with a trailing space.
            assertEquals("hi @Bob ", input.getText().toString());
            at.destroy();

            room.findViewById(R.id.btn_send).performClick();
            // Takes the next "text" message from Bob's inbox and reads its "info" extension in the
            // com.eyed.message namespace.
            EyedMessage sent = (EyedMessage) ChatSession.next(bob.inbox, "text").getExtension("info", "com.eyed.message");
            // The mention carries Bob's id, not his name.
            assertEquals("10002", sent.getAt_value());
            screen.pause().stop().destroy();
        }
    }
}
