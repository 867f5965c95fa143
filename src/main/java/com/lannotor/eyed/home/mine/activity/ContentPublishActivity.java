/*
 * Lets the user edit an existing content item and submit it again: its title, body text,
 * '#'-separated labels and the audiences it is shown to. initData reads the launching extras and
 * starts two requests. One fills the horizontal list of joined groups, and the other fills the
 * form and the video thumbnail. The checkbox and radio listeners keep the audience selection
 * consistent. On submit, the click handler validates the form and contentPublish normalizes the
 * labels and builds level and groupIdStr. When mType is 2 the edit is saved and then published
 * through publishCloud; otherwise publish sends everything in one request. A successful submit
 * posts EventBus updates and finishes the activity.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.IdentifyUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.VideoPlayerActivity;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.home.utils.ImmersedStatusbarUtil;
import com.lannotor.eyed.home.mine.entity.JoinedTheCommunityData;
import com.lannotor.eyed.home.mine.entity.MyContentEditData;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.upload.activity.PopularTagsActivity;
import com.lannotor.eyed.home.upload.activity.SelectFriendActivity;
import com.lannotor.eyed.home.upload.adapter.FriendHorizontalAdapter;
import com.lannotor.eyed.home.upload.adapter.HorizontalAdapter;
import com.lannotor.eyed.home.upload.entity.CommunityGroupData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields written by listeners and network callbacks. contentPublish and the
 * upload methods read these fields at submit time, so any field read there must already hold the
 * user's final choice.
 */
public class ContentPublishActivity extends BaseActivity {

    private TextView publish_txt, video_time, moreTxt;
    private TextView sign;
    private EditText signEdit;
    private ImageView thumbnail_img;
    private EditText title_edit, content_edit;
    private final static String TAG = "PublishVideoActivity";
    /**
     * Avatar URLs of the friends picked in SelectFriendActivity. onActivityResult replaces this
     * list with whatever the picker returns, and that can be null. A change of sub-scope clears
     * it. Whether it is non-empty decides if friend_rl is shown.
     */
    private ArrayList<String> urls;

    private CheckBox radio0, radio1, radio2;
    private RadioButton second_radio0, second_radio1, second_radio2;

    private ScrollView scrollView;
    private RecyclerView friend_recycler_view;

    /**
     * Rebuilt on every submit from the selected groups as ids joined by commas, with a trailing
     * comma, e.g. "g1,g3,".
     */
    private String groupIdStr = "";
    private String label = "";
    /**
     * Friend ids returned by the picker. onActivityResult resets it to "" when the picker returns
     * no avatars.
     */
    private String friendId = "";

    private View first_line;
    private int type;
    /**
     * Read from the "type" extra, defaulting to 0. A value of 2 routes submission through save()
     * and makes getMyContentEdit query with type "2"; 0 makes it query with type "1".
     */
    private int mType;
    /**
     * Request codes used to tell the friend picker result apart from the tag picker result in
     * onActivityResult.
     */
    private static final int SELECT_FRIEND = 1;
    private static final int SELECT_LABEL = 6;
    private WaitingDataDialog loadDialog;

    private RecyclerView mRecyclerView;
    /**
     * Stays null until the group request succeeds with at least one group. setGroupData toggles
     * selection flags on these same objects, and contentPublish reads those flags.
     */
    private List<CommunityGroupData> communityGroupDataList;
    private RadioGroup radioGroup;
    /**
     * 1, 2 or 3, set by second_radio0, second_radio1 and second_radio2 respectively. It is sent to
     * the server unchanged in both upload paths.
     */
    private int publishScope = 1; //发布范围
    private String contentId = "";
    private String gpId = "";
    /**
     * Derived from the three scope checkboxes in contentPublish. The values "1" and "4" make the
     * success toast say the video awaits review, and publishCloud parses this value as an int.
     */
    private String level = "";
    /**
     * Horizontal bar with a maximum of 100, shown only while publishCloud or publish is in flight
     * and dismissed in their onFinished callbacks.
     */
    private ProgressDialog progressDialog;
    private MyContentEditData.result contentResult;
    private RelativeLayout friend_rl;
    /**
     * Snapshot of the loaded title, body and labels, with the labels already converted to '#'
     * separators as they appear in signEdit.
     */
    private String oldcontent;
    private String oldlabel;
    private String oldtitle;

    /**
     * Order matters: initViews must look up every view before initEvent attaches listeners to
     * them, and initData calls setRadio and starts requests whose callbacks touch those views.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_content_publish);
        View rl = findViewById(R.id.activity_publish_rl);
        // Adjusts the root layout for the immersive status bar; this needs the content view to be
        // set first.
        ImmersedStatusbarUtil.initAfterSetContentView(this, rl);
        initViews();
        initEvent();
        initData();
    }

    private void initViews() {
        loadDialog = new WaitingDataDialog(this);
        loadDialog.setContent("内容加载中,请稍后..");
        sign = (TextView) findViewById(R.id.sign);
        signEdit = (EditText) findViewById(R.id.signEdit);
        video_time = (TextView) findViewById(R.id.video_time);
        title_edit = (EditText) findViewById(R.id.title_edit);
        content_edit = (EditText) findViewById(R.id.content_edit);
        publish_txt = (TextView) findViewById(R.id.publish_txt);
        thumbnail_img = (ImageView) findViewById(R.id.thumbnail_img);
        // The thumbnail click listener set here is replaced later in initEvent, because a view
        // keeps only one OnClickListener.
        thumbnail_img.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        friend_recycler_view = (RecyclerView) findViewById(R.id.friend_recycler_view);
        scrollView = (ScrollView) findViewById(R.id.m_scrollview);

        urls = new ArrayList<>();

        radio0 = (CheckBox) findViewById(R.id.radio0);
        radio1 = (CheckBox) findViewById(R.id.radio1);
        radio2 = (CheckBox) findViewById(R.id.radio2);

        friend_rl = (RelativeLayout) findViewById(R.id.friend_rl);
        moreTxt = (TextView) findViewById(R.id.more_txt);

        second_radio0 = (RadioButton) findViewById(R.id.second_radio0);
        second_radio1 = (RadioButton) findViewById(R.id.second_radio1);
        second_radio2 = (RadioButton) findViewById(R.id.second_radio2);

        radioGroup = (RadioGroup) findViewById(R.id.friend_radioGroup);
        first_line = findViewById(R.id.first_line);
        setContentTitle("发布");
        // Configured once here and reused for every submit. It is cancelable by back but not by
        // touching outside.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIcon(R.drawable.load_dialog);
        progressDialog.setTitle("提示");
        progressDialog.setMax(100);

    }

    /**
     * The launching intent must carry extras. contentId and gpId may be absent, in which case they
     * become null.
     */
    private void initData() {
        setRadio();
        Bundle bundle = getIntent().getExtras();
        contentId = bundle.getString("contentId");
        gpId = bundle.getString("gpId");
        mType = bundle.getInt("type", 0);

        // Both requests are asynchronous and their callbacks may arrive in either order; they
        // write to different views.
        getCommunityData();
        getMyContentEdit(contentId);
    }

    /**
     * Enlarges and recolors the leading characters of each scope checkbox label: 5 characters on
     * radio0 and radio1, 9 on radio2. setSpan throws if the label text is shorter than its span
     * end.
     */
    private void setRadio() {
        SpannableString spannableString;
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.content_main_color));
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.1f);
        spannableString = new SpannableString(radio0.getText().toString());
        spannableString.setSpan(sizeSpan, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(spannableString)) {
            radio0.setText(spannableString);
        }

        spannableString = new SpannableString(radio1.getText().toString());
        spannableString.setSpan(sizeSpan, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(spannableString)) {
            radio1.setText(spannableString);
        }

        spannableString = new SpannableString(radio2.getText().toString());
        spannableString.setSpan(sizeSpan, 0, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan, 0, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(spannableString)) {
            radio2.setText(spannableString);
        }
    }

    /**
     * Wires back navigation, submit, the three scope checkboxes, the thumbnail preview, the tag
     * picker, and the friend sub-scope radios.
     */
    private void initEvent() {
        setBackImgOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog();
            }
        });

        // Checks run in order, and the first failing one shows a toast and stops. The button is
        // disabled before contentPublish, and every early return there re-enables it, so a second
        // tap cannot start a duplicate upload.
        publish_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(title_edit.getText().toString())){
                    ToastUtil.showShort(getApplicationContext(),"标题必填");
                }else if(!TextUtils.isEmpty(title_edit.getText().toString())&&title_edit.getText().toString().trim().length()>50){
                    ToastUtil.showShort(getApplicationContext(),"标题长度大于50");
                }else if(TextUtils.isEmpty(content_edit.getText().toString())){
                    ToastUtil.showShort(getApplicationContext(),"内容必填");
                }else if(!TextUtils.isEmpty(content_edit.getText().toString())&&content_edit.getText().toString().trim().length()>1000){
                    ToastUtil.showShort(getApplicationContext(),"内容长度大于1000");
                }else if(!radio0.isChecked()&&!radio1.isChecked()&&!radio2.isChecked()){
                    ToastUtil.showShort(getApplicationContext(),"请选择发布范围");
                }else if(radio0.getVisibility()==View.GONE && !radio1.isChecked() && !radio2.isChecked()){
                    ToastUtil.showShort(getApplicationContext(),"请选择发布范围");
                }else {
                    publish_txt.setEnabled(false);
                    contentPublish();
                }
            }
        });

        // If this change would leave no scope checked, the box re-checks itself, so at least one
        // of the three stays checked. Checking it clears radio2, because radio2 excludes the other
        // two. It also shows or hides the group list.
        radio0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!radio1.isChecked() && !radio2.isChecked()){//都没有选中
                    radio0.setChecked(true);
                }else {
                    if (isChecked){
                        if (radio2.isChecked()){
                            radio2.setChecked(false);
                        }
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }else {
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Applies the same keep-one-checked rule as radio0. Checking it clears radio2 and reveals
        // the friend sub-scope radios. The friend avatar row appears only if friends were already
        // picked. Unchecking it hides both.
        radio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!radio0.isChecked() && !radio2.isChecked()){//都没有选中
                    radio1.setChecked(true);
                }else {
                    if (isChecked){
                        if (radio2.isChecked()){
                            radio2.setChecked(false);
                        }
                    }
                    if(isChecked){
                        radioGroup.setVisibility(View.VISIBLE);
                        if(urls == null || urls.size() <= 0){
                        }else {
                            friend_rl.setVisibility(View.VISIBLE);
                        }
                    }else {
                        radioGroup.setVisibility(View.GONE);
                        friend_rl.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Checking this box unchecks radio0 and radio1, and their listeners then hide their
        // panels. Trace: with radio0 and radio1 checked, checking radio2 unchecks radio0. Its
        // listener sees radio2 checked and hides the group list. Unchecking radio1 then sees
        // radio2 checked and hides the sub-scope radios and the friend row.
        radio2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!radio0.isChecked() && !radio1.isChecked()){//都没有选中
                    radio2.setChecked(true);
                }else {
                    if (isChecked){
                        radio0.setChecked(false);
                        radio1.setChecked(false);
                    }
                }
            }
        });

        // Fetches the playable path before opening the player. The type is "1" when there is no
        // gpId and "2" otherwise. The device id is sent only when no user is logged in. A code of
        // "0000" opens VideoPlayerActivity with contentPath appended to a fixed host prefix.
        thumbnail_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = "2";
                if (TextUtils.isEmpty(gpId)) {
                    type = "1";
                }
                String userId = MyApplication.getInstance().getUserID();
                String deviceId = "";
                if (TextUtils.isEmpty(userId)) {
                    deviceId = MyApplication.getInstance().getDeviceID();
                }
                HttpMineUtils.httpGetGroupContent(userId, deviceId, contentId, type, new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getString("code").equals("0000")) {
                                    JSONObject detailJson = jsonObject.getJSONObject("result");
                                    VideoPlayerActivity.enterVideoPlayerActivity(ContentPublishActivity.this, "http://video.example/" + detailJson.optString("contentPath"), true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {

                    }

                    @Override
                    public void onFinished() {
                        // closeLoadDialog checks isShowing, so calling it when the dialog was
                        // never shown does nothing.
                        closeLoadDialog();
                    }
                });
            }
        });

        // Hands the current labels to the tag picker with '#' turned into commas; onActivityResult
        // turns the picker's comma list back into '#' form.
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContentPublishActivity.this, PopularTagsActivity.class);
                intent.putExtra("labels", signEdit.getText().toString().replace("#", ","));
                startActivityForResult(intent, SELECT_LABEL);
            }
        });

        // Reopens the friend picker only when a friend-based sub-scope (second_radio1 or
        // second_radio2) is checked. With the other sub-scope checked, or none, the tap does
        // nothing.
        moreTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedRadioBtnId = radioGroup.getCheckedRadioButtonId();
                Intent intent;
                switch (checkedRadioBtnId) {
                    case R.id.second_radio1:
                        intent = new Intent(ContentPublishActivity.this, SelectFriendActivity.class);
                        startActivityForResult(intent, SELECT_FRIEND);
                        break;
                    case R.id.second_radio2:
                        intent = new Intent(ContentPublishActivity.this, SelectFriendActivity.class);
                        startActivityForResult(intent, SELECT_FRIEND);
                        break;
                }
            }
        });

        // Choosing the own-only sub-scope drops any picked friends and hides their row.
        second_radio0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishScope = 1;
                urls.clear();
                friend_rl.setVisibility(View.GONE);
            }
        });
        // Picked friends are cleared only when switching from another scope. Re-tapping the
        // current scope keeps them, e.g. in scope 2 with three friends, tapping again reopens the
        // picker and the three stay shown.
        second_radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (publishScope != 2) {
                    urls.clear();
                    friend_rl.setVisibility(View.GONE);
                }
                publishScope = 2;
                Intent intent = new Intent(ContentPublishActivity.this, SelectFriendActivity.class);
                startActivityForResult(intent, SELECT_FRIEND);
            }
        });
        second_radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (publishScope != 3) {
                    urls.clear();
                    friend_rl.setVisibility(View.GONE);
                }
                publishScope = 3;
                Intent intent = new Intent(ContentPublishActivity.this, SelectFriendActivity.class);
                startActivityForResult(intent, SELECT_FRIEND);
            }
        });
    }

    /**
     * Normalizes labels, then derives level and groupIdStr, then sends. Trace for "#a #b#a":
     * trimming keeps it, the leading '#' is dropped giving "a #b#a", '#' becomes ',' giving "a
     * ,b,a", whitespace is removed giving "a,b,a", and the split gives [a,b,a]. That passes the
     * checks, and the HashSet reduces it to "a,b" in the set's iteration order.
     */
    private void contentPublish() {
        label = signEdit.getText().toString().trim();//标签
        if(!TextUtils.isEmpty(label)){
            if (label.contains("#")) {
                if ("#".equals(label.charAt(0) + "")) {
                    label = label.substring(1, label.length());
                }
                label = label.replace("#", ",");
                // The pattern removes every whitespace run, including spaces inside a label, so "x
                // y" becomes "xy".
                label = label.replaceAll("\\s*", "");
                // Java's split drops trailing empty strings, so "a," gives [a]. An inner empty
                // segment survives: "a,,b" gives [a,"",b], and the empty segment triggers the
                // toast below.
                String[] labelsArray = label.split(",");
                if (labelsArray != null) {
                    if (labelsArray.length > 10) {
                        ToastUtil.showShort(getApplicationContext(), "最多只能有10个标签");
                        publish_txt.setEnabled(true);
                        return;
                    } else {
                        for (String str : labelsArray) {
                            if (TextUtils.isEmpty(str)) {
                                ToastUtil.showShort(getApplicationContext(), "标签最少一个汉字,请修改");
                                publish_txt.setEnabled(true);
                                return;
                            } else if (!TextUtils.isEmpty(str) && str.length() > 20) {
                                ToastUtil.showShort(getApplicationContext(), "标签最长10个汉字,请修改");
                                publish_txt.setEnabled(true);
                                return;
                            } else if(!IdentifyUtil.isLetterDigitOrChinese(str)){
                                ToastUtil.showShort(getApplicationContext(), "含有非法字符,请用字母、数字或汉字");
                                publish_txt.setEnabled(true);
                                return;
                            }
                        }
                    }
                }
                // Duplicates are removed through a HashSet, so the output order may differ from
                // the typed order.
                label = "";
                HashSet<String> strSet = new HashSet<>();
                for (int i = 0; i < labelsArray.length; i++) {
                    strSet.add(labelsArray[i]);
                }
                for (String str : strSet) {
                    label += str + ",";
                }
                label = label.substring(0, label.length() - 1);
            }else{
                // A label typed without '#' is checked as one whole string; whitespace inside it
                // is not removed on this path.
                if(!IdentifyUtil.isLetterDigitOrChinese(label)){
                    ToastUtil.showShort(getApplicationContext(), "含有非法字符,请用字母、数字或汉字");
                    publish_txt.setEnabled(true);
                    return;
                }
            }
        }

        // Scope to level mapping: groups plus friends gives "4", groups only "2", friends only
        // "1", and radio2 "3". If nothing is checked, level keeps its earlier value, but the
        // submit validation blocks that case.
        if (radio0.isChecked() && radio1.isChecked()) {
            level = "4";
        } else if (radio0.isChecked() && !radio1.isChecked()) {
            level = "2";
        } else if (!radio0.isChecked() && radio1.isChecked()) {
            level = "1";
        } else if (radio2.isChecked()) {
            level = "3";
        }

        // Reset before each build so a second attempt after a failure does not append to the
        // first. Selected groups are collected even when radio0 is unchecked.
        groupIdStr = "";
        if (communityGroupDataList != null && communityGroupDataList.size() > 0) {
            for (CommunityGroupData communityGroupData : communityGroupDataList) {
                if (communityGroupData.isSelect()) {
                    groupIdStr += communityGroupData.getGpId() + ",";
                }
            }
        }

        // When mType is 2, the edit is saved first and publishCloud then sends the scope.
        // Otherwise publish sends fields and scope in one request.
        if (2 == mType) {
            save();
        } else {
            publish();
        }
    }

    /**
     * 保存
     */
    private void save() {
        // Sends the untrimmed title and body with the normalized labels. On code "0000" it sets
        // result code 2 for the caller and chains into publishCloud. onFinished re-enables the
        // submit button whatever the outcome.
        HttpMineUtils.editMyContent(contentId, title_edit.getText().toString(), content_edit.getText().toString(), label, new OnHttpResultListener<String>() {

            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    closeLoadDialog();
                } else {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("0000")) {
                            setResult(2);
                            publishCloud();
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                        closeLoadDialog();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                closeLoadDialog();
            }

            @Override
            public void onFinished() {
                publish_txt.setEnabled(true);
                closeLoadDialog();
            }
        });
    }

    /**
     * Sends only the audience settings for contentId; level must hold a number string here because
     * it is parsed with Integer.parseInt. On success, work moves to the UI thread to post events,
     * show the toast and finish.
     */
    private void publishCloud() {
        progressDialog.show();
        HttpMineUtils.publishEcloud(contentId, Integer.parseInt(level), groupIdStr, publishScope, friendId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("0000")) {
                        ThreadManager.executeOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The events follow the checked scopes: radio1 notifies the diary
                                // listing and radio0 the group listing, and both fire when both
                                // are checked.
                                if (radio1.isChecked()){//好友可见
                                    EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.POST_VIDEO_TO_DIARY));
                                }
                                if (radio0.isChecked()) {
                                    EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.POST_VIDEO_TO_GROUP));
                                }
                                publish_txt.setEnabled(true);
                                if (level.equals("1") || level.equals("4")) {
                                    //待审核
                                    ToastUtil.showShort(getApplicationContext(), "视频已提交成功，等待审核");
                                } else {
                                    ToastUtil.showShort(getApplicationContext(), "视频已提交成功");
                                }
                                finish();
                            }
                        });
                    } else {
                        publish_txt.setEnabled(true);
                        ToastUtil.showShort(getApplicationContext(), "视频发布失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error) {
                publish_txt.setEnabled(true);
                ToastUtil.showShort(getApplicationContext(), "视频发布失败");
            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 发布
     */
    private void publish() {
        // Sends trimmed title and body together with labels, level, groups, friends and scope in
        // one request. Its success handling matches publishCloud.
        progressDialog.show();
        HttpMineUtils.publishContentAgain(contentId, title_edit.getText().toString().trim(), content_edit.getText().toString().trim(), label, level, groupIdStr, friendId, publishScope, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("0000")) {
                        ThreadManager.executeOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (radio1.isChecked()){//好友可见
                                    EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.POST_VIDEO_TO_DIARY));
                                }
                                if (radio0.isChecked()) {
                                    EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.POST_VIDEO_TO_GROUP));
                                }
                                publish_txt.setEnabled(true);
                                if (level.equals("1") || level.equals("4")) {
                                    //待审核
                                    ToastUtil.showShort(getApplicationContext(), "视频已提交成功，等待审核");
                                } else {
                                    ToastUtil.showShort(getApplicationContext(), "视频已提交成功");
                                }
                                finish();
                            }
                        });
                    } else {
                        publish_txt.setEnabled(true);
                        ToastUtil.showShort(getApplicationContext(), "视频发布失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable error) {
                publish_txt.setEnabled(true);
                ToastUtil.showShort(getApplicationContext(), "视频发布失败");
            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Back asks for confirmation instead of closing the screen straight away.
     */
    @Override
    public void onBackPressed() {
        alertDialog();
    }

    /**
     * Cancel only closes the dialog. Confirm finishes the activity and discards the unsent edits.
     */
    private void alertDialog(){
        final CancelFocusDialog mDialog = new CancelFocusDialog(this);
        mDialog.setContent("确定退出此次发布？");
        mDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        mDialog.show();
    }

    /**
     * 设置群数据
     */
    private void setGroupData(final List<CommunityGroupData> resultList) {
        // Called only when at least one group was returned, so the group checkbox and list become
        // visible here.
        radio0.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The adapter shares resultList, so the selection flags toggled below are the ones
        // contentPublish reads.
        final HorizontalAdapter horizontalAdapter = new HorizontalAdapter(this
                , resultList);
        mRecyclerView.setAdapter(horizontalAdapter);
        horizontalAdapter.notifyDataSetChanged();
        horizontalAdapter.setOnItemClickListener(new HorizontalAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Counts the selected groups and remembers the index of the last one found.
                // Tapping the only selected item is ignored, so at least one group stays selected.
                // For example, if only item 2 is selected, tapping 2 does nothing and tapping 4
                // selects 4 as well.
                int count = 0;
                int index = 0;
                for (CommunityGroupData communityGroupData : resultList) {
                    if (communityGroupData.isSelect()) {
                        count++;
                        index = resultList.indexOf(communityGroupData);
                    }
                }
                // 只剩一个选中时不能取消它
                if (count == 1){
                    if (index != position){
                        resultList.get(position).setSelect(!resultList.get(position).isSelect());
                        horizontalAdapter.notifyItemChanged(position);
                    }
                }else {
                    resultList.get(position).setSelect(!resultList.get(position).isSelect());
                    horizontalAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tag picker result: the comma list becomes a '#' list with each part trimmed, e.g. "a,
        // b,c" becomes "a#b#c". A null or empty result leaves the text field unchanged.
        if(requestCode == SELECT_LABEL){
            if (data != null) {
                String labels = data.getStringExtra("labels");
                if (!TextUtils.isEmpty(labels)) {
                    String[] lab = labels.split(",");
                    for (int i = 0; i < lab.length; i++) {
                        if (i == 0) {
                            labels = "";
                            labels += lab[i].trim();
                        } else {
                            labels += "#" + lab[i].trim();
                        }
                    }
                    signEdit.setText(labels);
                }
            }
        }else if(requestCode == SELECT_FRIEND){//选择好友
            if (data != null) {
                // Ids replace friendId only when non-empty. The avatar list is always replaced,
                // even with null.
                String ids = data.getStringExtra("ids");
                if (!TextUtils.isEmpty(ids)) {
                    friendId = ids;
                }
                urls = data.getStringArrayListExtra("urls");
                if (urls != null && urls.size() > 0) {
                    friend_rl.setVisibility(View.VISIBLE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    friend_recycler_view.setLayoutManager(layoutManager);
                    friend_recycler_view.setHasFixedSize(true);
                    FriendHorizontalAdapter friendHorizontalAdapter = new FriendHorizontalAdapter(this
                            , urls);
                    friend_recycler_view.setAdapter(friendHorizontalAdapter);
                    friendHorizontalAdapter.notifyDataSetChanged();
                    // Scrolls to the bottom so the newly filled friend row is visible.
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                } else {//没有选好友，默认为仅自己可见
                    // setChecked does not fire second_radio0's OnClickListener, so the scope and
                    // friend ids are reset here directly.
                    second_radio0.setChecked(true);
                    publishScope = 1;
                    friendId = "";
                }
            } else {
                // No data usually means the picker was closed without a result. An empty avatar
                // list then falls back to the own-only radio, and a non-empty one keeps the
                // earlier picks.
                if (urls != null && urls.size() == 0) {//没有选好友，默认为仅自己可见
                    second_radio0.setChecked(true);
                }
            }
        }
    }

    private void getCommunityData() {
        final WaitingDataDialog mWaitingDataDialog = new WaitingDataDialog(this);
        mWaitingDataDialog.setContent("努力加载中，请稍后...");
        mWaitingDataDialog.show();
        // Loads the user's joined groups under its own waiting dialog, which onFinished dismisses.
        HttpGroupUtils.httpGetAllGroupDataFromServer("1", "2147483647", 5000, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("已加入社群列表返回的数据",result);
                // A null body does nothing. A "0000" code with groups builds
                // communityGroupDataList, and any other response hides the first divider and
                // checks radio1 so a scope is still selected.
                if (result != null) {
                    JoinedTheCommunityData joinedTheCommunityData = GsonUtil.jsonToBean(result, JoinedTheCommunityData.class);
                    if (joinedTheCommunityData.getCode().equals("0000")) {
                        if (joinedTheCommunityData.getResult() != null && joinedTheCommunityData.getResult().size() > 0) {
                            communityGroupDataList = new ArrayList<>();
                            for (int i = 0; i < joinedTheCommunityData.getResult().size(); i++) {
                                JoinedTheCommunityData.Result result1 = joinedTheCommunityData.getResult().get(i);
                                CommunityGroupData communityGroupData = new CommunityGroupData();
                                communityGroupData.setGpId(result1.getGpId());
                                // The logo field is stored as a full URL by prefixing a fixed
                                // image host.
                                communityGroupData.setLogo("http://image.example/" + result1.getLogo());
                                communityGroupData.setIntroduction(result1.getIntroduction());
                                communityGroupData.setGpName(result1.getGpName());
                                communityGroupData.setUserNum(result1.getUserNum());
                                communityGroupData.setContentNum(result1.getContentNum());
                                communityGroupData.setFlag(result1.getFlag());
                                // The first group starts selected, which satisfies the
                                // keep-one-selected rule in setGroupData.
                                if (i == 0){
                                    communityGroupData.setSelect(true);
                                }else {
                                    communityGroupData.setSelect(false);
                                }
                                communityGroupDataList.add(communityGroupData);
                            }
                            setGroupData(communityGroupDataList);
                        } else {
                            //没有加入任何群则隐藏第一个分割线
                            first_line.setVisibility(View.GONE);
                            radio1.setChecked(true);
                        }
                    } else {
                        first_line.setVisibility(View.GONE);
                        radio1.setChecked(true);
                        ToastUtil.showShort(getApplicationContext(), "获取群失败");
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // A network error only shows a toast. Unlike the failure branch above, it does not
                // check radio1 or hide the divider.
                ToastUtil.showShort(getApplicationContext(), "获取群失败");
            }

            @Override
            public void onFinished() {
                if (mWaitingDataDialog != null && mWaitingDataDialog.isShowing())
                    mWaitingDataDialog.dismiss();
            }
        });
    }

    /**
     * 获取数据
     */
    public void getMyContentEdit(String contentId) {
        // An empty or null contentId skips loading entirely and leaves the form blank.
        if (!TextUtils.isEmpty(contentId)) {
            String type = "2";
            if (2 == mType) {
                type = "2";
            }
            if (mType == 0) {
                type = "1";
            }
            HttpMineUtils.getEditMyContent(type, contentId, new OnHttpResultListener<MyContentEditData>() {

                @Override
                public void onSuccess(MyContentEditData result) {
                    // Only the first returned record fills the form. Labels arrive separated by
                    // ASCII or full-width commas and are shown with '#' instead.
                    if (result.getCode().equals("0000") && result.getMyContentEdit().size() > 0) {
                        contentResult = result.getMyContentEdit().get(0);
                        oldcontent = contentResult.getContent();
                        oldlabel = contentResult.getLabel().replaceAll(",", "#").replaceAll("，", "#");
                        oldtitle = contentResult.getTitle();
                        title_edit.setText(contentResult.getTitle());
                        signEdit.setText(contentResult.getLabel().replaceAll(",", "#").replaceAll("，", "#"));
                        content_edit.setText(contentResult.getContent());
                        String contentPath = "http://video.example/" + contentResult.getContentPath();
                        // The frame image path is derived by replacing every "mp4" in the video
                        // path with "png". If that image fails to load, Glide shows the default
                        // drawable.
                        if (!TextUtils.isEmpty(contentPath) && contentPath.contains("mp4")) {
                            final String frameImagePath = contentPath.replace("mp4", "png");
                            GlideApp.with(getApplicationContext()).load(frameImagePath).error(R.drawable.time_flow_img).into(thumbnail_img);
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
    }


    /**
     * 开启加载进度条
     */
    private void showLoadDialog() {
        // The null check matters only before initViews has created the dialog.
        if (loadDialog != null) {
            loadDialog.show();
        }
    }

    /**
     * 关闭加载等待进度条
     */
    private void closeLoadDialog() {
        // Dismisses only when showing, so calls from several callbacks after a single show are
        // harmless.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
