/*
 * Shows a group's notices in two swipeable tabs, one for join-request review and one for content
 * review. Each tab is a fragment created for the group id passed in the intent. The static starter
 * sets the "groupId" and "type" extras; initView reads them, and type picks the tab that opens
 * first. Views are bound with ButterKnife in onCreateMethod and released in onDestroyMethod.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.home.adapter.MFragmentPagerAdapter;
import com.lannotor.eyed.home.home.fragment.ContentVerifyFragment;
import com.lannotor.eyed.home.home.fragment.JoinGroupVerifyFragment;

import java.util.ArrayList;

/**
 * 业务描述：圈子通知消息
 */

public class GroupNoticeActivity extends BaseActivity {

    @BindView(R.id.agn_toolbar)
    protected MainCommonToolBar agn_toolbar;
    @BindView(R.id.agn_tablayout)
    protected SlidingTabLayout mTabLayout;
    @BindView(R.id.agn_vp)
    protected ViewPager mViewPager;
    /**
     * The titles must stay in the same order as the fragments added in initView.
     */
    private String[] mTitles = {"加圈审核", "内容审核"};
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private Unbinder unbinder;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil https, FragmentManager fragmentManager,Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_notice);
        // Binding has to happen before initView, because initView uses the bound toolbar, tab
        // layout and pager.
        unbinder = ButterKnife.bind(this);
        initView();
    }

    private String groupId;
    private int type;

    public static void enterGroupNoticeActivity(Context context, String groupId, int type) {
        Intent intent = new Intent(context, GroupNoticeActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    protected void initView() {
        groupId = getIntent().getStringExtra("groupId");
        // With no "type" extra the value is 0, which opens the join-review tab.
        type = getIntent().getIntExtra("type", 0);
        agn_toolbar.setTitle("圈子通知");
        JoinGroupVerifyFragment fragment = JoinGroupVerifyFragment.newInstance(groupId);
        ContentVerifyFragment fragment1 = ContentVerifyFragment.newInstance(groupId);
        fragmentList.add(fragment);
        fragmentList.add(fragment1);
        MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);
        mTabLayout.setViewPager(mViewPager, mTitles);
        // 0 selects the join-review tab and 1 the content-review tab, matching the order of
        // fragmentList.
        mViewPager.setCurrentItem(type);
    }

    @Override
    protected void onDestroyMethod() {
        unbinder.unbind();
    }
}
