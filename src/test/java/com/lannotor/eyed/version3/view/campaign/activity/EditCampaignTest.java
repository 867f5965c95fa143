/*
 * Covers editing a campaign in UpdateActionActivity, which loads the campaign named by actionId
 * and saves the changes back. The first test renames seeded campaign 70001 through the real title
 * picker and restores the seeded title afterwards, because other tests read it. The second creates
 * a campaign without a cover, renames it directly, and checks that its mediaType is still 0. Every
 * result is confirmed by polling the backend through the home helper.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.app.Activity;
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

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The creator edits his campaign (its title) from the campaign's edit screen. */
@RunWith(RobolectricTestRunner.class)
public class EditCampaignTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    /**
     * Reads a campaign's current data from the server by id. It is used both inside the polling
     * waits and for the final assertions.
     */
    private static JSONObject home(String userId, String token, String id) throws Exception {
        return MineSession.post("v3/activity/list/bannerById", "userId", userId, "token", token, "bannerId", id)
                .getJSONObject("result");
    }

    @Test
    public void theCreatorRenamesHisCampaign() throws Exception {
        String userId = MineSession.login("13800000001", "123456");
        final UpdateActionActivity edit = Robolectric.buildActivity(UpdateActionActivity.class,
                new Intent().putExtra("actionId", "70001")).setup().get();
        final TextView title = edit.findViewById(R.id.action_title);
        // The screen shows the campaign as the backend has it.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "周末骑行深圳湾".equals(title.getText().toString());
            }
        });

        // The title picker hands the new title back.
        title.performClick();
        // The real CreateActionTitleActivity is built from the intercepted intent. The result that
        // menu_three sets is then delivered back to the edit screen, so the picker's own reply
        // format is what gets tested.
        Intent toPicker = shadowOf(edit).getNextStartedActivityForResult().intent;
        CreateActionTitleActivity picker = Robolectric.buildActivity(CreateActionTitleActivity.class, toPicker).setup().get();
        ((EditText) picker.findViewById(R.id.title_edit)).setText("周末骑行深圳湾到蛇口");
        picker.findViewById(R.id.menu_three).performClick();
        shadowOf(edit).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("周末骑行深圳湾到蛇口", title.getText().toString());

        edit.findViewById(R.id.activity_create_action_complete).performClick();
        final String token = MineSession.token();
        // Saving reaches the server asynchronously, so the test polls until the stored title
        // changes.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "周末骑行深圳湾到蛇口".equals(home(userId, token, "70001").getString("title"));
            }
        });
        // Editing must not change the creator's userType.
        assertEquals("1", home(userId, token, "70001").getString("userType"));
        // the seed's title back, as other tests read it
        MineSession.post("v3/activity/update", "userId", userId, "token", token, "activityId", "70001", "title", "周末骑行深圳湾");
    }

    @Test
    public void renamingACampaignWithoutCoverKeepsItsMediaType() throws Exception {
        final String userId = MineSession.login("13800000001", "123456");
        final String token = MineSession.token();
        // Created with only a title, so the campaign has no cover. Its id comes back as the result
        // string.
        final String id = MineSession.post("v3/activity/create", "userId", userId, "token", token,
                "title", "无封面的活动").getString("result");
        try {
            UpdateActionActivity edit = Robolectric.buildActivity(UpdateActionActivity.class,
                    new Intent().putExtra("actionId", id)).setup().get();
            final TextView title = edit.findViewById(R.id.action_title);
            // A lambda works here because Callable allows home's checked exception.
            StandIn.waitFor(() -> "无封面的活动".equals(title.getText().toString()));
            title.setText("无封面的活动改名");
            edit.findViewById(R.id.activity_create_action_complete).performClick();
            StandIn.waitFor(() -> "无封面的活动改名".equals(home(userId, token, id).getString("title")));
            // The campaign has no cover, and after the rename the backend must still report
            // mediaType "0".
            assertEquals("0", home(userId, token, id).getString("mediaType"));
        } finally {
            // Dissolved even when an assertion failed, so the extra campaign does not show up in
            // other tests' lists.
            MineSession.post("v3/activity/dissolve", "userId", userId, "token", token, "activityId", id);
        }
    }
}
