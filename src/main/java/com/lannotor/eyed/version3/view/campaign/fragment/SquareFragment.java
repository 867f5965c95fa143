/*
 * Shows a campaign square screen: a vertical RecyclerView of campaigns whose header holds an
 * auto-scrolling banner pager and a grid of campaign types. onInitUI wires the views and starts
 * three requests (banner, types, and page 1 of the list), whose JSON callbacks fill the lists that
 * the adapters read. Pull to refresh, load more, the failed view's reload button and EventBus
 * update events all fetch the list through httpGetCampaignListData, which uses mCurrent as the
 * page number and isLoaded to stop paging. setLayoutVisibility switches between the list and the
 * failed view. DataHandler advances the banner every 2000 ms until onDetach removes its messages
 * and unregisters from EventBus.
 */
package com.lannotor.eyed.version3.view.campaign.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.message.activity.test.ActivityHomeActivity;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.version3.view.campaign.activity.SearchCampaignActivity;
import com.lannotor.eyed.version3.view.campaign.adapter.CampaignTypeAdapter;
import com.lannotor.eyed.version3.view.campaign.adapter.SquareAdapter;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignData;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignSlideData;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignTypeData;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;
import com.lannotor.eyed.version3.view.communityGroup.adapter.SquareBannerAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.magicviewpager.transformer.ScaleInTransformer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 活动界面---广场Fragment
 */
public class SquareFragment extends BaseFragment implements View.OnClickListener,
        OnRefreshListener,OnLoadmoreListener {
    private final String TAG = SquareFragment.class.getSimpleName();
    /**
     * Banner page that onPageSelected picks as the jump target once scrolling goes idle, so that
     * landing on a wrap copy moves to the matching real page.
     */
    private int currentIndex;
    private LayoutInflater inflater;
    /**
     * Set on each page selection and cleared when the idle state performs the jump, so the jump
     * happens once per selection.
     */
    private boolean mIsChanged;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SquareAdapter mAdapter;
    private GridView mGridView;
    private CampaignTypeAdapter mCampaignTypeAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private ViewPager mViewPager;
    private DataLoadFailedView mFaildView;
    private GifImageView mLoadingIv;
    private RefreshLayout mRefreshLayout;
    /**
     * mList is the same list object that SquareAdapter was built with, so the list callback only
     * adds to it and notifies the wrapper.
     */
    private List<CampaignData> mBannerlist, mList;
    private List<CampaignTypeData> mCampaignTypeList;
    /**
     * Built in step with mCampaignTypeList by the type callback, and handed to
     * SearchCampaignActivity with one entry marked as checked.
     */
    private ArrayList<CampaignSlideData> mCampaignSlideList;
    private SquareBannerAdapter mBannerAdapter;
    /**
     * Pager pages, one per banner entry including the two wrap copies; both the page listener and
     * the auto-scroll rely on its size.
     */
    private List<View> viewList = new ArrayList<View>();
    private TextView mSport, mMeet, mTravel, mShow, mExtra;
    private WaitingDataDialog mWaitingDialog;
    /**
     * Page number sent with each list request, starting at 1 with a page size of 10; error paths
     * step it back so a retry asks for the same page.
     */
    private int mCurrent = 1;
    private boolean mFirstEnter = true;
    private DataHandler mHandler;
    private final int AUTO_SCROLL = 0;
    /**
     * Set when a page comes back with fewer than 10 items; once set, load more only closes the
     * footer until a refresh or event resets it.
     */
    private boolean isLoaded = false;
    /**
     * Selects a type for list requests only when it is from 1 up to the type count minus 1; any
     * other value, including -1 and 0, requests with an empty type.
     */
    private int mCurrentIndex = -1;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_square;
    }

    @Override
    protected void onInitUI() {
        // Registered here and unregistered in onDetach, so onEventMainThread receives update
        // events only between these two calls.
        EventBusUtils.register(this);
        // Created before any request is sent, because the banner callback posts to it.
        mHandler = new DataHandler(SquareFragment.this);
        mBannerlist = new ArrayList<>();
        mList = new ArrayList<>();
        mCampaignTypeList = new ArrayList<>();
        mCampaignSlideList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The value 1 is LinearLayoutManager.VERTICAL, and false keeps the normal item order.
        mLayoutManager = new LinearLayoutManager(mActivity, 1, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter and its wrapper are created only once, so the header added further down is
        // attached to the wrapper that the RecyclerView shows.
        if (mAdapter == null) {
            mAdapter = new SquareAdapter(mActivity, mList);
            mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
            mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        }
        mHeaderAndFooterWrapper.notifyDataSetChanged();
        mLoadingIv = (GifImageView) findViewById(R.id.loading_iv);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Blocks touches on the content while a refresh or load more is running, so items can't be
        // tapped while mList is being cleared or extended.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mFaildView = (DataLoadFailedView) findViewById(R.id.failed_view);
        mFaildView.setContentTvTitle("暂无活动");
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirstEnter = true;
                // Reload with a selected type fetches only that type's list; otherwise banner,
                // types and the unfiltered list are all fetched again.
                if (mCurrentIndex > 0 && mCurrentIndex < mCampaignTypeList.size()) {
                    httpGetCampaignListData(mCampaignTypeList.get(mCurrentIndex).getId());
                } else {
                    httpGetCampaignBannerData();
                    httpGetCampaignTypeData();
                    // The full reload fetches the banner, the types and the list again. The banner
                    // and type callbacks refill their lists on success.
                    httpGetCampaignListData("");
                }
            }
        });
        // Inflated with a null parent, so the XML layout params are dropped and match-parent width
        // is set by hand before it becomes the wrapper's header.
        View parentView = LayoutInflater.from(mActivity).
                inflate(R.layout.layout_square_top, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentView.setLayoutParams(layoutParams);
        mHeaderAndFooterWrapper.addHeaderView(parentView);
        mViewPager = (ViewPager) parentView.findViewById(R.id.viewpager);
        mViewPager.setPageMargin(40);
        // Keeps up to three pages on each side alive, so the side pages of the scaled carousel
        // stay drawn and aren't reinflated.
        mViewPager.setOffscreenPageLimit(3);
        inflater = LayoutInflater.from(mActivity);
        //设置viewpager的滑动监听
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset
                    , int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With 5 pages (C, A, B, C, A), selecting 0 targets 3 (the real C) and selecting 4
                // targets 1 (the real A); any other position is kept as it is.
                mIsChanged = true;
                if (position == 0) {
                    currentIndex = viewList.size() - 2;
                } else if (position == viewList.size() - 1) {
                    currentIndex = 1;
                } else {
                    currentIndex = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump waits for the idle state so it doesn't cut into the swipe animation,
                // and uses false so the swap from copy to real page doesn't animate.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (mIsChanged) {
                        mIsChanged = false;
                        //更新位置
                        mViewPager.setCurrentItem(currentIndex, false);
                    }
                }
            }
        });
        mGridView = (GridView) parentView.findViewById(R.id.gridView);
        mSport = (TextView) parentView.findViewById(R.id.sport);
        mMeet = (TextView) parentView.findViewById(R.id.meet);
        mTravel = (TextView) parentView.findViewById(R.id.travel);
        mShow = (TextView) parentView.findViewById(R.id.show);
        mExtra = (TextView) parentView.findViewById(R.id.extra);
        setListener();
        httpGetCampaignBannerData();
        httpGetCampaignTypeData();
        httpGetCampaignListData("");
    }

    private void setListener() {
        mSport.setOnClickListener(SquareFragment.this);
        mMeet.setOnClickListener(SquareFragment.this);
        mTravel.setOnClickListener(SquareFragment.this);
        mShow.setOnClickListener(SquareFragment.this);
        mExtra.setOnClickListener(SquareFragment.this);
        // The grid position indexes mCampaignTypeList, and the loop marks every slide entry whose
        // name equals that type's name, so duplicate names would all be checked.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (CampaignSlideData data : mCampaignSlideList) {
                    if (data.getName().equals(mCampaignTypeList.get(position).getName())) {
                        data.setCheck("1");
                    } else {
                        data.setCheck("0");
                    }
                }
                SearchCampaignActivity.enterSearchCampaignActivity(mActivity,
                        mCampaignTypeList.get(position).getName(), mCampaignSlideList);
            }
        });
    }

    /**
     * get方式网络请求获取活动Banner数据
     */
    private void httpGetCampaignBannerData() {
        // On success with code "0000", rebuilds mBannerlist, the pager pages and the adapter, then
        // restarts the auto-scroll; errors and other codes leave the current banner as it is.
        HttpCampaignUtils.httpGetCampaignBannerData(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogUtil.i(TAG, "联网获取结果：result=" + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if ("0000".equals(code)) {
                            // Cleared before refilling so a reload doesn't add a second copy of
                            // each entry.
                            mBannerlist.clear();
                            JSONArray array = json.getJSONArray("result");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                CampaignData data = new CampaignData();
                                data.setId(object.optString("id"));
                                data.setName(object.optString("title"));
                                data.setBg("http://imagep.campaign.example/" + object.optString("cover"));
                                mBannerlist.add(data);
                            }
                            // With no entries the method returns before viewList is cleared, so
                            // the pager keeps whatever pages it had before.
                            if (mBannerlist.isEmpty()) {
                                return;
                            }
                            //将轮播的最后一个元素加入到首位,首位移动到尾部来实现无限轮播
                            CampaignData startData = mBannerlist.get(0);
                            // Example: A, B, C becomes C, A, B, C after the insert and C, A, B, C,
                            // A after the append, giving 5 entries.
                            mBannerlist.add(0, mBannerlist.get(mBannerlist.size() - 1));
                            mBannerlist.add(startData);
                            viewList.clear();
                            for (int i = 0; i < mBannerlist.size(); i++) {
                                View view = inflater.inflate(R.layout.item_square_compaign, null);
                                ImageView imageView = (ImageView) view.findViewById(R.id.iv);
                                TextView infoChineseTv = (TextView) view.findViewById(R.id.info_chinese);
                                TextView infoEnglishTv = (TextView) view.findViewById(R.id.info_english);
                                GlideApp.with(mActivity).asBitmap().load(mBannerlist.get(i).getBg())
                                        .placeholder(R.drawable.picture_loading_img)
                                        .error(R.drawable.picture_loading_img).into(imageView);
                                // Copied into finals for the click listener; the two wrap copies
                                // share their real entry's id and name, so they open the same
                                // campaign.
                                final String id = mBannerlist.get(i).getId();
                                final String name = mBannerlist.get(i).getName();
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityHomeActivity.enterActivityHomeActivity(mActivity,
                                                id, name);
                                    }
                                });
                                viewList.add(view);
                            }
                            mBannerAdapter = new SquareBannerAdapter(viewList);
                            mViewPager.setAdapter(mBannerAdapter);
                            mViewPager.setPageTransformer(true, new ScaleInTransformer());
                            // With 5 pages, (5 - 1) / 2 is 2, the middle page, which is B in the
                            // example above.
                            mViewPager.setCurrentItem(((viewList.size() - 1) / 2));
                            //开启定时轮播
                            mHandler.removeMessages(0);
                            mHandler.sendEmptyMessageDelayed(0, 2000);
                        }
                    } catch (JSONException e) {
                        LogUtil.i(TAG, "联网获取结果：JSONException=" + e);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * get方式网络请求获取活动类型列表数据
     */
    private void httpGetCampaignTypeData() {
        // On success with code "0000", refills the type list and the slide list in parallel, so
        // grid position i and slide entry i describe the same type.
        HttpCampaignUtils.httpGetCampaignTypeData(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogUtil.i(TAG, "联网获取结果：result=" + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if ("0000".equals(code)) {
                            mCampaignTypeList.clear();
                            mCampaignSlideList.clear();
                            JSONArray array = json.getJSONArray("result");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                CampaignTypeData data = new CampaignTypeData();
                                CampaignSlideData slideData = new CampaignSlideData();
                                data.setId(object.optString("typeId"));
                                data.setName(object.optString("name"));
                                data.setIcon("http://imagep.campaign.example/" + object.optString("icon"));
                                data.setCreateTime(object.optLong("createTime"));
                                data.setSort(object.optInt("sort"));
                                slideData.setId(object.optString("typeId"));
                                slideData.setName(object.optString("name"));
                                // Every entry starts unchecked; the grid click sets the checked
                                // flag just before it opens the search screen.
                                slideData.setCheck("0");
                                mCampaignTypeList.add(data);
                                mCampaignSlideList.add(slideData);
                            }
                            // The grid adapter is built on mCampaignTypeList once, and later
                            // reloads only notify it because the list object stays the same.
                            if (mCampaignTypeAdapter == null) {
                                mCampaignTypeAdapter = new CampaignTypeAdapter(mActivity,
                                        mCampaignTypeList);
                                mGridView.setAdapter(mCampaignTypeAdapter);
                            }
                            mCampaignTypeAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        LogUtil.i(TAG, "联网获取结果：JSONException=" + e);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 网络请求获取活动列表数据
     */
    private void httpGetCampaignListData(String type) {
        // Without a connection no request is made, so the else branch must close the refresh and
        // load-more states itself, since onFinished won't run.
        if (NetUtils.isNetConnected(mActivity)) {
            HttpCampaignUtils.httpGetCampaignListData(mCurrent, 10, type,
                    new OnHttpResultListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            if (result != null) {
                                LogUtil.i(TAG, "联网获取结果：result=" + result);
                                try {
                                    JSONObject json = new JSONObject(result);
                                    String code = json.getString("code");
                                    if ("0000".equals(code)) {
                                        // Parsed items are added to mList without clearing it;
                                        // callers that start over (refresh, update events) clear
                                        // mList and reset mCurrent first.
                                        JSONArray array = json.getJSONArray("result");
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject object = array.getJSONObject(i);
                                            CampaignData data = new CampaignData();
                                            data.setId(object.optString("id"));
                                            data.setUserId(object.optString("userId"));
                                            data.setGroupId(object.optString("groupId"));
                                            data.setBg("http://imagep.campaign.example/" +
                                                    object.optString("cover"));
                                            data.setInfo(object.optString("title"));
                                            data.setIv("http://imagep.campaign.example/" +
                                                    object.optString("thumbnails"));
                                            data.setName(object.optString("title"));
                                            data.setBeginTime(object.optLong("beginTime"));
                                            data.setEndTime(object.optLong("endTime"));
                                            // Each non-empty part gets a trailing space, and the
                                            // last character is cut off. Example: province "P",
                                            // city "C" and an empty address give "P C " and then
                                            // "P C". With all parts empty, the location stays "".
                                            StringBuilder location = new StringBuilder();
                                            if (!TextUtils.isEmpty(object.optString("province"))) {
                                                location.append(object.optString("province") + " ");
                                            }
                                            if (!TextUtils.isEmpty(object.optString("city"))) {
                                                location.append(object.optString("city") + " ");
                                            }
                                            if (!TextUtils.isEmpty(object.optString("address"))) {
                                                location.append(object.optString("address") + " ");
                                            }
                                            if (location.toString().length() > 1) {
                                                data.setLocation(location.toString().
                                                        substring(0, location.toString().length() - 1));
                                            } else {
                                                data.setLocation(location.toString());
                                            }
                                            data.setDistance(object.optString("disTance"));
                                            data.setSourceType(object.optInt("sourceType"));
                                            data.setUserNick(object.optString("userNick"));
                                            data.setGroupNick(object.optString("groupNick"));
                                            data.setUserImg("http://imagep.campaign.example/" +
                                                    object.optString("userImg"));
                                            data.setGroupImg("http://imageg.campaign.example/" +
                                                    object.optString("groupImg"));
                                            data.setState(object.optString("strSta"));
                                            mList.add(data);
                                        }
                                        // The listener reads mList at click time, so the positions
                                        // it receives must match mList indexes. Group and user
                                        // taps lead to login when the user ID is empty.
                                        mAdapter.setOnItemClickListener(new SquareAdapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                switch (view.getId()) {
                                                    case R.id.group_iv:
                                                        if (TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
                                                            startActivity(new Intent(mActivity, UserLoginActivity.class));
                                                        } else {
                                                            GroupHomeActivity.enterGroupHomeActivity
                                                                    (mActivity, mList.get(position).getGroupId());
                                                        }
                                                        break;
                                                    case R.id.bg:
                                                        ActivityHomeActivity.enterActivityHomeActivity(mActivity,
                                                                mList.get(position).getId(),
                                                                mList.get(position).getName());
                                                        break;
                                                    case R.id.user_iv:
                                                        if (TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
                                                            startActivity(new Intent(mActivity, UserLoginActivity.class));
                                                        } else {
                                                            PersonalPageActivity.enterPersonalPageActivity(mActivity,
                                                                    mList.get(position).getUserId());
                                                        }
                                                        break;
                                                }
                                            }
                                        });
                                        mHeaderAndFooterWrapper.notifyDataSetChanged();
                                        // An empty first page shows the failed view without a
                                        // reload button; any other result shows the list.
                                        if (mCurrent == 1 && array.length() == 0) {
                                            setLayoutVisibility(false, false);
                                        } else {
                                            setLayoutVisibility(true, false);
                                        }
                                        //返回不满10条时认为已加载全部
                                        if (array.length() < 10) {
                                            isLoaded = true;
                                        }
                                    } else if ("0124".equals(json.getString("code"))) {
                                        if (mCurrent == 1) {
                                            setLayoutVisibility(false, false);
                                        }
                                    } else {
                                        // Other codes show the failed view with a reload button
                                        // only when nothing is loaded yet, and show the server's
                                        // "msg" text in a toast in every case.
                                        if (mList.size() == 0) {
                                            setLayoutVisibility(false, true);
                                        }
                                        ToastUtil.showShort(mActivity, json.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    // A parse failure always shows the failed view with a reload
                                    // button, and setLayoutVisibility steps mCurrent back when it
                                    // is above 1.
                                    setLayoutVisibility(false, true);
                                    LogUtil.i(TAG, "联网获取结果：JSONException=" + e);
                                    e.printStackTrace();
                                }
                            } else {
                                setLayoutVisibility(false, true);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            LogUtil.i(TAG, "联网获取结果 error" + error);
                            // Example: load more raises mCurrent from 2 to 3, the request fails,
                            // mCurrent drops back to 2, and the next load more asks for page 3
                            // again.
                            if (mList.size() == 0) {
                                setLayoutVisibility(false, true);
                            } else if (mCurrent > 1) {
                                mCurrent--;
                            }
                        }

                        @Override
                        public void onFinished() {
                            // Runs after success or error, so the loading GIF and both refresh
                            // indicators are cleared either way; the null check covers a refresh
                            // layout that is absent.
                            mLoadingIv.setVisibility(View.GONE);
                            if (mRefreshLayout != null) {
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadmore();
                            }
                        }
                    });
        } else {
            if (mRefreshLayout != null) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
            if (mList.size() == 0) {
                setLayoutVisibility(false, true);
            } else if (mCurrent > 1) {
                mCurrent--;
            }
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Once isLoaded is set, load more only closes the footer; otherwise the page is raised
        // before the request and rolled back by the error paths.
        if (isLoaded) {
            refreshlayout.finishLoadmore();
        } else {
            mCurrent++;
            if (mCurrentIndex > 0 && mCurrentIndex < mCampaignTypeList.size()) {
                httpGetCampaignListData(mCampaignTypeList.get(mCurrentIndex).getId());
            } else {
                httpGetCampaignListData("");
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Refresh restarts from page 1 with an empty list and allows paging again; the wrapper is
        // notified at once so the old items disappear before the reply comes.
        mCurrent = 1;
        mList.clear();
        mHeaderAndFooterWrapper.notifyDataSetChanged();
        isLoaded = false;
        if (mCurrentIndex > 0 && mCurrentIndex < mCampaignTypeList.size()) {
            httpGetCampaignListData(mCampaignTypeList.get(mCurrentIndex).getId());
        } else {
            httpGetCampaignListData("");
        }
    }

    /**
     * b chooses list (true) or failed view (false); reload chooses the reload button with the
     * network image, or no button with the visitor image.
     */
    private void setLayoutVisibility(boolean b, boolean reload) {
        mLoadingIv.setVisibility(View.GONE);
        mRecyclerView.setVisibility(b ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(!b ? View.VISIBLE : View.GONE);
        mFaildView.setReloadVisibility(reload);
        mFaildView.setImage(reload ? R.drawable.icon_network_not : R.drawable.page_icon_visitor);
        // Only a failure that offers reload steps the page back, so a later retry asks for the
        // same page number.
        if (!b && reload && mCurrent > 1) {
            mCurrent--;
        }
    }

    /**
     * Both event codes reset paging and reload the unfiltered list with an empty type, whatever
     * mCurrentIndex holds.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case EventBusUtils.EventCode.PUBLISH_ACTIVITY:
                mCurrent = 1;
                mList.clear();
                mHeaderAndFooterWrapper.notifyDataSetChanged();
                isLoaded = false;
                httpGetCampaignListData("");
                break;
            case EventBusUtils.EventCode.CAMPAIGN_HANDLE_SUCCESS:
                mCurrent = 1;
                mList.clear();
                mHeaderAndFooterWrapper.notifyDataSetChanged();
                isLoaded = false;
                httpGetCampaignListData("");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the five header labels only shows a toast with its own label text.
        switch (v.getId()) {
            case R.id.sport:
                ToastUtil.showShort(mActivity, "运动");
                break;
            case R.id.meet:
                ToastUtil.showShort(mActivity, "聚会");
                break;
            case R.id.travel:
                ToastUtil.showShort(mActivity, "旅行");
                break;
            case R.id.show:
                ToastUtil.showShort(mActivity, "演出");
                break;
            case R.id.extra:
                ToastUtil.showShort(mActivity, "其他");
                break;
        }
    }

    /**
     * Holds the fragment through a WeakReference so queued messages don't keep it strongly
     * reachable; it skips the work once the fragment is gone.
     */
    private static class DataHandler extends Handler {
        WeakReference<SquareFragment> mActivityReference;

        public DataHandler(SquareFragment fragment) {
            mActivityReference = new WeakReference<SquareFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SquareFragment fragment = mActivityReference.get();
            int index;
            if (fragment != null) {
                switch (msg.what) {
                    // Message 0 (the same value as AUTO_SCROLL) moves the banner one page forward
                    // with animation and posts itself again after 2000 ms, so the chain runs until
                    // onDetach removes it. At the last copy page, the pager's listener jumps back
                    // to the matching real page.
                    case 0:
                        index = fragment.mViewPager.getCurrentItem();
                        fragment.mViewPager.setCurrentItem(index + 1);
                        if (fragment.mHandler != null) {
                            fragment.mHandler.sendEmptyMessageDelayed(0, 2000);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering and removing message 0 here stops update events and banner ticks from
        // reaching a detached fragment.
        EventBusUtils.unregister(SquareFragment.this);
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
    }
}
