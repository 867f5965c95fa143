/*
 * Builds the group admin screen from the "gpId" extra. It adds three tab fragments (video, picture
 * and article) to a pager and binds the pager to a sliding tab strip with matching titles. The tab
 * fragments read the group id back through getGroupId.
 */
package com.lannotor.eyed.home.home.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.home.adapter.MFragmentPagerAdapter;
import com.lannotor.eyed.home.home.fragment.GroupAdminPhotoFragment;
import com.lannotor.eyed.home.home.fragment.GroupAdminThearticleFragment;
import com.lannotor.eyed.home.home.fragment.GroupAdminVideoFragment;

import java.util.ArrayList;

/**
 * A group's admin console: its videos, pictures and articles as tabs; the tabs read the group id
 * from here and use the title bar's right text for their edit mode.
 */
public class GroupAdminAvtivity extends BaseActivity {

    private String groupId;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        // Read before the tabs are built, so it is set when they ask for it. It is null if the
        // extra is missing.
        groupId = getIntent().getStringExtra("gpId");
        setContentView(R.layout.activity_group_admin);
        setContentTitle("社群管理");
        // The list order is the page order, and it must match the order of the titles given to the
        // tab strip.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new GroupAdminVideoFragment());
        fragments.add(new GroupAdminPhotoFragment());
        fragments.add(new GroupAdminThearticleFragment());
        ViewPager pager = (ViewPager) findViewById(R.id.group_admin_vp);
        // Uses the FragmentManager handed in by onCreateMethod to host the three pages.
        pager.setAdapter(new MFragmentPagerAdapter(fm, fragments));
        ((SlidingTabLayout) findViewById(R.id.group_admin_tablayout)).setViewPager(pager, new String[]{"视频", "图片", "文章"});
    }

    public String getGroupId() {
        // Returns the value read in onCreateMethod; it is null before that runs.
        return groupId;
    }
}
