package com.lannotor.eyed.home.message.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.message.db.CircleMsg;
import com.lannotor.eyed.home.message.db.CircleRequestDB;
import com.lannotor.eyed.home.mine.MineSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Bob accepts, from the circle-request tab, Alice's request to join his closed
 * circle 20002 (the row shows its words and a 同意 of its own size); the stand-in then counts her a
 * member. She leaves again at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class NewCircleRequestActivityTest {

    @Test
    public void theOwnerAcceptsAJoinRequestFromTheTab() throws Exception {
        StandIn.ensureRunning();
        String alice = MineSession.login("13800000001", "123456");
        // GroupReviewTest lets Alice into 20002 and leaves her there; she applies afresh.
        MineSession.post("v3/gp/leaveGroup", "userId", alice, "token", MineSession.token(), "gpId", "20002");
        assertEquals(2, MineSession.post("v3/gp/initiateJoinGp", "userId", alice, "token", MineSession.token(),
                "gpId", "20002", "type", "2", "message", "hello").getInt("result"));
        final RecyclerView list = bobOpensTheRequestOf(alice, "Alice");
        View row = list.getChildAt(0);
        assertEquals("同意", ((TextView) row.findViewById(R.id.bt_agree)).getText().toString());
        assertTrue(row.findViewById(R.id.tv_detali).getHeight() > 0 && row.getHeight() < list.getHeight());
        row.findViewById(R.id.bt_agree).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(CircleRequestDB.getInstance().queryAllData().get(0).status);
            }
        });

        alice = MineSession.login("13800000001", "123456");
        JSONObject header = MineSession.post("v3/gp/selectGpHomeHeader", "userId", alice, "token", MineSession.token(),
                "gpId", "20002").getJSONObject("result");
        assertEquals("4", header.getString("userType"));
        MineSession.post("v3/gp/leaveGroup", "userId", alice, "token", MineSession.token(), "gpId", "20002");
        CircleRequestDB.getInstance().deleteData();
    }

    /** The stand-in holds no request of Carol's to join 20002, so it refuses the accept: the row stays to be tried again. */
    @Test
    public void anAcceptTheServerRefusesLeavesTheRowPending() throws Exception {
        StandIn.ensureRunning();
        RecyclerView list = bobOpensTheRequestOf("10003", "Carol");
        list.getChildAt(0).findViewById(R.id.bt_agree).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "该申请已处理".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("0", CircleRequestDB.getInstance().queryAllData().get(0).status);
        CircleRequestDB.getInstance().deleteData();
    }

    /** Keeps one request of the user's to join Bob's circle 20002 and opens Bob's tab once it shows the row. */
    private static RecyclerView bobOpensTheRequestOf(String userId, String userName) throws Exception {
        CircleMsg request = new CircleMsg();
        request.userID = userId;
        request.userName = userName;
        request.groupId = "20002";
        request.groupname = "Bob's circle";
        request.status = "0";
        request.chatType = "agreeToJoin";
        CircleRequestDB.getInstance().deleteData();
        CircleRequestDB.getInstance().saveNewFriendRequestData(request);

        MineSession.login("13800000002", "123456");
        NewCircleRequestActivity screen = Robolectric.buildActivity(NewCircleRequestActivity.class).setup().get();
        final RecyclerView list = screen.findViewById(R.id.recy_circle);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        return list;
    }
}
