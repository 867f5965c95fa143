/*
 * Checks a campaign's notice pages for a logged-in creator against the backend, and how the notice
 * reader handles a link opened while it is showing. The notice list is reached the way a user gets
 * there: fromHome opens the campaign home, waits for its title to load, taps an entry and hands
 * back the intent that tap started. That intent then builds the list screen. The list is checked
 * for order, for opening a notice into the reader, whose inner WebView records the loaded URL, and
 * for deleting through the edit button's dialog, after which the server's own list is queried.
 * Every screen built is paused, stopped and destroyed in a finally block.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** From a campaign's home its creator lists the notices, opens one to read and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class CampaignNoticesTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    /** Opens the campaign's home as the logged-in user and taps one of its entries; returns the screen it starts. */
    static Intent fromHome(String campaignId, int entry) throws Exception {
        final ActivityController<ActionHomeNewActivity> controller = Robolectric.buildActivity(ActionHomeNewActivity.class,
                new Intent().putExtra("actionid", campaignId).putExtra("nick_name", "")).setup();
        try {
            final ActionHomeNewActivity home = controller.get();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // A non-empty title is taken as the sign that the home has loaded its
                    // campaign, and the entry is tapped only after that.
                    return ((TextView) home.findViewById(R.id.action_title)).getText().length() > 0;
                }
            });
            home.findViewById(entry).performClick();
            // The intent is read while the home is still alive. The finally block then tears the
            // home down whether this line returns or an earlier step threw.
            return shadowOf(home).getNextStartedActivity();
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theCreatorReadsAndDeletesNotices() throws Exception {
        final String userId = MineSession.login("13800000001", "123456");
        final String token = MineSession.token();
        // A fresh notice is posted through the API first, so the list holds at least this notice
        // and the seeded 集合时间 one.
        MineSession.post("v3/notice/create", "userId", userId, "token", token, "activityId", "70001",
                "title", "临时通知", "content", "明天改为下午出发。");
        ActivityController<CampaignNoticeActivity> controller = Robolectric.buildActivity(CampaignNoticeActivity.class,
                fromHome("70001", R.id.layout_notification)).setup();
        try {
            CampaignNoticeActivity notices = controller.get();
            final RecyclerView list = notices.findViewById(R.id.recyclerView);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The wait asks for at least two rows rather than exactly two, as more notices
                    // may exist; the real count is kept next so the deletion can be checked as one
                    // fewer.
                    return list.getAdapter() != null && list.getAdapter().getItemCount() >= 2;
                }
            });
            final int count = list.getAdapter().getItemCount();
            // The list is laid out so that findViewHolderForAdapterPosition returns bound rows for
            // the positions read below.
            PlayTogetherTest.layout(list);
            // newest first: the new notice first, the seeded one last, which opens its page
            assertEquals("临时通知", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
            // With count rows, the last one, at count - 1, is the seeded notice.
            View seeded = list.findViewHolderForAdapterPosition(count - 1).itemView;
            assertEquals("集合时间", ((TextView) seeded.findViewById(R.id.title)).getText().toString());
            seeded.findViewById(R.id.root_view).performClick();
            // Tapping a row's root view starts the reader, with the notice page's address in the
            // html extra.
            Intent read = shadowOf(notices).getNextStartedActivity();
            assertEquals(CampaignNoticeDetailActivity.class.getName(), read.getComponent().getClassName());
            assertEquals("http://images.example/notice/71001.html", read.getStringExtra("html"));
            ActivityController<CampaignNoticeDetailActivity> reading = Robolectric.buildActivity(CampaignNoticeDetailActivity.class, read).setup();
            try {
                ViewGroup page = reading.get().findViewById(R.id.activity_content_detail_webView_parent);
                // The page holder's first child is the com.tencent.smtt.sdk WebView. Its getView()
                // is cast to the platform WebView, whose Robolectric shadow records the last URL
                // loaded.
                WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page.getChildAt(0)).getView();
                assertEquals("http://images.example/notice/71001.html", shadowOf(web).getLastLoadedUrl());
            } finally {
                reading.pause().stop().destroy();
            }

            // the creator deletes the new one
            View added = list.findViewHolderForAdapterPosition(0).itemView;
            // The edit control shows on a notice in the logged-in creator's campaign.
            assertEquals(View.VISIBLE, added.findViewById(R.id.edit).getVisibility());
            added.findViewById(R.id.edit).performClick();
            // The edit tap opens a confirmation dialog, and its query button carries out the
            // delete.
            ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Waiting for count - 1 checks that the list dropped exactly one row, for
                    // example from 2 rows to 1.
                    return list.getAdapter().getItemCount() == count - 1;
                }
            });
            String left = MineSession.post("v3/notice/noticeShowList", "userId", userId, "token", token,
                    "activityId", "70001", "current", "1", "length", "20").getJSONArray("result").toString();
            // The server's list is queried directly, so the check does not rest on the screen
            // alone. If the assertion fails, the JSON text is its message.
            assertFalse(left, left.contains("临时通知"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aSharedLinkArrivingWhileANoticeIsOpenShowsTheLinkedPage() throws Exception {
        final String userId = MineSession.login("13800000001", "123456");
        final String token = MineSession.token();
        // The reader starts as if opened from inside the app, showing the seeded notice page.
        Intent inside = new Intent().putExtra("html", "http://images.example/notice/71001.html").putExtra("openedFromInSide", true);
        ActivityController<CampaignNoticeDetailActivity> reading = Robolectric.buildActivity(CampaignNoticeDetailActivity.class, inside).setup();
        try {
            // the notice's shared link is opened while its page is on screen
            reading.newIntent(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("eyed://notice?notice/71001.html?contentId=71001&sourceFlag=2&gpId=70001")));
            ViewGroup page = reading.get().findViewById(R.id.activity_content_detail_webView_parent);
            WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page.getChildAt(0)).getView();
            assertEquals("https://imagep.example//notice/71001.html?contentId=71001&sourceFlag=2&gpId=70001&userId=" + userId
                    + "&token=" + token, shadowOf(web).getLastLoadedUrl());
            // a link to a page with no parameters of its own
            reading.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("eyed://notice?notice/71002.html")));
            // With no query of its own, the page path gets the same "&userId=...&token=..." tail
            // straight after .html, so the expected URL has an "&" but no "?".
            assertEquals("https://imagep.example//notice/71002.html&userId=" + userId + "&token=" + token,
                    shadowOf(web).getLastLoadedUrl());
        } finally {
            reading.pause().stop().destroy();
        }
    }
}
