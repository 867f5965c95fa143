/*
 * Robolectric tests of circle 20002's labels, checked against what v3/gp/getGpMessage returns. The
 * first test drives the screens one by one. Each click queues a started Intent, next() takes it
 * from the current activity's shadow, and buildActivity opens the following screen with it. The
 * second test opens SelectLabelActivity through its static entry point, waits for the selected
 * labels and saves them. In finally it writes back the labels it read at the start.
 */
package com.lannotor.eyed.version3.view.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.views.FlowLayout;
import com.lannotor.eyed.home.home.activity.GroupLocationTest;
import com.lannotor.eyed.home.home.activity.GroupManagementActivity;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.find.activity.SelectLabelActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A circle's labels: Bob, the owner of 20002, goes from its home page through management to
 * the categories, picks one, takes a label the category offers, types one of his own and saves both.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleLabelTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    /**
     * This takes the next intent this activity started, or null if none is queued, so each call
     * must follow the click that starts the next screen.
     */
    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void theOwnerPicksACategoryAndLabelsAndSavesThem() throws Exception {
        String bob = MineSession.login("13800000002", "123456");
        final GroupManagementActivity manage = GroupLocationTest.bobsManagement();
        // Clicking the label row starts CircleSelectTypeActivity, which next(manage) picks up.
        manage.findViewById(R.id.agm_label_ll).performClick();
        final CircleSelectTypeActivity types = Robolectric.buildActivity(CircleSelectTypeActivity.class, next(manage)).setup().get();
        final RecyclerView typeList = types.findViewById(R.id.mRecyclerView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // measure(0, 0) uses UNSPECIFIED specs. Measuring and laying out on each poll
                // makes the RecyclerView create child views, since getChildCount counts only
                // laid-out children. Three categories are expected.
                typeList.measure(0, 0);
                typeList.layout(0, 0, 360, 640);
                return typeList.getChildCount() == 3;
            }
        });
        // Child 1 is the second category in the list.
        assertEquals("摄影", ((TextView) typeList.getChildAt(1).findViewById(R.id.txt)).getText().toString());
        // Clicking the category starts CircleLabelActivity for it.
        typeList.getChildAt(1).performClick();

        final CircleLabelActivity labels = Robolectric.buildActivity(CircleLabelActivity.class, next(types)).setup().get();
        final FlowLayout offered = labels.findViewById(R.id.flow_layout);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return offered.getChildCount() > 0;
            }
        });
        // The first label offered matches the chosen category's name.
        assertEquals("摄影", ((TextView) offered.getChildAt(0)).getText().toString());
        // The offered label is selected, then the typed label is added with label_add_img, and
        // menu_three saves both.
        offered.getChildAt(0).performClick();
        ((EditText) labels.findViewById(R.id.lable_name_et)).setText("扫街");
        labels.findViewById(R.id.label_add_img).performClick();
        labels.findViewById(R.id.menu_three).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The screen finishing is the sign that the save has gone through.
                return labels.isFinishing();
            }
        });
        JSONObject saved = MineSession.post("v3/gp/getGpMessage", "userId", bob, "token", MineSession.token(),
                "gpId", "20002").getJSONObject("result");
        // The labels are stored joined by a comma, with the offered label first and the typed one
        // second.
        assertEquals("摄影,扫街", saved.getString("labels"));
    }

    @Test
    public void theLabelPickerOpenedForACircleShowsAndSavesItsLabels() throws Exception {
        String bob = MineSession.login("13800000002", "123456");
        // The labels are read before the picker runs, so finally can restore exactly this value.
        String labels = MineSession.post("v3/gp/getGpMessage", "userId", bob, "token", MineSession.token(),
                "gpId", "20002").getJSONObject("result").getString("labels");
        // The entry point starts the activity from the application context, so the intent is taken
        // from the application's shadow rather than from an activity's.
        SelectLabelActivity.enterSelectLabelActivity(RuntimeEnvironment.getApplication(), "20002");
        final SelectLabelActivity picker = Robolectric.buildActivity(SelectLabelActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final RecyclerView chosen = picker.findViewById(R.id.recycleview_selected);
        try {
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The selected list fills with the circle's current labels before the save is
                    // pressed.
                    return chosen.getAdapter().getItemCount() > 0;
                }
            });
            // The right title of the toolbar saves the selection, and the screen then finishes.
            picker.findViewById(R.id.activity_base_tool_bar_right_title).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return picker.isFinishing();
                }
            });
        } finally {
            // the picker saves them joined by ", "; 20002 keeps them as they were
            MineSession.post("v3/gp/updateGpLabel", "userId", bob, "token", MineSession.token(), "gpId", "20002", "labels", labels);
        }
    }
}
