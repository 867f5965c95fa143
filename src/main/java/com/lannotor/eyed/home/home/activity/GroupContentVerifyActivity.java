/*
 * Lets a reviewer decide on one piece of group content and send that decision. The screen reads
 * the content id, group id, permission and list position from the launching intent. When
 * permission is "1" it first asks the server which publish ranges are allowed, and uses the reply
 * to preset the range radio buttons. The verify radio group switches which option panels are
 * shown. Tapping the complete text turns the checked buttons into string codes and posts them with
 * the typed reason. A "0000" reply posts a sticky UpdateEvent with the group id and position, then
 * the activity finishes.
 */
package com.lannotor.eyed.home.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupContentVerifyActivity extends BaseActivity {

    /**
     * Intent extra keys: enterGroupContentVerifyActivity writes them and initData reads them back,
     * so both sides must use these same constants.
     */
    public final static String CONTENT_ID = "content_id";
    public final static String GROUP_ID = "gpId";
    public final static String PERMISSION = "permission";
    public final static String POSITION = "position";

    private CommonToolBar mToolBar;

    private TextView completeTxt; //完成
    private RadioGroup verifyRadioGroup;  //审核是否通过
    private RadioGroup rangRadioGroup;  //内容范围
    private RadioGroup typeRadioGroup;  //内容类型
    private EditText reasonTxt;   //未通过原因
    private LinearLayout pass_ll;   //通过选项
    private LinearLayout reason_ll; //未通过原因框

    private String contentId;
    private String gpId;
    private String permission;
    private int position;

    /**
     * Decision code sent to the server, filled on each complete click: radio0 gives "1", radio1
     * gives "0" and radio2 gives "2"; it starts empty and, as a field, keeps its last value
     * between clicks.
     */
    private String checkResult = "";

    /**
     * Kept as fields so the range reply in initData can check, disable or recolor these two
     * buttons directly.
     */
    private RadioButton rangRadio0;
    private RadioButton rangRadio1;

    /**
     * Position is passed through untouched and later returned in the UpdateEvent; permission "1"
     * is what enables the range lookup and the pass options.
     */
    public static void enterGroupContentVerifyActivity(Activity activity, String contentId, String gpId, String permission,int position) {
        Intent intent = new Intent(activity, GroupContentVerifyActivity.class);
        intent.putExtra(CONTENT_ID, contentId);
        intent.putExtra(GROUP_ID, gpId);
        intent.putExtra(PERMISSION, permission);
        intent.putExtra(POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_verify_content);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("处理");
        completeTxt = (TextView) findViewById(R.id.complete_txt);
        verifyRadioGroup = (RadioGroup) findViewById(R.id.verify_radioGroup);
        rangRadioGroup = (RadioGroup) findViewById(R.id.rang_radioGroup);
        typeRadioGroup = (RadioGroup) findViewById(R.id.type_radioGroup);
        pass_ll = (LinearLayout) findViewById(R.id.pass_ll);
        reason_ll = (LinearLayout) findViewById(R.id.reason_ll);
        rangRadio0 = (RadioButton) findViewById(R.id.rang_radio0);
        rangRadio1 = (RadioButton) findViewById(R.id.rang_radio1);
        reasonTxt = (EditText) findViewById(R.id.reason_txt);
    }

    private void initEvent() {
        completeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scope and type stay empty unless the item passes and permission is "1", and the
                // empty strings are still sent.
                String scope = "";
                String type = "";

                // If the checked id matches none of the three cases, checkResult keeps whatever
                // value it already had.
                switch (verifyRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.radio0:
                        checkResult = "1";
                        break;
                    case R.id.radio1:
                        checkResult = "0";
                        break;
                    case R.id.radio2:
                        checkResult = "2";
                        break;
                }

                // Range and type are read only for a pass by a permission "1" user, the same
                // condition under which the checked-change listener shows pass_ll.
                if (checkResult.equals("1") && TextUtils.equals("1", permission)) {
                    // rang_radio0 maps to scope "1" and rang_radio1 to "2", the same numbering the
                    // range reply uses for publishScope.
                    switch (rangRadioGroup.getCheckedRadioButtonId()) {
                        case R.id.rang_radio0:
                            scope = "1";
                            break;
                        case R.id.rang_radio1:
                            scope = "2";
                            break;
                    }

                    // Type codes follow button order: type_radio0 through type_radio3 give "0"
                    // through "3"; with none checked, type stays empty.
                    switch (typeRadioGroup.getCheckedRadioButtonId()) {
                        case R.id.type_radio0:
                            type = "0";
                            break;
                        case R.id.type_radio1:
                            type = "1";
                            break;
                        case R.id.type_radio2:
                            type = "2";
                            break;
                        case R.id.type_radio3:
                            type = "3";
                            break;
                    }
                }

                // The trimmed reason is sent with every decision, so a pass still carries any text
                // left in the hidden reason box.
                final String reason = reasonTxt.getText().toString().trim();
                // Connectivity is checked first so no waiting dialog is created when offline;
                // offline, only a toast appears.
                if (NetUtils.isNetConnected(GroupContentVerifyActivity.this)) {
                    final WaitingDataDialog mDialog = new WaitingDataDialog(GroupContentVerifyActivity.this);
                    mDialog.show();
                    HttpGroupUtils.httpGetGroupContentVerifyComplete(gpId, contentId, checkResult, scope, type, reason, new OnHttpResultListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // This request dismisses its dialog in onSuccess and onError, since
                            // its onFinished is empty.
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            if (result != null) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    String code = json.getString("code");
                                    // Success posts a sticky event, so a subscriber that registers
                                    // afterwards still receives it; position becomes a string, so
                                    // "-1" is sent when the extra was missing.
                                    if ("0000".equals(code)) {
                                        EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.HANDEL_GROUP_CONTENT_REQUEST
                                                , gpId, String.valueOf(position) ));
                                        finish();
                                    } else if ("0134".equals(code)) {
                                        ToastUtil.showShort(GroupContentVerifyActivity.this, "" + json.getString("msg"));
                                    } else {
                                        ToastUtil.showShort(GroupContentVerifyActivity.this, "审核失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            ToastUtil.showShort(GroupContentVerifyActivity.this, "审核失败");
                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                } else {
                    ToastUtil.showShort(GroupContentVerifyActivity.this, R.string.not_connect_network);
                }
            }
        });

        // Pass shows the range and type options (only for permission "1") and hides the reason
        // box. Reject shows only the reason box. The third option hides both.
        verifyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                switch (id) {
                    case R.id.radio0:
                        if (TextUtils.equals("1", permission)) {
                            pass_ll.setVisibility(View.VISIBLE);
                        }
                        reason_ll.setVisibility(View.GONE);
                        break;
                    case R.id.radio1:
                        pass_ll.setVisibility(View.GONE);
                        reason_ll.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radio2:
                        pass_ll.setVisibility(View.GONE);
                        reason_ll.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    private void initData() {
        // These are read after initEvent has attached listeners, but the listeners use them only
        // on user action, by which time they are set.
        contentId = getIntent().getStringExtra(CONTENT_ID);
        gpId = getIntent().getStringExtra(GROUP_ID);
        permission = getIntent().getStringExtra(PERMISSION);
        position = getIntent().getIntExtra(POSITION,-1);

        // Only permission "1" fetches the allowed range; for other users the range data is never
        // requested.
        if (TextUtils.equals("1", permission)) {
            if (NetUtils.isNetConnected(this)) {
                final WaitingDataDialog mDialog = new WaitingDataDialog(this);
                mDialog.show();

                // Argument order here is contentId then gpId, the reverse of the complete request,
                // which takes gpId first.
                HttpGroupUtils.httpGetGroupContentVerifyRang(contentId, gpId, new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result);
                                String code = json.getString("code");
                                if ("0000".equals(code)) {
                                    JSONObject object = json.getJSONObject("result");
                                    if (object != null) {
                                        // Worked case: state 0 with scope 1 leaves rangRadio0
                                        // unchecked, disabled and grey, and rangRadio1 checked.
                                        int state = object.getInt("result");
                                        int scope = object.getInt("publishScope");

                                        // The pass options are shown as soon as range data
                                        // arrives, before the reviewer picks a decision.
                                        pass_ll.setVisibility(View.VISIBLE);

                                        // State 0 takes the first range option away and forces the
                                        // second; state 1 only makes sure the first is visible.
                                        if (state == 0) {
                                            rangRadio0.setChecked(false);
                                            rangRadio0.setEnabled(false);
                                            rangRadio0.setTextColor(getResources().getColor(R.color.content_detail_color));
                                            rangRadio1.setChecked(true);
                                        } else if (state == 1) {
                                           rangRadio0.setVisibility(View.VISIBLE);
                                        }

                                        // Scope 1 selects rangRadio0 only when state is not 0,
                                        // otherwise it falls back to rangRadio1; scope 2 always
                                        // selects rangRadio1.
                                        if (scope == 1) {
                                            if(state == 0){
                                                rangRadio0.setChecked(false);
                                                rangRadio1.setChecked(true);
                                            }else{
                                                rangRadio0.setChecked(true);
                                                rangRadio1.setChecked(false);
                                            }

                                        } else if (scope == 2) {
                                            rangRadio0.setChecked(false);
                                            rangRadio1.setChecked(true);
                                        }
                                    }
                                } else {
                                    // A non-"0000" code leaves the range buttons in their layout
                                    // defaults.
                                    ToastUtil.showShort(GroupContentVerifyActivity.this, "获取发布范围失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShort(GroupContentVerifyActivity.this, "获取发布范围失败");
                    }

                    @Override
                    public void onFinished() {
                        // Unlike the complete request, this one dismisses its dialog only in
                        // onFinished.
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                });
            } else {
                ToastUtil.showShort(this, R.string.not_connect_network);
            }
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
    }
}
