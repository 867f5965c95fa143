/*
 * Seeds two pending behaviour records in shared preferences, starts the batch upload, and waits
 * for the stored list to become an empty JSON array. pending() reads the same preference key the
 * upload rewrites. It defaults to an empty string, so a key that is absent never matches [].
 */
package com.lannotor.eyed.version3.common.utils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Behaviour records: records kept after a failed upload go up in one batch at start and are then forgotten. */
@RunWith(RobolectricTestRunner.class)
public class UserBehaviorUtilsTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    private static String pending() {
        return (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "user_behavior_pending", "");
    }

    @Test
    public void keptRecordsGoUpInOneBatch() throws Exception {
        // Both records are stored as one JSON array string, the form the upload reads back and
        // rewrites.
        SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "user_behavior_pending",
                "[{\"actObj\":\"70003\",\"objType\":\"content\",\"bhvType\":\"view\",\"bhvAmt\":1,\"traceId\":\"t70003\"},"
                        + "{\"actObj\":\"70001\",\"objType\":\"content\",\"bhvType\":\"show\",\"bhvAmt\":1,\"traceId\":\"t70001\"}]");
        UserBehaviorUtils.httpUpdateUserBehavior();
        // An empty array, not a missing key, is the sign that the batch went up and was cleared.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "[]".equals(pending());
            }
        });
    }
}
