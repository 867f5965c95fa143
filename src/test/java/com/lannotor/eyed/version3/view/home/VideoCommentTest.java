package com.lannotor.eyed.version3.view.home;

import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.home.entity.VideoCommentData;
import com.lannotor.eyed.version3.view.home.model.VideoPlayModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Job 2, video comments: a comment, a reply to it and a like come back as the comment list shows them. */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000002", "123456");
    }

    private static String await(final String[] reply) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null;
            }
        });
        return reply[0];
    }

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
        VideoPlayModel.httpCommitContentComment("好美的海", "2", "0", "70001", into(posted));
        String commentId = new JSONObject(await(posted)).getJSONObject("result")
                .getJSONObject("commentMessageListResp").getString("commentId");

        String[] replied = new String[1];
        VideoPlayModel.httpCommitContentComment("谢谢", "2", commentId, "70001", into(replied));
        assertEquals("0000", new JSONObject(await(replied)).getString("code"));

        String[] liked = new String[1];
        VideoPlayModel.httpContentCommentThumbUp(commentId, "2", "1", into(liked));
        assertEquals(1, new JSONObject(await(liked)).getInt("result"));

        String[] list = new String[1];
        VideoPlayModel.httpGetVideoComment(1, 20, "70001", "2", into(list));
        VideoCommentData data = GsonUtil.jsonToBean(await(list), VideoCommentData.class);
        VideoCommentData.Parent first = data.getResult().getList().get(0);
        assertEquals("好美的海", first.getContent());
        assertEquals("Bob", first.getNickName());
        assertEquals("1", first.getFlag());
        assertEquals("1", first.getThumbCount());
        assertEquals("谢谢", first.getList().get(0).getContent());
    }
}
