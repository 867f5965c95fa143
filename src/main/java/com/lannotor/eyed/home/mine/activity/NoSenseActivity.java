/*
 * Lets the user view and switch a no-sense payment setting with a checkbox, and opens a protocol
 * page from a button. On start, the checkbox shows the value cached in SharedPreferences under
 * "wash_havenosense"; getNosense then asks the server and, on success, overwrites both the
 * checkbox and the cache. The isUserOperate flag separates programmatic setChecked calls from user
 * taps: while it is false, the change listener returns early, so showing a server value or rolling
 * back a failed change sends no new toggle request. toggleStatus sends the change, locks the
 * checkbox until onFinished, and reverts the box when the server refuses or fails.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:无感支付界面
 */
public class NoSenseActivity extends BaseActivity {
    private static final String TAG = NoSenseActivity.class.getSimpleName();
    private Button mBtn_Nosense;
    private CheckBox mCheck_NOsense;
    /**
     * True when a checkbox change should be treated as a user tap and sent to the server; it
     * starts true so the first tap after launch counts.
     */
    private boolean isUserOperate=true;
    public static void start(Context context) {
        Intent intent = new Intent(context, NoSenseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager manager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_small_nosense);
        StatusBarUtils.setWindowStatusBarColor(this,R.color.white);
        initView();
        setListener();
        getData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mBtn_Nosense = (Button) findViewById(R.id.btn_nosense);
        mCheck_NOsense = (CheckBox) findViewById(R.id.check_nosense);
        boolean haveNoSense = (Boolean) SharedPreferencesUtil.getInstance().get(NoSenseActivity.this,
                "wash_havenosense", false);
        // This runs before setListener attaches the change listener, so restoring the cached value
        // sends no request.
        mCheck_NOsense.setChecked(haveNoSense);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        mBtn_Nosense.setOnClickListener(this);
        mCheck_NOsense.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes made while the flag is false stop here, so rollbacks and server-driven
                // updates never start another toggle.
                if(!isUserOperate){
                    return;
                }
                toggleStatus();

            }
        });
    }

    private void getData() {
        // Unlike toggleStatus, this request is sent without a connectivity check.
        HttpSmallUtils.getNosense(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty response is reported the same way as a server failure.
                if(!TextUtils.isEmpty(result)){
                    LogUtil.i(TAG,"result=="+result);
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        boolean success=jsonObject.optBoolean("success");
                        if(success){
                            JSONObject data=jsonObject.optJSONObject("data");
                            // Cleared before setChecked so the server value is shown without
                            // firing toggleStatus; onFinished sets it back to true.
                            isUserOperate=false;
                            // flag 1 means enabled; any other value, including a missing flag read
                            // as 0, unchecks the box and caches false.
                            mCheck_NOsense.setChecked(data.optInt("flag")==1? true:false);
                            SharedPreferencesUtil.getInstance().put(NoSenseActivity.this,
                                    "wash_havenosense",
                                    data.optInt("flag")==1?true:false);
                        }else{
                            ToastUtil.showShort(NoSenseActivity.this,getString(R.string.common_server_exception));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }else{
                    ToastUtil.showShort(NoSenseActivity.this,getString(R.string.common_server_exception));
                }
            }

            @Override
            public void onError(Throwable e) {
            //后台异常
            }

            @Override
            public void onFinished() {
                // Restores user handling once the fetch completes, so later taps reach
                // toggleStatus again.
                isUserOperate = true;
            }
        });
    }

    private void toggleStatus() {
        // Cleared first so every rollback setChecked below is ignored by the listener instead of
        // sending another request.
        isUserOperate = false;
        if (NetUtils.isNetConnected(this)) {
            // Locking the checkbox stops a second tap from starting an overlapping request before
            // this one finishes.
            mCheck_NOsense.setFocusable(false);
            mCheck_NOsense.setClickable(false);

            HttpSmallUtils.toggleNosense(new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        LogUtil.i(TAG, "result==" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean success = jsonObject.optBoolean("success");
                            if (success) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // The box already holds the user's new state, so isChecked tells
                                // which way the toggle went; flag 1 confirms it, and that new
                                // state is cached.
                                if (data.optInt("flag") == 1) {
                                    ToastUtil.showShort(NoSenseActivity.this, mCheck_NOsense.isChecked()?
                                            getString(R.string.lovecar_nosenseactivity_open_success): getString(R.string.lovecar_nosenseactivity_close_succese));
                                    SharedPreferencesUtil.getInstance().put(NoSenseActivity.this,
                                            "wash_havenosense", mCheck_NOsense.isChecked());
                                } else {
                                    ToastUtil.showShort(NoSenseActivity.this, mCheck_NOsense.isChecked()?
                                            getString(R.string.lovecar_nosenseactivity_open_failed) : getString(R.string.lovecar_nosenseactivity_close_failed));
                                    // Flipping back restores the state from before the tap; for
                                    // example, the user checks the box, the server returns flag 0,
                                    // the toast says opening failed, and the box is unchecked
                                    // again.
                                    mCheck_NOsense.setChecked(!mCheck_NOsense.isChecked());

                                }
                            } else {
                                ToastUtil.showShort(NoSenseActivity.this, getString(R.string.common_server_exception));
                                mCheck_NOsense.setChecked(!mCheck_NOsense.isChecked());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response is treated like a refusal, and the tap is
                            // undone.
                            mCheck_NOsense.setChecked(!mCheck_NOsense.isChecked());


                        }
                    } else {
                        ToastUtil.showShort(NoSenseActivity.this, getString(R.string.common_server_exception));
                        mCheck_NOsense.setChecked(!mCheck_NOsense.isChecked());
                    }
                }

                @Override
                public void onFinished() {
                    // Releases the lock and restores user handling once the response has been
                    // applied.
                    isUserOperate = true;
                    mCheck_NOsense.setFocusable(true);
                    mCheck_NOsense.setClickable(true);
                }

                @Override
                public void onError(Throwable e) {
                    //后台异常
                    ToastUtil.showShort(NoSenseActivity.this, getString(R.string.common_server_exception));
                    // A failed request also undoes the tap, so the box matches the last known
                    // state.
                    mCheck_NOsense.setChecked(!mCheck_NOsense.isChecked());
                }
            });
        } else {
            // Offline, no request is sent and the tap is undone at once; the flag is restored here
            // because there is no request callback to do it.
            ToastUtil.showShort(this, getString(R.string.not_connect_network));
            mCheck_NOsense.setChecked(!mCheck_NOsense.isChecked());
            isUserOperate = true;
        }
    }

    @Override
    public void OnClickView(View view) {
        switch (view.getId()) {
            case R.id.btn_nosense:
                // Opens the protocol page with the key "nosense".
                ProtocolActivity.start(this,"nosense");
                break;
        }
    }
}
