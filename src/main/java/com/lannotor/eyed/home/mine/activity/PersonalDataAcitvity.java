/*
 * Shows a user's profile page: a header with cover, avatar, name, gender, signature, city,
 * community counts and labels, above a paged list of timeline posts. Whether userId equals
 * othersId (the viewer is looking at their own page) decides which controls are enabled, which
 * label adapters exist and what each header click leads to. onCreateMethod builds the header and
 * adapters, then sends the profile request and the first timeline page request without waiting on
 * either. The profile response fills the shared result field that later clicks and event handlers
 * read. Nickname, signature and city edits go through dialogs to one update request chosen by
 * eventName. Avatar and cover changes go through a picker, a credential request and a storage
 * upload, and EventBus events from other screens patch the header or timeline rows in place.
 */
package com.lannotor.eyed.home.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MainActivity;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.label.PersonalLabelAdapter;
import com.lannotor.eyed.common.ossHelper.OssService;
import com.lannotor.eyed.common.ossHelper.STSGetter;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.utils.UploadPicUtils;
import com.lannotor.eyed.common.utils.VideoUploadUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonPopupWindow;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.FunctionKeyPopupWindow;
import com.lannotor.eyed.common.views.dialog.AddFriendTipDialog;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.EditNameDialog;
import com.lannotor.eyed.common.views.dialog.JoinGroupDialog;
import com.lannotor.eyed.common.views.dialog.LoginDialog;
import com.lannotor.eyed.common.views.dialog.NoGroupTipDialog;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.activity.AddedCommunityActivity;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.activity.ManagementCommunityActivity;
import com.lannotor.eyed.home.home.activity.MineCommunityActivity;
import com.lannotor.eyed.home.home.adapter.PersonalDataAdapter;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.home.utils.ImmersedStatusbarUtil;
import com.lannotor.eyed.home.message.FragmentMessage;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.mine.entity.JoinedTheCommunityData;
import com.lannotor.eyed.home.mine.entity.Labels;
import com.lannotor.eyed.home.mine.entity.PersonTimeFlowData;
import com.lannotor.eyed.home.mine.entity.PersonalInfoData;
import com.lannotor.eyed.home.mine.entity.UpdateImgAddParms;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.home.upload.activity.CameraActivity;
import com.lannotor.eyed.home.upload.activity.PublishVideoActivity;
import com.lannotor.eyed.home.upload.view.PictureSelector;
import com.lannotor.eyed.version3.view.mine.activity.CollectionActivity;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * describe：个人主页界面
 */

public class PersonalDataAcitvity extends BaseActivity implements OnLoadmoreListener,
        OnRefreshListener {

    /**
     * Tag for every LogUtil call in this activity.
     */
    private final String TAG = PersonalDataAcitvity.class.getSimpleName();
    private LinearLayout apd_rcll; //加载成功时显示的界面
    private DataLoadFailedView mFaildView; //加载失败时显示的界面
    private RecyclerView apd_rc;
    private RefreshLayout apd_sRefresh;
    public HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    /**
     * Passed to requestPermissions by video(); onRequestPermissionsResult matches it.
     * PHOTO_CARMERA (1), PHOTO_PICK (2) and PERMISSION_REQUEST_LOCAL_FILE_CODE are also used as
     * permission request codes in that same switch, so all four values must stay distinct.
     */
    private final int PERMISSION_REQUEST_CAMERA_CODE = 11; //相机权限请求码
    private final int PERMISSION_REQUEST_LOCAL_FILE_CODE = 12; //本地导入权限请求码
    /**
     * Set by onRefresh, onLoadmore and the timeline reload event. The timeline callbacks read it
     * to choose between replacing and appending rows, to decide whether to roll back current, and
     * to pick which refresh indicator to finish.
     */
    private boolean isLoadMore = false;    //为了区分是上拉加载更多还是重新刷新
    /**
     * Read once in initView and again on the re-login event. Compared with othersId throughout to
     * tell the own page from someone else's; initData, refershUi and the click handlers treat the
     * empty string as "not signed in". It is dereferenced with equals, so it must not be null.
     */
    private String userId;   //自己的用户id
    /**
     * Comes from the "id_others" intent extra that enterPersonalDataAcitvity puts in. When it
     * equals userId, the page is the viewer's own and becomes editable.
     */
    private String othersId;     //他人的用户id
    /**
     * Set to true when the profile's friend flag is "1" or after a successful accept, and set back
     * to false after a successful delete. addOrDeleteFriends uses it to choose between deleting
     * and sending an add request.
     */
    private boolean isFriend = false;
    /**
     * One-based page index for the timeline request. onRefresh and the reload event reset it to 1,
     * and onLoadmore raises it before the request. It is lowered by one when a load-more request
     * errors, and after any response whose code is not "0000".
     */
    private int current = 1;

    /**
     * Backing list for PersonalDataAdapter, which receives the same instance at construction. The
     * timeline callback clears or appends to it, and event codes 16 and 4 index into it with
     * adapter.clickPosition.
     */
    private List<PersonTimeFlowData.Result> dataList = new ArrayList<>();
    /**
     * Given to the interest label adapter at construction. refershUi then passes the server's
     * lists to refreshData instead of filling this one.
     */
    private List<Labels> interestList = new ArrayList<>();
    private List<Labels> abilityList = new ArrayList<>();

    private OthersMorePopupWindow othersMorePopupWindow;
    private SelfMorePopupWindow selfMorePopupWindow;
    /**
     * The last successfully parsed profile response. The viewer activity launched from the cover
     * and avatar clicks on others' pages reads its result.
     */
    private PersonalInfoData personalInfoData;
    private PersonTimeFlowData personTimeFlowData;
    /**
     * Payload of the last profile response, cached by refershUi. Header clicks, the others-more
     * popup, the friend callbacks and event code 3 all read or update its flags and counts. It
     * stays null until the first successful profile response arrives.
     */
    private PersonalInfoData.Result result;
    /**
     * Owns the timeline rows. The RecyclerView itself gets mHeaderAndFooterWrapper, so data
     * changes must also notify the wrapper.
     */
    private PersonalDataAdapter adapter;    //时光流(个人动态)
    private LoginDialog mLoginDialog;   //登陆提示弹窗
    private AddFriendTipDialog mAddFriendTipDialog; //添加好友提示弹窗
    private ShareDialog mShareDialog;       //分享弹窗
    private PersonalLabelAdapter interestAapter; //兴趣标签
    private PersonalLabelAdapter abilityAdapter; //特长标签
    /**
     * The single waiting dialog shared by every request in this activity. loadDialog and
     * showWaitingDialog show it, and each request's onFinished (or closeDialog) hides it.
     */
    private WaitingDataDialog dialog;    //弹框提示
    private JoinGroupDialog joinGroupDialog;  //加入群提示弹窗
    private FunctionKeyPopupWindow mPopupWindow;
    private NoGroupTipDialog mNoGroupTipDialog;    //没有创建或者没有加入社群提示弹窗
    private CommonPopupWindow commonPopupWindow;
    private EditNameDialog editNameDialog; //编辑昵称dialog
    private EditIntroduceDialog editIntroduceDialog; //编辑个性签名dialog
    private OssService ossService;
    private LinearLayout mManageLayout;         //管理控制布局
    private LinearLayout pdh_editNamell;        //编辑昵称点击区域
    private LinearLayout pdh_signaturell;       //编辑签名点击区域
    private LinearLayout pdh_locationll;        //编辑城市点击区域
    private LinearLayout apd_sharell;           //分享发布点击区域
    private ImageView activity_personal_data_bg_img;  //封面背景
    private ImageView activity_personal_data_photo_img; //头像
    private ImageView apd_shareHeadImg;        //分享头像
    private ImageView pdh_sex;
    private ImageView pdh_editName;            //编辑昵称图标
    private ImageView pdh_editSignature;       //编辑签名图标
    private ImageView pdh_editLocation;        //编辑城市图标
    private ImageView pdh_postVideos;          //发布视频
    private TextView activity_personal_data_name_text;
    private TextView apd_add_friends;           //添加好友
    private TextView pdh_share;                 //分享
    private TextView apd_chat;                  //聊天
    private TextView apd_more;                  //更过跟个人主页有关的操作
    private TextView pdh_signature;
    private TextView pdh_creatCommunityNum;
    private TextView pdh_joinCommunityNum;
    private TextView pdh_location;
    private TextView pdh_noLabelTv;
    private RecyclerView pdh_interestRv; //兴趣标签布局
    private RecyclerView pdh_abilityRv;  //特长标签布局
    /**
     * Values stored in eventName. CHANGE_BG and CHANGE_HEADIMG choose which image setPicToView
     * uploads. MODIFY_NICKNAME, MODIFY_SIGNATURE and MODIFY_CITY choose which field
     * modifyPersonalInfo sends and how its success is shown.
     */
    private static final int CHANGE_BG = 4;
    private static final int CHANGE_HEADIMG = 5;
    private static final int MODIFY_NICKNAME = 6;
    private static final int MODIFY_SIGNATURE = 7;
    private static final int MODIFY_CITY = 8;
    /**
     * Activity request codes matched in onActivityResult. VEDIO_CAMERA (10) is also the literal 10
     * used when the camera is started after a permission grant.
     */
    private static final int LOCAL_CAMERA = 9;
    private static final int PHOTO_CARMERA = 1;
    private static final int PHOTO_PICK = 2;
    private static final int VEDIO_CAMERA = 10;
    /**
     * The edit action the user chose last. It is set on click, before the dialog or picker opens,
     * and is read again only when the asynchronous update or upload answers, not captured when the
     * request is sent.
     */
    private int eventName;
    /**
     * Cover path, avatar path, gender and birthday cached from the profile. Uploads and events
     * keep them up to date so the modify-info screen receives current values.
     */
    private String coverPath;
    private String headImgPath;
    private String sex;
    private String birthday;
    /**
     * Filled from PictureSelector results for camera and album picks; only its first item is used.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Shared handler for FunctionKeyPopupWindow. Choice 0 records a short clip through video(),
     * choice 1 picks a stored video through selectVedio(), and any value dismisses the popup.
     */
    private FunctionKeyPopupWindow.FunctionClick functionClick = new FunctionKeyPopupWindow.FunctionClick() {

        @Override
        public void onClick(int func) {
            if (func == 0) {
                //小视频
                video();
            } else if (1 == func) {
                //视频
                selectVedio();
            }
            mPopupWindow.dismiss();
        }
    };

    /**
     * Starts this screen for the given user id. Passing the signed-in user's own id opens the
     * editable own page.
     */
    public static void enterPersonalDataAcitvity(Context mContext, String othersId) {
        Intent m = new Intent(mContext, PersonalDataAcitvity.class);
        m.putExtra("id_others", othersId);
        mContext.startActivity(m);
    }

    /**
     * Order matters here. initView reads the ids and builds the header views that initData
     * toggles. loadDialog shows the waiting dialog before PersonalData, whose onFinished dismisses
     * it; the timeline request does not touch it.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil preferencesUtils, FragmentManager mFragmentManager, Bundle mBundle) {
        setContentView(R.layout.activity_personal_data);
        setContentTitle("个人主页");
        View viewById = findViewById(R.id.activity_personal_data_layout);
        // Adjusts the root layout for the immersive status bar once the content view exists.
        ImmersedStatusbarUtil.initAfterSetContentView(this, viewById);
        initView();
        initData();
        loadDialog();
        PersonalData();
        getListPersonTimeFlow();
    }

    /**
     * Creates the waiting dialog lazily and reuses it afterwards. Callers show it just before a
     * request whose onFinished dismisses it.
     */
    private void loadDialog() {
        if (dialog == null) {
            dialog = new WaitingDataDialog(PersonalDataAcitvity.this);
        }
        dialog.show();

    }

    private void initView() {
        // Paired with the unregister in onDestroyMethod; events reach onEventMainThread while the
        // activity is registered.
        EventBusUtils.register(PersonalDataAcitvity.this);

        othersId = getIntent().getStringExtra("id_others");
        userId = MyApplication.getInstance().getUserID();
        apd_rcll = (LinearLayout) findViewById(R.id.apd_rcll);
        apd_rc = (RecyclerView) findViewById(R.id.apd_rc);
        apd_sRefresh = (RefreshLayout) findViewById(R.id.apd_sRefresh);
        mFaildView = (DataLoadFailedView) findViewById(R.id.apd_failedView);
        // Reload checks connectivity first. When online, it shows the waiting dialog and runs a
        // full refresh, which resets paging and refetches both the profile and the first timeline
        // page.
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetConnected(PersonalDataAcitvity.this)) {
                    ToastUtil.showShort(PersonalDataAcitvity.this, "网络不可用！");
                } else {
                    loadDialog();
                    onRefresh(apd_sRefresh);
                }
            }
        });
        // This activity is both the pull-to-refresh and the auto load-more listener. onRefresh and
        // onLoadmore drive all paging.
        apd_sRefresh.setEnableRefresh(true);
        apd_sRefresh.setEnableAutoLoadmore(true);
        apd_sRefresh.setOnLoadmoreListener(this);
        apd_sRefresh.setOnRefreshListener(this);
        apd_rc.setLayoutManager(new LinearLayoutManager(this));
        // Must run before setAdapter because it creates mHeaderAndFooterWrapper, and without it
        // setAdapter would receive null.
        initHeaderAndFooter(); //添加顶部view
        apd_rc.setAdapter(mHeaderAndFooterWrapper);
    }

    private void initHeaderAndFooter() {

        // The boolean tells the adapter whether the rows belong to the viewer. The wrapper draws
        // the header view ahead of the adapter's timeline rows.
        adapter = new PersonalDataAdapter(this, dataList, userId.equals(othersId));
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        // Inflated with a null parent, so the root's XML layout parameters are dropped. The next
        // two lines set full width and content height explicitly.
        View inflate = LayoutInflater.from(this).inflate(R.layout.personal_data_headview, null);
        LinearLayout.LayoutParams inParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inflate.setLayoutParams(inParams);
        activity_personal_data_bg_img = (ImageView) inflate.findViewById(R.id.activity_personal_data_bg_img);
        activity_personal_data_photo_img = (ImageView) inflate.findViewById(R.id.activity_personal_data_photo_img);
        activity_personal_data_name_text = (TextView) inflate.findViewById(R.id.activity_personal_data_name_text);
        apd_add_friends = (TextView) inflate.findViewById(R.id.apd_add_friends);
        pdh_share = (TextView) inflate.findViewById(R.id.pdh_share);
        apd_chat = (TextView) inflate.findViewById(R.id.apd_chat);
        apd_more = (TextView) inflate.findViewById(R.id.apd_more);
        mManageLayout = (LinearLayout) inflate.findViewById(R.id.manage_layout);
        pdh_signature = (TextView) inflate.findViewById(R.id.pdh_signature);
        pdh_creatCommunityNum = (TextView) inflate.findViewById(R.id.pdh_creatCommunityNum);
        pdh_joinCommunityNum = (TextView) inflate.findViewById(R.id.pdh_joinCommunityNum);
        pdh_location = (TextView) inflate.findViewById(R.id.pdh_location);
        pdh_noLabelTv = (TextView) inflate.findViewById(R.id.pdh_noLabelTv);
        // Every header view registers this activity as its click listener, and OnClickView
        // dispatches on the view id.
        pdh_noLabelTv.setOnClickListener(this);
        apd_sharell = (LinearLayout) inflate.findViewById(R.id.apd_sharell);
        pdh_signaturell = (LinearLayout) inflate.findViewById(R.id.pdh_signaturell);
        pdh_editNamell = (LinearLayout) inflate.findViewById(R.id.pdh_editNamell);
        pdh_locationll = (LinearLayout) inflate.findViewById(R.id.pdh_locationll);
        apd_shareHeadImg = (ImageView) inflate.findViewById(R.id.apd_shareHeadImg);
        pdh_editName = (ImageView) inflate.findViewById(R.id.pdh_editName);
        pdh_editSignature = (ImageView) inflate.findViewById(R.id.pdh_editSignature);
        pdh_editLocation = (ImageView) inflate.findViewById(R.id.pdh_editLocation);
        pdh_sex = (ImageView) inflate.findViewById(R.id.pdh_sex);
        pdh_postVideos = (ImageView) inflate.findViewById(R.id.pdh_postVideos);
        pdh_interestRv = (RecyclerView) inflate.findViewById(R.id.pdh_interestRv);
        pdh_abilityRv = (RecyclerView) inflate.findViewById(R.id.pdh_abilityRv);

        activity_personal_data_bg_img.setOnClickListener(this);
        activity_personal_data_photo_img.setOnClickListener(this);
        apd_add_friends.setOnClickListener(this);
        pdh_share.setOnClickListener(this);
        apd_chat.setOnClickListener(this);
        apd_more.setOnClickListener(this);
        pdh_editNamell.setOnClickListener(this);
        pdh_signaturell.setOnClickListener(this);
        pdh_editNamell.setOnClickListener(this);
        pdh_creatCommunityNum.setOnClickListener(this);
        pdh_joinCommunityNum.setOnClickListener(this);
        pdh_locationll.setOnClickListener(this);
        pdh_postVideos.setOnClickListener(this);
        apd_sharell.setOnClickListener(this);

        // The edit areas start disabled so another user's page cannot be edited. initData enables
        // them only when the ids match.
        pdh_editNamell.setEnabled(false);    //默认他人主页,编辑昵称按钮不可点击
        pdh_signaturell.setEnabled(false);   //默认他人主页,编辑签名按钮不可点击
        pdh_locationll.setEnabled(false);    //默认他人主页,编辑城市按钮不可点击
        // Turning focus off on both label lists keeps them from taking focus and scrolling the
        // outer list while they lay out.
        pdh_interestRv.setFocusable(false);  //此项和下面recyclerview一起设置，解决滚动冲突
        pdh_abilityRv.setFocusable(false);
        apd_sharell.setVisibility(View.GONE);     // 默认隐藏分享和发布
        // One span laid out horizontally gives a single row of labels that scrolls sideways.
        StaggeredGridLayoutManager interestRvManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        pdh_interestRv.setLayoutManager(interestRvManager);

        StaggeredGridLayoutManager abilityRvManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        pdh_abilityRv.setLayoutManager(abilityRvManager);

        // The header is attached last, once every view in it is bound and configured.
        mHeaderAndFooterWrapper.addHeaderView(inflate);   //添加顶部view
    }

    /**
     * Sets up own-page or other-page mode. The own page shows the edit icons and the share area
     * and creates both label adapters with the "my_" keys. Another user's page uses "others"
     * adapters. When signed out, no interest adapter is created and the interest list is hidden,
     * which is why refershUi's signed-out branch touches only abilityAdapter. The re-login event
     * runs this method again to rebuild the adapters for the new userId.
     */
    private void initData() {
        if (userId.equals(othersId)) {   //本人
            pdh_editName.setVisibility(View.VISIBLE);
            apd_sharell.setVisibility(View.VISIBLE);
            pdh_editSignature.setVisibility(View.VISIBLE);
            pdh_editLocation.setVisibility(View.VISIBLE);
            pdh_interestRv.setVisibility(View.VISIBLE);
            pdh_editNamell.setEnabled(true);
            pdh_signaturell.setEnabled(true);
            pdh_locationll.setEnabled(true);
            interestAapter = new PersonalLabelAdapter(this, interestList, "my_interest");
            pdh_interestRv.setAdapter(interestAapter);

            abilityAdapter = new PersonalLabelAdapter(this, abilityList, "my_ability");
            pdh_abilityRv.setAdapter(abilityAdapter);
        } else {
            // An empty userId means nobody is signed in; only ability labels are shown in that
            // case.
            if (userId.equals("")) {
                pdh_interestRv.setVisibility(View.GONE);
                abilityAdapter = new PersonalLabelAdapter(this, abilityList, "others");
                pdh_abilityRv.setAdapter(abilityAdapter);
            } else {
                pdh_interestRv.setVisibility(View.VISIBLE);

                interestAapter = new PersonalLabelAdapter(this, interestList, "others");
                pdh_interestRv.setAdapter(interestAapter);

                abilityAdapter = new PersonalLabelAdapter(this, abilityList, "others");
                pdh_abilityRv.setAdapter(abilityAdapter);
            }
        }
    }

    /*
   * 根据请求到得数据来调用此方法显示哪个界面
   * true  加载成功
   * false 加载失败
   * */
    private void setLayoutVisibility(boolean isSuccess, boolean isShowImg) {

        // Switches between the content area and the failure view. isShowImg picks the network icon
        // and shows the reload button, otherwise the empty-content icon is used; every call in
        // this activity passes true.
        apd_rcll.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isShowImg);
        mFaildView.setImage(isShowImg ? R.drawable.icon_network_not : R.drawable.icon_content_not);
    }


    /**
     * 个人数据
     */
    private void PersonalData() {
        // Profile request. anotherUserId is added only when viewing someone else, so the own page
        // sends just the viewer's id.
        RequestParams params = new RequestParams("https://api.sample.example/v3/mine/selectUser");
        params.addBodyParameter("userId", userId);
        if (!userId.equals(othersId)) {
            params.addBodyParameter("anotherUserId", othersId);
        }
        params.addBodyParameter("deviceId", MyApplication.getInstance().getDeviceID());
        // Reads the token from shared preferences; the timeline request gets it from MyApplication
        // instead.
        params.addBodyParameter("token", (String) SharedPreferencesUtil.getInstance().get(PersonalDataAcitvity.this, "token", ""));

        LogUtil.i(TAG, "个人信息请求入参--->" + params.getUri());
        // onFinished runs after success, error or cancel, so the waiting dialog shown before this
        // request is always dismissed.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // A network or HTTP failure replaces the content with the failure view, which
                // offers reload.
                LogUtil.i(TAG, "个人信息返回错误--->" + arg0.toString());
                // 加载失败，显示加载失败界面
                setLayoutVisibility(false, true);
            }

            @Override
            public void onFinished() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String arg0) {
                LogUtil.i(TAG, "个人信息返回数据为--->" + arg0);
                // An empty body shows the failure view. A body that is not valid JSON is only
                // printed; no view changes, and onFinished still dismisses the dialog.
                if (!TextUtils.isEmpty(arg0)) {
                    try {
                        JSONObject jsonObject = new JSONObject(arg0);
                        String code = jsonObject.getString("code");
                        // "0000" is the success code. The body is parsed again with Gson into
                        // PersonalInfoData before refershUi copies its result into the header.
                        if (code.equals("0000")) {
                            // 加载成功，显示正常内容界面
                            setLayoutVisibility(true, true);
                            personalInfoData = GsonUtil.jsonToBean(arg0, PersonalInfoData.class);
                            refershUi();
                        } else {
                            // 加载失败，显示加载失败界面
                            setLayoutVisibility(false, true);
                            // Any other code shows the failure view together with the server's msg
                            // text.
                            ToastUtil.showShort(PersonalDataAcitvity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 加载失败，显示加载失败界面
                    setLayoutVisibility(false, true);
                }

            }
        });

    }

    /**
     * 获取个人主页时光流
     */
    private void getListPersonTimeFlow() {
        // Timeline request. num is 0 on the own page and 1 on others', and each page holds up to
        // 10 items at index current.
        RequestParams params = new RequestParams("https://api.sample.example/v3/mine/listPersonTimeFlow.do");
        if (userId.equals(othersId)) {
            params.addParameter("num", 0);
        } else {
            params.addParameter("num", 1);
        }
        params.addParameter("userId", userId);
        params.addParameter("searchUserId", othersId);
        params.addParameter("current", current);
        params.addParameter("length", 10);
        params.addParameter("deviceId", MyApplication.getInstance().getDeviceID());
        params.addParameter("token", MyApplication.getInstance().getToken());

        LogUtil.i(TAG, "时光流入参--->" + params.getUri());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LogUtil.i(TAG, "时光流错误--->" + arg0.toString());
                // A failed load-more takes back the increment from onLoadmore, so the next pull
                // asks for the same page again.
                if (isLoadMore) {
                    current -= 1;
                }
            }

            @Override
            public void onFinished() {
                // Finishes the indicator that started this request, so the refresh or load-more
                // spinner stops on every outcome.
                if (isLoadMore) {
                    apd_sRefresh.finishLoadmore();
                } else {
                    apd_sRefresh.finishRefresh();
                }
            }

            @Override
            public void onSuccess(String arg0) {
                LogUtil.i(TAG, "时光流返回数据为--->" + arg0);
                if (!TextUtils.isEmpty(arg0)) {
                    try {
                        JSONObject jsonObject = new JSONObject(arg0);
                        String code = jsonObject.getString("code");
                        if (code.equals("0000")) {
                            personTimeFlowData = GsonUtil.jsonToBean(arg0, PersonTimeFlowData.class);
                            // A non-empty page is either a refresh, which clears the list and
                            // re-enables load-more, or a load-more, which appends. Example: a
                            // refresh of page 1 returns 10 items, giving 10 rows; page 2 returns
                            // 4, giving 14; page 3 returns 0, so load-more is marked finished and
                            // current stays 3.
                            if (personTimeFlowData.getResult().size() > 0) {
                                //有数据
                                if (!isLoadMore) {    //刷新
                                    dataList.clear();
                                    apd_sRefresh.setLoadmoreFinished(false);
                                    apd_sRefresh.setEnableLoadmore(true);
                                }
                                dataList.addAll(personTimeFlowData.getResult());
                                // The adapter gets the same list instance back. The wrapper is
                                // notified too, because it is what the RecyclerView observes.
                                adapter.refreshData(dataList);
                                mHeaderAndFooterWrapper.notifyDataSetChanged();
                            } else {
                                //没数据
                                if (isLoadMore) {    //加载更多
                                    apd_sRefresh.setLoadmoreFinished(true);
                                } else {
                                    // An empty first page turns load-more off entirely. Only a
                                    // later non-empty refresh turns it back on.
                                    apd_sRefresh.setEnableLoadmore(false);
                                }
                            }
                        } else {
                            // Any code other than "0000" lowers current, in refresh mode as well
                            // as load-more.
                            current -= 1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        isLoadMore = false;
        current = 1;
        PersonalData();
        getListPersonTimeFlow();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        isLoadMore = true;
        current = current + 1;
        getListPersonTimeFlow();
    }

    /**
     * Fills the header from the profile payload. The cover, avatar, gender and birthday are cached
     * first so the modify-info screen and later clicks can use them.
     */
    private void refershUi() {
        result = personalInfoData.getResult();
        // 缓存个人数据
        coverPath = result.getBackgroundImage();
        headImgPath = result.getLogo();
        sex = result.getGender();
        birthday = result.getBirthday();


        // Image loads are skipped once the activity is finishing or destroyed, because Glide
        // refuses to start a load bound to a destroyed activity.
        if (!isFinishing() && !isDestroyed()) {
            // The full URL is a fixed image host followed by the relative path the server
            // returned; placeholder and error both use the loading drawable.
            GlideApp.with(this).asBitmap().load("http://img.sample.example/" + result.getBackgroundImage()).placeholder(R.drawable.picture_loading_img).error(R.drawable.picture_loading_img).dontAnimate().into(activity_personal_data_bg_img);
        }

        if (!isFinishing() && !isDestroyed()) {
            GlideApp.with(this).asBitmap().load("http://img.sample.example/" + result.getLogo()).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).dontAnimate().into(activity_personal_data_photo_img);
            // The share-area avatar is only loaded on the own page, where initData made that area
            // visible.
            if (userId.equals(othersId)) {    //本人
                GlideApp.with(this).asBitmap().load("http://img.sample.example/" + result.getLogo()).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).dontAnimate().into(apd_shareHeadImg);
            }
        }

        // An empty value or "保密" hides the gender icon. "男" and "女" pick their icons, and any
        // other value leaves the icon as it was.
        if (TextUtils.isEmpty(result.getGender()) || result.getGender().equals("保密")) {
            pdh_sex.setVisibility(View.GONE);
        } else {
            if (result.getGender().equals("男")) {
                pdh_sex.setBackgroundResource(R.drawable.mine_icon_man);
            } else if (result.getGender().equals("女")) {
                pdh_sex.setBackgroundResource(R.drawable.mine_icon_woman);
            }
        }

        // Stores the gender of the profile being shown under user_sex, on own and others' pages
        // alike.
        SharedPreferencesUtil.getInstance().put(this, "user_sex", result.getGender());

        if (!TextUtils.isEmpty(result.getNickName())) {
            activity_personal_data_name_text.setText(result.getNickName());
        } else {
            activity_personal_data_name_text.setText("");
        }

        // Friend state is shown only for a signed-in viewer on someone else's page. "1" marks an
        // existing friend and sets isFriend, "2" shows the pending state, and any other flag
        // leaves the button as inflated.
        if (!TextUtils.isEmpty(userId) && !userId.equals(othersId)) {
            if (result.getFriendFlag().equals("1")) {  //已经是好友
                isFriend = true;
                apd_add_friends.setText("已是好友");
                apd_add_friends.setTextColor(ContextCompat.getColor(PersonalDataAcitvity.this, R.color.content_detail_color));
                apd_add_friends.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(PersonalDataAcitvity.this, R.drawable.mine_icon_dfriends), null, null);   //只放上面
            } else if (result.getFriendFlag().equals("2")) {
                apd_add_friends.setText("添加中...");
                apd_add_friends.setTextColor(ContextCompat.getColor(PersonalDataAcitvity.this, R.color.APP_color));
                apd_add_friends.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(PersonalDataAcitvity.this, R.drawable.mine_icon_addition), null, null);   //只放上面
            }
        }

        // An empty signature clears the text so the hint "个性说明" shows instead.
        if (!TextUtils.isEmpty(result.getPersonalSignature())) {
            pdh_signature.setText(result.getPersonalSignature());
        } else {
            pdh_signature.setText("");
            pdh_signature.setHint("个性说明");
        }

        // The counts are strings from the server. The same values are compared with "0" by the
        // community clicks to decide between a toast and navigation.
        if (userId.equals(othersId)) {
            pdh_creatCommunityNum.setText("我创建的社群" + " (" + result.getCreateNum() + ")");
            pdh_joinCommunityNum.setText("我加入的社群" + " (" + result.getJoinNum() + ")");
        } else {
            pdh_creatCommunityNum.setText("TA创建的社群" + " (" + result.getCreateNum() + ")");
            pdh_joinCommunityNum.setText("TA加入的社群" + " (" + result.getJoinNum() + ")");
        }

        if (TextUtils.isEmpty(result.getCity())) {
            pdh_location.setText("");
            pdh_location.setHint("填写您的城市");
        } else {
            pdh_location.setText(result.getCity());
        }
        // Stores the displayed city under user_location, on own and others' pages alike.
        SharedPreferencesUtil.getInstance().put(this, "user_location", result.getCity());

        // Signed out: only ability labels matter, and the no-label tip shows when there are none.
        // Signed in: the tip shows only when both lists are empty, and each list is shown or
        // hidden on its own. Example: 0 interests and 3 abilities hides the interest list, shows
        // the ability list and hides the tip.
        if (userId.equals("")) {
            if (result.getAbilityLabel().size() > 0) {
                pdh_abilityRv.setVisibility(View.VISIBLE);
                pdh_noLabelTv.setVisibility(View.GONE);
                abilityAdapter.refreshData(result.getAbilityLabel());
            } else {
                pdh_abilityRv.setVisibility(View.GONE);
                pdh_noLabelTv.setVisibility(View.VISIBLE);
            }

        } else {

            if (result.getInterestLabel().size() > 0 || result.getAbilityLabel().size() > 0) {
                pdh_noLabelTv.setVisibility(View.GONE);

                if (result.getInterestLabel().size() > 0) {
                    pdh_interestRv.setVisibility(View.VISIBLE);
                    interestAapter.refreshData(result.getInterestLabel());
                } else {
                    pdh_interestRv.setVisibility(View.GONE);
                }

                if (result.getAbilityLabel().size() > 0) {
                    pdh_abilityRv.setVisibility(View.VISIBLE);
                    abilityAdapter.refreshData(result.getAbilityLabel());
                } else {
                    pdh_abilityRv.setVisibility(View.GONE);
                }

            } else {
                pdh_interestRv.setVisibility(View.GONE);
                pdh_abilityRv.setVisibility(View.GONE);
                pdh_noLabelTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 点击事件处理
     *
     * @param v
     */
    @Override
    public void OnClickView(View v) {
        // The base handling runs first; this switch then dispatches on the header and dialog view
        // ids.
        super.OnClickView(v);
        switch (v.getId()) {
            case R.id.activity_personal_data_bg_img:
                // On the own page, the cover opens the photo picker. eventName is set right after
                // changePhoto returns; the picker reads it only when an item is tapped, so it is
                // already CHANGE_BG by then.
                if (userId.equals(othersId)) {
                    changePhoto();
                    eventName = CHANGE_BG;
                } else {
                    //根据不同人的用户ID 显示不同的图像
                    int position = 0;
                    // On someone else's page, the cover opens a full-screen viewer with a one-item
                    // URL list at index 0. This uses the loaded profile payload.
                    Intent intent = new Intent(PersonalDataAcitvity.this, ShowPictureActivity.class);
                    ArrayList<CharSequence> urlsList = new ArrayList<>();
                    urlsList.add("http://img.sample.example/".concat(personalInfoData.getResult().getBackgroundImage()));
                    intent.putCharSequenceArrayListExtra("image_urls", urlsList);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
                break;
            case R.id.activity_personal_data_photo_img:
                // Same split as the cover: the own page picks a new avatar, another user's page
                // views theirs full screen.
                if (userId.equals(othersId)) {
                    changePhoto();
                    eventName = CHANGE_HEADIMG;
                } else {
                    //根据不同人的用户ID 显示不同的图像
                    int position = 0;
                    Intent intent = new Intent(PersonalDataAcitvity.this, ShowPictureActivity.class);
                    ArrayList<CharSequence> urlsList = new ArrayList<>();
                    urlsList.add("http://img.sample.example/".concat(personalInfoData.getResult().getLogo()));
                    intent.putCharSequenceArrayListExtra("image_urls", urlsList);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
                break;

            case R.id.pdh_editNamell:
                // Nickname and city share one EditNameDialog instance. Title, length limit,
                // default text, hint and both listeners are set again on every open so the
                // previous use leaves nothing behind.
                eventName = MODIFY_NICKNAME;
                if (editNameDialog == null) {
                    editNameDialog = new EditNameDialog(PersonalDataAcitvity.this);
                }
                editNameDialog.setTitle("编辑昵称");
                editNameDialog.setMaxLength(20);
                editNameDialog.setEditDefault(activity_personal_data_name_text.getText().toString());
                editNameDialog.setHint("");
                editNameDialog.setCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                editNameDialog.setQueryListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty nickname is rejected with a toast and the dialog stays open.
                        // Otherwise the update request is sent and the dialog closes.
                        if (TextUtils.isEmpty(editNameDialog.getEditContent())) {
                            ToastUtil.showShort(PersonalDataAcitvity.this, "昵称不能为空");
                        } else {
                            loadDialog();
                            modifyPersonalInfo();
                            editNameDialog.dismiss();
                        }
                    }
                });
                editNameDialog.show();
                break;
            case R.id.apd_add_friends:   //添加好友
                // When signed out, DialogUtil builds the login prompt; onDestroyMethod closes it
                // through DialogUtil.closeLoginDialog.
                if (userId.equals("")) {
                    mLoginDialog = DialogUtil.notLoginDialog(PersonalDataAcitvity.this, R.drawable.mine_popover_login, "您还没有登录", "请先登录/注册再进行此操作");
                } else {
                    // On the own page this button leads to communities. It opens the
                    // added-community screen when both counts are "0", otherwise the group
                    // management screen.
                    if (userId.equals(othersId)) {   //本人
                        if (result.getCreateNum().equals("0") && result.getJoinNum().equals("0")) {
                            AddedCommunityActivity.enterAddedCommunityActivity(PersonalDataAcitvity.this, false);
                        } else {
                            SameGroupManageActivity.enterSameGroupManageActivity(PersonalDataAcitvity.this, true, true);
                        }
                    } else {
                        // An existing friend gets a confirmation built on LoginDialog with delete
                        // texts. Its register button does nothing, and its login button runs the
                        // delete request.
                        if (isFriend) {
                            if (mLoginDialog == null) {
                                mLoginDialog = new LoginDialog(PersonalDataAcitvity.this);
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
                                    loadDialog();
                                    addOrDeleteFriends();
                                }
                            });
                            mLoginDialog.show();
                        } else {
                            // A pending request ("2") only shows a toast. When the group flag is
                            // "1", a reason dialog limited to 100 characters sends the add
                            // request. Otherwise a dialog points to the other user's communities,
                            // opened in mode 1.
                            if (result.getFriendFlag().equals("2")) {
                                ToastUtil.showShort(PersonalDataAcitvity.this, "添加中，请耐心等待...");
                            } else {
                                if (result.getGroupFlag().equals("1")) {
                                    // A new reason dialog replaces editIntroduceDialog every time.
                                    // addOrDeleteFriends reads the add reason from that field, so
                                    // the instance shown here is the one whose text is sent.
                                    editIntroduceDialog = new EditIntroduceDialog(PersonalDataAcitvity.this, "添加原因", "请填写添加原因", 100);
                                    editIntroduceDialog.setRightBtnTv("发送");
                                    editIntroduceDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    editIntroduceDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (!NetUtils.isNetConnected(PersonalDataAcitvity.this)) {
                                                ToastUtil.showShort(PersonalDataAcitvity.this, "网络不可用！");
                                            } else {
                                                loadDialog();
                                                addOrDeleteFriends();
                                            }
                                        }
                                    });
                                    editIntroduceDialog.show();
                                } else {
                                    if (joinGroupDialog == null) {
                                        joinGroupDialog = new JoinGroupDialog(PersonalDataAcitvity.this);
                                    }
                                    joinGroupDialog.setDifferent(R.drawable.posted_content_add, "呜呜~群友之间才能加好友噢", "加入TA所在的群就能加为好友啦", "TA所在的群");
                                    joinGroupDialog.setTitleStyle();
                                    joinGroupDialog.setJoinListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            OthersJoinedCommunityActivity.enterOthersJoinedCommunityActivity(PersonalDataAcitvity.this, othersId, 1);
                                        }
                                    });
                                    joinGroupDialog.show();
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.apd_chat:   //与此人聊天
                // Chat needs a signed-in viewer. The own page jumps to the message tab of
                // MainActivity. Another user can be chatted with only when the group flag is "1",
                // and othersId is passed as both the user id and the tigase id; otherwise the
                // join-group dialog is shown.
                if (userId.equals("")) {
                    mLoginDialog = DialogUtil.notLoginDialog(PersonalDataAcitvity.this, R.drawable.mine_popover_login, "您还没有登录", "请先登录/注册再进行此操作");
                } else {
                    if (userId.equals(othersId)) {   //本人
                        MainActivity.enterMainActivity(PersonalDataAcitvity.this, FragmentMessage.class.getSimpleName());
                    } else {
                        if (result.getGroupFlag().equals("1")) {
                            Intent intent = new Intent(PersonalDataAcitvity.this, MessageChatActivity.class);
                            intent.putExtra(Constants.USER_ID, othersId);
                            intent.putExtra("chatType", "chat");
                            intent.putExtra("tigaseID", othersId);
                            intent.putExtra("nick_name", result.getNickName());
                            startActivity(intent);
                        } else {
                            if (joinGroupDialog == null) {
                                joinGroupDialog = new JoinGroupDialog(PersonalDataAcitvity.this);
                            }
                            joinGroupDialog.setDifferent(R.drawable.posted_content_chat, "矮油~群友或好友之间才能聊天哟", "加入TA所在的群就能聊天啦", "TA所在的群");
                            joinGroupDialog.setTitleStyle();
                            joinGroupDialog.setJoinListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    OthersJoinedCommunityActivity.enterOthersJoinedCommunityActivity(PersonalDataAcitvity.this, othersId, 1);
                                }
                            });
                            joinGroupDialog.show();
                        }
                    }
                }
                break;
            case R.id.apd_more:   //更过跟个人主页有关的操作
                // Each "more" popup is created once, reused, and shown at the bottom edge anchored
                // to the list.
                if (userId.equals(othersId)) {   //本人
                    if (selfMorePopupWindow == null) {
                        selfMorePopupWindow = new SelfMorePopupWindow(PersonalDataAcitvity.this);
                    }
                    selfMorePopupWindow.showAtLocation(apd_rc, Gravity.BOTTOM, 0, 0);
                } else {     //他人
                    if (othersMorePopupWindow == null) {
                        othersMorePopupWindow = new OthersMorePopupWindow(PersonalDataAcitvity.this);
                    }
                    othersMorePopupWindow.showAtLocation(apd_rc, Gravity.BOTTOM, 0, 0);
                }
                break;
            // Posting a video and the share area both check the viewer's groups first;
            // getCommunityData decides whether the video popup or the no-group tip appears.
            case R.id.pdh_postVideos:   //发布视频
            case R.id.apd_sharell:
                loadDialog();
                getCommunityData();
                break;
            case R.id.pdh_signaturell:   //编辑个性签名
                // The signature editor reuses editIntroduceDialog when one exists and has no empty
                // check, so an empty signature can be sent. On success the empty case shows the
                // hint "无".
                eventName = MODIFY_SIGNATURE;
                if (editIntroduceDialog == null) {
                    editIntroduceDialog = new EditIntroduceDialog(PersonalDataAcitvity.this, "个性签名", getResources().getString(R.string.edit_signature_hint),100);
                }
                editIntroduceDialog.setMaxLength(100);
                editIntroduceDialog.setEditDefault(pdh_signature.getText().toString());
                editIntroduceDialog.setCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                editIntroduceDialog.setQueryListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadDialog();
                        modifyPersonalInfo();
                    }
                });
                editIntroduceDialog.show();
                break;
            case R.id.pdh_creatCommunityNum:   //创建的社群
                // The own page opens the viewer's community list. Another user's page opens the
                // group home for the gpId in the profile payload. A "0" count only shows a toast.
                if (userId.equals(othersId)) {   //本人
                    if (result.getCreateNum().equals("0")) {
                        ToastUtil.showShort(PersonalDataAcitvity.this, "暂时没有创建社群");
                    } else {
                        MineCommunityActivity.enterMineCommunityActivity(PersonalDataAcitvity.this);
                    }
                } else {     //他人
                    if (result.getCreateNum().equals("0")) {
                        ToastUtil.showShort(PersonalDataAcitvity.this, "该用户暂时没有创建社群");
                    } else {
                        GroupHomeActivity.enterGroupHomeActivity(PersonalDataAcitvity.this, result.getGpId());
                    }
                }
                break;
            case R.id.pdh_joinCommunityNum:   //加入的社群
                // Joined communities of another user open in mode 2, while the join prompts
                // elsewhere in this activity use mode 1.
                if (userId.equals(othersId)) {   //本人
                    if (result.getJoinNum().equals("0")) {
                        ToastUtil.showShort(PersonalDataAcitvity.this, "暂时没有加入社群");
                    } else {
                        AddedCommunityActivity.enterAddedCommunityActivity(PersonalDataAcitvity.this);
                    }
                } else {     //他人
                    if (result.getJoinNum().equals("0")) {
                        ToastUtil.showShort(PersonalDataAcitvity.this, "该用户暂时没有加入社群");
                    } else {
                        OthersJoinedCommunityActivity.enterOthersJoinedCommunityActivity(PersonalDataAcitvity.this, othersId, 2);
                    }
                }
                break;
            case R.id.pdh_locationll:   //编辑城市
                // The city editor shares editNameDialog with the nickname, capped at 10
                // characters. Unlike the nickname, an empty city is accepted and the success
                // handler shows the hint for it.
                eventName = MODIFY_CITY;
                if (editNameDialog == null) {
                    editNameDialog = new EditNameDialog(PersonalDataAcitvity.this);
                }
                editNameDialog.setTitle("填写城市");
                editNameDialog.setMaxLength(10);
                editNameDialog.setHint("填写您最近去的几个城市");
                editNameDialog.setEditDefault(pdh_location.getText().toString());
                editNameDialog.setCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                editNameDialog.setQueryListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadDialog();
                        modifyPersonalInfo();
                        editNameDialog.dismiss();
                    }
                });
                editNameDialog.show();
                break;
            case R.id.pdh_noLabelTv://标签为空 跳转到标签页设置
                // Opens the label screen with type 1, the same type the self popup uses for
                // abilities; interests use type 2.
                startActivity(new Intent(PersonalDataAcitvity.this, LabelActivity.class).putExtra("type", 1));
                break;
            default:
                break;
        }
    }

    /**
     * 获取群信息
     */
    private void getCommunityData() {
        // Fetches the viewer's groups, passing "1" and Integer.MAX_VALUE as text ("2147483647"). A
        // "0000" code with a non-empty list opens the video function popup, an empty or null list
        // opens the no-group tip, and any other code shows a toast. A null response changes
        // nothing.
        HttpGroupUtils.httpGetAllGroupDataFromServer("1", Integer.MAX_VALUE + "", 3000, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String resultStr) {
                LogUtil.i(TAG, "已加入社群列表返回的数据--->" + resultStr);
                if (resultStr != null) {
                    JoinedTheCommunityData joinedTheCommunityData = GsonUtil.jsonToBean(resultStr, JoinedTheCommunityData.class);
                    if (joinedTheCommunityData.getCode().equals("0000")) {
                        if (joinedTheCommunityData.getResult() != null && joinedTheCommunityData.getResult().size() > 0) {
                            if (mPopupWindow == null) {
                                // Created here with the application context. alertDialog creates
                                // it with the activity when this path has not run first, and
                                // whichever runs first is the one kept.
                                mPopupWindow = new FunctionKeyPopupWindow(getApplicationContext());
                            }
                            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                }
                            });
                            mPopupWindow.setFunctionClickListener(functionClick);
                            // Shown centered at the bottom, anchored to the post-video icon.
                            mPopupWindow.showAtLocation(pdh_postVideos, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
                        }else{
                            alertDialog();
                        }
                    } else {
                        ToastUtil.showShort(getApplicationContext(), "获取群失败");
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // Both onError and onFinished dismiss the waiting dialog; the isShowing check
                // makes the second call do nothing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showShort(getApplicationContext(), "获取群失败");
            }

            @Override
            public void onFinished() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        });
    }

    /**
     * Builds a new non-cancelable tip on each call. The left button opens community creation. The
     * right button still offers the video popup, with a listener that matches functionClick.
     */
    private void alertDialog() {
        mNoGroupTipDialog = new NoGroupTipDialog(this);
        mNoGroupTipDialog.setCancelable(false);
        mNoGroupTipDialog.show();
        mNoGroupTipDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mNoGroupTipDialog.setLeftListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent create = new Intent(PersonalDataAcitvity.this, CreateCommunityActivity.class);
                startActivity(create);
            }
        });
        mNoGroupTipDialog.setRightListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mPopupWindow == null) {
                    mPopupWindow = new FunctionKeyPopupWindow(PersonalDataAcitvity.this);
                }
                mPopupWindow.setFunctionClickListener(new FunctionKeyPopupWindow.FunctionClick() {
                    @Override
                    public void onClick(int func) {
                        if (func == 0) {
                            //小视频
                            video();
                        } else if (1 == func) {
                            //视频
                            selectVedio();
                        }
                        mPopupWindow.dismiss();
                    }
                });
                mPopupWindow.showAtLocation(pdh_postVideos, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
            }
        });
    }

    private void video() {
        //版本判断
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
            };
            if (ContextCompat.checkSelfPermission(this, permissions[0])
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, permissions[1])
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, permissions[2])
                    == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, CameraActivity.class);
                startActivityForResult(intent, VEDIO_CAMERA);
            } else {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CAMERA_CODE);
            }
        } else {
            Intent intent = new Intent(this, CameraActivity.class);
            startActivityForResult(intent, VEDIO_CAMERA);
        }

    }

    /**
     * Requests both storage permissions but checks only the write permission before opening the
     * gallery. Below API 23 it opens the gallery directly.
     */
    public void selectVedio() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_LOCAL_FILE_CODE);
            } else {
                openVideoList();
            }
        } else {
            openVideoList();
        }
    }

    /**
     * 修改个人信息
     */
    private void modifyPersonalInfo() {
        // Sends one changed field chosen by eventName; any other eventName sends only the ids and
        // token. The dialog text is read here and again when the response arrives.
        RequestParams params = new RequestParams("https://api.sample.example/v3/mine/updateUser.do");
        params.addParameter("userId", userId);
        switch (eventName) {
            case MODIFY_NICKNAME:
                params.addParameter("nickName", editNameDialog.getEditContent());
                break;
            case MODIFY_SIGNATURE:
                params.addParameter("personalSignature", editIntroduceDialog.getEditContent());
                break;
            case MODIFY_CITY:
                params.addParameter("city", editNameDialog.getEditContent());
                break;
            default:
                break;
        }
        params.addParameter("deviceId", MyApplication.getInstance().getDeviceID());
        // The token comes from shared preferences, as in PersonalData.
        params.addParameter("token", SharedPreferencesUtil.getInstance().get(PersonalDataAcitvity.this, "token", ""));

        LogUtil.i(TAG, "修改个人信息请求入参--->" + params.getUri());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // A failure is only logged; the header keeps its old text, and onFinished
                // dismisses the waiting dialog.
                LogUtil.i(TAG, "修改个人信息返回错误--->" + arg0.toString());
            }

            @Override
            public void onFinished() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String arg0) {
                LogUtil.i(TAG, "修改个人信息返回数据为--->" + arg0);
                if (!TextUtils.isEmpty(arg0)) {
                    try {
                        JSONObject jsonObject = new JSONObject(arg0);
                        String code = jsonObject.getString("code");
                        if (code.equals("0000")) {
                            // On success the header is updated from the same dialog text that was
                            // sent. The nickname is also stored under USER_NAME and posted on
                            // EventBus. This activity is subscribed too, so it receives its own
                            // nickname event and sets the same text again.
                            switch (eventName) {
                                case MODIFY_NICKNAME:
                                    activity_personal_data_name_text.setText(editNameDialog.getEditContent());
                                    SharedPreferencesUtil.getInstance().put(PersonalDataAcitvity.this, Constants.USER_NAME, editNameDialog.getEditContent());
                                    EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.MODIFY_PERSONAL_NICKNAME, editNameDialog.getEditContent()));
                                    ToastUtil.showShort(PersonalDataAcitvity.this, "昵称修改成功");
                                    break;
                                case MODIFY_SIGNATURE:
                                    String signature=editIntroduceDialog.getEditContent();
                                    // An empty signature shows the hint "无" here, while refershUi
                                    // uses "个性说明" for the same empty case.
                                    if(signature.equals("")) {
                                        pdh_signature.setText("");
                                        pdh_signature.setHint("无");
                                    }else{
                                        pdh_signature.setText(signature);
                                    }
                                    ToastUtil.showShort(PersonalDataAcitvity.this, "个性签名修改成功");
                                    break;
                                case MODIFY_CITY:
                                    String city=editNameDialog.getEditContent();
                                    if(city.equals("")) {
                                        pdh_location.setText("");
                                        pdh_location.setHint("填写您的城市");
                                    }else {
                                        pdh_location.setText(city);
                                    }
                                    // The new city is stored under user_location only after the
                                    // server accepts it.
                                    SharedPreferencesUtil.getInstance().put(PersonalDataAcitvity.this, "user_location", city);
                                    ToastUtil.showShort(PersonalDataAcitvity.this, "城市修改成功");
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            ToastUtil.showShort(PersonalDataAcitvity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 添加或删除好友
     */
    private void addOrDeleteFriends() {
        // isFriend selects the operation: a delete sends an empty reason, and an add sends the
        // text from the reason dialog. On the delete path editIntroduceDialog is not read.
        HttpMineUtils.httpRequestAddOrDeleteFriend(isFriend, isFriend ? "" : editIntroduceDialog.getEditContent(), othersId,
                new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String resultStr) {
                        LogUtil.i(TAG, "添加或删除好友返回数据--->" + resultStr);
                        if (!TextUtils.isEmpty(resultStr)) {
                            try {
                                JSONObject obj = new JSONObject(resultStr);
                                String code = obj.getString("code");
                                if (code.equals("0000")) {
                                    // A successful delete resets the button to its add state and
                                    // clears isFriend. A successful add shows the pending state
                                    // and sets the friend flag to "2", so the next tap only shows
                                    // a toast. Sticky events tell other screens about each change.
                                    if (isFriend) {
                                        apd_add_friends.setText("添加好友");
                                        EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.PERSONAL_ADD_FRIEND, othersId));
                                        apd_add_friends.setTextColor(ContextCompat.getColor(PersonalDataAcitvity.this, R.color.content_black));
                                        apd_add_friends.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(PersonalDataAcitvity.this, R.drawable.mine_btn_add_n), null, null);   //只放上面
                                        isFriend = false;
                                    } else {
                                        apd_add_friends.setText("添加中...");
                                        EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.PERSONAL_ADDING_FRIEND, othersId));
                                        apd_add_friends.setTextColor(ContextCompat.getColor(PersonalDataAcitvity.this, R.color.APP_color));
                                        apd_add_friends.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(PersonalDataAcitvity.this, R.drawable.mine_icon_dadditi), null, null);   //只放上面
                                        result.setFriendFlag("2");
                                    }
                                } else {
                                    // A failed delete shows a toast and posts
                                    // PERSONAL_ADDED_FRIEND. A failed add with code "0147" opens a
                                    // tip whose two buttons call addFriendTip with "2" and "1".
                                    // Any other code only shows a toast.
                                    if (isFriend) {
                                        String msg = "删除好友失败";
                                        EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.PERSONAL_ADDED_FRIEND, othersId));
                                        ToastUtil.showShort(PersonalDataAcitvity.this, msg);
                                    } else {
                                        if (obj.getString("code").equals("0147")) {
                                            if (mAddFriendTipDialog == null) {
                                                mAddFriendTipDialog = new AddFriendTipDialog(PersonalDataAcitvity.this);
                                            }
                                            mAddFriendTipDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (!NetUtils.isNetConnected(PersonalDataAcitvity.this)) {
                                                        ToastUtil.showShort(PersonalDataAcitvity.this, "网络不可用！");
                                                    } else {
                                                        showWaitingDialog();
                                                        addFriendTip(othersId, "2");
                                                    }
                                                }
                                            });
                                            mAddFriendTipDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (!NetUtils.isNetConnected(PersonalDataAcitvity.this)) {
                                                        ToastUtil.showShort(PersonalDataAcitvity.this, "网络不可用！");
                                                    } else {
                                                        showWaitingDialog();
                                                        addFriendTip(othersId, "1");
                                                    }
                                                }
                                            });
                                            mAddFriendTipDialog.show();
                                        } else {
                                            String msg = "发送请求失败";
                                            ToastUtil.showShort(PersonalDataAcitvity.this, msg);
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Errors are only logged, and onFinished hides the waiting dialog.
                        LogUtil.i(TAG, "添加或删除好友返回错误--->" + error.toString());

                    }

                    @Override
                    public void onFinished() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Sends the answer num for affectId. On "0000", num "1" marks the pair as friends (isFriend
     * true, flag "1"), and any other num shows the refusal toast and posts PERSONAL_ADD_FRIEND.
     * The null check is on the profile field result, which the "1" branch updates; the response
     * text is results.
     */
    private void addFriendTip(String affectId, final String num) {
        HttpMineUtils.httpAddFriendTipResult(affectId, num, new OnHttpResultListener<String>() {
            @Override
            public void onError(Throwable error) {
                LogUtil.i(TAG, "返回错误--->" + error.toString());
            }

            @Override
            public void onFinished() {
                closeDialog();
            }

            @Override
            public void onSuccess(String results) {

                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(results);
                        String code = object.getString("code");
                        if ("0000".equals(code)) {

                            if (TextUtils.equals("1", num)) {
                                ToastUtil.showShort(PersonalDataAcitvity.this, "添加好友成功");
                                EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.PERSONAL_ADDED_FRIEND, othersId));
                                isFriend = true;
                                apd_add_friends.setText("已是好友");
                                apd_add_friends.setTextColor(ContextCompat.getColor(PersonalDataAcitvity.this, R.color.content_detail_color));
                                apd_add_friends.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(PersonalDataAcitvity.this, R.drawable.mine_icon_dfriends), null, null);   //只放上面
                                result.setFriendFlag("1");
                            } else {
                                ToastUtil.showShort(PersonalDataAcitvity.this, "已拒绝对方的申请！");
                                EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.PERSONAL_ADD_FRIEND, othersId));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same as loadDialog: reuses the single waiting dialog that closeDialog and the onFinished
     * callbacks hide.
     */
    private void showWaitingDialog() {
        if (dialog == null) {
            dialog = new WaitingDataDialog(PersonalDataAcitvity.this);
        }
        dialog.show();
    }

    /**
     * Dismisses the waiting dialog only while it is showing, so it can be called after any
     * outcome.
     */
    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 更换背景或头像
     */
    private void changePhoto() {
        // The popup is built once, and its listener reads eventName when an item is tapped, so one
        // instance serves both the cover and the avatar. Shooting needs camera plus storage write;
        // the album needs storage read.
        if (commonPopupWindow == null) {
            commonPopupWindow = new CommonPopupWindow(PersonalDataAcitvity.this);
            commonPopupWindow.setItemOneText("拍摄");
            commonPopupWindow.setItemTwoText("从手机相册中选择");
            commonPopupWindow.setOnItemClickListener(new CommonPopupWindow.OnItemClickListener() {
                @Override
                public void ItemOneClick() {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (ContextCompat.checkSelfPermission(PersonalDataAcitvity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(PersonalDataAcitvity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // PHOTO_CARMERA doubles as the permission request code, so
                            // onRequestPermissionsResult can reopen the camera with the same two
                            // eventName flags after a grant.
                            ActivityCompat.requestPermissions(PersonalDataAcitvity.this,
                                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PHOTO_CARMERA);
                        } else {
                            UploadPicUtils.openCamera(PersonalDataAcitvity.this, eventName == CHANGE_HEADIMG, eventName == CHANGE_BG, PHOTO_CARMERA);
                        }
                    } else {
                        UploadPicUtils.openCamera(PersonalDataAcitvity.this, eventName == CHANGE_HEADIMG, eventName == CHANGE_BG, PHOTO_CARMERA);
                    }
                }

                @Override
                public void ItemTwoClick() {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (ContextCompat.checkSelfPermission(PersonalDataAcitvity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // PHOTO_PICK doubles as the permission request code for storage read;
                            // the result handler reopens the album when it is granted.
                            ActivityCompat.requestPermissions(PersonalDataAcitvity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    PHOTO_PICK);
                        } else {
                            UploadPicUtils.openPhotoAlbum(PersonalDataAcitvity.this, eventName == CHANGE_HEADIMG, eventName == CHANGE_BG, PHOTO_PICK);
                        }
                    } else {
                        UploadPicUtils.openPhotoAlbum(PersonalDataAcitvity.this, eventName == CHANGE_HEADIMG, eventName == CHANGE_BG, PHOTO_PICK);
                    }
                }

                @Override
                public void cancelWindow() {
                    commonPopupWindow.dismiss();
                }
            });
        }
        // Shown anchored to the timeline list.
        commonPopupWindow.showPopupWindow(apd_rc);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each case reopens the action that requested the permission when the returned results are
        // granted, and otherwise shows a toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    // The literal 10 equals VEDIO_CAMERA, so the recording comes back through the
                    // same onActivityResult case as video().
                    startActivityForResult(new Intent(PersonalDataAcitvity.this, CameraActivity.class), 10);
                } else {
                    ToastUtil.showLong(PersonalDataAcitvity.this, "权限被拒绝，立即拍摄功能将被禁止，如需要，请手动开启!");
                }
                break;
            case PHOTO_CARMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    UploadPicUtils.openCamera(PersonalDataAcitvity.this, eventName == CHANGE_HEADIMG, eventName == CHANGE_BG, PHOTO_CARMERA);
                } else {
                    ToastUtil.showLong(this, "权限被拒绝，立即拍摄功能将被禁止，如需要，请手动开启!");
                }
                break;
            case PHOTO_PICK:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UploadPicUtils.openPhotoAlbum(PersonalDataAcitvity.this, eventName == CHANGE_HEADIMG, eventName == CHANGE_BG, PHOTO_PICK);
                } else {
                    ToastUtil.showShort(this, "权限被拒绝，无法选取图片");
                }
                break;
            case PERMISSION_REQUEST_LOCAL_FILE_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openVideoList();
                } else {
                    ToastUtil.showLong(PersonalDataAcitvity.this, "权限被拒绝，本地导入功能将被禁止，如需要，请手动开启!");
                }
                break;
        }
    }

    /**
     * Opens the gallery for exactly one video: no camera entry, no crop, no compression. The
     * choice returns under PictureConfig.CHOOSE_REQUEST.
     */
    private void openVideoList() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(true)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(false)
                .isGif(false)
                .forResult(PictureConfig.CHOOSE_REQUEST, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. super.onActivityResult runs afterwards for every
        // result, OK or not.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOCAL_CAMERA:
                    VideoUploadUtil.handleCameraVideo(data, this);
                    break;
                case VEDIO_CAMERA:
                    VideoUploadUtil.handleCameraVideo(data, this);
                    break;
                case PHOTO_CARMERA:
                case PHOTO_PICK:
                    // Only the first picked item is used. It is uploaded only when a compressed
                    // path exists; otherwise the paths are logged, no waiting dialog is shown and
                    // nothing is uploaded.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    LocalMedia media = selectList.get(0);
                    LogUtil.i(TAG, "原图路径--->" + media.getPath());
                    if (media.isCut()) {
                        LogUtil.i(TAG, "裁剪路径--->" + media.getCutPath());
                    }
                    if (media.isCompressed()) {
                        LogUtil.i(TAG, "压缩路径--->" + media.getCompressPath());
                        loadDialog();
                        setPicToView(media.getCompressPath());
                    }
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    if (null != data) {
                        // 图片、视频、音频选择结果回调
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        if (null != selectList && selectList.size() > 0) {
                            LocalMedia localMedia = selectList.get(0);
                            String pictureType = localMedia.getPictureType();
                            long duration = localMedia.getDuration();
                            String filePath = localMedia.getPath();
                            // Continues only when pictureToVideo returns 2 for the item's type.
                            // Duration is in milliseconds; for example 65432 ms becomes 65 seconds
                            // for videoDate, and secToTime formats the same seconds for videoTime.
                            int i = PictureMimeType.pictureToVideo(pictureType);
                            if (i == 2) {
                                Intent intent = new Intent(this, PublishVideoActivity.class);
                                Bundle b = new Bundle();
                                b.putString("path", filePath);
                                int time = (int) (duration / 1000);
                                b.putInt("videoDate", time);
                                String s = ScreenUtil.secToTime((int) (duration / 1000), true);
                                b.putString("videoTime", s + "");
                                intent.putExtras(b);
                                startActivity(intent);
                            }
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * describe方法描述：根据图片路径设置头像或封面
     *
     * @param filePath 图片路径
     */
    private void setPicToView(final String filePath) {
        // Maps eventName to the upload type: 2 for the cover, 1 for the avatar, 0 otherwise. It is
        // sent with the image type taken from the file path.
        int type = 0;
        if (eventName == CHANGE_BG) {  //封面
            type = 2;
        } else if (eventName == CHANGE_HEADIMG) {  //头像
            type = 1;
        }
        STSGetter.getOssParameter(userId, type, ImageUtil.getImgType(filePath), new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                // 返回数据包含临时凭证，不输出具体内容
                LogUtil.i(TAG, "oss返回数据已获取");
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if (code.equals("0000")) {
                            // The result object carries the bucket, endpoint, target file path, a
                            // temporary key pair, a token and an expiry time; together they build
                            // the OssService client.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                            final String bucketName = jsonObject1.getString("bucketName");
                            final String endpoint = jsonObject1.getString("endpoint");
                            final String updateFilePath = jsonObject1.getString("filePath");
                            String accessKeyId = jsonObject1.getString("accessKeyId");
                            String accessKeySecret = jsonObject1.getString("accessKeySecret");
                            String aliyunToken = jsonObject1.getString("aliyunToken");
                            String expirationTime = jsonObject1.getString("expirationTime");

                            // The JSON sent with the upload carries the user id and the new path
                            // as logo or backgroundImage. headImgPath or coverPath take the new
                            // path here, before the upload reports back.
                            UpdateImgAddParms addParms = new UpdateImgAddParms();
                            addParms.setUserId(userId);
                            if (eventName == CHANGE_HEADIMG) {
                                headImgPath = updateFilePath;
                                addParms.setLogo(updateFilePath);
                            } else if (eventName == CHANGE_BG) {
                                coverPath = updateFilePath;
                                addParms.setBackgroundImage(updateFilePath);
                            }
                            final String json = GsonUtil.beanToJson(addParms);

                            ossService = STSGetter.initOSS(endpoint, bucketName, accessKeyId, accessKeySecret, aliyunToken, expirationTime);
                            ossService.setCallbackAddress("http://api.sample.example/v3/mine/updateUserImg");
                            LogUtil.i(TAG, "json---->" + json.toString());
                            // Stores the local file under updateFilePath. refresh() runs on
                            // success and uploadFail() on failure, and both delete the local
                            // compressed file afterwards.
                            ossService.asyncPutImage(updateFilePath, filePath, json, new OssService.RefreshImg() {
                                @Override
                                public void refresh() {
                                    switch (eventName) {
                                        case CHANGE_HEADIMG:
                                            LogUtil.i(TAG, "----CHANGE_HEADIMG");
                                            if (!isFinishing() && !isDestroyed()) {
                                                // Loads the new avatar into both the header and the
                                                // share area.
                                                GlideApp.with(PersonalDataAcitvity.this).asBitmap().load("http://img.sample.example/" + updateFilePath).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).dontAnimate().into(activity_personal_data_photo_img);
                                                GlideApp.with(PersonalDataAcitvity.this).asBitmap().load("http://img.sample.example/" + updateFilePath).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).dontAnimate().into(apd_shareHeadImg);
                                            }
                                            // Stores the avatar path and posts a sticky
                                            // UpdateEvent(7), which this activity also handles by
                                            // reloading the avatar from preferences. It then drops
                                            // the viewer's entry from MyApplication.headImages so
                                            // that cached avatar is not reused.
                                            SharedPreferencesUtil.getInstance().put(PersonalDataAcitvity.this, Constants.USER_PHOTO, updateFilePath);
                                            EventBus.getDefault().postSticky(new UpdateEvent(7));
                                            ToastUtil.showShort(PersonalDataAcitvity.this, "头像修改成功");
                                            MyApplication.getInstance();
                                            if (MyApplication.headImages.containsKey(MyApplication.getInstance().getUserID())) {
                                                MyApplication.getInstance();
                                                MyApplication.headImages.remove(MyApplication.getInstance().getUserID());
                                            }
                                            break;
                                        case CHANGE_BG:
                                            LogUtil.i(TAG, "----CHANGE_BG");
                                            if (!isFinishing() && !isDestroyed()) {
                                                RequestOptions options = new RequestOptions();
                                                options.placeholder(R.drawable.picture_loading_img);
                                                options.error(R.drawable.picture_loading_img);
                                                options.dontAnimate();
                                                // Same load as the cover in refershUi, with the
                                                // options built through RequestOptions.
                                                GlideApp.with(PersonalDataAcitvity.this).asBitmap().load("http://img.sample.example/" + updateFilePath).apply(options).into(activity_personal_data_bg_img);
                                            }
                                            ToastUtil.showShort(PersonalDataAcitvity.this, "封面修改成功");
                                            break;
                                        default:
                                            break;
                                    }
                                    UploadPicUtils.deleteFile(PersonalDataAcitvity.this, filePath);
                                }

                                @Override
                                public void uploadFail() {
                                    if (eventName == CHANGE_BG) {
                                        ToastUtil.showShort(PersonalDataAcitvity.this, "上传封面失败");
                                    } else {
                                        ToastUtil.showShort(PersonalDataAcitvity.this, "上传头像失败");
                                    }

                                    UploadPicUtils.deleteFile(PersonalDataAcitvity.this, filePath);
                                }
                            });
                        } else {
                            // Any code other than "0000" from the credential request discards the
                            // local file and shows the server's msg.
                            UploadPicUtils.deleteFile(PersonalDataAcitvity.this, filePath);
                            ToastUtil.showShort(PersonalDataAcitvity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // A failed credential request shows which image failed and deletes the local file.
                if (eventName == CHANGE_BG) {
                    ToastUtil.showShort(PersonalDataAcitvity.this, "上传封面失败");
                } else {
                    ToastUtil.showShort(PersonalDataAcitvity.this, "上传头像失败");
                }
                UploadPicUtils.deleteFile(PersonalDataAcitvity.this, filePath);
            }

            @Override
            public void onFinished() {
                // Hides the waiting dialog that onActivityResult showed, once the credential
                // request finishes.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Bottom sheet for someone else's page, with a close icon and two links that repeat the
     * header's community counts from result. The empty BitmapDrawable background together with
     * outside-touch and focusable lets a tap outside or the back key dismiss it.
     */
    private class OthersMorePopupWindow extends PopupWindow implements View.OnClickListener {
        public OthersMorePopupWindow(Context context) {
            View view = View.inflate(context, R.layout.personal_data_othersmore_popupwindow, null);
            // The fade and slide-in animations start on the freshly inflated view, together with
            // the popup's size and content.
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.photo_fade_ins));
            LinearLayout pdomp_ll = (LinearLayout) view.findViewById(R.id.pdomp_ll);
            pdomp_ll.startAnimation(AnimationUtils.loadAnimation(context, R.anim.photo_push_bottom_in));
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setOutsideTouchable(true);
            this.setFocusable(true);
            this.setContentView(view);
            this.update();

            ImageView pdomp_img = (ImageView) view.findViewById(R.id.pdomp_img);
            RelativeLayout pdomp_createCommunity = (RelativeLayout) view.findViewById(R.id.pdomp_createCommunity);
            RelativeLayout pdomp_joinCommunity = (RelativeLayout) view.findViewById(R.id.pdomp_joinCommunity);

            pdomp_img.setOnClickListener(this);
            pdomp_createCommunity.setOnClickListener(this);
            pdomp_joinCommunity.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pdomp_img:
                    dismiss();
                    break;
                case R.id.pdomp_createCommunity:   //TA创建的社群
                    // Same rule as the header click: a "0" count shows a toast, otherwise the
                    // group home of gpId opens. The popup closes either way.
                    if (result.getCreateNum().equals("0")) {
                        ToastUtil.showShort(PersonalDataAcitvity.this, "该用户暂时没有创建社群");
                    } else {
                        GroupHomeActivity.enterGroupHomeActivity(PersonalDataAcitvity.this, result.getGpId());
                    }
                    dismiss();
                    break;
                case R.id.pdomp_joinCommunity:   //TA加入的社群
                    if (result.getJoinNum().equals("0")) {
                        ToastUtil.showShort(PersonalDataAcitvity.this, "该用户暂时没有加入社群");
                    } else {
                        OthersJoinedCommunityActivity.enterOthersJoinedCommunityActivity(PersonalDataAcitvity.this, othersId, 2);
                    }
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Bottom sheet for the own page listing personal screens. Each item starts its screen, and the
     * dismiss after the switch closes the popup on every click, including the close icon, whose
     * case is empty.
     */
    private class SelfMorePopupWindow extends PopupWindow implements View.OnClickListener {

        public SelfMorePopupWindow(Context context) {
            View view = View.inflate(context, R.layout.personal_data_selfmore_popupwindow, null);
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.photo_fade_ins));
            LinearLayout pdmp_ll = (LinearLayout) view.findViewById(R.id.pdmp_ll);
            pdmp_ll.startAnimation(AnimationUtils.loadAnimation(context, R.anim.photo_push_bottom_in));
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setOutsideTouchable(true);
            this.setFocusable(true);
            this.setContentView(view);
            this.update();

            ImageView pdmp_img = (ImageView) view.findViewById(R.id.pdmp_img);
            RelativeLayout pdsmp_content = (RelativeLayout) view.findViewById(R.id.pdsmp_content);
            RelativeLayout pdsmp_community = (RelativeLayout) view.findViewById(R.id.pdsmp_community);
            RelativeLayout pdsmp_friends = (RelativeLayout) view.findViewById(R.id.pdsmp_friends);
            RelativeLayout pdsmp_wallet = (RelativeLayout) view.findViewById(R.id.pdsmp_wallet);
            RelativeLayout pdsmp_collect = (RelativeLayout) view.findViewById(R.id.pdsmp_collect);
            RelativeLayout pdsmp_focus = (RelativeLayout) view.findViewById(R.id.pdsmp_focus);
            RelativeLayout pdsmp_interest = (RelativeLayout) view.findViewById(R.id.pdsmp_interest);
            RelativeLayout pdsmp_specialty = (RelativeLayout) view.findViewById(R.id.pdsmp_specialty);
            RelativeLayout pdsmp_modifyInfo = (RelativeLayout) view.findViewById(R.id.pdsmp_modifyInfo);

            pdmp_img.setOnClickListener(this);
            pdsmp_content.setOnClickListener(this);
            pdsmp_community.setOnClickListener(this);
            pdsmp_friends.setOnClickListener(this);
            pdsmp_wallet.setOnClickListener(this);
            pdsmp_collect.setOnClickListener(this);
            pdsmp_focus.setOnClickListener(this);
            pdsmp_interest.setOnClickListener(this);
            pdsmp_specialty.setOnClickListener(this);
            pdsmp_modifyInfo.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pdmp_img:
                    break;
                case R.id.pdsmp_content:   //我的内容
                    // Each case starts one personal screen; the interest and specialty cases open
                    // LabelActivity with type 2 and type 1.
                    Intent contentIntent = new Intent(PersonalDataAcitvity.this, PersonalContentActivity.class);
                    startActivity(contentIntent);
                    break;
                case R.id.pdsmp_community:   //社群管理
                    ManagementCommunityActivity.enterManagementcommunityActivity(PersonalDataAcitvity.this);
                    break;
                case R.id.pdsmp_friends:     //好友
                    startActivity(new Intent(PersonalDataAcitvity.this, FriendActivity.class));
                    break;
                case R.id.pdsmp_wallet:    //钱包
                    Intent walletIntent = new Intent(PersonalDataAcitvity.this, LoveWalletActivity.class);
                    startActivity(walletIntent);
                    break;
                case R.id.pdsmp_collect:   //我的收藏
                    CollectionActivity.enterCollectionActivity(PersonalDataAcitvity.this);
                    break;
                case R.id.pdsmp_focus:     //我的关注
                    startActivity(new Intent(PersonalDataAcitvity.this, FocusActivity.class));
                    break;
                case R.id.pdsmp_interest:   //我的兴趣
                    startActivity(new Intent(PersonalDataAcitvity.this, LabelActivity.class).putExtra("type", 2));
                    break;
                case R.id.pdsmp_specialty:  //我的特长
                    startActivity(new Intent(PersonalDataAcitvity.this, LabelActivity.class).putExtra("type", 1));
                    break;
                // Passes the cached image paths, gender and birthday plus the name and signature
                // currently on screen. Events keep these values current after edits elsewhere.
                case R.id.pdsmp_modifyInfo: //修改个人信息
                    Intent modifyIntent = new Intent(PersonalDataAcitvity.this, PersonalDataModifyActivity.class);
                    modifyIntent.putExtra("headImgPath", headImgPath);
                    modifyIntent.putExtra("coverPath", coverPath);
                    modifyIntent.putExtra("nickName", activity_personal_data_name_text.getText().toString());
                    modifyIntent.putExtra("sex", sex);
                    modifyIntent.putExtra("birthday", birthday);
                    modifyIntent.putExtra("signature", pdh_signature.getText().toString());
                    startActivity(modifyIntent);
                    break;
            }
            dismiss();
        }
    }

    /**
     * Dismisses and drops only the popups that are showing; popups that exist but are hidden stay
     * referenced.
     */
    private void destroyPopupWindow() {
        if (commonPopupWindow != null && commonPopupWindow.isShowing()) {
            commonPopupWindow.dismiss();
            commonPopupWindow = null;
        }
        if (selfMorePopupWindow != null && selfMorePopupWindow.isShowing()) {
            selfMorePopupWindow.dismiss();
            selfMorePopupWindow = null;
        }
        if (othersMorePopupWindow != null && othersMorePopupWindow.isShowing()) {
            othersMorePopupWindow.dismiss();
            othersMorePopupWindow = null;
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        EventBusUtils.unregister(this);

        destroyPopupWindow();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (mShareDialog != null) {
            if (mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
            mShareDialog = null;
        }

        if (editNameDialog != null) {
            if (editNameDialog.isShowing()) {
                editNameDialog.dismiss();
            }
            editNameDialog = null;
        }

        if (editIntroduceDialog != null) {
            if (editIntroduceDialog.isShowing()) {
                editIntroduceDialog.dismiss();
            }
            editIntroduceDialog = null;
        }

        // adapter is created in initView, so it is non-null here; its dialogs are dismissed but
        // not dropped.
        if (adapter.getLoginDialog() != null && adapter.getLoginDialog().isShowing()) {
            adapter.getLoginDialog().dismiss();
        }
        if (adapter.getShareDialog() != null && adapter.getShareDialog().isShowing()) {
            adapter.getShareDialog().dismiss();
        }
        if (adapter.getLoadDialog() != null && adapter.getLoadDialog().isShowing()) {
            adapter.getLoadDialog().dismiss();
        }

        if (mAddFriendTipDialog != null) {
            if (mAddFriendTipDialog.isShowing()) {
                mAddFriendTipDialog.dismiss();
            }
            mAddFriendTipDialog = null;
        }

        DialogUtil.closeLoginDialog();

        if (mNoGroupTipDialog != null) {
            if (mNoGroupTipDialog.isShowing()) {
                mNoGroupTipDialog.dismiss();
            }
            mNoGroupTipDialog = null;
        }
    }

    /**
     * Runs on the main thread under EventBus's onEventMainThread naming rule. It dispatches on
     * literal codes and EventBusUtils constants, and most cases rely on result, dataList or
     * adapter.clickPosition being set up already.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case 3: //加入群成功，修改当前加入群标识为(已加入)
                // After joining a group, the cached group flag changes from "0" to "1", so the
                // chat and add-friend clicks stop showing the join prompt.
                if (result.getGroupFlag().equals("0")) {
                    result.setGroupFlag("1");
                }
                break;
            case 5:    //重新登录，刷新数据
                // After re-login, the new id is read, initData rebuilds the label adapters, and a
                // full refresh runs with the waiting dialog shown.
                userId = MyApplication.getInstance().getUserID();
                initData();
                loadDialog();
                onRefresh(apd_sRefresh);
                break;
            case EventBusUtils.EventCode.POST_VIDEO_TO_DIARY:  //重新加载时光流
                // Reloads page 1 of the timeline in replace mode without refetching the profile.
                isLoadMore = false;
                current = 1;
                getListPersonTimeFlow();
                break;
            case 11: //刷新个人信息
                PersonalData();
                break;
            case EventBusUtils.EventCode.MODIFY_LABEL: //刷新个人信息
                PersonalData();
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_NICKNAME: //昵称被修改
                // Also receives the event this activity posts itself after a nickname update.
                activity_personal_data_name_text.setText(event.getData());
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_SIGNATURE: //签名被修改
                if(event.getData().equals(""))
                {
                    pdh_signature.setText("");
                    pdh_signature.setHint("无");
                }
                else {
                    pdh_signature.setText(event.getData());
                }
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_SEX: //性别被修改
                // Unlike refershUi, this case makes the icon visible again for "男" and "女", then
                // stores the new value under user_sex.
                sex = event.getData();
                if (sex.equals("保密")) {
                    pdh_sex.setVisibility(View.GONE);
                } else if (sex.equals("男")) {
                    pdh_sex.setVisibility(View.VISIBLE);
                    pdh_sex.setBackgroundResource(R.drawable.mine_icon_man);
                } else if (sex.equals("女")) {
                    pdh_sex.setVisibility(View.VISIBLE);
                    pdh_sex.setBackgroundResource(R.drawable.mine_icon_woman);
                }

                SharedPreferencesUtil.getInstance().put(PersonalDataAcitvity.this, "user_sex", sex);
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_BIRTHDAR: //出生日期被修改
                birthday = event.getData();
                break;
            case 7: //头像被修改
                // Takes the avatar path from preferences, where the upload success stored it, and
                // updates headImgPath; only the header avatar is reloaded.
                String userPhoto = (String) SharedPreferencesUtil.getInstance().get(PersonalDataAcitvity.this, Constants.USER_PHOTO, "");
                headImgPath = userPhoto;
                if (!isFinishing() && !isDestroyed()) {
                    GlideApp.with(this).asBitmap().load("http://img.sample.example/" + userPhoto).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).dontAnimate().into(activity_personal_data_photo_img);
                }
                break;
            case 16: //时光流：点赞后动态界面数据更新
                // adapter.clickPosition is an index into dataList. The new count from the event is
                // written into that row, and both the adapter and the wrapper are notified.
                dataList.get(adapter.clickPosition).setThumbCount(event.getData());
                adapter.notifyItemChanged(adapter.clickPosition);
                mHeaderAndFooterWrapper.notifyDataSetChanged();
                break;
            case 4://时光流：发表评论
                // Raises the comment count parsed from its string, with empty counting as 0, so
                // "7" becomes "8". When the event carries text, a comment by the current user is
                // put first and the list is cut to 3: three old comments plus the new one leaves
                // the newest and the two that preceded it.
                int comm = 0;
                if (!TextUtils.isEmpty(dataList.get(adapter.clickPosition).getCommentsCount())) {
                    comm = Integer.parseInt(dataList.get(adapter.clickPosition).getCommentsCount());
                }
                dataList.get(adapter.clickPosition).setCommentsCount(String.valueOf(comm + 1));
                if (!TextUtils.isEmpty(event.getData())) {
                    List<PersonTimeFlowData.Result.Comments> mComments;
                    if (dataList.get(adapter.clickPosition).getList() == null) {
                        mComments = new ArrayList<>();
                    } else {
                        mComments = dataList.get(adapter.clickPosition).getList();
                    }
                    PersonTimeFlowData.Result.Comments comment = new PersonTimeFlowData.Result.Comments();
                    comment.setNickName(MyApplication.getInstance().getUserName());
                    String mPhoto = (String) SharedPreferencesUtil.getInstance().get(this, Constants.USER_PHOTO, "");
                    if (!TextUtils.isEmpty(mPhoto)) {
                        comment.setPhoto(mPhoto);
                    } else {
                        comment.setPhoto("");
                    }
                    comment.setContent(event.getData());
                    mComments.add(0, comment);
                    if (mComments.size() > 3) {
                        mComments.remove(3);
                    }
                    dataList.get(adapter.clickPosition).setList(mComments);
                }
                adapter.notifyItemChanged(adapter.clickPosition);
                mHeaderAndFooterWrapper.notifyDataSetChanged();
                break;
            case EventBusUtils.EventCode.MODIFY_PERSONAL_COVER: //更新封面url
                // Caches the new cover path for the modify-info screen and reloads the header
                // cover from it.
                coverPath = event.getData();
                if (!isFinishing() && !isDestroyed()) {
                    GlideApp.with(this).asBitmap().load("http://img.sample.example/" + event.getData()).placeholder(R.drawable.picture_loading_img).error(R.drawable.picture_loading_img).dontAnimate().into(activity_personal_data_bg_img);
                }
                break;
            default:
                break;
        }

    }
}
