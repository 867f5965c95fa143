/*
 * A report screen lets the user flag a person, group, content or campaign, picking a preset reason
 * or typing their own. Callers start it through enterReportActivity, which puts the target type,
 * id and block flag into the Intent. refreshUI then relabels or hides the options for that type.
 * Choosing an option sets mContent, and the report button sends either that label or the typed
 * text through HttpHomeUtils.httpReport. reportBack shows the success layout and, if the block box
 * is ticked, sends a block request whose reply updates the local friend table.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.HttpHomeUtils;
import com.lannotor.eyed.home.message.db.MyFriendDataDB;
import com.lannotor.eyed.version3.view.mine.model.FriendSettingModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Log tag used by both HTTP callbacks.
     */
    public static final String TAG = "ReportActivity";
    // 被举报对象类型
    public static final int PERSON = 0;
    public static final int GROUP = 1;
    public final static int CONTENT = 2;
    public static final int CAMPAIGN = 3;
    public static final int RECOMMEND = 4;
    public static final int RECOMMEND2 = 5;

    /**
     * Six preset reasons plus mRadioExtra, the option that opens the free-text box instead of
     * supplying a label.
     */
    private RadioButton mRadioOne;
    private RadioButton mRadioTwo;
    private RadioButton mRadioThree;
    private RadioButton mRadioFour;
    private RadioButton mRadioFive;
    private RadioButton mRadioSix;
    private RadioButton mRadioExtra;

    /**
     * Intent extra keys, written by enterReportActivity and read back in refreshUI.
     */
    public static final String TYPE = "type";
    public static final String ID = "id";
    public static final String BLACK = "black";
    private int mType;
    private EditText mReportEditText;
    private View spaceView;
    private RelativeLayout mReportEditTextLayout;
    private TextView mReportBtn;
    private RadioGroup mRadioGroup;
    /**
     * Holds the label of the chosen preset; it is null before any choice and empty after the extra
     * option, and in both cases reportData sends the typed text instead.
     */
    private String mContent;
    private String mId;
    private MainCommonToolBar mToolbar;
    private WaitingDataDialog mDialog;
    private LinearLayout mSuccessLayout;    // 举报成功
    private LinearLayout mReportLayout;     // 举报页

    // 拉黑布局
    private RelativeLayout mDefriendLayout;
    private CheckBox mDefriendCheckBox;
    private boolean mBlack;
    private View mViewFive;
    private View mViewSix;

    // 防重复点击设计
    private boolean mIsReport;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil mPreferencesUtil, FragmentManager mFragmentManager, Bundle savedInstanceState) {
        // setContentView must come first so findViewById in initView can resolve; setListener and
        // refreshUI use the fields initView fills, so they must follow it.
        setContentView(R.layout.activity_report);
        StatusBarUtils.setWindowStatusBarColor(ReportActivity.this, R.color.white);
        // Keeps the soft keyboard closed on entry even though the screen holds an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        setListener();
        refreshUI();
    }

    /**
     * type should be one of the constants above; id names the reported target and is also the
     * friend id used when blocking.
     */
    public static void enterReportActivity(Context context, int type, String id, boolean blackable) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(ID, id);
        intent.putExtra(BLACK, blackable);
        context.startActivity(intent);
    }


    /**
     * Binds every view the other methods use; an id missing from activity_report leaves its field
     * null and fails later on first use.
     */
    private void initView() {
        mToolbar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mReportEditText = (EditText) findViewById(R.id.content_report);
        spaceView = findViewById(R.id.space_layout);
        mReportEditTextLayout = (RelativeLayout) findViewById(R.id.content_layout);
        mReportBtn = (TextView) findViewById(R.id.btn_report);
        mRadioGroup = (RadioGroup) findViewById(R.id.report_radioGroup);
        mRadioOne = (RadioButton) findViewById(R.id.radio0);
        mRadioTwo = (RadioButton) findViewById(R.id.radio1);
        mRadioThree = (RadioButton) findViewById(R.id.radio2);
        mRadioFour = (RadioButton) findViewById(R.id.radio3);
        mRadioFive = (RadioButton) findViewById(R.id.radio4);
        mRadioSix = (RadioButton) findViewById(R.id.radio5);
        mRadioExtra = (RadioButton) findViewById(R.id.extra_radio);

        mViewFive = findViewById(R.id.view4);
        mViewSix = findViewById(R.id.view5);


        mSuccessLayout = (LinearLayout) findViewById(R.id.success_layout);
        mReportLayout = (LinearLayout) findViewById(R.id.report_layout);

        mDefriendLayout = (RelativeLayout) findViewById(R.id.defriend);
        mDefriendCheckBox = (CheckBox) findViewById(R.id.defriend_checkbox);


    }

    private void setListener() {
        mReportBtn.setOnClickListener(this);
        //用于选项监听
        mRadioGroup.setOnCheckedChangeListener(this);
        // Starts with nothing selected, so mContent stays null until the user picks; any callback
        // this triggers carries -1, which matches no case in onCheckedChanged.
        mRadioGroup.clearCheck();
    }

    private void refreshUI() {
        // 读取启动参数
        Intent intent = getIntent();
        // A missing type extra falls back to 0, which is PERSON.
        mType = intent.getIntExtra(TYPE, 0);
        mId = intent.getStringExtra(ID);
        mBlack = intent.getBooleanExtra(BLACK, false);
        // Only the GROUP, CONTENT and CAMPAIGN branches hide the block row, so it keeps its layout
        // visibility for PERSON and the default types; CONTENT, for example, shows five preset
        // reasons where the others show three.
        switch (mType) {
            // 如果是个人的话
            case PERSON:
                mRadioOne.setText(R.string.report_activity_saorao);
                mRadioTwo.setText(R.string.report_activity_maochong);
                mRadioThree.setText(R.string.report_activity_fb);
                mRadioFour.setVisibility(View.GONE);
                mRadioFive.setVisibility(View.GONE);
                mViewSix.setVisibility(View.GONE);
                mViewFive.setVisibility(View.GONE);

                mToolbar.setTitle(getString(R.string.report_activity_jubao));
                break;
            case GROUP:
                mRadioOne.setText(R.string.report_activity_fb);
                mRadioTwo.setText(R.string.report_activity_ds);
                mRadioThree.setText(R.string.report_activity_xj);
                mRadioFour.setVisibility(View.GONE);
                mRadioFive.setVisibility(View.GONE);
                mViewSix.setVisibility(View.GONE);
                mViewFive.setVisibility(View.GONE);
                mDefriendLayout.setVisibility(View.GONE);

                mToolbar.setTitle(getString(R.string.report_activity_jb));
                break;
            case CONTENT:
                mRadioOne.setText(R.string.report_activity_bt);
                mRadioTwo.setText(R.string.report_activity_content);
                mRadioThree.setText(R.string.report_activity_fb);
                mRadioFour.setText(R.string.report_activity_ds);
                mRadioFive.setText(R.string.report_activity_nrxj);

                mRadioFour.setVisibility(View.VISIBLE);
                mRadioFive.setVisibility(View.VISIBLE);
                mViewSix.setVisibility(View.VISIBLE);
                mViewFive.setVisibility(View.VISIBLE);

                mDefriendLayout.setVisibility(View.GONE);
                mToolbar.setTitle(getString(R.string.report_activity_nrjb));
                break;

            case CAMPAIGN:
                mRadioOne.setText(R.string.report_activity_fbgg);
                mRadioTwo.setText(R.string.report_activity_dssq);
                mRadioThree.setText(R.string.report_activity_xjxx);
                mRadioFour.setVisibility(View.GONE);
                mRadioFive.setVisibility(View.GONE);
                mViewSix.setVisibility(View.GONE);
                mViewFive.setVisibility(View.GONE);

                mDefriendLayout.setVisibility(View.GONE);

                mToolbar.setTitle(getString(R.string.report_activity_hdjb));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each preset hides the text box and stores its on-screen text as the reason to send;
        // extra_radio shows the box and sets mContent to "" so reportData reads the typed text.
        switch (checkedId) {
            case R.id.radio0:
                mReportEditTextLayout.setVisibility(View.GONE);
                spaceView.setVisibility(View.VISIBLE);
                mContent = mRadioOne.getText().toString();
                break;
            case R.id.radio1:
                mReportEditTextLayout.setVisibility(View.GONE);
                spaceView.setVisibility(View.VISIBLE);
                mContent = mRadioTwo.getText().toString();
                break;
            case R.id.radio2:
                mReportEditTextLayout.setVisibility(View.GONE);
                spaceView.setVisibility(View.VISIBLE);
                mContent = mRadioThree.getText().toString();
                break;
            case R.id.radio3:
                mReportEditTextLayout.setVisibility(View.GONE);
                spaceView.setVisibility(View.VISIBLE);
                mContent = mRadioFour.getText().toString();
                break;
            case R.id.radio4:
                mReportEditTextLayout.setVisibility(View.GONE);
                spaceView.setVisibility(View.VISIBLE);
                mContent = mRadioFive.getText().toString();
                break;
            case R.id.radio5:
                mReportEditTextLayout.setVisibility(View.GONE);
                spaceView.setVisibility(View.VISIBLE);
                mContent = mRadioSix.getText().toString();
                break;
            case R.id.extra_radio:
                mReportEditTextLayout.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.GONE);
                mContent = "";
                break;
        }

    }

    /**
     * 举报
     */
    private void reportData() {
        boolean isConnect = NetUtils.isNetConnected(this);
        if (isConnect) {
            // An empty mContent means no preset is in use, so the typed text must hold something
            // other than spaces; for example "   " trims to empty and only shows the toast.
            if (TextUtils.isEmpty(mContent)) {
                String report = mReportEditText.getText().toString();
                if (TextUtils.isEmpty(report.trim())) {
                    ToastUtil.showShort(this, getString(R.string.report_activity_jb_no_empty));
                    // The empty-text and offline branches clear the flag here; once a request is sent,
                    // the flag stays set until onFinished runs.
                    mIsReport = false;
                } else {
                    showDialog();
                    // The text is sent as typed, untrimmed; the trim above serves only the
                    // emptiness check.
                    HttpHomeUtils.httpReport(mType, mId, report, true, 1000, reportBack);
                }
            } else {
                showDialog();
                HttpHomeUtils.httpReport(mType, mId, mContent, true, 1000, reportBack);
            }
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
            mIsReport = false;
        }
    }

    /**
     * Only a JSON reply whose "code" is "0000" counts as success; another code gives a toast, and
     * a parse failure is only printed.
     */
    OnHttpResultListener<String> reportBack = new OnHttpResultListener<String>() {

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                LogUtil.i(TAG, "举报结果回调:result=" + result);

                try {
                    JSONObject o = new JSONObject(result);

                    // getString throws when "code" is absent, which lands in the catch with no
                    // toast to the user.
                    String code = o.getString("code");
                    if ("0000".equals(code)) {
                        mReportLayout.setVisibility(View.GONE);
                        mSuccessLayout.setVisibility(View.VISIBLE);
                        mToolbar.setTitle(getString(R.string.report_activity_jb_sucess));
                        // 同时拉黑：the same block switch as the friend settings
                        if (mDefriendCheckBox.isChecked()) {
                            FriendSettingModel.httpfriendSet(mId, "isBlock", "1", blackBack);
                        }
                    } else {
                        ToastUtil.showShort(ReportActivity.this, "服务器异常，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                ToastUtil.showShort(ReportActivity.this, "举报失败，请稍后再试");
            }

        }

        @Override
        public void onError(Throwable e) {
            // Failed requests leave the report layout in place, so the user can press the button
            // again once onFinished clears the flag.
            LogUtil.e(TAG, "举报结果回调:error=" + e);
            ToastUtil.showShort(ReportActivity.this, "服务器异常");
        }

        @Override
        public void onFinished() {
            LogUtil.d(TAG, "举报操作完成");
            // Dismisses the waiting dialog and frees the button.
            closeDialog();
            mIsReport = false;
        }
    };


    /**
     * optString returns "" when "code" is missing, so a reply without it counts as a failure, as
     * does unparsable JSON, and both show the failure toast.
     */
    OnHttpResultListener<String> blackBack = new OnHttpResultListener<String>() {

        @Override
        public void onSuccess(String result) {
            boolean ok = false;
            try {
                // ok stays false unless the whole parse succeeds and the code matches.
                ok = "0000".equals(new JSONObject(result).optString("code"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (ok) {
                // 本地好友表的拉黑标记：2 拉黑
                MyFriendDataDB.getInstance().updateFriend(mId, "2");
            } else {
                ToastUtil.showShort(ReportActivity.this, R.string.friend_fruebdsettingsactivity_failure);
            }
        }

        @Override
        public void onError(Throwable e) {
            ToastUtil.showShort(ReportActivity.this, R.string.friend_fruebdsettingsactivity_failure);
        }

        // Nothing to release here: the block request shows no dialog and does not touch mIsReport.
        @Override
        public void onFinished() {
        }
    };

    /**
     * One dialog is created lazily and reused, so repeated reports do not stack dialogs.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new WaitingDataDialog(this);
        }
        mDialog.setContent(getString(R.string.report_activity_waiting));
        mDialog.show();
    }

    /**
     * The null check covers a screen that closes before any report was sent.
     */
    private void closeDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_report:
                // 正在举报时忽略重复点击
                if (mIsReport) {
                    return;
                }
                mIsReport = true;
                reportData();
                break;
        }
    }

    @Override
    protected void onDestroyMethod() {
        // A dialog still showing when the screen is destroyed is dismissed, and the reference is
        // dropped.
        super.onDestroyMethod();
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }
}
