/*
 * Shows a tabbed pager of group labels, one tab and page per label name. onInitUI sets up the
 * pager and then fetches labels over HTTP, or rebuilds tabs from cache when offline. A successful
 * response fills the parallel title and channelId lists and saves each list's toString text to
 * shared preferences. setChannelTxt then re-parses that saved text, or falls back to six fixed
 * defaults, and rebinds the pager. The adapter reads title directly, so every change to title must
 * be followed by a rebind or notify. An edit_label event runs the fetch again.
 */
package com.lannotor.eyed.version3.view.find.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.view.find.activity.GroupLabelActivity;
import com.lannotor.eyed.version3.view.find.utils.CategoryTabStrips;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;
import com.lannotor.eyed.version3.view.find.utils.PagerSlidingTabStrips;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFindGroup extends BaseFragment {
    private static String TAG = "FragmentFindGroup";
    @BindView(R.id.category_strip)
    protected CategoryTabStrips mCategoryTabStrips;
    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;
    @BindView(R.id.add_more1)
    protected ImageView mMore;
    @BindView(R.id.home_tab_tabs)
    protected PagerSlidingTabStrips mPagerSlidingTabs;
    private GroupPagerAdapter myPagerAdapter;
    /**
     * title and channelId are filled together, index by index; title sets the page count and each
     * page's content, while channelId is only passed to GroupLabelActivity and persisted.
     */
    private ArrayList<String> title;//频道
    private ArrayList<String> channelId;
    /**
     * Page last selected by the user; setChannelTxt restores it after swapping the adapter back
     * in.
     */
    private int mIndex;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_home_find_group;
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView();
        initListener();
    }

    private void initView() {
        // Paired with the unregister in onDestroyView, so events reach only a fragment whose view
        // is alive.
        EventBusUtils.register(this);
        title = new ArrayList<>();
        channelId = new ArrayList<>();
        myPagerAdapter = new GroupPagerAdapter(getChildFragmentManager());
        // Keeps up to three pages on each side of the current one alive instead of rebuilding
        // them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(myPagerAdapter);
        mPagerSlidingTabs.setBackgroundResource(R.color.white);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Bound after setAdapter so the strip can read page titles from the adapter.
        mPagerSlidingTabs.setViewPager(mViewPager);
    }

    private void initListener() {
        mMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the live lists, which may hold fetched labels, cached labels or the fixed
                // defaults.
                GroupLabelActivity.enterGroupLabelActivity(mActivity, title, channelId);
            }
        });
        // The pager starts empty, because title is empty until setChannelTxt runs from onFinished
        // or from the offline branch.
        GetGroupLabel();
    }

    /**
     * Event bus main-thread handler; only the edit_label code triggers a refetch, and any other
     * code is ignored.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case EventBusUtils.EventCode.edit_label:
                GetGroupLabel();
                break;
        }
    }

    private void GetGroupLabel() {
        // Offline: after the toast, tabs are rebuilt from the last stored labels, or from defaults
        // if nothing is stored.
        if (NetUtils.isNetConnected(mActivity)) {
            HttpFindUtils.httpGetSearchfindGroupLabels(resultCallBackListener);
        } else {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
            setChannelTxt();
        }
    }

    /**
     * onFinished re-reads preferences instead of using the lists directly, so the tabs show what
     * onSuccess just stored, or the older stored value when onSuccess stored nothing.
     */
    OnHttpResultListener<String> resultCallBackListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String content) {
            LogUtil.i(TAG, "获取社群标签返回的数据" + content);
            if (content != null) {
                try {
                    JSONObject json = new JSONObject(content);
                    String returnCode = json.getString("code");
                    // The lists and stored text are replaced only when code is "0000" and result
                    // is non-empty; otherwise the previous values stay.
                    if ("0000".equals(returnCode)) {
                        JSONArray jsonArray = json.getJSONArray("result");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            title.clear();
                            channelId.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // A null labelName or labelId is kept as an empty string, so both
                                // lists grow by one entry per element.
                                String labelName = object.isNull("labelName") ? "" : object.getString("labelName");
                                String labelId = object.isNull("labelId") ? "" : object.getString("labelId");
                                title.add(labelName);
                                channelId.add(labelId);
                            }
                            // Stored in ArrayList.toString form; for example, names a and b are
                            // saved as "[a, b]", which setChannelTxt parses back.
                            SharedPreferencesUtil.getInstance().put(mActivity, "group_labels", title.toString());
                            SharedPreferencesUtil.getInstance().put(mActivity, "group_labels_id", channelId.toString());
                        }
                    }


                } catch (JSONException e) {
                    // Malformed JSON is only logged; onFinished still rebuilds the tabs from what
                    // is already stored.
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onError(Throwable ex) {
        }

        @Override
        public void onFinished() {
            setChannelTxt();
        }
    };

    //保存的值是列表的toString()形式，如"[a, b]"，解析失败时使用默认标签
    private void setChannelTxt() {
        String labels = SharedPreferencesUtil.getInstance().get(mActivity, "group_labels", "").toString();
        String labels_ids = SharedPreferencesUtil.getInstance().get(mActivity, "group_labels_id", "").toString();
        // Longer than 2 means more than just "[]". Example: "[7, 9]" is stripped to "7, 9", split
        // into "7" and " 9", and trimmed to the ids 7 and 9.
        if (!TextUtils.isEmpty(labels_ids) && labels_ids.length() > 2) {
            channelId.clear();
            labels_ids = labels_ids.substring(1, labels_ids.length() - 1);
            if (TextUtils.isEmpty(labels_ids)) {
                channelId.add("1");
                channelId.add("2");
                channelId.add("3");
                channelId.add("4");
                channelId.add("5");
                channelId.add("6");
            } else {
                String[] strings = labels_ids.split(",");
                for (int i = 0; i < strings.length; i++) {
                    if (!TextUtils.isEmpty(strings[i])) {
                        channelId.add(strings[i].trim());
                    }
                }
            }
        } else {
            // No stored ids, or only "[]": use the six fixed default ids.
            channelId.clear();
            channelId.add("1");
            channelId.add("2");
            channelId.add("3");
            channelId.add("4");
            channelId.add("5");
            channelId.add("6");
        }

        // Names are parsed the same way as the ids above, with a fallback to six fixed default
        // names.
        if (!TextUtils.isEmpty(labels) && labels.length() > 2) {
            title.clear();
            labels = labels.substring(1, labels.length() - 1);
            if (TextUtils.isEmpty(labels)) {
                title.add("电影");
                title.add("美食");
                title.add("科技");
                title.add("数码");
                title.add("体育");
                title.add("搞笑");
            } else {
                String[] strings = labels.split(",");
                for (int i = 0; i < strings.length; i++) {
                    if (!TextUtils.isEmpty(strings[i])) {
                        title.add(strings[i].trim());
                    }
                }
            }
        } else {
            title.clear();
            title.add("电影");
            title.add("美食");
            title.add("科技");
            title.add("数码");
            title.add("体育");
            title.add("搞笑");

        }
        if (myPagerAdapter == null) {
            myPagerAdapter = new GroupPagerAdapter(getChildFragmentManager());
        }
        // Setting the adapter again makes the ViewPager rebuild its pages for the new title list;
        // mIndex is restored afterwards, because a rebind resets the current page.
        mViewPager.setAdapter(myPagerAdapter);
        mPagerSlidingTabs.setViewPager(mViewPager);
        mViewPager.setCurrentItem(mIndex);
        mPagerSlidingTabs.notifyDataSetChanged();
        myPagerAdapter.notifyDataSetChanged();

    }

    /**
     * Builds one FragmentCommonGroup per entry in the enclosing fragment's title list;
     * FragmentStatePagerAdapter saves state and destroys fragments that fall outside the offscreen
     * limit.
     */
    public class GroupPagerAdapter extends FragmentStatePagerAdapter {

        public GroupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets only its label name, not the matching channelId.
            return FragmentCommonGroup.newInstance(title.get(position));
        }

        @Override
        public int getCount() {
            return title.size();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtils.unregister(this);
    }
}
