/*
 * Lets the user choose who sees a group content item: the whole group (publishScope 1) or members
 * only (2). The intent type picks one of two modes. Type 0 sets visibility through a toolbar
 * confirm button that calls setVisibleRange. Type 1 changes it: tapping either radio button sets
 * publishScope and calls modifyVisibleRange at once. Both requests share one lazily created
 * waiting dialog, shown by loadDialog and dismissed in each request's onFinished. The whole-group
 * button is made visible when isPublicGroup is true.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import butterknife.BindView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群内容可见性
 */
public class GroupContentVisibilityAty extends BaseActivity implements View.OnClickListener {

    /**
     * 1是全群
     */
    private int publishScope;

    /**
     * Tag for the LogUtil lines that record each raw reply and error.
     */
    private static final String TAG = "GroupContentVisibilityAty";
    private String contentId;

    @BindView(R.id.agcv_toolbar)
    protected CommonToolBar agcv_toolbar;

    @BindView(R.id.agcv_all_rb)
    protected RadioButton agcv_all_rb;
    @BindView(R.id.agcv_member_rb)
    protected RadioButton agcv_member_rb;
    //默认为设置可见性，为1时为修改群内容可见性
    private int type;
    private boolean isPublicGroup;
    private WaitingDataDialog dialog;
    private String groupId;


    /**
     * Intent keys are plain strings repeated in initView; a missing type reads as 0 and a missing
     * isPublicGroup as false.
     */
    public static void enterGroupContentVisibilityAty(Context context, String contentId, int type, boolean isPublicGroup, String groupId) {
        Intent intent = new Intent(context, GroupContentVisibilityAty.class);
        intent.putExtra("contentId", contentId);
        intent.putExtra("type", type);
        intent.putExtra("isPublicGroup", isPublicGroup);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        contentId = getIntent().getStringExtra("contentId");
        groupId = getIntent().getStringExtra("groupId");
        isPublicGroup = getIntent().getBooleanExtra("isPublicGroup", false);
        type = getIntent().getIntExtra("type", 0);
        // For non-public groups the code leaves the whole-group button's visibility as the layout
        // sets it.
        if (isPublicGroup) {
            agcv_all_rb.setVisibility(View.VISIBLE);
        }
        // Type 0 preselects members-only, so confirm works without a choice; type 1 leaves both
        // unchecked and sends on each click instead.
        if (type == 0) {
            agcv_toolbar.setToolbarTitle("选择内容可见性");
            agcv_toolbar.setRightTvVisible(true);
            agcv_toolbar.setRightTvTitle("确定");
            agcv_member_rb.setChecked(true);
        } else if (type == 1) {
            agcv_toolbar.setToolbarTitle("修改内容可见性");
            agcv_all_rb.setOnClickListener(this);
            agcv_member_rb.setOnClickListener(this);
        }
        //确定选择可见性
        agcv_toolbar.setRightTvClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm needs one button checked and always goes through setVisibleRange,
                // whatever the type.
                if (agcv_all_rb.isChecked() || agcv_member_rb.isChecked()) {
                    loadDialog();
                    setVisibleRange();
                } else {
                    ToastUtil.showShort(GroupContentVisibilityAty.this, "请选择内容可见性");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each click sends at once: the whole-group button sets scope 1, the member button scope
        // 2.
        switch (v.getId()) {
            case R.id.agcv_all_rb:
                publishScope = 1;
                loadDialog();
                modifyVisibleRange();
                break;
            case R.id.agcv_member_rb:
                publishScope = 2;
                loadDialog();
                modifyVisibleRange();
                break;
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_group_content_visibility;
    }

    /**
     * Offline, it only toasts and shows no dialog; otherwise the single dialog is created once and
     * reused by both requests.
     */
    private void loadDialog() {
        if (!NetUtils.isNetConnected(this)) {
            ToastUtil.showShort(this, R.string.not_connect_network);
            return;
        }
        if (dialog == null) {
            dialog = new WaitingDataDialog(this);
        }
        dialog.show();
    }

    //选择内容可见性，发布范围 1-全群；2-群成员
    private void setVisibleRange() {
        // Scope is 1 when agcv_all_rb is checked and 2 otherwise; the other literal arguments are
        // passed as they stand.
        HttpGroupUtils.httpPostGroupContentVerifyComplete(contentId, 1
                , agcv_all_rb.isChecked() ? 1 : 2, 0, new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i(TAG, "设置内容可见性返回的数据:" + result);
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result);
                                // On success, a sticky UpdateEvent with the group id and an empty
                                // position refreshes the list before finishing; other codes show
                                // the server msg.
                                if ("0000".equals(json.getString("code"))) {
                                    ToastUtil.showShort(GroupContentVisibilityAty.this, "设置成功");
                                    // 刷新页面数据
                                    EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.HANDEL_GROUP_CONTENT_REQUEST, groupId, ""));
                                    finish();
                                } else {
                                    ToastUtil.showShort(GroupContentVisibilityAty.this, json.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A null reply is treated like a network error and gets the same
                            // toast.
                            ToastUtil.showShort(GroupContentVisibilityAty.this, "请求失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.i(TAG, "throwable:" + e);
                        ToastUtil.showShort(GroupContentVisibilityAty.this, "请求失败");
                    }

                    @Override
                    public void onFinished() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    //修改内容可见性
    private void modifyVisibleRange() {
        // Unlike setVisibleRange, success here finishes without posting an UpdateEvent.
        HttpGroupUtils.httpModifyGroupContentVisible(contentId, publishScope, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "群内容可见性返回的数据:" + result);
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if ("0000".equals(json.getString("code"))) {
                            ToastUtil.showShort(GroupContentVisibilityAty.this, "修改成功");
                            finish();
                        } else {
                            ToastUtil.showShort(GroupContentVisibilityAty.this, json.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShort(GroupContentVisibilityAty.this, "请求失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.i(TAG, "throwable:" + e);
                ToastUtil.showShort(GroupContentVisibilityAty.this, "请求失败");
            }

            @Override
            public void onFinished() {
                // Dismissal sits in onFinished for this request too, so the shared dialog is not
                // closed in onSuccess or onError.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
