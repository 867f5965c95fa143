/*
 * Runs the invitation screen with a Num extra of 2, after two other seeded users invite user 10001
 * through inviteManyToOneGp. Rows are answered by the circle name in their apply text, so their
 * order does not matter. After each answer the test waits for the row count to drop, then checks
 * the screen and the membership flag that scanQRcodeGpInfo reports. leave also runs after the test
 * and takes 10001 out of both circles, so each run starts from the seed.
 */
package com.lannotor.eyed.home.message.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.message.FriendsTabTest;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * Group invitations to me (started from Android: nothing in the app opens the screen): Bob
 * invites Alice into his photo club and Carol into her reading club; Alice joins the reading club
 * from her invitations and turns the photo club down.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalBusinessActivityTest {

    /** Alice is in neither circle, as the seed has her. */
    @After
    public void leave() throws Exception {
        for (String gpId : new String[]{"20002", "20003"}) {
            // Sent with the stored token, so it needs 10001's login in the preferences; the test
            // logs in before its own call.
            MineSession.post("v3/gp/leaveGroup", "userId", "10001", "token", MineSession.token(), "gpId", gpId);
        }
    }

    @Test
    public void anInvitationIsAcceptedAndAnotherTurnedDown() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        // Called before inviting too, so a run that stopped midway does not leave 10001 already a
        // member.
        leave();
        // Both inviters use session, so the preferences keep the login of 10001 that the screen
        // reads.
        String[] bob = MineSession.session("13800000002", "123456"), carol = MineSession.session("13800000003", "abcdef");
        MineSession.post("v3/gp/inviteManyToOneGp", "userId", bob[0], "token", bob[1], "gpId", "20002", "userIds", "10001");
        MineSession.post("v3/gp/inviteManyToOneGp", "userId", carol[0], "token", carol[1], "gpId", "20003", "userIds", "10001");

        ActivityController<PersonalBusinessActivity> c = Robolectric.buildActivity(PersonalBusinessActivity.class,
                new Intent().putExtra("Num", "2")).setup();
        final PersonalBusinessActivity screen = c.get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.group_inform_recycler);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
            }
        });
        // Passing the reading club first leaves one row, so the header text and the flag of 20003
        // can be checked before the second answer.
        answer(list, "北京读书会", R.id.pass);
        waitForRows(list, 1);
        assertEquals("1项待办请求", ((TextView) screen.findViewById(R.id.num)).getText().toString());
        assertEquals("1", membleFlag("20003"));

        answer(list, "广州摄影社", R.id.no_pass);
        waitForRows(list, 0);
        // With no rows left, the failed view must be shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.failed_view).getVisibility());
        assertEquals("0", membleFlag("20002"));
        assertEquals("0124", MineSession.post("v3/gp/ListPersonCheckInviteJoinGp", "userId", "10001", "token",
                MineSession.token(), "current", "1", "length", "10").getString("code"));
        c.pause().stop().destroy();
    }

    /** Taps a button of the row that invites into the named circle. */
    private static void answer(RecyclerView list, String gpName, int button) {
        // Each row comes from FriendsTabTest.row for one position. The first row whose apply text
        // contains the name is tapped, so a name contained in another circle's name could match
        // the wrong row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = FriendsTabTest.row(list, i);
            if (((TextView) row.findViewById(R.id.apply)).getText().toString().contains(gpName)) {
                row.findViewById(button).performClick();
                return;
            }
        }
        // Reached only when no row names the circle, failing the test with that name.
        throw new AssertionError("no invitation into " + gpName);
    }

    private static void waitForRows(final RecyclerView list, final int rows) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Compares the adapter count, not laid-out children, so rows that would be off
                // screen still count.
                return list.getAdapter().getItemCount() == rows;
            }
        });
    }

    /** Whether Alice is a member of the circle, as the server tells her. */
    private static String membleFlag(String gpId) throws Exception {
        // Asked with 10001's id and the stored token; the flag is read from the result object as a
        // string.
        return MineSession.post("v3/gp/scanQRcodeGpInfo", "userId", "10001", "token", MineSession.token(), "gpId", gpId)
                .getJSONObject("result").getString("membleFlag");
    }
}
