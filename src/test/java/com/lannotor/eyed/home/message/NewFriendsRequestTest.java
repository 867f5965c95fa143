package com.lannotor.eyed.home.message;

import android.view.View;
import android.widget.ListView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.message.db.MyFriendDataDB;
import com.lannotor.eyed.home.message.db.NewFriendDataDB;
import com.lannotor.eyed.home.message.entity.NewFriendDbData;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 7, new friend requests: a request the chat session stored (as MyPacketListener does on the
 * "addFriends" notice) is accepted on the server from the request screen, then deleted from it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFriendsRequestTest {

    /** Bob and Carol are strangers again, as the seed has them. */
    @After
    public void unfriend() throws Exception {
        MineSession.post("v3/mine/deleteFriends", "userId", "10003", "token", MineSession.token(), "anotherUserId", "10002");
        NewFriendDataDB.getInstance().deleteData();
    }

    @Test
    public void anAcceptedRequestMakesFriendsAndCanThenBeDeleted() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000003", "abcdef");
        String[] bob = MineSession.session("13800000002", "123456");
        MineSession.post("v3/mine/addFriends", "userId", bob[0], "token", bob[1], "anotherUserId", "10003", "message", "我是Bob");
        NewFriendDbData asked = new NewFriendDbData();
        asked.setFriendid("10002");
        asked.setNickName("Bob");
        asked.setMessage("我是Bob");
        asked.setMessageType("1");
        asked.setStatus("0");
        asked.setCreateTime(String.valueOf(System.currentTimeMillis()));
        NewFriendDataDB.getInstance().saveNewFriendRequestData(asked);

        final NewFriendsRequestActivity screen = Robolectric.buildActivity(NewFriendsRequestActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_friend);
        row(list).findViewById(R.id.bt_agree).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(list).findViewById(R.id.tv_agreed).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("1", MineSession.post("v3/mine/selectUser", "userId", "10003", "token", MineSession.token(),
                "anotherUserId", "10002").getJSONObject("result").getString("friendFlag"));
        assertTrue(MyFriendDataDB.getInstance().isMyFriend("10002"));

        row(list).findViewById(R.id.bt_delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(NewFriendDataDB.getInstance().queryAllFriendsData() == null
                || NewFriendDataDB.getInstance().queryAllFriendsData().isEmpty());
    }

    private static View row(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }
}
