/*
 * Exercises group and circle chat rooms through the app's real screens under Robolectric. Each
 * result is checked in one or more of three places: the local tables (ChatPeopleDB, GroupDB,
 * MessageChatDB), the backend's room record fetched by getChatRoomInfo, and the stanzas another
 * user's ChatSession receives. Most tests log the app in as 10001 with alice() and make a room by
 * ticking two friends on CreateDiscussActivity. They then open that room's settings as its owner
 * and act on them. Screens are reached by calling a static enter method and building the activity
 * from the intent the application recorded. Helpers wait for adapters to fill and lay lists out so
 * their rows exist to click.
 */
package com.lannotor.eyed.home.message;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.home.message.activity.DeleteRoomMembersActivity;
import com.lannotor.eyed.home.message.activity.GroupFriendActivity;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.activity.room.AddRoomMembersActivity;
import com.lannotor.eyed.home.message.activity.room.ChatRoomListActivity;
import com.lannotor.eyed.home.message.activity.room.MyChatRoomActivity;
import com.lannotor.eyed.home.message.fragment.HasJoinChatRoomFragment;
import com.lannotor.eyed.home.message.fragment.NOJoinChatRoomFragment;
import com.lannotor.eyed.home.message.activity.room.RoomTransferActivity;
import com.lannotor.eyed.home.message.activity.room.ChatRoomMemberActivity;
import com.lannotor.eyed.home.message.activity.room.CreateDiscussActivity;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.packetExtension.EyedinviteExtension;
import com.lannotor.eyed.home.message.packetExtension.extend.EyedChangeRoomInfoExtension;
import com.lannotor.eyed.home.message.packetExtension.extend.EyedRemoveExtension;
import com.lannotor.eyed.home.message.utils.httputils.HttpGroupUtils;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.message.MyFriendActivity;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group chats made from friends, and their settings screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * createFromFriends ticks the first two friend rows, so the room holds the owner plus two:
     * memberNum 3. Group type 0 is the owner's, as the sync test further down reads it.
     */
    @Test
    public void aGroupChatMadeFromTwoFriendsOpensWithItsThreeMembers() throws Exception {
        // try-with-resources closes the ChatSession when the test ends, whether or not a check
        // fails.
        try (ChatSession chat = alice()) {
            String roomId = createFromFriends();
            assertEquals("groupchat", ChatPeopleDB.getInstance().queryByUserID(roomId, "groupchat").getChatType());
            assertEquals(0, GroupDB.getInstance().getGroupData(roomId).getGroupType());
            assertEquals("3", room(roomId).getString("memberNum"));
        }
    }

    @Test
    public void theOwnerRenamesTheRoomSetsHisNicknameMutesPinsAndClearsIt() throws Exception {
        try (ChatSession chat = alice()) {
            final String roomId = createFromFriends();
            ActivityController<ChatRoomMemberActivity> screen = settings(roomId);
            final ChatRoomMemberActivity settings = screen.get();
            // three members, and the owner's add and remove tiles
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The adapter fills after the screen loads the room, so the tile count is
                    // waited on rather than asserted.
                    return ((GridView) settings.findViewById(R.id.ry)).getAdapter().getCount() == 5;
                }
            });

            // an empty name is refused: the check runs on a worker thread, its toast shows all the same
            settings.findViewById(R.id.ll_name).performClick();
            ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_content)).setText("");
            // query is the confirm button of each dialog these tests answer.
            ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
            // The toast is compared with the app's own string resource, so the text does not have
            // to be written out here.
            StandIn.waitFor(() -> settings.getString(R.string.chat_room_member_activity_name_not_empty)
                    .equals(ShadowToast.getTextOfLatestToast()));

            settings.findViewById(R.id.ll_name).performClick();
            ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_content)).setText("Ride club");
            ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
            // The rename is checked in two places: on screen and in the backend record's chatName.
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
            // The nickname ends up in the local GroupDB row as the room's remarks.
            assertEquals("Captain", GroupDB.getInstance().getGroupData(roomId).getRemarks());

            ((CheckBox) settings.findViewById(R.id.quiet_checkbox)).setChecked(true);
            ((CheckBox) settings.findViewById(R.id.top_checkbox)).setChecked(true);
            // No wait comes between ticking the boxes and reading the row, so their listeners must
            // write to the conversation row before setChecked returns. No-disturb is set and stick
            // rises above zero.
            assertTrue(ChatPeopleDB.getInstance().queryByUserID(roomId, "groupchat").isNodisturb());
            assertTrue(ChatPeopleDB.getInstance().queryByUserID(roomId, "groupchat").getStick() > 0);

            // Clearing the history asks for confirmation. The wait ends once no groupchat messages
            // remain for the room.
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

    @Test
    public void theJoinBoxShowsTheRoomsPermissionSoATapChangesIt() throws Exception {
        try (ChatSession chat = alice()) {
            final String roomId = createFromFriends();
            ActivityController<ChatRoomMemberActivity> screen = settings(roomId);
            // The box is read after setup, once the screen has loaded the room's permission.
            final CheckBox box = screen.get().findViewById(R.id.auto_join_checkbox);
            // a new room keeps permission 0, which the box shows ticked
            StandIn.waitFor(() -> box.isChecked());
            // Idling the main looper lets the work queued while loading the room run before the
            // tap.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            box.performClick();
            // The tap must move the backend's permisson field from 0 to 1.
            StandIn.waitFor(() -> "1".equals(room(roomId).getString("permisson")));
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theOwnerRemovesAMemberWhoIsToldAndAddsHerBack() throws Exception {
        // carol (10003) is a listening session only. Both sessions close when the block ends.
        try (ChatSession chat = alice(); ChatSession carol = other("10003", "abcdef")) {
            final String roomId = createFromFriends();
            ActivityController<ChatRoomMemberActivity> screen = settings(roomId);
            final ChatRoomMemberActivity settings = screen.get();
            final GridView grid = (GridView) settings.findViewById(R.id.ry);
            waitForTiles(grid, 5);

            // the last tile removes members: Carol (after Bob by letter) goes
            tile(grid, 4).performClick();
            // The removal screen is built from the intent the settings screen recorded as started.
            ActivityController<DeleteRoomMembersActivity> remove = Robolectric.buildActivity(DeleteRoomMembersActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup();
            // pick waits for two rows and ticks the second.
            pick(remove.get(), 1);
            remove.get().findViewById(R.id.complete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
            // next drains carol's inbox until a stanza with the kickroom extension arrives, and
            // its roomId must be this room.
            Message kicked = next(carol, "eyed", "http://eyed.com/protocol/kickroom");
            assertEquals(roomId, ((EyedRemoveExtension) kicked.getExtension("eyed", "http://eyed.com/protocol/kickroom")).getRoomId());
            // After the removal, the grid shows two members plus the add and remove tiles, 4 in
            // all, and the backend count drops from 3 to 2.
            waitForTiles(grid, 4);
            assertEquals("2", room(roomId).getString("memberNum"));
            remove.destroy();

            // Stanzas left over from the removal are dropped, so the invite search starts on an
            // empty inbox.
            carol.inbox.clear();
            // the tile before it adds friends who are not in the room: only Carol is left to pick
            tile(grid, 2).performClick();
            ActivityController<AddRoomMembersActivity> add = Robolectric.buildActivity(AddRoomMembersActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup();
            pick(add.get(), 0);
            add.get().findViewById(R.id.complete).performClick();
            // The invite carries its own extension and namespace, and its roomId must again be
            // this room.
            Message invited = next(carol, "invite", "http://eyed.com/protocol/invite");
            assertEquals(roomId, ((EyedinviteExtension) invited.getExtension("invite", "http://eyed.com/protocol/invite")).getRoomId());
            // Back to three members and two action tiles.
            waitForTiles(grid, 5);
            add.destroy();
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theOwnerHandsTheRoomToBobAndThenLeavesIt() throws Exception {
        // bob (10002) listens for the handover stanza. The app session stays 10001's.
        try (ChatSession chat = alice(); ChatSession bob = other("10002", "123456")) {
            final String roomId = createFromFriends();
            ActivityController<ChatRoomMemberActivity> screen = settings(roomId);
            final ChatRoomMemberActivity settings = screen.get();
            waitForTiles((GridView) settings.findViewById(R.id.ry), 5);

            settings.findViewById(R.id.chat_transfer).performClick();
            ActivityController<RoomTransferActivity> transfer = Robolectric.buildActivity(RoomTransferActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup();
            // The transfer list is waited on until it holds two rows, and its first row is chosen.
            // Then right_tv is tapped and the dialog confirmed.
            rows((RecyclerView) transfer.get().findViewById(R.id.recyclerView), 2).getChildAt(0).findViewById(R.id.root_view).performClick();
            transfer.get().findViewById(R.id.right_tv).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
            // The handover reaches 10002 as a changeroominfo stanza of type transferRoom.
            Message handed = next(bob, "eyed", "http://eyed.com/protocol/changeroominfo");
            assertEquals("transferRoom", ((EyedChangeRoomInfoExtension) handed.getExtension("eyed",
                    "http://eyed.com/protocol/changeroominfo")).getType());
            // Ownership moves on the backend to 10002, and locally the group type turns from 0 to
            // 1.
            assertEquals("10002", room(roomId).getString("createUserId"));
            assertEquals(1, GroupDB.getInstance().getGroupData(roomId).getGroupType());
            transfer.destroy();
            screen.pause().stop().destroy();

            // now a member: the settings screen's button leaves the room
            ChatRoomMemberActivity.enterChatRoomMemberActivity(MyApplication.getInstance(), roomId, "groupchat", false);
            // The earlier screen was destroyed, so a new one is built from the intent the
            // application recorded.
            screen = Robolectric.buildActivity(ChatRoomMemberActivity.class,
                    shadowOf(MyApplication.getInstance()).getNextStartedActivity()).setup();
            final ChatRoomMemberActivity member = screen.get();
            member.findViewById(R.id.complete_btn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The test treats the screen finishing as the leave having completed.
                    return member.isFinishing();
                }
            });
            // Leaving removes the local GroupDB row, and the backend count falls from 3 to 2.
            assertEquals(null, GroupDB.getInstance().getGroupData(roomId));
            assertEquals("2", room(roomId).getString("memberNum"));
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theRoomSyncKeepsTheCirclesBobOwnsAndTheOnesHeJoined() throws Exception {
        StandIn.ensureRunning();
        // This logs in a second account. httpGetAllMucRooms then fetches its rooms into the local
        // tables, and the wait holds until both circle rooms are stored.
        MineSession.login("13800000002", "123456");
        HttpGroupUtils.httpGetAllMucRooms();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return GroupDB.getInstance().getGroupData("20001") != null && GroupDB.getInstance().getGroupData("20002") != null;
            }
        });
        // 20001 is Alice's circle that Bob joined, 20002 his own: member (1) and owner (0), both circle rooms (3)
        assertEquals(1, GroupDB.getInstance().getGroupData("20001").getGroupType());
        assertEquals(0, GroupDB.getInstance().getGroupData("20002").getGroupType());
        // chatType 3 in GroupDB goes with the circlechat type of the room's conversation row.
        assertEquals(3, GroupDB.getInstance().getGroupData("20001").getChatType());
        assertEquals("circlechat", ChatPeopleDB.getInstance().queryByUserID("20001", "circlechat").getChatType());
    }

    @Test
    public void myRoomsFromTheContactsHeaderListTheSyncedCircleAndOpenItsChat() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000002", "123456");
        HttpGroupUtils.httpGetAllMucRooms();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return GroupDB.getInstance().getGroupData("20001") != null;
            }
        });
        // The circle's name is taken from the synced row, so the row found below is the one the
        // sync stored.
        String circle = GroupDB.getInstance().getGroupData("20001").getGroupName();
        ActivityController<MyFriendActivity> contacts = Robolectric.buildActivity(MyFriendActivity.class).setup();
        // ll_group is found inside the first row of the contacts list, and tapping it opens the
        // user's rooms.
        rows((RecyclerView) contacts.get().findViewById(R.id.recyclerView), 1).getChildAt(0).findViewById(R.id.ll_group).performClick();
        ActivityController<MyChatRoomActivity> screen = Robolectric.buildActivity(MyChatRoomActivity.class,
                shadowOf(contacts.get()).getNextStartedActivity()).setup();
        RecyclerView rooms = rows((RecyclerView) screen.get().findViewById(R.id.recyclerView), 2);
        // Each row whose name equals the circle's name is tapped. The intent it starts must carry
        // the ID 20001 and the circlechat type.
        for (int i = 0; i < rooms.getChildCount(); i++) {
            if (circle.equals(((TextView) rooms.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                rooms.getChildAt(i).findViewById(R.id.root_view).performClick();
            }
        }
        Intent chat = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("20001", chat.getStringExtra(Constants.USER_ID));
        assertEquals("circlechat", chat.getStringExtra("chatType"));
        screen.pause().stop().destroy();
        contacts.pause().stop().destroy();
    }

    @Test
    public void aCircleMemberJoinsARoomOfTheCircleFromItsNotJoinedTab() throws Exception {
        StandIn.ensureRunning();
        // session returns the user ID and token pair of account 13800000001 as [userId, token].
        // The pair is used to create a room in circle 20001 on the backend and later to read it
        // back.
        String[] alice = MineSession.session("13800000001", "123456");
        // nanoTime keeps the room name unique across runs. The creator and the invited 10003 make
        // two members before 10002 joins.
        String roomId = MineSession.post("v3/gp/createGpChatRoom", "userId", alice[0], "token", alice[1], "createType", "0",
                "gpId", "20001", "chatName", "Riders " + System.nanoTime(), "permisson", "0", "invitedUserIds", "10003")
                .getJSONObject("result").getString("gpChatroomId");
        MineSession.login("13800000002", "123456");
        try (ChatSession chat = new ChatSession("10002", "123456")) {
            ActivityController<ChatRoomListActivity> screen = circleRooms();
            RecyclerView rooms = tab(screen.get(), NOJoinChatRoomFragment.class);
            // The new room is taken to be the last row of the not-joined tab.
            rooms.getChildAt(rooms.getAdapter().getItemCount() - 1).findViewById(R.id.root_view).performClick();
            final ChatRoomListActivity list = screen.get();
            // Joining runs before the chat opens, so the wait is on a started activity. The intent
            // is only peeked here, leaving it for the assertion below.
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return shadowOf(list).peekNextStartedActivity() != null;
                }
            });
            assertEquals(roomId, shadowOf(list).getNextStartedActivity().getStringExtra(Constants.USER_ID));
            // Read with 10001's session: the creator, the invitee 10003 and now 10002 make 3.
            assertEquals("3", room(roomId, alice).getString("memberNum"));
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void aRoomMadeFromTheCirclesMembersIsListedAmongTheCirclesRooms() throws Exception {
        try (ChatSession chat = alice()) {
            // Opens circle 20001's members screen, and the activity is built from the intent it
            // records.
            GroupFriendActivity.enterGroupFriendActivity(MyApplication.getInstance(), "20001");
            ActivityController<GroupFriendActivity> members = Robolectric.buildActivity(GroupFriendActivity.class,
                    shadowOf(MyApplication.getInstance()).getNextStartedActivity()).setup();
            // The wait requires the members grid to hold exactly 2 tiles.
            waitForTiles((GridView) members.get().findViewById(R.id.gridView), 2);
            members.get().findViewById(R.id.more).performClick();
            // The more button opens a popup window, and its create entry starts the creation
            // screen whose intent createFromFriends is given.
            shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.create).performClick();
            String roomId = createFromFriends(shadowOf(members.get()).getNextStartedActivity());
            ActivityController<ChatRoomListActivity> screen = circleRooms();
            // The new room must be listed in the joined tab. enter finds its row by the backend's
            // chatName and returns the chat intent the tap starts.
            assertEquals(roomId, enter(tab(screen.get(), HasJoinChatRoomFragment.class), room(roomId).getString("chatName"))
                    .getStringExtra(Constants.USER_ID));
            screen.pause().stop().destroy();
            members.pause().stop().destroy();
        }
    }

    /** Circle 20001's chat rooms, as its home's 群聊 opens them for a member. */
    static ActivityController<ChatRoomListActivity> circleRooms() {
        ChatRoomListActivity.enterChatRoomListActivity(MyApplication.getInstance(), "20001", false);
        // The enter call only records an intent on the application, so the activity is built from
        // that intent here.
        return Robolectric.buildActivity(ChatRoomListActivity.class,
                shadowOf(MyApplication.getInstance()).getNextStartedActivity()).setup();
    }

    /** The rows of one tab of the room list once it holds one. */
    static RecyclerView tab(ChatRoomListActivity screen, Class<? extends Fragment> tab) throws Exception {
        // The first fragment of the asked class is used, and its list is waited on until it holds
        // at least one row.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return rows((RecyclerView) f.getView().findViewById(R.id.recyclerView), 1);
        }
        return null;
    }

    /** Taps the row of the room of that name; returns the chat screen it opens. */
    static Intent enter(RecyclerView rooms, String name) {
        // Each row whose name matches is tapped. The return is the next intent the application
        // recorded, which Robolectric gives as null if nothing was started.
        for (int i = 0; i < rooms.getChildCount(); i++) {
            if (name.equals(((TextView) rooms.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                rooms.getChildAt(i).performClick();
            }
        }
        return shadowOf(MyApplication.getInstance()).getNextStartedActivity();
    }

    /** Alice (10001) logged in to the app, with her chat session. */
    static ChatSession alice() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        // The two-argument constructor is the one used for the app's own session, unlike other,
        // which passes false.
        return new ChatSession("10001", "123456");
    }

    /** Alice picks her two friends on the "new group chat" screen; returns the room it opens. */
    static String createFromFriends() throws Exception {
        // Empty user ID and name extras are handed to the overload below.
        return createFromFriends(new Intent().putExtra(Constants.USER_ID, "").putExtra(Constants.USER_NAME, ""));
    }

    /** The same on the screen as this intent opens it. */
    static String createFromFriends(Intent intent) throws Exception {
        ActivityController<CreateDiscussActivity> screen = Robolectric.buildActivity(CreateDiscussActivity.class, intent).setup();
        final CreateDiscussActivity create = screen.get();
        // Waits for two rows, then ticks the first two, so the friend list must hold at least two.
        RecyclerView list = rows((RecyclerView) create.findViewById(R.id.recyclerView), 2);
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();
        create.findViewById(R.id.complete).performClick();
        // The screen finishing marks the room as created, and the activity it started is then
        // read.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return create.isFinishing();
            }
        });
        Intent opened = shadowOf(create).getNextStartedActivity();
        // The opened screen must be the chat screen, and its USER_ID extra is the new room's ID.
        assertEquals(MessageChatActivity.class.getName(), opened.getComponent().getClassName());
        screen.destroy();
        return opened.getStringExtra(Constants.USER_ID);
    }

    /** The room's settings screen as the chat screen's right button opens it for the owner. */
    static ActivityController<ChatRoomMemberActivity> settings(String roomId) {
        ChatRoomMemberActivity.enterChatRoomMemberActivity(MyApplication.getInstance(), roomId, "groupchat", true);
        // enterChatRoomMemberActivity records its intent on the application, and setup builds the
        // screen from it.
        Intent intent = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        return Robolectric.buildActivity(ChatRoomMemberActivity.class, intent).setup();
    }

    /** Another user's chat session, whose stanzas the test reads (the app's own session stays Alice's). */
    static ChatSession other(String userId, String password) throws Exception {
        // The third argument false is what sets this session apart from the app's own.
        return new ChatSession(userId, password, false);
    }

    /** The next stanza to that session carrying the element (the app's replies run on the main looper meanwhile). */
    static Message next(final ChatSession session, final String element, final String namespace) throws Exception {
        // A one-slot array lets the anonymous callable hand its result back, since a captured
        // local cannot be reassigned.
        final Message[] found = new Message[1];
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Each check drains the inbox with 50 ms polls until a matching stanza turns up or
                // a poll comes back empty. Stanzas without the element are dropped, not put back.
                for (Stanza s; found[0] == null && (s = session.inbox.poll(50, TimeUnit.MILLISECONDS)) != null; ) {
                    if (s.getExtension(element, namespace) != null) found[0] = (Message) s;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * The adapter must exist and hold exactly count tiles, so a grid that has grown past count
     * keeps waiting.
     */
    static void waitForTiles(final GridView grid, final int count) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == count;
            }
        });
    }

    /** The clickable part of a tile of the member grid, as its adapter binds it. */
    static View tile(GridView grid, int position) {
        // A fresh view is bound from the adapter instead of an on-screen child. The last two
        // positions are the action tiles, whose clickable part is add_iv. For example, with 5
        // tiles, positions 0 to 2 give root_view and 3 and 4 give add_iv.
        View tile = grid.getAdapter().getView(position, null, grid);
        return position < grid.getAdapter().getCount() - 2 ? tile.findViewById(R.id.root_view) : tile.findViewById(R.id.add_iv);
    }

    /** Ticks a row of a member picker once its rows are in. */
    static void pick(android.app.Activity picker, int row) throws Exception {
        // Waiting for row + 1 rows makes sure getChildAt(row) exists after the layout.
        rows((RecyclerView) picker.findViewById(R.id.recyclerView), row + 1).getChildAt(row).findViewById(R.id.checkbox).performClick();
    }

    /** The list once its adapter holds that many rows, laid out as a frame would. */
    static RecyclerView rows(final RecyclerView list, final int count) throws Exception {
        // The count is a minimum, so a list holding more rows than asked also passes.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= count;
            }
        });
        // A RecyclerView creates child views only once it is measured and laid out. A 1080 by 1920
        // frame is used so the rows the tests click are inside it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The room as the backend keeps it. */
    static JSONObject room(String roomId) throws Exception {
        // Reads the room as 10001 with the current login token, so the app must be logged in as
        // 10001 when this is called.
        return room(roomId, new String[]{"10001", MineSession.token()});
    }

    static JSONObject room(String roomId, String[] session) throws Exception {
        // Returns the result object of getChatRoomInfo. The tests read fields such as memberNum,
        // chatName, permisson and createUserId from it as strings.
        return MineSession.post("v3/gp/getChatRoomInfo", "userId", session[0], "token", session[1],
                "gpChatRoomId", roomId).getJSONObject("result");
    }
}
