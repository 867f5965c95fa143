/*
 * Robolectric tests of the circle management screens, run after StandIn.ensureRunning and logged
 * in as the owner of circle 20001. Several tests reach a screen through
 * GroupLocationTest.management, which is handed the opened list, and through MineSession.opened,
 * which supplies the Intent the management page started. Results are checked through the screens'
 * lists and toasts or through backend calls made with MineSession.post. One test puts back seed
 * data before it asserts. The later tests cover work that overlaps: a reply arriving after its
 * screen has closed, a reload dropping a checked row, and load-more on an empty list.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.circle.activity.CircleMemberActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A circle's administration by its owner, Alice, from 深圳骑行圈's home page → 管理: 成员管理 gives
 * her the members' menu, and 内容管理 removes Bob's post from the circle.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleAdministrationTest {

    /** The circle pages a test opened: they listen to the app's events, so they are closed after it. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        // Tests on circle 20002 log in again with another account after this.
        MineSession.login("13800000001", "123456");
    }

    @After
    public void close() {
        // Each page is walked through pause, stop and destroy in the same order Android uses, so
        // its teardown callbacks run before the next test.
        for (ActivityController<?> page : opened) page.pause().stop().destroy();
    }

    @Test
    public void theOwnerGetsTheMembersMenuAndCannotHandTheCircleToHerself() throws Exception {
        GroupManagementActivity manage = GroupLocationTest.management("20001", "深圳骑行圈", opened);
        manage.findViewById(R.id.agm_memberManagell).performClick();
        // The members screen is built from the Intent the management page started, so it receives
        // the circle's extras.
        final CircleMemberActivity members = Robolectric.buildActivity(CircleMemberActivity.class, MineSession.opened(manage)).setup().get();
        final RecyclerView list = members.findViewById(R.id.ryCircleMember);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // menu_three only needs to be visible here; the test name ties that to the signed-in user
        // being the owner.
        assertEquals(View.VISIBLE, members.findViewById(R.id.menu_three).getVisibility());
        // 更多 → 移除成员, then 移除 with nobody chosen
        members.findViewById(R.id.menu_three).performClick();
        // The menu's popup is taken from the application's shadow, because it is not part of the
        // activity's view tree.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvRemoveOperation).performClick();
        members.findViewById(R.id.tvRemove).performClick();
        assertEquals("请选择要移除的成员", ShadowToast.getTextOfLatestToast());

        manage.findViewById(R.id.agm_subgroupTransferll).performClick();
        final SelectNewGroupOwnerAty transfer = Robolectric.buildActivity(SelectNewGroupOwnerAty.class, MineSession.opened(manage)).setup().get();
        final RecyclerView candidates = transfer.findViewById(R.id.asngo_rv);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return candidates.getAdapter().getItemCount() > 0;
            }
        });
        // The candidates for new owner must be the member list minus one: with 5 members, 4
        // candidates are expected.
        assertEquals(list.getAdapter().getItemCount() - 1, candidates.getAdapter().getItemCount());
    }

    @Test
    public void theOwnerRemovesAMembersPostFromTheCircle() throws Exception {
        GroupManagementActivity manage = GroupLocationTest.management("20001", "深圳骑行圈", opened);
        manage.findViewById(R.id.agm_contentManagell).performClick();
        // visible() is added so the list is attached and lays out rows, which the wait below reads
        // by their titles.
        final GroupContentManageActivity posts = Robolectric.buildActivity(GroupContentManageActivity.class, MineSession.opened(manage)).setup().visible().get();
        final RecyclerView list = posts.findViewById(R.id.group_manage_recyclerView);
        final View[] bobs = new View[1];
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Every attached row is scanned on each check, and the matching row is kept in the
                // one-element array so the code after the wait can tap its menu.
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView title = list.getChildAt(i).findViewById(R.id.fragment_home_home_item_content_name);
                    if ("周六骑行".equals(title.getText().toString())) bobs[0] = list.getChildAt(i);
                }
                return bobs[0] != null;
            }
        });
        bobs[0].findViewById(R.id.fragment_home_home_item_down_menu).performClick();
        // pwgf_layoutSecond in the row's popup starts the removal, and the toast the wait checks
        // for marks the backend's answer.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pwgf_layoutSecond).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "已删除".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The listing is captured as a string first. The restore calls then run before the
        // assertion, so post 30001 goes back into the circle even if the assertion fails.
        String listed = MineSession.post("v3/gp/listGpInformation", "userId", "10001", "token", MineSession.token(),
                "gpId", "20001").toString();
        // Bob sends it for review again and Alice lets it in, as the seed has it.
        String[] bob = MineSession.session("13800000002", "123456");
        // The republish by the post's author and the approval with checkResult 1 put post 30001
        // back into the circle for the other tests.
        MineSession.post("v3/mine/republicGpContent", "userId", bob[0], "token", bob[1], "contentId", "30001");
        MineSession.post("v3/gp/inspectGpContentPublish", "userId", "10001", "token", MineSession.token(),
                "contentId", "30001", "checkResult", "1");
        assertFalse(listed.contains("\"30001\""));
    }

    @Test
    public void anAdminRemovedJustBeforeTheOwnerLeavesReloadsNothingOnTheClosedScreen() throws Exception {
        MineSession.login("13800000002", "123456");
        ActivityController<GroupManagementSettersActivity> page = Robolectric.buildActivity(GroupManagementSettersActivity.class,
                new Intent().putExtra("id_group", "20002").putExtra(GroupManagementSettersActivity.TYPE, "1"));
        GroupManagementSettersActivity setters = page.setup().get();
        final ListView admins = setters.findViewById(R.id.assistant_listView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return admins.getAdapter() != null && admins.getAdapter().getCount() == 1;
            }
        });
        // Earlier sticky UpdateEvents are cleared so the wait below can only be met by an event
        // posted after this point.
        EventBus.getDefault().removeStickyEvent(UpdateEvent.class);
        // The number of dialogs shown so far is the baseline; the final assertion checks that the
        // closed screen added none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Carol is taken off the admins, and Bob goes back before the reply
        admins.getAdapter().getView(0, null, admins).findViewById(R.id.tvDelete1).performClick();
        // The screen is finished and destroyed straight after the delete click, before the reply
        // can arrive, which is the overlap this test covers.
        setters.finish();
        page.pause().stop().destroy();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return EventBus.getDefault().getStickyEvent(UpdateEvent.class) != null;
            }
        });
        // The short sleep and the idle let any reply handling posted to the main looper run before
        // the dialogs are counted.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // This call with managerId 10003 and type 3 runs before the assertion, so it is made
        // whether or not the dialog count matches.
        MineSession.post("v3/gp/updateManager", "userId", "10002", "token", MineSession.token(),
                "gpId", "20002", "managerId", "10003", "type", "3");
        // no waiting dialog on the closed screen
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void anAdminCheckedBeforeAReloadIsNotRemovedUnseen() throws Exception {
        MineSession.login("13800000002", "123456");
        ActivityController<GroupManagementSettersActivity> page = Robolectric.buildActivity(GroupManagementSettersActivity.class,
                new Intent().putExtra("id_group", "20002").putExtra(GroupManagementSettersActivity.TYPE, "1"));
        // The page is added to opened so close destroys it after the test.
        opened.add(page);
        GroupManagementSettersActivity setters = page.setup().get();
        final ListView admins = setters.findViewById(R.id.assistant_listView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return admins.getAdapter() != null && admins.getAdapter().getCount() == 1;
            }
        });
        // 更多 → 移除成员, Carol checked, and then the list is reloaded as after another manager change
        setters.findViewById(R.id.toolbar).findViewById(R.id.right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_two).performClick();
        // performItemClick at position 0 checks the first admin row while the list is in remove
        // mode.
        admins.performItemClick(null, 0, 0);
        // The current adapter is kept so the wait can tell when the reload has put in a new one.
        final ListAdapter before = admins.getAdapter();
        // Posting MODIFY_GROUP_MANAGER triggers the same reload a real manager change would.
        EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.MODIFY_GROUP_MANAGER));
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return admins.getAdapter() != before;
            }
        });
        // nothing is shown checked, so nothing is removed
        setters.findViewById(R.id.delete).performClick();
        assertEquals("请你选择要删除的管理员！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingUpTheEmptyPostListOfBobsCircleKeepsItOpen() throws Exception {
        MineSession.login("13800000002", "123456");
        ActivityController<GroupContentManageActivity> page = Robolectric.buildActivity(GroupContentManageActivity.class,
                new Intent().putExtra("id_group", "20002"));
        opened.add(page);
        final GroupContentManageActivity posts = page.setup().get();
        // The wait holds until amcg_noDatall is visible, which shows the first load returned no
        // posts.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return posts.findViewById(R.id.amcg_noDatall).getVisibility() == View.VISIBLE;
            }
        });
        // onLoadmore is called directly rather than through a drag, and afterwards amcg_noDatall
        // must still be visible.
        posts.onLoadmore((RefreshLayout) posts.findViewById(R.id.refresh_layout));
        assertEquals(View.VISIBLE, posts.findViewById(R.id.amcg_noDatall).getVisibility());
    }
}
