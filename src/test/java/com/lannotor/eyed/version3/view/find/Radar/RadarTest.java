/*
 * Tests the radar screen against the backend, using two sessions. Bob's token is captured right
 * after his login, because later logins replace the token the app returns; his side is then driven
 * by direct posts such as bobScans. Carol opens TanTanRadarActivity, waits for Bob to appear, taps
 * him and uses the add-friend dialog. Each online test undoes its friend request and takes Bob off
 * the radar in a finally block, so the run can be repeated. The last test only checks the layout:
 * twelve people must get twelve different positions.
 */
package com.lannotor.eyed.version3.view.find.Radar;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lannotor.eyed.FindShopSession;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.version3.view.find.entity.NearRadarPerson;
import com.lannotor.eyed.version3.view.tantan.activity.TanTanRadarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * The radar: whoever has his radar open nearby shows on mine; a tap offers to add him as a
 * friend, and leaving the radar closes it for the others.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarTest {
    /**
     * Captured straight after Bob's login; later code reads MyApplication.getToken() after Carol
     * logs in and treats it as her token.
     */
    private String bobToken;

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        FindShopSession.login("13800000002", "123456");
        bobToken = MyApplication.getInstance().getToken();
    }

    /** Bob scans with his radar at the default location; returns the reply. */
    private String bobScans() throws Exception {
        // The same user id and coordinates are used on every call. The tests call this before
        // Carol opens her radar, so Bob is on the radar when her screen loads.
        return FindShopSession.post("v3/mine/getNeaRadarPeople", "userId", "10002", "token", bobToken,
                "latitude", "22.543099", "longitude", "114.057868").toString();
    }

    /** Waits for Bob beside me on my radar, taps him and returns the add-friend dialog. */
    private static Dialog tapBobOnMyRadar(TanTanRadarActivity screen) throws Exception {
        final RadarViewGroup radar = screen.findViewById(R.id.activity_tantan_radar_view);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The test treats child 0 as not being a person, so two children means exactly one
                // person, Bob.
                return radar.getChildCount() == 2;
            }
        });
        // laidOut gives the children bounds, so the click reaches child 1.
        FindShopSession.laidOut(radar).getChildAt(1).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aStrangerOnTheRadarIsAskedToBeAFriendAndLeavingClosesMyRadar() throws Exception {
        bobScans();
        // This login switches the app's token to Carol's, so the activity built next runs as her.
        FindShopSession.login("13800000003", "abcdef");
        ActivityController<TanTanRadarActivity> running = Robolectric.buildActivity(TanTanRadarActivity.class).setup();
        try {
            final Dialog add = tapBobOnMyRadar(running.get());
            assertEquals("Bob", ((TextView) add.findViewById(R.id.userNameTv)).getText().toString());
            add.findViewById(R.id.add_btn).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The add button's text turning into the request-sent string is how the test
                    // sees that the request went out.
                    return MyApplication.getInstance().getString(R.string.circle_addfrienddialog_send_friend_request)
                            .contentEquals(((TextView) add.findViewById(R.id.add_btn)).getText());
                }
            });
            // Bob has Carol's request (and turns it down, so that the run can be repeated).
            assertEquals("0000", FindShopSession.post("v3/mine/confirmOrRefuseFriend", "userId", "10002", "token", bobToken,
                    "anotherUserId", "10003", "num", "2").getString("code"));
            // Destroying the screen is the step checked next: Bob's scans must stop listing Carol.
            running.pause().stop().destroy();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return !bobScans().contains("Carol");
                }
            });
        } finally {
            // Bob leaves the radar in every case, so the next test starts without him on it.
            FindShopSession.post("v3/mine/exitRadar", "userId", "10002", "token", bobToken);
        }
    }

    @Test
    public void whenTheOtherHasAskedFirstTheReplySaysSoAndNoRequestIsShownSent() throws Exception {
        bobScans();
        // Bob asks first through the backend, so Carol's tap meets a request that already exists.
        assertEquals("0000", FindShopSession.post("v3/mine/addFriends", "userId", "10002", "token", bobToken,
                "anotherUserId", "10003", "message", "hi").getString("code"));
        FindShopSession.login("13800000003", "abcdef");
        ActivityController<TanTanRadarActivity> running = Robolectric.buildActivity(TanTanRadarActivity.class).setup();
        try {
            Dialog add = tapBobOnMyRadar(running.get());
            CharSequence before = ((TextView) add.findViewById(R.id.add_btn)).getText();
            add.findViewById(R.id.add_btn).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "对方已向你发送好友申请".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // The button keeps its earlier text, so the screen does not claim a request was sent.
            assertEquals(before, ((TextView) add.findViewById(R.id.add_btn)).getText());
            running.pause().stop().destroy();
        } finally {
            // Carol turns Bob down, so that the run can be repeated.
            FindShopSession.post("v3/mine/confirmOrRefuseFriend", "userId", "10003", "token", MyApplication.getInstance().getToken(),
                    "anotherUserId", "10002", "num", "2");
            FindShopSession.post("v3/mine/exitRadar", "userId", "10002", "token", bobToken);
        }
    }

    @Test
    public void twelvePeopleNearbyAreAllPlacedApart() {
        // Only the view is inflated, with no activity or backend, so this test runs offline.
        RadarViewGroup radar = LayoutInflater.from(MyApplication.getInstance())
                .inflate(R.layout.activity_tantan_radar, null).findViewById(R.id.activity_tantan_radar_view);
        List<NearRadarPerson> people = new ArrayList<>();
        // Twelve people with ids 1 to 12, all with friend flag 0.
        for (long id = 1; id <= 12; id++) {
            NearRadarPerson person = new NearRadarPerson();
            person.setUserId(id);
            person.setFriendFlag(0);
            people.add(person);
        }
        radar.setDatas(people);
        // Layout has to run before getLeft and getTop give real positions.
        FindShopSession.laidOut(radar);
        Set<String> places = new HashSet<>();
        // Children from index 1 on are the people. Each position is stored as "left,top"; if two
        // people shared a corner the set would hold 11 entries, not 12.
        for (int i = 1; i < radar.getChildCount(); i++) {
            places.add(radar.getChildAt(i).getLeft() + "," + radar.getChildAt(i).getTop());
        }
        assertEquals(12, places.size());
    }
}
