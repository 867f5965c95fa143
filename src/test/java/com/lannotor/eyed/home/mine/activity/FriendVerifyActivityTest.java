/*
 * Checks that accepting a pending friend request makes both users friends. Setup logs in the
 * receiving account; the test has the other account send a request, opens the verify screen, waits
 * for the request row and taps its pass button. The test then polls until a repeat add request
 * answers with code 0127 and asserts the backend's friendFlag. The @After step deletes the
 * friendship again whatever the test's outcome.
 */
package com.lannotor.eyed.home.mine.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Friends: accepting a friend request makes the two friends. */
@RunWith(RobolectricTestRunner.class)
public class FriendVerifyActivityTest {
    private String me;

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        me = MineSession.login("13800000003", "abcdef");
    }

    /** Leaves Bob and Carol as the seed has them (not friends) for the other tests. */
    @After
    public void unfriend() throws Exception {
        // Runs after the test even on failure, removing the friendship with user 10002.
        MineSession.post("v3/mine/deleteFriends", "userId", me, "token", MineSession.token(), "anotherUserId", "10002");
    }

    @Test
    public void acceptingARequestMakesFriends() throws Exception {
        // session returns that account's id and token as a pair, used here to send the request
        // from the other side.
        String[] bob = MineSession.session("13800000002", "123456");
        MineSession.post("v3/mine/addFriends", "userId", bob[0], "token", bob[1], "anotherUserId", me, "message", "我是Bob");
        final FriendVerifyActivity screen = Robolectric.buildActivity(FriendVerifyActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.group_inform_recycler);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        // Measuring and laying the list out by hand at 480 by 800 makes it create view holders;
        // without a layout pass findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pass).performClick();
        // Accepting happens asynchronously, so the test polls by resending an add request until
        // the backend answers with code 0127.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "0127".equals(MineSession.post("v3/mine/addFriends", "userId", me, "token", MineSession.token(),
                        "anotherUserId", "10002", "message", "").getString("code"));
            }
        });
        // The profile lookup must report friendFlag 1 toward user 10002.
        assertEquals("1", MineSession.post("v3/mine/selectUser", "userId", me, "token", MineSession.token(),
                "anotherUserId", "10002").getJSONObject("result").getString("friendFlag"));
    }
}
