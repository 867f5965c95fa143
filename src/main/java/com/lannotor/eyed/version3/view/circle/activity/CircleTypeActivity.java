/*
 * Shows circle categories as swipeable tabs, one page per category. Titles and category ids arrive
 * as two lists that match by position. Each page is a CircleTypeFragment built for the id at its
 * position, with the latitude and longitude strings passed in at launch. The pager opens on the
 * tab given by the index extra.
 */
package com.lannotor.eyed.version3.view.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.version3.view.circle.fragment.CircleTypeFragment;

import java.util.ArrayList;

/**
 * 圈子分类查看分类
 */

public class CircleTypeActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;
    protected ViewPager mViewPager;
    private MainCommonToolBar mToolBar;
    private NewsPagerAdapter myPagerAdapter; // ViewPager适配器
    private String latitude;
    private String longitude;
    private ArrayList<String> title;
    private ArrayList<String> ids;
    private int mIndex;

    /**
     * titles and ids must line up by position. The tab at position n shows titles[n] and loads
     * ids[n], and index picks the first visible tab.
     */
    public static void enterCircleTypeActivity(Context context, ArrayList<String> titles, ArrayList<String> ids, int index
            , String latitude, String longitude) {
        Intent intent = new Intent(context, CircleTypeActivity.class);
        intent.putStringArrayListExtra("list", titles);
        intent.putStringArrayListExtra("ids", ids);
        intent.putExtra("index", index);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager mFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_type_circle);
        initView();
    }

    private void initView() {
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        title = new ArrayList<>();
        // The extras are copied into fresh lists, so the adapter works from this activity's own
        // lists.
        title.addAll(getIntent().getStringArrayListExtra("list"));
        ids = new ArrayList<>();
        ids.addAll(getIntent().getStringArrayListExtra("ids"));
        // Without an index extra the pager starts on the first tab (0).
        mIndex = getIntent().getIntExtra("index", 0);
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setTitle("分类查找");
        myPagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(myPagerAdapter);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        // The tab strip is bound after the adapter is set, so it can read the page count and
        // titles from NewsPagerAdapter.
        tabLayout.setViewPager(mViewPager);
        // The starting tab is selected after tabs and pager are linked, so the tab strip
        // highlights the same page.
        mViewPager.setCurrentItem(mIndex);
      }

    /**
     * FragmentStatePagerAdapter asks getItem for a page when it needs one. Pages that are not kept
     * are rebuilt through getItem, so each page depends only on its position.
     */
    public class NewsPagerAdapter extends FragmentStatePagerAdapter {

        public NewsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public String getPageTitle(int position) {
            return title.get(position);
        }

        @Override
        public Fragment getItem(int posion) {
            // Each page gets the category id at its own position plus the shared latitude and
            // longitude.
            return CircleTypeFragment.newInstance(ids.get(posion), latitude, longitude);
        }

        @Override
        public int getCount() {
            // The page count follows the title list, so ids needs at least as many entries as
            // title.
            return title.size();
        }
    }
}
