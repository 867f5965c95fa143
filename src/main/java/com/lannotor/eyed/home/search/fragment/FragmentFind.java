/*
 * Hosts four search pages (content, community, friend, nearby) in a ViewPager, with a tab row kept
 * in step both ways: tapping a tab sets the page, and a page change marks the matching tab.
 * Tapping the search text opens SearchActivity for a keyword. The returned keyword is stored in a
 * static String, shown in the search text, and handed to the page on screen; the other pages read
 * it through getSearchTxt. A "page" argument picks the starting page once the pager can take it.
 */
package com.lannotor.eyed.home.search.fragment;

import android.content.Intent;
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
import com.lannotor.eyed.home.search.activity.SearchActivity;

/**
 * 旧主界面的发现页：按关键字搜索内容、社群、用户和附近的群，搜索框打开关键字选择页
 */
public class FragmentFind extends Fragment {

    /**
     * This is the index of NearFragment in the fragments array, so page order and array order must
     * stay in step.
     */
    public static final int PAGE_NEAR = 3;
    private static final int REQUEST_KEYWORD = 5;
    /**
     * It is static, so every instance shares it and it outlives this fragment. It starts empty.
     */
    private static String searchTxt = "";

    private ViewPager mViewPager;
    private TextView mSearchText;
    private TextView[] tabs;
    private Fragment[] fragments;

    /** 各搜索页共用的搜索文字 */
    public static String getSearchTxt() {
        return searchTxt;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_search, container, false);
        mSearchText = (TextView) view.findViewById(R.id.fragment_find_search_text);
        mViewPager = (ViewPager) view.findViewById(R.id.fragment_find_search_viewPager);
        tabs = new TextView[]{
                (TextView) view.findViewById(R.id.fragment_find_search_content),
                (TextView) view.findViewById(R.id.fragment_find_search_community),
                (TextView) view.findViewById(R.id.fragment_find_search_friend),
                (TextView) view.findViewById(R.id.fragment_find_search_near)};
        fragments = new Fragment[]{new ContentFragment(), new CommunityFragment(), new FriendFragment(), new NearFragment()};
        // The limit equals the page count, so all four pages stay created while the user swipes.
        mViewPager.setOffscreenPageLimit(fragments.length);
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a restore, the FragmentManager returns the existing fragment instead of
                // calling getItem. Storing it here keeps the array pointing at the live pages, so
                // search() reaches the page that is actually on screen.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragments[position] = fragment;
                return fragment;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
        }
        mSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("keyword", searchTxt);
                startActivityForResult(intent, REQUEST_KEYWORD);
            }
        });
        // The pager starts at page 0 and fires no page-change event for it, so the first tab is
        // marked by hand.
        selectTab(0);
        if (getArguments() != null) {
            // A missing "page" argument gives 0; PAGE_NEAR selects the nearby page.
            showPage(getArguments().getInt("page", 0));
        }
        return view;
    }

    /** 页面先排好再切换：页面创建前变为可见的附近页还没有它的 handler */
    public void showPage(final int page) {
        if (mViewPager != null) {
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(page);
                }
            });
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request's reply with resultCode 5 and a non-null Intent triggers a search. Any
        // other result leaves the current text and results unchanged.
        if (requestCode == REQUEST_KEYWORD && resultCode == 5 && data != null) {
            search(data.getStringExtra("keyword"));
        }
    }

    /** 搜索文字交给当前页面搜索，其他页面显示时各自搜索 */
    public void search(String keyword) {
        // A null keyword becomes "", so getSearchTxt never returns null.
        searchTxt = keyword == null ? "" : keyword;
        mSearchText.setText(searchTxt);
        // The current pager index selects the array entry, and its type picks the call. For
        // example, on page 2 FriendFragment.keyWordSearch runs.
        Fragment current = fragments[mViewPager.getCurrentItem()];
        if (current instanceof ContentFragment) {
            ((ContentFragment) current).keyWordSearch(searchTxt);
        } else if (current instanceof CommunityFragment) {
            ((CommunityFragment) current).keyWordSearch(searchTxt);
        } else if (current instanceof FriendFragment) {
            ((FriendFragment) current).keyWordSearch(searchTxt);
        } else if (current instanceof NearFragment) {
            ((NearFragment) current).keyWordSearch(searchTxt);
        }
    }
}
