/*
 * Shows two swipeable pages, friend requests and group requests, under a sliding tab bar.
 * onCreateMethod sets the layout, binds the views and sets the title, then calls initView.
 * initView builds both fragments, hands them to RequestPagerAdapter and links the ViewPager to the
 * SlidingTabLayout using mTitles. The order of the titles must match the order of the fragments,
 * because the tab at each index selects the page at that index.
 */
package com.lannotor.eyed.home.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.message.fragment.FriendsRequestFragment;
import com.lannotor.eyed.home.message.fragment.GroupRequestFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的请求(好友请求 + 社群请求)
 */
public class NewRequestActivity extends BaseActivity {

    private Unbinder bind;

    @BindView(R.id.fragment_home_video_SlidingTabLayout)
    protected SlidingTabLayout mTabLayout;
    @BindView(R.id.activity_new_request_viewpager)
    protected ViewPager mViewPager;

    //标题
    private String[] mTitles = {"好友请求", "社群请求"};

    /**
     * 进入当前页面
     */
    public static void enterNewRequestActivity(Context context) {

        Intent intent = new Intent(context, NewRequestActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {

        setContentView(R.layout.activity_new_request);

        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);

        // Binding comes after setContentView because initView needs mTabLayout and mViewPager from
        // this layout.
        bind = ButterKnife.bind(this);

        //初始化标题
        setContentTitle("新的请求");

        initView();
    }

    private void initView() {

        List<Fragment> fragmentList = new ArrayList<>();
        FriendsRequestFragment fragmentFriend = new FriendsRequestFragment();
        GroupRequestFragment fragmentGroup = new GroupRequestFragment();
        // Friend requests are page 0 and group requests page 1, matching the order of mTitles.
        fragmentList.add(fragmentFriend);
        fragmentList.add(fragmentGroup);

        RequestPagerAdapter adapter = new RequestPagerAdapter(getSupportFragmentManager(), fragmentList);
        // The adapter has to be in place before setViewPager below, which reads the page count
        // from it and expects one title per page.
        mViewPager.setAdapter(adapter);

        //viewPager 和 TabLayout 绑定(配置所有)
        mTabLayout.setViewPager(mViewPager, mTitles);
    }

    /**
     * 创建 adapter
     */
    private class RequestPagerAdapter extends FragmentPagerAdapter {

        /**
         * Keeps the list passed in by reference; pages are exactly its entries, by index.
         */
        List<Fragment> list;

        RequestPagerAdapter(FragmentManager fm, List<Fragment> list) {

            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a page only when no fragment is already attached under
            // that page's id, so the instances built in initView are handed out once.
            return list.get(position);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of an exception.
            return list == null ? 0 : list.size();
        }

        @Override
        public long getItemId(int position) {
            // The page index doubles as the id FragmentPagerAdapter uses to find an existing
            // fragment, so each index keeps the same fragment.
            return position;
        }
    }

    @Override
    protected void onDestroyMethod() {

        // Releases the view references bound in onCreateMethod.
        bind.unbind();
    }
}
