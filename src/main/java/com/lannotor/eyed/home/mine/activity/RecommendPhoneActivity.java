/*
 * Lets the user enter an optional referrer phone number and hands it back to the calling activity
 * as a result. start opens it for a result, with any previous number prefilled. Tapping the next
 * button runs CheckValid, which accepts either an empty field or a valid mobile number and also
 * requires a network connection. It then returns the trimmed text under DATA_PHONE with RESULT_OK
 * and closes.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.IdentifyUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.ClearEditText;

/**
 * 填写推荐人手机号
* @ClassName: RecommendPhoneActivity 
* @Description: 填写推荐人手机号
*
 */
public class RecommendPhoneActivity extends BaseActivity{
    //数据传送
    public final static String DATA_PHONE="phone";//推荐人
    /**跳转请求码*/
    public static final int REQUEST_CODE = 100;
    
    private TextView mAr_next;
    private ClearEditText mEditPhone;//手机号
    private TextView ar_errorTv;//错误提示
    private String user_Phone;
    
    /**
     * The context must be an Activity, since it is cast to start for a result; the caller gets the
     * answer in onActivityResult with REQUEST_CODE and reads the DATA_PHONE extra.
     */
    public static void start(Context context,String recoremedphone){
        Intent intent =new Intent(context,RecommendPhoneActivity.class);
        intent.putExtra(DATA_PHONE, recoremedphone);
        ((Activity)context).startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil ssp, FragmentManager fm,
            Bundle savedInstanceState) {
        setContentView(R.layout.activity_recommend_phone);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
        setLisetener();
    }
    
    private void initView() {
        mAr_next=(TextView)findViewById(R.id.ar_next);
        mEditPhone=(ClearEditText)findViewById(R.id.ar_phone);
        ar_errorTv=(TextView)findViewById(R.id.ar_errorTv);
        // Prefills the previous number and places the cursor at its end; an empty or absent extra
        // leaves the field blank.
        if(!TextUtils.isEmpty(getIntent().getStringExtra(DATA_PHONE))){
            mEditPhone.setText(getIntent().getStringExtra(DATA_PHONE));
            mEditPhone.setSelection(getIntent().getStringExtra(DATA_PHONE).length());
        }
    }
    
    /**
     * 设置监听事件
     */
    private void setLisetener() {
        // Registers the activity itself as the click listener; OnClickView then handles the
        // ar_next id.
        mAr_next.setOnClickListener(this);
    }
    
    /**
     * 点击事件
     */
    @Override
    public void OnClickView(View v) {
        super.OnClickView(v);
        switch (v.getId()) {
        case R.id.ar_next:
            CheckValid();
            break;

        default:
            break;
        }
    }
    
    /**
     * 验证用户输入的手机号码是否有效，空号码也可提交
     */
    private void CheckValid() {
        // An empty field skips the format check and is returned as an empty string, which lets the
        // caller clear the referrer.
        user_Phone = mEditPhone.getText().toString().trim();
        if (!TextUtils.isEmpty(user_Phone)) {
            // 再验证手机格式是否正确
            if (!IdentifyUtil.isMobileNO(user_Phone)) {
                // An invalid number only shows the error text and keeps the screen open.
                ar_errorTv.setText("请输入正确的手机号码");
                return;
            }
        }
        // When offline, nothing is returned and the screen stays open, even for an empty or valid
        // number.
        if(!NetUtils.isNetConnected(RecommendPhoneActivity.this)){
            ToastUtil.showShort(RecommendPhoneActivity.this, R.string.not_connect_network);
            return;
        }
        Intent intent=new Intent();
        intent.putExtra(DATA_PHONE, user_Phone);
        setResult(RESULT_OK, intent);
        finish();
    }
}
