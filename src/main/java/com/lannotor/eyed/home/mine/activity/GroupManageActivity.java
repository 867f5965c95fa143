/*
 * Shows one user's circles on three tabs, each page fragment built with the same looked-at user
 * id. onCreateMethod resolves that id and chooses the title and tab labels by whether it is the
 * signed-in user. It then wires the pager and tabs to the fragment list.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.flyco.tablayout.SlidingTabLayout;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.mine.fragment.FocusGroupFragment;
import com.lannotor.eyed.home.mine.fragment.JoinGroupFragment;
import com.lannotor.eyed.home.mine.fragment.MyGroupFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个用户的圈子：创建的、加入的、关注的三页（MyGroupFragment、JoinGroupFragment、FocusGroupFragment）。
 * lookId 是要看的用户；为空时看自己的。
 */
public class GroupManageActivity extends BaseActivity {
    private static final String LOOK_ID = "lookId";

    private List<Fragment> fragmentList = new ArrayList<>();
    private String[] titles;

    public static void enterGroupManageActivity(Context context, String lookId) {
        Intent intent = new Intent(context, GroupManageActivity.class);
        intent.putExtra(LOOK_ID, lookId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_manage);
        String lookId = getIntent().getStringExtra(LOOK_ID);
        // An empty or missing extra falls back to the signed-in user, which also makes mine true
        // below.
        if (TextUtils.isEmpty(lookId)) {
            lookId = MyApplication.getInstance().getUserID();
        }
        // lookId can still be null when no user id is stored. The null check then makes mine
        // false, and the 'TA' labels are used.
        boolean mine = lookId != null && lookId.equals(MyApplication.getInstance().getUserID());
        setContentTitle(mine ? "我的圈子" : "TA的圈子");
        titles = mine ? new String[]{"我创建的", "我加入的", "我关注的"} : new String[]{"TA创建的", "TA加入的", "TA关注的"};
        // This order must follow titles: created, joined, followed.
        fragmentList.add(MyGroupFragment.newInstance(lookId));
        fragmentList.add(JoinGroupFragment.newInstance(lookId));
        fragmentList.add(FocusGroupFragment.newInstance(lookId));
        ViewPager viewPager = (ViewPager) findViewById(R.id.group_manage_vp);
        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.group_manage_tab);
        viewPager.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // With a limit of 2, all three pages stay alive at once, so switching tabs does not
        // rebuild their views.
        viewPager.setOffscreenPageLimit(2);
        // Attached after setAdapter, because the tab layout reads the adapter when it is set up.
        tabLayout.setViewPager(viewPager, titles);
    }
}
