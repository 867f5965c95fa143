/*
 * Tests two member screens against the backend, each logged in through MineSession and using
 * StandIn.waitFor for asynchronous results. GroupMemberManageActivity is opened for group 20002
 * and its member total is checked. InviteFriendActivity is opened for group 20001: a friend is
 * invited and the screen is destroyed before the answer, then the test checks that the dialog
 * count has not grown. Carol declines the invite through a direct backend post, so the seed
 * circles are unchanged for other tests.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** A circle's members: the owner of the photography circle sees its owner and admin counted. */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberManageActivityTest {

    /**
     * Runs before every test so each one can reach the backend.
     */
    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @Test
    public void theMembersAreListedAndCounted() throws Exception {
        MineSession.login("13800000002", "123456");
        final GroupMemberManageActivity screen = Robolectric.buildActivity(GroupMemberManageActivity.class,
                new Intent().putExtra("id_group", "20002")).setup().get();
        final TextView total = screen.findViewById(R.id.total);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Bob and his admin Carol, and Alice once the join review let her in.
                String text = total.getText().toString();
                // Returns false while the label still has its initial text, so the wait ends only
                // after the member list has loaded and been counted.
                return text.equals("共2个成员") || text.equals("共3个成员");
            }
        });
    }

    @Test
    public void leavingTheInviteScreenBeforeTheInviteIsAnsweredShowsNoDialogOnIt() throws Exception {
        MineSession.login("13800000001", "123456");
        ActivityController<InviteFriendActivity> page = Robolectric.buildActivity(InviteFriendActivity.class,
                new Intent().putExtra("id_group", "20001")).setup();
        InviteFriendActivity screen = page.get();
        final ListView friends = screen.findViewById(R.id.friend_list);
        // Waits for at least one friend row, since clicking position 0 on an empty list would pick
        // nobody.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return friends.getAdapter().getCount() > 0;
            }
        });
        // Alice invites her friend Carol into her riding circle and leaves before the reply
        friends.performItemClick(null, 0, 0);
        // The toolbar's right text sends the invite for the selected friend.
        screen.findViewById(R.id.toolbar).findViewById(R.id.right_tv).performClick();
        // The screen is finished and driven through pause, stop and destroy before the backend
        // answers, so the reply finds no live activity.
        screen.finish();
        page.pause().stop().destroy();
        // The dialog count is taken after the destroy; the final assertion compares against it, so
        // any dialog opened by the late reply would make the test fail.
        int dialogs = ShadowDialog.getShownDialogs().size();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "发送邀请成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Carol turns it down, so the seed's circles stay as they were
        String[] carol = MineSession.session("13800000003", "abcdef");
        // carol[0] and carol[1] are used as the user id and token; the reply names 10001 as the
        // inviter and flag 2 as the answer.
        MineSession.post("v3/gp/personCheckInviteJionGp", "userId", carol[0], "token", carol[1],
                "gpId", "20001", "inviteUserId", "10001", "flag", "2");
        // The count is compared only after the success toast and the decline, so the invite's
        // reply has already been handled.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
