/*
 * Shows a TanTanFragment in the fl_tan_tan container; start() launches the screen from any Context
 * with no extras.
 */
package com.lannotor.eyed.version3.view.tantan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;

/**
 * The TanTan screen the find tab opens: it hosts TanTanFragment, which holds the swipe cards.
 */
public class TanTanNewActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, TanTanNewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil spu, FragmentManager fm, Bundle bundle) {
        setContentView(R.layout.activity_tan_tan_new);
        // On recreation the FragmentManager restores the fragment by itself, so the fragment is
        // added only on first creation; without this check a second copy would stack on the first.
        if (bundle == null) {
            fm.beginTransaction().replace(R.id.fl_tan_tan, new TanTanFragment()).commit();
        }
    }
}
