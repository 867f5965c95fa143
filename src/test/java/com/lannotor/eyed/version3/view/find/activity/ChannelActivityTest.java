/*
 * Drives ChannelActivity under Robolectric with an intent that carries parallel "list" (channel
 * names) and "listId" (ids) extras, moves channels between the recommended RecyclerView and the
 * chosen one by clicking, and saves with the toolbar's right title. login() runs before each test
 * and stores the user id that names() later sends with the application's token to read back what
 * the server kept. Clicks on the recommended list happen only after StandIn.waitFor sees it
 * filled, because it loads after setup returns.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.support.v7.widget.RecyclerView;

import com.lannotor.eyed.FindShopSession;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {
    /**
     * Set by login() before every test and reused by names() so the server is asked about the same
     * account that did the editing.
     */
    private String userId;

    @Before
    public void login() throws Exception {
        StandIn.ensureRunning();
        userId = FindShopSession.login("13800000002", "123456");
    }

    /**
     * Posts the user id and current token to path, then joins the given field of every object in
     * "result" with commas and no trailing comma; three channels give "热点,社会,美食", and an empty
     * array gives an empty string.
     */
    private static String names(String path, String userId, String field) throws Exception {
        JSONArray a = FindShopSession.post(path, "userId", userId, "token", MyApplication.getInstance().getToken()).getJSONArray("result");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < a.length(); i++) s.append(i > 0 ? "," : "").append(a.getJSONObject(i).getString(field));
        return s.toString();
    }

    @Test
    public void myChannelsAreEditedFromTheRecommendedOnesAndSaved() throws Exception {
        android.content.Intent intent = new android.content.Intent(MyApplication.getInstance(), ChannelActivity.class);
        intent.putStringArrayListExtra("list", new ArrayList<>(Arrays.asList("热点", "社会", "科技")));
        intent.putStringArrayListExtra("listId", new ArrayList<>(Arrays.asList("1", "2", "3")));
        final ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        final RecyclerView recommended = channels.findViewById(R.id.recyc);
        RecyclerView mine = channels.findViewById(R.id.recycleview_selected);
        // laidOut runs inside each poll so rows bound after the reply are measured before findText
        // searches them.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return FindShopSession.findText(FindShopSession.laidOut(recommended), "美食") != null;
            }
        });
        // A click moves 美食 from recommended into the chosen list; clicking 科技 in the chosen list
        // sends it back to recommended.
        FindShopSession.findText(recommended, "美食").performClick();
        FindShopSession.findText(FindShopSession.laidOut(mine), "科技").performClick();
        // The default channels stay.
        FindShopSession.findText(FindShopSession.laidOut(mine), "热点").performClick();
        // The click on 热点 above must not have removed it.
        assertNotNull(FindShopSession.findText(FindShopSession.laidOut(mine), "热点"));
        assertNull(FindShopSession.findText(mine, "科技"));
        assertNotNull(FindShopSession.findText(FindShopSession.laidOut(recommended), "科技"));

        // Saving waits for isFinishing because the activity closes only after the save request
        // finishes, and the server checks below need the saved state.
        channels.findViewById(R.id.activity_base_tool_bar_right_title).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return channels.isFinishing();
            }
        });
        // The server keeps the chosen order: the two defaults, then the added 美食, with 科技 gone; 科技
        // is offered again as a recommendation.
        assertEquals("热点,社会,美食", names("v3/search/findUserChannels", userId, "channelName"));
        assertTrue(names("v3/search/getRecommendChannelList", userId, "channelName").contains("科技"));
    }

    @Test
    public void aChosenChannelWithoutANameCanBeRemoved() throws Exception {
        android.content.Intent intent = new android.content.Intent(MyApplication.getInstance(), ChannelActivity.class);
        intent.putStringArrayListExtra("list", new ArrayList<>(Arrays.asList("热点", "社会")));
        // Three ids but only two names, so the chosen list holds a third row at position 2 that
        // has no name.
        intent.putStringArrayListExtra("listId", new ArrayList<>(Arrays.asList("1", "2", "3")));
        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        RecyclerView mine = FindShopSession.laidOut((RecyclerView) channels.findViewById(R.id.recycleview_selected));
        // Clicking that nameless row removes it, taking the count from 3 to 2.
        mine.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_text).performClick();
        assertEquals(2, mine.getAdapter().getItemCount());
    }
}
