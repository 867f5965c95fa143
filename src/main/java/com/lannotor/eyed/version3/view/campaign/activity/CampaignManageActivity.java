/*
 * Shows a three-page tabbed screen of campaign lists, for either the current user or another user,
 * chosen by whether a user id arrives in the launching intent. initView reads that id and picks
 * the toolbar title and three tab titles. It then builds three CampaignManageFragment pages whose
 * arguments carry campaigntype 0, 1 and 2, and hands them to FocusAdapter, which SlidingTabLayout
 * reads through the ViewPager. The title array and the fragment list are shared by index between
 * the adapter's getItem, getCount and getPageTitle, so they must keep the same length and order.
 * setIndicatorMargin separately resizes a TabLayout's tabs to their text width by reflection.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.version3.view.campaign.fragment.CampaignManageFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 战队管理
 */

public class CampaignManageActivity extends BaseActivity {

    private MainCommonToolBar mToolBar;
    private ViewPager mViewPager;
    private SlidingTabLayout mTabLayout;
    private FocusAdapter mAdapter;
    /**
     * Holds exactly one title per page; getPageTitle indexes it by page position, so adding a page
     * also means enlarging this array.
     */
    private String[] title = new String[3];
    private List<Fragment> fragmentlist;
    /**
     * Null or empty selects the my_* strings in initView; any other value selects the her_*
     * strings.
     */
    private String mOthersId;

    /**
     * Pass null or an empty othersId to open the own-lists variant, since initView tests the extra
     * with TextUtils.isEmpty.
     */
    public static void enterGroupManageActivity(Context context, String othersId) {
        Intent intent = new Intent(context, CampaignManageActivity.class);
        intent.putExtra(Constants.USER_ID, othersId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        // The layout must be in place before initView, whose findViewById calls search it.
        setContentView(R.layout.activity_manage_campaign);
        initView();
    }

    private void initView() {
        mOthersId = getIntent().getStringExtra(Constants.USER_ID);
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        if (TextUtils.isEmpty(mOthersId)) {
            mToolBar.setTitle(getString(R.string.campaign_campaignmanageactivity_my_campaign));
            title[0] = getString(R.string.campaign_campaignmanageactivity_mypublish);
            title[1] = getString(R.string.campaign_campaignmanageactivity_my_join);
            title[2] = getString(R.string.campaign_campaignmanageactivity_my_collect);
        } else {
            mToolBar.setTitle(getString(R.string.campaign_campaignmanageactivity_her_campaign));
            title[0] = getString(R.string.campaign_campaignmanageactivity_her_publish);
            title[1] = getString(R.string.campaign_campaignmanageactivity_her_join);
            title[2] = getString(R.string.campaign_campaignmanageactivity_her_collect);
        }
        mTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        fragmentlist = new ArrayList<Fragment>();

        // Each page gets its own Bundle, and its campaigntype (0, 1, 2) lines up with title[0..2],
        // which are the publish, join and collect tabs.
        CampaignManageFragment mineFocus1 = new CampaignManageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("campaigntype", 0);
        mineFocus1.setArguments(bundle);

        CampaignManageFragment mineFocus2 = new CampaignManageFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("campaigntype", 1);
        mineFocus2.setArguments(bundle1);

        CampaignManageFragment mineFocus3 = new CampaignManageFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("campaigntype", 2);
        mineFocus3.setArguments(bundle2);

        fragmentlist.add(mineFocus1);
        fragmentlist.add(mineFocus2);
        fragmentlist.add(mineFocus3);
        // Pages are served from fragmentlist in insertion order, so page i shows the fragment with
        // campaigntype i under title[i].
        mAdapter = new FocusAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mAdapter);
        // Tabs are built from the adapter's page titles, so the pager needs its adapter before
        // this call.
        mTabLayout.setViewPager(mViewPager);
    }

    /**
     * Reaches TabLayout's private mTabStrip field by reflection to get the LinearLayout that holds
     * the tab views. For each tab it reads the private mTextView, sets the tab's width to that
     * text width, and applies left and right margins given in dp.
     */
    public void setIndicatorMargin(Context context, TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Converts dp to pixels by screen density, and the int cast truncates. For example,
        // density 2.75 times 5dp gives 13.75, which is stored as 13 pixels.
        int left = (int) (getDisplayMetrics(context).density * leftDip);
        int right = (int) (getDisplayMetrics(context).density * rightDip);
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            //清除padding值，防止linearLayout.getChildAt(i).getWidth()返回的值不准确
            child.setPadding(0, 0, 0, 0);
            TextView textView = null;
            Field textViewField = null;
            try {
                //通过反射获取mTextView变量来测量文字的长度
                textViewField = child.getClass().getDeclaredField("mTextView");
                textViewField.setAccessible(true);
                textView = (TextView) textViewField.get(child);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            int width = textView.getWidth();

            // A width of 0 means the text view has not been laid out yet. measure(0, 0) passes
            // UNSPECIFIED specs, so the measured width is the text's natural width.
            if (width == 0) {
                textView.measure(0, 0);
                width = textView.getMeasuredWidth();
            }
            // The WRAP_CONTENT width is replaced on the next line by the measured text width,
            // while the height fills the strip.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.width = width;
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Casts the context to Activity, so callers of setIndicatorMargin must pass an Activity.
     */
    private DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
    }

    /**
     * A non-static inner class, so it reads the activity's fragmentlist and title directly; both
     * are filled in initView before this adapter is created.
     */
    class FocusAdapter extends FragmentPagerAdapter {

        public FocusAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentlist.get(position);
        }

        @Override
        public int getCount() {
            return fragmentlist.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }
}
