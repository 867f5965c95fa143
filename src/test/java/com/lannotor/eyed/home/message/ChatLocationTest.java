/*
 * Runs the chat location flows end to end under Robolectric, with a real XMPP connection for user
 * 10002 beside the app's own. In the first part, a place picked in MapChooseActivity goes to 10002
 * as a position message, and tapping its row in the chat reopens the map on that place. In the
 * second part, "share location" in room 70001 sends a live position to the room's map room, which
 * 10002 has joined, and the dialog fragment's "more" leads back to that room's chat. Every
 * controller goes into screens, and the finally block destroys them, dismisses any leftover static
 * share dialog and disconnects the listener.
 */
package com.lannotor.eyed.home.message;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.home.message.activity.MapChooseActivity;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.packetExtension.EyedMessage;
import com.lannotor.eyed.home.message.packetExtension.ShareLocationMessage;
import com.lannotor.eyed.version3.view.campaign.fragment.ActionShareLocationDialogFragment;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A place picked on the map goes to the friend as a position message (its snapshot, name,
 * address and coordinates) and opens on the map from the chat; and, in a campaign's room, "share
 * location" sends the live position to the room's map room, where another member gets it ("share
 * my live location in a campaign" runs through the same code); the map's "more" goes
 * back to that room's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLocationTest {

    @Test
    public void aPickedPlaceGoesToTheFriendAndOpensOnTheMapAndALivePositionReachesTheCampaignRoom() throws Exception {
        ChatSession.login("13800000001", "123456");
        // The map and live-location flows need both location permissions, granted on the
        // application's shadow before any screen opens.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        BlockingQueue<Stanza> toBob = new LinkedBlockingQueue<>();
        // ChatStanzaTest.login queues every stanza this connection receives into toBob, and
        // ChatSession.next reads from that queue.
        XMPPTCPConnection bob = ChatStanzaTest.login("10002", "123456", toBob);
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        try {
            MessageChatActivity chat = open(screens, "10002", "chat", "Bob");
            panelItem(chat, R.id.send_location);
            // The location item starts the map for a result. The recorded request keeps the intent
            // that receiveResult needs later.
            ShadowActivity.IntentForResult toMap = shadowOf(chat).getNextStartedActivityForResult();
            screens.add(Robolectric.buildActivity(MapChooseActivity.class, toMap.intent).setup());
            final MapChooseActivity map = (MapChooseActivity) screens.get(screens.size() - 1).get();
            // Idling first runs the map's posted setup so its send button acts on a ready map.
            shadowOf(Looper.getMainLooper()).idle();
            // The first tap takes the map's snapshot, the second hands the place back.
            map.findViewById(R.id.activity_map_position_choose_send).performClick();
            // This idle lets work posted by the first tap finish before the second tap.
            shadowOf(Looper.getMainLooper()).idle();
            map.findViewById(R.id.activity_map_position_choose_send).performClick();
            assertTrue(map.isFinishing());
            // Robolectric does not hand results back on its own, so the map's result code and
            // intent are delivered to the chat by hand.
            shadowOf(chat).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

            Message sent = ChatSession.next(toBob, "position");
            EyedMessage info = (EyedMessage) sent.getExtension("info", "com.eyed.message");
            // The coordinates travel in the duration field as latitude and longitude joined by a
            // comma. The place text travels in the param field and is used as the assertion
            // message.
            assertEquals("22.543099,114.057868", info.getDuration_value());
            String place = info.getParam_value();
            assertTrue(place, place.startsWith("深圳市"));
            assertTrue(sent.getBody().length() > 0);

            // The position in the chat opens the map on that place.
            ListView list = (ListView) chat.findViewById(R.id.ilv_message);
            // A ListView creates its rows only when measured and laid out. Forcing a 1080 by 1920
            // layout makes the last message row exist for getChildAt.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.getChildAt(list.getChildCount() - 1).findViewById(R.id.message_chat_right_position_image).performClick();
            screens.add(Robolectric.buildActivity(MapChooseActivity.class, shadowOf(chat).getNextStartedActivity()).setup());
            Activity shown = screens.get(screens.size() - 1).get();
            // The map's name field must show the place text up to its first comma. For "A,B" that
            // is "A".
            assertEquals(place.substring(0, place.indexOf(',')),
                    ((TextView) shown.findViewById(R.id.activity_map_position_choose_name)).getText().toString());

            // Live location in the room of campaign 70001, where Bob is a member too.
            final List<ShareLocationMessage> heard = new ArrayList<>();
            // The listening connection joins the map room as 10002 before the app shares.
            MultiUserChatManager.getInstanceFor(bob).getMultiUserChat(JidCreate.entityBareFrom("70001_map@muc.chat.example"))
                    .join(Resourcepart.from("10002"));
            // The filter keeps only stanzas from the app user's occupant in the map room. Of
            // those, only ones carrying the map info extension are collected.
            bob.addAsyncStanzaListener(s -> {
                ShareLocationMessage m = (ShareLocationMessage) s.getExtension("info", "com.eyed.message.map");
                if (m != null) heard.add(m);
            }, stanza -> "70001_map@muc.chat.example/10001".equals(String.valueOf(stanza.getFrom())));
            MessageChatActivity room = open(screens, "70001", "activitychat", "周末骑行深圳湾");
            panelItem(room, R.id.share_location);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !heard.isEmpty();
                }
            });
            assertEquals("10001", heard.get(0).getmID_value());
            assertEquals("22.543099", heard.get(0).getLatitude_value());
            assertEquals("114.057868", heard.get(0).getLongitude_value());

            // The map's "more" folds it away and goes back to the chat of the same room.
            ActionShareLocationDialogFragment.actionShareLocationDialogFragment.getView().findViewById(R.id.more).performClick();
            Intent back = shadowOf(room).getNextStartedActivity();
            assertEquals(MessageChatActivity.class.getName(), back.getComponent().getClassName());
            assertEquals("70001", back.getStringExtra(Constants.USER_ID));
            assertEquals("activitychat", back.getStringExtra("chatType"));
            // A share whose chat went away is not shown again without its location loop.
            screens.remove(screens.size() - 1).pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ActionShareLocationDialogFragment.actionShareLocationDialogFragment);
        } finally {
            // A share dialog left by a failed assertion is dismissed here, so later tests do not
            // inherit the static field.
            if (ActionShareLocationDialogFragment.actionShareLocationDialogFragment != null) {
                ActionShareLocationDialogFragment.actionShareLocationDialogFragment.dismissAllowingStateLoss();
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (ActivityController<? extends Activity> screen : screens) screen.pause().stop().destroy();
            bob.disconnect();
        }
    }

    /**
     * The controller goes into screens before the activity is returned, so the finally block
     * destroys it even if the caller fails. tigaseID gets the same id as USER_ID.
     */
    private static MessageChatActivity open(List<ActivityController<? extends Activity>> screens, String id, String type, String name) {
        ActivityController<MessageChatActivity> screen = Robolectric.buildActivity(MessageChatActivity.class, new Intent()
                .putExtra(Constants.USER_ID, id).putExtra("chatType", type)
                .putExtra("tigaseID", id).putExtra("nick_name", name)).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The chat's "+" panel, its location item, and then an item of the location menu. */
    private static void panelItem(MessageChatActivity chat, int item) {
        // ib_add opens the "+" panel, and the idle lets it show before view_location is tapped.
        // The chosen item is then found in the application's latest popup window, and the last
        // idle runs whatever that item posted.
        chat.findViewById(R.id.ib_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.view_location).performClick();
        shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
