/*
 * Drives the mine tab of the main screen against the backend and checks what it caches in shared
 * preferences. One test checks the fan count reported for user 10001. The other checks that the
 * card bag opens once a partner id has been fetched. Each test builds MainNewActivity, switches to
 * TAB_MINE and waits on preference values rather than on views.
 */
package com.lannotor.eyed.version3.view.mine;

import android.os.Looper;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.home.mine.activity.CardBagAactivity;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The "me" hub: the mine tab of the main screen shows the user's counts as the backend keeps them. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
    }

    @Test
    public void theMineTabTakesTheCountsFromTheBackend() throws Exception {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.showFragment(MainNewActivity.TAB_MINE);
        // The expected count is asked of the backend at run time rather than fixed, so the test
        // does not depend on a seeded number.
        final String fans = MineSession.post("v3/mine/selectUserCountInfo", "userId", "10001", "token", MineSession.token())
                .getJSONObject("result").getString("fansCount");
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fans.equals(SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "user_fensi", ""));
            }
        });
    }

    @Test
    public void theCardBagOpensForACarWhosePartnerIdsAreNotKeptYet() throws Exception {
        // Alice's car is known on the phone, her partner ids are not.
        SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "harcar", 1);
        SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "carnumber", "粤BC1234,");
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.showFragment(MainNewActivity.TAB_MINE);
        // Idling the main looper runs the tasks that showing the tab queued on the main thread,
        // before the card bag view is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.cardBag).performClick();
        // The click is expected to fetch and store a wash_car_userid; the wait ends when that
        // preference is no longer empty.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !"".equals(SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "wash_car_userid", ""));
            }
        });
        // Idling again lets any work queued after the fetch run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CardBagAactivity.class.getName(), MineSession.opened(main).getComponent().getClassName());
    }
}
