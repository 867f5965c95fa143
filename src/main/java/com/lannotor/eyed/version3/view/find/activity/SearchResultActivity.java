/*
 * Shows search results for a keyword passed in by Intent, with result fragments hosted in a
 * ViewPager that is linked to a TabLayout. enterSearchResultActivity stores the keyword under
 * "keyStr". initView reads it back, fills the search box, builds the fragment list and pager
 * adapter, then wires the box through initEvent. Pressing Enter in the box, or receiving a
 * matching UpdateEvent, passes the text to search. search stores it in strKey and calls OnLoad on
 * whichever fragment the pager is showing. The pager adapter writes each instantiated fragment
 * back into mFragmentList so that search reaches the live instance.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.TabUtils;
import com.lannotor.eyed.version3.view.find.fragment.FragmentAll;
import com.lannotor.eyed.version3.view.find.fragment.FragmentGroup;
import com.lannotor.eyed.version3.view.find.fragment.FragmentInformation;
import com.lannotor.eyed.version3.view.find.fragment.FragmentUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：搜索界面
 */
public class SearchResultActivity extends BaseActivity{
    /**
     * Page titles, indexed by pager position; getPageTitle reads TAB_TITLE[position], so it needs
     * at least as many entries as mFragmentList has pages (one each here).
     */
    private static final String[] TAB_TITLE = {""};

    @BindView(R.id.tabLayout)
    protected TabLayout mTabLayout;  //表格
    @BindView(R.id.viewpager)
    protected ViewPager mViewPager;  //页数
    @BindView(R.id.activity_search_delete_img)
    protected ImageView searchDeleteImg;  //搜索删除图
    @BindView(R.id.activity_search_cancel)
    protected TextView cancel;  //取消
    /**
     * Looked up with findViewById in initView rather than bound, so it stays null until initView
     * runs.
     */
    private EditText activity_search_edit;
    /**
     * Pages in pager order; created in initView and later updated by
     * MyPagerAdapter.instantiateItem, so it is null before initView.
     */
    private List<Fragment> mFragmentList;   //Fragment列表
    /**
     * Current keyword: first the Intent extra, then replaced by every call to search, and returned
     * by getKyeString.
     */
    private String strKey = "";


    //初始化界面
    @Override
    protected void initView(Bundle savedInstanceState,SharedPreferencesUtil sharedPreferencesUtil) {
        Intent i = getIntent();
        // getStringExtra returns null when the activity is started without the extra, so strKey
        // and the box text can start out null.
        strKey = i.getStringExtra("keyStr");
        activity_search_edit = (EditText)findViewById(R.id.activity_search_edit);  //搜索框
        activity_search_edit.setText(strKey);
        //初始化Fragment
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new FragmentInformation());  //资讯
        // The adapter is set before setupWithViewPager so the tabs are created from its pages and
        // titles.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
        // Queued with post so the indicator is adjusted after the tab layout has been laid out; it
        // passes 20 and 20 to TabUtils.setIndicator.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabUtils.setIndicator(SearchResultActivity.this, mTabLayout, 20, 20);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {  //取消
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Runs last because initEvent uses activity_search_edit, which is only looked up above.
        initEvent();
    }
    //进入搜索结果界面
    public static void enterSearchResultActivity(Context context, String keyStr){
        // The keyword goes under the "keyStr" key, the same key initView reads back.
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("keyStr",keyStr);
        context.startActivity(intent);
    }

    public void setFragment(int fragment) {
        // An index equal to or past the list size is ignored, so a caller can pass any page number
        // without the pager moving out of range.
        if (mFragmentList != null && mFragmentList.size() > fragment) {
            mViewPager.setCurrentItem(fragment);
        }
    }
    /**
     * Returns the keyword the screen was opened with, or the last one passed to search.
     */
    public String getKyeString(){
        return strKey;
    }
    /**
     * Sets up the clear button, the clear button's visibility and the Enter-to-search key
     * handling.
     */
    private void initEvent() {
        searchDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged below, which then hides this button.
                activity_search_edit.setText("");
            }
        });
        activity_search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher is added after initView has already set the text, so the button's
                // first visibility comes from the layout, not from this check.
                if (TextUtils.isEmpty(editable.toString())) {
                    searchDeleteImg.setVisibility(View.GONE);
                } else {
                    searchDeleteImg.setVisibility(View.VISIBLE);
                }
            }
        });
        activity_search_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only ACTION_DOWN is handled, so one Enter press, which sends both a down and an
                // up event, searches once.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    search(activity_search_edit.getText().toString());
                }
                // Returning false leaves the key unconsumed, so the EditText still applies its
                // default key handling.
                return false;
            }
        });
    }
    /**
     * On event code 5 or the logout code, the box is cleared and search runs with the now empty
     * text, so the current page reloads with an empty keyword.
     */
    public void onEventMainThread(UpdateEvent event) {
        if (5 == event.getCode() ||
                EventBusUtils.EventCode.LOGOUT == event.getCode()) {
            if (activity_search_edit!=null) {
                activity_search_edit.getText().clear();
            }
            search(activity_search_edit.getText().toString());
        }
    }
    /**
     * Stores the keyword, then calls OnLoad on the current page according to its concrete type; a
     * page of any other type gets no call. Example: with page 0 a FragmentInformation, Enter on
     * "abc" calls its OnLoad("abc").
     */
    private void search(String str) {
        strKey = str;
        if (mFragmentList.get(mViewPager.getCurrentItem()) != null) {
            Fragment fragment = mFragmentList.get(mViewPager.getCurrentItem());
            if (fragment instanceof FragmentAll) {
                ((FragmentAll) fragment).OnLoad(strKey);
            } else if (fragment instanceof FragmentInformation) {
                ((FragmentInformation) fragment).OnLoad(strKey);
            } else if (fragment instanceof FragmentUser) {
                ((FragmentUser) fragment).OnLoad(strKey);
            } else if (fragment instanceof FragmentGroup) {
                ((FragmentGroup) fragment).OnLoad(strKey);
            }
        }
    }

    //设置界面
    @Override
    protected int setContentView() {
        // Layout resource for this screen.
        return R.layout.activity_searchresult;
    }

    //适配器
    class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Pager adapter whose page count, pages and titles all come from mFragmentList and
         * TAB_TITLE.
         */
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass can return a fragment that the FragmentManager has kept or restored,
            // not the one from getItem. Storing it back lets search call OnLoad on the instance
            // actually on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            return fragment;
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLE[position];
        }
    }

}
