/*
 * Tests HttpTanTanUtils' nearby, like and matches calls and the unpair action of
 * MatchesManagerClick against the server, switching accounts with MineSession.login between calls.
 * Every call reports through a listener made by into(), which writes the reply into a one-slot
 * array. await() waits until that slot is filled and parses it as JSON. Each call therefore needs
 * its own empty array, and it is awaited before the next login changes the account. The ids used
 * show the accounts as 10001, 10002 and 10003, in the same order as their phone numbers.
 */
package com.lannotor.eyed.version3.view.tantan;

import android.app.Activity;
import android.view.View;

import com.baidu.location.BDLocation;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.home.message.activity.mvp.presenter.MatchesManagerClick;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.find.utils.HttpTanTanUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** TanTan over the backend: nearby cards, a like, a like back that makes a pair, and the pair in the matches. */
@RunWith(RobolectricTestRunner.class)
public class TanTanMatchTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    /**
     * Waits until the slot is non-null, then parses it. An error reply is {"code":"error"}, which
     * parses but has no result, so a caller's getJSONObject("result") fails the test.
     */
    private static JSONObject await(final String[] reply) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null;
            }
        });
        return new JSONObject(reply[0]);
    }

    /**
     * On success the raw body is stored; on failure a fixed JSON error is stored so that await()
     * still ends; onFinished has nothing to do.
     */
    private static OnHttpResultListener<String> into(final String[] reply) {
        return new OnHttpResultListener<String>() {
            public void onSuccess(String result) {
                reply[0] = result;
            }

            public void onError(Throwable ex) {
                reply[0] = "{\"code\":\"error\"}";
            }

            public void onFinished() {
            }
        };
    }

    @Test
    public void mutualLikeMakesAPair() throws Exception {
        // Account 10002 asks for nearby people at a fixed point, 22.5431, 114.0579, page 1 of 50,
        // with the other arguments empty; 2 people are expected.
        MineSession.login("13800000002", "123456");
        BDLocation here = new BDLocation();
        here.setLatitude(22.5431);
        here.setLongitude(114.0579);
        String[] cards = new String[1];
        HttpTanTanUtils.httpGetTanTanUsersNew(here, "", "", new ArrayList<String>(), 1, 50, into(cards));
        JSONArray people = await(cards).getJSONArray("result");
        assertEquals(2, people.length());

        String[] liked = new String[1];
        // Account 10002 likes 10001: matchFlag 0, since there is no like back yet, and this is
        // counted as its first like of the day.
        HttpTanTanUtils.httpTanTanWetherLike("10001", "1", into(liked));
        JSONObject first = await(liked).getJSONObject("result");
        assertEquals("0", first.getString("matchFlag"));
        assertEquals("1", first.getString("countHaveLikePeopleOnDay"));

        // Account 10001 likes 10002 back, which gives matchFlag 1, and 10001's matches then list
        // 10002 first.
        MineSession.login("13800000001", "123456");
        String[] back = new String[1];
        HttpTanTanUtils.httpTanTanWetherLike("10002", "1", into(back));
        assertEquals("1", await(back).getJSONObject("result").getString("matchFlag"));

        String[] matches = new String[1];
        HttpTanTanUtils.httpGetMatchesData(into(matches));
        JSONArray pairs = await(matches).getJSONArray("result");
        assertEquals("10002", pairs.getJSONObject(0).getString("pairUserId"));
    }

    /**
     * Accounts 10001 and 10003 like each other to make a pair. Then one message from user 10001 is
     * saved locally for each chat type, chat and nearchat. Unpairing through MatchesManagerClick
     * must empty the nearchat messages and leave the chat count unchanged.
     */
    @Test
    public void unpairingClearsThePairChatAndKeepsTheFriendChat() throws Exception {
        MineSession.login("13800000001", "123456");
        String[] liked = new String[1];
        HttpTanTanUtils.httpTanTanWetherLike("10003", "1", into(liked));
        await(liked);
        MineSession.login("13800000003", "abcdef");
        String[] back = new String[1];
        HttpTanTanUtils.httpTanTanWetherLike("10001", "1", into(back));
        assertEquals("1", await(back).getJSONObject("result").getString("matchFlag"));
        // Carol and Alice are friends as well: a friend chat and a pair chat with her
        for (String type : new String[]{"chat", "nearchat"}) {
            ChatMsg msg = new ChatMsg();
            // The nanoTime suffix keeps each message id unique, even across runs.
            msg.setMsgId(type + System.nanoTime());
            msg.setUserID("10001");
            msg.setChatType(type);
            msg.setMsgType("text");
            msg.setMessage("hi");
            MessageChatDB.getInstance().saveSingleData(msg);
        }
        // The chat count is read before unpairing, so the final equality shows those messages were
        // untouched, whatever their number.
        int friendChat = MessageChatDB.getInstance().queryAllCountByChatID("10001", "chat");

        // A plain Activity serves as host; the unpair flow is expected to finish it, which the
        // wait below watches.
        final Activity chat = Robolectric.setupActivity(Activity.class);
        // The clicked view's id picks the action, so a bare View with id scan stands for the
        // unpair entry; the dialog's query button then confirms it.
        View unpair = new View(chat);
        unpair.setId(R.id.scan);
        new MatchesManagerClick(chat, "10001", "Alice", null).itemClick(unpair);
        ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return chat.isFinishing();
            }
        });
        assertEquals(0, MessageChatDB.getInstance().queryAllCountByChatID("10001", "nearchat"));
        assertEquals(friendChat, MessageChatDB.getInstance().queryAllCountByChatID("10001", "chat"));
    }
}
