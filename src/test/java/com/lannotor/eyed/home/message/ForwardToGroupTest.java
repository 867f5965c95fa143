/*
 * Forwards a sent text into a group room by walking four screens in turn. First a one-to-one chat
 * with Carol sends the text, and the long-press menu on it opens SendFriendsActivity. From there
 * the group list opens SendMsgFromGroupActivity, where the new room's row brings up a confirm
 * dialog. Each screen is built from the intent the previous one recorded and is added to one list,
 * so the finally block can tear them all down. Bob's own session is in the room and checks what
 * the room relays.
 */
package com.lannotor.eyed.home.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.views.dialog.SendFriendsDialog;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.activity.SendFriendsActivity;
import com.lannotor.eyed.home.message.activity.SendMsgFromGroupActivity;
import com.lannotor.eyed.home.message.entity.MyFriendData;
import com.lannotor.eyed.home.message.packetExtension.EyedMessage;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Forward to a group: a text of a one-to-one chat, forwarded from its menu to a room picked
 * among my rooms, reaches the room's member as the room's message.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardToGroupTest {

    @Test
    public void aTextForwardedIntoARoomReachesItsMember() throws Exception {
        ChatSession.login("13800000001", "123456");
        // Controllers are added in the order the screens open, and the finally block destroys all
        // of them.
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        try (ChatSession bob = GroupChatTest.other("10002", "123456")) {
            // createFromFriends makes a room with the logged-in user's two friends and returns its
            // id.
            String roomId = GroupChatTest.createFromFriends();
            // Bob joins the new room over his own connection, so its group messages reach his
            // inbox.
            MultiUserChatManager.getInstanceFor(bob.connection).getMultiUserChat(JidCreate.entityBareFrom(roomId + "@muc.chat.example"))
                    .join(Resourcepart.from("10002"));

            screens.add(Robolectric.buildActivity(MessageChatActivity.class, new Intent()
                    .putExtra(Constants.USER_ID, "10003").putExtra("chatType", "chat")
                    .putExtra("tigaseID", "10003").putExtra("nick_name", "Carol")).setup());
            Activity chat = screens.get(0).get();
            ((EditText) chat.findViewById(R.id.et_message)).setText("the ride starts at nine");
            // Idling the main looper lets the send's posted work run, so the outgoing row is in
            // the list before the layout pass.
            chat.findViewById(R.id.btn_send).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ListView list = (ListView) chat.findViewById(R.id.ilv_message);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // The long press goes to the last row's right-hand (outgoing) text, which opens the
            // popup menu on the application's shadow.
            list.getChildAt(list.getChildCount() - 1).findViewById(R.id.message_chat_right_text_layout).performLongClick();
            shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.send).performClick();

            // The menu's send item records the start of SendFriendsActivity on the chat screen,
            // and the screen is built from that intent.
            screens.add(Robolectric.buildActivity(SendFriendsActivity.class, shadowOf(chat).getNextStartedActivity()).setup());
            Activity targets = screens.get(1).get();
            targets.findViewById(R.id.tv_sel_group).performClick();
            screens.add(Robolectric.buildActivity(SendMsgFromGroupActivity.class, shadowOf(targets).getNextStartedActivity()).setup());
            Activity rooms = screens.get(2).get();
            // This waits until the room list holds at least one row and lays it out, so positions
            // map to views.
            RecyclerView rows = GroupChatTest.rows((RecyclerView) rooms.findViewById(R.id.recy), 1);
            int at = -1;
            // The scan has no break, so if the room id occurs more than once, the last matching
            // position is used.
            for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
                if (roomId.equals(((MyFriendData) ((com.chad.library.adapter.base.BaseQuickAdapter) rows.getAdapter()).getItem(i)).getUserId())) at = i;
            }
            assertTrue("the new room is among my rooms", at >= 0);
            // Tapping the room's row opens a confirm dialog instead of sending at once.
            rows.getLayoutManager().findViewByPosition(at).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(confirm instanceof SendFriendsDialog);
            confirm.findViewById(R.id.query).performClick();

            // The forwarded message is read from Bob's inbox by its text type.
            Message got = ChatSession.next(bob.inbox, "text");
            // A groupchat type together with a sender whose local part is the room id shows that
            // the room relayed it.
            assertEquals(Message.Type.groupchat, got.getType());
            assertEquals(roomId, got.getFrom().asBareJid().getLocalpartOrNull().toString());
            assertEquals("the ride starts at nine", got.getBody());
            // The info extension keeps 10001 as the sender id, not Carol or the room.
            assertEquals("10001", ((EyedMessage) got.getExtension("info", "com.eyed.message")).getmID_value());
        } finally {
            for (ActivityController<? extends Activity> screen : screens) screen.pause().stop().destroy();
        }
    }
}
