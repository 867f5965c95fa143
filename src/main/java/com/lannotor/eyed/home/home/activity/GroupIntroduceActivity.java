/*
 * Shows a group's introduction fetched from the server and, for user type "1", lets the user open
 * an editor and shows the edited text on return. onCreateMethod builds the views, then calls
 * httpGetData, whose listener parses the JSON reply into mInfo, fills the content view and
 * switches between the data layout and the failed view through setLayoutVisibility. The reload
 * button on the failed view repeats the same request. The group id from the "id_group" extra is
 * shared by the fetch and the edit intent. When the editor returns RESULT_OK, onActivityResult
 * updates the date and text locally without fetching again.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.entity.GroupIntroduceData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：显示群介绍的 Activity
 */
public class GroupIntroduceActivity extends BaseActivity{

    private static final String TAG = "GroupIntroduceActivity";

    /**
     * Intent extra key for the user type; only the value "1" enables the edit action, both here
     * and in setLayoutVisibility.
     */
    public static final String USER_TYPE = "user_type";
    /**
     * Request code passed when opening the editor; onActivityResult switches on resultCode only,
     * so this value is never checked.
     */
    public static final int REQUEST_CODE = 1;

    private CommonToolBar mToolBar;
    private TextView mCreatedTime;//创建日期
    private TextView mContent;//群介绍内容
    /**加载失败视图*/
    private DataLoadFailedView mFaildView;
    /**正常内容视图*/
    private LinearLayout mDataLayout;
    /**等待框*/
    private WaitingDataDialog mWaitingDialog;
    /**数据类*/
    private GroupIntroduceData mInfo;

    /**群组号*/
    private String mGroupId;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil preferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_introduce);
        StatusBarUtils.setWindowStatusBarColor(this,R.color.APP_color);

        // initViews must run first because the request reads mGroupId, and the callbacks use the
        // views and mInfo created there.
        initViews();
        httpGetData();
    }

    /**初始化视图*/
    private void initViews(){
        // getStringExtra returns null when the caller passed no id, and that null is then
        // forwarded to the request.
        mGroupId = getIntent().getStringExtra("id_group");
        mCreatedTime = (TextView) findViewById(R.id.create_time);
        mContent = (TextView)findViewById(R.id.introduce_content);
        mFaildView = (DataLoadFailedView) findViewById(R.id.failed_view);
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                httpGetData();
            }
        });
        mDataLayout = (LinearLayout)findViewById(R.id.data_layout);
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("群介绍");
        String type = getIntent().getStringExtra(USER_TYPE);
        // Comparing with the constant first tolerates a missing extra; any value other than "1"
        // leaves the toolbar without an edit listener.
        if ("1".equals(type)){
            mToolBar.setRightTvVisible(true);
            mToolBar.setRightTvTitle("编辑");
            mToolBar.setRightTvClicklistener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(GroupIntroduceActivity.this, GroupIntroduceEditActivity.class);
                    // Passes the text currently on screen, so the editor starts from the latest
                    // local edit, not only the last fetched value.
                    intent.putExtra(GroupIntroduceEditActivity.INTRODUCE_CONTENT,mContent.getText().toString());//群介绍信息
                    intent.putExtra("id_group", mGroupId);
                    startActivityForResult(intent, REQUEST_CODE);//跳转到编辑界面
                }
            });
        }
        // A single data object is reused; each successful fetch overwrites its fields.
        mInfo = new GroupIntroduceData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK is handled whatever the requestCode; a cancelled editor leaves the views
        // unchanged.
        switch (resultCode){
            case RESULT_OK:
                Bundle bundle = data.getExtras();
                // The editor puts System.currentTimeMillis() here as a decimal string, which is
                // formatted below with the "yyyy-MM-dd" pattern.
                String time = bundle.getString(GroupIntroduceEditActivity.INTRODUCE_TIME);//时间
                String content = bundle.getString(GroupIntroduceEditActivity.INTRODUCE_CONTENT);//内容
                mCreatedTime.setText("创建于" + TimeUtil.getTimeFromUnixLess(time,"yyyy-MM-dd"));
                // Empty or null content keeps the previous text instead of blanking the view.
                if (!TextUtils.isEmpty(content))
                    mContent.setText(content);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到群介绍页面
     * @param context    上下文
     * @param type       用户类型
     * @param groupId    群组号
     */
    public static void gotoGroupIntroduceActivity(Context context, String type, String groupId){
        Intent intent = new Intent(context,GroupIntroduceActivity.class);
        intent.putExtra("id_group", groupId);
        intent.putExtra(USER_TYPE, type);//用户类型
        context.startActivity(intent);
    }

    /**请求数据*/
    private void httpGetData(){
        // When offline, no request is made and the failed view is shown, so its reload button is
        // the way to retry.
        if(NetUtils.isNetConnected(this)){
            // The dialog is created lazily once and reused across reloads until onDestroyMethod
            // clears it.
            if (mWaitingDialog == null){
                mWaitingDialog = new WaitingDataDialog(this);
            }
            mWaitingDialog.setContent("数据加载中，请稍后。。。");
            mWaitingDialog.show();
            // The outcome arrives in mHttpResultListener; closing the dialog is left to its
            // onFinished.
            HttpGroupUtils.httpGetGroupIntroduceDataFromServer(mGroupId,true, 5000, mHttpResultListener);
        }else{
            setLayoutVisibility(false);
            ToastUtil.showShort(this,"网络不可用！");
        }
    }

    /**数据显示回调*/
    OnHttpResultListener<String> mHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG,"联网获取结果：result="+result);
            if (result != null){
                try {
                    JSONObject jobj = new JSONObject(result);
                    // getString throws JSONException if "code" is absent, which is reported below
                    // as a failed load.
                    String code = jobj.getString("code");
                    if("0000".equals(code)){//获取数据成功
                        JSONObject jo = jobj.getJSONObject("result");
                        // Each isNull check maps a missing field or JSON null to "", so the
                        // setters never receive null; only the introduction is rendered by
                        // updateUI.
                        mInfo.setIntroduction(jo.isNull("introduction") ? "" : jo.getString("introduction"));//介绍内容
                        mInfo.setGpName(jo.isNull("gpName") ? "" : jo.getString("gpName"));//群组名称
                        mInfo.setLogo(jo.isNull("logo") ? "" : jo.getString("logo"));//群组logo
                        mInfo.setMemberNumber(jo.isNull("memberNumber") ? "" : jo.getString("memberNumber"));//群成员数
                        mInfo.setGpLabels(jo.isNull("gpLabels") ? "" : jo.getString("gpLabels"));//群标签
                        mInfo.setCity(jo.isNull("city") ? "" : jo.getString("city"));//城市

                        // The text is filled before the layout is made visible, so the old content
                        // is never shown.
                        updateUI();
                        setLayoutVisibility(true);
                    }else{
                        ToastUtil.showShort(GroupIntroduceActivity.this,"获取群介绍失败");
                        setLayoutVisibility(false);
                    }
                } catch (JSONException e) {
                    // A malformed reply is treated the same as a non-"0000" code.
                    ToastUtil.showShort(GroupIntroduceActivity.this,"获取群介绍失败");
                    setLayoutVisibility(false);
                    e.printStackTrace();
                }
            }else{
                ToastUtil.showShort(GroupIntroduceActivity.this,"获取群介绍失败");
                setLayoutVisibility(false);
            }
        }

        @Override
        public void onError(Throwable error) {
            ToastUtil.showShort(GroupIntroduceActivity.this,"获取群介绍失败");
            setLayoutVisibility(false);
            LogUtil.i(TAG,"联网获取数据结果错误：error="+error);
        }

        @Override
        public void onFinished() {
            // Neither the success nor the error path dismisses the dialog, so this is where it is
            // closed.
            closeWaitingDialog();
            LogUtil.i(TAG,"联网获取数据完成");
        }
    };

    /**设置布局显示*/
    private void setLayoutVisibility(boolean isDataReady){
        // Exactly one of the data layout and the failed view is visible at a time.
        mDataLayout.setVisibility(isDataReady ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isDataReady ? View.GONE : View.VISIBLE);//加载失败界面
        String type = getIntent().getStringExtra(USER_TYPE);
        // For editors the edit button is hidden on failure, so editing cannot start from content
        // that did not load.
        if ("1".equals(type))
            mToolBar.setRightTvVisible(isDataReady);//刷新失败只显示title，不显示编辑键
    }

    /**关闭等待框*/
    private void closeWaitingDialog(){
        if (mWaitingDialog != null && mWaitingDialog.isShowing()){
            mWaitingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Dismissing before destruction keeps the dialog window from outliving the activity.
        if(mWaitingDialog != null){
            if (mWaitingDialog.isShowing())
                mWaitingDialog.dismiss();
            mWaitingDialog=null;
        }
    }


    /**
     * Renders only the introduction; the other fields stored in mInfo are not displayed here.
     */
    private void updateUI() {
        mContent.setText(mInfo.getIntroduction());//介绍
    }
}
