/*
 * Shows a circle's chat rooms in two fragments behind a tab strip, with the joined-rooms fragment
 * first and the not-joined one second. The circle id from the start intent is copied into a Bundle
 * under the same key and given to both fragments as arguments.
 */
package com.lannotor.eyed.home.message.activity.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.message.activity.test.MyPagerAdapter;
import com.lannotor.eyed.home.message.fragment.HasJoinChatRoomFragment;
import com.lannotor.eyed.home.message.fragment.NOJoinChatRoomFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat rooms of a circle, on two tabs: the ones the user is in and the ones to join.
 */
public class ChatRoomListActivity extends BaseActivity {

    private static final String ID_GROUP = "id_group";
    private static final String IS_OWNER = "is_owner";

    public static void enterChatRoomListActivity(Context context, String groupId, boolean isOwner) {
        Intent intent = new Intent(context, ChatRoomListActivity.class);
        intent.putExtra(ID_GROUP, groupId);
        intent.putExtra(IS_OWNER, isOwner);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_room_list);
        setContentTitle(getString(R.string.message_chat_room_list_title));
        // One Bundle instance is shared as the arguments of both fragments, so a change made
        // through one is seen by the other.
        Bundle args = new Bundle();
        args.putString(ID_GROUP, getIntent().getStringExtra(ID_GROUP));
        List<Fragment> fragments = new ArrayList<>();
        Fragment joined = new HasJoinChatRoomFragment();
        joined.setArguments(args);
        fragments.add(joined);
        Fragment notJoined = new NOJoinChatRoomFragment();
        notJoined.setArguments(args);
        fragments.add(notJoined);
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        // The pager adapter uses the fragment manager passed to onCreateMethod, and the order of
        // the list fixes the order of the pages.
        pager.setAdapter(new MyPagerAdapter(fm, fragments));
        TabLayout tabs = (TabLayout) findViewById(R.id.tab_layout);
        // setupWithViewPager rebuilds the tabs from the adapter, so the labels must be set
        // afterwards; tab indexes 0 and 1 must match the joined and not-joined pages added above.
        tabs.setupWithViewPager(pager);
        tabs.getTabAt(0).setText(R.string.message_chat_room_joined);
        tabs.getTabAt(1).setText(R.string.message_chat_room_not_joined);
    }
}
