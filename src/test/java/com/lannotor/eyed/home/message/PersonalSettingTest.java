/*
 * Drives the one-to-one chat settings screen as Alice, talking to Carol (10003). The chat screen
 * sends one message so the history has something to clear, and its title-bar button opens the
 * settings screen. The test then waits on the name the backend returns, sets and clears a remark
 * through the `remark` dialog helper, and toggles mute and pin. It clears the history and checks
 * that the report and new-group screens are started. Both activities are torn down in the finally
 * block, settings first, only if it was created.
 */
package com.lannotor.eyed.home.message;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.home.home.activity.ReportActivity;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.activity.PersonalSettingActivity;
import com.lannotor.eyed.home.message.activity.room.CreateDiscussActivity;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.mine.MineSession;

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

/**
 * The one-to-one chat's settings, opened from the chat's title bar: the friend's name from
 * the backend, a remark kept by the backend and shown (and taken back to the name when cleared),
 * mute and pin kept on the conversation, clearing the history, and the report and new-group
 * screens opened for this friend.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingTest {

    @Test
    public void theChatSettingsRemarkMutePinClearAndOpenReportAndNewGroup() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        // The extras name the peer twice, as user id and tigaseID, with chatType "chat" and the
        // nick name shown in the chat.
        ActivityController<MessageChatActivity> chatScreen = Robolectric.buildActivity(MessageChatActivity.class, new Intent()
                .putExtra(Constants.USER_ID, "10003").putExtra("chatType", "chat")
                .putExtra("tigaseID", "10003").putExtra("nick_name", "Carol")).setup();
        // Stays null until the settings screen is built, so the finally block only tears down what
        // exists.
        ActivityController<PersonalSettingActivity> settingsScreen = null;
        try {
            MessageChatActivity chat = chatScreen.get();
            ((EditText) chat.findViewById(R.id.et_message)).setText("see you");
            // Sending "see you" stores a message, which the count check below and the later clear
            // depend on.
            chat.findViewById(R.id.btn_send).performClick();
            assertTrue(MessageChatDB.getInstance().queryAllCountByChatID("10003", "chat") > 0);

            // right_btn is looked up inside tb_title, the chat's title bar, where the settings
            // button sits.
            chat.findViewById(R.id.tb_title).findViewById(R.id.right_btn).performClick();
            // Built from the intent the chat just started, so the settings screen gets the chat's
            // extras.
            settingsScreen = Robolectric.buildActivity(PersonalSettingActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
            final PersonalSettingActivity settings = settingsScreen.get();
            final TextView name = (TextView) settings.findViewById(R.id.message_person_name);
            // The name arrives from the backend, so the test waits until it reads "Carol".
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "Carol".equals(name.getText().toString());
                }
            });

            // After a remark is saved, it replaces the friend's name on this screen.
            remark(settings, "Caz");
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "Caz".equals(name.getText().toString());
                }
            });
            // The remark is checked in both places it is kept: the local conversation row and
            // Alice's friend list on the server.
            assertEquals("Caz", ChatPeopleDB.getInstance().queryByUserID("10003", "chat").getRemark());
            assertTrue(MineSession.post("v3/mine/listMyFriends", "userId", "10001", "token", MineSession.token(),
                    "current", "0", "length", "20").toString().contains("Caz"));
            // An empty remark must bring the shown name back to "Carol".
            remark(settings, "");
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "Carol".equals(name.getText().toString());
                }
            });

            // This test checks the click on activity_group_management_permissions as mute
            // (isNodisturb), and the click on message_chat_top as pin (a non-zero stick).
            settings.findViewById(R.id.activity_group_management_permissions).performClick();
            settings.findViewById(R.id.message_chat_top).performClick();
            // The row is read after both clicks, so each flag reflects its toggle.
            ChatPeople row = ChatPeopleDB.getInstance().queryByUserID("10003", "chat");
            assertTrue(row.isNodisturb());
            assertTrue(row.getStick() != 0);

            // Clearing asks for confirmation; the dialog's query button confirms.
            settings.findViewById(R.id.message_person_clear).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.query).performClick();
            // The history is deleted later, so the test waits until the stored count for this chat
            // reaches 0.
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return MessageChatDB.getInstance().queryAllCountByChatID("10003", "chat") == 0;
                }
            });

            // message_person_jubao must start ReportActivity.
            settings.findViewById(R.id.message_person_jubao).performClick();
            Intent report = shadowOf(settings).getNextStartedActivity();
            assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
            // message_personal_add must start CreateDiscussActivity.
            settings.findViewById(R.id.message_personal_add).performClick();
            assertEquals(CreateDiscussActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        } finally {
            if (settingsScreen != null) settingsScreen.pause().stop().destroy();
            chatScreen.pause().stop().destroy();
        }
    }

    /**
     * Opens the remark dialog from ll_remark, writes the text and confirms. The dialog just opened
     * is the latest one, so getLatestDialog finds it.
     */
    private static void remark(PersonalSettingActivity settings, String remark) {
        settings.findViewById(R.id.ll_remark).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_content)).setText(remark);
        edit.findViewById(R.id.query).performClick();
    }
}
