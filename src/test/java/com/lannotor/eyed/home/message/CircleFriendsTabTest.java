/*
 * Checks the circles page of the message tab against the backend. The expected count is fetched
 * first from v3/gp/listGpFriends with the logged-in token. Then the test polls until the page's
 * label shows that number inside its fixed wording.
 */
package com.lannotor.eyed.home.message;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The message tab's third page lists the circles the user is in, as the backend counts them. */
@RunWith(RobolectricTestRunner.class)
public class CircleFriendsTabTest {

    @Test
    public void theCirclesPageCountsTheUsersCircles() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        // The count is kept as the string the backend returns, so it can be spliced into the
        // label's text unchanged.
        final String count = MineSession.post("v3/gp/listGpFriends", "userId", "10001", "token", MineSession.token(),
                "current", "1", "length", "10").getJSONObject("result").getString("count");
        final MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The label can be missing until the page's fragment has created its view, so a
                // null label just means keep polling.
                TextView label = (TextView) main.findViewById(R.id.group_count);
                return label != null && ("共" + count + "个社群").equals(label.getText().toString());
            }
        });
    }
}
