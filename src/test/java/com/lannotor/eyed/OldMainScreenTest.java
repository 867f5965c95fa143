/*
 * Robolectric tests of the older main screen and its tabs. Each test runs after
 * StandIn.ensureRunning and a MineSession.login of one fixed account. A test enters MainActivity
 * through its enterMainActivity helper, takes the started Intent from the application's shadow and
 * builds the activity from it, so the screen gets the extras that launch carried. Asynchronous
 * results are awaited with StandIn.waitFor on a condition over an adapter or a view. The later
 * tests recreate or drag the screen and then check which tab, page or list count remains.
 */
package com.lannotor.eyed;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.home.home.FragmentHomeVideo;
import com.lannotor.eyed.home.home.entity.HomeVideoData;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.home.mine.activity.JoinedTheCommunityActivity;
import com.lannotor.eyed.home.search.fragment.FragmentFind;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lannotor.eyed.home.home.db.HomeContentDB;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old main screen: its home tab shows the old video feed; "find nearby" opens the find tab on its nearby page. */
@RunWith(RobolectricTestRunner.class)
public class OldMainScreenTest {

    /**
     * The login runs before every test, so each screen below starts with this session rather than
     * as a guest.
     */
    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000002", "123456");
    }

    @Test
    public void homeTabShowsAFriendsVideo() throws Exception {
        // Alice, Bob's friend, publishes a video (the storage's callback after her upload).
        JSONObject published = MineSession.post("v3/content/uploadFriendsVideoFile", "userId", "10001",
                "filePath", "video/old-home.mp4", "type", "4", "content", "old home video");
        // The contentId returned under result is the id the feed's first stored row must carry,
        // which ties the shown item to this upload.
        final String contentId = published.getJSONObject("result").getString("contentId");

        Application app = RuntimeEnvironment.application;
        // The simple class name of FragmentHomeVideo is passed as the tab to open. Nothing is
        // launched for real under Robolectric, so the next statement takes the recorded Intent
        // from the application's shadow.
        MainActivity.enterMainActivity(app, FragmentHomeVideo.class.getSimpleName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final RecyclerView feed = (RecyclerView) main.findViewById(R.id.fragment_home_video_sift_recyclerView);
        // setup() returns before the feed's request has answered, so the assertions wait until the
        // adapter holds at least one item.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return feed.getAdapter().getItemCount() > 0;
            }
        });
        // The rows are read back from HomeContentDB page 1 rather than from the views, so the
        // check covers what the feed stored, with the new upload expected at index 0.
        List<HomeVideoData> shown = HomeContentDB.getInstance().queryAllData(1);
        HomeVideoData first = shown.get(0);
        assertEquals(contentId, first.getContentId());
        assertEquals("Alice", first.getNickName());
        // The stored path is the uploaded relative filePath with the media host in front:
        // video/old-home.mp4 becomes the full URL asserted here.
        assertEquals("http://video.media.example/video/old-home.mp4", first.getContentPath());
    }

    @Test
    public void findNearbyOpensTheNearbyPage() {
        Application app = RuntimeEnvironment.application;
        // The click on the near button starts MainActivity from the joined activity itself, so
        // that Intent is read from the activity's shadow and not from the application's.
        JoinedTheCommunityActivity.enterJoinedTheCommunityActivity(app, false);
        JoinedTheCommunityActivity joined = Robolectric.buildActivity(JoinedTheCommunityActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        joined.findViewById(R.id.activity_check_community_near_btn).performClick();
        Intent opened = shadowOf(joined).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        // Idling the main looper runs the work posted during setup, so the tab selection and the
        // pager page are settled before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.activity_main_find).isSelected());
        ViewPager pages = (ViewPager) main.findViewById(R.id.fragment_find_search_viewPager);
        // PAGE_NEAR is the index FragmentFind gives its nearby page, so the pager's current item
        // must equal it.
        assertEquals(FragmentFind.PAGE_NEAR, pages.getCurrentItem());
    }

    @Test
    public void aRecreatedMainScreenShowsOneTab() {
        Application app = RuntimeEnvironment.application;
        MainActivity.enterMainActivity(app, FragmentHomeVideo.class.getSimpleName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // recreate() destroys the activity and rebuilds it from saved state. Counting the visible
        // fragments afterwards checks that the restored tabs and any newly added ones leave
        // exactly one shown.
        main.recreate();
        int shown = 0;
        for (Fragment tab : main.get().getSupportFragmentManager().getFragments()) {
            shown += tab.isVisible() ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void aRecreatedFindTabSearchesTheShownPage() throws Exception {
        Application app = RuntimeEnvironment.application;
        MainActivity.enterMainActivity(app, FragmentFind.class.getSimpleName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        main.recreate();
        // After recreate() the find tab is looked up by its tag main_tab_1, so that tag has to
        // survive restoration. Idling first lets pending fragment transactions finish before
        // search is called.
        shadowOf(Looper.getMainLooper()).idle();
        ((FragmentFind) main.get().getSupportFragmentManager().findFragmentByTag("main_tab_1")).search("骑");
        // The search has to fill the list of the page the recreated fragment actually shows, so
        // the wait is on fragment_content_rv getting items.
        final RecyclerView posts = (RecyclerView) main.get().findViewById(R.id.fragment_content_rv);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return posts.getAdapter().getItemCount() > 0;
            }
        });
    }

    @Test
    public void searchingAgainWhileMoreCirclesLoadKeepsTheCircles() throws Exception {
        Application app = RuntimeEnvironment.application;
        MainActivity.enterMainActivity(app, FragmentFind.class.getSimpleName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        FragmentFind find = (FragmentFind) main.getSupportFragmentManager().findFragmentByTag("main_tab_1");
        // The community button moves the find tab to its circle page before the search is made.
        main.findViewById(R.id.fragment_find_search_community).performClick();
        find.search("摄影");
        final RecyclerView circles = (RecyclerView) main.findViewById(R.id.fragment_community_rv);
        final View layout = main.findViewById(R.id.fragment_community_refreshLayout);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Measure and layout are forced on every check so the RecyclerView creates child
                // rows that getChildAt can return and whose name text can be read.
                circles.measure(0, 0);
                circles.layout(0, 0, 1000, 1000);
                return circles.getChildCount() > 0 && ((TextView) circles.getChildAt(0)
                        .findViewById(R.id.fragment_search_lv_item_name_text)).getText().toString().contains("摄影");
            }
        });
        // The item count once the first page matches the word is the baseline the second search
        // must leave unchanged.
        int shown = circles.getAdapter().getItemCount();
        // the user pulls the list up (its next page is empty) and searches the same word again
        long t = 0;
        // Each pair is an action and a y coordinate: down at 300, moves to 100 and then 0, then
        // up. That is a 300-pixel upward drag at x 10, and t gives each event a later event time.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, t++, step[0], 10, step[1], 0));
        }
        // This confirms the drag really put the layout into its loading state before the second
        // search starts.
        assertTrue(((RefreshLayout) layout).isLoading());
        // Searching the same word while the empty next page is still loading. Once loading ends,
        // the list must still hold the first page's count.
        find.search("摄影");
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !((RefreshLayout) layout).isLoading();
            }
        });
        assertEquals(shown, circles.getAdapter().getItemCount());
    }
}
