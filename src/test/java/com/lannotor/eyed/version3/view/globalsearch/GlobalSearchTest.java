/*
 * Robolectric tests that build GlobalSearchActivity, type a key into one of its search fields and
 * read the results from two of the screen's fields. typeList names the sections shown, and
 * dataList holds each section's rows at the same index, so a section's rows are found with
 * dataList.get(typeList.indexOf(type)). Each test logs in first, then polls with StandIn.waitFor
 * until the wanted section appears, because the results come in after the search call returns.
 * Some tests seed data first, either a friend in the local MyFriendDataDB or posts through
 * MineSession.post. They follow clicks into the activities those clicks start by reading the next
 * started intent from the screen's shadow.
 */
package com.lannotor.eyed.version3.view.globalsearch;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.message.db.MyFriendDataDB;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.campaign.entity.GlobalSearchConvertData;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Global search: all kinds find a circle and a friend kept on the phone; the "looks" search
 * finds only posts; a section of more than three opens whole under its "more".
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    /**
     * Runs before every test, so each one starts logged in as the same account whatever an earlier
     * test did.
     */
    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000002", "123456");
    }

    /**
     * field is the view id of the EditText to use: the all-kinds search reads et_search and the
     * look tab reads et_search_spec. The method returns as soon as section is in typeList and
     * checks nothing else about the result.
     */
    private static void search(final GlobalSearchActivity screen, int field, String key, final String section) throws Exception {
        EditText input = (EditText) screen.findViewById(field);
        input.setText(key);
        // IME_ACTION_SEARCH imitates the keyboard's search key on that field.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The Callable is evaluated again on every poll, so it sees typeList as it is at
                // that moment.
                return screen.typeList.contains(section);
            }
        });
    }

    @Test
    public void findsCirclesThenOnlyPosts() throws Exception {
        GlobalSearchActivity screen = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        // Waits for the circle section, whose position among the sections then has to be looked up
        // rather than assumed.
        search(screen, R.id.et_search, "摄影", GlobalSearchActivity.TYPE_CIRCLE);
        // indexOf finds the circle section's slot, and .get(0) is its first row. The test expects
        // the seeded circle 20002 to come first for this key.
        GlobalSearchConvertData circle = screen.dataList.get(screen.typeList.indexOf(GlobalSearchActivity.TYPE_CIRCLE)).get(0);
        assertEquals("20002", circle.gpId);

        // tv_look switches to the look search, which takes its key from et_search_spec rather than
        // et_search.
        screen.findViewById(R.id.tv_look).performClick();
        search(screen, R.id.et_search_spec, "骑", GlobalSearchActivity.TYPE_LOOK);
        // Comparing the whole list with [TYPE_LOOK] proves every other section was dropped. That
        // is also why the next line can read dataList.get(0) as the look section.
        assertEquals(Arrays.asList(GlobalSearchActivity.TYPE_LOOK), screen.typeList);
        assertEquals("周末骑行", screen.dataList.get(0).get(0).title);
    }

    @Test
    public void twoAnswersInFlightShowTheSectionsOnce() throws Exception {
        final GlobalSearchActivity screen = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        // Switches to the look tab first, so that the field used below exists and belongs to the
        // look search.
        screen.findViewById(R.id.tv_look).performClick();
        EditText input = (EditText) screen.findViewById(R.id.et_search_spec);
        input.setText("骑");
        // In this test setText alone is enough to bring up the look section; the explicit search
        // actions come only after it is shown.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.typeList.contains(GlobalSearchActivity.TYPE_LOOK);
            }
        });
        // The search key twice: both answers come in before the screen handles either.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Gives both replies time to arrive before the screen is polled; without it the check
        // could pass on the first answer alone.
        Thread.sleep(1000);
        // Waits until a section is shown again. The assertion then fails if the two answers added
        // the look section twice, which would give [TYPE_LOOK, TYPE_LOOK].
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !screen.typeList.isEmpty();
            }
        });
        assertEquals(Arrays.asList(GlobalSearchActivity.TYPE_LOOK), screen.typeList);
    }

    @Test
    public void searchAllFindsAFriendOnThePhone() throws Exception {
        // The friend goes into the local friend DB before the activity is built. The contact
        // section (TYPE_CONTACH) can then match "Alice" against it.
        MyFriendDataDB.getInstance().saveAndUpdateFriendsData("10001", "user/10001.png", "Alice");
        GlobalSearchActivity screen = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        search(screen, R.id.et_search, "Alice", GlobalSearchActivity.TYPE_CONTACH);
        // Reads section 0, so the contact section is expected to be the first one shown for this
        // key.
        GlobalSearchConvertData friend = screen.dataList.get(0).get(0);
        assertEquals("10001", friend.id);
        assertEquals("Alice", friend.name);
    }

    @Test
    public void moreListsTheWholeSectionAndOpensAPost() throws Exception {
        // The nanoTime suffix makes the key unique to this run. Only the four posts made below can
        // match it, whatever earlier tests or runs left on the server.
        String key = "海岸线" + System.nanoTime();
        // Four posts are one more than the three rows a section shows, so the section has a "more"
        // footer, and the whole list should count exactly 4.
        for (int i = 0; i < 4; i++) {
            MineSession.post("v3/content/uploadFriendsVideoFile", "userId", "10001",
                    "filePath", "video/more" + i + ".mp4", "type", "4", "content", key + " " + i);
        }
        final GlobalSearchActivity screen = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        search(screen, R.id.et_search, key, GlobalSearchActivity.TYPE_FLOWS);
        // recy is the RecyclerView holding one row per section, in typeList order.
        final RecyclerView sections = (RecyclerView) screen.findViewById(R.id.recy);
        final int section = screen.typeList.indexOf(GlobalSearchActivity.TYPE_FLOWS);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // findViewByPosition gives null until that section's row has been laid out, which
                // is why this is polled rather than read once.
                return sections.getLayoutManager().findViewByPosition(section) != null;
            }
        });
        // The section shows three and its "more" under them.
        View more = sections.getLayoutManager().findViewByPosition(section).findViewById(R.id.tv_foot);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();

        // The "more" click started an activity. Its intent is taken from the shadow and used to
        // build GlobalSearchMoreActivity with the same extras.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        final GlobalSearchMoreActivity all = Robolectric.buildActivity(GlobalSearchMoreActivity.class, opened).setup().get();
        final RecyclerView list = (RecyclerView) all.findViewById(R.id.recycler_list);
        // All four matching posts are listed here, not the three the section row showed. The
        // adapter already holds them right after setup.
        assertEquals(4, list.getAdapter().getItemCount());
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for a laid-out child so getChildAt(0) below is not null.
                return list.getChildCount() > 0;
            }
        });
        list.getChildAt(0).performClick();
        // Clicking the first post starts ContentDetailActivity, checked by the class name of the
        // intent it started.
        Intent post = shadowOf(all).getNextStartedActivity();
        assertEquals(ContentDetailActivity.class.getName(), post.getComponent().getClassName());
    }

    @Test
    public void aVideoFlowShowsItsPictureThumbnail() throws Exception {
        // Unique key, so the flows section holds only the post made below.
        String key = "封面" + System.nanoTime();
        // The post is uploaded with type "4" but its file is a .png. The row's iv_flow_video is
        // expected to show that picture as its cover.
        MineSession.post("v3/content/uploadFriendsVideoFile", "userId", "10001",
                "filePath", "group/20001/ride1.png", "type", "4", "content", key);
        GlobalSearchActivity screen = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        search(screen, R.id.et_search, key, GlobalSearchActivity.TYPE_FLOWS);
        final RecyclerView sections = (RecyclerView) screen.findViewById(R.id.recy);
        final int section = screen.typeList.indexOf(GlobalSearchActivity.TYPE_FLOWS);
        // The only check in this test is this wait: the row must exist and its cover ImageView
        // must have received a drawable.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View row = sections.getLayoutManager().findViewByPosition(section);
                ImageView cover = row == null ? null : (ImageView) row.findViewById(R.id.iv_flow_video);
                return cover != null && cover.getDrawable() != null;
            }
        });
    }
}
