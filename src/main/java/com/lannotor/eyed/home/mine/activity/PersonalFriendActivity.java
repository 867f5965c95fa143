/*
 * Shows a friend list fetched ten per page through HttpMineUtils.httpRequestFriend, either grouped
 * into sections by initial letter or as a flat list. Each successful page is parsed into
 * PersonalFriendData with a sort letter taken from the pinyin of the nickname, appended to mDatas,
 * sorted with ModelComparator and regrouped into mGridViewData by cardGridViewData. The grid
 * adapter is built over mGridViewData and the list adapter over mDatas, and the two icons swap
 * which adapter the single ListView shows. Pull-to-refresh resets the page index to 1 and clears
 * mDatas, load-more advances it, and failures step it back so the same page is asked for again.
 * setLayoutVisibility switches between the data layout and a failure view whose reload button
 * repeats the request.
 */
package com.lannotor.eyed.home.mine.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.ChineseSpellParser;
import com.lannotor.eyed.home.mine.adapter.PersonalFriendGridViewAdapter;
import com.lannotor.eyed.home.mine.adapter.PersonalFriendListViewAdapter;
import com.lannotor.eyed.home.mine.entity.PersonalFriendData;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFriendActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadmoreListener {
    private static final String TAG = "PersonalFriendActivity";
    private CommonToolBar mToolBar;
    private TextView mTotal;
    private ImageView mLeftList;
    private ImageView mRightList;
    private ListView mList;
    private ChineseSpellParser mParser;
    /**
     * Every friend loaded so far across all fetched pages, kept sorted by sort letter; only a
     * pull-to-refresh clears it.
     */
    private List<PersonalFriendData> mDatas;
    private ModelComparator mCamparator;
    private PersonalFriendListViewAdapter mListViewAdapter;
    private PersonalFriendGridViewAdapter mGridViewAdapter;
    /**
     * TYPE_LEFT is the grouped grid mode and the starting one; TYPE_RIGHT is the flat list.
     */
    public static final int TYPE_LEFT = 0;
    public static final int TYPE_RIGHT = 1;
    private int mType = TYPE_LEFT;
    /**
     * One inner list per sort letter, in the order the letters appear in the sorted mDatas;
     * rebuilt from scratch after each successful page.
     */
    private List<List<PersonalFriendData>> mGridViewData;
    private RefreshLayout refresh_layout;
    /**
     * 1-based index of the page last requested.
     */
    private int current = 1;
    /**
     * Set once a page returns fewer than 10 entries; load-more then stops sending requests until a
     * refresh clears it.
     */
    private boolean isLoaded = false;
    private WaitingDataDialog mDialog;
    private LinearLayout mDataLayout;
    private DataLoadFailedView mFaildView;
    /**
     * True until a request is actually sent, and set again by the reload button, so the blocking
     * waiting dialog appears only for those loads and not for pull gestures.
     */
    private boolean mFirstEnter = true;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_friend_personal);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
        setListener();
        // initView must run first, because getHttpData and its callbacks use the lists, refresh
        // layout and failure view it sets up.
        getHttpData();
    }


    private void initView() {
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("好友");
        mTotal = (TextView) findViewById(R.id.total);
        mLeftList = (ImageView) findViewById(R.id.left_list_iv);
        mRightList = (ImageView) findViewById(R.id.right_list_iv);
        mList = (ListView) findViewById(R.id.friend_list);
        refresh_layout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshListener(this);
        refresh_layout.setOnLoadmoreListener(this);
        refresh_layout.setDisableContentWhenLoading(true);
        refresh_layout.setDisableContentWhenRefresh(true);

        mParser = ChineseSpellParser.getInstance();
        mCamparator = new ModelComparator();
        mDatas = new ArrayList<>();
        mDataLayout = (LinearLayout) findViewById(R.id.data_layout);
        mFaildView = (DataLoadFailedView) findViewById(R.id.failed_view);
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting mFirstEnter again brings back the waiting dialog; the page index was
                // already stepped back when the reload view was shown, so the failed page is
                // requested again.
                mFirstEnter = true;
                getHttpData();
            }
        });
        mGridViewData = new ArrayList<>();
    }


    private void setListener() {
        mLeftList.setOnClickListener(this);
        mRightList.setOnClickListener(this);
    }


    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Dismissing here keeps the dialog window from outliving the activity when a request is
        // still pending.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_list_iv:
                // Acts only when the mode actually changes, so tapping the icon of the current
                // mode does nothing.
                if (TYPE_RIGHT == mType) {
                    mType = TYPE_LEFT;
                    mLeftList.setImageResource(R.drawable.mine_friends_glist_h);
                    mRightList.setImageResource(R.drawable.mine_friends_hlist_n);
                    // Groups are built here only when none exist yet; after any successful load
                    // they already match mDatas.
                    if (mGridViewData.size() == 0) {
                        cardGridViewData(mDatas);
                    }
                    if (mGridViewAdapter == null) {
                        mGridViewAdapter = new PersonalFriendGridViewAdapter(this, mGridViewData);
                    }
                    mList.setAdapter(mGridViewAdapter);
                    mGridViewAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.right_list_iv:
                if (mType == TYPE_LEFT) {
                    mType = TYPE_RIGHT;
                    mLeftList.setImageResource(R.drawable.mine_friends_glist_n);
                    mRightList.setImageResource(R.drawable.mine_friends_hlist_h);
                    if (mListViewAdapter == null) {
                        mListViewAdapter = new PersonalFriendListViewAdapter(this, mDatas);
                    }
                    // The list adapter is created on the first switch to list mode; from then on
                    // refreshUI notifies it along with the grid adapter.
                    mList.setAdapter(mListViewAdapter);
                    mListViewAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Splits the friends into groups of equal sort letter and appends each group to mGridViewData.
     * It copies the input, moves every entry whose letter equals the first entry's letter into a
     * new group, then recurses on what is left, so each call adds one group and the depth equals
     * the number of distinct letters. For letters A, A, B, # it adds [A, A], then [B], then [#].
     * It only appends, so callers clear mGridViewData first when regrouping; an empty input adds
     * nothing.
     */
    private void cardGridViewData(List<PersonalFriendData> datas) {
        List<PersonalFriendData> currentData = new ArrayList<>();
        // Working on a copy lets matched entries be removed without changing mDatas, which the
        // list adapter was built over.
        currentData.addAll(datas);

        List<PersonalFriendData> listTemp = null;
        if (currentData.size() > 0) {
            String sortter = currentData.get(0).getSortLetters();
            listTemp = new ArrayList<>();
            Iterator<PersonalFriendData> it = currentData.iterator();
            while (it.hasNext()) {
                PersonalFriendData model = it.next();
                if (sortter.equals(model.getSortLetters())) {
                    listTemp.add(model);
                    it.remove();
                }
            }
        }
        if (listTemp != null && listTemp.size() > 0) {
            mGridViewData.add(listTemp);
        }

        if (currentData.size() > 0) {
            cardGridViewData(currentData);
        }
    }

    /**
     * This orders by sort letter with "@" first and "#" last, and letters A–Z between them. Equal
     * letters, "#" on both sides too, compare as 0.
     */
    public class ModelComparator implements Comparator<PersonalFriendData> {
        @Override
        public int compare(PersonalFriendData o1, PersonalFriendData o2) {
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }
    }


    /**
     * The grid adapter is attached only when first created. After that the current adapter, grid
     * or list, is kept and every existing adapter is notified.
     */
    private void refreshUI() {
        if (mGridViewAdapter == null) {
            mGridViewAdapter = new PersonalFriendGridViewAdapter(this, mGridViewData);
            mList.setAdapter(mGridViewAdapter);
        }
        mGridViewAdapter.notifyDataSetChanged();
        if (mListViewAdapter != null) {
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests page current and merges it into the screen. With no network it ends both pull
     * indicators, shows the reload view if nothing is loaded or else steps current back, and shows
     * a toast. Code 0000 appends, re-sorts and regroups the page; code 0124 on the first page
     * shows the empty view without reload; other codes, unparsable JSON or a null body show the
     * reload view only when nothing is loaded yet.
     */
    private void getHttpData() {
        if (NetUtils.isNetConnected(this)) {
            if (mFirstEnter) {
                if (mDialog == null) {
                    mDialog = new WaitingDataDialog(this);
                }
                mDialog.setContent("数据加载中，请稍后。。。");
                mDialog.show();
                mFirstEnter = false;
            }
            // The 10 passed here is the same count the r.length() < 10 test below uses to decide
            // that no further page exists.
            HttpMineUtils.httpRequestFriend(10, current, true, 3000, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "个人好友返回数据为:" + result);
                    if (result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            if ("0000".equals(code)) {
                                JSONArray r = json.getJSONArray("result");

                                for (int i = 0; i < r.length(); i++) {
                                    JSONObject object = r.getJSONObject(i);
                                    PersonalFriendData data = new PersonalFriendData();
                                    // Null JSON fields become empty strings, so a missing nick
                                    // takes the "#" branch below.
                                    data.setIv(object.isNull("logo") ? "" : object.getString("logo"));
                                    String name = object.isNull("nick") ? "" : object.getString("nick");
                                    data.setName(name);
                                    data.setId(object.isNull("friendId") ? "" : object.getString("friendId"));
                                    //汉字转换成拼音
                                    String pinyin = mParser.getSelling(name);
                                    // The sort letter is "#" for an empty nick, otherwise the
                                    // upper-cased first character of the pinyin, kept only if it
                                    // is A–Z: a pinyin beginning with "z" gives "Z", one beginning
                                    // with a digit or symbol gives "#".
                                    String sortString = "#";
                                    if (!TextUtils.isEmpty(name)) {
                                        sortString = pinyin.substring(0, 1).toUpperCase();
                                    }
                                    // 正则表达式，判断首字母是否是英文字母
                                    if (sortString.matches("[A-Z]")) {
                                        data.setSortLetters(sortString.toUpperCase());
                                    } else {
                                        data.setSortLetters("#");
                                    }
                                    mDatas.add(data);
                                }
                                // The count is the size of mDatas, so it grows as more pages are
                                // loaded.
                                mTotal.setText("共" + mDatas.size() + "位好友");

                                //排序
                                Collections.sort(mDatas, mCamparator);
                                // The whole list is sorted and regrouped each time because a new
                                // page can add friends to any letter; clearing first stops
                                // cardGridViewData from appending duplicate groups.
                                mGridViewData.clear();
                                cardGridViewData(mDatas);

                                // An empty first page means no friends at all and shows the empty
                                // view without reload; any other success shows the data layout,
                                // where the reload flag has no visible effect.
                                if (current == 1 && r.length() == 0) {
                                    setLayoutVisibility(false, false);
                                } else {
                                    setLayoutVisibility(true, true);
                                }
                                refreshUI();
                                // Fewer than 10 entries means this was the last page.
                                if (r.length() < 10) {
                                    isLoaded = true;
                                }
                            } else if ("0124".equals(code)) {
                                // On later pages, code 0124 leaves the screen as it is.
                                if (current == 1) {
                                    setLayoutVisibility(false, false);
                                }
                            } else {
                                if (mDatas.size()==0) {
                                    setLayoutVisibility(false, true);
                                }
                            }
                        } catch (JSONException e) {
                            if (mDatas.size()==0){
                                setLayoutVisibility(false,true);
                            }
                            e.printStackTrace();
                        }
                    } else {
                        if (mDatas.size()==0){
                            setLayoutVisibility(false, true);
                        }
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // With nothing loaded the reload view is shown, which also steps current back;
                    // otherwise current is stepped back directly so the next load-more repeats the
                    // failed page.
                    ToastUtil.showShort(PersonalFriendActivity.this, "获取个人好友失败");
                    if (mDatas.size()==0){
                        setLayoutVisibility(false,true);
                    } else if (current > 1) {
                        current--;
                    }
                }

                @Override
                public void onFinished() {
                    // Both indicators are finished because the same method serves refresh and
                    // load-more.
                    refresh_layout.finishRefresh();
                    refresh_layout.finishLoadmore();
                    closeDialog();
                    LogUtil.i(TAG, "获取个人好友完成");
                }
            });
        } else {
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadmore();
            if (mDatas.size() == 0) {
                setLayoutVisibility(false, true);
            } else if (current > 1) {
                current--;
            }
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    /**
     * Starts over from page 1. mDatas is cleared before the request is sent, so if it fails the
     * reload view is shown instead of old entries.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        current = 1;
        mDatas.clear();
        isLoaded = false;
        getHttpData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // After the last page has been seen, the gesture is ended without a request.
        if (isLoaded) {
            refreshlayout.finishLoadmore();
        } else {
            // The page index is advanced before the request. setLayoutVisibility rolls it back on
            // a failure that offers a reload, and onError rolls it back when data is shown.
            current++;
            getHttpData();
        }
    }

    /**
     * hasData false shows the failure view in place of the data layout; reload chooses between the
     * network image with a reload button and the empty-content image without one. A failure that
     * offers reload also steps current back when it is above 1, so a retry asks for the page that
     * failed: 3 becomes 2, while 1 stays 1.
     */
    private void setLayoutVisibility(boolean hasData, boolean reload) {
        mDataLayout.setVisibility(hasData ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(!hasData ? View.VISIBLE : View.GONE);
        mFaildView.setReloadVisibility(reload);
        mFaildView.setImage(reload ? R.drawable.icon_network_not : R.drawable.icon_content_not);
        if (!hasData) {
            if (reload) {
                if (current > 1) {
                    current--;
                }
            }
        }
    }

        /**
         * Only dismisses; the instance is kept for the next load that shows the dialog.
         */
        private void closeDialog() {
    if (mDialog != null) {
    if (mDialog.isShowing()) {
    mDialog.dismiss();
}
}
}

}
