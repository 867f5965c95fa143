/*
 * Shows the home page of one activity (event): a header with title, time, address and cover image,
 * five tabbed fragments in a ViewPager inside a custom scroll view, and a bottom bar for
 * collecting or joining. onCreateMethod binds views, registers for EventBus events, reads the id
 * from the intent, loads the cached cover and builds the fragments. The first onResumeMethod then
 * sizes the pager, hooks the scroll callbacks, places the chat input, asks the presenter for data
 * and joins the group chat. The presenter answers through the IActionHomeView callbacks, which set
 * actionhome and userType. Those two fields then decide what the bottom bar, the more menu and the
 * back button do.
 */
package com.lannotor.eyed.home.message.activity.test;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.GroupHomeViewPager;
import com.lannotor.eyed.common.views.base.BaseMvpActivity;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.common.views.popupwindow.ActionMorePopupWindow;
import com.lannotor.eyed.common.views.popupwindow.CampaignManagePopupWindow;
import com.lannotor.eyed.home.message.activity.InviteGroupActivity;
import com.lannotor.eyed.home.message.activity.mvp.presenter.ActionHomePresenter;
import com.lannotor.eyed.home.message.activity.mvp.view.IActionHomeView;
import com.lannotor.eyed.home.message.fragment.ActivityDynamicFragment;
import com.lannotor.eyed.home.message.fragment.ChatFragment;
import com.lannotor.eyed.home.message.fragment.TestFragment;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.version3.view.campaign.activity.ShowActionLocationActivity;
import com.lannotor.eyed.version3.view.campaign.activity.UpdateActionActivity;
import com.lannotor.eyed.version3.view.campaign.entity.ActionHome;
import com.lannotor.eyed.version3.view.campaign.fragment.CampaignNoticeFragment;
import com.lannotor.eyed.version3.view.find.activity.MemberActivity;
import com.lannotor.eyed.version3.view.find.fragment.ActivityDetailFragment;
import com.lannotor.eyed.version3.view.find.fragment.MemberFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 活动首页
 */
public class ActivityHomeActivity extends BaseMvpActivity<ActionHomePresenter> implements IActionHomeView {

    private static final String TAG = "ActivityHomeActivity";
    /**
     * Intent key read into actionId in onCreateMethod; enterActivityHomeActivity writes the same
     * literal value.
     */
    public static final String ACTIONID = "actionid";
    /**
     * Binding returned by ButterKnife.bind in onCreateMethod; the annotated views below are only
     * valid after that call.
     */
    public Unbinder bind;
    /**
     * Id of the shown activity, used for presenter requests, joining and leaving the chat room,
     * sharing and the manage screens; null if the intent carried no such extra.
     */
    public String actionId;

    @BindView(R.id.action_bgimg)
    protected ImageView ivAcBgImg; // 活动头部背景图
    @BindView(R.id.action_title)
    protected MarqueTextView tvAcTitle; // 标题
    @BindView(R.id.action_time)
    protected TextView tvAcTime; // 时间
    @BindView(R.id.action_address)
    protected TextView tvAcAddress; // 地址
    @BindView(R.id.action_members)
    protected ImageView ivMembers;
    @BindView(R.id.action_details)
    protected ImageView ivDetails;
    @BindView(R.id.action_message)
    protected ImageView ivMessage;
    @BindView(R.id.action_notice)
    protected ImageView ivNotice;
    @BindView(R.id.action_dynamic)
    protected ImageView ivDynamic;
    @BindView(R.id.action_collect)
    protected TextView tvCollect;
    @BindView(R.id.want_to_join)
    protected TextView tvJoin;
    @BindView(R.id.action_home_viewpager)
    protected GroupHomeViewPager viewPager;
    @BindView(R.id.activity_base_titlebar_back_img)
    protected ImageView ivBack;
    @BindView(R.id.activity_message_group_info)
    protected ImageButton ibGRoupInfo;
    @BindView(R.id.test_scrollview)
    protected ActionScrollView scrollView;
    @BindView(R.id.activity_base_titlebar_title)
    protected TextView tvTitle;
    @BindView(R.id.activity_home_bottom)
    protected LinearLayout llBottom;

    @BindView(R.id.failedView)
    DataLoadFailedView reloadView; // 加载失败视图
    @BindView(R.id.data_load_failed)
    LinearLayout llFail; // 加载失败

    /**
     * Pager pages in adapter order: 0 chat (or the placeholder when logged out), 1 detail, 2
     * notice, 3 dynamic, 4 members; the tab index used throughout is a position in this list.
     */
    private ArrayList<Fragment> fragmentArrayList;
    private FragmentManager fragmentManager;
    private Context context;
    private TestFragment testFragment; // 未登录时的聊天室占位页
    /**
     * Last position selected through displayTab; starts at 0, matching the pager's first page.
     */
    private int currentTab = 0;
    private Fragment campaignNoticeFragment;
    private Fragment memberFragment;
    private Fragment activityDetailFragment;
    private ActivityDynamicFragment dynamicFragment;
    /**
     * Set only in postActionData, so it is null until the first successful load; the share paths
     * and the address click check it first.
     */
    private ActionHome actionhome;
    private CampaignManagePopupWindow mManagePopupWindow;
    /**
     * User's relation to the activity as parsed from the server value: 1 or 7 count as joined
     * (bottom bar hidden), 8 as collected and 0 after a collect is cancelled; 0 and 8 are treated
     * as non-members. It stays 0 until data arrives.
     */
    private int userType;
    private ActionMorePopupWindow moreWindow;
    private ChatFragment chatFragment;
    /**
     * Makes the view setup and first load in onResumeMethod run once, not on every resume.
     */
    private boolean firstEnter = true;
    private ShareDialog shareDialog;

    /**
     * The same id is stored under two keys: "actionid" becomes actionId, while Constants.USER_ID
     * is handed to ChatFragment as both the chat id and the tigaseID, so the chat room uses the
     * activity id. The title travels as "nick_name" for the chat page.
     */
    public static void enterActivityHomeActivity(Context context, String actionId, String actionTitle) {
        Intent intent = new Intent(context, ActivityHomeActivity.class);
        intent.putExtra("actionid", actionId);
        intent.putExtra(Constants.USER_ID, actionId);
        intent.putExtra("nick_name", actionTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        // Layout and ButterKnife binding must come first because every later step touches bound
        // views; actionId is read before initCatch and initFragment, which both depend on it.
        setContentView(R.layout.activity_main2);
        LogUtil.d(TAG, "onCreateMethod");
        bind = ButterKnife.bind(this);

        EventBusUtils.register(this);
        context = this;
        // The translucent status bar flag only exists from Android 4.4 (KitKat), so older versions
        // skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上版本
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 键盘默认隐藏，弹出时调整布局
        this.fragmentManager = fragmentManager;
        // May be null or empty; getData then sends no request.
        actionId = getIntent().getStringExtra(ACTIONID);
        initCatch();
        initFragment();
    }

    @Override
    protected void onResumeMethod() {
        if (firstEnter) {
            firstEnter = false;
            initView();
            svSetListener();
            loadBootom(); // 加载键盘框到顶部,第一个tab页visible

            // With no network, the failure layout is shown and its reload button retries both the
            // data request and the chat room join; postActionData hides the layout again once data
            // arrives.
            if (NetUtils.isNetConnected(this)) {
                getData();
                joinChatRoom();
            } else { // 没有网络
                llFail.setVisibility(View.VISIBLE);
                llFail.setOnClickListener(this);
                reloadView.setReloadBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                        joinChatRoom();
                    }
                });
            }
        }
    }

    private void joinChatRoom() { // 加入活动群聊
        // 活动ID与用户ID一样
        XmppGroupService.getInstence().joinMucRomm(actionId);
    }

    private void initView() {
        // 设置标题
        tvTitle.setBackground(null);
        tvTitle.setText("");
        ibGRoupInfo.setImageResource(R.drawable.btn_icon_mere);
        ivBack.setImageResource(R.drawable.find_icon_return);
        // The pager is made a fixed height of screen height minus 120dp, so the page can scroll
        // past the header; e.g. a 1920px screen at density 3 gives 1920 - 360 = 1560px.
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        int screenHeight = ScreenUtil.getScreenHeight(context);
        params.height = screenHeight - DensityUtil.dp2px(context, 120);
        viewPager.setLayoutParams(params);

        viewPager.addOnPageChangeListener(pageChangeListener);
        // With five pages, a limit of 5 keeps every page attached, so the fragment views reached
        // by the positioning and ifNodata code here remain available whichever tab is shown.
        viewPager.setOffscreenPageLimit(5);
        setBackImgOnClickListener(this);
    }

    /**
     * A new adapter is built each time, so a rebuilt fragment list from initFragment replaces the
     * old pages.
     */
    private void setAdapter() {
        viewPager.setAdapter(new MyPagerAdapter(fragmentManager, fragmentArrayList));
    }

    /**
     * Can run more than once (event code 5 calls it again); the list is cleared and every fragment
     * recreated, so the first page switches between the chat page and the placeholder according to
     * the current login state.
     */
    private void initFragment() {
        if (fragmentArrayList == null) {
            fragmentArrayList = new ArrayList<>();
        } else {
            fragmentArrayList.clear();
        }
        if (MyApplication.getInstance().isLoginSuccess()) {
            chatFragment = new ChatFragment();
            String intentId = getIntent().getStringExtra(Constants.USER_ID);
            String nick_name = getIntent().getStringExtra("nick_name");
            Bundle bundle = new Bundle();
            bundle.putString(Constants.USER_ID, intentId);
            bundle.putString("chatType", "activitychat");
            bundle.putString("tigaseID", intentId);
            bundle.putString("nick_name", nick_name);
            chatFragment.setArguments(bundle);
            fragmentArrayList.add(chatFragment);
        } else {
            testFragment = new TestFragment();
            fragmentArrayList.add(testFragment);
        }
        activityDetailFragment = new ActivityDetailFragment();// 活动详情
        fragmentArrayList.add(activityDetailFragment);
        campaignNoticeFragment = new CampaignNoticeFragment();//通知
        fragmentArrayList.add(campaignNoticeFragment);
        dynamicFragment = new ActivityDynamicFragment(); // 活动动态
        fragmentArrayList.add(dynamicFragment);
        memberFragment = new MemberFragment(); // 活动成员
        fragmentArrayList.add(memberFragment);
        setAdapter();
    }

    /**
     * Results arrive asynchronously through postActionData; an empty id sends no request.
     */
    private void getData() {
        if (!TextUtils.isEmpty(actionId)) {
            mvpPresenter.getActionHome(actionId);
        }
    }

    private void svSetListener() {
        // The scroll view reports through these callbacks: title bar colouring, finger movement,
        // reaching the bottom, and whether the current page has too little content to scroll.
        scrollView.setListener(new ActionScrollView.ScrollViewListener() {
            @Override
            public void colorRed() {
                tvTitle.setBackgroundResource(R.color.APP_color);
                ivBack.setImageResource(R.drawable.btn_back);
                ibGRoupInfo.setImageResource(R.drawable.new_icon_more);
                if (actionhome != null && actionhome.getTitle() != null) {
                    tvTitle.setText(actionhome.getTitle());
                }
            }

            @Override
            public void colorNull() {
                tvTitle.setBackground(null);
                tvTitle.setText("");

                ivBack.setImageResource(R.drawable.find_icon_return);
                ibGRoupInfo.setImageResource(R.drawable.btn_icon_mere);

            }

            @Override
            public void actionMove(boolean down) {

            }

            @Override
            public void moveing(int dis) {
                // Keeps the chat input pinned while the page scrolls: the base y is screen height
                // minus 352dp, moved by dis. E.g. 1920px at density 3 gives 1920 - 1056 = 864, so
                // dis = 100 puts it at 964. The two publish buttons are repositioned from the
                // scroll view's own distance.
                int allHeight = ScreenUtil.getScreenHeight(context) - DensityUtil.dp2px(context, 352);
                int nowHeight = allHeight + dis;
                setChatBootomLayout(nowHeight);
                setPublishImgHeight();
                setPublisthHeight();
            }

            @Override
            public void bottom(boolean bottom) {
                scrollBottom(bottom);
            }

            @Override
            public boolean ifNodata() {
                if (currentTab == 3) { // 活动动态
                    if (dynamicFragment.getDataList().size() < 2) {
                        return true;
                    }
                } else if (currentTab == 2) { // 活动通知
                    if (((CampaignNoticeFragment) campaignNoticeFragment).getmList().size() == 0) {
                        return true;
                    }
                } else if (currentTab == 4) { // 活动成员
                    if (((MemberFragment) memberFragment).getList().size() < 7) {
                        return true;
                    }
                } else if (currentTab == 1) { // 活动详情
                    return ((ActivityDetailFragment) activityDetailFragment).isIfNodata();
                }
                // 聊天室聊天记录少于4条
                else if (currentTab == 0) {
                    if (chatFragment == null || chatFragment.getListSize() < 4) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Passes the scroll view's at-bottom state to the member and dynamic pages.
     */
    public void scrollBottom(boolean bottom) {
        ((MemberFragment) memberFragment).setLayoutScroll(bottom);
        dynamicFragment.setLayoutScroll(bottom);
    }

    /**
     * Same placement as in moveing, but computed from the scroll view's current distance instead
     * of a drag delta; used after the fragments are rebuilt.
     */
    public void setChatBootomLayout() {
        if (chatFragment != null) {
            View view = chatFragment.getBootomLayout();
            if (view != null) {
                view.setY(scrollView.getDistance() + (ScreenUtil.getScreenHeight(context) - DensityUtil.dp2px(context, 352)));
            }
        }
    }

    private void setChatBootomLayout(int nowHeight) {
        if (chatFragment != null) {
            View view = chatFragment.getBootomLayout();
            if (view != null) {
                view.setY(nowHeight);
            }
        }
    }

    /**
     * Places the notice page's publish button at the scroll distance plus screen height minus
     * 362dp; e.g. distance 0, 1920px at density 3 gives 1920 - 1086 = 834. Nothing moves while
     * that view is null.
     */
    public void setPublisthHeight() {
        LogUtil.d(TAG, "setPublisthHeight");
        View view = ((CampaignNoticeFragment) campaignNoticeFragment).getmPublish();
        if (view != null) {
            view.setY(scrollView.getDistance() + (ScreenUtil.getScreenHeight(context) - DensityUtil.dp2px(context, 362)));
        }
    }

    /**
     * Same idea for the dynamic page's publish image with a 400dp offset: distance 0, 1920px at
     * density 3 gives 1920 - 1200 = 720.
     */
    public void setPublishImgHeight() {
        LogUtil.d(TAG, "setPublishImgHeight");
        View view = dynamicFragment.getPublishImg();
        if (view != null) {
            LogUtil.d(TAG, "setPublishImgHeight=" + scrollView.getDistance() + (ScreenUtil.getScreenHeight(context) - DensityUtil.dp2px(context, 400)));
            view.setY(scrollView.getDistance() + (ScreenUtil.getScreenHeight(context) - DensityUtil.dp2px(context, 400)));
        }
    }

    /**
     * Runs 100 ms later on the UI thread and places the chat input at screen height minus 352dp;
     * if the chat page's bottom view is still null by then, nothing moves.
     */
    public void loadBootom() {// 加载键盘框到顶部
        ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setChatBootomLayout(ScreenUtil.getScreenHeight(context) - DensityUtil.dp2px(context, 352));
            }
        }, 100);

    }

    public void setScrollViewInter() {
        // Sets the scroll view's public focus flag; the scroll view itself decides what the flag
        // changes.
        scrollView.focus = true;
    }

    @Override
    @OnClick({R.id.activity_base_titlebar_back_img, R.id.action_address, R.id.action_collect, R.id.want_to_join,
            R.id.action_message, R.id.action_notice, R.id.action_details, R.id.action_dynamic,
            R.id.action_members, R.id.activity_message_group_info})
    public void OnClickView(View view) {
        switch (view.getId()) {
            case R.id.activity_base_titlebar_back_img:
                // Non-members (0 or 8) who are logged in leave the chat room joined on entry;
                // joined users stay in the room after the page closes.
                if ((userType == 0 || userType == 8) && MyApplication.getInstance().isLoginSuccess()) {
                    XmppGroupService.getInstence().leaveMuc(actionId);
                }
                finish();
                break;
            case R.id.action_address: // 点击地址，显示地图
                // The map opens only when both coordinates are non-zero, so an activity without a
                // location does nothing on tap.
                if (actionhome != null && actionhome.getLatitude().doubleValue() != 0D &&
                        actionhome.getLongitude().doubleValue() != 0D) { // 经纬度不为0时
                    ShowActionLocationActivity.enterShowActionLocationActivity(ActivityHomeActivity.this,
                            actionhome.getAddress(), actionhome.getLatitude(), actionhome.getLongitude());
                }
                break;
            case R.id.action_collect: // 收藏或取消
                // Collect and join both send a logged-out user to the login screen instead of
                // calling the presenter; the presenter also gets userType, which tells it whether
                // to collect or cancel.
                if (!MyApplication.getInstance().isLoginSuccess()) {
                    startActivity(new Intent(ActivityHomeActivity.this, UserLoginActivity.class));
                } else {
                    mvpPresenter.collectOrCancel(actionId, userType);
                }
                break;
            case R.id.want_to_join: // 申请加入活动
                if (!MyApplication.getInstance().isLoginSuccess()) {
                    startActivity(new Intent(ActivityHomeActivity.this, UserLoginActivity.class));
                } else {
                    mvpPresenter.actionJoin(actionId);
                }
                break;
            // The header icons map to pager positions 0 to 4 in this order: message, notice,
            // details, dynamic, members.
            case R.id.action_message:
                displayTab(0);
                break;
            case R.id.action_notice:
                displayTab(1);
                break;
            case R.id.action_details:
                displayTab(2);
                break;
            case R.id.action_dynamic:
                displayTab(3);
                break;
            case R.id.action_members:
                displayTab(4);
                break;
            case R.id.activity_message_group_info:
                // Non-members get the share dialog straight away, and only once data is loaded,
                // because it needs the cover, name and content. Everyone else gets the more menu,
                // whose items follow userType.
                if (userType == 0 || userType == 8) { // 未加入不是创建人时，直接分享
                    if (actionhome == null) {
                        return;
                    }
                    if (NetUtils.isNetConnected(this)) {
                        shareDialog = new ShareDialog(this, 3, actionId,
                                MyApplication.getInstance().getUserID(),
                                "http://images.app.example/" + actionhome.getCover(),
                                actionhome.getName(), actionhome.getContent(), "",
                                "Activity");
                        shareDialog.setReportVisible(true);
                        shareDialog.show();
                    } else {
                        ToastUtil.showShort(this, R.string.not_connect_network);
                    }
                    return;
                }
                // The popup is created once and reused; its item listener is set again on every
                // open, so it always uses the current field values.
                if (moreWindow == null) {
                    moreWindow = new ActionMorePopupWindow(this);
                }
                moreWindow.setShowItem(userType);
                moreWindow.showPopupWindow(ibGRoupInfo);
                moreWindow.setOnItemClickListener(new ActionMorePopupWindow.OnItemClickListener() {
                    @Override
                    public void itemClick(View view) {
                        switch (view.getId()) {
                            case R.id.share: // 活动分享
                                // Unlike the direct share above, this path has no null check on
                                // actionhome; it is reached only when userType is not 0 or 8,
                                // which in the shown code happens after data has loaded.
                                if (NetUtils.isNetConnected(ActivityHomeActivity.this)) {
                                    shareDialog = new ShareDialog(ActivityHomeActivity.this, 3, actionId,
                                            MyApplication.getInstance().getUserID(),
                                            "http://images.app.example/" + actionhome.getCover(),
                                            actionhome.getName(), actionhome.getContent(), "",
                                            "Activity");
                                    shareDialog.setReportVisible(true);
                                    shareDialog.show();
                                } else {
                                    ToastUtil.showShort(ActivityHomeActivity.this, R.string.not_connect_network);
                                }
                                break;
                            case R.id.manage: // 管理
                                // The manage popup and its listener are built only on first use;
                                // after that, show simply reopens the same window.
                                if (mManagePopupWindow == null) {
                                    mManagePopupWindow = new CampaignManagePopupWindow(ActivityHomeActivity.this);
                                    mManagePopupWindow.setOnItemClickListener(new CampaignManagePopupWindow.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view) {
                                            switch (view.getId()) {
                                                case R.id.edit: // 修改
                                                    if (NetUtils.isNetConnected(ActivityHomeActivity.this)) {
                                                        UpdateActionActivity.enterUpdateActionActivity(context, actionId);
                                                    } else {
                                                        ToastUtil.showShort(ActivityHomeActivity.this, R.string.not_connect_network);
                                                    }
                                                    break;
                                                // Despite the resource id, this item opens member
                                                // management for the activity.
                                                case R.id.delete: // 成员管理
                                                    if (NetUtils.isNetConnected(ActivityHomeActivity.this)) {
                                                        MemberActivity.enterMemberActivity(context, actionId);
                                                    } else {
                                                        ToastUtil.showShort(ActivityHomeActivity.this, R.string.not_connect_network);
                                                    }
                                                    break;
                                                case R.id.dissolve: // 解散
                                                    if (NetUtils.isNetConnected(ActivityHomeActivity.this)) {
                                                        // Dissolve and exit both go through the same
                                                        // presenter call; the presenter uses userType to
                                                        // pick the action and answers with disSuccess or
                                                        // exitSuccess.
                                                        mvpPresenter.extiOrDismiss(actionId, userType, context);
                                                    } else {
                                                        ToastUtil.showShort(ActivityHomeActivity.this, R.string.not_connect_network);
                                                    }
                                                    break;
                                            }
                                        }
                                    });
                                }
                                mManagePopupWindow.show();
                                break;
                            case R.id.invite: // 邀请成员
                                // 跳转到邀请成员界面
                                if (NetUtils.isNetConnected(ActivityHomeActivity.this)) {
                                    InviteGroupActivity.enterInviteGroupActivity(ActivityHomeActivity.this,
                                            actionhome.getGroupId(),
                                            ((MemberFragment) memberFragment).getMemberlist(), actionId);
                                } else {
                                    ToastUtil.showShort(ActivityHomeActivity.this, R.string.not_connect_network);
                                }
                                break;
                            case R.id.exit: // 退出活动
                                if (NetUtils.isNetConnected(ActivityHomeActivity.this)) {
                                    mvpPresenter.extiOrDismiss(actionId, userType, context);
                                } else {
                                    ToastUtil.showShort(ActivityHomeActivity.this, R.string.not_connect_network);
                                }
                                break;
                            default:
                                break;
                        }
                        // The more window closes after any item, including ones that only show a
                        // toast.
                        moreWindow.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    public void setChatLayout(View view, View vSpace) {
        // Delegates to the presenter, passing this activity along with the chat views it lays out.
        mvpPresenter.setChatLayout(view, this, vSpace);
    }

    @Override
    protected ActionHomePresenter createPresenter() {
        return new ActionHomePresenter(this);
    }

    private void initCatch() {
        // Shows the cover from the presenter's cached copy before the network request, so the
        // header is not empty while loading.
        ActionHome catchAH = mvpPresenter.getCatcheActionHome(actionId);
        mvpPresenter.loadActionImg(context, catchAH, ivAcBgImg);
    }

    @Override
    public void onError() {
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showShort(this, message);
    }

    @Override
    public void postActionData(ActionHome actionHome) {
        if (chatFragment != null) { // 显示欢迎语
            // Called by the presenter after a successful load; first the chat welcome text is
            // shown and the failure layout is hidden.
            chatFragment.showWelcomeMessage();
        }
        llFail.setVisibility(View.GONE); // 取消加载失败界面

        this.actionhome = actionHome;
        // The address view is made visible in both branches; with no address it is just blank.
        if (!TextUtils.isEmpty(actionhome.getAddress())) {
            tvAcAddress.setVisibility(View.VISIBLE);
            tvAcAddress.setText(actionhome.getAddress());
        } else {
            tvAcAddress.setVisibility(View.VISIBLE);
            tvAcAddress.setText("");
        }
        tvAcTitle.setText(actionhome.getTitle());
        tvAcTitle.setFocusable(true);
        // Begin and end times are strings of epoch milliseconds turned into text by TimeUtil; a
        // non-numeric value makes Long.parseLong throw NumberFormatException.
        tvAcTime.setText(TimeUtil.getCampaignTimeFromMillisOnDay(Long.parseLong(actionhome.getBeginTime())) + " ~ " + TimeUtil.getCampaignTimeFromMillisOnDay(Long.parseLong(actionhome.getEndTime())));
        mvpPresenter.loadActionImg(this, actionHome, ivAcBgImg);
        // Integer.valueOf throws NumberFormatException on a non-numeric user type, so the rest of
        // the update is skipped in that case.
        userType = Integer.valueOf(actionHome.getUserType());
        // 已参加活动时隐藏底部栏
        if (userType == 1 || userType == 7) {
            llBottom.setVisibility(View.GONE);
            // Joined users lose the bottom bar, and the scroll view is told through its joinin
            // flag.
            scrollView.joinin = true;
        }
        // 已收藏
        else if (userType == 8) {

            // Only the collected state is redrawn here; other values keep whatever the collect
            // button already shows.
            hasCollect();
        }

        if (campaignNoticeFragment != null) {
            ((CampaignNoticeFragment) campaignNoticeFragment).updateCreater(userType);
        }

    }

    // 申请参加活动
    @Override
    public void joinSuccess() {
        // Other screens are told through EventBus to refresh their lists; the local state is then
        // set to joined (7), mirroring what a reload would return.
        EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.CAMPAIGN_HANDLE_SUCCESS)); // 更新列表
        userType = 7;
        actionhome.setUserType("7");

        llBottom.setVisibility(View.GONE);
        scrollView.joinin = true;
        // Reaches straight into the fragments: shows the dynamic page's publish image and tells
        // the chat page the join succeeded.
        dynamicFragment.publishImg.setVisibility(View.VISIBLE);// 加入群显示发动态
        chatFragment.joinActivitySuccess();// 加入活动群聊
    }

    @Override
    public void exitSuccess() {
        EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.CAMPAIGN_HANDLE_SUCCESS)); // 更新列表
        // Shows the bottom bar again and reloads; the new userType comes back through
        // postActionData.
        llBottom.setVisibility(View.VISIBLE);
        getData();
    }

    @Override
    public void disSuccess() {
        EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.CAMPAIGN_HANDLE_SUCCESS)); // 更新列表
        // A dissolved activity has nothing left to show, so the page closes after telling list
        // screens to refresh.
        finish();
    }

    @Override
    public void collectSuccess() {
        EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.CAMPAIGN_HANDLE_SUCCESS)); // 更新列表
        // Marks the activity as collected (8) locally without reloading, keeping userType and
        // actionhome in step.
        userType = 8;
        actionhome.setUserType("8");
        hasCollect();
    }

    @Override
    public void cancelSuccess() {
        EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.CAMPAIGN_HANDLE_SUCCESS)); // 更新列表
        // Back to 0, the plain non-member state; the back button and share logic treat it like 8.
        userType = 0;
        actionhome.setUserType("0");
        cancelCollect();
    }

    private void hasCollect() {
        tvCollect.setText("已收藏");
        tvCollect.setTextColor(getResources().getColor(R.color.androidColorD));
        Drawable drawable = getResources().getDrawable(R.drawable.activity_icon_coll_h);
        // setCompoundDrawables draws a drawable at its existing bounds, so they are set to the
        // drawable's natural size first; otherwise the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvCollect.setCompoundDrawables(drawable, null, null, null);
    }

    private void cancelCollect() {
        tvCollect.setText("收藏");
        tvCollect.setTextColor(getResources().getColor(R.color.content_title_text_color));
        Drawable drawable = getResources().getDrawable(R.drawable.activity_icon_coll_n);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvCollect.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * Swipes go through displayTab too, so currentTab and the header icons match whether a page
     * was swiped to or tapped.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            displayTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    public void displayTab(int position) {
        // Tapping the tab already shown scrolls the page back to the top with scroll interception
        // off, then turns it on again after one second.
        if (currentTab == position) { // 当前选中页
            scrollView.setInterputScroll(false);
            scrollView.scrollTo(0, 0);
            ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.setInterputScroll(true);
                }
            }, 1000);
        } else {
            // For a different tab, the pager and icons are switched first, and currentTab is
            // updated only afterwards because selectTab needs the old position to reset its icon.
            scrollView.setInterputScroll(true);
            selectTab(position, currentTab);
            currentTab = position;
        }
    }

    private void selectTab(int position, int currentTab) {
        // Jumps without animation; the new tab's icon gets the highlighted resource and the
        // previous one the normal resource.
        viewPager.setCurrentItem(position, false);
        if (position == 0) {
            ivMessage.setImageResource(R.drawable.activity_icon_chat_h);
        } else if (position == 1) {
            ivNotice.setImageResource(R.drawable.activity_icon_details_h);
        } else if (position == 2) {
            ivDetails.setImageResource(R.drawable.activity_icon_notice_h);
        } else if (position == 3) {
            ivDynamic.setImageResource(R.drawable.activity_icon_dye_h);
        } else if (position == 4) {
            ivMembers.setImageResource(R.drawable.activity_icon_num_h);
        }

        if (currentTab == 0) {
            ivMessage.setImageResource(R.drawable.activity_icon_chat_n);
        } else if (currentTab == 1) {
            ivNotice.setImageResource(R.drawable.activity_icon_details_n);
        } else if (currentTab == 2) {
            ivDetails.setImageResource(R.drawable.activity_icon_notice_n);
        } else if (currentTab == 3) {
            ivDynamic.setImageResource(R.drawable.activity_icon_dye_n);
        } else if (currentTab == 4) {
            ivMembers.setImageResource(R.drawable.activity_icon_num_n);
        }
    }


    /**
     * EventBus calls this on the main thread. UPDATE_ACTIVITY reloads the data, and
     * ACTIVITY_MESSAGE_DETAILS switches to position 1.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case EventBusUtils.EventCode.UPDATE_ACTIVITY:
                getData();
                break;
            case EventBusUtils.EventCode.ACTIVITY_MESSAGE_DETAILS:
                displayTab(1);
                break;
            case 5:
                // Code 5 rebuilds the pages (chat page if now logged in), goes back to the first
                // tab and re-places the chat input. After one second it rejoins the chat room and
                // reloads the data.
                initFragment();
                displayTab(0);
                setChatBootomLayout();
                ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        joinChatRoom();
                        getData();
                    }
                }, 1000);

                break;
            default:
                break;
        }

    }


    /**
     * Read-only access to this page's state for other code holding the activity.
     */
    public int getUserType() {
        return userType;
    }

    public String getActionId() {
        return actionId;
    }

    public View getScrollView() {
        return scrollView;
    }

    public ActionHome getHomeData() {
        return actionhome;
    }

    public void scrollToBottom() {
        // Scrolls the outer scroll view to its bottom edge.
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();

        // Stops event delivery to the finishing activity, then dismisses any open dialog or popup
        // so none is left attached to a destroyed window.
        EventBusUtils.unregister(this);
        if (shareDialog != null) {
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            shareDialog = null;
        }
        if (mManagePopupWindow != null) {
            if (mManagePopupWindow.isShowing()) {
                mManagePopupWindow.dismiss();
            }
            mManagePopupWindow = null;
        }
    }
}
