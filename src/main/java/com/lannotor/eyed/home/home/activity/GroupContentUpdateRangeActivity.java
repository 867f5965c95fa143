/*
 * Lets the user pick one of two visibility ranges for a piece of content in a group and saves the
 * choice. onCreateMethod sets the layout, then initView finds the views, initData reads the
 * content and group ids from the intent and loads the current range into the two radio buttons,
 * and initEvent wires the save action. Both requests check the network first, show their own
 * waiting dialog and close it in onFinished. A successful save closes the screen.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈内文章可见性
 */
public class GroupContentUpdateRangeActivity extends BaseActivity {
    /**
     * Extra keys shared by the launcher method and initData.
     */
    public static final String CONTENT_ID = "content_id";
    public static final String GROUP_ID = "gpId";

    private CommonToolBar mToolBar;
    private RadioButton radioButton0;
    private RadioButton radioButton1;
    private TextView completeTxt;

    private String contentId;//文章id
    private String gpId;//圈子id

    /**
     * Both ids are passed as strings and read back under the same keys in initData.
     */
    public static void enterGroupContentUpdateRangeActivity(Context context, String contentId, String gpId) {
        Intent intent = new Intent(context, GroupContentUpdateRangeActivity.class);
        intent.putExtra(CONTENT_ID, contentId);
        intent.putExtra(GROUP_ID, gpId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager,
                                  Bundle savedInstanceState) {
        // The layout must be set before initView looks up views in it.
        setContentView(R.layout.activity_update_content_range_group);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);

        // Order matters: initView must find the radio buttons before initData's reply or
        // initEvent's listener use them.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("内容可见性");

        radioButton0 = (RadioButton) findViewById(R.id.rang_radio0);
        radioButton1 = (RadioButton) findViewById(R.id.rang_radio1);
        completeTxt = (TextView) findViewById(R.id.complete_txt);
    }

    private void initData() {
        contentId = getIntent().getStringExtra(CONTENT_ID);
        gpId = getIntent().getStringExtra(GROUP_ID);
        // Without a connection only a toast is shown, and the buttons keep their layout defaults.
        if (NetUtils.isNetConnected(this)) {
            // Each request creates its own dialog, captured by the listener so its onFinished
            // closes that same one.
            final WaitingDataDialog mDialog = new WaitingDataDialog(this);
            mDialog.show();
            HttpGroupUtils.httpGetGroupContentVerifyRang(contentId, gpId, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String json) {
                    // A null body is ignored without any message.
                    if (null != json) {
                        try {
                            JSONObject jo = new JSONObject(json);
                            if ("0000".equals(jo.getString("code"))) {
                                JSONObject rangeObject = jo.getJSONObject("result");
                                if (rangeObject != null) {
                                    // result controls whether the first button can be chosen;
                                    // publishScope controls which button starts checked.
                                    int result = rangeObject.getInt("result");
                                    int publishScope = rangeObject.getInt("publishScope");
                                    // result 0 disables and greys out the first button and checks
                                    // the second; result 1 only makes the first button visible.
                                    if (result == 0) {
                                        radioButton0.setChecked(false);
                                        radioButton0.setEnabled(false);
                                        radioButton0.setTextColor(getResources().getColor(R.color.content_detail_color));
                                        radioButton1.setChecked(true);
                                    } else if (result == 1) {
                                        radioButton0.setVisibility(View.VISIBLE);
                                    }
                                    // Traced: publishScope 1 with result 1 checks the first
                                    // button, publishScope 1 with any other result checks the
                                    // second, publishScope 2 checks the second, and any other
                                    // value keeps the state set above.
                                    if (publishScope == 1) {
                                        if (result == 0) {
                                            radioButton0.setChecked(false);
                                            radioButton1.setChecked(true);
                                        } else {
                                            radioButton0.setChecked(true);
                                            radioButton1.setChecked(false);
                                        }
                                    } else if (publishScope == 2) {
                                        radioButton0.setChecked(false);
                                        radioButton1.setChecked(true);
                                    }
                                }
                            } else {
                                // Only a "0000" code fills the buttons; any other code leaves the
                                // defaults and shows this toast.
                                ToastUtil.showShort(GroupContentUpdateRangeActivity.this, "获取发布范围失败");
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed, with no toast.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    ToastUtil.showShort(GroupContentUpdateRangeActivity.this, "获取发布范围失败");
                }

                @Override
                public void onFinished() {
                    if (null != mDialog && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            });
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    private void initEvent() {
        // Each tap sends the current selection with the same content and group ids read in
        // initData.
        completeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isNetConnected(GroupContentUpdateRangeActivity.this)) {
                    final WaitingDataDialog mDialog = new WaitingDataDialog(GroupContentUpdateRangeActivity.this);
                    mDialog.show();
                    // The first button sends "1" and the second "2"; if neither is checked the
                    // empty string is sent.
                    String verifiedRang = "";
                    if (radioButton0.isChecked()) {
                        verifiedRang = "1";
                    } else if (radioButton1.isChecked()) {
                        verifiedRang = "2";
                    }
                    HttpGroupUtils.httpUpdateGroupContentVerifiedRang(contentId, gpId, verifiedRang, new OnHttpResultListener<String>() {
                        @Override
                        public void onSuccess(String json) {
                            if (null != json) {
                                try {
                                    JSONObject jo = new JSONObject(json);
                                    // Only a "0000" reply closes the screen; any other code keeps
                                    // it open so the user can try again.
                                    if ("0000".equals(jo.getString("code"))) {
                                        ToastUtil.showShort(GroupContentUpdateRangeActivity.this, "更改发布范围成功");
                                        GroupContentUpdateRangeActivity.this.finish();
                                    } else {
                                        ToastUtil.showShort(GroupContentUpdateRangeActivity.this, "更改发布范围失败");
                                    }
                                } catch (JSONException e) {
                                    // A malformed reply is only printed; the screen stays open and
                                    // shows no message.
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ToastUtil.showShort(GroupContentUpdateRangeActivity.this, "更改发布范围失败");
                        }

                        @Override
                        public void onFinished() {
                            if (null != mDialog && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }
                    });
                } else {
                    ToastUtil.showShort(GroupContentUpdateRangeActivity.this, R.string.not_connect_network);
                }
            }
        });
    }
}
