/*
 * Posts a comment on content 70003, replies to it, likes it, then reads the first page of comments
 * and checks each change through VideoCommentData. Each HttpUtils call reports to a listener from
 * StandIn.into, and its reply is taken with StandIn.await. This keeps the steps strictly in order.
 */
package com.lannotor.eyed.common.utils;

import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.home.entity.VideoCommentData;
import com.lannotor.eyed.home.mine.MineSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lannotor.eyed.StandIn.await;
import static com.lannotor.eyed.StandIn.into;
import static org.junit.Assert.assertEquals;

/** Comments on a content item: post, reply and like through HttpUtils, then the list as the comment screen reads it. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsCommentTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        // Comments are posted as this account, whose nickname the list must show.
        MineSession.login("13800000001", "123456");
    }

    @Test
    public void commentReplyAndLikeShowInTheList() throws Exception {
        String[] posted = new String[1];
        // A parent id of 0 makes a top-level comment; the reply passes the new commentId in that
        // place.
        HttpUtils.httpComment("70003", "0", "日出真美", "1", into(posted));
        String commentId = new JSONObject(await(posted)).getJSONObject("result")
                .getJSONObject("commentMessageListResp").getString("commentId");

        String[] replied = new String[1];
        HttpUtils.httpComment("70003", commentId, "下次一起去", "1", into(replied));
        assertEquals("0000", new JSONObject(await(replied)).getString("code"));

        String[] liked = new String[1];
        HttpUtils.httpCommentThumbUp(commentId, "1", into(liked));
        assertEquals("0000", new JSONObject(await(liked)).getString("code"));

        String[] list = new String[1];
        // Page 1 of 20 for content 70003. The first group must be the comment just posted, with
        // one like and one reply.
        HttpUtils.httpGetComments(1, 20, "70003", "1", false, 5000, into(list));
        VideoCommentData.Group first = GsonUtil.jsonToBean(await(list), VideoCommentData.class).getResult().getResult().get(0);
        assertEquals("日出真美", first.getContent());
        assertEquals("Alice", first.getNickName());
        assertEquals("1", first.getThumbCount());
        assertEquals("1", first.getCommentsCount());
        assertEquals("下次一起去", first.getList().get(0).getContent());
    }
}
