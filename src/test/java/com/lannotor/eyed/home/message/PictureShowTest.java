/*
 * Stores two image messages from Bob in the chat database, opens the chat, and taps the newer
 * picture to start the picture viewer. It then checks that the pager opened on that picture and
 * that the indicator text matches. A long press on the page in view, found by `shown`, opens a
 * menu: one item saves the picture to a directory on external storage, and the other starts the
 * forward screen carrying that message. Every activity built goes into one list, so the finally
 * block tears them all down.
 */
package com.lannotor.eyed.home.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.activity.MessagePictureShowActivity;
import com.lannotor.eyed.home.message.activity.SendFriendsActivity;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A picture tapped in the chat opens the chat's pictures in a pager on that picture; a long
 * press on a loaded picture offers to save it (the picture is written to a file; Robolectric has no
 * gallery to insert it into) and to send it to friends (the forward screen opens with that message).
 */
@RunWith(RobolectricTestRunner.class)
public class PictureShowTest {

    @Test
    public void theChatsPicturesPageSaveAndForward() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        // now+i gives each message its own id and time and orders them, so the second picture is
        // the newer one.
        long now = System.currentTimeMillis();
        // Two pictures Bob sent, as the chat keeps them: a thumbnail file and the picture's link.
        for (int i = 0; i < 2; i++) {
            ChatMsg msg = new ChatMsg();
            msg.setMsgId("10002_" + (now + i));
            msg.setUserID("10002");
            msg.setTigaseID("10002");
            msg.setUserName("Bob");
            msg.setChatType("chat");
            msg.setmUserID("10002");
            msg.setmUserName("Bob");
            // An image message carries no text; its params holds the picture's link.
            msg.setMsgType("image");
            msg.setMessage("");
            // Message 0 is the older picture (70001) and message 1 the newer one (70003), which
            // ends up at the bottom of the chat.
            msg.setParams(i == 0 ? "http://images.example/post/70001_1.png" : "http://images.example/post/70003_1.png");
            msg.setTime(now + i);
            // The rows for these messages include message_chat_left_item_image, the view tapped
            // below.
            msg.setIsComing(0);
            MessageChatDB.getInstance().saveSingleData(msg);
        }
        // Every controller built is added here, so all of them are destroyed even when a later
        // step fails.
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        try {
            ActivityController<MessageChatActivity> chatScreen = Robolectric.buildActivity(MessageChatActivity.class, new Intent()
                    .putExtra(Constants.USER_ID, "10002").putExtra("chatType", "chat")
                    .putExtra("tigaseID", "10002").putExtra("nick_name", "Bob")).setup();
            screens.add(chatScreen);
            MessageChatActivity chat = chatScreen.get();
            ListView list = (ListView) chat.findViewById(R.id.ilv_message);
            // The list is laid out at 1080×1920 so its rows have child views to click.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // The last child is the newest message, so the 70003 picture is opened.
            list.getChildAt(list.getChildCount() - 1).findViewById(R.id.message_chat_left_item_image).performClick();

            // Built from the intent the tap started, so the viewer gets the chat's pictures and
            // the tapped position.
            ActivityController<MessagePictureShowActivity> showScreen = Robolectric.buildActivity(MessagePictureShowActivity.class,
                    shadowOf(chat).getNextStartedActivity()).setup();
            screens.add(showScreen);
            final MessagePictureShowActivity show = showScreen.get();
            ViewPager pager = (ViewPager) show.findViewById(R.id.activity_show_picture_viewPager);
            TextView indicator = (TextView) show.findViewById(R.id.indicator);
            // The tapped picture is the second of two, so the pager starts at item 1 and the
            // indicator reads the viewpager_indicator string formatted with 2 and 2.
            assertEquals(1, pager.getCurrentItem());
            assertEquals(show.getString(R.string.viewpager_indicator, 2, 2), indicator.getText().toString());
            // Once the picture is in, a long press offers save and send.
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The progress bar is gone once the picture has loaded, and only then does a
                    // long press offer the menu.
                    return show.findViewById(R.id.activity_show_picture_progressbar).getVisibility() == View.GONE;
                }
            });
            // The long press goes to the page in view, which holds the 70003 picture.
            longPress(shown(pager));
            // item_two is the save entry.
            ShadowDialog.getLatestDialog().findViewById(R.id.item_two).performClick();
            // The toast appears at once, but the file is written later, hence the wait that
            // follows.
            assertEquals("图片已经保存至相册!", ShadowToast.getTextOfLatestToast());
            // The saved picture is expected in the "video_frame" directory under external storage.
            final File saved = new File(Environment.getExternalStorageDirectory(), "video_frame");
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Checks that the directory exists and holds at least one file.
                    return saved.exists() && saved.list().length > 0;
                }
            });
            // A second long press is needed because choosing an item closed the first menu.
            longPress(shown(pager));
            // item_one is the send-to-friends entry.
            ShadowDialog.getLatestDialog().findViewById(R.id.item_one).performClick();
            Intent forward = shadowOf(show).getNextStartedActivity();
            assertEquals(SendFriendsActivity.class.getName(), forward.getComponent().getClassName());
            // The forwarded message is the one on display, so its params is the 70003 link.
            assertEquals("http://images.example/post/70003_1.png", ((ChatMsg) forward.getSerializableExtra("chat_msg")).getParams());
            // Moving to item 0 must change the indicator to the first of two.
            pager.setCurrentItem(0);
            assertEquals(show.getString(R.string.viewpager_indicator, 1, 2), indicator.getText().toString());
        } finally {
            // Destroys every screen built, in the order it was added.
            for (ActivityController<? extends Activity> screen : screens) screen.pause().stop().destroy();
        }
    }

    /** The page in view. */
    private static View shown(ViewPager pager) {
        // Lays out the whole window so the pager positions its pages. A page's left edge equals
        // the pager's scrollX only for the page in view; with 1080-wide pages, item 1 at scrollX
        // 1080 matches the child whose left is 1080. Returns null if no page matches.
        View root = pager.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        return null;
    }

    private static void longPress(View view) {
        // Sends a down event at (10, 10), then advances the main looper by one second so the
        // long-press timeout can fire before the up event, timed 1000 ms after the down.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
