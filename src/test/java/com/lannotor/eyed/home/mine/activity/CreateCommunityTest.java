/*
 * Creates a circle through the two creation screens and confirms it on the backend. The first
 * screen takes the name and introduction and starts the permissions screen, which is built from
 * that intent. Choosing closed and submitting leads to a wait for the success toast. The user's
 * joined circles are then listed directly and searched by name.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Communities: a user names a circle, picks "closed" and creates it; he owns it. */
@RunWith(RobolectricTestRunner.class)
public class CreateCommunityTest {
    /**
     * User id returned by the login in setup, used as both userId and lookId in the listing.
     */
    private String me;

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        me = MineSession.login("13800000002", "123456");
    }

    @Test
    public void aNamedCircleIsCreatedWithItsPermission() throws Exception {
        CreateCommunityActivity name = Robolectric.buildActivity(CreateCommunityActivity.class).setup().get();
        ((EditText) name.findViewById(R.id.create_community_name)).setText("周末读书会");
        ((EditText) name.findViewById(R.id.create_community_introduce)).setText("每周六一起读书");
        name.findViewById(R.id.create_community_next).performClick();
        Intent next = shadowOf(name).getNextStartedActivity();
        assertEquals(CreatePermissionsActivity.class.getName(), next.getComponent().getClassName());

        CreatePermissionsActivity permissions = Robolectric.buildActivity(CreatePermissionsActivity.class, next).setup().get();
        ((RadioButton) permissions.findViewById(R.id.activity_create_permissions_closed_rb)).setChecked(true);
        permissions.findViewById(R.id.activity_create_permissions_text).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "创建成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        JSONArray created = MineSession.post("v3/gp/listJoinedGp", "userId", me, "token", MineSession.token(),
                "type", "1", "lookId", me).getJSONArray("result");
        // Stays null if no circle of that name is listed, which fails the assertion; if several
        // share the name, the last match wins.
        String permission = null;
        for (int i = 0; i < created.length(); i++) {
            if ("周末读书会".equals(created.getJSONObject(i).getString("gpName"))) permission = created.getJSONObject(i).getString("permissions");
        }
        // "closed" is permission 2.
        assertEquals("2", permission);
    }
}
