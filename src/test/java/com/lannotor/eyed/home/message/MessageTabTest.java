/*
 * Drives one chat conversation end to end. A real peer connection for Bob receives the text that
 * the chat screen sends. The test then polls the message table until that stanza id is stored with
 * send status 0. Bob's reply must land in the conversation table with one unread before the main
 * screen is built. The test then checks the tab badge and the list rows. Next, a second peer
 * (Carol) sends messages while rows are pinned, unpinned and muted, and each step waits on the
 * re-laid-out list through assertRows. Finally, the slide-out delete button on Bob's row clears
 * that row's last message.
 */
package com.lannotor.eyed.home.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * After the app login the background chat session logs in; a text sent from the
 * chat screen reaches the friend and is marked sent on the server's receipt; the friend's answer is
 * stored as a conversation, and the message tab of the main screen lists it with its unread count
 * on the tab's badge; a muted conversation's hidden unread shows as the row's dot; deleting the
 * row's messages (its slide-out 删除) empties its last message.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    @Test
    public void aChatRoundTripThroughTheSessionTheChatScreenAndTheMessageTab() throws Exception {
        // Alice (10001) logs in to the app; the background chat session logs her in.
        ChatSession.login("13800000001", "123456");

        // Stanzas that arrive on Bob's connection are offered to this queue, so the test can wait
        // for what the app sent.
        LinkedBlockingQueue<Stanza> toBob = new LinkedBlockingQueue<>();
        XMPPTCPConnection bob = ChatStanzaTest.login("10002", "123456", toBob);
        try {
            // A text typed in the chat screen reaches Bob; the server's receipt marks it sent.
            ActivityController<MessageChatActivity> screen = Robolectric.buildActivity(MessageChatActivity.class, new Intent()
                    .putExtra(Constants.USER_ID, "10002").putExtra("chatType", "chat")
                    .putExtra("tigaseID", "10002").putExtra("nick_name", "Bob")).setup();
            MessageChatActivity chat = screen.get();
            ((EditText) chat.findViewById(R.id.et_message)).setText("on my way");
            // Sending clears nothing the test relies on; the sent text is matched later by its
            // body.
            chat.findViewById(R.id.btn_send).performClick();
            Message got = null;
            // Each poll waits up to 20 seconds. Other stanzas are skipped, and the loop gives up
            // only when a poll times out and returns null, which leaves got null.
            for (Stanza s; (s = toBob.poll(20, TimeUnit.SECONDS)) != null; ) {
                if ("on my way".equals(((Message) s).getBody())) {
                    got = (Message) s;
                    break;
                }
            }
            assertNotNull(got);
            // The stanza id links the message Bob received to its stored row in the message table.
            final String id = got.getStanzaId();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    List<ChatMsg> sent = MessageChatDB.getInstance().query("10002", "msgId", id);
                    // Status 0 is reached only after the server's receipt for this id has been
                    // applied to the stored row.
                    return !sent.isEmpty() && sent.get(0).getSendStatus() == 0;
                }
            });
            // Closes the chat screen before Bob answers, so the answer arrives with no chat screen
            // open for Bob.
            screen.pause().stop().destroy();

            // Bob's answer is stored as the conversation's last message, unread.
            bob.sendStanza(ChatStanzaTest.text("10002", "Bob", "10001", "see you at eight"));
        } finally {
            // Bob's connection is closed even if sending or the wait fails.
            bob.disconnect();
        }
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ChatPeople row = ChatPeopleDB.getInstance().queryByUserID("10002", "chat");
                return row != null && row.getUnreadCount() == 1 && "see you at eight".equals(row.getLatestMsg());
            }
        });

        // The main screen is built only after the conversation row exists, so its first load of
        // the list can include Bob.
        final MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_msg);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView badge = (TextView) main.findViewById(R.id.activity_main_message_num);
                // The badge must show exactly the one unread reply, and the list must have at
                // least one row.
                return badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString())
                        && list.getAdapter().getItemCount() > 0;
            }
        });
        // A layout pass is needed before getChildAt returns any row views.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("see you at eight", ((TextView) row.findViewById(R.id.tv_des)).getText().toString());

        // Pin: Carol writes later, so her row goes first; Bob's row, pinned, goes before hers
        // and stays there when her next message reloads the list; unpinned, it falls back below.
        XMPPTCPConnection carol = ChatStanzaTest.login("10003", "abcdef", new LinkedBlockingQueue<Stanza>());
        try {
            carol.sendStanza(ChatStanzaTest.text("10003", "Carol", "10001", "the ride starts at nine"));
            // Carol's row is listed first because her message is the most recent.
            assertRows(list, "the ride starts at nine", "see you at eight");
            // Index 1 is Bob's row, so this pins Bob.
            list.getChildAt(1).findViewById(R.id.btn_top).performClick();
            assertRows(list, "see you at eight", "the ride starts at nine");
            assertTrue(ChatPeopleDB.getInstance().queryByUserID("10002", "chat").getStick() > 0);
            // Once pinned, the row's pin button changes its text to the cancel-pin label.
            assertEquals(main.getString(R.string.message_list_adapter_cancle_zhiding),
                    ((TextView) list.getChildAt(0).findViewById(R.id.btn_top)).getText().toString());
            carol.sendStanza(ChatStanzaTest.text("10003", "Carol", "10001", "bring a lamp"));
            // Carol's newer message replaces her row's text, but the pinned row still comes first.
            assertRows(list, "see you at eight", "bring a lamp");
            list.getChildAt(0).findViewById(R.id.btn_top).performClick();
            assertRows(list, "bring a lamp", "see you at eight");
            // Unpinning stores 0, so ordering falls back to message time and Carol's row returns
            // to the top.
            assertEquals(0L, ChatPeopleDB.getInstance().queryByUserID("10002", "chat").getStick());

            // Muted (as her chat settings' switch does it), Carol's next message is held back and the row shows its dot.
            ChatPeopleDB.getInstance().updateChatPepoleNoDisturb("10003", true);
            carol.sendStanza(ChatStanzaTest.text("10003", "Carol", "10001", "muted"));
            // The muted row's text puts the hidden count in a prefix before the message.
            assertRows(list, "[1条]muted", "see you at eight");
            View dot = list.getChildAt(0).findViewById(R.id.tv_no_disturb);
            // A width above zero shows the dot was really laid out, and not only marked visible.
            assertTrue(dot.getVisibility() == View.VISIBLE && dot.getWidth() > 0 && dot.getBackground() != null);
        } finally {
            carol.disconnect();
        }

        // After the mute, Bob's row is at index 1.
        assertEquals("删除", ((TextView) list.getChildAt(1).findViewById(R.id.btn_del)).getText().toString());
        list.getChildAt(1).findViewById(R.id.btn_del).performClick();
        // The row stays in the table, and only its last message is emptied.
        assertEquals("", ChatPeopleDB.getInstance().queryByUserID("10002", "chat").getLatestMsg());
    }

    /** Waits until the conversation list shows these last messages, first to last. */
    private static void assertRows(final RecyclerView list, final String... latest) throws Exception {
        // Each check re-measures and re-lays out the list, so rows added or reordered after a
        // reload become child views.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                // The child count must match exactly, so the expected rows must be every row the
                // list shows.
                if (list.getChildCount() != latest.length) return false;
                for (int i = 0; i < latest.length; i++) {
                    // Rows are compared by their last-message text, from top to bottom.
                    if (!latest[i].equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_des)).getText().toString())) return false;
                }
                return true;
            }
        });
    }
}
