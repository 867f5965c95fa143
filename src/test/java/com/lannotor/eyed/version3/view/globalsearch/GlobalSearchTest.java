package com.lannotor.eyed.version3.view.globalsearch;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.message.db.MyFriendDataDB;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.campaign.entity.GlobalSearchConvertData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Job 6, global search: all kinds find a circle and a friend kept on the phone; the "looks" search finds only posts. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000002", "123456");
    }

    private static void search(final GlobalSearchActivity screen, int field, String key, final String section) throws Exception {
        EditText input = (EditText) screen.findViewById(field);
        input.setText(key);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.typeList.contains(section);
            }
        });
    }

    @Test
    public void findsCirclesThenOnlyPosts() throws Exception {
        GlobalSearchActivity screen = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        search(screen, R.id.et_search, "摄影", GlobalSearchActivity.TYPE_CIRCLE);
        GlobalSearchConvertData circle = screen.dataList.get(screen.typeList.indexOf(GlobalSearchActivity.TYPE_CIRCLE)).get(0);
        assertEquals("20002", circle.gpId);

        screen.findViewById(R.id.tv_look).performClick();
        search(screen, R.id.et_search_spec, "骑", GlobalSearchActivity.TYPE_LOOK);
        assertEquals(Arrays.asList(GlobalSearchActivity.TYPE_LOOK), screen.typeList);
        assertEquals("周末骑行", screen.dataList.get(0).get(0).title);
    }

    @Test
    public void searchAllFindsAFriendOnThePhone() throws Exception {
        MyFriendDataDB.getInstance().saveAndUpdateFriendsData("10001", "user/10001.png", "Alice");
        GlobalSearchActivity screen = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        search(screen, R.id.et_search, "Alice", GlobalSearchActivity.TYPE_CONTACH);
        GlobalSearchConvertData friend = screen.dataList.get(0).get(0);
        assertEquals("10001", friend.id);
        assertEquals("Alice", friend.name);
    }
}
