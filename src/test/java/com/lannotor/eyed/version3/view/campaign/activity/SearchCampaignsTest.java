/*
 * Opens the search screen and waits for four hot words. It taps the second one and expects that
 * word to be copied into the search box and to return exactly one result. It then types a keyword,
 * sends the enter key, and expects that keyword's single result and the keyword at the top of the
 * stored search history. waitForFirst is the shared check that the result list holds exactly one
 * row whose info text is the given title.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.campaign.db.CampaignSearchHistoryDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search campaigns by a typed keyword, kept in the history, or by a hot word. */
@RunWith(RobolectricTestRunner.class)
public class SearchCampaignsTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void aKeywordFindsItsCampaignsAndStaysInTheHistory() throws Exception {
        MineSession.login("13800000002", "123456");
        final SearchHistoryActivity screen = Robolectric.buildActivity(SearchHistoryActivity.class).setup().get();
        final RecyclerView results = screen.findViewById(R.id.recyclerView);
        final RecyclerView hot = screen.findViewById(R.id.like_recyclerView);
        EditText box = screen.findViewById(R.id.fragment_edit);
        // a hot word ("读书") searches at once
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hot.getAdapter() != null && hot.getAdapter().getItemCount() == 4;
            }
        });
        // Lays out the hot-word list with the shared helper's size so that a view holder exists at
        // position 1.
        PlayTogetherTest.layout(hot);
        hot.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_hot).performClick();
        assertEquals("读书", box.getText().toString());
        waitForFirst(results, "福田读书分享会");

        // a typed keyword (the box has the focus), searched with the enter key, goes into the history
        shadowOf(screen).setCurrentFocus(box);
        box.setText("香山");
        // Only an ACTION_DOWN is dispatched, with no matching ACTION_UP, so the search has to
        // react to the key going down.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitForFirst(results, "北京香山徒步");
        // Index 0 of getStrAll() is expected to hold the latest keyword, so the history is read
        // newest first.
        assertEquals("香山", CampaignSearchHistoryDb.getInstance().getStrAll().get(0).getStr());
    }

    /**
     * Waits until the result list has exactly one row and that row's info text equals the given
     * title.
     */
    private static void waitForFirst(final RecyclerView results, final String title) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Returning false on a null adapter or on any count other than 1 keeps the title
                // check from reading an empty or stale list. The layout call runs inside the
                // condition because an unlaid list has no view holder at position 0.
                if (results.getAdapter() == null || results.getAdapter().getItemCount() != 1) return false;
                PlayTogetherTest.layout(results);
                RecyclerView.ViewHolder row = results.findViewHolderForAdapterPosition(0);
                return row != null && title.equals(((TextView) row.itemView.findViewById(R.id.info)).getText().toString());
            }
        });
    }
}
