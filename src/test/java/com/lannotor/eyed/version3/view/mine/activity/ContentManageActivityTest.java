/*
 * Drives the three-tab content management screen against the backend. Tests pick a tab through the
 * ViewPager and find that tab's fragment among the activity's fragments. They lay its RecyclerView
 * out by hand to get row views, then act through a row's down menu, the popup window and the
 * confirm dialog or visibility screen that follows. Each change is checked through
 * listContentManagement, and a finally block puts the data back as seeded.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.mine.fragment.FragmentCloud;
import com.lannotor.eyed.version3.view.mine.fragment.FragmentGroupContent;
import com.lannotor.eyed.version3.view.mine.fragment.FragmentMyDiary;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** My content: the third tab lists what the user keeps in the cloud; a circle post is withdrawn and a diary post's visibility changed from their rows' menu. */
@RunWith(RobolectricTestRunner.class)
public class ContentManageActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000003", "abcdef");
    }

    @Test
    public void theCloudTabListsTheCloudPosts() throws Exception {
        final ContentManageActivity screen = Robolectric.buildActivity(ContentManageActivity.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.activity_personal_content_vp)).setCurrentItem(2);
        final RecyclerView[] list = new RecyclerView[1];
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The fragment is searched for on every poll because the pager adds it after the
                // page change; list is a one-cell array so the anonymous class can assign it.
                for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                    if (f instanceof FragmentCloud && f.getView() != null) {
                        list[0] = (RecyclerView) f.getView().findViewById(R.id.fragment_group_content_recycler_view);
                    }
                }
                return list[0] != null && list[0].getAdapter().getItemCount() > 0;
            }
        });
        // The seed keeps one draft of Carol's in the cloud.
        assertEquals(1, list[0].getAdapter().getItemCount());
    }

    @Test
    public void aCirclePostIsWithdrawnFromItsRowMenu() throws Exception {
        MineSession.login("13800000002", "123456");
        // Bob puts his sunrise into Alice's cycling circle, where it waits for review.
        MineSession.post("v3/mine/republicGpContent", "userId", "10002", "token", MineSession.token(),
                "contentId", "70003", "type", "1", "gpIds", "20001,");
        try {
            ContentManageActivity screen = Robolectric.buildActivity(ContentManageActivity.class).setup().get();
            final View row = row(screen, FragmentGroupContent.class, "山里的日出");
            row.findViewById(R.id.fragment_home_home_item_down_menu).performClick();
            // pwgf_layoutSecond is the popup entry this test uses to withdraw; it raises the
            // confirm dialog clicked next.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.pwgf_layoutSecond).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
            // The parent is taken while the row is still attached, since the row leaves the list
            // once the withdraw goes through.
            final RecyclerView list = (RecyclerView) row.getParent();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Each poll lays the list out again so the removed row drops out of the
                    // children; rowTitled then returns null.
                    list.measure(0, 0);
                    list.layout(0, 0, 1000, 4000);
                    return rowTitled(list, "山里的日出") == null;
                }
            });
            shadowOf(Looper.getMainLooper()).idle();
            // Withdrawn, it is no longer among Bob's circle content when he opens the list again.
            JSONArray mine = MineSession.post("v3/mine/listContentManagement", "userId", "10002", "token", MineSession.token(),
                    "type", "1", "length", "50").optJSONArray("result");
            // The whole result is turned into text and searched for the id joining content 70003
            // and circle 20001. valueOf also copes with a missing result, which optJSONArray gives
            // as null.
            assertFalse(String.valueOf(mine).contains("70003_20001"));
        } finally {
            // Removes that joined entry whatever the outcome, so the republish does not pile up
            // across runs.
            MineSession.post("v3/mine/deletePersonTimeFlow", "userId", "10002", "token", MineSession.token(), "contentId", "70003_20001");
        }
    }

    @Test
    public void aDiaryPostIsShownToFriendsOnlyFromItsRowMenu() throws Exception {
        MineSession.login("13800000002", "123456");
        ContentManageActivity screen = Robolectric.buildActivity(ContentManageActivity.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.activity_personal_content_vp)).setCurrentItem(1);
        try {
            row(screen, FragmentMyDiary.class, "山里的日出").findViewById(R.id.fragment_home_home_item_down_menu).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.pwgf_layoutThird).performClick();
            // The menu entry starts VisibilityManagerActivity by intent; the test builds it from
            // the recorded intent, since Robolectric does not start it.
            VisibilityManagerActivity visibility = Robolectric.buildActivity(VisibilityManagerActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            visibility.findViewById(R.id.activity_visibility_manager_friends_layout).performClick();
            // Idling lets the friends choice settle on the main thread before the confirm button
            // is pressed.
            shadowOf(Looper.getMainLooper()).idle();
            visibility.findViewById(R.id.menu_three).performClick();
            // The wait asks the backend directly. It scans the diary list for content 70003 and
            // succeeds once that item's publishScope is 1, returning false while the item is
            // absent.
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    JSONArray diary = MineSession.post("v3/mine/listContentManagement", "userId", "10002",
                            "token", MineSession.token(), "type", "2", "length", "50").getJSONArray("result");
                    for (int i = 0; i < diary.length(); i++) {
                        if ("70003".equals(diary.getJSONObject(i).getString("contentId"))) {
                            return "1".equals(diary.getJSONObject(i).getString("publishScope"));
                        }
                    }
                    return false;
                }
            });
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The seed shows it to all users.
            MineSession.post("v3/mine/updatePulishScope", "userId", "10002", "token", MineSession.token(),
                    "contentId", "70003", "publishScope", "4");
        }
    }

    /** The row of a content management tab that shows the title, once the tab has loaded it. */
    private static View row(final ContentManageActivity screen, final Class<?> tab, final String title) throws Exception {
        // A one-cell array lets the callable hand the row back; if several fragments of the tab
        // class have views, the last one searched wins.
        final View[] row = new View[1];
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                    if (tab.isInstance(f) && f.getView() != null) {
                        RecyclerView list = f.getView().findViewById(R.id.fragment_group_content_recycler_view);
                        list.measure(0, 0);
                        list.layout(0, 0, 1000, 4000);
                        row[0] = rowTitled(list, title);
                    }
                }
                return row[0] != null;
            }
        });
        return row[0];
    }

    /**
     * Returns the first laid-out child whose name text matches, or null when none does.
     * contentEquals compares characters, since getText gives a CharSequence that need not be a
     * String.
     */
    private static View rowTitled(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.fragment_home_home_item_content_name);
            if (title.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }
}
