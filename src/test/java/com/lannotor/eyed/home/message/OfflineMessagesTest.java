/*
 * Checks that a friend request and a text sent to Carol while she is logged out appear on her
 * message tab after she logs in. Bob sends the request through the backend and the text over his
 * own XMPP connection, then disconnects. Carol then logs into the chat session, and the main
 * screen's list is laid out repeatedly until both conversation rows show their name, preview and
 * count. The finally block refuses the request as Carol, so the seed state holds for later tests.
 */
package com.lannotor.eyed.home.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Messages to a user who is offline: a friend request and a text Bob sends while Carol is logged
 * out wait on the chat server; once she logs in, her message tab shows 新的朋友 and Bob's text,
 * each with its count.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineMessagesTest {

    @Test
    public void aRequestAndATextSentWhileCarolIsOutShowOnHerMessageTabOnceSheLogsIn() throws Exception {
        StandIn.ensureRunning();
        String[] bob = MineSession.session("13800000002", "123456");
        MineSession.post("v3/mine/addFriends", "userId", bob[0], "token", bob[1], "anotherUserId", "10003", "message", "我是Bob");
        // Collects every stanza that arrives on Bob's connection, including the server's receipt.
        LinkedBlockingQueue<Stanza> toBob = new LinkedBlockingQueue<>();
        XMPPTCPConnection chat = ChatStanzaTest.login("10002", "123456", toBob);
        chat.sendStanza(ChatStanzaTest.text("10002", "Bob", "10003", "call me back"));
        // The poll result is not checked; if nothing arrives within 20 seconds, the test carries
        // on.
        toBob.poll(20, TimeUnit.SECONDS); // the server's receipt: it has the text
        // Bob disconnects before Carol logs in, so both items can only reach her as stored offline
        // messages.
        chat.disconnect();
        try {
            ChatSession.login("13800000003", "abcdef");
            final RecyclerView list = (RecyclerView) Robolectric.buildActivity(MainNewActivity.class).setup().get()
                    .findViewById(R.id.rv_msg);
            // The list is laid out inside the wait because rows appear only as the messages are
            // delivered; each pass creates child views for any new rows.
            StandIn.waitFor(() -> {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                // Each row's name, preview and count are joined with "|", so one string holds both
                // rows and each can be matched as a single run, such as "Bob|call me back|1|".
                String shown = "";
                for (int i = 0; i < list.getChildCount(); i++) {
                    for (int id : new int[]{R.id.tv_name, R.id.tv_des, R.id.tv_count}) {
                        shown += ((TextView) list.getChildAt(i).findViewById(id)).getText() + "|";
                    }
                }
                return shown.contains("新的朋友|Bob加你为好友|1|") && shown.contains("Bob|call me back|1|");
            });
        } finally {
            // Runs even when the wait fails. num "2" is the same value AddFriendActivityTest's
            // cleanup uses for a refusal.
            MineSession.post("v3/mine/confirmOrRefuseFriend", "userId", "10003", "token", MineSession.token(),
                    "anotherUserId", "10002", "num", "2");
        }
    }
}
