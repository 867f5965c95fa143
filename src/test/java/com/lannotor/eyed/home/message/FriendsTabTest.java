package com.lannotor.eyed.home.message;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.fragment.MyFriendFragment;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.common.basics.MainNewActivity;
import com.lannotor.eyed.version3.view.message.MyFriendActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message tab's friend page lists the friends under their first letters, shows a
 * remark in place of the name once it is set from the row, and opens the chat from the row.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest {

    /** Alice's remark for Bob goes back to none, as the seed has it. */
    @After
    public void clearRemark() throws Exception {
        // This runs after every test, including failed ones, using the token of that test's login.
        MineSession.post("v3/mine/updateFriendNick", "userId", "10001", "token", MineSession.token(),
                "friendId", "10002", "nick", "");
    }

    @Test
    public void friendsStandUnderTheirLettersAndARemarkReplacesTheName() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // friendPage finds the friend fragment inside the message tab, and its RecyclerView is the
        // list under test.
        final RecyclerView list = (RecyclerView) friendPage(main).getView().findViewById(R.id.recyclerView);
        // The header, the page's blank first row, then Bob and Carol.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 4;
            }
        });
        // Positions 2 and 3 are Bob and Carol, following the header and blank rows; letter()
        // returns null for a hidden letter, so this also checks that the letter is shown.
        assertEquals("B", letter(row(list, 2)));
        assertEquals("Bob", name(row(list, 2)));
        assertEquals("C", letter(row(list, 3)));

        // The remark button opens a dialog, and its query button saves the entered text.
        row(list, 2).findViewById(R.id.item_recycle_visitor_remarks).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("Bobby");
        dialog.findViewById(R.id.query).performClick();
        // The name is polled because the saved remark shows only after the request answers and the
        // row is bound again.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Bobby".equals(name(row(list, 2)));
            }
        });

        // A tap on a friend's row opens the chat with that friend.
        row(list, 3).findViewById(R.id.content_layout).performClick();
        // The row tap is recorded on the main screen's shadow, and its extras name user 10003 in a
        // one-to-one chat.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10003", chat.getStringExtra(Constants.USER_ID));
        assertEquals("chat", chat.getStringExtra("chatType"));
    }

    @Test
    public void aLogoutEmptiesTheContactsScreen() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        final RecyclerView list = Robolectric.buildActivity(MyFriendActivity.class).setup().get().findViewById(R.id.recyclerView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // More than two items means at least one friend row beyond the header and the
                // blank row.
                return list.getAdapter().getItemCount() > 2;
            }
        });
        // row() fails with a NullPointerException when no holder exists at a position, so this
        // call checks that a friend row is laid out before the event.
        row(list, 2);
        // Sent at a logout: the friends' rows leave the screen, only the header stays.
        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.LOGOUT));
        // This call lays the list out again after the event; position 0, the header, still has a
        // holder.
        row(list, 0);
        // One child after the layout means only the header is left.
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void anAcceptedRequestEmptiesTheFriendPageUntilItReloads() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        final RecyclerView list = (RecyclerView) friendPage(main).getView().findViewById(R.id.recyclerView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 4;
            }
        });
        // Confirms that the last friend row exists before the event, so the single child
        // afterwards shows that the rows were removed.
        row(list, 3);
        // Sent when a friend request is accepted: the old rows leave before the reload answers.
        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.AGREE_FRIEND_ADD));
        // Read right after the event, before any reload can answer, so the list holds only the
        // header.
        row(list, 0);
        assertEquals(1, list.getChildCount());
    }

    /**
     * Searches the activity's fragments for MessageFragment and then its child fragments for
     * MyFriendFragment, and fails the test when none exists.
     */
    static Fragment friendPage(MainNewActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MessageFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof MyFriendFragment) return page;
                }
            }
        }
        throw new AssertionError("no friend page");
    }

    /** The row at an adapter position, once the list is laid out on a phone-sized screen. */
    public static View row(RecyclerView list, int position) {
        // Each call measures and lays out again, so it sees the adapter's current contents. A
        // position outside the 1920-pixel height has no holder, and the call then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns null when the letter view is not visible, so a row's letter counts only when it is
     * shown.
     */
    private static String letter(View row) {
        TextView letter = (TextView) row.findViewById(R.id.sort_letter);
        return letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : null;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }
}
