package com.lannotor.eyed.home.message.activity.test;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lannotor.eyed.home.message.face.adapter.NoHorizontalScrollerVPAdapter;

import java.util.List;

/**
 * The pages of the campaign home: the fragment pager of NoHorizontalScrollerVPAdapter.
 */
public class MyPagerAdapter extends NoHorizontalScrollerVPAdapter {

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
