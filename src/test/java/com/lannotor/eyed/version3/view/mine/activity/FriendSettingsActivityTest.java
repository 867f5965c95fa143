/*
 * Checks that hiding a friend's posts in friend settings is stored by the backend and removes that
 * friend's posts from the user's time flow. The logged-in id is kept in me for every backend call,
 * and an @After step resets the setting.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Friend settings: hiding a friend's posts is kept, and his posts leave one's time flow. */
@RunWith(RobolectricTestRunner.class)
public class FriendSettingsActivityTest {
    private String me;

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        me = MineSession.login("13800000003", "abcdef");
    }

    /** The posts of Carol's time flow by the given author. */
    private int flowSize(String authorId) throws Exception {
        org.json.JSONArray flow = MineSession.post("v3/mine/listUserTimeFlows", "userId", me, "token", MineSession.token())
                .getJSONObject("result").getJSONArray("timeFlowsResp");
        // Counts matching entries, so an author with no posts in the flow, or an empty flow, gives
        // 0.
        int n = 0;
        for (int i = 0; i < flow.length(); i++) {
            if (authorId.equals(flow.getJSONObject(i).getString("authorId"))) n++;
        }
        return n;
    }

    /** Carol sees Alice's posts again, as the seed has it. */
    @After
    public void restore() throws Exception {
        MineSession.post("v3/mine/friendSet", "userId", me, "token", MineSession.token(), "targetId", "10001", "isHideOther", "0");
    }

    @Test
    public void hidingAFriendsPostsIsSaved() throws Exception {
        // Proves the author's posts are there first, so the 0 at the end shows a change.
        org.junit.Assert.assertTrue(flowSize("10001") > 0);
        // A plain activity serves as the caller for enterFriendSettingsActivity; its recorded
        // intent then builds the settings screen.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        FriendSettingsActivity.enterFriendSettingsActivity(host, "10001", "Alice");
        FriendSettingsActivity screen = Robolectric.buildActivity(FriendSettingsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.friend_settings_hide_other).performClick();
        // The wait ends when listFriendSet reports hideOtherFlag 1 for target 10001.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "1".equals(MineSession.post("v3/mine/listFriendSet", "userId", me, "token", MineSession.token(),
                        "targetId", "10001").getJSONObject("result").getString("hideOtherFlag"));
            }
        });
        // Alice's posts are gone from her friend Carol's time flow.
        org.junit.Assert.assertEquals(0, flowSize("10001"));
    }
}
