/*
 * Lets the user edit a group's introduction, submit it and return the new text to the caller.
 * initViews reads the group id and current text from intent extras and prefills the editor. The
 * toolbar's done button checks for non-empty text and a network connection, shows a waiting dialog
 * and calls httpPostData. On a "0000" reply the listener puts the current time and the submitted
 * text in a result intent, sets RESULT_OK and finishes. Other outcomes show a toast and keep the
 * screen open, and the dialog is closed in onFinished.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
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
 * 作用：编辑群介绍的 Activity
 */
public class GroupIntroduceEditActivity extends BaseActivity{

    private static final String TAG = "GroupIntroduceEditActivity";

    /**
     * Extra keys shared with GroupIntroduceActivity, which sends INTRODUCE_CONTENT when opening
     * this screen and reads both keys from the result.
     */
    public static final String INTRODUCE_TIME = "introduce_time";//群介绍：时间
    public static final String INTRODUCE_CONTENT = "introduce_content";//群介绍：内容

    private CommonToolBar mToolBar;
    private EditText mEditContent;
    /**等待框*/
    private WaitingDataDialog mDialog;

    private String mContent;//群介绍信息
    /**群组号*/
    private String mGroupId;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil preferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_introduce_edit);
        StatusBarUtils.setWindowStatusBarColor(this,R.color.APP_color);

        initViews();
    }

    /**初始化视图*/
    private void initViews(){
        mGroupId = getIntent().getStringExtra("id_group");
        // This extra must be non-null, because the next lines call length() on it.
        mContent = getIntent().getStringExtra(INTRODUCE_CONTENT);
        mEditContent = (EditText)findViewById(R.id.content);
        mEditContent.setText(mContent);
        // Places the caret at the end of the prefilled text; for example, 12 characters puts it
        // after the 12th.
        mEditContent.setSelection(mContent.length());

        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("更改介绍");
        mToolBar.setRightTvVisible(true);
        mToolBar.setRightTvTitle("完成");
        mToolBar.setRightTvClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty only rejects zero length, so whitespace-only text is still
                // submitted.
                if (!TextUtils.isEmpty(mEditContent.getText().toString())){
                    if (NetUtils.isNetConnected(GroupIntroduceEditActivity.this)){
                        // Created on the first submit and reused on later taps.
                        if (mDialog == null)
                            mDialog = new WaitingDataDialog(GroupIntroduceEditActivity.this);
                        mDialog.setContent("数据上传中，请稍后。。。");
                        mDialog.show();
                        httpPostData();//提交数据
                    }else{
                        ToastUtil.showShort(GroupIntroduceEditActivity.this,"网络不可用，请稍后再试！");
                    }
                }else{
                    ToastUtil.showShort(GroupIntroduceEditActivity.this,"群介绍不能为空！");
                }
            }
        });
    }

    /**提交数据*/
    private void httpPostData(){
        // Reads the field at call time, so the posted text is the one just checked for emptiness.
        HttpGroupUtils.httpGetGroupIntroduceEditDataFromServer(mGroupId,mEditContent.getText().toString(),true, 5000, mHttpResultListener);
    }

    /**提交结果回调*/
    OnHttpResultListener<String> mHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG,"联网获取结果：result="+result);
            if (result != null){
                try {
                    JSONObject jobj = new JSONObject(result);
                    String code = jobj.getString("code");
                    if("0000".equals(code)){//提交成功
                        Intent intent = new Intent();
                        // The device's current time in milliseconds as a decimal string; the
                        // caller formats it as a date.
                        intent.putExtra(INTRODUCE_TIME, "" + System.currentTimeMillis());
                        intent.putExtra(INTRODUCE_CONTENT,mEditContent.getText().toString());//内容
                        // setResult must come before finish so the caller's onActivityResult
                        // receives RESULT_OK and this intent.
                        setResult(RESULT_OK, intent);
                        finish();
                    }else{
                        // On failure the screen stays open with the text intact, so the user can
                        // tap done again.
                        ToastUtil.showShort(GroupIntroduceEditActivity.this,"群介绍编辑失败");
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(GroupIntroduceEditActivity.this,"群介绍编辑失败");
                    e.printStackTrace();
                }
            }else{
                ToastUtil.showShort(GroupIntroduceEditActivity.this,"群介绍编辑失败");
            }
        }

        @Override
        public void onError(Throwable error) {
            ToastUtil.showShort(GroupIntroduceEditActivity.this,"群介绍编辑失败");
            LogUtil.i(TAG,"联网获取数据结果错误：error="+error);
        }

        @Override
        public void onFinished() {
            closeDialog();
            LogUtil.i(TAG,"联网获取数据完成");
        }
    };

    /**关闭等待框*/
    private void closeDialog(){
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Dismissing before destruction keeps the dialog window from outliving the activity.
        if(mDialog != null){
            if (mDialog.isShowing())
                mDialog.dismiss();
            mDialog=null;
        }
    }



}
