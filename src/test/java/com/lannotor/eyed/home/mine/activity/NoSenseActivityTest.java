/*
 * Checks that tapping the no-sense switch turns the payment on at the car-wash partner. Setup logs
 * in and creates a new wash member, so the partner's flag starts at 0. The test opens the screen
 * and waits until the partner's state has been stored in shared preferences and the private
 * isUserOperate flag is set. It then taps the switch, waits for the success toast and reads the
 * flag back as 1.
 */
package com.lannotor.eyed.home.mine.activity;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Car wash: the CCB no-sense payment is switched on at the car-wash partner. */
@RunWith(RobolectricTestRunner.class)
public class NoSenseActivityTest {
    private String member;

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        // Creating a fresh member for every test keeps an earlier run's switched-on state from
        // leaking in.
        member = MineSession.newWashMember();
    }

    private int partnerFlag() throws Exception {
        // Reads the partner's flag for this member: 0 before the tap, 1 after.
        return MineSession.post("app/ccb/viewPayment", "memId", member).getJSONObject("data").getInt("flag");
    }

    @Test
    public void theSwitchTurnsNoSensePaymentOn() throws Exception {
        final NoSenseActivity screen = Robolectric.buildActivity(NoSenseActivity.class).setup().get();
        // The switch takes taps once the partner's state has arrived (and is stored).
        final Field ready = NoSenseActivity.class.getDeclaredField("isUserOperate");
        ready.setAccessible(true);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Both conditions are needed: the stored key shows the partner's state arrived,
                // and the flag shows the switch now treats taps as the user's.
                return screen.getSharedPreferences("eyed_share_data", 0).contains("wash_havenosense")
                        && (Boolean) ready.get(screen);
            }
        });
        assertEquals(0, partnerFlag());
        screen.findViewById(R.id.check_nosense).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.getString(R.string.lovecar_nosenseactivity_open_success).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(1, partnerFlag());
    }
}
