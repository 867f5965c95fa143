/*
 * Shows a tabbed pager of news channels, driven by two parallel lists of titles and ids. On setup,
 * channel lists stored in SharedPreferences fill the tabs, then a network request for the user's
 * channels may replace them. A successful reply is written back to the same preference keys and
 * setChannelTxt rereads it, so the tabs are filled from the stored strings whether the data came
 * from the network or from an earlier save. Events with code 5 or the edit_channel code fetch the
 * channels again. The pager adapter builds a FragmentCommonNews per title and reuses cached
 * instances only for titles that appear once.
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

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.PagerSlidingTabStrip;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.view.find.activity.ChannelActivity;
import com.lannotor.eyed.version3.view.find.entity.ChannelData;
import com.lannotor.eyed.version3.view.find.utils.CategoryTabStrip;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFindNews extends BaseFragment {

    private static String TAG = "FragmentFindNews";
    @BindView(R.id.category_strip)
    protected CategoryTabStrip mCategoryTabStrip;
    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;
    @BindView(R.id.add_more)
    protected ImageView mMore;
    /**
     * Position of the selected page. It is updated on each page change and used by setChannelTxt
     * to restore the selection after the channel lists are rebuilt.
     */
    private int mIndex;
    private ArrayList<String> title;//栏目标题集合
    /**
     * Channel ids in the same order as title. The pager reads only title, while both lists are
     * passed to ChannelActivity and saved together.
     */
    private ArrayList<String> channelId;
    /**
     * Cache of FragmentCommonNews instances for titles that appear once. getItem searches it, and
     * it is emptied when a new channel list arrives from the network.
     */
    private List<Fragment> mFragmentList;
    private NewsPagerAdapter myPagerAdapter;
    private PagerSlidingTabStrip mPagerSlidingTab;

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first because it creates the lists, adapter and tab strip that
        // setChannelTxt fills and refreshes. initListener then starts the network fetch that may
        // replace the stored channels.
        initView();
        setChannelTxt();
        initListener();
    }

    private void initView() {
        // The channel-editing button is shown only when a user id is set.
        if (TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
            mMore.setVisibility(View.GONE);
        } else {
            mMore.setVisibility(View.VISIBLE);
        }
        // Paired with the unregister call in onDestroyView, which bounds the time update events
        // reach onEventMainThread.
        EventBusUtils.register(this);
        title = new ArrayList<>();
        mFragmentList = new ArrayList<>();
        channelId = new ArrayList<>();
        myPagerAdapter = new NewsPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(myPagerAdapter);
        mPagerSlidingTab = (PagerSlidingTabStrip) findViewById(R.id.home_tab_tabs);
        mPagerSlidingTab.setBackgroundResource(R.color.white);    //设置tabs背景
        mPagerSlidingTab.setIndicatorColor(getResources().getColor(R.color.APP_color));     //设置tabs下划线
        mPagerSlidingTab.setDividerColor(getResources().getColor(R.color.white));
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
        // The strip is bound only after the adapter has been set on the pager.
        mPagerSlidingTab.setViewPager(mViewPager);
    }

    private void initListener() {
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the channel editor with the current title and id lists.
                ChannelActivity.enterChannelActivity(mActivity, title, channelId);
            }
        });
        getUserChannel();
    }

    /**
     * Codes 5 and edit_channel both fetch the user's channels again; any other code is ignored.
     */
    public void onEventMainThread(UpdateEvent event) {
        int code = event.getCode();
        switch (code) {
            case 5:
                getUserChannel();
                break;
            case EventBusUtils.EventCode.edit_channel:
                getUserChannel();
                break;
            default:
                break;
        }
    }

    private void getUserChannel() {
        // When offline, the toast is followed by a redraw from the stored lists, so the tabs match
        // the last saved state.
        if (NetUtils.isNetConnected(mActivity)) {
            HttpFindUtils.httpGetSearchfindUserChannels(resultCallBackListener);
        } else {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
            setChannelTxt();
        }
    }

    /**
     * Rebuilds channelId and title from strings saved in ArrayList.toString form, falling back to
     * six defaults for each. It then refreshes the strip and adapter and restores the selected
     * page.
     */
    private void setChannelTxt() {
        String string = SharedPreferencesUtil.getInstance().get(mActivity, "news_channels", "").toString();
        String id = SharedPreferencesUtil.getInstance().get(mActivity, "news_channels_id", "").toString();
        // A stored value of two characters or fewer, such as "[]", counts as nothing stored.
        // Otherwise the brackets are cut off and the rest is split on commas: "[12, 34]" becomes
        // "12, 34", then "12" and " 34", which are trimmed to "12" and "34".
        if (!TextUtils.isEmpty(id) && id.length() > 2) {
            channelId.clear();
            id = id.substring(1, id.length() - 1);
            if (TextUtils.isEmpty(id)) {
                channelId.add("1");
                channelId.add("2");
                channelId.add("3");
                channelId.add("4");
                channelId.add("5");
                channelId.add("6");
            } else {
                String[] split = id.split(",");
                for (int i = 0; i < split.length; i++) {
                    if (!TextUtils.isEmpty(split[i]))
                        channelId.add(split[i].trim());
                }
            }
        } else {
            // The six default ids line up by position with the six default titles below.
            channelId.clear();
            channelId.add("1");
            channelId.add("2");
            channelId.add("3");
            channelId.add("4");
            channelId.add("5");
            channelId.add("6");
        }

        // Titles are parsed the same way as ids, so a stored "[Hot, Sport]" yields the tabs Hot
        // and Sport.
        if (!TextUtils.isEmpty(string) && string.length() > 2) {
            title.clear();
            string = string.substring(1, string.length() - 1);
            if (TextUtils.isEmpty(string)) {
                title.add(getString(R.string.hot_fragmentfindnews_hot));
                title.add(getString(R.string.hot_fragmentfindnews_social));
                title.add(getString(R.string.hot_fragmentfindnews_science));
                title.add(getString(R.string.hot_fragmentfindnews_sport));
                title.add(getString(R.string.hot_fragmentfindnews_video));
                title.add(getString(R.string.hot_fragmentfindnews_funny));
            } else {
                String[] split = string.split(",");
                for (int i = 0; i < split.length; i++) {
                    if (!TextUtils.isEmpty(split[i]))
                        title.add(split[i].trim());
                }
            }
        } else {
            title.clear();
            title.add(getString(R.string.hot_fragmentfindnews_hot));
            title.add(getString(R.string.hot_fragmentfindnews_social));
            title.add(getString(R.string.hot_fragmentfindnews_science));
            title.add(getString(R.string.hot_fragmentfindnews_sport));
            title.add(getString(R.string.hot_fragmentfindnews_video));
            title.add(getString(R.string.hot_fragmentfindnews_funny));
        }
        // Both views are notified only after both lists are final, so the tab count and the pages
        // follow title.
        mPagerSlidingTab.notifyDataSetChanged();
        myPagerAdapter.notifyDataSetChanged();
        // Keeps the old page if it still exists. With mIndex 7 and five titles, the pager goes
        // back to page 0.
        if(mIndex<title.size()){
            mViewPager.setCurrentItem(mIndex);
        }else {
            mIndex=0;
            mViewPager.setCurrentItem(mIndex);
        }
    }

    /**
     * Handles the user-channel reply. Only code "0000" with a non-empty result array changes
     * anything, so an empty result or any other code leaves the current tabs as they are.
     */
    OnHttpResultListener<String> resultCallBackListener = new OnHttpResultListener<String>() {

        @Override
        public void onSuccess(String response) {
            LogUtil.i(TAG, "获取用户频道返回的数据" + response);
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        JSONArray jaArray = json.getJSONArray("result");
                        if (jaArray != null && jaArray.length() > 0) {
                            // The fragment cache is emptied along with the lists, so getItem
                            // creates fresh fragments for the new titles instead of matching old
                            // ones.
                            title.clear();
                            channelId.clear();
                            mFragmentList.clear();
                            if (myPagerAdapter != null) {
                                myPagerAdapter.notifyDataSetChanged();
                            }
                            for (int i = 0; i < jaArray.length(); i++) {
                                JSONObject userChannel = jaArray.getJSONObject(i);
                                ChannelData data = new ChannelData();

                                data.setChannelId(userChannel.isNull("channelId") ? "" : userChannel.getString("channelId"));
                                data.setChannelName(userChannel.isNull("channelName") ? "" : userChannel.getString("channelName"));

                                // A null or missing name or id becomes an empty string, which
                                // keeps title and channelId the same length.
                                String channelName = userChannel.isNull("channelName") ? "" : userChannel.getString("channelName");
                                String channelId1 = userChannel.isNull("channelId") ? "" : userChannel.getString("channelId");
                                title.add(channelName);
                                channelId.add(channelId1);
                            }
                            // The lists are saved in ArrayList.toString form, the format
                            // setChannelTxt parses. That call then clears and refills both lists
                            // from what was saved.
                            SharedPreferencesUtil.getInstance().put(mActivity, "news_channels", title.toString());
                            SharedPreferencesUtil.getInstance().put(mActivity, "news_channels_id", channelId.toString());
                            setChannelTxt();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onError(Throwable ex) {
            LogUtil.i(TAG, "error");
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in initView.
        EventBusUtils.unregister(this);
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_home_find_news;
    }

    /**
     * State-saving pager adapter whose page count and titles come straight from title, so title
     * must be updated before notifyDataSetChanged is called.
     */
    public class NewsPagerAdapter extends FragmentStatePagerAdapter {
        //通过有参构造设置内容
        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 设置滑动条目的名称
         */
        @Override
        public String getPageTitle(int position) {
            return title.get(position);
        }

        /**
         * 设置滑动条目的内容
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // True when the title occurs more than once. For [A, B, A], position 0 gives indexOf 0
            // and lastIndexOf 2, so it counts as shared.
            boolean shared = title.indexOf(title.get(position)) != title.lastIndexOf(title.get(position));

            for (Fragment temp : mFragmentList) {
                // A title that appears twice is not matched, so each of its positions gets its own
                // fragment instance.
                if (!shared && (temp instanceof FragmentCommonNews) && ((FragmentCommonNews) temp).mContent.equals(title.get(position))) {
                    fragment = temp;
                    break;
                }
            }

            if (fragment == null) {
                fragment = FragmentCommonNews.newInstance(title.get(position));
                // Fragments for repeated titles are never put in the cache, so they are created
                // anew on each getItem call.
                if (!shared) {
                    mFragmentList.add(fragment);
                }
            }
            return fragment;
        }

        /**
         * 设置滑动条目的数量
         */
        @Override
        public int getCount() {
            return title.size();
        }
    }
}
