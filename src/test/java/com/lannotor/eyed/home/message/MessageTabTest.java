package com.lannotor.eyed.home.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.packetExtension.EyedMessage;
import com.lannotor.eyed.home.message.service.XmppService;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertEquals;

/**
 * Jobs 12 and 1: after the app login the background chat session logs in, a friend's message is
 * stored as a conversation, and the message tab of the main screen lists it with its unread count
 * on the tab's badge; deleting the row's messages empties its last message.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    @Test
    public void aFriendsMessageReachesTheMessageTabAndItsBadge() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        final MyApplication app = MyApplication.getInstance();
        Robolectric.buildService(XmppService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent("xmpp.reconnect.tigase.receiver"));
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MyApplication.xmppLoginSuccess;
            }
        });

        XMPPTCPConnection bob = ChatStanzaTest.login("10002", "123456", new LinkedBlockingQueue<Stanza>());
        try {
            EyedMessage info = new EyedMessage();
            info.setId_value("10002");
            info.setName_value("Bob");
            info.setType_value("text");
            info.setTime_value(String.valueOf(System.currentTimeMillis()));
            Message message = new Message(JidCreate.from("10001@chat.example"), "see you at eight");
            message.setType(Message.Type.chat);
            message.setStanzaId("10002_" + System.currentTimeMillis());
            message.addExtension(info);
            bob.sendStanza(message);
        } finally {
            bob.disconnect();
        }
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ChatPeople row = ChatPeopleDB.getInstance().queryByUserID("10002", "chat");
                return row != null && row.getUnreadCount() == 1;
            }
        });

        final MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_msg);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView badge = (TextView) main.findViewById(R.id.activity_main_message_num);
                return badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString())
                        && list.getAdapter().getItemCount() > 0;
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("see you at eight", ((TextView) row.findViewById(R.id.tv_des)).getText().toString());

        row.findViewById(R.id.btn_del).performClick();
        assertEquals("", ChatPeopleDB.getInstance().queryByUserID("10002", "chat").getLatestMsg());
    }
}
