/*
 * Hosts three feed fragments in a ViewPager with a matching row of tab labels. Tapping a label
 * changes the page, and every page change pauses the playing video and marks the matching label.
 * Child feeds report their active player through setCurrentPlayer, and this class pauses it when
 * the page changes, when the fragment is hidden or when it is paused.
 */
package com.lannotor.eyed.home.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.home.home.fragment.FragmentHomeAttention;
import com.lannotor.eyed.home.home.fragment.FragmentHomeFriends;
import com.lannotor.eyed.home.home.fragment.FragmentHomeSift;
import com.lannotor.eyed.home.home.player.CustomExoPlayer;

/**
 * 旧主界面的首页：精选、关注、好友三个视频信息流，切换或离开时暂停正在播放的视频
 */
public class FragmentHomeVideo extends Fragment {

    private ViewPager mViewPager;
    /**
     * Tab order must match the fragments array: index i of one belongs to index i of the other.
     */
    private TextView[] tabs;
    private Fragment[] fragments;
    /**
     * The last player a child reported; it is paused but never cleared here.
     */
    private CustomExoPlayer currentPlayer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_video, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.fragment_home_video_viewPager);
        tabs = new TextView[]{
                (TextView) view.findViewById(R.id.fragment_home_video_sift),
                (TextView) view.findViewById(R.id.fragment_home_video_attention),
                (TextView) view.findViewById(R.id.fragment_home_video_friends)};
        // The pager asks getItem only for a page it has not yet added, and then receives this
        // array's instance.
        fragments = new Fragment[]{new FragmentHomeSift(), new FragmentHomeAttention(), new FragmentHomeFriends()};
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pauses before marking the new tab, so the video of the page being left stops.
                pauseCurrentPlayer();
                selectTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tab taps only move the pager, which leaves the pausing and tab marking to
                    // onPageSelected.
                    mViewPager.setCurrentItem(position);
                }
            });
        }
        // The initial page does not fire onPageSelected, so the first tab is marked by hand.
        selectTab(0);
        return view;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Exactly one label is selected: for position 1, tabs 0 and 2 are cleared and tab 1 is
            // set.
            tabs[i].setSelected(i == position);
        }
    }

    /** 子页面切换视频时告知当前的播放器 */
    public void setCurrentPlayer(CustomExoPlayer player) {
        this.currentPlayer = player;
    }

    private void pauseCurrentPlayer() {
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Only hiding pauses the video; showing the fragment again does not resume it.
            pauseCurrentPlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCurrentPlayer();
    }
}
