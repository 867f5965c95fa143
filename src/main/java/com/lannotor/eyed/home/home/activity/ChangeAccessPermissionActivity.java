/*
 * Lets the user choose a group's access level with three radio buttons and save it. The intent
 * supplies the group id and the current level's display text, which pre-checks the matching
 * button. Each button tap stores that level's text and its flag "1", "2" or "3" as the activity
 * result. The toolbar action posts the flag to the group edit endpoint, and for levels 2 and 3
 * also sets the invite setting to "2". A 0000 reply posts MODIFY_GROUP_PERMISSION with the group
 * id and flag, shows a toast, and finishes.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ChangeAccessPermissionActivity extends BaseActivity {
    private static final String TAG = "ChangeAccessPermissionActivity";
    private RadioButton activity_access_permission_open_rtn;
    private RadioButton activity_access_permission_close_rtn;
    private RadioButton activity_access_permission_private_rtn;
    private RadioGroup activity_access_permission_ragp;
    private MainCommonToolBar toolBar;
    private String groupId;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil shared, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_access_permission);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentTitle(getString(R.string.change_access_permission_activity_title));
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
        // PermissionLog must run after initView, because it checks the buttons that initView looks
        // up.
        PermissionLog();
    }

    private void initView() {
        groupId = getIntent().getStringExtra("id_group");
        activity_access_permission_open_rtn = (RadioButton) findViewById(R.id.activity_access_permission_open_rtn);
        activity_access_permission_close_rtn = (RadioButton) findViewById(R.id.activity_access_permission_close_rtn);
        activity_access_permission_private_rtn = (RadioButton) findViewById(R.id.activity_access_permission_private_rtn);
        activity_access_permission_ragp = (RadioGroup) findViewById(R.id.activity_access_permission_ragp);
        activity_access_permission_open_rtn.setOnClickListener(this);
        activity_access_permission_close_rtn.setOnClickListener(this);
        activity_access_permission_private_rtn.setOnClickListener(this);
        toolBar =  (MainCommonToolBar)findViewById(R.id.mainToolBar);
        toolBar.setTitle(getString(R.string.change_access_permission_activity_title));
        toolBar.setRightTitle(getString(R.string.change_acess_permission_activity_complete));
        toolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View view) {
                // The checked button alone decides the request; if none is checked, nothing is
                // sent. Levels 2 and 3 also send a separate invite update, whose reply is only
                // logged.
                if (activity_access_permission_open_rtn.isChecked()){
                    updateAccPerm("1");
                }else if (activity_access_permission_close_rtn.isChecked()){
                    updateAccPerm("2");
                    updatePerAndIntroduction("2");
                }else if (activity_access_permission_private_rtn.isChecked()){
                    updateAccPerm("3");
                    updatePerAndIntroduction("2");
                }
            }
        });
    }

    private void PermissionLog(){
       // Compares the incoming display text with the three level strings; any other value leaves
       // every button unchecked. The extra must be present, since equals is called on it.
       String data =  getIntent().getStringExtra("data");
       if (data.equals(getString(R.string.group_manager_activity_circle_public))){
           activity_access_permission_open_rtn.setChecked(true);
       }
        if (data.equals(getString(R.string.group_manager_activity_close))){
            activity_access_permission_close_rtn.setChecked(true);
        }
        if (data.equals(getString(R.string.group_manager_activity_private))){
            activity_access_permission_private_rtn.setChecked(true);
        }
    }

    @Override
    public void OnClickView(View v) {
        // A result is set on every tap with a new Intent, so the last tapped level is the one
        // returned to the caller when the activity finishes.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.activity_access_permission_open_rtn:
                bundle.putString("data",getString(R.string.group_manager_activity_circle_public));
                //公开群
                bundle.putString("dataflag", "1");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                break;
            case R.id.activity_access_permission_close_rtn:
                bundle.putString("data", getString(R.string.group_manager_activity_close));
                bundle.putString("dataflag", "2");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                break;
            case R.id.activity_access_permission_private_rtn:
                bundle.putString("data", getString(R.string.group_manager_activity_private));
                //私密群
                bundle.putString("dataflag", "3");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                break;
            default:
                break;
        }
        super.OnClickView(v);
    }
    //修改成员邀请权限
    private void updatePerAndIntroduction(String data){
        // Sends the invite update with type "J" and the given value for this group; only a
        // non-null reply is logged, and errors are ignored.
        HttpGroupUtils.httpGetGroupUpdateInviteDataFromServer(getIntent().getStringExtra("id_group"), "J", data, true, 5000, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogUtil.i("群修改返回的信息！！","联网获取结果：result=" + result);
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

    private void updateAccPerm(final String flag){
        //判断网络是否链接
        if (NetUtils.isNetConnected(ChangeAccessPermissionActivity.this)) {
            // Builds a form POST. A logged-in user is identified by userId, otherwise by deviceId,
            // and the token is sent either way.
            RequestParams requestParams = new RequestParams("https://api.app.example/v3/gp/updateGpEdit");
            //判断用户是否登陆
            if (!TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
                requestParams.addBodyParameter("userId", MyApplication.getInstance().getUserID());
            } else {
                requestParams.addBodyParameter("deviceId", MyApplication.getInstance().getDeviceID());
            }
            requestParams.addBodyParameter("token", MyApplication.getInstance().getToken());
            requestParams.addBodyParameter("gpId",groupId);
            requestParams.addBodyParameter("permissions",flag);
            com.lannotor.eyed.common.net.NetUtils.getInstance().httpOldPost(requestParams, new OnHttpCallbackListener<String>() {
                @Override
                public void showLoading() {

                }

                @Override
                public void hideLoading() {

                }

                @Override
                public void onSuccess(String url, String id, String result) {
                    LogUtil.i(TAG,"修改访问权限--->"+result);
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        // Only code 0000 counts as success. It posts a non-sticky event, so only
                        // subscribers registered at that moment receive it, and then closes the
                        // screen. Other codes show the server's msg text, and a non-JSON reply is
                        // only printed.
                        if ("0000".equals(code)){
                            EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.MODIFY_GROUP_PERMISSION, groupId,flag));
                            ToastUtil.showShort(ChangeAccessPermissionActivity.this,getString(R.string.change_acess_permission_edit_sucess));
                            finish();
                        }else {
                            ToastUtil.showShort(ChangeAccessPermissionActivity.this,object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void dealNetException(Throwable e) {
                    // A network failure shows a fixed failure toast and keeps the screen open for
                    // another try.
                    ToastUtil.showShort(ChangeAccessPermissionActivity.this,getString(R.string.change_access_permission_fail));
                }
            });
        }else {
            ToastUtil.showShort(ChangeAccessPermissionActivity.this, R.string.not_connect_network);
        }
    }


}
