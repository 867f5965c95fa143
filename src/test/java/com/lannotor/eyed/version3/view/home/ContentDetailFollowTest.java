/*
 * Checks follow state on the content detail screen, both through ContentDetailModel's HTTP calls
 * and through the screen itself. The helper call blocks on a callback-style request and returns
 * its parsed JSON, and authorFocus reads the focusFlag an author or circle query reports. The
 * tests follow and unfollow, then re-query to prove each change. The UI tests open the screen from
 * a host activity or a VIEW link and poll the follow label. The last test calls the page's
 * JavaScript bridge from a foreign thread and expects a dialog once the main looper runs.
 */
package com.lannotor.eyed.version3.view.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;
import com.lannotor.eyed.version3.view.home.model.ContentDetailModel;
import com.lannotor.eyed.version3.view.home.view.X5WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Content detail: the author's name and follow state; following the author and the circle, and back (a find-tab news item's author from its page). */
@RunWith(RobolectricTestRunner.class)
public class ContentDetailFollowTest {

    /**
     * The session set here is the one every model call and screen in the tests uses.
     */
    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        // Carol follows Alice but not Bob.
        MineSession.login("13800000003", "abcdef");
    }

    /**
     * Turns a callback call into a blocking one, where the one-element array lets the anonymous
     * listener write a value the method can read. An error stores a JSON body whose code is
     * "error", so the wait still ends and assertions fail instead of hanging. onFinished writes
     * nothing, so a call that only finishes would not end the wait.
     */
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
        // A reply that is not JSON makes this constructor throw, failing the test.
        return new JSONObject(reply[0]);
    }

    interface Call {
        void run(OnHttpResultListener<String> l);
    }

    /**
     * The first argument "70001" is passed as it stands. Passing authorId with a null gpId and
     * sourceFlag "1" asks about a person, while a null authorId with a gpId and "2" asks about a
     * circle. The tests read "1" as followed and "0" as not.
     */
    private static String authorFocus(final String authorId, final String gpId, final String sourceFlag) throws Exception {
        return call(new Call() {
            public void run(OnHttpResultListener<String> l) {
                ContentDetailModel.httpGetUserAndGroupInfo("70001", authorId, gpId, sourceFlag, l);
            }
        }).getJSONObject("result").getString("focusFlag");
    }

    @Test
    public void followAndUnfollowTheAuthorAndTheCircle() throws Exception {
        // With the session above, author 10001 starts followed and 10002 does not. After
        // httpFocus(true, "10002", …) answers "0000", the same query reports "1".
        assertEquals("1", authorFocus("10001", null, "1"));
        assertEquals("0", authorFocus("10002", null, "1"));
        assertEquals("0000", call(new Call() {
            public void run(OnHttpResultListener<String> l) {
                ContentDetailModel.httpFocus(true, "10002", null, "1", l);
            }
        }).getString("code"));
        assertEquals("1", authorFocus("10002", null, "1"));

        // For the circle, the httpFocus replies are not checked. Each change is proven only by the
        // next focusFlag read, first "0" to "1" and then back to "0".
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

    /**
     * Polls until the label is visible and its text matches. contentEquals is used because getText
     * returns a CharSequence that may not be a String.
     */
    private static void shows(final TextView follow, final String text) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return follow.getVisibility() == View.VISIBLE && text.contentEquals(follow.getText());
            }
        });
    }

    @Test
    public void theAuthorOfANewsItemIsFollowedFromItsPage() throws Exception {
        // Bob's news item, opened as the find tab's news list opens it, by a new user who follows nobody.
        MineSession.newUser();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The entry helper's arguments are passed as they stand; it only starts
        // ContentDetailActivity from host, and that intent is taken back from the shadow.
        ContentDetailActivity.enterContentDetailActivity(host, "http://images.example/news/40002.html", "40002", "1", "10002", "周末气温回升", "");
        ContentDetailActivity page = Robolectric.buildActivity(ContentDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView follow = page.findViewById(R.id.activity_content_detail_attention);
        shows(follow, "关注");
        // The label changes only after the follow request answers, hence the second poll.
        follow.performClick();
        shows(follow, "已关注");
    }

    @Test
    public void aLinkOpenedPageSharesWhenItsPageAsks() throws Exception {
        ContentDetailActivity page = Robolectric.buildActivity(ContentDetailActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("eyed://content?news/40002.html?contentId=40002&sourceFlag=1&authorId=10002"))).setup().get();
        // Waiting for the author info to load first means the bridge is called on a page that has
        // finished its setup.
        shows((TextView) page.findViewById(R.id.activity_content_detail_attention), "关注");
        // The first child of the web view parent is the X5WebView, whose getView is cast to
        // WebView to reach its shadow and the interface registered under "webView".
        final Object bridge = shadowOf((WebView) ((X5WebView) ((ViewGroup) page.findViewById(R.id.activity_content_detail_webView_parent)).getChildAt(0)).getView()).getJavascriptInterface("webView");
        // The bridge's class is not visible at compile time, so titleImage is reached by
        // reflection; setAccessible lets invoke work even if that class is not public.
        final Method share = bridge.getClass().getMethod("titleImage", String.class, String.class);
        share.setAccessible(true);
        final Throwable[] thrown = new Throwable[1];
        // The page's bridge calls in on a thread of its own.
        Thread js = new Thread() {
            public void run() {
                try {
                    share.invoke(bridge, "news/40002.png", "周末气温回升");
                } catch (Exception e) {
                    // invoke wraps the method's own exception in an InvocationTargetException, so
                    // its cause is the one stored.
                    thrown[0] = e.getCause();
                }
            }
        };
        js.start();
        // join makes the write to thrown[0] visible before it is read below.
        js.join();
        // Whatever the bridge posted to the main thread, such as showing the share dialog, runs
        // only when the looper is idled; without this the dialog check would run too early.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, thrown[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
