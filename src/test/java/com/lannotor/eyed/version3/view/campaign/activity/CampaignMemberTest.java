/*
 * Has a campaign's creator remove a member from CampaignMemberActivity. The screen is opened with
 * an ActionHome, the campaign id and a remove flag. After the member list loads and is laid out,
 * the second member is selected and removed through a confirmation dialog. Success is judged on
 * the server's member list. The removed user is then invited back and given his campaign nickname
 * again, because the shared seed data is read by other tests.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.campaign.entity.ActionHome;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The creator of a campaign sees its members and removes one. */
@RunWith(RobolectricTestRunner.class)
public class CampaignMemberTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void theCreatorRemovesAMember() throws Exception {
        final String userId = MineSession.login("13800000001", "123456");
        final String token = MineSession.token();
        // userType "1" is the value the backend reports for a campaign's creator. The screen
        // receives the whole ActionHome under the actionhome extra.
        ActionHome home = new ActionHome();
        home.setId("70001");
        home.setUserType("1");
        final CampaignMemberActivity screen = Robolectric.buildActivity(CampaignMemberActivity.class,
                new Intent().putExtra("actionhome", home).putExtra("actionid", "70001").putExtra("remove", true))
                .setup().get();
        final RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The adapter stays null until the first load, so that case is checked before counting.
        // The two expected rows are the creator and the member to remove.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
            }
        });
        // A fixed 1080x1920 layout gives the rows view holders, so row 1 can be reached below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // the creator first, then Bob, whom the creator picks and removes
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tabTv_view).performClick();
        screen.findViewById(R.id.tvRemove).performClick();
        // Clicking tvRemove opens a dialog, and the removal is sent only when its query button is
        // clicked.
        Dialog warn = ShadowDialog.getLatestDialog();
        warn.findViewById(R.id.query).performClick();
        // Polls the server until one member is left. A page length of 30 covers the whole seeded
        // list.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONArray members = MineSession.post("v3/activity/memberList", "userId", userId, "token", token,
                        "activityId", "70001", "current", "1", "length", "30").getJSONArray("result");
                return members.length() == 1;
            }
        });
        // The one member left must be the creator, which proves that row 1 was removed and not the
        // creator's own row.
        JSONArray members = MineSession.post("v3/activity/memberList", "userId", userId, "token", token,
                "activityId", "70001", "current", "1", "length", "30").getJSONArray("result");
        assertEquals(userId, members.getJSONObject(0).getString("userId"));
        // Bob back in under his campaign name, as the seed has him for other tests
        MineSession.post("v3/activity/invitation/activity", "userId", userId, "token", token,
                "activityId", "70001", "invitedUserIds", "10002");
        // bob[0] and bob[1] are used as that account's userId and token, so the nickname change is
        // made by the re-invited member himself.
        String[] bob = MineSession.session("13800000002", "123456");
        MineSession.post("v3/activity/changeNickName", "userId", bob[0], "token", bob[1], "activityId", "70001", "nickName", "Bob 骑手");
    }
}
