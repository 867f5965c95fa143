/*
 * Logs in and opens the dynamic-publishing screen for campaign 70002 with type 0. It types a text,
 * taps the toolbar's right title to send it, and waits for the screen to finish. It then queries
 * the campaign's content list through MineSession.post. The first entry must carry the typed text
 * and the logged-in user's id.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.content.Intent;
import android.widget.EditText;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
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

/** A member (here its creator) posts text to a campaign's dynamics. */
@RunWith(RobolectricTestRunner.class)
public class PublishDynamicTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void aMemberPostsTextToTheCampaign() throws Exception {
        // login returns the user id, and token() is read right after it. Both are needed for the
        // backend query at the end.
        final String userId = MineSession.login("13800000002", "123456");
        final String token = MineSession.token();
        final ActionPublishDynamicActivity screen = Robolectric.buildActivity(ActionPublishDynamicActivity.class,
                new Intent().putExtra("actionId", "70002").putExtra("type", 0)).setup().get();
        ((EditText) screen.findViewById(R.id.title_edit)).setText("路线图已经发到群里了");
        screen.findViewById(R.id.activity_base_tool_bar_right_title).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for the screen to finish before querying keeps the query from running
                // ahead of the post.
                return screen.isFinishing();
            }
        });
        JSONArray posts = MineSession.post("v3/activityContent/findActivityContent", "userId", userId, "token", token,
                "activityId", "70002", "current", "1", "length", "10").getJSONObject("result").getJSONArray("list");
        // Index 0 is taken as the newest entry, so the list is expected to come back newest first.
        JSONObject newest = posts.getJSONObject(0);
        assertEquals("路线图已经发到群里了", newest.getString("content"));
        assertEquals(userId, newest.getString("userId"));
    }
}
