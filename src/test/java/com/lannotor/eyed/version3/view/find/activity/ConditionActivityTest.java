/*
 * Checks that ConditionActivity only changes its labels while the filter is edited, and that the
 * complete button writes sex, distance and age to SharedPreferences, finishes, and posts a sticky
 * UpdateEvent.
 */
package com.lannotor.eyed.version3.view.find.activity;

import com.jaygoo.widget.RangeSeekBar;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConditionActivityTest {

    @Test
    public void theEncounterFilterIsSavedOnlyOnCompleteAndAnnounced() {
        ConditionActivity condition = Robolectric.buildActivity(ConditionActivity.class).setup().get();
        // The defaults: anyone, 50 km, aged 18 to 30.
        assertEquals("50km", ((android.widget.TextView) condition.findViewById(R.id.distances)).getText().toString());
        assertEquals("18-30", ((android.widget.TextView) condition.findViewById(R.id.ages)).getText().toString());
        // Choosing female is later stored as "2".
        condition.findViewById(R.id.female).performClick();
        ((RangeSeekBar) condition.findViewById(R.id.distance)).setValue(100);
        ((RangeSeekBar) condition.findViewById(R.id.age)).setValue(25, 50);
        // At the top of each range the label gains a "+": distance 100 shows "100km+", and ages 25
        // to 50 show "25-50+".
        assertEquals("100km+", ((android.widget.TextView) condition.findViewById(R.id.distances)).getText().toString());
        assertEquals("25-50+", ((android.widget.TextView) condition.findViewById(R.id.ages)).getText().toString());
        // The stored sex is still the default after the changes, proving that editing alone saves
        // nothing.
        assertEquals("0", SharedPreferencesUtil.getInstance().get(condition, "tantan_user_sex", "0"));

        // Completing saves the distance as "100" and the age range as its ends joined by "_", so
        // 25 and 50 become "25_50".
        condition.findViewById(R.id.menu_three).performClick();
        assertTrue(condition.isFinishing());
        assertEquals("2", SharedPreferencesUtil.getInstance().get(condition, "tantan_user_sex", "0"));
        assertEquals("100", SharedPreferencesUtil.getInstance().get(condition, "tantan_user_distance", "50"));
        assertEquals("25_50", SharedPreferencesUtil.getInstance().get(condition, "tantan_user_age", "18_30"));
        // The event is sticky, so a subscriber that registers after this screen closes still
        // receives TANTAN_SET_COMPLETE.
        UpdateEvent sticky = EventBus.getDefault().getStickyEvent(UpdateEvent.class);
        assertNotNull(sticky);
        assertEquals(EventBusUtils.EventCode.TANTAN_SET_COMPLETE, sticky.getCode());
    }
}
