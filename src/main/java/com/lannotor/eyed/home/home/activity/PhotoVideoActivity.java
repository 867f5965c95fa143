/*
 * Opens an external video player for a fixed file in external storage as soon as the screen is
 * created, leaving this screen's own layout and title bar beneath the player.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;

public class PhotoVideoActivity extends BaseActivity {
    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_videl);
        setContentTitle("");
        setImmersiveLayout(this, R.id.activity_photo_videl_titleBar);
        initView();
    }

    private void initView() {

        // The URI is built from a plain file path with a fixed file name and no scheme; initView
        // runs on every creation, so each new instance launches the player again.
        Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getPath()+"/VID_20170623_174839.mp4");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/mp4");
        // If no installed app handles ACTION_VIEW for video/mp4, startActivity throws
        // ActivityNotFoundException.
        startActivity(intent);

    }
}
