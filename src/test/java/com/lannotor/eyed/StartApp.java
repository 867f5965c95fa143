/*
 * One test walks the start sequence twice. For each run it takes the launcher intent, builds that
 * activity, runs the looper for a second and prints the visible views; on the guide screen it
 * pages to the end and taps enter. It then allows up to six more seconds for the screen to start
 * another activity and follows that intent, stopping when none is started. Both runs share one
 * application, so the second sees what the first stored.
 */
package com.lannotor.eyed;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: launches the app under Robolectric as Android would (the launcher intent of
 * the manifest), twice — the first run and a later one — following each screen the app opens
 * until the main screen, and prints what each screen shows. Run by build/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.ensureRunning();
        for (String run : new String[]{"first start", "second start"}) {
            System.out.println("== " + run);
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            while (intent != null) {
                Activity screen = Robolectric.buildActivity(classOf(intent), intent).setup().get();
                // One second of looper time lets messages the screen posted with a delay at
                // creation run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                print(screen);
                if (screen instanceof com.lannotor.eyed.guide.activity.GuideActivity) {
                    ViewPager pager = screen.findViewById(R.id.guide_pager);
                    // Jumps straight to the last page, where the enter button is tapped.
                    pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                    System.out.println("   (paged to the last of " + pager.getAdapter().getCount() + " pages, tapped the enter button)");
                    screen.findViewById(R.id.guide_enter).performClick();
                }
                // peek leaves the intent queued, so this loop only decides how long to wait: at
                // most seven seconds of looper time in all, counting the one above.
                for (int i = 0; i < 6 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                }
                // Null when the screen started nothing, which ends this run.
                intent = shadowOf(screen).getNextStartedActivity();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        // Needs an explicit intent; getComponent is null for an implicit one.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void print(Activity screen) {
        System.out.println("-> " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "   ");
    }

    private static void print(View v, String indent) {
        // A view that is not visible hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        } else if (v.getId() != View.NO_ID && (v.getId() >>> 24) == 0x7f) {
            System.out.println(indent + v.getClass().getSimpleName() + " #" + v.getResources().getResourceEntryName(v.getId()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children keep the same indent, so the output is flat and does not show nesting.
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
