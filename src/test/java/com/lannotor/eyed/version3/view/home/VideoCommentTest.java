/*
 * Checks video comments through VideoPlayModel and VideoPlayNewActivity. into and await turn each
 * callback request into a blocking string reply. The first test posts a comment, a reply and a
 * like, then reads the list through GsonUtil into VideoCommentData. The UI tests seed videos by
 * posting them to the backend, wait for the recycler to show them, and work the comment panel, its
 * input dialog and its close. The last test rebinds one view holder to a second video, to check
 * that a typed draft stays with its own video.
 */
package com.lannotor.eyed.version3.view.home;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.home.activity.VideoPlayNewActivity;
import com.lannotor.eyed.version3.view.home.entity.VideoCommentData;
import com.lannotor.eyed.version3.view.home.model.VideoPlayModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * Video comments: a comment, a reply to it and a like come back as the comment list shows
 * them; on a video's page the comments open from its comment count, their send posts what was
 * typed, and their close hides them.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000002", "123456");
    }

    /**
     * Unlike the other files' helpers, this returns the raw reply, so callers can parse it as JSON
     * or hand it to Gson.
     */
    private static String await(final String[] reply) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null;
            }
        });
        return reply[0];
    }

    /**
     * Errors become a JSON body with code "error", ending the wait so that the lookups below fail.
     */
    private static OnHttpResultListener<String> into(final String[] reply) {
        return new OnHttpResultListener<String>() {
            public void onSuccess(String result) {
                reply[0] = result;
            }

            public void onError(Throwable ex) {
                reply[0] = "{\"code\":\"error\"}";
            }

            public void onFinished() {
            }
        };
    }

    @Test
    public void commentReplyAndLikeShowInTheList() throws Exception {
        String[] posted = new String[1];
        // A parent id of "0" makes this a top-level comment on content 70001; the second argument
        // "2" is passed as it stands.
        VideoPlayModel.httpCommitContentComment("好美的海", "2", "0", "70001", into(posted));
        // The new comment's id is found under result.commentMessageListResp, and it is needed for
        // both the reply and the like.
        String commentId = new JSONObject(await(posted)).getJSONObject("result")
                .getJSONObject("commentMessageListResp").getString("commentId");

        String[] replied = new String[1];
        // The same call with the comment's id as parent makes a reply, not a new comment.
        VideoPlayModel.httpCommitContentComment("谢谢", "2", commentId, "70001", into(replied));
        assertEquals("0000", new JSONObject(await(replied)).getString("code"));

        String[] liked = new String[1];
        VideoPlayModel.httpContentCommentThumbUp(commentId, "2", "1", into(liked));
        // A successful like answers with the integer 1 as its result.
        assertEquals(1, new JSONObject(await(liked)).getInt("result"));

        String[] list = new String[1];
        VideoPlayModel.httpGetVideoComment(1, 20, "70001", "2", into(list));
        VideoCommentData data = GsonUtil.jsonToBean(await(list), VideoCommentData.class);
        // The list's first entry is the comment just posted; replies nest in its own list, as the
        // last assertion reads.
        VideoCommentData.Parent first = data.getResult().getList().get(0);
        assertEquals("好美的海", first.getContent());
        assertEquals("Bob", first.getNickName());
        // After this user's like, the flag reads "1" and the count is "1".
        assertEquals("1", first.getFlag());
        assertEquals("1", first.getThumbCount());
        assertEquals("谢谢", first.getList().get(0).getContent());
    }

    @Test
    public void aVideosCommentsPostAndClose() throws Exception {
        // The video is posted straight to the backend as user 10001, so the page has at least one
        // item to show.
        MineSession.post("v3/content/uploadFriendsVideoFile", "userId", "10001",
                "filePath", "video/comments.mp4", "type", "4", "content", "comment video");
        VideoPlayNewActivity page = Robolectric.buildActivity(VideoPlayNewActivity.class).setup().get();
        final RecyclerView videos = (RecyclerView) page.findViewById(R.id.activity_video_play_recycler_view);
        // Videos load after setup, so the first item's view is polled before it is clicked.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return videos.getLayoutManager().findViewByPosition(0) != null;
            }
        });
        // The item's comment icon opens the bottom comment layout right away, so visibility is
        // asserted without waiting.
        videos.getLayoutManager().findViewByPosition(0).findViewById(R.id.activity_video_play_item_comment).performClick();
        final View comments = page.findViewById(R.id.activity_video_play_item_comment_bottom_Layout);
        assertEquals(View.VISIBLE, comments.getVisibility());

        // Text is typed into the dialog this opens, while the send button is looked up on the
        // page.
        page.findViewById(R.id.layout_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.fragment_video_comment_editText)).setText("像在海边");
        page.findViewById(R.id.fragment_video_comment_commit).performClick();
        final ListView list = (ListView) page.findViewById(R.id.fragment_video_comment_list);
        // The list's items are VideoCommentData.Parent; the wait ends once any of them holds the
        // typed text.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < list.getCount(); i++) {
                    if ("像在海边".equals(((VideoCommentData.Parent) list.getItemAtPosition(i)).getContent())) {
                        return true;
                    }
                }
                return false;
            }
        });

        // Closing hides the layout only later, so GONE is polled rather than asserted.
        page.findViewById(R.id.fragment_video_comment_close).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return comments.getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void aDraftStaysUnderItsOwnVideo() throws Exception {
        for (String name : new String[]{"draft1", "draft2"}) {
            // Two seeded videos give the adapter a second position to rebind to.
            MineSession.post("v3/content/uploadFriendsVideoFile", "userId", "10001",
                    "filePath", "video/" + name + ".mp4", "type", "4", "content", name);
        }
        VideoPlayNewActivity page = Robolectric.buildActivity(VideoPlayNewActivity.class).setup().get();
        final RecyclerView videos = (RecyclerView) page.findViewById(R.id.activity_video_play_recycler_view);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return videos.getAdapter().getItemCount() > 1;
            }
        });
        // A holder shows a draft for the first video, then is reused for the second one.
        RecyclerView.Adapter adapter = videos.getAdapter();
        // The holder is created and bound by hand, not by layout, so the same holder can be
        // rebound to position 1 as a recycled view would be.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(videos, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        TextView bar = (TextView) holder.itemView.findViewById(R.id.activity_video_play_item_editText);
        // Clicking the bar opens the input dialog, and text typed there shows back on the bar.
        bar.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.fragment_video_comment_editText)).setText("像在海边");
        assertEquals("像在海边", bar.getText().toString());
        adapter.bindViewHolder(holder, 1);
        // Rebound to the other video, the bar shows TEXTHINT rather than the draft typed for the
        // first one.
        assertEquals(VideoPlayNewActivity.TEXTHINT, bar.getText().toString());
    }
}
