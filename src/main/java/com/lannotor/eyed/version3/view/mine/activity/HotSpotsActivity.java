/*
 * Hosts a single news list fragment under the title string, for the channel named by the hot
 * string resource.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.version3.view.find.fragment.FragmentCommonNews;

/**
 * 看点：“热点”频道的资讯列表（登录时缓存的那一频道），由 FragmentCommonNews 显示。
 */
public class HotSpotsActivity extends BaseActivity {

    /**
     * A plain startActivity from the given context, with no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, HotSpotsActivity.class));
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_hot_spots);
        setContentTitle(getString(R.string.mine_userloginactivity_look));
        // The fragment is added only on first creation. After recreation the FragmentManager
        // restores the old one, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            fm.beginTransaction()
                    .add(R.id.hot_spots_content, FragmentCommonNews.newInstance(getString(R.string.mine_userloginactivity_hot)))
                    .commit();
        }
    }
}
