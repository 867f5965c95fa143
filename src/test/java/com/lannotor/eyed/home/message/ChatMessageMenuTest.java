/*
 * Three texts are sent to conversation 10003 through the chat screen, and long-press menus then
 * act on them by position from the end of the list. Copy is checked against the clipboard, and
 * single and multiple delete against the stored count for the conversation. Counts are taken
 * relative to the rows stored before the test, so earlier history does not matter. The helper
 * fromEnd lays the list out tall enough for every row to have a view, and menu uses it to open a
 * row's menu and click one item.
 */
package com.lannotor.eyed.home.message;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat's message menu (a long press on a message): copy puts the text on the clipboard, delete
 * takes the message out of the chat and its store, and "more" lets several be ticked and deleted
 * together.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageMenuTest {

    @Test
    public void copyDeleteAndDeleteSeveral() throws Exception {
        // StandIn.ensureRunning is called before the login and before the screen is built.
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        ActivityController<MessageChatActivity> screen = Robolectric.buildActivity(MessageChatActivity.class, new Intent()
                .putExtra(Constants.USER_ID, "10003").putExtra("chatType", "chat")
                .putExtra("tigaseID", "10003").putExtra("nick_name", "Carol")).setup();
        try {
            MessageChatActivity chat = screen.get();
            // The baseline count, so that rows stored by earlier runs do not matter.
            int before = MessageChatDB.getInstance().queryAllCountByChatID("10003", "chat");
            for (String text : new String[]{"one", "two", "three"}) {
                ((EditText) chat.findViewById(R.id.et_message)).setText(text);
                chat.findViewById(R.id.btn_send).performClick();
                Thread.sleep(5); // a message's id is its sender and millisecond
                shadowOf(Looper.getMainLooper()).idle(); // the send button takes one tap at a time
            }
            ListView list = (ListView) chat.findViewById(R.id.ilv_message);

            // With the three new texts last, the third from the end is "one".
            menu(list, 3, R.id.copy);
            ClipboardManager clipboard = (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("one", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            menu(list, 2, R.id.delete);
            // Deleting the second from the end removes "two", leaving the baseline plus "one" and
            // "three".
            assertEquals(before + 2, MessageChatDB.getInstance().queryAllCountByChatID("10003", "chat"));

            // Now the last row is "three". Its more item switches the list to ticking and shows
            // its own popup.
            menu(list, 1, R.id.more);
            PopupWindow more = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
            // After the delete, position 2 from the end is "one" and position 1 is "three". Both
            // are ticked by item clicks on their rows.
            for (int fromEnd = 2; fromEnd >= 1; fromEnd--) {
                View row = fromEnd(list, fromEnd);
                list.performItemClick(row, list.getPositionForView(row), 0);
            }
            // The delete item in the more popup removes every ticked message, bringing the count
            // back to the baseline.
            more.getContentView().findViewById(R.id.delete).performClick();
            assertEquals(before, MessageChatDB.getInstance().queryAllCountByChatID("10003", "chat"));
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** A long press on a message, counted from the end of the chat (1 is the last), then a menu item. */
    private static void menu(ListView list, int fromEnd, int item) {
        // message_chat_right_text_layout is the sent-text bubble, and the long press must land
        // there to open the menu.
        fromEnd(list, fromEnd).findViewById(R.id.message_chat_right_text_layout).performLongClick();
        shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /** The row of a message counted from the end of the chat (the list laid out tall enough for all). */
    private static View fromEnd(ListView list, int fromEnd) {
        // Lets the adapter apply the previous action before the rows are laid out again.
        shadowOf(Looper.getMainLooper()).idle();
        // 100000 pixels is tall enough that every row, not only those on one screen, gets a child
        // view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        // Child index is adapter position minus first visible position. For example, with 10 rows,
        // fromEnd 1 and first visible 0, this gives child 9.
        View row = list.getChildAt(list.getCount() - fromEnd - list.getFirstVisiblePosition());
        // A null row means that position has no laid-out view. The error reports the row count,
        // the shown count and the first shown position.
        if (row == null) {
            throw new AssertionError("rows " + list.getCount() + ", shown " + list.getChildCount() + " from " + list.getFirstVisiblePosition());
        }
        return row;
    }
}
