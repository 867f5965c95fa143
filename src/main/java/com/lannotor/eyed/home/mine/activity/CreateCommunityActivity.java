/*
 * First step of creating a circle. The launcher passes an optional gpId, and onCreateMethod binds
 * the two text fields and the next button. The click handler validates the name and forwards the
 * name, the introduction and the unchanged gpId to CreatePermissionsActivity. The activity
 * finishes itself after forwarding, so going back from the next step skips this form.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;

/**
 * 创建圈子第一步：填名称与简介，下一步在 CreatePermissionsActivity 选权限并提交（extras name、introduce、gpId）。
 */
public class CreateCommunityActivity extends BaseActivity {
    private EditText mName;
    private EditText mIntroduce;

    /**
     * @param gpId 建子群时的父群 id，建普通圈子时为空
     */
    public static void enterCreateCommunityActivity(Context context, String gpId) {
        Intent intent = new Intent(context, CreateCommunityActivity.class);
        intent.putExtra("gpId", gpId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_community);
        setContentTitle("创建圈子");
        mName = (EditText) findViewById(R.id.create_community_name);
        mIntroduce = (EditText) findViewById(R.id.create_community_introduce);
        findViewById(R.id.create_community_next).setOnClickListener(this);
    }

    @Override
    public void OnClickView(View v) {
        if (v.getId() == R.id.create_community_next) {
            // Trimming means a name made only of spaces counts as empty and is refused; the
            // introduction may stay empty.
            String name = mName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showShort(this, "请填写圈子名称");
                return;
            }
            Intent intent = new Intent(this, CreatePermissionsActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("introduce", mIntroduce.getText().toString().trim());
            // gpId is copied through from the launching intent, so it is null when it was never
            // set there.
            intent.putExtra("gpId", getIntent().getStringExtra("gpId"));
            startActivity(intent);
            finish();
            return;
        }
        // Clicks on any other view fall back to BaseActivity's handling.
        super.OnClickView(v);
    }
}
