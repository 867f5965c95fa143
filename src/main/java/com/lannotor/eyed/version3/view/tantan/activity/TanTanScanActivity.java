/*
 * Gates entry to a matching screen behind location permission and a server check of the user's
 * data. On creation and on each restart, getPermission either shows a request panel or calls
 * checkUserData. When the device is online, that method asks the server; a code of "0000" opens
 * the main screen and finishes this one, and any other code shows a prompt plus an enter button
 * that leads to a data screen. The callback launches the main screen only while mOnPause is false.
 * Handlers toggle the flag before opening other screens, and onRestartMethod resets it.
 */
package com.lannotor.eyed.version3.view.tantan.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.version3.view.find.utils.GoSettingsUtils;
import com.lannotor.eyed.version3.view.find.utils.HttpTanTanUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TanTanScanActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "TanTanScanActivity";

    private CommonToolBar mToolbar;
    private LinearLayout mRequestLayout;
    private TextView mToSettings,mInfo;
    private Button mEnter;
    /**
     * While true, a successful data check neither opens the main screen nor finishes this
     * activity.
     */
    private boolean mOnPause;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan_tantan);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();

    }

    private void initView(){
        mToolbar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolbar.setToolbarTitle("附近");
        mToolbar.setRightBtnResource(R.drawable.find_icon_radar_n);
        mToolbar.setRightBtnVisible(true);
        mToolbar.setRightBtnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mOnPause is flipped, not set, every time another screen is opened, and cleared
                // in onRestartMethod on return, so the guard in onSuccess holds after any return.
                mOnPause = !mOnPause;
                startActivity(new Intent(TanTanScanActivity.this, TanTanRadarActivity.class));
            }
        });

        mRequestLayout = (LinearLayout) findViewById(R.id.request_view);
        mToSettings = (TextView) findViewById(R.id.open_permission);
        mToSettings.setOnClickListener(this);
        mEnter = (Button) findViewById(R.id.enter);
        mEnter.setOnClickListener(this);
        mInfo = (TextView) findViewById(R.id.info);

        getPermission();
    }

    private void getPermission(){
        // Runtime location permission applies only from API 23; below that the data check runs
        // directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions={Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
            // Only the coarse permission is checked. If it is missing, the request panel stays
            // visible and no server check runs until a later restart finds the permission granted.
            if (ContextCompat.checkSelfPermission(this, permissions[0])!= PackageManager.PERMISSION_GRANTED){
                mRequestLayout.setVisibility(View.VISIBLE);
            }else {
                mRequestLayout.setVisibility(View.GONE);
                checkUserData();
            }
        } else {
            mRequestLayout.setVisibility(View.GONE);
            checkUserData();
        }
    }

    private void checkUserData(){
        // When offline, only a toast appears; the check is not retried until the next restart
        // calls getPermission.
        if (NetUtils.isNetConnected(this)){

            HttpTanTanUtils.httpCheckTanTanData(new OnHttpResultListener<String>() {
                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(String data) {
                    LogUtil.i(TAG, "result: " + data);
                    // A null response changes nothing on screen. A response without a "code" key
                    // makes getString throw JSONException, which is only logged.
                    if (data != null){
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String code = jsonObject.getString("code");
                            if ("0000".equals(code)){
                                // The flag is set before launching, so a later success callback on
                                // this instance skips the launch until onRestartMethod clears it.
                                if (!mOnPause) {
                                    mOnPause=!mOnPause;
                                    startActivity(new Intent(TanTanScanActivity.this, TanTanActivity.class));
                                    // Finishing removes this screen, so pressing back from the
                                    // main screen does not return here.
                                    TanTanScanActivity.this.finish();
                                }
                            }else {
                                // Any code other than "0000" keeps the user here and reveals the
                                // enter button, whose click opens the data screen.
                                mInfo.setText("系统检测到你未完善资料");
                                mEnter.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            LogUtil.i(TAG, "JSONException: " + e);
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // Errors are only logged, and the screen keeps whatever panel state
                    // getPermission set.
                    LogUtil.i(TAG, "error: " + throwable);
                }
            });
        }else {
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    @Override
    protected void onRestartMethod() {
        super.onRestartMethod();
        // Clears the flag set when leaving, then rechecks permission in case it was granted in
        // settings.
        mOnPause=false;
        getPermission();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.open_permission:
                GoSettingsUtils.toSettings(this);
                // If the flag was false, toggling it here stops a check that finishes while
                // settings are open from launching the main screen.
                mOnPause = !mOnPause;
                break;
            case R.id.enter:
                // The same toggle applies before opening the data screen, so a pending success
                // does not jump past it to the main screen.
                mOnPause = !mOnPause;
                startActivity(new Intent(TanTanScanActivity.this, TanTanDataActivity.class));
                break;
        }
    }
}
