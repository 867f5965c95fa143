package com.lannotor.eyed.version3.view.home;

import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.home.model.ContentDetailModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Job 3, content detail: the author's name and follow state; following the author and the circle, and back. */
@RunWith(RobolectricTestRunner.class)
public class ContentDetailFollowTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        // Carol follows Alice but not Bob.
        MineSession.login("13800000003", "abcdef");
    }

    private static JSONObject call(Call c) throws Exception {
        final String[] reply = new String[1];
        c.run(new OnHttpResultListener<String>() {
            public void onSuccess(String result) {
                reply[0] = result;
            }

            public void onError(Throwable ex) {
                reply[0] = "{\"code\":\"error\"}";
            }

            public void onFinished() {
            }
        });
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null;
            }
        });
        return new JSONObject(reply[0]);
    }

    interface Call {
        void run(OnHttpResultListener<String> l);
    }

    private static String authorFocus(final String authorId, final String gpId, final String sourceFlag) throws Exception {
        return call(new Call() {
            public void run(OnHttpResultListener<String> l) {
                ContentDetailModel.httpGetUserAndGroupInfo("70001", authorId, gpId, sourceFlag, l);
            }
        }).getJSONObject("result").getString("focusFlag");
    }

    @Test
    public void followAndUnfollowTheAuthorAndTheCircle() throws Exception {
        assertEquals("1", authorFocus("10001", null, "1"));
        assertEquals("0", authorFocus("10002", null, "1"));
        assertEquals("0000", call(new Call() {
            public void run(OnHttpResultListener<String> l) {
                ContentDetailModel.httpFocus(true, "10002", null, "1", l);
            }
        }).getString("code"));
        assertEquals("1", authorFocus("10002", null, "1"));

        assertEquals("0", authorFocus(null, "20002", "2"));
        call(new Call() {
            public void run(OnHttpResultListener<String> l) {
                ContentDetailModel.httpFocus(true, null, "20002", "2", l);
            }
        });
        assertEquals("1", authorFocus(null, "20002", "2"));
        call(new Call() {
            public void run(OnHttpResultListener<String> l) {
                ContentDetailModel.httpFocus(false, null, "20002", "2", l);
            }
        });
        assertEquals("0", authorFocus(null, "20002", "2"));
    }
}
