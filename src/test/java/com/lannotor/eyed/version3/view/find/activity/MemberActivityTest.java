/*
 * Exercises MemberActivity for campaign 70001: the signed-in creator renames themself through a
 * dialog, marks an invited member, and removes them with a confirmed toolbar action. login()
 * invites user 10003 before each test so a removable member exists, and members() reads the
 * server's list to check each step.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lannotor.eyed.FindShopSession;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** A campaign's members; I rename myself there and, as its creator, remove a member. */
@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {
    /**
     * Set by login() and used both for the invitation and by members().
     */
    private String userId;

    @Before
    public void login() throws Exception {
        StandIn.ensureRunning();
        // The invitation runs after login because it needs the fresh token from MyApplication.
        userId = FindShopSession.login("13800000001", "123456");
        // Carol joins the campaign on the creator's invitation.
        FindShopSession.post("v3/activity/invitation/activity", "userId", userId, "token", MyApplication.getInstance().getToken(),
                "activityId", "70001", "invitedUserIds", "10003");
    }

    /**
     * Reads the first page of up to 30 members and returns "userId:memberName," for each, with a
     * trailing comma; split(",")[0] therefore yields the first member's entry.
     */
    private String members() throws Exception {
        JSONArray a = FindShopSession.post("v3/activity/memberList", "userId", userId, "token", MyApplication.getInstance().getToken(),
                "activityId", "70001", "current", "1", "length", "30").getJSONArray("result");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < a.length(); i++) s.append(a.getJSONObject(i).getString("userId")).append(':').append(a.getJSONObject(i).getString("memberName")).append(',');
        return s.toString();
    }

    @Test
    public void iRenameMyselfAndRemoveAMemberIPicked() throws Exception {
        final MemberActivity screen = Robolectric.buildActivity(MemberActivity.class,
                new Intent().putExtra("activityId", "70001")).setup().get();
        final RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The list loads asynchronously; the invited member's name showing means every row is
        // bound.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return FindShopSession.findText(FindShopSession.laidOut(list), "Carol") != null;
            }
        });
        // My own row comes first; its icon edits my name in this campaign.
        list.getChildAt(0).findViewById(R.id.icon).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_content)).setText("阿丽");
        // Confirming the dialog sends the new name, and the list shows it once the reply arrives.
        ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return FindShopSession.findText(FindShopSession.laidOut(list), "阿丽") != null;
            }
        });
        // The server must list the signed-in user first with the new name.
        assertEquals(userId + ":阿丽", members().split(",")[0]);

        // Only visible rows are scanned; the invited member's icon is clicked to mark that row for
        // removal.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (FindShopSession.findText(list.getChildAt(i), "Carol") != null) list.getChildAt(i).findViewById(R.id.icon).performClick();
        }
        // The toolbar action opens a confirmation dialog, and its query button performs the
        // removal.
        screen.findViewById(R.id.activity_base_tool_bar_right_title).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
        // members() can throw, so call() declares Exception; the poll repeats until no entry
        // starts with the invited id.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !members().contains("10003:");
            }
        });
    }
}
