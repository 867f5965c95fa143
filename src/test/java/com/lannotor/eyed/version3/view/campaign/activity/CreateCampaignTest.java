/*
 * Creates campaigns through the create screen against the backend and checks what the server and
 * the circle pages then show. answer drives each picker: a click on the screen starts another
 * screen for a result, and answer reads that started intent and feeds back RESULT_OK with the
 * chosen values. After the complete button is tapped, the screen finishing is the cue that the
 * campaign exists. Its id comes from the campaign home intent and is dissolved in a finally block.
 * Circle pages opened through GroupLocationTest.home are handed the opened list that close tears
 * down, and a last test checks the place picker's compass listener.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.activity.GroupLocationTest;
import com.lannotor.eyed.home.home.adapter.GroupCampaignAdapter;
import com.lannotor.eyed.home.home.fragment.GroupCampaignFragment;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignMyData;
import com.lannotor.eyed.version3.view.find.activity.CoverActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A user creates a campaign (title, place, type and a template cover from the pickers); its home opens. */
@RunWith(RobolectricTestRunner.class)
public class CreateCampaignTest {

    /** The circle pages a test opened: they listen to the app's events, so they are closed after it. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    @After
    public void close() {
        // After each test, every page in the list is paused, stopped and destroyed in turn,
        // whether the test passed or failed.
        for (ActivityController<?> page : opened) page.pause().stop().destroy();
    }

    /** Answers the picker the screen opened for its result. */
    private static Intent answer(CreateActionActivity screen, Intent reply) {
        // Only the latest intent started for a result is answered, so each call must follow the
        // click that opened its picker. The picker intent is returned so a caller can check which
        // screen it was.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, reply);
        return picker;
    }

    @Test
    public void aCampaignIsCreatedAndItsHomeOpens() throws Exception {
        final String userId = MineSession.login("13800000003", "abcdef");
        final String token = MineSession.token();
        final CreateActionActivity screen = Robolectric.buildActivity(CreateActionActivity.class, new Intent()).setup().get();
        // The title, place and type pickers are answered in turn with the extras the screen reads
        // back.
        screen.findViewById(R.id.action_title).performClick();
        answer(screen, new Intent().putExtra("title", "南山夜跑团"));
        screen.findViewById(R.id.action_address).performClick();
        answer(screen, new Intent().putExtra("location", "深圳湾体育中心").putExtra("province", "广东省")
                .putExtra("city", "深圳市").putExtra("latitude", "22.5205").putExtra("longitude", "113.9431"));
        screen.findViewById(R.id.action_type).performClick();
        answer(screen, new Intent().putExtra("action_type", "运动").putExtra("typeId", "1"));
        // the cover: a template, from the popup's first item
        screen.findViewById(R.id.create_photo_txt).performClick();
        // The photo field opens a popup rather than a picker. Its first item leads to the template
        // cover screen, checked below as CoverActivity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item1).performClick();
        Intent cover = answer(screen, new Intent().putExtra("image_model", "http://image.example/cover/run.png")
                .putExtra("ossPath", "cover/run.png"));
        assertEquals(CoverActivity.class.getName(), cover.getComponent().getClassName());

        screen.findViewById(R.id.activity_create_action_complete).performClick();
        // The screen finishing is the signal that it is done, and only then is the home intent it
        // started read.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActionHomeNewActivity.class.getName(), home.getComponent().getClassName());
        // The new campaign's id comes from the home intent's actionid extra and is used both to
        // fetch the campaign and to dissolve it.
        String id = home.getStringExtra("actionid");
        try {
            // The server record is checked field by field: the cover is stored as the ossPath
            // value rather than the full image URL, and the type as its typeId.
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

    /** The titles the circle's 活动 tab lists, once it has some. */
    private static List<String> campaigns(GroupHomeActivity home) throws Exception {
        // The list is assigned inside the loop, so a one-element final array lets the anonymous
        // Callable read it.
        final RecyclerView[] list = new RecyclerView[1];
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Only a fragment of type GroupCampaignFragment is used; its view's recyclerView is
            // the 活动 tab's list.
            if (f instanceof GroupCampaignFragment) list[0] = f.getView().findViewById(R.id.recyclerView);
        }
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list may be attached before its data arrives, so the wait needs both an
                // adapter and at least one item.
                return list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
            }
        });
        List<String> titles = new ArrayList<>();
        // Titles are taken from the adapter's data objects rather than from views, so no layout
        // pass is needed.
        for (CampaignMyData c : ((GroupCampaignAdapter) list[0].getAdapter()).getData()) titles.add(c.getName());
        return titles;
    }

    @Test
    public void aCircleListsItsOwnCampaignsAndOneLeftUntitledIsNamedAfterItsCreator() throws Exception {
        final String userId = MineSession.login("13800000003", "abcdef");
        final String token = MineSession.token();
        // Alice's riding circle, which Carol only follows, lists its one campaign; she may not post there.
        GroupHomeActivity riders = GroupLocationTest.home("20001", "深圳骑行圈", opened);
        // The followed riding circle lists only its one seeded campaign.
        assertEquals(Arrays.asList("周末骑行深圳湾"), campaigns(riders));
        riders.findViewById(R.id.agh_post).performClick();
        // Posting from a circle the account has not joined is refused with this toast.
        assertEquals("请先加入该社群！", ShadowToast.getTextOfLatestToast());

        // In her own reading circle she starts one (发布 → 发起活动) and leaves its title empty.
        GroupHomeActivity readers = GroupLocationTest.home("20003", "北京读书会", opened);
        readers.findViewById(R.id.agh_post).performClick();
        // The popup's tv_start_live_audio item starts campaign creation, as the intent built next
        // shows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_start_live_audio).performClick();
        final CreateActionActivity screen = Robolectric.buildActivity(CreateActionActivity.class,
                shadowOf(readers).getNextStartedActivity()).setup().get();
        // Nothing is filled in before completing, so the title, place, type and cover are all left
        // empty.
        screen.findViewById(R.id.activity_create_action_complete).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        String id = shadowOf(screen).getNextStartedActivity().getStringExtra("actionid");
        try {
            // A fresh home page of the same circle is opened so its list loads again. The untitled
            // campaign shows as the creator's nickname followed by 发起活动.
            assertEquals(Arrays.asList("Carol发起活动"), campaigns(GroupLocationTest.home("20003", "北京读书会", opened)));
        } finally {
            MineSession.post("v3/activity/dissolve", "userId", userId, "token", token, "activityId", id);
        }
    }

    @Test
    public void thePlacePickerLetsGoOfTheCompassOnceItIsClosed() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An orientation sensor is added on the shadow so the picker has a compass to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        ActivityController<ActionLocationActivity> picker = Robolectric.buildActivity(ActionLocationActivity.class, new Intent()).setup();
        // Setting the picker up registers exactly one listener.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        picker.pause().stop().destroy();
        // Destroying the picker must unregister that listener, leaving none.
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }
}
