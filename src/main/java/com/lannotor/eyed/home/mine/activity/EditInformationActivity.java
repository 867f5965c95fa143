/*
 * Shows the user's profile (avatar, cover image, nickname, signature, city, gender, birthday and
 * hobby labels) and sends single-field edits to the server. Values first come from intent extras
 * and are then replaced by a profile fetch. A background thread turns a bundled regions asset into
 * three parallel province, city and district lists for the city picker. Each edit stores its code
 * in eventName before opening a dialog or picker, and the later asynchronous handlers read
 * eventName to decide which field to send and which view, preference and EventBus event to update.
 * Images go through a permission check, camera or album, onActivityResult, an STS parameter
 * request and then an OSS upload.
 */
package com.lannotor.eyed.home.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.ossHelper.OssService;
import com.lannotor.eyed.common.ossHelper.STSGetter;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.utils.UploadPicUtils;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.common.views.CommonPopupWindow;
import com.lannotor.eyed.common.views.MarginDecoration;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.EditNameDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.message.activity.MyQRCodeActivity;
import com.lannotor.eyed.home.mine.entity.ChildsBean;
import com.lannotor.eyed.home.mine.entity.PersonalInfoData;
import com.lannotor.eyed.home.mine.entity.UpdateImgAddParms;
import com.lannotor.eyed.home.mine.entity.WheelRoot;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.upload.activity.CameraActivity;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class EditInformationActivity extends BaseActivity {

    /**
     * Prefix for every LogUtil call here, so this screen's log lines can be filtered.
     */
    private static final String TAG = "EditInformationActivity:";

    /**
     * Horizontal list of hobby labels; it is also the anchor view for the photo popup in
     * changePhoto.
     */
    @BindView(R.id.apd_rc)
    RecyclerView apdRc;
    @BindView(R.id.arrow_next_iv)
    ImageView arrowNextIv;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.user_tag)
    RelativeLayout userTag;
    @BindView(R.id.aei_QRCodell)
    LinearLayout QRCode;

    /**
     * Last successfully parsed profile response; only a "0000" reply from getPersonalData replaces
     * it.
     */
    private PersonalInfoData personalInfoData;//个人信息bean
    private PersonalInfoData.Result result;//个人信息result
    /**
     * Starts as the application's user ID in initData and is overwritten by the fetched userId; it
     * is sent with every update request and with the STS request.
     */
    private String userId;//用户ID
    /**
     * Relative image path; the code always prepends the image host prefix before loading it or
     * passing it to the QR screen.
     */
    private String headImgPath;//头像地址
    private String coverPath;//个人背景地址
    private String nickName;//昵称
    private String sex;//性别
    private String signature;//签名
    private String city;//所在城市
    /**
     * Comma-separated label string; it is split into labels and passed to the label screen, and it
     * is replaced when a MODIFY_LABEL event arrives.
     */
    private String hobby;//兴趣爱好
    private String birthday;//生日
    /**
     * Stays null until initProvinceDatas finishes; reads and writes are synchronized on this
     * activity, and index i matches index i of mCitisDatasMap and mDistrictDatasMap.
     */
    protected List<String> mProvinceDatas;//所有省
    private CommonPopupWindow commonPopupWindow_pic;//修改头像选择框
    private CommonPopupWindow commonPopupWindow_sex;//修改性别选择框
    /**
     * One waiting dialog shared by loadingDialog and loadDialog, and dismissed by every response
     * handler that checks isShowing.
     */
    private WaitingDataDialog dialog;//加载数据对话框
    private EditIntroduceDialog editIntroduceDialog;//描述和签名编辑对话框
    private EditNameDialog editNameDialog;//昵称编辑对话框
    private ItemLabelAdapter editAdapter;//个人标签适配器
    /**
     * Stays null when the hobby extra is null or empty, because it is only assigned after a
     * successful split.
     */
    private String[] labels;//个人标签
    private OssService ossService;//aliyunOss

    /**
     * Passed as-is to httpGetPersonInfo; it is null when the screen is opened through the overload
     * without extras.
     */
    private String othersId;//他人主页时持有他人ID
    @BindView(R.id.header_img)
    CircleImageView headerImg;
    @BindView(R.id.layout_header_img)
    LinearLayout layoutHeaderImg;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.layout_user_name)
    LinearLayout layoutUserName;
    @BindView(R.id.user_introduction)
    TextView userIntroduction;
    @BindView(R.id.layout_user_introduction)
    LinearLayout layoutUserIntroduction;
    @BindView(R.id.user_position)
    TextView userPosition;
    @BindView(R.id.layout_user_position)
    LinearLayout layoutUserPosition;
    @BindView(R.id.user_background)
    ImageView userBackground;
    @BindView(R.id.layout_user_background)
    LinearLayout layoutUserBackground;
    @BindView(R.id.user_sexd)
    TextView userSexd;
    @BindView(R.id.layout_user_sexd)
    LinearLayout layoutUserSexd;
    @BindView(R.id.user_birthday)
    TextView userBirthday;

    /**
     * CHANGE_HEADIMG (5) and CHANGE_BG (4) are also compared as the literals 5 and 4 in
     * changePhoto and onRequestPermissionsResult, so the two spellings must stay equal.
     */
    private final static int CHANGE_HEADIMG = 5;//修改头像
    private final static int CHANGE_BG = 4;//更换背景
    private final static int MODIFY_SEX = 3;//更换性别
    private final static int MODIFY_NICKNAME = 6;//修改昵称
    private final static int MODIFY_SIGNATURE = 7;//修改个人签名
    private final static int MODIFY_CITY = 8;//修改所在城市
    /**
     * PHOTO_CARMERA and PHOTO_PICK are the activity request codes handed to UploadPicUtils;
     * onActivityResult treats both the same way.
     */
    private final static int PHOTO_CARMERA = 1;    //相机
    private final static int PHOTO_PICK = 2;    //相册
    private final static int LOCAL_CAMERA = 9; //视频相机
    private final static int VEDIO_CAMERA = 10; //小视频相机
    /**
     * Permission request codes for the video paths, handled in onRequestPermissionsResult; the
     * photo permission requests use the literals 1 and 2 instead.
     */
    private final int PERMISSION_REQUEST_CAMERA_CODE = 11;//动态请求相机权限
    private final int PERMISSION_REQUEST_LOCAL_FILE_CODE = 12;//动态请求选择本地视频权限
    private final int MODIFY_BIRTHDAY = 13;//修改生日
    private final int SELECT_LABEL = 6;

    /**
     * Holds the code of the edit in progress. modifyPersonalInfo, setPicToView and their callbacks
     * read it when the reply arrives, so a new click before a reply changes how that reply is
     * handled.
     */
    private int eventName;//刷新头像？刷新背景？刷新昵称？刷新签名？刷新市 ?刷新性别?

    /**
     * Parsed region roots, appended to by the background thread; listRoot keeps the full objects,
     * while the three lists below hold only names.
     */
    protected List<WheelRoot> listRoot;
    protected List<List<String>> mCitisDatasMap;
    protected List<List<List<String>>> mDistrictDatasMap;
    /**
     * Rebuilt on every showPickerView call; birthView, by contrast, is built once and reused.
     */
    private OptionsPickerView pickerView;
    private TimePickerView birthView;
    private List<LocalMedia> selectList;

    /**
     * Allocates the region lists before initProvinceDatas appends to them from its own thread, so
     * that thread never sees them null.
     */
    public EditInformationActivity() {
        selectList = new ArrayList<>();
        listRoot = new ArrayList<>();
        mCitisDatasMap = new ArrayList<>();
        mDistrictDatasMap = new ArrayList<>();
    }

    /**
     * 进入编辑(修改)个人信息界面
     *
     * @param activity          当前上下文对象
     * @param headImgPath       头像地址 String
     * @param bgPath            背景地址 String
     * @param nickName          昵称 String
     * @param city              所在城市 String
     * @param sex               性别 String
     * @param birthday          生日 String
     * @param signature         个人签名 String
     * @param othersId          他人Id String
     * @param hobby             个人兴趣爱好 String
     */
    public static void enterEditInformationActivity(Activity activity, String headImgPath, String bgPath, String nickName,
                                                    String city, String sex, String birthday, String signature, String othersId, String hobby) {
        // The extra keys must match the ones initData reads back; note that bgPath is stored under
        // "coverPath" and othersId under "id_others".
        Intent intent = new Intent(activity, EditInformationActivity.class);
        intent.putExtra("id_others", othersId);
        intent.putExtra("headImgPath", headImgPath);
        intent.putExtra("coverPath", bgPath);
        intent.putExtra("nickName", nickName);
        intent.putExtra("city", city);
        intent.putExtra("sex", sex);
        intent.putExtra("birthday", birthday);
        intent.putExtra("signature", signature);
        intent.putExtra("hobby", hobby);
        activity.startActivity(intent);
    }

    /**
     * Starts the screen with no extras, so every profile field begins as null and initLayout shows
     * the defaults until getPersonalData replaces them.
     */
    public static void enterEditInformationActivity(Activity activity) {
        Intent intent = new Intent(activity, EditInformationActivity.class);
        activity.startActivity(intent);
    }

    /**
     * initData must run first, because it reads the extras and creates editAdapter, which
     * initLayout's values and the fetch callback depend on. Region parsing is started on a new
     * thread so the asset read and JSON parsing stay off the main thread.
     */
    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil shared) {
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initData();
        initLayout();
        getPersonalData();
        new Thread(new Runnable() {
            @Override
            public void run() {
                initProvinceDatas();
            }
        }).start();
    }

    /**
     * Copies the current fields into the views. A null or empty city shows the "china" string, a
     * null or empty sex shows the "secret" string, and the other text fields are cleared. It runs
     * once from the extras and again after each successful fetch.
     */
    private void initLayout() {
        //昵称
        if (nickName != null && !"".equals(nickName)) {
            userName.setText(nickName);
        } else {
            userName.setText("");
        }
        //个性签名
        if (signature != null && !"".equals(signature)) {
            userIntroduction.setText(signature);
        } else {
            userIntroduction.setText("");
        }
        if (city != null && !"".equals(city)) {
            userPosition.setText(city);
        } else {
            userPosition.setText(getString(R.string.mine_EditInformationActivity_china));
        }
        if (sex != null && !"".equals(sex)) {
            userSexd.setText(sex);
        } else {
            userSexd.setText(getString(R.string.mine_EditInformationActivity_secret));
        }
        if (birthday != null && !"".equals(birthday)) {
            userBirthday.setText(birthday);
        } else {
            userBirthday.setText("");
        }
        //头像
        if (!"".equals(headImgPath) && headImgPath != null) {
            GlideApp.with(EditInformationActivity.this)
                    .asBitmap()
                    .load("http://images.example/" + headImgPath)
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .dontAnimate()
                    .into(headerImg);
        }
        //背景图
        if (!"".equals(coverPath) && coverPath != null) {
            GlideApp.with(EditInformationActivity.this)
                    .asBitmap()
                    .load("http://images.example/" + coverPath)
                    .placeholder(R.drawable.mine_icon_logo)
                    .error(R.drawable.mine_icon_logo)
                    .dontAnimate()
                    .into(userBackground);
        }
    }

    /**
     * Fetches the profile for othersId. The fields are replaced only when the reply parses and its
     * code is "0000", and each getter's value is copied even when it is null, so a missing server
     * field clears the value that came from the extras.
     */
    private void getPersonalData() {
        HttpMineUtils.httpGetPersonInfo(othersId, new OnHttpResultListener<String>() {
            @Override
            public void onError(Throwable e) {
                LogUtil.i(TAG, "个人信息返回错误--->" + e.toString());
            }

            @Override
            public void onFinished() {
                // dialog may still be null here, because nothing on this path creates it.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    LogUtil.i(TAG, "个人信息结果--->" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws JSONException when "code" is absent; the catch below
                        // only prints it, so the screen keeps the extras' values.
                        if (jsonObject.getString("code").equals("0000")) {
                            personalInfoData = GsonUtil.jsonToBean(result, PersonalInfoData.class);
                            EditInformationActivity.this.result = personalInfoData.getResult();
                            if (EditInformationActivity.this.result != null && !"".equals(EditInformationActivity.this.result)) {
                                userId = EditInformationActivity.this.result.getUserId();
                                //头像
                                headImgPath = EditInformationActivity.this.result.getLogo();
                                //背景
                                coverPath = EditInformationActivity.this.result.getBackgroundImage();
                                //昵称
                                nickName = EditInformationActivity.this.result.getNickName();
                                //性别
                                sex = EditInformationActivity.this.result.getGender();
                                //签名
                                signature = EditInformationActivity.this.result.getPersonalSignature();
                                //所在城市
                                city = EditInformationActivity.this.result.getCity();
                                //兴趣爱好
                                hobby = EditInformationActivity.this.result.getHobby();
                                //生日
                                birthday = EditInformationActivity.this.result.getBirthday();
                                //刷新标签列表
                                editAdapter.setData(hobby != null ? hobby.split(",") : new String[0]);
                                editAdapter.notifyDataSetChanged();
                                // Re-runs initLayout so the views show the fetched values rather
                                // than the extras.
                                initLayout();//初始化界面数据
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
     * Registers for EventBus here, matched by the unregister in onDestroy, then reads the launch
     * extras and sets up the label list.
     */
    private void initData() {
        //注册EventBus
        EventBusUtils.register(this);
        //传递过来的数据
        othersId = getIntent().getStringExtra("id_others");
        userId = MyApplication.getInstance().getUserID();
        headImgPath = getIntent().getStringExtra("headImgPath");
        coverPath = getIntent().getStringExtra("coverPath");
        nickName = getIntent().getStringExtra("nickName");
        sex = getIntent().getStringExtra("sex");
        city = getIntent().getStringExtra("city");
        birthday = getIntent().getStringExtra("birthday");
        signature = getIntent().getStringExtra("signature");
        hobby = getIntent().getStringExtra("hobby");
        // A hobby of "x,y" gives the labels ["x","y"]; a null or empty hobby leaves labels null.
        if (hobby != null && !"".equals(hobby)) {
            labels = hobby.split(",");
        }
        //初始化标签中adapter
        apdRc.addItemDecoration(new MarginDecoration(this));
        // reverseLayout is true, so the first label is placed at the end side of the horizontal
        // list.
        LinearLayoutManager ms = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        apdRc.setLayoutManager(ms);
        // After a fling, the snap helper settles the label nearest the centre into the centre.
        LinearSnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(apdRc);
        editAdapter = new ItemLabelAdapter(this, labels);
        // A tap on any label ignores the position and opens the label editor with the whole
        // current hobby string.
        editAdapter.setOnItemClickListener(new ItemLabelAdapter.OnItemClickListener() {
            @Override
            public void itemClick(int position) {
                //我的标签界面
                PersonalLabelAcitivity.enterPersonalLabelAcitivity(EditInformationActivity.this, hobby, 0);
            }
        });
        apdRc.setAdapter(editAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before binding. ButterKnife.bind must come before any access to the
        // @BindView fields, or they are null.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Each editing branch stores its code in eventName before opening its dialog or popup, so the
     * later shared handlers know which field is being changed. The tag and QR branches leave
     * eventName unchanged.
     */
    @OnClick({R.id.layout_header_img, R.id.layout_user_name, R.id.layout_user_introduction,
            R.id.layout_user_position, R.id.layout_user_background, R.id.layout_user_sexd, R.id.user_tag,
            R.id.aei_QRCodell,R.id.layout_user_birthday})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_header_img: //头像
                eventName = CHANGE_HEADIMG;
                changePhoto();
                break;
            case R.id.layout_user_name: //修改姓名
                eventName = MODIFY_NICKNAME;
                showModifyNicknameDialog();
                break;
            case R.id.layout_user_introduction: //个人签名
                eventName = MODIFY_SIGNATURE;
                showModifySignatureDialog();
                break;
            case R.id.layout_user_background: //修改背景
                eventName = CHANGE_BG;
                changePhoto();
                break;
            case R.id.layout_user_sexd://修改性别
                eventName = MODIFY_SEX;
                showModifySexDialog();
                break;
            case R.id.layout_user_position://修改所在城市
                eventName = MODIFY_CITY;
                showPickerView();
                break;
            case R.id.user_tag: //个人标签
                PersonalLabelAcitivity.enterPersonalLabelAcitivity(this, hobby, 0);
                break;
            case R.id.aei_QRCodell://二维码界面
                // The QR screen gets "eyeduser" followed by userId, the full avatar URL built from
                // headImgPath, the nickname and the sex.
                MyQRCodeActivity.enterMyQRCodeActivity(this, "eyeduser" + userId, "http://images.example/" + headImgPath, nickName, sex);
                break;
            case R.id.layout_user_birthday://修改生日
                eventName = MODIFY_BIRTHDAY;
                showModifyBirthdayDialog();
                break;
        }
    }

    /**
     * 修改生日
     */
    private void showModifyBirthdayDialog() {
        // The picker is built once and reused, with only year, month and day columns and today as
        // the latest date. A pick writes birthday as yyyy-MM-dd (5 March 1990 becomes
        // "1990-03-05"), shows it at once and sends it. No waiting dialog is shown on this path.
        if (birthView == null) {
            //time_picker
            birthView = new TimePickerView.Builder(EditInformationActivity.this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    birthday = format.format(date);
                    userBirthday.setText(birthday);
                    //修改服务器数据
                    modifyPersonalInfo();
                }
            })
                    .setType(new boolean[]{true, true, true, false, false, false})//只显示年月日
                    .setSubCalSize(14)
                    .setTitleText(getString(R.string.mine_EditInformationActivity_selecte_birthday))
                    .setTitleSize(16)
                    .setTitleColor(ContextCompat.getColor(EditInformationActivity.this, R.color.content_main_color))
                    .setRangDate(null, Calendar.getInstance())//最晚可选今天
                    .isCenterLabel(false) //是否显示为对齐样式
                    .build();
            birthView.setDate(Calendar.getInstance());
        }
        birthView.show();
    }

    /**
     * 修改所在城市
     */
    private void showPickerView() {
        // The background thread assigns mProvinceDatas under the same lock only after filling all
        // three lists, so a non-null value read here also makes those filled lists visible. While
        // it is still null the tap is ignored.
        synchronized (this) {
            if (mProvinceDatas == null) {
                return;
            }
        }
        pickerView = new OptionsPickerView.Builder(EditInformationActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String province = mProvinceDatas.get(options1);
                String city = mCitisDatasMap.get(options1).get(option2);
                String district = mDistrictDatasMap.get(options1).get(option2).get(options3);
                // The outer city field is assigned explicitly because the local variable named
                // city shadows it.
                EditInformationActivity.this.city = province + city + district;
                modifyPersonalInfo();
            }
        })
                .setSubCalSize(14)
                .setTitleText(getString(R.string.mine_EditInformationActivity_selecte_city))
                .setTitleSize(16)
                .setTitleColor(ContextCompat.getColor(EditInformationActivity.this, R.color.content_main_color))
                .build();
        // The three lists are linked by index, so each province shows its own cities and each city
        // its own districts.
        pickerView.setPicker(mProvinceDatas, mCitisDatasMap, mDistrictDatasMap);
        pickerView.show();
    }


    /**
     * 编辑昵称
     */
    private void showModifyNicknameDialog() {
        // The dialog is reused, capped at 20 characters and pre-filled with the name on screen.
        // Empty input only shows a toast. On confirm, modifyPersonalInfo reads the text from the
        // dialog while building the request, which happens before the dismiss below.
        if (editNameDialog == null) {
            editNameDialog = new EditNameDialog(this);
        }
        editNameDialog.setTitle(getString(R.string.mine_EditInformationActivity_edit_nickname));
        editNameDialog.setMaxLength(20);
        editNameDialog.setEditDefault(userName.getText().toString());
        editNameDialog.setHint("");
        // The cancel listener has an empty body.
        editNameDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {

            }
        });
        editNameDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                if (TextUtils.isEmpty(editNameDialog.getEditContent())) {
                    ToastUtil.showShort(EditInformationActivity.this, getString(R.string.mine_EditInformationActivity_nickname_not_empty));
                } else {
                    loadDialog();//提示等待
                    modifyPersonalInfo();
                    editNameDialog.dismiss();
                }
            }
        });
        editNameDialog.show();
    }

    /**
     * 编辑签名
     */
    private void showModifySignatureDialog() {
        // The dialog is reused with a 100-character limit and pre-filled with the signature on
        // screen. Unlike the nickname path, empty text is sent, and a successful reply clears the
        // signature view.
        if (editIntroduceDialog == null) {
            editIntroduceDialog = new EditIntroduceDialog(this,
                    getString(R.string.mine_EditInformationActivity_signature),
                    getResources().getString(R.string.mine_EditInformationActivity_signature_hint), 100);
        }
        editIntroduceDialog.setMaxLength(100);
        editIntroduceDialog.setEditDefault(userIntroduction.getText().toString());
        editIntroduceDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {

            }
        });
        editIntroduceDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                loadDialog();//提示等待
                // modifyPersonalInfo reads the signature straight from this dialog's edit content.
                modifyPersonalInfo();
            }
        });
        editIntroduceDialog.show();
    }

    /**
     * 编辑性别
     */
    private void showModifySexDialog() {
        // The popup is reused with three choices. Each choice stores its localized label in sex
        // and sends that same string, so the server receives the displayed text. The popup is
        // shown anchored to the avatar view.
        if (commonPopupWindow_sex == null) {
            commonPopupWindow_sex = new CommonPopupWindow(EditInformationActivity.this);
        }
        commonPopupWindow_sex.setItemThreeVisible(true);
        commonPopupWindow_sex.setItemOneText(getString(R.string.mine_EditInformationActivity_gentleman));
        commonPopupWindow_sex.setItemTwoText(getString(R.string.mine_EditInformationActivity_lady));
        commonPopupWindow_sex.setItemThreeText(getString(R.string.mine_EditInformationActivity_a_secret));
        commonPopupWindow_sex.setOnItemClickListener(new CommonPopupWindow.OnItemClickListener() {
            @Override
            public void ItemOneClick() {
                sex = getString(R.string.mine_EditInformationActivity_gentleman);
                loadingDialog();
                modifyPersonalInfo();
            }

            @Override
            public void ItemTwoClick() {
                sex = getString(R.string.mine_EditInformationActivity_lady);
                loadingDialog();
                modifyPersonalInfo();
            }

            @Override
            public void cancelWindow() {
                commonPopupWindow_sex.dismiss();
            }
        });
        commonPopupWindow_sex.setOnItemThreeClickListener(new CommonPopupWindow.OnItemThreeClickListener() {
            @Override
            public void ItemThreeClick() {
                sex = getString(R.string.mine_EditInformationActivity_a_secret);
                loadingDialog();
                modifyPersonalInfo();
            }
        });
        commonPopupWindow_sex.showPopupWindow(headerImg);
    }

    /**
     * Only OK results that carry data are handled. Both photo request codes take the first
     * selected item, and only a compressed item starts an upload; otherwise nothing is shown or
     * sent. super is always called afterwards so other request codes still reach the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_CARMERA:  // 相机
                case PHOTO_PICK:     // 相册
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    LocalMedia media = selectList.get(0);
                    if (media.isCompressed()) {
                        LogUtil.i(TAG, "压缩路径--->" + media.getCompressPath());
                        loadingDialog();//提示等待
                        // compressPath可以是相对路径，也可以是绝对路径，可以直接取出传递给服务器
                        // 如是相对路径，上传时需通过ContentResolver解析，参考Demo代码
                        //压缩
                        setPicToView(media.getCompressPath());
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the shared waiting dialog on first use and shows it.
     */
    private void loadingDialog() {
        if (dialog == null) {
            dialog = new WaitingDataDialog(this);
        }
        dialog.show();
    }


    /**
     * 修改昵称，签名，性别，城市，生日
     */
    private void modifyPersonalInfo() {
        String url = "http://api.example/v3/mine/updateUser.do";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", userId);
        switch (eventName) {
            case MODIFY_NICKNAME:
                // The nickname and signature are read from their dialogs here, not from fields, so
                // those dialogs must have been created, which their click paths do first.
                params.addParameter("nickName", editNameDialog.getEditContent());
                break;
            case MODIFY_SIGNATURE:
                params.addParameter("personalSignature", editIntroduceDialog.getEditContent());
                break;
            case MODIFY_CITY:
                params.addParameter("city", city);
                break;
            case MODIFY_SEX:
                params.addParameter("gender", sex);
                break;
            case MODIFY_BIRTHDAY:
                params.addParameter("birthday", birthday);
                break;
        }
        params.addParameter("deviceId", MyApplication.getInstance().getDeviceID());
        LogUtil.i(TAG, "修改个人信息请求入参--->" + params.toString());
        String token = (String) SharedPreferencesUtil.getInstance().get(this, "token", "");
        params.addParameter("token", token);
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            // Dismisses the shared waiting dialog when the call finishes loading.
            @Override
            public void hideLoading() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String code, String message, String data) {
                LogUtil.i(TAG, "修改个人信息返回数据为--->" + data);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Any code other than "0000" shows the server's "msg" as a toast and
                        // changes nothing on screen.
                        if ("0000".equals(jsonObject.getString("code"))) {
                            switch (eventName) {
                                case MODIFY_NICKNAME://修改昵称
                                    userName.setText(editNameDialog.getEditContent());
                                    // The new nickname is stored in preferences and posted as a
                                    // normal event; the other fields below use sticky events,
                                    // which later subscribers still receive.
                                    SharedPreferencesUtil.getInstance().put(EditInformationActivity.this, Constants.USER_NAME, editNameDialog.getEditContent());
                                    //发送EventBus通知刷新昵称
                                    EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.MODIFY_PERSONAL_NICKNAME, editNameDialog.getEditContent()));
                                    break;
                                case MODIFY_SIGNATURE://修改签名
                                    String des = editIntroduceDialog.getEditContent();
                                    if ("".equals(des)) {
                                        userIntroduction.setText("");
                                    } else {
                                        userIntroduction.setText(des);
                                    }
                                    EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.MODIFY_PERSONAL_SIGNATURE, des));
                                    break;
                                case MODIFY_CITY://修改所在城市
                                    // The city is written to the "user_location" preference even
                                    // when it is empty or null.
                                    if (!"".equals(city) && city != null) {
                                        userPosition.setText(city);
                                    } else {
                                        userPosition.setText("");
                                    }
                                    SharedPreferencesUtil.getInstance().put(EditInformationActivity.this, "user_location", city);
                                    EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.MODIFY_PERSONAL_LOCATION, city));
                                    break;
                                case MODIFY_SEX://修改性别
                                    // An empty sex shows the "a_secret" label rather than a blank.
                                    if ("".equals(sex)) {
                                        userSexd.setText(getString(R.string.mine_EditInformationActivity_a_secret));
                                    } else {
                                        userSexd.setText(sex);
                                    }
                                    SharedPreferencesUtil.getInstance().put(EditInformationActivity.this, "user_sex", sex);
                                    EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.MODIFY_PERSONAL_SEX, sex));
                                    break;
                                case MODIFY_BIRTHDAY://修改生日
                                    userBirthday.setText(birthday);
                                    EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.MODIFY_PERSONAL_BIRTHDAR, birthday));
                                    break;
                            }
                        } else {
                            ToastUtil.showShort(EditInformationActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network exceptions show nothing to the user.
            @Override
            public void dealNetException(Throwable ex) {

            }
        });
    }

    /**
     * Same behaviour as loadingDialog; the nickname and signature paths use this one.
     */
    private void loadDialog() {
        if (dialog == null) {
            dialog = new WaitingDataDialog(this);
        }
        dialog.show();
    }

    /**
     * 拍照和相册
     */
    private void changePhoto() {
        // The popup is built once, and its listeners read eventName at click time, so one popup
        // serves both avatar (5) and cover (4): the first boolean is true for the avatar and the
        // second for the cover. On API levels above 22, missing permissions are requested with
        // codes 1 (camera plus write storage) or 2 (read storage) instead of opening the source.
        if (commonPopupWindow_pic == null) {
            commonPopupWindow_pic = new CommonPopupWindow(EditInformationActivity.this);
            commonPopupWindow_pic.setItemOneText(getString(R.string.common_camera_takephoto));
            commonPopupWindow_pic.setItemTwoText(getString(R.string.common_camera_selected_from_phone_album));
            commonPopupWindow_pic.setOnItemClickListener(new CommonPopupWindow.OnItemClickListener() {
                @Override
                public void ItemOneClick() {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) { //Android 6.0动态获取权限
                        if (ContextCompat.checkSelfPermission(EditInformationActivity.this,
                                Manifest.permission.CAMERA) != (PackageManager.PERMISSION_GRANTED) ||
                                ContextCompat.checkSelfPermission(EditInformationActivity.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != (PackageManager.PERMISSION_GRANTED)) {
                            ActivityCompat.requestPermissions(EditInformationActivity.this,
                                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        } else {
                            UploadPicUtils.openCamera(EditInformationActivity.this, eventName == 5 ? true : false,
                                    eventName == 4 ? true : false, PHOTO_CARMERA);
                        }
                    } else {
                        UploadPicUtils.openCamera(EditInformationActivity.this, eventName == 5 ? true : false,
                                eventName == 4 ? true : false, PHOTO_CARMERA);
                    }
                }

                @Override
                public void ItemTwoClick() {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) { //Android 6.0动态获取权限
                        if (ContextCompat.checkSelfPermission(EditInformationActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) != (PackageManager.PERMISSION_GRANTED)) {
                            ActivityCompat.requestPermissions(EditInformationActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                        } else {
                            UploadPicUtils.openPhotoAlbum(EditInformationActivity.this, eventName == 5 ? true : false,
                                    eventName == 4 ? true : false, PHOTO_PICK);
                        }
                    } else {
                        UploadPicUtils.openPhotoAlbum(EditInformationActivity.this, eventName == 5 ? true : false,
                                eventName == 4 ? true : false, PHOTO_PICK);
                    }
                }

                @Override
                public void cancelWindow() {
                    commonPopupWindow_pic.dismiss();
                }
            });
        }
        // Anchored to the label list.
        commonPopupWindow_pic.showPopupWindow(apdRc);
    }

    /**
     * Codes 1 and 2 come from changePhoto, and after a grant they continue with the same camera or
     * album call. Code 1 checks both results because CAMERA and WRITE_EXTERNAL_STORAGE were
     * requested in that order. Codes 11 and 12 open the video camera for VEDIO_CAMERA or the video
     * gallery.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1://权限请求码：拍照相册选择头像
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    UploadPicUtils.openCamera(EditInformationActivity.this, eventName == 5 ? true : false,
                            eventName == 4 ? true : false, PHOTO_CARMERA);
                } else {
                    ToastUtil.showLong(EditInformationActivity.this, getString(R.string.common_camera_permissions_deny_hint));
                }
                break;
            case 2://权限请求码：拍照相册选择头像
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UploadPicUtils.openPhotoAlbum(EditInformationActivity.this, eventName == 5 ? true : false,
                            eventName == 4 ? true : false, PHOTO_PICK);
                } else {
                    ToastUtil.showShort(EditInformationActivity.this, getString(R.string.common_camera_permissions_deny_hint));
                }
                break;
            case PERMISSION_REQUEST_CAMERA_CODE://权限请求码：拍视频相机
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(EditInformationActivity.this, CameraActivity.class), VEDIO_CAMERA);
                } else {
                    ToastUtil.showLong(EditInformationActivity.this, getString(R.string.common_camera_permissions_deny_hint));
                }
                break;
            case PERMISSION_REQUEST_LOCAL_FILE_CODE://权限请求码：选择本地视频
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //选择视频
                    openVideoList();
                } else {
                    ToastUtil.showLong(EditInformationActivity.this, getString(R.string.common_camera_permissions_deny_hint));
                }
                break;
        }
    }

    /**
     * Supplies the layout resource id to the base class.
     */
    @Override
    protected int setContentView() {
        return R.layout.activity_edit_information;
    }


    /**
     * EventBus delivers to methods named onEventMainThread on the main thread, so adapter updates
     * here are safe to make. Only MODIFY_LABEL is handled and null data is ignored. "x,y" gives
     * two labels, and "" gives one empty label, because Java's split returns [""].
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case EventBusUtils.EventCode.MODIFY_LABEL://刷新个人标签列表
                if (event.getData() != null) {
                    hobby = event.getData();
                    labels = hobby.split(",");
                    editAdapter.setData(labels);
                    editAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Reads the stream line by line and appends "\n" after each line, so "\r\n" endings become
     * "\n" and a non-empty result always ends with a newline. InputStreamReader uses the platform
     * default charset here. An IOException returns whatever was read so far, and the stream is
     * closed in finally either way.
     */
    public String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }


    /**
     * Runs on the background thread started in initView. Each element of the regions.json array
     * becomes a WheelRoot; its name goes to provinces, its children's names to a city list, and
     * each child's children to a district list. Empty levels are padded with "" so the picker
     * always has a valid entry. Any exception ends parsing with mProvinceDatas still null, so
     * showPickerView keeps returning early.
     */
    protected void initProvinceDatas() {
        List<WheelRoot> listRootBeforeChange = new ArrayList<>();
        AssetManager asset = getAssets();
        try {
            InputStream input = asset.open("regions.json");
            String jsonString = convertStreamToString(input);
            Gson gson = new Gson();
            JSONArray Array = new JSONArray(jsonString);
            List<String> provinces = new ArrayList<String>();
            for (int i = 0; i < Array.length(); i++) {
                JSONObject jsonObject = (JSONObject) Array.get(i);
                WheelRoot root = gson.fromJson(jsonObject.toString(), WheelRoot.class);
                listRoot.add(root);
                listRootBeforeChange.add(root);
                provinces.add(root.getName());
                // This is the same root object that was just added at index i.
                List<ChildsBean> childs = listRootBeforeChange.get(i).getChilds();
                List<String> mCities = new ArrayList<String>();
                List<List<String>> mDistrictList = new ArrayList<List<String>>();
                for (int j = 0; j < childs.size(); j++) {
                    mCities.add(childs.get(j).getName());
                    List<? extends ChildsBean> childs1 = childs.get(j).getChilds();
                    List<String> mDistricts = new ArrayList<String>();
                    for (int n = 0; n < childs1.size(); n++) {
                        mDistricts.add(childs1.get(n).getName());
                    }
                    // A city with no districts gets [""], so the district column is never empty.
                    if (mDistricts.size() == 0) {
                        mDistricts.add("");
                    }
                    mDistrictList.add(mDistricts);
                }
                // A province with no cities gets the city list [""], and the check below gives it
                // the district list [[""]], so position 0 works in every column.
                if (mCities.size() == 0) {
                    List<String> mDist = new ArrayList<String>();
                    mDist.add("");
                    mCitisDatasMap.add(mDist);
                } else {
                    mCitisDatasMap.add(mCities);
                }

                if (mDistrictList.size() == 0) {
                    List<String> mDist = new ArrayList<String>();
                    mDist.add("");
                    mDistrictList.add(mDist);
                }

                mDistrictDatasMap.add(mDistrictList);
            }
            // Assigned last and under the lock read by showPickerView, which makes a non-null
            // value mean all three lists are complete.
            synchronized (this) {
                mProvinceDatas = provinces;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the gallery for exactly one video, with preview, no camera button, no crop, no
     * compression and no GIFs. The result comes back with PictureConfig.CHOOSE_REQUEST as its
     * request code.
     */
    private void openVideoList() {
        PictureSelector.create(EditInformationActivity.this)
                .openGallery(PictureMimeType.ofVideo())// 全部.ofAll()、图片.ofImage()、视频.ofVideo()
                .theme(R.style.picture_default_style)// 主题样式设置 具体参考 values/styles
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .isGif(false)// 是否显示gif图片
                .selectionMedia(null)// 是否传入已选图片 List<LocalMedia> list
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }


    /**
     * 上传图片到oss
     *
     * @param filePath 本地图片路径
     */
    private void setPicToView(final String filePath) {
        LogUtil.i(TAG, "filePath路径--->" + filePath);
        int type = eventName == CHANGE_BG ? 2 : eventName == CHANGE_HEADIMG ? 1 : 0;
        final String imgType = ImageUtil.getImgType(filePath);
        STSGetter.getOssParameter(userId, type, imgType, new OnHttpResultListener<String>() {
            @Override
            public void onError(Throwable e) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (eventName == CHANGE_BG) {
                    ToastUtil.showShort(EditInformationActivity.this,
                            getString(R.string.mine_EditInformationActivity_cover_upload_failed));
                } else {
                    ToastUtil.showShort(EditInformationActivity.this,
                            getString(R.string.mine_EditInformationActivity_head_photo_upload_failed));
                }
                //删除本地图片
                UploadPicUtils.deleteFile(EditInformationActivity.this, filePath);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "oss返回数据已收到");
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("0000".equals(jsonObject.getString("code"))) {
                            //获取jsonObject对象中的result信息
                            JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                            String bucketName = jsonObject1.getString("bucketName");
                            String endpoint = jsonObject1.getString("endpoint");
                            final String updateFilePath = jsonObject1.getString("filePath");
                            String accessKeyId = jsonObject1.getString("accessKeyId");
                            String accessKeySecret = jsonObject1.getString("accessKeySecret");
                            String aliyunToken = jsonObject1.getString("aliyunToken");
                            String expirationTime = jsonObject1.getString("expirationTime");
                            UpdateImgAddParms updateImgAddParms = new UpdateImgAddParms();
                            updateImgAddParms.setUserId(userId);

                            // Only one of logo and backgroundImage is set, matching the image
                            // being changed.
                            if (eventName == CHANGE_HEADIMG) {
                                updateImgAddParms.setLogo(updateFilePath);
                            } else if (eventName == CHANGE_BG) {
                                updateImgAddParms.setBackgroundImage(updateFilePath);
                            }
                            String jsonString = GsonUtil.beanToJson(updateImgAddParms);
                            //初始化对象
                            ossService = STSGetter.initOSS(endpoint, bucketName, accessKeyId, accessKeySecret, aliyunToken, expirationTime);
                            ossService.setCallbackAddress("http://api.example/v3/mine/updateUserImg");

                            // The callback address and JSON body let the server record the new
                            // path once the upload completes; refresh and uploadFail report the
                            // outcome.
                            ossService.asyncPutImage(updateFilePath, filePath, jsonString, new OssService.RefreshImg() {

                                @Override
                                public void refresh() {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    // eventName is read when the upload finishes, not when it
                                    // started.
                                    switch (eventName) {
                                        case CHANGE_BG:
                                            // Glide refuses to start a load for a destroyed
                                            // activity, so the image is only loaded while the
                                            // screen is alive; the preference, event and toast
                                            // still run.
                                            if (!EditInformationActivity.this.isFinishing() && !EditInformationActivity.this.isDestroyed()) {
                                                GlideApp.with(EditInformationActivity.this).asBitmap()
                                                        .load("http://images.example/" + updateFilePath)
                                                        .placeholder(R.drawable.mine_icon_logo)
                                                        .error(R.drawable.mine_icon_logo)
                                                        .dontAnimate()
                                                        .into(userBackground);
                                            }
                                            // The new cover path is stored and posted as a sticky
                                            // event for subscribers.
                                            SharedPreferencesUtil.getInstance().put(EditInformationActivity.this, Constants.USER_BACKGROUND, updateFilePath);
                                            EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.MODIFY_PERSONAL_COVER, updateFilePath));
                                            ToastUtil.showShort(EditInformationActivity.this,
                                                    getString(R.string.mine_EditInformationActivity_cover_update_success));
                                            break;
                                        case CHANGE_HEADIMG:
                                            if (!EditInformationActivity.this.isFinishing() && !EditInformationActivity.this.isDestroyed()) {
                                                GlideApp.with(EditInformationActivity.this).asBitmap()
                                                        .load("http://images.example/" + updateFilePath)
                                                        .placeholder(R.drawable.mine_default_head)
                                                        .error(R.drawable.mine_default_head)
                                                        .dontAnimate()
                                                        .into(headerImg);
                                            }
                                            // The new avatar path is stored and posted as a sticky
                                            // event.
                                            SharedPreferencesUtil.getInstance().put(EditInformationActivity.this, Constants.USER_PHOTO, updateFilePath);
                                            EventBus.getDefault().postSticky(new UpdateEvent(7, updateFilePath));
                                            ToastUtil.showShort(EditInformationActivity.this,
                                                    getString(R.string.mine_EditInformationActivity_head_photo_update_success));
                                            break;
                                    }
                                    //删除本地图片
                                    UploadPicUtils.deleteFile(EditInformationActivity.this, filePath);
                                }

                                @Override
                                public void uploadFail() {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    if (eventName == CHANGE_BG) {
                                        ToastUtil.showShort(EditInformationActivity.this,
                                                getString(R.string.mine_EditInformationActivity_cover_upload_failed));
                                    } else {
                                        ToastUtil.showShort(EditInformationActivity.this,
                                                getString(R.string.mine_EditInformationActivity_head_photo_upload_failed));
                                    }
                                    //删除本地图片
                                    UploadPicUtils.deleteFile(EditInformationActivity.this, filePath);
                                }
                            });
                        } else {
                            // A non-"0000" STS reply dismisses the dialog, deletes the local file
                            // and shows the server's message.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            UploadPicUtils.deleteFile(EditInformationActivity.this, filePath);
                            ToastUtil.showShort(EditInformationActivity.this, jsonObject.getString("msg"));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }





    @Override
    protected void onDestroy() {
        // Matches the EventBus registration made in initData.
        super.onDestroy();
        //注销EventBus
        EventBusUtils.unregister(this);
    }
}
