package com.lannotor.eyed.home.mine.activity;

import android.os.Looper;
import android.widget.EditText;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: a logged-in user sends feedback, the backend takes it and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000002", "123456");
    }

    @Test
    public void sentFeedbackClosesTheScreen() throws Exception {
        final FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // The first tap comes before any text is entered, so it exercises the empty-input check.
        screen.findViewById(R.id.activity_feedback_btn).performClick();
        // An empty text is refused before anything is sent.
        assertEquals(screen.getString(R.string.feedback_please_fill_content), ShadowToast.getTextOfLatestToast());
        // Still open after the refusal, which shows the empty check stops the flow without closing
        // anything.
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.feedback)).setText("The map does not load");
        // Same button, now with text, so this tap actually sends the feedback.
        screen.findViewById(R.id.activity_feedback_btn).performClick();
        // The backend's thanks show as a toast; the screen closes half a second later.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // idleFor moves the main looper's clock forward one second, past the half-second delay, so
        // the posted close runs; without it isFinishing would still be false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }
}
