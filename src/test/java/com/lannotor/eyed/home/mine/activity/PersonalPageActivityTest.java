/*
 * Checks that tapping follow on another user's home page records the follow on the backend. Setup
 * logs in Carol and first removes any follow of Bob. The test waits for the success toast, then
 * reads Bob's profile as Carol sees it. The @After method removes the follow again, so each run
 * starts and ends with Carol not following Bob.
 */
package com.lannotor.eyed.home.mine.activity;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** A user's home page: following him from his page makes one a fan of his. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageActivityTest {
    private String me;

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        // Keeps Carol's user id, which the unfollow step and the profile lookup both send.
        me = MineSession.login("13800000003", "abcdef");
        // Calls the @After method here too, so a follow left by a run that failed does not set the
        // flag before the tap.
        unfollow();
    }

    /** Carol does not follow Bob before or after (the seed has it so). */
    @After
    public void unfollow() throws Exception {
        MineSession.post("v3/mine/deleteFocusByUser", "userId", me, "token", MineSession.token(), "focusUserId", "10002");
    }

    @Test
    public void followingFromTheHomePage() throws Exception {
        PersonalPageActivity.enterPersonalPageActivity(RuntimeEnvironment.getApplication(), "10002");
        // The page is built from the intent that enterPersonalPageActivity started, so it receives
        // the user id 10002 as its extra.
        android.content.Intent open = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class, open).setup().get();
        page.findViewById(R.id.fouce_btn).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The success toast marks the moment the follow request has answered.
                return "关注成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        JSONObject bob = MineSession.post("v3/mine/selectUser", "userId", me, "token", MineSession.token(),
                "anotherUserId", "10002").getJSONObject("result");
        // A focusFlag of "1" in Bob's profile as Carol sees it means the follow is stored.
        assertEquals("1", bob.getString("focusFlag"));
    }
}
