/*
 * Shows the article-editing screen by setting its layout, with no further logic.
 */
package com.lannotor.eyed.home.home.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;

/**
 * <p>编辑文章界面</p>
 */
public class EditThearticleActivity extends BaseActivity {
    /**
     * Only inflates activity_edit_thearticle; no views are looked up or wired here.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_thearticle);
    }
}
