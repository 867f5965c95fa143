/*
 * Shows a user's profile page, either the viewer's own or another user's, as a RecyclerView whose
 * header holds the profile card and whose rows are that user's published content. The activity is
 * the view of PersonalPagePresenter. It asks the presenter for profile data and for pages of
 * content. The presenter answers through the notify and success callbacks, which parse JSON, fill
 * the shared list and redraw through the header wrapper. userId and othersId are read first in
 * onCreateMethod, and every later request and layout decision depends on them; a bit mask built in
 * setLayout from the friend flag, the follow flag and the ID comparison picks which buttons and
 * sections appear, while EventBus events from other screens patch the cached profile and the
 * header in place.
 */
package com.lannotor.eyed.home.mine.activity.mvp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.common.views.MarginDecoration;
import com.lannotor.eyed.common.views.MyScrollView;
import com.lannotor.eyed.common.views.base.BaseMvpActivity;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.LikeDialog;
import com.lannotor.eyed.common.views.dialog.LoginDialog;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.common.views.popupwindow.PersonalContentPopupWindow;
import com.lannotor.eyed.common.views.popupwindow.TwoItemPopupWindow;
import com.lannotor.eyed.home.home.activity.ReportActivity;
import com.lannotor.eyed.home.home.utils.ImmersedStatusbarUtil;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.mine.activity.EditInformationActivity;
import com.lannotor.eyed.home.mine.activity.FansActivity;
import com.lannotor.eyed.home.mine.activity.GroupManageActivity;
import com.lannotor.eyed.home.mine.activity.ScanFriendActivity;
import com.lannotor.eyed.home.mine.adapter.TimeFlowAdapter;
import com.lannotor.eyed.home.mine.entity.PersonalInfoData;
import com.lannotor.eyed.home.mine.entity.PersonalTimeFlowData;
import com.lannotor.eyed.home.mine.entity.TimeFlowDataParse;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;
import com.lannotor.eyed.version3.view.home.activity.PublishActivity;
import com.lannotor.eyed.version3.view.mine.activity.VisibilityManagerActivity;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc : 他人主页
 */

public class PersonalPageMVPActivity extends BaseMvpActivity<PersonalPagePresenter> implements PersonalPageView {

    public static final String TAG = "PersonalPageMVPActivity";
    TextView userName;
    CircleImageView headerImg;
    ImageView pdh_postVideos, persional_shoot, home_icon_articles, personal_back, personal_more, personal_page_share_tv,personalContentTypeIv;
    TextView content_num, signatureTv, nameTxt, personalPositionTv;
    /**
     * Hobby labels from the last profile response, split on commas in refershUi. This stays null
     * until a non-empty hobby arrives, so the hobbies adapter is created with it unset.
     */
    private String[] labelsArray;
    /**
     * The same labels as a List, used only to build the like dialog. While this is null, tapping
     * the like section does nothing.
     */
    private List<String> labels;
    RelativeLayout personalPageTitleLayout, personal_page_like, personal_page_community, personal_page_fans, all_content;
    RecyclerView hobbiesRecyclerview;
    TextView personal_page_community_tv, personal_page_fans_tv;

    LinearLayout other_identity, personal_page_share;

    /**
     * Six fixed slots for fan avatars, filled in order by refershUi from the first six fansLogo
     * entries.
     */
    CircleImageView fans_header_img1;
    CircleImageView fans_header_img2;
    CircleImageView fans_header_img3;
    CircleImageView fans_header_img4;
    CircleImageView fans_header_img5;
    CircleImageView fans_header_img6;

    @BindView(R.id.personal_page_recycleview)
    RecyclerView personalPageRecycleview;

    /**
     * Follow toggle in the bottom bar. Its text and icon are set by setLayout from isFouse, and a
     * tap sends the current state to the presenter.
     */
    @BindView(R.id.fouce_btn)
    Button mFouceBtn;
    /**
     * Friend button in the bottom bar. Its label comes from setAddingFriendLayout, and a tap goes
     * to showAddOrDeleteFriendDialog.
     */
    @BindView(R.id.friend_btn)
    Button mFriendBtn;

    /**
     * The adapter actually attached to the content list. It wraps mAdapter and puts the profile
     * header first, so data changes are announced through this wrapper and not through mAdapter.
     */
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;

    private ItemLabelAdapter mHobbiesAdapter;
    private LoginDialog mLoginDialog;
    private ShareDialog shareDialog;
    private WaitingDataDialog dialog;
    private LikeDialog likeDialog;

    /**
     * Row adapter over the shared list. It is built in initHeadAdapter, before the wrapper that
     * holds it.
     */
    private TimeFlowAdapter mAdapter;
    private CancelFocusDialog deleteDialog;

    /**
     * identity的身份类型 默认为游客身份 0b00000
     * 身份位：bit0 注册用户，bit2 好友，bit4 关注；自己为全部位
     */
    private int identity = 0;

    /**
     * 游客身份
     */
    public static final int TOURISTS = 0b00000;
    /**
     * 注册用户
     */
    public static final int REGISTERED_USER = 0b00001;
    /**
     * 好友
     */
    public static final int FRIENDLY = 0b00101;
    /**
     * 关注
     */
    public static final int ATTENTION = 0b10001;
    /**
     * 好友和关注
     */
    public static final int FRIENDLY_AND_ATTENTION = 0b10101;
    /**
     * 自己
     */
    public static final int MYSELF = 0b11111;
    /*好友状态字段：1：是好友；2：添加中*/
    private String friendFlag = "0";
    /*判断是否是好友：默认不是好友*/
    private boolean isFriend = false;
    /*是否已关注：默认未关注*/
    private boolean isFouse = false;
    /**
     * 用户ID
     */
    private String userId;
    /**
     * 访问用户ID
     */
    private String othersId;
    /**
     * Latest parsed profile response. result, on the next line, stays null until the first
     * successful response, and the click handlers that read profile fields check it first.
     */
    private PersonalInfoData personalInfoData;
    private PersonalInfoData.Result result;
    /**
     * Next page number to request. It is reset to 1 for a fresh query and raised by one after each
     * page that parses to a non-null list. Example: after the first page arrives page is 2, so a
     * load-more asks for page 2.
     */
    private int page = 1;
    private String timeFlowType = "";//查询所有传入空值

    private String sex;
    private PersonalContentPopupWindow contentPopupWindow;
    private PersonalContentPopupWindow popupType;
    private TwoItemPopupWindow twoItemPopupWindow;
    /**
     * Content rows backing mAdapter. The presenter receives this same list for delete and pin
     * requests and hands it back in the success callbacks, which change it in place.
     */
    private List<PersonalTimeFlowData> list;
    @BindView(R.id.chat_btn)
    TextView mChatBtn;
    @BindView(R.id.chat_layout)
    LinearLayout mChatLayout;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refresh_layout;
    @BindView(R.id.bottom_layout)
    LinearLayout mBottomLayout;
    @BindView(R.id.activity_group_home_scrollview)
    MyScrollView activity_group_home_scrollview;

    @BindView(R.id.toolbar_layout)
    RelativeLayout mToolBarLayout;

    @BindView(R.id.activity_login_titlebar_title)
    TextView mTitle;
    /*标题返回图片标识*/
    @BindView(R.id.activity_login_titlebar_back_img)
    ImageView activity_login_titlebar_back_img;

    /**
     * Starts this page for the user whose ID is passed. initBaseInformation reads it back from the
     * id_others extra, so both places must use the same key.
     */
    public static void enterPersonalPageMVPActivity(Context context, String othersId) {
        Intent intent = new Intent(context, PersonalPageMVPActivity.class);
        intent.putExtra("id_others", othersId);
        context.startActivity(intent);
    }

    /**
     * Order matters here. initBaseInformation must fill userId and othersId before
     * initHeaderAndFooter compares them and before the two presenter requests use them.
     * initHeaderAndFooter must build the wrapper before any content response can notify it.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fm, Bundle savedInstanceState) {
        //把状态栏变成透明色
        StatusBarUtils.setWindowStatusBarColor(this, 0);
        ImmersedStatusbarUtil.initAfterSetContentView(this, mToolBarLayout);
        // Registered here and unregistered in onDestroyMethod, so onEventMainThread receives
        // profile edits and publish events while the page is alive.
        EventBusUtils.register(this);
        initBaseInformation();
        initHeaderAndFooter();
        // Fetch the profile card and the first page of content. The presenter reports back through
        // the view callbacks further down.
        mvpPresenter.getPersonalData(userId, othersId);
        mvpPresenter.getTimeFlowInformation(userId, othersId, page, timeFlowType);
        initEvent();
    }

    private void initBaseInformation() {
        list = new ArrayList<>();
        // userId comes from the application object and is compared with equals right below and in
        // several later methods, so it must not be null here.
        userId = MyApplication.getInstance().getUserID();
        othersId = getIntent().getStringExtra("id_others");
        // When someone else's page is shown, only type 1 content is queried. On the own page
        // timeFlowType stays empty, which the query treats as all content, and the content-type
        // menu can change it later.
        if (!userId.equals(othersId)) {
            //浏览他人主页时只查询时光流
            timeFlowType = "1";//固定传1
        }
        //关注好友
        mFouceBtn.setOnClickListener(this);
        mFriendBtn.setOnClickListener(this);
        //返回图标
        activity_login_titlebar_back_img.setOnClickListener(this);
    }

    /*初始化监听事件*/
    private void initEvent() {
        /*设置滑动监听，改变标题栏颜色变透明*/
        setScrollListener();
        // Load-more asks for the current page, which notifyGetTimeDataSuccess has already moved
        // past the last page received.
        refresh_layout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                mvpPresenter.getTimeFlowInformation(userId, othersId, page, timeFlowType);
            }
        });

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the profile and restarts content paging. page must be 1
                // before the request so that the response clears the old rows instead of appending
                // to them.
                mvpPresenter.getPersonalData(userId, othersId);
                page = 1;
                mvpPresenter.getTimeFlowInformation(userId, othersId, page, timeFlowType);
            }
        });
    }

    /**
     * Fades the toolbar in as the list scrolls. scrolled is a running sum of dy, not a position
     * read from the list, so it depends on seeing every scroll event from the start.
     */
    private void setScrollListener() {
        personalPageRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int scrolled = 0;
            // Both thresholds are 10dp, so the toolbar turns fully solid at the same distance at
            // which the fade would reach full alpha.
            int titleTop = DensityUtil.dp2px(PersonalPageMVPActivity.this, 10);
            int layoutTop = DensityUtil.dp2px(PersonalPageMVPActivity.this, 10);

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolled += dy;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Past 10dp the toolbar takes the solid app color and the title and back icon
                    // become visible.
                    if (scrolled >= titleTop) {
                        mToolBarLayout.setBackgroundColor(getResources().getColor(R.color.APP_color));
                        mTitle.setTextColor(getResources().getColor(R.color.white));
                        mTitle.setVisibility(View.VISIBLE);
                        activity_login_titlebar_back_img.setVisibility(View.VISIBLE);
                    } else if (scrolled >= 5) {
                        // Between 5px and 10dp the alpha grows with distance. Example: at density
                        // 3, 10dp is 30px; scrolled 15 gives scale 0.5 and alpha 127, a
                        // half-transparent bar. The cap at 1 never triggers in this range because
                        // scrolled is below layoutTop.
                        float scale = scrolled * 1f / layoutTop;
                        scale = scale > 1 ? 1 : scale;
                        int alpha = (int) (scale * 255);
                        int color1 = Color.argb(alpha, 224, 31, 84);
                        mToolBarLayout.setBackgroundColor(color1);
                        mTitle.setVisibility(View.GONE);
                        activity_login_titlebar_back_img.setVisibility(View.GONE);
                    } else {
                        // Under 5px, including a scroll back to the top, the scale is 0, so alpha
                        // is 0 and the toolbar is fully transparent with the title hidden.
                        float scale = 0 * 1f / layoutTop;
                        scale = scale > 1 ? 1 : scale;
                        int alpha = (int) (scale * 255);
                        int color1 = Color.argb(alpha, 224, 31, 84);
                        mToolBarLayout.setBackgroundColor(color1);
                        mTitle.setVisibility(View.GONE);
                        activity_login_titlebar_back_img.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected PersonalPagePresenter createPresenter() {
        // The presenter receives this activity as its view.
        return new PersonalPagePresenter(this);
    }

    @Override
    public void notifyGetPersonalDataSuccess(String response) {
        // Parse the whole response with Gson. When the result object is missing the method returns
        // before anything else changes, so the friend and follow state keep their previous values.
        personalInfoData = GsonUtil.jsonToBean(response, PersonalInfoData.class);
        result = personalInfoData.getResult();
        if (result == null || "".equals(result)) {
            return;
        }
        // Sticky event, so a subscriber that registers later still receives this fan count.
        EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.FANS_NUM, result.getFansNum()));
        //判断是否好友，设置isFriend 值
        friendFlag = result.getFriendFlag();
        isFriend = "1".equals(result.getFriendFlag()) ? true : false;
        isFouse = "1".equals(result.getFocusFlag()) ? true : false;
        //根据isFriend 值，设置layout
        setLayout(identity);
        if (result != null) {
            // The header is filled only after setLayout, so the visible sections are already
            // chosen when the texts and images arrive.
            refershUi();
        }
    }

    @Override
    public void notifyGetTimeDataSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String codeNum = jsonObject.getString("code");
            if ("0000".equals(codeNum)) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                List<PersonalTimeFlowData> temp = TimeFlowDataParse.parseContentData(jsonArray);
                if (temp != null) {
                    // A first page replaces the rows and later pages append. page advances only
                    // when rows were parsed, so a failed page is asked for again on the next
                    // load-more.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(temp);
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                    ++page;
                } else {
                    // A null parse on page 1 empties the list, so a filter with no results clears
                    // the old rows. On later pages nothing changes and page stays put.
                    if (page == 1) {
                        list.clear();
                        mHeaderAndFooterWrapper.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the profile header and wires both lists. initHeadAdapter runs first because
     * addHeaderView below needs mHeaderAndFooterWrapper.
     */
    private void initHeaderAndFooter() {
        initHeadAdapter();
        // Inflated without a parent, so the layout params are set on the next line to stretch the
        // header across the list width.
        @SuppressLint("InflateParams") View headView = LayoutInflater.from(this).inflate(R.layout.personal_page_headview, null);
        headView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        personalPageTitleLayout = headView.findViewById(R.id.personal_page_title_layout);
        hobbiesRecyclerview = headView.findViewById(R.id.hobbies_recyclerview);
        signatureTv = headView.findViewById(R.id.signature_tv);
        nameTxt = headView.findViewById(R.id.name_txt);
        personalPositionTv = headView.findViewById(R.id.personal_position_tv);
        headerImg = headView.findViewById(R.id.header_img);
        pdh_postVideos = headView.findViewById(R.id.pdh_postVideos);
        persional_shoot = headView.findViewById(R.id.persional_shoot);
        home_icon_articles = headView.findViewById(R.id.home_icon_articles);
        userName = headView.findViewById(R.id.user_name);
        personal_page_share = headView.findViewById(R.id.personal_page_share);
        personalContentTypeIv = headView.findViewById(R.id.personal_content_type_iv);
        other_identity = headView.findViewById(R.id.other_identity);
        all_content = headView.findViewById(R.id.all_content);
        personal_back = headView.findViewById(R.id.personal_back);
        personal_more = headView.findViewById(R.id.personal_more);
        personal_page_like = headView.findViewById(R.id.personal_page_like);
        personal_page_community = headView.findViewById(R.id.personal_page_community);
        personal_page_community_tv = headView.findViewById(R.id.personal_page_community_tv);
        personal_page_fans = headView.findViewById(R.id.personal_page_fans);
        personal_page_fans_tv = headView.findViewById(R.id.personal_page_fans_tv);
        personal_page_share_tv = headView.findViewById(R.id.personal_page_share_tv);
        content_num = headView.findViewById(R.id.content_num);
        fans_header_img1 = headView.findViewById(R.id.fans_header_img1);
        fans_header_img2 = headView.findViewById(R.id.fans_header_img2);
        fans_header_img3 = headView.findViewById(R.id.fans_header_img3);
        fans_header_img4 = headView.findViewById(R.id.fans_header_img4);
        fans_header_img5 = headView.findViewById(R.id.fans_header_img5);
        fans_header_img6 = headView.findViewById(R.id.fans_header_img6);

        // All these views report to onClick. Those without a case there, such as the signature and
        // name texts, fall to default and do nothing.
        mChatLayout.setOnClickListener(this);

        personal_page_share_tv.setOnClickListener(this);
        persional_shoot.setOnClickListener(this);
        home_icon_articles.setOnClickListener(this);
        personal_page_community.setOnClickListener(this);
        personal_page_like.setOnClickListener(this);
        personal_page_fans.setOnClickListener(this);
        personal_more.setOnClickListener(this);
        personal_back.setOnClickListener(this);
        personalPageTitleLayout.setOnClickListener(this);
        signatureTv.setOnClickListener(this);
        nameTxt.setOnClickListener(this);
        personalPositionTv.setOnClickListener(this);
        headerImg.setOnClickListener(this);
        pdh_postVideos.setOnClickListener(this);
        userName.setOnClickListener(this);
        personal_page_share.setOnClickListener(this);
        personalContentTypeIv.setOnClickListener(this);
        other_identity.setOnClickListener(this);
        all_content.setOnClickListener(this);
        // The header becomes the wrapper's first item, ahead of the content rows.
        mHeaderAndFooterWrapper.addHeaderView(headView);
        personalPageRecycleview.setLayoutManager(new LinearLayoutManager(this));

        //初始化分割线
        personalPageRecycleview.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 16,
                getResources().getColor(R.color.view_line_color)));
        // Attach the wrapper, not mAdapter, so the header is shown above the rows.
        personalPageRecycleview.setAdapter(mHeaderAndFooterWrapper);
        //设置头布局上爱好标签布局
        hobbiesRecyclerview.addItemDecoration(new MarginDecoration(this));
        // Hobby labels scroll sideways, and the snap helper settles the label nearest the center
        // after a fling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        hobbiesRecyclerview.setLayoutManager(layoutManager);
        //爱好标签的居中设置
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(hobbiesRecyclerview);
        // labelsArray is still unset here; refershUi later supplies the parsed hobbies through
        // setData.
        mHobbiesAdapter = new ItemLabelAdapter(this, labelsArray);
        hobbiesRecyclerview.setAdapter(mHobbiesAdapter);
        // On the own page the background, avatar and name are shown at once from user data held by
        // the application, before any profile response. For others only the relation section is
        // revealed until refershUi fills the header.
        if (userId.equals(othersId)) {
            GlideApp.with(this)
                    .asBitmap()
                    .load(MyApplication.getInstance().getUserBackground())
                    .placeholder(R.drawable.mine_bg)
                    .error(R.drawable.mine_bg)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Glide hands back a bitmap, which is wrapped as a drawable so it can
                            // become the title layout background. setBackground needs API 16, so
                            // older devices keep whatever background the layout already had.
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                personalPageTitleLayout.setBackground(drawable);
                            }
                        }
                    });
            GlideApp.with(this).asBitmap().load(MyApplication.getInstance().getUserLogo()).
                    placeholder(R.drawable.eyed_head_mnool).error(R.drawable.eyed_head_mnool).into(headerImg);
            userName.setText(MyApplication.getInstance().getUserName());
            personal_page_share.setVisibility(View.VISIBLE);
        } else {
            other_identity.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the row adapter over list and wraps it. The position given to the click callback
     * indexes list directly.
     */
    private void initHeadAdapter() {
        int myselfOrOthers = 1;
        mAdapter = new TimeFlowAdapter(this, myselfOrOthers, list, new TimeFlowAdapter.onClickListener() {
            @Override
            public void onClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.fragment_home_home_item_down_menu:
                        //点击了菜单按钮-下拉框
                        setDownMenu(position, view);
                        break;
                    //点击头像
                    case R.id.fragment_home_home_item_circle_photo:
                        break;
                    case R.id.fragment_home_home_item_rootView://进入内容详情
                        // A row tap opens the detail screen. The cover is the first image when the
                        // item has an image list, else the video cover, else an empty string.
                        PersonalTimeFlowData data = list.get(position);
                        String image = "";
                        if (data.getImageList() != null) {
                            image = data.getImageList().get(0);
                        } else if (data.getVideoImage() != null) {
                            image = data.getVideoImage();
                        }
                        ContentDetailActivity.enterContentDetailActivity(PersonalPageMVPActivity.this, data.getContentPath(),
                                data.getContentId(), "1", data.getUserId(), data.getTitle(), image);
                        break;
                    default:
                        break;
                }
            }
        });

        // The delete control is hidden on rows. The per-row menu is shown only on the own page,
        // and it leads to setDownMenu.
        mAdapter.setDeleteIsVisbilit(View.GONE);
        if (userId.equals(othersId)) {
            mAdapter.setDownMenuIsVisible(View.VISIBLE);
        }
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(mAdapter);
    }


    /**
     * Single click handler for the header, bottom bar and toolbar views registered earlier.
     * Branches that show profile images or pass profile fields check result first, because it
     * stays null until the profile response arrives.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_page_title_layout://titleLayout
                ArrayList<String> imageList = new ArrayList<>();
                if (result != null) {
                    imageList.add("http://images.sample-host.example/" + result.getBackgroundImage());
                    ShowPictureActivity.enterShowPictureActivity(this, imageList, 0, R.drawable.mine_bg, null);
                }
                break;
            case R.id.header_img://头像
                // Someone else's avatar opens a full-screen viewer. The own avatar opens the
                // editor, prefilled from the cached profile when it is loaded and opened empty
                // otherwise.
                if (!userId.equals(othersId)) {
                    ArrayList<String> list = new ArrayList<>();
                    if (result != null) {
                        list.add("http://images.sample-host.example/" + result.getLogo());
                        ShowPictureActivity.enterShowPictureActivity(this, list, 0, R.drawable.eyed_head_mnool, null);
                    }
                } else {
                    if (result != null) {
                        EditInformationActivity.enterEditInformationActivity(this,
                                result.getLogo(),
                                result.getBackgroundImage(),
                                result.getNickName(),
                                result.getCity(),
                                result.getGender(),
                                result.getBirthday(),
                                result.getPersonalSignature(),
                                othersId,
                                result.getHobby()
                        );
                    } else {
                        EditInformationActivity.enterEditInformationActivity(this);
                    }
                }
                break;
            case R.id.personal_more://更多
                shareOrReport();
                break;
            case R.id.personal_back:
                finish();
                break;
            case R.id.personal_page_community://圈子
                GroupManageActivity.enterGroupManageActivity(this, othersId);
                break;
            case R.id.personal_page_like://喜欢
                // The like dialog is built once, with the labels present at the first tap, and
                // reused afterwards.
                if (labels != null) {
                    if (likeDialog == null) {
                        likeDialog = new LikeDialog(this, labels);
                    }
                    likeDialog.show();
                }
                break;
            case R.id.personal_page_fans://粉丝
                FansActivity.enterFenSiActivity(this, othersId);
                break;
            case R.id.personal_page_share_tv://发布内容
                // The four publish shortcuts differ only in the first argument passed to
                // PublishActivity; the second is 3 in each.
                PublishActivity.enterPublishActivity(this, 2, 3);
                break;
            case R.id.persional_shoot://拍照
                PublishActivity.enterPublishActivity(this, 3, 3);
                break;
            case R.id.home_icon_articles://日记
                PublishActivity.enterPublishActivity(this, 0, 3);
                break;
            case R.id.pdh_postVideos://视频
                PublishActivity.enterPublishActivity(this, 1, 3);
                break;
            case R.id.personal_content_type_iv://选择内容类型
                showPopupType();
                break;
            case R.id.chat_layout://聊天
                // Chat can open before the profile loads; name and logo are then passed as empty
                // strings.
                if (result != null) {
                    MessageChatActivity.enterMessageChatActivity(this, othersId, "chat", othersId, result.getNickName(), result.getLogo());
                } else {
                    MessageChatActivity.enterMessageChatActivity(this, othersId, "chat", othersId, "", "");
                }
                break;
            case R.id.fouce_btn://关注
                // The presenter gets the current follow state and the target user. isFouse is
                // flipped only later, in setFouceSuccess.
                mvpPresenter.setFouce(isFouse,othersId);
                break;
            case R.id.activity_login_titlebar_back_img://返回图标
                finish();
                break;
            case R.id.friend_btn://添加好友

                showAddOrDeleteFriendDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 选择内容显示类型
     */
    private void showPopupType() {
        // The popup is created once and reused. Its item texts and listener are set again on every
        // show.
        if (popupType == null) {
            popupType = new PersonalContentPopupWindow(this);
        }
        popupType.setThreeItem("全部", "时光流", "点点猫Cloud");
        popupType.setOnItemClickListener(new PersonalContentPopupWindow.OnItemClickListener() {
            @Override
            public void firstItem() {
                // Each choice restarts paging at 1 with a new type, so the response replaces the
                // rows instead of appending. Empty asks for everything, while 1 and 2 ask for
                // single types.
                page = 1;
                timeFlowType = "";
                mvpPresenter.getTimeFlowInformation(userId, othersId, page, timeFlowType);
                popupType.dismiss();
            }

            @Override
            public void secondItem() {
                page = 1;
                timeFlowType = "1";
                mvpPresenter.getTimeFlowInformation(userId, othersId, page, timeFlowType);
                popupType.dismiss();
            }

            @Override
            public void thirdItem() {
                page = 1;
                timeFlowType = "2";
                mvpPresenter.getTimeFlowInformation(userId, othersId, page, timeFlowType);
                popupType.dismiss();
            }
        });
        // Opens below the type icon, shifted 75dp to the left.
        popupType.showAsDropDown(personalContentTypeIv, -DensityUtil.dp2px(this, 75), 0);
    }

    /**
     * friendFlag "2" only relabels the button. Otherwise a friend gets a confirmation dialog
     * before deletion, and a non-friend is sent to the add-friend screen.
     */
    private void showAddOrDeleteFriendDialog() {
        if ("2".equals(friendFlag)) {//正在请求添加好友
            mFriendBtn.setText("添加中...");
        } else {
            if (isFriend) {//删除好友
                // The confirm dialog is reused; setDifferent and both listeners are applied again
                // on each call. The listener set for the left button does nothing.
                if (mLoginDialog == null) {
                    mLoginDialog = new LoginDialog(this);
                }
                mLoginDialog.setDifferent(R.drawable.posted_content_delete, "删除好友", "真的就这样放弃了这段感情吗？", "再想想", "删除");
                mLoginDialog.setRegisterListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                mLoginDialog.setLoginListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The waiting dialog is shown before the request and closed in
                        // loadDataFinished.
                        startLoadData();
                        mvpPresenter.addOrDeleteFriends(isFriend, othersId);
                    }
                });
                mLoginDialog.show();
            } else {                //添加好友
                ScanFriendActivity.enterScanFriendActivity(this, othersId);
            }
        }
    }

    @Override
    public void addOrDeleteFriendsSuccess(String response) {
        // Flip isFriend after a successful request. When the flip turns it on, the button is
        // relabelled, a sticky PERSONAL_ADD_FRIEND event carries othersId, and isFriend is then
        // set back to false, so setLayout below always runs with isFriend false.
        isFriend = !isFriend;
        if (isFriend) {
            mFriendBtn.setText("好友");
            mFriendBtn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.mine_icon_madd), null, null, null);
            EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.PERSONAL_ADD_FRIEND, othersId));
            isFriend = false;
        }
        setLayout(identity);
    }

    @Override
    public void setFouceSuccess() {
        // Flip isFouse once the follow request succeeds, tell other screens through a sticky
        // event, and keep bit 4 of the identity field in step: 0b10000 is set on follow and
        // removed by masking with 0b01111 on unfollow.
        isFouse = !isFouse;
        if (isFouse) {
            EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.FOLLOW_PERSONAL, othersId));
            ToastUtil.showShort(this, "关注成功");
            identity |= 0b10000;
        } else {
            EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.UNFOLLOW_PERSONAL, othersId));
            ToastUtil.showShort(this, "取消关注成功");
            identity &= 0b01111;
        }
        setLayout(identity);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShort(this, msg);
    }

    private void shareOrReport() {
        // Nothing happens until result is loaded, since every share path reads the nickname, logo
        // and signature from it. The own page gets a share dialog with reporting hidden, friends
        // get share, report and delete friend, and anyone else gets share and report.
        if (null != result) {
            if (userId.equals(othersId)) {//自己分享
                shareDialog = new ShareDialog(this, 0, othersId, userId, result.getLogo(), result.getNickName(),
                        result.getPersonalSignature(), "", "Person");
                shareDialog.setReportVisible(false);
                shareDialog.show();
            } else {//别人分享
                if (isFriend) {//好友
                    // A fresh popup is made on each tap. It is never reassigned, so the anonymous
                    // listeners can capture it and dismiss it.
                    PersonalContentPopupWindow popup = new PersonalContentPopupWindow(this);
                    popup.setThreeItem("分享", "举报", "删除好友");
                    popup.setOnItemClickListener(new PersonalContentPopupWindow.OnItemClickListener() {
                        @Override
                        public void firstItem() {
                            showShareDiaolog();
                            popup.dismiss();
                        }

                        @Override
                        public void secondItem() {
                            enterReportActivity();
                            popup.dismiss();

                        }

                        @Override
                        public void thirdItem() {
                            // Delete friend reuses the friend button's path, so the same confirm
                            // dialog appears before anything is sent.
                            showAddOrDeleteFriendDialog();
                            popup.dismiss();
                        }
                    });
                    popup.showAsDropDown(personal_more, -DensityUtil.dp2px(this, 60), 0);
                } else {//不是好友
                    TwoItemPopupWindow popup = new TwoItemPopupWindow(this);
                    popup.setTwoItem("分享", "举报");
                    popup.setOnItemClickListener(new TwoItemPopupWindow.OnItemClickListener() {
                        @Override
                        public void firstItem() {
                            showShareDiaolog();
                            popup.dismiss();
                        }

                        @Override
                        public void secondItem() {
                            enterReportActivity();
                            popup.dismiss();
                        }
                    });
                    popup.showAsDropDown(personal_more, -DensityUtil.dp2px(this, 60), 0);
                }
            }
        }
    }

    private void enterReportActivity() {
        // With an empty userId a prompt dialog from DialogUtil is shown in place of the report
        // screen, using the same texts as the share prompt.
        if (userId.equals("")) {
            mLoginDialog = DialogUtil.notLoginDialog(this, R.drawable.posted_content_share, "还不能分享", "登录/注册后就可以分享啦");
        } else {
            ReportActivity.enterReportActivity(this, 0, othersId, false);
        }
    }

    private void showShareDiaolog() {
        // Called only from shareOrReport after it has checked result, so result is not null on the
        // share branch.
        if (userId.equals("")) {
            mLoginDialog = DialogUtil.notLoginDialog(this, R.drawable.posted_content_share, "还不能分享", "登录/注册后就可以分享啦");
        } else {
            shareDialog = new ShareDialog(this, 0, othersId, userId, result.getLogo(), result.getNickName(),
                    result.getPersonalSignature(), "", "Person");
            shareDialog.show();
        }
    }

    private void setDownMenu(final int position, View view) {
        // Opens the per-row menu for the item at position. The first entry toggles pinning and is
        // labelled from the item's topFlag. Private items, publishScope 2, get a two-entry menu
        // without the visibility change; all others get three entries.
        String t = list.get(position).getPublishScope();
        String s;
        if ("1".equals(list.get(position).getTopFlag())) {
            s = "取消置顶";
        } else {
            s = "置顶";
        }
        if ("2".equals(t)) {//私密
            // Popups are reused, but their listeners are replaced on each call, so position always
            // refers to the row tapped last.
            if (twoItemPopupWindow == null) {
                twoItemPopupWindow = new TwoItemPopupWindow(this);
            }
            twoItemPopupWindow.setTwoItem(s, "删除");
            twoItemPopupWindow.setOnItemClickListener(new TwoItemPopupWindow.OnItemClickListener() {
                @Override
                public void firstItem() {
                    mvpPresenter.stickToTheTop(list, position);
                    twoItemPopupWindow.dismiss();
                }

                @Override
                public void secondItem() {
                    deleteContent(position);
                    twoItemPopupWindow.dismiss();
                }
            });
            twoItemPopupWindow.showAsDropDown(view, -DensityUtil.dp2px(this, 65), 0);
        } else {
            if (contentPopupWindow == null) {
                contentPopupWindow = new PersonalContentPopupWindow(this);
            }
            contentPopupWindow.setThreeItem(s, "删除", "修改可见性");
            contentPopupWindow.setOnItemClickListener(new PersonalContentPopupWindow.OnItemClickListener() {
                @Override
                public void firstItem() {
                    //置顶或取消置顶
                    mvpPresenter.stickToTheTop(list, position);
                    contentPopupWindow.dismiss();
                }

                @Override
                public void secondItem() {
                    deleteContent(position);
                    contentPopupWindow.dismiss();
                }

                @Override
                public void thirdItem() {
                    // Publish scope is mapped to a mode code for the visibility screen: 4 to 3, 1
                    // to 4 and 3 to 5. A private item only gets a toast, and any other scope does
                    // nothing but close the menu.
                    if ("4".equals(list.get(position).getPublishScope())) {//公开：4
                        VisibilityManagerActivity.enterActivityForDiary(PersonalPageMVPActivity.this, list.get(position).getContentId(), "", 3);
                    } else if ("1".equals(list.get(position).getPublishScope())) {//好友可见:1
                        VisibilityManagerActivity.enterActivityForDiary(PersonalPageMVPActivity.this, list.get(position).getContentId(), "", 4);
                    } else if ("3".equals(list.get(position).getPublishScope())) {//部分可见:3
                        VisibilityManagerActivity.enterActivityForDiary(PersonalPageMVPActivity.this, list.get(position).getContentId(), "", 5);
                    } else if ("2".equals(list.get(position).getPublishScope())) {//私密:2
                        ToastUtil.showShort(PersonalPageMVPActivity.this, "私密不可修改");
                    }
                    contentPopupWindow.dismiss();
                }
            });
            contentPopupWindow.showAsDropDown(view, -DensityUtil.dp2px(this, 65), 0);
        }
    }

    /**
     * 删除日记操作
     *
     * @param position 当前位置
     */
    private void deleteContent(final int position) {
        // The confirm dialog is reused. Its listeners are replaced each time, so the delete uses
        // the current position.
        if (deleteDialog == null) {
            deleteDialog = new CancelFocusDialog(this);
        }
        deleteDialog.setContent("是否确定删除?");
        deleteDialog.setLeftTv("取消");
        deleteDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setRightTv("删除");
        deleteDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hands the presenter the shared list and the position. The row leaves the list
                // only in deleteContentSuccess.
                mvpPresenter.deleteContent(list, position);
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    @Override
    public void deleteContentSuccess(List<PersonalTimeFlowData> pageList, int position) {
        // Removes the row from the list passed back, which deleteContent sent as the shared list.
        // The redraw goes through the wrapper so the header stays in place.
        pageList.remove(position);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    /**
     * 置顶信息
     */
    @Override
    public void setStickToTheTopSucdess(String msg, List<PersonalTimeFlowData> pageList, int position) {
        // Pinning keeps at most one pinned item: all flags are cleared, the chosen item is flagged
        // 1 and moved to index 0, and earlier rows shift down one. Example: pinning position 3
        // puts that item first and moves rows 0 to 2 to 1 to 3. Unpinning clears the flag but
        // leaves the item where it is.
        if (!"1".equals(pageList.get(position).getTopFlag())) {
            for (int i = 0; i < pageList.size(); i++) {
                pageList.get(i).setTopFlag("0");
            }
            pageList.get(position).setTopFlag("1");
            PersonalTimeFlowData data = pageList.get(position);
            pageList.remove(position);
            pageList.add(0, data);
        } else {
            pageList.get(position).setTopFlag("0");
        }
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    private void refershUi() {
        // Copies the cached profile into the header views. It runs after each successful profile
        // response, so the fields are rewritten on every refresh.
        if (null != result) {
            sex = (result.getGender() != null) ? result.getGender() : "";
            // Shows the content count, falling back to 0 when the field is missing.
            content_num.setText(result.getContentNum() != null ? "全部内容（" + result.getContentNum() + "）" : "全部内容（0）");
            //背景
            if (!isFinishing() && !isDestroyed()) {
                GlideApp.with(this).asBitmap().load("http://images.sample-host.example/" + result.getBackgroundImage())
                        .placeholder(R.drawable.mine_bg)
                        .error(R.drawable.mine_bg)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                BitmapDrawable drawable = new BitmapDrawable(resource);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    personalPageTitleLayout.setBackground(drawable);
                                }
                            }
                        });
            }
            //头像
            if (!isFinishing() && !isDestroyed()) {
                GlideApp.with(this).asBitmap().load("http://images.sample-host.example/" + result.getLogo())
                        .placeholder(R.drawable.eyed_head_mnool)
                        .error(R.drawable.eyed_head_mnool).dontAnimate().into(headerImg);
            }
            //性别
            if (!TextUtils.isEmpty(sex)) {
                if ("保密".equals(result.getGender()) || "男".equals(result.getGender())) {
                } else if ("女".equals(result.getGender())) {
                }
            }
            //昵称
            String name = TextUtils.isEmpty(result.getNickName()) ? "昵称" : result.getNickName();
            // The same name, or its fallback, fills the header, the toolbar title and the card
            // name.
            userName.setText(name);
            mTitle.setText(name);
            nameTxt.setText(name);//头部名字
            //头像列表
            List<String> fansLogoList = result.getFansLogo();
            // Fills up to six avatar slots in order. Example: four logos fill slots 1 to 4, while
            // slots 5 and 6 keep what they showed before.
            if (fansLogoList != null) {
                if (fansLogoList.size() >= 1) {
                    loadFansPic(fansLogoList.get(0), fans_header_img1);
                }
                if (fansLogoList.size() >= 2) {
                    loadFansPic(fansLogoList.get(1), fans_header_img2);
                }
                if (fansLogoList.size() >= 3) {
                    loadFansPic(fansLogoList.get(2), fans_header_img3);
                }
                if (fansLogoList.size() >= 4) {
                    loadFansPic(fansLogoList.get(3), fans_header_img4);
                }
                if (fansLogoList.size() >= 5) {
                    loadFansPic(fansLogoList.get(4), fans_header_img5);
                }
                if (fansLogoList.size() >= 6) {
                    loadFansPic(fansLogoList.get(5), fans_header_img6);
                }
            }
            //个性签名
            signatureTv.setText(TextUtils.isEmpty(result.getPersonalSignature()) ? "" : result.getPersonalSignature());
            //位置信息
            personalPositionTv.setText(TextUtils.isEmpty(result.getCity()) ? "" : result.getCity());
            //爱好
            if (TextUtils.isEmpty(result.getHobby()) || "".equals(result.getHobby())) {
                //没有填写爱好
            } else {
                // Hobbies are comma separated. trim applies to the whole string only, so spaces
                // after commas stay in each label. labelsArray feeds the header list, and labels
                // feeds the like dialog.
                String hobby = personalInfoData.getResult().getHobby();
                labelsArray = hobby.trim().split(",");
                labels = Arrays.asList(hobby.trim().split(","));
                mHobbiesAdapter.setData(labelsArray);
                mHobbiesAdapter.notifyDataSetChanged();
            }
            //粉丝数
            if (!TextUtils.isEmpty(result.getFansNum())) {
                // Counts are shown only when present; otherwise the text from the layout remains.
                personal_page_fans_tv.setText("他的粉丝（" + result.getFansNum() + "）");
            }
            //圈子数
            if (!TextUtils.isEmpty(result.getGpNum())) {
                personal_page_community_tv.setText("他的圈子（" + result.getGpNum() + "）");
            }

        }

    }

    /**
     * 设置首页UI的显示
     *
     * @param identity 当前身份标志
     */
    private void setLayout(int identity) {
        //是否是好友
        if (isFriend) {
            // Works on a local copy of identity, so the field is not changed here. Bit 2 follows
            // isFriend and bit 4 follows isFouse, whatever the passed value held.
            identity |= 0b00100;
        } else {
            identity &= 0b11011;
        }
        //是否关注了
        if (isFouse) {
            identity |= 0b10000;
            mFouceBtn.setText("已关注");
            mFouceBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            identity &= 0b01111;
            mFouceBtn.setText("关注");
            mFouceBtn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.mine_icon_madd), null, null, null);
        }
        //ID是否相同
        if (userId != null && !"".equals(userId)) {
            // Viewing oneself sets all five bits, so MYSELF wins over any friend or follow bits;
            // any other logged-in viewer only adds bit 0.
            if (othersId.equals(userId)) {
                identity |= 0b11111;
            } else {
                // Example: a friend you do not follow yields 0b00100 after the friend step, stays
                // so after the follow mask, and becomes 0b00101 here, which is FRIENDLY.
                identity |= 0b00001;
            }
        } else {
            // An empty or null userId clears every bit, so the friend and follow flags do not
            // matter for a visitor.
            identity = 0;
        }
        //根据不同身份，进入显示不同的布局
        switch (identity) {
            //未注册用户
            case TOURISTS:
                // Only six values can reach this switch: 0, bit 0 with any mix of bits 2 and 4, or
                // all five bits. Each of them has a case.
                personal_more.setVisibility(View.GONE);
                personal_page_share.setVisibility(View.GONE);
                other_identity.setVisibility(View.VISIBLE);
                personalContentTypeIv.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.VISIBLE);
                mChatLayout.setVisibility(View.GONE);

                mFouceBtn.setVisibility(View.VISIBLE);
                mFriendBtn.setVisibility(View.VISIBLE);
                setAddingFriendLayout();
                break;
            //注册用户
            case REGISTERED_USER:
                personal_more.setVisibility(View.VISIBLE);
                personal_page_share.setVisibility(View.GONE);
                other_identity.setVisibility(View.VISIBLE);
                personalContentTypeIv.setVisibility(View.GONE);

                mBottomLayout.setVisibility(View.VISIBLE);
                mChatLayout.setVisibility(View.GONE);

                mFouceBtn.setVisibility(View.VISIBLE);
                mFriendBtn.setVisibility(View.VISIBLE);

                setAddingFriendLayout();
                break;
            //好友
            case FRIENDLY:
                // Friends, followed or not, get chat and lose both buttons, so unfriending is
                // reached only through the more menu.
                personal_more.setVisibility(View.VISIBLE);
                personal_page_share.setVisibility(View.GONE);
                other_identity.setVisibility(View.VISIBLE);
                personalContentTypeIv.setVisibility(View.GONE);

                mBottomLayout.setVisibility(View.VISIBLE);
                mChatLayout.setVisibility(View.VISIBLE);

                mFriendBtn.setVisibility(View.GONE);
                mFouceBtn.setVisibility(View.GONE);
                break;
            //关注
            case ATTENTION:
                // A followed non-friend keeps both buttons; the friend label depends on
                // friendFlag.
                personal_more.setVisibility(View.VISIBLE);
                personal_page_share.setVisibility(View.GONE);
                other_identity.setVisibility(View.VISIBLE);
                personalContentTypeIv.setVisibility(View.GONE);

                mBottomLayout.setVisibility(View.VISIBLE);
                mChatLayout.setVisibility(View.GONE);

                mFriendBtn.setVisibility(View.VISIBLE);
                mFouceBtn.setVisibility(View.VISIBLE);
                setAddingFriendLayout();
                break;
            //好友和关注
            case FRIENDLY_AND_ATTENTION:
                personal_more.setVisibility(View.VISIBLE);
                personal_page_share.setVisibility(View.GONE);
                other_identity.setVisibility(View.VISIBLE);
                personalContentTypeIv.setVisibility(View.GONE);

                mBottomLayout.setVisibility(View.VISIBLE);
                mChatLayout.setVisibility(View.VISIBLE);

                mFriendBtn.setVisibility(View.GONE);
                mFouceBtn.setVisibility(View.GONE);
                break;
            //自己
            case MYSELF:
                // On the own page the whole bottom bar is hidden, so its buttons and the chat
                // entry are left as they were.
                personal_more.setVisibility(View.VISIBLE);
                personal_page_share.setVisibility(View.VISIBLE);
                other_identity.setVisibility(View.GONE);
                personalContentTypeIv.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 加载粉丝头像
     *
     * @param path      头像地址
     * @param circleImg 显示图片的控件
     */
    private void loadFansPic(String path, ImageView circleImg) {
        // The stored path is appended to the image host prefix; a missing or failing image shows
        // the default head.
        GlideApp.with(this).asBitmap().load("http://images.sample-host.example/" + path)
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(circleImg);
    }

    private void setAddingFriendLayout() {
        // Label for the friend button of a non-friend: a pending request, friendFlag 2, shows the
        // adding text without icon, and anything else shows the add icon.
        if ("2".equals(friendFlag)) {//正在请求添加好友
            mFriendBtn.setText("添加中...");
            mFriendBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            mFriendBtn.setText("好友");
            mFriendBtn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.mine_icon_madd), null, null, null);
        }
    }

    @Override
    public void loadDataError() {
    }

    @Override
    public void loadDataFinished() {
        // Runs after requests end. It closes the waiting dialog and ends both the refresh and the
        // load-more animations, whichever of them was active.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (refresh_layout != null) {
            refresh_layout.finishLoadmore();
            refresh_layout.finishRefresh();
        }
    }


    @Override
    public void onError() {

    }

    @Subscribe
    public void onEventMainThread(UpdateEvent updateEvent) {
        // Updates from other screens. Profile edits patch result when it is loaded and update the
        // views either way; publish events reload from page 1.
        switch (updateEvent.getCode()) {
            // Code 7 carries a new logo path; the cached logo and the shown avatar both change.
            case 7:
                //刷新头像
                if (result != null) {
                    result.setLogo(updateEvent.getData());
                }
                GlideApp.with(this).asBitmap().load("http://images.sample-host.example/" + updateEvent.getData())
                        .placeholder(R.drawable.eyed_head_mnool).error(R.drawable.eyed_head_mnool).into(headerImg);
                break;
            case EventBusUtils.EventCode.POST_VIDEO_TO_DIARY:
            case EventBusUtils.EventCode.POST_ARTICLE_TO_GROUP:
            case EventBusUtils.EventCode.POST_PHOTO_TO_PERSONAL:
                // Publishing restarts paging, so the response replaces the rows and the new item
                // appears in the refreshed list.
                page = 1;
                mvpPresenter.getTimeFlowInformation(userId, othersId, page, timeFlowType);
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_COVER:
                //更新背景
                if (result != null) {
                    result.setBackgroundImage(updateEvent.getData());
                }
                GlideApp.with(this)
                        .asBitmap()
                        .load("http://images.sample-host.example/" + updateEvent.getData())
                        .placeholder(R.drawable.mine_bg)
                        .error(R.drawable.mine_bg)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                BitmapDrawable drawable = new BitmapDrawable(resource);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    personalPageTitleLayout.setBackground(drawable);
                                }
                            }
                        });
                break;
            case EventBusUtils.EventCode.PERSONAL_ADDING_FRIEND://添加好友请求
                // Only a request for this page's user matters. friendFlag changes only when result
                // is loaded, but the button is relabelled from friendFlag either way.
                if (updateEvent.getData() != null && updateEvent.getData().equals(othersId)) {
                    if (result != null) {
                        result.setFriendFlag("2");
                        friendFlag = "2";
                    }
                    setAddingFriendLayout();
                }
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_NICKNAME:
                //更新昵称
                if (result != null) {
                    result.setNickName(updateEvent.getData());
                }
                userName.setText(updateEvent.getData());
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_SEX:
                //更新性别
                if (result != null) {
                    result.setGender(updateEvent.getData());
                }
                if ("女".equals(updateEvent.getData().trim())) {
                } else if ("男".equals(updateEvent.getData().trim())) {
                }
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_SIGNATURE://更新个性签名
                if (result != null) {
                    result.setPersonalSignature(updateEvent.getData());
                }
                signatureTv.setText(updateEvent.getData());
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_LOCATION://更新城市
                if (result != null) {
                    result.setCity(updateEvent.getData());
                }
                personalPositionTv.setText(updateEvent.getData());
                break;

            default:
                break;
        }
    }

    @Override
    public void startLoadData() {
        // Shows the shared waiting dialog, created on first use; loadDataFinished and
        // onDestroyMethod close it.
        if (dialog == null) {
            dialog = new WaitingDataDialog(this);
        }
        dialog.show();
    }

    @Override
    public void setFouseClickble(boolean isClickble) {
        // Lets the presenter turn taps on the follow button off and on.
        mFouceBtn.setClickable(isClickble);
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Unregister from EventBus, then close any dialog still showing so that none outlives the
        // activity window, and drop the references.
        EventBusUtils.unregister(this);
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (likeDialog != null) {
            if (likeDialog.isShowing()) {
                likeDialog.dismiss();
            }
            likeDialog = null;
        }
        if (mLoginDialog != null) {
            if (mLoginDialog.isShowing()) {
                mLoginDialog.dismiss();
            }
            mLoginDialog = null;
        }
        if (shareDialog != null) {
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            shareDialog = null;
        }
    }

}
