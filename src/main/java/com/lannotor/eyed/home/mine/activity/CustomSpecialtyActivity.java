/*
 * Shows a toolbar titled for a custom specialty above a text field for the entry. onCreateMethod
 * sets the layout and then calls initView. initView colours the status bar, finds both views, and
 * shows the toolbar's right text as "完成" with a click listener attached.
 */
package com.lannotor.eyed.home.mine.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;

/**
 * 自定义特长的Activity
 */
public class CustomSpecialtyActivity extends BaseActivity {

    private final String TAG = CustomSpecialtyActivity.class.getSimpleName();
    // 标题栏
    private CommonToolBar acs_toolbar;

    // 内容输入框
    private EditText acs_et;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_custom_specialty);
        initView();
    }

    private void initView(){
        // The findViewById calls below rely on setContentView having already run in
        // onCreateMethod, which calls initView only after it.
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        acs_toolbar = findViewById(R.id.acs_toolbar);
        acs_et = findViewById(R.id.acs_et);
        acs_toolbar.setToolbarTitle("自定义特长");
        acs_toolbar.setRightTvVisible(true);
        acs_toolbar.setRightTvTitle("完成");
        acs_toolbar.setRightTvClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
