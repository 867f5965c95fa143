package com.lannotor.eyed.home.message;

import android.content.Intent;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.home.mine.MineSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Job 11: the campaign home page shows the campaign the backend keeps. */
@RunWith(RobolectricTestRunner.class)
public class CampaignHomeTest {

    @Test
    public void theCampaignHomeShowsTheCampaignsTitle() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        final String title = MineSession.post("v3/activity/list/bannerById", "userId", "10001", "token", MineSession.token(),
                "bannerId", "70001").getJSONObject("result").getString("title");
        final ActionHomeNewActivity home = Robolectric.buildActivity(ActionHomeNewActivity.class, new Intent()
                .putExtra("actionid", "70001").putExtra("nick_name", "")).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return title.equals(((TextView) home.findViewById(R.id.action_title)).getText().toString());
            }
        });
    }
}
