/*
 * Covers an owner's two review tasks: letting an applicant into a circle through
 * JoinGroupVerifyFragment, and passing a post through GroupContentVerifyActivity. The applicant's
 * side is done over the API with MineSession, the screen is then driven as the owner, and the
 * outcome is read back from the backend. Logins switch in the middle of a test, and each post uses
 * MineSession.token() from the login just before it.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.home.fragment.JoinGroupVerifyFragment;
import com.lannotor.eyed.home.mine.MineSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * Reviews in a circle against the stand-in: Bob owns the closed circle 20002,
 * where joining waits for him; Alice owns 20001, where Bob's post 30003 waits for her review.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupReviewTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void theOwnerLetsAnApplicantIn() throws Exception {
        String alice = MineSession.login("13800000001", "123456");
        // Type 2 with a message is the request to join; the backend must answer result 2 before
        // the owner's side is tested.
        JSONObject applied = MineSession.post("v3/gp/initiateJoinGp", "userId", alice, "token", MineSession.token(),
                "gpId", "20002", "type", "2", "message", "hello");
        assertEquals(2, applied.getInt("result"));

        MineSession.login("13800000002", "123456");
        // A bare FragmentActivity hosts the fragment on its own; commitNow attaches it at once, so
        // its views exist on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, JoinGroupVerifyFragment.newInstance("20002")).commitNow();
        final RecyclerView list = host.findViewById(R.id.verify_list);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both counts matter: the adapter holds the one request and its row is laid out,
                // so getChildAt(0) below is that row.
                return list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1;
            }
        });
        list.getChildAt(0).findViewById(R.id.jgvi_agree).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 0;
            }
        });
        // Logs in again as the applicant for a fresh token; userType "4" is the value expected
        // once she is admitted.
        alice = MineSession.login("13800000001", "123456");
        JSONObject header = MineSession.post("v3/gp/selectGpHomeHeader", "userId", alice, "token", MineSession.token(),
                "gpId", "20002").getJSONObject("result");
        assertEquals("4", header.getString("userType"));
    }

    @Test
    public void aPassedPostAppearsAmongTheDynamicsForMembersOnly() throws Exception {
        final String alice = MineSession.login("13800000001", "123456");
        // The post id, circle id and permission "1" go in under the activity's own key constants.
        Intent intent = new Intent().putExtra(GroupContentVerifyActivity.CONTENT_ID, "30003")
                .putExtra(GroupContentVerifyActivity.GROUP_ID, "20001").putExtra(GroupContentVerifyActivity.PERMISSION, "1");
        final GroupContentVerifyActivity screen = Robolectric.buildActivity(GroupContentVerifyActivity.class, intent).setup().get();
        // Three radio choices, then complete; the backend's publishScope afterwards must read "2".
        screen.findViewById(R.id.radio0).performClick();
        screen.findViewById(R.id.rang_radio1).performClick();
        screen.findViewById(R.id.type_radio0).performClick();
        screen.findViewById(R.id.complete_txt).performClick();
        // The screen finishing marks that the review was submitted.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        JSONArray dynamics = MineSession.post("v3/gp/listGpDynamic", "userId", alice, "token", MineSession.token(),
                "gpId", "20001").getJSONArray("result");
        // Only the first dynamic is checked, so the passed post must come first in the list.
        assertEquals("30003", dynamics.getJSONObject(0).getString("contentId"));
        assertEquals("2", dynamics.getJSONObject(0).getString("publishScope"));
    }
}
