/*
 * Tests the campaign screens ActionHomeNewActivity, ActivityHomeActivity and
 * ActivityDetailActivity under Robolectric. Most tests log in through MineSession and open a
 * ChatSession in try-with-resources so it closes after the screen is destroyed. The screen is
 * opened through open() and its data awaited through waitForData, then the test clicks buttons,
 * the PopupWindow menu and confirm dialogs, and reads the backend's answer through userType. The
 * last test needs no backend and calls the detail page's JavaScript bridge by reflection.
 */
package com.lannotor.eyed.home.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.home.message.activity.test.ActivityHomeActivity;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignNoticeData;
import com.lannotor.eyed.version3.view.campaign.fragment.CampaignNoticeFragment;
import com.lannotor.eyed.version3.view.find.activity.ActivityDetailActivity;
import com.lannotor.eyed.version3.view.find.fragment.ActivityDetailFragment;
import com.lannotor.eyed.version3.view.home.view.X5WebView;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The campaign home pages, the new one and the older one with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class CampaignHomeTest {

    @Test
    public void theCampaignHomeShowsTheCampaignsTitle() throws Exception {
        // The expected title comes from the backend first, so the test does not depend on the
        // seed's text.
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        final String title = userType("10001", MineSession.token(), "70001").getString("title");
        final ActionHomeNewActivity home = open("70001").get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return title.equals(((TextView) home.findViewById(R.id.action_title)).getText().toString());
            }
        });
    }

    @Test
    public void aUserJoinsACampaignFromItsHomeAndLeavesItThroughTheMoreMenu() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000003", "abcdef");
        // The chat session stays open while the screen lives and is closed by try-with-resources
        // after screen.destroy.
        try (ChatSession chat = new ChatSession("10003", "abcdef")) {
            final ActivityController<ActionHomeNewActivity> screen = open("70002");
            final ActionHomeNewActivity home = screen.get();
            // Waits for the home data before clicking, so the join acts on a loaded campaign.
            waitForData(home);
            home.findViewById(R.id.text_join).performClick();
            // The enter-chat layout appears only after the join is answered, so it marks the end
            // of the join.
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return home.findViewById(R.id.layout_enterchat).getVisibility() == View.VISIBLE;
                }
            });
            // userType 7 after joining, per the helper's comment.
            assertEquals("7", userType("10003", MineSession.token(), "70002").getString("userType"));

            home.findViewById(R.id.activity_message_group_info).performClick();
            // The more menu is a PopupWindow, found as the application's latest popup; exit opens
            // a confirm dialog whose query button leaves the campaign.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.exit).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return home.isFinishing();
                }
            });
            // After leaving, the backend gives userType 0.
            assertEquals("0", userType("10003", MineSession.token(), "70002").getString("userType"));
            screen.destroy();
        }
    }

    @Test
    public void theOwnerDismissesHisCampaignThroughTheMoreMenusManageItem() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000003", "abcdef");
        // A new campaign with a nanoTime title is created for each run, so the dismissal never
        // removes seed data; its id comes back as result.
        String id = MineSession.post("v3/activity/create", "userId", "10003", "token", MineSession.token(),
                "title", "Dismissed " + System.nanoTime()).getString("result");
        try (ChatSession chat = new ChatSession("10003", "abcdef")) {
            ActivityController<ActionHomeNewActivity> screen = open(id);
            final ActionHomeNewActivity home = screen.get();
            waitForData(home);
            home.findViewById(R.id.activity_message_group_info).performClick();
            // manage opens one dialog and dissolve opens a second, so each getLatestDialog call
            // finds the newest one in turn.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.manage).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dissolve).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return home.isFinishing();
                }
            });
            // After dismissal, the lookup by id no longer answers with code 0000.
            assertNotEquals("0000", MineSession.post("v3/activity/list/bannerById", "userId", "10003", "token", MineSession.token(),
                    "bannerId", id).optString("code"));
            screen.destroy();
        }
    }

    @Test
    public void collectingACampaignAndCancellingItTurnsTheLabelBack() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000003", "abcdef");
        try (ChatSession chat = new ChatSession("10003", "abcdef")) {
            ActivityController<ActionHomeNewActivity> screen = open("70002");
            final ActionHomeNewActivity home = screen.get();
            waitForData(home);
            final TextView label = (TextView) home.findViewById(R.id.text_collect);
            // Both label texts come from the app's string resources, so the checks follow any
            // change to them.
            final String uncollected = home.getString(R.string.campaign_actionhomenewactivity_collect),
                    collected = home.getString(R.string.campaign_actionhomenewactivity_have_cellect);
            // Each click on the collect layout toggles the state; the label shows the result only
            // after the backend answers.
            home.findViewById(R.id.layout_collect).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return collected.equals(label.getText().toString());
                }
            });
            // userType 8 while collected, and back to 0 after cancelling.
            assertEquals("8", userType("10003", MineSession.token(), "70002").getString("userType"));
            home.findViewById(R.id.layout_collect).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return uncollected.equals(label.getText().toString());
                }
            });
            assertEquals("0", userType("10003", MineSession.token(), "70002").getString("userType"));
            screen.destroy();
        }
    }

    @Test
    public void theOlderCampaignHomeListsTheCampaignsNoticesInItsNoticeTab() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        // The chat tab's keyboard listener (ActionHomePresenter.setChatLayout) asks for a layout on
        // every layout pass: a device draws one frame per vsync, while an unpaused Robolectric
        // choreographer runs the frames back to back without end. Paused, frames come as the wait
        // below moves the clock.
        ShadowChoreographer.setPaused(true);
        try (ChatSession chat = new ChatSession("10001", "123456")) { // with the chat in, its tab is the first
            // ACTIONID and USER_ID both carry the campaign id 70001.
            ActivityController<ActivityHomeActivity> screen = Robolectric.buildActivity(ActivityHomeActivity.class, new Intent()
                    .putExtra(ActivityHomeActivity.ACTIONID, "70001").putExtra(Constants.USER_ID, "70001")
                    .putExtra("nick_name", "周末骑行深圳湾")).setup();
            final ActivityHomeActivity home = screen.get();
            // Opens the details tab, which holds the notice fragment.
            home.findViewById(R.id.action_details).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Each poll advances the paused main looper by 20 ms, so queued frames and
                    // posted work run a little at a time; without it the paused choreographer
                    // would run nothing.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    // Scans every fragment for a CampaignNoticeFragment whose list holds the seed
                    // notice with that title.
                    for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                        if (f instanceof CampaignNoticeFragment) {
                            for (CampaignNoticeData notice : ((CampaignNoticeFragment) f).getmList()) {
                                if ("集合时间".equals(notice.getTitle())) return true;
                            }
                        }
                    }
                    return false;
                }
            });
            // Destroyed inside the try so the chat session closes only after the screen is gone.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theCampaignDetailPageEnlargesThePicturesItsPageHandsOver() throws Exception {
        // A bare Activity serves as host for the static launcher; the intent it starts is then
        // used to build ActivityDetailActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityDetailFragment.enterActivityDetailActivity(host, "http://images.example/campaign/70001.html", "", "", "", "");
        ActivityController<ActivityDetailActivity> screen = Robolectric.buildActivity(ActivityDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        ViewGroup page = screen.get().findViewById(R.id.activity_content_detail_webView_parent);
        // The X5WebView's inner WebView has the bridge registered under the name webView.
        Object bridge = shadowOf((WebView) ((X5WebView) page.getChildAt(0)).getView()).getJavascriptInterface("webView");
        // the page's script array of pictures reaches the bridge as a String[]
        Method enlarge = bridge.getClass().getMethod("imageIndex", String[].class, int.class);
        enlarge.setAccessible(true);
        enlarge.invoke(bridge, new String[]{"a.png", "b.png"}, 1);
        // The started picture activity receives the whole list, not just the picture at index 1.
        assertEquals(Arrays.asList("a.png", "b.png"), shadowOf(screen.get()).getNextStartedActivity()
                .getStringArrayListExtra(ShowPictureActivity.EXTRA_IMAGE_URLS));
        screen.pause().stop().destroy();
    }

    private static ActivityController<ActionHomeNewActivity> open(String campaignId) {
        // nick_name is passed empty; the campaign is found only by its id.
        return Robolectric.buildActivity(ActionHomeNewActivity.class, new Intent()
                .putExtra("actionid", campaignId).putExtra("nick_name", "")).setup();
    }

    private static void waitForData(final ActionHomeNewActivity home) throws Exception {
        // The home data is set once the backend answers, so the tests wait for it before clicking.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.getHomeData() != null;
            }
        });
    }

    /** The campaign's home data as the backend gives it to this user (userType: 1 creator, 7 member, 8 collected). */
    private static org.json.JSONObject userType(String userId, String token, String campaignId) throws Exception {
        // Posts with the given token and returns the result object, so callers read fields such as
        // userType or title.
        return MineSession.post("v3/activity/list/bannerById", "userId", userId, "token", token, "bannerId", campaignId)
                .getJSONObject("result");
    }
}
