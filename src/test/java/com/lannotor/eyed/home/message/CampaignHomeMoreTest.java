/*
 * Exercises what the campaign home of 70001 offers beyond its main page: share, report and invite
 * from the "more" popup, and the members entry. The static open builds ActionHomeNewActivity and
 * returns only after getHomeData is non-null; CampaignHomeChatTest reuses it. more clicks the info
 * button and then an item of the application's latest popup window. Robolectric records started
 * activities without launching them, so each follow-on screen is built from the home's recorded
 * intent. The invite test adds a member to the seeded campaign and removes it again in a finally
 * block.
 */
package com.lannotor.eyed.home.message;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.home.activity.ReportActivity;
import com.lannotor.eyed.home.message.activity.InviteGroupActivity;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.campaign.activity.CampaignMemberActivity;

import org.junit.Before;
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

/** The campaign home's share, report, invite and members, each from the home page. */
@RunWith(RobolectricTestRunner.class)
public class CampaignHomeMoreTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void aVisitorSharesTheCampaignAndCopiesItsLink() throws Exception {
        String me = MineSession.login("13800000003", "abcdef");
        ActivityController<ActionHomeNewActivity> screen = open("70001");
        // The share dialog's copy button writes the link to the clipboard. The expected text is
        // built from the id the login returned plus the campaign id, so it follows whatever id the
        // login gives.
        more(screen.get(), R.id.share);
        ShadowDialog.getLatestDialog().findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://api.share-portal.example/shareActivities.html?userId=" + me + "&bannerId=70001",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void aVisitorReportsTheCampaign() throws Exception {
        MineSession.login("13800000003", "abcdef");
        ActivityController<ActionHomeNewActivity> screen = open("70001");
        more(screen.get(), R.id.acuse);
        // TYPE is read with -1 as the fallback, so a missing extra fails the CAMPAIGN comparison
        // instead of throwing.
        Intent intent = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(ReportActivity.CAMPAIGN, intent.getIntExtra(ReportActivity.TYPE, -1));
        final ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        report.findViewById(R.id.radio0).performClick();
        report.findViewById(R.id.btn_report).performClick();
        // Submitting with radio0 is accepted. The wait ends when success_layout shows.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return report.findViewById(R.id.success_layout).getVisibility() == View.VISIBLE;
            }
        });
        screen.pause().stop().destroy();
    }

    @Test
    public void theCreatorInvitesAFriendWhoIsNotInTheCampaignYet() throws Exception {
        final String alice = MineSession.login("13800000001", "123456");
        // The token is kept for the direct memberList and removeMember calls, which act as this
        // creator.
        final String token = MineSession.token();
        try (ChatSession chat = new ChatSession(alice, "123456")) {
            ActivityController<ActionHomeNewActivity> screen = open("70001");
            more(screen.get(), R.id.invite);
            ActivityController<InviteGroupActivity> invite = Robolectric.buildActivity(InviteGroupActivity.class,
                    shadowOf(screen.get()).getNextStartedActivity()).setup();
            // Bob is in the campaign already: Carol is the one friend left to invite
            RecyclerView friends = GroupChatTest.rows((RecyclerView) invite.get().findViewById(R.id.friend_recyclerView), 1);
            assertEquals(1, friends.getAdapter().getItemCount());
            View carol = friends.getChildAt(0);
            assertEquals("Carol", ((TextView) carol.findViewById(R.id.name)).getText().toString());
            // Tapping root_view picks the friend, and menu_three sends the invitation. The screen
            // finishing marks that the send has returned.
            carol.findViewById(R.id.root_view).performClick();
            final InviteGroupActivity sent = invite.get();
            sent.findViewById(R.id.menu_three).performClick();
            try {
                StandIn.waitFor(new Callable<Boolean>() {
                    public Boolean call() {
                        return sent.isFinishing();
                    }
                });
                // The member list is searched as raw JSON text for the quoted id 10003, so the
                // check does not depend on the member field's name.
                assertTrue(MineSession.post("v3/activity/memberList", "userId", alice, "token", token, "activityId", "70001",
                        "current", "1", "length", "30").getJSONArray("result").toString().contains("\"10003\""));
            } finally {
                // Carol out again, as the seed has the campaign for other tests
                MineSession.post("v3/activity/removeMember", "userId", alice, "token", token, "activityId", "70001", "userIds", "10003");
            }
            invite.pause().stop().destroy();
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theMembersEntryListsTheCreatorAndTheMembersByTheirCampaignNames() throws Exception {
        MineSession.login("13800000003", "abcdef");
        ActivityController<ActionHomeNewActivity> screen = open("70001");
        screen.get().findViewById(R.id.layout_member).performClick();
        ActivityController<CampaignMemberActivity> members = Robolectric.buildActivity(CampaignMemberActivity.class,
                shadowOf(screen.get()).getNextStartedActivity()).setup();
        // Two rows are expected. Row 0 is the creator, marked by a visible creator view, and row 1
        // must show the member's name for this campaign.
        RecyclerView list = GroupChatTest.rows((RecyclerView) members.get().findViewById(R.id.recycler_view), 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.creator).getVisibility());
        assertEquals("Bob 骑手", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        members.pause().stop().destroy();
        screen.pause().stop().destroy();
    }

    /** The campaign's home as the logged-in user, once its data is there. */
    static ActivityController<ActionHomeNewActivity> open(String campaignId) throws Exception {
        // actionid selects the campaign and nick_name is passed empty. setup() takes the activity
        // through create, start and resume before the wait.
        ActivityController<ActionHomeNewActivity> screen = Robolectric.buildActivity(ActionHomeNewActivity.class,
                new Intent().putExtra("actionid", campaignId).putExtra("nick_name", "")).setup();
        final ActionHomeNewActivity home = screen.get();
        // Returning only after getHomeData is non-null lets callers click menu items that need the
        // loaded campaign.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.getHomeData() != null;
            }
        });
        return screen;
    }

    /** An item of the home's "more" menu. */
    private static void more(ActionHomeNewActivity home, int item) {
        // The info button opens a popup window. Robolectric tracks the latest popup on the
        // application's shadow, so the item is found in that window's content view, not in the
        // activity's views.
        home.findViewById(R.id.activity_message_group_info).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }
}
