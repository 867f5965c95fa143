/*
 * Drives AliPushMessageReceiver.onReceive directly with hand-built intents and checks three
 * outcomes. A message push lands in ChatPeopleDB. A notification push sets a shared-preferences
 * flag. An opened push starts an activity chosen by the type field of its JSON extraMap. The
 * single test runs these steps in order against one application instance, after storing a user id.
 */
package com.lannotor.eyed.common.aliPushReceiver;

import android.app.Application;
import android.content.Intent;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.message.activity.NewCircleRequestActivity;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.mine.activity.MyFeedBackActivity;
import com.lannotor.eyed.version3.view.tantan.activity.TanTanMatchesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes: a follow message becomes the "关注" conversation, a match sets its flag, and each opened notification opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class AliPushMessageReceiverTest {

    /**
     * Each call builds a fresh receiver. extraMap may be null, as the message push passes it, and
     * the intent then carries that extra with a null value.
     */
    private static void push(String type, String title, String content, String extraMap) {
        new AliPushMessageReceiver().onReceive(MyApplication.getInstance(), new Intent().putExtra("type", type)
                .putExtra("title", title).putExtra("content", content).putExtra("extraMap", extraMap));
    }

    /**
     * Sends an opened push whose extraMap holds only the given type, so business_friends_add gives
     * {"type":"business_friends_add"}. Returns the class name of the next activity the application
     * was asked to start. getNextStartedActivity takes that intent off the queue, so each call
     * sees its own start.
     */
    private static String opened(String pushType) {
        push("opened", "", "", "{\"type\":\"" + pushType + "\"}");
        return shadowOf((Application) MyApplication.getInstance()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pushesReachWhatTheyOpen() {
        MyApplication app = MyApplication.getInstance();
        // Stores the current user id before any push is handled.
        SharedPreferencesUtil.getInstance().put(app, Constants.USER_ID, "10002");
        push("message", "attentionMessage", "{\"title\":\"Alice 关注了你\"}", null);
        // The conversation is looked up under the key 关注. Its latest message must be the title
        // field of the push's JSON content.
        assertEquals("Alice 关注了你", ChatPeopleDB.getInstance().queryByUserID("关注").getLatestMsg());

        push("notification", "", "", "{\"type\":\"business_nearby_matched\"}");
        // false is the default for a key never set, so this passes only if the push stored true.
        assertTrue((Boolean) SharedPreferencesUtil.getInstance().get(app, "tantan_have_mathes", false));

        assertEquals(NewCircleRequestActivity.class.getName(), opened("business_friends_add"));
        assertEquals(TanTanMatchesActivity.class.getName(), opened("business_nearby_matched"));
        assertEquals(MyFeedBackActivity.class.getName(), opened("customer_service_feedback"));
    }
}
