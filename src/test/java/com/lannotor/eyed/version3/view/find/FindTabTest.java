/*
 * Covers the find tab of the main screen. Before each test the user logs in, the main activity is
 * built, the find tab is tapped and the main looper drained; after each test that activity is
 * destroyed. The tests work on the news list and the group page. They wait for rows through row(),
 * and check backend state through ids(), which posts with the session's userId and token and
 * flattens the reply. groupList() switches the tab to its group page and waits for the cycling
 * group's row. The follow and join tests rely on that row's buttons and undo their changes, so the
 * runs can be repeated.
 */
package com.lannotor.eyed.version3.view.find;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lannotor.eyed.FindShopSession;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The find tab of the main screen, its news by channel and its groups by label (follow, apply to join). */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {
    /**
     * Set by the login before each test and appended to every ids() post.
     */
    private String userId;
    /**
     * Kept so the After method can destroy the same activity the test used.
     */
    private org.robolectric.android.controller.ActivityController<MainNewActivity> running;
    private MainNewActivity main;

    @Before
    public void login() throws Exception {
        StandIn.ensureRunning();
        userId = FindShopSession.login("13800000003", "abcdef");
        running = Robolectric.buildActivity(MainNewActivity.class).setup();
        main = running.get();
        // Tapping the tab and then draining the looper makes sure the tab fragment has been added
        // before any test looks it up by tag.
        main.findViewById(R.id.activity_main_find).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @org.junit.After
    public void close() {
        // the tab's pages listen on the app's event bus until they are destroyed
        running.pause().stop().destroy();
    }

    /**
     * Appends userId and the current app token after the caller's key-value pairs: ids("p",
     * "label", "x") posts label, x, userId, the id, token, the token. Each result element gives
     * contentId, then attentionStatus, then a comma, with missing fields as empty text; an element
     * with no contentId and status 0 gives "0,".
     */
    private String ids(String path, String... params) throws Exception {
        // Four slots more than the caller passed, for the two appended pairs.
        String[] all = new String[params.length + 4];
        System.arraycopy(params, 0, all, 0, params.length);
        all[params.length] = "userId";
        all[params.length + 1] = userId;
        all[params.length + 2] = "token";
        all[params.length + 3] = MyApplication.getInstance().getToken();
        JSONArray a = FindShopSession.post(path, all).optJSONArray("result");
        StringBuilder s = new StringBuilder();
        // Checking a for null inside the loop condition makes a reply without a result array give
        // an empty string.
        for (int i = 0; a != null && i < a.length(); i++) {
            s.append(a.getJSONObject(i).optString("contentId")).append(a.getJSONObject(i).optString("attentionStatus")).append(',');
        }
        return s.toString();
    }

    /** The row of a list that shows the text, laid out now, or null. */
    private static View row(RecyclerView list, String text) {
        // A null list gives null, so a poll can call this before the view exists.
        if (list == null) return null;
        // Only rows laid out at this moment are searched; a row scrolled off screen is not found.
        ViewGroup laid = FindShopSession.laidOut(list);
        for (int i = 0; i < laid.getChildCount(); i++) {
            if (FindShopSession.findText(laid.getChildAt(i), text) != null) return laid.getChildAt(i);
        }
        return null;
    }

    private void waitForButton(final RecyclerView groups, final int text) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The button is read from the cycling group's row on every poll, because follow
                // and unfollow may re-bind the row.
                return main.getString(text).contentEquals(((android.widget.TextView) row(groups, "深圳骑行圈").findViewById(R.id.tv_attention)).getText());
            }
        });
    }

    private View tab() {
        // The find tab's fragment is found by the tag "tab" plus MainNewActivity.TAB_FIND.
        return main.getSupportFragmentManager().findFragmentByTag("tab" + MainNewActivity.TAB_FIND).getView();
    }

    @Test
    public void newsOfMyFirstChannelShowsAndWhatIAmNotInterestedInLeavesForGood() throws Exception {
        final RecyclerView news = tab().findViewById(R.id.recycler_view);
        // The news is fetched straight from the backend, so the test knows which title the first
        // channel's list should show.
        final JSONArray hot = FindShopSession.post("v3/search/findNewsByChannel", "channel", "热点", "userId", userId,
                "token", MyApplication.getInstance().getToken()).getJSONArray("result");
        final String title = hot.getJSONObject(0).getString("title");
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(news, title) != null;
            }
        });
        // The not-interested button opens a PopupWindow; its tv3 entry is the one this test picks.
        row(news, title).findViewById(R.id.not_interested_img).performClick();
        org.robolectric.Shadows.shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.tv3).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(news, title) == null;
            }
        });
        // contains still works on ids() output, because each content id is followed directly by
        // its status.
        assertFalse(ids("v3/search/findNewsByChannel", "channel", "热点").contains(hot.getJSONObject(0).getString("contentId")));
    }

    @Test
    public void twoChannelsOfOneNameOpenWithoutACrash() throws Exception {
        // the channels of the last start, kept as the server named them
        com.lannotor.eyed.common.utils.SharedPreferencesUtil.getInstance().put(main, "news_channels", "[体育, 体育, 热点]");
        // A second main activity is built after the channels are saved, so that it reads them at
        // start.
        org.robolectric.android.controller.ActivityController<MainNewActivity> again = Robolectric.buildActivity(MainNewActivity.class).setup();
        again.get().findViewById(R.id.activity_main_find).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.support.v4.view.ViewPager pages = again.get().findViewById(R.id.view_pager);
        // Three saved names hold two distinct ones, and the test expects two pages.
        assertEquals(2, FindShopSession.laidOut(pages).getChildCount());
        // This controller is separate from the one the After method destroys, so it is torn down
        // here.
        again.pause().stop().destroy();
    }

    /** The group page of the tab, once its first label's groups have come. */
    private RecyclerView groupList() throws Exception {
        // The switch button shows a child fragment, tagged "fragmentGroup", inside the tab's
        // fragment.
        tab().findViewById(R.id.fragment_home_find_change).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        final View groupPage = main.getSupportFragmentManager().findFragmentByTag("tab" + MainNewActivity.TAB_FIND)
                .getChildFragmentManager().findFragmentByTag("fragmentGroup").getView();
        // The label pages come once the labels are loaded.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list is looked up inside the poll because it may not exist yet when the wait
                // starts.
                return row((RecyclerView) groupPage.findViewById(R.id.recycler_view), "深圳骑行圈") != null;
            }
        });
        return groupPage.findViewById(R.id.recycler_view);
    }

    @Test
    public void aGroupOfMyFirstLabelIsUnfollowedAfterAQuestionAndFollowedAgainAtOnce() throws Exception {
        final RecyclerView groups = groupList();
        // Carol follows the cycling group from the start.
        row(groups, "深圳骑行圈").findViewById(R.id.tv_attention).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
        waitForButton(groups, R.string.find_group_attention);
        // "0," is one group with an empty contentId and attentionStatus 0, that is, unfollowed.
        assertEquals("0,", ids("v3/search/findGroupsByLabel", "label", "骑行"));
        // Following again needs no dialog, so the button is checked right after the tap.
        row(groups, "深圳骑行圈").findViewById(R.id.tv_attention).performClick();
        waitForButton(groups, R.string.find_group_attention_cancel);
        assertEquals("1,", ids("v3/search/findGroupsByLabel", "label", "骑行"));
    }

    @Test
    public void applyingToAnOpenGroupJoinsItAndTheRowSaysSo() throws Exception {
        final RecyclerView groups = groupList();
        row(groups, "深圳骑行圈").findViewById(R.id.tv_apply).performClick();
        // The apply button starts a screen and passes the group id as "gpId".
        android.content.Intent apply = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("20001", apply.getStringExtra("gpId"));
        // The join screen is built from the intent that the row started, as the app would open it.
        final com.lannotor.eyed.home.home.activity.ScanAddActivity screen =
                Robolectric.buildActivity(com.lannotor.eyed.home.home.activity.ScanAddActivity.class, apply).setup().get();
        try {
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The root view becoming visible is the sign the screen has loaded before send
                    // is tapped.
                    return screen.findViewById(R.id.root_view).getVisibility() == View.VISIBLE;
                }
            });
            screen.findViewById(R.id.send_tv).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return main.getString(R.string.find_group_joined).contentEquals(
                            ((android.widget.TextView) row(groups, "深圳骑行圈").findViewById(R.id.tv_apply)).getText());
                }
            });
        } finally {
            // Leaving the group in the finally block returns the backend to where it was, even
            // when a wait fails.
            FindShopSession.post("v3/gp/leaveGroup", "gpId", "20001", "userId", userId, "token", MyApplication.getInstance().getToken());
        }
    }
}
