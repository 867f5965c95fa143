/*
 * Shows the signed-in user's time-flow page: a RecyclerView whose first row is an inflated profile
 * header and whose other rows are paged time-flow posts. initView binds the views and builds the
 * header and adapters. It then starts two independent requests: one fetches the profile named by
 * the launching Intent and fills the header through refershUi, the other fetches post pages and
 * appends them to the list shared with TimeFlowAdapter. Pull-to-refresh, load-more, the failure
 * view's reload button and several EventBus events all lead back to getTimeFlowInformation, with
 * page reset to 1 whenever the list must start over. A scroll listener fades the toolbar in as the
 * header scrolls away, and the header buttons open the publish, fans, labels and profile screens.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MyScrollView;
import com.lannotor.eyed.common.views.dialog.LikeDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.common.views.popupwindow.PersonalContentPopupWindow;
import com.lannotor.eyed.common.views.popupwindow.PublishPopupWindow;
import com.lannotor.eyed.home.home.utils.ImmersedStatusbarUtil;
import com.lannotor.eyed.home.mine.adapter.TimeFlowAdapter;
import com.lannotor.eyed.home.mine.entity.PersonalInfoData;
import com.lannotor.eyed.home.mine.entity.PersonalTimeFlowData;
import com.lannotor.eyed.home.mine.entity.TimeFlowDataParse;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;
import com.lannotor.eyed.version3.view.home.activity.PublishActivity;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class TimeFlowActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "TimeFlowActivity:";
    @BindView(R.id.activity_group_home_scrollview)
    MyScrollView activity_group_home_scrollview;
    @BindView(R.id.more)
    ImageView more;
    @BindView(R.id.toolbar_layout)
    RelativeLayout mToolBarLayout;
    @BindView(R.id.activity_login_titlebar_back_img)
    ImageView activity_login_titlebar_back_img;
    @BindView(R.id.activity_login_titlebar_title)
    TextView mTitle;
    @BindView(R.id.chat_btn)
    TextView mChatBtn;
    @BindView(R.id.fouce_btn)
    TextView mFouceBtn;
    @BindView(R.id.friend_btn)
    TextView mFriendBtn;
    @BindView(R.id.bottom_layout)
    LinearLayout mBottomLayout;
    @BindView(R.id.personal_page_recycleview)
    RecyclerView personalPageRecycleview;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refresh_layout;

    @BindView(R.id.tool_shadow)
    View tool_line;
    /**
     * These header views are not bound by ButterKnife; initHeaderAndFooter assigns them from the
     * inflated header, so they stay null until that method has run.
     */
    TextView signatureTv;
    TextView nameTxt;
    RelativeLayout personalPageTitleLayout;
    CircleImageView headerImg;
    TextView userName;
    private PersonalContentPopupWindow popupType;
    private String userId;
    private String sex;
    private String othersId;
    TextView personalPositionTv;
    TextView content_num;
    @BindView(R.id.loading_gif)
    GifImageView loading_gif;
    /**
     * Profile payload from the last successful getPersonalData; null until then, which is why the
     * event and click handlers that read it check for null first.
     */
    private PersonalInfoData.Result result;
    private PersonalInfoData personalInfoData;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private TimeFlowAdapter mAdapter;
    /**
     * Backing list handed by reference to TimeFlowAdapter; every clear or addAll on it is followed
     * by notifyDataSetChanged so the wrapped adapter redraws from the same list.
     */
    private List<PersonalTimeFlowData> list;

    LinearLayout other_identity;
    ImageView personalContentTypeIv;
    ImageView mImg_bg;
    ImageView pdh_postVideos;
    ImageView persional_shoot;
    ImageView home_icon_articles;
    ImageView personal_more;
    ImageView personal_back;

    RelativeLayout all_content;
    RelativeLayout personal_page_like;
    RelativeLayout personal_page_community;
    TextView personal_page_community_tv;
    RelativeLayout personal_page_fans;
    TextView personal_page_fans_tv;
    ImageView personal_page_share_tv;

    LinearLayout personal_page_share;
    RecyclerView hobbiesRecyclerview;
    private HobbiesAdapter mHobbiesAdapter;
    private PublishPopupWindow publishPopupWindow;
    /**
     * Hobby labels split from the profile's comma-separated hobby string; read directly by
     * HobbiesAdapter and LikeDialog, and null until a profile with a non-empty hobby arrives.
     */
    private List<String> labels;

    private RelativeLayout header_below_layout;

    @BindView(R.id.apd_failedView)
    DataLoadFailedView apd_failedView;

    /**
     * Next page number to request; starts at 1 and advances only when a page comes back with at
     * least one post.
     */
    private int page = 1;
    private WaitingDataDialog dialog;
    /**
     * Time-flow setting, overwritten by timeFlowType on every successful post response and by the
     * UPDATE_TIMEFLOW_SET_SUCCESSFUL event; forwarded when opening the user's own personal page.
     */
    private int type = 1;
    /**
     * Total vertical scroll distance in pixels, built up from each onScrolled dy; the toolbar fade
     * reads it.
     */
    int t = 0;

    /**
     * The user id travels in the extra "id_others", which initData reads back into othersId and
     * getPersonalData sends as the profile to fetch.
     */
    public static void enterTimeFlowActivity(Context activity, String userId) {
        Intent intent = new Intent(activity, TimeFlowActivity.class);
        intent.putExtra("id_others", userId);
        activity.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        StatusBarUtils.setWindowStatusBarColor(this, 0);
        EventBusUtils.register(this);
        // Binding must come before initLayout and everything after it, since every @BindView field
        // is null until this call.
        ButterKnife.bind(this);
        ImmersedStatusbarUtil.initAfterSetContentView(this, mToolBarLayout);
        // The list must exist before initHeaderAndFooter, because the adapter built there keeps
        // this same list object.
        list = new ArrayList<>();
        initLayout();
        // Must run before initData, getPersonalData, setLayout and the Glide loads below: it
        // creates the wrapper and assigns the header view fields they all use.
        initHeaderAndFooter();
        initData();
        getPersonalData();
        // Shows the loading gif and hides the failure view; the post request's callbacks switch
        // both off again.
        showLoadingView(true, true);
        getTimeFlowInformation();
        initEvent();
        setLayout();
        // Until the profile request returns, the header shows the locally stored background,
        // avatar and name of the application user; refershUi later overwrites them with server
        // data.
        GlideApp.with(TimeFlowActivity.this).asBitmap().load(MyApplication.getInstance().getUserBackground()).placeholder(R.drawable.eyed_bg_nool)
                .error(R.drawable.eyed_bg_nool).into(mImg_bg);
        GlideApp.with(TimeFlowActivity.this).asBitmap().load(MyApplication.getInstance().getUserLogo()).placeholder(R.drawable.eyed_head_mnool)
                .error(R.drawable.eyed_head_mnool).into(headerImg);

        userName.setText(MyApplication.getInstance().getUserName());
    }

    private void initEvent() {
        setScrollListener();
        //加载更多
        refresh_layout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more asks for the current page, which already points one past the last page
                // that returned posts.
                getTimeFlowInformation();
            }
        });
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh reloads the profile as well, and page is reset before the fetch so the
                // response clears the list instead of appending to it.
                getPersonalData();
                page = 1;
                getTimeFlowInformation();
            }
        });
    }

    private void initLayout() {
        activity_login_titlebar_back_img.setOnClickListener(this);
        mFouceBtn.setOnClickListener(this);
        mChatBtn.setOnClickListener(this);
        mFriendBtn.setOnClickListener(this);
        // Reload on the failure view also restarts from page 1, so a fresh first page replaces
        // whatever the list holds.
        apd_failedView.setContentTvTitle("网络开了个小差，请检查网络设置");
        apd_failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page = 1;
                getTimeFlowInformation();
            }
        });
    }

    private void setScrollListener() {
        //滚动监听
        personalPageRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Both thresholds are 10dp converted to pixels; titleTop decides when the toolbar
            // turns fully opaque, and layoutTop is the divisor for the partial alpha.
            int titleTop = DensityUtil.dp2px(TimeFlowActivity.this, 10);
            int layoutTop = DensityUtil.dp2px(TimeFlowActivity.this, 10);
            @Override
            public void onScrolled( RecyclerView recyclerView,  int  dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // t grows by each dy, so it tracks the distance scrolled since the listener was
                // attached rather than reading a position from the list.
                t += dy;
                Log.i(TAG, "t= " + t);
                // At or past titleTop the toolbar is solid white with title, back, more and
                // divider shown, and made clickable so it consumes touches instead of letting them
                // reach the list below.
                if (t >= titleTop) {
                    mToolBarLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    mTitle.setTextColor(getResources().getColor(R.color.black));
                    mTitle.setVisibility(View.VISIBLE);
                    more.setVisibility(View.VISIBLE);
                    tool_line.setVisibility(View.VISIBLE);
                    activity_login_titlebar_back_img.setVisibility(View.VISIBLE);
                    mToolBarLayout.setClickable(true);
                } else if (t >= 5) {
                    float precent = (float) t / layoutTop;
                    if (precent > 1) {
                        precent = 1;
                    }
                    int alpha = (int) (255 * precent);
                    int rid_of_itemDecoration = Color.argb(alpha, 255, 255, 255);
                    mToolBarLayout.setBackgroundColor(rid_of_itemDecoration);
                    mTitle.setVisibility(View.GONE);
                    tool_line.setVisibility(View.GONE);
                    activity_login_titlebar_back_img.setVisibility(View.GONE);
                    more.setVisibility(View.GONE);
                    mToolBarLayout.setClickable(false);
                } else {
                    // Below 5px the numerator is fixed at 0, so alpha is 0 and the toolbar is
                    // fully transparent; the header's own back and more icons are then the visible
                    // controls.
                    float precent = (float) 0 / layoutTop;
                    if (precent > 1) {
                        precent = 1;
                    }
                    int alpha = (int) (255 * precent);
                    int rid_of_itemDecoration = Color.argb(alpha, 255, 255, 255);
                    mToolBarLayout.setBackgroundColor(rid_of_itemDecoration);
                    mTitle.setVisibility(View.GONE);
                    tool_line.setVisibility(View.GONE);
                    activity_login_titlebar_back_img.setVisibility(View.GONE);
                    more.setVisibility(View.GONE);
                    mToolBarLayout.setClickable(false);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBusUtils.unregister(this);
    }

    @Subscribe
    public void onEventMainThread(final UpdateEvent event) {
        // Events from other screens; each profile case patches both the cached result and the
        // visible header, so later reads of result agree with what is on screen.
        switch (event.getCode()) {
            case EventBusUtils.EventCode.POST_ARTICLE_TO_GROUP:
            case EventBusUtils.EventCode.POST_PHOTO_TO_PERSONAL:
            case EventBusUtils.EventCode.POST_VIDEO_TO_DIARY:
                // After something is published the list is reloaded from its first page.
                page = 1;
                getTimeFlowInformation();
                break;
            // Code 7 carries a new avatar path, which is appended to the image host prefix and
            // loaded into headerImg, falling back to the default head drawable on failure.
            case 7:
                //修改个人信息
                if (result != null) {
                    result.setLogo(event.getData());
                }
                GlideApp.with(TimeFlowActivity.this)
                        .asBitmap()
                        .load("http://images.app.example/" + event.getData())
                        .placeholder(R.drawable.eyed_head_mnool)
                        .error(R.drawable.eyed_head_mnool)
                        .into(headerImg);
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_NICKNAME:
                if (result != null) {
                    result.setNickName(event.getData());
                }
                userName.setText(event.getData());
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_SIGNATURE:
                if (result != null) {
                    result.setPersonalSignature(event.getData());
                }
                signatureTv.setText(event.getData());
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_LOCATION:
                if (result != null) {
                    result.setCity(event.getData());
                }
                personalPositionTv.setText(event.getData());
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_SEX:
                // Gender is only stored in result; no header view shows it.
                if (result != null) {
                    result.setGender(event.getData());
                }
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_COVER:
                if (result != null) {
                    result.setBackgroundImage(event.getData());
                }
                // Loaded into a SimpleTarget rather than straight into a view because one bitmap
                // feeds two views, the title layout background and mImg_bg; View.setBackground
                // exists only from API 16 (JELLY_BEAN), hence the version check.
                GlideApp.with(TimeFlowActivity.this).asBitmap().load("http://images.app.example/" + event.getData()).placeholder(R.drawable.eyed_bg_nool).error(R.drawable.eyed_bg_nool).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            personalPageTitleLayout.setBackground(drawable);
                            mImg_bg.setImageDrawable(drawable);
                        }
                    }
                });
                break;
            case EventBusUtils.EventCode.UPDATE_TIMEFLOW_SET_SUCCESSFUL:
                // The event data must be an integer string, otherwise Integer.parseInt throws
                // NumberFormatException; the new type is kept and the list reloads from page 1.
                type = Integer.parseInt(event.getData());
                page = 1;
                getTimeFlowInformation();
                break;

        }
    }

    private void initHeaderAndFooter() {
        //初始化adapter
        mAdapter = new TimeFlowAdapter(TimeFlowActivity.this, 2, list, new TimeFlowAdapter.onClickListener() {
            @Override
            public void onClick(View view, int i) {
                // Both item and avatar taps go through the class-wide one-second throttle.
                if (isNotFastClick()) {
                    switch (view.getId()) {
                        case R.id.fragment_home_home_item_rootView:
                            PersonalTimeFlowData listBean = list.get(i);
                            // Cover for the detail screen: the first entry of the image list when
                            // there is one, else the video cover, else an empty string.
                            String imageUrl = "";
                            if (listBean.getImageList() != null) {
                                imageUrl = listBean.getImageList().get(0);
                            } else if (listBean.getVideoImage() != null) {
                                imageUrl = listBean.getVideoImage();
                            }
                            ContentDetailActivity.enterContentDetailActivity(TimeFlowActivity.this, listBean.getContentPath(), listBean.getContentId(),
                                    "1", listBean.getAuthorId(), listBean.getTitle(), imageUrl);
                            break;
                        case R.id.fragment_home_home_item_circle_photo: // 头像
                            // A post by someone else, or any post when no user id is stored, opens
                            // the general personal page; the user's own posts open the time-flow
                            // variant that carries type.
                            if (TextUtils.isEmpty(userId) || !userId.equals(list.get(i).getAuthorId())) {
                                PersonalPageActivity.enterPersonalPageActivity(TimeFlowActivity.this, list.get(i).getAuthorId());
                            } else {
                                PersonalPageActivity.enterPersonalPageActivityFromTimeFlow(TimeFlowActivity.this, list.get(i).getAuthorId(), type);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // Hides each item's delete control.
        mAdapter.setDeleteIsVisbilit(View.GONE);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        // Inflated with a null parent, so the root's XML layout params are dropped; full-width,
        // wrap-height params are set explicitly instead.
        View headerView = LayoutInflater.from(TimeFlowActivity.this).inflate(R.layout.timeflow_page_headview, null);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        personalPageTitleLayout = headerView.findViewById(R.id.personal_page_title_layout);
        mImg_bg = headerView.findViewById(R.id.img_bg);
        hobbiesRecyclerview = headerView.findViewById(R.id.hobbies_recyclerview);
        signatureTv = headerView.findViewById(R.id.signature_tv);
        nameTxt = headerView.findViewById(R.id.name_txt);
        personalPositionTv = headerView.findViewById(R.id.personal_position_tv);
        headerImg = headerView.findViewById(R.id.header_img);
        pdh_postVideos = headerView.findViewById(R.id.pdh_postVideos);
        persional_shoot = headerView.findViewById(R.id.persional_shoot);
        home_icon_articles = headerView.findViewById(R.id.home_icon_articles);
        userName = headerView.findViewById(R.id.user_name);
        personal_page_share = headerView.findViewById(R.id.personal_page_share);
        personalContentTypeIv = headerView.findViewById(R.id.personal_content_type_iv);
        other_identity = headerView.findViewById(R.id.other_identity);
        all_content = headerView.findViewById(R.id.all_content);
        personal_back = headerView.findViewById(R.id.personal_back);
        personal_more = headerView.findViewById(R.id.personal_more);
        personal_page_like = headerView.findViewById(R.id.personal_page_like);
        personal_page_community = headerView.findViewById(R.id.personal_page_community);
        personal_page_community_tv = headerView.findViewById(R.id.personal_page_community_tv);
        personal_page_fans = headerView.findViewById(R.id.personal_page_fans);
        personal_page_fans_tv = headerView.findViewById(R.id.personal_page_fans_tv);
        personal_page_share_tv = headerView.findViewById(R.id.personal_page_share_tv);
        content_num = headerView.findViewById(R.id.content_num);
        header_below_layout = headerView.findViewById(R.id.header_below_layout);
        // The below-header section and the all-content row are hidden.
        header_below_layout.setVisibility(View.GONE);
        all_content = headerView.findViewById(R.id.all_content);
        all_content.setVisibility(View.GONE);
        // The header's own more and back icons are reused as a write button and a back button.
        personal_more.setImageResource(R.drawable.found_icon_write);
        personal_back.setImageResource(R.drawable.btn_back);
        personal_page_share_tv.setOnClickListener(this);
        persional_shoot.setOnClickListener(this);
        home_icon_articles.setOnClickListener(this);
        personal_page_community.setOnClickListener(this);
        personal_page_like.setOnClickListener(this);
        personal_page_fans.setOnClickListener(this);
        personal_more.setOnClickListener(this);
        more.setOnClickListener(this);
        personal_back.setOnClickListener(this);

        // All of these route to onClick, but signature, name, position, user name, other-identity,
        // all-content and community have no case there, so taps on them do nothing.
        personalPageTitleLayout.setOnClickListener(this);
        signatureTv.setOnClickListener(this);
        nameTxt.setOnClickListener(this);
        personalPositionTv.setOnClickListener(this);
        headerImg.setOnClickListener(this);
        pdh_postVideos.setOnClickListener(this);
        userName.setOnClickListener(this);
        personalContentTypeIv.setOnClickListener(this);
        other_identity.setOnClickListener(this);
        all_content.setOnClickListener(this);
        // 添加头部布局
        mHeaderAndFooterWrapper.addHeaderView(headerView);
    }

    private void initData() {
        // userId is the signed-in user, compared against post authors; othersId is the profile
        // whose data is fetched.
        userId = MyApplication.getInstance().getUserID();
        othersId = getIntent().getStringExtra("id_others");
        personalPageRecycleview.setLayoutManager(new LinearLayoutManager(this));
        // The RecyclerView is given the wrapper, not mAdapter, so that the header row is shown.
        personalPageRecycleview.setAdapter(mHeaderAndFooterWrapper);
        // The horizontal hobbies list sits inside the header and is kept out of the outer list's
        // nested scrolling.
        hobbiesRecyclerview.setNestedScrollingEnabled(false);
        mHobbiesAdapter = new HobbiesAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hobbiesRecyclerview.setLayoutManager(layoutManager);
        hobbiesRecyclerview.setAdapter(mHobbiesAdapter);
    }

    @Override
    public void onClick(View view) {
        // One dispatcher for toolbar and header clicks; ids without a case are ignored.
        switch (view.getId()) {
            case R.id.header_img:
                //进入个人主页
                PersonalPageActivity.enterPersonalPageActivityFromTimeFlow(this, othersId, type);
                break;
            case R.id.personal_page_title_layout:
                //查看背景图片
                ArrayList<String> imgList = new ArrayList<>();
                // Only after the profile has loaded: a one-element list with the full cover URL is
                // shown from index 0, with the default cover as placeholder.
                if (result != null) {
                    imgList.add("http://images.app.example/" + result.getBackgroundImage());
                    ShowPictureActivity.enterShowPictureActivity(this, imgList, 0, R.drawable.eyed_bg_nool, null);
                }
                break;
            case R.id.activity_login_titlebar_back_img:
            case R.id.personal_back:
                finish();
                break;
            case R.id.personal_content_type_iv:
                showPopupType();
                break;
            case R.id.pdh_postVideos:
                // The four header publish buttons pass modes 1, 3, 0 and 2, each with 3 as the
                // second argument; the same values appear in onMoreViewClicked's menu.
                PublishActivity.enterPublishActivity(TimeFlowActivity.this, 1, 3);
                break;
            case R.id.persional_shoot:
                PublishActivity.enterPublishActivity(TimeFlowActivity.this, 3, 3);
                break;
            case R.id.home_icon_articles:
                PublishActivity.enterPublishActivity(TimeFlowActivity.this, 0, 3);
                break;
            case R.id.personal_page_share_tv:
                PublishActivity.enterPublishActivity(TimeFlowActivity.this, 2, 3);
                break;
            case R.id.more:
                onMoreViewClicked(more);
                break;
            case R.id.personal_more:
                onMoreViewClicked(personal_more);
                break;
            case R.id.personal_page_fans:
                FansActivity.enterFenSiActivity(TimeFlowActivity.this, othersId);
                break;
            case R.id.personal_page_like:
                // labels is still null here if no profile with hobbies has arrived yet.
                new LikeDialog(TimeFlowActivity.this, labels).show();
                break;

        }
    }

    //筛选菜单
    private void showPopupType() {
        // Created once, but the item texts and listener are set again on every show; each item
        // only shows a toast.
        if (popupType == null) {
            popupType = new PersonalContentPopupWindow(this);
        }
        popupType.setThreeItem("全部", "时光流", "点点猫的Cloud");
        popupType.setOnItemClickListener(new PersonalContentPopupWindow.OnItemClickListener() {
            @Override
            public void firstItem() {
                ToastUtil.showShort(TimeFlowActivity.this, "全部");
            }

            @Override
            public void secondItem() {
                ToastUtil.showShort(TimeFlowActivity.this, "时光流");
            }

            @Override
            public void thirdItem() {
                ToastUtil.showShort(TimeFlowActivity.this, "点点猫Cloud");
            }
        });
        // Drops down below the filter icon, shifted 75dp to the left.
        popupType.showAsDropDown(personalContentTypeIv, -DensityUtil.dp2px(TimeFlowActivity.this, 75), 0);
    }


    private void showLoadingView(boolean isLoading, boolean isSuccess) {
        // Returns early when the bound views are absent, for example before ButterKnife.bind has
        // run.
        if (loading_gif == null || apd_failedView == null) {
            return;
        }
        // Three states: loading shows only the gif; success hides both; failure shows only the
        // failure view.
        if (isLoading) {
            loading_gif.setVisibility(View.VISIBLE);
            apd_failedView.setVisibility(View.GONE);
        } else {
            if (isSuccess) {
                loading_gif.setVisibility(View.GONE);
                apd_failedView.setVisibility(View.GONE);
            } else {
                loading_gif.setVisibility(View.GONE);
                apd_failedView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void getTimeFlowInformation() {
        // Page number and page size (10) are both sent as strings.
        HttpMineUtils.getListUserTimeFlows(page + "", "10",
                new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i(TAG, "result " + result);
                        // Any response, even a non-"0000" code, counts as success for the loading
                        // view; the failure view appears only from onError.
                        showLoadingView(false, true);
                        if (result != null && !"".equals(result)) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String code = object.getString("code");
                                if ("0000".equals(code)) {
                                    JSONObject jsonObject = object.getJSONObject("result");

                                    if (jsonObject != null) {
                                        type = jsonObject.getInt("timeFlowType");
                                        List<PersonalTimeFlowData> datas = TimeFlowDataParse.parseContentData(jsonObject.getJSONArray("timeFlowsResp"));
                                        // Page 1 clears first, so a refresh replaces the list
                                        // rather than extending it.
                                        if (page == 1) {
                                            list.clear();
                                        }
                                        if (datas != null && datas.size() > 0) {
                                            list.addAll(datas);
                                            // Example: page 1 returns 10 posts, so the list holds
                                            // 10 and page becomes 2; if page 2 comes back empty,
                                            // page stays 2 and the next load-more asks for page 2
                                            // again.
                                            page++;
                                        }
                                        // Notified even when no posts came back, so a list just
                                        // cleared for page 1 is redrawn empty.
                                        notifyDataSetChanged();
                                    }
                                } else if ("0124".equals(code)) {
                                    // 无数据
                                    if (page == 1) { // 第一次加载时清空列表
                                        // Code "0124" means no data: on the first page the list is
                                        // emptied, and on later pages the list and page are left
                                        // as they are.
                                        list.clear();
                                        notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only logged; the list and page stay unchanged.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        Log.e(TAG, ex.toString());
                        ex.printStackTrace();
                        // On a network error the failure view is shown and the existing list is
                        // kept.
                        showLoadingView(false, false);
                    }

                    @Override
                    public void onFinished() {
                        // Runs after either outcome: hides the gif, closes the waiting dialog
                        // opened by getPersonalData if it is still showing, and stops the refresh
                        // and load-more indicators.
                        if (loading_gif != null) {
                            loading_gif.setVisibility(View.GONE);
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (refresh_layout != null) {
                            refresh_layout.finishLoadmore();
                            refresh_layout.finishRefresh();
                        }
                    }
                });
    }

    //刷新adapter
    private void notifyDataSetChanged() {
        // showNoneLayout(true) is called before every redraw, and the notification goes through
        // the wrapper because that is the adapter attached to the RecyclerView.
        mAdapter.showNoneLayout(true);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }


    private void getPersonalData() {
        // The waiting dialog opened here is closed by the onFinished of whichever request ends
        // first.
        loadDialog();
        HttpMineUtils.httpGetPersonInfo(othersId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "个人信息返回数据为--->" + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        // Only a "0000" code is parsed; Gson maps the whole response into
                        // PersonalInfoData and the inner result is cached in the field, qualified
                        // here because the callback's parameter shadows it.
                        if (code.equals("0000")) {
                            personalInfoData = GsonUtil.jsonToBean(result, PersonalInfoData.class);
                            TimeFlowActivity.this.result = personalInfoData.getResult();
                            if (TimeFlowActivity.this.result != null && !"".equals(TimeFlowActivity.this.result)) {
                                refershUi();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onFinished() {
                if (refresh_layout != null) {
                    refresh_layout.finishRefresh();
                    refresh_layout.finishLoadmore();
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    //刷新界面
    private void refershUi() {
        if (result != null) {
            if (result.getGender() != null) {
                sex = result.getGender();
            } else {
                sex = "";
            }

            // The content-count label falls back to 0 when the count is missing.
            String str = "";
            if (result.getContentNum() != null) {
                str = "全部内容（" + result.getContentNum() + "）";
                content_num.setText(str);
            } else {
                str = "全部内容（0）";
                content_num.setText(str);
            }
            // The response can arrive after the activity has begun finishing, and Glide refuses
            // loads for a destroyed activity, so each load is guarded.
            if (!isFinishing() && !isDestroyed()) {
                GlideApp.with(TimeFlowActivity.this).asBitmap().load("http://images.app.example/" + result.getBackgroundImage()).placeholder(R.drawable.eyed_bg_nool)
                        .error(R.drawable.eyed_bg_nool).into(mImg_bg);
            }
            if (!isFinishing() && !isDestroyed()) {
                GlideApp.with(TimeFlowActivity.this).asBitmap().load("http://images.app.example/" + result.getLogo()).placeholder(R.drawable.eyed_head_mnool)
                        .error(R.drawable.eyed_head_mnool).dontAnimate().into(headerImg);
            }
            if (TextUtils.isEmpty(sex) || "保密".equals(result.getGender())) {
            } else if ("男".equals(result.getGender())) {
            } else if ("女".equals(result.getGender())) {
            }

            // With no nickname, both name views show the placeholder text "昵称".
            if (!TextUtils.isEmpty(result.getNickName())) {
                userName.setText(result.getNickName());
                nameTxt.setText(result.getNickName());
            } else {
                userName.setText("昵称");
                nameTxt.setText("昵称");
            }

            // Empty signature and city are cleared and given hints, so the prompts show instead of
            // stale text.
            if (!TextUtils.isEmpty(result.getPersonalSignature())) {
                signatureTv.setText(result.getPersonalSignature());
            } else {
                signatureTv.setText("");
                signatureTv.setHint("个性说明");
            }
            if (TextUtils.isEmpty(result.getCity())) {
                personalPositionTv.setText("");
                personalPositionTv.setHint("填写您的城市");
            } else {
                personalPositionTv.setText(result.getCity());
            }

            if (!TextUtils.isEmpty(result.getHobby()) && !"".equals(result.getHobby())) {
                // The hobby string is trimmed and split on commas, e.g. "a, b" gives "a" and " b";
                // onBindViewHolder trims each label. Arrays.asList returns a fixed-size list, so
                // labels cannot be added to or removed from.
                labels = Arrays.asList((personalInfoData.getResult().getHobby().trim()).split(","));
                mHobbiesAdapter.notifyDataSetChanged();
            }
            // The fans and circle counts are written only when present; otherwise the layout's
            // text stays.
            if (!TextUtils.isEmpty(result.getFansNum())) {
                StringBuilder builder = new StringBuilder();
                builder.append("他的粉丝").append("（").append(result.getFansNum()).append("）");
                personal_page_fans_tv.setText(builder.toString());
            }
            if (!TextUtils.isEmpty(result.getGpNum())) {
                StringBuilder builder = new StringBuilder();
                builder.append("他的圈子").append("（").append(result.getGpNum()).append("）");
                personal_page_community_tv.setText(builder.toString());
            }
        }
    }

    private void setLayout() {
        // Own-page layout: the other-identity block is hidden, the filter icon is shown and the
        // bottom layout is hidden.
        other_identity.setVisibility(View.GONE);//其他人身份 隐藏
        personalContentTypeIv.setVisibility(View.VISIBLE);//进入筛选类型显示
        mBottomLayout.setVisibility(View.GONE);//底部View隐藏
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_timeflow_page;
    }

    /**
     * Static, so one timestamp is shared by every instance of this activity.
     */
    private static long lastClickTime;
    private static final int MIN_DELAY_TIME = 1000;  // 两次点击间隔不能少于1000ms

    /**
     * Returns true only when more than 1000ms have passed since the previous call, and updates the
     * timestamp even on a rejected call; taps at 0, 800 and 1500ms give true, false, false,
     * because each tap is measured from the one before it.
     */
    public static boolean isNotFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) > MIN_DELAY_TIME) {
            flag = true;
        } else
            flag = false;
        lastClickTime = currentClickTime;
        return flag;
    }

    private void loadDialog() {
        // Created once and reused by each profile request.
        if (dialog == null) {
            dialog = new WaitingDataDialog(TimeFlowActivity.this);
        }
        dialog.show();
    }

    private void onMoreViewClicked(View v) {
        // The popup and its listener are built on the first call only; later calls just show it at
        // the new anchor.
        if (publishPopupWindow == null) {
            publishPopupWindow = new PublishPopupWindow(this);
            publishPopupWindow.setOnItemClickListener(new PublishPopupWindow.OnItemClickListener() {
                @Override
                public void itemClick(View view) {
                    // Menu items map to publish modes: text 0, take_photo 1, take_video 2, photo
                    // 3, each with 3 as the second argument, and the popup closes after choosing.
                    switch (view.getId()) {
                        case R.id.text:
                            PublishActivity.enterPublishActivity(TimeFlowActivity.this, 0, 3);
                            publishPopupWindow.dismiss();
                            break;
                        case R.id.take_photo:
                            PublishActivity.enterPublishActivity(TimeFlowActivity.this, 1, 3);
                            publishPopupWindow.dismiss();
                            break;
                        case R.id.take_video:
                            PublishActivity.enterPublishActivity(TimeFlowActivity.this, 2, 3);
                            publishPopupWindow.dismiss();
                            break;
                        case R.id.photo:
                            PublishActivity.enterPublishActivity(TimeFlowActivity.this, 3, 3);
                            publishPopupWindow.dismiss();
                            break;
                    }
                }
            });
        }
        publishPopupWindow.showPopupWindow(v);
    }

    //标签适配器
    class HobbiesAdapter extends RecyclerView.Adapter<HobbiesAdapter.HobbiesHolder> {

        @Override
        public HobbiesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached, as RecyclerView
            // requires.
            View v = LayoutInflater.from(TimeFlowActivity.this).inflate(R.layout.hobbies_item, parent, false);
            HobbiesHolder hobbiesHolder = new HobbiesHolder(v);
            return hobbiesHolder;
        }

        @Override
        public void onBindViewHolder(HobbiesHolder holder, int position) {
            // Reads the activity's labels field directly, so assigning a new list there and
            // calling notifyDataSetChanged is enough to redraw.
            String str = labels.get(position);
            holder.hobbies_tv.setText(str.trim());
        }

        @Override
        public int getItemCount() {
            // Reports no rows while labels is still null, before any profile with hobbies has
            // loaded.
            if (labels == null) {
                return 0;
            }
            return labels.size();
        }

        class HobbiesHolder extends RecyclerView.ViewHolder {
            TextView hobbies_tv;

            public HobbiesHolder(View itemView) {
                super(itemView);
                hobbies_tv = itemView.findViewById(R.id.hobbies_tv);
            }
        }
    }


}
