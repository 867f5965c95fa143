/*
 * Builds a two-page pager for followed people and followed circles. The tabs get their labels from
 * the same titles array that the adapter returns as page titles. The second page is built with the
 * id from MyApplication's getUserID; the first takes no argument.
 */
package com.lannotor.eyed.home.mine.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.mine.fragment.FocusGroupFragment;
import com.lannotor.eyed.home.mine.fragment.FocusUserFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注：关注的人（FocusUserFragment）与关注的圈子（FocusGroupFragment）两页。
 */
public class FocusManageActivity extends BaseActivity {
    /**
     * Page order in fragmentList must match this array, because getItem and getPageTitle use the
     * same index.
     */
    private final String[] titles = new String[]{"关注的人", "关注的圈子"};
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_manage);
        setContentTitle("我的关注");
        fragmentList.add(new FocusUserFragment());
        // The user id is read once, when the page is created.
        fragmentList.add(FocusGroupFragment.newInstance(MyApplication.getInstance().getUserID()));
        ViewPager viewPager = (ViewPager) findViewById(R.id.group_manage_vp);
        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.group_manage_tab);
        // The adapter serves the fragments created above, always the same instance for a given
        // position.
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
        // SlidingTabLayout needs the adapter in place when it is attached, so this call comes
        // after setAdapter.
        tabLayout.setViewPager(viewPager, titles);
    }
}
