/*
 * Runs the group settings screens and ReportActivity under Robolectric, with MineSession logins
 * and direct backend posts to check each result. One test changes circle 20003's permission and
 * checks how the header answers Alice before and after. Three tests cover ChangeGpNameActivity: a
 * taken name is refused, the back button or a failed save leaves RESULT_CANCELED, and a free name
 * closes the screen. Two tests cover reports: an empty reason is refused at once, and a person
 * report with the block box ticked sets the backend block flag, which the test clears at the end.
 */
package com.lannotor.eyed.home.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group settings and reports against the stand-in: Carol owns the private circle
 * 20003 of the seed; Alice is not in it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest {

    /**
     * Runs before every test so each one can reach the backend.
     */
    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    /**
     * Posts with MineSession.token(), the token of the most recent login, so the caller must log
     * in as userId first. It returns the whole response, because callers read either its code or
     * its result.
     */
    private static JSONObject header(String userId, String gpId) throws Exception {
        return MineSession.post("v3/gp/selectGpHomeHeader", "userId", userId, "token", MineSession.token(), "gpId", gpId);
    }

    @Test
    public void theOwnerOpensHerPrivateCircleToEveryone() throws Exception {
        // Carol's reading circle 20003 is private: its page is closed to Alice.
        String alice = MineSession.login("13800000001", "123456");
        // While the circle is private, Alice's header request is answered with code 0141; the same
        // request is repeated after the change.
        assertEquals("0141", header(alice, "20003").getString("code"));

        String carol = MineSession.login("13800000003", "abcdef");
        // The data extra carries the current permission text the screen starts from.
        Intent intent = new Intent().putExtra("id_group", "20003").putExtra("data", "私密");
        final ChangeAccessPermissionActivity screen = Robolectric.buildActivity(ChangeAccessPermissionActivity.class, intent).setup().get();
        // Chooses the open option, then the menu_three item saves it.
        screen.findViewById(R.id.activity_access_permission_open_rtn).performClick();
        screen.findViewById(R.id.menu_three).performClick();
        // The screen finishes only after the save is answered, so waiting for isFinishing means
        // the backend has the new permission.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(screen.getString(R.string.change_acess_permission_edit_sucess), ShadowToast.getTextOfLatestToast());
        // Read back with Carol's token as owner: permissions is now 1.
        assertEquals("1", header(carol, "20003").getJSONObject("result").getString("permissions"));
        // Logs in as Alice again so the header helper uses her token rather than Carol's.
        alice = MineSession.login("13800000001", "123456");
        assertEquals("0000", header(alice, "20003").getString("code"));
    }

    @Test
    public void theNewNameIsRefusedOrSavedAsTheAvailabilityCheckAnswers() throws Exception {
        MineSession.login("13800000001", "123456");
        Intent intent = new Intent().putExtra("id_group", "20001").putExtra("data", "深圳骑行圈");
        final ChangeGpNameActivity screen = Robolectric.buildActivity(ChangeGpNameActivity.class, intent).setup().get();
        EditText name = screen.findViewById(R.id.activity_changeGpName_edit);
        // Bob's circle has this name
        name.setText("广州摄影社");
        // The complete button first asks whether the name is taken; the refusal comes back as a
        // toast.
        screen.findViewById(R.id.activity_group_management_gpName_complete).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "这个名称已被占用！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After a refusal the screen stays open for another try.
        assertFalse(screen.isFinishing());
        // The circle's own current name, the one the data extra carries, passes the check, and the
        // screen then saves it and finishes.
        name.setText("深圳骑行圈");
        screen.findViewById(R.id.activity_group_management_gpName_complete).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    @Test
    public void aRefusedNameIsNotHandedBackWhenTheUserGoesBack() throws Exception {
        MineSession.login("13800000001", "123456");
        Intent intent = new Intent().putExtra("id_group", "20001").putExtra("data", "深圳骑行圈");
        final ChangeGpNameActivity screen = Robolectric.buildActivity(ChangeGpNameActivity.class, intent).setup().get();
        // Bob's circle has this name
        ((EditText) screen.findViewById(R.id.activity_changeGpName_edit)).setText("广州摄影社");
        screen.findViewById(R.id.activity_group_management_gpName_complete).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "这个名称已被占用！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Going back after a refusal must leave RESULT_CANCELED, so the caller never receives the
        // refused name.
        screen.findViewById(R.id.activity_login_titlebar_back_img).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void aNameWhoseSaveFailsIsNotHandedBack() throws Exception {
        MineSession.login("13800000001", "123456");
        Intent intent = new Intent().putExtra("id_group", "20001").putExtra("data", "深圳骑行圈");
        final ChangeGpNameActivity screen = Robolectric.buildActivity(ChangeGpNameActivity.class, intent).setup().get();
        // the check's host is reached, the save's host is behind a proxy with no server behind it
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        System.setProperty("http.nonProxyHosts", "api.app.example");
        try {
            // The field still holds the name from the intent, so the click goes straight to the
            // check and the save.
            screen.findViewById(R.id.activity_group_management_gpName_complete).performClick();
            StandIn.waitFor(() -> "修改群名称失败！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Cleared in finally so later tests in the same JVM are not sent through the proxy,
            // even if the wait fails.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
        // A failed save keeps the screen open and the result code at RESULT_CANCELED.
        assertFalse(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void aReportedCircleShowsTheThanksAndAnEmptyReasonIsRefused() throws Exception {
        MineSession.login("13800000001", "123456");
        // TYPE 1 with ID 20001 reports the circle.
        Intent intent = new Intent().putExtra(ReportActivity.TYPE, 1).putExtra(ReportActivity.ID, "20001");
        final ReportActivity screen = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // The extra reason is chosen but left empty; the refusal toast is checked right after the
        // click with no wait, so it is raised before any request.
        screen.findViewById(R.id.extra_radio).performClick();
        screen.findViewById(R.id.btn_report).performClick();
        assertEquals(screen.getString(R.string.report_activity_jb_no_empty), ShadowToast.getTextOfLatestToast());

        // radio0 is a reason that needs no text, so this click sends the report.
        screen.findViewById(R.id.radio0).performClick();
        screen.findViewById(R.id.btn_report).performClick();
        final LinearLayout success = screen.findViewById(R.id.success_layout);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return success.getVisibility() == android.view.View.VISIBLE;
            }
        });
        // Once the success layout shows, the report form must no longer be visible.
        assertTrue(screen.findViewById(R.id.report_layout).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void aReportedFriendIsBlockedWhenTheBoxIsTicked() throws Exception {
        final String alice = MineSession.login("13800000001", "123456");
        // PERSON type with the BLACK extra shows the block box for user 10003.
        Intent intent = new Intent().putExtra(ReportActivity.TYPE, ReportActivity.PERSON)
                .putExtra(ReportActivity.ID, "10003").putExtra(ReportActivity.BLACK, true);
        final ReportActivity screen = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        screen.findViewById(R.id.radio0).performClick();
        ((CheckBox) screen.findViewById(R.id.defriend_checkbox)).setChecked(true);
        screen.findViewById(R.id.btn_report).performClick();
        // Each poll posts to the backend and reads blockFlag, so the wait ends only when the
        // server has stored the block; call declares Exception because the post can throw.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "1".equals(MineSession.post("v3/mine/listFriendSet", "userId", alice, "token", MineSession.token(),
                        "targetId", "10003").getJSONObject("result").getString("blockFlag"));
            }
        });
        // The success layout is checked after the block flag is confirmed, so the whole report
        // flow has finished.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.success_layout).getVisibility());
        // Alice lets Carol back, as the seed has it
        MineSession.post("v3/mine/friendSet", "userId", alice, "token", MineSession.token(), "targetId", "10003", "isBlock", "0");
    }
}
