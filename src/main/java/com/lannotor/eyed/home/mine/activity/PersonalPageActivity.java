/*
 * Shows a user's profile: a header with avatar, background, nickname, hobbies, fan avatars and
 * counts above a paged content list, plus a bottom bar for follow, add-friend and chat.
 * onCreateMethod reads the viewer and profile ids, builds the header and list adapters, then asks
 * the presenter for profile data and the first content page. The presenter answers through
 * callbacks that update shared state such as result, isFriend, isFouse, page and list. setLayout
 * folds login, friend and follow state into identity bits to choose the visible controls, and
 * event-bus messages patch the header or reload the list.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MarginDecoration;
import com.lannotor.eyed.common.views.MyScrollView;
import com.lannotor.eyed.common.views.base.BaseMvpActivity;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.LikeDialog;
import com.lannotor.eyed.common.views.dialog.LoginDialog;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.common.views.popupwindow.OtherPersonalPagePopupWindow;
import com.lannotor.eyed.common.views.popupwindow.PersonalContentPopupWindow;
import com.lannotor.eyed.common.views.popupwindow.PersonalPagePopupWindow;
import com.lannotor.eyed.common.views.popupwindow.TwoItemPopupWindow;
import com.lannotor.eyed.home.home.activity.ReportActivity;
import com.lannotor.eyed.home.home.utils.ImmersedStatusbarUtil;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.MyFriendDataDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.MyFriendData;
import com.lannotor.eyed.home.mine.activity.mvp.PersonalPagePresenter;
import com.lannotor.eyed.home.mine.activity.mvp.PersonalPageView;
import com.lannotor.eyed.home.mine.adapter.TimeFlowAdapter;
import com.lannotor.eyed.home.mine.entity.PersonalInfoData;
import com.lannotor.eyed.home.mine.entity.PersonalTimeFlowData;
import com.lannotor.eyed.home.mine.entity.TimeFlowDataParse;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;
import com.lannotor.eyed.version3.view.home.activity.PublishActivity;
import com.lannotor.eyed.version3.view.mine.activity.FriendSettingsActivity;
import com.lannotor.eyed.version3.view.mine.activity.VisibilityManagerActivity;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 个人主页
 */

public class PersonalPageActivity extends BaseMvpActivity<PersonalPagePresenter> implements PersonalPageView {
    public static final String TAG = PersonalPageActivity.class.getSimpleName();
    @BindView(R.id.activity_login_titlebar_back_img) ImageView activity_login_titlebar_back_img;//退出页面按钮
    @BindView(R.id.activity_login_titlebar_title) TextView mTitle;
    @BindView(R.id.tool_shadow) View tool_line;
    @BindView(R.id.more) ImageView more;
    @BindView(R.id.bottom_layout) LinearLayout mBottomLayout;
    @BindView(R.id.not_friend_layout) LinearLayout mNotFriendLayout;
    @BindView(R.id.chat_layout) LinearLayout mChatLayout;
    @BindView(R.id.fouce_btn) TextView mFouceBtn;
    @BindView(R.id.friend_btn) TextView mFriendBtn;
    @BindView(R.id.chat_btn) TextView mChatBtn;
    @BindView(R.id.activity_group_home_scrollview) MyScrollView activity_group_home_scrollview;
    @BindView(R.id.toolbar_layout) RelativeLayout mToolBarLayout;
    @BindView(R.id.apd_failedView) DataLoadFailedView apd_failedView;
    @BindView(R.id.refresh_layout) SmartRefreshLayout refresh_layout;
    @BindView(R.id.loading_gif) GifImageView loading_gif;

    @BindView(R.id.personal_page_recycleview) RecyclerView personalPageRecycleview;
    //header头部控件
    RelativeLayout personalPageTitleLayout;//个人主页背景图
    TextView signatureTv;//个性签名
    TextView nameTxt;//用户名称
    RecyclerView hobbiesRecyclerview;//兴趣
    TextView personalPositionTv;//地址位置
    CircleImageView headerImg;//用户头像
    ImageView pdh_postVideos;//发布视频
    ImageView persional_shoot;//拍摄
    ImageView home_icon_articles;
    TextView userName;//用户名
    LinearLayout personal_page_share;
    ImageView personal_page_share_tv;
    ImageView personalContentTypeIv;//内容分类
    LinearLayout other_identity;
    RelativeLayout all_content;
    ImageView personal_back;//返回按钮
    TextView content_num;//内容数量
    ImageView personal_more;//更多按钮
    RelativeLayout personal_page_like;//喜欢
    CircleImageView fans_header_img1;//粉丝图片
    CircleImageView fans_header_img2;//粉丝图片
    CircleImageView fans_header_img3;//粉丝图片
    CircleImageView fans_header_img4;//粉丝图片
    CircleImageView fans_header_img5;//粉丝图片
    CircleImageView fans_header_img6;//粉丝图片


    //身份变量
    public final static int TOURISTS = 0;//游客
    /**
     * Identity values are bit sets: 1 marks a logged-in viewer, 4 a friend and 0x10 a followed
     * user. So FRIENDLY is 1|4, ATTENTION is 1|0x10, FRIENDLY_AND_ATTENTION is 1|4|0x10, and
     * MYSELF is 31, with all five low bits set. setLayout builds one of these combined values and
     * switches on it exactly.
     */
    public final static int REGISTERED_USER = 1;//注册用户
    public final static int FRIENDLY = 5;//朋友
    public final static int ATTENTION = 17;//关注
    public final static int FRIENDLY_AND_ATTENTION = 21;//朋友 关注
    public final static int MYSELF = 31;//我自己

    /**
     * 数据
     */
    private WaitingDataDialog dialog;
    /**
     * Hobby labels split from the profile's comma-separated hobby string in refershUi. It stays
     * null until a profile with a non-empty hobby arrives, and the like button does nothing while
     * it is null.
     */
    private List<String> labels;
    /**
     * Same hobby labels as an array, handed to the horizontal hobby adapter. It is still unset
     * when initHeaderAndFooter creates that adapter, and the real labels are supplied later
     * through setData.
     */
    private String[] labelsArray;
    private LoginDialog mloginDialog;
    private LikeDialog likeDialog;
    private OtherPersonalPagePopupWindow otherPersonalPagePopupWindow;
    private PersonalPagePopupWindow personalPagePopupWindow;
    /**
     * userId is the logged-in viewer from the application; othersId is the profile being shown and
     * can be swapped while the screen is open by a video-switch event. Comparing the two decides
     * whether this is the viewer's own page.
     */
    private String userId;
    private String othersId;

    private PersonalInfoData personalInfoData;
    /**
     * Null until the first profile response with a result arrives, so most click paths check it
     * before reading profile values.
     */
    private PersonalInfoData.Result result;
    private String sex;
    /**
     * 显示朋友条件
     */
    private int identity = TOURISTS;
    /**
     * Raw friend flag from the server. setAddingFriendLayout resets the friend button only when
     * this is not "2", and a PERSONAL_ADDING_FRIEND event for this profile sets it to "2".
     */
    private String friendFlag = "0"; //0非好友、1(新的朋友)、2好友(删除好友)
    /**
     * isFriend and isFouse start from the profile response's friend and focus flags, are toggled
     * locally after follow and friend requests succeed, and are read by setLayout.
     */
    private boolean isFriend = false;//是否是朋友
    private boolean isFouse = false;//是否关注

    /**
     * Backing list shared by the TimeFlowAdapter, the presenter's delete and pin requests and the
     * success callbacks, so it is mutated in place and never replaced.
     */
    private List<PersonalTimeFlowData> list;
    private TimeFlowAdapter mAdapter;
    /**
     * Next page to request. It is reset to 1 before any fresh load and incremented only after a
     * page returns data, so load-more asks for the page after the last one received.
     */
    private int page = 1;
    /**
     * 获取内容列表时传递的分类：全部（传空）、时光流（"1"）、点点猫Cloud（"2"）
     */
    private String timeFlowType = "";
    private TwoItemPopupWindow twoItemPopupWindow;
    private CancelFocusDialog deleteDialog;
    private PersonalContentPopupWindow contentPopupWindow;
    private PersonalContentPopupWindow popupType;
    private ShareDialog shareDialog;
    /**
     * Integer content setting read from the timeFlowType extra and from
     * UPDATE_TIMEFLOW_SET_SUCCESSFUL events. It is only passed on to TimeFlowSetting and does not
     * change the string filter used for list requests.
     */
    private int type;
    /**
     * Set from the from_video_come extra. When true, the back buttons post an event instead of
     * finishing, and video-switch events may reload this page for another user.
     */
    private boolean isComeFromVideo = false;


    /**
     * 防止快速点击，1000ms内不允许再次点击
     */
    private static final int MIN_DELAY_TIME = 1000;  // 两次点击间隔不能少于1000ms
    /**
     * Static, so one timestamp is shared by every instance of this screen; isNotFastClick
     * overwrites it on every call.
     */
    private static long lastClickTime;

    /**
     * 适配器
     */
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    /**
     * Wraps mAdapter so the profile header view occupies position 0 of the main list. Changes are
     * notified through this wrapper, whose item positions include the header.
     */
    private ItemLabelAdapter mHobbiesAdapter;
    //header头部控件
    RelativeLayout personal_page_community;//圈子
    TextView personal_page_community_tv;//圈子
    RelativeLayout personal_page_fans;//粉丝
    TextView personal_page_fans_tv;//粉丝
    /**
     * 个人主页背景图
     */
    ImageView mImg_bg;
    /**
     * Running total of vertical scroll in pixels, summed from each onScrolled dy. The toolbar fade
     * compares it against fixed thresholds.
     */
    int scrollTotal = 0;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * 跳转到个人主页页面
     *
     * @param context
     * @param id
     */
    public static void enterPersonalPageActivity(Context context, String id) {

        // Looks the id up in the local friend database. A record whose block flag is "1" stops the
        // navigation with a toast, while an id with no record is let through.
        MyFriendData myFriendData = MyFriendDataDB.getInstance().querySingleFriendData(id);

        if (myFriendData != null && "1".equals(myFriendData.getBlockFlag())) {
            ToastUtil.showShort(context, "您没有权限查看对方个人主页！");
        } else {
            Intent intent = new Intent(context, PersonalPageActivity.class);
            intent.putExtra("id_others", id);
            context.startActivity(intent);
        }

    }

    /**
     * 时光流 进入个人主页
     */
    public static void enterPersonalPageActivityFromTimeFlow(Context context, String id, int timeFlowType) {

        // Same block check as enterPersonalPageActivity. The extra int is read back in
        // initBaseInformation into the type field, not into the string content filter.
        MyFriendData myFriendData = MyFriendDataDB.getInstance().querySingleFriendData(id);

        if (myFriendData != null && "1".equals(myFriendData.getBlockFlag())) {
            ToastUtil.showShort(context, "您没有权限查看对方个人主页！");
        } else {
            Intent intent = new Intent(context, PersonalPageActivity.class);
            intent.putExtra("id_others", id);
            intent.putExtra("timeFlowType", timeFlowType);
            context.startActivity(intent);
        }

    }

    /**
     * Order matters here. Views are bound before initBaseInformation attaches listeners, ids are
     * read before initHeaderAndFooter compares userId with othersId, and the list adapter exists
     * before the two presenter requests whose callbacks refresh it.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        StatusBarUtils.setWindowStatusBarColor(this, 0);
        // Registered here and unregistered in onDestroyMethod, so onEventMainThread receives
        // events only while the screen exists.
        EventBusUtils.register(this);
        setContentView(R.layout.activity_personal_page);
        ButterKnife.bind(this);
        ImmersedStatusbarUtil.initAfterSetContentView(this, mToolBarLayout);

        initBaseInformation();
        initHeaderAndFooter();
        // The loading animation stays up until the first content page returns through
        // notifyGetTimeDataSuccess or a failure reaches loadDataError.
        showLoadingView(true, true);
        mvpPresenter.getPersonalData(userId, othersId);
        mvpPresenter.getTimeFlowInformation(userId, othersId, page, timeFlowType);
        initEvent();
    }

    @Override
    protected PersonalPagePresenter createPresenter() {
        return new PersonalPagePresenter(this);
    }

    @Override
    public void onError() {

    }

    /**
     * 初始化个人信息基类
     */
    private void initBaseInformation() {
        // Created before initHeadAdapter hands it to TimeFlowAdapter, so the adapter and this
        // screen share the same list object.
        list = new ArrayList<>();

        // userId must be non-null because it is compared with equals here and in later methods. An
        // empty string is what setLayout treats as a tourist.
        userId = MyApplication.getInstance().getUserID();
        othersId = getIntent().getStringExtra("id_others");
        isComeFromVideo = getIntent().getBooleanExtra("from_video_come", false);
        type = getIntent().getIntExtra("timeFlowType", 0);

        //查看他人主页时默认只取时光流
        if (!userId.equals(othersId)) {
            // On another user's page the list request starts filtered to "1", the 时光流 option in
            // showPopupType. On the viewer's own page the empty filter requests all content.
            timeFlowType = "1";
        }

        mFouceBtn.setOnClickListener(this);
        mFriendBtn.setOnClickListener(this);
        activity_login_titlebar_back_img.setOnClickListener(this);
    }


    private void initEvent() {
        // Only listeners are set up here; the caller starts the data requests.
        setScrollListener();

        refresh_layout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more reuses the current page, which notifyGetTimeDataSuccess advanced after
                // the last page that returned data.
                mvpPresenter.getTimeFlowInformation(userId, othersId, page, timeFlowType);
            }
        });

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh reloads both the header data and the first content page. page is
                // reset before the list request so the callback clears the old items instead of
                // appending.
                mvpPresenter.getPersonalData(userId, othersId);
                page = 1;
                mvpPresenter.getTimeFlowInformation(userId, othersId, page, timeFlowType);
            }
        });

        apd_failedView.setContentTvTitle("网络开了个小差，请检查网络设置");

        apd_failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after a failure reloads only the first content page, not the profile
                // header.
                page = 1;
                mvpPresenter.getTimeFlowInformation(userId, othersId, page, timeFlowType);
            }
        });

    }

    private void setScrollListener() {

        personalPageRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // titleTop and layoutTop are both 10dp converted to pixels, so the toolbar reaches
            // full opacity at the same point the title appears. At density 3, both are 30px.
            int titleTop = DensityUtil.dp2px(PersonalPageActivity.this, 10);
            int layoutTop = DensityUtil.dp2px(PersonalPageActivity.this, 10);

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down and negative when scrolling up, so the total
                // follows the list's offset from the top as long as every scroll passes through
                // this listener.
                scrollTotal += dy;

                // Past the threshold, the toolbar turns solid white and shows a black title, the
                // back and more icons and the divider. It is also set clickable.
                if (scrollTotal >= titleTop) {
                    mToolBarLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    mTitle.setTextColor(getResources().getColor(R.color.black));
                    mTitle.setVisibility(View.VISIBLE);
                    more.setVisibility(View.VISIBLE);
                    tool_line.setVisibility(View.VISIBLE);
                    activity_login_titlebar_back_img.setVisibility(View.VISIBLE);
                    mToolBarLayout.setClickable(true);
                } else if (scrollTotal >= 5) {
                    // Between 5px and the threshold, the background fades in with alpha
                    // proportional to the offset. With a 30px threshold and scrollTotal 15,
                    // opacity is 0.5 and alpha is (int)(255*0.5) = 127; the clamp keeps opacity at
                    // most 1.
                    float opacity = (float) scrollTotal * 1.0f / layoutTop;
                    if (opacity > 1) {
                        opacity = 1;
                    }
                    int color = Color.argb((int) (255 * opacity), 255, 255, 255);
                    mToolBarLayout.setBackgroundColor(color);
                    mTitle.setVisibility(View.GONE);
                    tool_line.setVisibility(View.GONE);
                    activity_login_titlebar_back_img.setVisibility(View.GONE);
                    mToolBarLayout.setClickable(false);
                    more.setVisibility(View.GONE);
                } else {
                    // Below 5px the opacity is 0, so the toolbar is fully transparent and its
                    // controls are hidden, leaving the header's own back and more buttons in view.
                    float opacity = (float) 0 * 1.0f / layoutTop;
                    if (opacity > 1) {
                        opacity = 1;
                    }
                    int color = Color.argb((int) (255 * opacity), 255, 255, 255);
                    mToolBarLayout.setBackgroundColor(color);
                    mTitle.setVisibility(View.GONE);
                    tool_line.setVisibility(View.GONE);
                    activity_login_titlebar_back_img.setVisibility(View.GONE);
                    mToolBarLayout.setClickable(false);
                    more.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 更新个人信息
     */
    @Override
    public void notifyGetPersonalDataSuccess(String jsonString) {
        // Parses the whole response into PersonalInfoData. A null result leaves the previous
        // header and flags untouched.
        personalInfoData = GsonUtil.jsonToBean(jsonString, PersonalInfoData.class);
        result = personalInfoData.getResult();
        if (result != null && !"".equals(result)) {
            // Publishes the fan count under the FANS_NUM code before the local flags and views are
            // updated.
            EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.FANS_NUM, result.getFansNum()));
            friendFlag = result.getFriendFlag();
            isFriend = "1".equals(result.getFriendFlag());
            isFouse = "1".equals(result.getFocusFlag());
            // The flags must be set before setLayout, which derives the visible controls from
            // isFriend and isFouse; refershUi then fills the texts and images.
            setLayout(identity);
            refershUi();
        }

    }

    /**
     * 更新时光流信息
     *
     * @param jsonStirng
     */
    @Override
    public void notifyGetTimeDataSuccess(String jsonStirng) {
        // Every response hides the loading animation, including one with another code or malformed
        // JSON.
        showLoadingView(false, true);
        try {
            JSONObject jsonObject = new JSONObject(jsonStirng);
            // Only a response whose code field is "0000" changes the list; any other code leaves
            // it as it is. getString throws JSONException when the field is missing, and the catch
            // below swallows it.
            if ("0000".equals(jsonObject.getString("code"))) {
                // parseContentData turns the result array into items, and a null return is handled
                // as an empty page below. getJSONArray throws if result is absent or not an array.
                List<PersonalTimeFlowData> data = TimeFlowDataParse.parseContentData(jsonObject.getJSONArray("result"));
                if (data != null) {
                    // Page 1 replaces the list and later pages append. After a refresh, page is 1,
                    // so the first response clears, adds, and moves page to 2 for the next
                    // load-more.
                    if (page == 1) list.clear();
                    list.addAll(data);
                    notifyDataSetChanged();
                    page++;
                } else {
                    // An empty first page still clears stale items from a previous filter or user.
                    // An empty later page changes nothing and leaves page as it was.
                    if (page == 1) {
                        list.clear();
                        notifyDataSetChanged();
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载头部和尾部
     */
    private void initHeaderAndFooter() {
        // Must run first because it creates mHeaderAndFooterWrapper, which the header view is
        // added to further down.
        initHeadAdapter();
        // The header layout is inflated without a parent, so explicit full-width, wrap-height
        // params are set before it is added to the list.
        View headView = LayoutInflater.from(this).inflate(R.layout.personal_page_headview, null);
        headView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The toolbar more icon stays hidden until the scroll listener reveals it past the
        // threshold.
        more.setVisibility(View.GONE);
        more.setImageResource(R.drawable.page_icon_mmore);//替换内容页面图标
        personalPageTitleLayout = (RelativeLayout) headView.findViewById(R.id.personal_page_title_layout);
        mImg_bg = (ImageView) headView.findViewById(R.id.img_bg);
        hobbiesRecyclerview = (RecyclerView) headView.findViewById(R.id.hobbies_recyclerview);
        signatureTv = (TextView) headView.findViewById(R.id.signature_tv);
        nameTxt = (TextView) headView.findViewById(R.id.name_txt);
        personalPositionTv = (TextView) headView.findViewById(R.id.personal_position_tv);
        headerImg = (CircleImageView) headView.findViewById(R.id.header_img);
        pdh_postVideos = (ImageView) headView.findViewById(R.id.pdh_postVideos);
        persional_shoot = (ImageView) headView.findViewById(R.id.persional_shoot);
        home_icon_articles = (ImageView) headView.findViewById(R.id.home_icon_articles);
        userName = (TextView) headView.findViewById(R.id.user_name);
        personal_page_share = (LinearLayout) headView.findViewById(R.id.personal_page_share);
        personalContentTypeIv = (ImageView) headView.findViewById(R.id.personal_content_type_iv);
        other_identity = (LinearLayout) headView.findViewById(R.id.other_identity);
        all_content = (RelativeLayout) headView.findViewById(R.id.all_content);
        personal_back = (ImageView) headView.findViewById(R.id.personal_back);
        personal_more = (ImageView) headView.findViewById(R.id.personal_more);
        personal_page_like = (RelativeLayout) headView.findViewById(R.id.personal_page_like);
        personal_page_community = (RelativeLayout) headView.findViewById(R.id.personal_page_community);
        personal_page_community_tv = (TextView) headView.findViewById(R.id.personal_page_community_tv);
        personal_page_fans = (RelativeLayout) headView.findViewById(R.id.personal_page_fans);
        personal_page_fans_tv = (TextView) headView.findViewById(R.id.personal_page_fans_tv);
        personal_page_share_tv = (ImageView) headView.findViewById(R.id.personal_page_share_tv);
        content_num = (TextView) headView.findViewById(R.id.content_num);
        fans_header_img1 = (CircleImageView) headView.findViewById(R.id.fans_header_img1);
        fans_header_img2 = (CircleImageView) headView.findViewById(R.id.fans_header_img2);
        fans_header_img3 = (CircleImageView) headView.findViewById(R.id.fans_header_img3);
        fans_header_img4 = (CircleImageView) headView.findViewById(R.id.fans_header_img4);
        fans_header_img5 = (CircleImageView) headView.findViewById(R.id.fans_header_img5);
        fans_header_img6 = (CircleImageView) headView.findViewById(R.id.fans_header_img6);

        // Every header control and the chat bar route to the shared onClick switch. Controls with
        // no case there, such as the name, signature and location views, do nothing on tap.
        mChatLayout.setOnClickListener(this);
        personal_page_share_tv.setOnClickListener(this);
        persional_shoot.setOnClickListener(this);
        home_icon_articles.setOnClickListener(this);
        personal_page_community.setOnClickListener(this);
        personal_page_like.setOnClickListener(this);
        personal_page_fans.setOnClickListener(this);
        personal_more.setOnClickListener(this);
        more.setOnClickListener(this);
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

        // The all-content row is hidden here, and nothing else in this class makes it visible.
        all_content.setVisibility(View.GONE);
        // Adding the header before setting the adapter puts the header at list position 0, ahead
        // of the content items.
        mHeaderAndFooterWrapper.addHeaderView(headView);
        personalPageRecycleview.setLayoutManager(new LinearLayoutManager(this));
        personalPageRecycleview.setAdapter(mHeaderAndFooterWrapper);

        //兴趣标签间距
        hobbiesRecyclerview.addItemDecoration(new MarginDecoration(this));
        //横向的线性LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hobbiesRecyclerview.setLayoutManager(layoutManager);
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        // LinearSnapHelper makes the horizontal hobby row settle with a label centered after a
        // fling.
        snapHelper.attachToRecyclerView(hobbiesRecyclerview);
        //设置 Adapter
        mHobbiesAdapter = new ItemLabelAdapter(this, labelsArray);
        hobbiesRecyclerview.setAdapter(mHobbiesAdapter);

        //如果是自己的个人主页，就直接赋值
        if (userId.equals(othersId)) {
            //背景图
            GlideApp.with(this).asBitmap()
                    .load(MyApplication.getInstance().getUserBackground())
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.eyed_bg_nool)
                    .error(R.drawable.eyed_bg_nool)
                    .into(mImg_bg);

            // On the viewer's own page, the avatar, background and name come from values cached in
            // the application, so the header is filled before the network profile arrives.
            // refershUi then overwrites them with the server values.
            GlideApp.with(this).asBitmap().load(MyApplication.getInstance().getUserLogo())
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.eyed_head_mnool)
                    .error(R.drawable.eyed_head_mnool)
                    .into(headerImg);

            userName.setText(MyApplication.getInstance().getUserName());
        } else {
            // On another user's page the identity block is shown at once; setLayout later sets it
            // according to the identity.
            other_identity.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化内容Adapter
     */
    private void initHeadAdapter() {
        // Item clicks arrive with a position into list. Every click first passes the shared
        // one-second throttle, and a rejected tap is dropped entirely.
        mAdapter = new TimeFlowAdapter(this, 1, list, new TimeFlowAdapter.onClickListener() {
            @Override
            public void onClick(View v, int position) {
                if (isNotFastClick()) {
                    switch (v.getId()) {
                        case R.id.fragment_home_home_item_rootView://进入详情页面
                            // The thumbnail is the first image if there is an image list,
                            // otherwise the video cover, otherwise empty. get(0) requires a
                            // non-null image list to have at least one entry.
                            PersonalTimeFlowData data = list.get(position);
                            String thumbnail = "";
                            if (data.getImageList() != null)
                                thumbnail = data.getImageList().get(0);
                            else if (data.getVideoImage() != null)
                                thumbnail = data.getVideoImage();
                            ContentDetailActivity.enterContentDetailActivity(
                                    PersonalPageActivity.this, data.getContentPath(), data.getContentId(), "1", data.getUserId()
                                    , data.getTitle(), thumbnail);

                            break;
                        case R.id.fragment_home_home_item_circle_photo:
                            break;
                        // The three-dot menu is switched visible below only for the viewer's own
                        // page, so setDownMenu acts on the viewer's own content.
                        case R.id.fragment_home_home_item_down_menu://下拉菜单
                            setDownMenu(position, v);
                            break;
                    }
                }

            }
        });

        // The delete icon on items is hidden on every profile page.
        mAdapter.setDeleteIsVisbilit(View.GONE);
        //如果是自己的个人主页，就加载三点
        if (userId.equals(othersId)) {
            mAdapter.setDownMenuIsVisible(View.VISIBLE);
        }
        // The wrapper is built around mAdapter here, and the header is added to it by
        // initHeaderAndFooter.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(mAdapter);
    }


    /**
     * 刷新列表
     */
    private void notifyDataSetChanged() {
        // Notifies through the wrapper so the header row is included in the refresh.
        mAdapter.showNoneLayout(true);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    /**
     * 显示加载状态
     *
     * @param isLoading
     * @param isSuccess
     */
    private void showLoadingView(boolean isLoading, boolean isSuccess) {

        // Both views are checked for null, so calls that arrive when the bound views are missing
        // are ignored.
        if (loading_gif == null || apd_failedView == null) {
            return;
        }
        /**
         * 显示进度
         */
        if (isLoading) {
            loading_gif.setVisibility(View.VISIBLE);
            apd_failedView.setVisibility(View.GONE);
        } else {
            // A failure also hides the bottom action bar. Only setLayout makes it visible again.
            if (!isSuccess) {
                apd_failedView.setVisibility(View.VISIBLE);
                loading_gif.setVisibility(View.GONE);

                //加载失败时隐藏底部按钮
                mBottomLayout.setVisibility(View.GONE);
            } else {
                apd_failedView.setVisibility(View.GONE);
                loading_gif.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_layout://私聊
                // Chat opens even before the profile has loaded; the name and avatar are then
                // passed as empty strings.
                if (result != null) {
                    MessageChatActivity.enterMessageChatActivity(this, othersId,
                            "chat", othersId, result.getNickName(), result.getLogo());
                } else {
                    MessageChatActivity.enterMessageChatActivity(this, othersId,
                            "chat", othersId, "", "");
                }
                break;
            case R.id.fouce_btn://关注
                // Viewers who are not logged in send no request. The button is made unclickable
                // before the request so repeated taps cannot send a second toggle, and
                // setFouseClickble is the callback that turns it back on.
                if (MyApplication.getInstance().isLogin(this)) {
                    mFouceBtn.setClickable(false);
                    mvpPresenter.setFouce(isFouse, othersId);
                }
                break;
            case R.id.friend_btn://加好友
                if (MyApplication.getInstance().isLogin(this)) {
                    showAddOrDeleteFriendDialog();
                }
                break;
            case R.id.header_img:
                // The viewer's own avatar opens the profile editor with the current values, or the
                // empty editor before the profile has loaded. Another user's avatar opens the
                // full-size viewer, and does nothing while result is null.
                if (userId.equals(othersId)) {
                    if (result != null) {
                        EditInformationActivity.enterEditInformationActivity(this,
                                result.getLogo(), result.getBackgroundImage(),
                                result.getNickName(), result.getCity(),
                                result.getGender(), result.getBirthday(),
                                result.getPersonalSignature(), othersId
                                , result.getHobby());
                    } else {
                        EditInformationActivity.enterEditInformationActivity(this);
                    }

                } else {
                    ArrayList<String> list = new ArrayList<>();
                    if (result != null) {
                        // The stored logo is prefixed with the image host before display. The same
                        // prefix is applied to every server image path in this class.
                        list.add("http://images.example/" + result.getLogo());
                        ShowPictureActivity.enterShowPictureActivity(this, list, 0, R.drawable.eyed_head_mnool, null);
                    }

                }
                break;
            case R.id.activity_login_titlebar_back_img:
            case R.id.personal_back:
                // When opened from the video flow, back posts VIDEO_PLAY_RIGHT_BACK and leaves
                // this screen open; otherwise the screen finishes. The system back key is handled
                // separately in onBackPressed.
                if (isComeFromVideo) {
                    EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.VIDEO_PLAY_RIGHT_BACK));
                } else {
                    finish();
                }
                break;
            case R.id.home_icon_articles:
                // The four publish shortcuts differ only in the first argument passed to
                // PublishActivity.
                PublishActivity.enterPublishActivity(this, 0,3);
                break;
            case R.id.pdh_postVideos:
                PublishActivity.enterPublishActivity(this, 1,3);
                break;
            case R.id.persional_shoot:
                PublishActivity.enterPublishActivity(this, 3,3);
                break;
            case R.id.personal_page_share_tv:
                PublishActivity.enterPublishActivity(this, 2,3);
                break;
            // The toolbar and header more buttons share onMoreViewClicked, and each anchors the
            // pop-up to itself.
            case R.id.more:
                onMoreViewClicked(more);
                break;
            case R.id.personal_more:
                onMoreViewClicked(personal_more);
                break;
            case R.id.personal_page_community:
                GroupManageActivity.enterGroupManageActivity(this, othersId);
                break;
            case R.id.personal_page_fans:
                FansActivity.enterFenSiActivity(this, othersId);
                break;
            case R.id.personal_content_type_iv:
                showPopupType();
                break;
            case R.id.personal_page_like:
                // The like dialog is created on the first tap with the labels current at that
                // moment, and is reused afterwards.
                if (labels != null) {
                    if (likeDialog == null) {
                        likeDialog = new LikeDialog(this, labels);
                    }
                    likeDialog.show();
                }
                break;
            // Tapping the header background opens the background image full size once the profile
            // has loaded.
            case R.id.personal_page_title_layout:
                ArrayList<String> list = new ArrayList<>();
                if (result != null) {
                    list.add("http://images.example/" + result.getBackgroundImage());
                    ShowPictureActivity.enterShowPictureActivity(this, list, 0, R.drawable.eyed_bg_nool, null);
                }
                break;
        }
    }

    /**
     * 显示PopupWindow
     */
    private void showPopupType() {
        // The pop-up is created once, but its labels and listener are reset on each show.
        if (popupType == null) {
            popupType = new PersonalContentPopupWindow(this);
        }
        popupType.setThreeItem("全部", "时光流", "点点猫Cloud");
        popupType.setOnItemClickListener(new PersonalContentPopupWindow.OnItemClickListener() {
            @Override
            public void firstItem() {
                // Each choice restarts at page 1 with a new filter, so the next response replaces
                // the list. The filter is "" for all content and "1" and "2" for the other two
                // entries.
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
        // The pop-up is shown below the filter icon, shifted 75dp to the left of the icon's left
        // edge.
        popupType.showAsDropDown(personalContentTypeIv, -DensityUtil.dp2px(this, 75), 0);
    }

    /**
     * 显示添加/删除好友状态
     */
    private void showAddOrDeleteFriendDialog() {

        // Returns at once when the server friend flag is "1". result must already be loaded, since
        // it is dereferenced here.
        if ("1".equals(result.getFriendFlag())) {
            return;
        }

        // For a friend, confirming the dialog shows the waiting dialog and passes the current
        // isFriend value to addOrDeleteFriends. A non-friend is sent to ScanFriendActivity
        // instead.
        if (isFriend) {
            if (mloginDialog == null) {
                mloginDialog = new LoginDialog(this);
            }
            mloginDialog.setDifferent(R.drawable.posted_content_delete, "删除好友",
                    "真的就这样放弃了这段感情吗？", "再想想", "删除");
            mloginDialog.setRegisterListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            mloginDialog.setLoginListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startLoadData();
                    mvpPresenter.addOrDeleteFriends(isFriend, othersId);
                }
            });
            mloginDialog.show();
        } else {
            ScanFriendActivity.enterScanFriendActivity(this, othersId);
        }

    }

    /**
     * 添加/删除朋友回调
     *
     * @param jsonString
     */
    @Override
    public void addOrDeleteFriendsSuccess(String jsonString) {
        // The flag is flipped first to reflect the completed request. On the add branch it is set
        // back to false after the label and event are sent, so setLayout below sees a non-friend.
        isFriend = !isFriend;
        if (isFriend) {
            mFriendBtn.setText("好友");
            mFriendBtn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.mine_icon_madd), null, null, null);
            EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.PERSONAL_ADD_FRIEND, othersId));
            isFriend = false;
        } else {
            LogUtil.i(TAG, "个人主页，删除好友后需要发送通知,userId=" + userId);
            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.DELETE_FRIEND, othersId));
        }
        // setLayout recomputes the visible controls from the updated flags, switching between the
        // chat bar and the follow/add bar.
        setLayout(identity);
    }

    /**
     * 避免重复点击关注按钮
     *
     * @param clickable
     */
    @Override
    public void setFouseClickble(boolean clickable) {
        // Callback that re-enables the follow button after a follow request, paired with the
        // setClickable(false) in onClick.
        mFouceBtn.setClickable(clickable);
    }

    /**
     * 关注
     */
    @Override
    public void setFouceSuccess() {
        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.FOCUS_SUCCESSFUL));//更新通讯录中关注
        // isFouse is toggled and the identity field is updated to match. Following ORs in 0x10;
        // unfollowing masks with 0xf, which drops only that bit.
        isFouse = !isFouse;
        if (isFouse) {
            EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.FOLLOW_PERSONAL, othersId));
            ToastUtil.showShort(this, "关注成功");
            // Example: identity 0 becomes 0x10, then setLayout adds 1 for a logged-in viewer and
            // selects ATTENTION (17).
            identity |= 0x10;
        } else {
            EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.UNFOLLOW_PERSONAL, othersId));
            ToastUtil.showShort(this, "取消关注成功");
            identity &= 0xf;
        }
        setLayout(identity);

    }

    /**
     * 浅提示
     *
     * @param message
     */
    @Override
    public void showToast(String message) {
        // Empty or null messages produce no toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showShort(this, message);
        }
    }

    /**
     * 举报
     */
    private void enterReportActivity() {
        // An empty viewer id means not logged in, so a login prompt is shown instead of the report
        // screen. The prompt is stored in mloginDialog so onDestroyMethod can dismiss it.
        if (userId.equals("")) {
            mloginDialog = DialogUtil.notLoginDialog(this, R.drawable.posted_content_share, "还不能举报", "登录/注册后就可以举报啦");
        } else {
            ReportActivity.enterReportActivity(this, 0, othersId, false);
        }
    }

    /**
     * 分享个人主页
     */
    private void showShareDiaolog() {
        // Without a login a prompt is shown. When logged in but before the profile has loaded,
        // nothing happens.
        if (userId.equals("")) {
            mloginDialog = DialogUtil.notLoginDialog(this, R.drawable.posted_content_share, "还不能分享", "登录/注册后就可以分享啦");
        } else if (result != null) {
            // A new ShareDialog is built for each share from the profile's avatar, nickname and
            // signature, with its report entry hidden.
            shareDialog = new ShareDialog(this, 0, othersId, userId
                    , result.getLogo(), result.getNickName(), result.getPersonalSignature(), "", "Person");
            shareDialog.setReportVisible(false);
            shareDialog.show();
        }

    }

    /**
     * 设置点击事件
     *
     * @param position
     * @param view
     */
    private void setDownMenu(int position, View view) {
        // Items with publish scope "2" get a two-entry menu without the visibility option; every
        // other scope gets three entries.
        String publishScope = list.get(position).getPublishScope();

        String topString;
        // The first entry toggles pinning: it reads 取消置顶 for an item whose top flag is "1" and 置顶
        // otherwise.
        if ("1".equals(list.get(position).getTopFlag())) {
            topString = "取消置顶";
        } else {
            topString = "置顶";
        }

        if ("2".equals(publishScope)) {
            if (twoItemPopupWindow == null) {
                twoItemPopupWindow = new TwoItemPopupWindow(this);
            }
            twoItemPopupWindow.setTwoItem(topString, "删除");
            twoItemPopupWindow.setOnItemClickListener(new TwoItemPopupWindow.OnItemClickListener() {
                @Override
                public void firstItem() {
                    // The presenter gets the shared list and the position; setStickToTheTopSucdess
                    // moves the item once the request succeeds.
                    mvpPresenter.stickToTheTop(list, position);
                    twoItemPopupWindow.dismiss();

                }

                @Override
                public void secondItem() {
                    deleteContent(position);
                    twoItemPopupWindow.dismiss();
                }
            });
            // Both item menus are shown 65dp to the left of the item's menu button.
            twoItemPopupWindow.showAsDropDown(view, -DensityUtil.dp2px(this, 65), 0);
        } else {
            if (contentPopupWindow == null) {
                contentPopupWindow = new PersonalContentPopupWindow(this);
            }
            // The three-entry pop-up is cached and reused, with its labels and listener replaced
            // each time so the listener captures the current position.
            contentPopupWindow.setThreeItem(topString, "删除", "修改可见性");
            contentPopupWindow.setOnItemClickListener(new PersonalContentPopupWindow.OnItemClickListener() {
                @Override
                public void firstItem() {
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
                    // Each publish scope maps to a different mode for VisibilityManagerActivity:
                    // "4", "1" and "3" open it with 3, 4 and 5. Scope "2" shows a toast instead,
                    // and any other scope only closes the menu.
                    if ("4".equals(list.get(position).getPublishScope())) {
                        VisibilityManagerActivity.enterActivityForDiary(PersonalPageActivity.this,
                                list.get(position).getContentId(), "", 3);
                    } else if ("1".equals(list.get(position).getPublishScope())) {
                        VisibilityManagerActivity.enterActivityForDiary(PersonalPageActivity.this,
                                list.get(position).getContentId(), "", 4);
                    } else if ("3".equals(list.get(position).getPublishScope())) {
                        VisibilityManagerActivity.enterActivityForDiary(PersonalPageActivity.this,
                                list.get(position).getContentId(), "", 5);
                    } else if ("2".equals(list.get(position).getPublishScope())) {
                        ToastUtil.showShort(PersonalPageActivity.this, "私密不可修改");
                    }
                    contentPopupWindow.dismiss();
                }
            });
            contentPopupWindow.showAsDropDown(view, -DensityUtil.dp2px(this, 65), 0);
        }

    }

    /**
     * 过滤点击事件
     *
     * @return
     */
    public static boolean isNotFastClick() {
        // Returns true only when more than 1000ms have passed since the previous call. The
        // timestamp is updated even for rejected taps, so taps at 0, 600 and 1200ms give true,
        // false, false, because each is compared with the one just before it.
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        boolean isContinuous;
        if (timeInterval > MIN_DELAY_TIME) {
            isContinuous = true;
        } else {
            isContinuous = false;
        }
        lastClickTime = currentTime;
        return isContinuous;
    }

    /**
     * 删除内容
     *
     * @param position
     */
    private void deleteContent(int position) {
        // The confirm dialog is created once, and its texts and listeners are reset each time so
        // the confirm listener captures the latest position.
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
                // The presenter receives the shared list and the position and reports back through
                // deleteContentSuccess, which removes the item.
                mvpPresenter.deleteContent(list, position);
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * 删除成功后回调，更新列表
     *
     * @param list
     * @param position
     */
    @Override
    public void deleteContentSuccess(List<PersonalTimeFlowData> list, int position) {
        // Removes from the list parameter, which shadows the field list.
        list.remove(position);
        String content = content_num.getText().toString();
        // The count is read back from the label text, so that text must keep the 全部内容（N） form set
        // by refershUi. The prefix is five characters, so for 全部内容（12）, subSequence(5, length-1)
        // yields 12 and the label becomes 全部内容（11）. Any other label text makes parseInt throw.
        int number = Integer.parseInt(content.subSequence(5, content.length() - 1).toString());
        content_num.setText("全部内容（" + (number - 1) + "）");
        notifyDataSetChanged();
    }

    /**
     * 置顶
     *
     * @param jsonString
     */
    @Override
    public void setStickToTheTopSucdess(String jsonString, List<PersonalTimeFlowData> personalTimeFlowDataList, int position) {
        //取消置顶
        if ("1".equals(personalTimeFlowDataList.get(position).getTopFlag())) {
            // Unpinning moves the item so it becomes the first unpinned item. Example: with top
            // flags [1,1,1,0,0] and position 0, i stops at 3; moveToPosition removes index 0 and
            // inserts at 2, right before the previously first unpinned item.
            for (int i = 0; i < personalTimeFlowDataList.size(); i++) {
                if ("0".equals(personalTimeFlowDataList.get(i).getTopFlag())) {
                    personalTimeFlowDataList.get(position).setTopFlag("0");
                    moveToPosition(personalTimeFlowDataList, position, i);
                    break;
                }
                //没有未置顶的内容时移到末尾
                if (i + 1 >= personalTimeFlowDataList.size()) {
                    // When no item has flag "0", the last iteration moves the item to the end.
                    // Here to equals size, and moveToPosition inserts at size-1, which after the
                    // removal is the end.
                    personalTimeFlowDataList.get(position).setTopFlag("0");
                    moveToPosition(personalTimeFlowDataList, position, personalTimeFlowDataList.size());
                }

            }
        } else {
            // Pinning sets the flag and moves the item to index 0, ahead of items pinned earlier.
            personalTimeFlowDataList.get(position).setTopFlag("1");
            moveToPosition(personalTimeFlowDataList, position, 0);
        }
        // Only the local order changes; no reload is requested.
        notifyDataSetChanged();

    }

    /**
     * 置顶 移动到指定位置
     *
     * @param list
     * @param from
     * @param to
     */
    private void moveToPosition(List list, int from, int to) {
        //获取元素删除位置
        Object obj = list.get(from);
        //删除数组中from的元素
        list.remove(from);
        //插入数组中
        if (to > 0) {
            // Removing first shifts later indices down by one, so a target above zero is lowered
            // by one. Moving index 1 to 3 in [a,b,c,d,e] removes b and inserts at 2, giving
            // [a,c,b,d,e]. A target of 0 inserts at the front.
            list.add(to - 1, obj);
        } else {
            list.add(to, obj);
        }
    }

    /**
     * 刷新界面数据
     */
    private void refershUi() {
        if (result != null) {
            sex = result.getGender() != null ? result.getGender() : "";
            // The count label uses the 全部内容（N） form that deleteContentSuccess and the publish
            // events parse back; a missing count shows 0.
            String numberString = result.getContentNum() != null ? "全部内容（" + result.getContentNum() + "）" : "全部内容（" + 0 + "）";
            content_num.setText(numberString);

            //Activity 已销毁时不再用 Glide 加载图片
            if (!isFinishing() && !isDestroyed()) {
                //背景图
                GlideApp.with(this).asBitmap()
                        .load("http://images.example/" + result.getBackgroundImage())
                        .placeholder(R.drawable.eyed_bg_nool)
                        .error(R.drawable.eyed_bg_nool)
                        .into(mImg_bg);

            }


            // Both image loads are skipped once the activity is finishing or destroyed, because
            // the response can arrive after the user has left and Glide rejects loads for a
            // destroyed activity.
            if (!isFinishing() && !isDestroyed()) {
                //头像
                GlideApp.with(this).asBitmap().load("http://images.example/" + result.getLogo())
                        .placeholder(R.drawable.eyed_head_mnool)
                        .error(R.drawable.eyed_head_mnool)
                        .dontAnimate()
                        .into(headerImg);
            }

            // An empty or null nickname shows as 昵称 in all three name views.
            String nickName = result.getNickName();
            userName.setText(TextUtils.isEmpty(nickName) ? "昵称" : nickName);
            mTitle.setText(TextUtils.isEmpty(nickName) ? "昵称" : nickName);
            nameTxt.setText(TextUtils.isEmpty(nickName) ? "昵称" : nickName);
            // Keeps the local chat record in step with the profile. The stored avatar is replaced
            // when it differs, ignoring case, from the prefixed logo, and MESSAGEFRAGMENT_REFRESH
            // is posted. Nothing happens when either value is empty or no chat record exists.
            ChatPeople chatPeople = ChatPeopleDB.getInstance().queryByUserID(othersId, "chat");
            if (chatPeople != null) {
                String chatPhoto = chatPeople.getChatPhoto();
                String logo = result.getLogo();
                if (!TextUtils.isEmpty(chatPhoto) && !TextUtils.isEmpty(logo)) {
                    String assember = "http://images.example/" + logo;

                    if (!assember.equalsIgnoreCase(chatPhoto)) {
                        ChatPeopleDB.getInstance().updateSingleChatAvatar(othersId, "chat", "http://images.example/" + logo);
                        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MESSAGEFRAGMENT_REFRESH));
                    }

                }
                // The stored chat name is overwritten only when the user has set no remark, so an
                // existing remark is kept in place of the server nickname.
                if (TextUtils.isEmpty(chatPeople.getRemark())) {
                    if (nickName != null && !nickName.equalsIgnoreCase(chatPeople.getChatName())) {
                        ChatPeopleDB.getInstance().updateSingleChatNickName(othersId, "chat", nickName);
                        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MODIFY_REMARK_NAME_SUCCESSED, nickName));
                    }
                }

            }
            // Up to six fan avatars are loaded in order. Extra entries are ignored, and slots
            // beyond the list size keep whatever image they already had.
            List<String> fansLogos = result.getFansLogo();
            if (fansLogos != null) {
                if (fansLogos.size() >= 1) {
                    loadFansPic(fansLogos.get(0), fans_header_img1);
                }
                if (fansLogos.size() >= 2) {
                    loadFansPic(fansLogos.get(1), fans_header_img2);
                }
                if (fansLogos.size() >= 3) {
                    loadFansPic(fansLogos.get(2), fans_header_img3);
                }
                if (fansLogos.size() >= 4) {
                    loadFansPic(fansLogos.get(3), fans_header_img4);
                }
                if (fansLogos.size() >= 5) {
                    loadFansPic(fansLogos.get(4), fans_header_img5);
                }
                if (fansLogos.size() >= 6) {
                    loadFansPic(fansLogos.get(5), fans_header_img6);
                }
            }
            //个性签名
            signatureTv.setText(TextUtils.isEmpty(result.getPersonalSignature()) ? "" : result.getPersonalSignature());
            // The signature is shown only on another user's page and only when it is non-empty.
            if (TextUtils.isEmpty(result.getPersonalSignature())) {
                signatureTv.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(othersId) || othersId.equals(userId)) {
                signatureTv.setVisibility(View.GONE);
            } else {
                signatureTv.setVisibility(View.VISIBLE);
            }
            // A missing city shows as 中国.
            personalPositionTv.setText(TextUtils.isEmpty(result.getCity()) ? "中国" : result.getCity());
            if (!TextUtils.isEmpty(result.getHobby()) && !"".equals(result.getHobby())) {

                String hobby = personalInfoData.getResult().getHobby();

                // Hobbies are split on commas after trimming the ends, so "a,b" becomes two
                // labels, while spaces around inner commas are kept. The array feeds the hobby row
                // and the list feeds the like dialog.
                labelsArray = hobby.trim().split(",");
                labels = Arrays.asList(hobby.trim().split(","));
                mHobbiesAdapter.setData(labelsArray);
                mHobbiesAdapter.notifyDataSetChanged();
            }
            // The fan and group counts are updated only when present, so an empty value leaves the
            // previous text.
            if (!TextUtils.isEmpty(result.getFansNum())) {
                personal_page_fans_tv.setText("TA的粉丝（" + result.getFansNum() + "）");
            }
            if (!TextUtils.isEmpty(result.getGpNum())) {
                personal_page_community_tv.setText("TA的圈子（" + result.getGpNum() + "）");
            }
        }

    }

    /**
     * 设置界面显示元素
     *
     * @param whichPerson
     */
    private void setLayout(int whichPerson) {

        //刷新交互控件
        if (isFriend) {
            // Each call rebuilds the friend and follow bits from isFriend and isFouse. OR 4 sets
            // the friend bit, AND 0x1b clears only that bit, OR 0x10 sets the follow bit, and AND
            // 0xf clears it. whichPerson is a copy, so the identity field is not changed here.
            whichPerson |= 4;
        } else {
            whichPerson &= 0x1b;
        }
        if (isFouse) {
            whichPerson |= 0x10;
            mFouceBtn.setText("已关注");
            mFouceBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            whichPerson &= 0xf;
            mFouceBtn.setText("关注");
            mFouceBtn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.found_icon_plus), null, null, null);
        }

        //基础信息
        if (userId == null || "".equals(userId)) {
            // A missing or empty viewer id discards the other bits and selects the tourist layout.
            // Otherwise MYSELF (31) overrides all bits, and another user's page adds 1. Example:
            // friend but not followed gives 4, then 5 = FRIENDLY; followed but not friend gives 17
            // = ATTENTION.
            whichPerson = TOURISTS;
        } else {
            if (othersId.equals(userId)) {
                whichPerson |= MYSELF;
            } else {
                whichPerson |= REGISTERED_USER;
            }
        }

        // Every value produced above matches one case: 0, 1, 5, 17, 21 or 31. Friend cases show
        // the chat bar and hide the follow/add bar; the tourist, logged-in and followed cases do
        // the reverse and reset the friend button. The own page hides the bottom bar and shows the
        // content filter.
        switch (whichPerson) {
            case TOURISTS://游客
                personal_more.setVisibility(View.GONE);
                other_identity.setVisibility(View.VISIBLE);
                personalContentTypeIv.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.VISIBLE);
                mChatLayout.setVisibility(View.GONE);
                mNotFriendLayout.setVisibility(View.VISIBLE);
                setAddingFriendLayout();
                break;
            case REGISTERED_USER://已登陆用户
                personal_more.setVisibility(View.VISIBLE);
                other_identity.setVisibility(View.VISIBLE);
                personalContentTypeIv.setVisibility(View.GONE);

                mBottomLayout.setVisibility(View.VISIBLE);
                mChatLayout.setVisibility(View.GONE);
                mNotFriendLayout.setVisibility(View.VISIBLE);
                setAddingFriendLayout();
                break;
            case FRIENDLY:
                personal_more.setVisibility(View.VISIBLE);
                other_identity.setVisibility(View.VISIBLE);
                personalContentTypeIv.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.VISIBLE);
                mChatLayout.setVisibility(View.VISIBLE);
                mNotFriendLayout.setVisibility(View.GONE);


                break;
            case ATTENTION:
                personal_more.setVisibility(View.VISIBLE);
                other_identity.setVisibility(View.VISIBLE);
                personalContentTypeIv.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.VISIBLE);
                mChatLayout.setVisibility(View.GONE);
                mNotFriendLayout.setVisibility(View.VISIBLE);
                setAddingFriendLayout();
                break;
            case FRIENDLY_AND_ATTENTION:
                personal_more.setVisibility(View.VISIBLE);
                other_identity.setVisibility(View.VISIBLE);
                personalContentTypeIv.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.VISIBLE);
                mChatLayout.setVisibility(View.VISIBLE);
                mNotFriendLayout.setVisibility(View.GONE);
                break;
            case MYSELF:
                personal_more.setVisibility(View.VISIBLE);
                other_identity.setVisibility(View.GONE);
                personalContentTypeIv.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void loadFansPic(String url, ImageView imageView) {
        // Fan avatar paths get the same host prefix, and the default head image covers both
        // loading and failure.
        GlideApp.with(this).asBitmap().load("http://images.example/" + url)
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(imageView);
    }

    private void setAddingFriendLayout() {
        // Resets the friend button to its plain label and plus icon unless the flag is "2". With
        // "2", the button keeps whatever it currently shows.
        if (!"2".equals(friendFlag)) {
            mFriendBtn.setText("好友");
            mFriendBtn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.found_icon_plus), null, null, null);
        }
    }

    /**
     * 数据加载结束，关闭等待框和刷新状态
     */
    @Override
    public void loadDataFinished() {
        // Ends the waiting dialog opened by startLoadData and both the pull-to-refresh and
        // load-more indicators, whichever are running.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (refresh_layout != null) {
            refresh_layout.finishLoadmore();
            refresh_layout.finishRefresh();
        }
    }


    /**
     * 请求失败回调
     */
    @Override
    public void loadDataError() {
        // Shows the failure view with its reload button and hides the bottom bar.
        showLoadingView(false, false);
    }

    /**
     * Receives each UpdateEvent posted while the screen is registered; codes not listed below are
     * ignored.
     */
    @Subscribe
    public void onEventMainThread(UpdateEvent event) {

        switch (event.getCode()) {
            // Avatar and background changes also update the cached result, so later clicks that
            // pass result values use the new images.
            case 7:// 修改头像
                if (result != null) {
                    result.setLogo(event.getData());
                }
                GlideApp.with(this).asBitmap()
                        .load("http://images.example/" + event.getData())
                        .placeholder(R.drawable.eyed_head_mnool)
                        .error(R.drawable.eyed_head_mnool)
                        .into(headerImg);
                break;

            case EventBusUtils.EventCode.MODIFY_PERSONAL_NICKNAME://修改昵称
                if (result != null) {
                    result.setNickName(event.getData());
                }
                // Only userName changes; mTitle and nameTxt keep the old nickname until the next
                // profile load.
                userName.setText(event.getData());
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_SIGNATURE://个性签名
                if (result != null) {
                    result.setPersonalSignature(event.getData());
                }
                // Applies the same visibility rule as refershUi: shown only for another user with
                // a non-empty signature.
                if (result == null || TextUtils.isEmpty(result.getPersonalSignature())) {
                    signatureTv.setVisibility(View.GONE);
                } else if (TextUtils.isEmpty(othersId) || othersId.equals(userId)) {
                    signatureTv.setVisibility(View.GONE);
                } else {
                    signatureTv.setVisibility(View.VISIBLE);
                    signatureTv.setText(event.getData());
                }
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_SEX://性别更改
                if (result != null) {
                    result.setGender(event.getData());
                }
                if ("女".equals(event.getData().trim())) {
                } else if ("男".equals(event.getData().trim())) {
                }
                break;
            case EventBusUtils.EventCode.POST_VIDEO_TO_DIARY:
            case EventBusUtils.EventCode.POST_PHOTO_TO_PERSONAL:
            case EventBusUtils.EventCode.POST_ARTICLE_TO_PERSONAL:
                // A post made elsewhere reloads page 1 and raises the count label by one, using
                // the same 全部内容（N） parsing as deleteContentSuccess, so 全部内容（4） becomes 全部内容（5）.
                page = 1;
                mvpPresenter.getTimeFlowInformation(userId, othersId, page, timeFlowType);
                String content = content_num.getText().toString();
                int number1 = Integer.parseInt(content.subSequence(5, content.length() - 1).toString());
                content_num.setText("全部内容（" + (number1 + 1) + "）");
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_COVER://修改背景图
                if (result != null) {
                    result.setBackgroundImage(event.getData());
                }
                GlideApp.with(this).asBitmap()
                        .load("http://images.example/" + event.getData())
                        .placeholder(R.drawable.eyed_bg_nool)
                        .error(R.drawable.eyed_bg_nool)
                        .into(mImg_bg);
                break;
            case EventBusUtils.EventCode.PERSONAL_ADDING_FRIEND:
                // Applies only when the event names this profile. friendFlag changes only while
                // result is loaded, but the button update runs either way.
                if (event.getData() != null && event.getData().equals(othersId)) {
                    if (result != null) {
                        result.setFriendFlag("2");
                        friendFlag = "2";
                    }
                    setAddingFriendLayout();
                }
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_LOCATION://修改位置
                if (result != null) {
                    result.setCity(event.getData());
                }
                personalPositionTv.setText(event.getData());
                break;
            case EventBusUtils.EventCode.DELETE_FRIEND://删除好友
                // The friend flag is flipped, the layout is recomputed, and the screen then
                // closes.
                isFriend = !isFriend;
                setLayout(identity);
                finish();
                break;
            // Both codes are handled alike and take effect only when the page was opened from
            // video.
            case 78:
            case EventBusUtils.EventCode.VIDEO_PLAY_UPDATE_PERSONAL:
                LogUtil.i(TAG, "切换视频，收到通知： sourceFlag=" + event.getId() + "，id=" + event.getData());

                if (isComeFromVideo) {
                    /**
                     * 如果是同一个人的视频，则不刷新界面
                     */
                    if (othersId.equals(event.getData())) {
                        // A video from the same user leaves the page as it is.
                        return;
                    } else {
                        // A different user becomes the profile shown. The filter is set to "1" for
                        // someone other than the viewer, both requests restart from page 1, and
                        // initEvent is called again.
                        othersId = event.getData();
                    }
                    //查看他人主页时默认只取时光流
                    if (!userId.equals(othersId)) {
                        timeFlowType = "1";
                    }

                    mvpPresenter.getPersonalData(userId, othersId);
                    page = 1;
                    mvpPresenter.getTimeFlowInformation(userId, othersId, page, timeFlowType);
                    initEvent();

                }

                break;
            case EventBusUtils.EventCode.UPDATE_TIMEFLOW_SET_SUCCESSFUL:
                // Stores the new integer setting for the next TimeFlowSetting launch. parseInt
                // throws when the event data is not a number.
                type = Integer.parseInt(event.getData());
                break;
        }
    }

    /**
     * 显示等待框
     */
    @Override
    public void startLoadData() {
        // The waiting dialog is created once and reused; loadDataFinished and onDestroyMethod
        // dismiss it.
        if (dialog == null) {
            dialog = new WaitingDataDialog(this);
        }
        dialog.show();
    }

    /**
     * 返回时发送通知
     */
    @Override
    public void onBackPressed() {
        // VIDEO_PLAY_FINISH_PLAY is posted after the default back handling runs.
        super.onBackPressed();
        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.VIDEO_PLAY_FINISH_PLAY));
        super.onBackPressed();
    }

    /**
     * 注销事件，关闭弹窗，移除监听
     */
    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();

        // Unregistering first stops events from reaching the views of a destroyed screen. The
        // dialogs are then dismissed so no dialog window outlives the activity.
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
        if (mloginDialog != null) {
            if (mloginDialog.isShowing()) {
                mloginDialog.dismiss();
            }
            mloginDialog = null;
        }

        if (shareDialog != null) {
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            shareDialog = null;
        }

        if (globalLayoutListener != null && personalPageRecycleview != null && personalPageRecycleview.getViewTreeObserver() != null) {
            personalPageRecycleview.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }


    }

    /**
     * 点击更多操作
     *
     * @param view
     */
    private void onMoreViewClicked(View view) {
        // A null or empty viewer id makes both more buttons do nothing.
        if (userId != null && !"".equals(userId)) {
            if (othersId.equals(userId)) {
                // The own-page pop-up and its listener are built once and cached. Sharing from it
                // also requires a network connection.
                if (personalPagePopupWindow == null) {
                    personalPagePopupWindow = new PersonalPagePopupWindow(this);
                    personalPagePopupWindow.setOnItemClickListener(new PersonalPagePopupWindow.OnItemClickListener() {
                        @Override
                        public void itemClick(View v) {
                            switch (v.getId()) {
                                case R.id.setting:
                                    TimeFlowSetting.enterTimeFlowSetting(PersonalPageActivity.this, type);
                                    personalPagePopupWindow.dismiss();
                                    break;
                                case R.id.share:
                                    if (NetUtils.isNetConnected(PersonalPageActivity.this)) {
                                        showShareDiaolog();
                                    }
                                    personalPagePopupWindow.dismiss();
                                    break;
                            }
                        }
                    });
                }
                personalPagePopupWindow.showPopupWindow(view);
            } else {
                // The other-user pop-up is rebuilt on each tap, so its friend-settings entry
                // reflects the current state. That entry is hidden unless the chat bar is visible,
                // and setLayout shows the chat bar only for friends.
                otherPersonalPagePopupWindow = new OtherPersonalPagePopupWindow(this);
                if (mChatLayout.getVisibility() != View.VISIBLE) {
                    otherPersonalPagePopupWindow.hiddenFriendSet();
                }
                otherPersonalPagePopupWindow.setOnItemClickListener(new OtherPersonalPagePopupWindow.OnItemClickListener() {
                    @Override
                    public void itemClick(View v) {
                        switch (v.getId()) {
                            case R.id.share:
                                showShareDiaolog();
                                otherPersonalPagePopupWindow.dismiss();
                                break;
                            case R.id.report:
                                ReportActivity.enterReportActivity(PersonalPageActivity.this, 0, othersId, false);
                                otherPersonalPagePopupWindow.dismiss();
                                break;
                            case R.id.friendSetting:
                                // Friend settings open with the profile nickname as the remark,
                                // and only after the profile has loaded; otherwise the pop-up
                                // stays open.
                                if (result != null) {
                                    String remark = result.getNickName();
                                    FriendSettingsActivity.enterFriendSettingsActivity(PersonalPageActivity.this, othersId, remark);
                                    otherPersonalPagePopupWindow.dismiss();
                                }
                                break;
                        }
                    }
                });
                otherPersonalPagePopupWindow.showPopupWindow(view);
            }
        }
    }
}
