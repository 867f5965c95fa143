package com.lannotor.eyed.home.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.activity.room.ChatRoomMemberActivity;
import com.lannotor.eyed.home.message.activity.room.CreateDiscussActivity;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.mine.MineSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: group chats made from friends, and their settings screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    @Test
    public void aGroupChatMadeFromTwoFriendsOpensWithItsThreeMembers() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        try (ChatSession chat = new ChatSession("10001", "123456")) {
            String roomId = createFromFriends();
            assertEquals("groupchat", ChatPeopleDB.getInstance().queryByUserID(roomId, "groupchat").getChatType());
            assertEquals(0, GroupDB.getInstance().getGroupData(roomId).getGroupType());
            assertEquals("3", room(roomId).getString("memberNum"));
        }
    }

    @Test
    public void theOwnerRenamesTheRoomSetsHisNicknameMutesPinsAndClearsIt() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        try (ChatSession chat = new ChatSession("10001", "123456")) {
            final String roomId = createFromFriends();
            ActivityController<ChatRoomMemberActivity> screen = settings(roomId);
            final ChatRoomMemberActivity settings = screen.get();
            // three members, and the owner's add and remove tiles
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ((GridView) settings.findViewById(R.id.ry)).getAdapter().getCount() == 5;
                }
            });

            settings.findViewById(R.id.ll_name).performClick();
            ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_content)).setText("Ride club");
            ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "Ride club".equals(((TextView) settings.findViewById(R.id.chat_room_name)).getText().toString());
                }
            });
            assertEquals("Ride club", room(roomId).getString("chatName"));

            settings.findViewById(R.id.ll_remark).performClick();
            ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_content)).setText("Captain");
            ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "Captain".equals(((TextView) settings.findViewById(R.id.my_name)).getText().toString());
                }
            });
            assertEquals("Captain", GroupDB.getInstance().getGroupData(roomId).getRemarks());

            ((CheckBox) settings.findViewById(R.id.quiet_checkbox)).setChecked(true);
            ((CheckBox) settings.findViewById(R.id.top_checkbox)).setChecked(true);
            assertTrue(ChatPeopleDB.getInstance().queryByUserID(roomId, "groupchat").isNodisturb());
            assertTrue(ChatPeopleDB.getInstance().queryByUserID(roomId, "groupchat").getStick() > 0);

            settings.findViewById(R.id.clear_note).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return MessageChatDB.getInstance().queryAllCountByChatID(roomId, "groupchat") == 0;
                }
            });
            screen.pause().stop().destroy();
        }
    }

    /** Alice picks her two friends on the "new group chat" screen; returns the room it opens. */
    static String createFromFriends() throws Exception {
        ActivityController<CreateDiscussActivity> screen = Robolectric.buildActivity(CreateDiscussActivity.class,
                new Intent().putExtra(Constants.USER_ID, "").putExtra(Constants.USER_NAME, "")).setup();
        final CreateDiscussActivity create = screen.get();
        final RecyclerView list = (RecyclerView) create.findViewById(R.id.recyclerView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getChildCount() == 2;
            }
        });
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();
        create.findViewById(R.id.complete).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return create.isFinishing();
            }
        });
        Intent opened = shadowOf(create).getNextStartedActivity();
        assertEquals(MessageChatActivity.class.getName(), opened.getComponent().getClassName());
        screen.destroy();
        return opened.getStringExtra(Constants.USER_ID);
    }

    /** The room's settings screen as the chat screen's right button opens it for the owner. */
    static ActivityController<ChatRoomMemberActivity> settings(String roomId) {
        ChatRoomMemberActivity.enterChatRoomMemberActivity(MyApplication.getInstance(), roomId, "groupchat", true);
        Intent intent = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        return Robolectric.buildActivity(ChatRoomMemberActivity.class, intent).setup();
    }

    /** The room as the backend keeps it. */
    static JSONObject room(String roomId) throws Exception {
        return MineSession.post("v3/gp/getChatRoomInfo", "userId", "10001", "token", MineSession.token(),
                "gpChatRoomId", roomId).getJSONObject("result");
    }
}
