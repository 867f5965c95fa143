/*
 * Shows a two-tab group notification screen made of a toolbar, a ViewPager with a
 * FragmentPagerAdapter, and a sliding tab strip bound to that pager. initViews sets up the toolbar
 * first. initFragments then fills the mHolders array, clears any fragments the support
 * FragmentManager already holds, and attaches the adapter. The tab strip is bound only after that.
 * The adapter reads the page count, fragments and titles straight from mHolders, so the array must
 * be filled before setAdapter.
 */
package com.lannotor.eyed.home.home.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.PagerSlidingTabStrip;
import com.lannotor.eyed.home.home.fragment.VerifyMessageFragment;

import java.util.List;

public class GroupNotificationActivity extends BaseActivity {

    private CommonToolBar mToolbar;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_nitification_group);
        initViews();

    }

    private void initViews() {
        mToolbar = (CommonToolBar) findViewById(R.id.toolbar);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        mToolbar.setToolbarTitle("群通知");
        mToolbar.setRightBtnResource(R.drawable.mine_icon_more_n);
        mViewPager = (ViewPager) findViewById(R.id.notifi_viewpager);
        // This must run before setViewPager below, so the pager already has its adapter and both
        // titled pages when the strip is attached.
        initFragments();
        mPagerSlidingTab = (PagerSlidingTabStrip) findViewById(R.id.notifi_tabs);
        mPagerSlidingTab.setShouldExpand(true);
        mPagerSlidingTab.setViewPager(mViewPager);
        setListener();
    }

    private void setListener() {
        mToolbar.setRightBtnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right toolbar button only shows a toast and does nothing else.
                ToastUtil.showShort(GroupNotificationActivity.this, "点击右侧按钮");
            }
        });
    }

    private PagerSlidingTabStrip mPagerSlidingTab;
    private ViewPager mViewPager;
    private FragmentAdapter mAdapter;

    private Fragment mVerifyMessageFragment;   //消息验证
    private Fragment mContentApprovalFragment; //内容审批
    /**
     * Index 0 is the first tab and index 1 the second. getItem, getPageTitle and getCount all read
     * this array directly, so its length fixes the tab count at two.
     */
    private TabHolder[] mHolders = new GroupNotificationActivity.TabHolder[2];

    public void initFragments() {
        TabHolder holder1 = new TabHolder();
        holder1.title = "消息验证";
        mVerifyMessageFragment = new VerifyMessageFragment();
        holder1.fragment = mVerifyMessageFragment;
        mHolders[0] = holder1;

        TabHolder holder2 = new TabHolder();
        holder2.title = "内容审批";
        mContentApprovalFragment= new VerifyMessageFragment();
        holder2.fragment = mContentApprovalFragment;
        mHolders[1] = holder2;


        // FragmentPagerAdapter reuses fragments it has already added to the FragmentManager. After
        // the activity is recreated, those restored fragments would be shown instead of the new
        // instances in mHolders. Removing every attached fragment first makes the adapter add the
        // fresh ones. Any exception from the transaction is swallowed, so setup continues.
        FragmentManager fm = getSupportFragmentManager();
        try {
            FragmentTransaction ft = fm.beginTransaction();
            List<Fragment> fragments = fm.getFragments();
            if (fragments != null) {
                for (Fragment f : fm.getFragments()) {
                    ft.remove(f);
                }
            }
            ft.commit();
        } catch (Exception e) {
        }
        mAdapter = new FragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // With exactly two pages, a limit of 2 keeps both fragments alive while switching tabs.
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.setCurrentItem(0);
    }

    class TabHolder {
        Fragment fragment;
        String title;
    }

    class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return mHolders[i].fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mHolders[position].title;
        }

        @Override
        public int getCount() {
            return mHolders.length;
        }
    }
}
