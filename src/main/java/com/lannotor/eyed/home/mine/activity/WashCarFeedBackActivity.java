/*
 * Collects a free-text feedback entry and one of four categories, sends them through
 * HttpSmallUtils.upLoadFeedback, and closes the screen shortly after the server reports success.
 * Startup finds the views, attaches listeners, and then, if no "wash_car_userid" is stored in
 * SharedPreferencesUtil, fetches a partner id and stores it under that key. The four radio buttons
 * are made mutually exclusive in code by toggleSellect, and onSubmit reads whichever one is
 * checked to choose the category string. Tapping the phone-number text asks for CALL_PHONE
 * permission before a CallDialog can start a call, and the toolbar's third menu item opens
 * MyFeedBackActivity.
 */
package com.lannotor.eyed.home.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.CallDialog;
import com.lannotor.eyed.common.views.popupwindow.EyedPopWindow;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.CheckPermissionUtil;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Acts as its own click listener, text watcher and toolbar menu listener, so onClick has to
 * dispatch on the view id of every view registered in setListener.
 */
public class WashCarFeedBackActivity extends BaseActivity implements TextWatcher, View.OnClickListener,MainCommonToolBar.OnMenuThreeClicklistener {
    private static final String TAG = WashCarFeedBackActivity.class.getSimpleName();
    private RadioButton mRbtn_Service, mRbtn_Advice, mRbtn_Pay, mRbtn_Other;
    private TextView mTv_Hint, mTv_Phone_Number;
    private EditText mEdit_Feedback;
    private Button mBtn_Next;
    /**
     * Created on first use in callPhone and then reused, so later taps reconfigure the same dialog
     * instead of building a new one.
     */
    private CallDialog mCallDialog;
    private MainCommonToolBar mToolBar;
    private EyedPopWindow eyedPopWindow;

    /**
     * Starts the screen with no extras; a non-Activity context would also need
     * FLAG_ACTIVITY_NEW_TASK, which is not added here.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WashCarFeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_wash_feedback;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        // Views are looked up first because setListener and initData use the fields assigned
        // there; running them earlier would throw NullPointerException.
        initView();
        setListener();
        initData();
    }

    private void initView() {
        mRbtn_Advice = findViewById(R.id.rbtn_advice);
        mRbtn_Other = findViewById(R.id.rbtn_other);
        mRbtn_Pay = findViewById(R.id.rbtn_pay);
        mRbtn_Service = findViewById(R.id.rbtn_service);
        mTv_Hint = findViewById(R.id.text_number);
        mBtn_Next = findViewById(R.id.btn_next);
        mTv_Phone_Number = findViewById(R.id.text_phone_number);
        mEdit_Feedback = findViewById(R.id.edit_feedback);
        mToolBar = findViewById(R.id.toolbar);
        mToolBar.setRightTitle(getString(R.string.lovecar_washcarfeedbackactivity_feedback_service));
    }

    private void setListener() {
        mRbtn_Service.setOnClickListener(this);
        mRbtn_Pay.setOnClickListener(this);
        mRbtn_Advice.setOnClickListener(this);
        mRbtn_Other.setOnClickListener(this);
        mBtn_Next.setOnClickListener(this);
        mTv_Phone_Number.setOnClickListener(this);
        mEdit_Feedback.addTextChangedListener(this);
        mToolBar.setOnMenuThreeClicklistener(this);
    }

    private void initData() {
        // The cast is needed because the preference getter returns Object; a missing or empty
        // stored id starts the fetch, so once an id is saved later visits skip the request.
        if(TextUtils.isEmpty((CharSequence)SharedPreferencesUtil.getInstance().get(this,"wash_car_userid",""))){
            getWashCarId();
        }
    }

    private void getWashCarId() {

        // Errors and completion are ignored, so a failed fetch leaves the preference empty and the
        // fetch is tried again on the next visit.
        HttpSmallUtils.getSmallCarUserId("small_wash", new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject  object=new JSONObject(result);
                    // Only a "0000" code stores the id; any other code stores nothing, and a
                    // response without "result" makes getJSONObject throw JSONException, which is
                    // only printed.
                    if(object.optString("code").equals("0000")){
                        JSONObject  object1=object.getJSONObject("result");
                        SharedPreferencesUtil.getInstance().put(WashCarFeedBackActivity.this,"wash_car_userid",object1.optString("partnerId"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The four category buttons all go to toggleSellect with their own id; views with any
        // other id fall through the switch.
        switch (v.getId()) {
            case R.id.rbtn_advice:
            case R.id.rbtn_other:
            case R.id.rbtn_pay:
            case R.id.rbtn_service:
                toggleSellect(v.getId());
                break;
            case R.id.btn_next:
                onSubmit();
                break;
            case R.id.text_phone_number:
                preCallPhone();
                break;
        }
    }

    /**
     * Calling goes through CheckPermissionUtil first: only permissionSuccess leads on to the
     * dialog, a declined prompt shows a toast, and the other two outcomes do nothing.
     */
    private void preCallPhone() {
        CheckPermissionUtil.OnPermissionResult onPermissionResult = new CheckPermissionUtil.OnPermissionResult() {
            @Override
            public void permissionSuccess() {
                callPhone();
            }

            @Override
            public void permissionError() {

            }

            @Override
            public void negativeButton() {
                ToastUtil.showShort(MyApplication.getInstance(), getString(R.string.lovecar_washcarfeedbackactivity_permissions_failed));
            }

            @Override
            public void settingComeback() {

            }
        };
        CheckPermissionUtil.permission(this, onPermissionResult, Manifest.permission.CALL_PHONE);
    }

    /**
     * The item listener is set again on every call and replaces the previous one on the reused
     * dialog; cancel dismisses it and call starts an ACTION_CALL intent.
     */
    private void callPhone() {
        if (mCallDialog == null)
            mCallDialog = new CallDialog(this);
        mCallDialog.setContentText(R.string.feek_phone);
        mCallDialog.setItemClickListener(new CallDialog.ItemClickListener() {
            @Override
            public void cancel() {
                mCallDialog.dismiss();
            }

            @Override
            public void call(String phoneNum) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + "4000000000");
                intent.setData(data);
                // Android requires CALL_PHONE for ACTION_CALL and throws SecurityException if it
                // is missing, so the grant is checked again at tap time; without it nothing is
                // started.
                if (ActivityCompat.checkSelfPermission(WashCarFeedBackActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            }
        });
        mCallDialog.show();
    }


    /**
     * Checks the button whose id matches and unchecks the other three, so exactly one is checked
     * after any tap; for example, tapping rbtn_pay sets Pay to true and Other, Advice and Service
     * to false.
     */
    private void toggleSellect(int resId) {
        mRbtn_Other.setChecked(resId == R.id.rbtn_other);
        mRbtn_Advice.setChecked(resId == R.id.rbtn_advice);
        mRbtn_Pay.setChecked(resId == R.id.rbtn_pay);
        mRbtn_Service.setChecked(resId == R.id.rbtn_service);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null||s.toString()==null) {
            mTv_Hint.setText("0/200");
        } else {
            mTv_Hint.setText(s.toString().length() + "/200");
        }
    }

    /**
     * Validates before any request is made: empty text shows a prompt and a missing network shows
     * a toast, and both return before the loading indicator appears.
     */
    private void onSubmit() {
        if (mEdit_Feedback.getText() == null || TextUtils.isEmpty(mEdit_Feedback.getText().toString())) {
            showToast(getString(R.string.lovecar_washcarfeedbackactivity_description_quesion));
            return;
        }
        if (!NetUtils.isNetConnected(this)) {
            ToastUtil.showShort(this, getString(R.string.not_connect_network));
            return;
        }

        // The buttons are tested in this order and the first checked one decides the category; if
        // none is checked, the category is sent as the empty string.
        String feedback = "";
        if (mRbtn_Service.isChecked()) {
            feedback = "ServiceComplaint";
        } else if (mRbtn_Pay.isChecked()) {
            feedback = "PaymentIssues";
        } else if (mRbtn_Advice.isChecked()) {
            feedback = "ImprovementAdvice";
        } else if (mRbtn_Other.isChecked()) {
            feedback = "OtherQuestions";
        }

        // The loading indicator is hidden again in onFinished, not in onSuccess or onError.
        showWaitLoading();
        // The text is sent trimmed, so a whitespace-only entry passes the emptiness check above
        // and is sent as an empty string.
        HttpSmallUtils.upLoadFeedback(mEdit_Feedback.getText() != null ? mEdit_Feedback.getText().toString().trim() : "",feedback, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty body is ignored without a toast. Otherwise success needs a top-level
                // "success" of true, a non-null "data" object and data.flag equal to 1. A false
                // "success" or a missing "data" shows the generic failure toast, and any other
                // flag shows the server's "msg".
                if (!TextUtils.isEmpty(result)) {
                    LogUtil.i(TAG, result);
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        if(jsonObject.optBoolean("success")){
                            JSONObject  object=jsonObject.optJSONObject("data");
                            if(object==null){
                                ToastUtil.showShort(WashCarFeedBackActivity.this,getString(R.string.lovecar_washcarfeedbackactivity_feedback_failed));
                                return;
                            }
                            if(object.optInt("flag")==1){
                                ToastUtil.showShort(WashCarFeedBackActivity.this,getString(R.string.lovecar_washcarfeedbackactivity_feedback_success));
                                // Finishing waits 500 ms so the success toast is seen before the
                                // screen closes.
                                ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        });
                                    }
                                },500);
                            }else{
                                ToastUtil.showShort(WashCarFeedBackActivity.this,object.optString("msg"));
                            }
                        }else{
                            ToastUtil.showShort(WashCarFeedBackActivity.this,getString(R.string.lovecar_washcarfeedbackactivity_feedback_failed));
                        }
                    } catch (JSONException e) {
                        // A malformed body is only printed, and the user sees no toast in that
                        // case.
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onFinished() {
                hideWaitLoading();
            }

        });
    }

    @Override
    public void onMenuThreeClick(View view) {
       MyFeedBackActivity.start(this);
    }

    private void onMoreViewClicked( ) {
        if (eyedPopWindow == null) {

            eyedPopWindow = new EyedPopWindow.PopupWindowBuilder(this)
                    .setView(R.layout.popupwindow_feedback_more)
                    .setOutsideTouchable(true)
                    .size(DensityUtil.dp2px(MyApplication.getInstance(), 134), ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.PopupAnimation_Message_More)
                    .handleLogic(new EyedPopWindow.onHandleLogicListener() {
                        @Override
                        public void onHandleLogic(View view) {
                            view.findViewById(R.id.myfeedback).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MyFeedBackActivity.start(WashCarFeedBackActivity.this);
                                    eyedPopWindow.dismiss();
                                }
                            });
                        }
                    })
                    .create();
        }
       eyedPopWindow.showAsDropDown(mToolBar.getAdd());
    }
}
