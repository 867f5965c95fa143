/*
 * One Robolectric test of EyedPopupWindow. The popup is built with two strings and shown on a
 * plain activity's decor view, then laid out by hand. Its second row is checked for its text and
 * tapped, so the listener reports position 1.
 */
package com.lannotor.eyed.common.views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The string-list popup shows its strings as rows and reports the tapped one. */
@RunWith(RobolectricTestRunner.class)
public class EyedPopupWindowTest {

    @Test
    public void showsTheStringsAndReportsTheTappedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EyedPopupWindow popup = new EyedPopupWindow(activity, new String[]{"举报", "删除"});
        // A one-element array lets the anonymous listener write the tapped position back, and -1
        // shows that no tap arrived.
        final int[] tapped = {-1};
        popup.setItemClickListener(new EyedPopupWindow.ItemClickListener() {
            public void itemClickListener(View v, int position) {
                tapped[0] = position;
            }
        });
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        View content = popup.getContentView();
        // The content is measured and laid out explicitly so the RecyclerView creates its rows and
        // getChildAt(1) has a row to return.
        content.measure(0, 0);
        content.layout(0, 0, 1000, 1000);
        RecyclerView list = (RecyclerView) content.findViewById(R.id.recycler_view);
        assertEquals("删除", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        // Position 1 matches the second string, so the listener receives the adapter index of the
        // tapped row.
        assertEquals(1, tapped[0]);
    }
}
