/*
 * Hosts a three-tab pager for managing the user's own content and a publish button. initView fills
 * the shared title array from resources, builds the three fragments in a fixed order and binds
 * them to a ViewPager, whose SlidingTabLayout reads the same titles. The publish click is wired
 * through ContentManageActivity_ViewBinding, which calls publish.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.home.activity.PublishActivity;
import com.lannotor.eyed.version3.view.mine.fragment.FragmentCloud;
import com.lannotor.eyed.version3.view.mine.fragment.FragmentGroupContent;
import com.lannotor.eyed.version3.view.mine.fragment.FragmentMyDiary;

import java.util.ArrayList;
import java.util.List;

public class ContentManageActivity extends BaseActivity {
    private static String TAG = ContentManageActivity.class.getSimpleName();

    /**
     * Static, so the tab titles are shared by every instance and rewritten from resources each
     * time initView runs.
     */
    private static final String[] title = new String[3];
    private ViewPager viewPager;
    private SlidingTabLayout mSlidTab;
    private PersonalContentAdapter mAdapter;
    private List<Fragment> fragmentList;

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil Sp) {
        initView();
    }

    private void initView(){
        // The titles must be filled before setViewPager, because the tab layout reads them from
        // this array.
        title[0] = getString(R.string.content_contentmanageactivity_circle);
        title[1] = getString(R.string.content_contentmanageactivity_friendcircle);
        title[2] = getString(R.string.content_contentmanageactivity_cloud);
        viewPager = (ViewPager) findViewById(R.id.activity_personal_content_vp);
        mSlidTab = (SlidingTabLayout) findViewById(R.id.activity_personal_content_manager_SlidingTabLayout);

        mAdapter = new PersonalContentAdapter(getSupportFragmentManager());

        // fragmentList must be filled before setAdapter, since getItem and getCount read from it.
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new FragmentGroupContent());
        fragmentList.add(new FragmentMyDiary());
        fragmentList.add(new FragmentCloud());

        viewPager.setAdapter(mAdapter);
        // Passing the titles here keeps each tab's label at the same index as its fragment in
        // fragmentList.
        mSlidTab.setViewPager(viewPager, title);
    }

    @OnClick(R.id.activity_personal_content_manager_publish)
    public void publish(){
        // Opens PublishActivity with the fixed arguments 0 and 4.
        PublishActivity.enterPublishActivity(this, 0, 4);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_personal_content_manage;
    }

    /**
     * Serves the prebuilt fragments in list order: tab 0 group content, tab 1 the diary, tab 2 the
     * cloud.
     */
    class PersonalContentAdapter extends FragmentPagerAdapter {

        public PersonalContentAdapter(FragmentManager fm) {
            super(fm);
        }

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
            // Only indexes 0 to 2 are valid, matching the three fragments in fragmentList.
            return title[position];
        }
    }
}
