/*
 * Exercises the old search screen and its HTTP helpers against a running backend; before each test
 * StandIn.ensureRunning is called and a fixed account logs in. The screen tests build
 * SearchActivity under Robolectric, drive its history list and clear button, and read back the
 * result or request code it leaves behind. The last test sends three kinds of query through
 * HttpUtils. Each callback writes its reply into a one-slot array made by into, and await waits
 * until that slot is filled before parsing it as JSON.
 */
package com.lannotor.eyed.home.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.home.search.activity.SearchActivity;
import com.lannotor.eyed.home.search.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old find tab: the keyword picker hands a keyword back; searches run against the backend. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000002", "123456");
    }

    @Test
    public void pickedHistoryKeywordComesBackWithResultFive() {
        Intent intent = new Intent().putExtra("keyword", "骑行");
        // The keyword extra is shown in the edit box at start-up, as the next assertion checks.
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals("骑行", ((EditText) screen.findViewById(R.id.activity_search_edit)).getText().toString());
        RecyclerView history = (RecyclerView) screen.findViewById(R.id.activity_search_recyclerView);
        // Robolectric runs no layout pass by itself, so the list is measured and laid out by hand;
        // without this, getChildAt would find no rows to click.
        history.measure(0, 0);
        history.layout(0, 0, 1000, 1000);
        // The second history row is tapped. Its text comes back instead of the 骑行 shown in the
        // box, so the screen returns the clicked row's keyword and finishes with result code 5.
        history.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(5, shadowOf((Activity) screen).getResultCode());
        assertEquals("天天向上", shadowOf((Activity) screen).getResultIntent().getStringExtra("keyword"));
    }

    @Test
    public void theEntryMethodAsksForTheKeyword() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.enterSearchActivity(caller);
        // The entry method starts the screen with request code 5, the same number the picked
        // keyword comes back with above.
        assertEquals(5, shadowOf(caller).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void historyIsCleared() {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView history = (RecyclerView) screen.findViewById(R.id.activity_search_recyclerView);
        screen.findViewById(R.id.activity_search_delete_record).performClick();
        assertEquals(0, history.getAdapter().getItemCount());
    }

    /**
     * The slot is written by the listener from into. StandIn.waitFor is handed a check that the
     * slot is non-null, and only then is the text parsed; a reply that is not JSON makes
     * JSONObject throw here.
     */
    private static JSONObject await(final String[] reply) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null;
            }
        });
        return new JSONObject(reply[0]);
    }

    /**
     * Both outcomes fill the slot, so await also returns when the request fails.
     */
    private static OnHttpResultListener<String> into(final String[] reply) {
        return new OnHttpResultListener<String>() {
            public void onSuccess(String result) {
                reply[0] = result;
            }

            public void onError(Throwable ex) {
                // An error becomes a JSON body whose code is "error", so the test fails on the
                // missing result or the wrong code instead of waiting on an empty slot.
                reply[0] = "{\"code\":\"error\"}";
            }

            public void onFinished() {
            }
        };
    }

    @Test
    public void searchesFindContentGroupsAndNearbyGroups() throws Exception {
        String[] content = new String[1];
        HttpUtils.httpGetContentFromServer("骑", 1, 10, 0, into(content));
        JSONArray posts = await(content).getJSONArray("result");
        // other tests may have posted about riding too: the seed's post is among the results
        assertTrue(posts.toString().contains("\"contentId\":\"70001\""));

        String[] groups = new String[1];
        HttpUtils.httpGetSearchGroupFromServer("摄影", 1, 10, 0, into(groups));
        // The first group returned for the keyword 摄影 must be 20002.
        assertEquals("20002", await(groups).getJSONArray("result").getJSONObject(0).getString("gpId"));

        // Shenzhen's group is 2 km from this point; Guangzhou's is a hundred km away.
        String[] near = new String[1];
        // Read as metres, a radius of 5000 reaches the group 2 km off (20001) but not the one a
        // hundred km off, so exactly one group comes back.
        HttpUtils.httpGetSearchNearGpFromServer("", "1", "5", 22.52f, 113.92f, 5000, 0, into(near));
        JSONArray found = await(near).getJSONArray("result");
        assertEquals(1, found.length());
        assertEquals("20001", found.getJSONObject(0).getString("gpId"));

        String[] none = new String[1];
        // Shrinking the radius to 100 leaves no group in range, and the test then expects code
        // 0124 in the reply.
        HttpUtils.httpGetSearchNearGpFromServer("", "1", "5", 22.52f, 113.92f, 100, 0, into(none));
        assertEquals("0124", await(none).getString("code"));
    }
}
