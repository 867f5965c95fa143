/*
 * Covers the ways a user reaches another user's add-friend request, all as Carol. The first test
 * follows the message menu to the recommended list and opens Bob's page from his row. It then
 * opens the add-friend screen directly for Bob, sends a request with a reason, and checks the
 * request in Bob's invite list on the server. The second test searches by part of a name and
 * checks that the found row starts the add-friend screen for that user. The @After method refuses
 * the request as Bob when the first test has set `bob`.
 */
package com.lannotor.eyed.home.message.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.home.activity.SearchUserActivity;
import com.lannotor.eyed.home.message.FriendsTabTest;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.activity.ScanFriendActivity;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Add a friend: the message menu's "add friend" recommends a friend of a friend, whose row
 * opens his page; the add-friend page a scanned card opens sends him a request with its reason
 * (its 发送 named, no reload view under him); a user found by name has a row to tap.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {
    /**
     * Set only by the first test. JUnit makes a new instance for each test, so it is still null
     * after the second test and the cleanup is skipped there.
     */
    private String[] bob;

    /** Bob refuses, so that Carol's request is gone again. */
    @After
    public void refuse() throws Exception {
        // Refuses as Bob, with num "2", about Carol (10003), so her request does not stay open on
        // the server.
        if (bob != null) {
            MineSession.post("v3/mine/confirmOrRefuseFriend", "userId", bob[0], "token", bob[1], "anotherUserId", "10003", "num", "2");
        }
    }

    @Test
    public void aRecommendedFriendOfAFriendIsAskedFromHisAddFriendPage() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000003", "abcdef");
        // The first test needs Bob's session later, to read his invite list and to refuse the
        // request in the cleanup.
        bob = MineSession.session("13800000002", "123456");
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // message_more opens a popup window, and the add-friend entry is clicked inside that
        // popup's content view.
        main.findViewById(R.id.message_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.add_friend).performClick();
        // Built from the intent the popup click started on the main screen.
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) add.findViewById(R.id.recyclerView);
        // The recommended users come from the backend, so the test waits for at least one row.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        // The row at position 0, as FriendsTabTest.row returns it, must be Bob, the friend of a
        // friend.
        View row = FriendsTabTest.row(list, 0);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Tapping the row's content_layout must start PersonalPageActivity.
        row.findViewById(R.id.content_layout).performClick();
        Intent page = shadowOf(add).getNextStartedActivity();
        assertEquals(PersonalPageActivity.class.getName(), page.getComponent().getClassName());

        // Started directly with othersId "10002", the way a scanned card opens it.
        final ScanFriendActivity ask = Robolectric.buildActivity(ScanFriendActivity.class,
                new Intent().putExtra("othersId", "10002")).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // root_view becomes visible once Bob's details have loaded.
                return ask.findViewById(R.id.root_view).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Bob", ((TextView) ask.findViewById(R.id.name)).getText().toString());
        // The loading view gif_view must be hidden once the page has shown.
        assertEquals(View.GONE, ask.findViewById(R.id.gif_view).getVisibility());
        assertEquals("发送", ((TextView) ask.findViewById(R.id.send_tv)).getText().toString());
        ((EditText) ask.findViewById(R.id.reason_txt)).setText("我是Carol");
        // The screen is expected to finish after the send, so the test waits for that before
        // reading the server.
        ask.findViewById(R.id.send_tv).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ask.isFinishing();
            }
        });
        // Bob's invite list (page "1", ten entries) must start with Carol's request, with her
        // reason and joinStatus "0", waiting.
        JSONArray asked = MineSession.post("v3/mine/listFriendsInviteInfo", "userId", bob[0], "token", bob[1],
                "current", "1", "length", "10").getJSONArray("result");
        assertEquals("10003", asked.getJSONObject(0).getString("friendid"));
        assertEquals("我是Carol", asked.getJSONObject(0).getString("message"));
        assertEquals("0", asked.getJSONObject(0).getString("joinStatus"));
    }

    @Test
    public void aUserFoundByNameOpensHisAddFriendPage() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000003", "abcdef");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        // search starts SearchUserActivity; it is built below from that intent.
        add.findViewById(R.id.search).performClick();
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("Bo");
        search.findViewById(R.id.search_iv).performClick();
        final RecyclerView found = (RecyclerView) search.findViewById(R.id.search_user_recyclerView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return found.getAdapter() != null && found.getAdapter().getItemCount() > 0;
            }
        });
        // Exactly one user matches "Bo".
        assertEquals(1, found.getAdapter().getItemCount());
        View row = FriendsTabTest.row(found, 0);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // A height above zero shows the row's content_layout was laid out, not collapsed.
        assertTrue(row.findViewById(R.id.content_layout).getHeight() > 0);
        row.findViewById(R.id.content_layout).performClick();
        Intent ask = shadowOf(search).getNextStartedActivity();
        assertEquals(ScanFriendActivity.class.getName(), ask.getComponent().getClassName());
        // The add-friend screen is started for Bob's id through the othersId extra.
        assertEquals("10002", ask.getStringExtra("othersId"));
    }
}
