/*
 * Hosts three group pages (MineGroupFragment, NearFragment, CommunityFragment) in a pager that
 * opens on the middle page, together with a search field and an add button that opens a popup for
 * creating or joining a group. onInitUI calls initView, initEvent and initData in that order: the
 * views are looked up first, listeners are attached, and the page list is built last. The list
 * order fixes the page indexes 0, 1 and 2, and the group, local and more buttons use those
 * indexes. When a page is selected, onPageSelected swaps the three button icons between their _h
 * and _n drawables.
 */
package com.lannotor.eyed.version3.view.communityGroup;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.mine.activity.CreateCommunityActivity;
import com.lannotor.eyed.home.search.view.mViewPager;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.view.communityGroup.activity.JoinGroupActivity;
import com.lannotor.eyed.version3.view.communityGroup.activity.SearchHistoryActivity;
import com.lannotor.eyed.version3.view.communityGroup.view.AddPopupWindow;

import java.util.ArrayList;

public class FragmentCommunityGroup extends BaseFragment {
    private ImageView deleteImg;
    private ImageView group;
    private ImageView local;
    private ImageView more;
    private ImageView addImg;
    private mViewPager fragmentViewpager;
    private TextView searchTxt;
    /**
     * Holds one empty title per page. getPageTitle indexes this array directly, so it needs at
     * least as many entries as fragmentArrayList.
     */
    private static final String[] tabTile = {"", "", ""};
    /**
     * Built in initData. The adapter, the three page buttons and setCurrentFragment all read it.
     */
    private ArrayList<Fragment> fragmentArrayList;


    private MineGroupFragment mineGroupFragment;
    private NearFragment nearFragment;
    private CommunityFragment communityFragment;

    /**
     * Created on the first tap of the add button and reused after that. onDetach dismisses it and
     * resets it to null.
     */
    private AddPopupWindow addPopupWindow;
    private TabLayout tabLayout;
    private DataLoadFailedView failedView;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_community_group;
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first, because initEvent and initData dereference the view fields it
        // assigns.
        initView(mRootView);
        initEvent();
        initData();
    }

    private void initView(View view) {
        deleteImg = view.findViewById(R.id.fragment_delete_img);
        group = view.findViewById(R.id.group);
        local = view.findViewById(R.id.local);
        more = view.findViewById(R.id.more);
        searchTxt = view.findViewById(R.id.fragment_edit);
        addImg = view.findViewById(R.id.fragment_group_add);
        fragmentViewpager = view.findViewById(R.id.activity_viewpager);
        tabLayout = view.findViewById(R.id.fragment_home_find_tabLayout);
        failedView = view.findViewById(R.id.failed_view);
    }

    /**
     * Dismisses the popup before acting. The create or join screen opens only when isLogin returns
     * true, and any other view id is ignored.
     */
    AddPopupWindow.OnItemClickListener onItemClickListener = new AddPopupWindow.OnItemClickListener() {
        @Override
        public void itemClick(View v) {
            switch (v.getId()) {
                case R.id.create_group:
                    addPopupWindow.dismiss();
                    if (MyApplication.getInstance().isLogin(mActivity)) {
                        CreateCommunityActivity.enterCreateCommunityActivity(mActivity, "");
                    }
                    break;
                case R.id.add_group:
                    addPopupWindow.dismiss();
                    if (MyApplication.getInstance().isLogin(mActivity)) {
                        JoinGroupActivity.enterJoinGroupActivity(mActivity);
                    }
                    break;
            }

        }
    };

    private void initEvent() {
        searchTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchHistoryActivity.enterSearchHistoryActivity(mActivity);
            }
        });
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button's icon is set here. The other two icons are reset by
                // onPageSelected once the page actually changes.
                group.setImageResource(R.drawable.eyed_icon_me_h);
                // The null check covers a tap that comes before initData has built the list. Index
                // 0 is the first page added there.
                if (fragmentArrayList != null && fragmentArrayList.get(0) != null) {
                    fragmentViewpager.setCurrentItem(0);
                }
            }
        });
        local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                local.setImageResource(R.drawable.eyed_icon_near_h);
                if (fragmentArrayList != null && fragmentArrayList.get(1) != null) {
                    fragmentViewpager.setCurrentItem(1);
                }
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.setImageResource(R.drawable.eyed_icon_more_h);
                if (fragmentArrayList != null && fragmentArrayList.get(2) != null) {
                    fragmentViewpager.setCurrentItem(2);
                }
            }
        });
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created lazily. The listener is set again on every tap, so the popup always
                // reports to onItemClickListener.
                if (addPopupWindow == null) {
                    addPopupWindow = new AddPopupWindow(mActivity);
                }
                addPopupWindow.setOnItemClickListener(onItemClickListener);
                addPopupWindow.showPopupWindow(v);
            }
        });
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which then hides deleteImg because the
                // text is empty.
                searchTxt.setText("");
            }
        });

        searchTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is shown only while there is text. The focus listener below also
                // toggles it, so whichever of the two fires last decides its visibility.
                if (TextUtils.isEmpty(s.toString())) {
                    deleteImg.setVisibility(View.GONE);

                } else {
                    deleteImg.setVisibility(View.VISIBLE);
                }
                String content = s.toString();
                Fragment fragment = fragmentArrayList.get(fragmentViewpager.getCurrentItem());

            }
        });
        searchTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    deleteImg.setVisibility(View.VISIBLE);
                } else {
                    deleteImg.setVisibility(View.GONE);
                }
            }
        });

        searchTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shows the cursor again when the field is touched. The enter-key handler hides it
                // after a search.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchTxt.setCursorVisible(true);
                }
                // Returning false leaves the touch unconsumed, so the field still gets its normal
                // focus and cursor handling.
                return false;
            }
        });
        searchTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter produces both a down and an up event. Checking ACTION_DOWN means one key
                // press is handled only once.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String value = searchTxt.getText().toString().trim();
                    // Whitespace-only input is cleared. For example, "   " trims to "" and the
                    // field is set empty, which also hides deleteImg through the TextWatcher.
                    if (TextUtils.isEmpty(value)) {
                        searchTxt.setText("");
                    }
                    // Hides the soft keyboard using the window token of the activity's focused
                    // view. This requires getCurrentFocus() to return a view, because the result
                    // is dereferenced directly.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(mActivity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    Fragment fragment = fragmentArrayList.get(fragmentViewpager.getCurrentItem());
                    searchTxt.setCursorVisible(false);
                }
                // Returning false lets every key, including enter, continue to the field's default
                // handling.
                return false;
            }
        });
    }


    /**
     * setText fires the TextWatcher, so deleteImg visibility follows the new keyword.
     */
    public void setSearchTxt(String keyword) {
        searchTxt.setText(keyword);
    }

    @NonNull
    public String getSearchTxt() {
        // Never returns null: a null Editable gives "".
        return searchTxt.getText() == null ? "" : searchTxt.getText().toString();
    }

    public void setFailedViewVisibility(boolean isShow) {
        if (failedView == null) return;
    }

    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };


    /**
     * Only onPageSelected acts. It keeps exactly one of the three icons on its _h drawable.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each case highlights the button for that page and resets the other two. A position
            // outside 0 to 2 leaves all three icons unchanged.
            switch (position) {
                case 0:
                    group.setImageResource(R.drawable.eyed_icon_me_h);
                    local.setImageResource(R.drawable.eyed_icon_near_n);
                    more.setImageResource(R.drawable.eyed_icon_more_n);
                    break;
                case 1:
                    group.setImageResource(R.drawable.eyed_icon_me_n);
                    local.setImageResource(R.drawable.eyed_icon_near_h);
                    more.setImageResource(R.drawable.eyed_icon_more_n);
                    break;
                case 2:
                    group.setImageResource(R.drawable.eyed_icon_me_n);
                    local.setImageResource(R.drawable.eyed_icon_near_n);
                    more.setImageResource(R.drawable.eyed_icon_more_h);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void initData() {
        fragmentArrayList = new ArrayList<>();
        mineGroupFragment = new MineGroupFragment();
        nearFragment = new NearFragment();
        communityFragment = new CommunityFragment();
        // The order of these add calls defines the page indexes: 0 for mineGroupFragment, 1 for
        // nearFragment, 2 for communityFragment.
        fragmentArrayList.add(mineGroupFragment);
        fragmentArrayList.add(nearFragment);
        fragmentArrayList.add(communityFragment);
        // The child fragment manager is used because these pages are nested inside this fragment.
        fragmentViewpager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        fragmentViewpager.addOnPageChangeListener(pageChangeListener);
        fragmentViewpager.setNoHorizontalScroll(true);//关闭viewpager滑动
        // setupWithViewPager builds one tab per adapter page, using the empty titles from
        // getPageTitle.
        tabLayout.setupWithViewPager(fragmentViewpager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // With three pages, a limit of 2 keeps every page alive from any position. From page 0,
        // pages 1 and 2 are both within two steps.
        fragmentViewpager.setOffscreenPageLimit(2);
        // Opens on index 1, the nearFragment page.
        fragmentViewpager.setCurrentItem(1);

        // Sets failedView up as a loading display: no reload control, the loading_anim drawable
        // and an empty title.
        failedView.setReloadVisibility(false);
        failedView.setImage(R.drawable.loading_anim);
        failedView.setContentTvTitle("");
        setFailedViewVisibility(true);
    }

    @Override
    public void onDetach() {
        // Dismissing and clearing the popup here means the next add tap builds a new one with
        // whatever mActivity is at that time.
        super.onDetach();
        if (addPopupWindow != null) {
            addPopupWindow.dismiss();
            addPopupWindow = null;
        }
    }

    public void setCurrentFragment(int index) {
        // Indexes at or beyond the page count are ignored; for example, 3 with three pages does
        // nothing. The null check covers calls made before initView.
        if (fragmentViewpager != null && fragmentArrayList.size() > index) {
            fragmentViewpager.setCurrentItem(index);
        }
    }

    /**
     * Serves pages straight from fragmentArrayList. FragmentPagerAdapter calls getItem only when
     * its fragment manager has no fragment stored for that position yet.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentArrayList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentArrayList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTile[position];
        }
    }

}
