/*
 * Opens MyFocusActivity for user 10003 while another user is logged in, and checks that its list
 * matches what 10003's own session gets from listPersonFocus. The poll waits only for some rows;
 * the exact count and the first name are compared afterwards.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.home.mine.MineSession;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Follows: the page opened for another user lists whom that user follows. */
@RunWith(RobolectricTestRunner.class)
public class MyFocusActivityTest {

    @Test
    public void anotherUsersPageListsHisFollows() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
        // The seed has Alice following Bob and Carol (10003) following Alice.
        Intent open = new Intent(MyApplication.getInstance(), MyFocusActivity.class).putExtra(Constants.USER_ID, "10003");
        final RecyclerView list = (RecyclerView) Robolectric.buildActivity(MyFocusActivity.class, open).setup().get().findViewById(R.id.recyclerView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        // Carol's own session asks for her follows.
        String[] carol = MineSession.session("13800000003", "abcdef");
        JSONArray hers = MineSession.post("v3/mine/listPersonFocus", "userId", carol[0], "token", carol[1],
                "current", "1", "length", "10").getJSONArray("result");
        RecyclerView.Adapter adapter = list.getAdapter();
        // The first row is created and bound straight from the adapter at view type 0, so its name
        // can be read without the list having laid it out.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals(hers.length(), adapter.getItemCount());
        assertEquals(hers.getJSONObject(0).getString("nickName"), ((TextView) row.itemView.findViewById(R.id.name)).getText().toString());
    }
}
