/*
 * Shows three campaign pages (mine, nearby, square) in a pager under three tab labels, plus a
 * publish button. onInitUI wires everything: a tab click moves the pager, and the pager's
 * page-change listener calls selectTab, so the selected tab follows the shown page whichever way
 * the page changed. Other code can switch the page, hide the publish button or stop horizontal
 * swiping through the public setters. All of them except setCurrentFragment need onInitUI to have
 * run first.
 */
package com.lannotor.eyed.version3.view.campaign.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.home.search.view.mViewPager;
import com.lannotor.eyed.version3.view.campaign.activity.CreateActionActivity;

/**
 * 活动页：我的、附近、广场三个标签和发布按钮
 */
public class CampaignFragment extends BaseFragment implements View.OnClickListener {

    private mViewPager mViewPager;
    private TextView[] mTabs;
    private View mPublish;
    /**
     * Built once with the fragment; the adapter hands back these same instances, so tab index i
     * and page i always mean the same fragment.
     */
    private final Fragment[] mFragments = {new MyFragment(), new NearsFragment(), new SquareFragment()};

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_campaign;
    }

    @Override
    protected void onInitUI() {
        mTabs = new TextView[]{(TextView) findViewById(R.id.campaign_tab_my),
                (TextView) findViewById(R.id.campaign_tab_nears), (TextView) findViewById(R.id.campaign_tab_square)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mPublish = findViewById(R.id.campaign_publish);
        mPublish.setOnClickListener(this);
        mViewPager = (mViewPager) findViewById(R.id.campaign_viewpager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });
        // A limit of 2 keeps both other pages alive, so none of the three is torn down and rebuilt
        // when switching tabs.
        mViewPager.setOffscreenPageLimit(mFragments.length - 1);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        //默认展示广场
        mViewPager.setCurrentItem(2);
        // Marks the square tab directly as well, so the tab state does not depend on whether the
        // listener fires for this first setCurrentItem.
        selectTab(2);
    }

    private void selectTab(int index) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == index);
        }
    }

    /** 附近的地图展开时关闭标签页滑动，地图自己处理手势 */
    public void setNoScroll(boolean noScroll) {
        mViewPager.setNoHorizontalScroll(noScroll);
    }

    public void setPublishShow(boolean show) {
        mPublish.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCurrentFragment(int index) {
        // Does nothing before onInitUI has set the pager, or for an index of 3 or more.
        if (mViewPager != null && index < mFragments.length) {
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mPublish) {
            // Opens the create screen only when isLogin reports a logged-in user; either way the
            // return skips the tab loop below.
            if (MyApplication.getInstance().isLogin(mActivity)) {
                CreateActionActivity.enterCreateActionActivity(mActivity, "");
            }
            return;
        }
        for (int i = 0; i < mTabs.length; i++) {
            if (mTabs[i] == v) {
                mViewPager.setCurrentItem(i);
            }
        }
    }
}
