/*
 * Shows one group's home page: a header with cover image, logo, name and buttons that depend on
 * the viewer's role, above a tab strip whose pages are the campaign, information, dynamic and
 * album fragments. On creation it binds the views, builds the fragments and the pager in that
 * order, then asks the presenter for header data. The presenter answers through notifyGroupHead or
 * getDataFailed, and notifyGroupUI redraws the header from the stored GroupHeadData.Result that
 * every click handler reads. EventBus events, matched by code and mostly by the current group id,
 * trigger header reloads or refreshes of chosen pages. A scroll listener fades in the toolbar and
 * shrinks the name using heights measured when the window first gains focus.
 */
package com.lannotor.eyed.home.home.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.EventBusEvent;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.utils.UploadPicUtils;
import com.lannotor.eyed.common.utils.VideoUploadUtil;
import com.lannotor.eyed.common.views.CommonPopupWindow;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.GroupHomeViewPager;
import com.lannotor.eyed.common.views.MyScrollView;
import com.lannotor.eyed.common.views.base.BaseMvpActivity;
import com.lannotor.eyed.common.views.dialog.AddGroupSuccessDialog;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.EditNameDialog;
import com.lannotor.eyed.common.views.dialog.GroupErCodeDialog;
import com.lannotor.eyed.common.views.dialog.JoinGroupDialog;
import com.lannotor.eyed.common.views.dialog.LoginDialog;
import com.lannotor.eyed.common.views.dialog.LogoIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.common.views.popupwindow.GroupPublishPopupWindow;
import com.lannotor.eyed.home.home.entity.GroupHeadData;
import com.lannotor.eyed.home.home.fragment.DynamicFragment;
import com.lannotor.eyed.home.home.fragment.GroupAlbumFragment;
import com.lannotor.eyed.home.home.fragment.GroupCampaignFragment;
import com.lannotor.eyed.home.home.fragment.GroupInfoFragment;
import com.lannotor.eyed.home.home.presenter.GpHomePresenter;
import com.lannotor.eyed.home.home.view.IGpHomeView;
import com.lannotor.eyed.home.message.activity.GroupFriendActivity;
import com.lannotor.eyed.home.message.activity.room.ChatRoomListActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.home.upload.activity.CameraActivity;
import com.lannotor.eyed.home.upload.activity.PublishVideoActivity;
import com.lannotor.eyed.home.upload.view.PictureSelector;
import com.lannotor.eyed.version3.common.utils.GlideRoundTransform;
import com.lannotor.eyed.version3.view.campaign.activity.CreateActionActivity;
import com.lannotor.eyed.version3.view.home.activity.PublishActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 社群首页
 */

public class GroupHomeActivity extends BaseMvpActivity<GpHomePresenter> implements IGpHomeView {

    private static final String TAG = "GroupHomeActivity";

    /**
     * Page titles that MyPagerAdapter.getPageTitle reads by index. setCampaignHide swaps in a
     * three-entry array together with a three-entry fragment list, so this array's length must
     * always match fragmentArrayList or getPageTitle would index past its end.
     */
    private String[] tabTile = {"活动", "资讯", "动态", "相册"};
    /**
     * Created in initView and handed to DynamicFragment as its arguments in initFragment.
     * notifyGroupUI later writes the close flag and user type into this same instance, so initView
     * must run before initFragment for the fragment to hold the bundle that gets filled.
     */
    private Bundle bundle;

    /**
     * 显示视图
     */
    private ImageView activity_login_titlebar_back_img, mGroupLogo, mErCode;
    private TextView mTitle, mTricksName, notice, mInviteFriend, mFollow, mShare, mManage;
    private TextView agh_member, agh_post, agh_subGroup;
    private TextView tvMucRoom;
    private RelativeLayout activity_group_home_relativeLayout, mToolBarLayout, agh_logo_rl;
    private TabLayout activity_group_home_tabLayout;
    private GroupHomeViewPager activity_group_home_viewpager;
    private LinearLayout mNoConnectLayout, mTricksLayout, mTablayout, agh_bottomll, agh_noticell, agh_managell;
    private DataLoadFailedView mDataLoadView;
    private CancelFocusDialog mDialog;
    private WaitingDataDialog mWaitingDialog;
    private LoginDialog mLoginDialog;
    private ShareDialog mShareDialog;
    private LogoIntroduceDialog mLogoIntroduceDialog;
    private EditIntroduceDialog mEditIntroduceDialog;
    /**
     * Values of mChangeBg. They tell the picker callbacks, onActivityResult and updateBgOrLogo
     * whether the chosen image replaces the header background or the group logo.
     */
    public static final int CHANGE_BG = 0;
    public static final int CHANGE_LOGO = 1;
    /**
     * Request codes that onActivityResult handles for recorded video; both are routed to
     * VideoUploadUtil.handleCameraVideo.
     */
    public static final int LOCAL_CAMERA = 4;
    public static final int VEDIO_CAMERA = 5;
    /**
     * Permission request codes handled in onRequestPermissionsResult. The camera code reads three
     * grant entries before starting CameraActivity; the local file code reads one before opening
     * the video picker.
     */
    public static final int PERMISSION_REQUEST_CAMERA_CODE = 6;
    public static final int PERMISSION_REQUEST_LOCAL_FILE_CODE = 7;
    /**
     * Path of the compressed image from the last pick. It is sent to the presenter for upload, and
     * deleteCache removes the file once updateBgOrLogo has started loading the uploaded copy.
     */
    private String filePath;
    private GroupPublishPopupWindow mPublishPopupWindow;
    private CommonPopupWindow mPopupWindow;
    /**
     * Set by the cover or logo click just before changePersonalBg opens the picker, then read
     * again when the picker result and the upload reply arrive, so it must keep its value across
     * that round trip.
     */
    private int mChangeBg = CHANGE_BG;
    /**
     * Request codes passed to UploadPicUtils for the camera and the album; onActivityResult
     * handles both the same way. PHOTO_CARMERA has the same value as CHANGE_LOGO, but the two are
     * compared in different places and never against each other.
     */
    private static final int PHOTO_CARMERA = 1;// 拍照
    private static final int PHOTO_PICK = 2;// 从相册中选择

    private MyScrollView activity_group_home_scrollview;

    private AddGroupSuccessDialog mAddGroupDialog;
    /**
     * Offset, in pixels, that the group name slides up as the header scrolls; measured once in
     * onWindowFocusChanged on the KITKAT and later branch.
     */
    private float mTricksTitleY;
    /**
     * Header geometry captured once in onWindowFocusChanged and read by the scroll listener.
     * mTricksLayoutTop is the scroll offset at which the tab strip reaches the toolbar,
     * mTricksTitleTop the offset at which the toolbar turns opaque, and the name text starts at
     * size 30 and shrinks by up to mSacleRate 10. All are zero until the first focus gain;
     * mTricksTitleTop, mTrickTextSize and mSacleRate are set only on the KITKAT and later branch.
     */
    private int mTricksTitleTop, mTricksLayoutHeight, mTricksLayoutTop, mTrickTextSize, mSacleRate;
    private JoinGroupDialog mJoinGroupDialog;
    /**
     * Guards onWindowFocusChanged so measuring and resizing the ViewPager happen on the first
     * focus gain only; later focus changes would otherwise re-add layout rules and recompute
     * offsets.
     */
    private boolean mHasCalculateHeight = false;
    /**
     * Backing list read by MyPagerAdapter on every call. setCampaignHide replaces it wholesale and
     * installs a new adapter at the same time.
     */
    private ArrayList<Fragment> fragmentArrayList;
    private MyPagerAdapter mMyPagerAdapter;
    private FragmentManager fragmentManager;
    private GroupInfoFragment groupInfoFragment;
    private GroupAlbumFragment groupAlbumFragment;
    private DynamicFragment mDynamicFragment;
    private EditNameDialog mEditNameDialog;
    private GroupErCodeDialog mErDialog;
    private GroupCampaignFragment groupCampaignFragment;
    private List<LocalMedia> selectList = new ArrayList<>();
    private ImageView mGroupType;// 社群类别公开，半公开 私密
    /**
     * Copies of the close flag and user type taken in notifyGroupUI and returned by getCloseFlag
     * and getUserType; both are null until the first header response arrives.
     */
    private String mCloseFlag, mUserFlag;
    /**
     * Read from the from_video_come extra. When true, toasts and the waiting dialog are
     * suppressed, the back button posts an event instead of finishing, and a video-switch event
     * may replace mGroupId.
     */
    private boolean isComeFromVideo = false;
    /**
     * Latest header data. It starts as an empty Result so handlers running before the first
     * response see null fields; most click branches return early when getUserType is empty for
     * that reason.
     */
    private GroupHeadData.Result mGroupHeadData = new GroupHeadData.Result();
    /**
     * Read from the id_group extra in initView and changed afterwards only by the video-switch
     * event.
     */
    private String mGroupId;
    /**
     * Current user id, read in initView and again on the login-success event. An empty string
     * makes the invite, share, post, chat-room and subgroup buttons open the login screen instead.
     */
    private String userId;

    /**
     * Order matters: initView binds the tab layout, creates bundle and reads mGroupId;
     * initFragment hands bundle to DynamicFragment; initViewPager needs both the fragments and the
     * tab layout; httpGetHeadData needs mGroupId.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_home);
        // On KITKAT and later the header draws under a translucent status bar;
        // onWindowFocusChanged subtracts the status bar height from its offsets only on that same
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initView();
        initFragment();//设置 fragment
        initViewPager();//默认设置在 fragment
        httpGetHeadData();
    }

    @Override
    protected GpHomePresenter createPresenter() {
        return new GpHomePresenter(this);
    }

    @Override
    public void onError() {
    }

    @Override
    public void showToast(String toast) {
        // Toasts from the presenter are dropped once the activity is finishing or destroyed, and
        // always when the page was opened from video.
        if (!isDestroyed() && !isFinishing()&& !isComeFromVideo) {
            ToastUtil.showShort(this, toast);
        }
    }

    @Override
    public void closeWaitDialog() {
        closeWaitingDialog();
    }

    @Override
    public void notifyGroupHead(GroupHeadData mGroupHead) {
        // A successful reply hides the load-failure layout and replaces the stored header data
        // that every other method reads.
        mNoConnectLayout.setVisibility(View.GONE);
        mGroupHeadData = mGroupHead.getResult();
        //判断是不是被移除社群
        if (TextUtils.equals("3",mGroupHeadData.getPermissions())&&(TextUtils.equals("5",mGroupHeadData.getUserType())||TextUtils.equals("6",mGroupHeadData.getUserType()))) {
            finish();
        }
        notifyGroupUI();
    }

    @Override
    public void getDataFailed() {
        // Shows the failure layout; its reload button, wired in initView, requests the header
        // again and refreshes all four pages.
        mNoConnectLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateBgOrLogo(String updateFilePath) {
        // updateFilePath is the server-relative path returned after upload and is appended to the
        // image host prefix. For CHANGE_BG the bitmap is loaded into a SimpleTarget and set as the
        // header background; for CHANGE_LOGO it is loaded through GlideRoundTransform with
        // argument 6 into the logo view. Any other mChangeBg value only deletes the cache.
        switch (mChangeBg) {
            case CHANGE_BG:
                GlideApp.with(this)
                        .asBitmap()
                        .load("http://images.app.example/".concat(updateFilePath))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.picture_loading_img)
                        .error(R.drawable.picture_loading_img)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                Drawable bmpDra = new BitmapDrawable(resource);
                                activity_group_home_relativeLayout.setBackground(bmpDra);
                            }
                        });
                break;
            case CHANGE_LOGO:
                GlideApp.with(this)
                        .asBitmap()
                        .transform(new GlideRoundTransform(this, 6))
                        .load("http://images.app.example/".concat(updateFilePath))
                        .placeholder(R.drawable.mine_icon_logo)
                        .error(R.drawable.mine_icon_logo)
                        .into(mGroupLogo);
                break;
            default:
                break;
        }
        // The local compressed file is deleted as soon as the load is started, without waiting for
        // Glide, because both loads read from the remote path rather than from filePath.
        deleteCache();
    }

    @Override
    public void deleteCache() {
        //删除压缩后的缓存文件
        UploadPicUtils.deleteFile(this, filePath);
    }

    @Override
    public void getHeadData() {
        httpGetHeadData();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Starts this screen with the group id stored under id_group, the key initView reads.
     * from_video_come is not set here, so such starts read it as false.
     */
    public static void enterGroupHomeActivity(Context context, String GroupId) {
        Intent intent = new Intent(context, GroupHomeActivity.class);
        intent.putExtra("id_group", GroupId);
        context.startActivity(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measurements need laid-out views, which is why this runs on focus rather than in
        // onCreate. Example for the ViewPager height: a 1920 px screen minus a 60 px status bar, a
        // 150 px toolbar and a 120 px tab strip gives 1590, so the pager fills exactly the space
        // below the pinned tab strip.
        if (hasFocus && !mHasCalculateHeight) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                    activity_group_home_scrollview.getLayoutParams();
            // On KITKAT and later the toolbar overlays the header, so offsets subtract both
            // toolbar and status bar heights and the title starts hidden. Below KITKAT the scroll
            // view is placed below the toolbar with a solid colour, and only the toolbar height is
            // subtracted from the tab strip's top.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mToolBarLayout.setBackgroundColor(getResources().getColor(R.color.toolbar_transparent));
                //便于状态栏的设置
                StatusBarUtils.setImmersion(this, mToolBarLayout);
                mTitle.setVisibility(View.GONE);
                //记录固定tabLayout对应的高度
                mTricksLayoutHeight = mTablayout.getHeight();
                ViewGroup.LayoutParams params = activity_group_home_viewpager.getLayoutParams();
                //记录top值
                mTricksLayoutTop = mTablayout.getTop() - mToolBarLayout.getHeight() - StatusBarUtils.getStatusBarHeight(this);
                //重置ViewPager高度
                params.height = ScreenUtil.getHeight(this) - StatusBarUtils.getStatusBarHeight(this) - mToolBarLayout.getHeight() - mTricksLayoutHeight;
                //记录部落标题top值
                mTricksTitleTop = activity_group_home_relativeLayout.getBottom() - mToolBarLayout.getHeight() - StatusBarUtils.getStatusBarHeight(this) - DensityUtil.dp2px(this, 25);
                //记录部落标题y位移距离
                mTricksTitleY = mTricksName.getY() - mTitle.getY();
                //记录名称字体大小变化
                mTrickTextSize = 30;
                //记录缩放系数
                mSacleRate = 10;
                activity_group_home_viewpager.setLayoutParams(params);
            } else {
                mTitle.setVisibility(View.VISIBLE);
                mToolBarLayout.setBackgroundColor(getResources().getColor(R.color.APP_color));
                // Places the scroll view under the toolbar instead of behind it; lp is applied
                // after the branch for both cases.
                lp.addRule(RelativeLayout.BELOW, R.id.toolbar_layout);
                //记录固定tabLayout对应的高度
                mTricksLayoutHeight = mTablayout.getHeight();
                ViewGroup.LayoutParams params = activity_group_home_viewpager.getLayoutParams();
                //记录top值
                mTricksLayoutTop = mTablayout.getTop() - mToolBarLayout.getHeight();
                //重置ViewPager高度
                params.height = ScreenUtil.getHeight(this) - StatusBarUtils.getStatusBarHeight(this) - mToolBarLayout.getHeight() - mTricksLayoutHeight;
                activity_group_home_viewpager.setLayoutParams(params);
            }
            activity_group_home_scrollview.setLayoutParams(lp);
            mHasCalculateHeight = true;
        }
    }

    /**
     * 用来判断是否被关闭了
     *
     * @return
     */
    public boolean getIsClose() {
        // True only for close flag "1". TextUtils.equals tolerates null, so a header that has not
        // loaded yet reads as open.
        if (TextUtils.equals(mGroupHeadData.getCloseFlag(), "1")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void OnClickView(View v) {
        //先判断社群是否被关闭了
        if (TextUtils.equals(mGroupHeadData.getCloseFlag(), "1")) {
            ToastUtil.showShort(this, "此社群已被关闭，无法进行相关操作！");
        } else {
            switch (v.getId()) {
                case R.id.activity_login_titlebar_back_img://返回
                    // When opened from video the back button posts VIDEO_PLAY_RIGHT_BACK instead
                    // of finishing, leaving the decision to whoever receives that event.
                    if (isComeFromVideo){
                        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.VIDEO_PLAY_RIGHT_BACK));
                    }else {
                        finish();
                    }
                    break;
                case R.id.activity_group_home_relativeLayout://上传封面
                    // An empty user type means the header has not loaded, so the click is ignored.
                    // The owner (type "1") gets the picker to change the cover; anyone else opens
                    // the cover full screen, with an empty entry in the list when the group has no
                    // cover and eyed_img_nool passed alongside.
                    if (!TextUtils.isEmpty(mGroupHeadData.getUserType())) {
                        if ("1".equals(mGroupHeadData.getUserType())) {
                            mChangeBg = CHANGE_BG;
                            changePersonalBg(v);
                        } else {
                            ArrayList<String> arrayList = new ArrayList<>();
                            if (!TextUtils.isEmpty(mGroupHeadData.getCoverImage())) {
                                arrayList.add("http://images.app.example/" + mGroupHeadData.getCoverImage());
                            } else {
                                arrayList.add("");
                            }
                            ShowPictureActivity.enterShowPictureActivity(this, arrayList, 0, R.drawable.eyed_img_nool, null);
                        }
                    } else {
                        return;
                    }
                    break;
                case R.id.invite_friend://邀请社员好友
                    if (!TextUtils.isEmpty(mGroupHeadData.getUserType())) {
                        // A logged-out user goes to login; otherwise inviteFriend branches on the
                        // user type string.
                        if (userId.equals("")) {
                            startActivity(new Intent(this, UserLoginActivity.class));
                            return;
                        }
                        inviteFriend(mGroupHeadData.getUserType());
                    } else {
                        return;
                    }
                    break;
                case R.id.follow://关注
                    if (!TextUtils.isEmpty(mGroupHeadData.getUserType())) {
                        // The follow button acts only with a known group id and either a focus
                        // flag in the header or a public group (permissions "1"). Focus flag "1"
                        // asks for confirmation before unfollowing; otherwise a follow request is
                        // sent unless join status is "2". Both presenter calls receive mFollow.
                        if ((!TextUtils.isEmpty(mGroupId) && !TextUtils.isEmpty(mGroupHeadData.getFocusFlag())) ||
                                (!TextUtils.isEmpty(mGroupId) && mGroupHeadData.getPermissions().equals("1"))) {
                            if ("1".equals(mGroupHeadData.getFocusFlag())) {//取消关注
                                if (mDialog == null) {
                                    mDialog = new CancelFocusDialog(this);
                                }
                                mDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                mDialog.setContent("确定取消关注此社群吗？");
                                mDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The network is checked when the user confirms, not when
                                        // the dialog opens, so a connection lost in between is
                                        // still caught.
                                        if (!NetUtils.isNetConnected(GroupHomeActivity.this)) {
                                            ToastUtil.showShort(GroupHomeActivity.this, R.string.not_connect_network);
                                        } else {
                                            showWaitingDialog();
                                            mvpPresenter.cancelFocusGroup(mGroupId, mFollow);
                                        }
                                    }
                                });
                                mDialog.show();
                            } else {//关注
                                if (!mGroupHeadData.getJoinStatus().equals("2")) {
                                    showWaitingDialog();
                                    mvpPresenter.GetGroupConcern(mGroupId, mFollow);
                                }
                            }
                        }
                    } else {
                        return;
                    }

                    break;
                case R.id.manage://群管理
                case R.id.agh_managell:
                    if (!TextUtils.isEmpty(mGroupHeadData.getUserType())) {
                        if (!TextUtils.isEmpty(mGroupId)) {
                            // The management screen receives the name, the user type, ChildGpFlag
                            // converted to a boolean that is true only for "1", and the member
                            // count.
                            GroupManagementActivity.enterGroupManagementActivity(this,
                                    mGroupId, mGroupHeadData.getGpName(), mGroupHeadData.getUserType(),
                                    mGroupHeadData.getChildGpFlag().equals("1"), mGroupHeadData.getUserNum());
                        }
                    } else {
                        return;
                    }
                    break;
                case R.id.notice://群公告
                case R.id.agh_noticell:
                    // Notices open without the loaded-header check the other buttons use, with 0
                    // as the last argument.
                    GroupNoticeActivity.enterGroupNoticeActivity(this, mGroupId, 0);
                    break;
                case R.id.agh_member://群成员
                    if (!TextUtils.isEmpty(mGroupHeadData.getUserType())) {
                        GroupFriendActivity.enterGroupFriendActivity(this, mGroupId);
                    } else {
                        return;
                    }
                    break;
                case R.id.share://分享
                    if (!TextUtils.isEmpty(mGroupHeadData.getUserType())) {
                        if (userId.equals("")) {
                            startActivity(new Intent(this, UserLoginActivity.class));
                            return;
                        }
                        // Private groups (permissions "3") cannot be shared. The share dialog is
                        // rebuilt on every click so it carries the current logo, name and
                        // introduction; the owner gets no report option, and types "5" and "6" see
                        // a different friend label from members.
                        if (mGroupHeadData.getPermissions().equals("3")) {
                            ToastUtil.showShort(this, "私密的群不能分享社群主页！");
                            return;
                        }
                        mShareDialog = new ShareDialog(this, 1, mGroupId,
                                MyApplication.getInstance().getUserID(),
                                mGroupHeadData.getLogo(),
                                mGroupHeadData.getGpName(),
                                mGroupHeadData.getIntroduction(), "", "Group");
                        if (TextUtils.equals("1", mGroupHeadData.getUserType())) {
                            //群主
                            mShareDialog.setReportVisible(false);
                        } else {
                            mShareDialog.setReportVisible(true);
                        }
                        if (TextUtils.equals("5", mGroupHeadData.getUserType()) || TextUtils.equals("6", mGroupHeadData.getUserType())) {
                            //非群成员
                            mShareDialog.setFriendText("好友");
                        } else {
                            mShareDialog.setFriendText("爱的好友");
                        }
                        mShareDialog.show();
                    } else {
                        return;
                    }

                    break;
                case R.id.agh_post:
                    // A logged-out user goes to login and type "5" is asked to join first. The
                    // owner gets a popup where choice 0 opens PublishActivity with arguments 0 and
                    // 2 and choice 1 opens campaign creation; any other choice only dismisses.
                    // Other members go straight to PublishActivity.
                    if (userId.equals("")) {
                        startActivity(new Intent(this, UserLoginActivity.class));
                        return;
                    }
                    if (mGroupHeadData.getUserType().equals("5")) {
                        ToastUtil.showShort(this, "请先加入该社群！");
                        return;
                    }
                    if (mGroupHeadData.getUserType().equals("1")) {

                        if (mPublishPopupWindow == null) {
                            mPublishPopupWindow = new GroupPublishPopupWindow(this);
                        }
                        mPublishPopupWindow.setFunctionClickListener(new GroupPublishPopupWindow.FunctionClick() {
                            @Override
                            public void onClick(int func) {
                                if (func == 0) {
                                    PublishActivity.enterPublishActivity(GroupHomeActivity.this, 0, 2, mGroupId);
                                } else if (1 == func) {
                                    CreateActionActivity.enterCreateActionActivity(GroupHomeActivity.this, mGroupId);
                                }
                                mPublishPopupWindow.dismiss();
                            }
                        });
                        mPublishPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    } else {
                        PublishActivity.enterPublishActivity(this, 0, 2, mGroupId);
                    }
                    break;
                case R.id.muc_room:
                    // Same login and membership gates as posting; the chat-room list is told
                    // whether the user is the owner (type "1").
                    if (userId.equals("")) {
                        startActivity(new Intent(this, UserLoginActivity.class));
                        return;
                    }
                    if (mGroupHeadData.getUserType().equals("5")) {
                        ToastUtil.showShort(this, "请先加入该社群！");
                        return;
                    }
                    ChatRoomListActivity.enterChatRoomListActivity(
                            this, mGroupId, mGroupHeadData.getUserType().equals("1"));
                    break;

                case R.id.agh_subGroup://子群
                    // A child group (ChildGpFlag "1") cannot hold subgroups and a logged-in type
                    // "5" user is refused. Of everyone else, only the owner of a top-level group
                    // reaches SubGroupsActivity; other members get no response.
                    if (userId.equals("")) {
                        startActivity(new Intent(this, UserLoginActivity.class));
                        return;
                    }

                    if (!TextUtils.isEmpty(mGroupHeadData.getChildGpFlag()) && mGroupHeadData.getChildGpFlag().equals("1")) {
                        ToastUtil.showShort(this, "子群不能创建子群");
                        return;
                    }

                    if (mGroupHeadData.getUserType().equals("5") && !userId.equals("")) {
                        ToastUtil.showShort(this, "非群成员不能查看");
                        return;
                    } else {
                        boolean isCreater = true;//是否是群主
                        if (!TextUtils.isEmpty(mGroupHeadData.getChildGpFlag()) && mGroupHeadData.getChildGpFlag().equals("1")) {
                            if (TextUtils.equals("1", mGroupHeadData.getUserType())) {
                                isCreater = true;
                            } else {
                                isCreater = false;
                            }
                        }
                        if (!"1".equals(mGroupHeadData.getChildGpFlag())) {
                            if (TextUtils.equals("1", mGroupHeadData.getUserType())) {
                                SubGroupsActivity.enterSubGroupsActivity(this, mGroupId, isCreater);
                            }
                        }
                        break;

                    }
                case R.id.group_logo:
                    // The owner changes the logo through the same picker as the cover, with
                    // mChangeBg set to CHANGE_LOGO first. Others see an introduction dialog that
                    // is created once, from the header data held at the first click, and reused
                    // after that.
                    if (!TextUtils.isEmpty(mGroupHeadData.getUserType())) {
                        if ("1".equals(mGroupHeadData.getUserType())) {
                            mChangeBg = CHANGE_LOGO;
                            changePersonalBg(v);
                        } else {
                            if (mLogoIntroduceDialog == null) {
                                mLogoIntroduceDialog = new LogoIntroduceDialog(this, mGroupHeadData, mGroupId);
                            }
                            mLogoIntroduceDialog.show();
                        }
                    } else {
                        return;
                    }
                    break;
                case R.id.ercode:
                    // The QR dialog shows the logo with the image host prefix, the name or a
                    // placeholder when empty, and state and city joined by a space with a null
                    // state treated as empty. Its content is "eyedgroup" followed by the group id;
                    // without an id the dialog is built but not shown.
                    mErDialog = new GroupErCodeDialog(this);
                    String groupPhoto = "http://images.app.example/" + mGroupHeadData.getLogo();
                    mErDialog.setPhoto(groupPhoto);
                    String userName = mGroupHeadData.getGpName();
                    mErDialog.setNameTxt(TextUtils.isEmpty(userName) ? "无" : userName);
                    String state = mGroupHeadData.getState() == null ? "" : mGroupHeadData.getState();//地点
                    String address = state + " " + mGroupHeadData.getCity();
                    mErDialog.setAddressTxt(TextUtils.isEmpty(address) ? "无" : address);
                    if (!TextUtils.isEmpty(mGroupId)) {
                        mErDialog.setErCode("eyedgroup" + mGroupId);
                        mErDialog.show();
                    }
                    break;
                case R.id.tricks_name:
                    //修改群名称
                    if (TextUtils.equals("1", mGroupHeadData.getUserType())) {
                        showEditNameDialog();
                    }
                    break;
            }
            super.OnClickView(v);
        }
    }

    /**
     * The dialog is created once with 50 and then capped at 30 characters on every open, and
     * prefilled from the name currently shown. Confirming with empty text only shows a toast; any
     * other text goes to updateGropuInfo.
     */
    private void showEditNameDialog() {
        if (mEditNameDialog == null) {
            mEditNameDialog = new EditNameDialog(this, "编辑名称", 50);
        }
        mEditNameDialog.setMaxLength(30);
        mEditNameDialog.setEditDefault(mTricksName.getText().toString());
        mEditNameDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        mEditNameDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(mEditNameDialog.getEditContent())) {
                    ToastUtil.showShort(GroupHomeActivity.this, "群名称不能为空！请输入社群名称！");
                } else {
                    updateGropuInfo();
                }
            }
        });
        mEditNameDialog.show();
    }

    /**
     * Posts the new name with userId when logged in, otherwise deviceId, plus token and group id.
     * On code "0000" a sticky UpdateEvent with code 9, the group id and the new name is posted,
     * the code this screen's event handler treats as a name update, and both name views change.
     * Any other code toasts the server's msg.
     */
    private void updateGropuInfo() {
        if (!NetUtils.isNetConnected(this)) {
            ToastUtil.showShort(this, R.string.not_connect_network);
        } else {
            showWaitingDialog();
            RequestParams params = new RequestParams("https://api.app.example/v3/gp/updateGpEdit");
            if (!TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
                params.addBodyParameter("userId", MyApplication.getInstance().getUserID());
            } else {
                params.addBodyParameter("deviceId", MyApplication.getInstance().getDeviceID());
            }
            params.addBodyParameter("token", MyApplication.getInstance().getToken());
            params.addBodyParameter("gpId", mGroupId);
            params.addBodyParameter("gpName", mEditNameDialog.getEditContent().toString());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "修改群昵称返回的数据-->" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {
                            EventBus.getDefault().postSticky(new UpdateEvent(9, mGroupId, mEditNameDialog.getEditContent() + ""));
                            ToastUtil.showShort(GroupHomeActivity.this, "修改成功");
                            mTricksName.setText(mEditNameDialog.getEditContent());
                            mTitle.setText(mEditNameDialog.getEditContent());
                        } else {
                            ToastUtil.showShort(GroupHomeActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    LogUtil.i(TAG, "修改群昵称错误-->" + throwable.toString());
                    ToastUtil.showShort(GroupHomeActivity.this, "修改失败");

                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // Runs after success, error or cancel, so both the edit dialog and the waiting
                    // dialog close whatever the outcome; a JSON parse failure is only printed.
                    if (mEditNameDialog != null && mEditNameDialog.isShowing()) {
                        mEditNameDialog.dismiss();
                    }
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Created on first use and reused. Skipped entirely when opened from video, so those pages
     * never show a waiting dialog.
     */
    private void showWaitingDialog() {
        if (!isComeFromVideo) {
            if (mWaitingDialog == null) {
                mWaitingDialog = new WaitingDataDialog(this);
            }
            mWaitingDialog.show();
        }
    }

    /**
     * id is the user type string, parsed with Integer.parseInt. Type 1 invites users through
     * search; types 2 to 4 confirm leaving the group; type 5 requests to join unless join status
     * "1" marks a request already under review. Type 6 and other numbers do nothing.
     */
    private void inviteFriend(String id) {
        if (TextUtils.isEmpty(id)) {
            ToastUtil.showShort(this, "用户类型为空");
        } else {
            switch (Integer.parseInt(id)) {
                case 1://邀请好友
                    if (!TextUtils.isEmpty(mGroupId)) {
                        SearchUserActivity.enterSearchUserActivity(this, mGroupId);
                    }
                    break;
                case 2:
                case 3:
                case 4:
                    // The button stays disabled while the leave dialog is up; cancel re-enables
                    // it, and on confirm mInviteFriend is handed to exitGroup along with the
                    // header data.
                    mInviteFriend.setEnabled(false);
                    if (!TextUtils.isEmpty(mGroupId)) {
                        if (mDialog == null) {
                            mDialog = new CancelFocusDialog(this);
                        }
                        mDialog.setContent("确定退出此社群吗？");
                        mDialog.setCancelListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mInviteFriend.setEnabled(true);
                            }
                        });
                        mDialog.setQueryListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!NetUtils.isNetConnected(GroupHomeActivity.this)) {
                                    ToastUtil.showShort(GroupHomeActivity.this, R.string.not_connect_network);
                                } else {
                                    showWaitingDialog();
                                    mvpPresenter.exitGroup(mGroupId, mGroupHeadData, mInviteFriend);
                                }
                            }
                        });
                        mDialog.show();
                    }
                    break;
                case 5:
                    if (!TextUtils.isEmpty(mGroupId)) {
                        if (TextUtils.equals("1", mGroupHeadData.getJoinStatus())) {
                            ToastUtil.showShort(this, "加群请求正在审核中！");
                        } else {
                            mvpPresenter.addGroup(this, mGroupId);
                        }

                    }
                    break;
            }
        }
    }

    /**
     * 设置 fragment
     */
    private void initFragment() {
        // Page order is campaign, information, dynamic, album, matching tabTile index by index;
        // only DynamicFragment receives the shared bundle.
        fragmentArrayList = new ArrayList<>();
        groupCampaignFragment = new GroupCampaignFragment();
        mDynamicFragment = new DynamicFragment();
        groupInfoFragment = new GroupInfoFragment();
        groupAlbumFragment = new GroupAlbumFragment();
        mDynamicFragment.setArguments(bundle);
        fragmentArrayList.add(groupCampaignFragment);
        fragmentArrayList.add(groupInfoFragment);
        fragmentArrayList.add(mDynamicFragment);
        fragmentArrayList.add(groupAlbumFragment);
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * 默认设置在 fragment
     */
    private void initViewPager() {
        // An offscreen limit of 3 with four pages keeps every visited page alive, which lets
        // refreshFragment reach them. The presenter sets the indicator margins, 25 and 25, after
        // setupWithViewPager has created the tabs.
        activity_group_home_viewpager = (GroupHomeViewPager) findViewById(R.id.activity_group_home_viewpager);
        mMyPagerAdapter = new MyPagerAdapter(fragmentManager);
        activity_group_home_viewpager.setAdapter(mMyPagerAdapter);
        activity_group_home_viewpager.addOnPageChangeListener(pageChangeListener);
        activity_group_home_tabLayout.setupWithViewPager(activity_group_home_viewpager);
        activity_group_home_tabLayout.addOnTabSelectedListener(tabSelectedListener);
        activity_group_home_viewpager.setOffscreenPageLimit(3);
        activity_group_home_viewpager.setCurrentItem(0);
        mvpPresenter.setIndicatorMargin(this, activity_group_home_tabLayout, 25, 25);
    }

    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

    };
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Reads the activity's current fragmentArrayList and tabTile on every call, so both must be
     * replaced together. getItemPosition returning POSITION_NONE makes the pager drop and rebuild
     * its pages whenever the data set changes.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentArrayList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentArrayList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTile[position];
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Dispatches on event code. Most codes act only when the event id matches mGroupId; codes 24
     * and GROUP_TRANSFER match on the event data instead. Login success, the post codes,
     * DISSOLVE_GROUP, PUBLISH_ACTIVITY and CAMPAIGN_HANDLE_SUCCESS act whatever group they came
     * from.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case 2:
                if (!TextUtils.isEmpty(event.getId()) && event.getId().equals(mGroupId)) {
                    httpGetHeadData();
                }
                break;
            case 3://加群
                if (!TextUtils.isEmpty(event.getId()) && event.getId().equals(mGroupId)) {
                    httpGetHeadData();
                    // A join event for this group always reloads the header; when its data is "2"
                    // the join-success dialog, created once and reused, is shown as well.
                    if (event.getData().equals("2")) {
                        if (mAddGroupDialog == null) {
                            mAddGroupDialog = new AddGroupSuccessDialog(this);
                        }
                        mAddGroupDialog.show();
                    }
                }
                break;
            case 8://更新群头像
                if (!TextUtils.isEmpty(event.getId()) && event.getId().equals(mGroupId)) {
                    // The event data is loaded as given, with no image host prefix, unlike the
                    // header paths in notifyGroupUI.
                    GlideApp.with(this)
                            .asBitmap()
                            .transform(new GlideRoundTransform(this, 6))
                            .load(event.getData())
                            .dontAnimate()
                            .placeholder(R.drawable.mine_icon_logo)
                            .error(R.drawable.mine_icon_logo)
                            .into(mGroupLogo);
                }
                break;
            case 9://更新群名称
                if (!TextUtils.isEmpty(event.getId()) && event.getId().equals(mGroupId)) {
                    mTricksName.setText(event.getData());
                    // Only the name view changes here; the toolbar title keeps the old name until
                    // the next header load.
                    refreshFragment(false, true, false, false);
                }
                break;
            case EventBusUtils.EventCode.CHANGE_GROUP_BG://更新群背景
                if (!TextUtils.isEmpty(event.getId()) && event.getId().equals(mGroupId)) {
                    GlideApp.with(this)
                            .asBitmap()
                            .load(event.getData())
                            .dontAnimate()
                            .placeholder(R.drawable.picture_loading_img)
                            .error(R.drawable.picture_loading_img)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    Drawable bmpDra = new BitmapDrawable(resource);
                                    activity_group_home_relativeLayout.setBackground(bmpDra);
                                }
                            });
                }
                break;
            case 11:
                if (!TextUtils.isEmpty(event.getId()) && event.getId().equals(mGroupId)) {
                    finish();
                }
                break;
            case 5://登录成功
                // Refreshes the stored user id so login-gated buttons stop redirecting, then
                // reloads the header and the dynamic, information and album pages.
                userId = MyApplication.getInstance().getUserID();
                httpGetHeadData();
                refreshFragment(false, true, true, true);
                break;
            case 24:
                if (!TextUtils.isEmpty(event.getData()) && event.getData().equals(mGroupId)) {
                    refreshFragment(false, true, false, false);
                }
                break;
            case EventBusUtils.EventCode.POST_VIDEO_TO_GROUP:
            case EventBusUtils.EventCode.POST_PHOTO_TO_GROUP:
                LogUtil.i(TAG, "getUserType-->" + mGroupHeadData.getUserType());
                String userType = mGroupHeadData.getUserType();
                // Only user types 1–3 refresh pages on these codes. A header without a user type
                // refreshes nothing.
                if ("1".equals(userType) || "2".equals(userType) || "3".equals(userType)) {
                    refreshFragment(false, true, true, true);
                }
                break;
            case EventBusUtils.EventCode.HANDEL_GROUP_CONTENT_REQUEST:
                if (!TextUtils.isEmpty(event.getId()) && event.getId().equals(mGroupId)) {
                    refreshFragment(false, true, true, true);
                }
                break;
            case EventBusUtils.EventCode.POST_ARTICLE_TO_GROUP://修改动态和相册
                String userType4 = mGroupHeadData.getUserType();
                // Refreshes the dynamic and information pages only, again for user types "1" to
                // "3".
                if (userType4.equals("1") || userType4.equals("2") || userType4.equals("3")) {
                    refreshFragment(false, true, true, false);
                }
                break;
            case EventBusUtils.EventCode.MODIFY_GROUP_PERMISSION:
                if (!TextUtils.isEmpty(event.getId()) && event.getId().equals(mGroupId)) {
                    httpGetHeadData();
                }
                break;
            case EventBusUtils.EventCode.DISSOLVE_GROUP:
                //当前是子群时关闭页面
                if (mGroupHeadData.getChildGpFlag().equals("1")) {
                    finish();
                }
                break;
            case EventBusUtils.EventCode.PUBLISH_ACTIVITY:
                // Refreshing the campaign page goes through setCampaignHide(false) first,
                // restoring all four tabs and returning the pager to the first one.
                refreshFragment(true, true, false, false);
                break;
            case EventBusUtils.EventCode.CAMPAIGN_HANDLE_SUCCESS:
                refreshFragment(true, true, false, false);
                break;
            case EventBusUtils.EventCode.GROUP_TRANSFER:
                if (!TextUtils.isEmpty(event.getData()) && event.getData().equals(mGroupId)) {
                    httpGetHeadData();
                    refreshFragment(false, true, false, false);
                }
                break;
            case 78:
            case EventBusUtils.EventCode.VIDEO_PLAY_UPDATE_GROUPHOME:
                //切换视频
                LogUtil.i(TAG,"切换视频，收到通知： sourceFlag="+event.getId()+"，id="+event.getData());
                // Only pages opened from video follow a switch: a different group id in the data
                // replaces mGroupId and reloads the header, while the pages are not refreshed
                // here.
                if (isComeFromVideo && !mGroupId.equals(event.getData())){
                    mGroupId = event.getData();
                    httpGetHeadData();
                }
                break;
        }
    }

    /**
     * 发布页发布成功（136，本圈子主页发布的文字、图片或视频也发这个）：刷新动态、资讯和相册
     */
    public void onEventMainThread(EventBusEvent event) {
        if (event.getCode() == EventBusUtils.EventCode.PUBLICH_PERSON_CIRCLE_FRIEND) {
            refreshFragment(false, true, true, true);
        }
    }

    /**
     * 刷新数据
     */
    private void refreshFragment(boolean activiy, boolean dynamic, boolean info, boolean album) {
        // Each flag selects one page; a page that is null is skipped. Asking for the campaign page
        // rebuilds the adapter with all four tabs before the refresh, which also resets the pager
        // to the first tab.
        if (activiy && groupCampaignFragment != null) {
            setCampaignHide(false);
            groupCampaignFragment.refreshCampaign();
        }
        if (dynamic && mDynamicFragment != null) {
            mDynamicFragment.refreshDynamic();
        }
        if (info && groupInfoFragment != null) {
            groupInfoFragment.refreshInfo();
        }
        if (album && groupAlbumFragment != null) {
            groupAlbumFragment.refreshAlbum();
        }
    }

    public GroupAlbumFragment getAlbumFragment() {
        return groupAlbumFragment;
    }

    /**
     * 更改个人背景
     */
    private void changePersonalBg(View view) {
        // The popup and its listener are built once and reused; the listener reads mChangeBg at
        // click time, so one popup serves both cover and logo. Above LOLLIPOP_MR1 runtime
        // permissions are checked first, and onRequestPermissionsResult resumes with the same
        // calls once they are granted.
        if (mPopupWindow == null) {
            mPopupWindow = new CommonPopupWindow(this);
            mPopupWindow.setOnItemClickListener(new CommonPopupWindow.OnItemClickListener() {
                @Override
                public void ItemOneClick() {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (ContextCompat.checkSelfPermission(GroupHomeActivity.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(GroupHomeActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                            // The third argument is true for the cover and false for the logo,
                            // mirroring mChangeBg.
                            UploadPicUtils.openCamera(GroupHomeActivity.this, false,
                                    mChangeBg == CHANGE_BG, PHOTO_CARMERA);
                        } else {
                            // Request code 1 asks for camera and storage together;
                            // onRequestPermissionsResult reads both grant entries for it.
                            ActivityCompat.requestPermissions(GroupHomeActivity.this,
                                    new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    } else {
                        UploadPicUtils.openCamera(GroupHomeActivity.this, false,
                                mChangeBg == CHANGE_BG, PHOTO_CARMERA);
                    }
                }

                @Override
                public void ItemTwoClick() {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (ContextCompat.checkSelfPermission(GroupHomeActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Request code 2 asks for storage read access;
                            // onRequestPermissionsResult opens the album when it is granted.
                            ActivityCompat.requestPermissions(GroupHomeActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                        } else {
                            UploadPicUtils.openPhotoAlbum(GroupHomeActivity.this, false,
                                    mChangeBg == CHANGE_BG, PHOTO_PICK);
                        }
                    } else {
                        UploadPicUtils.openPhotoAlbum(GroupHomeActivity.this, false,
                                mChangeBg == CHANGE_BG, PHOTO_PICK);
                    }
                }

                @Override
                public void cancelWindow() {
                    // Cancelling clears mPopupWindow, so the next cover or logo tap builds a fresh
                    // popup with a new listener.
                    destroyPopupWindow();
                }
            });
            mPopupWindow.setItemOneText("拍照");
            mPopupWindow.setItemTwoText("从手机相册中选取");
        }
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showPopupWindow(view);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 1 and 2 come from changePersonalBg and resume the camera or album with the current
        // mChangeBg. Codes 6 and 7 start video recording or the video picker. A denied or empty
        // result only toasts.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    UploadPicUtils.openCamera(this, false, mChangeBg == CHANGE_BG, PHOTO_CARMERA);
                } else {
                    ToastUtil.showShort(this, "权限被拒绝，无法拍照");
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UploadPicUtils.openPhotoAlbum(this, false, mChangeBg == CHANGE_BG, PHOTO_PICK);
                } else {
                    ToastUtil.showShort(this, "权限被拒绝，无法选取图片");
                }
                break;
            case PERMISSION_REQUEST_CAMERA_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    Intent intentCamera = new Intent(GroupHomeActivity.this, CameraActivity.class);
                    startActivityForResult(intentCamera, VEDIO_CAMERA);
                } else {
                    ToastUtil.showLong(this, "权限被拒绝，立即拍摄功能将被禁止，如需要，请手动开启!");
                }
            }
            break;
            case PERMISSION_REQUEST_LOCAL_FILE_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openVideoList();
                } else {
                    ToastUtil.showLong(this, "权限被拒绝，本地导入功能将被禁止，如需要，请手动开启!");
                }
            }
            break;
        }


    }

    /**
     * 本地导入
     */
    private void openVideoList() {
        //打开视频列表
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .isGif(false)// 是否显示gif图片
                .forResult(PictureConfig.CHOOSE_REQUEST, null);//结果回调onActivityResult code
    }

    /**
     * Shows the waiting dialog, then asks the presenter; the reply arrives through notifyGroupHead
     * or getDataFailed, and closeWaitDialog is the view method that hides the dialog again.
     */
    private void httpGetHeadData() {
        showWaitingDialog();
        mvpPresenter.getGpHeadData(mGroupId);
    }

    /**
     * Current group id, which can change after a video switch.
     */
    public String getGroupId() {
        return mGroupId;
    }

    /**
     * Close flag copied in notifyGroupUI; null before the first header arrives.
     */
    public String getCloseFlag() {
        return mCloseFlag;
    }

    /**
     * Returns mUserFlag, the user type copied in notifyGroupUI; null before the first header
     * arrives.
     */
    public String getUserType() {
        return mUserFlag;
    }

    private void notifyGroupUI() {
        // Cover and logo paths are appended to the image host prefix with concat, which throws on
        // null, so the header must carry both. The cover goes through a SimpleTarget because it
        // becomes a view background rather than an image source.
        GlideApp.with(this)
                .asBitmap()
                .load("http://images.app.example/".concat(mGroupHeadData.getCoverImage()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.picture_loading_img)
                .error(R.drawable.picture_loading_img)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Drawable bmpDra = new BitmapDrawable(resource);
                        activity_group_home_relativeLayout.setBackground(bmpDra);
                    }
                });

        GlideApp.with(this)
                .asBitmap()
                .transform(new GlideRoundTransform(this, 6))
                .load("http://images.app.example/".concat(mGroupHeadData.getLogo()))
                .placeholder(R.drawable.mine_icon_logo)
                .error(R.drawable.mine_icon_logo)
                .into(mGroupLogo);
        mTitle.setText(mGroupHeadData.getGpName());
        mTricksName.setText(mGroupHeadData.getGpName());
        mCloseFlag = mGroupHeadData.getCloseFlag();
        mUserFlag = mGroupHeadData.getUserType();
        // The close flag and user type just read are put into the bundle that initFragment gave
        // to DynamicFragment.
        bundle.putString("close", mCloseFlag);
        bundle.putString("user", mUserFlag);
        // The owner of a private group still sees the QR button; other viewers of a private group
        // do not. A permissions value other than "1" to "3" leaves the type icon and QR visibility
        // as they were.
        if (TextUtils.equals("1", mGroupHeadData.getPermissions())) {//1:公开 2：半公开 3社群私密
            mGroupType.setImageResource(R.drawable.label_icon_open);
            mErCode.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("2", mGroupHeadData.getPermissions())) {
            mGroupType.setImageResource(R.drawable.label_icon_close);
            mErCode.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("3", mGroupHeadData.getPermissions())) {//私密群隐藏二维码
            if (TextUtils.equals("1", mGroupHeadData.getUserType())) {
                mErCode.setVisibility(View.VISIBLE);
            } else {
                mErCode.setVisibility(View.GONE);
            }
            mGroupType.setImageResource(R.drawable.label_icon_private);
        }

        // Applied last so the join status and focus flag of the header just stored decide the
        // buttons.
        updatePageOnUser(mGroupHeadData.getUserType());
    }

    /**
     * Owner ("1") gets manage and notice and hides join, follow and the bottom bar. Types 2 to 4
     * show the joined state and follow state, hiding the bottom bar for type 4 only. Types 5 and 6
     * show join and follow; type 5 shows the under-review label when join status is "1". Empty
     * input does nothing, and other numbers change nothing.
     */
    private void updatePageOnUser(String data) {
        if (!TextUtils.isEmpty(data)) {
            Drawable drawable;
            int color;
            int userType = Integer.parseInt(data);
            switch (userType) {
                case 1://圈主
                    mManage.setVisibility(View.VISIBLE);
                    notice.setVisibility(View.VISIBLE);
                    mInviteFriend.setVisibility(View.GONE);
                    mFollow.setVisibility(View.GONE);
                    agh_bottomll.setVisibility(View.GONE);
                    break;
                case 2:
                case 3://社员（粉丝）
                case 4:
                    mManage.setVisibility(View.GONE);
                    notice.setVisibility(View.GONE);
                    mInviteFriend.setVisibility(View.VISIBLE);
                    mFollow.setVisibility(View.VISIBLE);
                    agh_bottomll.setVisibility(userType == 4 ? View.GONE : View.VISIBLE);
                    mInviteFriend.setText("已加群");
                    mInviteFriend.setTextColor(ContextCompat.getColor(this, R.color.content_detail_color));
                    drawable = getResources().getDrawable(R.drawable.mine_icon_win);
                    /// 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mInviteFriend.setCompoundDrawables(null, drawable, null, null);
                    // Focus flag "1" picks the highlighted icon, the followed label and the muted
                    // colour; any other value, including null, shows the not-followed state.
                    if ("1".equals(mGroupHeadData.getFocusFlag())) {
                        drawable = getResources().getDrawable(R.drawable.mine_icon_concern_h);
                    } else {
                        drawable = getResources().getDrawable(R.drawable.mine_icon_concern_n);
                    }
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mFollow.setCompoundDrawables(null, drawable, null, null);
                    mFollow.setText("1".equals(mGroupHeadData.getFocusFlag()) ? "已关注" : "关注");
                    color = "1".equals(mGroupHeadData.getFocusFlag()) ? ContextCompat.getColor(this, R.color.content_detail_color)
                            : ContextCompat.getColor(this, R.color.black_light);
                    mFollow.setTextColor(color);
                    break;
                case 5://未加群（非粉丝）
                    mManage.setVisibility(View.GONE);
                    notice.setVisibility(View.GONE);
                    mInviteFriend.setVisibility(View.VISIBLE);
                    mFollow.setVisibility(View.VISIBLE);
                    agh_bottomll.setVisibility(View.GONE);
                    // Join status "1" means a request is pending, so the button reads under
                    // review, matching the toast inviteFriend shows for the same status.
                    if (TextUtils.equals("1", mGroupHeadData.getJoinStatus())) {
                        mInviteFriend.setText("审核中");
                        drawable = getResources().getDrawable(R.drawable.mine_icon_zadd);
                    } else {
                        mInviteFriend.setText("加群");
                        drawable = getResources().getDrawable(R.drawable.mine_icon_add_n);
                    }
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mInviteFriend.setCompoundDrawables(null, drawable, null, null);
                    mInviteFriend.setTextColor(ContextCompat.getColor(this, R.color.black_light));
                    if ("1".equals(mGroupHeadData.getFocusFlag())) {
                        drawable = getResources().getDrawable(R.drawable.mine_icon_concern_h);
                    } else {
                        drawable = getResources().getDrawable(R.drawable.mine_icon_concern_n);
                    }
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mFollow.setCompoundDrawables(null, drawable, null, null);
                    mFollow.setText("1".equals(mGroupHeadData.getFocusFlag()) ? "已关注" : "关注");
                    color = "1".equals(mGroupHeadData.getFocusFlag()) ? ContextCompat.getColor(this, R.color.content_detail_color)
                            : ContextCompat.getColor(this, R.color.black_light);
                    mFollow.setTextColor(color);
                    break;
                case 6:
                    mManage.setVisibility(View.GONE);
                    notice.setVisibility(View.GONE);
                    mInviteFriend.setVisibility(View.VISIBLE);
                    mFollow.setVisibility(View.VISIBLE);
                    agh_bottomll.setVisibility(View.GONE);
                    mInviteFriend.setText("加群");
                    drawable = getResources().getDrawable(R.drawable.mine_icon_add_n);
                    /// 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mInviteFriend.setCompoundDrawables(null, drawable, null, null);
                    mInviteFriend.setTextColor(ContextCompat.getColor(this, R.color.black_light));
                    if ("1".equals(mGroupHeadData.getFocusFlag())) {
                        drawable = getResources().getDrawable(R.drawable.mine_icon_concern_h);
                    } else {
                        drawable = getResources().getDrawable(R.drawable.mine_icon_concern_n);
                    }
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mFollow.setCompoundDrawables(null, drawable, null, null);
                    mFollow.setText("1".equals(mGroupHeadData.getFocusFlag()) ? "已关注" : "关注");
                    color = "1".equals(mGroupHeadData.getFocusFlag()) ? ContextCompat.getColor(this, R.color.content_detail_color)
                            : ContextCompat.getColor(this, R.color.black_light);
                    mFollow.setTextColor(color);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK results are handled; super.onActivityResult is called in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_CARMERA: // 拍照
                case PHOTO_PICK: { // 从相册中选择
                    // The first selected item is used. Only a compressed result is uploaded, and
                    // its path is kept in filePath so deleteCache can remove it after the upload
                    // reply.
                    selectList = PictureSelector.obtainMultipleResult(intent);
                    LocalMedia media = selectList.get(0);
                    if (media.isCompressed()) {
                        filePath = media.getCompressPath();
                        mvpPresenter.postLogoOrBackGround(mChangeBg, filePath, mGroupId);
                    }
                }
                break;
                case LOCAL_CAMERA:
                    // Both camera codes hand the recorded video to VideoUploadUtil with the
                    // application context.
                    VideoUploadUtil.handleCameraVideo(intent, getApplicationContext());
                    break;
                case VEDIO_CAMERA:
                    //录制视频
                    VideoUploadUtil.handleCameraVideo(intent, getApplicationContext());
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    if (intent != null) {
                        List<LocalMedia> simpleImgList = PictureSelector.obtainMultipleResult(intent);
                        if (simpleImgList != null && simpleImgList.size() > 0) {
                            LocalMedia localMedia = simpleImgList.get(0);
                            String pictureType = localMedia.getPictureType();
                            long duration = localMedia.getDuration();
                            String path = localMedia.getPath();
                            // pictureToVideo returning 2 marks the item as video; other types are
                            // ignored. Durations are in milliseconds: 65432 ms gives videoDate 65
                            // and a label from secToTime(65, true).
                            int mediaType = PictureMimeType.pictureToVideo(pictureType);
                            if (mediaType == 2) {
                                Intent intentVideo = new Intent(GroupHomeActivity.this, PublishVideoActivity.class);
                                // A local bundle for PublishVideoActivity, shadowing the field
                                // that DynamicFragment holds.
                                Bundle bundle = new Bundle();
                                bundle.putString("path", path);
                                int videoDate = (int) (duration / 1000);
                                bundle.putInt("videoDate", videoDate);
                                String videoTime = ScreenUtil.secToTime((int) (duration / 1000), true);
                                bundle.putString("videoTime", videoTime + "");
                                intentVideo.putExtras(bundle);
                                startActivity(intentVideo);
                            }
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * 关闭dialog
     */
    private void closeWaitingDialog() {
        // Safe to call when the dialog was never created, as on pages opened from video.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroyMethod() {
        // Unregisters from EventBus first so no event reaches a page being torn down, then
        // dismisses and clears each dialog and popup. destroyPopupWindow already clears
        // mPopupWindow, so the later check on it finds null.
        super.onDestroyMethod();
        EventBusUtils.unregister(this);
        //退出
        destroyPopupWindow();
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }
        if (mLoginDialog != null) {
            if (mLoginDialog.isShowing()) {
                mLoginDialog.dismiss();
            }
            mLoginDialog = null;
        }
        if (mJoinGroupDialog != null) {
            if (mJoinGroupDialog.isShowing()) {
                mJoinGroupDialog.dismiss();
            }
            mJoinGroupDialog = null;
        }
        if (mShareDialog != null) {
            if (mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
            mShareDialog = null;
        }
        if (mLogoIntroduceDialog != null) {
            if (mLogoIntroduceDialog.isShowing()) {
                mLogoIntroduceDialog.dismiss();
            }
            mLogoIntroduceDialog = null;
        }
        if (mEditIntroduceDialog != null) {
            if (mEditIntroduceDialog.isShowing()) {
                mEditIntroduceDialog.dismiss();
            }
            mEditIntroduceDialog = null;
        }
        if (mAddGroupDialog != null) {
            if (mAddGroupDialog.isShowing()) {
                mAddGroupDialog.dismiss();
            }
            mAddGroupDialog = null;
        }


        if (mErDialog != null) {
            if (mErDialog.isShowing()) {
                mErDialog.dismiss();
            }
            mErDialog = null;
        }


        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
        if (mPublishPopupWindow != null) {
            if (mPublishPopupWindow.isShowing()) {
                mPublishPopupWindow.dismiss();
            }
            mPublishPopupWindow = null;
        }
    }

    /**
     * 设置活动页是否隐藏
     *
     * @param isHide true：隐藏活动页，false：显示活动页
     */
    public void setCampaignHide(boolean isHide) {
        // Hidden gives three tabs, information, dynamic and album; shown gives all four. Titles
        // and fragments are replaced together, a new adapter is set, the tab layout is linked
        // again and indicator margins are reapplied, and the pager returns to the first page.
        fragmentArrayList = new ArrayList<>();
        if (isHide) {
            tabTile = new String[]{"资讯", "动态", "相册"};
            fragmentArrayList.add(groupInfoFragment);
            fragmentArrayList.add(mDynamicFragment);
            fragmentArrayList.add(groupAlbumFragment);
        } else {
            tabTile = new String[]{"活动", "资讯", "动态", "相册"};
            fragmentArrayList.add(groupCampaignFragment);
            fragmentArrayList.add(groupInfoFragment);
            fragmentArrayList.add(mDynamicFragment);
            fragmentArrayList.add(groupAlbumFragment);
        }

        mMyPagerAdapter = new MyPagerAdapter(fragmentManager);
        activity_group_home_viewpager.setAdapter(mMyPagerAdapter);
        activity_group_home_viewpager.addOnPageChangeListener(pageChangeListener);
        activity_group_home_tabLayout.setupWithViewPager(activity_group_home_viewpager);
        activity_group_home_tabLayout.addOnTabSelectedListener(tabSelectedListener);
        activity_group_home_viewpager.setOffscreenPageLimit(3);
        activity_group_home_viewpager.setCurrentItem(0);
        mvpPresenter.setIndicatorMargin(this, activity_group_home_tabLayout, 25, 25);
    }

    /**
     * Called from onDestroyMethod and from the popup's cancel callback.
     */
    private void destroyPopupWindow() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
    }

    /**
     * Exposes the pager so other classes can reach the custom GroupHomeViewPager.
     */
    public GroupHomeViewPager getViewPager() {
        return activity_group_home_viewpager;
    }

    /**
     * 初始化
     */
    private void initView() {
        // Reads the user id, creates the shared bundle before initFragment needs it, and binds the
        // views. Some views get this activity as click listener here and the rest in setListener,
        // which also registers for EventBus. The group id and video flag are read from the intent
        // last, before onCreateMethod calls httpGetHeadData.
        userId = MyApplication.getInstance().getUserID();
        bundle = new Bundle();
        tvMucRoom = (TextView) findViewById(R.id.muc_room);
        tvMucRoom.setOnClickListener(this);
        activity_login_titlebar_back_img = (ImageView)
                findViewById(R.id.activity_login_titlebar_back_img);
        mTitle = (TextView) findViewById(R.id.activity_login_titlebar_title);
        activity_group_home_scrollview = (MyScrollView) findViewById(R.id.activity_group_home_scrollview);
        activity_group_home_viewpager = (GroupHomeViewPager) findViewById(R.id.activity_group_home_viewpager);
        activity_group_home_tabLayout = (TabLayout) findViewById(R.id.activity_group_home_tabLayout);
        mNoConnectLayout = (LinearLayout) findViewById(R.id.data_load_failed);
        mDataLoadView = (DataLoadFailedView) findViewById(R.id.failedView);
        // The reload button repeats the header request and refreshes all four pages, including the
        // campaign page and its tab rebuild.
        mDataLoadView.setReloadVisibility(true);
        mDataLoadView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpGetHeadData();
                refreshFragment(true, true, true, true);
            }
        });


        activity_group_home_relativeLayout = (RelativeLayout) findViewById(R.id.activity_group_home_relativeLayout);

        agh_logo_rl = (RelativeLayout) findViewById(R.id.agh_logo_rl);

        mGroupLogo = (ImageView) findViewById(R.id.group_logo);
        mToolBarLayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
        mGroupType = (ImageView) findViewById(R.id.group_type);
        mInviteFriend = (TextView) findViewById(R.id.invite_friend);
        mFollow = (TextView) findViewById(R.id.follow);
        mShare = (TextView) findViewById(R.id.share);
        mManage = (TextView) findViewById(R.id.manage);
        notice = (TextView) findViewById(R.id.notice);
        mErCode = (ImageView) findViewById(R.id.ercode);
        mErCode.setOnClickListener(this);
        mTricksLayout = (LinearLayout) findViewById(R.id.tricks_layout);
        mTablayout = (LinearLayout) findViewById(R.id.tab_layout);
        agh_bottomll = (LinearLayout) findViewById(R.id.agh_bottomll);
        agh_managell = (LinearLayout) findViewById(R.id.agh_managell);
        agh_noticell = (LinearLayout) findViewById(R.id.agh_noticell);

        mTricksName = (TextView) findViewById(R.id.tricks_name);
        agh_member = (TextView) findViewById(R.id.agh_member);
        agh_post = (TextView) findViewById(R.id.agh_post);

        agh_subGroup = (TextView) findViewById(R.id.agh_subGroup);
        mTricksName.setOnClickListener(this);
        agh_member.setOnClickListener(this);
        agh_post.setOnClickListener(this);
        agh_subGroup.setOnClickListener(this);

        setListener();

        mGroupId = getIntent().getStringExtra("id_group");
        isComeFromVideo = getIntent().getBooleanExtra("from_video_come", false);
    }

    /**
     * Registers with EventBus here, matching the unregister in onDestroyMethod, and attaches the
     * scroll listener that drives the collapsing header.
     */
    private void setListener() {
        activity_login_titlebar_back_img.setOnClickListener(this);
        activity_group_home_relativeLayout.setOnClickListener(this);
        mGroupLogo.setOnClickListener(this);
        mInviteFriend.setOnClickListener(this);
        mFollow.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mManage.setOnClickListener(this);
        notice.setOnClickListener(this);
        agh_managell.setOnClickListener(this);
        agh_noticell.setOnClickListener(this);
        EventBusUtils.register(this);
        activity_group_home_scrollview.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int t, int oldl) {
                LogUtil.i("gfjfgjf", "t: " + t + "-----mTricksLayoutTop: " + mTricksLayoutTop + "------mTricksLayoutHeight: " + mTricksLayoutHeight);
                // t is the vertical scroll offset. At or past mTricksLayoutTop the tab strip is
                // pinned under the toolbar, so the pager and every page get scrolling enabled;
                // below it they are disabled and the outer scroll view does the scrolling.
                if (t >= mTricksLayoutTop) {
                    activity_group_home_viewpager.setFocus(true);
                    if (mDynamicFragment != null) {
                        mDynamicFragment.setLayoutScroll(true);
                    }
                    if (groupInfoFragment != null) {
                        groupInfoFragment.setLayoutScroll(true);
                    }
                    if (groupAlbumFragment != null) {
                        groupAlbumFragment.setLayoutScroll(true);
                    }
                    if (groupCampaignFragment != null) {
                        groupCampaignFragment.setLayoutScroll(true);
                    }

                } else {
                    activity_group_home_viewpager.setFocus(false);
                    if (mDynamicFragment != null) {
                        mDynamicFragment.setLayoutScroll(false);
                    }
                    if (groupInfoFragment != null) {
                        groupInfoFragment.setLayoutScroll(false);
                    }
                    if (groupAlbumFragment != null) {
                        groupAlbumFragment.setLayoutScroll(false);
                    }
                    if (groupCampaignFragment != null) {
                        groupCampaignFragment.setLayoutScroll(false);
                    }

                }
                // Past mTricksTitleTop the toolbar is opaque and the small title replaces the
                // large name. Between zero and that point the toolbar fades in while the name
                // slides and shrinks. At zero the back and QR icons switch to the variants used
                // over the unscrolled header.
                if (t >= mTricksTitleTop) {
                    mToolBarLayout.setBackgroundColor(getResources().getColor(R.color.APP_color));
                    mTitle.setTextColor(getResources().getColor(R.color.white));
                    mTitle.setVisibility(View.VISIBLE);
                    mTricksName.setVisibility(View.GONE);
                } else if (t > 0) {
                    // Example: t 100 with mTricksLayoutTop 400 gives 0.25, so alpha 63 on colour
                    // 224, 31, 84, the name moved up a quarter of mTricksTitleY, and text size 30
                    // - round(250) / 100 = 30 - 2 = 28 through integer division.
                    float persent = ((float) t * 1.0f / mTricksLayoutTop);
                    int color = Color.argb((int) (persent * 255), 224, 31, 84);
                    mToolBarLayout.setBackgroundColor(color);
                    mTitle.setVisibility(View.GONE);
                    mTricksName.setTranslationY(-mTricksTitleY * persent);
                    mTricksName.setTextSize(mTrickTextSize - Math.round((mSacleRate * persent) * 100) / 100);
                    mTricksName.setVisibility(View.VISIBLE);
                    activity_login_titlebar_back_img.setImageResource(R.drawable.btn_back);
                    mErCode.setImageResource(R.drawable.mine_icon_qr);
                } else {
                    activity_login_titlebar_back_img.setImageResource(R.drawable.find_icon_return);
                    mErCode.setImageResource(R.drawable.mine_icon_personal_er);
                }
                // The logo block moves up by the full scroll offset at every position, including
                // past the pinning point.
                agh_logo_rl.setTranslationY(-t);
            }

            @Override
            public void onTouchUp() {

            }

            @Override
            public void onTouchDown() {

            }
        });
    }


}
