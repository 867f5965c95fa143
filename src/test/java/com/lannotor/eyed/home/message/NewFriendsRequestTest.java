/*
 * Exercises the new-friend-request screen against the backend and the local stores. Before each
 * test, Carol is logged in, Bob sends her a request on the server, and `store` writes a matching
 * waiting row into NewFriendDataDB. After each test, the friendship is deleted on the server and
 * both the request table and the 新的朋友 conversation row are wiped, so the two tests can run in
 * either order. `row` lays the ListView out before any child view is looked up, because a ListView
 * has no child views until it is laid out.
 */
package com.lannotor.eyed.home.message;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.MyFriendDataDB;
import com.lannotor.eyed.home.message.db.NewFriendDataDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.NewFriendDbData;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * New friend requests: a request the chat session stored (as MyPacketListener does on the
 * "addFriends" notice) is accepted on the server from the request screen, then deleted from it;
 * another is ignored (refused on the server) and "clear" empties the rest and the conversation row.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFriendsRequestTest {

    /** Bob and Carol are strangers again, as the seed has them. */
    @After
    public void unfriend() throws Exception {
        // Called as Carol (10003) about Bob (10002), so Bob and Carol are strangers again
        // whichever test ran before.
        MineSession.post("v3/mine/deleteFriends", "userId", "10003", "token", MineSession.token(), "anotherUserId", "10002");
        // Both local stores are emptied as well, so the second test's Alice row and conversation
        // row do not carry into the next run.
        NewFriendDataDB.getInstance().deleteData();
        ChatPeopleDB.getInstance().deleteAllByChatID("新的朋友", "addFriends");
    }

    /** Bob asks Carol; the request is stored as the chat session stores it. */
    @Before
    public void bobAsksCarol() throws Exception {
        // The backend has to be up before the login below posts to it.
        StandIn.ensureRunning();
        // Carol becomes the session user, and MineSession.token() returns her token in the calls
        // that follow.
        MineSession.login("13800000003", "abcdef");
        // bob[0] is Bob's user id and bob[1] his token, in the order the addFriends call below
        // uses them.
        String[] bob = MineSession.session("13800000002", "123456");
        MineSession.post("v3/mine/addFriends", "userId", bob[0], "token", bob[1], "anotherUserId", "10003", "message", "我是Bob");
        // Status "0" stores the row as waiting, which the agree click in the first test relies on.
        store("10002", "Bob", "0");
    }

    @Test
    public void anAcceptedRequestMakesFriendsAndCanThenBeDeleted() throws Exception {
        // setup() runs the activity through create, start and resume, so the list already holds
        // the stored rows when it is looked up.
        final NewFriendsRequestActivity screen = Robolectric.buildActivity(NewFriendsRequestActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_friend);
        // Only Bob's row is stored in this test, so child 0 is his.
        row(list).findViewById(R.id.bt_agree).performClick();
        // The accept completes later, so the test waits until Bob's row shows its tv_agreed label.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(list).findViewById(R.id.tv_agreed).getVisibility() == View.VISIBLE;
            }
        });
        // selectUser, asked as Carol about Bob, must report friendFlag "1", which confirms the
        // accept on the server.
        assertEquals("1", MineSession.post("v3/mine/selectUser", "userId", "10003", "token", MineSession.token(),
                "anotherUserId", "10002").getJSONObject("result").getString("friendFlag"));
        // The accept must also reach the local friend table, not only the server.
        assertTrue(MyFriendDataDB.getInstance().isMyFriend("10002"));

        // row lays the list out again, because the accepted row was redrawn.
        row(list).findViewById(R.id.bt_delete).performClick();
        // Deleting the only row must leave the adapter with no rows.
        assertEquals(0, list.getAdapter().getCount());
        // Either a null or an empty result counts as no stored requests.
        assertTrue(NewFriendDataDB.getInstance().queryAllFriendsData() == null
                || NewFriendDataDB.getInstance().queryAllFriendsData().isEmpty());
    }

    @Test
    public void anIgnoredRequestIsRefusedAndClearEmptiesTheRest() throws Exception {
        // Alice's row is stored as accepted ("1") and after Bob's, with a later createTime, so
        // only Bob's row waits and Alice's is listed first.
        store("10001", "Alice", "1");
        // A 新的朋友 / addFriends conversation row with a preview and one unread message gives the
        // clear step something to reset.
        ChatPeople requests = new ChatPeople();
        requests.setUserID("新的朋友");
        requests.setChatType("addFriends");
        requests.setLatestMsg("Bob请求添加你为好友");
        requests.setUnreadCount(1);
        ChatPeopleDB.getInstance().saveOrUpdateSingleInstance(requests, null);

        final NewFriendsRequestActivity screen = Robolectric.buildActivity(NewFriendsRequestActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_friend);
        // Newest first: Alice's, then Bob's, which waits and is ignored.
        row(list);
        // The row call above has laid out the list, so child 1 exists, and rows are newest first,
        // so child 1 is Bob's.
        assertEquals("Bob", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // On a waiting row, bt_delete is the ignore, which the class comment describes as a
        // refusal on the server.
        list.getChildAt(1).findViewById(R.id.bt_delete).performClick();
        // The row leaves the list only once the refusal completes, so the test waits for the count
        // to drop from 2 to 1.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        assertEquals("Alice", ((TextView) row(list).findViewById(R.id.tv_name)).getText().toString());
        // Carol's invite list (page "1", ten entries) must now show joinStatus "2" on its first
        // entry, which this test expects after an ignore.
        assertEquals("2", MineSession.post("v3/mine/listFriendsInviteInfo", "userId", "10003", "token", MineSession.token(),
                "current", "1", "length", "10").getJSONArray("result").getJSONObject(0).getString("joinStatus"));
        // Ignoring removes only Bob's stored row, so Alice's row is the one left.
        assertEquals(1, NewFriendDataDB.getInstance().queryAllFriendsData().size());

        // right_tv opens a confirmation dialog, and its query button confirms the clear.
        screen.findViewById(R.id.right_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
        assertTrue(NewFriendDataDB.getInstance().queryAllFriendsData() == null
                || NewFriendDataDB.getInstance().queryAllFriendsData().isEmpty());
        // dv_empty is expected to show once no rows are left.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dv_empty).getVisibility());
        // Clearing also resets the 新的朋友 conversation row: its preview becomes empty and its unread
        // count returns to 0.
        assertEquals("", ChatPeopleDB.getInstance().queryByUserID("新的朋友", "addFriends").getLatestMsg());
        assertEquals(0, ChatPeopleDB.getInstance().queryByUserID("新的朋友", "addFriends").getUnreadCount());
    }

    /** A request as the chat session stores it on the "addFriends" notice (status "0" waits, "1" accepted). */
    private static void store(String friendId, String nickName, String status) {
        // Fills the same fields the chat session writes for a request. The current time as
        // createTime makes each later call sort as newer.
        NewFriendDbData asked = new NewFriendDbData();
        asked.setFriendid(friendId);
        asked.setNickName(nickName);
        asked.setMessage("我是" + nickName);
        asked.setMessageType("1");
        asked.setStatus(status);
        asked.setCreateTime(String.valueOf(System.currentTimeMillis()));
        NewFriendDataDB.getInstance().saveNewFriendRequestData(asked);
    }

    /**
     * Lays out at a fixed 480×800, because a ListView builds child views only during layout.
     * Returns the top row, or null when the list is empty.
     */
    private static View row(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }
}
