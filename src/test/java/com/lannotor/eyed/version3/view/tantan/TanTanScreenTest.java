/*
 * Robolectric tests cover the TanTan screens for the account logged in by @Before. The card screen
 * fills once location is granted and another user has a profile. The entry scan forwards to
 * TanTanActivity and finishes. The profile data screen shows a birthday stored in another format
 * and still takes a click on it. The scan also finishes when location is granted between stop and
 * restart. Permissions are set on the application's shadow before a screen is built or resumed.
 */
package com.lannotor.eyed.version3.view.tantan;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.tantan.activity.TanTanActivity;
import com.lannotor.eyed.version3.view.tantan.activity.TanTanDataActivity;
import com.lannotor.eyed.version3.view.tantan.activity.TanTanNewActivity;
import com.lannotor.eyed.version3.view.tantan.activity.TanTanScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TanTan from the find tab: with a profile and a location fix, the nearby people show as cards; the entry scan opens the cards. */
@RunWith(RobolectricTestRunner.class)
public class TanTanScreenTest {

    @Before
    public void standIn() throws Exception {
        // The login leaves this account's user id and token in MyApplication, where the birthday
        // test reads them.
        StandIn.ensureRunning();
        MineSession.login("13800000002", "123456");
    }

    @Test
    public void nearbyPeopleShowAsCards() throws Exception {
        // Carol fills in her TanTan profile: a photo, and a birthday within the default ages 18 to 30.
        String[] carol = MineSession.session("13800000003", "abcdef");
        // The profile is posted with the other account's own session, so the logged-in account's
        // nearby query has a user with a photo and the 2000-01-01 birthday to show.
        MineSession.post("v3/mine/editUserInfoNotAliyun", "userId", carol[0], "token", carol[1],
                "usersPhotosJsonStr", "[{\"index\":\"1\",\"path\":\"user/10003.png\"}]", "birthday", "2000-01-01");
        Application app = RuntimeEnvironment.application;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        TanTanNewActivity.start(app);
        // The intent that TanTanNewActivity.start sent through the application is read back to
        // build the screen.
        TanTanNewActivity screen = Robolectric.buildActivity(TanTanNewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final RecyclerView cards = (RecyclerView) screen.findViewById(R.id.rv);
        // The screen polls for the location fix every two seconds.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each check moves the main looper clock on by 500 ms, so the two-second poll
                // comes due within four checks; without advancing the clock, the delayed poll
                // would not run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0;
            }
        });
        // The user area must be showing along with the cards.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.user_layout).getVisibility());
    }

    @Test
    public void entryScanOpensTheCardsForACompleteProfile() throws Exception {
        Application app = RuntimeEnvironment.application;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        final TanTanScanActivity scan = Robolectric.buildActivity(TanTanScanActivity.class).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity
                // can still read it below.
                return shadowOf(scan).peekNextStartedActivity() != null;
            }
        });
        assertEquals(TanTanActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        // With a complete profile and location granted, the scan forwards to TanTanActivity and
        // closes itself.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aBirthdayInAnotherFormStillOpensThePicker() throws Exception {
        // The logged-in account's birthday is stored as 1/1/2000 instead of the yyyy-MM-dd form
        // used elsewhere.
        MineSession.post("v3/mine/editUserInfoNotAliyun", "userId", MyApplication.getInstance().getUserID(),
                "token", MyApplication.getInstance().getToken(),
                "usersPhotosJsonStr", "[{\"index\":\"1\",\"path\":\"user/10002.png\"}]", "birthday", "1/1/2000");
        TanTanDataActivity data = Robolectric.buildActivity(TanTanDataActivity.class).setup().get();
        final TextView age = (TextView) data.findViewById(R.id.age);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1/1/2000".equals(age.getText().toString());
            }
        });
        // There is no assertion after the click; the test passes as long as opening the picker
        // throws nothing.
        age.performClick();
    }

    @Test
    public void locationAllowedInTheSystemSettingsLetsTheScanOpenTheCards() throws Exception {
        Application app = RuntimeEnvironment.application;
        // Location is denied while the scan is first set up.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<TanTanScanActivity> controller = Robolectric.buildActivity(TanTanScanActivity.class).setup();
        // The user leaves with home, allows location in the system settings and comes back.
        controller.pause().stop();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // restart, start and resume replay the return from the settings; the scan finishing shows
        // it saw the grant made while it was stopped.
        final TanTanScanActivity scan = controller.restart().start().resume().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return scan.isFinishing();
            }
        });
    }
}
