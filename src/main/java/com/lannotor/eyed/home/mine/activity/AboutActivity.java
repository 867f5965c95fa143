/*
 * Shows the installed version and whether an update was flagged earlier. On tap it asks the server
 * for the newest version, opens UpdateVersionDialog when that version is newer, and starts
 * DownLoadVersionService once storage permission is granted. The flag is kept in preferences under
 * "need_update_apk": initView copies it into needUpdate, and update() rewrites it after each
 * check. The dialog calls back into downLoad, which passes url and title to the service as Intent
 * extras.
 */
package com.lannotor.eyed.home.mine.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.HttpUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.ApkUtils;
import com.lannotor.eyed.version3.common.utils.CheckPermissionUtil;
import com.lannotor.eyed.version3.common.views.DownLoadVersionService;
import com.lannotor.eyed.version3.common.views.UpdateVersionDialog;
import com.lannotor.eyed.version3.view.circle.entity.UpdateAppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements View.OnClickListener, UpdateVersionDialog.OnDownloadListener {
    private static final String TAG = "AboutActivity";
    @BindView(R.id.toolbar)
    MainCommonToolBar toolbar;
    @BindView(R.id.tvVersionName)
    TextView tvVersionName;


    @BindView(R.id.update)
    LinearLayout update;
    @BindView(R.id.score)
    TextView score;


    @BindView(R.id.tvVersionNow)
    TextView tvVersionNow;
    private String versionName;

    private UpdateVersionDialog updateVersionDialog;
    private String url;
    private String title;
    /**
     * Read once in initView. update() changes the preference but not this field, so the update
     * flag read here only changes when the activity is created again.
     */
    private boolean needUpdate;

    @Override
    protected int setContentView() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        toolbar.setTitle(getString(R.string.setting_aboutactivity_about_diandianmao));
        versionName = ApkUtils.getVersionName(getApplicationContext());
        tvVersionName.setText(getString(R.string.setting_aboutactivity_versionv) + versionName);

        // The cast expects the preference to hold a boolean, which is how update() stores it. The
        // default false shows "latest version" until a check flags an update.
        needUpdate = (boolean) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "need_update_apk", false);
        if (needUpdate) {
            tvVersionNow.setText(getString(R.string.setting_aboutactivity_update_immediately));
        } else {
            tvVersionNow.setText(getString(R.string.setting_aboutactivity_is_latest_version));
        }
    }


    @OnClick({R.id.update, R.id.score})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.score:
                break;
            case R.id.update:
                // The server is asked only when the cached flag says an update exists; otherwise a
                // toast is shown and no network call is made.
                if (needUpdate) {
                    update();
                } else {
                    ToastUtil.showShort(MyApplication.getInstance(), getString(R.string.setting_aboutactivity_is_latest_version));
                }
                break;
        }
    }

    private void update() {

        // The loading indicator opened here is closed in onSuccess, onError and onFinished, so
        // every way out of the request clears it.
        showWaitLoading();
        HttpUtils.checkApkVersion(versionName, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String resultStr) {
                hideWaitLoading();
                LogUtil.i(TAG, "版本更新 " + resultStr);
                try {
                    JSONObject object = new JSONObject(resultStr);
                    if (object.getString("code").equals("0000")) {
                        String resultObject = object.getString("result");
                        UpdateAppInfo updateAppInfo = GsonUtil.jsonToBean(resultObject, UpdateAppInfo.class);
                        // Compares the server's verCode with the installed version code. For
                        // example, 12 against 11 opens the dialog and stores true, while 11
                        // against 11 shows the latest-version toast and stores false.
                        if (updateAppInfo.getVerCode() > ApkUtils.getVersionCode(MyApplication.getInstance())) {
                            // The dialog is built once and then reused, so later checks show the
                            // same instance, built with the first UpdateAppInfo.
                            if (null == updateVersionDialog) {
                                updateVersionDialog = new UpdateVersionDialog(AboutActivity.this, updateAppInfo);
                                updateVersionDialog.setOnDownloadListener(AboutActivity.this);
                            }
                            updateVersionDialog.show();
                            SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "need_update_apk", true);
                        } else {
                            ToastUtil.showShort(MyApplication.getInstance(), getString(R.string.setting_aboutactivity_is_latest_version));
                            SharedPreferencesUtil.getInstance().put(MyApplication.getInstance(), "need_update_apk", false);
                        }
                    } else {
                        // A code other than "0000" shows the server's msg text to the user.
                        showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.i(TAG, "error  " + ex.toString());
                hideWaitLoading();
                ToastUtil.showShort(getApplicationContext(), getString(R.string.common_server_exception));
            }

            @Override
            public void onFinished() {
                hideWaitLoading();
            }
        });
    }

    @Override
    public void downLoad(String downUrl, String title, boolean isForce) {
        // url and title are stored in fields first, so the permission callback can read url after
        // this method has returned. The anonymous class reads title from the parameter, which
        // holds the same value.
        this.url = downUrl;
        this.title = title;
        // Write access to external storage must be granted before the download service starts.
        // Only permissionSuccess acts; the other outcomes leave the dialog as it is.
        CheckPermissionUtil.permission(this, new CheckPermissionUtil.OnPermissionResult() {
            @Override
            public void permissionSuccess() {
                if (updateVersionDialog != null) {
                    updateVersionDialog.dismiss();
                }
                // The service receives the link and title through the "downloadUrl" and "title"
                // extras, so these keys must match the ones the service reads.
                Intent intent = new Intent(AboutActivity.this, DownLoadVersionService.class);
                intent.putExtra("downloadUrl", url);
                intent.putExtra("title", title);
                startService(intent);
            }

            @Override
            public void settingComeback() {

            }

            @Override
            public void permissionError() {

            }

            @Override
            public void negativeButton() {

            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
