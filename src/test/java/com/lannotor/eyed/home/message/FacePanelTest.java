/*
 * Checks the face panel without the chat screen. A plain FragmentActivity holds an EditText and an
 * empty FrameLayout, and FaceFragment is bound to the EditText and added into the frame. After
 * layout, grid() finds the panel's first GridView, and a tap on it is expected to put the matching
 * face's name into the text as an ImageSpan.
 */
package com.lannotor.eyed.home.message;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lannotor.eyed.home.message.face.utils.FaceUtils;
import com.lannotor.eyed.home.message.fragment.FaceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The chat's face panel: a tapped face goes into the message box, shown as its picture. */
@RunWith(RobolectricTestRunner.class)
public class FacePanelTest {

    /**
     * Searches depth first and returns the first GridView it reaches, or null when the tree has
     * none.
     */
    private static GridView grid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = grid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    @Test
    public void aTappedFaceGoesIntoTheMessageAsItsPicture() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText message = new EditText(activity);
        root.addView(message);
        FrameLayout panel = new FrameLayout(activity);
        // The container needs an id before the fragment transaction can place FaceFragment into
        // it.
        panel.setId(View.generateViewId());
        root.addView(panel);
        activity.setContentView(root);

        FaceFragment face = new FaceFragment();
        // The EditText is bound before the fragment is committed, so it is already the target when
        // the panel's grid is built.
        face.bindEditText(message);
        // commitNow attaches the fragment synchronously, and the idle call after it runs whatever
        // the fragment posted.
        activity.getSupportFragmentManager().beginTransaction().add(panel.getId(), face).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out at phone size gives the pager and its grid their children
        // before the search below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        GridView faces = grid(panel);
        assertNotNull(faces);
        // Simulates a tap on position 1 with a null view; the expected face is entry 1 of the
        // classic face map below.
        faces.performItemClick(null, 1, 1);

        String name = FaceUtils.getFaceMap(FaceUtils.EMOTION_CLASSIC_TYPE).get(1).getKey();
        assertEquals(name, message.getText().toString());
        // Exactly one ImageSpan covers the inserted name, so it shows as a picture rather than as
        // plain characters.
        assertEquals(1, message.getText().getSpans(0, name.length(), ImageSpan.class).length);
    }
}
