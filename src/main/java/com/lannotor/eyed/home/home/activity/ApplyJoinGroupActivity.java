/*
 * Lets the user send a request to join a group, with the typed message plus the group id and type
 * taken from the launching intent. Tapping apply checks the connection, shows a waiting dialog and
 * posts the request, and the shared listener parses the JSON reply. A result of 1 means the user
 * joined directly, so the screen closes at once. A result of 2 means the request is pending, so a
 * Timer-driven countdown dialog shows before the screen closes. Both outcomes post a sticky
 * UpdateEvent carrying the group id and the status "2" or "1".
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.dialog.ApplyJoinDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入群申请
 */

public class ApplyJoinGroupActivity extends BaseActivity implements View.OnClickListener{
    private final static String TAG = "ApplyJoinGroupActivity";
    /**
     * Starting value of the countdown in one-second ticks, and the value cancelTimer resets to.
     */
    public static final int WHEN_TO_CLOSE = 4;
    private CommonToolBar mToolBar;
    private EditText mEditText;
    private Button mApplyBtn,mCancelBtn;
    private ApplyJoinDialog mDialog;
    /**
     * Decremented on the Timer's background thread and read on the UI thread to set the dialog
     * title.
     */
    private int mCurrentTime = WHEN_TO_CLOSE;
    private Timer mTimer;
    private WaitingDataDialog mWaitingDialog;
    private String mGroupId;
    /**
     * Intent extra key for the type string, shared by the launcher and initViews.
     */
    private static final String TYPE = "type";
    private String mType;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_join_apply);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initViews();
        setListener();
    }

    private void initViews() {
        // Reads the extras written by gotoApplyJoinGroupActivity; a missing extra leaves its field
        // null, and that null is passed unchanged into the request.
        mGroupId = getIntent().getStringExtra("id_group");
        mType = getIntent().getStringExtra(TYPE);
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("申请加群");
        mEditText= (EditText) findViewById(R.id.content);
        mApplyBtn= (Button) findViewById(R.id.post_apply);
        mCancelBtn= (Button) findViewById(R.id.post_cancel);
    }

    private void setListener() {
        mApplyBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    /**
     * Starts this screen; the extra keys here must match those read in initViews.
     */
    public static void gotoApplyJoinGroupActivity(Context context, String gpId,String type){
        Intent intent = new Intent(context,ApplyJoinGroupActivity.class);
        intent.putExtra("id_group",gpId);
        intent.putExtra(TYPE,type);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.post_apply:
                // Without a connection only a toast appears and no request is sent.
                if(NetUtils.isNetConnected(this)){
                    showWaitingDialog();
                    httpPostData();
                }else{
                    ToastUtil.showShort(this,R.string.not_connect_network);
                }
                break;
            case R.id.post_cancel:
                finish();
                break;
        }
    }

    private void showWaitingDialog(){
        // Created on first use and reused across repeated taps.
        if(mWaitingDialog == null){
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    private void closeDialog(){
        if(mWaitingDialog != null && mWaitingDialog.isShowing()){
            mWaitingDialog.dismiss();
        }
    }

    /**
     * http 申请加群
     */
    private void httpPostData(){
        String userId = (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_ID,"");
        // Sends the group id, the type and the current text of the message box with a 5000 timeout
        // value; all reply handling happens in mHttpResultListener.
        HttpGroupUtils.httpApplyJoinGroup(mGroupId,mType,mEditText.getText().toString(),true,5000,mHttpResultListener);
    }

    OnHttpResultListener<String> mHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String resultStr) {
            LogUtil.i(TAG,"联网获取结果：result=" + resultStr);
            // A null reply is ignored here; closing the waiting dialog is left to onFinished.
            if(resultStr != null ){
                JSONObject json;
                try {
                    json = new JSONObject(resultStr);
                    // getString and getInt throw JSONException when a key is missing or has the
                    // wrong type; that is caught below and only printed, with no message to the
                    // user.
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        // Results other than 1 or 2 change nothing on screen.
                        int result = json.getInt("result");
                        if(result == 1){//直接加入
                            ToastUtil.showShort(ApplyJoinGroupActivity.this,"您已加入该群！");
                            // Posted sticky, so a subscriber that registers later still receives
                            // it; "2" marks a direct join and "1" below marks a pending request.
                            EventBus.getDefault().postSticky(new UpdateEvent(3,mGroupId,"2"));
                            finish();
                        }else if(result == 2){//发起申请
                            showDialog();
                            EventBus.getDefault().postSticky(new UpdateEvent(3,mGroupId,"1"));
                        }
                    } else {
                        // Any code other than "0000" shows the server's msg text.
                        ToastUtil.showShort(ApplyJoinGroupActivity.this,json.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            ToastUtil.showShort(ApplyJoinGroupActivity.this,"入群申请提交失败");
            LogUtil.i(TAG,"申请提交失败：error=" + error);
        }

        @Override
        public void onFinished() {
            closeDialog();
            LogUtil.i(TAG,"联网获取数据完成");
        }
    };


    /**
     * 显示Dialog
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new ApplyJoinDialog(this);
        }
        mDialog.setBottomBtnListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // A live timer is reused; cancelTimer nulls it because a cancelled java.util.Timer cannot
        // schedule new tasks.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // Fires at once and then every 1000 ms. Starting from 4, the ticks at 0, 1, 2 and 3
        // seconds bring the count to 3, 2, 1 and 0, so the screen closes about three seconds after
        // the dialog appears.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCurrentTime--;
                // The tick runs off the UI thread, so the title is changed through runOnUiThread,
                // and only while the dialog is still showing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ApplyJoinDialog dialog = mDialog;
                        if (dialog != null && dialog.isShowing()) {
                            dialog.setAutoCloseTitle(String.valueOf(mCurrentTime));
                        }
                    }
                });
                // At zero the timer stops, the dialog is released and the activity closes.
                if (mCurrentTime == 0) {
                    // 取消定时器
                    cancelTimer();
                    // 0秒后 取消显示
                    destroyedDialog();
                    finish();
                }
            }
        }, 0, 1000);

        // If the dialog is dismissed before the count reaches zero, the timer stops and the count
        // resets, but the activity stays open.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 取消定时器
                cancelTimer();
            }
        });

        // Shows the starting count before the first UI update arrives.
        mDialog.setAutoCloseTitle(String.valueOf(mCurrentTime));
        mDialog.show();
    }
    /**
     * 取消定时器
     */
    private void cancelTimer() {
        // Resetting here means the next showDialog counts down from WHEN_TO_CLOSE again.
        mCurrentTime = WHEN_TO_CLOSE;
        if (mTimer != null) {
            // purge drops cancelled tasks from the queue, cancel stops the timer, and nulling
            // forces a fresh Timer next time.
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
    }
    /**
     * 释放Dialog
     */
    private void destroyedDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // Dropped so that showDialog builds a new dialog next time.
            mDialog = null;
        }
    }

    @Override
    protected void onDestroyMethod() {
        // Releases the dialog and cancels the timer, so no further ticks are scheduled after the
        // activity is destroyed.
        super.onDestroyMethod();
        //释放Dialog
        destroyedDialog();
        // 取消定时器
        cancelTimer();
    }
}
