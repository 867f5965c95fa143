/*
 * Hosts a two-page pager of nearby groups and nearby people under a sliding tab strip, with a
 * search box above it. initView looks up the views, wires the listeners, then builds the fragment
 * list and the pager. The listeners read fragmentArrayList only when input arrives, and by then
 * initData has filled it. Text that is typed, or submitted with Enter, goes to keyWordSearch on
 * the current page, but only when that page is the group fragment; the people page gets no search.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.search.view.mViewPager;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.find.fragment.FragmentNearGroup;
import com.lannotor.eyed.version3.view.find.fragment.FragmentNearPerson;

import java.util.ArrayList;

public class NearActivity extends BaseActivity {
    //返回
    private ImageView backArrow;
    //删除图片
    private ImageView deleteImg;
    //搜索输入框
    private EditText searchEdit;
    //搜索
    private TextView searchTxt;
    //mViewPager
    private mViewPager activityViewpager;
    /**
     * Holds the two page fragments in tab order: index 0 is the group page and index 1 the people
     * page, matching tabTile. The pager adapter and both search listeners index into it with the
     * pager's current item.
     */
    private ArrayList<Fragment> fragmentArrayList;
    //SlidingTabLayout
    private SlidingTabLayout tabLayout;
    //标签标题
    private final String[] tabTile = {"附近的群", "附近的人"};

    @Override
    protected int setContentView() {
        return R.layout.activity_find_near;
    }

    /**
     * 跳转到附近的人
     *
     * @param context
     */
    public static void enterFragmentNearActivity(Context context) {
        Intent intent = new Intent(context, NearActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        // initView must run before initEvent, because initEvent dereferences the view fields that
        // initView assigns.
        initView();
        initEvent();
        initData();

    }

    private void initView() {
        backArrow = (ImageView) findViewById(R.id.activity_find_near_arrow);
        deleteImg = (ImageView) findViewById(R.id.delete_img);
        searchEdit = (EditText) findViewById(R.id.edit);
        searchTxt = (TextView) findViewById(R.id.search_txt);
        activityViewpager = (mViewPager) findViewById(R.id.activity_viewpager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.home_find_tabLayout);
    }

    private void initEvent() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty string, which hides this
                // button, shows the search label and passes an empty keyword to the group page.
                searchEdit.setText("");
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Swaps the clear button and the search label: empty text shows the label, and any
                // text shows the clear button. Nothing is trimmed here, so a single space counts
                // as text.
                if (TextUtils.isEmpty(s.toString())) {
                    deleteImg.setVisibility(View.GONE);
                    searchTxt.setVisibility(View.VISIBLE);
                } else {
                    deleteImg.setVisibility(View.VISIBLE);
                    searchTxt.setVisibility(View.GONE);
                }

                String str = s.toString();
                // Search runs on every edit, not only on Enter. For example, typing "ab" on page 0
                // calls keyWordSearch with "a" and then with "ab", while on page 1 nothing is
                // called.
                Fragment fragment = fragmentArrayList.get(activityViewpager.getCurrentItem());
                if (fragment instanceof FragmentNearGroup) {
                    ((FragmentNearGroup) fragment).keyWordSearch(str);
                }
            }
        });


        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shows the cursor again after the Enter handler hid it. Returning false lets the
                // EditText still handle the touch itself, so it can place the cursor and take
                // focus.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchEdit.setCursorVisible(true);
                }
                return false;
            }
        });


        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts once per Enter press by ignoring the key-up event. The trimmed text is what
                // gets searched, so " ab " searches "ab". Text that trims to empty is cleared from
                // the box, which in turn fires the text watcher.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String str = searchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(str)) {
                        searchEdit.setText("");
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    Fragment fragment = fragmentArrayList.get(activityViewpager.getCurrentItem());
                    if (fragment instanceof FragmentNearGroup) {
                        ((FragmentNearGroup) fragment).keyWordSearch(str);
                    }

                    // Hides the cursor after a submit, and the touch listener shows it again.
                    // Returning false also leaves the key event to the default handling.
                    searchEdit.setCursorVisible(false);
                }
                return false;
            }
        });


    }

    private void initData() {
        fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(new FragmentNearGroup());
        fragmentArrayList.add(new FragmentNearPerson());
        activityViewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        activityViewpager.addOnPageChangeListener(pageChangeListener);
        // The tab strip follows the pager and takes its titles from tabTile, so its tab count
        // comes from that two-element array.
        tabLayout.setViewPager(activityViewpager, tabTile);
        // With only two pages, an offscreen limit of 1 keeps the hidden page alive too, so neither
        // fragment's view is torn down when the user switches tabs.
        activityViewpager.setOffscreenPageLimit(1);
        activityViewpager.setCurrentItem(0);
    }


    /**
     * Serves fragments straight from fragmentArrayList, so page count and order follow that list.
     * getPageTitle indexes tabTile with the same position, so the list and the array must stay the
     * same length.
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

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    break;
                case 1:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


}
