/*
 * Shows the campaign square screen: a looping banner pager, a grid of campaign types and a paged
 * list of campaigns, each filled by its own request through HttpCampaignUtils, which hands back a
 * JSON string that is parsed here. initView builds the views, places the pager, grid and five
 * header labels in a header above the wrapped RecyclerView adapter, and fires the banner, type and
 * first list request. List paging rests on mCurrent and isLoaded, which onRefresh, onLoadmore, the
 * event handler and setLayoutVisibility all read or change. A DataHandler message loop advances
 * the banner every three seconds, and the page listener turns the padded first and last pages into
 * silent jumps so the banner seems endless.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.campaign.adapter.CampaignTypeAdapter;
import com.lannotor.eyed.version3.view.campaign.adapter.SquareAdapter;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignData;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignSlideData;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignTypeData;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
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
 * Acts as its own refresh, load-more, click and toolbar menu listener, so all those callbacks land
 * in methods of this activity.
 */
public class PlayTogetherActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener, View.OnClickListener, MainCommonToolBar.OnMenuTwoClicklistener, MainCommonToolBar.OnMenuThreeClicklistener {

    private static final String TAG = "PlayTogetherActivity";

    private MainCommonToolBar mToolBar;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SquareAdapter mAdapter;
    private RefreshLayout mRefreshLayout;
    private List<CampaignData> mList;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private GifImageView mLoadingIv;
    private DataLoadFailedView mFaildView;
    /**
     * Page number sent with each list request, starting at 1; onLoadmore raises it, refresh and
     * the event handler reset it to 1, and setLayoutVisibility lowers it after a network-type
     * failure.
     */
    private int mCurrent = 1;
    /**
     * Becomes true once a page returns fewer than 10 rows; while true, load-more only stops its
     * spinner and sends no request.
     */
    private boolean isLoaded = false;
    private TextView mSport;
    private TextView mMeet;
    private TextView mTravel;
    private TextView mShow;
    private TextView mExtra;
    private GridView mGridView;
    private CampaignTypeAdapter mCampaignTypeAdapter;
    private List<CampaignTypeData> mCampaignTypeList;
    /**
     * Banner entries after the wrap-around padding: for A, B, C it holds C, A, B, C, A.
     */
    private List<CampaignData> mBannerlist;
    private SquareBannerAdapter mBannerAdapter;
    private ViewPager mViewPager;
    /**
     * Real page the pager should jump to once scrolling stops, set in onPageSelected.
     */
    private int currentIndex;
    /**
     * Marks that a page was selected since the last idle state, so the jump in
     * onPageScrollStateChanged runs once per swipe.
     */
    private boolean mIsChanged;
    private DataHandler mHandler;
    /**
     * Message code for the banner tick; it must equal the 0 handled in DataHandler.handleMessage.
     */
    private final int AUTO_SCROLL = 0;
    /**
     * One inflated page per entry of mBannerlist, in the same order, padding pages included.
     */
    private List<View> viewList = new ArrayList<>();

    /**
     * Requests use a type id only while this lies strictly between 0 and the type list size; -1
     * and 0 both fall back to the empty type id.
     */
    private int mCurrentIndex = -1;//当前活动类型位置

    /**
     * Server types without the two local grid entries, each carrying a check flag of "0" or "1",
     * handed to the search screen.
     */
    private ArrayList<CampaignSlideData> mCampaignSlideList;

    private LayoutInflater inflater;


    /**
     * Opens this screen from any context; no extras are passed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PlayTogetherActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns the layout id for this screen to the base class.
     */
    @Override
    protected int setContentView() {
        return R.layout.activity_playtogether;
    }

    /**
     * Ignores the saved state and preferences and delegates to the private initView.
     */
    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharePrence) {
        initView();
    }


    private void initView() {
        // Paired with the unregister call in onDestroy.
        EventBusUtils.register(this);
        //初始化toolbar
        mToolBar = findViewById(R.id.main_commontoolbar);
        mToolBar.setTwoMenuResource(R.drawable.page_icon_search_new);
        mToolBar.setThreeMenuResource(R.drawable.found_icon_post);
        mToolBar.setTitle(getString(R.string.campaign_playtogetheractivity_campaign));

        // Created before any request, because the banner and list callbacks post to it.
        mHandler = new DataHandler(this);

        // The lists are created before the adapters that hold them, so adapters and callbacks
        // share these same instances.
        mBannerlist = new ArrayList<>();
        mList = new ArrayList<>();
        mCampaignTypeList = new ArrayList<>();
        mCampaignSlideList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter is wrapped so the header view can sit above the campaign rows; the wrapper,
        // not mAdapter, is what gets notified.
        if (null == mAdapter) {
            mAdapter = new SquareAdapter(PlayTogetherActivity.this, mList);
            mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
            mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        }
        mHeaderAndFooterWrapper.notifyDataSetChanged();

        mLoadingIv = findViewById(R.id.loading_iv);

        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Content is blocked while a refresh or load-more runs, so the list can't be touched while
        // mList is cleared or growing.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);

        mFaildView = findViewById(R.id.gif_view);
        mFaildView.setContentTvTitle(getString(R.string.campaign_playtogetheractivity_no_campaign));//没有活动
        // Reload retries only the list when a type is selected; otherwise it repeats all three
        // requests from initView, keeping the current page number.
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentIndex > 0 && mCurrentIndex < mCampaignTypeList.size()) {
                    httpGetCampaignListData(mCampaignTypeList.get(mCurrentIndex).getId());
                } else {
                    httpGetCampaignBannerData();
                    httpGetCampaignTypeData();
                    httpGetCampaignListData("");
                }
            }
        });

        // Inflated without a parent, so layout params are set by hand to fill the width and wrap
        // the height.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_square_top, null);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderAndFooterWrapper.addHeaderView(headerView);

        mViewPager = headerView.findViewById(R.id.viewpager);
        // Pages are 40 px apart and three pages on each side stay attached to the pager.
        mViewPager.setPageMargin(40);
        mViewPager.setOffscreenPageLimit(3);
        inflater = LayoutInflater.from(this);
        //首尾各多一页，滑到边缘时无动画跳回，实现循环轮播
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any scroll pushes a pending tick back by three seconds, so the banner does not
                // advance right after a drag; with no pending tick nothing is scheduled here.
                if (mHandler != null) {
                    if (mHandler.hasMessages(AUTO_SCROLL)) {
                        mHandler.removeMessages(AUTO_SCROLL);
                        mHandler.sendEmptyMessageDelayed(AUTO_SCROLL, 3000);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Landing on padding page 0 maps to the last real page (size - 2); landing on the
                // last padding page maps to the first real page (1). With C, A, B, C, A: position
                // 0 gives 3 and position 4 gives 1.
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
                // State 0 is idle; jumping only then, without animation, hides the swap to the
                // twin page. For a page that is already real the jump targets itself.
                if (state == 0) {
                    if (mIsChanged) {
                        mIsChanged = false;
                        mViewPager.setCurrentItem(currentIndex, false);
                    }
                }
            }
        });
        mGridView = headerView.findViewById(R.id.ry);
        mSport = headerView.findViewById(R.id.sport);
        mMeet = headerView.findViewById(R.id.meet);
        mTravel = headerView.findViewById(R.id.travel);
        mShow = headerView.findViewById(R.id.show);
        mExtra = headerView.findViewById(R.id.extra);

        // The header views must be found before setListener, which dereferences them.
        setListener();

        // The three requests run independently; the list callback checks the banner and type lists
        // to choose the empty view, so that choice depends on which replies arrived first.
        httpGetCampaignBannerData();
        httpGetCampaignTypeData();
        httpGetCampaignListData("");
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // Each header label only shows a toast, see onClick.
        mSport.setOnClickListener(this);
        mMeet.setOnClickListener(this);
        mTravel.setOnClickListener(this);
        mShow.setOnClickListener(this);
        mExtra.setOnClickListener(this);
        mToolBar.setOnMenuTwoClicklistener(this);
        mToolBar.setOnMenuThreeClicklistener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the slide entry whose name equals the tapped type as "1" and the rest as
                // "0"; tapping the local mine or near entries matches nothing and leaves all at
                // "0".
                for (CampaignSlideData data : mCampaignSlideList) {
                    if (data.getName().equals(mCampaignTypeList.get(position).getName())) {
                        data.setCheck("1");
                    } else {
                        data.setCheck("0");
                    }
                }
                // Matched by display name; the grid order is mine, near, then server types, so
                // position 0 is mine and position 1 is near.
                if (mCampaignTypeList.get(position).getName().equals(getString(R.string.campaign_playtogetheractivity_mine))) {//点击我的
                    // Opens the manage screen only when isLogin reports a login.
                    if (MyApplication.getInstance().isLogin(PlayTogetherActivity.this)) {
                        CampaignManageActivity.enterGroupManageActivity(PlayTogetherActivity.this, "");
                    }
                } else if (mCampaignTypeList.get(position).getName().equals(getString(R.string.campaign_playtogetheractivity_near))) {
                    NearCampaignActivity.start(PlayTogetherActivity.this);
                } else {
                    // Any server type opens search with its name and the slide list just marked.
                    SearchCampaignActivity.enterSearchCampaignActivity(PlayTogetherActivity.this, mCampaignTypeList.get(position).getName(), mCampaignSlideList);
                }
            }
        });
    }

    /**
     * 获取轮播活动列表
     */
    private void httpGetCampaignBannerData() {
        // Fills the banner; the error and finish callbacks are empty, so a failed banner request
        // leaves the pager as it was.
        HttpCampaignUtils.httpGetCampaignBannerData(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (null != result) {
                    LogUtil.i(TAG, "联网获取结果Banner：" + "result=" + result);
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        // getString throws if code is absent, which lands in the catch; any code
                        // other than "0000" leaves the banner unchanged.
                        String code = resultObject.getString("code");

                        switch (code) {
                            case "0000":
                                JSONArray dataArray = resultObject.getJSONArray("result");
                                // Both lists are cleared together so viewList stays aligned with
                                // mBannerlist.
                                mBannerlist.clear();
                                viewList.clear();
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObject = dataArray.getJSONObject(i);
                                    CampaignData data = new CampaignData();
                                    data.setId(dataObject.optString("id"));
                                    data.setName(dataObject.optString("title"));
                                    // An absent cover gives only the prefix, since optString
                                    // returns an empty string for a missing key.
                                    data.setBg("http://imagep.example/" + dataObject.optString("cover"));
                                    mBannerlist.add(data);
                                }
                                // With no entries the pager and timer are left alone; the padding
                                // below needs at least one entry.
                                if (mBannerlist.isEmpty()) {
                                    break;
                                }
                                // Pads both ends for looping: A, B, C becomes C, A, B, C, A; a
                                // single entry A becomes A, A, A.
                                CampaignData data = mBannerlist.get(0);//取出第一个
                                mBannerlist.add(0, mBannerlist.get(mBannerlist.size() - 1));//增加最后一个到第一个
                                mBannerlist.add(data);

                                for (int i = 0; i < mBannerlist.size(); i++) {
                                    View view = inflater.inflate(R.layout.item_square_compaign, null);
                                    ImageView image = view.findViewById(R.id.iv);
                                    TextView chinese = view.findViewById(R.id.info_chinese);
                                    TextView english = view.findViewById(R.id.info_english);
                                    GlideApp.with(PlayTogetherActivity.this).asBitmap().load(mBannerlist.get(i).getBg())
                                            .placeholder(R.drawable.picture_loading_img)
                                            .error(R.drawable.picture_loading_img)
                                            .into(image);
                                    //取出id
                                    final String id = mBannerlist.get(i).getId();
                                    final String title = mBannerlist.get(i).getName();
                                    // id and title are copied into finals so each page's click
                                    // opens its own campaign.
                                    image.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ActionHomeNewActivity.start(PlayTogetherActivity.this, id, title);
                                        }
                                    });
                                    viewList.add(view);
                                }

                                // A new adapter each time replaces any earlier banner pages.
                                mBannerAdapter = new SquareBannerAdapter(viewList);
                                mViewPager.setAdapter(mBannerAdapter);
                                mViewPager.setPageTransformer(true, new ScaleInTransformer());
                                // Starts on the middle page: (5 - 1) / 2 = 2, which for C, A, B,
                                // C, A is B; with one entry, (3 - 1) / 2 = 1.
                                mViewPager.setCurrentItem((viewList.size() - 1) / 2);
                                // Starts the three-second tick loop that DataHandler keeps
                                // re-posting.
                                mHandler.sendEmptyMessageDelayed(AUTO_SCROLL, 3000);

                                break;
                        }
                    } catch (JSONException e) {
                        LogUtil.i(TAG, "联网获取结果Banner：" + "JSONException=" + e);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable exception) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取活动分类
     */
    private void httpGetCampaignTypeData() {
        // Loads the grid types; as with the banner, error and finish do nothing.
        HttpCampaignUtils.httpGetCampaignTypeData(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (null != result) {
                    LogUtil.i(TAG, "联网获取结果CampaignType：" + "result=" + result);
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        String code = resultObject.getString("code");

                        switch (code) {
                            case "0000":
                                JSONArray dataArray = resultObject.getJSONArray("result");
                                // Both lists are rebuilt from scratch on each success.
                                mCampaignTypeList.clear();
                                mCampaignSlideList.clear();
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObject = dataArray.getJSONObject(i);
                                    CampaignTypeData data = new CampaignTypeData();
                                    CampaignSlideData slideData = new CampaignSlideData();
                                    data.setId(dataObject.optString("typeId"));
                                    data.setName(dataObject.optString("name"));
                                    data.setIcon("http://imagep.example/" + dataObject.optString("icon"));
                                    data.setCreateTime(dataObject.optLong("createTime"));
                                    data.setSort(dataObject.optInt("sort"));
                                    //侧滑列表不含“附近”和“我的”
                                    slideData.setId(dataObject.optString("typeId"));
                                    slideData.setName(dataObject.optString("name"));
                                    slideData.setCheck("0");
                                    mCampaignTypeList.add(data);
                                    mCampaignSlideList.add(slideData);
                                }
                                // Two local entries without ids are added after parsing; inserting
                                // near at 0 and then mine at 0 yields mine, near, then the server
                                // types.
                                CampaignTypeData typeData = new CampaignTypeData();
                                typeData.setName(getString(R.string.campaign_playtogetheractivity_near));
                                mCampaignTypeList.add(0, typeData);
                                CampaignTypeData typeData1 = new CampaignTypeData();
                                typeData1.setName(getString(R.string.campaign_playtogetheractivity_mine));
                                mCampaignTypeList.add(0, typeData1);//放在第一位
                                // The adapter is created once and keeps this list instance; later
                                // successes only notify it.
                                if (mCampaignTypeAdapter == null) {
                                    mCampaignTypeAdapter = new CampaignTypeAdapter(PlayTogetherActivity.this, mCampaignTypeList);
                                    mGridView.setAdapter(mCampaignTypeAdapter);
                                }
                                mCampaignTypeAdapter.notifyDataSetChanged();
                                break;
                        }
                    } catch (JSONException e) {
                        LogUtil.i(TAG, "联网获取结果CampaignType：" + "JSONException=" + e);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable exception) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取活动列表
     */
    private void httpGetCampaignListData(String typeId) {
        // Asks for pages of 10 rows, with the empty type id for the unfiltered list. Without a
        // connection no request is sent and the failure view shows at once.
        if (NetUtils.isNetConnected(this)) {
            HttpCampaignUtils.httpGetCampaignListData(mCurrent, 10, typeId, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    if (null != result) {
                        LogUtil.i(TAG, "联网获取结果CampaignList：" + "result=" + result);
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            String code = resultObject.getString("code");

                            switch (code) {
                                case "0000":
                                    JSONArray dataArray = resultObject.getJSONArray("result");
                                    // Rows are appended, so each page adds to earlier ones;
                                    // refresh and the event handler clear mList before asking for
                                    // page 1.
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObject = dataArray.getJSONObject(i);
                                        CampaignData data = new CampaignData();
                                        data.setId(dataObject.optString("id"));
                                        data.setUserId(dataObject.optString("userId"));
                                        data.setGroupId(dataObject.optString("groupId"));
                                        data.setBg("http://imagep.example/" + dataObject.optString("cover"));
                                        data.setInfo(dataObject.optString("title"));
                                        data.setIv("http://imagep.example/" + dataObject.optString("thumbnails"));
                                        data.setName(dataObject.optString("title"));
                                        data.setBeginTime(dataObject.optLong("beginTime"));
                                        data.setEndTime(dataObject.optLong("endTime"));
                                        //活动地点由省、市、地址拼接而成
                                        StringBuilder builder = new StringBuilder();
                                        // Each non-empty part is followed by a space and the last
                                        // space is cut: province P, empty city, address X gives "P
                                        // X"; all parts empty gives "".
                                        if (!TextUtils.isEmpty(dataObject.optString("province")))
                                            builder.append(dataObject.optString("province")).append(" ");
                                        if (!TextUtils.isEmpty(dataObject.optString("city")))
                                            builder.append(dataObject.optString("city")).append(" ");
                                        if (!TextUtils.isEmpty(dataObject.optString("address")))
                                            builder.append(dataObject.optString("address")).append(" ");
                                        if (builder.toString().length() > 1)
                                            data.setLocation(builder.toString().substring(0, builder.toString().length() - 1));
                                        else
                                            data.setLocation(builder.toString());
                                        // Distance is kept as the raw string from the response.
                                        data.setDistance(dataObject.optString("disTance"));
                                        data.setSourceType(dataObject.optInt("sourceType"));
                                        data.setUserNick(dataObject.optString("userNick"));
                                        data.setGroupNick(dataObject.optString("groupNick"));
                                        data.setUserImg("http://imagep.example/" + dataObject.optString("userImg"));
                                        // Group images use a different prefix from the other image
                                        // paths.
                                        data.setGroupImg("http://imageg.example/" + dataObject.optString("groupImg"));
                                        data.setState(dataObject.optString("strSta"));

                                        mList.add(data);
                                    }

                                    // Set again on every successful page; it reads mList by
                                    // position at click time, so it sees the rows current then.
                                    mAdapter.setOnItemClickListener(new SquareAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            switch (view.getId()) {
                                                case R.id.group_iv://进入圈子
                                                    // Group and user pages need a user id; without one
                                                    // the login screen opens instead.
                                                    if (TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
                                                        startActivity(new Intent(PlayTogetherActivity.this, UserLoginActivity.class));
                                                        return;
                                                    }
                                                    CircleHomeActivity.enterCircleHomeActivity(PlayTogetherActivity.this, mList.get(position).getGroupId());
                                                    break;
                                                case R.id.user_iv://进入个人主页
                                                    if (TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
                                                        startActivity(new Intent(PlayTogetherActivity.this, UserLoginActivity.class));
                                                        return;
                                                    }
                                                    PersonalPageActivity.enterPersonalPageActivity(PlayTogetherActivity.this, mList.get(position).getUserId());
                                                    break;
                                                case R.id.ivGoupHeadbg://进入活动页面
                                                    ActionHomeNewActivity.start(PlayTogetherActivity.this, mList.get(position).getId(), mList.get(position).getName());
                                                    break;
                                            }
                                        }
                                    });
                                    // The wrapper is notified rather than mAdapter, because the
                                    // header shifts row positions.
                                    mHeaderAndFooterWrapper.notifyDataSetChanged();

                                    // Each list success re-applies the banner adapter, re-centres
                                    // it and restarts the tick after removing any pending one.
                                    mViewPager.setAdapter(mBannerAdapter);
                                    mViewPager.setPageTransformer(true, new ScaleInTransformer());
                                    mViewPager.setCurrentItem((viewList.size() - 1) / 2);
                                    if (mHandler.hasMessages(AUTO_SCROLL)) {
                                        mHandler.removeMessages(AUTO_SCROLL);
                                    }
                                    mHandler.sendEmptyMessageDelayed(AUTO_SCROLL, 3000);

                                    // The empty view shows only when page 1 brought no rows and
                                    // neither banner nor types are loaded; otherwise the list
                                    // shows, even with no rows.
                                    if (mCurrent == 1 && dataArray.length() == 0 && mBannerlist.size() == 0 && mCampaignTypeList.size() == 0) {
                                        setLayoutVisibility(false, false);
                                    } else {
                                        setLayoutVisibility(true, false);
                                    }

                                    // A short page ends paging; a full page of exactly 10 leaves
                                    // it open, so the next request may return nothing.
                                    if (dataArray.length() < 10) {
                                        isLoaded = true;
                                    }
                                    break;
                                case "0124"://列表没有数据
                                    // Only page 1 with no banner and no types shows the empty
                                    // view; on later pages the current rows stay.
                                    if (mCurrent == 1 && mBannerlist.size() == 0 && mCampaignTypeList.size() == 0) {
                                        setLayoutVisibility(false, false);
                                    }
                                    break;
                                default:
                                    // For other codes the server message is toasted; the failure
                                    // view with reload shows only when no rows, banner or types
                                    // are loaded.
                                    if (mList.size() == 0 && mBannerlist.size() == 0 && mCampaignTypeList.size() == 0) {
                                        setLayoutVisibility(false, true);
                                    }
                                    ToastUtil.showShort(PlayTogetherActivity.this, resultObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A parse error is shown like a network failure, with the reload
                            // button, and rolls the page number back.
                            setLayoutVisibility(false, true);
                            LogUtil.i(TAG, "联网获取结果CampaignList：" + "JSONException=" + e);
                            e.printStackTrace();
                        }
                    } else {
                        // A null result counts as a failure only when banner and types are also
                        // missing.
                        if (mBannerlist.size() == 0 && mCampaignTypeList.size() == 0)
                            setLayoutVisibility(false, true);
                    }
                }

                @Override
                public void onError(Throwable exception) {
                    LogUtil.i(TAG, "联网获取结果CampaignList error" + exception);
                    // Shows the failure view with reload and rolls the page number back.
                    setLayoutVisibility(false, true);
                }

                @Override
                public void onFinished() {
                    // Hides the loading gif and ends both the refresh and load-more spinners.
                    mLoadingIv.setVisibility(View.GONE);
                    //结束刷新和加载更多
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                }
            });
        } else {
            // Both spinners are stopped here, since no request callback will run.
            if (mRefreshLayout != null) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
            setLayoutVisibility(false, true);
            ToastUtil.showShort(PlayTogetherActivity.this, R.string.not_connect_network);
        }
    }

    /**
     * Moves to the next page for the current filter. If that request fails with a network-type
     * error, setLayoutVisibility undoes the increment: page 3 failing leaves mCurrent at 2, and
     * the next load-more asks for 3 again.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if (isLoaded) {
            refreshlayout.finishLoadmore();
        } else {
            mCurrent += 1;
            if (mCurrentIndex > 0 && mCurrentIndex < mCampaignTypeList.size()) {
                httpGetCampaignListData(mCampaignTypeList.get(mCurrentIndex).getId());
            } else {
                httpGetCampaignListData("");
            }
        }

    }

    /**
     * Starts again from page 1 with paging reopened; rows are cleared now and redrawn when the
     * reply arrives.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        mCurrent = 1;
        mList.clear();
        isLoaded = false;
        if (mCurrentIndex > 0 && mCurrentIndex < mCampaignTypeList.size()) {
            httpGetCampaignListData(mCampaignTypeList.get(mCurrentIndex).getId());
        } else {
            httpGetCampaignListData("");
        }
    }


    /**
     * EventBus接收的方法
     *
     * @param updateEvent
     */
    public void onEventMainThread(UpdateEvent updateEvent) {
        switch (updateEvent.getCode()) {
            case EventBusUtils.EventCode.PUBLISH_ACTIVITY:
                //刷新页面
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

    /**
     * The search menu opens the search history screen.
     */
    @Override
    public void onMenuTwoClick(View v) {
        SearchHistoryActivity.start(this);
    }

    /**
     * The post menu creates a campaign only for a logged-in user.
     */
    @Override
    public void onMenuThreeClick(View v) {
        //判断是否登录
        if (MyApplication.getInstance().isLogin(this)) {
            CreateActionActivity.enterCreateActionActivity(this, "");
        }
    }

    /**
     * 修改列表显示状态
     */
    private void setLayoutVisibility(boolean success, boolean isNetError) {
        mLoadingIv.setVisibility(View.GONE);
        mRecyclerView.setVisibility(success ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(success ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isNetError);
        mFaildView.setImage(isNetError ? R.drawable.icon_network_not : R.drawable.page_icon_free);
        //如果失败需要减1,下次重新加载
        if (!success && isNetError) {
            // Page 1 is never lowered, and an empty result without a network error does not roll
            // back.
            if (mCurrent > 1) {
                mCurrent--;
            }
        }
    }

    /**
     * Handles the five header labels; each only shows its label as a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sport:
                ToastUtil.showShort(this, getString(R.string.campaign_playtogetheractivity_sport));
                break;
            case R.id.meet:
                ToastUtil.showShort(this, getString(R.string.campaign_playtogetheractivity_party));
                break;
            case R.id.travel:
                ToastUtil.showShort(this, getString(R.string.campaign_playtogetheractivity_travel));
                break;
            case R.id.show:
                ToastUtil.showShort(this, getString(R.string.campaign_playtogetheractivity_play));
                break;
            case R.id.extra:
                ToastUtil.showShort(this, getString(R.string.campaign_playtogetheractivity_other));
                break;
        }
    }


    /**
     * Removing pending ticks breaks the banner loop, since a new tick is only posted by a running
     * tick or by the data callbacks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        if (mHandler != null) {
            mHandler.removeMessages(AUTO_SCROLL);
        }
    }

    /**
     * Holds the activity weakly, so a queued tick does not keep a finished activity reachable;
     * once it has been collected, messages are dropped.
     */
    private static class DataHandler extends Handler {
        WeakReference<PlayTogetherActivity> thisReference;

        public DataHandler(PlayTogetherActivity activity) {
            this.thisReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayTogetherActivity thisActivity = thisReference.get();
            if (thisActivity == null) {
                return;
            }
            // Case 0 is AUTO_SCROLL: moves one page forward with animation and posts the next tick
            // three seconds later; landing on the last padding page is turned into a jump by the
            // page listener.
            switch (msg.what) {
                case 0://自动轮播
                    int item = thisActivity.mViewPager.getCurrentItem();
                    thisActivity.mViewPager.setCurrentItem(item + 1);
                    if (thisActivity.mHandler != null) {
                        thisActivity.mHandler.sendEmptyMessageDelayed(0, 3000);
                    }
                    break;
            }
        }
    }
}
