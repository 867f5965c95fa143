/*
 * Opens NearActivity after login, waits for the nearby-groups list to hold the two expected
 * groups, narrows it by typing a keyword, then switches the ViewPager to the people tab. The
 * expected nearest person is read from the server's unfiltered nearby search for a fixed position,
 * so the test follows whatever the server ranks first.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.lannotor.eyed.FindShopSession;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNull;

/** The groups near me, nearest first and narrowed by a keyword, and the people near me. */
@RunWith(RobolectricTestRunner.class)
public class NearActivityTest {

    @Before
    public void login() throws Exception {
        StandIn.ensureRunning();
        // Every request the screen makes needs the token this login stores.
        FindShopSession.login("13800000002", "123456");
    }

    @Test
    public void nearbyGroupsNarrowByKeywordAndNearbyPeopleShowInTheirTab() throws Exception {
        final NearActivity near = Robolectric.buildActivity(NearActivity.class).setup().get();
        final RecyclerView groups = near.findViewById(R.id.near_group_rv);
        // The group tab looks again for a location fix every two seconds.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Groups arrive after a location fix and a reply, so each poll lays the list out again
        // before searching it.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                FindShopSession.laidOut(groups);
                return FindShopSession.findText(groups, "深圳骑行圈") != null && FindShopSession.findText(groups, "广州摄影社") != null;
            }
        });
        // Beijing is beyond the radius.
        assertNull(FindShopSession.findText(groups, "北京读书会"));
        ((android.widget.EditText) near.findViewById(R.id.edit)).setText("摄影");
        // Only text is set and no key is sent, so the keyword filters as it is typed; the poll
        // waits for the cycling group to drop out while the photography one stays.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                FindShopSession.laidOut(groups);
                return FindShopSession.findText(groups, "深圳骑行圈") == null && FindShopSession.findText(groups, "广州摄影社") != null;
            }
        });

        // The people tab lists whom the encounter's unfiltered search finds near me, nearest first.
        final String nearest = FindShopSession.post("v3/mine/filterNearbyPeople", "userId", "10002", "token",
                com.lannotor.eyed.MyApplication.getInstance().getToken(), "latitude", "22.543099", "longitude", "114.057868",
                "gender", "0", "current", "1", "length", "20").getJSONArray("result").getJSONObject(0)
                .getJSONObject("nearbyPeople").getString("nickName");
        ((ViewPager) near.findViewById(R.id.activity_viewpager)).setCurrentItem(1);
        // The people list belongs to the second page, and the wait lays it out until the server's
        // first-ranked name appears.
        final RecyclerView people = near.findViewById(R.id.near_person_rv);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return FindShopSession.findText(FindShopSession.laidOut(people), nearest) != null;
            }
        });
    }
}
