/*
 * Creates a community from the visibility chosen in a radio group and the name and introduction
 * passed in the launching intent. onCheckedChanged stores a permission code in the shared `type`
 * field. Tapping the text view reads that field in onClick and calls CreateCommunity, so the
 * request uses whichever option was checked last. CreateCommunity posts a multipart request that
 * carries the first image in `Bimp.listFile` as the cover. The server's `msg` is then shown as a
 * toast.
 */
package com.lannotor.eyed.home.mine.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.Bimp;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

/**
 * desc   : 创建社群之权限设置页面
 */

public class CreatePermissionsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
    private RadioGroup activity_create_permission_rg;
    private RadioButton activity_create_permissions_public_rb, activity_create_permissions_closed_rb, activity_create_permissions_private_rb;
    private TextView activity_create_permissions_text;

    /**
     * Sent as the "permissions" parameter. It starts at "1", the same code the public button sets,
     * so submitting without touching the group sends that value.
     */
    private String type="1";

    @Override
    protected void onCreateMethod(SharedPreferencesUtil spUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_permissions);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);

        initView();
    }

    private void initView() {
        activity_create_permission_rg = (RadioGroup) findViewById(R.id.activity_create_permission_rg);
        activity_create_permissions_public_rb = (RadioButton) findViewById(R.id.activity_create_permissions_public_rb);
        activity_create_permissions_closed_rb = (RadioButton) findViewById(R.id.activity_create_permissions_closed_rb);
        activity_create_permissions_private_rb = (RadioButton) findViewById(R.id.activity_create_permissions_private_rb);
        activity_create_permissions_text = (TextView) findViewById(R.id.activity_create_permissions_text);

        activity_create_permission_rg.setOnCheckedChangeListener(this);

        // `this` works as a click listener because onClick below overrides the click handler
        // inherited from BaseActivity, and taps on the text view arrive there.
        activity_create_permissions_text.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Maps the checked button id to a code string. An id matching none of the three buttons,
        // such as -1 when the group is cleared, leaves `type` unchanged.
        if (checkedId == activity_create_permissions_public_rb.getId()){
            type = "1";
            ToastUtil.showShort(CreatePermissionsActivity.this, "公开！");
        }else if (checkedId == activity_create_permissions_closed_rb.getId()){
            type = "2";
            ToastUtil.showShort(CreatePermissionsActivity.this, "封闭！");
        }else if (checkedId == activity_create_permissions_private_rb.getId()){
            type = "3";
            ToastUtil.showShort(CreatePermissionsActivity.this, "私密！");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_create_permissions_text:
                // The name and introduction come from the "name" and "introduce" intent extras; if
                // an extra is missing, null is passed.
                CreateCommunity(getIntent().getStringExtra("name"), type, getIntent().getStringExtra("introduce"));
                break;
        }
        // Every click is also passed on to BaseActivity, after the case above has been handled.
        super.onClick(v);
    }

    private void CreateCommunity(String name, String type, String introduce){
        RequestParams params = new RequestParams("http://api.sample-backend.example/v3/gp/createGroup");
        List<KeyValue> lFiles = new ArrayList<>();
        // Only the first entry of the shared `Bimp.listFile` is uploaded as "coverImage". When the
        // list is empty, an empty string is sent under the same key, so the key is always present.
        if (Bimp.listFile.size() > 0) {
            lFiles.add(new KeyValue("coverImage", Bimp.listFile.get(0)));
        } else {
            lFiles.add(new KeyValue("coverImage", ""));
        }

        params.addBodyParameter("gpName", name);
        // The stored USER_ID preference decides the identity. If it is non-empty, the id from
        // MyApplication is sent as "userId"; otherwise the device id is sent as "deviceId".
        Object storedUserId = SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_ID, "");
        if (storedUserId != null && !"".equals(storedUserId)) {
            params.addBodyParameter("userId", MyApplication.getInstance().getUserID());
        }else {
            params.addBodyParameter("deviceId", MyApplication.getInstance().getDeviceID());
        }
        params.addBodyParameter("token", MyApplication.getInstance().getToken());
        params.addBodyParameter("permissions", type);
        // This screen always sends joinType "1", whatever permission was chosen.
        params.addBodyParameter("joinType", "1");
        params.addBodyParameter("introduction", introduce);

        final MultipartBody multipartBody = new MultipartBody(lFiles, "UTF-8");
        params.setRequestBody(multipartBody);
        System.out.println("CreateCommunity：" + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("创建社群返回数据为：" + result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The server's `msg` is toasted for both the "0000" code and any other
                        // code. A missing key throws JSONException, which is only printed.
                        if (jsonObject.getString("code").equals("0000")) {
                            ToastUtil.showShort(CreatePermissionsActivity.this, jsonObject.getString("msg"));
                        }else {
                            ToastUtil.showShort(CreatePermissionsActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failures and cancellation show nothing to the user.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
