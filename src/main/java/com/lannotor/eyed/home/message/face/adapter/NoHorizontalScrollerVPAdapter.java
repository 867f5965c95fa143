/*
 * Serves a fixed list of prebuilt fragments to a ViewPager by index, with the page count equal to
 * the list size.
 */
package com.lannotor.eyed.home.message.face.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the face panel.
 */
public class NoHorizontalScrollerVPAdapter extends FragmentPagerAdapter {

    /**
     * The list is kept by reference. Changing it means calling notifyDataSetChanged, and
     * FragmentPagerAdapter reuses fragments it already added, so a replaced entry may not show.
     */
    private final List<Fragment> fragments;

    public NoHorizontalScrollerVPAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
