/*
 * Publishes a notice on campaign 70001 through the notice screen in two tests. When the creator
 * publishes, the screen closes, a success toast appears and the title comes first in the
 * campaign's notice list. When another member tries, the screen stays open and the list never gets
 * that title. The publish helper fills and submits the form, and the titles helper reads the list
 * back from the backend as one joined string.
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A campaign's creator publishes a notice; only he may. */
@RunWith(RobolectricTestRunner.class)
public class PublishNoticeTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    /**
     * Builds the notice screen for a campaign, fills in the title and content, and taps the
     * toolbar's right title to submit. It returns at once, so callers must wait for the outcome
     * themselves.
     */
    private static ActionNoticeActivity publish(String campaignId, String title, String text) {
        ActionNoticeActivity screen = Robolectric.buildActivity(ActionNoticeActivity.class,
                new Intent().putExtra("mCampaignId", campaignId)).setup().get();
        ((EditText) screen.findViewById(R.id.title_edit)).setText(title);
        ((EditText) screen.findViewById(R.id.content_edit)).setText(text);
        screen.findViewById(R.id.activity_base_tool_bar_right_title).performClick();
        return screen;
    }

    /**
     * Fetches up to 20 notices and joins their titles, each one followed by '|'. A missing result
     * array gives an empty string instead of an exception, because optJSONArray returns null and
     * the loop guard stops at once.
     */
    private static String titles(String userId, String token, String campaignId) throws Exception {
        JSONObject reply = MineSession.post("v3/notice/noticeShowList", "userId", userId, "token", token,
                "activityId", campaignId, "current", "1", "length", "20");
        StringBuilder out = new StringBuilder();
        JSONArray list = reply.optJSONArray("result");
        // For titles A and B the result is "A|B|". That is why the checks use startsWith with the
        // trailing bar, or contains.
        for (int i = 0; list != null && i < list.length(); i++) out.append(list.getJSONObject(i).getString("title")).append('|');
        return out.toString();
    }

    @Test
    public void theCreatorPublishesANoticeThatMembersThenList() throws Exception {
        final String userId = MineSession.login("13800000001", "123456");
        final String token = MineSession.token();
        final ActionNoticeActivity screen = publish("70001", "改到九点集合", "路上堵车，改到九点在南门集合。");
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("公告发布成功", ShadowToast.getTextOfLatestToast());
        // startsWith with the trailing bar checks two things: the new notice comes first, and its
        // title is exactly this one rather than a longer title that begins with it.
        assertTrue(titles(userId, token, "70001").startsWith("改到九点集合|"));
    }

    @Test
    public void aMemberWhoIsNotTheCreatorCannotPublish() throws Exception {
        final String userId = MineSession.login("13800000002", "123456");
        final String token = MineSession.token();
        ActionNoticeActivity screen = publish("70001", "我的公告", "成员发的公告");
        // The backend refuses; the screen stays open with what was typed.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A refused publish gives no finish to wait for. The condition is therefore the
                // latest dialog no longer showing, which is taken to mean the request has
                // completed.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertFalse(screen.isFinishing());
        assertFalse(titles(userId, token, "70001").contains("我的公告"));
    }
}
