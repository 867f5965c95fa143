/*
 * Saves text messages from two conversation partners into MessageChatDB, types a word into
 * GlobalSearchActivity's all-kinds input, and checks the TYPE_RECORD section. Matching messages
 * are grouped per partner with a count of matches: user 10002 has both messages matching, and user
 * 10003 only one of two.
 */
package com.lannotor.eyed.version3.view.globalsearch;

import android.widget.EditText;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.campaign.entity.GlobalSearchConvertData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * Search messages: the search finds the stored chat messages that hold the words, one row
 * per conversation partner with the number of its messages that matched.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRecordSearchTest {

    @Test
    public void matchingMessagesAreFoundOneRowPerPartner() throws Exception {
        StandIn.ensureRunning();
        // The search runs as this signed-in user, so the messages are saved after login.
        MineSession.login("13800000001", "123456");
        // Three of the four saved texts contain "dinner"; the last one tests that a non-matching
        // message is not counted.
        received("10002", "Bob", "dinner at eight?");
        received("10002", "Bob", "the dinner place is booked");
        received("10003", "Carol", "no dinner for me");
        received("10003", "Carol", "see you tomorrow");

        final GlobalSearchActivity screen = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        EditText input = (EditText) screen.findViewById(R.id.et_search);
        // Typing searches once the input rests (the search key would send a second request).
        input.setText("dinner");
        // Only text is set, so the wait relies on the search that runs once typing rests.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.typeList.contains(GlobalSearchActivity.TYPE_RECORD);
            }
        });
        // Rows come in partner order: 10002 with messageCount 2, then 10003 with 1.
        List<GlobalSearchConvertData> records = screen.dataList.get(screen.typeList.indexOf(GlobalSearchActivity.TYPE_RECORD));
        assertEquals(2, records.size());
        assertEquals("Bob", records.get(0).gpName);
        assertEquals(2, records.get(0).messageCount);
        assertEquals("Carol", records.get(1).gpName);
        assertEquals(1, records.get(1).messageCount);
    }

    /** A text from a friend, stored as the chat session stores it. */
    private static void received(String from, String name, String text) {
        // Fills the sender ids, name, text, chat and message types the way the chat session stores
        // an incoming text.
        ChatMsg msg = new ChatMsg();
        msg.setUserID(from);
        msg.setTigaseID(from);
        msg.setmUserID(from);
        msg.setUserName(name);
        msg.setMessage(text);
        msg.setChatType("chat");
        msg.setMsgType("text");
        msg.setIsComing(0);
        msg.setTime(System.currentTimeMillis());
        // The sender id plus nanoTime keeps each message id distinct, so saving four in a row
        // stores four.
        msg.setMsgId(from + "_" + System.nanoTime());
        MessageChatDB.getInstance().saveSingleData(msg);
    }
}
