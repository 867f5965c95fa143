package com.lannotor.eyed.version3.view.mine.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.version3.view.mine.fragment.FragmentCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Job 8, my content: the third tab of content management lists what the user keeps in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class ContentManageActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000003", "abcdef");
    }

    @Test
    public void theCloudTabListsTheCloudPosts() throws Exception {
        final ContentManageActivity screen = Robolectric.buildActivity(ContentManageActivity.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.activity_personal_content_vp)).setCurrentItem(2);
        final RecyclerView[] list = new RecyclerView[1];
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                    if (f instanceof FragmentCloud && f.getView() != null) {
                        list[0] = (RecyclerView) f.getView().findViewById(R.id.fragment_group_content_recycler_view);
                    }
                }
                return list[0] != null && list[0].getAdapter().getItemCount() > 0;
            }
        });
        // The seed keeps one draft of Carol's in the cloud.
        assertEquals(1, list[0].getAdapter().getItemCount());
    }
}
