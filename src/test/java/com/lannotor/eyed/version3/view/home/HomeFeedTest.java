/*
 * Tests the home feed requests and their parsing by calling HomeModel and HttpMineUtils directly,
 * without a screen. into() builds a listener that writes the reply body into a one-slot String
 * array, or a small error JSON on failure. await() polls that slot until it is filled and parses
 * it as JSON. The parsed replies go through ContentDataParse. The featured feed is also read back
 * from HomeContentDB to check what parsing cached. The crawled-video test parses a literal JSON
 * row and makes no request at all.
 */
package com.lannotor.eyed.version3.view.home;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.version3.view.home.entity.HomeContentData;
import com.lannotor.eyed.version3.view.home.entity.HomePebbleData;
import com.lannotor.eyed.version3.view.home.model.ContentDataParse;
import com.lannotor.eyed.version3.view.home.model.HomeContentDB;
import com.lannotor.eyed.version3.view.home.model.HomeModel;
import com.lannotor.eyed.version3.view.mine.entity.TimeFlowType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Home feeds: the featured feed is fetched, parsed and cached; a dismissed group is no longer recommended. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000002", "123456");
    }

    /**
     * reply is a one-element array filled by the listener from into(). Polling it lets the test
     * wait on a callback that may run on another thread.
     */
    private static JSONObject await(final String[] reply) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null;
            }
        });
        // Throws a JSONException if the body is not a JSON object, which fails the test.
        return new JSONObject(reply[0]);
    }

    private static OnHttpResultListener<String> into(final String[] reply) {
        return new OnHttpResultListener<String>() {
            public void onSuccess(String result) {
                reply[0] = result;
            }

            // A failed request still fills the slot, so await() returns and the test fails on the
            // code or field it checks rather than by waiting.
            public void onError(Throwable ex) {
                reply[0] = "{\"code\":\"error\"}";
            }

            // Nothing happens on finish; the slot is filled only by onSuccess or onError.
            public void onFinished() {
            }
        };
    }

    @Test
    public void featuredFeedIsParsedAndCached() throws Exception {
        String[] reply = new String[1];
        // Page 1 with 20 rows per page.
        HomeModel.httpGetSiftContent(1, 20, into(reply));
        // The 2 passed here is the same type the cache is read back with below, queryAllByType(2,
        // ...).
        List<HomeContentData> feed = ContentDataParse.parseContentData(await(reply).getJSONArray("result"), 2);
        List<String> ids = new ArrayList<>();
        // ids is built in feed order, so ids.indexOf(x) is also x's index in feed.
        for (HomeContentData d : feed) ids.add(d.getContentId());
        // Bob is Alice's friend, so her friends-only post shows too.
        assertTrue(ids.toString(), ids.contains("70001") && ids.contains("70002"));
        HomeContentData cycling = feed.get(ids.indexOf("70001"));
        assertEquals("Alice", cycling.getNickName());
        assertEquals("http://imagep.app.example/post/70001_1.png", cycling.getThumbUrl());

        List<HomeContentData> cached = HomeContentDB.getInstance().queryAllByType(2, MyApplication.getInstance().getUserID());
        // Equal sizes mean every parsed row was cached. The next line also indexes the cache with
        // ids, so it expects the cache in the same order as the feed.
        assertEquals(feed.size(), cached.size());
        // Post 70001 has a single picture, the _1.png thumbnail checked above.
        assertEquals(1, cached.get(ids.indexOf("70001")).getImageList().size());
    }

    @Test
    public void aCrawledVideoShowsItsCrawlerFrame() throws Exception {
        // A crawled video row: contentType 4, an .html contentPath and an .mp4 as thumbnails.
        JSONArray rows = new JSONArray("[{\"contentId\":\"crawled\",\"contentType\":\"4\","
                + "\"contentPath\":\"crawler/2017/v.html\",\"thumbnails\":\"crawler/2017/v.mp4\"}]");
        HomeContentData video = ContentDataParse.parseContentData(rows, 1).get(0);
        // The expected URL keeps crawler/2017/v from the thumbnails path, drops the .mp4 extension
        // and adds /00002.png, on the same image host as the feed's thumbnails.
        assertEquals("http://imagep.app.example/crawler/2017/v/00002.png", video.getVideoImage());
    }

    @Test
    public void timeFlowIsParsedIntoItsList() throws Exception {
        String[] reply = new String[1];
        // Page "1" with "10" rows, passed as strings by this API.
        HttpMineUtils.getListUserTimeFlows("1", "10", into(reply));
        // The JSONObject overload of parseContentData returns a TimeFlowType, whose
        // getTimeFlowsResp() holds the parsed posts.
        TimeFlowType flow = ContentDataParse.parseContentData(await(reply).getJSONObject("result"));
        List<String> ids = new ArrayList<>();
        for (HomeContentData d : flow.getTimeFlowsResp()) ids.add(d.getContentId());
        assertTrue(ids.toString(), ids.contains("70001"));
    }

    @Test
    public void dismissedGroupIsNoLongerRecommended() throws Exception {
        // Alice is in one of the two open groups, so the other one is recommended to her.
        MineSession.login("13800000001", "123456");
        String[] first = new String[1];
        // Page 1 with 50 rows per page, so every recommended group should come back in one page.
        HomeModel.httpgetGroupRecommendList(1, 50, into(first));
        List<HomePebbleData> groups = ContentDataParse.parserecommendData(await(first).getJSONArray("result"), 2);
        // Takes the first recommendation; the test only needs one group to dismiss.
        String gpId = groups.get(0).getGpId();

        String[] dismissed = new String[1];
        HomeModel.httpsaveDislikeGroup(gpId, into(dismissed));
        // "0000" is the success code these replies carry.
        assertEquals("0000", await(dismissed).getString("code"));

        String[] again = new String[1];
        HomeModel.httpgetGroupRecommendList(1, 50, into(again));
        JSONObject reply = await(again);
        // After the dismissal the list may be empty. Only a success reply is searched for the
        // dismissed gpId.
        if ("0000".equals(reply.getString("code"))) {
            for (HomePebbleData g : ContentDataParse.parserecommendData(reply.getJSONArray("result"), 2)) {
                assertFalse(gpId.equals(g.getGpId()));
            }
        } else {
            // With no group left to recommend, the only accepted answer is 0124, the no-data code.
            assertEquals("0124", reply.getString("code"));
        }
    }
}
