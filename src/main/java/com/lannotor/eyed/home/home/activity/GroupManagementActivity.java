/*
 * Lets a circle's manager view and edit its settings. On creation it reads the circle id, the
 * viewer's role and a few other values from the launching Intent. It then fetches the circle's
 * details and fills in the name, cover, logo, access level, auto-join checkbox, labels and
 * introduction. Each tappable row goes through OnClickView, which opens an edit dialog that posts
 * the change to the server, starts another management screen, or opens the camera or album popup.
 * A picked photo is uploaded to object storage using credentials issued by the server. The shared
 * field mChangeBg records whether the cover or the logo is being replaced, and it steers both the
 * upload and the screen refresh afterwards. EventBus carries updates out to other screens and
 * brings label changes back in.
 */
package com.lannotor.eyed.home.home.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.ossHelper.OssService;
import com.lannotor.eyed.common.ossHelper.STSGetter;
import com.lannotor.eyed.common.utils.ActivityManagerUtils;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.utils.UploadPicUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonPopupWindow;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.EditNameDialog;
import com.lannotor.eyed.common.views.dialog.TipsDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.entity.GroupImgData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.home.message.utils.XmppConstants;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.circle.activity.CircleMemberActivity;
import com.lannotor.eyed.version3.view.circle.activity.CircleSelectTypeActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Views register this activity as their click listener, and the clicks are handled in OnClickView.
 * Lifecycle work happens in onCreateMethod and onDestroyMethod, which BaseActivity calls in place
 * of the usual lifecycle methods.
 */
public class GroupManagementActivity extends BaseActivity {

    /**
     * Intent extra key for the viewer's role. initView switches on this value, so the extra must
     * be non-null, because a switch on a null String throws NullPointerException.
     */
    public static final String TYPE = "type";//1圈主 2管理员 3普通成员

    //加入方式
    private String joinType;
    private MainCommonToolBar mToolBar;
    //标签
    private TextView label1, label2, label3;
    //判断是否为公开圈子
    private boolean isPublicGroup;
    /**
     * getData and the ACCESS_PREMISSION result always toggle this row together with isPublicGroup.
     * It is visible only while the access level is public.
     */
    private LinearLayout permissions_selector_layout;//判断是否显示自动加群
    private LinearLayout agm_coverll;//更换封面
    private LinearLayout agm_headImgll;//更换头像
    private ImageView activity_group_management_img;//封面图片
    private ImageView activity_group_management_logo;//logo图片
    private TextView agm_gpName;//修改群名称
    private TextView agm_permissionTv;//群权限
    private LinearLayout agm_permissionll;
    /**
     * Each tap sends the checkbox's new state to the server: "1" when checked and "2" when
     * unchecked. mHttpConcernResultListener flips the box back if the server rejects the change.
     */
    private CheckBox agm_cb;//是否自动加群
    private LinearLayout agm_setManagerll;
    private LinearLayout agm_contentManagell;
    private LinearLayout agm_label_ll;//设置标签
    private LinearLayout agm_locationll;
    /**
     * Created lazily and then reused. The rename response callback reads this dialog's text again,
     * so the field must still be set when the response arrives.
     */
    private EditNameDialog mEditNameDialog;
    /**
     * Rebuilt on every open. mHttpIntroductionResultListener reads the entered text from whichever
     * instance was built last.
     */
    private EditIntroduceDialog mEditIntroduceDialog;
    //拍照/相册选择
    private CommonPopupWindow mPopupWindow;

    //编辑群介绍
    private LinearLayout activity_group_management_introduction;
    //群介绍
    private TextView agm_introduce;
    //成员管理
    private LinearLayout agm_memberManagell;
    /**
     * CHANGE_BG and CHANGE_LOGO are the two values stored in mChangeBg. They pick the storage
     * business type, the callback address and which ImageView is refreshed.
     */
    public static final int CHANGE_BG = 0;//改变背景
    public static final int CHANGE_LOGO = 1;//改变logo
    private WaitingDataDialog mWaitingDialog;
    /**
     * Set by the cover or logo row just before the picker popup opens. It is read again when the
     * photo comes back and when the upload finishes, rather than being captured per upload.
     */
    private int mChangeBg = 0;

    /**
     * PHOTO_CARMERA and PHOTO_PICK each serve both as a permission request code and as an activity
     * result code. That is why onRequestPermissionsResult and onActivityResult both switch on
     * them.
     */
    private static final int PHOTO_CARMERA = 1;  //<<拍照
    private static final int PHOTO_PICK = 2;     //<<相册
    private static final int GPNAME_NAME = 4;    //<<编辑群名称
    /**
     * Request code for ChangeAccessPermissionActivity. Its result carries the newly chosen access
     * text under the key "data".
     */
    private static final int ACCESS_PREMISSION = 5;//<<权限修改
    /**
     * Passed to CircleSelectTypeActivity. The selected labels come back in onActivityResult under
     * the key "labels".
     */
    private static final int SELECT_GPLABEL = 7;

    /**
     * Replaced by the picker result in onActivityResult. Only its first entry is used.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Rebuilt for every upload from the temporary credentials that STSGetter returns.
     */
    private OssService ossService;
    private static final String TAG = "GroupManagementActivity";

    private LinearLayout groupAlarm;
    private String mType;//从圈子信息被点击过来；1-》圈主，2-》管理员，3-》普通成员

    private CancelFocusDialog confirmDialog;//二次确认弹出框
    private TextView dissolveGroup;
    private DataLoadFailedView failedView;
    private ScrollView scrollView;
    /**
     * Circle id taken from the "id_group" extra. Some methods read that extra directly instead,
     * which yields the same value.
     */
    private String groupId;
    //是否是子群
    private boolean isSubgroup;
    //大群人数
    private String userNum;
    /**
     * Built once, with its title and content, on the first transfer attempt for a circle whose
     * member count is "1". After that it is reused.
     */
    private TipsDialog tipsDialog;
    //群名称
    private String groupName;
    /**
     * Comma-separated label string. It comes either from the server response or from the label
     * picker, and it is handed back to the picker so the current labels are preselected.
     */
    private String labelStr;
    //父群id
    private String parentId;
    /**
     * Row for handing the subgroup to a new owner. What it does depends on userNum and on parentId
     * from getData.
     */
    private LinearLayout subgroupTransfer;

    /**
     * Unread count badge on the notice row. It is hidden as soon as that row is tapped.
     */
    private TextView tvMessageNum;

    /**
     * The order matters. The layout is set before initView so findViewById finds the views, and
     * listeners are attached after the views exist. The waiting dialog is shown before getData
     * starts, and the fetch's hideLoading callback dismisses it.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil mSharedPreferences, FragmentManager mFragManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_management);
        // Paired with the unregister in onDestroyMethod. Without that pairing the bus would keep
        // delivering events to, and holding, a finished activity.
        EventBus.getDefault().register(this);
        initView();
        setListener();
        showWaitingDialog();
        getData();
    }

    /**
     * Creates the dialog once and reuses it. Each request's completion callback dismisses it, so
     * every call here needs a matching request that ends.
     */
    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    /**
     * 进入群管理
     *
     * @param context
     * @param circleId
     * @param groupName
     * @param type     群身份
     */
    public static void enterGroupManagementActivity(Context context, String circleId, String groupName, String type, boolean isSubgroup, String userNum) {
        // initView reads these extras back under the same keys. The type and userNum extras must
        // be non-null: initView switches on type, and the transfer row calls equals on userNum.
        Intent intent = new Intent(context, GroupManagementActivity.class);
        intent.putExtra("id_group", circleId);
        intent.putExtra(TYPE, type);
        intent.putExtra("groupName", groupName);
        intent.putExtra("isSubgroup", isSubgroup);
        intent.putExtra("userNum", userNum);
        context.startActivity(intent);
    }

    private void initView() {
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setTitle(getString(R.string.group_management_activity_title));
        // All launch values are copied into fields here, before the role switch below uses mType.
        groupId = getIntent().getStringExtra("id_group");
        mType = getIntent().getStringExtra(TYPE);
        isSubgroup = getIntent().getBooleanExtra("isSubgroup", false);
        userNum = getIntent().getStringExtra("userNum");
        groupName = getIntent().getStringExtra("groupName");
        label1 = (TextView) findViewById(R.id.label1);
        label2 = (TextView) findViewById(R.id.label2);
        label3 = (TextView) findViewById(R.id.label3);
        permissions_selector_layout = (LinearLayout) findViewById(R.id.permissions_selector_layout);
        agm_coverll = (LinearLayout) findViewById(R.id.agm_coverll);
        activity_group_management_img = (ImageView) findViewById(R.id.activity_group_management_img);
        agm_gpName = (TextView) findViewById(R.id.agm_gpName);
        agm_permissionll = (LinearLayout) findViewById(R.id.agm_permissionll);
        agm_permissionTv = (TextView) findViewById(R.id.agm_permissionTv);
        agm_cb = (CheckBox) findViewById(R.id.agm_cb);
        agm_setManagerll = (LinearLayout) findViewById(R.id.agm_setManagerll);
        agm_contentManagell = (LinearLayout) findViewById(R.id.agm_contentManagell);
        agm_label_ll = (LinearLayout) findViewById(R.id.agm_label_ll);
        activity_group_management_introduction = (LinearLayout) findViewById(R.id.activity_group_management_introduction);
        agm_introduce = (TextView) findViewById(R.id.agm_introduce);
        agm_headImgll = (LinearLayout) findViewById(R.id.agm_headImgll);
        agm_locationll = (LinearLayout) findViewById(R.id.agm_locationll);
        agm_memberManagell = (LinearLayout) findViewById(R.id.agm_memberManagell);
        activity_group_management_logo = (ImageView) findViewById(R.id.activity_group_management_logo);
        dissolveGroup = (TextView) findViewById(R.id.agm_dissolve_group);
        failedView = (DataLoadFailedView) findViewById(R.id.agm_failed_view);
        scrollView = (ScrollView) findViewById(R.id.agm_scrollview);
        subgroupTransfer = (LinearLayout) findViewById(R.id.agm_subgroupTransferll);
        groupAlarm = findViewById(R.id.agm_alarm);
        groupAlarm.setOnClickListener(this);
        tvMessageNum = findViewById(R.id.tvMessageNum);

        // There is no default branch. A role other than "1", "2" or "3" leaves the dissolve and
        // notice rows at their layout visibility.
        switch (mType) {
            // Only the owner role "1" also shows the dissolve row. All three roles show the notice
            // row.
            case "1":
                dissolveGroup.setVisibility(View.VISIBLE);
                groupAlarm.setVisibility(View.VISIBLE);

                CheckCircleMsg();
                break;

            case "2":

                groupAlarm.setVisibility(View.VISIBLE);
                CheckCircleMsg();

                break;

            case "3":

                groupAlarm.setVisibility(View.VISIBLE);
                CheckCircleMsg();

                break;

        }

    }

    private void CheckCircleMsg() {
    }

    /**
     * Every editable row routes its clicks to this activity. The failed view's reload button
     * repeats the startup sequence: it shows the waiting dialog and fetches again.
     */
    private void setListener() {
        agm_coverll.setOnClickListener(this);
        agm_gpName.setOnClickListener(this);
        agm_permissionll.setOnClickListener(this);
        agm_cb.setOnClickListener(this);
        agm_setManagerll.setOnClickListener(this);
        agm_contentManagell.setOnClickListener(this);
        agm_label_ll.setOnClickListener(this);
        activity_group_management_introduction.setOnClickListener(this);
        agm_introduce.setOnClickListener(this);
        agm_headImgll.setOnClickListener(this);
        agm_locationll.setOnClickListener(this);
        agm_memberManagell.setOnClickListener(this);
        dissolveGroup.setOnClickListener(this);
        subgroupTransfer.setOnClickListener(this);

        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaitingDialog();
                getData();
            }
        });

    }

    /**
     * 更新群信息
     */
    private void updateGropuInfo() {
        // Builds the rename request. The user id is sent when one exists and the device id
        // otherwise, followed by the token, the circle id and the new name taken from the dialog.
        RequestParams params = new RequestParams("https://api.app.example/v3/gp/updateGpEdit");
        if (!TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
            params.addBodyParameter("userId", MyApplication.getInstance().getUserID());
        } else {
            params.addBodyParameter("deviceId", MyApplication.getInstance().getDeviceID());
        }
        params.addBodyParameter("token", MyApplication.getInstance().getToken());
        params.addBodyParameter("gpId", getIntent().getStringExtra("id_group"));
        // This method is reached only from the name dialog's confirm listener, so mEditNameDialog
        // is non-null here and already holds non-empty text.
        params.addBodyParameter("gpName", mEditNameDialog.getEditContent().toString());

        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                // hideLoading closes both the name dialog and the waiting dialog, so neither stays
                // on screen once the request has ended.
                if (mEditNameDialog != null && mEditNameDialog.isShowing()) {
                    mEditNameDialog.dismiss();
                }
                if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                    mWaitingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                Log.d("修改群昵称返回的数据", data);
                try {
                    // The success code is read from the JSON body in data rather than from the
                    // code argument. getData does it the other way round.
                    JSONObject jsonObject = new JSONObject(data);
                    if ("0000".equals(jsonObject.getString("code"))) {
                        // The sticky event with code 9 carries the circle id and the new name.
                        // Because it is sticky, subscribers that register later still receive the
                        // latest one.
                        EventBus.getDefault().postSticky(new UpdateEvent(9, groupId, mEditNameDialog.getEditContent()));
                        ToastUtil.showShort(GroupManagementActivity.this, getString(R.string.group_manager_activity_edit_sucess));
                        agm_gpName.setText(mEditNameDialog.getEditContent());
                        // Also updates the locally stored conversation name for this circle, so
                        // the chat list matches the new title.
                        ChatPeopleDB.getInstance().updateFriendNickName(getIntent().getStringExtra("id_group"), mEditNameDialog.getEditContent());
                    } else {
                        // Any non-success code shows the server's msg. The displayed name stays as
                        // it was.
                        ToastUtil.showShort(GroupManagementActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dealNetException(Throwable ex) {
                ToastUtil.showShort(GroupManagementActivity.this, getString(R.string.group_manager_activity_error));
            }
        });
    }

    /**
     * Opens the rename dialog, prefilled with the name currently displayed. Confirming with empty
     * text shows a toast and sends nothing. Otherwise it shows the waiting dialog and calls
     * updateGropuInfo.
     */
    private void showEditNameDialog() {
        if (mEditNameDialog == null) {
            mEditNameDialog = new EditNameDialog(this, getString(R.string.group_manager_activity_editdialog_title), 50);
        }
        mEditNameDialog.setEditDefault(agm_gpName.getText().toString());
        mEditNameDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


            }
        });
        mEditNameDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (TextUtils.isEmpty(mEditNameDialog.getEditContent())) {
                    ToastUtil.showShort(GroupManagementActivity.this, getString(R.string.group_manager_activity_input_name));
                    return;
                }
                // The waiting dialog opens before the request, and updateGropuInfo's hideLoading
                // closes it.
                showWaitingDialog();
                updateGropuInfo();
            }
        });
        mEditNameDialog.show();
    }

    /**
     * 显示修改介绍Dialog
     */
    private void showEditIntroduceDialog() {
        // A fresh dialog is built on every open and prefilled with the introduction currently
        // displayed. Unlike the name dialog, confirming sends whatever text was entered, including
        // empty text, and shows no waiting dialog first.
        mEditIntroduceDialog = new EditIntroduceDialog(this, getString(R.string.group_manager_activity_introduce),
                getString(R.string.group_manager_activity_content_hint),
                200);
        mEditIntroduceDialog.setEditDefault(agm_introduce.getText().toString());
        mEditIntroduceDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        mEditIntroduceDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //发送更新群介绍Ｈｔｔｐ
                updateIntroduction();
            }
        });
        mEditIntroduceDialog.show();
    }

    @Override
    public void OnClickView(View v) {
        switch (v.getId()) {

            case R.id.activity_base_titlebar_right_tv:
                finish();
                break;

            case R.id.agm_setManagerll:
                // Only roles "1" and "2" can open the manager setters screen. For role "3" the tap
                // does nothing here.
                if (TextUtils.equals("1", mType) || TextUtils.equals("2", mType)) {
                    GroupManagementSettersActivity.enterGroupManagementSettersActivity(this, getIntent().getStringExtra("id_group"), mType);
                }
                break;
            case R.id.agm_gpName:
                showEditNameDialog();
                break;

            case R.id.agm_headImgll:
                // mChangeBg must be set before the popup opens, because the photo result and the
                // upload callbacks read it later to decide between logo and cover.
                mChangeBg = CHANGE_LOGO;
                changeGroupBg(v);
                break;

            case R.id.agm_locationll:
                GroupLocationActivity.enterGroupLocationActivity(this, mType, groupId);
                break;

            case R.id.agm_cb:
                // A CheckBox toggles itself before its click listener runs, so isChecked already
                // reports the new state. For example, ticking an unticked box sends "1".
                if (agm_cb.isChecked()) {
                    updatePerAndIntroduction("1");
                } else {
                    updatePerAndIntroduction("2");
                }
                break;

            case R.id.agm_permissionll:
                // Passes the access text currently displayed and the circle id. The choice comes
                // back through onActivityResult under ACCESS_PREMISSION.
                Intent intent = new Intent(GroupManagementActivity.this, ChangeAccessPermissionActivity.class);
                intent.putExtra("data", agm_permissionTv.getText());
                intent.putExtra("id_group", getIntent().getStringExtra("id_group"));
                startActivityForResult(intent, ACCESS_PREMISSION);
                break;
            case R.id.agm_introduce:
                showEditIntroduceDialog();
                break;

            case R.id.agm_coverll:
                mChangeBg = CHANGE_BG;
                changeGroupBg(v);
                break;

            case R.id.agm_contentManagell:
                // isPublicGroup is whatever getData or the last access change set, and it is false
                // until one of them runs.
                GroupContentManageActivity.enterGroupContentManageActivity(this, groupId, isPublicGroup);
                break;

            case R.id.agm_label_ll:
                // labelStr may still be null if getData has not succeeded yet. groupId is passed
                // in two argument positions.
                CircleSelectTypeActivity.enterCircleSelectTypeActivity(this, labelStr, groupId, SELECT_GPLABEL, groupId);
                break;

            case R.id.agm_memberManagell:
                CircleMemberActivity.start(this, groupId, groupName);
                break;

            case R.id.agm_dissolve_group:
                // The confirm dialog is created once, and its content and listeners are reset on
                // each open. Confirming shows the waiting dialog, and
                // dissolveGroupListener.onFinished hides it.
                if (confirmDialog == null) {
                    confirmDialog = new CancelFocusDialog(this);
                }
                confirmDialog.setContent(getString(R.string.group_manager_activity_confrim_content));
                confirmDialog.setCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                confirmDialog.setQueryListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showWaitingDialog();
                        HttpGroupUtils.httpDissolveSubgroups(groupId, dissolveGroupListener);
                    }
                });

                confirmDialog.show();
                break;
            case R.id.agm_subgroupTransferll:
                // When the member count extra is "1", a tip dialog is shown instead of the
                // new-owner picker.
                if (userNum.equals("1")) {
                    if (tipsDialog == null) {
                        tipsDialog = new TipsDialog(this);
                        tipsDialog.setTitle(getString(R.string.group_manager_activity_tip_title));
                        tipsDialog.setContent(getString(R.string.group_manager_activity_tip_content));
                    }
                    tipsDialog.setQueryListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    tipsDialog.show();
                } else {
                    // parentId is filled only by a successful getData. Before that it is null.
                    SelectNewGroupOwnerAty.enterSelectNewGroupOwnerAty(this, groupId, parentId);
                }

                break;
            case R.id.agm_alarm:

                // The badge is hidden before the notice screen opens, whether or not the notices
                // are read there.
                tvMessageNum.setVisibility(View.GONE);
                GroupNoticeActivity.enterGroupNoticeActivity(this, groupId, 0);

                break;

        }
        super.OnClickView(v);
    }

    /**
     * Result of dissolving the circle. On "0000" it runs these steps in order: it posts the
     * DISSOLVE_GROUP event, leaves the group chat room through XmppGroupService, removes the local
     * group record, updates the conversation row, writes a local notice message, asks the message
     * list to refresh and closes the screen. Any other code only shows the server's msg.
     */
    OnHttpResultListener<String> dissolveGroupListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String s) {
            LogUtil.i(TAG, "解散圈子：" + s);
            // An empty response is ignored with no toast. The waiting dialog is still closed in
            // onFinished.
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.DISSOLVE_GROUP, groupId));
                        XmppGroupService.getInstence().leaveMucAndNotDeleteDb(groupId);

                        // The group row is deleted only when the query finds one, so a circle with
                        // no local record passes through without a delete call.
                        if (GroupDB.getInstance().query(groupId) != null) {
                            GroupDB.getInstance().delete(groupId);

                        }
                        ChatPeopleDB cpd = ChatPeopleDB.getInstance();
                        // The conversation is looked up and updated under the same "disGroup" tag.
                        // If no row matches, that step is skipped.
                        ChatPeople cp = cpd.queryByUserID(groupId, "disGroup");
                        if (cp != null) {
                            cpd.updateLatestMsg(cp, "disGroup");
                        }

                        // The empty name means processGroupInfoRelated leaves the message's user
                        // name unset.
                        processGroupInfoRelated(groupId, "");

                        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MESSAGEFRAGMENT_REFRESH));

                        finish();

                    } else {
                        ToastUtil.showShort(GroupManagementActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            LogUtil.i(TAG, "解散圈子错误：" + throwable);
            ToastUtil.showShort(GroupManagementActivity.this, getString(R.string.group_manager_activity_request_error));
        }

        @Override
        public void onFinished() {
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        }
    };


    /**
     * Builds a local "withdraw" message with fixed text for a circle chat. The current user is the
     * owner, and chatId is both the peer and the chat-server id. The message is saved unless one
     * with its id already exists. It is broadcast only when a circle conversation for chatId is
     * stored.
     */
    private void processGroupInfoRelated(String chatId, String chatName) {
        ChatMsg mChatMsg = new ChatMsg();
        MessageChatDB messageChatDB = MessageChatDB.getInstance();

        // An empty name leaves the user name unset. The dissolve path always passes "", so it is
        // never set there.
        if (!TextUtils.isEmpty(chatName))
            mChatMsg.setUserName(chatName);

        mChatMsg.setMessage("你解散了圈子");
        mChatMsg.setMsgType("withdraw");
        mChatMsg.setChatType("circlechat");
        mChatMsg.setmUserID(MyApplication.getInstance().getUserID());
        mChatMsg.setUserID(chatId);
        mChatMsg.setTigaseID(chatId);
        mChatMsg.setTime(System.currentTimeMillis());

        // The existence check uses the message id as it stands at this point, before the line
        // below sets msgId to chatId.
        if (messageChatDB.ifExistMsg(mChatMsg.getMsgId())) {
            return;
        } else {
            messageChatDB.saveSingleData(mChatMsg);
            // After saving, msgId becomes chatId, so the broadcast message carries the circle id
            // as its id.
            mChatMsg.setMsgId(chatId);

            // Broadcasts only for a circle that already has a conversation row, so no notice is
            // pushed for one that was never opened.
            if (ChatPeopleDB.getInstance().queryByUserID(mChatMsg.getUserID(), mChatMsg.getChatType()) != null) {
                sendMsgBroadCast(mChatMsg);
            }
        }
    }

    /**
     * Sends the message with action "newMessageReceiver", carrying the user id, chat type and
     * chat-server id as extras and the whole ChatMsg as a Serializable. Only receivers holding
     * MESSAGE_BROADCAST_PERMISSION receive it.
     */
    private void sendMsgBroadCast(ChatMsg mChatMsg) {
        Intent intent = new Intent("newMessageReceiver");
        intent.putExtra(Constants.USER_ID, mChatMsg.getUserID());
        intent.putExtra("chatType", mChatMsg.getChatType());
        intent.putExtra("tigaseID", mChatMsg.getTigaseID());

        Bundle bundle = new Bundle();
        bundle.putSerializable("message", mChatMsg);
        intent.putExtras(bundle);

        sendBroadcast(intent, XmppConstants.MESSAGE_BROADCAST_PERMISSION);
    }

    /**
     * Fetches the circle's management details. Unlike the rename call, the result is branched on
     * the code argument. "0000" fills the screen. "0131" shows msg and closes this screen. "0141"
     * shows msg and closes this screen and CircleHomeActivity. Any other code, or a network
     * failure, shows the failed view.
     */
    private void getData() {

        HttpGroupUtils.getCircleManagerInfo(getIntent().getStringExtra("id_group"), new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                    mWaitingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                LogUtil.i(TAG, "群信息修改-页面信息:" + data);
                if ("0000".equals(code)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // JSONObject.getString throws when a key is absent. That jumps to the
                        // catch and skips every later field, including the switch to the scroll
                        // view at the end, so each key read here must be present even if empty.
                        if (!TextUtils.isEmpty(jsonObject.getString("gpName"))) {
                            agm_gpName.setText(jsonObject.getString("gpName"));
                        }
                        // coverImage and logo are relative paths, joined to the image host before
                        // loading. An empty path keeps the layout's default image.
                        if (!TextUtils.isEmpty(jsonObject.getString("coverImage"))) {
                            GlideApp.with(GroupManagementActivity.this)
                                    .asBitmap()
                                    .load("http://image.app.example/" + jsonObject.getString("coverImage"))
                                    .placeholder(R.drawable.picture_loading_img)
                                    .error(R.drawable.eyed_img_nool)
                                    .into(activity_group_management_img);
                        }
                        if (!TextUtils.isEmpty(jsonObject.getString("logo"))) {
                            GlideApp.with(GroupManagementActivity.this)
                                    .asBitmap()
                                    .load("http://image.app.example/" + jsonObject.getString("logo"))
                                    .placeholder(R.drawable.peoplenum)
                                    .error(R.drawable.peoplenum)
                                    .into(activity_group_management_logo);
                        }
                        // An empty joinType defaults to "2", which leaves the auto-join box
                        // unchecked below.
                        if (!TextUtils.isEmpty(jsonObject.getString("joinType"))) {
                            joinType = jsonObject.getString("joinType");
                        } else {
                            joinType = "2";
                        }

                        // "1" means public: the auto-join row is shown and the box set from
                        // joinType. "2" and "3" hide the row. Any other value changes nothing, so
                        // isPublicGroup keeps its previous value.
                        if (!TextUtils.isEmpty(jsonObject.getString("permissions"))) {
                            //1 公开 2 封闭 3 隐私
                            if (jsonObject.getString("permissions").equals("1")) {
                                isPublicGroup = true;
                                agm_permissionTv.setText(R.string.group_manager_activity_circle_public);
                                permissions_selector_layout.setVisibility(View.VISIBLE);

                                // joinType "1" checks the box and "2" unchecks it. Any other value
                                // leaves the box as it is.
                                if (joinType.equals("1")) {
                                    agm_cb.setChecked(true);
                                }

                                if (joinType.equals("2")) {
                                    agm_cb.setChecked(false);
                                }
                            }
                            if (jsonObject.getString("permissions").equals("2")) {
                                isPublicGroup = false;
                                agm_permissionTv.setText(R.string.group_manager_activity_close);
                                permissions_selector_layout.setVisibility(View.GONE);
                            }
                            if (jsonObject.getString("permissions").equals("3")) {
                                isPublicGroup = false;
                                agm_permissionTv.setText(R.string.group_manager_activity_private);
                                permissions_selector_layout.setVisibility(View.GONE);
                            }
                        }

                        // Kept in labelStr so the label picker can be opened with the current
                        // selection, and shown through setGroupLabel.
                        labelStr = jsonObject.getString("labels");
                        setGroupLabel(labelStr);
                        // An empty introduction keeps the layout's text.
                        if (jsonObject.getString("gpIntroduce") != null && !jsonObject.getString("gpIntroduce").equals("")) {
                            agm_introduce.setText(jsonObject.getString("gpIntroduce"));
                        }

                        // Stored for the subgroup transfer screen, which needs the parent circle's
                        // id.
                        parentId = jsonObject.getString("parentId");

                        // The content view is swapped in only after every field above was read
                        // without an exception.
                        failedView.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("0131".equals(code)) {
                    ToastUtil.showShort(GroupManagementActivity.this, msg);
                    GroupManagementActivity.this.finish();
                } else if (code.equals("0141")) {
                    ToastUtil.showShort(GroupManagementActivity.this, msg);
                    // Closes both this screen and CircleHomeActivity through the activity stack
                    // helper. The "0131" branch closes only this screen.
                    ActivityManagerUtils.getInstance().finishActivity(GroupManagementActivity.class, CircleHomeActivity.class);
                } else {
                    ToastUtil.showShort(GroupManagementActivity.this, msg);
                    failedView.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                }
            }

            @Override
            public void dealNetException(Throwable ex) {
                // A network failure shows the failed view, whose reload button calls getData
                // again.
                LogUtil.i(TAG, "圈子管理错误-->" + ex.toString());
                ToastUtil.showShort(GroupManagementActivity.this, getString(R.string.group_manager_activity_request_fail));
                failedView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 修改群介绍
     */
    OnHttpResultListener<String> mHttpIntroductionResultListener = new OnHttpResultListener<String>() {
        // On "0000" it posts a sticky event with code 10, carrying the circle id and the new
        // introduction, shows the new text and a success toast. Any other code shows a generic
        // error toast and keeps the old text.
        @Override
        public void onSuccess(String response) {
            LogUtil.i(TAG, "群介绍--->" + response);
            // A null response is ignored. onFinished still closes the dialogs.
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("code").equals("0000")) {
                        EventBus.getDefault().postSticky(new UpdateEvent(10,
                                getIntent().getStringExtra("id_group"),
                                mEditIntroduceDialog.getEditContent()));
                        agm_introduce.setText(mEditIntroduceDialog.getEditContent());
                        ToastUtil.showShort(GroupManagementActivity.this, R.string.group_manager_activity_edit_sucess);
                    } else {
                        ToastUtil.showShort(GroupManagementActivity.this, R.string.group_manager_activity_error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            ToastUtil.showShort(GroupManagementActivity.this, R.string.group_manager_activity_error);
        }

        @Override
        public void onFinished() {
            // Closes the introduction dialog whatever the outcome, so the entered text is lost
            // when the update fails.
            if (mEditIntroduceDialog != null && mEditIntroduceDialog.isShowing()) {
                mEditIntroduceDialog.dismiss();
            }
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        }
    };

    /**
     * Both this and updateIntroduction use the same request helper, with field key "J" here and
     * "I" below. They differ only in the value sent and the listener that handles the reply. 5 *
     * 1000 is passed as the fifth argument in both.
     */
    private void updatePerAndIntroduction(String value) {
        HttpGroupUtils.httpGetGroupUpdateInviteDataFromServer(getIntent().getStringExtra("id_group"), "J", value, false, 5 * 1000, mHttpConcernResultListener);
    }

    private void updateIntroduction() {
        // "" + converts the dialog's text to a String. A null value would be sent as the text
        // "null".
        HttpGroupUtils.httpGetGroupUpdateInviteDataFromServer(getIntent().getStringExtra("id_group"), "I",
                "" + mEditIntroduceDialog.getEditContent(), false, 5 * 1000, mHttpIntroductionResultListener);
    }

    /**
     * 是否允许自动加群
     */
    OnHttpResultListener<String> mHttpConcernResultListener = new OnHttpResultListener<String>() {
        // On "0000" the box keeps the state the tap gave it. Any other code, and onError too,
        // flips it back. For example, ticking sends "1", and if the server rejects it the box
        // returns to unchecked.
        @Override
        public void onSuccess(String response) {
            LogUtil.i(TAG, "是否允许自动加群-->" + response);
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("code").equals("0000")) {
                        agm_cb.setChecked(agm_cb.isChecked());
                    } else {
                        agm_cb.setChecked(!agm_cb.isChecked());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            LogUtil.i(TAG, "是否自动加群错误-->" + throwable.toString());
            agm_cb.setChecked(!agm_cb.isChecked());
        }

        @Override
        public void onFinished() {

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PHOTO_CARMERA:
                // Index 0 is CAMERA and index 1 is WRITE_EXTERNAL_STORAGE, matching the order of
                // the array in the camera request. Both must be granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    UploadPicUtils.openCamera(this, false, false, PHOTO_CARMERA);
                } else {
                    ToastUtil.showShort(this, getString(R.string.group_managerment_activity_no_permission));
                }
                break;
            case PHOTO_PICK:
                // The album needs only READ_EXTERNAL_STORAGE, the single entry of that request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UploadPicUtils.openPhotoAlbum(this, false, false, PHOTO_PICK);
                } else {
                    ToastUtil.showShort(this, R.string.group_managerment_activity_no_permission);
                }
                break;
        }
    }

    /**
     * 群背景或者logo弹框
     *
     * @param view
     */
    private void changeGroupBg(View view) {
        // The popup and its handlers are built once and then reused. destroyPopupWindow clears the
        // field, so the next call builds a new one. The popup is shown only if it is not already
        // showing.
        if (mPopupWindow == null) {
            mPopupWindow = new CommonPopupWindow(GroupManagementActivity.this);
            mPopupWindow.setOnItemClickListener(new CommonPopupWindow.OnItemClickListener() {
                @Override
                public void ItemOneClick() {

                    // Runtime permission checks apply only above API level 22, from Marshmallow
                    // on. Older versions open the camera directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if ((ContextCompat.checkSelfPermission(GroupManagementActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                                && ContextCompat.checkSelfPermission(GroupManagementActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            UploadPicUtils.openCamera(GroupManagementActivity.this, false, false, PHOTO_CARMERA);
                        } else {
                            // When either permission is missing both are requested together.
                            // onRequestPermissionsResult opens the camera once both are granted.
                            ActivityCompat.requestPermissions(GroupManagementActivity.this, new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_CARMERA);
                        }
                    } else {
                        UploadPicUtils.openCamera(GroupManagementActivity.this, false, false, PHOTO_CARMERA);
                    }

                }

                @Override
                public void ItemTwoClick() {

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        // Opens the album at once when reading storage is already allowed.
                        // Otherwise it requests that permission under PHOTO_PICK.
                        if (ContextCompat.checkSelfPermission(GroupManagementActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(GroupManagementActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PHOTO_PICK);
                        } else {
                            UploadPicUtils.openPhotoAlbum(GroupManagementActivity.this, false, false, PHOTO_PICK);
                        }
                    } else {
                        UploadPicUtils.openPhotoAlbum(GroupManagementActivity.this, false, false, PHOTO_PICK);
                    }
                }

                @Override
                public void cancelWindow() {
                    // Dismissing the popup through its cancel item drops the instance.
                    destroyPopupWindow();
                }
            });
            mPopupWindow.setItemOneText(getString(R.string.group_management_activity_photo));
            mPopupWindow.setItemTwoText(getString(R.string.group_managerment_activity_album));
        }
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showPopupWindow(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Cancelled pickers and screens leave everything
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_CARMERA://拍照 或者从相册选取
                case PHOTO_PICK:
                    // Only the first picked item is used, and it is uploaded only if the picker
                    // compressed it. An uncompressed pick is ignored, and no waiting dialog has
                    // been shown for it yet.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    LocalMedia media = selectList.get(0);
                    if (media.isCompressed()) {
                        LogUtil.i(TAG, "压缩路径--->" + media.getCompressPath());
                        showWaitingDialog();
                        setPicToView(media.getCompressPath());
                    }

                    break;
                case ACCESS_PREMISSION:
                    if (data != null) {
                        Bundle b = data.getExtras();
                        // The returned text is displayed as is, then compared with the two literal
                        // labels for the non-public levels. Any other text counts as public.
                        String accessPermistion = b.getString("data");
                        agm_permissionTv.setText(accessPermistion);
                        if (accessPermistion.equals("封闭") || accessPermistion.equals("私密")) {
                            isPublicGroup = false;
                            permissions_selector_layout.setVisibility(View.GONE);
                        } else {
                            isPublicGroup = true;
                            permissions_selector_layout.setVisibility(View.VISIBLE);
                            // The checkbox row becomes visible again, so it is set from the
                            // joinType loaded by getData.
                            if (joinType.equals("1")) {
                                agm_cb.setChecked(true);
                            }

                            if (joinType.equals("2")) {
                                agm_cb.setChecked(false);
                            }
                        }

                    }

                    break;

                case GPNAME_NAME:
                    if (data != null) {
                        Bundle b = data.getExtras();
                        String gpName = b.getString("data");
                        if (!TextUtils.isEmpty(gpName)) {
                            agm_gpName.setText(gpName);
                        }
                    }
                    break;

                case SELECT_GPLABEL:
                    if (data != null) {

                        // The picker's label string replaces labelStr, so the next opening of the
                        // picker starts from it.
                        labelStr = data.getStringExtra("labels");
                        setGroupLabel(labelStr);

                    }
                    break;
            }
        }
    }


    /**
     * Splits the labels on commas and shows up to three of them, trimmed. For example, "a, b"
     * shows "a" and "b" and hides the third view. Trailing empty pieces are dropped by split, so
     * "a,b," also gives two. Four or more pieces match no case and leave the views unchanged. An
     * empty string does nothing.
     */
    private void setGroupLabel(String labels) {
        if (!TextUtils.isEmpty(labels)) {
            String[] temp = labels.split(",");

            if (temp == null) return;

            switch (temp.length) {

                case 1:
                    label1.setVisibility(View.VISIBLE);
                    label2.setVisibility(View.GONE);
                    label3.setVisibility(View.GONE);
                    label1.setText(temp[0].trim());
                    break;

                case 2:
                    label1.setVisibility(View.VISIBLE);
                    label2.setVisibility(View.VISIBLE);
                    label3.setVisibility(View.GONE);
                    label1.setText(temp[0].trim());
                    label2.setText(temp[1].trim());
                    break;
                case 3:
                    label1.setVisibility(View.VISIBLE);
                    label2.setVisibility(View.VISIBLE);
                    label3.setVisibility(View.VISIBLE);
                    label1.setText(temp[0].trim());
                    label2.setText(temp[1].trim());
                    label3.setText(temp[2].trim());
                    break;
            }
        }
    }

    /**
     * 裁剪图片或者拍出来的图片方法
     *
     * @param photoPath
     */
    private void setPicToView(final String photoPath) {
        // Uploads the chosen image in two steps. First it requests temporary storage credentials
        // for business type 6 (cover) or 5 (logo). Then it uploads the file with a JSON body and a
        // callback address chosen by mChangeBg. A successful upload refreshes the matching image
        // and posts an update event.
        int bizType = 0;//5-》圈子logo，6-》圈子背景
        if (CHANGE_BG == mChangeBg) {
            bizType = 6;
        } else if (CHANGE_LOGO == mChangeBg) {
            bizType = 5;
        }
        // The image type passed along is derived from the local file path.
        STSGetter.getOssParameter(MyApplication.getInstance().getUserID(), bizType, ImageUtil.getImgType(photoPath), new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtil.i(TAG, "oss返回数据为--->" + data);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // On "0000" the result object supplies the bucket, endpoint, target path,
                        // access key pair, session token and expiry. Any other code shows msg and
                        // deletes the local file.
                        if (jsonObject.getString("code").equals("0000")) {
                            JSONObject obj = jsonObject.getJSONObject("result");
                            final String bucketName = obj.getString("bucketName");
                            String endpoint = obj.getString("endpoint");
                            final String fileName = obj.getString("filePath");
                            String accessKeyId = obj.getString("accessKeyId");
                            String accessKeySecret = obj.getString("accessKeySecret");
                            String securityToken = obj.getString("aliyunToken");
                            String expiration = obj.getString("expirationTime");

                            // The JSON body carries the user id, circle id and token, plus either
                            // coverImage or logo set to the target path, depending on mChangeBg.
                            GroupImgData data1 = new GroupImgData();
                            String json = "";
                            data1.setUserId(MyApplication.getInstance().getUserID());
                            data1.setGpId(getIntent().getStringExtra("id_group"));
                            data1.setToken(MyApplication.getInstance().getToken());
                            ossService = STSGetter.initOSS(endpoint, bucketName, accessKeyId, accessKeySecret, securityToken, expiration);
                            if (mChangeBg == CHANGE_BG) {
                                //上传背景
                                data1.setCoverImage(fileName);
                                json = GsonUtil.beanToJson(data1);
                                // The cover and the logo each have their own callback address, set
                                // on the freshly built storage service before the upload starts.
                                ossService.setCallbackAddress("https://api.app.example/v3/gp/updateGpCoverImage");
                            } else if (CHANGE_LOGO == mChangeBg) {
                                //上传logo
                                data1.setLogo(fileName);
                                json = GsonUtil.beanToJson(data1);
                                ossService.setCallbackAddress("https://api.app.example/v3/gp/updateGplogo");
                            }
                            LogUtil.i(TAG, "群图片上传--->" + json);
                            // Uploads the local file under the server-issued path. refresh runs on
                            // success and uploadFail on failure.
                            ossService.asyncPutImage(fileName, photoPath, json, new OssService.RefreshImg() {
                                @Override
                                public void refresh() {
                                    // Branches on the current value of mChangeBg, not on a value
                                    // saved when the upload began.
                                    switch (mChangeBg) {

                                        case CHANGE_BG:
                                            GlideApp.with(GroupManagementActivity.this)
                                                    .asBitmap()
                                                    .load("http://image.app.example/" + fileName)
                                                    .dontAnimate()
                                                    .placeholder(R.drawable.picture_loading_img)
                                                    .error(R.drawable.eyed_img_nool)
                                                    .into(activity_group_management_img);

                                            ToastUtil.showShort(GroupManagementActivity.this, getString(R.string.group_management_activity_upload_bg_sucess));
                                            // A sticky CHANGE_GROUP_BG event carries the circle id
                                            // and the full image URL, so screens that open later
                                            // still see the new cover.
                                            EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.CHANGE_GROUP_BG, groupId, "http://image.app.example/" + fileName));

                                            break;

                                        case CHANGE_LOGO:
                                            GlideApp.with(GroupManagementActivity.this)
                                                    .asBitmap()
                                                    .load("http://image.app.example/" + fileName)
                                                    .dontAnimate()
                                                    .placeholder(R.drawable.picture_loading_img)
                                                    .error(R.drawable.picture_loading_img)
                                                    .into(activity_group_management_logo);

                                            // A logo change also updates the stored circle
                                            // conversation's photo, if that row exists, so the
                                            // chat list shows the new logo.
                                            ChatPeopleDB cpDB = ChatPeopleDB.getInstance();
                                            ChatPeople cp = cpDB.queryByUserID(groupId, "circlechat");
                                            if (cp != null) {
                                                cp.setChatPhoto("http://image.app.example/" + fileName);
                                                ChatPeopleDB.getInstance().updateChatPeople(cp);
                                            }

                                            ToastUtil.showShort(GroupManagementActivity.this, getString(R.string.group_management_activity_upload_head_sucess));
                                            // A sticky event with code 8 carries the circle id and
                                            // the full logo URL.
                                            EventBus.getDefault().postSticky(new UpdateEvent(8, groupId, "http://image.app.example/" + fileName));
                                            break;
                                    }

                                    //删除选择的图片
                                    UploadPicUtils.deleteFile(GroupManagementActivity.this, photoPath);


                                    // The waiting dialog shown in onActivityResult is closed only
                                    // after the image, stored data and events have been updated.
                                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                                        mWaitingDialog.dismiss();
                                    }
                                }

                                @Override
                                public void uploadFail() {
                                    // A failed upload closes the waiting dialog, shows a toast
                                    // naming which image failed and deletes the local file.
                                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                                        mWaitingDialog.dismiss();
                                    }
                                    if (mChangeBg == CHANGE_BG) {
                                        ToastUtil.showShort(GroupManagementActivity.this, getString(R.string.group_management_activity_upload_bg_fail));
                                    } else {
                                        ToastUtil.showShort(GroupManagementActivity.this, getString(R.string.group_management_activity_upload_head_fail));
                                    }

                                    UploadPicUtils.deleteFile(GroupManagementActivity.this, photoPath);

                                }
                            });
                        } else {
                            // The local file is deleted here as well, so a rejected credential
                            // request leaves no temporary image behind.
                            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                                mWaitingDialog.dismiss();
                            }
                            ToastUtil.showShort(GroupManagementActivity.this, jsonObject.getString("msg"));
                            UploadPicUtils.deleteFile(GroupManagementActivity.this, photoPath);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A credential request error is handled like a failed upload: the dialog is
                // closed, a toast is shown and the file is deleted.
                if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                    mWaitingDialog.dismiss();
                }
                if (mChangeBg == CHANGE_BG) {
                    ToastUtil.showShort(GroupManagementActivity.this, getString(R.string.group_management_activity_upload_bg_fail));
                } else {
                    ToastUtil.showShort(GroupManagementActivity.this, getString(R.string.group_management_activity_upload_head_fail));
                }
                UploadPicUtils.deleteFile(GroupManagementActivity.this, photoPath);

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Clears the field only when the popup is showing. A hidden popup is kept for reuse by
     * changeGroupBg.
     */
    private void destroyPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        EventBus.getDefault().unregister(this);
        destroyPopupWindow();
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }
        if (mEditNameDialog != null) {
            if (mEditNameDialog.isShowing()) {
                mEditNameDialog.dismiss();
            }
            mEditNameDialog = null;
        }
        if (mEditIntroduceDialog != null) {
            if (mEditIntroduceDialog.isShowing()) {
                mEditIntroduceDialog.dismiss();
            }
            mEditIntroduceDialog = null;
        }
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }

            confirmDialog = null;
        }

        if (tipsDialog != null) {
            if (tipsDialog.isShowing()) {
                tipsDialog.dismiss();
            }
            tipsDialog = null;
        }
    }

    /**
     * EventBus delivers this handler on the main thread, as its method name requires. Only code
     * 107 is handled, and its data is treated as a comma-separated label string.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {

            case 107:
                if (event.getData() != null) {
                    setGroupLabel(event.getData());
                }
                break;
        }
    }
}
