/*
 * Shows the detail screen of another user's space album. BaseActivity hands setup to
 * onCreateMethod, which sets the layout and then looks up the toolbar and the grid. No adapter or
 * data is attached in this code.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;

/**
 * Description: 他人空间相册详情
 */

public class OthersAlbumActivity extends BaseActivity {

    private CommonToolBar toolBar;
    private GridView gridView;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager
            fragmentManager, Bundle savedInstanceState) {
        // The layout must be set before initView, or its view lookups return null.
        setContentView(R.layout.activity_others_album);

        initView();
    }

    private void initView() {
        toolBar = (CommonToolBar) findViewById(R.id.aoa_toolbar);

        gridView = (GridView) findViewById(R.id.aoa_gv);
    }
}
