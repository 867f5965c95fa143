package com.lannotor.eyed.version3.view.circle.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.circle.entity.CircleFriendBean;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 9, the moments: Bob comments on his new moment from his moments page, and the comment stays with it. */
@RunWith(RobolectricTestRunner.class)
public class FriendsCircleActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void aCommentOnAMomentIsKept() throws Exception {
        String bob = MineSession.login("13800000002", "123456");
        final String contentId = MineSession.post("v3/content/uploadFriendsContent", "userId", bob, "token", MineSession.token(),
                "content", "今天跑了十公里").getString("result");
        final FriendsCircleActivity screen = Robolectric.buildActivity(FriendsCircleActivity.class,
                new Intent().putExtra("searchId", "")).setup().get();
        final RecyclerView list = screen.findViewById(R.id.ry);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                list.scrollToPosition(1);
                return adapter.getData().size() > 0 && list.findViewHolderForAdapterPosition(1) != null
                        && contentId.equals(((CircleFriendBean) adapter.getItem(0)).getContentId());
            }
        });
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_click_praise_or_comment).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_comment).performClick();
        ViewGroup bar = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.emoji_panel_view)).getChildAt(0);
        ((EditText) bar.getChildAt(0)).setText("加油");
        bar.getChildAt(2).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((CircleFriendBean) adapter.getItem(0)).getCommentMessageListResps().size() == 1;
            }
        });
        JSONArray kept = MineSession.post("v3/mine/getOneFriendCircle", "userId", bob, "token", MineSession.token(),
                "contentId", contentId).getJSONObject("result").getJSONArray("commentMessageListResps");
        assertEquals("加油", kept.getJSONObject(0).getString("content"));
    }
}
