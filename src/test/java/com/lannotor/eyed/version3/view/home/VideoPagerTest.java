/*
 * Checks that a newly uploaded video reaches the top of the video page: the test posts an upload
 * for user 10001 through MineSession, builds the page activity, waits for its list to fill, then
 * binds the first row by hand to read which file its player was given.
 */
package com.lannotor.eyed.version3.view.home;

import android.support.v7.widget.RecyclerView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.home.player.CustomExoPlayer;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.home.activity.VideoPlayNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** The short-video pager: the video page loads the featured videos, newest first. */
@RunWith(RobolectricTestRunner.class)
public class VideoPagerTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000002", "123456");
    }

    @Test
    public void videoPageShowsTheFeaturedVideos() throws Exception {
        MineSession.post("v3/content/uploadFriendsVideoFile", "userId", "10001",
                "filePath", "video/pager.mp4", "type", "4", "content", "pager video");

        // The pager's video page (VideoPlayGroupNewActivity starts it with a plain intent inside
        // a LocalActivityManager, which the test host cannot run).
        VideoPlayNewActivity pager = Robolectric.buildActivity(VideoPlayNewActivity.class).setup().get();
        final RecyclerView videos = (RecyclerView) pager.findViewById(R.id.activity_video_play_recycler_view);
        // The list fills after setup returns, so the check waits until the adapter reports at
        // least one item.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return videos.getAdapter().getItemCount() > 0;
            }
        });
        // The newest video comes first: Alice's, just published.
        RecyclerView.Adapter adapter = videos.getAdapter();
        // The row is created and bound directly instead of laid out, which is enough to read the
        // source the adapter gives the player.
        RecyclerView.ViewHolder first = adapter.createViewHolder(videos, adapter.getItemViewType(0));
        adapter.bindViewHolder(first, 0);
        String source = ((CustomExoPlayer) first.itemView.findViewById(R.id.activity_video_play_item_player)).getVideoSource();
        // Only the end is compared, so a prefix put before the uploaded path does not fail the
        // test; the message shows the actual source.
        assertTrue(source, source.endsWith("video/pager.mp4"));
    }
}
