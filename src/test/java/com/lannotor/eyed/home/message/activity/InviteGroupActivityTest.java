/*
 * Logs in as user 10002 and walks the invite chain, building each screen from the intent the
 * previous one started. The chain runs from circle 20001's member list through its popup's invite
 * entry and the circle picker to the first created circle's member picker. After confirming, it
 * reads the invitee's pending invitations from the backend. It then declines with flag 2 so the
 * seeded memberships stay unchanged. The decline runs before assertTrue, so a failing found check
 * still leaves the invitation answered.
 */
package com.lannotor.eyed.home.message.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A member of Alice's riding circle invites a member of his own circle into it, through
 * the member list's "invite", the circle picker and that circle's member picker; the invitee
 * then has the invitation.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteGroupActivityTest {

    @Test
    public void aMemberOfAnotherOfMyCirclesIsInvited() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000002", "123456");
        ActivityController<GroupFriendActivity> list = Robolectric.buildActivity(GroupFriendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupFriendActivity.class).putExtra("id_group", "20001")).setup();
        final GroupFriendActivity members = list.get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return members.findViewById(R.id.more).getVisibility() == View.VISIBLE;
            }
        });
        members.findViewById(R.id.more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.invite).performClick();
        ActivityController<InviteGroupActivity> invite = Robolectric.buildActivity(InviteGroupActivity.class,
                shadowOf(members).getNextStartedActivity()).setup();
        invite.get().findViewById(R.id.group).performClick();
        ActivityController<SelectGroupActivity> circles = Robolectric.buildActivity(SelectGroupActivity.class,
                shadowOf(invite.get()).getNextStartedActivity()).setup();
        // Bob's own circle, the photo club, is the only one he created.
        final RecyclerView created = (RecyclerView) circles.get().findViewById(R.id.viewpager).findViewById(R.id.recyclerView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return created.getAdapter() != null && created.getAdapter().getItemCount() > 0;
            }
        });
        row(created, 0).performClick();
        ActivityController<SelectGroupMemberActivity> pick = Robolectric.buildActivity(SelectGroupMemberActivity.class,
                shadowOf(circles.get()).getNextStartedActivity()).setup();
        final RecyclerView candidates = (RecyclerView) pick.get().findViewById(R.id.member_recyclerView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return candidates.getAdapter() != null && candidates.getAdapter().getItemCount() > 0;
            }
        });
        // Exactly one candidate row is expected from the seeded data, and only that row is then
        // chosen.
        assertEquals(1, candidates.getAdapter().getItemCount());
        View carol = row(candidates, 0);
        assertEquals("Carol", ((TextView) carol.findViewById(R.id.name)).getText().toString());
        carol.findViewById(R.id.root_view).performClick();
        // The invitation goes out only after the dialog's query button. The picker finishing is
        // taken as the sign that the request completed.
        pick.get().findViewById(R.id.menu_three).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pick.get().isFinishing();
            }
        });

        String[] carolSession = MineSession.session("13800000003", "abcdef");
        // Read with the invitee's own session, asking for page 1 of length 20, so only the first
        // twenty invitations are searched.
        JSONArray invitations = MineSession.post("v3/gp/ListPersonCheckInviteJoinGp", "userId", carolSession[0],
                "token", carolSession[1], "current", "1", "length", "20").getJSONArray("result");
        boolean found = false;
        // found becomes true when any entry pairs circle 20001 with inviter 10002; other
        // invitations are ignored.
        for (int i = 0; i < invitations.length(); i++) {
            found |= "20001".equals(invitations.getJSONObject(i).getString("gpId"))
                    && "10002".equals(invitations.getJSONObject(i).getString("inviteUserId"));
        }
        // Carol turns it down, so the seed's circles stay as they were.
        MineSession.post("v3/gp/personCheckInviteJionGp", "userId", carolSession[0], "token", carolSession[1],
                "gpId", "20001", "inviteUserId", "10002", "flag", "2");
        assertTrue(found);
        // Screens are torn down from the last opened to the first.
        for (ActivityController<?> c : new ActivityController<?>[]{pick, circles, invite, list}) c.pause().stop().destroy();
    }

    /**
     * Measures and lays out the list at 480 by 1600 so view holders exist. A position outside the
     * laid-out rows gives a null holder and a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
