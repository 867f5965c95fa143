/*
 * Robolectric tests of GroupAdminAvtivity, which takes the circle id as the gpId extra and keeps
 * its lists on the group_admin_vp pager. Each test logs in, builds the screen and waits for a list
 * to fill before acting. Effects on stored data are checked through MineSession.post calls. The
 * last test uploads its own video and deletes it in finally, so the circle's content is the same
 * after the test whether or not its checks pass.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The admin console (run from its host): Carol lists her circle 20003's video and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class GroupAdminAvtivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void theOwnerDeletesAVideoOfHerCircle() throws Exception {
        // login returns the user id used below. Circle 20003 must show exactly one video row,
        // which the wait checks by child count.
        String carol = MineSession.login("13800000003", "abcdef");
        GroupAdminAvtivity screen = Robolectric.buildActivity(GroupAdminAvtivity.class,
                new Intent().putExtra("gpId", "20003")).setup().get();
        final RecyclerView list = screen.findViewById(R.id.video_recycler);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getChildCount() == 1;
            }
        });
        list.getChildAt(0).findViewById(R.id.delete_image).performClick();
        // The query button of the confirm dialog carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 0;
            }
        });
        // The listing call must then answer with the code 0124, the code this test expects once
        // the only video is gone.
        assertEquals("0124", MineSession.post("v3/gp/listGpVedio", "userId", carol, "token", MineSession.token(),
                "gpId", "20003").getString("code"));
    }

    @Test
    public void theArticlesTabListsTheCirclesArticles() throws Exception {
        MineSession.login("13800000001", "123456");
        GroupAdminAvtivity screen = Robolectric.buildActivity(GroupAdminAvtivity.class,
                new Intent().putExtra("gpId", "20001")).setup().get();
        ((ViewPager) screen.findViewById(R.id.group_admin_vp)).setCurrentItem(2, false);
        // Page 2 holds the articles list; switching without smooth scroll makes that page current
        // at once so its view can be looked up.
        final ListView articles = screen.findViewById(R.id.fragment_groupadmin_thearticle_lv);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return articles.getAdapter() != null && articles.getAdapter().getCount() > 0;
            }
        });
    }

    @Test
    public void theVideoTabStillListsTheVideoWhenTheOwnerComesBackToIt() throws Exception {
        String carol = MineSession.login("13800000003", "abcdef");
        // The upload's result string is the new content id, which finally needs to delete the
        // video again.
        String id = MineSession.post("v3/content/uploadContent", "userId", carol, "token", MineSession.token(),
                "groupId", "20003", "type", "4", "filePath", "video/back.mp4").getString("result");
        try {
            GroupAdminAvtivity screen = Robolectric.buildActivity(GroupAdminAvtivity.class,
                    new Intent().putExtra("gpId", "20003")).setup().get();
            final RecyclerView first = screen.findViewById(R.id.video_recycler);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return first.getAdapter() != null && first.getAdapter().getItemCount() > 0;
                }
            });
            // The count at first display is kept so that the rebuilt list has to reach the same
            // number.
            final int videos = first.getAdapter().getItemCount();
            // The articles tab drops the video tab's view; coming back makes a new one.
            ViewPager pager = screen.findViewById(R.id.group_admin_vp);
            pager.setCurrentItem(2, false);
            pager.setCurrentItem(0, false);
            // Waiting for that exact count, and not just any items, shows the returned page loaded
            // every video again.
            final RecyclerView again = screen.findViewById(R.id.video_recycler);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return again.getAdapter() != null && again.getAdapter().getItemCount() == videos;
                }
            });
        } finally {
            // Deleting the upload by gpContentIds in finally keeps it out of circle 20003, where
            // the delete test expects exactly one video.
            MineSession.post("v3/gp/delGroupContent", "userId", carol, "token", MineSession.token(),
                    "gpId", "20003", "gpContentIds", id);
        }
    }
}
