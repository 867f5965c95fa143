/*
 * Robolectric tests of search, logged in through FindShopSession before each test. The first test
 * types a keyword into SearchActivity and presses Enter to get the SearchResultActivity intent. It
 * waits there for a matching news item, then opens a fresh SearchActivity and expects the keyword
 * in its history and its hot topics. The second test enters two keywords back to back on the
 * result screen and waits for the last one's news. The third hosts FragmentGroup in a plain
 * activity, loads a keyword and finds a group with its introduction. Text is looked up with
 * FindShopSession.findText on views laid out with FindShopSession.laidOut.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lannotor.eyed.FindShopSession;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.version3.view.find.fragment.FragmentGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A search finds the news that hold the keyword, and the keyword comes back as history and as a hot topic. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void login() throws Exception {
        StandIn.ensureRunning();
        FindShopSession.login("13800000002", "123456");
    }

    @Test
    public void aKeywordFindsItsNewsAndReturnsAsHistoryAndHotTopic() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.activity_search_edit);
        box.setText("马拉松");
        shadowOf(search).setCurrentFocus(box);
        // Enter is sent as a single ACTION_DOWN event, with no matching ACTION_UP.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Enter starts SearchResultActivity, with the keyword carried in the "keyStr" extra.
        Intent toResult = shadowOf(search).getNextStartedActivity();
        assertEquals("马拉松", toResult.getStringExtra("keyStr"));

        final SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, toResult).setup().get();
        final RecyclerView news = result.findViewById(R.id.content_recyclerView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The decor view is laid out on each poll so the list has child views to search.
                FindShopSession.laidOut(result.getWindow().getDecorView());
                return FindShopSession.findText(news, "城市马拉松报名开启") != null;
            }
        });

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // History is asserted without waiting because it is there as soon as the screen is set up.
        // Hot topics are awaited below.
        assertNotNull(FindShopSession.findText(FindShopSession.laidOut((RecyclerView) again.findViewById(R.id.history_recyclerView)), "马拉松"));
        final RecyclerView hot = again.findViewById(R.id.hot_recyclerView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return FindShopSession.findText(FindShopSession.laidOut(hot), "马拉松") != null;
            }
        });
    }

    @Test
    public void aKeywordEnteredWhileTheLastSearchRunsIsSearchedToo() throws Exception {
        // The result screen is opened directly with "keyStr", without going through
        // SearchActivity.
        Intent toResult = new Intent().putExtra("keyStr", "马拉松");
        final SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, toResult).setup().get();
        final RecyclerView news = result.findViewById(R.id.content_recyclerView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The first search's news must be shown before the next keywords are typed.
                return FindShopSession.findText(FindShopSession.laidOut(news), "城市马拉松报名开启") != null;
            }
        });
        EditText box = result.findViewById(R.id.activity_search_edit);
        shadowOf(result).setCurrentFocus(box);
        // the second keyword comes before the first one's reply
        for (String key : new String[]{"周末", "绿道"}) {
            box.setText(key);
            box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        }
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the news expected for the last keyword is awaited, which shows that its
                // search ran even though it was entered before the previous reply.
                return FindShopSession.findText(FindShopSession.laidOut(news), "城市绿道全线贯通") != null;
            }
        });
    }

    @Test
    public void aGroupFoundByKeywordShowsItsIntroduction() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentGroup page = new FragmentGroup();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // OnLoad is called right after commitNow, when the fragment's view already exists.
        page.OnLoad("骑行");
        final RecyclerView groups = page.getView().findViewById(R.id.group_recyclerView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return FindShopSession.findText(FindShopSession.laidOut(groups), "深圳骑行圈") != null;
            }
        });
        // The introduction is looked up in the same list right after the wait, without another
        // layout.
        assertNotNull(FindShopSession.findText(groups, "周末一起骑行"));
    }
}
