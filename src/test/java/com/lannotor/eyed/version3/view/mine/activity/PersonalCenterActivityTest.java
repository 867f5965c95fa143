/*
 * Builds the personal center screen and checks the counts it caches in shared preferences. The fan
 * count must equal what selectUserCountInfo reports for user 10001, and the like count must be 5.
 * A second test only checks that setup survives a visitor count cached as the text null.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The "me" hub: it shows the user's fans, likes and visitors as the backend counts them. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
    }

    @Test
    public void theHubTakesTheCountsFromTheBackend() throws Exception {
        // Setup starts the loading; the count is fetched afterwards for comparison with what the
        // screen stores.
        Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        final String fans = MineSession.post("v3/mine/selectUserCountInfo", "userId", "10001", "token", MineSession.token())
                .getJSONObject("result").getString("fansCount");
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fans.equals(SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "user_fensi", ""));
            }
        });
        assertEquals("5", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "user_thumb", ""));
    }

    @Test
    public void aCountCachedAsNullStillOpensTheHub() throws Exception {
        // What optString keeps of a null count from the backend.
        SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "user_visitor", "null");
        // No assertion follows: the test passes if building the activity throws nothing.
        Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
    }
}
