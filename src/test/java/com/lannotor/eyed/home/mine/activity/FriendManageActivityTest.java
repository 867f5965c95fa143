/*
 * Walks the friends screen end to end: it reaches it from the personal center through the contacts
 * screen, checks the total line against the backend's friend count, and filters by a search word.
 * It then invites the one remaining friend into a circle, listens as that friend over a separate
 * chat connection for the invite notice, and finally taps contact to check the chat intent. The
 * invite part runs inside try/finally, which disconnects the listener and answers the invitation
 * as the invited user, so the backend does not keep a pending invite for later runs.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.home.message.ChatStanzaTest;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.utils.ProviderConfigureManager;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.message.push.PushExtension;
import com.lannotor.eyed.version3.view.mine.activity.PersonalCenterActivity;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * My friends: personal center → 好友 → 我的好友 lists my friends as the backend has them,
 * a search keeps the names that hold the word, 邀请 invites that friend into one of my circles (the
 * notice reaches her), and 联系 opens the chat with that friend.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendManageActivityTest {

    @Test
    public void myFriendsAreListedFoundAndReached() throws Exception {
        StandIn.ensureRunning();
        String me = MineSession.login("13800000001", "123456");
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        center.findViewById(R.id.fragment_home_mine_friend_yes).performClick();
        FriendActivity contacts = Robolectric.buildActivity(FriendActivity.class, MineSession.opened(center)).setup().get();
        contacts.findViewById(R.id.friend_layout).performClick();
        final FriendManageActivity friends = Robolectric.buildActivity(FriendManageActivity.class, MineSession.opened(contacts)).setup().visible().get();

        JSONArray backend = MineSession.post("v3/mine/listMyFriends", "userId", me, "token", MineSession.token(),
                "current", "1", "length", "10").getJSONArray("result");
        // The expected total line is built from the backend's count; with two friends it would be
        // 共2位好友.
        final String total = "共" + backend.length() + "位好友";
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return total.equals(((TextView) friends.findViewById(R.id.total)).getText().toString());
            }
        });

        EditText search = (EditText) friends.findViewById(R.id.search);
        search.setText("Car");
        // Fires the keyboard's search action on the field, the path the screen's search listens
        // on.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = (RecyclerView) friends.findViewById(R.id.friend_recyclerView);
        // Runs the work the search posted to the main looper before the rows are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only one friend's name contains the search word, so exactly one row is expected.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Carol", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // 邀请 → 发送邀请 before a circle is picked, then her riding circle with a reason; Carol gets its notice.
        ProviderConfigureManager.configProvider(new ProviderManager());
        BlockingQueue<Stanza> toCarol = new LinkedBlockingQueue<>();
        // Logs in as user 10003 on the chat side; every stanza that account receives is put on
        // toCarol for nextPush to take.
        XMPPTCPConnection carol = ChatStanzaTest.login("10003", "abcdef", toCarol);
        // try/finally guarantees the listening connection is closed and the invitation is answered
        // even when an assertion in between fails.
        try {
            list.getChildAt(0).findViewById(R.id.invite).performClick();
            // The circle picker sits inside the same row and loads asynchronously after the invite
            // tap, hence the wait for its first child.
            final RecyclerView circles = (RecyclerView) list.getChildAt(0).findViewById(R.id.group_recyclerView);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return circles.getChildCount() > 0;
                }
            });
            // Sending before any circle is picked must be refused with a toast.
            friends.findViewById(R.id.right_tv).performClick();
            assertEquals("未选择要邀请的社群!", ShadowToast.getTextOfLatestToast());
            circles.getChildAt(0).performClick();
            friends.findViewById(R.id.right_tv).performClick();
            // Sending with a circle picked opens a dialog for the reason; it is the latest dialog
            // shown.
            Dialog reason = ShadowDialog.getLatestDialog();
            ((EditText) reason.findViewById(R.id.edit_content)).setText("一起骑车吧");
            reason.findViewById(R.id.query).performClick();
            PushExtension notice;
            // Other pushes of the same type can arrive, so the loop keeps taking them until one
            // names this user as sender.
            do {
                notice = ChatStanzaTest.nextPush(toCarol, "invitedGroup");
            } while (!me.equals(notice.getUser_Id_Value()));
            assertEquals("invitedGroup", notice.getChat_Type_Value());
            // The notice must point at circle 20001, the first circle offered in the picker.
            assertEquals("20001", notice.getGroupId_Value());
        } finally {
            carol.disconnect();
            // Logs in as the invited account and answers the invitation to circle 20001 from this
            // user with flag 2.
            String[] c = MineSession.session("13800000003", "abcdef");
            MineSession.post("v3/gp/personCheckInviteJionGp", "userId", c[0], "token", c[1], "gpId", "20001", "inviteUserId", me, "flag", "2");
        }

        // The list still shows the filtered single row, so this contact tap targets that same
        // friend.
        list.getChildAt(0).findViewById(R.id.contact).performClick();
        Intent chat = MineSession.opened(friends);
        assertEquals(MessageChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat must be opened for user 10003, the friend found by the search.
        assertEquals("10003", chat.getStringExtra(Constants.USER_ID));
    }
}
