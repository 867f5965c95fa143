/*
 * Drives GroupLabelActivity with the user's current labels passed as "list"/"listId" extras, adds
 * and removes labels through the all-labels and chosen RecyclerViews, saves, and reads the
 * server's stored labels back. login() runs first and stores the user id used by the final
 * request.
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

@RunWith(RobolectricTestRunner.class)
public class GroupLabelActivityTest {
    /**
     * Set in login() and sent with the token when the saved labels are read back.
     */
    private String userId;

    @Before
    public void login() throws Exception {
        StandIn.ensureRunning();
        userId = FindShopSession.login("13800000001", "123456");
    }

    @Test
    public void myGroupLabelsAreChosenFromAllLabelsWithoutRepeatsAndSaved() throws Exception {
        android.content.Intent intent = new android.content.Intent(MyApplication.getInstance(), GroupLabelActivity.class);
        intent.putStringArrayListExtra("list", new ArrayList<>(Arrays.asList("骑行", "摄影")));
        intent.putStringArrayListExtra("listId", new ArrayList<>(Arrays.asList("1", "2")));
        final GroupLabelActivity labels = Robolectric.buildActivity(GroupLabelActivity.class, intent).setup().get();
        final RecyclerView all = labels.findViewById(R.id.recyc);
        final RecyclerView mine = labels.findViewById(R.id.recycleview_selected);
        // Clicks wait until the full label list has loaded, marked by 电影 appearing.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return FindShopSession.findText(FindShopSession.laidOut(all), "电影") != null;
            }
        });
        // A label I have already is not added twice; a new one is, and a removed one goes.
        FindShopSession.findText(all, "摄影").performClick();
        // The chosen list starts with 2; 摄影 is already there, so its click is ignored, 电影 makes 3,
        // and removing 骑行 brings it back to 2.
        FindShopSession.findText(FindShopSession.laidOut(all), "电影").performClick();
        FindShopSession.findText(FindShopSession.laidOut(mine), "骑行").performClick();
        assertEquals(2, mine.getAdapter().getItemCount());

        // The screen finishes only after the save succeeds, so the server read waits for
        // isFinishing.
        labels.findViewById(R.id.activity_base_tool_bar_right_title).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return labels.isFinishing();
            }
        });
        // The server keeps the chosen order: the kept 摄影 first, then the added 电影.
        JSONArray saved = FindShopSession.post("v3/search/findGroupLabels", "userId", userId,
                "token", MyApplication.getInstance().getToken()).getJSONArray("result");
        assertEquals(2, saved.length());
        assertEquals("摄影", saved.getJSONObject(0).getString("labelName"));
        assertEquals("电影", saved.getJSONObject(1).getString("labelName"));
    }
}
