/*
 * Checks that starting the news service at a local time past noon makes it put the newest
 * hot-channel title on the news conversation row. The test first asks the server directly for that
 * channel's first page and takes the first title as the expected value. It then shifts the default
 * time zone so local time is past noon, starts the service, and polls the conversation table until
 * the row has a last message. The default zone is global state that other code reads, so it is
 * always restored in a finally block before the row's title, name and unread count are compared.
 */
package com.lannotor.eyed.home.message;

import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.dbHelper.DBConfig;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.find.entity.NewsContentData;
import com.lannotor.eyed.version3.view.message.push.PushService;
import com.lannotor.eyed.version3.view.message.push.PushUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * The news row: the news service (started by Android from the manifest) fetches the "热点"
 * channel at noon, or at once when noon has passed, and puts the newest title on the "看点"
 * conversation, which counts no unread.
 */
@RunWith(RobolectricTestRunner.class)
public class HotNewsRowTest {

    @Test
    public void theNewsServicePutsTheNewestHotTitleOnTheNewsRow() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000002", "123456");
        // The app's database outlives a login: start from no cached hot news, as on a first run.
        DBConfig.getInstance().delete(NewsContentData.class);
        // The first result on page one is taken as the newest title, which is what the service is
        // expected to copy.
        String newest = MineSession.post("v3/search/findNewsByChannel", "userId", "10002", "token", MineSession.token(),
                "channel", "热点", "current", "1", "length", "10").getJSONArray("result").getJSONObject(0).getString("title");
        TimeZone zone = TimeZone.getDefault();
        // The device's clock is set to a zone where it is past noon now, so the service asks at once.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Local time becomes 13 o'clock for any current UTC hour. For example, at 09 UTC the
        // offset is 13 - 9 = +4, giving "GMT+04:00". At 00 UTC it gives "GMT+13:00", and at 23 UTC
        // it gives "GMT-10:00".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 13 - hour)));
        try {
            // Creates the service and delivers one start command (flags 0, start id 1), as the
            // system would do after starting it.
            Robolectric.buildService(PushService.class).create().startCommand(0, 1);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    ChatPeople row = ChatPeopleDB.getInstance().queryByUserID(PushUtils.HOT_PONIT, PushUtils.HOT_PONIT);
                    // The row may not exist yet, or may have no message until the service's fetch
                    // completes. Both cases keep the wait going.
                    return row != null && row.getLatestMsg() != null;
                }
            });
        } finally {
            // Restores the zone even when the wait fails, so later tests see the normal default
            // zone.
            TimeZone.setDefault(zone);
        }
        ChatPeople row = ChatPeopleDB.getInstance().queryByUserID(PushUtils.HOT_PONIT, PushUtils.HOT_PONIT);
        assertEquals(newest, row.getLatestMsg());
        assertEquals("看点", row.getChatName());
        assertEquals(0, row.getUnreadCount());
    }
}
