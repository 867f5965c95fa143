/*
 * Edits a circle's location through GroupLocationActivity and checks the saved values with
 * getGpPosition. It also supplies helpers that other tests use to walk from a circle's home page
 * to its management page. home builds GroupHomeActivity and waits until the header shows the given
 * name; management clicks the manage entry, builds GroupManagementActivity from the recorded
 * intent and waits for the name again. Each controller goes into the caller's opened list, and the
 * caller must already be logged in as the circle's owner.
 */
package com.lannotor.eyed.home.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A circle's location: Bob, the owner of 20002, goes from its home page to management and
 * its location, edits the address, phone and email in the pop-up and saves them.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupLocationTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    /**
     * Removes and returns the oldest launch intent the activity recorded, or null if there is
     * none.
     */
    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** With Bob, the owner of 20002, logged in: from its home page to its management page. */
    public static GroupManagementActivity bobsManagement() throws Exception {
        // Needs a prior login as the owner of 20002; the name must match the header exactly.
        return management("20002", "广州摄影社", new ArrayList<ActivityController<?>>());
    }

    /**
     * A circle's home page, once its header names it; its controller goes into opened, so that the
     * test can close the page (it listens to the app's events) when it is done.
     */
    public static GroupHomeActivity home(String gpId, final String name, List<ActivityController<?>> opened) throws Exception {
        ActivityController<GroupHomeActivity> page = Robolectric.buildActivity(GroupHomeActivity.class,
                new Intent().putExtra("id_group", gpId)).setup();
        opened.add(page);
        final GroupHomeActivity home = page.get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The name appearing shows the backend's header answer has been applied before the
                // caller clicks through.
                return name.equals(((TextView) home.findViewById(R.id.tricks_name)).getText().toString());
            }
        });
        return home;
    }

    /** With a circle's owner logged in: from its home page (see home) to its management page. */
    public static GroupManagementActivity management(String gpId, final String name, List<ActivityController<?>> opened) throws Exception {
        GroupHomeActivity home = home(gpId, name, opened);
        // The click records a launch intent on the home page, which next reads to build the
        // management page.
        home.findViewById(R.id.manage).performClick();
        ActivityController<GroupManagementActivity> page = Robolectric.buildActivity(GroupManagementActivity.class, next(home)).setup();
        opened.add(page);
        final GroupManagementActivity manage = page.get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The name in agm_gpName shows that the management page has loaded this circle.
                return name.equals(((TextView) manage.findViewById(R.id.agm_gpName)).getText().toString());
            }
        });
        return manage;
    }

    @Test
    public void theOwnerEditsTheLocationAndSavesIt() throws Exception {
        String bob = MineSession.login("13800000002", "123456");
        final GroupManagementActivity manage = bobsManagement();
        manage.findViewById(R.id.agm_locationll).performClick();
        final GroupLocationActivity location = Robolectric.buildActivity(GroupLocationActivity.class, next(manage)).setup().get();
        final TextView address = location.findViewById(R.id.group_location_address);
        // Checked by prefix so the wait passes both before and after this test's edit, since the
        // edited address begins with the same text.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return address.getText().toString().startsWith("珠江新城");
            }
        });

        address.performClick();
        // The edit fields are in a dialog, found as the latest dialog; their ids repeat the page's
        // ids, so they are looked up on the dialog.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.group_location_address)).setText("珠江新城花城广场");
        ((EditText) edit.findViewById(R.id.group_location_phone)).setText("020-0000002");
        ((EditText) edit.findViewById(R.id.group_location_email)).setText("photo@example.org");
        // Confirming the dialog copies the values onto the page, as the phone check shows; nothing
        // has been saved to the backend yet.
        edit.findViewById(R.id.right_text).performClick();
        assertEquals("020-0000002", ((TextView) location.findViewById(R.id.group_location_phone)).getText().toString());

        // The title bar's right text saves; the activity finishing marks that the save was
        // answered.
        location.findViewById(R.id.activity_base_titlebar_right_tv).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return location.isFinishing();
            }
        });
        // The values are read back from the backend, so the assertions prove the save, not just
        // the page.
        JSONObject saved = MineSession.post("v3/gp/getGpPosition", "userId", bob, "token", MineSession.token(),
                "gpId", "20002").getJSONObject("result");
        assertEquals("珠江新城花城广场", saved.getString("address"));
        assertEquals("020-0000002", saved.getString("tel"));
        assertEquals("photo@example.org", saved.getString("email"));
    }
}
