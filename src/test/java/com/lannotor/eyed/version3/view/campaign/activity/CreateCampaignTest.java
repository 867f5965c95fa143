package com.lannotor.eyed.version3.view.campaign.activity;

import android.app.Activity;
import android.content.Intent;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.find.activity.CoverActivity;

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

/** Job: a user creates a campaign (title, place, type and a template cover from the pickers); its home opens. */
@RunWith(RobolectricTestRunner.class)
public class CreateCampaignTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    /** Answers the picker the screen opened for its result. */
    private static Intent answer(CreateActionActivity screen, Intent reply) {
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, reply);
        return picker;
    }

    @Test
    public void aCampaignIsCreatedAndItsHomeOpens() throws Exception {
        final String userId = MineSession.login("13800000003", "abcdef");
        final String token = MineSession.token();
        final CreateActionActivity screen = Robolectric.buildActivity(CreateActionActivity.class, new Intent()).setup().get();
        screen.findViewById(R.id.action_title).performClick();
        answer(screen, new Intent().putExtra("title", "南山夜跑团"));
        screen.findViewById(R.id.action_address).performClick();
        answer(screen, new Intent().putExtra("location", "深圳湾体育中心").putExtra("province", "广东省")
                .putExtra("city", "深圳市").putExtra("latitude", "22.5205").putExtra("longitude", "113.9431"));
        screen.findViewById(R.id.action_type).performClick();
        answer(screen, new Intent().putExtra("action_type", "运动").putExtra("typeId", "1"));
        // the cover: a template, from the popup's first item
        screen.findViewById(R.id.create_photo_txt).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item1).performClick();
        Intent cover = answer(screen, new Intent().putExtra("image_model", "http://image.example/cover/run.png")
                .putExtra("ossPath", "cover/run.png"));
        assertEquals(CoverActivity.class.getName(), cover.getComponent().getClassName());

        screen.findViewById(R.id.activity_create_action_complete).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActionHomeNewActivity.class.getName(), home.getComponent().getClassName());
        String id = home.getStringExtra("actionid");
        try {
            JSONObject created = MineSession.post("v3/activity/list/bannerById", "userId", userId, "token", token,
                    "bannerId", id).getJSONObject("result");
            assertEquals("南山夜跑团", created.getString("title"));
            assertEquals("深圳湾体育中心", created.getString("address"));
            assertEquals("cover/run.png", created.getString("cover"));
            assertEquals("1", created.getString("typeId"));
            assertEquals("1", created.getString("userType"));
        } finally {
            // the seeded lists stay as other tests read them
            MineSession.post("v3/activity/dissolve", "userId", userId, "token", token, "activityId", id);
        }
    }
}
