package com.lannotor.eyed.version3.view.campaign.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignSlideData;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The hub's type opens the filter screen, whose drawer narrows the list by a time period or a date range. */
@RunWith(RobolectricTestRunner.class)
public class FilterCampaignsTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
    }

    private static String titles(RecyclerView list) {
        PlayTogetherTest.layout(list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.append(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.info)).getText()).append('|');
        }
        return out.toString();
    }

    /** Waits until the list's titles match (70001's title may have been edited by another test). */
    private static void waitForTitles(final RecyclerView list, final String titles) throws Exception {
        try {
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter() != null && list.getVisibility() == View.VISIBLE && titles(list).matches(titles);
                }
            });
        } catch (AssertionError e) {
            assertEquals(titles, list.getAdapter() == null ? "" : titles(list));
            throw e;
        }
    }

    /** Picks a date in the picker that a date field opened: the given number of years back, then "确定". */
    private static void pickDate(View field, int yearsBack) {
        field.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        NumberPicker year = (NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        year.setValue(year.getValue() - yearsBack);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    @Test
    public void aTypeIsNarrowedByTodayAndByADateRange() throws Exception {
        final String userId = MineSession.login("13800000003", "abcdef");
        final String token = MineSession.token();
        // a sports campaign running now, beside the seeded ones: 70001 in two days, 70003 three days ago
        String id = MineSession.post("v3/activity/create", "userId", userId, "token", token,
                "title", "今晚南山夜跑", "typeId", "1").getString("result");
        ActivityController<PlayTogetherActivity> hubController = Robolectric.buildActivity(PlayTogetherActivity.class).setup();
        ActivityController<SearchCampaignActivity> filterController = null;
        try {
            final PlayTogetherActivity hub = hubController.get();
            final GridView types = hub.findViewById(R.id.ry);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return types.getAdapter() != null && types.getAdapter().getCount() == 4;
                }
            });
            // "运动" in the hub's type grid
            types.performItemClick(null, 2, 2);
            Intent toFilter = shadowOf(hub).getNextStartedActivity();
            filterController = Robolectric.buildActivity(SearchCampaignActivity.class, toFilter).setup();
            SearchCampaignActivity filter = filterController.get();
            RecyclerView list = filter.findViewById(R.id.recyclerView);
            waitForTitles(list, "今晚南山夜跑\\|周末骑行深圳湾[^|]*\\|北京香山徒步\\|");

            // the drawer (its panel stands at the end): today
            filter.findViewById(R.id.menu_three).performClick();
            GridView periods = filter.findViewById(R.id.time_gridView);
            assertEquals(5, periods.getAdapter().getCount());
            periods.performItemClick(null, 0, 0);
            filter.findViewById(R.id.query).performClick();
            waitForTitles(list, "今晚南山夜跑\\|");

            // a date range from a year ago to today replaces the period
            pickDate(filter.findViewById(R.id.start_time), 1);
            pickDate(filter.findViewById(R.id.end_time), 0);
            filter.findViewById(R.id.query).performClick();
            waitForTitles(list, "今晚南山夜跑\\|北京香山徒步\\|");

            // a period clears the range; a start date alone then lists what runs from that day on
            periods.performItemClick(null, 4, 4);
            pickDate(filter.findViewById(R.id.start_time), 0);
            filter.findViewById(R.id.query).performClick();
            waitForTitles(list, "今晚南山夜跑\\|周末骑行深圳湾[^|]*\\|");
        } finally {
            // both screens listen on the app's event bus
            if (filterController != null) filterController.pause().stop().destroy();
            hubController.pause().stop().destroy();
            MineSession.post("v3/activity/dissolve", "userId", userId, "token", token, "activityId", id);
        }
    }

    @Test
    public void aReloadAfterAFailedLoadMoreAsksForTheFailedPage() throws Exception {
        final String userId = MineSession.login("13800000003", "abcdef");
        final String token = MineSession.token();
        // nine sports campaigns beside the two seeded ones: a page of ten and a page of one
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            ids.add(MineSession.post("v3/activity/create", "userId", userId, "token", token,
                    "title", "夜跑" + i, "typeId", "1").getString("result"));
        }
        CampaignSlideData sport = new CampaignSlideData();
        sport.setId("1");
        sport.setName("运动");
        sport.setCheck("1");
        ArrayList<CampaignSlideData> types = new ArrayList<>();
        types.add(sport);
        ActivityController<SearchCampaignActivity> controller = Robolectric.buildActivity(SearchCampaignActivity.class,
                new Intent().putExtra(SearchCampaignActivity.KEYWORD, "运动").putExtra(SearchCampaignActivity.LIST, types)).setup();
        try {
            SearchCampaignActivity filter = controller.get();
            final RecyclerView list = filter.findViewById(R.id.recyclerView);
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter() != null && list.getAdapter().getItemCount() == 10;
                }
            });
            // the next page is asked for while the phone is offline, and again with the reload button
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            filter.onLoadmore((RefreshLayout) filter.findViewById(R.id.refresh_layout));
            shadowOf(cm).setActiveNetworkInfo(network);
            assertEquals(View.GONE, list.getVisibility());
            filter.findViewById(R.id.reload).performClick();
            StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getVisibility() == View.VISIBLE;
                }
            });
            assertEquals(11, list.getAdapter().getItemCount());
        } finally {
            controller.pause().stop().destroy();
            for (String id : ids) MineSession.post("v3/activity/dissolve", "userId", userId, "token", token, "activityId", id);
        }
    }
}
