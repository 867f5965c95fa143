package com.lannotor.eyed.version3.view.mine.activity;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Job 10, friend settings: hiding a friend's posts is kept, and his posts leave one's time flow. */
@RunWith(RobolectricTestRunner.class)
public class FriendSettingsActivityTest {
    private String me;

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        me = MineSession.login("13800000003", "abcdef");
    }

    private int flowSize() throws Exception {
        return MineSession.post("v3/mine/listUserTimeFlows", "userId", me, "token", MineSession.token())
                .getJSONObject("result").getJSONArray("timeFlowsResp").length();
    }

    @Test
    public void hidingAFriendsPostsIsSaved() throws Exception {
        final int before = flowSize();
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        FriendSettingsActivity.enterFriendSettingsActivity(host, "10001", "Alice");
        FriendSettingsActivity screen = Robolectric.buildActivity(FriendSettingsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.friend_settings_hide_other).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "1".equals(MineSession.post("v3/mine/listFriendSet", "userId", me, "token", MineSession.token(),
                        "targetId", "10001").getJSONObject("result").getString("hideOtherFlag"));
            }
        });
        // Alice's two posts visible to her friend Carol are gone from Carol's time flow.
        org.junit.Assert.assertEquals(before - 2, flowSize());
    }
}
